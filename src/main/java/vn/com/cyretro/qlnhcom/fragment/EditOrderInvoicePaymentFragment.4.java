package vn.com.cyretro.qlnhcom.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnhcom.IDeliveryInfoArgs;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.ProductListAdapter;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.base.BaseFragment;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.InventoryItemLookup;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.dialog.DeliveryInfoDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardNumberPersonDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardNumberPersonPhilippinesDialog;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.popup.PopupMenuItem;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Màn sửa đơn
 */
public class EditOrderInvoicePaymentFragment  extends BaseFragment
        implements View.OnClickListener, OnKeySearchChange {

    /**
     * Throttle flag for out-of-stock taps: false while the out-of-stock message is suppressed, set
     * back to true after MISACommon.getDelayMillis().
     */
    private boolean canClickOutOfStock = true;

    @BindView(vn.com.cyretro.qlnh.com.R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    @BindView(vn.com.cyretro.qlnh.com.R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;
    @BindView(vn.com.cyretro.qlnh.com.R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;//số khách người đơn hàng

    /**
     * Filtered view currently shown in the product grid; cleared and refilled on every category or
     * menu change, so it must be non-null before loadCategoryItems runs.
     */
    private List<InventoryItem> inventoryItems;
    /**
     * Master list for the active area, delivery partner or time slot. Filters read from it, so
     * replacing its contents changes what every category shows.
     */
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    /**
     * Unfiltered item set for the current lookup key; rebuilt as a new list on each load and
     * consumed by refreshSearchData.
     */
    private List<InventoryItem> allInventoryItems = new ArrayList<>();
    private RecycleViewDetailBillAdapter detailBillAdapter;
    private ProductListAdapter categoryAdapter2;
    private CategoryAdapter categoryAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private List<OrderDetail> orderDetails;
    private List<DinningTableReference> dinningTableReferences;
    private InventoryItemSearchAdapter searchAdapter;
    private int numberOfPeople = 0;
    private GridView materialGridView, productGridView;// Grid view
    private boolean allowEdit = true;
    private LinearLayout containerLayout;
    private Order order;
    private TimeSlot timeSlot;
    /**
     * Together with the collapse icon's visibility, decides the product grid's column count in
     * loadCategoryItems.
     */
    private boolean isEditing;
    /**
     * Set to true before the number-of-people callbacks run, so code reacting to the change can
     * tell it came from a user edit.
     */
    private boolean isLoading;

    private ImageView collapseIcon;
    private CardView cardView;
    private TextView billCodeText;
    private boolean isChanged;
    private double serviceCharge;

    private void refreshOrderView() {
        refreshOrderData();
    }

    private void showDeliveryInfoDialog() {
        DeliveryInfoDialog dialog = DeliveryInfoDialog.newDepositInstance(getActivity(), order, null);

        dialog.setDeliveryInfoArgs(new IDeliveryInfoArgs() {
            @Override
            public Order IGetOrder() {
                return getOrder();
            }

            @Override
            public void ISetNewCustomer(Customer customer) {
                setCustomer(customer);
            }

            @Override
            public void IUpdateQuantityCustomer(boolean isNoCustomerService) {
                refreshNumberOfPeople(isNoCustomerService);
            }

            @Override
            public void IUpdateStateViewSearchTable() {
                updateTableSelectorState();
            }

            @Override
            public void IUpdateStatusQuantityCustomer() {
                updateOrderTypeViews();
            }

            @Override
            public void IUpdateView() {
                updateView();
            }

            @Override
            public void IUpdateViewTableName() {
                updateTableName();
            }

            @Override
            public List<DinningTableReference> getIListDinningTableReferences() {
                return getTableReferences();
            }

            // Reloads the item source after the deposit dialog is accepted. Cashier flow: the key
            // is the sale channel ID when the shop manages by sale channel, otherwise the delivery
            // partner ID. It is used only for delivery-partner orders; otherwise the time slot is
            // used, or null when none applies. Non-cashier flow reloads only on accept, using the
            // all-zero area ID.
            @Override
            public void onClickAccept(DepositTakeMoneyObject depositTakeMoneyObject, CAReceipt caReceiptDepositTakeMoney, BADeposit baDeposit, boolean isRefresh, boolean isAccept, boolean isCashier) {
                try {
                    if (isCashier) {
                        String saleChannelOrderDeliveryId;
                        if (PermissionManager.getInstance().isManageBySaleChannel()) {
                            saleChannelOrderDeliveryId = order.getSaleChanelID();
                        } else {
                            saleChannelOrderDeliveryId = order.getDeliveryPartnerID();
                        }

                        if (isDeliveryPartnerOrder()) {
                            loadDeliveryPartnerItems(saleChannelOrderDeliveryId);
                        } else if (isTimeSlotApplied()) {
                            loadTimeSlotItems(timeSlot);
                        } else {
                            loadTimeSlotItems(null);
                        }
                    } else {
                        if (isAccept) {
                            loadAreaItems("00000000-0000-0000-0000-000000000000");
                        }
                    }
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }

            @Override
            public void updateSpinnerOrderType(int position) {

            }

            @Override
            public void setIQuantityCustomer(int numberOfPeople) {
                EditOrderInvoicePaymentFragment.this.setNumberOfPeople(numberOfPeople);
            }
        });
        // The dialog cannot be cancelled, so the order only changes through the callbacks above.
        dialog.setCancelable(false);
        // show popup
        String tag = DeliveryInfoDialog.class.getSimpleName();
        dialog.show(getChildFragmentManager(), tag);
    }

    private void setupListeners() {
        menuCategoryAdapter.setCategoryClickListener(category -> {
            try {
                loadMenuCategoryItems(category);
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        });

        categoryAdapter.setOnClickItemListener(position -> {
            try {
                rvMasterCategory.smoothScrollToPosition(position);
                loadCategoryItems(position);
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        });

        productGridView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                onProductItemClick(position);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }

        });

        materialGridView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                MISACommon.handleClickedView(view);
                onSearchItemClick(position);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        });

        // Tapping a product card goes through the same handler as a grid tap, so out-of-stock
        // throttling also applies here.
        categoryAdapter2.setOnItemClickListener(position -> onProductItemClick(position));//click add mon them

        searchAdapter.setOnItemClickListener(position -> onSearchItemClick(position));//click add mon tim kiem

        detailBillAdapter.setListener(new RecycleViewDetailBillAdapter.OnClickItemDetailBillListener() {
            @Override
            public void onClickMenuItemByTime(View view, int position) {
            }

            @Override
            public void onDeletePromotionDish(int position) {
            }

            // Quantity can never drop below the already served quantity; lower values are rejected
            // with a toast and nothing changes. Rows added in this session keep EditMode.ADD so
            // they are inserted rather than updated.
            @Override
            public void onChangedQuantity(int position, Double oldValues, Double newValues) {
                OrderDetail orderDetail = (OrderDetail) detailBillAdapter.getItem(position);
                if (newValues >= orderDetail.getServedQuantity()) {
                    if (orderDetail.getEEditMode() != EditMode.ADD) {
                        orderDetail.setEEditMode(EditMode.EDIT);
                    }
                    orderDetail.setQuantity(newValues);
                    // When quantity equals served quantity, e.g. 2 served and quantity changed
                    // from 3 to 2, everything is served, so the row is marked SERVED.
                    if (orderDetail.getQuantity() == orderDetail.getServedQuantity()) {
                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }
                    if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                        // The combo is looked up in inventoryItems2, so the combo must exist in
                        // the current item source; otherwise the isCustomCombo call fails.
                        InventoryItem inventoryItem = InventoryItemFilterUtils.findByItemId(orderDetail.getItemID(), inventoryItems2);
                        if (inventoryItem.isCustomCombo()) {
                            //Update QUANTITY item con theo quantity combo
                            updateCustomComboQuantity(orderDetail, newValues, oldValues);
                        } else {
                            // Fixed combos rescale their children from the parent row's position;
                            // custom combos use the old-to-new ratio instead.
                            updateComboChildQuantity(position, orderDetail);
                        }
                    }

                    if (orderDetail.isHaveAddition()) {
                        updateAdditionQuantity(orderDetail, oldValues);
                    }

                    // Free-form items store an explicit amount, so it is recomputed: quantity 3 at
                    // unit price 15,000 gives 45,000.
                    if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                        orderDetail.setAmount(orderDetail.getQuantity() * orderDetail.getUnitPrice());
                    }

                    detailBillAdapter.notifyItemChanged(position);
                    updateView();

                } else {
                    showToast(vn.com.cyretro.qlnh.com.R.string.create_order_msg_condition_quantity_served);
                }
            }

            @Override
            public void onDeleted(int position) {
                try {
                    OrderDetail reason = (OrderDetail) detailBillAdapter.getItem(position);
                    removeOrderDetail(reason, position);
                    updateBillInfo();
                } catch (Exception ex) {
                    MISACommon.handleException(ex);
                }
            }

            @Override
            public void onClickEditPrice(int position) {
                showEditPriceDialog(position);
            }

            @Override
            public void onClickMenuMore(View view, int position) {
                try {
                    PopupMenuItem popupMenuItem = new PopupMenuItem(getContext(), view, (OrderDetail) detailBillAdapter.getItem(position));
                    popupMenuItem.setOnItemMenuListener(new PopupMenuItem.OnItemMenuListener() {
                        @Override
                        public void onRemove() {
                            try {
                                OrderDetail reason = (OrderDetail) detailBillAdapter.getItem(position);
                                removeOrderDetail(reason, position);
                                updateBillInfo();
                            } catch (Exception ex) {
                                MISACommon.handleException(ex);
                            }
                        }

                        @Override
                        public void onEditCombo() {
                        }

                        @Override
                        public void onEditPrice() {
                        }

                        @Override
                        public void onExchange() {
                        }
                    });
                    popupMenuItem.showPopup();
                } catch (Exception ex) {
                    MISACommon.handleException(ex);
                }
            }

            @Override
            public void onClickView(View view, int position) {
                try {
                    OrderDetail item = (OrderDetail) detailBillAdapter.getItem(position);
                    // Options are shown only for unsent rows. A combo child row with a served
                    // quantity above zero gets no menu; parents and non-combo rows always do.
                    if (item.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        // Món con của combo đã phục vụ thì không hiện tùy chọn
                        if (item.isParent() || item.getEInventoryItemType() != InventoryItemType.COMBO || !(item.getServedQuantity() > 0)) {
                            showOrderDetailOptions(view, item, position);
                        }
                    }
                } catch (Exception ex) {
                    MISACommon.handleException(ex);
                }
            }
        });

        detailBillAdapter.setOnChangedData(new AbstractListAdapter.IOnChangedData() {
            @Override
            public void onChangedData(int position) {
                updateBillInfo();
            }
        });

    }

    private void setInventoryItems(List<InventoryItem> inventoryItems) {
        // Copies into the existing list instead of replacing it, because adapters and filters hold
        // a reference to inventoryItems2.
        if (inventoryItems2 != null) {
            inventoryItems2.clear();
            inventoryItems2.addAll(inventoryItems);
        }
    }

    /**
     * Trả về kết quả chỉnh sửa đơn
     *
     */
    private void returnEditedOrderResult() {
        // An empty bill cannot be returned; at least one item is required. When a table is
        // required and none is chosen, table selection opens and the result is deferred until
        // then.
        if (detailBillAdapter.getItemCount() > 0) {
            if (isTableRequired()) {
                String msg = getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_not_select_table_when_payment);
                showToast(msg);
                //mở selectionTable
                showTableSelection(SaveType.PAYMENT, false);
                return;
            }
            // Saves before building the intent, so the serialized order reflects the saved state.
            saveOrderWithoutResult(SaveType.PAYMENT);
            final Intent intent = new Intent();
            order.setRefreshSAInvoice(true);
            // Sort order is renumbered from 1 in display order, and free-form amounts are
            // recomputed before serialization so the caller receives consistent totals.
            int index = 1;
            for (OrderDetail item : detailBillAdapter.getData()) {
                item.setSortOrder(index++);
                if (item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    item.setAmount(item.getQuantity() * item.getUnitPrice());
                }
            }
            intent.putExtra("KEY_ORDER_EDITED", GsonHelper.getGson().toJson(order));

            intent.putExtra("KEY_ORDER_DETAIL_LIST_EDITED", GsonHelper.getGson().toJson(detailBillAdapter.getData()));
            // orderDetails is sent under the delete key, so it carries the rows removed during
            // editing.
            intent.putExtra("KEY_ORDER_DETAIL_LIST_DELETE", GsonHelper.getGson().toJson(orderDetails));

            intent.putExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED", GsonHelper.getGson().toJson(dinningTableReferences));

            intent.putExtra("KEY_TIMESLOT", GsonHelper.getGson().toJson(timeSlot));

            // The result is only set when the fragment is still attached; when detached, the edits
            // are not returned.
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        } else {
            new MessageDialog2(getActivity(), getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_pls_choise_atleast_1_items)).show();
        }
    }

    /**
     * Load danh sách món theo nhóm tại vị trí pos
     *
     * @param pos Vị trí của category
     */
    private void loadCategoryItems(int pos) {
        atSearchInventory.clearSearch();
        MISACommon.hideKeyboard(getActivity());
        // Clearing happens first; a category type outside the cases below leaves the grid empty.
        inventoryItems.clear();
        switch (categoryAdapter.getItem(pos).getCategoryType()) {
            case DRINK:
            case DISH:
            case COMBO:
            case OTHER: {
                updateCollapseState();
                menuCategoryAdapter.clear();
                loadMenuCategoriesDefault(categoryAdapter.getItem(pos).getCategoryFilter());
                // The first-screen column count applies only while not editing and the collapse
                // icon is visible.
                if (!isEditing && collapseIcon.getVisibility() == View.VISIBLE) {
                    setProductColumnCount(getResources().getInteger(vn.com.cyretro.qlnh.com.R.integer.num_column_product_first));
                } else {
                    setProductColumnCount(getResources().getInteger(vn.com.cyretro.qlnh.com.R.integer.num_column_product));
                }
                // Filters by the adapter's selected position rather than pos, so the selection
                // must already point at pos.
                InventoryItemFilterUtils.filterByCategoryType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), inventoryItems2, inventoryItems);
                AddOrderBusiness.sortInventoryItems(inventoryItems);
                break;
            }

            case FAVORITE: {
                setProductColumnCount(getResources().getInteger(vn.com.cyretro.qlnh.com.R.integer.num_column_product));
                AddOrderBusiness.sortByFavorite(inventoryItems2);
                // The favorites tab shows at most the top 30 items after sorting by favorite; for
                // example, 45 favorites show 30 and 12 show 12.
                if (inventoryItems2.size() >= 30) {
                    inventoryItems.addAll(inventoryItems2.subList(0, 30));
                } else {
                    inventoryItems.addAll(inventoryItems2);
                }
                resetMenuState();
                break;
            }
            case SPECIAL: {
                setProductColumnCount(getResources().getInteger(vn.com.cyretro.qlnh.com.R.integer.num_column_product));
                InventoryItemFilterUtils.filterByCategoryType(categoryAdapter.getItem(pos).getCategoryType(), inventoryItems2, inventoryItems);
                resetMenuState();
                break;
            }
        }

        categoryAdapter2.clearData();
        categoryAdapter2.addData(inventoryItems);
        categoryAdapter2.notifyDataSetChanged();
    }


    /**
     * Load danh sách theo area
     */
    private void loadAreaItems(String areaId) {
        try {
            // Resets the item source to the given area. Search data and the category views are
            // refreshed in this order because loadCategoryItems filters from the freshly filled
            // inventoryItems2.
            if (inventoryItems2 == null) {
                inventoryItems2 = new ArrayList<>();
            } else {
                inventoryItems2.clear();
            }

            List<InventoryItem> areaItems = InventoryItemLookup.getInventoryItems(areaId, InventoryItemLookup.LookupType.AREA);
            inventoryItems2.addAll(areaItems);

            allInventoryItems = new ArrayList<>();
            List<InventoryItem> allItems = InventoryItemLookup.getAllInventoryItems(areaId, InventoryItemLookup.LookupType.AREA);
            allInventoryItems.addAll(allItems);
            refreshSearchData();
            searchAdapter.notifyDataSetChanged();

            // The current category and menu-category selections are kept, so the user stays on the
            // same tab after the reload.
            loadMenuCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(), menuCategoryAdapter.getSelectedPosition());
            loadCategoryItems(categoryAdapter.getSelectedPosition());
            updateView();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * dialog chọn số khách
     */
    private void showNumberOfPeopleDialog() {
        new KeyboardNumberPersonDialog(getActivity(), (double) numberOfPeople, new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(Double value) {
                // Guest count is capped at 9999; decimals are truncated by intValue, for example
                // 12.7 becomes 12.
                if (value > 9999) {
                    value = 9999d;
                }
                isLoading = true;
                numberOfPeople = value.intValue();
                tvCustomerQuantity.setText(String.format(Locale.getDefault(), "%d", value.intValue()));
                updateCustomerQuantityView();
                onNumberOfPeopleChanged();

                // The order is updated last, after the views and the change handler have run.
                order.setNumberOfPeople(numberOfPeople);
            }

            @Override
            public void onClickCancel(Double value) {

            }
        }).show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());
    }

    /**
     * Load menu phụ
     *
     * @param category nhóm menu phụ
     */
    private void loadMenuCategoryItems(OrderMenuCategory category) {
        MISACommon.hideKeyboard(getActivity());
        //Up Upsell
        if (TextUtils.equals(category.getName(), getString(vn.com.cyretro.qlnh.com.R.string.create_order_btn_upsell))) {
            InventoryItemFilterUtils.filterByCategoryType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), MainActivity.allMenuItems, inventoryItems);
            AddOrderBusiness.sortInventoryItems(inventoryItems);
        } else if (category.isIsAll()) {//select menu phu con "Tất cả"
            InventoryItemFilterUtils.filterByCategoryType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), MainActivity.allMenuItems, inventoryItems);
        } else {
            try {
                List<InventoryItem> list = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(category.getID());
                Calendar calendar = Calendar.getInstance();
                long time = calendar.getTimeInMillis();
                // Builds an underscore-separated ID list of the category's items followed by its
                // child IDs; child IDs are appended only when the database returned a list.
                StringBuilder strId = new StringBuilder();
                if (list != null) {
                    for (InventoryItem item : list) {
                        strId.append(item.getInventoryItemID()).append("_");
                    }
                    strId.append(category.getListChildId());
                }
                InventoryItemFilterUtils.filterByItemIds(strId.toString(), inventoryItems2, inventoryItems);
                // Sorted by item name; 2 is the sort option code used by ItemSpinner here.
                InventoryItemFilterUtils.sortItems(new ItemSpinner(2, getString(vn.com.cyretro.qlnh.com.R.string.create_order_spn_item_name), vn.com.cyretro.qlnh.com.R.drawable.ic_sort), inventoryItems);
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        }
        categoryAdapter2.clearData();
        categoryAdapter2.addData(inventoryItems);
        categoryAdapter2.notifyDataSetChanged();
        productGridView.setSelection(0);// Cuộn về đầu danh sách
        atSearchInventory.clearSearch();
    }

    /**
     * Load danh sách order delivery
     */
    private void loadDeliveryPartnerItems(String saleChanelId) {
        try {
            if (inventoryItems2 == null) {
                inventoryItems2 = new ArrayList<>();
            } else {
                inventoryItems2.clear();
            }

            List<InventoryItem> areaItems = InventoryItemLookup.getInventoryItems(saleChanelId, InventoryItemLookup.LookupType.DELIVERY_PARTNER);
            inventoryItems2.addAll(areaItems);

            allInventoryItems = new ArrayList<>();
            List<InventoryItem> allItems = InventoryItemLookup.getAllInventoryItems(saleChanelId, InventoryItemLookup.LookupType.DELIVERY_PARTNER);
            allInventoryItems.addAll(allItems);

            refreshSearchData();
            searchAdapter.notifyDataSetChanged();

            loadMenuCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(), menuCategoryAdapter.getSelectedPosition());
            loadCategoryItems(categoryAdapter.getSelectedPosition());
            updateView();

        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }

    }

    /**
     * Cập nhật số người ăn cho đơn hàng đối với quốc gia Philippines
     */
    private void showNumberOfPeoplePhilippinesDialog() {
        new KeyboardNumberPersonPhilippinesDialog(getContext(), order, new KeyboardNumberPersonPhilippinesDialog.IResult() {
            @Override
            public void accept(int numberPerson, int numberStudent, int numberPWD) {
                // Each count is capped at 9999 independently; the person count is capped outside
                // the try block, so it always applies.
                if (numberPerson > 9999) {
                    numberPerson = 9999;
                }
                try {
                    if (numberStudent > 9999) {
                        numberStudent = 9999;
                    }
                    if (numberPWD > 9999) {
                        numberPWD = 9999;
                    }
                    isLoading = true;
                    numberOfPeople = numberPerson;
                    tvCustomerQuantity.setText(String.format(Locale.getDefault(), "%d", numberPerson));
                    updateCustomerQuantityView();
                    onNumberOfPeopleChanged();

                    order.setNumberOfPeople(numberOfPeople);
                    order.setNumberOfPWD(numberPWD);
                    order.setNumberOfStudent(numberStudent);

                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        }).show(getChildFragmentManager(), "KeyboardNumberPersonPhilippinesDialog");
    }

    /**
     * Xử lý click item từ danh sách món ăn
     *
     * @param position Vị trí item được click
     */
    private void onProductItemClick(final int position) {
        MISACommon.hideKeyboard(getActivity());

        final InventoryItem item = categoryAdapter2.getItem(position);
        // Out-of-stock taps show the message at most once per delay window. Every tap reschedules
        // the reset, so rapid taps can restore the flag early through an earlier handler.
        if (item.getIsOutOfStock()) {
            if (canClickOutOfStock) {
                canClickOutOfStock = !canClickOutOfStock;
                showOutOfStockMessage(item);
            }

            // Cho phép click lại sau một khoảng thời gian
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canClickOutOfStock = true;
                }
            }, MISACommon.getDelayMillis());
        } else {
            addInventoryItem(item);
        }

        // The bill is refreshed even when nothing was added.
        updateBillInfo();
    }

    /**
     * Lưu đơn
     *
     * @param saveType loại cần lưu
     */
    private void saveOrderWithoutResult(SaveType saveType) {
        // Saves without returning a result; the false argument suppresses the result path in
        // saveOrder.
        saveOrder(false, saveType);
    }
}
