/*
 * Holds one broadcast record: fields for ages, heights, weights and personal attributes, email and
 * SMS text, an image or video, plus scheduling and counts. Every member is a getter or setter that
 * stores or returns one field unchanged. No method reads another field, so values never constrain
 * each other and setters may run in any order. String fields start as empty strings and int fields
 * as 0, so an unset value reads as "" or 0 rather than null.
 */
package com.jalrerex.jodistaff.model;

public class Broadcast {
    private String annualIncome = "";
    /**
     * archived is an int flag with no 0-or-1 check, and a new object reads 0.
     */
    private int archived;
    private String bloodGroup = "";
    private String broadcastImage = "";
    /**
     * Type codes are bare ints with no enumeration here. Any value, including a negative one, is
     * accepted, and an unset object reports 0.
     */
    private int broadcastType;
    private String broadcastVideoId = "";
    private String broadcastVideoThumb = "";
    private int broadcastVideoType;
    /**
     * The video URL, id and thumbnail are three independent strings: setting one does not fill or
     * clear the others.
     */
    private String broadcastVideoUrl = "";
    /**
     * createdAt and updatedAt are text timestamps set by the caller, and neither changes when
     * another setter runs.
     */
    private String createdAt = "";
    private int createdBy;
    private String denomination = "";
    private String diet = "";
    private String drink = "";
    private String education = "";
    private String emailBody = "";
    private String emailSubject = "";
    private String gender = "";
    private int id;
    /**
     * Attribute strings such as language, diet, drink and smoke take any text, since no list of
     * allowed values is kept here.
     */
    private String language = "";
    private String maritalStatus = "";
    /**
     * The minimum and maximum ages, heights and weights are all strings. No method parses them or
     * checks that a minimum is below its maximum, so "30" and "25" can be stored as min and max
     * without complaint.
     */
    private String maxAge = "";
    private String maxHeight = "";
    private String maxWeight = "";
    /**
     * An int count set by the caller. Nothing here tallies it from other fields, and it can hold
     * any int value.
     */
    private int memberCount;
    private String minAge = "";
    private String minHeight = "";
    private String minWeight = "";
    private String motherTongue = "";
    private String occupation = "";
    private String salutation = "";
    /**
     * A schedule time kept as text with no enforced date format, so it must be parsed before two
     * times can be compared.
     */
    private String scheduledOn = "";
    /**
     * send, sendStoryTo and sendTo are plain ints with no limits, and each is set and read
     * independently.
     */
    private int send;
    private int sendStoryTo;
    private int sendTo;
    private String skinTone = "";
    private String smoke = "";
    /**
     * The SMS and email bodies are stored as given, with no length limit or trimming here.
     */
    private String smsBody = "";
    private String subCaste = "";
    private String updatedAt = "";
    /**
     * createdBy and updatedBy default to 0 when never set, so a stored 0 cannot be told apart from
     * an unset value.
     */
    private int updatedBy;

    public String getAnnualIncome() {
        return annualIncome;
    }

    public int getArchived() {
        return archived;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getBroadcastImage() {
        return broadcastImage;
    }

    public int getBroadcastType() {
        return broadcastType;
    }

    public String getBroadcastVideoId() {
        return broadcastVideoId;
    }

    public String getBroadcastVideoThumb() {
        return broadcastVideoThumb;
    }

    public int getBroadcastVideoType() {
        return broadcastVideoType;
    }

    public String getBroadcastVideoUrl() {
        return broadcastVideoUrl;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public String getDenomination() {
        return denomination;
    }

    public String getDiet() {
        return diet;
    }

    public String getDrink() {
        return drink;
    }

    public String getEducation() {
        return education;
    }

    public String getEmailBody() {
        return emailBody;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public String getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getMaxAge() {
        return maxAge;
    }

    public String getMaxHeight() {
        return maxHeight;
    }

    public String getMaxWeight() {
        return maxWeight;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getMinAge() {
        return minAge;
    }

    public String getMinHeight() {
        return minHeight;
    }

    public String getMinWeight() {
        return minWeight;
    }

    public String getMotherTongue() {
        return motherTongue;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getSalutation() {
        return salutation;
    }

    public String getScheduledOn() {
        return scheduledOn;
    }

    public int getSend() {
        return send;
    }

    public int getSendStoryTo() {
        return sendStoryTo;
    }

    public int getSendTo() {
        return sendTo;
    }

    public String getSkinTone() {
        return skinTone;
    }

    public String getSmoke() {
        return smoke;
    }

    public String getSmsBody() {
        return smsBody;
    }

    public String getSubCaste() {
        return subCaste;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getUpdatedBy() {
        return updatedBy;
    }

    /**
     * Each setter below stores its argument as is, replacing the previous value. Passing null
     * stores null, after which the matching getter returns null instead of the empty-string
     * default.
     */
    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    public void setArchived(int archived) {
        this.archived = archived;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public void setBroadcastImage(String broadcastImage) {
        this.broadcastImage = broadcastImage;
    }

    public void setBroadcastType(int broadcastType) {
        this.broadcastType = broadcastType;
    }

    public void setBroadcastVideoId(String broadcastVideoId) {
        this.broadcastVideoId = broadcastVideoId;
    }

    public void setBroadcastVideoThumb(String broadcastVideoThumb) {
        this.broadcastVideoThumb = broadcastVideoThumb;
    }

    public void setBroadcastVideoType(int broadcastVideoType) {
        this.broadcastVideoType = broadcastVideoType;
    }

    public void setBroadcastVideoUrl(String broadcastVideoUrl) {
        this.broadcastVideoUrl = broadcastVideoUrl;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public void setDenomination(String denomination) {
        this.denomination = denomination;
    }

    public void setDiet(String diet) {
        this.diet = diet;
    }

    public void setDrink(String drink) {
        this.drink = drink;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setEmailBody(String emailBody) {
        this.emailBody = emailBody;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    /**
     * The range setters do not compare against their counterparts, so setting the maximum before
     * the minimum is fine.
     */
    public void setMaxAge(String maxAge) {
        this.maxAge = maxAge;
    }

    public void setMaxHeight(String maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWeight(String maxWeight) {
        this.maxWeight = maxWeight;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setMinAge(String minAge) {
        this.minAge = minAge;
    }

    public void setMinHeight(String minHeight) {
        this.minHeight = minHeight;
    }

    public void setMinWeight(String minWeight) {
        this.minWeight = minWeight;
    }

    public void setMotherTongue(String motherTongue) {
        this.motherTongue = motherTongue;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public void setScheduledOn(String scheduledOn) {
        this.scheduledOn = scheduledOn;
    }

    public void setSend(int send) {
        this.send = send;
    }

    public void setSendStoryTo(int sendStoryTo) {
        this.sendStoryTo = sendStoryTo;
    }

    public void setSendTo(int sendTo) {
        this.sendTo = sendTo;
    }

    public void setSkinTone(String skinTone) {
        this.skinTone = skinTone;
    }

    public void setSmoke(String smoke) {
        this.smoke = smoke;
    }

    public void setSmsBody(String smsBody) {
        this.smsBody = smsBody;
    }

    public void setSubCaste(String subCaste) {
        this.subCaste = subCaste;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUpdatedBy(int updatedBy) {
        this.updatedBy = updatedBy;
    }
}
