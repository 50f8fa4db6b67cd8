/*
 * Holds one college record: name, city, location details, an archive flag and timestamps, each
 * stored and returned unchanged by its setter and getter. String fields start as empty strings and
 * ints at 0, so unset values read as "" or 0, never null.
 */
package com.jalrerex.jodistaff.model;

public class College {
    private String cityName = "";
    private String createdOn = "";
    private int id;
    /**
     * isArchived accepts any int, and a new object reads 0.
     */
    private int isArchived;
    /**
     * locationId is a string, not an int. locationId, locationInfo and locationName are
     * independent, so setting one does not fill the others.
     */
    private String locationId = "";
    private String locationInfo = "";
    private String locationName = "";
    private String name = "";
    private String updatedOn = "";

    public String getCityName() {
        return cityName;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public int getId() {
        return id;
    }

    public int getIsArchived() {
        return isArchived;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getName() {
        return name;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsArchived(int isArchived) {
        this.isArchived = isArchived;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }
}
