/*
 * Holds one place's attributes as plain fields with getters and setters, where every non-list
 * value, numeric ones such as coordinates, prices and counts included, is kept as a String, and
 * the tag and weather data are kept as lists of strings. No equals or hashCode is defined, so two
 * Places objects compare by identity.
 */
package com.gardera.Models;

import java.util.ArrayList;

public class Places {

    private String id;
    private String name;
    private String internet;
    private String workplaces;
    private String budget;
    private String night;
    private String english;
    private String safe;
    /**
     * Coordinates are kept as text, so callers parse them before any distance math, and a null or
     * non-numeric value has to be handled there.
     */
    private String lat;
    private String longi;
    /**
     * The price and, below, the upvote and tip counts are strings too; comparing them as strings
     * orders "100" before "20", so numeric filters must parse them first.
     */
    private String cheapestHotelPrice;
    private String accCityId;
    private String country;
    private String continent;
    private String upvoteCount;
    private String tipCount;
    private String tag_type;
    /**
     * The three lists start null; nothing here creates them, so a getter returns null until the
     * matching setter has been called.
     */
    private ArrayList<String> tags_type_arr;
    private ArrayList<String> weather_id_arrs;
    private ArrayList<String> weather_typr_arrs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInternet() {
        return internet;
    }

    public void setInternet(String internet) {
        this.internet = internet;
    }

    public String getWorkplaces() {
        return workplaces;
    }

    public void setWorkplaces(String workplaces) {
        this.workplaces = workplaces;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getNight() {
        return night;
    }

    public void setNight(String night) {
        this.night = night;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public String getSafe() {
        return safe;
    }

    public void setSafe(String safe) {
        this.safe = safe;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLongi() {
        return longi;
    }

    public void setLongi(String longi) {
        this.longi = longi;
    }

    public String getCheapestHotelPrice() {
        return cheapestHotelPrice;
    }

    public void setCheapestHotelPrice(String cheapestHotelPrice) {
        this.cheapestHotelPrice = cheapestHotelPrice;
    }

    public String getAccCityId() {
        return accCityId;
    }

    public void setAccCityId(String accCityId) {
        this.accCityId = accCityId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public String getUpvoteCount() {
        return upvoteCount;
    }

    public void setUpvoteCount(String upvoteCount) {
        this.upvoteCount = upvoteCount;
    }

    public String getTipCount() {
        return tipCount;
    }

    public void setTipCount(String tipCount) {
        this.tipCount = tipCount;
    }

    public String getTag_type() {
        return tag_type;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it show up in this
     * object.
     */
    public ArrayList<String> getTags_type_arr() {
        return tags_type_arr;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list are seen
     * through this object.
     */
    public void setTags_type_arr(ArrayList<String> tags_type_arr) {
        this.tags_type_arr = tags_type_arr;
    }

    public ArrayList<String> getWeather_id_arrs() {
        return weather_id_arrs;
    }

    public void setWeather_id_arrs(ArrayList<String> weather_id_arrs) {
        this.weather_id_arrs = weather_id_arrs;
    }

    public ArrayList<String> getWeather_typr_arrs() {
        return weather_typr_arrs;
    }

    public void setWeather_typr_arrs(ArrayList<String> weather_typr_arrs) {
        this.weather_typr_arrs = weather_typr_arrs;
    }
}
