/*
 * Same accept path as for normal rows but for a promotion row: the typed quantity, the old
 * quantity and the row position go to the bill adapter's listener, and cancelling does nothing.
 */
package vn.com.cyretro.qlnhcom.adapter;

import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;

class QuantityDialogCallback implements KeyboardGeneralDialog.OnClickKeyboardDialog {
    final RecycleViewDetailBillAdapter.PromotionItemViewHolder holder;

    QuantityDialogCallback(RecycleViewDetailBillAdapter.PromotionItemViewHolder promotionItemViewHolder) {
        holder = promotionItemViewHolder;
    }

    @Override
    public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double newValue) {
        if (holder.adapter.listener != null) {
            // getBindingAdapterPosition gives the row's position in the adapter that bound it,
            // read at the moment of the click.
            holder.adapter.listener.onChangedQuantity(holder.getBindingAdapterPosition(), holder.orderDetail.getQuantity(), newValue);
            keyboardGeneralDialog.dismiss();
        }
    }

    @Override
    public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double val) {

    }
}
