package com.jalrerex.jodistaff.model;

/**
 * A photo of a member as the server lists it: its id, url, type and whether it is approved.
 */
public class Photos {
    private int id;
    private int isApproved;
    private int type;
    private String url = "";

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
}
