package vn.com.cyretro.qlnhcom.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;

/**
 * Dishes of a group to pick from: each row has a check box with the name, the price for the
 * order's type and the quantity, which opens a keypad; entering a quantity also checks the row.
 * getCheckedItems gives the checked rows.
 */
public class RecycleViewSelectProductByGroupAdapter extends AbstractListAdapter<InventoryItemMaterial, RecycleViewSelectProductByGroupAdapter.GroupItemViewHolder> {

    private final FragmentActivity activity;
    private final Fragment fragment;
    private final OrderType productSource;
    /**
     * Prices shown include tax (the price for the order's type after tax).
     */
    private boolean useTimePrice;

    public RecycleViewSelectProductByGroupAdapter(FragmentActivity activity, Fragment fragment, OrderType productSource) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;
        this.productSource = productSource;
    }

    public void setUseTimePrice(boolean useTimePrice) {
        this.useTimePrice = useTimePrice;
    }

    /**
     * The rows whose check box is ticked, in list order.
     */
    public List<InventoryItemMaterial> getCheckedItems() {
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
        return null;
    }

    @Override
    public GroupItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupItemViewHolder(mInflater.inflate(R.layout.item_select_product_material, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupItemViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    /**
     * The sale policy price when one applies, otherwise the price for the order's type (after tax
     * when useTimePrice), otherwise the item's price.
     */
    private double getDisplayPrice(InventoryItemMaterial material) {
        if (material.getPriceSalePolicy() != null) {
            return material.getPriceSalePolicy();
        }
        if (useTimePrice && productSource != null) {
            switch (productSource) {
                case BRING_HOME:
                    return material.getUnitPriceAfterTaxTakeAwayTaxRate();
                case DELIVERY:
                    return material.getUnitPriceAfterTaxDeliveryTaxRate();
                default:
                    return material.getUnitPriceAfterTaxServeAtRestaurantTaxRate();
            }
        }
        return material.getPrice() != null ? material.getPrice() : 0;
    }

    class GroupItemViewHolder extends RecyclerView.ViewHolder {
        private final View background;
        private final CheckBox checkBox;
        private final TextView priceText;
        private final TextView quantityText;

        GroupItemViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.lnBackground);
            checkBox = itemView.findViewById(R.id.cbInventoryName);
            priceText = itemView.findViewById(R.id.tvPrice);
            quantityText = itemView.findViewById(R.id.tvQuantity);
        }

        void bind(final InventoryItemMaterial material, int position) {
            try {
                background.setBackgroundColor(ContextCompat.getColor(context,
                        position % 2 == 0 ? R.color.white : R.color.gray_background_color));
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(material.isChecked());
                checkBox.setText(material.getInventoryItemName());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        material.setChecked(checked);
                    }
                });
                priceText.setVisibility(View.VISIBLE);
                priceText.setText(MISACommon.formatAmount(getDisplayPrice(material)));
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

    private void showQuantityDialog(final InventoryItemMaterial material) {
        FragmentManager fragmentManager = fragment != null ? fragment.getChildFragmentManager() : activity.getSupportFragmentManager();
        new KeyboardGeneralDialog(context, context.getString(R.string.common_txt_enter_quantity), material.getQuantity(),
                new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                        try {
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
                        dialog.dismiss();
                    }
                }, ValueFormatType.QUANTITY).show(fragmentManager, KeyboardGeneralDialog.class.getSimpleName());
    }
}
