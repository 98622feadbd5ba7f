package vn.com.cyretro.qlnhcom.listener;

/**
 * Ping callback that only needs to know whether the service answered: a successful ping reports
 * true, a failed one false.
 */
public interface IPingServiceHandler extends IPingServiceResult {
    void onResume();

    void onPingCompleted(boolean isServiceRunning);

    @Override
    default void onSuccess(int httpStatusCode, long duration) {
        onPingCompleted(true);
    }

    @Override
    default void onFailed() {
        onPingCompleted(false);
    }
}
