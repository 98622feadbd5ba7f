/*
 * Applies the one-step decrease after a free item's quantity change is confirmed, using the same
 * limits as DecreaseQuantityClickListener.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class DecreaseQuantityDialogListener implements OnClickDialogListener {
    final DecreaseQuantityClickListener clickListener;

    DecreaseQuantityDialogListener(DecreaseQuantityClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void clickButtonNegative(int type) {
    }

    @Override
    public void clickButtonPositive(int type) {
        // Any exception is logged and swallowed.
        try {
            // The detail is read when the button is pressed, so a quantity of 1, or one equal to
            // the served quantity, leaves the row unchanged.
            if (clickListener.wrapper.getOrderDetail().getQuantity() > 1 && clickListener.wrapper.getOrderDetail().getQuantity() > clickListener.wrapper.getOrderDetail().getServedQuantity()) {
                clickListener.holder.owner.changeQuantity(clickListener.wrapper, clickListener.wrapper.getOrderDetail().getQuantity() - 1);
                clickListener.holder.owner.refreshAfterChange();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
