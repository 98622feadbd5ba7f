/*
 * Continues a payment after the membership step by walking the parent chain back to the dialog and
 * calling payAndFinish with the stored view.
 */
package vn.com.cyretro.qlnhcom.dialog;

class ContinuePaymentListener implements TakeMoneyDialogPhilippines.IPaymentWithMembershipListener {
    final CouponLockListener parent;

    ContinuePaymentListener(CouponLockListener couponLockListener) {
        parent = couponLockListener;
    }

    @Override
    public void onContinuePayment() {
        parent.parent.owner.payAndFinish(parent.parent.view);
    }
}
