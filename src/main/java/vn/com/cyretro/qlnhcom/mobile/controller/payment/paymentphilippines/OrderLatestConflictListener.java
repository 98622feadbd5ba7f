/*
 * Compares the server's latest copy of an order with the local order and reports either success or
 * one conflict type to a ConflictResult. A connection error reports nothing yet: it dismisses the
 * progress dialog and offers a retry dialog, whose listener reads this object's fragment, order
 * and result fields. The checks run in a fixed order: missing order, paid, canceled, then a
 * changed total.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

import java.util.List;

import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.listener.ConflictResult;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;

class OrderLatestConflictListener implements SaveOrderDataBussines.GetOrderLatestViaSeverListener{
    final PaymentFragmentPhilippines fragment;
    final ConflictResult result;
    final Order order;


    OrderLatestConflictListener(PaymentFragmentPhilippines paymentFragmentPhilippines, ConflictResult conflictResult, Order order) {
        this.fragment = paymentFragmentPhilippines;
        this.result = conflictResult;
        this.order = order;
    }

    @Override
    public void error() {
        this.fragment.dismissProgressDialog();
        // No conflict or success is reported here, so the caller's outcome waits until the user
        // retries or closes the activity.
        this.fragment.showConnectionErrorDialog(new OrderConflictDialogListener(this));
    }

    @Override
    public void getOrderDataFailedWithErrorType(int i) {
        this.result.conflict(PushEventType.UNKNOWN_EXCEPTION);
    }

    @Override
    public void getOrderDataSuccessful(List<OrderDataLatestResponse> orderDataLatestResponses) {
        try {
            // A null or empty list, or a first entry without an order, is treated as the invoice
            // having been deleted on the server. Only the first entry is ever examined.
            if (orderDataLatestResponses == null || orderDataLatestResponses.size() <= 0 || orderDataLatestResponses.get(0).getLatestOrder() == null) {
                this.result.conflict(PushEventType.INVOICE_DELETE);
                return;
            }
            Order latestOrder = orderDataLatestResponses.get(0).getLatestOrder();
            if (latestOrder.getOrderStatus() == OrderStatus.PAID.getValue()) {
                this.result.conflict(PushEventType.INVOICE_PAID);
            } else if (latestOrder.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                this.result.conflict(PushEventType.ORDER_IS_CANCEL);
            } else if (latestOrder.getTotalAmount() != this.order.getTotalAmount()) {
                this.result.conflict(PushEventType.INVOICE_CHANGED);
            } else {
                this.result.success();
            }
        } catch (Exception e) {
            // Any exception while reading the response still gives the caller an answer, as
            // UNKNOWN_EXCEPTION.
            this.result.conflict(PushEventType.UNKNOWN_EXCEPTION);
            MISACommon.logException(e);
        }
    }
}
