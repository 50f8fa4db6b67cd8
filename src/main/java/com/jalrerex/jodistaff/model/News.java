/*
 * Mutable data holder for a news item, built empty or with only a title and then filled through
 * setters. Every String field starts as an empty string and every int as zero, so a freshly built
 * object yields no null from its getters unless null is set explicitly. Flags such as archived,
 * published and partner-only are plain ints with no range check. The twenty embed slots are
 * separate fields, each with its own getter and setter, rather than a collection. The fields have
 * package access, so classes in the same package can read or write them without the accessors.
 */
package com.jalrerex.jodistaff.model;

public class News {
    /**
     * id and ministryId have no initializer and so default to zero, like the other int fields.
     */
    int id;
    int ministryId;
    String title = "";
    String photo = "";
    String video = "";
    String youtubeUrl = "";
    String youtubeId = "";
    String youtubeThumbnail = "";
    String content = "";
    String tags = "";
    /**
     * Counts are stored as given; nothing here ties them to any list of comments or likes or stops
     * them going negative.
     */
    int comments = 0;
    int likes = 0;
    /**
     * Any int is accepted here; this class attaches no meaning to the value.
     */
    int mediaType = 0;
    int createdBy = 0;
    /**
     * Date and time values are kept as strings with no parsing or format check, so any ordering by
     * them depends on the format the setter was given.
     */
    String createdOn = "";
    int updatedBy = 0;
    String updatedOn = "";
    int archivedBy = 0;
    String archivedOn = "";
    /**
     * These three flags are ints rather than booleans, so callers must agree on which values mean
     * set; the setters accept any int.
     */
    int isArchived = 0;
    int isPublished = 0;
    int onlyForPartners = 0;
    /**
     * Numbered embed slots are independent: filling embed5 does not need embed1 to be set, and
     * reading all of them means calling each of the twenty getters.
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
     * Leaves every field at its default of an empty string or zero.
     */
    public News() {
        
    }

    /**
     * Sets only the title; all other fields keep their empty or zero defaults.
     */
    public News(String title) {
        this.title = title;
    }

    public int getOnlyForPartners() {
        return onlyForPartners;
    }

    /**
     * Stores the flag as given, with no check that it is 0 or 1.
     */
    public void setOnlyForPartners(int onlyForPartners) {
        this.onlyForPartners = onlyForPartners;
    }

    /**
     * Accessors for embed11 to embed20 come before those for embed1 to embed10 but behave the same
     * way.
     */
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

    public String getEmbed1() {
        return embed1;
    }

    /**
     * Each embed setter replaces the slot outright, including with null, which then takes the
     * place of the empty default.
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

    /**
     * No equals or hashCode is defined here, so two News objects with the same id are still
     * different objects to collections.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMinistryId() {
        return ministryId;
    }

    public void setMinistryId(int ministryId) {
        this.ministryId = ministryId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Passing null here replaces the empty default, after which getTitle returns null.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    public String getYoutubeThumbnail() {
        return youtubeThumbnail;
    }

    public void setYoutubeThumbnail(String youtubeThumbnail) {
        this.youtubeThumbnail = youtubeThumbnail;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getCreatedBy() {
        return createdBy;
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
     * Archiving is recorded only in this int; setting it does not touch archivedBy or archivedOn,
     * which have their own setters.
     */
    public void setIsArchived(int isArchived) {
        this.isArchived = isArchived;
    }

    public int getIsPublished() {
        return isPublished;
    }

    /**
     * isPublished is independent of isArchived, so both can be non-zero at once.
     */
    public void setIsPublished(int isPublished) {
        this.isPublished = isPublished;
    }
}
