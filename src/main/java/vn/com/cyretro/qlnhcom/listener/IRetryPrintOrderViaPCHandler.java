package vn.com.cyretro.qlnhcom.listener;

/**
 * Interface handle retry print order via PC in Realtime <br/>
 * Interface xử lý việc in lại order gửi từ Android-PB tới PC thu ngân
 */
public interface IRetryPrintOrderViaPCHandler {

    /**
     * Callback when user request retry print <br/>
     * Callback khi người dùng gửi yêu cầu in lại
     */
    void onPrintRetry();

    /**
     * Callback when user close the form <br/>
     * Callback khi người dùng đóng form
     */
    void onClose();

}
