/*
 * Receives the result of sending an order to print through the cashier PC, then saves the order
 * through the fragment's processOrder. After a successful print, the printed details are marked as
 * printed and PaymentCallback also stores the reprint history. After a print error, the adapter's
 * current data is saved with PaymentRetryCallback, which skips that history. Both callbacks read
 * these fields, so the fields must stay set for the whole exchange.
 */
package vn.com.cyretro.qlnhcom.fragment;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

class PrintOrderCallback implements IPrintOrderViaCashierPCListener {
        final CheckProductFragment fragment;
        /**
         * A raw list whose elements are cast to OrderDetail when they are marked, so any other
         * element type throws and ends in the catch below.
         */
        final List printedDetails;
        final List orderDetails;
        final List<ReprintHistoryBase> reprintHistoryList;
        final boolean isPaymentRequest;
        final CheckProductFragment.ICheckProductListener listener;

        PrintOrderCallback(CheckProductFragment fragment, List printedDetails, List orderDetails, List<ReprintHistoryBase> reprintHistoryList, boolean isPaymentRequest, CheckProductFragment.ICheckProductListener listener) {
            this.fragment = fragment;
            this.printedDetails = printedDetails;
            this.orderDetails = orderDetails;
            this.reprintHistoryList = reprintHistoryList;
            this.isPaymentRequest = isPaymentRequest;
            this.listener = listener;
        }

        @Override
        public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
            try {
                if (this.printedDetails != null) {
                    for (OrderDetail orderDetail : (List<OrderDetail>) this.printedDetails) {
                        // Canceled lines keep their status, and every other printed line is
                        // switched to EditMode.EDIT with both print flags set before the save.
                        if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                            orderDetail.setEEditMode(EditMode.EDIT);
                            orderDetail.setPrintStatus(true);
                            orderDetail.setPrintCheckOrderStatus(true);
                        }
                    }
                }
                this.fragment.processOrder(this.orderDetails, new PaymentCallback(this));
            } catch (Exception e) {
                this.fragment.hideLoadingDialog();
                MISACommon.logException(e);
            }
        }

        @Override
        public void onResponsePrintError(int i) {
            try {
                // The error path saves whatever the adapter holds at this moment, not
                // orderDetails, and it sets no print flags.
                this.fragment.processOrder(this.fragment.adapter.getData(), new PaymentRetryCallback(this));
            } catch (Exception e) {
                this.fragment.hideLoadingDialog();
                MISACommon.logException(e);
            }
        }
    }
