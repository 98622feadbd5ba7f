/*
 * Callback with one no-argument method, onDone, for reporting completion.
 */
package vn.com.cyretro.qlnhcom.dialog;

public interface OnDoneListener {
    void onDone();
}
