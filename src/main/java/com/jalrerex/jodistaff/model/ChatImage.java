/*
 * Holds one chat image's caption, id, name, URL and two integer codes, written through setters
 * that store each value unchanged. It implements Serializable with only String and int fields, so
 * the whole object serializes.
 */
package com.jalrerex.jodistaff.model;

import java.io.Serializable;

public class ChatImage implements Serializable {
    private String caption = "";
    private int id;
    private int isImageArchive;
    private String name = "";
    private int requestType;
    private String url = "";

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsImageArchive(int isImageArchive) {
        this.isImageArchive = isImageArchive;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
