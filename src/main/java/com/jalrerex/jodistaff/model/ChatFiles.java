/*
 * Holds one chat attachment's name, path, info text, type code and size, with getters and setters
 * that store and return values unchanged. It implements Serializable, and all its fields are
 * Strings or primitives, so an instance can go through Java serialization whole.
 */
package com.jalrerex.jodistaff.model;

import java.io.Serializable;

public class ChatFiles implements Serializable {
    private String attachmentInfo = "";
    private int attachmentType;
    private String fileName = "";
    private String filePath = "";
    /**
     * size is a long, so values above Integer.MAX_VALUE fit, and a new object reads 0.
     */
    private long size;

    public String getAttachmentInfo() {
        return attachmentInfo;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSize() {
        return size;
    }

    public void setAttachmentInfo(String attachmentInfo) {
        this.attachmentInfo = attachmentInfo;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
