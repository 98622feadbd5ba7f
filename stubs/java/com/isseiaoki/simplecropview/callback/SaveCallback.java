package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

/**
 * Stand-in for SimpleCropView's save callback (com.isseiaoki:simplecropview, not served), used by
 * CropImageActivity, CropImageDialog and CropImageBgAreaDialog: gets the Uri the cropped image was
 * written to, on the main thread.
 */
public interface SaveCallback {

    void onSuccess(Uri uri);

    void onError();
}
