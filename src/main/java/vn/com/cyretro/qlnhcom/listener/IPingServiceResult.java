package vn.com.cyretro.qlnhcom.listener;

public interface IPingServiceResult {
    /**
     * Callback khi ping thành công
     *
     * @param httpStatusCode mã trạng thái trả về
     * @param duration       thời gian
     */
    void onSuccess(int httpStatusCode, long duration);

    /**
     * Called when the ping fails; no status code or duration is given.
     */
    void onFailed();
}
