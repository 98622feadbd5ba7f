/*
 * On a successful save, splits the item at the position held by the given
 * TableAvailableSaveHandler, calling splitOrderItem through the holder's owner rather than its
 * adapter.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;

/**
 * Splits the order item once the order has been saved.
 */
class SaveAfterMaterialCheck implements AddOrderFragmentMobile.ISaveOrder {

    final TableAvailableSaveHandler handler;

    SaveAfterMaterialCheck(TableAvailableSaveHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSaveOrderSuccess() {
        handler.splitListener.menuListener.holder.owner.splitOrderItem(handler.wrapper, handler.position);
    }
}
