/*
 * Drives the mobile order-entry list of menu items: tapping a row selects it, sets its working
 * quantity, loads child materials for composite item types and records the item in the inventory
 * fragment's selected-notes map. Clicks in the view holder go through selectItem and
 * setItemChecked to select, or unselectItem and resetItem to clear, and then redraw the changed
 * row so bind rebuilds it from the wrapper's state. An order detail wrapper is created only when
 * the additions dialog opens, and its child details are drawn as extra rows under the item.
 * Swiping left shows action buttons, and InventoryItemSwipeCallback stops the slide at the width
 * of the action panel. The swipe helper, select listener, order controller and fragment manager
 * are set through setters and used directly by the handlers, so they must be set before any row is
 * clicked.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.IRequestOtherDialogArgs;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.OtherOrderItemsDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestOtherDialog;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.fragment.OtherOrderItemsFragment;
import vn.com.cyretro.qlnhcom.mobile.common.ImageRenderer;
import vn.com.cyretro.qlnhcom.mobile.common.MapPageState;
import vn.com.cyretro.qlnhcom.mobile.common.OrderFactory;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileAddOrderInventoryFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderPagerFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.dialog.InfoProductDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConfirmDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileDishMaterialDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.NoteOrderItem;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.mobile.view.ViewChildInventoryAdditionItem;
import vn.com.cyretro.qlnhcom.mobile.view.ViewChildInventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.view.itemtouchhelper.ItemTouchHelperExtension;
import vn.com.cyretro.qlnhcom.view.itemtouchhelper.SwipeInfoCallback;
import vn.com.cyretro.qlnhcom.view.swipereval.SwipeRevealStateHelper;

/**
 * Adapter over InventoryWrapper rows, where each wrapper holds the item, its check flag, working
 * quantity, note, loaded children and optional order detail wrapper. Selection state lives on the
 * wrappers, not in the adapter, so redrawing a row always reflects whatever a handler last wrote
 * to its wrapper.
 */
public class InventoryItemAdaperMobile extends AbstractListAdapter<InventoryWrapper, InventoryItemAdaperMobile.InventoryItemViewHolder> {

    /**
     * The order being built: its area ID picks area pricing, its order type picks unit prices and
     * dialog mode, and its order ID is stamped on new addition details.
     */
    private Order order;
    /**
     * Holds which rows are swiped open; it is told to keep only one open, and its state is written
     * to and read from a Bundle through saveSwipeState and restoreSwipeState.
     */
    private SwipeRevealStateHelper swipeState;
    /**
     * Injected by the host; handlers ask it whether another row's action panel is open and, if so,
     * close that panel, and most row clicks stop there without doing anything else.
     */
    private ItemTouchHelperExtension swipeHelper;
    /**
     * Last wrapper selected through selectItem. It is used to stop a new selection while a
     * DISH_BY_MATERIAL item has loaded materials with none checked and no unsent detail, and
     * unselectItem clears it only when that same material dish is unselected.
     */
    private InventoryWrapper selectedWrapper;


    /**
     * Grows by one on each setItemChecked and is written onto the wrapper as its sort value, so
     * wrappers carry the order in which they were toggled; it starts at 0 and is not reset.
     */
    private int sortCounter;

    /**
     * Permission value read once in the constructor and passed unchanged to every additions
     * dialog, so a later permission change does not reach this adapter instance.
     */
    private boolean flag;

    public InventoryItemAdaperMobile(FragmentActivity mActivity, Order order) {
        super(mActivity);
        activity = mActivity;
        this.order = order;
        sortCounter = 0;
        swipeState = new SwipeRevealStateHelper();
        swipeState.setOpenOnlyOne(true);
        // Reading the permission here means every dialog opened from this adapter gets the value
        // from the time the adapter was built.
        flag = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();

    }

    /**
     * Redraws one row by adapter position; handlers call it with the position captured when the
     * row was bound.
     */
    final void notifyItemAt(int pos) {
        notifyItemChanged(pos);
    }


    /**
     * Finds the first row whose item ID equals the wrapper's and redraws only that row. Matching
     * by ID instead of a stored position keeps it right if rows have shifted; when no row matches,
     * nothing is redrawn.
     */
    private void refreshWrapper(InventoryWrapper wrapper) {
        for (int i = 0; i < getData().size(); i++) {
            if (TextUtils.equals(getData().get(i).getInventoryItem().getInventoryItemID(), wrapper.getInventoryItem().getInventoryItemID())) {
                notifyItemAt(i);
                break;
            }
        }
    }

    /**
     * With isSelectTemp true the wrapper is forced to checked, otherwise its check flag is
     * flipped, so clicking a checked row with false unchecks it. A zero working quantity becomes
     * defaultQuantity (1). Children are loaded for composite types, the selected-notes map is
     * synced, the listener is told, and the wrapper gets the next sort number. An exception is
     * only logged, so earlier steps stay applied.
     */
    private void setItemChecked(InventoryWrapper wrapper, boolean isSelectTemp) {
        try {
            if (isSelectTemp)
                wrapper.setCheck(true);
            else
                wrapper.setCheck(!wrapper.isCheck());

            // A freshly selected item shows quantity 1 instead of 0; a quantity already set, for
            // example 3 from an earlier change, is kept.
            if (wrapper.getInventoryItem().getQuantityTemp() == 0)
                wrapper.getInventoryItem().setQuantityTemp(defaultQuantity);

            // The condition groups as (no children loaded and type is COMBO, DISH_BY_MATERIAL,
            // DISH_BY_GROUP or DRINK_BY_GROUP) or type is SET, so SET items reload their children
            // on every toggle and the new list replaces the old one along with its checked flags.
            if ((wrapper.getListChild() == null
                    && (wrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.COMBO
                    || wrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                    || wrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                    || wrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) || wrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.SET)) {
                loadChildMaterials(wrapper);
            }
            // Runs after the check flag changes so the selected-notes map follows the new state.
            syncSelectedItem(wrapper);
            if (listener != null) {
                listener.onCheckItemChanged();
            }
            // Post-increment: the first toggled wrapper gets sort 0, the next 1, and so on, and
            // the listener runs before the new value is stored.
            wrapper.setSort(sortCounter++);
        } catch (Exception ignored) {
            MISACommon.logException(ignored);
        }
    }

    /**
     * Reads the item's children from SQLite, then overrides their prices: area prices when the
     * area sale-policy option is on and the order has an area, otherwise time-slot prices if that
     * list is loaded, otherwise database prices stay. Combo and group types are sorted by sort
     * order, the rest by sortMaterials, and the result replaces the wrapper's child list. A null
     * result returns early and keeps the old list.
     */
    private void loadChildMaterials(InventoryWrapper wrapper) {
        try {
            List<InventoryItemMaterial> listChild = SQLiteOrderBL.getInstance().getInventoryItemMaterialByInventoryItemID(wrapper.getInventoryItem().getInventoryItemID());
            if (listChild == null) return;
            // Area pricing is used only when both the option is on and the order has an area; an
            // order without an area falls through to time-slot pricing.
            boolean isCalculatePriceAfterSalePolicy = MISACommon.dbOptionValues.isApplySalePolicyByArea() && !MISACommon.isNullOrEmpty(order.getAreaID());
            if (isCalculatePriceAfterSalePolicy) {
                // Lay gia ban sau khi map voi bang giachinhsach theo khu vuc
                List<InventoryItemSalePriceByArea> listSalePriceArrear = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(order.getAreaID());
                // Each child is checked against the whole price list, so the work grows with
                // children times price entries.
                for (Iterator<InventoryItemMaterial> iterator = listChild.iterator(); iterator.hasNext(); ) {
                    InventoryItemMaterial material = iterator.next();
                    // The database price is kept as the original price before any override, and
                    // the policy price is cleared so a child with no entry shows none. Example:
                    // price 30000 with an area entry of 25000 ends with price 25000, original
                    // 30000, policy 25000. If several entries match, the last one wins.
                    material.setOriginalPrice(material.getPrice());
                    material.setPriceSalePolicy(null);
                    for (InventoryItemSalePriceByArea item : listSalePriceArrear) {
                        if (TextUtils.equals(material.getChildItemID(), item.getInventoryItemID())) {
                            material.setPriceSalePolicy(item.getSalePrice());
                            material.setPrice(item.getSalePrice());
                        }
                    }
                }
            } else if (MapPageState.salePriceByTimeSlots != null) {
                // Lay gia ban sau khi tra cuu bang gia khunh mai theo khung gio
                for (Iterator<InventoryItemMaterial> iteratorMaterials = listChild.iterator(); iteratorMaterials.hasNext(); ) {
                    // Same override as the area branch, using the time-slot list held in
                    // MapPageState; the first matching entry is not final, since the inner loop
                    // keeps going.
                    InventoryItemMaterial material = iteratorMaterials.next();
                    material.setOriginalPrice(material.getPrice());
                    material.setPriceSalePolicy(null);
                    for (InventoryItemSalePriceByTimeSlot item : MapPageState.salePriceByTimeSlots) {
                        if (TextUtils.equals(material.getChildItemID(), item.getInventoryItemID())) {
                            material.setPriceSalePolicy(item.getSalePrice());
                            material.setPrice(item.getSalePrice());
                        }
                    }
                }
            }
            // Sorting has its own catch so a sort failure still stores the priced, unsorted list
            // below.
            try {
                if (wrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.COMBO
                        || wrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                        || wrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                    InventoryItemFilterUtils.sortMaterialsBySortOrder(listChild);
                } else {
                    InventoryItemFilterUtils.sortMaterials(listChild);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            // The new list replaces any earlier one, so checked flags on old child objects are not
            // carried over.
            wrapper.setListChild(listChild);
        } catch (Exception ignored) {
            MISACommon.logException(ignored);
        }
    }

    /**
     * Out-of-stock warning for a normal click, so confirming toggles the item instead of forcing
     * it checked.
     */
    private void showOutOfStockWarning(InventoryWrapper wrapper) {
        showOutOfStockConfirm(wrapper, false);
    }

    /**
     * Asks the user to confirm choosing an out-of-stock item; OK selects it the same way a normal
     * click would and then redraws its row, while Cancel does nothing and the item stays
     * unselected.
     */
    private void showOutOfStockConfirm(InventoryWrapper wrapper, boolean isSelectTemp) {
        try {
            // The item name is wrapped in bold markup and the warning text follows, and the dialog
            // is given the whole string as HTML.
            String helloWorld = "<html>" + "<b>" + wrapper.getInventoryItem().getInventoryItemName() + "</b>"
                    + "  " + context.getString(R.string.create_order_item_out_of_stock_warning)
                    + "</html>";
            MobileConfirmDialog mMsgDialog = new MobileConfirmDialog(activity,
                    activity.getString(R.string.create_order_label_out_of_stock_notify),
                    helloWorld,
                    new MobileConfirmDialog.IOnConfirm() {
                        @Override
                        public void onOK() {
                            try {
                                // selectItem runs first so the row is redrawn with its new check
                                // state and quantity.
                                selectItem(wrapper, isSelectTemp);
                                refreshWrapper(wrapper);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, true);
            mMsgDialog.alertDialog.show();
        } catch (Exception ignored) {
            MISACommon.logException(ignored);
        }

    }

    /**
     * Passes the wrapper to the inventory fragment so it can update child quantities, but only
     * when the type is known, an order detail wrapper already exists, and either no children are
     * loaded or the type is not a material or group dish. Example: a COMBO with children is passed
     * on; a DISH_BY_GROUP with children is skipped. A null wrapper or item returns at once.
     */
    final void updateOrderDetail(InventoryWrapper wrapper) {
        if (wrapper == null
                || wrapper.getInventoryItem() == null) {
            return;
        }
        InventoryItemType type = wrapper.getInventoryItem().getEInventoryItemType();
        if (type != null
                && (wrapper.getListChild() == null || (type != InventoryItemType.DISH_BY_MATERIAL
                && type != InventoryItemType.DISH_BY_GROUP && type != InventoryItemType.DRINK_BY_GROUP))
                && wrapper.getOrderDetailWrapper() != null) {
            if (orderController != null) {
                orderController.getInventoryFragment().updateChildQuantities(wrapper);
            }
        }
    }

    /**
     * Mirrors the check flag into the fragment's selected-notes map, keyed by item ID with the
     * item name as value: checked rows are added or overwritten, unchecked rows are removed if
     * present.
     */
    private void syncSelectedItem(InventoryWrapper wrapper) {
        try {
            if (orderController != null) {
                MobileAddOrderInventoryFragment fragment = orderController.getInventoryFragment();
                if (fragment != null) {
                    String key = wrapper.getInventoryItem().getInventoryItemID();
                    if (wrapper.isCheck()) {
                        fragment.getSelectedNotes().put(key, wrapper.getInventoryItem().getInventoryItemName());
                    } else {
                        // Removal happens only when a value is found under the key; a missing key
                        // leaves the map as it is.
                        String name = fragment.getSelectedNotes().get(key);
                        if (name != null) {
                            fragment.getSelectedNotes().remove(key);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns true when the add-order screen's list holds a detail for the same item ID that is
     * still NOT_SEND. It returns false when any link in the chain is null, and true when an
     * exception is thrown, so a failure lets selectItem go ahead instead of blocking it.
     */
    private boolean hasUnsentOrderDetail(InventoryWrapper wrapper) {
        try {
            if (wrapper != null && orderController != null && orderController.getAddOrderFragment() != null
                    && orderController.getAddOrderFragment().getAdapter() != null
                    && orderController.getAddOrderFragment().getAdapter().getData() != null) {
                for (OrderDetailWrapper orderDetailWrapper : orderController.getAddOrderFragment().getAdapter().getData()) {
                    if (wrapper.getInventoryItem().getInventoryItemID().equals(orderDetailWrapper.getOrderDetail().getItemID())
                            && orderDetailWrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            return true;
        }
        return false;
    }

    /**
     * Closes whichever row has its action panel open; with no swipe helper set, nothing happens.
     */
    private void closeSwipeMenu() {
        if (swipeHelper != null) {
            swipeHelper.closeOpenedItems();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull InventoryItemViewHolder holder, int position) {
        // Positions outside the current data draw nothing, so a bind with a stale position does
        // not throw.
        if (mData != null && position >= 0 && position < mData.size())
            holder.bind(mData.get(position), position);

    }

    /**
     * Tạo item
     *
     * @return ViewHolder
     */
    @NonNull
    @Override
    public InventoryItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, since the RecyclerView adds the view
        // itself.
        return new InventoryItemViewHolder(mInflater.inflate(R.layout.view_inventory_item_v2, viewGroup, false));
    }

    /**
     * Saves which rows are swiped open so a recreated screen can restore them.
     */
    public void saveSwipeState(Bundle outState) {
        swipeState.saveState(outState);
    }

    public void restoreSwipeState(Bundle inState) {
        swipeState.restoreState(inState);
    }

    /**
     * A row click always toggles, never forces a checked state.
     */
    protected void onItemClick(@NonNull InventoryWrapper item) {
        selectItem(item, false);
    }

    /**
     * Blocks a new choice while the last selected item is a DISH_BY_MATERIAL whose loaded
     * materials are all unchecked and that has no unsent detail, showing a toast. For weighing
     * staff a DISH_BY_MATERIAL opens the material dialog, and the row is checked only on submit.
     * Any other item is checked at once, and a custom combo whose child group names repeat opens
     * the combo screen.
     */
    protected void selectItem(final InventoryWrapper wrapper, final boolean isSelectTemp) {
        // hasCheckedMaterial returns true when no children are loaded, so this guard fires only
        // for a material dish whose loaded materials are all unchecked.
        if (selectedWrapper != null
                && selectedWrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                && !hasCheckedMaterial() && !hasUnsentOrderDetail(selectedWrapper)) {
            ToastMessageDialog messageDialog = new ToastMessageDialog(activity,
                    activity.getString(R.string.create_order_msg_selected_process_material));
            messageDialog.show();
            return;
        }

        if (wrapper != null
                && wrapper.getInventoryItem() != null
                && wrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                && PermissionManager.getInstance().isWeightingBalanceStaff()) {

            // Children are loaded only once here so the dialog has materials to show.
            if (wrapper.getListChild() == null) {
                loadChildMaterials(wrapper);
            }
            // The callback ignores the materials argument and only checks the row, records it as
            // selected and redraws it after the dialog submits.
            selectListener.showDialogSelectChildMaterial(wrapper, new MobileDishMaterialDialog.OnSubmitMaterial() {
                @Override
                public void onSubmit(List<InventoryItemMaterial> materials) {
                    try {
                        setItemChecked(wrapper, isSelectTemp);
                        selectedWrapper = wrapper;
                        refreshWrapper(wrapper);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } else {
            setItemChecked(wrapper, isSelectTemp);
            selectedWrapper = wrapper;
            // A custom combo with no loaded children also counts as not unique and opens the combo
            // screen. Example: groups A, B, A give false, so the screen opens; A, B, C give true,
            // so it does not.
            if (wrapper != null
                    && wrapper.getInventoryItem() != null
                    && wrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.COMBO
                    && wrapper.getInventoryItem().isCustomCombo()
                    && !hasUniqueGroupNames(wrapper.getListChild())) {
                selectListener.showFragmentSelectCombo(wrapper);
            }
        }
    }

    /**
     * True only when every child has a different group name; a null or empty list gives false.
     * Names are collected without repeats and the count is compared with the child count: groups
     * A, B, A give 2 names for 3 children, so false. Two null group names count as the same name.
     */
    private boolean hasUniqueGroupNames(List<InventoryItemMaterial> listChild) {
        // Initialize flag
        boolean isDishGroups = false;

        if (listChild == null || listChild.isEmpty()) {
            return isDishGroups;
        }

        List<String> groupNames = new ArrayList<>();

        for (int i = 0; i < listChild.size(); i++) {
            boolean isExist = false;
            // On the first child the name list is empty anyway, so skipping the scan changes
            // nothing.
            if (i > 0) {
                for (int j = 0; j < groupNames.size(); j++) {
                    if (TextUtils.equals(groupNames.get(j), listChild.get(i).getGroupName())) {
                        isExist = true;
                        break;
                    }
                }
            }
            if (!isExist) {
                groupNames.add(listChild.get(i).getGroupName());
            }
        }
        if (groupNames.size() == listChild.size()) {
            isDishGroups = true;
        }
        return isDishGroups;
    }

    /**
     * Reports whether the last selected wrapper has any checked child. No loaded children or an
     * empty list gives true, loaded children with none checked gives false, and an exception, for
     * example when selectedWrapper is null, gives false.
     */
    private boolean hasCheckedMaterial() {
        try {
            // This local shadows the VAT permission field of the same name; it only holds the
            // result of the scan.
            boolean flag = false;
            if (selectedWrapper.getListChild() != null
                    && selectedWrapper.getListChild().size() != 0) {
                for (InventoryItemMaterial itemMaterial : selectedWrapper.getListChild()) {
                    if (itemMaterial.isChecked()) {
                        flag = true;
                        break;
                    }
                }
                return flag;
            }
            return true;
        } catch (Exception ignored) {
            MISACommon.logException(ignored);
            return false;
        }
    }


    /**
     * Manager used to show the note and additions dialogs; it must be set before those buttons are
     * used.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Host callbacks for selection feedback, the material dialog and the combo screen; selectItem
     * calls the dialog methods without a null check.
     */
    public void setSelectListener(IInventoryItemSelected selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Must be set before clicks, since row handlers call it directly.
     */
    public void setSwipeHelper(ItemTouchHelperExtension swipeHelper) {
        this.swipeHelper = swipeHelper;
    }

    /**
     * Lets the host set which wrapper the material-dish guard in selectItem checks.
     */
    public void setSelectedWrapper(InventoryWrapper selectedWrapper) {
        this.selectedWrapper = selectedWrapper;
    }

    /**
     * Gives access to the inventory fragment, used for the selected-notes map and child
     * quantities, and to the add-order fragment, used for unsent details and the time slot.
     */
    public void setOrderController(OrderPagerFragmentMobile orderController) {
        this.orderController = orderController;
    }

    private IInventoryItemSelected selectListener;
    private OrderPagerFragmentMobile orderController;

    /**
     * Row holder that binds one wrapper and attaches all click handlers; it implements
     * SwipeInfoCallback so the swipe helper can read this row's action width and whether it may
     * swipe.
     */
    public class InventoryItemViewHolder extends RecyclerView.ViewHolder implements SwipeInfoCallback {
        final InventoryItemAdaperMobile adapter = InventoryItemAdaperMobile.this;
        TextView tvNumber;
        TextView tvInventoryName;
        TextView tvInventoryPrice;
        ImageView ivImageInventoryItem;
        View viewSelected;
        LinearLayout layoutChildItem;
        View layoutMain;
        View ivCheck;
        View layoutSelect;
        View layoutNumber;
        View layoutChoiseNumber;
        TextView tvOutOfStock;
        View vPadding;
        TextView tvQuickNote;

        View viewAdd;
        View viewSub;

        /**
         * Holds the same view as the inherited itemView, set in the constructor before bindViews
         * looks up the children.
         */
        private View itemView;

        /* start action more khi vuot */
        View llActionMore;
        /**
         * Buttons inside the swipe action panel; only add-inventory and note are ever shown by
         * bindActionButtons, and all four are hidden at the start of each bind.
         */
        ImageView menuAddInventory;
        ImageView menuNote;
        ImageView menuChangeQuantity;
        ImageView menuDelete;
        /* end action more khi vuot */

        private boolean swipeEnabled;


        /**
         * Child views are looked up once per holder and reused across every later bind.
         */
        public InventoryItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            bindViews();
        }

        /**
         * Opens the note dialog filled with the wrapper's current note; submit stores the new note
         * and redraws the row at the position captured at bind time.
         */
        private void showNoteDialog(final InventoryWrapper wrapper, final int pos) {
            NoteOrderItem noteOrderItemDialog = new NoteOrderItem(activity, wrapper.getNote());
            noteOrderItemDialog.setOnSubmit(new NoteOrderItem.OnSubmit() {
                @Override
                public void onSubmit(String note) {
                    try {
                        wrapper.setNote(note);
                        notifyItemAt(pos);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            noteOrderItemDialog.show(fragmentManager, "NoteOrderItem");
        }

        /**
         * ************************************************************************
         * private method
         */

        private void addChildItems(final InventoryWrapper wrapper, final int position) {
            // Adds one row view per child material, each with a MaterialChangeListener tied to
            // this holder and the row position, plus a callback that opens the additions dialog
            // for that material's own wrapper.
            for (final InventoryItemMaterial material : wrapper.getListChild()) {
                ViewChildInventoryItem child = new ViewChildInventoryItem(activity, activity, new MaterialChangeListener(this, material, position));
                child.setmICallbackClickChildItemInGroup(new ViewChildInventoryItem.ICallbackClickChildItemInGroup() {
                    @Override
                    public void showRequestOther() {
                        // The material's wrapper is created or refreshed each time, so the dialog
                        // sees the material's current quantity.
                        showOtherOrderItems(position, getWrapperForMaterial(material), true);
                    }
                });
                child.bindData(material, wrapper, order.getEOrderType());
                layoutChildItem.addView(child);

                // Checked materials that have additions and an existing wrapper get their addition
                // rows drawn right under them; unchecked materials lose their wrapper, so their
                // old additions do not come back when checked again.
                if (material.isHaveAddition() && material.getInventoryWrapper() != null && material.isChecked()) {
                    addAdditionItems(material.getInventoryWrapper(), position);
                } else {
                    if (!material.isChecked()) {
                        material.setInventoryWrapper(null);
                    }
                }
            }
        }


        /**
         * Copies the item's working quantity onto its order detail and then adds one row per child
         * detail. The wrapper must already have an order detail wrapper, since it is used without
         * a check. Example: working quantity 3 sets the detail quantity to 3 before the additions
         * are drawn.
         */
        private void addAdditionItems(final InventoryWrapper wrapper, final int position) {
            OrderDetailWrapper detailWrapper = wrapper.getOrderDetailWrapper();
            List<OrderDetail> childs = detailWrapper.getListChild();

            double value = wrapper.getInventoryItem().getQuantityTemp();

            double oldValueIt = detailWrapper.getOrderDetail().getQuantity();
            detailWrapper.getOrderDetail().setQuantity(value);

            if (childs != null) {
                for (int i = 0; i < childs.size(); i++) {
                    OrderDetail detail = childs.get(i);
                    // Sort orders are renumbered 0 to n-1 on every bind, so they follow list order
                    // after removals.
                    detail.setSortOrder(i);

                    ViewChildInventoryAdditionItem item = new ViewChildInventoryAdditionItem(context, position);

                    layoutChildItem.addView(item.bind(detail, detailWrapper, InventoryItemAdaperMobile.this));
                }
            }
        }

        /**
         * Holders are reused, so swipe is allowed again on each bind and only turned off below for
         * rows that show child material rows.
         */
        private void bindItemState(InventoryWrapper wrapper, int position) {
            InventoryItem item = wrapper.getInventoryItem();
            swipeEnabled = true;
            InventoryItemType type = item.getEInventoryItemType();

            // Group items hide the check mark, quantity picker and price; SET hides the check mark
            // and price but keeps the quantity picker; all other types show all three.
            if (type == InventoryItemType.DISH_BY_GROUP || type == InventoryItemType.DRINK_BY_GROUP) {
                ivCheck.setVisibility(View.INVISIBLE);
                layoutChoiseNumber.setVisibility(View.INVISIBLE);
                tvInventoryPrice.setVisibility(View.GONE);
            } else if (type == InventoryItemType.SET) {
                ivCheck.setVisibility(View.INVISIBLE);
                tvInventoryPrice.setVisibility(View.GONE);
                layoutChoiseNumber.setVisibility(View.VISIBLE);
            } else {
                layoutChoiseNumber.setVisibility(View.VISIBLE);
                ivCheck.setVisibility(View.VISIBLE);
                tvInventoryPrice.setVisibility(View.VISIBLE);
            }

            // Items sold by time always show a quantity of 1, whatever their working quantity.
            if (item.isItemByTime()) {
                tvNumber.setText(MISACommon.formatQuantity(1d));
            } else {
                tvNumber.setText(MISACommon.formatQuantity(item.getQuantityTemp()));
            }
            if (wrapper.isCheck()) {
                // The action panel is shown for selected items not sold by time; hideActionButtons
                // has already hidden it for everything else.
                if (!item.isItemByTime()) llActionMore.setVisibility(View.VISIBLE);
                setSelectedStyle(true);
                if (wrapper.getListChild() != null
                        && (type == InventoryItemType.DISH_BY_MATERIAL
                        || type == InventoryItemType.DISH_BY_GROUP
                        || type == InventoryItemType.DRINK_BY_GROUP)) {
                    // Child rows are rebuilt from scratch on each bind, so old rows from a reused
                    // holder do not pile up.
                    if (layoutChildItem.getChildCount() > 0) {
                        layoutChildItem.removeAllViews();
                    }

                    // Weighing staff handle material dishes in a separate dialog, so no child rows here
                    if (type != InventoryItemType.DISH_BY_MATERIAL || !PermissionManager.getInstance().isWeightingBalanceStaff()) {
                        // Rows that list child materials cannot be swiped.
                        swipeEnabled = false;
                        addChildItems(wrapper, position);
                    }
                } else {
                    // Other selected items show addition rows only once an order detail wrapper
                    // exists, which happens when the additions dialog is first opened.
                    if (wrapper.getOrderDetailWrapper() != null) {
                        layoutChildItem.removeAllViews();
                        addAdditionItems(wrapper, position);
                    } else {
                        layoutChildItem.removeAllViews();
                    }
                }
            } else {
                // Unselected rows drop all child rows and return to the plain style.
                if (layoutChildItem.getChildCount() > 0) {
                    layoutChildItem.removeAllViews();
                }
                setSelectedStyle(false);
                itemView.invalidate();
            }

            try {
                tvInventoryName.setText(item.getInventoryItemName());
                // Price comes from the item's time-based or order-type unit price; a failure here
                // is logged so the rest of the bind still runs.
                tvInventoryPrice.setText(MISACommon.formatPrice(Double.valueOf(item.getUnitPriceByTimeOrOrderType(order.getEOrderType()))));
            } catch (Exception e) {
                MISACommon.logException(e);
            }

            // Action buttons are set after the state so they match the check flag just drawn.
            bindActionButtons(wrapper, position);

            String note = wrapper.getNote();
            // The note line is chosen in order: weighing text built from quantity, note and unit
            // for weighing staff on a DISH_BY_MATERIAL that needs weighing; then any plain note in
            // brackets; otherwise the out-of-stock label when the item is out of stock. The
            // padding view shows whenever the out-of-stock label is hidden.
            if (PermissionManager.getInstance().isWeightingBalanceStaff()
                    && item.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()
                    && wrapper.isRequireWeighingItem()) {
                note = OrderDetailUtils.buildAroundText(item.getQuantityTemp(), note, item.getUnitName(), context);
                tvQuickNote.setText(String.format("(%s)", note));
                tvQuickNote.setVisibility(View.VISIBLE);
                tvOutOfStock.setVisibility(View.GONE);
                vPadding.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(note)) {
                tvQuickNote.setVisibility(View.VISIBLE);
                tvQuickNote.setText(String.format("(%s)", note));
                tvOutOfStock.setVisibility(View.GONE);
                vPadding.setVisibility(View.VISIBLE);
            } else {
                tvQuickNote.setVisibility(View.GONE);
                if (wrapper.getInventoryItem().getIsOutOfStock()) {
                    tvOutOfStock.setVisibility(View.VISIBLE);
                    vPadding.setVisibility(View.GONE);
                } else {
                    tvOutOfStock.setVisibility(View.GONE);
                    vPadding.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * find view by id
         */
        private void bindViews() {
            // Looks up every child view once for this holder.
            layoutSelect = itemView.findViewById(R.id.layoutSelect);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            tvInventoryName = itemView.findViewById(R.id.tvInventoryName);
            tvInventoryPrice = itemView.findViewById(R.id.tvInventoryPrice);
            ivImageInventoryItem = itemView.findViewById(R.id.ivImageInventoryItem);
            viewSelected = itemView.findViewById(R.id.view_inventory_item_selected);
            layoutChildItem = itemView.findViewById(R.id.layoutChildItem);
            layoutMain = itemView.findViewById(R.id.layoutMain);
            ivCheck = itemView.findViewById(R.id.ivCheck);
            layoutNumber = itemView.findViewById(R.id.layoutNumber);
            layoutChoiseNumber = itemView.findViewById(R.id.layoutChoiseNumber);
            tvOutOfStock = itemView.findViewById(R.id.tvOutOfStock);
            vPadding = itemView.findViewById(R.id.vPadding);
            tvQuickNote = itemView.findViewById(R.id.tvQuickNote);

            viewAdd = itemView.findViewById(R.id.viewAdd);
            viewSub = itemView.findViewById(R.id.viewSub);

            llActionMore = itemView.findViewById(R.id.llActionMore);
            menuAddInventory = itemView.findViewById(R.id.menuAddInventory);
            menuNote = itemView.findViewById(R.id.menuNote);
            menuChangeQuantity = itemView.findViewById(R.id.menuChangeQuantity);
            menuDelete = itemView.findViewById(R.id.menuDelete);

            // The listener is added once per holder and runs on every layout pass, keeping the
            // action panel as tall as the main row, which can grow with child rows.
            layoutMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int h = layoutMain.getHeight();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llActionMore.getLayoutParams();
                    // set only when the height changes: a new layout params asks for another layout pass
                    if (lp.height == h) return;
                    lp.height = h;
                    llActionMore.setLayoutParams(lp);
                    llActionMore.invalidate();
                }
            });
        }

        /**
         * Runs at the start of each bind because a reused holder may still show the previous row's
         * buttons.
         */
        private void hideActionButtons() {
            llActionMore.setVisibility(View.GONE);
            menuAddInventory.setVisibility(View.GONE);
            menuNote.setVisibility(View.GONE);
            menuChangeQuantity.setVisibility(View.GONE);
            menuDelete.setVisibility(View.GONE);
        }

        /**
         * Only selected plain items, meaning not material dishes, combos or group items, get the
         * add-inventory and note buttons, and their listeners are set again on each bind with the
         * current wrapper and position.
         */
        private void bindActionButtons(final InventoryWrapper wrapper, final int position) {
            try {
                InventoryItemType type = wrapper.getInventoryItem().getEInventoryItemType();

                if (wrapper.isCheck()
                        && type != InventoryItemType.DISH_BY_MATERIAL
                        && type != InventoryItemType.COMBO
                        && type != InventoryItemType.DISH_BY_GROUP
                        && type != InventoryItemType.DRINK_BY_GROUP) {
                    menuAddInventory.setVisibility(View.VISIBLE);
                    menuNote.setVisibility(View.VISIBLE);

                    menuAddInventory.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Another row's open panel is closed, but unlike a row tap the
                                // click still goes on to open the dialog.
                                if (swipeHelper.hasOtherOpenedItem(InventoryItemViewHolder.this)) {
                                    closeSwipeMenu();
                                }

                                showOtherOrderItems(position, wrapper, true);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                    menuNote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (swipeHelper.hasOtherOpenedItem(InventoryItemViewHolder.this)) {
                                    closeSwipeMenu();
                                }

                                showNoteDialog(wrapper, position);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Selected rows get the highlight colors and show the check mark, minus button and
         * quantity; unselected rows hide those but keep the plus button, so one tap can add the
         * item.
         */
        private void setSelectedStyle(boolean isSelected) {
            if (isSelected) {
                layoutSelect.setBackgroundColor(context.getResources().getColor(R.color.my_background_selected));
                viewSelected.setBackgroundColor(context.getResources().getColor(R.color.my_background_select));
                ivCheck.setVisibility(View.VISIBLE);
                viewSub.setVisibility(View.VISIBLE);
                layoutNumber.setVisibility(View.VISIBLE);
                viewAdd.setVisibility(View.VISIBLE);
            } else {
                layoutSelect.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                viewSelected.setBackgroundColor(context.getResources().getColor(R.color.my_transparent));
                ivCheck.setVisibility(View.GONE);
                viewSub.setVisibility(View.GONE);
                layoutNumber.setVisibility(View.GONE);
                viewAdd.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Clears a row back to unselected: note, weighing flag and the order detail wrapper with
         * its additions are dropped, and both quantities become 0. Child materials are reset to
         * unchecked with quantity 1 and no wrapper, except for combos, whose child state is kept.
         */
        private void resetItem(InventoryWrapper wrapper) {
            wrapper.setNote("");
            wrapper.setRequireWeighingItem(false);
            if (wrapper.getListChild() != null && wrapper.getInventoryItem().getEInventoryItemType() != InventoryItemType.COMBO) {
                for (InventoryItemMaterial material : wrapper.getListChild()) {
                    material.setNote("");
                    material.setQuantity(defaultQuantity);
                    material.setInventoryWrapper(null);
                    material.setChecked(false);
                }
            }
            wrapper.setOrderDetailWrapper(null);
            wrapper.getInventoryItem().setQuantity(0);
            wrapper.getInventoryItem().setQuantityTemp(0);
            layoutChildItem.removeAllViews();
            setSelectedStyle(false);
            itemView.invalidate();
        }

        /**
         * ************************************************************************
         * implement event click item
         */
        public void bind(final InventoryWrapper wrapper, final int position) {
            // Each bind hides the action buttons, draws state, then sets new listeners that
            // capture this wrapper and position, replacing those from the holder's previous row.
            final InventoryItem item = wrapper.getInventoryItem();

            hideActionButtons();

            bindItemState(wrapper, position);

            // The check mark unselects the row and redraws it.
            ivCheck.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        unselectItem(wrapper);
                        notifyItemAt(position);
                    } catch (Exception ignored) {
                        MISACommon.logException(ignored);
                    }

                }
            });

            // click view img
            ivImageInventoryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // If another row's panel is open, the tap only closes it, so the info
                        // dialog is not opened.
                        if (swipeHelper.hasOtherOpenedItem(InventoryItemViewHolder.this)) {
                            closeSwipeMenu();
                            return;
                        }
                        showProductInfo(wrapper);
                    } catch (Exception ignored) {
                        MISACommon.logException(ignored);
                    }

                }
            });

            // Items sold by time have a fixed quantity, so the keyboard is not opened for them.
            itemView.findViewById(R.id.layoutNumber).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (item.isItemByTime()) {
                            return;
                        }
                        if (swipeHelper.hasOtherOpenedItem(InventoryItemViewHolder.this)) {
                            closeSwipeMenu();
                            return;
                        }
                        showQuantityKeyboard(wrapper);
                    } catch (Exception ignored) {
                        MISACommon.logException(ignored);
                    }

                }
            });

            CommonHelper.loadItemImageThumbnail(ivImageInventoryItem, item);

            // Minus takes one from the working quantity; at 1 or below it unselects instead.
            // Example: 2 becomes 1, and 1 unselects the row and resets its quantity to 0.
            viewSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (swipeHelper.hasOtherOpenedItem(InventoryItemViewHolder.this)) {
                            closeSwipeMenu();
                            return;
                        }
                        if (selectListener != null) selectListener.itemSelected();
                        if (item.getQuantityTemp() > 1) {
                            item.setQuantityTemp(item.getQuantityTemp() - 1);
                        } else {
                            unselectItem(wrapper);
                        }
                        updateOrderDetail(wrapper);
                        notifyItemAt(position);
                    } catch (Exception ignored) {
                        MISACommon.logException(ignored);
                    }
                }
            });

            // Plus on an unselected row acts like tapping the row, so the out-of-stock warning and
            // auto-additions still apply; on a selected row it adds one, except for items sold by
            // time.
            viewAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (swipeHelper.hasOtherOpenedItem(InventoryItemViewHolder.this)) {
                            closeSwipeMenu();
                            return;
                        }
                        if (selectListener != null) selectListener.itemSelected();
                        if (!wrapper.isCheck()) {
                            layoutMain.performClick();
                        } else {
                            if (item.isItemByTime()) return;
                            item.setQuantityTemp(item.getQuantityTemp() + 1);
                            updateOrderDetail(wrapper);
                            notifyItemAt(position);
                        }
                    } catch (Exception ignored) {
                        MISACommon.logException(ignored);
                    }
                }
            });

            // The view is disabled for a short time to absorb double taps. An unselected row shows
            // the out-of-stock warning or selects the item and may open additions automatically; a
            // selected row adds one to its quantity. The listener is told and the row is redrawn
            // in both cases.
            layoutMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MISACommon.disableViewTemporarily(v);
                        if (swipeHelper.hasOtherOpenedItem(InventoryItemViewHolder.this)) {
                            closeSwipeMenu();
                            return;
                        }
                        if (selectListener != null) selectListener.itemSelected();
                        if (!wrapper.isCheck()) {
                            if (item.getIsOutOfStock()) {
                                showOutOfStockWarning(wrapper);
                            } else {
                                onItemClick(wrapper);
                                // Additions open automatically only when the permission and the
                                // wrapper flag allow it, and never for group items; passing false
                                // means the dialog shows only if the item has additions.
                                if (PermissionManager.getInstance().isAllowedForAllUsers()
                                        && wrapper.isAutoShowInventoryItemAddition()
                                        && item.getEInventoryItemType() != InventoryItemType.DISH_BY_GROUP
                                        && item.getEInventoryItemType() != InventoryItemType.DRINK_BY_GROUP)
                                    showOtherOrderItems(position, wrapper, false);
                            }
                        } else {
                            if (item.isItemByTime()) {
                                return;
                            }


                            // Selected items not sold by time go up by one on each tap; group
                            // types are checked below.
                            item.setQuantityTemp(item.getQuantityTemp() + 1);
                            if (wrapper.isCheck() && (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                                    || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP)) {
                                boolean isSelected = false;
                                // For selected group items the child list is read without a null
                                // check; selecting a group item loads its children in
                                // setItemChecked.
                                for (InventoryItemMaterial material : wrapper.getListChild()) {
                                    if (material.isChecked()) {
                                        isSelected = true;
                                    }
                                }
                                // A group item with no checked child is turned back to unchecked
                                // and taken out of the selected-notes map, while its quantity
                                // keeps the increment just applied.
                                if (!isSelected) {
                                    wrapper.setCheck(isSelected);
                                    if (orderController != null) {
                                        MobileAddOrderInventoryFragment fragment = orderController.getInventoryFragment();
                                        if (fragment != null) {
                                            String key = wrapper.getInventoryItem().getInventoryItemID();
                                            String name = fragment.getSelectedNotes().get(key);
                                            if (name != null) {
                                                fragment.getSelectedNotes().remove(key);
                                            }
                                        }
                                    }
                                }
                            }
                            updateOrderDetail(wrapper);
                        }

                        // Fires for both the select and the increment paths so the host can
                        // refresh totals or counts.
                        if (listener != null) {
                            listener.onCheckItemChanged();
                        }
                        refreshWrapper(wrapper);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            ImageRenderer.render(layoutMain);
        }

        @Override
        public float getActionWidth() {
            // Swipe distance limit reported to the swipe helper, equal to the action panel's
            // current width.
            return llActionMore.getWidth();
        }

        @Override
        public boolean isEnableItemViewSwipe() {
            return swipeEnabled;
        }


        /**
         * Opens a number keyboard starting at the current working quantity. Accepting 0 first
         * unselects the row, which resets it, and the value is then still written, so the quantity
         * ends at 0. Any other value becomes the working quantity and the row is redrawn; cancel
         * changes nothing.
         */
        void showQuantityKeyboard(final InventoryWrapper wrapper) {
            try {
                KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(activity, wrapper.getInventoryItem().getQuantityTemp(), 0d, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(final KeyboardGeneralDialog dialog, final Double value) {
                        try {
                            if (value.doubleValue() == 0d) {
                                unselectItem(wrapper);
                            }

                            tvNumber.setText(MISACommon.formatQuantity(value));
                            wrapper.getInventoryItem().setQuantityTemp(value);

                            updateOrderDetail(wrapper);
                            refreshWrapper(wrapper);

                            dialog.dismiss();

                        } catch (Exception ignored) {
                            MISACommon.logException(ignored);
                        }
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {

                    }
                }, ValueFormatType.QUANTITY);

                keyboardDialog.show(activity.getSupportFragmentManager(), "keyboard");
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Shows product details; choosing the product in the dialog performs a row tap, so it
         * selects an unselected item or adds one to a selected one.
         */
        void showProductInfo(final InventoryWrapper wrapper) {
            InfoProductDialog productInfoDialog = new InfoProductDialog(activity, wrapper.getInventoryItem());
            productInfoDialog.setSelectListener(new InfoProductDialog.ISelectItem() {
                @Override
                public void onSelect() {
                    try {
                        layoutMain.performClick();
                    } catch (Exception ignored) {
                        MISACommon.logException(ignored);
                    }
                }
            });
            productInfoDialog.alertDialog.show();
        }

        /**
         * Unchecks the wrapper, removes it from the selected-notes map, clears selectedWrapper
         * only when it is the same DISH_BY_MATERIAL item, resets the row and tells the listener. A
         * null wrapper returns at once.
         */
        void unselectItem(InventoryWrapper wrapper) {
            if (wrapper == null) return;
            try {
                wrapper.setCheck(false);
                if (orderController != null) {
                    MobileAddOrderInventoryFragment fragment = orderController.getInventoryFragment();
                    if (fragment != null) {
                        String key = wrapper.getInventoryItem().getInventoryItemID();
                        String name = fragment.getSelectedNotes().get(key);
                        if (name != null) {
                            fragment.getSelectedNotes().remove(key);
                        }
                    }
                }
                if (selectedWrapper != null) {
                    InventoryItem item = selectedWrapper.getInventoryItem();
                    InventoryItem unSelectItem = wrapper.getInventoryItem();
                    if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                            && item.getInventoryItemID() != null
                            && unSelectItem.getInventoryItemID() != null
                            && item.getInventoryItemID().equals(unSelectItem.getInventoryItemID())) {
                        selectedWrapper = null;
                    }
                }
                // The reset runs after selectedWrapper is cleared, so the material-dish guard no
                // longer refers to this row.
                resetItem(wrapper);

                if (listener != null) listener.onCheckItemChanged();
            } catch (Exception ignored) {
                MISACommon.logException(ignored);
            }

        }
    }

    /**
     * Opens the additions dialog for a wrapper, creating its order detail wrapper first. It shows
     * when the item has additions in the database or alway is true. On OK, details deleted in the
     * dialog are removed by ID, one new child detail is added per selected addition, and the row
     * is redrawn.
     */
    public void showOtherOrderItems(final int rowIndex, final InventoryWrapper wrapper, boolean alway) {
        try {
            final OrderDetailWrapper detailWrapper = getOrCreateOrderDetailWrapper(wrapper);
            // Guards the case where the wrapper still has no order detail after the create step.
            if (detailWrapper == null) return;

            List<InventoryItemDetailAddition> listAdditions = SQLiteInventoryItemDetailAdditionBL.getInstance()
                    .getInventoryItemDetailAdditionByInventoryItemID(wrapper.getInventoryItem().getInventoryItemID());

            // Reads as (additions found) or alway, so menu buttons with alway true open the dialog
            // even for items without additions.
            if (listAdditions != null && listAdditions.size() != 0 || alway) {
                final OtherOrderItemsDialog dialog = new OtherOrderItemsDialog(activity, detailWrapper.getOrderDetail(), listAdditions, rowIndex);
                dialog.setMode(order.getEOrderType());
                dialog.setFlag(flag);
                if (orderController != null
                        && orderController.getAddOrderFragment() != null
                        && orderController.getAddOrderFragment().getOrder() != null) {
                    // The dialog gets the add-order screen's time slot ID when that order is
                    // available.
                    dialog.setLabel(orderController.getAddOrderFragment().getOrder().getTimeSlotID());
                }
                OtherOrderItemsFragment fragment = dialog.getFragment();

                // The fragment reads the live child list and wrapper through these calls, so it
                // sees later changes made to them.
                fragment.setRequestArgs(new IRequestOtherDialogArgs() {
                    @Override
                    public List<OrderDetail> getListSelectedByOrderDetail() {
                        return detailWrapper.getListChild();
                    }

                    @Override
                    public OrderDetailWrapper IGetOrderDetailWrapper() {
                        return detailWrapper;
                    }
                });

                fragment.setDialogListener(new OtherOrderItemsFragment.OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int rowIndex) {
                        try {
                            dialog.dismiss();
                        } catch (Exception ignored) {
                            MISACommon.logException(ignored);
                        }
                    }

                    @Override
                    public void clickButtonPositive(int rowIndex, List<InventoryItemDetailAddition> data, InventoryItemDetailAddition item, OrderDetail orderDetail, List<String> lstStringID, OrderDetailWrapper wrapper) {
                        try {
                            dialog.dismiss();
                            List<OrderDetail> listChild = wrapper.getListChild();

                            /* với remove những cái bị delete đi trước */
                            for (String orderDetailID : lstStringID) {
                                // Each deleted ID removes at most one matching child, the first
                                // one found.
                                if (listChild != null) {
                                    for (int i = 0; i < listChild.size(); i++) {
                                        OrderDetail scanDetails = listChild.get(i);
                                        if (TextUtils.equals(scanDetails.getOrderDetailID(), orderDetailID)) {
                                            listChild.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }

                            // The list is read again from detailWrapper and created if missing, so
                            // additions can be added to an item that had none.
                            listChild = detailWrapper.getListChild();
                            if (listChild == null) {
                                listChild = new ArrayList<OrderDetail>();
                                detailWrapper.setListChild(listChild);
                            }

                            // Every addition passed back becomes a new child detail priced for the
                            // order type and linked to the order and the parent detail; earlier
                            // children not deleted stay in place.
                            for (InventoryItemDetailAddition addition : data) {
                                OrderDetail orderDetailChild = OrderFactory.createAdditionDetailWithPrice(addition, order.getOrderID(), detailWrapper.getOrderDetail(), order.getEOrderType());
                                listChild.add(orderDetailChild);
                            }
                            notifyItemAt(rowIndex);
                        } catch (Exception ignored) {
                            MISACommon.logException(ignored);
                        }
                    }
                });
                dialog.show(fragmentManager, RequestOtherDialog.class.getSimpleName());
            }
        } catch (Exception ignored) {
            MISACommon.logException(ignored);
        }

    }

    /**
     * Builds a stand-alone wrapper for a child material, copying ID, name, type, stock, unit,
     * price and flags. Both quantity and working quantity come from the material's quantity, and
     * no order detail wrapper is attached yet.
     */
    private InventoryWrapper createWrapperFromMaterial(InventoryItemMaterial material) {
        InventoryWrapper wrapper = new InventoryWrapper();
        InventoryItem item = new InventoryItem();
        item.setInventoryItemID(material.getChildItemID());
        item.setInventoryItemName(material.getInventoryItemName());
        item.setInventoryItemType(material.getInventoryItemType());
        item.setQuantity(material.getQuantity());
        item.setQuantityTemp(material.getQuantity());
        item.setOutOfStock(material.getIsOutOfStock());
        item.setUnitID(material.getUnitID());
        item.setUnitName(material.getUnitName());
        item.setPrice(material.getPrice());
        item.setAllowAdjustPrice(material.isAllowAdjustPrice());
        item.setIsSelected(material.isIsSelected());
        wrapper.setInventoryItem(item);
        wrapper.setNote(material.getNote());
        return wrapper;
    }

    /**
     * Returns the material's cached wrapper, creating and caching one on first use; on later calls
     * only the quantities are copied again from the material, so its other fields keep their first
     * values.
     */
    final InventoryWrapper getWrapperForMaterial(InventoryItemMaterial material) {
        InventoryWrapper inventoryWrapper = material.getInventoryWrapper();
        if (inventoryWrapper == null) {
            inventoryWrapper = createWrapperFromMaterial(material);
            material.setInventoryWrapper(inventoryWrapper);
        } else {
            InventoryItem inventoryItem = inventoryWrapper.getInventoryItem();
            inventoryItem.setQuantity(material.getQuantity());
            inventoryItem.setQuantityTemp(material.getQuantity());
        }
        return inventoryWrapper;
    }

    /**
     * Creates the order detail wrapper on first use, priced for the order type, and keeps it on
     * the wrapper so later calls and the addition rows share the same object.
     */
    private OrderDetailWrapper getOrCreateOrderDetailWrapper(InventoryWrapper wrapper) {
        if (wrapper.getOrderDetailWrapper() == null) {
            OrderDetailWrapper detailWrapper = new OrderDetailWrapper();
            detailWrapper.setOrderDetail(OrderFactory.createOrderDetailWithPrice(wrapper.getInventoryItem(), "", order.getEOrderType()));
            wrapper.setOrderDetailWrapper(detailWrapper);
        }
        return wrapper.getOrderDetailWrapper();
    }

    /**
     * Host callbacks: itemSelected is fired before row taps and quantity changes, and the other
     * two open the material dialog and the combo screen.
     */
    public interface IInventoryItemSelected {
        void itemSelected();

        void showDialogSelectChildMaterial(InventoryWrapper wrapper, MobileDishMaterialDialog.OnSubmitMaterial onSubmitMaterial);

        void showFragmentSelectCombo(InventoryWrapper wrapper);
    }

    /**
     * Swipe behaviour for rows: left only, no drag to reorder, and onSwiped does nothing, so a
     * swipe reveals the action panel instead of removing the row.
     */
    public static class InventoryItemSwipeCallback extends ItemTouchHelperExtension.Callback {

        private List<View> childViews;

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(0, ItemTouchHelper.LEFT);
        }

        @Override
        public List<View> getSwipeViews(RecyclerView.ViewHolder viewHolder) {
            // One list is reused between calls and cleared each time, so a list returned earlier
            // is emptied by the next call.
            if (childViews == null) childViews = new ArrayList<>();
            else childViews.clear();

            // A null holder returns null rather than the empty list.
            if (viewHolder == null) return null;

            if (viewHolder instanceof InventoryItemViewHolder) {
                InventoryItemViewHolder itemViewHolder = (InventoryItemViewHolder) viewHolder;
                // The select strip and the main row are the parts that slide, which leaves the
                // action panel behind them showing.
                childViews.add(itemViewHolder.layoutSelect);
                childViews.add(itemViewHolder.layoutMain);
            }
            return childViews;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        /**
         * Slides a row only while its check mark is visible, so unselected rows and group items do
         * not move. The offset is capped at the action panel's width. Example: a 300 px panel and
         * a drag of -450 give -300.
         */
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (viewHolder instanceof InventoryItemViewHolder) {
                InventoryItemViewHolder itemViewHolder = (InventoryItemViewHolder) viewHolder;
                if (itemViewHolder.ivCheck.getVisibility() == View.VISIBLE) {
                    if (dX < -itemViewHolder.llActionMore.getWidth()) {
                        dX = -itemViewHolder.llActionMore.getWidth();
                    }
                    itemViewHolder.layoutSelect.setTranslationX(dX);
                    itemViewHolder.layoutMain.setTranslationX(dX);
                }
            }
        }
    }

    /**
     * Told after any change to which items are checked or to their quantities.
     */
    public interface IInventoryItemAdaperMobileListener {
        void onCheckItemChanged();
    }

    /**
     * Listener told about check changes; every use checks it for null.
     */
    IInventoryItemAdaperMobileListener listener;
    /**
     * Manager set through setFragmentManager and used to show the note and additions dialogs.
     */
    FragmentManager fragmentManager;
    /**
     * Activity used to build dialogs and read strings; set in the constructor.
     */
    FragmentActivity activity;

    /**
     * Shared by all adapter instances: quantity given to newly selected items and to reset child
     * materials.
     */
    static double defaultQuantity = 1;

    /**
     * With a null ID, every row's swipe layout is closed; otherwise only rows whose item ID
     * matches are closed.
     */
    public void syncSwipeStates(String guid) {
        for (InventoryWrapper data : mData) {
            String id = data.getInventoryItem().getInventoryItemID();
            if (guid != null) {
                if (TextUtils.equals(guid, id)) {
                    swipeState.closeLayout(id);
                }
            } else {
                swipeState.closeLayout(id);
            }
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
