package vn.com.cyretro.qlnhcom.listener;

import androidx.annotation.StringRes;

import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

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

    /**
     * Callback: hiển thị thông báo lỗi theo id chuỗi
     */
    default void showErrorDialog(@StringRes int messageResId) {
        new ToastMessageDialog(MyApplication.getInstance(), MyApplication.getInstance().getString(messageResId)).show();
    }

}
