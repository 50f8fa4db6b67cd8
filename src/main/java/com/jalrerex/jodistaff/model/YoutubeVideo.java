/*
 * Plain holder of six strings describing one video search hit, each with a getter and a setter.
 * Nothing is derived: videoUrl and videoThumbnail are not built from videoId, so whoever fills the
 * object must set each one. Every field starts non-null, so an unset field reads as an empty
 * string.
 */
package com.jalrerex.jodistaff.model;

/**
 * A YouTube video found by the server's youtube/search, as the post forms show and keep it.
 */
public class YoutubeVideo {
    private String videoId = "";
    private String videoUrl = "";
    private String videoThumbnail = "";
    private String videoTitle = "";
    private String videoDescription = "";
    private String videoChannelTitle = "";

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
    }

    public String getVideoChannelTitle() {
        return videoChannelTitle;
    }

    public void setVideoChannelTitle(String videoChannelTitle) {
        this.videoChannelTitle = videoChannelTitle;
    }

    /**
     * Placed after the other accessors, apart from its setter; it returns what setVideoDescription
     * last stored.
     */
    public String getVideoDescription() {
        return videoDescription;
    }
}
