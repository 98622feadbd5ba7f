/*
 * Handles the outcome of the print-invoice dialog for PaymentFragmentPhilippines. On close, it
 * updates the temporary print count of the fragment's current invoice and passes the invoice's
 * reference number to PaymentBusiness. It then either continues the after-payment flow or only
 * dismisses the fragment's print dialog, depending on dismissOnly. On a print error, it opens a
 * retry dialog whose listener reads this object's fragment and flags.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceExtension;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;

class PhilippinesPrintInvoiceListener implements PrintInvoiceDialog.IDialogListener {
    final PaymentFragmentPhilippines philippinesFragment;
    final boolean printOnRetry;
    /**
     * Both flags are read back by PhilippinesPrintRetryListener when it reopens the bill print
     * dialog.
     */
    final boolean dismissOnly;

    PhilippinesPrintInvoiceListener(PaymentFragmentPhilippines fragment, boolean dismissOnly, boolean printOnRetry) {
        this.philippinesFragment = fragment;
        this.dismissOnly = dismissOnly;
        this.printOnRetry = printOnRetry;
    }

    @Override
    public void onClose(PrintInvoiceDialog dialog) {
        // The inner try keeps a failed count update from stopping the steps that follow; the
        // failure is only logged.
        try {
            try {
                SQLiteSAInvoiceExtension.getInstance().updatePrintTempCountBySAInvoice(philippinesFragment.currentInvoice);
            } catch (Exception e) {
                MISACommon.logException(e);
            }

            // getRefNo is called on currentInvoice without a null check. If currentInvoice is null, the outer
            // catch skips checkout and dismiss.
            PaymentBusiness.isOffPromotionCode(this.philippinesFragment.currentInvoice.getRefNo());
            // When dismissOnly is false, control passes to handlePrintAfterPayment; when it is
            // true, only the print dialog closes, and a null dialog is skipped.
            if (!dismissOnly) {
                philippinesFragment.handlePrintAfterPayment();
            } else {
                if (philippinesFragment.printInvoiceDialog != null) {
                    philippinesFragment.printInvoiceDialog.dismiss();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onPrintError() {
        try {
            // The retry listener holds this object, so a retry reuses the same fragment and both
            // flags.
            new RetryPrintDialog(philippinesFragment.getContext(), new PhilippinesPrintRetryListener(this)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
