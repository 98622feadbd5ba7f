/*
 * Receives the PC print agent's answer to a waiting-number print and passes it on to an
 * OnDoneListener. Both outcomes dismiss the progress dialog first. On error the handler gives
 * itself to RetryPrintDoneListener, which reuses this handler's invoice and listener to reprint or
 * skip.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

// Callback after printing waiting number tab
// onResponsePrintComplete → fires the onDone() callback
// onResponsePrintError → shows RetryPrintDialog
class PrintCompleteDoneHandler implements IPrintOrderViaCashierPCListener {
    final TakeMoneyDialogInternational outer;
    final PrintViaPcProgressDialog loadingDialog;
    final OnDoneListener listener;
    /**
     * Kept so RetryPrintDoneListener can reprint the same invoice.
     */
    final SAInvoice invoice;

    PrintCompleteDoneHandler(TakeMoneyDialogInternational ctx, PrintViaPcProgressDialog dlg, OnDoneListener done, SAInvoice payload) {
        outer = ctx;
        loadingDialog = dlg;
        listener = done;
        invoice = payload;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        try {
            loadingDialog.dismiss();
            // A null listener is allowed; the chain then simply stops after the progress dialog
            // closes.
            if (listener != null) {
                listener.onDone();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onResponsePrintError(int error) {
        try {
            loadingDialog.dismiss();
            RetryPrintDialog dlg = new RetryPrintDialog(outer.getContext(), new RetryPrintDoneListener(this));
            dlg.show();
        } catch (Exception ex) {
            // A failure is only logged, and onDone is not called.
            MISACommon.logException(ex);
        }
    }
}
