/*
 * Holds one add-on record as plain fields. Getters read the fields and setters write them, with no
 * checks or conversion. Every String field starts as an empty string and every int as 0, so a new
 * object returns "" or 0 rather than null until a setter stores something else. A setter given
 * null stores null. No field depends on another, so the setters may be called in any order.
 */
package com.jalrerex.jodistaff.model;

public class Addons {
    /**
     * The amounts are kept as text exactly as set, with no number parsing or rounding, so "499.00"
     * and "499" stay distinct values.
     */
    private String amtINR = "";
    private String amtUSD = "";
    private int archivedBy;
    private String archivedOn = "";
    /**
     * The two tax amounts are also strings and are not worked out from amtINR, so each one must be
     * set separately.
     */
    private String cGSTINR = "";
    private int createdBy;
    private String createdOn = "";
    private String description = "";
    private int id;
    /**
     * Stored as any int: nothing limits it to 0 or 1, and a new object reads 0.
     */
    private int isArchived;
    private String name = "";
    /**
     * A plain int with no uniqueness or range check, so two add-ons may carry the same order
     * value.
     */
    private int order;
    private String photo = "";
    private String sGSTINR = "";
    private String terms = "";
    private int updatedBy;
    private String updatedOn = "";

    public String getAmtINR() {
        return amtINR;
    }

    public String getAmtUSD() {
        return amtUSD;
    }

    public int getArchivedBy() {
        return archivedBy;
    }

    public String getArchivedOn() {
        return archivedOn;
    }

    public String getCGSTINR() {
        return cGSTINR;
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

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSGSTINR() {
        return sGSTINR;
    }

    public String getTerms() {
        return terms;
    }

    public int getUpdatedBy() {
        return updatedBy;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setAmtINR(String amtINR) {
        this.amtINR = amtINR;
    }

    public void setAmtUSD(String amtUSD) {
        this.amtUSD = amtUSD;
    }

    public void setArchivedBy(int archivedBy) {
        this.archivedBy = archivedBy;
    }

    public void setArchivedOn(String archivedOn) {
        this.archivedOn = archivedOn;
    }

    public void setCGSTINR(String cGSTINR) {
        this.cGSTINR = cGSTINR;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSGSTINR(String sGSTINR) {
        this.sGSTINR = sGSTINR;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public void setUpdatedBy(int updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }
}
