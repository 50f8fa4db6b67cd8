/*
 * Holds one testimonial record as a mutable data holder. Each field has a getter that returns it
 * and a setter that overwrites it, with no checks, conversion or side effects, so nothing here
 * enforces ranges or links one field to another. Callers build an instance with either
 * constructor, fill it through setters in any order, and read it back through getters. No equals,
 * hashCode or toString is defined, so two instances with the same values compare as different
 * objects and print with the default identity text.
 */
package com.jalrerex.jodistaff.model;

/**
 * Fields have package-private access, so other classes in this model package can read and write
 * them directly without going through the setters.
 */
public class Testimonial {

    /**
     * id and ministryId start at the int default of 0, because they have no initializer; 0 is
     * therefore what a fresh instance reports until setId or setMinistryId is called.
     */
    int id;
    int ministryId;
    /**
     * Every String field starts as the empty string rather than null, so getters on a fresh
     * instance return "" and string calls on them are safe. A setter called with null stores null,
     * and the matching getter then returns null.
     */
    String title = "";
    String photo = "";
    String video = "";
    String youtubeUrl = "";
    String youtubeId = "";
    String youtubeThumbnail = "";
    String content = "";
    String tags = "";
    /**
     * The counters hold whatever value the setter passes; nothing here increments them or keeps
     * them at zero or above.
     */
    int comments = 0;
    int likes = 0;
    /**
     * mediaType is a bare int code, and no value in this class is tied to a particular meaning, so
     * the code set lives with whoever writes and reads it.
     */
    int mediaType = 0;
    int createdBy = 0;
    String createdOn = "";
    int updatedBy = 0;
    String updatedOn = "";
    int archivedBy = 0;
    String archivedOn = "";
    /**
     * isArchived, isPublished and onlyForPartners are stored as int rather than boolean, so any
     * int value can be set. A reader that tests for exactly 1 and a reader that tests for non-zero
     * would disagree on a value such as 2.
     */
    int isArchived = 0;
    int isPublished = 0;
    int onlyForPartners = 0;
    /**
     * embed1 to embed20 are twenty independent String slots, not an array or list. Adding a slot
     * means adding a field plus its own getter and setter, and code that walks them has to name
     * each one.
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
     * The no-argument constructor leaves every field at its initializer, so a new Testimonial()
     * has title "" and all counters and flags 0.
     */
    public Testimonial(){}

    /**
     * Sets only title, and every other field keeps its initializer. Passing null makes getTitle
     * return null instead of "".
     */
    public Testimonial(String title){
        this.title = title;
    }

    public int getOnlyForPartners() {
        return onlyForPartners;
    }

    public void setOnlyForPartners(int onlyForPartners) {
        this.onlyForPartners = onlyForPartners;
    }

    /**
     * The accessors for embed11 to embed20 come before those for embed1 to embed10. They work the
     * same way, so the order in which they appear has no effect.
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

    public void setIsArchived(int isArchived) {
        this.isArchived = isArchived;
    }

    public int getIsPublished() {
        return isPublished;
    }

    public void setIsPublished(int isPublished) {
        this.isPublished = isPublished;
    }
}
