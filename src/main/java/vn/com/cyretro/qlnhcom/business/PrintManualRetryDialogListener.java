/*
 * Handles the buttons of the failed print-and-save dialog by reading the fields of the
 * PrintAndSaveListener that opened it.
 */
package vn.com.cyretro.qlnhcom.business;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class PrintManualRetryDialogListener implements OnClickDialogListener {
    final PrintAndSaveListener printAndSaveListener;

    PrintManualRetryDialogListener(PrintAndSaveListener printAndSaveListener) {
        this.printAndSaveListener = printAndSaveListener;
    }

    @Override
    public void clickButtonNegative(int viewId) {
        // Cancelling reports failure first, then closes the retry handler; each step is skipped
        // when its target is null.
        if (printAndSaveListener.resultListener != null) {
            printAndSaveListener.resultListener.onPrintFailed();
        }
        if (printAndSaveListener.retryHandler != null) {
            printAndSaveListener.retryHandler.onClose();
        }
    }

    @Override
    public void clickButtonPositive(int viewId) {
        try {
            // The handler hears of the retry before the resend starts.
            if (printAndSaveListener.retryHandler != null) {
                printAndSaveListener.retryHandler.onPrintRetry();
            }
            // Resends by the mobile path with the retry entities, the stored send result and the
            // same listeners; a failure of this call is only logged.
            KitchenPrintBusiness.sendKitchenOrderMobile(printAndSaveListener.dismissDialog,
                    printAndSaveListener.activity, printAndSaveListener.checkKitchenBar,
                    printAndSaveListener.retryOrderBase, printAndSaveListener.retryOrderDetailBases,
                    printAndSaveListener.sendKitchenResult, printAndSaveListener.retryBookingBase,
                    printAndSaveListener.retryBookingDetailBases, printAndSaveListener.resultListener,
                    printAndSaveListener.retryHandler);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
