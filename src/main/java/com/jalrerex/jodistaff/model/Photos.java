package com.jalrerex.jodistaff.model;

import java.io.Serializable;

/** A member's photo or document: its address, type (0 = photo, other = document type) and approval. */
public class Photos implements Serializable {
    private int id;
    private String url = "";
    private int type;
    private int isApproved;
    private int placement;
    private int memId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsApproved() {
        return isApproved;
    }

    public void setIsApproved(int isApproved) {
        this.isApproved = isApproved;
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
