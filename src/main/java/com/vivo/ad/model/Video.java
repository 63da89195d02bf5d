/*
 * Read-only holder for an ad's video: its id, the video and preview image URLs, title,
 * description, width, height, duration and an attribution code. The class has getters only and
 * sets no field itself, so any field never filled reads 0 or null.
 */
package com.vivo.ad.model;

/**
 * The video of an ad.
 */
public class Video implements java.io.Serializable {
    private String videoId;
    private String videoUrl;
    private String previewImgUrl;
    private String title;
    private String desc;
    private int width;
    private int height;
    private int duration;
    private int videoAttribution;

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getPreviewImgUrl() {
        return previewImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDuration() {
        return duration;
    }

    public int getVideoAttribution() {
        return videoAttribution;
    }

}
