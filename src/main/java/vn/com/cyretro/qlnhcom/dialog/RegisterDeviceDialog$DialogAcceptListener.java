/*
 * Single callback that hands an access token string to its implementer.
 */
package vn.com.cyretro.qlnhcom.dialog;

public interface RegisterDeviceDialog$DialogAcceptListener {
    void clickAccept(String accessToken);
}
