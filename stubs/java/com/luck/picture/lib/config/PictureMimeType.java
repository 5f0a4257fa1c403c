// Stand-in for the PictureSelector gallery library (com.luck.picture.lib), which no registry serves.
package com.luck.picture.lib.config;

/**
 * Media kinds for the gallery and checks on a picked item's type or path.
 */
public final class PictureMimeType {

    private PictureMimeType() {
    }

    /**
     * Images and videos; the only kind the callers open the gallery with.
     */
    public static int ofAll() {
        return 0;
    }

    /**
     * True for a video mime type such as "video/mp4".
     */
    public static boolean isVideo(String pictureType) {
        return pictureType != null && pictureType.startsWith("video");
    }

    /**
     * True when the file path ends in ".gif" (any case).
     */
    public static boolean isImageGif(String path) {
        return path != null && path.toLowerCase().endsWith(".gif");
    }
}
