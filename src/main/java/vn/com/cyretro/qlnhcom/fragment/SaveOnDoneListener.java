/*
 * Finishes the save flow when the waiting-number print started by PrintOrderSaveListener reports
 * done. It updates the temporary print count of the fragment's current invoice. Unless the
 * fragment is in edit mode, it then runs the after-payment flow; in edit mode it only dismisses
 * the print dialog. Last, it checks the draft-save auto-logout rule.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceExtension;
import vn.com.cyretro.qlnhcom.dialog.OnDoneListener;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;

class SaveOnDoneListener implements OnDoneListener {
    final PrintOrderSaveListener parentListener;

    SaveOnDoneListener(PrintOrderSaveListener printOrderSaveListener) {
        this.parentListener = printOrderSaveListener;
    }

    @Override // vn.com.cyretro.qlnhcom.dialog.OnDoneListener
    public void onDone() {
        try {
            try {
                // The inner try keeps a failed count update from blocking the flow and logout
                // steps below.
                SQLiteSAInvoiceExtension.getInstance().updatePrintTempCountBySAInvoice(this.parentListener.paymentFragment.currentInvoice);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            PaymentFragment fragment = this.parentListener.paymentFragment;
            // In edit mode the after-payment flow is skipped, and only a non-null print dialog is
            // dismissed.
            if (!fragment.isEditMode) {
                fragment.handlePrintAfterPayment();
            } else if (fragment.printInvoiceDialog != null) {
                this.parentListener.paymentFragment.printInvoiceDialog.dismiss();
            }
            // Runs on both branches, so the draft-save logout check happens whether or not the
            // fragment was in edit mode.
            this.parentListener.paymentFragment.checkAutoLogout(AutoLogoutAction.PRINT_DRAFT_ORDER_SAVE_DRAFT);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
