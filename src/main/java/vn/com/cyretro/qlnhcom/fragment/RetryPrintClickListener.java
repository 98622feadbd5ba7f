package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

/**
 * Callback khi đồng ý hoặc từ chối xác nhận in lại
 */
class RetryPrintClickListener implements OnClickDialogListener {
    final SendKitchenPrintCallback callback;

    RetryPrintClickListener(SendKitchenPrintCallback callback) {
        this.callback = callback;
    }

    @Override
    public void clickButtonPositive(int templateCode) {
        try {
            callback.fragment.printOrderAfterSend(callback.bar, callback.printDetails);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonNegative(int templateCode) {
        // Không cần dữ liệu “không đồng ý” ở đây
    }
}
