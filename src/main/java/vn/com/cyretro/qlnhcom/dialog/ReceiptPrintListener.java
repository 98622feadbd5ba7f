/*
 * Handles the cashier-PC print reply for a voucher receipt. Success closes the loading dialog and
 * signals done. An error closes it and opens a retry dialog through RetryPrintListener, which uses
 * the card and done listener stored here to pay with the voucher again.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

class ReceiptPrintListener implements IPrintOrderViaCashierPCListener {

    final TakeMoneyDialog takeMoneyDialog;
    final LoadingDialog loadingDialog;
    final OnDoneListener listener;
    final VoucherCard card;

    ReceiptPrintListener(TakeMoneyDialog dialog, LoadingDialog loadingDialog, OnDoneListener listener, VoucherCard card) {
        this.takeMoneyDialog = dialog;
        this.loadingDialog = loadingDialog;
        this.listener = listener;
        this.card = card;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult data5Cashier) {
        try {
            loadingDialog.dismiss();
            listener.onDone();
        } catch (Exception e) {
            MISACommon.logException(e);
            // Whatever fails, done is still signalled when a listener exists, so the payment flow
            // is not left waiting.
            if (listener != null) {
                listener.onDone();
            }
        }
    }

    @Override
    public void onResponsePrintError(int let) {
        try {
            loadingDialog.dismiss();
            // Retry goes back to payWithVoucher rather than re-sending this print.
            RetryPrintDialog dlg = new RetryPrintDialog(takeMoneyDialog.getContext(), new RetryPrintListener(this));
            dlg.show();
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onDone();
            }
        }
    }
}
