/*
 * Handles the buttons of the connection-error dialog opened after a failed save into an existing
 * order. The positive button shows the processing dialog again and re-runs the save with the data
 * the callback captured. The negative button navigates back through the hosting activity.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class OrderSaveAltConnectionErrorDialogListener implements OnClickDialogListener {
    final OrderSaveAltCallback callback;
    OrderSaveAltConnectionErrorDialogListener(OrderSaveAltCallback callback) {
        this.callback = callback;
    }


    @Override
    public void clickButtonPositive(int index) {
        try {
            // yes
            callback.fragment.showProcessingDialog();
            // Arguments follow saveOrderDataExisting's parameter order, with orderDetails first.
            // This differs from the order the callback's constructor takes them.
            callback.fragment.saveOrderDataExisting(
                    callback.orderDetails,
                    callback.sourceOrderData,
                    callback.targetOrderData,
                    callback.latestOrder,
                    callback.movedDetails,
                    callback.existingDetails);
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
