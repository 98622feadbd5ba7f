package vn.com.cyretro.qlnhcom.fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Spinner;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.OrderTypeTabAdapter;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectTableDialog;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.enums.OrderKind;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.SaleChannelType;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.listener.ISaveOrder;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.view.IconButton;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    private CardView bottomCard;
    int selectedTableIndex;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private String areaId;
    private String channelId;
    private InventoryItemRVAdapter inventoryItemAdapter;
    private CategoryAdapter categoryAdapter;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> searchResultItems = new ArrayList<>();
    List<DinningTableReference> tableReferences;
    private List<TypeOrder> typeOrders = null;

    private OrderTypeTabAdapter categoryAdapter2;
    private boolean isAllItemsNew;
    private boolean isLoadingInventory;
    private MapObject mapObject;

    private boolean isCategoryExpanded;

    private DepositTakeMoneyObject depositObject;
    private List<OrderDetail> originalOrderDetails;
    Order order;

    @BindView(R.id.rvDetailCategory)
    RecyclerView rvDetailCategory;
    RecycleViewDetailBillAdapter detailBillAdapter;
    @BindView(R.id.spinnerOrderType)
    Spinner spOrderType;
    @BindView(R.id.viewBtnSaleTimeSlot)
    IconButton viewBtnSaleTimeSlot;
    private List<DinningTableReference> bookedTableReferences;

    // Prints the details, then saves the order for payment or sends it to the kitchen
    private void sendOrderToKitchen(List<OrderDetail> details, SaveType saveType, PrepareOrderData prepareOrderData,
                                    List<OrderDetail> originalDetails, boolean applyTableChanges, boolean applyCustomerUpdates,
                                    boolean skipTableValidation, ISaveOrder callback) {
        try {
            OrderEditAction orderEditAction = order.getEEditMode() == EditMode.ADD
                    ? OrderEditAction.ADD_ORDER
                    : OrderEditAction.EDIT_ORDER;
            // The print step uses SENT_KITCHEN when table validation is skipped and PAYMENT
            // otherwise. The caller's saveType is carried in the listener and used for the save
            // that follows printing.
            handlePrintBeforeSave(
                    skipTableValidation ? SaveType.SENT_KITCHEN : SaveType.PAYMENT,
                    details,
                    new AddOrderSendKitchenResultListener(
                            this,
                            prepareOrderData,
                            originalDetails,
                            saveType,
                            applyTableChanges,
                            skipTableValidation,
                            applyCustomerUpdates,
                            callback,
                            orderEditAction,
                            details
                    ),
                    prepareOrderData,
                    null
            );
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    // Shows the select table dialog
    private void displayTableSelectionDialog(SaveType saveType, boolean userInitiated) {
        // A table note is passed to the dialog only when exactly one table is linked.
        String bookedTableNote = tableReferences != null && tableReferences.size() == 1
                ? tableReferences.get(0).getTableNote()
                : null;
        SelectTableDialog selectTableDialog = new SelectTableDialog(
                OrderConverter.toMapObjects(tableReferences),
                bookedTableNote
        );
        // The previous table index is preselected only when an order is loaded.
        if (order != null) {
            selectTableDialog.setSelectedIndex(selectedTableIndex);
        }
        selectTableDialog.setClickDialogListener(
                new SelectTableConfirmListener(this, selectTableDialog, saveType, userInitiated)
        );
        selectTableDialog.show(getChildFragmentManager());
    }

    // Updates the menu
    private void refreshMenu(boolean isCategorySelection) {
        try {
            CategoryAdapter categoryAdapter1 = categoryAdapter;
            // Addition and bar-group categories toggle the collapse icon, and every other category
            // hides the category card. The column count is chosen after this because it depends on
            // the card's visibility.
            switch (categoryAdapter1.getItem(categoryAdapter1.getSelectedPosition()).getCategoryType()) {
                case ADDITION_ITEM_CATEGORY:
                case BAR_GROUP_CATEGORY:
                    toggleCollapseIcon();
                    break;
                default:
                    hideCategoryCard();
                    break;
            }
            // The narrower grid is used only while the category card is visible and not expanded.
            if (!isCategoryExpanded && bottomCard.getVisibility() == View.VISIBLE) {
                setGridColumns(calculateMenuColumnCount(false));
            } else {
                setGridColumns(calculateMenuColumnCount(true));
            }
            // The item list is reloaded for the selected category after the column count changes.
            loadDisplayInventoryItemList(this.categoryAdapter.getSelectedItem().getCategoryType(), isCategorySelection);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    // Loads the order details and the table references of the order
    private void loadOrCreateOrder(String orderId) {
        try {
            List<OrderDetail> orderDetails = SQLiteOrderBL
                    .getInstance()
                    .getOrderDetailByOrderID(orderId);
            Type orderDetailType = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();
            Gson parser = new Gson();
            // The Gson round trip builds new OrderDetail objects, so originalOrderDetails keeps
            // the state as loaded from the database and is not touched by the edits, preparation
            // and free-item additions applied to orderDetails below.
            originalOrderDetails = parser.fromJson(parser
                    .toJson(orderDetails), orderDetailType);
            // isAllItemsNew starts true and turns false as soon as one counted detail is SENT,
            // PROCESSING or RETURNED. An empty order keeps it true.
            isAllItemsNew = true;
            for (OrderDetail orderDetail : orderDetails) {
                orderDetail.cloneObject();
                InventoryItemType inventoryItemType = orderDetail.getEInventoryItemType();
                boolean hasPrintKitchenBar = (inventoryItemType == InventoryItemType.OTHER_DIFFERENT &&
                        !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID()));
                // hasPrintKitchenBar already implies OTHER_DIFFERENT, so this skips only
                // OTHER_DIFFERENT details with no print kitchen/bar ID. They never affect
                // isAllItemsNew.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !hasPrintKitchenBar)
                    continue;
                switch (orderDetail.getEOrderDetailStatus()) {
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                        isAllItemsNew = false;
                        break;
                }
            }
            detailBillAdapter.setNewOrder(false);
            // Details are prepared before free items are added and before the adapter receives
            // them, so the adapter only sees the final list.
            AddOrderBusiness.prepareOrderDetails(orderDetails);
            orderDetails = addFreeItems(orderDetails);
            detailBillAdapter.setData(orderDetails);
            // Two separate queries give two distinct lists. resetAreaID clears tableReferences,
            // while bookedTableReferences keeps the tables the order was loaded with.
            tableReferences = SQLiteOrderBL
                    .getInstance()
                    .getDinningTableReferenceByOrderID(orderId);
            bookedTableReferences = SQLiteOrderBL
                    .getInstance()
                    .getDinningTableReferenceByOrderID(orderId);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    // Handles confirm set check in time
    private void handleConfirmSetCheckInTime(OrderDetail detail, int position, Date checkInTime) {
        // The check-in time is applied only after the time-based edit is confirmed.
        confirmEditItemByTime(detail, checkInTime, () -> setCheckInTime(detail, checkInTime, position));
    }

    // Resets the areaId
    private void resetAreaID() {
        // With linked tables, the area comes from the first table only when sale policy is applied
        // by area, and the table list is then emptied. Without tables, the same default ID as the
        // non-area case is used.
        if (tableReferences != null && tableReferences.size() > 0) {
            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                areaId = tableReferences.get(0).getAreaID();
            } else {
                areaId = "00000000-0000-0000-0000-000000000000";
            }
            tableReferences.clear();
        } else {
            areaId = "00000000-0000-0000-0000-000000000000";
        }
    }

    // Handles the edit price operation
    private void handleEditPriceOperation(int position) {
        try {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(
                    order.getOrderID(),
                    order.getOrderNo(),
                    false,
                    true,
                    getString(R.string.concurency_dialog_title),
                    getString(R.string.confirm_admin_when_edit_price)
            );
            // The price edit continues only after the admin confirmation dialog is accepted.
            dialog.setConfirmListener(() -> onTimesChanged(position));
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    // Shows the time slot button
    private void showTimeSlotButton() {
        if (viewBtnSaleTimeSlot != null) {
            viewBtnSaleTimeSlot.setVisibility(View.VISIBLE);
            // The button is re-enabled at full opacity, so a previously disabled, dimmed state is
            // cleared.
            viewBtnSaleTimeSlot.setEnabled(true);
            viewBtnSaleTimeSlot.setAlpha(1f);
        }
    }

    // Handles parent quantity change
    final void handleParentQuantityChange(OrderDetail orderDetail, double newQuantity, double oldQuantity) {
        InventoryItem inventoryItem = InventoryItemFilterUtils.findInventoryItemById(
                orderDetail.getItemID(),
                inventoryItems2
        );
        // The item is looked up in the loaded menu list first, then in the search results, since
        // the detail may have been added from either.
        if (inventoryItem == null) {
            inventoryItem = InventoryItemFilterUtils.findInventoryItemById(orderDetail.getItemID(), searchResultItems);
        }
        double unitPrice = inventoryItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
        orderDetail.setUnitPrice(unitPrice);
        orderDetail.setPrice(unitPrice);

        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            OrderDetail currentItem = detailBillAdapter.getItem(i);
            if (currentItem.isChild(orderDetail)) {
                // Children scale with the parent's quantity ratio. For example, a child of 4 with
                // the parent going from 2 to 3 becomes 4 / 2 * 3 = 6. The parent's unit price and
                // price are reset first from the item's price for the current order type.
                currentItem.setQuantity((double) (((currentItem.getQuantity() / oldQuantity) * newQuantity)));
                // A child of a parent added in this session stays in ADD mode. Otherwise both the
                // enum and the raw edit mode are set to EDIT.
                if (orderDetail.getEEditMode() != EditMode.ADD) {
                    currentItem.setEEditMode(EditMode.EDIT);
                    currentItem.setEditMode(EditMode.EDIT.getValue());
                }
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }

    // Prints the order
    private void printOrderByAction(SaveType saveType, List<OrderDetail> details, TimeSendKitchenInfo timeSendKitchenInfo,
                                    IPrintOrderResultListener listener) {
        // Printing happens here only when kitchen printing and send-to-kitchen are both enabled
        // and printing is by device. Every other combination hands control straight back to the
        // listener so saving can continue.
        if (PermissionManager.getInstance().isPrintKitchenEnabled()) {
            if (PermissionManager.getInstance().isSendKitchenEnabled()) {
                if (MISACommon.isPrintOrderByDevice()) {
                    if (timeSendKitchenInfo != null) {
                        List<OrderDetail> filteredDetails = new ArrayList<>();
                        for (OrderDetail detail : details) {
                            // With a send-time window, only details whose send count in the order
                            // is at most toTime are printed. For example, with toTime 2, details
                            // sent 1 or 2 times are printed and those sent 3 times are left out.
                            if (detail.getTimesToSendKitchenInOrder() > timeSendKitchenInfo.getToTime())
                                continue;
                            filteredDetails.add(detail);
                        }
                        printOrderDetails(saveType, filteredDetails, listener);
                    } else {
                        printOrderDetails(saveType, details, listener);
                    }
                } else if (MISACommon.isPrintOrderDirect()) {
                    listener.onPrintDirectAndContinue();
                } else {
                    listener.onNoPrintActionAndContinue();
                }
            } else {
                listener.onPrintDirectAndContinue();
            }
        } else {
            listener.onPrintDirectAndContinue();
        }
    }

    // Fills the order type spinner
    private void setupOrderTypeSpinnerAdapter() {
        typeOrders = new ArrayList<>();
        // Spinner entries are added in a fixed order: dine-in (unless hidden), take-away, the
        // default delivery partner, the optional extra partner, then active partners. Positions in
        // the spinner depend on this order.
        if (!PermissionManager.getInstance().isHideAtRestaurant()) {
            typeOrders.add(new TypeOrder(OrderKind.AT_RESTAURANT, null, null, getString(R.string.delivery_label_dine_in)));
        }
        typeOrders.add(new TypeOrder(OrderKind.BRING_HOME, null, null, getString(R.string.delivery_label_take_away)));
        typeOrders.add(new TypeOrder(OrderKind.DELIVERY, null, null, AddOrderBusiness.getDefaultDeliveryPartner().getDeliveryPartnerName()));
        if (PermissionManager.getInstance().isUseExtraDeliveryPartner()) {
            typeOrders.add(new TypeOrder(OrderKind.DELIVERY, null,
                    AddOrderBusiness.getExtraDeliveryPartner().getDeliveryPartnerCode(), AddOrderBusiness.getExtraDeliveryPartner().getDeliveryPartnerName()));
        }
        List<DeliveryPartner> deliveryPartnerActive = SQLiteDeliveryPartnerBL.getInstance().getAllDeliveryPartnerActive();
        if (deliveryPartnerActive != null && deliveryPartnerActive.size() > 0) {
            for (DeliveryPartner deliveryPartner : deliveryPartnerActive) {
                // When filtering by type is on, only partners of the delivery-partner type or the
                // all type are listed. Otherwise every active partner is listed, with its
                // promotion value and type.
                if (PermissionManager.getInstance().isFilterDeliveryPartnerByType()) {
                    if (deliveryPartner.getDeliveryPartnerType() == SaleChannelType.DELIVERY_PARTNER.getValue() ||
                            deliveryPartner.getDeliveryPartnerType() == SaleChannelType.ALL.getValue()) {
                        TypeOrder typeOrder = new TypeOrder(OrderKind.DELIVERY, deliveryPartner.getDeliveryPartnerID(),
                                deliveryPartner.getDeliveryPartnerCode(), deliveryPartner.getDeliveryPartnerName());
                        typeOrder.setDeliveryPromotionValue(deliveryPartner.getDeliveryPromotionValue());
                        typeOrder.setDeliveryPromotionType(deliveryPartner.getDeliveryPromotionType());
                        typeOrders.add(typeOrder);
                    }
                } else {
                    TypeOrder typeOrder = new TypeOrder(OrderKind.DELIVERY, deliveryPartner.getDeliveryPartnerID(),
                            deliveryPartner.getDeliveryPartnerCode(), deliveryPartner.getDeliveryPartnerName());
                    typeOrder.setDeliveryPromotionValue(deliveryPartner.getDeliveryPromotionValue());
                    typeOrder.setDeliveryPromotionType(deliveryPartner.getDeliveryPromotionType());
                    typeOrders.add(typeOrder);
                }
            }
        }
        categoryAdapter2 = new OrderTypeTabAdapter(getContext(), typeOrders);
        spOrderType.setAdapter(categoryAdapter2);
    }

    // Updates the reason
    private void handleReasonUpdate(OrderDetail orderDetail, double oldQuantity, Reason reason) {
        confirmDetailReason(orderDetail, oldQuantity, reason);
    }

    // Resets the selected table
    private void resetSelectedTableAndUpdateCustomerCount() {
        // The table index is reset before the customer count is recalculated, so the count uses
        // the first table.
        selectedTableIndex = 0;
        updateCustomerQuantity();
    }

    // Handles user interaction when exchange item
    private void handleExchangeItem(Order order) {
        try {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(
                    order.getOrderID(),
                    order.getOrderNo(),
                    false,
                    true,
                    getString(R.string.concurency_dialog_title),
                    getString(R.string.confirm_admin_when_exchange_item)
            );
            // The exchanged order is saved only after the admin confirmation dialog is accepted.
            dialog.setConfirmListener(() -> saveOrder5(order));
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    // Opens the combo dialog with the current quantities of its components
    final void handleComboDetailView(OrderDetail orderDetail) {
        try {
            InventoryWrapper inventoryWrapper = new InventoryWrapper();
            InventoryItem inventoryItem = SQLiteInventoryItemBL
                    .getInstance()
                    .getInventoryItemByItemID(orderDetail.getInventoryItemID());
            if (inventoryItem != null) {
                List<InventoryItemMaterial> comboComponents = getInventoryItemMaterials(inventoryItem.getInventoryItemID());
                List<OrderDetail> childOrderDetails = getChildDetails(orderDetail);
                // Component quantities are only recalculated when the combo already has children.
                // Otherwise the dialog shows the materials as loaded.
                if (childOrderDetails != null && comboComponents != null && !childOrderDetails.isEmpty()) {
                    for (int i = 0; i < comboComponents.size(); i++) {
                        boolean isContainItemID = false;
                        InventoryItemMaterial itemMaterial = comboComponents.get(i);
                        OrderDetail matchedDetail = null;
                        for (OrderDetail childDetail : childOrderDetails) {
                            if (TextUtils.equals(childDetail.getItemID(), itemMaterial.getChildItemID())) {
                                isContainItemID = true;
                                matchedDetail = childDetail;
                                break;
                            }
                        }
                        if (isContainItemID) {
                            if (orderDetail.getQuantity() > 0)
                                itemMaterial.setQuantity(matchedDetail.getQuantity() / orderDetail.getQuantity());
                        } else {
                            // Components with no matching child detail are shown as 0.
                            itemMaterial.setQuantity(0);
                        }
                    }
                }
                inventoryWrapper.setInventoryItem(inventoryItem);
                inventoryWrapper.setListChild(comboComponents);
                OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
                orderDetailWrapper.setOrderDetail(orderDetail);
                inventoryWrapper.setOrderDetailWrapper(orderDetailWrapper);
                showComboSelectDialog(inventoryWrapper);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    // Handles parent quantity change
    private void handleParentQuantityChangeForScale(OrderDetail orderDetail, Double oldQuantity) {
        int childCount = detailBillAdapter.getItemCount();
        for (int i = 0; i < childCount; i++) {
            OrderDetail currentItem = detailBillAdapter.getItem(i);
            if (currentItem.isChild(orderDetail)) {
                if (currentItem.getEEditMode() != EditMode.ADD)
                    currentItem.setEEditMode(EditMode.EDIT);
                // The child is rescaled by the parent's current quantity over oldQuantity. For
                // example, a child of 2 with the parent going from 1 to 3 becomes 2 * 3 / 1 = 6.
                currentItem.setQuantity((double) ((currentItem.getQuantity() * orderDetail.getQuantity()) / oldQuantity));
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }

    // Prints the details, then saves the order or sends it to the kitchen
    private void saveOrderWithPrint(List<OrderDetail> details, SaveType saveType, PrepareOrderData prepareOrderData,
                                    List<OrderDetail> originalDetails, boolean applyTableChanges, boolean applyCustomerUpdates,
                                    boolean skipTableValidation, ISaveOrder callback) {
        try {
            OrderEditAction orderEditAction = order.getEEditMode() == EditMode.ADD
                    ? OrderEditAction.ADD_ORDER
                    : OrderEditAction.EDIT_ORDER;
            // Same flow as sendOrderToKitchen, except the non-kitchen print type is SAVE rather
            // than PAYMENT.
            handlePrintBeforeSave(
                    skipTableValidation ? SaveType.SENT_KITCHEN : SaveType.SAVE,
                    details,
                    new PrintSaveResultListener(
                            this,
                            prepareOrderData,
                            originalDetails,
                            saveType,
                            applyTableChanges,
                            skipTableValidation,
                            callback,
                            orderEditAction,
                            applyCustomerUpdates,
                            details
                    ),
                    prepareOrderData,
                    null
            );
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    // Creates the deposit object from the order
    private void handleDepositUpdate() {
        depositObject = new DepositTakeMoneyObject();
        // The deposit starts in NONE mode. Both the amount and the deposit order amount take the
        // order's deposit amount.
        depositObject.setEditMode(EditMode.NONE);
        depositObject.setCustomerName(order.getCustomerName());
        depositObject.setCustomerId(order.getCustomerID());
        depositObject.setRefType(order.getDepositRefType());
        depositObject.setAmount(order.getDepositAmount());
        depositObject.setDepositOrderAmount(order.getDepositAmount());
    }

    // Loads a booking or an order
    private void loadOrder(boolean isSalesChannel, String targetOrderId, boolean shouldScroll) {
        // Sales-channel orders load as bookings, and all others load from the local order tables.
        if (isSalesChannel) {
            loadBookingOrderDetails(targetOrderId, shouldScroll);
        } else {
            loadOrCreateOrder(targetOrderId);
        }
    }

    // Clears the print state of the details that were not printed
    final void refreshPrintStatus(SaveType saveType, PrepareOrderData prepareOrderData, List<OrderDetail> orders) {
        try {
            if (saveType == SaveType.SENT_KITCHEN) {
                // The change-info flag on the synced order is set only for a kitchen send, taking
                // the value of isLoadingInventory.
                prepareOrderData.getOrderBaseToSync().setChangeInforOrder(isLoadingInventory);
            }
            // Details that did not print are reverted in all three prepared lists, matched by
            // OrderDetailID with the first match only. A SENT detail goes back to NOT_SEND with no
            // send date so it can be sent again, and every unprinted detail loses its sender,
            // print flag and kitchen/bar group.
            for (OrderDetail orderDetail : orders) {
                if (!orderDetail.getPrintStatus()) {
                    PrepareOrderDetailDataResult prepareOrderDetailDataResult = prepareOrderData.getPrepareOrderDetailDataResult();
                    // Each prepared list may be null and is then skipped.
                    if (prepareOrderDetailDataResult.getDetailUpdateSyncList() != null) {
                        for (OrderDetailBase orderDetailBase : prepareOrderDetailDataResult.getDetailUpdateSyncList()) {
                            if (orderDetailBase.getOrderDetailID().equals(orderDetail.getOrderDetailID())) {
                                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
                                    orderDetailBase.setOrderDetailStatus(OrderDetailStatus.NOT_SEND.getValue());
                                    orderDetailBase.setSendKitchenBarDate(null);
                                }
                                orderDetailBase.setSenderName(null);
                                orderDetailBase.setPrintStatus(false);
                                orderDetailBase.setSendKitchenBarGroupID(null);
                                break;
                            }
                        }
                    }
                    if (prepareOrderDetailDataResult.getDetailUpdateLocalList() != null) {
                        for (OrderDetailBase orderDetailBase : prepareOrderDetailDataResult.getDetailUpdateLocalList()) {
                            if (orderDetailBase.getOrderDetailID().equals(orderDetail.getOrderDetailID())) {
                                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
                                    orderDetailBase.setOrderDetailStatus(OrderDetailStatus.NOT_SEND.getValue());
                                    orderDetailBase.setSendKitchenBarDate(null);
                                }
                                orderDetailBase.setSenderName(null);
                                orderDetailBase.setPrintStatus(false);
                                orderDetailBase.setSendKitchenBarGroupID(null);
                                break;
                            }
                        }
                    }
                    if (prepareOrderDetailDataResult.getOrderDetailLocalList() != null) {
                        for (OrderDetail orderDetailBase : prepareOrderDetailDataResult.getOrderDetailLocalList()) {
                            if (orderDetailBase.getOrderDetailID().equals(orderDetail.getOrderDetailID())) {
                                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
                                    orderDetailBase.setOrderDetailStatus(OrderDetailStatus.NOT_SEND.getValue());
                                    orderDetailBase.setSendKitchenBarDate(null);
                                }
                                orderDetailBase.setSenderName(null);
                                orderDetailBase.setPrintStatus(false);
                                orderDetailBase.setSendKitchenBarGroupID(null);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    // Handles detail click
    final void handleDetailClick(OrderDetail item, int position) {
        if (item != null) {
            try {
                // Sent, returned or processing items need an admin confirmation before editing,
                // but only when that confirmation is configured and the user lacks permission to
                // delete sent items. Otherwise the edit dialog opens directly.
                if ((item.getEOrderDetailStatus() == OrderDetailStatus.SENT ||
                        item.getEOrderDetailStatus() == OrderDetailStatus.RETURNED ||
                        item.getEOrderDetailStatus() == OrderDetailStatus.PROCESSING) &&
                        PermissionManager.getInstance().isConfirmDeleteSentItem()
                        && !PermissionManager.getInstance().hasDeleteSentItemPermission()) {
                    ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(
                            order.getOrderID(),
                            item.getOrderNo(),
                            false,
                            true,
                            getString(R.string.confirm_label_title_login_to_delete_items),
                            getString(R.string.confirm_label_login_to_delete_items)
                    );
                    confirmCancelOrderDialog.setConfirmListener(() -> onDetailEdited(item, position));
                    confirmCancelOrderDialog.show(getChildFragmentManager());
                } else {
                    // Hiển thị dialog chỉnh sửa món ăn
                    showOrderDetailDialog(item, position);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    }

    // Handles individual ratio changes
    final void handleIndependenceRatioChange(OrderDetail orderDetail, Double oldQuantity) {
        int childCount = detailBillAdapter.getItemCount();
        for (int i = 0; i < childCount; i++) {
            OrderDetail currentItem = detailBillAdapter.getItem(i);
            if (currentItem.isChild(orderDetail) && currentItem.isInventoryItemAddition()) {
                if (currentItem.getEEditMode() != EditMode.ADD)
                    currentItem.setEEditMode(EditMode.EDIT);
                // Only addition children are rescaled here, by the same ratio: a child of 1 with
                // the parent going from 2 to 4 becomes 1 * 4 / 2 = 2. A SERVED parent also marks
                // these children SERVED.
                currentItem.setQuantity((double) ((currentItem.getQuantity() * orderDetail.getQuantity()) / oldQuantity));
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                    currentItem.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }

    // Sets up the detail category list
    private void setupDetailCategoryList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The list is marked fixed size, so item changes do not trigger a resize of the
        // RecyclerView itself.
        rvDetailCategory.setHasFixedSize(true);
        rvDetailCategory.setLayoutManager(layoutManager);
        rvDetailCategory.setAdapter(menuCategoryAdapter);
    }
}
