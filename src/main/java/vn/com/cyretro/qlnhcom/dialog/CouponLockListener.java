/*
 * Decides how to finish once the invoice may be saved: a normal payment goes through membership
 * handling when permission allows, otherwise the dialog pays and finishes at once.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.controller.PermissionManager;

class CouponLockListener implements TakeMoneyDialogPhilippines.ILockCouponListener {
    final OrderConflictHandler parent;

    CouponLockListener(OrderConflictHandler orderConflictHandler) {
        parent = orderConflictHandler;
    }

    @Override
    public void onSAInvoiceCanSave() {
        // Editing an invoice that is already paid skips the membership step, and both fallbacks
        // pay right away with the conflict handler's view.
        if (!parent.owner.dataProvider.isEditInvoiceAfterPaid()) {
            if (PermissionManager.getInstance().isMemberShipAllowed()) {
                parent.owner.handlePayWithMembership(parent.view, new ContinuePaymentListener(this));
                return;
            }
            parent.owner.payAndFinish(parent.view);
            return;
        } else
        {
            parent.owner.payAndFinish(parent.view);
            return;
        }
    }
}
