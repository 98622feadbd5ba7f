package vn.com.cyretro.qlnhcom.listener;

/**
 * Callers pair each showLoadingDialog with a hideLoadingDialog, or the screen stays blocked.
 */
public interface IHandleLoadingCallback {

    /**
     * Callback: hiển thị loading hệ thống: màn hình sẽ không thể tương tác + hiển thị vòng tròn loading
     */
    void showLoadingDialog();

    /**
     * Callback: ẩn loading hệ thống: màn hình trở lại hoạt động bình thường + ẩn vòng tròn loading
     */
    void hideLoadingDialog();

}
