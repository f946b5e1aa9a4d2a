// Stand-in for PictureSelector's PictureSelectionModel (com.luck.picture.lib; served only built on AndroidX): the picker's
// options. Only the media kind and the selection mode (2 = several) reach the system picker; the
// others shape the real picker's own screens and are accepted and ignored.
package com.luck.picture.lib;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.config.PictureMimeType;

public class PictureSelectionModel {
    private final Fragment fragment;
    private final int mimeType;
    private int selectionMode = 2;

    PictureSelectionModel(Fragment fragment, int mimeType) {
        this.fragment = fragment;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel isGif(boolean enable) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean enable) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean enable) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean enable) {
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean sync) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        return this;
    }

    public void forResult(int requestCode) {
        // This opens the system's content picker instead of the library's own gallery screen, so
        // the result is whatever that app returns: ClipData or a single data Uri, which
        // PictureSelector.obtainMultipleResult reads.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*");
        if (selectionMode == 2) {
            // EXTRA_ALLOW_MULTIPLE is only a hint, and a picker that ignores it returns one item.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        fragment.startActivityForResult(intent, requestCode);
    }
}
