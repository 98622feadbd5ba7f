/*
 * Continues the confirmed split flow. If the table check reports hasDuplicate true, it saves the
 * order with OrderSaveSuccessHandler, which splits the item after a successful save. A false
 * result ends the flow.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;

class DuplicateTableCheckListener implements AddOrderFragment.ICheckTableAvailable {
    final SplitOrderConfirmListener splitListener;

    DuplicateTableCheckListener(SplitOrderConfirmListener splitListener) {
        this.splitListener = splitListener;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean hasDuplicate) {
        if (!hasDuplicate)
            return;

        splitListener.menuListener.holder.owner.fragment.saveOrder(true, new OrderSaveSuccessHandler(this));
    }
}
