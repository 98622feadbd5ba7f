package vn.com.cyretro.qlnhcom.listener;

/**
 * Interface for handle forward/move table response
 *
 */
public interface IForwardTableHandler {
    /**
     * Called before the forward or move table request starts.
     */
    void onPrepare();

    void onComplete();

    void onError();

    void onServerError();
}
