/*
 * Holds one map point with its name and image strings, and implements ClusterItem so the maps
 * clustering utility reads its position through getPosition. The no-argument constructor and the
 * setters let it be filled field by field, and image and name start as empty strings rather than
 * null.
 */
package com.jalrerex.jodistaff.helpers;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A member's saved location on the member map, with the member's name and photo for its marker.
 */
public class LocationCoordinates implements ClusterItem {
    private double latitude;
    private double longitude;
    private String image = "";
    private String name = "";

    public LocationCoordinates() {
    }

    public LocationCoordinates(double latitude, double longitude, String image, String name) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.image = image;
        this.name = name;
    }

    /**
     * A new LatLng is built from the current fields on every call, so a setter change shows up on
     * the next read.
     */
    @Override
    public LatLng getPosition() {
        return new LatLng(latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
