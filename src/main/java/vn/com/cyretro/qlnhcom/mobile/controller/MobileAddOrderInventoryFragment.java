/*
 * Runs the item-picking tab of the order screen. It loads the menu items and the priced sale items
 * for the current order, builds an expandable category tree, lists the items of the chosen
 * category or of a search, and turns the checked items into order detail wrappers that are handed
 * to the callback. onViewCreated calls initData, which picks the price source from the delivery
 * partner, time slot or area settings, then builds the categories and shows the bestseller list.
 * Category clicks and search text rewrite allItems and filteredItems and push them into the
 * adapter. On submit, both item lists are walked and material selection is validated; the checked
 * wrappers are then reset and the result goes to callBack.choisedList, stamped with the chosen
 * kitchen send round. The order, the callback and the host must be set before setupView and
 * onViewCreated run, because both read them straight away.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import app.kitchen.KitchenRoundUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.pos.ui.CategoryExpandableAdapter;

import base.BaseFragment;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MenuDataFactory;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderMenuCategoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.dialog.SetTimeSendKitchenDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.MenuCategoryType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.RestaurantTypeOption;
import vn.com.cyretro.qlnhcom.fragment.selectfoodincombo.MobileSelectFoodInComboFragment;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.adapter.InventoryItemAdaperMobile;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.InventoryWrapperHelper;
import vn.com.cyretro.qlnhcom.mobile.common.OrderFactory;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileDishMaterialDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.mobile.interfaces.ICheckOrderChange;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IInventoryCallBack;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.mobile.view.TextViewSearch;
import vn.com.cyretro.qlnhcom.mobile.view.ViewInventoryItemGuide;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookingdetail.MobileBookingDeliveryDetailActivity;
import vn.com.cyretro.qlnhcom.object.Category;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.view.itemtouchhelper.ItemTouchHelperExtension;

/**
 * Fragment hiển thị tab chọn mặt hàng trong màn hình gọi món
 */
public class MobileAddOrderInventoryFragment extends BaseFragment implements ICheckOrderChange {

    /**
     * Menu categories loaded in initData, from a source query that depends on the national type;
     * buildChildCategories narrows this list down for each parent category.
     */
    private List<OrderMenuCategory> menuCategories;
    /**
     * Static handle set in onStart and onResume; isActive reads it together with resumed, so other
     * screens can ask whether this tab is currently shown.
     */
    public static MobileAddOrderInventoryFragment instance;
    private ExpandableListView categoryListView;
    /**
     * Parent categories built by buildCategories; the group and child positions reported by the
     * expandable list index straight into this list and its children.
     */
    private List<Category> categories;
    private TextView parentCategoryName;
    private TextView childCategoryName;

    LinearLayout contentLayout;

    /**
     * Pager host, which the adapter also receives. canSubmitOrderDetails and the send-round dialog
     * read its add-order fragment to see details already on the order.
     */
    private OrderPagerFragmentMobile addOrderHost;

    private LinearLayout guideLayout;

    /**
     * True between onStart/onResume and onPause/onStop, and forced false while the fragment is
     * hidden; isActive depends on it.
     */
    private boolean resumed;

    private InventoryWrapperHelper inventoryHelper;

    ImageView clearButton;
    /**
     * Note map created in setupView and exposed through getSelectedNotes; it is cleared after a
     * successful submit and by clearSelections.
     */
    private HashMap<String, String> selectedNotes;

    /**
     * Positions of the last clicked group and child; reselectCurrentCategory uses them to reopen
     * the same category after the item list is rebuilt.
     */
    private int selectedParentIndex = 0;
    private int selectedChildIndex = 0;
    private View timeSendKitchenView;
    private TextView timeSendKitchenText;
    /**
     * Search result shown while a keyword is typed. It is recreated empty by displayItems, so it
     * stays null until the first display.
     */
    private List<InventoryWrapper> filteredItems;
    /**
     * Items of the current category as last displayed; clearing the search copies this list back
     * into filteredItems.
     */
    private List<InventoryWrapper> allItems;
    private Order order;
    private View categoryArea;
    private View categoryToggle;
    /**
     * Menu wrappers for the current price source. Search, category loading, submit and reset all
     * work on this list, and getItemsForCategory reorders it in place for the bestseller tab.
     */
    private List<InventoryWrapper> inventoryItems;
    /**
     * Second wrapper list from getMobileInventoryWrappers for the same price source; submit and
     * reset walk it after inventoryItems.
     */
    private List<InventoryWrapper> saleItems;
    private InventoryItemAdaperMobile adapter;
    /**
     * Receives the submitted detail list and back presses; its leftRightType picks the back icon.
     * It must be set before setupView.
     */
    private IInventoryCallBack callBack;

    private TextViewSearch searchInput;
    /**
     * Kitchen send round stamped on every detail that submit creates. It starts at 0 and is
     * changed by the round dialog or by setTimesSendKitchen.
     */
    private int timesSendKitchen = 0;
    /**
     * Upper bound passed to the send-round dialog; it defaults to 1 until setTimeNumberLimit
     * changes it.
     */
    private int timeNumberLimit = 1;

    /**
     * Set in setupView when the host activity is the booking delivery detail screen. While it is
     * true, lookups through the pager host's add-order fragment are skipped.
     */
    private boolean isBookingDelivery = false;

    /**
     * Only the category header view is wired to this listener; it opens or closes the category
     * area.
     */
    private View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
            switch (v.getId()) {
                case R.id.lnInventoryCategory:
                    try {
                        toggleCategoryArea();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
            }
        }
    };

    /**
     * Closes the tab, discarding the current checks. When the order is being edited or something
     * was already submitted, it moves to the pager's order page if that page has rows; otherwise
     * it behaves like the back button.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            try {
                ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                MISACommon.hideKeyboardFromActivity(getActivity());

                // An added order with nothing submitted yet has no order page to return to, so
                // that case goes straight back.
                if (order.getEEditMode() == EditMode.EDIT || hasChanges) {
                    MobileAddOrderInventoryFragment.this.clearSelections();
                    MobileAddOrderInventoryFragment.this.adapter.notifyDataSetChanged();
                    AbstractListAdapter<OrderDetailWrapper, ?> addOrderAdapter =
                            OrderPagerFragmentMobile.currentInstance.getAddOrderFragment().getAdapter();
                    if (addOrderAdapter != null && !addOrderAdapter.getData().isEmpty()) {
                        // Page index 1 of the pager is the order detail page whose adapter was
                        // just checked.
                        OrderPagerFragmentMobile.currentInstance.getViewPager().setCurrentItem(1);
                    } else {
                        MobileAddOrderInventoryFragment.this.getActivity().onBackPressed();
                    }
                } else {
                    MobileAddOrderInventoryFragment.this.clearSelections();
                    MobileAddOrderInventoryFragment.this.adapter.notifyDataSetChanged();
                    MobileAddOrderInventoryFragment.this.getActivity().onBackPressed();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Set true after a successful submit, or from outside through setHasChanges; the cancel
     * handler reads it to choose where to go.
     */
    protected boolean hasChanges = false;

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            try {
                ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                MISACommon.hideKeyboardFromActivity(getActivity());
                submitSelectedItems();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Custom key listener of the search box: a positive count filters by the keyword, and a count
     * of zero restores the current category list.
     */
    private OnKeySearchChange searchListener = new OnKeySearchChange() {
        @Override public void textSearchAction(int count, String keySearch) {
            try {
                if (count > 0) {
                    filterItems(keySearch);
                } else {
                    // filteredItems is created by displayItems, so a search event that arrives
                    // before the first display is ignored.
                    if (filteredItems == null) {
                        return;
                    }
                    filteredItems.clear();
                    filteredItems.addAll(allItems);
                    if (getActivity() != null) {
                        // The adapter update is posted to the UI thread so it happens there
                        // whichever thread delivers the search event.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                try {
                                    adapter.setData(filteredItems);
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override public void onFinish(int count) {

        }
    };

    /**
     * Apply thông tin khung giờ áp dụng cho order
     *
     */
    private void applyTimeSlot() {
        // Only a newly added order gets a time slot, and a booking's own slot takes priority over
        // the current one; an order being edited keeps the slot it already has. When the option is
        // off, any slot is removed.
        if (MobileTabMainActivity.isApplySalePolicyByTimeSlot()) {
            if (order.getEEditMode() == EditMode.ADD) {
                AddOrderFragmentMobile addOrderFragment = null;
                if (!isBookingDelivery && OrderPagerFragmentMobile.currentInstance != null) {
                    addOrderFragment = OrderPagerFragmentMobile.currentInstance.getAddOrderFragment();
                }
                // Đơn mới
                String currentTimeSlot = CommonBussiness.getCurrentTimeSlotID();
                if (addOrderFragment != null && addOrderFragment.getBooking() != null) {
                    currentTimeSlot = addOrderFragment.getBooking().getTimeSlotID();
                }
                order.setTimeSlotID(currentTimeSlot);
            }
        } else {
            // Không apply thì remove
            order.setTimeSlotID(null);
        }
    }

    /**
     * Builds one OrderDetailWrapper per checked plain item, and one per child for group and set
     * items, from inventoryItems followed by saleItems. If any checked material dish has no
     * checked material, the whole selection is dropped with a message and nothing is reset.
     * Otherwise canSubmitOrderDetails decides; on success every checked wrapper is reset, the
     * search is cleared and the list goes to callBack.choisedList.
     */
    private void submitSelectedItems() {
        List<OrderDetailWrapper> items = new ArrayList<>();

        // Sorts inventoryItems in place by ascending getSort, so the submitted details follow that
        // order; saleItems are appended afterwards and are not sorted.
        Collections.sort(inventoryItems, new Comparator<InventoryWrapper>() {
            @Override
            public int compare(InventoryWrapper s1, InventoryWrapper s2) {
                return s1.getSort() - s2.getSort();
            }
        });

        // The work is done on a copy so that appending saleItems leaves the inventoryItems field
        // unchanged.
        List<InventoryWrapper> saleItemsCal = new ArrayList<>(inventoryItems);

        if (saleItems != null && saleItems.isEmpty() == false) {
            saleItemsCal.addAll(saleItems);
        }
        // Used only to take the order type for plain items from the host's order; it stays null in
        // the booking delivery screen or when no pager exists.
        AddOrderFragmentMobile addOrderFragment = null;
        if (!isBookingDelivery && OrderPagerFragmentMobile.currentInstance != null) {
            addOrderFragment = OrderPagerFragmentMobile.currentInstance.getAddOrderFragment();
        }

        // Whether every dish by material has a selected material
        boolean isResultCheckValidateCombo = true;

        for (InventoryWrapper wrapper : saleItemsCal) {
            if (!wrapper.isCheck()) {
                continue;
            }

            InventoryItemType inventoryItemType = wrapper.getInventoryItem().getEInventoryItemType();
            // Group and set items are split into one detail per child: for the group types only
            // checked children are used, while a SET takes every child whether checked or not.
            if (inventoryItemType == InventoryItemType.DISH_BY_GROUP
                    || inventoryItemType == InventoryItemType.DRINK_BY_GROUP
                    || inventoryItemType == InventoryItemType.SET) {
                if (wrapper.getListChild() != null) {
                    for (InventoryItemMaterial itemMaterial : wrapper.getListChild()) {
                        if (!itemMaterial.isChecked() && inventoryItemType != InventoryItemType.SET) {
                            continue;
                        }
                        OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
                        OrderDetail orderDetail =
                                OrderFactory.createMaterialDetail(itemMaterial, wrapper.getInventoryItem(), order.getEOrderType(),
                                        null);
                        orderDetail.setTimesToSendKitchenInOrder(timesSendKitchen);
                        orderDetailWrapper.setTimesSendKitchenBar(timesSendKitchen);
                        if (inventoryItemType == InventoryItemType.SET) {
                            // A set child's quantity is multiplied by the set's chosen quantity;
                            // for example a child quantity of 2 in a set ordered 3 times gives 6.
                            orderDetail.setQuantity(orderDetail.getQuantity() * wrapper.getInventoryItem().getQuantityTemp());
                        }
                        orderDetailWrapper.setOrderDetail(orderDetail);
                        InventoryWrapper inventoryWrapper = itemMaterial.getInventoryWrapper();
                        // Addition rows picked for this child earlier are carried over from the
                        // child's own wrapper, and the detail is flagged as having additions.
                        if (itemMaterial.isHaveAddition() && inventoryWrapper != null && inventoryWrapper.getOrderDetailWrapper() != null) {
                            orderDetail.setHadAddition(true);
                            orderDetailWrapper.setListChild(inventoryWrapper.getOrderDetailWrapper().getListChild());
                        }
                        items.add(orderDetailWrapper);
                    }
                }
            } else {
                // Any other checked item becomes a single parent detail, and its children are
                // built below.
                OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();

                // The order type comes from the host's order when there is a host fragment, and
                // otherwise from this fragment's order; it drives the price that the factory
                // picks.
                OrderType orderType = (addOrderFragment != null) ? addOrderFragment.getOrder().getEOrderType() : order
                    .getEOrderType();

                OrderDetail orderDetail = OrderFactory
                    .createOrderDetailWithPrice(wrapper.getInventoryItem(), "", orderType);

                orderDetail.setTimesToSendKitchenInOrder(timesSendKitchen);
                orderDetailWrapper.setTimesSendKitchenBar(timesSendKitchen);

                // A time-billed item starts now with the seconds cut off, and quantity and prices
                // start at zero, to be filled in later.
                if (wrapper.getInventoryItem().isItemByTime()) {
                    orderDetail.setCheckIn(MISACommon.truncateSeconds(MISACommon.getCurrentDate()));
                    orderDetail.setQuantity(0d);
                    orderDetail.setPrice(0d);
                    orderDetail.setUnitPrice(0d);
                }

                orderDetailWrapper.setOrderDetail(orderDetail);

                // The typed note becomes the description; the weighing branch below may overwrite
                // it.
                if (!TextUtils.isEmpty(wrapper.getNote())) {
                    orderDetailWrapper.getOrderDetail().setDescription(wrapper.getNote());
                }

                // Non-material items keep true here, so only the material dish branch can fail the
                // check further down.
                boolean hasMaterial = true;
                if (wrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    // A weighed dish stores the typed weight separately, puts a provisional text
                    // built from weight, note and unit into the description, and keeps quantity
                    // zero until it is weighed.
                    if (wrapper.isRequireWeighingItem()) {
                        orderDetailWrapper.getOrderDetail().setRequireWeighingItem(true);
                        orderDetailWrapper.getOrderDetail().setWeightingQuantity(wrapper.getInventoryItem().getQuantityTemp());
                        // Tạm tính
                        String description = OrderDetailUtils.buildAroundText(wrapper.getInventoryItem().getQuantityTemp(),
                                wrapper.getNote(), wrapper.getInventoryItem().getUnitName(), getContext());
                        orderDetailWrapper.getOrderDetail().setDescription(description);
                        orderDetailWrapper.getOrderDetail().setQuantity(0d);
                    }
                    // At least one checked material is needed. This loop reads getListChild
                    // without a null check, so it relies on material dishes always carrying a
                    // child list.
                    hasMaterial = false;
                    List<InventoryItemMaterial> inventoryItemMaterials = wrapper.getListChild();
                    for (InventoryItemMaterial materialItem : inventoryItemMaterials) {
                        if (materialItem.isChecked()) {
                            hasMaterial = true;
                            break;
                        }
                    }
                    if (hasMaterial) {
                        // Child details are built only when a material is checked; otherwise the
                        // wrapper is left without children and the check below stops the loop.
                        orderDetailWrapper.setListChild(OrderFactory
                            .createComboDetailsWithType(wrapper.getListChild(), wrapper.getInventoryItem(), orderDetailWrapper.getOrderDetail(),
                                order.getEOrderType()));
                    }
                } else {
                    // Other item types take their child details from the same factory, even when
                    // getListChild holds no entries.
                    orderDetailWrapper.setListChild(OrderFactory
                        .createComboDetailsWithType(wrapper.getListChild(), wrapper.getInventoryItem(), orderDetailWrapper.getOrderDetail(),
                            order.getEOrderType()));
                }

                // Children already prepared on the wrapper, for example additions chosen through
                // the adapter, replace those built above; each one gets the current send round and
                // the new parent detail's ID.
                if (wrapper.getOrderDetailWrapper() != null && wrapper.getOrderDetailWrapper().getListChild() != null) {
                    List<OrderDetail> listChild = wrapper.getOrderDetailWrapper().getListChild();
                    if (listChild != null) {
                        for (OrderDetail detail : listChild) {
                            detail.setTimesToSendKitchenInOrder(timesSendKitchen);
                            detail.setParentID(orderDetailWrapper.getOrderDetail().getOrderDetailID());
                        }
                    }
                    orderDetailWrapper.setListChild(listChild);
                }

                // The first material dish with no checked material ends the loop, so wrappers
                // after it are never turned into details.
                if (!hasMaterial) {
                    isResultCheckValidateCombo = false;
                    break;
                }
                items.add(orderDetailWrapper);
            }
        }
        // Material validation failed: the partial list is discarded, the user is told to pick a
        // material, and every check stays in place so it can be corrected.
        if (!isResultCheckValidateCombo) {
            items.clear();
            new ToastMessageDialog(getActivity(), getString(R.string.create_order_msg_selected_process_material)).show();
            return;
        }
        // No checked items produced any detail.
        if (items.isEmpty()) {
            new ToastMessageDialog(getActivity(), getString(R.string.create_order_msg_require_select_item)).show();
        } else {
            if (canSubmitOrderDetails(items)) {
                // Clears the adapter's current selection before the checks are reset, so no row
                // stays highlighted after the list is refreshed.
                adapter.setSelectedWrapper(null);
                hasChanges = true;
                for (InventoryWrapper wrapper : inventoryItems) {
                    if (wrapper.isCheck()) {
                        resetWrapper(wrapper);
                    }
                }
                if (saleItems != null && saleItems.isEmpty() == false) {
                    for (InventoryWrapper wrapper : saleItems) {
                        if (wrapper.isCheck()) {
                            resetWrapper(wrapper);
                        }
                    }
                }
                searchInput.setText("");
                // The callback gets the new details only after all wrappers are reset, so the list
                // handed over is the only record of what was picked.
                callBack.choisedList(items);
                if (selectedNotes != null) {
                    selectedNotes.clear();
                }
                adapter.notifyDataSetChanged();
            } else {
                new ToastMessageDialog(getActivity(), getString(R.string.create_order_msg_selected_process_material)).show();
            }
        }
    }

    /**
     * The result is decided by the first detail of type DISH_BY_MATERIAL in the list, and later
     * details are not looked at. That detail passes if it has child rows, or if the host's order
     * page already holds an unsent detail with the same item ID. When the list has no such detail,
     * the method returns true.
     */
    private boolean canSubmitOrderDetails(List<OrderDetailWrapper> items) {
        for (OrderDetailWrapper orderDetailWrapper : items) {
            if (orderDetailWrapper.getOrderDetail().getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                List<OrderDetail> listChild = orderDetailWrapper.getListChild();
                if (listChild != null && listChild.size() != 0) {
                    return true;
                }

                if (addOrderHost != null) {
                    AddOrderFragmentMobile addOrderFragment = addOrderHost.getAddOrderFragment();
                    if (addOrderFragment != null && addOrderFragment.getAdapter() != null
                        && addOrderFragment.getAdapter().getData() != null) {
                        List<OrderDetailWrapper> data = addOrderFragment.getAdapter().getData();
                        for (OrderDetailWrapper wrapper : data) {
                            OrderDetail orderDetail = wrapper.getOrderDetail();
                            String parentID = orderDetail.getItemID();
                            // Only details still in the NOT_SEND state count as an existing match;
                            // rows already sent to the kitchen do not.
                            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && orderDetailWrapper.getOrderDetail()
                                .getItemID().equals(parentID)) {
                                return true;
                            }
                        }
                    }

                }
                return false;
            }
        }
        return true;
    }

    /**
     * Used when combo selection is cancelled: the first wrapper in allItems with the same item ID
     * is unchecked and the list is redrawn.
     */
    private void uncheckItem(InventoryWrapper wrapper) {
        for (InventoryWrapper i : allItems) {
            if (TextUtils.equals(i.getInventoryItem().getInventoryItemID(), wrapper.getInventoryItem().getInventoryItemID())) {
                i.setCheck(false);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Searches the whole inventoryItems list, not only the current category. The keyword is
     * lowercased and passed through removeAccents, then matched case-insensitively against the
     * non-accented name, the search name and the search code; items hidden in the menu are left
     * out. The matches replace filteredItems and the adapter is pointed at them.
     */
    @SuppressLint("all")
    private void filterItems(final String keySearch) {
        try {
            filteredItems.clear();
            final String keyWord = MISACommon.removeAccents(keySearch.toLowerCase());
            Log.d("onFilterData", keyWord);
            CollectionUtils.select(inventoryItems, new Predicate<InventoryWrapper>() {
                @Override public boolean evaluate(InventoryWrapper arg0) {
                    InventoryItem item = arg0.getInventoryItem();
                    if (item != null && !item.isHideInMenu() && (StringUtils
                        .containsIgnoreCase(item.getInventoryItemNameNonUnicode(), keyWord) || StringUtils
                        .containsIgnoreCase(item.getInventoryItemNameForSearch(), keyWord) || StringUtils
                        .containsIgnoreCase(item.getInventoryItemCodeForSearch(), keyWord))) {
                        Log.d("onFilterData", item.getInventoryItemNameNonUnicode() + " - "
                            + item.getInventoryItemNameForSearch() + " - " + item.getInventoryItemCodeForSearch());
                        return true;
                    }
                    return false;
                }
            }, filteredItems);

            // getActivity() is not checked for null here; if it is null, the resulting exception
            // is caught and logged by the outer handler.
            getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    try {
                        adapter.setData(filteredItems);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Copies a combo's chosen children onto the wrapper with the same item ID in allItems. Only
     * when that wrapper already had a child list is the adapter reloaded from allItems, which also
     * replaces a filtered search view.
     */
    private void updateItemChildren(InventoryWrapper wrapper) {
        for (int i = 0; i < allItems.size(); i++) {
            if (TextUtils.equals(wrapper.getInventoryItem().getInventoryItemID(), allItems.get(i).getInventoryItem().getInventoryItemID())) {

                if (allItems.get(i).getListChild() != null) {
                    allItems.get(i).setListChild(wrapper.getListChild());
                    adapter.setData(allItems);
                    adapter.notifyDataSetChanged();
                } else {
                    allItems.get(i).setListChild(wrapper.getListChild());
                }
                break;
            }
        }
    }


    /**
     * Puts a wrapper back to its unpicked state: it is unchecked, child materials are unchecked
     * and their notes and links cleared, and child quantities go back to 1 except for COMBO items,
     * whose children keep theirs. The item quantity and temporary quantity are both set to 1.0.
     */
    private void resetWrapper(final InventoryWrapper wrapper) {
        InventoryItem inventoryItem = wrapper.getInventoryItem();

        wrapper.setCheck(false);
        if (wrapper.getListChild() != null) {
            for (InventoryItemMaterial child : wrapper.getListChild()) {
                child.setChecked(false);
                if (inventoryItem.getEInventoryItemType() != InventoryItemType.COMBO) {
                    child.setQuantity(1.0);
                }
                child.setNote("");
                child.setInventoryWrapper(null);
            }
        }

        wrapper.setOrderDetailWrapper(null);
        wrapper.setNote("");
        wrapper.setRequireWeighingItem(false);
        inventoryItem.setQuantityTemp(1.0);
        inventoryItem.setQuantity(1.0);
    }

    /**
     * Chooses where item prices come from, in this order: a delivery order whose partner has
     * partner prices; else the time slot option, using the order's slot or the fixed fallback ID;
     * else the area option, using the tables' area; else the fixed fallback ID as a TIME_SLOT
     * source. It then loads menu categories and clears every pick flag. Any failure is logged and
     * leaves the lists as far as they were filled.
     */
    private void initData() {
        try {
            applyTimeSlot();
            inventoryHelper = new InventoryWrapperHelper();
            inventoryItems = new ArrayList<>();
            saleItems = new ArrayList<>();
            // Partner prices are used only when the partner has at least one sale price row;
            // otherwise the checks below decide.
            if (order.getOrderType() == OrderType.DELIVERY.getValue() && !MISACommon.isNullOrEmpty(order.getDeliveryPartnerID())
                && SQLiteSalePolicy.getInstance()
                .getCountInventoryItemSalePriceByDeliveryPartnerID(order.getDeliveryPartnerID()) > 0) {
                inventoryItems.addAll(InventoryItemBusiness
                    .getInventoryWrappers(order.getDeliveryPartnerID(), InventoryItemBusiness.SalePriceType.DELIVERY_PARTNER));

                List<InventoryWrapper> listInventoryWrapper = InventoryItemBusiness
                    .getMobileInventoryWrappers(order.getDeliveryPartnerID(), InventoryItemBusiness.SalePriceType.DELIVERY_PARTNER);
                saleItems.addAll(listInventoryWrapper);
            } else if (MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                // The fixed fallback ID is used when the order carries no time slot.
                String timeSlotID = "00000000-0000-0000-0000-000000000000";
                if (!MISACommon.isNullOrEmpty(order.getTimeSlotID())) {
                    timeSlotID = order.getTimeSlotID();
                }
                inventoryItems.addAll(InventoryItemBusiness.getInventoryWrappers(timeSlotID, InventoryItemBusiness.SalePriceType.TIME_SLOT));

                List<InventoryWrapper> listInventoryWrapperSale = InventoryItemBusiness
                    .getMobileInventoryWrappers(timeSlotID, InventoryItemBusiness.SalePriceType.TIME_SLOT);
                saleItems.addAll(listInventoryWrapperSale);
            } else {
                if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                    AddOrderFragmentMobile addOrderFragment = null;
                    if (!isBookingDelivery && OrderPagerFragmentMobile.currentInstance != null) {
                        addOrderFragment = OrderPagerFragmentMobile.currentInstance.getAddOrderFragment();
                    }
                    List<DinningTableReference> dinningTableReferences = null;
                    // Table references come from the host's add-order fragment when there is one,
                    // and otherwise from the database by order ID, as in the booking delivery
                    // screen.
                    if (addOrderFragment != null) {
                        dinningTableReferences = addOrderFragment.getDinningTableReferences();
                    } else {
                        dinningTableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID());
                    }

                    String areaID = "00000000-0000-0000-0000-000000000000";
                    if (dinningTableReferences != null && !dinningTableReferences.isEmpty()) {
                        // The first table's area is used only when every table shares the same
                        // area; with mixed areas, or with no tables, the fallback ID is kept.
                        boolean isSameArea = CommonBussiness.isSameAreaForAll(dinningTableReferences);
                        if (isSameArea) {
                            areaID = dinningTableReferences.get(0).getAreaID();
                        }
                    }
                    // Covers a first table whose area ID is null or empty.
                    if (MISACommon.isNullOrEmpty(areaID)) {
                        areaID = "00000000-0000-0000-0000-000000000000";
                    }
                    inventoryItems.addAll(InventoryItemBusiness.getInventoryWrappers(areaID, InventoryItemBusiness.SalePriceType.AREA));

                    List<InventoryWrapper> listInventoryWrapperSale =
                        InventoryItemBusiness.getMobileInventoryWrappers(areaID, InventoryItemBusiness.SalePriceType.AREA);
                    saleItems.addAll(listInventoryWrapperSale);
                } else {
                    inventoryItems.addAll(InventoryItemBusiness
                        .getInventoryWrappers("00000000-0000-0000-0000-000000000000", InventoryItemBusiness.SalePriceType.TIME_SLOT));

                    List<InventoryWrapper> listInventoryWrapperSale = InventoryItemBusiness
                        .getMobileInventoryWrappers("00000000-0000-0000-0000-000000000000", InventoryItemBusiness.SalePriceType.TIME_SLOT);
                    saleItems.addAll(listInventoryWrapperSale);
                }
            }
            // The German and Vietnamese national types load the plain category list; every other
            // type loads it together with child and inactive categories, which
            // buildChildCategories later flattens and prunes.
            if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY
                || PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                menuCategories = SQLiteOrderMenuCategoryBL.getInstance().getAllOrderMenuCategory();
            } else {
                menuCategories = SQLiteOrderMenuCategoryBL.getInstance().getAllOrderMenuCategoryWithChildCategoryAndInActive();
            }

            // fill original quantity
            for (InventoryWrapper wrapper : inventoryItems) {
                // Temporary quantity starts at 0 here, while resetWrapper later sets it to 1.0;
                // selection and child checks are cleared so that no earlier pick carries over.
                wrapper.getInventoryItem().setQuantityTemp(0d);
                wrapper.getInventoryItem().setSelected(false);
                wrapper.setCheck(false);
                List<InventoryItemMaterial> listChild = wrapper.getListChild();
                if (listChild != null) {
                    for (InventoryItemMaterial child : listChild) {
                        child.setChecked(false);
                    }
                }
            }

            for (InventoryWrapper wrapper : saleItems) {
                wrapper.getInventoryItem().setQuantityTemp(0d);
                wrapper.getInventoryItem().setSelected(false);
                wrapper.setCheck(false);
                List<InventoryItemMaterial> listChild = wrapper.getListChild();
                if (listChild != null) {
                    for (InventoryItemMaterial child : listChild) {
                        child.setChecked(false);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds the FAVORITE category used for the first display. As a side effect it writes its name
     * into the header, which getItemsForCategory relies on when it is given null.
     */
    private Category createBestsellerCategory() {
        Category bestseller = new Category();
        bestseller.setCategoryType(MenuCategoryType.FAVORITE);
        bestseller.setName(getString(R.string.create_order_btn_upsell));
        updateCategoryTitle(bestseller);
        return bestseller;
    }

    /**
     * Placeholder child put at the head of each non-empty child list. Its ID is not set, so
     * loadItemsForCategory treats it as "every item of the parent's type".
     */
    private OrderMenuCategory createDefaultMenuCategory() {
        OrderMenuCategory defaultChild = new OrderMenuCategory();
        defaultChild.setName(getString(R.string.create_order_btn_upsell));
        return defaultChild;
    }

    /* tao danh muc mon an */
    private List<Category> buildCategories() {
        List<Category> result = new ArrayList<>();
        RestaurantTypeOption restaurantType = RestaurantTypeOption.TABLE_SERVICE;
        try {
            restaurantType = RestaurantTypeOption.getRestaurantType(MISACommon.dbOptionValues.getRestaurantType());
        } catch (NumberFormatException ex) {
            MISACommon.logException(ex);
        }
        result = MenuDataFactory
            .getServiceCategories(getActivity(), restaurantType, inventoryHelper.isAllowDrink(inventoryItems),
                inventoryHelper.isAllowDish(inventoryItems), inventoryHelper.isAllowOther(inventoryItems));

        List<InventoryItem> items = new ArrayList<>();
        for (InventoryWrapper wrapper : inventoryItems) {
            items.add(wrapper.getInventoryItem());
        }

        for (Category category : result) {
            InventoryCategoryType categoryType = category.getCategoryFilter();
            category.setListChild(buildChildCategories(categoryType, items));
        }
        return result;
    }

    /**
     * A child with a null ID lists every item of the parent's type, sorted by the business rule.
     * Otherwise the item IDs linked to that menu category are joined with "_" and followed by
     * getListChildId, then matched against inventoryItems with sort order renumbered from 0. For
     * example, IDs a and b with a child ID text of x give "a_b_x". On error whatever was collected
     * is returned.
     */
    private List<InventoryWrapper> loadItemsForCategory(final Category category, OrderMenuCategory menuCategory) {
        List<InventoryWrapper> inventoryWrappers = new ArrayList<>();
        try {
            if (menuCategory.getID() == null) {
                inventoryHelper.fillItemsByCategoryType(category.getCategoryType(), inventoryItems, inventoryWrappers);
                AddOrderBusiness.sortInventoryWrappers(inventoryWrappers);
            } else {
                List<InventoryItem> listItems = SQLiteInventoryItemBL.getInstance()
                    .GetAllInventoryItemByMenuCategoryID(menuCategory.getID());
                StringBuilder sbItemForCategory = new StringBuilder();
                if (listItems != null) {
                    for (int i = 0; i < listItems.size(); i++) {
                        sbItemForCategory.append(listItems.get(i).getInventoryItemID())
                            .append("_");
                    }
                    sbItemForCategory.append(menuCategory.getListChildId());
                }
                inventoryHelper.fillItemsByIds(sbItemForCategory.toString(), inventoryItems, inventoryWrappers);
                inventoryHelper.updateSortOrder(0, inventoryWrappers);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return inventoryWrappers;
    }

    /**
     * A null category type yields an empty list. For the national types outside Germany and
     * Vietnam the categories are flattened and those with no items are dropped. A non-empty result
     * gets the default child at index 0, so child position 0 means "all of this type".
     */
    private List<OrderMenuCategory> buildChildCategories(InventoryCategoryType categoryType,
                                                         List<InventoryItem> allItems) {
        List<OrderMenuCategory> children = new ArrayList<>();
        List<OrderMenuCategory> menuCategoryList = new ArrayList<>();
        if (categoryType != null) {
            inventoryHelper.fillCategoriesByType(categoryType, menuCategories, menuCategoryList);
            if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY
                && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                List<OrderMenuCategory> listCategory = InventoryWrapperHelper.getCategoryItems(menuCategoryList);
                // Bỏ các menu category không có mặt hàng bên trong
                children = InventoryItemFilterUtils.pruneEmptyCategories(listCategory, allItems);
            } else {
                children = menuCategoryList;
            }
            if (!children.isEmpty()) {
                children.add(0, createDefaultMenuCategory());
            }
        }
        return children;
    }

    /**
     * Java list indexing applies, so an index outside categories throws IndexOutOfBoundsException.
     */
    public Category getCategory(int index) {
        return categories.get(index);
    }

    /**
     * Rebuilds the parents from the current inventoryItems and installs a new adapter; on failure
     * the error is logged and the old tree stays.
     */
    private void setupCategoryList() {
        try {
            categories = buildCategories();
            CategoryExpandableAdapter adapter = new CategoryExpandableAdapter(getActivity(), categories);
            categoryListView.setAdapter(adapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public int getSelectedChildIndex() {
        return selectedChildIndex;
    }

    public int getSelectedParentIndex() {
        return selectedParentIndex;
    }

    public HashMap<String, String> getSelectedNotes() {
        return selectedNotes;
    }

    public List<InventoryWrapper> getAllItems() {
        return allItems;
    }

    /**
     * A null category means the bestseller tab. A parent with children shows its first child, the
     * default one. FAVORITE without children sorts inventoryItems by usage in place and takes at
     * most 30, so 45 items show the top 30 and 12 items show all 12. Any other parent lists items
     * of its type.
     */
    public List<InventoryWrapper> getItemsForCategory(Category category) {
        List<InventoryWrapper> itemsToShow = new ArrayList<>();
        try {
            if (category == null) {
                category = createBestsellerCategory();
            }
            if (category != null) {
                List<OrderMenuCategory> children = category.getListChild();
                if (children != null && children.size() > 0) {
                    itemsToShow = loadItemsForCategory(category, children.get(0));
                } else if (category.getCategoryType() == MenuCategoryType.FAVORITE) {
                    if (inventoryItems != null) {
                        AddOrderBusiness.sortInventoryWrappersByUsage(inventoryItems);
                        if (inventoryItems.size() > 30) {
                            itemsToShow.addAll(inventoryItems.subList(0, 30));
                        } else {
                            itemsToShow.addAll(inventoryItems);
                        }
                    }
                } else {
                    // The helper is created here if needed, because this public method can be
                    // called before initData has run.
                    if (inventoryHelper == null) {
                        inventoryHelper = new InventoryWrapperHelper();
                    }
                    inventoryHelper.fillItemsByCategoryType(category.getCategoryType(), inventoryItems, itemsToShow);
                    AddOrderBusiness.sortInventoryWrappers(itemsToShow);
                }
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        return itemsToShow;
    }

    public List<InventoryWrapper> getSaleItems() {
        return saleItems;
    }

    /**
     * Replaces the shown list with the given items, or with the bestseller list when null. The
     * search box is emptied first, allItems gets a fresh copy, filteredItems starts empty, and the
     * adapter's own data list is emptied and refilled in place.
     */
    public void displayItems(List<InventoryWrapper> items) {
        searchInput.setText("");
        if (items == null) {
            items = getItemsForCategory(null);
        }
        allItems = new ArrayList<>();
        filteredItems = new ArrayList<>();
        allItems.addAll(items);
        if (adapter.getData() != null) {
            adapter.getData().clear();
        } else {
            adapter.getData();
            new ArrayList<>();
        }
        adapter.getData().addAll(allItems);
        adapter.notifyDataSetChanged();
    }

    public void refreshAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Opening a child category also toggles the category area, which is open while the user is
     * choosing.
     */
    protected void showCategoryItems(Category selectedCategory, OrderMenuCategory selectedChild) {
        toggleCategoryArea();
        List<InventoryWrapper> items = loadItemsForCategory(selectedCategory, selectedChild);
        displayItems(items);
    }

    /**
     * Sets the header from the parent, optionally toggles the area, and shows the parent's items
     * through getItemsForCategory.
     */
    protected void refreshCategory(Category selectedCategory, boolean toggle) {
        updateCategoryTitle(selectedCategory);
        if (toggle) {
            toggleCategoryArea();
        }
        List<InventoryWrapper> showedItems = getItemsForCategory(selectedCategory);
        displayItems(showedItems);
    }

    /**
     * Does nothing when the parent has no children; the child index must be inside that parent's
     * list.
     */
    public void selectChildCategory(int selectedParentIndex, int selectedChildIndex) {
        Category parent = categories.get(selectedParentIndex);
        if (parent != null && parent.getListChild() != null && parent.getListChild().size() > 0) {
            List<OrderMenuCategory> children = parent.getListChild();
            OrderMenuCategory child = children.get(selectedChildIndex);
            updateSelectedCategoryTitles(parent, child);
            showCategoryItems(parent, child);
        }
    }

    public void selectParentCategory(int selectedIndex) {
        openCategoryTab(selectedIndex, true);
    }

    /**
     * Logs an analytics event named after the parent's type. Only a parent without children is
     * displayed here; a parent with children is left to expand in the list, and its items change
     * when a child is clicked.
     */
    public void openCategoryTab(int selectedIndex, boolean showArea) {
        Category category = categories.get(selectedIndex);
        Bundle bundle = new Bundle();
        switch (category.getCategoryType()) {
            case FAVORITE:
                MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectBestsellerTab", bundle);
                break;
            case DISH:
                MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectFoodTab", bundle);
                break;
            case DRINK:
                MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectDrinkTab", bundle);
                break;
            case COMBO:
                MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectComboTab", bundle);
                break;
            case OTHER:
                MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectOtherTab", bundle);
                break;
        }
        if (category.getListChild() == null || category.getListChild().size() == 0) {
            refreshCategory(category, showArea);
        }
    }


	/**
	 * Reopens the stored category without toggling the area, so the list matches a rebuilt item
	 * set; a stored index now out of range is caught and logged.
	 */
	public void reselectCurrentCategory() {
		try {
			Category category = categories.get(selectedParentIndex);
			if (category != null) {
				if (category.getListChild() == null || category.getListChild().size() == 0) {
					openCategoryTab(selectedParentIndex, false);
				} else {
					selectChildCategory(selectedParentIndex, selectedChildIndex);
				}
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

    /**
     * The header shows the parent name and " - " plus the first child's name, or an empty child
     * part when there is no named child.
     */
    private void updateCategoryTitle(Category selectedParent) {
        if (selectedParent != null) {
            if (parentCategoryName != null) {
                parentCategoryName.setText(selectedParent.getName());
            }
            List<OrderMenuCategory> children = selectedParent.getListChild();
            if (children != null && children.size() > 0 && children.get(0).getName() != null) {
                String fullName = " - " + children.get(0).getName();
                if (parentCategoryName != null) {
                    childCategoryName.setText(fullName);
                }
            } else if (parentCategoryName != null) {
                childCategoryName.setText("");
            }
        }
    }

    /**
     * Unlike updateCategoryTitle, this shows the clicked child rather than the first one.
     */
    private void updateSelectedCategoryTitles(Category selectedParent, OrderMenuCategory selectedChild) {
        // show child category title
        if (selectedParent != null) {
            parentCategoryName.setText(selectedParent.getName());
        }
        if (selectedChild != null) {
            String fullName = " - " + selectedChild.getName();
            childCategoryName.setText(fullName);
        }
    }

    /**
     * Wires the toolbar, item list, adapter callbacks, swipe handling, search box, buttons,
     * category list and send-round view. Order, callBack and addOrderHost are read here, so they
     * must be set first.
     */
    @Override public void setupView(View view) {
        super.initView(view);
        try {
            // show title
            toolbar = (Toolbar) view.findViewById(R.id.toolBar);
            // The booking delivery screen hides the title and marks the fragment so that pager
            // lookups are skipped later.
            if (getActivity() instanceof MobileBookingDeliveryDetailActivity) {
                isBookingDelivery = true;
                titleView.setVisibility(View.GONE);
            } else {
                isBookingDelivery = false;
                titleView.setVisibility(View.VISIBLE);
            }

            RecyclerView listView = (ObservableRecyclerView) view.findViewById(R.id.recycler);
            listView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            // The adapter is bound to the order passed in here, so setOrder must come first.
            adapter = new InventoryItemAdaperMobile(getActivity(), order);
            adapter.setOrderController(addOrderHost);
            adapter.setFragmentManager(getChildFragmentManager());
            adapter.setSelectListener(new InventoryItemAdaperMobile.IInventoryItemSelected() {
                @Override public void itemSelected() {
                    try {
                        // After an item is picked during a search, the whole query is selected so
                        // that the next typing replaces it.
                        if (!MISACommon.isNullOrEmpty(searchInput.getText().toString())) {
                            searchInput.setSelectAllOnFocus(true);
                            searchInput.requestFocus();
                            searchInput.setSelection(0, searchInput.getText().toString().length());
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void showDialogSelectChildMaterial(InventoryWrapper inventoryWrapper,
                                                          MobileDishMaterialDialog.OnSubmitMaterial onSubmitMaterial) {
                    try {
                        // Material picker for a dish; the adapter supplies the callback that
                        // applies the chosen materials.
                        MobileDishMaterialDialog mobileDishMaterialDialog = new MobileDishMaterialDialog(getActivity());
                        mobileDishMaterialDialog.setInventoryWrapper(inventoryWrapper);
                        mobileDishMaterialDialog.setOnSubmitMaterial(onSubmitMaterial);
                        mobileDishMaterialDialog.show(getChildFragmentManager(), "MobileDishMaterialDialog");
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override public void showFragmentSelectCombo(final InventoryWrapper inventoryWrapper) {
                    try {
                        // The host activity is cast to IPutContentToFragment to show the combo
                        // picker. A result copies the picked children onto the listed item, and a
                        // cancel unchecks it.
                        final IPutContentToFragment putContentToFragment = (IPutContentToFragment) getActivity();
                        final MobileSelectFoodInComboFragment mobileSelectFoodInComboFragment = new MobileSelectFoodInComboFragment();
                        mobileSelectFoodInComboFragment.setInventoryWrapper(inventoryWrapper);
                        mobileSelectFoodInComboFragment.setCloseView(
                            new MobileSelectFoodInComboFragment.ICloseView() {
                                @Override public void onResult(InventoryWrapper wrapper) {
                                    if (wrapper != null) {
                                        updateItemChildren(wrapper);
                                    }
                                }

                                @Override public void onCancel() {
                                    uncheckItem(inventoryWrapper);
                                }
                            });
                        putContentToFragment.putContentToFragment(mobileSelectFoodInComboFragment);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            // Add swipe helper for mobile
            InventoryItemAdaperMobile.InventoryItemSwipeCallback swipeCallback = new InventoryItemAdaperMobile.InventoryItemSwipeCallback();
            // Swipe handling is attached to the list, and the adapter keeps the helper so it can
            // save, restore and sync swipe state.
            ItemTouchHelperExtension swipeTouchHelper = new ItemTouchHelperExtension(swipeCallback);
            swipeTouchHelper.attachToRecyclerView(listView);
            adapter.setSwipeHelper(swipeTouchHelper);
            selectedNotes = new HashMap<>();
            listView.setAdapter(adapter);
            StringBuilder stringBuilder = new StringBuilder();
            // An edited order shows only its number, while a new order shows the create title
            // followed by the number.
            if (order.getEEditMode() == EditMode.EDIT) {
                stringBuilder.append(MISACommon.getEmptyString()).append(order.getOrderNo());
                titleView.setText(stringBuilder.toString());
            } else {
                titleView.setText(getString(R.string.create_order_title) + " - " + MISACommon.getEmptyString() + order.getOrderNo());
            }
            titleView.setSelected(true);

            // A non-zero leftRightType from the callback switches the back icon to the previous
            // arrow.
            if (callBack.leftRightType() != 0) {
                backButton.setImageResource(R.drawable.ic_previous);
            }
            // Back drops all current checks before handing control to the callback.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    try {
                        ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                        MISACommon.hideKeyboardFromActivity(getActivity());
                        MobileAddOrderInventoryFragment.this.clearSelections();
                        MobileAddOrderInventoryFragment.this.adapter.notifyDataSetChanged();
                        callBack.onBackPress();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            searchInput = view.findViewById(R.id.etSearch);

            searchInput.setHint(getString(R.string.create_order_hint_type_item_code_name));
            // Search runs through the custom key listener; the text watcher below only shows or
            // hides the clear button.
            searchInput.setCustomOnKeyListener(searchListener);
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(s)) {
                        clearButton.setVisibility(View.INVISIBLE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override public void afterTextChanged(Editable s) {

                }
            });
            try {
                searchInput.setSelectAllOnFocus(true);
                searchInput.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        try {
                            // Clearing and then requesting focus again makes a tap select the
                            // whole query, so new text replaces it.
                            searchInput.clearFocus();
                            searchInput.selectAll();
                            searchInput.requestFocus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

            view.findViewById(R.id.btnCancel).setOnClickListener(cancelClickListener);
            view.findViewById(R.id.btnOk).setOnClickListener(submitClickListener);

            categoryToggle = view.findViewById(R.id.lnInventoryCategory);
            categoryToggle.setOnClickListener(categoryClickListener);
            parentCategoryName = view.findViewById(R.id.tvInventoryCategoryParentName);
            childCategoryName = view.findViewById(R.id.tvInventoryCategoryChildName);

            categoryArea = view.findViewById(R.id.lnInventoryCategoryArea);
            categoryListView = view.findViewById(R.id.exlvInventoryItemCategory);

            timeSendKitchenView = view.findViewById(R.id.viewSetTimeSendKitchen);
            timeSendKitchenText =  view.findViewById(R.id.tvTimeSendKitchen);
            timeSendKitchenView.setOnClickListener(new View.OnClickListener() {

                @Override public void onClick(View v) {
                    // Opens the send-round picker.
                    clickSetTimeSendKitchen();
                }
            });
            clearButton = (ImageView) view.findViewById(R.id.imgBtnClear);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        searchInput.setText("");
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            guideLayout = view.findViewById(R.id.lnGuide);
            contentLayout = view.findViewById(R.id.lnInventoryItemContent);
            // Needs categoryListView, which is assigned above, so this call has to come after it.
            setupListListeners();
            // Needs both send-round views, which are assigned above.
            updateTimeSendKitchenView();
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    try {
                        // The keyboard is hidden on scroll only when the search box is empty, so
                        // that an active search keeps its keyboard.
                        if (TextUtils.isEmpty(searchInput.getText())) {
                            MISACommon.hideKeyboardFromActivity(getActivity());
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override public int getLayoutId() {
        return R.layout.mobile_fragment_inventory_item;
    }

    /**
     * Resets every checked wrapper in both lists and empties the note map; callers redraw the
     * adapter themselves.
     */
    public void clearSelections() {
        for (InventoryWrapper wrapper : inventoryItems) {
            if (wrapper.isCheck()) {
                resetWrapper(wrapper);
            }
        }
        if (saleItems != null && saleItems.isEmpty() == false) {
            for (InventoryWrapper wrapper : saleItems) {
                if (wrapper.isCheck()) {
                    resetWrapper(wrapper);
                }
            }
        }
        if (selectedNotes != null) {
            selectedNotes.clear();
        }
    }

    /**
     * Swipe state is restored only when the adapter already exists.
     */
    @Override protected void onCreate2(Bundle savedInstance) {
        super.onCreate2(savedInstance);
        if (adapter != null) {
            adapter.restoreSwipeState(savedInstance);
        }
    }
    /**
     * Lets the host mark or clear that details were already submitted, which changes where cancel
     * goes.
     */
    public void setHasChanges(boolean hasChanges) {
        this.hasChanges = hasChanges;
    }

    /**
     * True only while the last fragment that started or resumed is still visible and active.
     */
    public static boolean isActive() {
        return instance != null && instance.resumed;
    }

    /**
     * Offers send rounds from 0 up to timeNumberLimit. A round is refused with a message when
     * KitchenRoundUtils reports it completed for the host's current details; otherwise it becomes
     * the round for the next submit.
     */
    void clickSetTimeSendKitchen() {
        try {
            SetTimeSendKitchenDialog setTimeSendKitchenDialog = SetTimeSendKitchenDialog.newInstance(0, timeNumberLimit);
            setTimeSendKitchenDialog.setListener(new SetTimeSendKitchenDialog.ISetTimeSendKitchenListener() {

                @Override
                public void onTimeNumberSelected(int num) {
                    try {
                        AddOrderFragmentMobile addOrderFragment = addOrderHost.getAddOrderFragment();
                        if (addOrderFragment != null && KitchenRoundUtils.isRoundCompleted(num, addOrderFragment.getAllOrderDetails2())) {
                            showCannotChangeTimesDialog();
                            return;
                        }
                        timesSendKitchen = num;
                        timeSendKitchenText.setText(String.valueOf(timesSendKitchen));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            setTimeSendKitchenDialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Information-only dialog: neither button changes any state.
     */
    private void showCannotChangeTimesDialog() {
        MessageDialog messageDialog = MessageDialog
            .createWithButton(getString(R.string.common_btn_yes),
                getString(R.string.add_order_msg_cannot_change_times_item_served), false);
        messageDialog.setOKListener(new MessageDialog.IOKListener() {
            @Override public void onOK() {

            }

            @Override public void onClose() {

            }
        });
        messageDialog.show(getFragmentManager(), "MessageDialog");
    }

    /**
     * The send-round picker is shown with the current round only when the permission allows
     * choosing it, and hidden otherwise.
     */
    private void updateTimeSendKitchenView() {
        try {
            if (PermissionManager.getInstance().isSendTimeChoosable()) {
                timeSendKitchenText.setText(String.valueOf(timesSendKitchen));
                timeSendKitchenView.setVisibility(View.VISIBLE);
            } else {
                timeSendKitchenView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation; for example 35 dp at density
     * 2.0 gives 70.5, which becomes 70, and 5 dp at density 1.5 gives 8.
     */
    public int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density) + 0.5f);
        return px;
    }

    public void setCallBack(IInventoryCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Also refreshes the send-round view, so setupView must have run before this is called.
     */
    public void setTimesSendKitchen(int timesSendKitchen) {
        this.timesSendKitchen = timesSendKitchen;
        updateTimeSendKitchenView();
    }

    /**
     * Replaces the list without rebuilding categories or the shown items, unlike
     * updateInventoryItems.
     */
    public void setInventoryItems(List<InventoryWrapper> inventoryItems) {
        this.inventoryItems = inventoryItems;
    }

    /**
     * Thay danh sách món của menu (khi đổi bảng giá) và dựng lại danh mục theo các món mới; danh
     * mục đang chọn được mở lại sau đó qua reselectCurrentCategory.
     */
    public void updateInventoryItems(List<InventoryWrapper> inventoryItems) {
        this.inventoryItems = inventoryItems;
        setupCategoryList();
    }

    public List<InventoryWrapper> getInventoryWrappers() {
        return inventoryItems;
    }

    public void setAddOrderHost(OrderPagerFragmentMobile addOrderHost) {
        this.addOrderHost = addOrderHost;
    }

    public void setTimeNumberLimit(int timeNumberLimit) {
        this.timeNumberLimit = timeNumberLimit;
    }

    /**
     * Places the expand indicator between 35 dp and 5 dp from the right edge of the screen width.
     * Group and child clicks record their positions for reselectCurrentCategory before selecting.
     */
    @SuppressLint("all")
    public void setupListListeners() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        (getActivity()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int devicewidth = displayMetrics.widthPixels;
        categoryListView.setIndicatorBoundsRelative(devicewidth - dpToPx(35), devicewidth - dpToPx(5));
        categoryListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                try {
                    if (categories != null) {
                        selectedParentIndex = groupPosition;
                        selectParentCategory(groupPosition);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                // Returning false leaves the default expand and collapse handling of
                // ExpandableListView in place.
                return false;
            }
        });

        categoryListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                try {
                    if (categories != null) {
                        selectedParentIndex = groupPosition;
                        selectedChildIndex = childPosition;
                        selectChildCategory(groupPosition, childPosition);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                return false;
            }
        });
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment counts as inactive even though it has not been paused.
        resumed = !hidden;
    }

    @Override public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override public void onResume() {
        instance = this;
        resumed = true;
        super.onResume();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            adapter.saveSwipeState(outState);
        }
    }

    @Override public void onStart() {
        instance = this;
        resumed = true;
        super.onStart();
    }

    @Override public void onStop() {
        resumed = false;
        super.onStop();
    }

    /**
     * Opening the area hides the keyboard, lightens the header and syncs swipe state so that no
     * row stays swiped open; closing it restores the header colour.
     */
    protected void toggleCategoryArea() {
        try {
            if (categoryArea.getVisibility() == View.VISIBLE) {
                categoryToggle.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white_bg_color));
                categoryArea.setVisibility(View.GONE);
            } else {
                MISACommon.hideKeyboardFromActivity(getActivity());
                categoryToggle.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                categoryArea.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.syncSwipeStates(null);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * initData must run first because the guide, the category tree and the first display all read
     * inventoryItems and the helper it creates. displayItems(null) then shows the bestseller list.
     */
    @Override public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            initData();
            // GUIDLINE: Show inventory guide
            showInventoryGuide(inventoryItems);
            setupCategoryList();
            displayItems(null);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Uses the same title rule as setupView.
     */
    @Override public void updateView() {
        StringBuilder stringBuilder = new StringBuilder();
        if (order.getEEditMode() == EditMode.EDIT) {
            stringBuilder.append(MISACommon.getEmptyString()).append(order.getOrderNo());
            titleView.setText(stringBuilder.toString());
        } else {
            titleView.setText(
                getString(R.string.create_order_title) + " - " + MISACommon.getEmptyString() + order.getOrderNo());
        }
    }

    public InventoryItemAdaperMobile getAdapter() {
        return adapter;
    }

    /**
     * Skipped once the guide has been dismissed, since the dismissal is kept in the cache. The
     * example item is the first one with a file resource ID; if none has one, it is the last item
     * in the list.
     */
    private void showInventoryGuide(List<InventoryWrapper> inventoryItems) {
        boolean isShowInventoryItemGuide = CukcukCache.getInstance().getBoolean("CACHED_CANCEL_SHOW_INVENTORY_ITEM_GUIDE");
        if (isShowInventoryItemGuide || inventoryItems == null) {
            return;
        }

        InventoryItem inventoryItem = null;
        for (InventoryWrapper inventoryWrapper : inventoryItems) {
            inventoryItem = inventoryWrapper.getInventoryItem();
            if (inventoryItem != null) {
                if (!TextUtils.isEmpty(inventoryItem.getFileResourceID())) {
                    break;
                }
            }
        }
        if (inventoryItem != null && order != null) {
            ViewInventoryItemGuide viewHoaDonGuide = new ViewInventoryItemGuide(getActivity(), inventoryItem, order.getEOrderType(),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {
                            guideLayout.removeAllViews();
                            // Stores the dismissal so the guide is not built again on later
                            // visits.
                            CukcukCache.getInstance().putBoolean("CACHED_CANCEL_SHOW_INVENTORY_ITEM_GUIDE", true);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            guideLayout.addView(viewHoaDonGuide);
        }
    }

    /**
     * set giá trị cho số lượng dựa vào item cha
     */
    public void updateChildQuantities(InventoryWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        OrderDetailWrapper parentWrapper = wrapper.getOrderDetailWrapper();
        if (parentWrapper == null) {
            return;
        }
        List<OrderDetail> childs = parentWrapper.getListChild();
        double newQuantity = wrapper.getInventoryItem().getQuantityTemp();
        double currentQuantity = parentWrapper.getOrderDetail().getQuantity();
        parentWrapper.getOrderDetail().setQuantity(newQuantity);
        if (childs != null) {
            for (int i = 0; i < childs.size(); i++) {
                OrderDetail detail = childs.get(i);
                detail.setSortOrder(i);
                // Tachs quantity cho item additon
                if (currentQuantity > 0 && !MISACommon.isNullOrEmpty(detail.getInventoryItemAdditionID())) {
                    double quantity = detail.getQuantity();
                    quantity = PreciseNumber.multiply(newQuantity, PreciseNumber.divide(quantity, currentQuantity).getValue()).getValue();
                    detail.setQuantity(quantity);
                }
            }
        }
    }

    @Override public Order getOrder() {
        return order;
    }

    /**
     * The adapter and the title both read this order, so it must be set before the view is set up.
     */
    @Override public void setOrder(Order order) {
        this.order = order;
    }
}
