/*
 * Answers the retry dialog shown after a failed cashier-PC print. Retry dismisses it and calls
 * startVoucherPayment again on the TakeMoneyDialogQS, using the card and done listener kept by the
 * CashierPrintListener. Skip dismisses it and ends the flow. Exceptions are logged, and the done
 * listener is still called when present.
 */
package vn.com.cyretro.qlnhcom.quickservice.viewcontroller.listorder;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;

class CashierRetryPrintListener implements RetryPrintDialog.IDialogListener{

    CashierRetryPrintListener(CashierPrintListener cashierPrintListener) {
        this.cashierPrintListener = cashierPrintListener;
    }

    final CashierPrintListener cashierPrintListener;

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            cashierPrintListener.takeMoneyDialog.startVoucherPayment(cashierPrintListener.voucherCard, cashierPrintListener.doneListener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (cashierPrintListener.doneListener != null) {
                cashierPrintListener.doneListener.onDone();
            }
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // Skipping ends the flow through the same done listener that a successful print uses.
            cashierPrintListener.doneListener.onDone();
        } catch (Exception e) {
            MISACommon.logException(e);
            if (cashierPrintListener.doneListener != null) {
                cashierPrintListener.doneListener.onDone();
            }
        }
    }
}
