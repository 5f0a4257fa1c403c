// Stand-in for the PictureSelector gallery library (com.luck.picture.lib), which no registry serves.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Options of one gallery request. The gallery is the system picker, so theme, compress, isCamera
 * and isZoomAnim have nothing to change there; previewImage and previewVideo choose the kinds of
 * media it offers (both or neither: images and videos).
 */
public class PictureSelectionModel {

    private final Activity activity;
    private int maxSelectNum = 9;
    private boolean previewImage = true;
    private boolean previewVideo = true;
    private List<LocalMedia> selection = new ArrayList<>();

    PictureSelectionModel(Activity activity) {
        this.activity = activity;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    /**
     * Most media in the result, the already selected ones included; above 1 the picker allows
     * picking several.
     */
    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        this.previewImage = enable;
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        this.previewVideo = enable;
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    /**
     * Media already selected: {@link PictureSelector#obtainMultipleResult} returns them first,
     * followed by the newly picked ones.
     */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selection) {
        this.selection = new ArrayList<>(selection);
        return this;
    }

    /**
     * Opens the system picker; its answer comes to the activity's onActivityResult under
     * requestCode.
     */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (previewImage == previewVideo) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType(previewImage ? "image/*" : "video/*");
        }
        if (maxSelectNum > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        PictureSelector.request(selection, maxSelectNum);
        activity.startActivityForResult(intent, requestCode);
    }
}
