/*
 * A Serializable bean for one setting record. It has thirteen fields, all ints or Strings, so
 * default Java serialization writes every field of an instance. Strings start as "" and ints as 0,
 * and each setter stores its argument as given.
 */
package com.jalrerex.jodistaff.model;

import java.io.Serializable;

/**
 * One setting of the settings module (a verse or an image shown in the member app). Passed to
 * AddSettings as a Serializable extra.
 */
public class SettingsModel implements Serializable {
    private int id;
    /**
     * key and value are free strings; nothing here enforces a unique key or ties value to type, so
     * two instances may share the same key.
     */
    private String key = "";
    private String value = "";
    /**
     * type and subType are plain strings rather than enums: they keep "" until set, and no list of
     * allowed values is checked.
     */
    private String type = "";
    private String subType = "";
    /**
     * Kept apart from value: setting one does not change the other, and both default to "".
     */
    private String imageUrl = "";
    private int createdBy;
    private int updatedBy;
    private String createdOn = "";
    private String updatedOn = "";
    private int isArchived;
    private int archivedBy;
    private String archivedOn = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public void setUpdatedBy(int updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setIsArchived(int isArchived) {
        this.isArchived = isArchived;
    }

    public void setArchivedBy(int archivedBy) {
        this.archivedBy = archivedBy;
    }

    public void setArchivedOn(String archivedOn) {
        this.archivedOn = archivedOn;
    }
}
