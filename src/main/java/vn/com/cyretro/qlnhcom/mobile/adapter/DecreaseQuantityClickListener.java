/*
 * Lowers an order row's quantity by one on tap. Free items from the order first go through a
 * ConfirmDialog handled by DecreaseQuantityDialogListener. After each change, the owning adapter
 * is asked to refresh.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.view.View;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

class DecreaseQuantityClickListener implements View.OnClickListener {
    final OrderDetailWrapper wrapper;
    final AddOrderAdapterMobile.OrderItemViewHolder holder;

    DecreaseQuantityClickListener(AddOrderAdapterMobile.OrderItemViewHolder holder, OrderDetailWrapper wrapper) {
        this.holder = holder;
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(View v) {
        if (wrapper.getOrderDetail().isFreeItemFromOrder()) {
            new ConfirmDialog(holder.owner.context, holder.owner.context.getString(R.string.msg_confirm_change_quantity_detail_free_item), new DecreaseQuantityDialogListener(DecreaseQuantityClickListener.this))
                    .show(holder.owner.fragment.getChildFragmentManager());
        } else {
            // The quantity never drops below 1 or below the served quantity. With quantity 3 and
            // served 2 it becomes 2. With quantity 2 and served 2 the tap is ignored.
            if (wrapper.getOrderDetail().getQuantity() > 1 && wrapper.getOrderDetail().getQuantity() > wrapper.getOrderDetail().getServedQuantity()) {
                holder.owner.changeQuantity(wrapper, wrapper.getOrderDetail().getQuantity() - 1);
                holder.owner.refreshAfterChange();
            }
        }
    }
}
