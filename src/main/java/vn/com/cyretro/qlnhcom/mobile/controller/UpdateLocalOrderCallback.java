package vn.com.cyretro.qlnhcom.mobile.controller;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Hoàn tất lưu đơn sau khi đã lưu đơn xuống local
 */
class UpdateLocalOrderCallback implements AddOrderFragmentMobile.IUpdateAndSaveOrderCommonInLocal {
    final PrintResultListener printResult;

    UpdateLocalOrderCallback(PrintResultListener printResultListener) {
        this.printResult = printResultListener;
    }

    @Override
    public void onUpdateMoreData() {

    }

    @Override
    public void onFinish() {
        // The finish steps run in the same order as the save-result callbacks, except the change
        // flag, which only this path sets.
        try {
            //đánh dấu menu có thay đổi
            printResult.fragment.markOrderSaved();
            //lưu lịch sử thay đổi đơn hàng
            SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(printResult.fragment.order);
            //đánh dấu đơn hàng có thay đổi
            printResult.fragment.updateOrderChangeFlag(printResult.fragment.order);
            //lưu log auditing
            AuditingLogBuilder.logPreparedOrder(printResult.data);

            // onSaveFinished runs before the progress dialog is dismissed and before the outer
            // callback.
            printResult.fragment.onSaveFinished(printResult.sendKitchen);

            //ẩn loading dialog
            printResult.fragment.dismissProgressDialog();

            //nếu có thực hiện khi lưu đẫn thành công
            if (printResult.saveCallback != null) {
                // The outer callback runs last and may close the screen.
                printResult.saveCallback.onSaveOrderSuccess();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            //ẩn loading dialog
            printResult.fragment.dismissProgressDialog();
            //Thông báo cho người dùng là lưu đơn ko thành công
            ToastMessageDialog messageDialog = new ToastMessageDialog(printResult.fragment.getActivity(), printResult.fragment.getString(R.string.create_order_msg_save_order_failed_mobile));
            messageDialog.show();
        }
    }
}
