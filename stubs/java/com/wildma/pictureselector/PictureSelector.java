// Stand-in for the wildma PictureSelector library (com.wildma.pictureselector), which no registry serves.
package com.wildma.pictureselector;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Picks one image for a fragment: the fragment's onActivityResult gets, under the request code,
 * the image's file path in the {@link #PICTURE_PATH} extra.
 */
public class PictureSelector {

    /**
     * Result extra holding the picked image's file path.
     */
    public static final String PICTURE_PATH = "image_Path";

    private final Fragment fragment;
    private final int requestCode;

    private PictureSelector(Fragment fragment, int requestCode) {
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Fragment fragment, int requestCode) {
        return new PictureSelector(fragment, requestCode);
    }

    /**
     * Opens {@link PictureSelectActivity}. The stand-in has no crop screen, so the crop options
     * are not used and the image comes back as picked.
     */
    public void selectPicture(boolean cropEnabled, int cropWidth, int cropHeight, int ratioWidth, int ratioHeight) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), PictureSelectActivity.class), requestCode);
    }
}
