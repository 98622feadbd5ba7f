package vn.com.cyretro.qlnhcom.mobile.controller;

import android.text.TextUtils;
import android.view.View;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import app.kitchen.KitchenRoundUtils;
import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.IOrderChange;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.MapPageState;
import vn.com.cyretro.qlnhcom.mobile.common.OrderCheckChangedMapper;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderCheckChanged;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.SelfOrder;

/**
 * Mobile order-entry screen that holds the lines of one order, checks whether an edit needs
 * confirmation before saving, reloads menu prices by sale policy and saves through the shared save
 * business.
 */
public class AddOrderFragmentMobile extends BaseFragment {

    private ObservableRecyclerView recyclerView;
    AddOrderAdapterMobile adapter;
    private boolean dataLoaded = false;
    private IOrderChange orderChangeListener;
    Order order;
    private List<OrderDetailWrapper> orderDetailWrappers;
    private Order orderClone;
    private List<OrderDetail> orderDetails2;
    List<DinningTableReference> dinningTableReferences;
    private ArrayList<DinningTableReference> dinningTableReferenceCopy;
    private OrderPagerFragmentMobile mainController;
    private boolean isDirty;
    private Booking booking;
    private View rootView;
    private int timesSentToKitchen = 0; // Lưu số lần gửi bếp
    private SelfOrder selfOrder;

    public void setMainController(OrderPagerFragmentMobile controller) {
        this.mainController = controller;
    }

    protected void saveOrderWithCallback(PrepareOrderData prepareOrderData, EnumEventType.EnumOrderEventType eventType,
                                         boolean sendNotificationToServer, ISavingOrderResultCallback callback) {
        OrderEditAction editAction = sendNotificationToServer
                ? OrderEditAction.SEND_KITCHEN_BAR
                : OrderEditAction.EDIT_ORDER;
        // A new order always saves as ADD_ORDER, whatever the send-to-kitchen flag says; otherwise
        // sending picks SEND_KITCHEN_BAR and a plain save picks EDIT_ORDER.
        if (order.getEEditMode() == EditMode.ADD) {
            editAction = OrderEditAction.ADD_ORDER;
        }
        // Read before the save starts, so the success handler and the caller's callback work on
        // this same prepared list.
        List<OrderDetail> orderDetailDataResult = prepareOrderData.getPrepareOrderDetailDataResult().getOrderDetailLocalList();

        try {
            SaveOrderDataBussines.getInstance().saveOrderWithChangeInfo(sendNotificationToServer, prepareOrderData,
                    mainController.getOrderContext(),
                    eventType, editAction, new ISavingOrderResultCallback() {
                        @Override
                        public void onSaveOrderSuccess(Order order, List<OrderDetail> orderDetailWrappers,
                                                       List<OrderDetail> orderDetailLocals, EnumEventType.EnumOrderEventType eventType) {
                            // The local writes share one transaction. If any of them throws, the
                            // exception is only logged and endTransaction rolls all of them back.
                            // The caller is still told the save succeeded.
                            try {
                                MSDBManager.getSingleton().database.beginTransaction();
                                // Table links are written only when some were set. The last
                                // argument is true when the order does not allow storing tables in
                                // a temporary order.
                                if (dinningTableReferences != null) {
                                    SQLiteOrderBL.getInstance().saveDinningTableReference(dinningTableReferences, AddOrderFragmentMobile.this.order.getOrderID(), !AddOrderFragmentMobile.this.order.isAllowStoreDinningInOrderTemp());
                                }
                                // The auto ID moves forward only for a newly added order, so
                                // editing an existing order does not use up a number.
                                if (AddOrderFragmentMobile.this.order.getEEditMode() == EditMode.ADD) {
                                    SQLiteOrderBL.getInstance().updateAutoID();
                                }
                                // Usage counts come from the list captured before the save, not
                                // from the lists the save layer hands back.
                                SQLiteOrderBL.getInstance().updateUsedCount(orderDetailDataResult);
                                // The self order is tied to this screen's order ID, not to the
                                // order passed into this callback.
                                if (selfOrder != null) {
                                    selfOrder.setOrderID(AddOrderFragmentMobile.this.order.getOrderID());
                                    SQLiteSelfOrderBL.getInstance().saveSelfOrder(selfOrder);
                                }

                                MSDBManager.getSingleton().database.setTransactionSuccessful();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            } finally {
                                MSDBManager.getSingleton().database.endTransaction();
                            }
                            // Runs after the transaction ends, whether it committed or rolled
                            // back.
                            finishOrderSave();
                            // An exception thrown by the caller's callback is logged here, so it
                            // does not travel back into the save business.
                            try {
                                if (callback != null) {
                                    // The caller gets this screen's order and the prepared detail
                                    // list, not the order and wrapper list the save layer
                                    // reported.
                                    callback.onSaveOrderSuccess(
                                            AddOrderFragmentMobile.this.order,
                                            orderDetailDataResult,
                                            orderDetailLocals,
                                            eventType
                                    );
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onSaveOrderFailed() {
                            if (callback != null) {
                                callback.onSaveOrderFailed();
                            }
                        }

                        @Override
                        public void onSaveOrderFailedWithErrorType(int errorType) {
                            if (callback != null) {
                                callback.onSaveOrderFailedWithErrorType(errorType);
                            }
                        }
                    });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    protected void saveOrderWithoutKitchenBar(PrepareOrderData prepareOrderData, ISavingOrderResultCallback callback) {
        try {
            saveOrderInternal(prepareOrderData, false, callback);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Recomputes amount as unit price times quantity, minus the free quantity times price for
     * free-item lines. For example, price 50000, quantity 3 and 1 free gives 150000 - 50000 =
     * 100000. Lines with a promotion and OTHER_DIFFERENT lines keep their stored amount.
     */
    public void calculateDetailAmounts(List<OrderDetail> orderDetails) {

        for (OrderDetail orderDetail : orderDetails) {
            // A null, empty or whitespace-only promotion ID counts as no promotion.
            if (!(orderDetail.getPromotionID() == null || orderDetail.getPromotionID().trim().equalsIgnoreCase(""))) {
                continue;
            }
            if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                continue;
            }
            PreciseNumber amount = PreciseNumber.multiply2(orderDetail.getUnitPrice(), orderDetail.getQuantity());
            // The free quantity is subtracted only when the line is flagged as a free item, even
            // if it has a free quantity.
            if (orderDetail.isFreeItemFromOrder()) {
                amount.minus(PreciseNumber.multiply2(orderDetail.getQuantityFreeItem(), orderDetail.getUnitPrice()).getValue());
            }
            orderDetail.setAmount(amount.getValue());
        }
    }

    protected void saveOrderInternal(PrepareOrderData prepareOrderData, boolean sendToKitchenBar, ISavingOrderResultCallback callback) {
        try {
            saveOrderWithCallback(prepareOrderData, order.getEventType(), sendToKitchenBar, callback);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Time slot wins over area here. If the order has no time slot, or the first table has no
     * area, the default key is kept.
     */
    public void reloadInventoryForTimeSlot() {
        try {
            String itemId = "00000000-0000-0000-0000-000000000000";
            boolean applyByTimeSlot = MobileTabMainActivity.isApplySalePolicyByTimeSlot();
            boolean applyByArea = MISACommon.dbOptionValues.isApplySalePolicyByArea();
            if (applyByTimeSlot) {
                if (!MISACommon.isNullOrEmpty(order.getTimeSlotID())) {
                    itemId = order.getTimeSlotID();
                }
            } else if (applyByArea) {
                // Only the first table's area is used.
                if (dinningTableReferences != null && dinningTableReferences.size() > 0) {
                    if (!MISACommon.isNullOrEmpty(dinningTableReferences.get(0).getAreaID())) {
                        itemId = dinningTableReferences.get(0).getAreaID();
                    }
                }
            }
            // When neither time slot nor area applies, the lookup still uses the AREA price type.
            InventoryItemBusiness.SalePriceType type = applyByTimeSlot ? InventoryItemBusiness.SalePriceType.TIME_SLOT : InventoryItemBusiness.SalePriceType.AREA;
            List<InventoryWrapper> listBLL = InventoryItemBusiness.getInventoryWrappers(itemId, type);
            List<InventoryWrapper> listMobile = InventoryItemBusiness.getMobileInventoryWrappers(itemId, type);
            List<InventoryWrapper> listInventoryWrapper = new ArrayList<>();
            // System items come first, then mobile items. Duplicates between the two lists are not
            // removed.
            if (listBLL != null && listBLL.size() > 0) {
                listInventoryWrapper.addAll(listBLL);
            }
            if (listMobile != null && !listMobile.isEmpty()) {
                listInventoryWrapper.addAll(listMobile);
            }
            processOrderItems(listInventoryWrapper, false);
            refreshOrderView();
            adapter.refreshData();
            // The menu is refreshed only while a pager instance exists. Otherwise only this
            // screen's lines are updated.
            if (OrderPagerFragmentMobile.currentInstance != null) {
                OrderPagerFragmentMobile.currentInstance.getMenuFragment().setInventoryList(listInventoryWrapper);
                OrderPagerFragmentMobile.currentInstance.getMenuFragment().notifyInventoryChanged();
                OrderPagerFragmentMobile.currentInstance.getMenuFragment().updateInventoryItems(listInventoryWrapper);
                OrderPagerFragmentMobile.currentInstance.getMenuFragment().refreshSelectedItems();

            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Returns true when a confirmation dialog was shown and the save must wait for it. Returns
     * false to let the save go ahead. New orders are never blocked. Any exception is logged and
     * also returns false.
     */
    public boolean isActionBlocked(SaveType saveType) {
        try {
            if (order.getEEditMode() != EditMode.ADD) {
                // Splitting an existing order asks for admin confirmation here, unless that
                // confirmation is done on the manager app.
                if (saveType == SaveType.SAVE_AND_EXCHANGE && PermissionManager.getInstance().isConfirmAdminWhenDetachOrder()) {
                    if (!PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                        showConfirmExchangeItemDialog(order);
                        return true;
                    }

                }
                // The remaining checks run only when an invoice already exists for this order.
                if (PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice() && SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID())) {
                    if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity() && saveType == SaveType.SAVE_AND_EXCHANGE) {
                        showConfirmEditInvoiceDialog(order, saveType);
                        return true;
                    }
                    List<OrderDetailWrapper> listOrderDetailWrapper = adapter.getData();
                    List<OrderDetail> listReduceOrderDetail = adapter.getRemovedOrderDetails();
                    List<OrderDetail> listOrderDetailDeleted = new ArrayList<>();
                    if (listReduceOrderDetail != null && !listReduceOrderDetail.isEmpty()) {
                        for (OrderDetail orderDetail : listReduceOrderDetail) {
                            // Only removed lines that carry a stored clone count as deleted. These
                            // are lines loaded from the saved order, not lines added in this
                            // session.
                            if (!TextUtils.isEmpty(orderDetail.getObjectClone())) {
                                listOrderDetailDeleted.add(orderDetail);
                            }
                        }
                    }
                    List<OrderDetail> listOrderDetailCanceled = new ArrayList<>();
                    List<OrderDetail> cloneOrderDetails = adapter.getAllOrderDetails();
                    for (OrderDetail orderDetail : cloneOrderDetails) {
                        // Canceled lines count only if they are in ADD or EDIT mode.
                        if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue() &&
                                (orderDetail.getEditMode() == EditMode.ADD.getValue() || orderDetail.getEditMode() == EditMode.EDIT.getValue())) {
                            listOrderDetailCanceled.add(orderDetail);
                        }
                    }
                    if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity()) {
                        if (!listOrderDetailDeleted.isEmpty()) {
                            // This removes deleted lines from the loaded snapshot itself. The size
                            // comparison below and hasUnsavedChanges then see the shorter list.
                            orderDetails2.removeAll(listOrderDetailDeleted);
                            for (OrderDetail OrderDetail : listOrderDetailDeleted) {
                                if (OrderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                    showConfirmEditInvoiceDialog(order, saveType);
                                    return true;
                                }

                            }
                        }
                        if (!listOrderDetailCanceled.isEmpty() && adapter.hasCanceledOrderDetail()) {
                            showConfirmEditInvoiceDialog(order, saveType);
                            return true;
                        }
                        if (listOrderDetailWrapper != null && !listOrderDetailWrapper.isEmpty()) {

                            // A different line count is treated as added lines, so it needs
                            // confirmation only when increase confirmation is on.
                            if (listOrderDetailWrapper.size() != orderDetails2.size()) {
                                if (MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity()) {
                                    showConfirmEditInvoiceDialog(order, saveType);
                                    return true;
                                }
                            }
                        }
                        if (orderDetails2 != null && !orderDetails2.isEmpty()) {
                            List<OrderDetail> listOrderDetailsSave = new ArrayList<>();
                            // Matches each snapshot line to the current line with the same ID.
                            // Every pair of lists is scanned, so the cost grows with the product
                            // of their sizes.
                            for (OrderDetail OrderDetail : orderDetails2) {
                                for (OrderDetailWrapper orderDetailWrapper : listOrderDetailWrapper) {
                                    OrderDetail orderDetailSave = orderDetailWrapper.getOrderDetail();
                                    boolean checkEdit = TextUtils.equals(OrderDetail.getOrderDetailID(), orderDetailSave.getOrderDetailID());
                                    // In this branch, quantity and price changes need confirmation
                                    // only for lines not yet sent to the kitchen.
                                    if (checkEdit && OrderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                        // A snapshot quantity greater than the current quantity
                                        // means the quantity went down.
                                        if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity() && (OrderDetail.getQuantity() > orderDetailSave.getQuantity())) {
                                            showConfirmEditInvoiceDialog(order, saveType);
                                            return true;
                                        }
                                        if (MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity() && (OrderDetail.getQuantity() < orderDetailSave.getQuantity())) {
                                            showConfirmEditInvoiceDialog(order, saveType);
                                            return true;
                                        }
                                        // Two tax rates match when both are null or both have the
                                        // same double value.
                                        boolean checkTax = ((OrderDetail.getTaxRate() == null && orderDetailSave.getTaxRate() == null) || (OrderDetail.getTaxRate() != null && orderDetailSave.getTaxRate() != null && OrderDetail.getTaxRate().doubleValue() == orderDetailSave.getTaxRate().doubleValue()));
                                        if (orderDetailSave.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT &&
                                                (OrderDetail.getUnitPrice() != orderDetailSave.getUnitPrice()
                                                        || (MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && !checkTax))) {
                                            showConfirmEditInvoiceDialog(order, saveType);
                                            return true;
                                        }
                                        if (OrderDetail.getUnitPrice() != orderDetailSave.getUnitPrice() && MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                                            showConfirmEditInvoiceDialog(order, saveType);
                                            return true;
                                        }
                                    }
                                    if (checkEdit && (orderDetailSave.getEOrderDetailStatus() != OrderDetailStatus.CANCELED)) {
                                        listOrderDetailsSave.add(OrderDetail);
                                    }

                                }

                            }

                            // Changing the time slot or the delivery amount needs confirmation. In
                            // this branch that check runs only when the snapshot has lines.
                            if (!TextUtils.equals(orderClone.getTimeSlotID(), order.getTimeSlotID())) {
                                showConfirmEditInvoiceDialog(order, saveType);
                                return true;
                            } else if (orderClone.getDeliveryAmount() != order.getDeliveryAmount()) {
                                showConfirmEditInvoiceDialog(order, saveType);
                                return true;
                            }
                            // A changed order type matters only when many VAT rates are enabled
                            // both by permission and by option.
                            if (PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
                                if (MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                                    if (orderClone.getOrderType() != order.getOrderType() && MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                                        showConfirmEditInvoiceDialog(order, saveType);
                                        return true;
                                    }
                                }
                            }
                        }
                    } else {
                        if (!listOrderDetailDeleted.isEmpty() && MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity()) {
                            showConfirmEditInvoiceDialog(order, saveType);
                            return true;
                        }
                        if (listOrderDetailWrapper != null && !listOrderDetailWrapper.isEmpty()) {
                            if (MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity() && (listOrderDetailWrapper.size() != orderDetails2.size())) {
                                showConfirmEditInvoiceDialog(order, saveType);
                                return true;
                            }
                        }
                        if (orderDetails2 != null && !orderDetails2.isEmpty()) {
                            // In this branch every matched line is checked, whatever its send
                            // status.
                            for (OrderDetail OrderDetail : orderDetails2) {
                                for (OrderDetailWrapper orderDetailWrapper : listOrderDetailWrapper) {
                                    OrderDetail orderDetailSave = orderDetailWrapper.getOrderDetail();
                                    boolean checkEdit = TextUtils.equals(OrderDetail.getOrderDetailID(), orderDetailSave.getOrderDetailID());
                                    if (checkEdit) {

                                        if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity() && (OrderDetail.getQuantity() > orderDetailSave.getQuantity())) {
                                            showConfirmEditInvoiceDialog(order, saveType);
                                            return true;
                                        }

                                        if (MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity() && (OrderDetail.getQuantity() < orderDetailSave.getQuantity())) {
                                            showConfirmEditInvoiceDialog(order, saveType);
                                            return true;
                                        }
                                        boolean checkTax = ((OrderDetail.getTaxRate() == null && orderDetailSave.getTaxRate() == null) || (OrderDetail.getTaxRate() != null && orderDetailSave.getTaxRate() != null && OrderDetail.getTaxRate().doubleValue() == orderDetailSave.getTaxRate().doubleValue()));
                                        if (orderDetailSave.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT &&
                                                (OrderDetail.getUnitPrice() != orderDetailSave.getUnitPrice()
                                                        || (MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && !checkTax))) {
                                            showConfirmEditInvoiceDialog(order, saveType);
                                            return true;
                                        }

                                    }

                                }

                            }
                        }
                        // This branch checks time slot and delivery amount even when the snapshot
                        // is empty.
                        if (!TextUtils.equals(orderClone.getTimeSlotID(), order.getTimeSlotID())) {
                            showConfirmEditInvoiceDialog(order, saveType);
                            return true;
                        } else if (orderClone.getDeliveryAmount() != order.getDeliveryAmount()) {
                            showConfirmEditInvoiceDialog(order, saveType);
                            return true;
                        }
                        if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                            if (orderClone.getOrderType() != order.getOrderType() && MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                                showConfirmEditInvoiceDialog(order, saveType);
                                return true;
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Any removed line counts as a change before the other checks run.
     */
    public boolean hasUnsavedChanges() {
        if (adapter.getRemovedOrderDetails() != null && !adapter.getRemovedOrderDetails().isEmpty()) {
            return true;
        }
        try {
            // The order header is mapped and serialized, then compared with the JSON stored as its
            // clone. Empty table name and request description become null, and the total is
            // rounded, so an unchanged order serializes to the same text.
            OrderCheckChanged orderChildCheckChanged = new OrderCheckChanged();
            OrderCheckChangedMapper.mapOrderToOrderCheckChanged(orderChildCheckChanged, order);
            if (TextUtils.isEmpty(orderChildCheckChanged.getTableName())) {
                orderChildCheckChanged.setTableName(null);
            }
            if (TextUtils.isEmpty(orderChildCheckChanged.getRequestDescription())) {
                orderChildCheckChanged.setRequestDescription(null);
            }
            orderChildCheckChanged.setTotalAmount(MISACommon.roundAmount(orderChildCheckChanged.getTotalAmount()));
            if (!TextUtils.equals(order.getObjectClone(), GsonHelper.getGson().toJson(orderChildCheckChanged))) {
                return true;
            }
        } catch (Exception e) {
            // If the comparison fails, it is only logged and the line and table checks still
            // decide the result.
            MISACommon.logException(e);
        }
        if (CommonBussiness.isOrderDetailsChanged(orderDetails2, flattenOrderDetails(adapter.getData()))) {
            return true;
        }

        // A table link in ADD or EDIT mode counts as a change. setDinningTableReferences resets
        // every link to NONE, so only later edits are caught.
        if (dinningTableReferences != null) {
            for (DinningTableReference ref : dinningTableReferences) {
                if (ref.getEEditMode() == EditMode.EDIT) {
                    return true;
                }
                if (ref.getEEditMode() == EditMode.ADD) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addOrderDetails(List<OrderDetailWrapper> newOrderDetails) {
        // Cập nhật số lần gửi bếp lớn nhất từ danh sách mới
        if (PermissionManager.getInstance().isSendTimeChoosable()) {
            // The kitchen round only grows. A smaller round in the new lines never lowers it.
            int newMaxRound = KitchenRoundUtils.getMaxTimesSendKitchenBar(newOrderDetails);
            if (newMaxRound > timesSentToKitchen) {
                timesSentToKitchen = newMaxRound;

            }
        }
        List<OrderDetailWrapper> dataSaving = adapter.getData();
        CommonBussiness.addOrderDetailWrappers(newOrderDetails, dataSaving);
        // Gán timesToSendKitchenInOrder cho các mục được thêm vào - đồng nhất với các mục khác
        if (timesSentToKitchen > 0) {
            for (OrderDetailWrapper od : dataSaving) {
                // Lines still at round 0 take the current round, and so do their children, so
                // newly added items join the latest round.
                if (od.getOrderDetail().getTimesToSendKitchenInOrder() == 0) {
                    od.setTimesSendKitchenBar(timesSentToKitchen);
                    od.getOrderDetail().setTimesToSendKitchenInOrder(timesSentToKitchen);
                    if (od.getListChild() != null) {
                        for (OrderDetail c : od.getListChild()) {
                            c.setTimesToSendKitchenInOrder(timesSentToKitchen);
                        }
                    }
                }
            }
        }
        // Sorting and scrolling are posted to run after the current UI work. reloadOrderList below
        // runs before them.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                KitchenRoundUtils.sortWrappersByRound(dataSaving);
                adapter.refreshData();
                // The target position equals the list size, one past the last index.
                recyclerView.smoothScrollToPosition(adapter.getData().size());
            }
        });
        reloadOrderList();

    }

    public void loadInventoryBySaleChannel(String saleId) {
        loadInventoryBySaleChannel(saleId, false);
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    /**
     * Priority here is delivery partner, then area, then time slot. This is the opposite of
     * reloadInventoryForTimeSlot for time slot versus area. A delivery partner counts only if it
     * has sale prices of its own. Nothing reloads when saleId is null or empty.
     */
    public void loadInventoryBySaleChannel(String saleId, boolean onlyUpdateItems) {
        try {
            String deliveryPartnerId = "";
            // The key is the sale channel ID when the shop manages by sale channel, and the
            // delivery partner ID otherwise.
            if (PermissionManager.getInstance().isManageBySaleChannel()) {
                deliveryPartnerId = order.getSaleChanelID();
            } else {
                deliveryPartnerId = order.getDeliveryPartnerID();
            }

            boolean deliveryPartnerCheck = !MISACommon.isNullOrEmpty(deliveryPartnerId) &&
                    SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(deliveryPartnerId) > 0;
            boolean timeSlotCheck = MobileTabMainActivity.isApplySalePolicyByTimeSlot();
            boolean areaCheck = MISACommon.dbOptionValues.isApplySalePolicyByArea();

            if (deliveryPartnerCheck || timeSlotCheck || areaCheck) {
                if ((MapPageState.currentState != null || saleId != null)
                        && !MISACommon.isNullOrEmpty(saleId)) {
                    String searchId = saleId;
                    InventoryItemBusiness.SalePriceType salePriceType =
                            deliveryPartnerCheck ? InventoryItemBusiness.SalePriceType.DELIVERY_PARTNER :
                                    (areaCheck ? InventoryItemBusiness.SalePriceType.AREA :
                                            InventoryItemBusiness.SalePriceType.TIME_SLOT);

                    List<InventoryWrapper> listSystemItems =
                            InventoryItemBusiness.getInventoryWrappers(searchId, salePriceType);
                    List<InventoryWrapper> listNormalItems =
                            InventoryItemBusiness.getMobileInventoryWrappers(saleId, salePriceType);
                    List<InventoryWrapper> combinedList = new ArrayList<>();

                    if (listSystemItems != null && listSystemItems.size() > 0) {
                        combinedList.addAll(listSystemItems);
                    }
                    if (listNormalItems != null && !listNormalItems.isEmpty()) {
                        combinedList.addAll(listNormalItems);
                    }
                    processOrderItems(combinedList, onlyUpdateItems);
                    // Refresh UI
                    refreshOrderView();
                    adapter.refreshData();
                    if (OrderPagerFragmentMobile.currentInstance != null) {
                        OrderPagerFragmentMobile.currentInstance.getMenuFragment().setInventoryList(combinedList);
                        OrderPagerFragmentMobile.currentInstance.getMenuFragment().notifyInventoryChanged();
                        // With onlyUpdateItems, the menu gets the new list but its item rows and
                        // selections are not rebuilt.
                        if (!onlyUpdateItems) {
                            OrderPagerFragmentMobile.currentInstance.getMenuFragment().updateInventoryItems(combinedList);
                            OrderPagerFragmentMobile.currentInstance.getMenuFragment().refreshSelectedItems();
                        }
                    }

                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Returns the dataLoaded flag.
     */
    public boolean isReadOnly() {
        return dataLoaded;
    }

    public void setOrderChangeListener(IOrderChange listener) {
        orderChangeListener = listener;

    }

    /**
     * Keeps a flat copy of the loaded lines as a snapshot. Each line and child also stores its
     * clone, which the change checks compare against later.
     */
    public void setOrderDetailWrappers(List<OrderDetailWrapper> orderDetailWrappers2) {
        orderDetailWrappers = orderDetailWrappers2;
        orderDetails2 = flattenOrderDetails(orderDetailWrappers2);
        if (orderDetailWrappers2 != null) {
            for (OrderDetailWrapper orderDetailWrapper : orderDetailWrappers2) {
                orderDetailWrapper.getOrderDetail().cloneObject();
                if (orderDetailWrapper.getListChild() != null) {
                    for (OrderDetail OrderDetail : orderDetailWrapper.getListChild()) {
                        OrderDetail.cloneObject();
                    }
                }
            }
        }

    }

    /**
     * The edit mode is set before cloning, so each stored clone already carries that mode.
     */
    public void setOrderDetailWrappersWithEditMode(List<OrderDetailWrapper> orderDetailWrappers2, EditMode editMode) {
        orderDetailWrappers = orderDetailWrappers2;
        orderDetails2 = flattenOrderDetails(orderDetailWrappers2);
        if (orderDetailWrappers2 != null) {
            for (OrderDetailWrapper orderDetailWrapper : orderDetailWrappers2) {
                orderDetailWrapper.getOrderDetail().setEEditMode(editMode);
                orderDetailWrapper.getOrderDetail().cloneObject();
                if (orderDetailWrapper.getListChild() != null) {
                    for (OrderDetail OrderDetail : orderDetailWrapper.getListChild()) {
                        OrderDetail.setEEditMode(editMode);
                        OrderDetail.cloneObject();
                    }
                }
            }
        }

    }

    /**
     * All links are reset to NONE, so only edits made after loading count as changes. The copy is
     * a new list that holds the same link objects.
     */
    public void setDinningTableReferences(List<DinningTableReference> entities) {
        dinningTableReferences = entities;
        if (dinningTableReferences != null) {
            for (DinningTableReference ref : dinningTableReferences) {
                ref.setEEditMode(EditMode.NONE);
            }
        }

        if (dinningTableReferences != null) {
            dinningTableReferenceCopy = new ArrayList<>(dinningTableReferences);
        } else {
            dinningTableReferenceCopy = new ArrayList<>();
        }

    }

    public void setSelfOrder(SelfOrder selfOrder) {
        this.selfOrder = selfOrder;
    }

}
