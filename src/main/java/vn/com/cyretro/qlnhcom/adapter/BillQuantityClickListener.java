/*
 * Handles a positive click on a bill row's quantity by opening a quantity keypad that starts from
 * the quantity the row shows. The value entered is handled by QuantityKeyboardCallback, which gets
 * this listener and so the row's holder and view.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.View;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardQuantityDialog;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;

class BillQuantityClickListener implements OnClickDialogListener {
    /**
     * The row whose txtQuantity is read; its adapter supplies the context and fragment manager for
     * the dialog.
     */
    final RecycleViewDetailBillAdapter.NormalItemViewHolder holder;
    final View view;

    BillQuantityClickListener(RecycleViewDetailBillAdapter.NormalItemViewHolder normalItemViewHolder, View view) {
        holder = normalItemViewHolder;
        this.view = view;
    }

    @Override
    public void clickButtonPositive(int pos) {
        try {
            Double oldQuantity = MISACommon.parseTextViewDouble(holder.txtQuantity);

            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(
                    holder.adapter.context,
                    holder.adapter.context.getString(R.string.common_txt_enter_quantity),
                    oldQuantity,
                    new QuantityKeyboardCallback(this),
                    ValueFormatType.QUANTITY
            );
            dialog.show(holder.adapter.fragmentManager, KeyboardQuantityDialog.class.getSimpleName());
            // Runs only after the dialog is shown, hiding the soft keyboard for the clicked view.
            MISACommon.hideKeyboardFromViewAndContext(view, holder.adapter.context);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * A negative click does nothing.
     */
    @Override
    public void clickButtonNegative(int pos) {

    }
}
