/*
 * Applies the quantity chosen in the keypad to the captured inventory item, then redraws that row
 * and tells the adapter's listener about the change. Cancelling only closes the keypad and leaves
 * the item untouched.
 */
package vn.com.cyretro.qlnhcom.adapter;

import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;

class QuantityDialogListener implements KeyboardGeneralDialog.OnClickKeyboardDialog {

    final QuantityClickListener clickListener;

    QuantityDialogListener(final QuantityClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double number) {
        // Zero means remove: the item is unselected and its quantity is reset to 1, the same
        // default that bind uses. The Double is unboxed here, so it must not be null.
        if (number == 0) {
            clickListener.item.setSelected(false);
            clickListener.item.setQuantity(1.0);
        } else {
            clickListener.item.setQuantity(number);
        }
        clickListener.holder.adapter.notifyItemChanged(clickListener.position);
        // true marks this as a quantity change, unlike the row tap, which reports false.
        clickListener.holder.adapter.listener.notifyDataInventoryItemChange(clickListener.item, true);
        keyboardGeneralDialog.dismiss();
    }

    @Override
    public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double number) {
        keyboardGeneralDialog.dismiss();
    }
}
