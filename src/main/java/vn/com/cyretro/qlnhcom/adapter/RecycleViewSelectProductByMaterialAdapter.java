/*
 * Check state and quantity are stored on each InventoryItemMaterial in mData, not in the views.
 * Because of that, recycled rows show the right values, and getCheckedItems reads them back. bind
 * fills each row, then calls the package-private bindPrice hook, which
 * RecycleViewSelectProductByGroupAdapter overrides to show a price. A tap on the quantity opens
 * KeyboardGeneralDialog on the fragment manager given at construction. Accepting the dialog writes
 * the quantity, checks the item and redraws the whole list.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;

/**
 * Materials (side dishes) of a dish to pick from: each row has a check box with the name and the
 * quantity, which opens a keypad; entering a quantity also checks the row. getCheckedItems gives
 * the checked rows.
 */
public class RecycleViewSelectProductByMaterialAdapter extends AbstractListAdapter<InventoryItemMaterial, RecycleViewSelectProductByMaterialAdapter.MaterialViewHolder> {

    /**
     * The keypad dialog is shown on this manager, so it must still be usable whenever a quantity
     * is tapped.
     */
    private final FragmentManager fragmentManager;

    public RecycleViewSelectProductByMaterialAdapter(Context context, FragmentManager fragmentManager) {
        super(context);
        this.fragmentManager = fragmentManager;
    }

    /**
     * The rows whose check box is ticked, in list order.
     */
    public List<InventoryItemMaterial> getCheckedItems() {
        // Builds a new list holding the same item objects; it is empty when there is no data or
        // nothing is checked.
        List<InventoryItemMaterial> result = new ArrayList<>();
        if (mData != null) {
            for (InventoryItemMaterial item : mData) {
                if (item.isChecked()) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    @Override
    public Filter getFilter() {
        // No filtering is offered; this returns null.
        return null;
    }

    @Override
    public MaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MaterialViewHolder(mInflater.inflate(R.layout.item_select_product_material, parent, false));
    }

    @Override
    public void onBindViewHolder(MaterialViewHolder holder, int position) {
        // The position is passed on so the row can pick its stripe color.
        holder.bind(mData.get(position), position);
    }

    class MaterialViewHolder extends RecyclerView.ViewHolder {
        private final View background;
        private final CheckBox checkBox;
        private final TextView priceText;
        private final TextView quantityText;

        MaterialViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.lnBackground);
            checkBox = itemView.findViewById(R.id.cbInventoryName);
            priceText = itemView.findViewById(R.id.tvPrice);
            quantityText = itemView.findViewById(R.id.tvQuantity);
        }

        void bind(final InventoryItemMaterial material, int position) {
            try {
                // Rows alternate colors: even positions are white and odd ones gray; for example,
                // position 3 gives 3 % 2 = 1, so the row is gray.
                background.setBackgroundColor(ContextCompat.getColor(context,
                        position % 2 == 0 ? R.color.white : R.color.gray_background_color));
                // The old listener is removed before setChecked. Otherwise, restoring the state on
                // a recycled row would fire the previous item's listener and write this check
                // state onto that other item.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(material.isChecked());
                checkBox.setText(material.getInventoryItemName());
                // The new listener holds this row's item, so ticking the box writes straight to
                // it.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        material.setChecked(checked);
                    }
                });
                bindPrice(priceText, material);
                quantityText.setText(MISACommon.formatQuantity(material.getQuantity()));
                quantityText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showQuantityDialog(material);
                    }
                });
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Materials show no price; RecycleViewSelectProductByGroupAdapter shows the dish's price here.
     */
    void bindPrice(TextView priceText, InventoryItemMaterial material) {
        // The base adapter hides the price. The subclass sets the view visible again, so
        // visibility is set on every bind, and recycled rows cannot keep a stale state.
        priceText.setVisibility(View.GONE);
    }

    private void showQuantityDialog(final InventoryItemMaterial material) {
        // The keypad opens with the item's current quantity and uses quantity formatting.
        new KeyboardGeneralDialog(context, context.getString(R.string.common_txt_enter_quantity), material.getQuantity(),
                new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                        try {
                            // Accepting sets the quantity and also checks the item, even if it was
                            // unchecked before. The whole list is redrawn because the item's
                            // position is not known here.
                            material.setQuantity(value);
                            material.setChecked(true);
                            notifyDataSetChanged();
                            dialog.dismiss();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                        // Cancel leaves both the quantity and the check state as they were.
                        dialog.dismiss();
                    }
                }, ValueFormatType.QUANTITY).show(fragmentManager, KeyboardGeneralDialog.class.getSimpleName());
    }
}
