/*
 * Handles the buttons of the failed cashier print dialog by reading the fields of the
 * CashierPrintListener that opened it.
 */
package vn.com.cyretro.qlnhcom.business;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class PrintRetryDialogListener implements OnClickDialogListener {
    final CashierPrintListener cashierPrintListener;

    PrintRetryDialogListener(CashierPrintListener cashierPrintListener) {
        this.cashierPrintListener = cashierPrintListener;
    }

    @Override
    public void clickButtonNegative(int viewId) {
        // Cancelling reports failure first, then closes the retry handler; each step is skipped
        // when its target is null.
        if (cashierPrintListener.resultListener != null) {
            cashierPrintListener.resultListener.onPrintFailed();
        }
        if (cashierPrintListener.retryHandler != null) {
            cashierPrintListener.retryHandler.onClose();
        }
    }

    @Override
    public void clickButtonPositive(int viewId) {
        try {
            // The handler hears of the retry before the resend starts.
            if (cashierPrintListener.retryHandler != null) {
                cashierPrintListener.retryHandler.onPrintRetry();
            }
            // Resends from changeInfoOrder with the stored send time and flags; a failure of this
            // call is only logged.
            KitchenPrintBusiness.sendKitchenOrder(cashierPrintListener.context,
                    cashierPrintListener.fragmentManager, cashierPrintListener.changeInfoOrder,
                    cashierPrintListener.timeSendKitchen, cashierPrintListener.updateChangeInfo,
                    cashierPrintListener.isBooking, cashierPrintListener.resultListener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
