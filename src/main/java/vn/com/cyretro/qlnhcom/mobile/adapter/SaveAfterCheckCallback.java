/*
 * Last step of the table-check chain from OrderMenuListener: when the save succeeds, it splits the
 * item and position held by the TableCheckCallback.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;

/**
 * Splits the order item once the order has been saved.
 */
class SaveAfterCheckCallback implements AddOrderFragmentMobile.ISaveOrder {

    final TableCheckCallback callback;

    SaveAfterCheckCallback(TableCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSaveOrderSuccess() {
        callback.menuListener.holder.adapter.splitOrderItem(callback.wrapper, callback.position);
    }
}
