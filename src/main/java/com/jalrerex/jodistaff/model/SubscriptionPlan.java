/*
 * Mutable data holder for a subscription plan, with defaults of zero and empty strings, and
 * setters that store values without checks. Prices in the two currencies are doubles, the two tax
 * amounts are strings, and toString prints every field for logging.
 */
package com.jalrerex.jodistaff.model;

public class SubscriptionPlan {
    int id = 0;
    String planName = "";
    int noOfDays = 0;
    /**
     * Amounts are doubles, so toString shows them in Java's double form, for example 499.0 rather
     * than 499.
     */
    double amtINR = 0;
    double amtUSD = 0;
    /**
     * isArchived and isActive are separate ints; setting one does not change the other, and any
     * int is accepted.
     */
    int isArchived = 0;
    /**
     * Call allowances are whole minutes held as ints, defaulting to zero.
     */
    int audioCallMinutes = 0;
    int videoCallMinutes = 0;
    int isActive = 0;
    String description = "";
    int categoryId = 0;
    /**
     * Tax amounts are kept as strings and never parsed here, so an empty string, not zero, is the
     * unset value.
     */
    String amtCGST = "";
    String amtSGST = "";

    public String getAmtCGST() {
        return amtCGST;
    }

    public void setAmtCGST(String amtCGST) {
        this.amtCGST = amtCGST;
    }

    public String getAmtSGST() {
        return amtSGST;
    }

    public void setAmtSGST(String amtSGST) {
        this.amtSGST = amtSGST;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public int getNoOfDays() {
        return noOfDays;
    }

    public void setNoOfDays(int noOfDays) {
        this.noOfDays = noOfDays;
    }

    public double getAmtINR() {
        return amtINR;
    }

    public void setAmtINR(double amtINR) {
        this.amtINR = amtINR;
    }

    public double getAmtUSD() {
        return amtUSD;
    }

    public void setAmtUSD(double amtUSD) {
        this.amtUSD = amtUSD;
    }

    public int getIsArchived() {
        return isArchived;
    }

    public void setIsArchived(int isArchived) {
        this.isArchived = isArchived;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAudioCallMinutes() {
        return audioCallMinutes;
    }

    public void setAudioCallMinutes(int audioCallMinutes) {
        this.audioCallMinutes = audioCallMinutes;
    }

    public int getVideoCallMinutes() {
        return videoCallMinutes;
    }

    public void setVideoCallMinutes(int videoCallMinutes) {
        this.videoCallMinutes = videoCallMinutes;
    }

    /**
     * Lists all thirteen fields, wrapping strings in single quotes and leaving numbers bare. A new
     * plan therefore prints as id=0, planName='', noOfDays=0, amtINR=0.0 and so on.
     */
    @Override
    public String toString() {
        return "SubscriptionPlan{" +
                "id=" + id +
                ", planName='" + planName + '\'' +
                ", noOfDays=" + noOfDays +
                ", amtINR=" + amtINR +
                ", amtUSD=" + amtUSD +
                ", isArchived=" + isArchived +
                ", audioCallMinutes=" + audioCallMinutes +
                ", videoCallMinutes=" + videoCallMinutes +
                ", isActive=" + isActive +
                ", description='" + description + '\'' +
                ", categoryId=" + categoryId +
                ", amtCGST='" + amtCGST + '\'' +
                ", amtSGST='" + amtSGST + '\'' +
                '}';
    }
}
