/*
 * Holds one category record with plain getters and setters that store and return each field
 * unchanged. String fields start as empty strings and int fields as 0, so an unset value never
 * reads as null.
 */
package com.jalrerex.jodistaff.model;

public class Category {
    private int archivedBy;
    private String archivedOn = "";
    private int createdBy;
    private String createdOn = "";
    private String description = "";
    private int id;
    private int isArchived;
    /**
     * isFeatured and isArchived are ints with no 0-or-1 check: any value is stored, and a new
     * object reads 0.
     */
    private int isFeatured;
    private String name = "";
    /**
     * The plans are held as one string exactly as set, with no splitting or parsing into separate
     * entries here.
     */
    private String plans = "";
    private int updatedBy;
    private String updatedOn = "";

    public int getArchivedBy() {
        return archivedBy;
    }

    public String getArchivedOn() {
        return archivedOn;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getIsArchived() {
        return isArchived;
    }

    public int getIsFeatured() {
        return isFeatured;
    }

    public String getName() {
        return name;
    }

    public String getPlans() {
        return plans;
    }

    public int getUpdatedBy() {
        return updatedBy;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setArchivedBy(int archivedBy) {
        this.archivedBy = archivedBy;
    }

    public void setArchivedOn(String archivedOn) {
        this.archivedOn = archivedOn;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsArchived(int isArchived) {
        this.isArchived = isArchived;
    }

    public void setIsFeatured(int isFeatured) {
        this.isFeatured = isFeatured;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Replaces the stored text. Passing null stores null, after which getPlans returns null rather
     * than "".
     */
    public void setPlans(String plans) {
        this.plans = plans;
    }

    public void setUpdatedBy(int updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }
}
