/*
 * Handles the two buttons of the connection-error dialog raised when the latest order could not be
 * fetched. The negative button finishes the hosting activity. The positive button shows progress
 * and reruns the conflict check.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class OrderConflictDialogListener implements OnClickDialogListener {
    final OrderLatestConflictListener this$0;

    @Override
    public void clickButtonNegative(int i) {
        try {
            this.this$0.fragment.getActivity().finish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int i) {
        try {
            this.this$0.fragment.showProgressDialog();
            // The order and ConflictResult stored on the enclosing listener are reused, so a retry
            // reports to the same caller as the first attempt.
            this.this$0.fragment.checkOrderConflict(this.this$0.order, this.this$0.result);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    OrderConflictDialogListener(final OrderLatestConflictListener outter) {
        this.this$0 = outter;
    }
}
