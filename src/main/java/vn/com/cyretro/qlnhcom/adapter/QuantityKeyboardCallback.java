/*
 * Sends the row's adapter position, its order detail's current quantity and the newly typed value
 * to the bill adapter's listener, then closes the dialog; cancel does nothing here.
 */
package vn.com.cyretro.qlnhcom.adapter;

import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;

/**
 * Accept handler for the keyboard opened by BillQuantityClickListener. It reaches the row through that
 * listener's holder.
 */
class QuantityKeyboardCallback implements KeyboardGeneralDialog.OnClickKeyboardDialog {
    final BillQuantityClickListener clickListener;

    QuantityKeyboardCallback(BillQuantityClickListener quantityClickListener) {
        clickListener = quantityClickListener;
    }

    @Override
    public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double newValue) {
        // With no listener the typed value is dropped and the dialog is not dismissed.
        if (clickListener.holder.adapter.listener != null) {
            clickListener.holder.adapter.listener.onChangedQuantity(clickListener.holder.getAdapterPosition(), clickListener.holder.orderDetail.getQuantity(), newValue);
            keyboardGeneralDialog.dismiss();
        }
    }

    @Override
    public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double val) {

    }
}
