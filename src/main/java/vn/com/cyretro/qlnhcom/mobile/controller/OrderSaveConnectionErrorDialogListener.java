/*
 * Handles the buttons of the connection-error dialog opened after a failed table-saving move. The
 * positive button shows the processing dialog and re-runs the save with all data the callback
 * captured, including the dining tables. The negative button navigates back through the hosting
 * activity.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class OrderSaveConnectionErrorDialogListener implements OnClickDialogListener {
    final OrderSaveCallback callback;

    OrderSaveConnectionErrorDialogListener(OrderSaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void clickButtonPositive(int index) {
        try {
            // yes
            callback.fragment.showProcessingDialog();
            // Arguments follow saveOrderDataWithTables' own order, with orderDetails first and
            // dinningTables last.
            callback.fragment.saveOrderDataWithTables(
                    callback.orderDetails,
                    callback.sourceOrderData,
                    callback.targetOrderData,
                    callback.latestOrder,
                    callback.movedDetails,
                    callback.existingDetails,
                    callback.dinningTables);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonNegative(int index) {
        try {
            // no
            callback.fragment.getActivity().onBackPressed();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
