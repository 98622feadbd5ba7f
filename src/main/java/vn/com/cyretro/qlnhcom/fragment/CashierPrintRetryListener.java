/*
 * Reacts to the cashier PC's print response by closing the progress dialog. On failure it also
 * shows a RetryPrintDialog wired to CashierPrintRetryDialogListener, which reads this object's
 * package-private fragment and sendType to resend the request.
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
class CashierPrintRetryListener implements IPrintOrderViaCashierPCListener {
    /**
     * Package-private so the retry dialog listener can call sendPrintRequest on it.
     */
    final InvoiceListFragment fragment;
    private final PrintViaPcProgressDialog progressDialog;
    /**
     * The send type passed back to sendPrintRequest on retry.
     */
    final ESendType sendType;

    CashierPrintRetryListener(InvoiceListFragment fragment, PrintViaPcProgressDialog progressDialog, ESendType sendType) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
        this.sendType = sendType;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        try {
            // Completion only closes the progress dialog; the result is ignored.
            this.progressDialog.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResponsePrintError(int errorCode) {
        try {
            this.progressDialog.dismiss();
            // The retry dialog is built with this listener so the resend reuses the same fragment
            // and send type. Errors from dismiss or show are logged and swallowed.
            new RetryPrintDialog(this.fragment.getActivity(), new CashierPrintRetryDialogListener(this)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
