/*
 * Handles the outcome of the print-invoice dialog for PaymentFragment. Closing the dialog first
 * updates the invoice's temporary print count. It then either runs the after-payment flow or only
 * dismisses the dialog. Last, it applies the auto-logout rules: with the draft-save logout option
 * selected, it finishes the fragment and posts an AutoLogoutEvent on the default EventBus;
 * otherwise, delivery mode triggers the delivery logout check. A print error opens a retry dialog
 * tied back to this listener, and exceptions are logged instead of reaching the dialog.
 */
package vn.com.cyretro.qlnhcom.fragment;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceExtension;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;

class PrintInvoiceCloseListener implements PrintInvoiceDialog.IDialogListener {
    final PaymentFragment paymentFragment;
    final boolean printOnRetry;
    final boolean dismissOnly;

    PrintInvoiceCloseListener(PaymentFragment fragment, boolean dismissOnly, boolean printOnRetry) {
        this.paymentFragment = fragment;
        this.dismissOnly = dismissOnly;
        this.printOnRetry = printOnRetry;
    }

    @Override
    public void onClose(PrintInvoiceDialog dialog) {
        try {
            try {
                // A separate try lets the dismiss and logout steps run even when the count update
                // fails.
                SQLiteSAInvoiceExtension.getInstance().updatePrintTempCountBySAInvoice(paymentFragment.currentInvoice);
            } catch (Exception e) {
                MISACommon.logException(e);
            }

            if(!dismissOnly) {
                paymentFragment.handlePrintAfterPayment();
            } else {
                if (paymentFragment.printInvoiceDialog != null)
                    paymentFragment.printInvoiceDialog.dismiss();
            }

            // paymentMode is read after the after-payment step, so that step's changes to the mode
            // are seen here.
            boolean isDelivery = paymentFragment.paymentMode == PaymentFragment.InvoiceAction.DELIVERY;

            // The draft-save option wins over delivery: with it selected, a delivery invoice also
            // finishes the fragment and posts the logout event, and the delivery check is skipped.
            if (MISACommon.isAutoLogoutItemSelected(AutoLogoutAction.PRINT_DRAFT_ORDER_SAVE_DRAFT)) {
                paymentFragment.dismissAndFinish();
                EventBus.getDefault().post(new AutoLogoutEvent());
            } else if(isDelivery) {
                paymentFragment.checkAutoLogout(AutoLogoutAction.DELIVERY);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onPrintError() {
        try {
            // The retry listener reads this object's fragment and flags, so retry and skip act on
            // the same payment.
            new RetryPrintDialog(paymentFragment.getContext(), new PrintInvoiceRetryListener(this)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
