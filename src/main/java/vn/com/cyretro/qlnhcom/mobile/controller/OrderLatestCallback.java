/*
 * Receives the server's reply to a request for the latest copy of an order during an item move. It
 * either continues the move through the fragment or closes the progress dialog and opens a retry
 * dialog. Each kind of failure gets its own dialog listener, and every listener holds this
 * callback so it can reach the fragment.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import java.util.List;

import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;

class OrderLatestCallback implements SaveOrderDataBussines.GetOrderLatestViaSeverListener {
final MoveItemFragment fragment;
    OrderLatestCallback(MoveItemFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void getOrderDataFailedWithErrorType(int errorType) {
        try {
            fragment.dismissProgressDialog();
            fragment.showRetryDialog(new OrderLatestErrorTypeDialogListener(this));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void getOrderDataSuccessful(List<OrderDataLatestResponse> orderDataLatestResponse) {
        try {
            // Only the first element is used. An empty or null list throws here and lands in the
            // catch below, which shows the retry dialog instead.
            final OrderDataLatestResponse latestResponse = orderDataLatestResponse.get(0);
            // An order with no detail lines counts as an empty reply, not as a success.
            if (latestResponse != null
                    && latestResponse.getLatestOrder() != null
                    && latestResponse.getOrderDetailList() != null
                    && !latestResponse.getOrderDetailList().isEmpty()) {
                fragment.moveToExistingOrderSave(latestResponse.getLatestOrder(), latestResponse.getOrderDetailList());
            } else {
                fragment.dismissProgressDialog();
                fragment.showRetryDialog(new OrderLatestEmptyReplyDialogListener(this));
            }
        } catch (Exception ex) {
            // lấy dữ liệu đơn hàng mới nhất về bị lỗi
            fragment.dismissProgressDialog();
            fragment.showRetryDialog(new OrderLatestReplyExceptionDialogListener(this));
            MISACommon.logException(ex);
        }


    }

    @Override
    public void error() {
        try {
            fragment.dismissProgressDialog();
            fragment.showRetryDialog(new OrderLatestErrorDialogListener(this));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
