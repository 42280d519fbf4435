/*
 * Carries one tip's data (author, text, categories, location map, upvote map and count) as a
 * Serializable bean, and bases equality and hashing on tipId alone, so tip objects built
 * separately match when they share an id.
 */
package com.gardera.Models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class TipDetails implements Serializable {

    private String tipDate;
    private String tipId;
    private String tipLocation;
    /**
     * A Boolean that is null until set; unboxing it into a boolean before setTipFlag has been
     * called throws NullPointerException.
     */
    private Boolean tipFlag;
    private String senderId;
    private String userName;
    private String profileImg100;
    private ArrayList<String> tipCategories;
    private String tipDescription;
    /**
     * The map and list fields are HashMap and ArrayList, which are Serializable, so the whole
     * object serializes as long as their contents are Strings as declared.
     */
    private HashMap<String, String> tipLatLong;
    private HashMap<String, String> upvotes;
    /**
     * The count is stored as text and is set separately from the upvotes map; nothing here keeps
     * the two in step.
     */
    private String tipUpvoteCount;

    public String getTipDate() {
        return tipDate;
    }

    public void setTipDate(String tipDate) {
        this.tipDate = tipDate;
    }

    public String getTipId() {
        return tipId;
    }

    public void setTipId(String tipId) {
        this.tipId = tipId;
    }

    public String getTipLocation() {
        return tipLocation;
    }

    public void setTipLocation(String tipLocation) {
        this.tipLocation = tipLocation;
    }

    public Boolean getTipFlag() {
        return tipFlag;
    }

    public void setTipFlag(Boolean tipFlag) {
        this.tipFlag = tipFlag;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProfileImg100() {
        return profileImg100;
    }

    public void setProfileImg100(String profileImg100) {
        this.profileImg100 = profileImg100;
    }

    public ArrayList<String> getTipCategories() {
        return tipCategories;
    }

    public void setTipCategories(ArrayList<String> tipCategories) {
        this.tipCategories = tipCategories;
    }

    public String getTipDescription() {
        return tipDescription;
    }

    public void setTipDescription(String tipDescription) {
        this.tipDescription = tipDescription;
    }

    public HashMap<String, String> getTipLatLong() {
        return tipLatLong;
    }

    public void setTipLatLong(HashMap<String, String> tipLatLong) {
        this.tipLatLong = tipLatLong;
    }

    public HashMap<String, String> getUpvotes() {
        return upvotes;
    }

    public void setUpvotes(HashMap<String, String> upvotes) {
        this.upvotes = upvotes;
    }

    public String getTipUpvoteCount() {
        return tipUpvoteCount;
    }

    public void setTipUpvoteCount(String tipUpvoteCount) {
        this.tipUpvoteCount = tipUpvoteCount;
    }

    // A tip that comes back from another screen is a copy: the same tip by its id
    @Override
    public boolean equals(Object o) {
        // A null tipId makes equals false for every argument, this object included; a subclass
        // instance with the same id also counts as equal.
        return o instanceof TipDetails && tipId != null && tipId.equals(((TipDetails) o).tipId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal tips share a tipId and so a hash code, and all tips without an
        // id hash to 0.
        return tipId == null ? 0 : tipId.hashCode();
    }
}
