/*
 * Reacts to the invoice print dialog. When it closes, the coupon is applied, the payment order
 * refreshed and the order printed. On a print error it shows a retry dialog with
 * InvoiceCloseRetryListener, which reuses this listener's dialog and invoice.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;

class InvoiceCloseListener implements PrintInvoiceDialog.IDialogListener {

    final TakeMoneyDialog takeMoneyDialog;
    final SAInvoice invoice;

    InvoiceCloseListener(TakeMoneyDialog dialog, SAInvoice invoice) {
        this.takeMoneyDialog = dialog;
        this.invoice = invoice;
    }

    @Override
    public void onClose(PrintInvoiceDialog dialog) {
        try {
            takeMoneyDialog.applyCouponIfNeeded(invoice);
            takeMoneyDialog.refreshPaymentOrder();
            takeMoneyDialog.printOrder(invoice);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onPrintError() {
        try {
            // Exceptions while showing the retry dialog are only logged.
            RetryPrintDialog dlg = new RetryPrintDialog(takeMoneyDialog.getContext(), new InvoiceCloseRetryListener(this));
            dlg.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
