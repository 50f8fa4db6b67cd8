/*
 * Carries one article's fields as a simple bean: setters store values unchanged and getters return
 * them, with no validation and no link between fields. Strings start as empty strings and ints at
 * 0, so unset text reads "" rather than null.
 */
package com.jalrerex.jodistaff.model;

/**
 * An article of the server's article list: a titled link with a cover photo.
 */
public class Article {
    private int id;
    private String title = "";
    private String photo = "";
    private String link = "";
    private int createdBy;
    private String createdOn = "";
    private int updatedBy;
    private String updatedOn = "";
    private int isArchived;
    private int archivedBy;
    private String archivedOn = "";
    /**
     * A double with no range check that starts at 0.0. It is not computed from any other field
     * here, so whoever fills the object must set it.
     */
    private double heightMultiplier;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * The photo and link are stored as given, and no URL format is checked.
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setUpdatedBy(int updatedBy) {
        this.updatedBy = updatedBy;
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

    public double getHeightMultiplier() {
        return heightMultiplier;
    }

    public void setHeightMultiplier(double heightMultiplier) {
        this.heightMultiplier = heightMultiplier;
    }
}
