/*
 * A callback with two no-argument hooks, one for success and one for failure, that passes no
 * result data.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public interface RefreshTokenResponse {
    public void onSuccess();
    public void onError();
}
