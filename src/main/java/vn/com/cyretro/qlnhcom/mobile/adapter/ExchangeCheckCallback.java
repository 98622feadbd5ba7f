/*
 * Answers the table check that the split prompt's change listener starts. It saves the order and
 * then, through SaveAfterExchangeCheck, splits the item and position stored here.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

/**
 * Saves the order when the table check allows it.
 */
class ExchangeCheckCallback implements AddOrderFragment.ICheckTableAvailable {

    final SplitOrderDialogListener dialogListener;
    final OrderDetailWrapper wrapper;
    final int position;

    ExchangeCheckCallback(SplitOrderDialogListener dialogListener, OrderDetailWrapper wrapper, int position) {
        this.dialogListener = dialogListener;
        this.wrapper = wrapper;
        this.position = position;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean isDuplicate) {
        // Only a true response saves. A false response does nothing, so no split follows.
        if (isDuplicate) {
            dialogListener.menuListener.holder.adapter.fragment.saveOrder(true, new SaveAfterExchangeCheck(this));
        }
    }
}
