/*
 * Handles the buttons of the failed manual print dialog by reading the fields of the
 * ManualPrintListener that opened it.
 */
package vn.com.cyretro.qlnhcom.business;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class ManualPrintRetryDialogListener implements OnClickDialogListener {
    final ManualPrintListener manualPrintListener;

    ManualPrintRetryDialogListener(ManualPrintListener manualPrintListener) {
        this.manualPrintListener = manualPrintListener;
    }

    @Override
    public void clickButtonNegative(int viewId) {
        // Cancelling only reports failure; there is no retry handler to close on this path.
        if (manualPrintListener.resultListener != null) {
            manualPrintListener.resultListener.onPrintFailed();
        }
    }

    @Override
    public void clickButtonPositive(int viewId) {
        try {
            // Resends by the manual path with the retry data and the same result listener; a
            // failure of this call is only logged.
            KitchenPrintBusiness.sendKitchenOrderManual(manualPrintListener.fragmentManager,
                    manualPrintListener.context, manualPrintListener.isBookingMode,
                    manualPrintListener.isOrderMode, manualPrintListener.retryOrder,
                    manualPrintListener.retryOrderDetails, manualPrintListener.retryBooking,
                    manualPrintListener.retryBookingDetails, manualPrintListener.resultListener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
