/*
 * A bean of six fields with a getter and a setter for each, storing every value as given with no
 * checks.
 */
package com.jalrerex.jodistaff.model;

import java.io.Serializable;
/**
 * A photo of a member as the server lists it: its id, url, type and whether it is approved.
 */
public class Photos {
    private int id;
    /**
     * isApproved and type are ints without range checks; both default to 0, so a new photo reads
     * as type 0 and isApproved 0 until set.
     */
    private int isApproved;
    private int type;
    /**
     * Starts as "" rather than null; setUrl(null) replaces that default, and getUrl then returns
     * null.
     */
    private String url = "";
    private int placement;
    private int memId;

    public void setId(int id) {
        this.id = id;
    }

    public void setIsApproved(int isApproved) {
        this.isApproved = isApproved;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public int getIsApproved() {
        return isApproved;
    }

    public int getPlacement() {
        return placement;
    }

    public void setPlacement(int placement) {
        this.placement = placement;
    }

    public int getMemId() {
        return memId;
    }

    public void setMemId(int memId) {
        this.memId = memId;
    }
}
