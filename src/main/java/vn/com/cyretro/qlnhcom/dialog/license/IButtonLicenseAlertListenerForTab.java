package vn.com.cyretro.qlnhcom.dialog.license;

/**
 * Thực hiện xử lý sự kiện khi click vào nút đồng ý hoặc hủy bỏ
 */

public interface IButtonLicenseAlertListenerForTab {
    /*Xử lý sự kiện khi click vào nút đồng ý*/
    void onAccept();
    /*Xử lý sự kiện khi click vào nút cancel*/
    void onCancel();
}
