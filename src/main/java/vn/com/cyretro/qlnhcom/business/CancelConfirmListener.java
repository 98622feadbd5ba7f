/*
 * Bridges the cancel-order dialog to the tablet cancel business. A negative click only dismisses
 * the progress indicator after a delay. A positive click asks a manager to confirm, showing the
 * chosen reason's name, and cancels the order with that reason through the supplied callback.
 */
package vn.com.cyretro.qlnhcom.business;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.Order;

class CancelConfirmListener implements CancelOrderDialog.OnClickDialogListener {

    final CancelOrderViaTabletBusiness business;
    final Order order;

    CancelConfirmListener(CancelOrderViaTabletBusiness business, Order order) {
        this.business = business;
        this.order    = order;
    }

    private void cancelOrderWithReason(Order order, CancelReason reason) {
        business.cancelOrder(order, reason);
    }

    @Override
    public void clickButtonNegative(int typeButtonDialog) {
        try {
            business.dismissProgressDelayed();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int typeButtonDialog, CancelReason cancelReason) {
        CancelConfirmListener self = this;
        // The cancellation is deferred: it happens only if confirmCancelWithManager invokes the
        // callback.
        business.confirmCancelWithManager(
                order,
                cancelReason.getCancelReasonName(),
                () -> self.cancelOrderWithReason(order, cancelReason));
    }
}
