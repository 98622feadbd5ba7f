/*
 * Raises an order row's quantity by one on tap. Free items from the order first need confirmation
 * through a ConfirmDialog handled by IncreaseQuantityDialogListener. After changeQuantity, the
 * owning adapter refreshes.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.view.View;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

class IncreaseQuantityClickListener implements View.OnClickListener {
    final OrderDetailWrapper wrapper;
    final AddOrderAdapterMobile.OrderItemViewHolder holder;

    IncreaseQuantityClickListener(AddOrderAdapterMobile.OrderItemViewHolder holder, OrderDetailWrapper wrapper) {
        this.holder = holder;
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(View v) {
        if (wrapper.getOrderDetail().isFreeItemFromOrder()) {
            new ConfirmDialog(holder.owner.context, holder.owner.context.getString(R.string.msg_confirm_change_quantity_detail_free_item), new IncreaseQuantityDialogListener(IncreaseQuantityClickListener.this))
                    .show(holder.owner.fragment.getChildFragmentManager());
        } else {
            // There is no upper limit; only items with isItemByTime true are skipped. For example,
            // a quantity of 4 becomes 5.
            if (!wrapper.getOrderDetail().isItemByTime()) {
                holder.owner.changeQuantity(wrapper, wrapper.getOrderDetail().getQuantity() + 1);
                holder.owner.refreshAfterChange();
            }
        }
    }
}
