/*
 * Mutable data holder for a success story that links two member ids and keeps its dates twice, as
 * strings and as long timestamps. The string dates and the timestamps have separate setters, so
 * nothing here keeps them consistent, and sortTimeStamp is a third, independent long. Defaults are
 * empty strings and zeros, flags are plain ints with no range check, and the twenty numbered embed
 * slots are separate fields. toString covers most fields but not all of them.
 */
package com.jalrerex.jodistaff.model;

public class SuccessStory {
    /**
     * id, memId and otherMemberId are plain ints; nothing here requires the two member ids to
     * differ or to be non-zero.
     */
    int id = 0;
    int memId = 0;
    int otherMemberId = 0;
    /**
     * Date strings are stored as given with no parsing, so their format is whatever the caller
     * supplied.
     */
    String marriageDate = "";
    String publishedDate = "";
    String engagementDate = "";
    String comment = "";
    String photo = "";
    int createdBy = 0;
    String createdOn = "";
    int updatedBy = 0;
    String updatedOn = "";
    int archivedBy = 0;
    String archivedOn = "";
    int isArchived = 0;
    /**
     * Publishing and archiving flags are independent ints, so both may be non-zero together.
     */
    int isPublished = 0;
    String fullUrl = "";
    String title="";
    /**
     * The twenty embed slots are separate fields in order 1 to 20, so code that handles all of
     * them must call each getter in turn.
     */
    String embed1 = "";
    String embed2 = "";
    String embed3 = "";
    String embed4 = "";
    String embed5 = "";
    String embed6 = "";
    String embed7 = "";
    String embed8 = "";
    String embed9 = "";
    String embed10 = "";
    String embed11 = "";
    String embed12 = "";
    String embed13 = "";
    String embed14 = "";
    String embed15 = "";
    String embed16 = "";
    String embed17 = "";
    String embed18 = "";
    String embed19 = "";
    String embed20 = "";
    /**
     * The three timestamps default to zero, so a story whose timestamps were never set orders
     * before any story with a positive value.
     */
    long marriageTimeStamp = 0;
    /**
     * This field name starts with a capital letter, but its accessors are still named
     * getEngagementTimeStamp and setEngagementTimeStamp.
     */
    long EngagementTimeStamp = 0;
    long sortTimeStamp = 0;

    /**
     * Returns the stored sort value only; it is not derived from the marriage or engagement
     * timestamps.
     */
    public long getSortTimeStamp() {
        return sortTimeStamp;
    }

    public void setSortTimeStamp(long sortTimeStamp) {
        this.sortTimeStamp = sortTimeStamp;
    }

    public long getMarriageTimeStamp() {
        return marriageTimeStamp;
    }

    /**
     * Setting this timestamp does not update marriageDate, and setting marriageDate does not
     * update this value.
     */
    public void setMarriageTimeStamp(long marriageTimeStamp) {
        this.marriageTimeStamp = marriageTimeStamp;
    }

    public long getEngagementTimeStamp() {
        return EngagementTimeStamp;
    }

    /**
     * No this prefix is needed because Java names are case sensitive: the parameter
     * engagementTimeStamp does not shadow the field EngagementTimeStamp.
     */
    public void setEngagementTimeStamp(long engagementTimeStamp) {
        EngagementTimeStamp = engagementTimeStamp;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    /**
     * publishedDate is a string with no link to isPublished; setting one leaves the other
     * unchanged.
     */
    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public String getEngagementDate() {
        return engagementDate;
    }

    public void setEngagementDate(String engagementDate) {
        this.engagementDate = engagementDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEmbed1() {
        return embed1;
    }

    /**
     * Each embed setter replaces its slot outright; setting null replaces the empty default, and
     * toString then prints embed1='null'.
     */
    public void setEmbed1(String embed1) {
        this.embed1 = embed1;
    }

    public String getEmbed2() {
        return embed2;
    }

    public void setEmbed2(String embed2) {
        this.embed2 = embed2;
    }

    public String getEmbed3() {
        return embed3;
    }

    public void setEmbed3(String embed3) {
        this.embed3 = embed3;
    }

    public String getEmbed4() {
        return embed4;
    }

    public void setEmbed4(String embed4) {
        this.embed4 = embed4;
    }

    public String getEmbed5() {
        return embed5;
    }

    public void setEmbed5(String embed5) {
        this.embed5 = embed5;
    }

    public String getEmbed6() {
        return embed6;
    }

    public void setEmbed6(String embed6) {
        this.embed6 = embed6;
    }

    public String getEmbed7() {
        return embed7;
    }

    public void setEmbed7(String embed7) {
        this.embed7 = embed7;
    }

    public String getEmbed8() {
        return embed8;
    }

    public void setEmbed8(String embed8) {
        this.embed8 = embed8;
    }

    public String getEmbed9() {
        return embed9;
    }

    public void setEmbed9(String embed9) {
        this.embed9 = embed9;
    }

    public String getEmbed10() {
        return embed10;
    }

    public void setEmbed10(String embed10) {
        this.embed10 = embed10;
    }

    public String getEmbed11() {
        return embed11;
    }

    public void setEmbed11(String embed11) {
        this.embed11 = embed11;
    }

    public String getEmbed12() {
        return embed12;
    }

    public void setEmbed12(String embed12) {
        this.embed12 = embed12;
    }

    public String getEmbed13() {
        return embed13;
    }

    public void setEmbed13(String embed13) {
        this.embed13 = embed13;
    }

    public String getEmbed14() {
        return embed14;
    }

    public void setEmbed14(String embed14) {
        this.embed14 = embed14;
    }

    public String getEmbed15() {
        return embed15;
    }

    public void setEmbed15(String embed15) {
        this.embed15 = embed15;
    }

    public String getEmbed16() {
        return embed16;
    }

    public void setEmbed16(String embed16) {
        this.embed16 = embed16;
    }

    public String getEmbed17() {
        return embed17;
    }

    public void setEmbed17(String embed17) {
        this.embed17 = embed17;
    }

    public String getEmbed18() {
        return embed18;
    }

    public void setEmbed18(String embed18) {
        this.embed18 = embed18;
    }

    public String getEmbed19() {
        return embed19;
    }

    public void setEmbed19(String embed19) {
        this.embed19 = embed19;
    }

    public String getEmbed20() {
        return embed20;
    }

    public void setEmbed20(String embed20) {
        this.embed20 = embed20;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    /**
     * fullUrl is stored as given; nothing here builds it from photo or checks its form.
     */
    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public int getIsPublished() {
        return isPublished;
    }

    public void setIsPublished(int isPublished) {
        this.isPublished = isPublished;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMemId() {
        return memId;
    }

    public void setMemId(int memId) {
        this.memId = memId;
    }

    public int getOtherMemberId() {
        return otherMemberId;
    }

    public void setOtherMemberId(int otherMemberId) {
        this.otherMemberId = otherMemberId;
    }

    public String getMarriageDate() {
        return marriageDate;
    }

    public void setMarriageDate(String marriageDate) {
        this.marriageDate = marriageDate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    /**
     * Audit ids and dates are plain values set by callers; no setter here fills them in
     * automatically.
     */
    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public int getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(int updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public int getArchivedBy() {
        return archivedBy;
    }

    public void setArchivedBy(int archivedBy) {
        this.archivedBy = archivedBy;
    }

    public String getArchivedOn() {
        return archivedOn;
    }

    public void setArchivedOn(String archivedOn) {
        this.archivedOn = archivedOn;
    }

    public int getIsArchived() {
        return isArchived;
    }

    /**
     * Setting isArchived does not fill archivedBy or archivedOn; each is set by its own setter.
     */
    public void setIsArchived(int isArchived) {
        this.isArchived = isArchived;
    }

    /**
     * Prints the ids, marriageDate, comment, photo, the audit fields, the flags, fullUrl and all
     * embeds. It leaves out title, publishedDate, engagementDate and the three timestamps, so log
     * output will not show those values.
     */
    @Override
    public String toString() {
        return "SuccessStory{" +
                "id=" + id +
                ", memId=" + memId +
                ", otherMemberId=" + otherMemberId +
                ", marriageDate='" + marriageDate + '\'' +
                ", comment='" + comment + '\'' +
                ", photo='" + photo + '\'' +
                ", createdBy=" + createdBy +
                ", createdOn='" + createdOn + '\'' +
                ", updatedBy=" + updatedBy +
                ", updatedOn='" + updatedOn + '\'' +
                ", archivedBy=" + archivedBy +
                ", archivedOn='" + archivedOn + '\'' +
                ", isArchived=" + isArchived +
                ", isPublished=" + isPublished +
                ", fullUrl='" + fullUrl + '\'' +
                ", embed1='" + embed1 + '\'' +
                ", embed2='" + embed2 + '\'' +
                ", embed3='" + embed3 + '\'' +
                ", embed4='" + embed4 + '\'' +
                ", embed5='" + embed5 + '\'' +
                ", embed6='" + embed6 + '\'' +
                ", embed7='" + embed7 + '\'' +
                ", embed8='" + embed8 + '\'' +
                ", embed9='" + embed9 + '\'' +
                ", embed10='" + embed10 + '\'' +
                ", embed11='" + embed11 + '\'' +
                ", embed12='" + embed12 + '\'' +
                ", embed13='" + embed13 + '\'' +
                ", embed14='" + embed14 + '\'' +
                ", embed15='" + embed15 + '\'' +
                ", embed16='" + embed16 + '\'' +
                ", embed17='" + embed17 + '\'' +
                ", embed18='" + embed18 + '\'' +
                ", embed19='" + embed19 + '\'' +
                ", embed20='" + embed20 + '\'' +
                '}';
    }
}
