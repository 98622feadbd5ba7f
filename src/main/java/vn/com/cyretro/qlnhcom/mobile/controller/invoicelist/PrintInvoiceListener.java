/*
 * Handles the result of a PrintInvoiceDialog for a DetailInvoiceMobileActivity. When the dialog
 * closes, it shows a warning if PaymentBusiness.isOffPromotionCode is true for the invoice's
 * RefNo. On a print error it opens a RetryPrintDialog, and choosing retry there prints again with
 * the same flag this listener was given.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.invoicelist;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class PrintInvoiceListener implements PrintInvoiceDialog.IDialogListener {

    final DetailInvoiceMobileActivity activity;
    /**
     * Passed unchanged to printInvoice on a retry; this class does not read it for anything else.
     */
    final boolean flag;

    PrintInvoiceListener(DetailInvoiceMobileActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void onClose(PrintInvoiceDialog dlg) {
        try {
            // A failure here, such as a null invoice, is only logged and no warning is shown.
            if (PaymentBusiness.isOffPromotionCode(activity.invoice.getRefNo())) {
                new ToastMessageDialog(activity, activity.getString(R.string.take_money_msg_disconnect_internet_print_invoice_success_with_no_refno_continuous), ToastMessageDialog.MessageType.WARNING).show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onPrintError() {
        try {
            new RetryPrintDialog(activity, new PrintInvoiceRetryListener(this)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
