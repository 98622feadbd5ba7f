/*
 * Contract for an update dialog: install the update, or dismiss it.
 */
package vn.com.cyretro.qlnhcom.liveupdate;

public interface IUpdateDialog {
    void install();
    void onDismiss();
}
