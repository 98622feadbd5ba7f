/*
 * Completes the SaveOrderConfirmListener table path once the duplicate-table check answers. On a
 * true response, it dismisses the picker and then requires checkCustomerNumber to pass. Next, with
 * multi-dish permission, it saves via saveOrder10 and opens payment from SaveOrderSuccessListener;
 * without it, it opens payment directly when validateOrderForSave passes.
 */
package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;

class TableAvailabilityCallback implements AddOrderFragment.ICheckTableAvailable {
    final TableSelectionListener selectionListener;

    TableAvailabilityCallback(TableSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean isDuplicate) {
        // A false response does nothing, and the picker stays undismissed.
        if (isDuplicate) {
            // Dismissal happens before the customer-number check, so a failed check leaves the
            // picker closed with no save or payment here.
            selectionListener.dialog.dismiss();
            if (selectionListener.parent.fragment.checkCustomerNumber()) {
                if (PermissionManager.getInstance().canServeMultiDishes()) {
                    selectionListener.parent.fragment.saveOrder10(new SaveOrderSuccessListener(this));
                } else if (selectionListener.parent.fragment.validateOrderForSave()) {
                    selectionListener.parent.activity.openPayment(selectionListener.parent.notification.getObjectID());
                }

            }
        }
    }
}
