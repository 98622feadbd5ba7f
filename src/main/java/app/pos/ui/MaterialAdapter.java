/*
 * Shows an inventory item's materials as striped rows, each with a checkbox and a tappable
 * quantity. Tapping the quantity opens a numeric keyboard dialog that starts at the current
 * quantity. Accepting it writes the new quantity into the wrapped material, selects the row and
 * updates the label. The checkbox alone only toggles the wrapper's selected flag, so both
 * selection and quantity live in the wrappers the adapter was given.
 */
package app.pos.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryItemMaterialWrapper;

public class MaterialAdapter extends AbstractListAdapter<InventoryItemMaterialWrapper, MaterialAdapter.InventoryMaterialViewHolder> {


    /**
     * The hosting activity supplies the colors, strings and fragment manager the dialog needs.
     */
    private FragmentActivity fragment;

    public MaterialAdapter(FragmentActivity fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    /**
     * The dialog starts from the material's current quantity and is shown under the tag
     * "keyboard".
     */
    private void showQuantityDialog(final TextView textView, final InventoryItemMaterialWrapper wrapper, final CheckBox checkBox) {
        new KeyboardGeneralDialog(fragment, fragment.getString(R.string.common_txt_enter_quantity), wrapper.getInventoryItemMaterial().getQuantity(), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double text) {
                try {
                    textView.setText(MISACommon.formatQuantity(text));
                    // The label text is always updated, but the model changes only when the label
                    // passed in is the quantity view. Checking the box fires the row's listener,
                    // which marks the wrapper selected, and setSelected then sets the same flag
                    // directly.
                    if (textView.getId() == R.id.tvQuantity) {
                        wrapper.getInventoryItemMaterial().setQuantity(text);
                        checkBox.setChecked(true);
                        wrapper.setSelected(true);
                    }
                    // If formatting or updating throws, the error is logged and dismiss is
                    // skipped, so the dialog stays open.
                    keyboardGeneralDialog.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double h) {

            }
        }, ValueFormatType.QUANTITY).show(fragment.getSupportFragmentManager(), "keyboard");
    }

    @Override
    public void onBindViewHolder(InventoryMaterialViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public InventoryMaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InventoryMaterialViewHolder(mInflater.inflate(R.layout.item_dish_material_dialog, parent, false));
    }


    @Override
    public Filter getFilter() {
        return null;
    }

    public class InventoryMaterialViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView quantityText;
        private View background;

        public InventoryMaterialViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cbInventoryName);
            quantityText = itemView.findViewById(R.id.tvQuantity);
            background = itemView.findViewById(R.id.lnBackground);
        }

        public void bind(final InventoryItemMaterialWrapper wrapper, int position) {
            // Backgrounds alternate by position: for example, position 0 is white and position 1
            // uses the gray background color.
            if (position % 2 == 0) {
                background.setBackgroundColor(ContextCompat.getColor(fragment, R.color.white));
            } else {
                background.setBackgroundColor(ContextCompat.getColor(fragment, R.color.gray_background_color));
            }
            // Cleared before setChecked so that the previous wrapper's listener, still attached to
            // a recycled holder, does not receive this wrapper's state.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(wrapper.isSelected());
            checkBox.setText(wrapper.getInventoryItemMaterial().getInventoryItemName());
            quantityText.setText(MISACommon.formatQuantity(wrapper.getInventoryItemMaterial().getQuantity()));
            quantityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showQuantityDialog(quantityText, wrapper, checkBox);
                }
            });
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    wrapper.setSelected(b);
                }
            });
        }
    }

}
