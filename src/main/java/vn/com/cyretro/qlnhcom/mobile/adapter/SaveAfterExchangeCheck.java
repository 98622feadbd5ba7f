/*
 * Last step after ExchangeCheckCallback: once the save succeeds, it splits the item and position
 * that callback holds, which came from the split prompt's change listener.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;

/**
 * Splits the order item once the order has been saved.
 */
class SaveAfterExchangeCheck implements AddOrderFragmentMobile.ISaveOrder {

    final ExchangeCheckCallback callback;

    SaveAfterExchangeCheck(ExchangeCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSaveOrderSuccess() {
        callback.dialogListener.menuListener.holder.adapter.splitOrderItem(callback.wrapper, callback.position);
    }
}
