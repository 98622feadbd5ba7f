/*
 * Callback invoked when a permission request is denied.
 */
package vn.com.cyretro.qlnhcom.object;

public interface IRequestPermission {
    void onPermissionDenied();
}
