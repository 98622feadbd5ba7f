/*
 * Carries the keypad result back to the reweigh dialog. Accept stores the value in the dialog's
 * weight field, shows it formatted in the tapped text view and closes the keypad.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;

class WeightKeyboardListener implements KeyboardGeneralDialog.OnClickKeyboardDialog {
    /**
     * Biến Outer
     */
    final QuantityClickListener outer;

    WeightKeyboardListener(QuantityClickListener quantityClickListener) {
        this.outer = quantityClickListener;
    }

    @Override
    public void onClickAccept(KeyboardGeneralDialog dialog, Double quantity) {
        // The Double is unboxed here, so quantity must be non-null.
        this.outer.reWeighItemDialog.weight = quantity;
        this.outer.quantityView.setText(MISACommon.formatQuantity(this.outer.reWeighItemDialog.weight));
        dialog.dismiss();
    }

    @Override
    public void onClickCancel(KeyboardGeneralDialog dialog, Double quantity) {

    }
}
