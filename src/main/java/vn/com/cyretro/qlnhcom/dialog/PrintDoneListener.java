/*
 * Receives the outcome of a print request sent through the cashier PC and reports completion
 * through the done callback. On success it dismisses the loading dialog and calls done. On a print
 * error it offers a retry dialog wired to VoucherRetryPrintDoneListener, which is given this
 * listener. If either path throws, the catch block still calls done.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

class PrintDoneListener implements IPrintOrderViaCashierPCListener {
    final TakeMoneyDialogPhilippines takeMoneyDialog;
    final LoadingDialog loadingDialog;
    final OnDoneListener done;
    final VoucherCard card;

    PrintDoneListener(TakeMoneyDialogPhilippines takeMoneyDialog, LoadingDialog loadingDialog, OnDoneListener done, VoucherCard card) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.loadingDialog = loadingDialog;
        this.done = done;
        this.card = card;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
        try {
            loadingDialog.dismiss();
            done.onDone();
        } catch (Exception e) {
            MISACommon.logException(e);
            if (done != null) {
                done.onDone();
            }
        }
    }

    @Override
    public void onResponsePrintError(int i) {
        try {
            loadingDialog.dismiss();
            RetryPrintDialog retryPrintDialog = new RetryPrintDialog(takeMoneyDialog.getContext(), new VoucherRetryPrintDoneListener(this));
            retryPrintDialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
            if (done != null) {
                done.onDone();
            }
        }
    }
}
