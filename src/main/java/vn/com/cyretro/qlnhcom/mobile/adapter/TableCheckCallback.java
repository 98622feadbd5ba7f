/*
 * Answers the table check that OrderMenuListener starts from its change listener. On a true
 * response it saves the order and hands SaveAfterCheckCallback the stored item and position to
 * split.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

/**
 * Saves the order when the table check allows it.
 */
class TableCheckCallback implements AddOrderFragment.ICheckTableAvailable {

    final OrderMenuListener menuListener;
    final OrderDetailWrapper wrapper;
    final int position;

    TableCheckCallback(OrderMenuListener menuListener, OrderDetailWrapper wrapper, int position) {
        this.menuListener = menuListener;
        this.wrapper = wrapper;
        this.position = position;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean isDuplicate) {
        // A false response neither saves nor splits.
        if (isDuplicate) {
            menuListener.holder.adapter.fragment.saveOrder(true, new SaveAfterCheckCallback(this));
        }
    }
}
