package com.isseiaoki.simplecropview.callback;

/**
 * Stand-in for SimpleCropView's load callback (com.isseiaoki:simplecropview, not served), used by
 * CropImageActivity, CropImageDialog and CropImageBgAreaDialog: told on the main thread whether
 * CropImageView.startLoad could read the image.
 */
public interface LoadCallback {

    void onSuccess();

    void onError();
}
