/*
 * Handles a tap on an order row's quantity field. For a free item from the order, it first shows a
 * ConfirmDialog, and ChangeQuantityDialogListener handles that dialog's answer through this
 * listener's holder and wrapper fields. Otherwise it logs the change-quantity event and opens the
 * holder's quantity keyboard.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.os.Bundle;
import android.view.View;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

class ChangeQuantityClickListener implements View.OnClickListener {
    final OrderDetailWrapper wrapper;
    final AddOrderAdapterMobile.OrderItemViewHolder holder;

    ChangeQuantityClickListener(AddOrderAdapterMobile.OrderItemViewHolder holder, OrderDetailWrapper wrapper) {
        this.holder = holder;
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(View v) {
        if (wrapper.getOrderDetail().isFreeItemFromOrder()) {
            new ConfirmDialog(holder.owner.context, holder.owner.context.getString(R.string.msg_confirm_change_quantity_detail_free_item), new ChangeQuantityDialogListener(ChangeQuantityClickListener.this, v))
                    .show(holder.owner.fragment.getChildFragmentManager());
        } else {
            // When isItemByTime is true, the tap does nothing: no event is logged and no keyboard
            // opens.
            if (!wrapper.getOrderDetail().isItemByTime()) {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_ChangeQuantity", bundle);

                // Guards the tapped view against a second rapid tap before the keyboard is shown.
                ViewClickHelper.preventDoubleClick(v);

                holder.showQuantityKeyboard(wrapper);
            }
        }
    }
}
