/*
 * Shows a dialog listing the materials of one inventory item so the user can tick some and confirm
 * them back to a caller. onCreate loads the materials from SQLite by the item's ID and rewrites
 * their prices from lists an IGenerator supplies, per time slot or per area. onActivityCreated
 * then keeps only rows whose item ID matches, applies the order quantity and hands the list to the
 * adapter, which holds the check state. Accept passes the adapter's checked rows and the tab
 * position to OnClickDialogListener; cancel or close reports only the position.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewSelectProductByGroupAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class SelectProductByGroupDialog extends BaseDialogFragment implements View.OnClickListener {
    private RecyclerView recyclerView;

    private InventoryItem inventoryItem;
    private TimeSlot timeSlot;
    private OrderType productSource;
    /**
     * Tab position given by the caller and returned unchanged in both listener callbacks.
     */
    private int position;

    private TextView titleView;
    private RecycleViewSelectProductByGroupAdapter adapter;
    /**
     * Shared list: onCreate loads and prices it, onActivityCreated filters it in place and sets
     * quantities, then passes it to the adapter.
     */
    private List<InventoryItemMaterial> materials;

    private String areaId;
    /**
     * Defaults to 1, which applyQuantity treats as leaving stored quantities untouched.
     */
    private double quantity = 1;

    /**
     * Must be set before onCreate runs, since the sale-policy pricing reads it there; if it is
     * null, no prices are changed.
     */
    private IGenerator generator;

    public void setGenerator(IGenerator generator) {
        this.generator = generator;
    }

    private OnClickDialogListener listener;

    public void setListener(OnClickDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Positive receives the original item, the checked materials and the tab position; negative
     * receives only the position.
     */
    public interface OnClickDialogListener {
        void clickButtonPositive(InventoryItem inventoryItem, List<InventoryItemMaterial> data,
                                 int tabPosition);

        void clickButtonNegative(int tabPosition);
    }

    /**
     * Each getter may be called twice per pricing pass, once for the null check and once to read
     * the list.
     */
    public interface IGenerator {
        List<InventoryItemSalePriceByArea> getListInventoryItemSalePriceByArea();

        List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot();
    }

    /**
     * Used when the framework recreates the fragment; fields then stay at defaults, so the item is
     * null, the title shows the empty-name text and the list stays empty.
     */
    public SelectProductByGroupDialog() {
    }

    /**
     * State goes into fields, not Bundle arguments; the lint suppression covers this non-default
     * constructor. areaId stays null here, so area pricing is skipped, and quantity stays 1.
     */
    @SuppressLint({"ValidFragment"})
    public SelectProductByGroupDialog(InventoryItem inventoryItem,
                                      TimeSlot timeSlot,
                                      OrderType productSource,
                                      int position) {
        this.inventoryItem = inventoryItem;
        this.timeSlot = timeSlot;
        this.productSource = productSource;
        this.position = position;
    }

    /**
     * Same as the other constructor but also sets the area used for area pricing and the quantity
     * applied to every material.
     */
    @SuppressLint({"ValidFragment"})
    public SelectProductByGroupDialog(InventoryItem inventoryItem,
                                      TimeSlot timeSlot,
                                      String areaId,
                                      OrderType productSource,
                                      int position,
                                      double quantity) {
        this.inventoryItem = inventoryItem;
        this.timeSlot = timeSlot;
        this.areaId = areaId;
        this.productSource = productSource;
        this.position = position;
        this.quantity = quantity;
    }


    @Override
    protected int getLayout() {
        return R.layout.dialog_product_by_group;
    }

    @Override
    protected int getDialogWidth() {
        // Width is 60% of AppConfig.counter, truncated by the cast: a counter of 1000 gives 600.
        return (int) (AppConfig.counter * 0.6);
    }

    @Override
    public String getTAG() {
        return SelectProductByGroupDialog.class.getSimpleName();
    }

    @Override
    public void initView(View view) {
        titleView = view.findViewById(R.id.tv_dialog_title);
        recyclerView = view.findViewById(R.id.dig_select_product_by_material_recycleview);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        view.findViewById(R.id.ln_content).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on onCreate having built the adapter and the materials list before this runs.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(adapter);

        // Filtering happens after pricing in onCreate, so prices are already set on the rows that
        // survive.
        if (inventoryItem != null) {
            filterByInventoryItemId(inventoryItem.getInventoryItemID());
        }

        // Quantity is set after filtering so only the displayed rows are changed.
        applyQuantity();

        adapter.setData(materials);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel:
                try {
                    MISACommon.hideKeyboardFromViewAndContext(titleView, getActivity());
                    if (listener != null) {
                        // Cancel and the title close button share this branch and are reported the
                        // same way to the listener.
                        listener.clickButtonNegative(position);
                    }
                    dismiss();
                } catch (Exception ex) {
                    MISACommon.logError(ex, "Error");
                }

                break;
            case R.id.dialog_key_btnAccept:
                try {
                    onClickAccept();
                } catch (Exception ex) {
                    MISACommon.logError(ex, "Error");
                }

                break;
            default:
                // Tapping the content area only hides the keyboard
                try {
                    MISACommon.hideKeyboardFromViewAndContext(titleView, getActivity());
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }

                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The PermissionManager flag is passed to the adapter as its use-time-price setting.
            boolean isUseTimePrice = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
            Fragment fragment = getParentFragment();

            // The parent fragment, which may be null when the dialog is not hosted by a fragment,
            // is handed to the adapter.
            adapter = new RecycleViewSelectProductByGroupAdapter(getActivity(), fragment, productSource);
            adapter.setUseTimePrice(isUseTimePrice);

            // Starts as an empty list so later steps have a list even without an item; if loading
            // throws, the exception is only logged.
            materials = new ArrayList<>();
            if (inventoryItem != null) {
                materials = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());
                // Prices are applied once here, before the view exists.
                applySalePolicy(materials);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            if (inventoryItem != null && inventoryItem.getInventoryItemName() != null) {
                InventoryItemType inventoryItemType = InventoryItemType.getInventoryItemType(inventoryItem.getInventoryItemType());
                String title;
                // Three item types get the drink label; every other type, including unknown ones,
                // gets the food label. Example: a bottled drink named Cola shows the name followed
                // by the drink label.
                if (inventoryItemType == InventoryItemType.DRINK_BOTTLED
                        || inventoryItemType == InventoryItemType.CONCOCTION
                        || inventoryItemType == InventoryItemType.DRINK_BY_GROUP) {
                    title = String.format("%s %s", inventoryItem.getInventoryItemName(), getString(R.string.create_order_label_select_item_group_drink));
                }else {
                    title = String.format("%s %s", inventoryItem.getInventoryItemName(), getString(R.string.create_order_label_select_item_group_food));
                }
                titleView.setText(title);
            } else {
                titleView.setText(getString(R.string.create_order_label_select_item_group_food_name_empty));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * CollectionUtils.filter removes non-matching elements in place, so the list loaded from
     * SQLite must be modifiable; a material with a null item ID would throw here.
     */
    private void filterByInventoryItemId(String inventoryItemId) {
        CollectionUtils.filter(materials, new Predicate<InventoryItemMaterial>() {
            @Override
            public boolean evaluate(InventoryItemMaterial inventoryItemMaterial) {
                return inventoryItemMaterial.getInventoryItemID().equals(inventoryItemId);
            }
        });
    }

    private void applyQuantity() {
        if (materials == null) return;

        // Only values above 1 overwrite quantities: 3 sets every material to 3, while 1 or 0.5
        // keeps the stored values.
        if (quantity > 1) {
            for (InventoryItemMaterial material : materials) {
                material.setQuantity(quantity);
            }
        }
    }

    private void applyAreaSalePrice(List<InventoryItemMaterial> materials) {
        try {
            // Skips area pricing when no area ID is set or it equals the fixed ID compared here.
            if (MISACommon.isNullOrEmpty(areaId) || StringUtils.equals(areaId, "00000000-0000-0000-0000-000000000000"))
                return;

            List<InventoryItemSalePriceByArea> saleByAreas = new ArrayList<>();
            if (generator == null || generator.getListInventoryItemSalePriceByArea() == null) {
                return;
            }

            // The empty saleByAreas list is handed in and read by the loop below, which matches by
            // child item ID.
            vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils.selectSalePricesByArea(areaId, generator.getListInventoryItemSalePriceByArea(), saleByAreas);

            for (InventoryItemMaterial material : materials) {
                // The policy price is cleared first, so a material with no matching area entry
                // keeps its stored price but ends with a null policy price.
                material.setPriceSalePolicy(null);
                for (InventoryItemSalePriceByArea saleAreaByArea : saleByAreas) {
                    if (TextUtils.equals(material.getChildItemID(), saleAreaByArea.getInventoryItemID())) {
                        material.setPrice(saleAreaByArea.getSalePrice());
                        material.setPriceSalePolicy(saleAreaByArea.getSalePrice());
                        // Stops at the first match, so if several entries share a child ID, the
                        // earliest one in saleByAreas wins.
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void applyTimeSlotSalePrice(List<InventoryItemMaterial> materials) {
        try {
            // Without a time slot ID, prices are left as loaded.
            if (timeSlot == null || timeSlot.getTimeSlotID() == null) return;

            List<InventoryItemSalePriceByTimeSlot> saleByTimeSlots = new ArrayList<>();

            if (generator == null || generator.getListInventoryItemSalePriceByTimeSlot() == null) {
                return;
            }

            vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils.selectSalePricesByTimeSlot(timeSlot.getTimeSlotID(), generator.getListInventoryItemSalePriceByTimeSlot(), saleByTimeSlots);

            // Same matching as the area pricing: clear the policy price, then take the first entry
            // whose item ID equals the material's child item ID.
            for (InventoryItemMaterial material : materials) {
                material.setPriceSalePolicy(null);
                for (InventoryItemSalePriceByTimeSlot saleByTimeSlot : saleByTimeSlots) {
                    if (TextUtils.equals(material.getChildItemID(), saleByTimeSlot.getInventoryItemID())) {
                        material.setPrice(saleByTimeSlot.getSalePrice());
                        material.setPriceSalePolicy(saleByTimeSlot.getSalePrice());
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void applySalePolicy(List<InventoryItemMaterial> materials) {
        // Time slot is checked first, so when both options are on only time slot prices apply;
        // with neither on, prices stay as loaded.
        if (MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
            applyTimeSlotSalePrice(materials);
        } else if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
            applyAreaSalePrice(materials);
        }
    }

    private void onClickAccept() {
        List<InventoryItemMaterial> data = adapter.getCheckedItems();
        // An empty or null selection keeps the dialog open and shows a message instead of calling
        // the listener.
        if (data != null && !data.isEmpty()) {
            MISACommon.hideKeyboardFromViewAndContext(titleView, getActivity());
            if (listener != null) {
                listener.clickButtonPositive(inventoryItem,
                        data,
                        position);
            }
            dismiss();
        } else {
            // The dialog is not dismissed on this path, so the user can tick items and press
            // accept again.
            ToastMessageDialog dialog = new ToastMessageDialog(getActivity(), getString(R.string.create_order_msg_not_select_item));
            dialog.show();
        }
    }
}
