/*
 * Holds one media record: a file reference, a local path, a caption, created and updated stamps
 * kept as text, and int id, type and archive values. Every String field starts as empty text and
 * every int as 0, so a new instance returns no null from its getters until a setter is given null.
 */
package com.jalrerex.jodistaff.model;

public class Media {
    private String caption = "";
    private String createdOn = "";
    private String file = "";
    private int id;
    /**
     * isArchived is an int rather than a boolean, and its setter has no range check, so any number
     * is stored and read back unchanged.
     */
    private int isArchived;
    private String localPath = "";
    /**
     * type is a bare int that is never checked or mapped here, so its meaning rests entirely on
     * the caller.
     */
    private int type;
    private String updatedOn = "";

    public String getCaption() {
        return caption;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getFile() {
        return file;
    }

    public int getId() {
        return id;
    }

    public int getIsArchived() {
        return isArchived;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getType() {
        return type;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsArchived(int isArchived) {
        this.isArchived = isArchived;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }
}
