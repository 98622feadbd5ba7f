package vn.com.cyretro.qlnhcom.dialog;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.Order;

/**
 * Runs once the move into an existing order may go ahead (at once, or after a manager approved
 * it): the source order is updated and both orders are sent to the server.
 */
class MoveItemDoneCallback implements OnDoneListener {
    final ExchangeItemDialogUsingService dialog;
    final List amountsOfMovedItems;
    final double amount;
    final boolean isMoveOrder;
    final List deletedDetails;
    final List appliedDetails;
    final Order targetOrder;
    final List targetDetails;
    final List movedDetails;

    MoveItemDoneCallback(ExchangeItemDialogUsingService dialog, List amountsOfMovedItems, double amount,
                         boolean isMoveOrder, List deletedDetails, List appliedDetails, Order targetOrder,
                         List targetDetails, List movedDetails) {
        this.dialog = dialog;
        this.amountsOfMovedItems = amountsOfMovedItems;
        this.amount = amount;
        this.isMoveOrder = isMoveOrder;
        this.deletedDetails = deletedDetails;
        this.appliedDetails = appliedDetails;
        this.targetOrder = targetOrder;
        this.targetDetails = targetDetails;
        this.movedDetails = movedDetails;
    }

    @Override
    public void onDone() {
        try {
            // The destination's details are its current lines followed by the moved ones.
            ExchangeItemDialogUsingService.invokeUpdateOrders(dialog, amountsOfMovedItems, amount, isMoveOrder,
                    deletedDetails, appliedDetails, targetOrder, targetDetails, movedDetails);
        } catch (Exception ex) {
            dialog.dismissProgressDialog();
            MISACommon.logException(ex);
        }
    }
}
