package vn.com.cyretro.qlnhcom.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;

/**
 * Dishes of a group to pick from: the rows of RecycleViewSelectProductByMaterialAdapter (a check
 * box with the name and the quantity, which opens a keypad; entering a quantity also checks the
 * row), with the price for the order's type. getCheckedItems gives the checked rows.
 */
public class RecycleViewSelectProductByGroupAdapter extends RecycleViewSelectProductByMaterialAdapter {

    private final OrderType productSource;
    /**
     * Prices shown include tax (the price for the order's type after tax).
     */
    private boolean useTimePrice;

    public RecycleViewSelectProductByGroupAdapter(FragmentActivity activity, Fragment fragment, OrderType productSource) {
        super(activity, fragment != null ? fragment.getChildFragmentManager() : activity.getSupportFragmentManager());
        this.productSource = productSource;
    }

    public void setUseTimePrice(boolean useTimePrice) {
        this.useTimePrice = useTimePrice;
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

    @Override
    void bindPrice(TextView priceText, InventoryItemMaterial material) {
        priceText.setVisibility(View.VISIBLE);
        priceText.setText(MISACommon.formatAmount(getDisplayPrice(material)));
    }
}
