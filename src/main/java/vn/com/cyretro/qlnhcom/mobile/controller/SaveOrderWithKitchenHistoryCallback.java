package vn.com.cyretro.qlnhcom.mobile.controller;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnhcom.enums.ErrorType;
import vn.com.cyretro.qlnhcom.enums.OrderSaveErrorType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Kết quả lưu đơn khi không in, có ghi lịch sử gửi bếp
 */
class SaveOrderWithKitchenHistoryCallback implements ISavingOrderResultCallback {
    /**
     * Used for the no-print save; it is the only result callback that writes send-kitchen history.
     */
    final PrintResultListener printResult;

    SaveOrderWithKitchenHistoryCallback(PrintResultListener printResultListener) {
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
        try {
            //ẩn loading dialog
            printResult.fragment.dismissProgressDialog();
            //check xem có phải lỗi ở tổng đài ko
            PushEventType pushEventType = MISACommon.getOrderDetailErrorType(errorType);
            if (pushEventType != null) {
                OrderPagerFragmentMobile.currentInstance.showConcurrencyError(pushEventType);
                return;
            } else if (errorType == ErrorType.SERVER_EXCEPTION.getValue() || errorType == OrderSaveErrorType.ORDER_EXIST.getValue()) {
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

            //lưu lịch sử gửi bếp
            if (printResult.checkKitchenHistory && !printResult.kitchenDetails.isEmpty()) {
                //lấy lịch sử thay đổi
                OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(order.getOrderID());

                // The history is built from the details the kitchen saw and the stored change
                // history; the final false is passed as it stands.
                SendKitchenHistoryPropertyChanged sendKitchenHistoryPropertyChanged = SendKitchenHistoryBusiness.createOrderChangeResult(order, printResult.kitchenDetails, orderChangedHistory, false);
                // An empty or null result writes no rows, but the order is still marked as having
                // saved history.
                if (sendKitchenHistoryPropertyChanged != null && sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList() != null && !sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList().isEmpty()) {
                    SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList());
                }
                //đánh dấu đã lưu lịch sử
                OrderChangedHistoryBusiness.saveOrderChangeHistory(false, order.getOrderID(), true);
            }

            //lưu log auditing
            AuditingLogBuilder.logPreparedOrder(printResult.data);

            // Finish steps run only after history and auditing are written.
            printResult.fragment.onSaveFinished(printResult.sendKitchen);

            //ẩn loading dialog
            printResult.fragment.dismissProgressDialog();

            //nếu có thực hiện khi lưu đẫn thành công
            if (printResult.saveCallback != null) {
                printResult.saveCallback.onSaveOrderSuccess();
            }
        } catch (Exception e) {
            // If the history write fails, the order is already saved, but the user is told the
            // save failed.
            MISACommon.logException(e);
            //ẩn loading dialog
            printResult.fragment.dismissProgressDialog();
            //Thông báo cho người dùng là lưu đơn ko thành công
            ToastMessageDialog messageDialog = new ToastMessageDialog(printResult.fragment.getActivity(), printResult.fragment.getString(R.string.create_order_msg_save_order_failed_mobile));
            messageDialog.show();
        }
    }
}
