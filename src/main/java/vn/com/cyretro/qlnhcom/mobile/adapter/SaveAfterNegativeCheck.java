/*
 * Last step after NegativeCheckCallback: once the save succeeds, it splits the item and position
 * of the originating OrderMenuListener, since that callback carries no item of its own.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;

/**
 * Splits the order item once the order has been saved.
 */
class SaveAfterNegativeCheck implements AddOrderFragmentMobile.ISaveOrder {

    final NegativeCheckCallback callback;

    SaveAfterNegativeCheck(NegativeCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSaveOrderSuccess() {
        OrderMenuListener menu = callback.dialogListener.menuListener;
        menu.holder.adapter.splitOrderItem(menu.wrapper, menu.position);
    }
}
