package vn.com.cyretro.qlnhcom.fragment;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnhcom.adapter.ProductSuggestAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.EditPriceDialog;
import vn.com.cyretro.qlnhcom.dialog.ExchangeItemDialog;
import vn.com.cyretro.qlnhcom.dialog.ExchangeItemDialogUsingService;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderActionType;
import vn.com.cyretro.qlnhcom.enums.OrderActionType3;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.object.Category;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrderMobile;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnhcom.service.entites.SaveOrderServerParam;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    private CategoryAdapter categoryAdapter;
    private InventoryItemRVAdapter itemRVAdapter;
    private ProductSuggestAdapter productSuggestAdapter;
    private InventoryItemSearchAdapter inventoryItemSearchAdapter;
    private RecycleViewMenuCategoryAdapter orderAdapter;
    RecycleViewDetailBillAdapter adapterOrderDetail;
    private List<InventoryItem> inventoryItems;
    private ImageView ivOpenTabCategory;
    ProgressDialog progressDialog;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    private boolean isOpenCategoryTab;
    private TimeSlot currentTimeSlot;
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    @BindView(R.id.spinnerOrderType)
    Spinner spOrderType;
    private boolean timePolicy;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private int timeSendToKitchen = 0;
    private final int maxSize;
    private boolean isClickItem;
    int numberOfCustomers;
    private boolean isUpdateOrder;
    private int sendToKitchenCount;
    boolean hasBookingChanges;
    private AdapterView.OnItemSelectedListener itemSelectedListener;
    boolean isFromTable;
    Order currentOrder;
    private String orderId;

    /**
     * Returns true when exactly one slot is null or when the two slot IDs differ. Two nulls count
     * as unchanged.
     */
    private boolean isTimeSlotChanged(TimeSlot timeSlot1, TimeSlot timeSlot2) {
        if (timeSlot1 == null && timeSlot2 == null)
            return false;
        if (timeSlot1 == null || timeSlot2 == null)
            return true;
        return !TextUtils.equals(timeSlot1.getTimeSlotID(), timeSlot2.getTimeSlotID());
    }

    private void checkAutoLogout(OrderActionType3 item) {
        if (MISACommon.isAutoLogoutItemSelected(item)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }

    /**
     * cloneObject runs after the new head count is set, so the snapshot includes it.
     */
    private void setNumberCustomer() {
        currentOrder.setNumberOfPeople(numberOfCustomers);
        currentOrder.cloneObject();
        refreshOrderState();
    }

    /**
     * Logs the server failure with device and app details and then shows the conflict message.
     * Each step has its own try so a logging failure does not stop the message.
     */
    final void logSaveOrderServerException(SaveType saveType) {
        try {
            Bundle params = new Bundle();
            params.putString("Domain", MISACommon.getOfflineCompanyCode());
            params.putBoolean("IsPhone", false);
            params.putString("DeviceName", MISACommon.getDeviceManufacturerAndModel());
            params.putString("AppVersion", MISACommon.getAppVersionName(getContext(), true));
            params.putString("OSVersion", Build.VERSION.RELEASE);
            // The pattern uses hh with a, so this is a 12-hour clock.
            params.putString("TimeError", DateUtils2.formatDate(MISACommon.getCurrentDate(), "dd/MM/yyyy hh:mm a"));
            params.putBoolean("IsAddOrder", isFromTable);
            if (saveType != null) {
                params.putString("ActionSave", saveType.getSaveTypeName());
            }


            MyApplication.getInstance().getAppHelper().logEvent("SaveOrderErrorTypeServerException", params);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        try {
            showConcurrencyConflict(PushEventType.SERVER_EXCEPTION);
        } catch (Exception e) {
            MISACommon.logException(e);
        }


    }

    /**
     * Đánh dấu đã in cho những cthd đã gửi hoặc đã hủy
     */
    final void markPrintedDetails() {
        try {
            // Returns early when both kitchen printing and label printing are off, or when there
            // is no detail adapter. The && binds tighter than the ||.
            if (!PrintCommon.isPrintEnabled() && !PrintLabelManager.hasPrintLabelPrinter() || adapterOrderDetail == null) {
                return;
            }
            for (OrderDetail orderDetail : adapterOrderDetail.getNonPromotionDetails()) {

                // Details that are sent or canceled count as already printed, so they are not
                // printed again. Promotion rows are left as they are.
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED || orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
                    orderDetail.setPrintStatus(true);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * @param inventoryItems số lượng tồn kho
     */
    private void setAllInventoryItems(List<InventoryItem> inventoryItems) {
        // A null or empty list keeps the previous full item list rather than clearing it.
        if (inventoryItems != null && !inventoryItems.isEmpty()) {
            inventoryItems2.clear();
            inventoryItems2.addAll(inventoryItems);
        }

    }

    /**
     * Lọc hàng hóa ở tab
     *
     * @param category
     */
    private void filterByCategory(OrderMenuCategory category) {
        MISACommon.hideKeyboardFromActivity(getActivity());
        // Does nothing while the menu category list is empty.
        if (orderAdapter.getData() != null && orderAdapter.getData().size() > 0) {
            // The upsell category is recognised by its display name, so it depends on the current
            // string resource. Its items are filtered by the selected tab's menu type and then
            // re-sorted.
            if (TextUtils.equals(category.getName(), getString(R.string.create_order_btn_upsell))) {
                int position = categoryAdapter.getSelectedPosition();
                InventoryItemFilterUtils.selectVisibleItemsByMenuType(categoryAdapter.getItem(position).getCategoryType(), inventoryItems2, inventoryItems);
                AddOrderBusiness.sortInventoryItems(inventoryItems);
            } else if (category.isIsAll()) {
                int position = categoryAdapter.getSelectedPosition();
                InventoryItemFilterUtils.selectVisibleItemsByMenuType(categoryAdapter.getItem(position).getCategoryType(), inventoryItems2, inventoryItems);
            } else {
                try {
                    List<InventoryItem> listInventoryChunk = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(category.getID());
                    Calendar.getInstance().getTimeInMillis();

                    // Builds an underscore-separated ID list from the category's items, followed
                    // by the IDs of its child categories. If the query returns null, the list
                    // stays empty, so no item matches.
                    StringBuilder listIdChild = new StringBuilder();
                    if (listInventoryChunk != null) {
                        for (InventoryItem inventoryItem : listInventoryChunk) {
                            listIdChild.append(inventoryItem.getInventoryItemID()).append("_");
                        }
                        listIdChild.append(category.getListChildId());
                    }
                    InventoryItemFilterUtils.selectVisibleItemsByIds(listIdChild.toString(), inventoryItems2, inventoryItems);
                    // After filtering by category, items are always sorted using the spinner
                    // option with index 2.
                    ItemSpinner itemSelect = new ItemSpinner(2, getString(R.string.create_order_spn_item_name), R.drawable.ic_sort);
                    InventoryItemFilterUtils.sortInventoryItemsBySpinner(itemSelect, inventoryItems);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            itemRVAdapter.setData(inventoryItems);
            itemRVAdapter.notifyDataSetChanged();
            atSearchInventory.hideDropDown();
        }

    }


    /**
     * Kiểm tra chính sách xác nhận trước khi sửa giá
     */
    final void confirmEditPrice(int position) {
        try {
            // Admin confirmation is needed only when the permission and the option are both on and
            // confirmation is not handled by the manager app. Otherwise the price dialog opens
            // directly.
            if (PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice() && MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                confirmChangeTaxFee(position);
            } else {
                showEditPriceDialog(position);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void enableOutOfStockAlert() {
        isClickItem = true;
    }

    private void bindOrderTypeSpinner() {
        spOrderType.setOnItemSelectedListener(itemSelectedListener);
    }

    // Hiển thị hộp thoại chuyển món
    final void showMoveItemDialog(int position) {
        OrderDetail orderDetail = adapterOrderDetail.getItem(position);
        List<OrderDetail> childOrderDetails = AddOrderBusiness.getChildDetails(adapterOrderDetail.getNonPromotionDetails(), orderDetail, position);
        StringBuilder message = new StringBuilder();
        // Orders without a table name are described by order number only.
        if (TextUtils.isEmpty(currentOrder.getTableName())) {
            message.append(String.format(getString(R.string.move_item_label_from_order_tab), currentOrder.getOrderNo()));
        } else {
            String tableName = String.format("%s%s", MISACommon.getEmptyString2(), currentOrder.getTableName());
            message.append(String.format(getString(R.string.move_item_label_from_table_tab), tableName, currentOrder.getOrderNo()));
        }

        // Chooses between the service-based move dialog and the local one, based on the multi-dish
        // permission.
        if (PermissionManager.getInstance().canServeMultiDishes()) {
            ExchangeItemDialogUsingService dialog = new ExchangeItemDialogUsingService(orderDetail, childOrderDetails, currentOrder, message.toString());
            dialog.show(getChildFragmentManager(), ExchangeItemDialogUsingService.class.getSimpleName());
        } else {
            ExchangeItemDialog dialog = new ExchangeItemDialog(orderDetail, childOrderDetails, currentOrder, message.toString());
            dialog.show(getChildFragmentManager(), ExchangeItemDialog.class.getSimpleName());
        }
    }

    /**
     * Pushes the current order and the time-price mode to whichever adapters exist. The suggestion
     * adapter is updated only when the item adapter is present.
     */
    private void refreshAdapters() {
        if (itemRVAdapter != null) {
            itemRVAdapter.setOrder(currentOrder);
            if (productSuggestAdapter != null) {
                productSuggestAdapter.setOrder(currentOrder);
            }
            itemRVAdapter.setTimePriceEnabled(timePolicy);
            if (productSuggestAdapter != null)
                productSuggestAdapter.setUnitPriceMode(timePolicy);
            itemRVAdapter.notifyDataSetChanged();
        }

        if (inventoryItemSearchAdapter != null) {
            inventoryItemSearchAdapter.setOrder(currentOrder);
            inventoryItemSearchAdapter.setUseTimePrice(timePolicy);
            inventoryItemSearchAdapter.notifyDataSetChanged();
        }
    }

    private void onInventoryItemClick(InventoryItem inventoryItem, int position) {
        // Out-of-stock items go through a one-shot gate: the first tap adds the item and closes
        // the gate, and later taps do nothing until the delayed reset reopens it.
        if (inventoryItem.getIsOutOfStock()) {
            if (isClickItem) {
                isClickItem = !isClickItem;
                addSingleItem(inventoryItem);
            }

            // Cho phép bấm lại sau một khoảng trễ
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClickItem = true;
                }
            }, MISACommon.getDefaultPageSize());
        } else {
            addItemByType(inventoryItem, position);
        }
        // Runs for every tap, whether or not an item was actually added.
        onBottomButtonClick();
    }

    private void onCategoryTabSelected(int position) {
        MISACommon.hideKeyboardFromActivity(getActivity());
        atSearchInventory.hideDropDown();
        // The visible list is cleared before reloading. Each tab branch refills it through
        // loadInventoryByFilter.
        inventoryItems.clear();

        Category category = categoryAdapter.getItem(position);

        // One empty Bundle is shared by the tab analytics events. Other category types log
        // nothing.
        Bundle params = new Bundle();
        switch (category.getCategoryType()) {
            case DRINK: {
                MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectDrinkTab", params);
            }
            break;
            case FOOD: {
                MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectFoodTab", params);
            }
            break;
            case COMBO: {
                MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectComboTab", params);
            }
            break;
            case OTHER: {
                MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectOtherTab", params);
            }
            break;
            case BESTSELLER: {
                MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectBestsellerTab", params);
            }
            break;
            case SPECIAL: {
                MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectSpecialTab", params);
            }
            break;
        }

        switch (category.getCategoryType()) {
            case DRINK:
            case FOOD:
            case COMBO:
            case OTHER:
                toggleCollapseIcon();
                orderAdapter.clear();
                setCategoryFilter(categoryAdapter.getItem(position).getCategoryFilter());
                // Fewer columns are used only while the category panel is closed and its toggle
                // icon is visible.
                if (!isOpenCategoryTab && ivOpenTabCategory.getVisibility() == View.VISIBLE)
                    setGridColumns(calculateMenuColumnCount(false));
                else
                    setGridColumns(calculateMenuColumnCount(true));
                loadInventoryByFilter(category.getCategoryType());
                break;
            case BESTSELLER:
                setGridColumns(calculateMenuColumnCount(true));
                loadInventoryByFilter(category.getCategoryType());
                // The bestseller and special tabs have no menu categories, so the category list is
                // reset.
                resetMenuCategories();
                break;
            case SPECIAL:
                setGridColumns(calculateMenuColumnCount(true));
                loadInventoryByFilter(category.getCategoryType());
                resetMenuCategories();
                break;
        }
        itemRVAdapter.setData(inventoryItems);
        itemRVAdapter.notifyDataSetChanged();
    }

    private void showEditPriceDialog(int position) {
        try {
            EditPriceDialog dialogPrice = new EditPriceDialog();
            dialogPrice.setOrderDetail(adapterOrderDetail.getItem(position));
            OrderDetail orderDetail = adapterOrderDetail.getItem(position);

            // Looks in the loaded items first and falls back to the database. If neither has the
            // item, the dialog opens without a suggested price.
            InventoryItem inventoryItem = findInventoryItem(orderDetail.getInventoryItemID());

            if (inventoryItem == null) {
                inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderDetail.getInventoryItemID());
            }

            if (inventoryItem != null) {
                double unitPrice = inventoryItem.getUnitPriceByTimeOrOrderType(currentOrder.getEOrderType());
                dialogPrice.setPrice(unitPrice);
            }

            dialogPrice.setListener(new EditPriceDialog.IButtonControlClick() {
                @Override
                public void onOkClick(String price) {
                    // An empty or negative price is rejected with a message and the dialog stays
                    // open. Zero is accepted.
                    if (MISACommon.isNullOrEmpty(price)) {
                        new MessageDialog2(getActivity(), getString(R.string.add_other_product_not_empty_price)).show();
                    } else {
                        double priceDouble = MISACommon.parseNumber(price);
                        if (priceDouble < 0) {
                            new MessageDialog2(getActivity(), String.format(getString(R.string.payment_debit_money_must_larger_param), String.valueOf(0))).show();
                        } else {
                            OrderDetail grDetail = adapterOrderDetail.getItem(position);
                            // bind data
                            grDetail.setUnitPrice(priceDouble);
                            // New details stay ADD so they are inserted rather than updated.
                            if (grDetail.getEEditMode() != EditMode.ADD) {
                                grDetail.setEEditMode(EditMode.EDIT);
                            }
                            adapterOrderDetail.notifyItemChanged(position);
                            updateTotalAmount();
                            dialogPrice.dismiss();
                        }
                    }
                }

                @Override
                public void onCancelClick() {
                    dialogPrice.dismiss();
                }
            });
            dialogPrice.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Thêm món tặng cho chi tiết order
     *
     * @param freeItemDetail
     * @param configReasonFreeItem
     */
    private void addFreeItem(OrderDetail freeItemDetail, Reason configReasonFreeItem, double quantity) {
        try {
            freeItemDetail.setFreeItemFromOrder(true);
            freeItemDetail.setFreeItemReason(configReasonFreeItem.getReasonName());
            freeItemDetail.setQuantityFreeItem(quantity);
            // If a giveaway row already exists for this detail, it is updated in place. Otherwise
            // a copy is inserted right after the detail it belongs to.
            int position = findPromotionDishIndex(adapterOrderDetail.getData(), freeItemDetail);
            OrderDetail existData = null;
            if (position != -1) {
                existData = adapterOrderDetail.getItem(position);
            }
            if (existData == null) {
                OrderDetail giveawayDetail = cloneOrderDetail(freeItemDetail);
                position = findDetailPosition(freeItemDetail);
                adapterOrderDetail.add(position + 1, giveawayDetail);
            } else {
                applyGiveaway(freeItemDetail, existData, quantity, configReasonFreeItem.getReasonName());
            }
            adapterOrderDetail.notifyDataSetChanged();
            updateTotalAmount();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void printAndSaveOrder(SaveType saveType, List<OrderDetail> tmpCurrentOrderDetails, IPrintOrderWithSaveOrderByManualHandleResultListener listener, PrepareOrderData prepareOrderData) {
        this.sendToKitchen(saveType, tmpCurrentOrderDetails, false, listener, prepareOrderData);
    }

    private void showToastAndSave(String string, SaveType saveType, boolean isCheck) {
        showToast(string);
        handleSaveResult(saveType, isCheck);
    }

    /**
     * Turns giveawayDetail into the giveaway row for pdcDetail, overwriting its quantity, name,
     * price, amount, parent and type, so calling it again on an existing row replaces rather than
     * adds to the earlier giveaway.
     */
    final void applyGiveaway(OrderDetail pdcDetail, OrderDetail giveawayDetail, double quantity, String reason) {
        giveawayDetail.setQuantity(quantity);
        giveawayDetail.setItemName(String.format("%s (%s)", getString(R.string.common_label_giveaway_by), reason));
        // The giveaway row carries the negated unit price and a negative amount so that it cancels
        // the parent dish in the order total. For example, quantity 2 of a dish at 35000 gives
        // unit price -35000 and amount -70000.
        giveawayDetail.setUnitPrice(PreciseNumber.multiply2(-1.0, pdcDetail.getUnitPrice()).getValue());
        giveawayDetail.setAmount(PreciseNumber.multiply2(quantity, pdcDetail.getUnitPrice()).times(-1.0).getValue());
        // Linking through ParentID and typing the row as PROMOTION_DISH ties the giveaway row to
        // the detail it discounts.
        giveawayDetail.setParentID(pdcDetail.getOrderDetailID());
        giveawayDetail.setInventoryItemType(InventoryItemType.PROMOTION_DISH.getValue());
        giveawayDetail.setEInventoryItemType(InventoryItemType.PROMOTION_DISH);
    }

    private void addInventoryItemToOrder2(InventoryItem inventoryItem, double quantity) {
        OrderDetail itemDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderId, currentOrder.getEOrderType());
        // A detail added to an existing order records how many sends have already happened. A
        // detail in a new order starts at 0.
        itemDetail.setTimesToSendKitchenInOrder(isUpdateOrder ? sendToKitchenCount : 0);
        itemDetail.setQuantity(quantity);
        // The time-slot price overrides the default price only when the item uses slot pricing, a
        // current slot exists and a price is defined for that slot.
        if (inventoryItem.isUsedSalePriceByTimeSlot() && currentTimeSlot != null) {
            InventoryItemSalePriceByTimeSlot salePriceDO = InventoryItemFilterUtils.findSalePriceByItemAndTimeSlot(inventoryItem.getInventoryItemID(), MainActivity.sSalePriceByTimeSlots, currentTimeSlot);
            if (salePriceDO != null) {
                itemDetail.setUnitPrice(salePriceDO.getSalePrice());
                itemDetail.setPrice(salePriceDO.getSalePrice());
            }
        }
        // The detail is appended at the end, so its index is getItemCount() - 1. The material rows
        // are inserted after that index.
        adapterOrderDetail.add(itemDetail);
        applyTimesToSendKitchen(itemDetail);
        adapterOrderDetail.setSelectedPosition(adapterOrderDetail.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(adapterOrderDetail.getItemCount() - 1);
        // add materials of dish
        insertChildDetails(getInventoryItemMaterials(inventoryItem.getInventoryItemID()), itemDetail, adapterOrderDetail.getItemCount() - 1);
    }

    /**
     * Maps the order type to the action type, with SERVING as the default, and then closes this
     * screen.
     */
    private void updateOrderType() {
        try {
            OrderActionType actionType = OrderActionType.SERVING;
            switch (currentOrder.getEOrderType()) {
                case DELIVERY:
                    actionType = OrderActionType.DELIVERY;
                    break;
                case BRING_HOME:
                    actionType = OrderActionType.TAKE_AWAY;
                    break;
                default:
                    break;
            }

            setOrderActionType(actionType);
            closeFragment();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void saveOrderWithConflictCheck(Order order, List<OrderDetail> orderDetails) {
        try {
            // Reopens the order only when the conflict-resolving save reports success.
            if (SQLiteOrderBL.getInstance().saveOrderResolveConflict(order, orderDetails)) {
                openOrder(currentOrder.getOrderID(), true);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void deleteOrderDetail(OrderDetail orderDetail) {
        showPromotionGiveawayDialog(orderDetail);
    }

    /**
     * Gửi các chi tiết order xuống bếp/bar qua máy tính
     *
     * @param saveType
     * @param listOrderDetail
     */
    final void sendToKitchen(SaveType saveType, List<OrderDetail> listOrderDetail, boolean confirmPrint, IPrintOrderWithSaveOrderByManualHandleResultListener listener, PrepareOrderData prepareOrderData) {
        try {
            ArrayList listPrintItem = new ArrayList<>();
            boolean useMobilePrinter = PermissionManager.getInstance().canUseOnDevice();
            ObjectKitchenOrderMobile objectKitchenOrderMobile = new ObjectKitchenOrderMobile();
            SimpleOrder orderMaster = KitchenPrintBusiness.toSimpleOrder(currentOrder);

            List<OrderDetail> listSendToKitchen = new ArrayList<>();
            Date statusChangedAt = MISACommon.getCurrentDate();
            // Only a kitchen send marks details as SENT. Any other save type forwards just the
            // canceled details taken from the list.
            if (saveType == SaveType.SENT_KITCHEN) {
                List<OrderDetail> childOrderDetail = KitchenPrintBusiness.getSendableOrderDetailsWithWeighing(listOrderDetail);
                // Statuses change only when the kitchen/bar flag is on. The full input list is
                // still forwarded either way.
                if (MainActivity.updateKitchenAndBarFlag()) {
                    for (OrderDetail orderDetail : childOrderDetail) {
                        // A detail of type OTHER_DIFFERENT with no kitchen/bar printer ID has
                        // nowhere to print, so its status is left unchanged. Every other NOT_SEND
                        // detail becomes SENT, and all of them share the same send date.
                        boolean isPrinterByMenuItem = orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || !TextUtils.isEmpty((orderDetail.getPrintKitchenBarID()));
                        if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !isPrinterByMenuItem) {

                        } else if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                            orderDetail.setSendKitchenBarDate(statusChangedAt);
                        }
                    }
                }

                listSendToKitchen.addAll(listOrderDetail);
            } else {
                listSendToKitchen.addAll(KitchenPrintBusiness.getCanceledOrderDetails(listOrderDetail));
            }
            // Set before the empty check, so the flag is updated even when nothing is sent.
            this.hasBookingChanges = !confirmPrint;
            // With nothing to send, the listener continues the flow and no request reaches the PC.
            // With no listener, the code goes on and still sends an empty detail list.
            if (listSendToKitchen.isEmpty() && listener != null) {
                listener.onNoPrintActionAndContinue();
                return;
            }
            // Details not yet printed that already exist on the server are marked EDIT so they are
            // saved again. New details keep ADD.
            for (OrderDetail orderDetail : listSendToKitchen) {
                if (!orderDetail.getPrintStatus() && orderDetail.getEEditMode() != EditMode.ADD)
                    orderDetail.setEEditMode(EditMode.EDIT);
            }

            // The same action ID goes into the send history and into the callback, so the result
            // can be matched to the history entry.
            String tmpOrderActionID = MISACommon.generateUuid();
            saveSendKitchenHistory(prepareOrderData, listSendToKitchen, tmpOrderActionID);
            List<SimpleOrderDetail> listOrderDetailDTO = KitchenPrintBusiness.toSimpleOrderDetails(currentOrder.getOrderID(), listSendToKitchen);
            objectKitchenOrderMobile.setOrderMaster(orderMaster);
            objectKitchenOrderMobile.setListOrderDetail(listOrderDetailDTO);

            List<OrderData> orderData = SaveOrderDataBussines.toOrderDataList(prepareOrderData);
            String deviceID = CukcukCache.getInstance().getString("Cache_DeviceID");
            String iPAddress = AppConfig.localHostAddress;
            objectKitchenOrderMobile.setSaveOrderParam(new SaveOrderServerParam(orderData, deviceID, iPAddress, OrderEditAction.SEND_KITCHEN_BAR.getValue()));

            // Saving and printing both finish in PrintAndSaveOrderViaPcCallback. This method
            // returns before the PC answers.
            KitchenPrintBusiness.sendMobilePrintRequestToPC(objectKitchenOrderMobile, null, PrintType.KITCHEN, new PrintAndSaveOrderViaPcCallback(this, listSendToKitchen, tmpOrderActionID, useMobilePrinter, listPrintItem, listener, saveType, prepareOrderData, listOrderDetail));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Same steps as addInventoryItemToOrder2, and the new detail also carries the promotion ID and
     * name.
     */
    private void addPromotionItem(InventoryItem inventoryItem, double quantity, String promotionID, String promotionName) {
        OrderDetail itemDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderId, currentOrder.getEOrderType());
        if (inventoryItem.isUsedSalePriceByTimeSlot() && currentTimeSlot != null) {
            InventoryItemSalePriceByTimeSlot salePriceDO = InventoryItemFilterUtils.findSalePriceByItemAndTimeSlot(inventoryItem.getInventoryItemID(), MainActivity.sSalePriceByTimeSlots, currentTimeSlot);
            if (salePriceDO != null) {
                itemDetail.setUnitPrice(salePriceDO.getSalePrice());
                itemDetail.setPrice(salePriceDO.getSalePrice());
            }
        }
        itemDetail.setQuantity(quantity);
        itemDetail.setPromotionID(promotionID);
        itemDetail.setPromotionName(promotionName);
        itemDetail.setTimesToSendKitchenInOrder(isUpdateOrder ? sendToKitchenCount : 0);
        adapterOrderDetail.add(itemDetail);
        applyTimesToSendKitchen(itemDetail);
        adapterOrderDetail.setSelectedPosition(adapterOrderDetail.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(adapterOrderDetail.getItemCount() - 1);
        // add materials of dish
        insertChildDetails(getInventoryItemMaterials(inventoryItem.getInventoryItemID()), itemDetail, adapterOrderDetail.getItemCount() - 1);
    }

    /**
     * Safe to call when no dialog was created. Errors from dismissing are logged, not thrown.
     */
    final void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
