/*
 * Opens a numeric keypad dialog when a product row's quantity is tapped in the change-product
 * list. The holder, item and row position captured here are read back by QuantityDialogListener,
 * which applies the entered value and refreshes the row. Because of that, a new listener is made
 * on each bind with the current item and position.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.View;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.KeyboardDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.object.InventoryItem;

/**
 * quantity click listener for product item
 */
class QuantityClickListener implements View.OnClickListener {

    final RecycleViewChangeProductAdapter.ProductViewHolder  holder;

    final InventoryItem                   item;

    final int                             position;

    /**
     * @param holder holder
     * @param item inventory
     * @param position position
     */
    QuantityClickListener(final RecycleViewChangeProductAdapter.ProductViewHolder holder, final InventoryItem item,
                          final int position) {
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        try {
            // The quantity text now shown in the row is parsed and passed to the keypad as its
            // starting value.
            Double previousNumber = MISACommon.parseTextViewDouble(holder.quantityView);
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(holder.adapter.context,
                    holder.adapter.context.getString(R.string.common_txt_enter_quantity),
                    previousNumber,
                    new QuantityDialogListener(this), ValueFormatType.QUANTITY);
            // The keypad is shown through the child fragment manager of the adapter's
            // ChangeProductDialog, so it lives inside that dialog. Any failure here is only
            // logged, and no keypad appears.
            dialog.show(holder.adapter.dialog.getChildFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (final Exception e) {
            MISACommon.logException(e);
        }
    }
}
