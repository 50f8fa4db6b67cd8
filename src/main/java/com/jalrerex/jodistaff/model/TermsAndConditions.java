/*
 * Mutable holder for one stored preference record: a key and its value, the ids of who created and
 * last updated it, an archived flag, and created, updated and archived stamps kept as plain
 * strings. It has no logic; each field has a getter and a setter, and nothing parses the stamps or
 * checks the flag.
 */
package com.jalrerex.jodistaff.model;

public class TermsAndConditions {
    /**
     * String fields start non-null, so their getters return a string until a setter stores null;
     * int fields start at 0.
     */
    private String archivedOn = "";
    private int createdBy;
    private String createdOn = "";
    private int id;
    private int isArchived;
    private String prefKey = "";
    private String prefValue = "";
    private int updatedBy;
    private String updatedOn = "";

    public String getArchivedOn() {
        return archivedOn;
    }

    public int getCreatedBy() {
        return createdBy;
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

    public String getPrefKey() {
        return prefKey;
    }

    public String getPrefValue() {
        return prefValue;
    }

    public int getUpdatedBy() {
        return updatedBy;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    /**
     * Setters store their argument as given, with no checks.
     */
    public void setArchivedOn(String archivedOn) {
        this.archivedOn = archivedOn;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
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

    public void setPrefKey(String prefKey) {
        this.prefKey = prefKey;
    }

    public void setPrefValue(String prefValue) {
        this.prefValue = prefValue;
    }

    public void setUpdatedBy(int updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }
}
