/*
 * Last step of the confirmed split flow. Once the order save succeeds, it splits the item,
 * reaching holder, wrapper and position back through DuplicateTableCheckListener,
 * SplitOrderConfirmListener and MenuOrderItemListener.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;

class OrderSaveSuccessHandler implements AddOrderFragmentMobile.ISaveOrder {
    final DuplicateTableCheckListener duplicateCheck;

    OrderSaveSuccessHandler(DuplicateTableCheckListener duplicateCheck) {
        this.duplicateCheck = duplicateCheck;
    }

    @Override
    public void onSaveOrderSuccess() {
        duplicateCheck.splitListener.menuListener.holder.owner.splitOrderItem(duplicateCheck.splitListener.menuListener.wrapper, duplicateCheck.splitListener.menuListener.position);
    }
}
