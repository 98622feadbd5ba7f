package vn.com.cyretro.qlnhcom.fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Spinner;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import app.kitchen.KitchenRoundUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnhcom.adapter.OrderTypeTabAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.dialog.AddOrderSelectTableDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.EditCheckInTimeDialog;
import vn.com.cyretro.qlnhcom.dialog.SetTimeSendKitchenDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderActionType2;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.fragment.selectfoodincombo.TabletSelectFoodInComboDialog;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.popup.PopupOrderDetailBill;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForGrridView;

/**
 * Giao diện thêm / sửa đơn hàng.
 *
 * Chức năng chính:
 * - Hiển thị menu, danh mục món, kiểu phục vụ, danh sách bàn
 * - Thêm món/combo vào đơn, thay đổi số lượng, ghi chú, phục vụ nhanh
 */
public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    int selectedTablePosition;
    @BindView(R.id.spinnerOrderType)
    Spinner spOrderType;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    List<DinningTableReference> tableReferences;
    private InventoryItemRVAdapter inventoryItemAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private CategoryAdapter categoryAdapter;
    private SparseArray<List<InventoryItem>> inventoryItemsByCategory = new SparseArray<>();
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> inventoryItems;
    private List<InventoryItem> searchResultItems = new ArrayList<>();
    private List<TypeOrder> typeOrders = null;
    private OrderTypeTabAdapter categoryAdapter2;
    Order order;
    private int selectedPosition = 0;
    public static int currentOrderTypePosition;
    boolean isFromTable;
    private boolean isBookingOrder;
    private boolean isAskOrderType = false;
    public boolean autoPrintEnabled;
    private String currentOrderId;
    private int sendKitchenCount = 0;
    private List<OrderDetail> orderDetails2;
    private boolean canApplySalePolicy;
    private boolean isSendKitchenByRound;
    private int timesToSendKitchen;
    private final int maxItemCount;
    private WeighItem weighItem;
    private MainActivity mainActivity;
    private Customer customer;
    private OrderActionType2 currentAction;
    private TimeSlot timeSlot;

    RecycleViewDetailBillAdapter detailBillAdapter;

    /**
     * Hien thi dialog sua gio check-in cua mon
     */
    final void showEditCheckInTimeDialog(OrderDetail checkedItem, int clickedPosition) {
        try {
            new EditCheckInTimeDialog(checkedItem.getCheckIn(),
                    date -> setCheckInTimeFromDb(checkedItem, clickedPosition, date))
                    .show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Copies print state from the matching local order details onto each saved detail, stamping
     * all of them with one send-kitchen/bar group ID. Returns at once when orderDetails is null.
     * Any exception is handed to MISACommon.handleException and not rethrown.
     */
    private void saveSendKitchenHistory(PrepareOrderData insertOrderResult, List<OrderDetail> orderDetails, String sendKitchenBarGroupId) {
        try {
            if (orderDetails == null) return;
            // Local update and delete lists are merged so both get the same print marking. A null
            // or empty list is skipped and adds nothing.
            List<OrderDetailBase> haveAddNew = new ArrayList<>();
            if (insertOrderResult.getPrepareOrderDetailDataResult().getDetailUpdateLocalList() != null
                    && insertOrderResult.getPrepareOrderDetailDataResult().getDetailUpdateLocalList().size() > 0) {
                haveAddNew.addAll(insertOrderResult.getPrepareOrderDetailDataResult().getDetailUpdateLocalList());
            }
            if (insertOrderResult.getPrepareOrderDetailDataResult().getDetailDeleteLocalList() != null
                    && insertOrderResult.getPrepareOrderDetailDataResult().getDetailDeleteLocalList().size() > 0) {
                haveAddNew.addAll(insertOrderResult.getPrepareOrderDetailDataResult().getDetailDeleteLocalList());
            }
            if (haveAddNew.size() > 0) {
                for (OrderDetailBase orderDetail : haveAddNew) {
                    for (OrderDetail itemDetail : orderDetails) {
                        // A detail that is already printed is never used as the source, so its
                        // status and send date are not copied again.
                        if (itemDetail.getPrintStatus()) continue;
                        if (orderDetail.getOrderDetailID().equals(itemDetail.getOrderDetailID())) {
                            orderDetail.setPrintStatus(true);
                            orderDetail.setOrderDetailStatus(itemDetail.getOrderDetailStatus());
                            orderDetail.setSendKitchenBarDate(itemDetail.getSendKitchenBarDate());
                            orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupId);
                            orderDetail.setEditMode(itemDetail.getEditMode());
                            // Only the first unprinted detail with the same OrderDetailID is
                            // applied. Later duplicates with that ID are ignored.
                            break;
                        }
                    }
                }
                // Called only when at least one local detail exists, after every detail in the
                // batch has its print fields set.
                SendKitchenHistoryBusiness.markMergeInfoPrintedBase(haveAddNew);
            }
            // The sync update and delete lists get the same treatment as the local ones, with a
            // separate call for the sync batch.
            List<OrderDetailBase> syncAddNew = new ArrayList<>();
            if (insertOrderResult.getPrepareOrderDetailDataResult().getDetailUpdateSyncList() != null
                    && insertOrderResult.getPrepareOrderDetailDataResult().getDetailUpdateSyncList().size() > 0) {
                syncAddNew.addAll(insertOrderResult.getPrepareOrderDetailDataResult().getDetailUpdateSyncList());
            }
            if (insertOrderResult.getPrepareOrderDetailDataResult().getDetailDeleteSyncList() != null
                    && insertOrderResult.getPrepareOrderDetailDataResult().getDetailDeleteSyncList().size() > 0) {
                syncAddNew.addAll(insertOrderResult.getPrepareOrderDetailDataResult().getDetailDeleteSyncList());
            }
            if (syncAddNew.size() > 0) {
                for (OrderDetailBase orderDetail : syncAddNew) {
                    for (OrderDetail itemDetail : orderDetails) {
                        if (itemDetail.getPrintStatus()) continue;
                        if (orderDetail.getOrderDetailID().equals(itemDetail.getOrderDetailID())) {
                            orderDetail.setPrintStatus(true);
                            orderDetail.setOrderDetailStatus(itemDetail.getOrderDetailStatus());
                            orderDetail.setSendKitchenBarDate(itemDetail.getSendKitchenBarDate());
                            orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupId);
                            orderDetail.setEditMode(itemDetail.getEditMode());
                            break;
                        }
                    }
                }
                SendKitchenHistoryBusiness.markMergeInfoPrintedBase(syncAddNew);
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * The order of steps matters. History is saved first, then the order list and booking are
     * updated, then the save and diagram actions run. The order list on the main activity is
     * reloaded last, so it reflects every write before it.
     */
    final void saveOrderChanges(SaveType saveType, boolean shouldReloadOrderList) {
        try {
            boolean canUseOnDevice = PermissionManager.getInstance().canUseOnDevice();
            boolean saveDataForChangeOrder = MISACommon.dbOptionValues.isSaveDataForChangeOrder();

            // Order history is written only when the on-device permission is off and the option to
            // save change data is on.
            if (!canUseOnDevice && saveDataForChangeOrder) {
                SQLiteOrderTabletBL.getInstance().saveOrderHistory(
                        order,
                        saveType,
                        orderDetails2,
                        false
                );
            }

            postUpdateOrderList();
            confirmBookingChange();
            SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(
                    order,
                    false
            );

            if (customer != null) {
                SQLiteCustomerBL.getInstance().saveOrder(customer, false);
            }

            // The table and booking flags are cleared only when a reload is asked for and one of
            // them is set. This keeps the auto ID from being updated again on a later save.
            if (shouldReloadOrderList && (isFromTable || isBookingOrder)) {
                isBookingOrder = false;
                isFromTable = false;
                SQLiteOrderTabletBL.getInstance().updateAutoID(false);
            }

            handleSaveAction(saveType);
            handleDiagramAction(saveType);

            mainActivity.reloadOrderList();

        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Dialog yeu cau chon so luong lan gui bep khi phuc vu
     */
    private void showSetTimesSendKitchenDialog(OrderDetail selectedDetail) {
        try {
            List<OrderDetail> allDetails = detailBillAdapter.getItemsList();
            int maxPromotionTimes = countPromotionDishes();
            int currentTimes = selectedDetail.getTimesToSendKitchenInOrder();

            boolean hasOtherInCurrentRound = KitchenRoundUtils.hasOtherItemInRound(
                    allDetails,
                    currentTimes,
                    selectedDetail
            );

            // Example: with timesToSendKitchen = 3 and a detail alone in round 2, moving it would
            // leave round 2 empty, so the change is refused. Round 0 means no round has been
            // assigned yet.
            if (currentTimes > 0
                    && !hasOtherInCurrentRound
                    && currentTimes < timesToSendKitchen) {
                showCannotChangeTimesDialog();
                return;
            }

            int baseMaxTimes = KitchenRoundUtils.getMaxTimesToSendKitchen(
                    detailBillAdapter.getItemsList()
            );
            // The round count is updated before the limit is computed. The edit guard above
            // compares against the old count.
            timesToSendKitchen = baseMaxTimes;

            // If another item stays in the current round, one extra round is allowed. Example:
            // with base 2, shared round, and 5 promotion dishes, the limit is min(3, 5) = 3.
            int maxSelectableTimes = hasOtherInCurrentRound
                    ? baseMaxTimes + 1
                    : baseMaxTimes;
            maxSelectableTimes = Math.min(maxSelectableTimes, maxPromotionTimes);

            int nonPromotionParentCount = 0;
            for (OrderDetail detail : detailBillAdapter.getItemsList()) {
                if (MISACommon.isNullOrEmpty(detail.getParentID())
                        && detail.getTimesToSendKitchenInOrder() == 0) {
                    nonPromotionParentCount++;
                }
            }

            // When this is the only parent still without a round, one more round is allowed,
            // capped at 99. Example: with a limit of 3 and 5 promotion dishes, the limit becomes
            // 4.
            if (selectedDetail.getTimesToSendKitchenInOrder() == 0
                    && nonPromotionParentCount == 1
                    && maxSelectableTimes < countPromotionDishes()) {
                maxSelectableTimes = Math.min(99, maxSelectableTimes + 1);
            }

            SetTimeSendKitchenDialog dialog = SetTimeSendKitchenDialog.newInstance(
                    currentTimes,
                    maxSelectableTimes
            );

            dialog.setListener(new SetTimeSendKitchenDialog.ISetTimeSendKitchenListener() {
                @Override
                public void onTimeNumberSelected(int timesToSendKitchenInOrder) {
                    onDetailSelected(timesToSendKitchenInOrder, selectedDetail);
                }
            });
            dialog.show(getFragmentManager());

        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    private void showComboSelectDialog(InventoryWrapper inventoryWrapper) {
        TabletSelectFoodInComboDialog tabletSelectFoodInComboDialog = new TabletSelectFoodInComboDialog();
        tabletSelectFoodInComboDialog.setInventoryWrapper(inventoryWrapper);
        tabletSelectFoodInComboDialog.setEditable(true);
        tabletSelectFoodInComboDialog.setCloseViewListener(new TabletSelectFoodInComboDialog.ICloseView() {
            @Override
            public void onResult(InventoryWrapper inventoryWrapper) {
                syncInventoryMaterials(inventoryWrapper);
            }
        });
        tabletSelectFoodInComboDialog.show(getChildFragmentManager());
    }

    /**
     * Re-applies prices to every bill line from the loaded menu items, including search results.
     * OTHER_DIFFERENT lines are left as they are.
     */
    private void refreshOrderDetailBindings() {
        try {
            List<InventoryItem> allItems = new ArrayList<>(inventoryItems2);
            if (searchResultItems != null) {
                allItems.addAll(searchResultItems);
            }
            List<OrderDetail> allDetails = detailBillAdapter.getItemsList();
            for (OrderDetail detail : allDetails) {
                if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    continue;
                }
                for (InventoryItem item : allItems) {
                    String detailItemId = detail.getItemID();
                    // A parent line matches on item ID only and stops at the first match. Child
                    // lines keep scanning until an addition price applies.
                    if (MISACommon.isNullOrEmpty(detail.getParentID())) {
                        if (detailItemId == null
                                || !detailItemId.equals(item.getInventoryItemID())) {
                            continue;
                        }
                        OrderDetailUtils.applyItemPrice(
                                canApplySalePolicy,
                                order.getEOrderType(),
                                detail,
                                item
                        );
                        break;
                    }
                    if (OrderDetailUtils.applyAdditionPrice(
                            canApplySalePolicy,
                            order.getEOrderType(),
                            detail,
                            item
                    )) {
                        break;
                    }
                }
            }
            detailBillAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Chon lai loai phuc vu
     *
     * @param orderTypeSpinner
     * @param shouldApplyOrderCheck
     */
    private void onOrderTypeSelected(int orderTypeSpinner, boolean shouldApplyOrderCheck) {
        try {
            String orderSaleChannelId = order.getSaleChanelID();
            String orderPartnerId = order.getDeliveryPartnerID();

            // This first check uses the raw spinner index. An index out of range for typeOrders
            // throws, and the exception is handled below.
            TypeOrder selectedOrderType = typeOrders.get(orderTypeSpinner);
            // Delivery in a sale channel equal to the delivery partner needs confirmation.
            // Choosing cancel puts the spinner back to the previous type, and nothing on the order
            // changes.
            if (shouldApplyOrderCheck
                    && PermissionManager.getInstance().isManageBySaleChannel()
                    && selectedOrderType.getEnumOrderType() == OrderType.DELIVERY
                    && orderSaleChannelId != null
                    && orderSaleChannelId.equals(orderPartnerId)) {
                ConfirmDialog saleChannelDeliveryPartnerDialog = new ConfirmDialog(requireContext(), getString(R.string.sale_channel_message_delivery_partner_force_by_channel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        showDeliveryInfoDialog();
                    }

                    @Override
                    public void clickButtonNegative(int id) {
                        spOrderType.setSelection(currentOrderTypePosition);
                    }
                });
                saleChannelDeliveryPartnerDialog.show(getChildFragmentManager());
                return;
            }

            // The previous position is stored before the current one is overwritten, so the
            // earlier type can be restored.
            selectedPosition = currentOrderTypePosition;
            currentOrderTypePosition = orderTypeSpinner;
            isAskOrderType = false;
            TypeOrder typeOrder = typeOrders.get(orderTypeSpinner);
            order.setOrderType(typeOrder.getEnumOrderType().getValue());
            order.setEOrderType(typeOrder.getEnumOrderType());
            order.setDeliveryForm(typeOrder.getDeliveryPartnerCode());
            if (typeOrder.getEnumOrderType() == OrderType.AT_RESTAURANT) {
                changeOrderType(shouldApplyOrderCheck);
                updateTableUi();
            } else if (typeOrder.getEnumOrderType() == OrderType.BRING_HOME) {
                checkDeliveryPolicyChange(shouldApplyOrderCheck);
            } else if (typeOrder.getEnumOrderType() == OrderType.DELIVERY) {
                updateTableControls();
                // The second operand covers the first, so the delivery prompt is shown whenever
                // the partner ID is empty, whatever the partner code.
                isAskOrderType = MISACommon.isNullOrEmpty(typeOrder.getDeliveryPartnerID()) && TextUtils.equals(typeOrder.getDeliveryPartnerCode(), "AHM")
                        || MISACommon.isNullOrEmpty(typeOrder.getDeliveryPartnerID());
                handleOrderTypeChange(typeOrder, shouldApplyOrderCheck);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }

    }

    private boolean isWeighItemForCurrentOrder() {
        try {
            if (weighItem != null
                    && StringUtils.equals(weighItem.getOrderID(), order.getOrderID())) {
                return true;
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        return false;
    }

    /**
     * Reprices lines only when the sale policy applies. Line prices are updated first, then combo
     * totals from their children.
     */
    private void reloadOrderDetails() {
        try {
            if (canApplySalePolicy) {
                List<OrderDetail> tempOrderDetails = detailBillAdapter.getItemsList();

                OrderType orderType = order.getEOrderType();
                AddOrderBusiness.updateOrderDetailPrices(inventoryItems2, searchResultItems, orderType, tempOrderDetails);
                AddOrderBusiness.updateComboPricesFromInventory(tempOrderDetails);
                detailBillAdapter.notifyDataSetChanged();

                refreshAdapters();
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Shows the action popup for one bill line. Combo editing is offered only for custom combos
     * that were never sent and whose children have no served, returned or cooked quantity and are
     * not delivering or processing.
     */
    private void showOrderDetailBill(View view, final OrderDetail orderDetail, final int position) {
        PopupOrderDetailBill popupOrderDetailBill = new PopupOrderDetailBill(getContext(), view, orderDetail, new PopupOrderDetailBill.OnItemDetailBillListener() {
            @Override
            public void onNote() {
                showNoteDialog(orderDetail, position);
            }

            @Override
            public void onChangeOtherProduct() {
            }

            @Override
            public void onAddition() {
            }

            @Override
            public void onServeNow() {
                sendKitchenForDetail(orderDetail);
            }

            @Override
            public void onPromotionDish() {
            }

            @Override
            public void onAcceptExchange() {
            }

            @Override
            public void onSetTimesSendKitchenOrder() {
                showSetTimesSendKitchenDialog(orderDetail);
            }

            @Override
            public void onProcess() {
            }

            @Override
            public void remindKitchenOrderDetail() {
                // A reminder for a parent also covers its child lines. The list is then narrowed
                // to the lines already sent in this detail's round.
                List<OrderDetail> detailsList = new ArrayList<>();
                detailsList.add(orderDetail);

                // nếu trưòng hợp cha thì truyền vào các con luôn
                if (TextUtils.isEmpty(orderDetail.getParentID())) {
                    for (OrderDetail detail : detailBillAdapter.getItemsList()) {
                        if (!TextUtils.isEmpty(detail.getParentID()) && !TextUtils.equals(orderDetail.getOrderDetailID(), detail.getOrderDetailID())) {
                            if (TextUtils.equals(orderDetail.getOrderDetailID(), detail.getParentID())) {
                                detailsList.add(detail);
                            }
                        }
                    }
                }
                sendToKitchen(KitchenRoundUtils.getSentDetailsInRound(detailsList, orderDetail.getTimesToSendKitchenInOrder()), orderDetail.getTimesToSendKitchenInOrder(), "", true);
            }
        });

        if (!MISACommon.isNullOrEmpty(orderDetail.getItemID())) {
            InventoryItem itemShort = InventoryItemFilterUtils
                    .findInventoryItemById(orderDetail.getItemID(), inventoryItems2);
            // The item is looked up in the loaded menu first, then in the search results.
            if (itemShort == null) {
                itemShort = InventoryItemFilterUtils
                        .findInventoryItemById(orderDetail.getItemID(), searchResultItems);
            }
            if (itemShort != null
                    && itemShort.getEInventoryItemType() == InventoryItemType.COMBO
                    && itemShort.isCustomCombo()
                    && orderDetail.isNotSend()) {
                List<OrderDetail> list = getChildDetails(detailBillAdapter.getItem(position));
                boolean canEdit = true;
                for (OrderDetail detail : list) {
                    if (detail.getServedQuantity() > 0 ||
                            detail.getReturnQuantity() > 0 ||
                            detail.getCookedQuantity() > 0 ||
                            detail.getOrderDetailStatus() == OrderDetailStatus.DELIVERING.getValue() ||
                            detail.getOrderDetailStatus() == OrderDetailStatus.PROCESSING.getValue()) {
                        canEdit = false;
                    }
                }
                if (canEdit) {
                    popupOrderDetailBill.setOnItemEditComboListener(new PopupOrderDetailBill.OnItemEditComboListener() {
                        @Override
                        public void onEditCombo() {
                            showEditComboDialog(orderDetail);
                        }
                    });
                }
            }
        }
        popupOrderDetailBill.show();
    }

    /**
     * Mo dialog chon ban
     */
    private void showSelectTableDialog() {
        try {
            String note = null;
            // A table note is passed on only when exactly one table is referenced.
            if (tableReferences != null && tableReferences.size() == 1) {
                note = tableReferences.get(0).getTableNote();
            }
            AddOrderSelectTableDialog tableDialog = new AddOrderSelectTableDialog(OrderConverter.toMapObjects(tableReferences), note);
            if (order != null) {
                tableDialog.setSelectedPosition(selectedTablePosition);
            }
            tableDialog.setClickListener(new TableSelectDialogListener(this, tableDialog));
            tableDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Cap nhat gia mon con theo khung gio dang ap dung
     */
    private void loadTimeSlotPrices(List<InventoryItemMaterial> children) {
        // An empty time slot, or the all-zero ID, keeps the combo children at their current
        // prices.
        if (timeSlot != null && timeSlot.getTimeSlotID() != null && !TextUtils.equals(timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000")) {
            List<InventoryItemSalePriceByTimeSlot> listSalePriceByTimeSlotComboMaterial = new ArrayList<>();
            InventoryItemFilterUtils.selectSalePricesByTimeSlot(timeSlot.getTimeSlotID(),
                    MainActivity.sSalePriceByTimeSlots, listSalePriceByTimeSlotComboMaterial);
            for (InventoryItemMaterial inventoryItemMaterial : children) {
                for (InventoryItemSalePriceByTimeSlot inventoryItem : listSalePriceByTimeSlotComboMaterial) {
                    // Each child takes the first time-slot price whose item ID matches. A child
                    // with no match keeps its price.
                    if (TextUtils.equals(inventoryItemMaterial.getChildItemID(), inventoryItem.getInventoryItemID())) {
                        inventoryItemMaterial.setPrice(inventoryItem.getSalePrice());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Merges the quantity into every existing unsent combo line that matches the item, sits in a
     * compatible round and has the same children. A new line is created only if nothing merged.
     */
    private void addComboToOrder(InventoryWrapper inventoryWrapper, double quantity) {
        checkAutoSendKitchen();
        boolean hasAddedCombo = false;
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            OrderDetail orderDetail = detailBillAdapter.getItem(i);
            if (!orderDetail.isParent()) continue;
            boolean checkSaleTimesToSendKitchen = false;
            // The round condition is met when round mode is on and the line is in the current
            // round. It is also met when round mode is off and either no round is set or the line
            // has no round.
            if (isSendKitchenByRound && timesToSendKitchen == orderDetail.getTimesToSendKitchenInOrder() ||
                    timesToSendKitchen == 0 && !isSendKitchenByRound
                    || orderDetail.getTimesToSendKitchenInOrder() == 0 && !isSendKitchenByRound) {
                checkSaleTimesToSendKitchen = true;
            }

            if (orderDetail.equalInventoryItem(inventoryWrapper.getInventoryItem().getInventoryItemID()) &&
                    orderDetail.isNotSend() &&
                    TextUtils.isEmpty(orderDetail.getSplitOrderDescription()) &&
                    checkSaleTimesToSendKitchen
                    && !orderDetail.isTakeAwayItem() &&
                    !PermissionManager.getInstance().isGermanyNational()
                    && !AddOrderBusiness.hasServedChild(
                            detailBillAdapter.getItemsList(),
                    orderDetail,
                    i
                    )
                    && orderDetail.getPromotionID() == null) {

                List<OrderDetail> checkChildRs = AddOrderBusiness.getChildDetails(
                        detailBillAdapter.getItemsList(),
                        orderDetail,
                        i
                );

                // remove child nao co quantity == 0
                List<InventoryItemMaterial> listChild = inventoryWrapper.getListChild();
                // The loop runs backwards so that removing an item does not skip the one after it.
                // Zero-quantity children are dropped before comparing with the existing children,
                // and they also stay removed from the wrapper.
                for (int j = listChild.size() - 1; j >= 0; j--) {
                    if (listChild.get(j).getQuantity() == 0) {
                        listChild.remove(j);
                    }
                }
                if (!AddOrderBusiness.isMaterialsMatchingDetails(listChild, checkChildRs)) {
                    continue;
                }


                Double oldTotalQuantity = orderDetail.getQuantity();
                // A line that is still new stays in ADD mode. A saved line is marked as EDIT.
                if (orderDetail.getEEditMode() != EditMode.ADD) {
                    orderDetail.setEEditMode(EditMode.EDIT);
                }
                orderDetail.setQuantity(oldTotalQuantity + quantity);
                detailBillAdapter.notifyItemChanged(i);

                onDetailQuantityChanged(orderDetail, oldTotalQuantity);
                hasAddedCombo = true;
            }
        }

        if (!hasAddedCombo) {
            addNewComboDetail(inventoryWrapper, quantity);
        }

    }
    /**
     * Same merge rules as for combos, but the children are compared against the item's stored
     * materials.
     */
    private void addInventoryItemToOrder(InventoryItem item, double quantity) {
        boolean hasAddedItem = false;
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            OrderDetail orderDetail = detailBillAdapter.getItem(i);
            if (!orderDetail.isParent()) continue;
            boolean checkSaleTimesToSendKitchen = false;
            if (isSendKitchenByRound && timesToSendKitchen == orderDetail.getTimesToSendKitchenInOrder() ||
                    timesToSendKitchen == 0 && !isSendKitchenByRound
                    || orderDetail.getTimesToSendKitchenInOrder() == 0 && !isSendKitchenByRound) {
                checkSaleTimesToSendKitchen = true;
            }
            if (orderDetail.equalInventoryItem(item.getInventoryItemID()) &&
                    orderDetail.isNotSend() &&
                    TextUtils.isEmpty(orderDetail.getSplitOrderDescription()) &&
                    checkSaleTimesToSendKitchen
                    && !orderDetail.isTakeAwayItem() &&
                    !PermissionManager.getInstance().isGermanyNational()
                    && !AddOrderBusiness.hasServedChild(
                    detailBillAdapter.getItemsList(),
                    orderDetail,
                    i
                    )
                    && orderDetail.getPromotionID() == null) {

                List<OrderDetail> checkChildRs = AddOrderBusiness.getChildDetails(
                        detailBillAdapter.getItemsList(),
                        orderDetail,
                        i
                );

                List<InventoryItemMaterial> allInventoryItemMaterial = getInventoryItemMaterials(item.getInventoryItemID());
                if (!AddOrderBusiness.isMaterialsMatchingDetails(allInventoryItemMaterial, checkChildRs)) {
                    continue;
                }

                Double oldTotalQuantity = orderDetail.getQuantity();
                if (orderDetail.getEEditMode() != EditMode.ADD) {
                    orderDetail.setEEditMode(EditMode.EDIT);
                }
                orderDetail.setQuantity(oldTotalQuantity + quantity);
                detailBillAdapter.notifyItemChanged(i);

                onDetailQuantityChanged(orderDetail, oldTotalQuantity);
                hasAddedItem = true;
            }
        }
        if (!hasAddedItem) {
            addInventoryItemToOrder2(item, quantity);
        }
    }

    /**
     * Fills inventoryItems for the chosen menu category. It does nothing when no categories are
     * loaded. Position 0 and "all" categories filter by menu type, and only position 0 sorts
     * afterwards.
     */
    private void loadInventoryItemsByCategory(int selectedPosition) {
        MISACommon.hideKeyboardFromActivity(getActivity());
        if (menuCategoryAdapter.getData() == null || menuCategoryAdapter.getData().size() <= 0) {
            return;
        }
        OrderMenuCategory selectedCategory = menuCategoryAdapter.getItem(selectedPosition);
        if (selectedPosition == 0) {
            // Lấy danh sách các item từ nhiều menu type
            CategoryAdapter currentCategoryAdapter = categoryAdapter;
            InventoryItemFilterUtils.selectVisibleItemsByMenuType(
                    currentCategoryAdapter.getItem(currentCategoryAdapter.getSelectedPosition()).getCategoryType(),
                    inventoryItems2,
                    inventoryItems
            );
            AddOrderBusiness.sortInventoryItems(inventoryItems);
        } else if (selectedCategory.isIsAll()) {
            CategoryAdapter currentCategoryAdapter = categoryAdapter;
            InventoryItemFilterUtils.selectVisibleItemsByMenuType(
                    currentCategoryAdapter.getItem(currentCategoryAdapter.getSelectedPosition()).getCategoryType(),
                    inventoryItems2,
                    inventoryItems
            );
        } else {
            try {
                if (selectedPosition >= 0 && selectedPosition < menuCategoryAdapter.getItemCount()) {
                    List<InventoryItem> allInventoryItems = SQLiteInventoryItemBL.getInstance()
                            .GetAllInventoryItemByMenuCategoryID(menuCategoryAdapter.getItem(selectedPosition).getID());
                    Calendar.getInstance().getTimeInMillis();
                    StringBuilder priceBuilder = new StringBuilder();

                    if (allInventoryItems != null) {
                        for (InventoryItem inventoryItem : allInventoryItems) {
                            // Item IDs are joined with underscores into one key string, for
                            // example "a_b_". selectVisibleItemsByIds filters against this string.
                            priceBuilder.append(inventoryItem.getInventoryItemID());
                            priceBuilder.append("_");
                        }
                    }

                    InventoryItemFilterUtils.selectVisibleItemsByIds(priceBuilder.toString(), inventoryItems2, inventoryItems);
                    InventoryItemFilterUtils.sortInventoryItemsBySpinner(new ItemSpinner(
                                    2,
                                    getString(R.string.create_order_spn_item_name),
                                    R.drawable.ic_sort
                            ),
                            inventoryItems
                    );
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        inventoryItemAdapter.setData(inventoryItems);
        inventoryItemAdapter.notifyDataSetChanged();
        atSearchInventory.refreshSearch();
    }

}
