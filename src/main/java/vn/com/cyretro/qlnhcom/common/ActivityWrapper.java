/*
 * Keeps the Activity passed to the constructor; getData always returns null and clear has no
 * effect.
 */
package vn.com.cyretro.qlnhcom.common;

import android.app.Activity;

import datasource.ActivityDataSource;

public class ActivityWrapper {
    private Activity activity;

    public ActivityWrapper(Activity activity) {
        this.activity = activity;
    }

    public ActivityDataSource getData() {
        return null;
    }

    public void clear() {
    }
}
