/*
 * Performs the one-step increase once the free-item prompt is accepted, keeping
 * IncreaseQuantityClickListener's isItemByTime guard.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class IncreaseQuantityDialogListener implements OnClickDialogListener {
    final IncreaseQuantityClickListener clickListener;

    IncreaseQuantityDialogListener(IncreaseQuantityClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The negative button does nothing, so the quantity stays as it was.
     */
    @Override
    public void clickButtonNegative(int type) {
    }

    @Override
    public void clickButtonPositive(int type) {
        // Exceptions are logged instead of escaping the dialog callback.
        try {
            if (!clickListener.wrapper.getOrderDetail().isItemByTime()) {
                clickListener.holder.owner.changeQuantity(clickListener.wrapper, clickListener.wrapper.getOrderDetail().getQuantity() + 1);
                clickListener.holder.owner.refreshAfterChange();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
