/*
 * Holds one receipt record as thirty-two mutable fields, each with a plain getter and setter and
 * no logic between them. The fields cover the amount and payment details, cheque and bank details,
 * member and event links, and created, updated and archived audit data. The class enforces no link
 * among these groups, so, for example, a receipt can carry a chequeNumber together with any
 * paymentType value.
 */
package com.jalrerex.jodistaff.model;

public class Receipts {
    /**
     * Held as a binary double: a value such as 0.1 is kept as the nearest double, so totals and
     * equality checks on amounts need rounding to the intended precision.
     */
    private double amount;
    private int archived;
    /**
     * Each audit action is stored as a timestamp string, an int actor id and an int actor type.
     * The created, updated and archived sets are written independently, so setting archived to a
     * nonzero value does not fill archivedAt or archivedBy.
     */
    private String archivedAt = "";
    private int archivedBy;
    private int archivedByType;
    private String bank = "";
    private String branch = "";
    /**
     * chequeDate and chequeNumber are strings, so a cheque number keeps its leading zeros, for
     * example "001234" stays six characters; no format is checked.
     */
    private String chequeDate = "";
    private String chequeNumber = "";
    private String comment = "";
    private String createdAt = "";
    private int createdBy;
    private int createdByType;
    private String donationDate = "";
    private int eventId;
    private String eventName = "";
    /**
     * A single String, not a list: any number of ids are held as text in whatever layout the
     * setter receives, and nothing here splits or validates them.
     */
    private String familyMemebersIds = "";
    private int id;
    /**
     * isHidden and isIos are int flags that default to 0; any int is stored without a range check.
     */
    private int isHidden;
    private int isIos;
    /**
     * memberId, memberName and memberNumber are set separately; changing the id does not update
     * the name or number, so the three can disagree.
     */
    private int memberId;
    private String memberName = "";
    private String memberNumber = "";
    private int ministryId;
    private String paymentId = "";
    private String paymentInfo = "";
    /**
     * paymentType and status are bare ints with no constants or checks here. Because 0 is both the
     * default and a value that can be stored, an unset status cannot be told apart from one set to
     * 0.
     */
    private int paymentType;
    private String photoUrl = "";
    private int status;
    private String updatedAt = "";
    private int updatedBy;
    private int updatedByType;

    public double getAmount() {
        return amount;
    }

    public int getArchived() {
        return archived;
    }

    public String getArchivedAt() {
        return archivedAt;
    }

    public int getArchivedBy() {
        return archivedBy;
    }

    public int getArchivedByType() {
        return archivedByType;
    }

    public String getBank() {
        return bank;
    }

    public String getBranch() {
        return branch;
    }

    public String getChequeDate() {
        return chequeDate;
    }

    public String getChequeNumber() {
        return chequeNumber;
    }

    public String getComment() {
        return comment;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public int getCreatedByType() {
        return createdByType;
    }

    public String getDonationDate() {
        return donationDate;
    }

    public int getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getFamilyMemebersIds() {
        return familyMemebersIds;
    }

    public int getId() {
        return id;
    }

    public int getIsHidden() {
        return isHidden;
    }

    public int getIsIos() {
        return isIos;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberNumber() {
        return memberNumber;
    }

    public int getMinistryId() {
        return ministryId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getUpdatedBy() {
        return updatedBy;
    }

    public int getUpdatedByType() {
        return updatedByType;
    }

    /**
     * Stores the value as given, including negatives, NaN or infinity; no rounding to a currency
     * precision is applied.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setArchived(int archived) {
        this.archived = archived;
    }

    public void setArchivedAt(String archivedAt) {
        this.archivedAt = archivedAt;
    }

    public void setArchivedBy(int archivedBy) {
        this.archivedBy = archivedBy;
    }

    public void setArchivedByType(int archivedByType) {
        this.archivedByType = archivedByType;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setChequeDate(String chequeDate) {
        this.chequeDate = chequeDate;
    }

    public void setChequeNumber(String chequeNumber) {
        this.chequeNumber = chequeNumber;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedByType(int createdByType) {
        this.createdByType = createdByType;
    }

    public void setDonationDate(String donationDate) {
        this.donationDate = donationDate;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setFamilyMemebersIds(String familyMemebersIds) {
        this.familyMemebersIds = familyMemebersIds;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsHidden(int isHidden) {
        this.isHidden = isHidden;
    }

    public void setIsIos(int isIos) {
        this.isIos = isIos;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberNumber(String memberNumber) {
        this.memberNumber = memberNumber;
    }

    public void setMinistryId(int ministryId) {
        this.ministryId = ministryId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUpdatedBy(int updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedByType(int updatedByType) {
        this.updatedByType = updatedByType;
    }
}
