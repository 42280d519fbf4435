/*
 * Holds one user's profile as plain fields with a getter and a setter each: text fields for names,
 * contact, location and status, maps for followers, following, linked accounts, tip ids and
 * upvotes, and lists for interests and places. Unlike TipDetails it is not Serializable and
 * defines no equals or hashCode, so objects compare by identity.
 */
package com.gardera.Models;

import java.util.ArrayList;
import java.util.HashMap;

public class UserDetails {

    private String inProgress;
    private String status;
    private String expiry;
    private String about;
    private String email;
    private String city;
    /**
     * Coordinates are text; callers must parse them, and a null or non-numeric value reaches them
     * unchanged.
     */
    private String latitude;
    private String longitude;
    private String senderId;
    private String skills;
    /**
     * The first, full and last name fields are independent; setting the first or last name does
     * not update userFullName.
     */
    private String userFirstName;
    private String userFullName;
    private String userLastName;
    private String profileImg100;
    private String profileImg350;
    /**
     * These String-to-String maps keep whatever keys and values the caller supplies; size() on
     * followers or following counts their entries, and each map is null until set.
     */
    private HashMap<String, String> followers;
    private HashMap<String, String> following;
    private HashMap<String, String> linkAccounts;
    private HashMap<String, String> tipIdList;
    /**
     * upvote is a raw HashMap, so the compiler checks no key or value types; reads need casts, and
     * a value of the wrong type fails only when it is used.
     */
    private HashMap upvote;
    /**
     * The lists start null, and their getters return the stored list itself, so edits a caller
     * makes change this object.
     */
    private ArrayList<String> interests;
    private ArrayList<String> placesVisited;
    private ArrayList<String> placesGoingTo;

    public String getInProgress() {
        return inProgress;
    }

    public void setInProgress(String inProgress) {
        this.inProgress = inProgress;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSkills() {
        return skills;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    public String getProfileImg100() {
        return profileImg100;
    }

    public void setProfileImg100(String profileImg100) {
        this.profileImg100 = profileImg100;
    }

    public String getProfileImg350() {
        return profileImg350;
    }

    public void setProfileImg350(String profileImg350) {
        this.profileImg350 = profileImg350;
    }

    public HashMap<String, String> getFollowers() {
        return followers;
    }

    public void setFollowers(HashMap<String, String> followers) {
        this.followers = followers;
    }

    public HashMap<String, String> getFollowing() {
        return following;
    }

    public void setFollowing(HashMap<String, String> following) {
        this.following = following;
    }

    public HashMap<String, String> getLinkAccounts() {
        return linkAccounts;
    }

    public void setLinkAccounts(HashMap<String, String> linkAccounts) {
        this.linkAccounts = linkAccounts;
    }

    public HashMap<String, String> getTipIdList() {
        return tipIdList;
    }

    public void setTipIdList(HashMap<String, String> tipIdList) {
        this.tipIdList = tipIdList;
    }

    /**
     * Returns the raw map; assigning it to a typed HashMap compiles with an unchecked warning.
     */
    public HashMap getUpvote() {
        return upvote;
    }

    public void setUpvote(HashMap upvote) {
        this.upvote = upvote;
    }

    public ArrayList<String> getInterests() {
        return interests;
    }

    public void setInterests(ArrayList<String> interests) {
        this.interests = interests;
    }

    public ArrayList<String> getPlacesVisited() {
        return placesVisited;
    }

    public void setPlacesVisited(ArrayList<String> placesVisited) {
        this.placesVisited = placesVisited;
    }

    public ArrayList<String> getPlacesGoingTo() {
        return placesGoingTo;
    }

    public void setPlacesGoingTo(ArrayList<String> placesGoingTo) {
        this.placesGoingTo = placesGoingTo;
    }
}
