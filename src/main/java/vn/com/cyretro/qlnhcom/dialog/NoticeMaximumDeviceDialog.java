package vn.com.cyretro.qlnhcom.dialog;

/**
 * Notice that the licence's maximum number of devices is reached. The screens use its accept
 * listener (ChangePhoneNumberDialog, LoginV2Activity).
 */
public class NoticeMaximumDeviceDialog {

    /**
     * Callback fired when the user accepts.
     */
    public interface DialogAcceptListener {
        void clickAccept();
    }
}
