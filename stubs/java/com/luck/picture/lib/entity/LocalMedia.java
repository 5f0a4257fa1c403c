// Stand-in for the PictureSelector gallery library (com.luck.picture.lib), which no registry serves.
package com.luck.picture.lib.entity;

/**
 * One picked image or video: a plain object, so it travels through Gson between screens.
 * The stand-in does not compress, so compressed stays false and compressPath null.
 */
public class LocalMedia {
    private String path;
    private String compressPath;
    private boolean compressed;
    private long duration;
    private String mimeType;
    private String pictureType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    /**
     * Length of a video in milliseconds; 0 for images or when it cannot be read.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * The mime type, e.g. "image/jpeg" or "video/mp4".
     */
    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }
}
