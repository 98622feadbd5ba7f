/*
 * Receives the answer to the free-item prompt raised by ChangeQuantityClickListener. On the
 * positive button it repeats that listener's direct path: log the event, block a double click on
 * the tapped view, then open the quantity keyboard.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.os.Bundle;
import android.view.View;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;

class ChangeQuantityDialogListener implements OnClickDialogListener {
    final ChangeQuantityClickListener clickListener;
    final View view;

    ChangeQuantityDialogListener(ChangeQuantityClickListener clickListener, View view) {
        this.clickListener = clickListener;
        this.view = view;
    }

    /**
     * Declining leaves the quantity untouched.
     */
    @Override
    public void clickButtonNegative(int type) {
    }

    @Override
    public void clickButtonPositive(int type) {
        // Any exception is logged rather than thrown out of the dialog callback.
        try {
            if (!clickListener.wrapper.getOrderDetail().isItemByTime()) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_ChangeQuantity", bundle);

            ViewClickHelper.preventDoubleClick(view);

                clickListener.holder.showQuantityKeyboard(clickListener.wrapper);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
