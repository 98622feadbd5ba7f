/*
 * Receives the result of printing an order through the cashier PC while a loading dialog is open.
 * Both outcomes dismiss that loading dialog first. On completion the optional done listener runs.
 * On an error a retry dialog appears, and its RetryPrintListener reuses this object's fragment,
 * invoice and listener to reprint through the tab path or to skip.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.LoadingDialog;
import vn.com.cyretro.qlnhcom.dialog.OnDoneListener;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

class PrintOrderListener implements IPrintOrderViaCashierPCListener {
    final PaymentFragment fragment;
    final LoadingDialog loadingDialog;
    final OnDoneListener listener;
    final SAInvoice invoice;

    PrintOrderListener(PaymentFragment fragment, LoadingDialog loadingDialog, OnDoneListener listener, SAInvoice invoice) {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
        this.listener = listener;
        this.invoice = invoice;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        try {
            loadingDialog.dismiss();
            if (listener != null) {
                listener.onDone();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResponsePrintError(int errorCode) {
        // The error code is not examined, so every print failure offers the same choice to retry
        // or skip.
        try {
            loadingDialog.dismiss();
            RetryPrintDialog retryPrintDialog = new RetryPrintDialog(fragment.getContext(), new RetryPrintListener(this));
            retryPrintDialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
