/*
 * Receives the outcome of a print sent through the cashier PC. Either outcome closes the progress
 * dialog. On an error it also opens a RetryPrintDialog, whose listener reads this object's
 * fragment and send type to resend.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

/**
 * <p>Listener in qua máy thu ngân: đóng progress hiện tại, khi in lỗi thì hiện dialog RetryPrint
 */
class CashierPrintErrorListener implements IPrintOrderViaCashierPCListener {
    /**
     * Package-private so CashierPrintErrorDialogListener can reach the fragment when the user
     * retries.
     */
    final InvoiceListFragment fragment;
    private final  PrintViaPcProgressDialog progressDialog;
    /**
     * Kept so a retry repeats the same kind of send that failed.
     */
    final ESendType sendType;

    CashierPrintErrorListener(InvoiceListFragment fragment, PrintViaPcProgressDialog progressDialog, ESendType sendType) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
        this.sendType = sendType;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        try {
            // On success only the progress dialog closes; the result is not read here.
            this.progressDialog.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResponsePrintError(int errorCode) {
        try {
            this.progressDialog.dismiss();
            // Passing this lets the retry listener read fragment and sendType later. Any exception
            // from dismiss or show is logged, so a failure here leaves no retry dialog.
            new RetryPrintDialog(this.fragment.getActivity(), new CashierPrintErrorDialogListener(this)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
