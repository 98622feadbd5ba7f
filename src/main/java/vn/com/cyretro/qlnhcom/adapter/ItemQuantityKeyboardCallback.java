/*
 * Passes a quantity typed on the keyboard dialog for a normal bill row to the bill adapter's
 * listener, together with the row's position and current quantity; cancelling does nothing.
 */
package vn.com.cyretro.qlnhcom.adapter;

import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;

class ItemQuantityKeyboardCallback implements KeyboardGeneralDialog.OnClickKeyboardDialog {
    final RecycleViewDetailBillAdapter.NormalItemViewHolder holder;

    ItemQuantityKeyboardCallback(RecycleViewDetailBillAdapter.NormalItemViewHolder normalItemViewHolder) {
        holder = normalItemViewHolder;
    }

    @Override
    public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double newValue) {
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onChangedQuantity(holder.getAdapterPosition(), holder.orderDetail.getQuantity(), newValue);
            // The dialog is closed only when a listener exists to take the value.
            keyboardGeneralDialog.dismiss();
        }
    }

    @Override
    public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double val) {

    }
}
