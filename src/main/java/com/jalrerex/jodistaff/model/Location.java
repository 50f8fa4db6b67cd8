/*
 * Holds one saved place as String fields that start as empty text rather than null, plus an int id
 * that starts at 0. Through this class's methods only locationId, country and locationInfo can be
 * written, while id, name, area, city and state can only be read.
 */
package com.jalrerex.jodistaff.model;

/**
 * A saved place. locationInfo holds the place as JSON text (locationId, name, country, state,
 * city, area).
 */
public class Location {
    /**
     * No method assigns id, so getId returns 0 for any Location filled through these setters.
     */
    private int id;
    private String locationId = "";
    private String name = "";
    private String area = "";
    private String city = "";
    private String state = "";
    private String country = "";
    private String locationInfo = "";

    public int getId() {
        return id;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getName() {
        return name;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }
}
