/*
 * Handles the result of a print request sent through the cashier PC during a voucher payment. On
 * success it closes the loading dialog and signals the done listener. On error it closes the
 * loading dialog and opens a RetryPrintDialog backed by CashierRetryPrintListener, which reads
 * this object's fields. Any exception is logged, and the done listener is still called when one is
 * set.
 */
package vn.com.cyretro.qlnhcom.quickservice.viewcontroller.listorder;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.LoadingDialog;
import vn.com.cyretro.qlnhcom.dialog.OnDoneListener;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

class CashierPrintListener implements IPrintOrderViaCashierPCListener {

    CashierPrintListener(TakeMoneyDialogQS takeMoneyDialog, LoadingDialog loadingDialog, OnDoneListener doneListener, VoucherCard voucherCard) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.loadingDialog = loadingDialog;
        this.doneListener = doneListener;
        this.voucherCard = voucherCard;

    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult data) {
        try {
            loadingDialog.dismiss();
            doneListener.onDone();
        } catch (Exception e) {
            MISACommon.logException(e);
            if (doneListener != null) {
                doneListener.onDone();
            }
        }
    }

    @Override
    public void onResponsePrintError(int countError) {
        try {
            loadingDialog.dismiss();
            // The retry listener holds this object and reads the fields below, so a retry reuses
            // the same dialog, voucher card and done listener.
            RetryPrintDialog retryDialog = new RetryPrintDialog(takeMoneyDialog.getContext(), new CashierRetryPrintListener(this));
            retryDialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
            if (doneListener != null) {
                doneListener.onDone();
            }
        }
    }

    /**
     * Package-visible so CashierRetryPrintListener can read them.
     */
    final TakeMoneyDialogQS takeMoneyDialog;
    final LoadingDialog loadingDialog;
    final OnDoneListener doneListener;
    final VoucherCard voucherCard;
}
