/*
 * A single-method callback interface whose implementers receive clickAccept.
 */
package vn.com.cyretro.qlnhcom.dialog;

public interface NoticeMaximumDeviceDialog$DialogAcceptListener {
    void clickAccept();
}
