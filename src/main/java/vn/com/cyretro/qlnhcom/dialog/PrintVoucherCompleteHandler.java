/*
 * Handles the PC print agent's answer to a voucher print. Both outcomes dismiss the progress
 * dialog, and the card and listener are kept for RetryVoucherPrintListener. Failures inside either
 * callback are logged and then fall back to onDone, so the caller's chain keeps moving.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

// Callback after printing a voucher
// onResponsePrintComplete → fires the onDone callback
// onResponsePrintError → shows RetryPrintDialog to prompt user to retry or skip
class PrintVoucherCompleteHandler implements IPrintOrderViaCashierPCListener {
    final TakeMoneyDialogInternational outer;
    final PrintViaPcProgressDialog loadingDialog;
    final OnDoneListener listener;
    final VoucherCard card;

    PrintVoucherCompleteHandler(TakeMoneyDialogInternational ctx, PrintViaPcProgressDialog dlg, OnDoneListener done, VoucherCard payload) {
        outer = ctx;
        loadingDialog = dlg;
        listener = done;
        card = payload;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        try {
            loadingDialog.dismiss();
            // With a null listener this call throws. The catch logs the exception, and its null
            // check skips the second call.
            listener.onDone();
        } catch (Exception ex) {
            MISACommon.logException(ex);
            if (listener != null) {
                listener.onDone();
            }
        }
    }

    @Override
    public void onResponsePrintError(int error) {
        try {
            loadingDialog.dismiss();
            RetryPrintDialog dlg = new RetryPrintDialog(outer.getContext(), new RetryVoucherPrintListener(this));
            dlg.show();
        } catch (Exception ex) {
            // If the retry dialog cannot be shown, onDone is called, so the voucher print counts
            // as skipped.
            MISACommon.logException(ex);
            if (listener != null) {
                listener.onDone();
            }
        }
    }
}
