/*
 * Table-check callback for SplitOrderConfirmListener's saveAfterExchangeChoice. When hasDuplicate
 * is true it saves the order and passes success to SaveAfterMaterialCheck; false stops the flow.
 * It holds the wrapper and position handed in with the choice.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

class TableAvailableSaveHandler implements AddOrderFragment.ICheckTableAvailable {
    final SplitOrderConfirmListener splitListener;
    final OrderDetailWrapper wrapper;
    final int position;

    TableAvailableSaveHandler(SplitOrderConfirmListener splitListener, OrderDetailWrapper wrapper, int position) {
        this.splitListener = splitListener;
        this.wrapper = wrapper;
        this.position = position;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean hasDuplicate) {
        if (!hasDuplicate)
            return;

        splitListener.menuListener.holder.owner.fragment.saveOrder(true, new SaveAfterMaterialCheck(this));
    }
}
