/*
 * Handles the reply to a print request sent through the cashier PC while a loading dialog is
 * shown. Either reply dismisses the loading dialog first. Completion then runs the optional done
 * callback, while an error opens a RetryPrintDialog backed by PrintOrderRetryListener, which
 * reuses this object's dialog, done listener and invoice. Exceptions are logged.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

class PrintOrderListener implements IPrintOrderViaCashierPCListener {
    final TakeMoneyDialog takeMoneyDialog;
    final LoadingDialog loadingDialog;
    final OnDoneListener doneListener;
    final SAInvoice invoice;

    PrintOrderListener(TakeMoneyDialog takeMoneyDialog, LoadingDialog loadingDialog, OnDoneListener doneListener, SAInvoice invoice) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.loadingDialog = loadingDialog;
        this.doneListener = doneListener;
        this.invoice = invoice;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        try {
            loadingDialog.dismiss();
            if (doneListener != null) {
                doneListener.onDone();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onResponsePrintError(int errorCode) {
        try {
            // The loading dialog is closed first so it does not stay on screen under the retry
            // dialog; errorCode is not inspected.
            loadingDialog.dismiss();
            new RetryPrintDialog(takeMoneyDialog.getContext(), new PrintOrderRetryListener(this)).show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
