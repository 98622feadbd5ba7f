/*
 * Turns the server's reply about the latest copy of an order into a ConflictResult outcome. It
 * reports success when the server copy is neither paid nor canceled and its total equals the local
 * order's total, and a specific conflict type otherwise. A network error does not touch the
 * result. Instead it hides progress and shows a no-connection dialog, whose retry button calls
 * checkOrderConflict again through ConflictDialogListener.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import java.util.List;

import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.listener.ConflictResult;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;

class OrderLatestCheckListener implements SaveOrderDataBussines.GetOrderLatestViaSeverListener {
    final Order order;
    final ConflictResult result;
    final PaymentFragment fragment;

    OrderLatestCheckListener(PaymentFragment fragment, ConflictResult result, Order order) {
        this.fragment = fragment;
        this.result = result;
        this.order = order;
    }

    @Override
    public void error() {
        // Progress is hidden before the dialog appears, and the dialog's retry path shows it
        // again.
        fragment.hideProgressDialog();
        fragment.showNoConnectionDialog(new ConflictDialogListener(this));
    }

    @Override
    public void getOrderDataFailedWithErrorType(int errorType) {
        // Any server-reported error type collapses into UNKNOWN_EXCEPTION; the errorType value is
        // not passed on.
        result.conflict(PushEventType.UNKNOWN_EXCEPTION);
    }

    @Override
    public void getOrderDataSuccessful(List<OrderDataLatestResponse> mListOrderLatestResponse) {
        try {
            // Only the first response element is used. A null or empty list, or a first element
            // without a latest order, is treated as the order having been deleted.
            if (mListOrderLatestResponse != null && mListOrderLatestResponse.size() > 0 && mListOrderLatestResponse.get(0).getLatestOrder() != null) {
                Order orderLatest = mListOrderLatestResponse.get(0).getLatestOrder();
                //Nếu hóa đơn đã được thanh toán
                if (orderLatest.getOrderStatus() == OrderStatus.PAID.getValue()) {
                    result.conflict(PushEventType.INVOICE_PAID);
                } else if (orderLatest.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                    result.conflict(PushEventType.ORDER_IS_CANCEL);
                } else {
                    // Paid and canceled states are checked before the total, so a paid order with
                    // a different total still reports INVOICE_PAID rather than INVOICE_CHANGED.
                    if (orderLatest.getTotalAmount() != order.getTotalAmount()) {
                        result.conflict(PushEventType.INVOICE_CHANGED);
                    }else {
                        result.success();
                    }
                }
            } else {
                result.conflict(PushEventType.INVOICE_DELETE);
            }
        } catch (Exception e) {
            // A failure while reading the response still ends in a conflict callback, so the
            // caller receives an outcome on this path too.
            result.conflict(PushEventType.UNKNOWN_EXCEPTION);
            MISACommon.logException(e);
        }
    }
}
