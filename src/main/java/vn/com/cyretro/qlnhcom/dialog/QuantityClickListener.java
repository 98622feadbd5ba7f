/*
 * Opens a numeric keypad when the reweigh dialog's quantity text is tapped, after hiding the soft
 * keyboard. The keypad starts from the dialog's current weight and reports through
 * WeightKeyboardListener, which writes the result back into that dialog and text view.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;

class QuantityClickListener implements View.OnClickListener {
    /**
     * Biến Outer
     */
    final ReWeighItemDialog reWeighItemDialog;
    /**
     * Biến số lượng
     */
    final TextView quantityView;

    QuantityClickListener(ReWeighItemDialog reWeighItemDialog, TextView quantityView) {
        this.reWeighItemDialog = reWeighItemDialog;
        this.quantityView = quantityView;
    }

    @Override
    public void onClick(View v) {
        try {
            //ẩn bàn phím ảo
            MISACommon.hideKeyboardFromViewAndContext(v, this.reWeighItemDialog.getActivity());
            // Passing this listener gives WeightKeyboardListener both the dialog and the view it
            // has to update.
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(this.reWeighItemDialog.getActivity(), this.reWeighItemDialog.getString(R.string.common_txt_enter_quantity), this.reWeighItemDialog.weight, new WeightKeyboardListener(this), ValueFormatType.QUANTITY);
            dialog.show(this.reWeighItemDialog.getChildFragmentManager(), KeyboardQuantityDialog.class.getSimpleName());
        } catch (Exception ex) {
            MISACommon.logError(ex, "Error");
        }
    }
}
