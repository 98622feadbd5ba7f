package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

/**
 * Stand-in for SimpleCropView's crop callback (com.isseiaoki:simplecropview, not served), used by
 * CropImageActivity, CropImageDialog and CropImageBgAreaDialog: gets the cropped bitmap on the main
 * thread.
 */
public interface CropCallback {

    void onSuccess(Bitmap cropped);

    void onError();
}
