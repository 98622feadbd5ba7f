package vn.com.cyretro.qlnhcom.fragment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.kitchen.KitchenRoundUtils;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.OrderTypeTabAdapter;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardNumberPersonDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionGiveawayDialog;
import vn.com.cyretro.qlnhcom.dialog.servicetimes.ChooseTimeSendKitchenDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.Category;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.object.event.OnOrderSaved;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    public boolean autoPrintEnabled;
    boolean isFromTable;
    boolean isOrderLoaded;
    boolean hasOrderChanged;
    Order order;
    int numberOfPeople;
    List<DinningTableReference> tableReferences;
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    @BindView(R.id.spinnerOrderType)
    Spinner spOrderType;
    RecycleViewDetailBillAdapter detailBillAdapter;
    GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;
    private String orderId;
    private boolean addMoreOrder;
    private int timesToSendKitchen;
    private TimeSlot timeSlot;
    private String currentOrderId;
    private boolean isSaving;
    private boolean hasBookingChanges;
    private CAReceipt receipt;
    private BADeposit deposit;
    private DepositTakeMoneyObject depositObject;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private List<Category> categories;
    private CategoryAdapter categoryAdapter;
    private OrderTypeTabAdapter categoryAdapter2;
    private AdapterView.OnItemSelectedListener itemSelectedListener;
    private InventoryItemRVAdapter inventoryItemAdapter;
    private InventoryItemSearchAdapter searchAdapter;
    private SparseArray<List<InventoryItem>> inventoryItemsByCategory = new SparseArray<>();
    private List<InventoryItem> searchResultItems = new ArrayList<>();
    private List<TypeOrder> typeOrders = null;
    private boolean canApplySalePolicy;
    private int selectedPosition = 0;
    private MapObject mapObject;
    private final int maxItemCount;
    private double childItemQuantity;

    public interface ICheckTableAvailable {
        void onCheckDuplicateTableResponse(boolean isOkToMove);
    }

    final void onSelectTables(List<MapObject> mapObjects, final SaveType saveType, final boolean isSendKitchen) {
        tableReferences.clear();
        tableReferences.addAll(OrderConverter.toTableReferences(mapObjects, order));
        // Fill in the number of people only when none has been entered. The argument depends on
        // whether the screen was opened from a table for an order that has not been loaded yet.
        if (numberOfPeople <= 0) {
            if (isFromTable && !isOrderLoaded) {
                autoFillNumberOfPeople(true);
            } else {
                autoFillNumberOfPeople(false);
            }
            updateCustomerQuantity();
        }
        refreshTableName();
        updateView();
        // On a concurrency conflict, stop after refreshing the view. The duplicate-table check and
        // sending are skipped.
        if (hasConcurrencyConflict()) {
            return;
        }
        checkTableDuplicate(tableReferences, new ICheckTableAvailable() {
            @Override
            public void onCheckDuplicateTableResponse(boolean isOkToMove) {
                if (isOkToMove) {
                    // Operator precedence groups this as ((order-type print check AND payment) OR
                    // global print check) AND print settings invalid. In that case the order is
                    // not sent at all.
                    if ((MISACommon.isCheckPrintSettingOrderType(order.getOrderType()) && saveType == SaveType.PAYMENT
                            || PermissionManager.getInstance().isCheckPrintSetting()) && !isValidatePrintSettingSuccess()) {
                        return;
                    }
                    sendOrder(saveType, isSendKitchen);
                }
            }
        });
    }

    private void checkPermissionAndReset(View layout) {
        try {
            if (!PermissionManager.getInstance().isAutoGenerateWaitingNo()) {
                showWaitingNumberDialog();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void printOrderDetails(final SaveType saveType, final List<OrderDetail> listNotPromotion, final IPrintOrderResultListener resultListener) {
        sendKitchenOrder(saveType, listNotPromotion, false, resultListener);
    }

    private void showPromotionGiveawayDialog(final OrderDetail orderDetail) {
        try {
            PaymentPromotionGiveawayDialog paymentPromotionDialog = new PaymentPromotionGiveawayDialog();
            paymentPromotionDialog.setMaxQuantity(orderDetail.getQuantity());
            paymentPromotionDialog.setOnDoneListener((quantity, reason) -> applyFreeItem(orderDetail, quantity, reason));
            paymentPromotionDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateWeighedItem(WeighItem weighItem) {
        try {
            List<OrderDetail> listNotPromotion = detailBillAdapter.getNonPromotionDetails();
            if (listNotPromotion != null && listNotPromotion.size() > 0) {
                for (OrderDetail orderDetail : listNotPromotion) {
                    if (StringUtils.equals(orderDetail.getOrderDetailID(), weighItem.getOrderDetailID())) {
                        orderDetail.setQuantity(weighItem.getQuantity());
                        String description = orderDetail.getDescription();
                        if (!MISACommon.isNullOrEmpty(description)) {
                            // The description is split on a literal "||". The trimmed second
                            // segment is kept, and a description without the separator becomes
                            // null.
                            String[] parts = description.split("\\|\\|");
                            if (parts.length >= 2) {
                                description = parts[1].trim();
                            } else {
                                description = null;
                            }
                            orderDetail.setDescription(description);
                        }
                        detailBillAdapter.notifyDataSetChanged();
                        // Detail IDs are matched one to one, so the loop stops at the first match.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void addInventoryItemToOrder(final InventoryWrapper itemWrapper, final double quantity) {
        try {
            // Them mon vao danh sach
            final OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(itemWrapper.getInventoryItem(), this.orderId, order.getEOrderType());

            // Items added while booking changes are pending take the current kitchen send count.
            // Otherwise they start at 0.
            if (hasBookingChanges) {
                orderDetail.setTimesToSendKitchenInOrder(this.timesToSendKitchen);
            } else {
                orderDetail.setTimesToSendKitchenInOrder(0);
            }

            orderDetail.setQuantity(quantity);
            // The time-slot price replaces the default only when the item uses slot pricing, a
            // slot is known and a matching price exists.
            if (itemWrapper.getInventoryItem().isUsedSalePriceByTimeSlot() && timeSlot != null) {
                InventoryItemSalePriceByTimeSlot salePriceByItem = InventoryItemFilterUtils.findSalePriceByItemAndTimeSlot(itemWrapper.getInventoryItem().getInventoryItemID(), MainActivity.sSalePriceByTimeSlots, timeSlot);
                if (salePriceByItem != null) {
                    orderDetail.setUnitPrice(salePriceByItem.getSalePrice());
                    orderDetail.setPrice(salePriceByItem.getSalePrice());
                }
            }
            detailBillAdapter.add(orderDetail);
            applyTimesToSendKitchen(orderDetail);

            detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
            rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
            // Bỏ các món con có số lượng bằng 0
            List<InventoryItemMaterial> listCombo = itemWrapper.getListChild();
            // Walk the child list from the end so that removing an entry does not shift the
            // indexes still to be visited. For example, with children of quantity [1, 0, 0], a
            // forward loop would skip the third child after removing the second.
            for (int i = listCombo.size() - 1; i >= 0; i--) {
                InventoryItemMaterial intermediateItem = listCombo.get(i);
                if (intermediateItem.getQuantity() == 0) {
                    listCombo.remove(i);
                }
            }
            // The parent detail was just appended, so its index is getItemCount() - 1. Children
            // are inserted relative to that index, and children whose quantity was zero have
            // already been dropped above.
            insertChildDetails(itemWrapper.getListChild(), orderDetail, detailBillAdapter.getItemCount() - 1);
            updateView();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void applyPromotionWithConfirm(final OrderDetail orderDetail) {
        // Users without the admin discount permission, or with app-manager confirmation enabled,
        // go straight to the giveaway dialog. The rest must confirm first, and confirming deletes
        // the detail.
        if (!PermissionManager.getInstance().isAdminDiscountOrInvite() ||
                PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
            showPromotionGiveawayDialog(orderDetail);
        } else {
            ConfirmCancelOrderDialog confirmDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false,
                    false, getString(R.string.concurency_dialog_title),
                    getString(R.string.message_confirm_admin_when_apply_promotion));
            confirmDialog.setConfirmListener(() -> deleteOrderDetail(orderDetail));
            confirmDialog.show(getChildFragmentManager());
        }
    }

    private void sendOrder(final SaveType saveType, final boolean isSendKitchen) {
        try {
            if (isSendKitchen) {
                int currentRound = KitchenRoundUtils.getNextRoundNumber(detailBillAdapter.getNonPromotionDetails());
                int highestReturnedRound = KitchenRoundUtils.getMaxReturnedRound(detailBillAdapter.getNonPromotionDetails());
                final List<Integer> missedRounds = KitchenRoundUtils.getUnsentRounds(currentRound, detailBillAdapter.getNonPromotionDetails());

                // The round chooser opens only when at least one round lies between the last
                // returned round and the next round, and the unsent rounds do not cover that whole
                // gap. For example, with next round 4, highest returned round 1 and unsent rounds
                // [2], we get 4 - 1 = 3 > 1 and 4 - 1 = 3 > 1, so the dialog is shown.
                if (currentRound - highestReturnedRound > 1 && missedRounds != null && (currentRound - missedRounds.size()) > 1) {
                    showChooseTimeSendKitchenDialog(currentRound, highestReturnedRound, missedRounds, new ChooseTimeSendKitchenDialog.IChooseTimeSendKitchenListener() {
                        @Override
                        public void onTimeSelected(int roundNumber) {
                            try {
                                saveOrder(saveType);
                                // The kitchen info spans from the first round after the highest
                                // returned round up to the round the user picked.
                                TimeSendKitchenInfo kitchenInfo = new TimeSendKitchenInfo(highestReturnedRound + 1, roundNumber, order);
                                if (PermissionManager.getInstance().canServeMultiDishes()) {
                                    // Cap the chosen round at the next round number so a selection
                                    // beyond it never sends items into a round that does not exist
                                    // yet.
                                    sendItemsToKitchen(true, saveType, Math.min(roundNumber, currentRound));
                                    updateTableReferences();
                                    saveOrderInternal(saveType, kitchenInfo, null, true);
                                } else {
                                    updateOrderDetailsForKitchen(true, saveType, Math.min(roundNumber, currentRound));
                                    updateTableReferences();
                                    addOrderItem(saveType, kitchenInfo, true);
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                    // The save continues only from the dialog callback; falling through here would
                    // save and send the order twice.
                    return;
                }
            }
            saveOrder(saveType);
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                // Integer.MAX_VALUE puts no round limit on this path, so every eligible detail is
                // handled.
                sendItemsToKitchen(isSendKitchen, saveType, Integer.MAX_VALUE);
                updateTableReferences();
                saveOrderInternalDefault(saveType, null);
            } else {
                updateOrderDetailsForKitchen(isSendKitchen, saveType, Integer.MAX_VALUE);
                updateTableReferences();
                addOrderItemDefault(saveType);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void scrollToPosition(final int position) {
        try {
            if (rvOrderDetail != null) {
                rvOrderDetail.smoothScrollToPosition(position);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    final void sendKitchenOrder(final SaveType saveType,
                                final List<OrderDetail> listOrderDetail,
                                final boolean isPrintBill, final IPrintOrderResultListener printOrderListener) {
        ObjectKitchenOrder kitchenObject = new ObjectKitchenOrder();
        SimpleOrder simpleOrder = KitchenPrintBusiness.toSimpleOrder(order);

        List<OrderDetail> listFinalOrderDetail = new ArrayList<>();
        Date createTime = MISACommon.getCurrentDate();
        // Only SENT_KITCHEN prints sendable items. Every other save type prints only canceled
        // details.
        if (saveType == SaveType.SENT_KITCHEN) {
            List<OrderDetail> notPrintedOrderDetails = KitchenPrintBusiness.getSendableOrderDetailsWithWeighing(listOrderDetail);
            if (MainActivity.isUpdateSendKitchenStatus()) {
                // Only details still NOT_SEND that need no weighing and are not charged by time
                // are marked SENT, stamped with one shared send time.
                for (OrderDetail orderDetail : notPrintedOrderDetails) {
                    boolean isItemBar = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT &&
                            !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                    if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isItemBar) {
                        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && !orderDetail.isRequireWeighingItem() && !orderDetail.isItemByTime()) {
                            // Cap nhat trang thai detail
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);//Ghi nhận món đã được gửi bếp
                            // Cập nhậ lại thời gian gửi quầy bar
                            orderDetail.setSendKitchenBarDate(createTime);//Ghi nhận lại thời gian gửi quầy bar
                        }
                    }
                }
            }
            //Để lọc ko lấy các món cân băng
            if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
                // For weighing-balance staff, rebuild the list from all details. It keeps items
                // that need no weighing, plus canceled ones, and always excludes items charged by
                // time.
                notPrintedOrderDetails = new ArrayList<>();
                // Lọc lấy những món không cần cân hoặc đã bị hủy
                for (OrderDetail orderDetail : listOrderDetail) {
                    if (!orderDetail.isItemByTime()) {
                        if (!orderDetail.isRequireWeighingItem() || orderDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                            notPrintedOrderDetails.add(orderDetail);
                        }
                    }
                }
            } else {
                // Otherwise the full input list is used, not the sendable subset computed above.
                // That subset only drove the status updates.
                notPrintedOrderDetails = listOrderDetail;
            }
            listFinalOrderDetail.addAll(notPrintedOrderDetails);
        } else {
            List<OrderDetail> notPrintedOrderDetails = KitchenPrintBusiness.getCanceledOrderDetails(listOrderDetail);
            listFinalOrderDetail.addAll(notPrintedOrderDetails);
        }
        // Printing a bill does not count as an order change, while every other kitchen send does.
        // This flag later decides whether postOrderSavedEvent fires.
        hasOrderChanged = !isPrintBill;

        // With nothing to print, the listener continues the flow without showing a progress
        // dialog. When the listener is null, printing goes ahead even with an empty list.
        if (listFinalOrderDetail.isEmpty() && printOrderListener != null) {
            printOrderListener.onNoPrintActionAndContinue();
            return;
        }
        List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintBusiness.toSimpleOrderDetails(order.getOrderID(), listFinalOrderDetail);
        kitchenObject.setOrderMaster(simpleOrder);
        kitchenObject.setListOrderDetail(simpleOrderDetails);
        final PrintViaPcProgressDialog printProgressDialog = new PrintViaPcProgressDialog(getActivity());
        printProgressDialog.show();
        final boolean hasOrderHistoryStorage = MISACommon.dbOptionValues.isHasOrderHistoryStorage();
        final boolean autoPrintBill = PermissionManager.getInstance().canUseOnDevice();
        KitchenPrintBusiness.printOrderToCashierPC(kitchenObject, PrintType.KITCHEN,
                new PrintOrderViaPcCallback(this, listFinalOrderDetail, saveType, createTime, hasOrderHistoryStorage, autoPrintBill,
                        printOrderListener, printProgressDialog, listOrderDetail));
    }

    private void selectFirstCategory() {
        if (categories != null && !categories.isEmpty()) {
            for (int i = 0; i < categories.size(); i++) {
                // This selects the first category already flagged as selected, not index 0.
                // Nothing is changed when none is flagged.
                if (categories.get(i).isSelected()) {
                    categoryAdapter.setSelectedPosition(i);
                    return;
                }
            }
        }
    }

    /**
     * Them chi tiet con
     *
     * @param childItem   the item
     * @param parentOrder the parent
     */
    private void addMaterialDetail(final InventoryItemMaterial childItem, OrderDetail parentOrder) {
        clearSuggestInventory();

        OrderDetail orderDetail = OrderConverter.createMaterialOrderDetailByOrderType(childItem, orderId, parentOrder, order.getEOrderType());
        orderDetail.setTimesToSendKitchenInOrder(parentOrder.getTimesToSendKitchenInOrder());

        int posParent = -1;
        // The loop does not break, so posParent ends at the last row matching the parent. The new
        // material is inserted just after it, below the existing children.
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            OrderDetail presentItem = detailBillAdapter.getItem(i);
            if (presentItem.isChild(parentOrder)) {
                posParent = i;
            }
        }
        // If no row matches, the material detail is silently dropped.
        if (posParent > -1) {
            orderDetail.setEditMode(EditMode.ADD.getValue());
            orderDetail.setEEditMode(EditMode.ADD);
            detailBillAdapter.add(posParent + 1, orderDetail);
            applyTimesToSendKitchen(orderDetail);
        }
    }

    private void reloadOrder() {
        try {
            isFromTable = true;
            detailBillAdapter.clear();
            detailBillAdapter.notifyDataSetChanged();
            canApplySalePolicy = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
            loadOrder();
            loadOrderDetails();
            loadDeposit();
            initNewOrder();
            updateView();
            refreshTableName();
            updateOrderTypeUi();
            setOrderNoText(this.order.getOrderNo());
            applySalePolicy();
            // When the area sale policy changed, cached item lists per category are stale and are
            // cleared before being reloaded.
            if (isAreaPolicyChanged()) {
                if (inventoryItemsByCategory != null) {
                    inventoryItemsByCategory.clear();
                }
                refreshOrderViews(true);
                searchAdapter.notifyDataSetChanged();
                loadInventoryItemsByCategory(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(),
                        menuCategoryAdapter.getSelectedCategory());
                scrollToCategory(menuCategoryAdapter.getSelectedCategory());
            }
            resetOrderState();
            if (timeSlot != null) {
                this.order.setTimeSlotID(timeSlot.getTimeSlotID());
            }

            updateTimeSendKitchen();
            // Cloning is done after all reload changes so that the copy reflects the freshly
            // loaded order.
            order.cloneObject();
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                int positionOrderType = getDeliveryPartnerIndex(order);
                // Detach the listener while changing the selection programmatically so
                // setSelection does not fire changeOrderType a second time. It is reattached
                // afterwards.
                spOrderType.setOnItemSelectedListener(null);
                spOrderType.setSelection(positionOrderType);
                changeOrderType(positionOrderType, false);
                spOrderType.setOnItemSelectedListener(itemSelectedListener);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void changeToAtRestaurant(final boolean isTypeChanged) {
        try {
            // Read the type at the previously selected position before the order is switched. The
            // comparisons below detect whether the type actually changed.
            final TypeOrder typeOrder = ((TypeOrder) spOrderType.getItemAtPosition(selectedPosition));
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
            if (MISACommon.isNullOrEmpty(order.getCustomerID()))
                order.setCustomerID("");
            if (MISACommon.isNullOrEmpty(order.getCustomerName()))
                order.setCustomerName("");
            if (MISACommon.isNullOrEmpty(order.getCustomerTel()))
                order.setCustomerTel("");
            if (MISACommon.isNullOrEmpty(order.getMemberLevelName()))
                order.setMemberLevelName("");
            if (MISACommon.isNullOrEmpty(order.getMemberCardNo()))
                order.setMemberCardNo("");
            if (isFromTable) {
                clearDeliveryInfo(this.order);
            }
            order.setDeliveryPartnerID(null);
            if (PermissionManager.getInstance().isUseCouponCode()) {
                order.setCouponCode("");
            }
            clearEmptyDescriptions(order);
            updateOrderTypeUi();
            if (typeOrder.getEnumOrderType() != order.getEOrderType()) {
                reloadOrderDetails();
            }
            updateView();
            depositObject = null;
            if (isTypeChanged) {
                final boolean isOrderTypeDiffer = typeOrder.getEnumOrderType() != order.getEOrderType();
                boolean isCaseChangeSaleChannel = false;
                String saleChannelConfig;
                if (PermissionManager.getInstance().isManageBySaleChannel())
                    saleChannelConfig = order.getSaleChanelID();
                else
                    saleChannelConfig = typeOrder.getDeliveryPartnerID();
                String currentSaleChannel = order.getSaleChanelID();

                // Ask for price confirmation only when moving to a delivery type whose sale
                // channel differs from the current one and has its own sale prices.
                if (typeOrder.getEnumOrderType().getValue() == OrderType.DELIVERY.getValue()
                        && !MISACommon.isNullOrEmpty(saleChannelConfig)
                        && (!saleChannelConfig.equals(currentSaleChannel))) {
                    int countSalePolicy = SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(saleChannelConfig);
                    if (countSalePolicy > 0) {
                        isCaseChangeSaleChannel = true;
                    }
                }
                if (isCaseChangeSaleChannel) {
                    confirmChangePriceOnMove(new OnClickDialogListener() {
                        private void openTableSelection() {
                            selectTable();
                        }

                        @Override
                        public void clickButtonNegative(int type) {
                            // Revert the spinner to the previous position without re-triggering
                            // the selection listener.
                            spOrderType.setOnItemSelectedListener(null);
                            spOrderType.setSelection(selectedPosition);
                            changeOrderType(selectedPosition, false);
                            spOrderType.setOnItemSelectedListener(itemSelectedListener);
                        }

                        @Override
                        public void clickButtonPositive(int type) {
                            try {
                                applyOrderState(depositObject, receipt, deposit, isOrderTypeDiffer, false, true);
                                if (isRestaurantWithNoTable()) {
                                    // Open table selection after a short delay rather than in the
                                    // same call.
                                    new Handler().postDelayed(this::openTableSelection, 300);
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                } else {
                    applyOrderState(depositObject, receipt, deposit, isOrderTypeDiffer, false, false);

                    if (isRestaurantWithNoTable()) {
                        new Handler().postDelayed(this::selectTable, 300);
                    }
                }
            } else {
                applyOrderState(null, receipt, deposit, false, false, false);
                if (isRestaurantWithNoTable()) {
                    new Handler().postDelayed(this::selectTable, 300);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void printSelectedDetails(final int round, final String itemId) {
        try {
            List<OrderDetail> selectedDetails = KitchenRoundUtils.getSentDetailsInRound(
                    detailBillAdapter.getNonPromotionDetails(), round);
            sendToKitchen(selectedDetails, round, itemId, false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onSendKitchen(boolean noPeriod) {
        if (detailBillAdapter.getItemCount() > 0) {
            if (isDeliveryInfoValid()) {
                if (isRestaurantWithNoTable()) {
                    showToastAndSave(getString(R.string.create_order_msg_not_select_table_when_send_kitchen), SaveType.SENT_KITCHEN, true);
                } else {
                    boolean isProceedWithSaving = true;
                    if (hasConcurrencyConflict()) {
                        isProceedWithSaving = false;
                    }
                    if (isProceedWithSaving) {
                        checkTableDuplicate(tableReferences, this::sendKitchenAfterCheckTable);
                    }
                }
            } else {
                new MessageDialog2(getActivity(), getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
            }
        } else {
            new MessageDialog2(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
        }
    }

    private void showNumberOfPeopleDialog() {
        KeyboardNumberPersonDialog keyboardNumberDialog = new KeyboardNumberPersonDialog(getActivity(),
                Double.valueOf(numberOfPeople), new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(Double number) {
                try {
                    // The number of people is capped at 9999, and any fraction is dropped by
                    // intValue().
                    if (number > 9999) {
                        number = (double) 9999;
                    }
                    isOrderLoaded = true;
                    numberOfPeople = number.intValue();
                    updateCustomerQuantity();
                    order.setNumberOfPeople(numberOfPeople);
                    refreshOrderState();
                    updateRemindKitchenState();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onClickCancel(Double number) {
            }
        });
        keyboardNumberDialog.show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());
    }


    private void updateSortOrder(final List<OrderDetail> listOrderDetail) {
        // Sort order is 1-based and follows list order, for example [a, b, c] gives 1, 2, 3.
        int i = 1;
        for (OrderDetail details : listOrderDetail) {
            details.setSortOrder(i);
            i++;
        }
    }

    // Gui event qua fragment
    private void postOrderSavedEvent() {
        // The event is posted only after an actual change, and the order totals are recomputed
        // from the non-promotion details.
        if (order != null && hasOrderChanged) {
            Order orderRef = MISACommon.updateOrderFromDetails(order, detailBillAdapter.getNonPromotionDetails());
            EventBus.getDefault().post(new OnOrderSaved(orderRef, null, addMoreOrder));
        }
    }

    /**
     * Only the giveaway fields are copied into the new detail.
     */
    private OrderDetail cloneOrderDetail(final OrderDetail orderDetail) {
        OrderDetail newDetail = new OrderDetail();

        applyGiveaway(orderDetail, newDetail, orderDetail.getQuantityFreeItem(), orderDetail.getFreeItemReason());

        return newDetail;
    }
}
