package vn.com.cyretro.qlnhcom.mobile.controller;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.enums.OrderSaveErrorType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Kết quả lưu đơn sau khi in trực tiếp
 */
class SaveOrderResultCallback implements ISavingOrderResultCallback {
    /**
     * Used after a direct print; it logs auditing but writes no send-kitchen history.
     */
    final PrintResultListener printResult;

    SaveOrderResultCallback(PrintResultListener printResultListener) {
        this.printResult = printResultListener;
    }

    @Override
    public void onSaveOrderFailed() {
        //ẩn loading dialog
        printResult.fragment.dismissProgressDialog();
        //hiển thị dialog xác nhận có muốn thử lại hay ko, nếu ko là fin
        printResult.fragment.confirmSave(printResult.sendKitchen, printResult.details, printResult.saveCallback);
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        // Push-event codes take priority; SERVER_EXCEPTION and ORDER_EXIST go to
        // handleSaveByType with SAVE; any other code asks to retry.
        try {
            //ẩn loading dialog
            printResult.fragment.dismissProgressDialog();
            //check xem có phải lỗi ở tổng đài ko
            PushEventType pushEventType = MISACommon.getOrderDetailErrorType(errorType);
            if (pushEventType != null) {
                // Requires OrderPagerFragmentMobile.currentInstance to be set; if it is not, the
                // catch only logs.
                OrderPagerFragmentMobile.currentInstance.showConcurrencyError(pushEventType);
                return;
            } else if (errorType == OrderSaveErrorType.SERVER_EXCEPTION.getValue() || errorType == OrderSaveErrorType.ORDER_EXIST.getValue()) {
                //xử lý lỗi và cho phép lưu đơn
                printResult.fragment.handleSaveByType(SaveType.SAVE);
                return;
            }

            //hiển thị dialog xác nhận có muốn thử lại hay ko, nếu ko là fin
            printResult.fragment.confirmSave(printResult.sendKitchen, printResult.details, printResult.saveCallback);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> orderDetails, List<OrderDetail> orderCombo, EnumEventType.EnumOrderEventType type) {
        try {
            //đánh dấu menu có thay đổi
            printResult.fragment.markOrderSaved();
            //lưu lịch sử thay đổi đơn hàng
            SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);

            //lưu log auditing
            AuditingLogBuilder.logPreparedOrder(printResult.data);

            // Auditing is logged before the UI finish step, so a later failure still leaves the
            // log.
            printResult.fragment.onSaveFinished(printResult.sendKitchen);

            //ẩn loading dialog
            printResult.fragment.dismissProgressDialog();

            //nếu có thực hiện khi lưu đẫn thành công
            if (printResult.saveCallback != null) {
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
