package vn.com.cyretro.qlnhcom.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.kitchen.KitchenRoundUtils;
import butterknife.BindView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.business.BookingOrderBusiness;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.OrderBusinessHelper;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.DetailAdditionalDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    private MainActivity mainActivity;

    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    RecycleViewDetailBillAdapter detailBillAdapter;
    private boolean isPaymentPending;
    private boolean hasPendingChanges;


    private List<OrderDetail> originalOrderDetails;
    private boolean isAllItemsNew;
    Order order;
    private Order originalOrder;
    private boolean depositChanged;

    private DepositTakeMoneyObject depositObject;

    /**
     * Prepares the current order for editing and opens the payment screen. A true freeItem reloads
     * the details from the database and adds the free items before taking the snapshot; a false
     * one snapshots whatever the adapter already shows. Any exception is logged and swallowed, so
     * a failure part way leaves the fields it had already set.
     */
    final void editOrder(boolean freeItem) {
        try {
            logTimeSlotChange();
            refreshOrderControls();
            order.cloneObject();
            order.setEEditMode(EditMode.EDIT);
            Order orderDB = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            // The baseline is a deep clone of the stored row, not of the in-memory order, so later
            // edits to order never leak into originalOrder.
            originalOrder = MISAClonator.getInstance().deepClone(orderDB, Order.class);
            Type typeListOrderDetail = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();
            Gson gson = new Gson();

            if (freeItem) {
                isPaymentPending = false;
                // Lấy danh sách món hàng tặng miễn phí
                List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                orderDetails = addFreeItems(orderDetails);
                detailBillAdapter.setData(orderDetails);
                // The JSON round trip gives a copy of the details that is detached from the
                // adapter's objects, so the edit loop below cannot change the snapshot. Only
                // non-promotion details are kept.
                originalOrderDetails = gson.fromJson(gson.toJson(detailBillAdapter.getNonPromotionDetails()), typeListOrderDetail);
                detailBillAdapter.notifyDataSetChanged();
                refreshOrderState();
                updateRemindKitchenState();
            } else {
                originalOrderDetails = gson.fromJson(gson.toJson(detailBillAdapter.getNonPromotionDetails()), typeListOrderDetail);;
            }

            // Cập nhật trạng thái món hàng
            List<OrderDetail> orderDetails = detailBillAdapter.getNonPromotionDetails();
            // This runs on the live adapter objects after the snapshot is taken. Every detail is
            // marked EDIT and cloned here, including any just added by addFreeItems.
            for (OrderDetail orderDetail : orderDetails) {
                orderDetail.setEEditMode(EditMode.EDIT);
                orderDetail.cloneObject();
            }

            // Mở màn hình thanh toán
            if (getParentFragment() != null) {
                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                intent.putExtra("order_id", order.getOrderID());
                intent.putExtra("KEY_IS_FROM_ADD_ORDER_SCREEN", true);
                startActivity(intent);
                hasPendingChanges = true; // Đánh dấu thay đổi
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Despite the name, this saves the deposit and take-money data for the order under the given
     * employee. It returns false both when the save reports failure and when it throws.
     */
    private boolean validateOrder(String employeeID) {
        try {
            // Lưu Deposit và Take Money
            return BookingOrderBusiness.saveDepositTakeMoney(employeeID, null, order, depositObject);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        }
    }

    /**
     * Asks the manager app to approve giving away quantity of orderDetail. The dialog is shown
     * only when both permissions hold; otherwise the listener is told it succeeded straight away,
     * so the caller always continues through the listener.
     */
    private void requestGiftFoodConfirm(OrderDetail orderDetail, double quantity, String reason,
                                        ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            if (PermissionManager.getInstance().isAdminDiscountOrInvite() && PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                RequestConfirmManagerParam.RequestConfirmGiftFood requestConfirmGiftFood = new RequestConfirmManagerParam.RequestConfirmGiftFood(orderDetail.getOrderID(),
                        order.getOrderNo(), order.getTableName(), orderDetail.getItemName(), quantity, orderDetail.getUnitPrice(), orderDetail.getUnitName(), reason);
                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(
                        RequestConfirmManagerParam.EnumConfirmType.GIFT_FOOD, GsonHelper.getGson().toJson(requestConfirmGiftFood));
                dialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_give_away_food,
                        orderDetail.getItemName(), MISACommon.formatQuantity(quantity), order.getOrderNo());
                dialog.setConfirmOrderListener(listener);
                dialog.show(getChildFragmentManager());
            } else {
                listener.onCredentialSuccess();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Stamps every adapter row before save: ID, audit fields, sort order and send round. It
     * decides per row whether it moves from NOT_SEND to SENT and gets a reprint record. Rows whose
     * send round is above maxTimesToSendKitchen are left untouched after the common stamping.
     */
    private void updateOrderDetailsForKitchen(boolean isSend, SaveType saveType, int maxTimesToSendKitchen) {
        Date now = MISACommon.getCurrentDate();

        // Get the total number of items in the order details
        int count = detailBillAdapter.getItemCount();
        SendOrderByArea sendOrderByArea = MISACommon.dbOptionValues.getSettingSendOrderByArea();
        // One group ID is shared by every row sent in this call, so all reprint records from one
        // save belong to the same send batch.
        String sendKitchenBarGroupID = MISACommon.generateUuid();
        boolean isAllowShowSendTime = PermissionManager.getInstance().isSendTimeChoosable();

        // The next send round is one past the highest round already used; for example, rows at
        // rounds 1 and 2 give 3. A result of 0 stays 0, and then no round is assigned below.
        int maxTimesSendKitchen = KitchenRoundUtils.getMaxTimesToSendKitchen(detailBillAdapter.getNonPromotionDetails());
        if (maxTimesSendKitchen > 0) {
            maxTimesSendKitchen = maxTimesSendKitchen + 1;
        }

        boolean isCanSendKitchenBar = PermissionManager.getInstance().isMultiServeDishOnDevice();

        // For weighing staff, the weighing requirement spreads from each parent to its direct
        // children. This keeps a child from being sent while its parent is still waiting for a
        // weight.
        if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
            for (final OrderDetail orderDetail : detailBillAdapter.getNonPromotionDetails()) {
                if (orderDetail.isRequireWeighingItem()) {
                    for (final OrderDetail orderDetailChild : detailBillAdapter.getNonPromotionDetails()) {
                        if (!MISACommon.isNullOrEmpty(orderDetailChild.getParentID()) && StringUtils.equals(orderDetail.getOrderDetailID(), orderDetailChild.getParentID())) {
                            orderDetailChild.setRequireWeighingItem(true);
                        }
                    }
                }
            }
        }

        boolean isCanSendChangeKitchen = PermissionManager.getInstance().isAutoSendKitchenOnChange() && shouldSaveChangedOrder2();

        String areaServiceID = KitchenPrintBusiness.getKitchenAreaServiceId();

        // Iterate through each item in the order details
        for (int i = 0; i < count; i++) {
            OrderDetail orderDetail = detailBillAdapter.getItem(i);
            if (orderDetail.getOrderDetailID() == null) { // Nếu ko có orderDetailID thì sinh mới
                orderDetail.setOrderDetailID(MISACommon.generateUuid());
            }

            if (orderDetail.getEEditMode() == EditMode.ADD) {
                // For new items, set creation and modification details
                orderDetail.setCreatedDate(new Date());
                orderDetail.setCreatedBy(AppController.currentUser.getEmployeeCode());
                orderDetail.setModifiedDate(new Date());
                orderDetail.setModifiedBy(AppController.currentUser.getEmployeeCode());
            } else if (orderDetail.getEEditMode() == EditMode.EDIT) {
                // For existing items, update modification details
                orderDetail.setModifiedDate(new Date());
                orderDetail.setModifiedBy(AppController.currentUser.getEmployeeCode());
            }

            // Assign order ID and sort order to each item
            orderDetail.setOrderID(order.getOrderID());
            orderDetail.setSortOrder(i + 1);

            // Only rows that do not yet have a round (0) get the new one; rows already sent keep
            // their original round.
            if (isAllowShowSendTime && maxTimesSendKitchen > 0 && orderDetail.getTimesToSendKitchenInOrder() == 0) {
                orderDetail.setTimesToSendKitchenInOrder(maxTimesSendKitchen);
            }

            // Items of type OTHER_DIFFERENT go to the kitchen only when they carry their own print
            // kitchen/bar ID.
            boolean havePrimaterKitchendAndBarId = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                    && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());

            if (orderDetail.getTimesToSendKitchenInOrder() <= maxTimesToSendKitchen) {
                if (MainActivity.updateKitchenAndBarFlag()) {
                    boolean isSend2;
                    // With multi-serve on both this device and the account, a row is marked SENT
                    // here only when orders are not printed through a PC. In every other case
                    // isSend2 is true.
                    if (isCanSendKitchenBar && PermissionManager.getInstance().isAllowMultiServeDish()) {
                        isSend2 = !MISACommon.isPrintOrderViaPc();
                    } else {
                        isSend2 = true;
                    }

                    // Determine if the kitchen needs to be notified
                    if (isSend) {
                        if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT
                                || havePrimaterKitchendAndBarId) {
                            if (PermissionManager.getInstance().isAllowMultiServeDish() && (orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()
                                    || (orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !orderDetail.getPrintStatus()))) {
                                orderDetail.setAreaServiceID(areaServiceID);
                            }

                            // For items not yet sent
                            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                if (!orderDetail.isRequireWeighingItem() && !orderDetail.isItemByTime()) {
                                    if (isSend2) {
                                        // Mark the item as sent and update the recent send status
                                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                        orderDetail.setRecentlySendKitchen(true);

                                        orderDetail.setSendKitchenBarDate(now);
                                        CommonBussiness.updateSendKitchenInfo(orderDetail);
                                    }

                                    orderDetail.setPrintStatus(false);

                                    // When this device cannot serve to multiple areas, the row is
                                    // routed by the area setting and tagged with this batch's
                                    // group ID.
                                    if (!isCanSendKitchenBar) {
                                        SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, sendOrderByArea);
                                        orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                                    }

                                    if (isSend2) {
                                        ReprintHistoryBase reprintHistoryBase = SendKitchenBarUtils.createDefaultOrderReprint(sendKitchenBarGroupID,
                                                order, orderDetail, now);
                                        orderDetail.setReprintHistoryBase(reprintHistoryBase);
                                    }
                                }
                            } else if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                ReprintHistoryBase reprintHistoryBase = orderDetail.getReprintHistoryBase();

                                if (reprintHistoryBase != null) {
                                    if (isSend2) {
                                        reprintHistoryBase.setReprintHistoryID(MISACommon.generateUuid());
                                        reprintHistoryBase.setCancelDate(now);
                                        reprintHistoryBase.setCancelName(MISACommon.getCurrentUserName());
                                        reprintHistoryBase.setSendGroupID(sendKitchenBarGroupID);
                                    } else if (orderDetail.getReprintHistoryBase() != null) {
                                        orderDetail.setReprintHistoryBase(null);
                                    }
                                }
                            }
                        }
                    } else {
                        // Check if items should be sent based on order type and status
                        if ((MISACommon.shouldAutoSendKitchenBarWhenCheckout(order.getOrderType()) && saveType == SaveType.PAYMENT)
                                || isCanSendChangeKitchen) {
                            if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT
                                    || havePrimaterKitchendAndBarId) {
                                if (PermissionManager.getInstance().isAllowMultiServeDish() && (orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()
                                        || (orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !orderDetail.getPrintStatus()))) {
                                    orderDetail.setAreaServiceID(areaServiceID);
                                }

                                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                    if (!orderDetail.isRequireWeighingItem() && !orderDetail.isItemByTime()) {
                                        if (isSend2) {
                                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                            orderDetail.setRecentlySendKitchen(true);

                                            // Mark the order detail as sent to the kitchen and store the date
                                            orderDetail.setSendKitchenBarDate(now);
                                            CommonBussiness.updateSendKitchenInfo(orderDetail);
                                        }

                                        orderDetail.setPrintStatus(false);

                                        if (!isCanSendKitchenBar) {
                                            SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, sendOrderByArea);
                                            orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                                        }

                                        if (isSend2) {
                                            // Create a default order reprint entry for the order detail
                                            ReprintHistoryBase reprintHistoryBase = SendKitchenBarUtils.createDefaultOrderReprint(sendKitchenBarGroupID,
                                                    order, orderDetail, now);
                                            orderDetail.setReprintHistoryBase(reprintHistoryBase);
                                        }
                                    }
                                }
                            }
                        }

                        // Unlike the explicit-send branch, cancelled rows are handled here
                        // whatever the auto-send condition says.
                        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                            // Retrieve the reprint history and update if sending the kitchen is allowed
                            ReprintHistoryBase reprintHistoryBase = orderDetail.getReprintHistoryBase();

                            if (reprintHistoryBase != null) {
                                if (isSend2) {
                                    reprintHistoryBase.setReprintHistoryID(MISACommon.generateUuid());
                                    reprintHistoryBase.setCancelDate(now);
                                    reprintHistoryBase.setCancelName(MISACommon.getCurrentUserName());
                                    reprintHistoryBase.setSendGroupID(sendKitchenBarGroupID);
                                } else {
                                    orderDetail.setReprintHistoryBase(null);
                                }
                            }
                        }
                    }
                } else if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                        && (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || havePrimaterKitchendAndBarId)) {
                    if (!orderDetail.isRequireWeighingItem() && !orderDetail.isItemByTime()) {
                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                    }
                }
            }
        }
    }

    private void showDetailAdditionalDialog(final OrderDetail orderDetail, final int position) {
        try {
            DetailAdditionalDialog popup = new DetailAdditionalDialog(getActivity(), orderDetail, getChildDetails2(orderDetail), position);
            popup.setOnClickDialogListener(new DetailAdditionalDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int position, List<InventoryItemDetailAddition> dataRemove, OrderDetail orderDetail) {
                    insertChildDetails(dataRemove, orderDetail, position);
                    updateView();
                }

                @Override
                public void clickButtonNegative(int position) {

                }
            });
            popup.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * True only for an order that already had items before this edit, requires printing of
     * changes, has stored change history, and has the save-change option turned on.
     */
    private boolean shouldSaveChangedOrder2() {
        return !isAllItemsNew
                && order.isPrintOrderChanged() // Đơn hàng có yêu cầu in đơn thay đổi
                && OrderBusinessHelper.hasOrderHistory(order.getOrderID(), PermissionManager.getInstance().isSaveDataForChangeOrderOnDevice())
                && MISACommon.dbOptionValues.isSaveDataForChangeOrder();
    }


    /**
     * Reports the kitchen send result, then updates the screen. When sending came from the
     * add-order flow, the order is kept on screen. Otherwise the saved event is posted and the
     * order is reloaded. Auto-logout is checked last in every case.
     */
    final void onSendKitchenBarResult(boolean isSuccess, boolean isSaveOrder, TimeSendKitchenInfo timeSendKitchenInfo) {
        logTimeSlotChange();
        if (mainActivity.isAddOrderWhenSendingKitchen()) {
            if (isSuccess) { // Thành công
                MISACommon.showSendKitchenMessage(timeSendKitchenInfo);
            } else { // Thất bại
                new MessageDialog2(getActivity(), getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
            }
            if (isSaveOrder) {
                updateOrderType();
            } else {
                refreshOrderState();
                updateRemindKitchenState();
            }
        } else {
            if (isSuccess) { // Thành công
                MISACommon.showSendKitchenMessage(timeSendKitchenInfo);
            } else { // Thất bại
                new MessageDialog2(getActivity(), getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
            }
            postOrderSavedEvent();
            reloadOrder();
            onBottomButtonClick();
        }

        // For a new order that comes from a booking, the booking logout setting takes priority
        // over the send logout setting.
        boolean isBooking = !TextUtils.isEmpty(order.getBookingID());
        if (order.getEEditMode() == EditMode.ADD && isBooking) {
            boolean isCheckAuto = MISACommon.isAutoLogoutItemSelected(AutoLogoutType.ADD_BOOKING);
            if (isCheckAuto) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            } else {
                checkAutoLogout(AutoLogoutType.SEND_KITCHEN_BAR);
            }
        } else if (MISACommon.isAutoLogoutItemSelected(AutoLogoutType.SEND_KITCHEN_BAR)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        } else if (depositChanged) {
            checkAutoLogout(AutoLogoutType.COLLECT_DEPOSIT);
        }
    }

    /**
     * Lấy danh sách định lượng hàng hóa theo hàng hóa
     */
    private List<InventoryItemMaterial> getInventoryItemMaterials(String inventoryItemID) {
        try {
            List<InventoryItemMaterial> materials = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItemID);
            InventoryItemFilterUtils.filterMaterialsById(inventoryItemID, materials);
            applyTimeSlotPrices(materials);
            InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(inventoryItemID);
            // Combos keep their configured sort order; every other item, including an unknown ID,
            // uses the default material sort.
            if (inventoryItem != null && inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                InventoryItemFilterUtils.sortMaterialsBySortOrder(materials);
            } else {
                InventoryItemFilterUtils.sortMaterials(materials);
            }
            return materials;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return null;
        }
    }

    final void confirmChangeTable(List<MapObject> listTableChanged, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            // Manager approval is asked only when the order already has a table. An empty or null
            // change list is treated as removing the table.
            if (PermissionManager.getInstance().isConfirmAdminWhenChangeTable()
                    && !MISACommon.isNullOrEmpty(order.getTableName())
                    && PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                List<String> listNameTables = new ArrayList<>();
                if (listTableChanged != null && !listTableChanged.isEmpty()) {
                    for (MapObject mapObject : listTableChanged) {
                        listNameTables.add(mapObject.getMapObjectName());
                    }
                }
                String nameTableNews = TextUtils.join(", ", listNameTables);

                List<String> msgHolder;
                int msgHolderID;
                if (!listNameTables.isEmpty()) {
                    msgHolderID = R.string.request_manager_confirm_waiting_msg_confirm_change_table;
                    msgHolder = Arrays.asList(order.getTableName(), nameTableNews);
                } else {
                    msgHolderID = R.string.request_manager_confirm_waiting_msg_confirm_remove_table;
                    msgHolder = Arrays.asList(order.getTableName(), order.getOrderNo());
                }

                RequestConfirmManagerParam.RequestConfirmMoveOrder requestMoveOrder = new RequestConfirmManagerParam.RequestConfirmMoveOrder(
                        order.getOrderNo(), order.getTableName(), nameTableNews);
                RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(
                        RequestConfirmManagerParam.EnumConfirmType.CHANGE_TABLE, GsonHelper.getGson().toJson(requestMoveOrder));
                confirmDialog.setFormatArgs(msgHolderID, msgHolder);
                confirmDialog.setConfirmOrderListener(listener);
                confirmDialog.show(getChildFragmentManager());
            } else {
                listener.onCredentialSuccess();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Clears the take-away flag and zero-rates tax on every take-away row. The invoice is flagged
     * for refresh only if at least one row changed.
     */
    private void clearTakeAwayItems() {
        try {
            boolean isChangedItemTakeAway = false;
            for (OrderDetail orderDetail : detailBillAdapter.getNonPromotionDetails()) {
                if (orderDetail.isTakeAwayItem()) {
                    orderDetail.setTakeAwayItem(false);
                    orderDetail.setTaxRate(0);
                    isChangedItemTakeAway = true;
                }
            }
            if (isChangedItemTakeAway) {
                order.setRefreshSAInvoice(true);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Vị trí cuối cùng của món con thuộc món đã cho, không có thì trả về 0
    private int getLastChildPosition(OrderDetail orderDetail) {
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            if (detailBillAdapter.getItem(i).isChild(orderDetail)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * True only when no two materials share a group name; null counts as a name, and two null
     * names count as a duplicate. A null or empty list gives false.
     */
    private boolean hasUniqueGroupNames(List<InventoryItemMaterial> materials) {
        if (materials == null || materials.isEmpty()) {
            return false;
        }

        List<String> uniqueGroupNames = new ArrayList<>();
        for (int i = 0; i < materials.size(); i++) {
            if (i > 0) {
                boolean isContains = false;
                for (int j = 0; j < uniqueGroupNames.size(); j++) {
                    if (TextUtils.equals(uniqueGroupNames.get(j), materials.get(i).getGroupName())) {
                        isContains = true;
                        break;
                    }
                }
                if (!isContains) {
                    uniqueGroupNames.add(materials.get(i).getGroupName());
                }
            } else {
                uniqueGroupNames.add(materials.get(i).getGroupName());
            }
        }
        return uniqueGroupNames.size() == materials.size();
    }

    /**
     * Shows success and updates the order type only when saved. Auto-logout is checked either way:
     * the booking setting comes first, then add-order, then deposit.
     */
    private void onSaveOrderResult(boolean isSaveOrder) {
        // Kiểm tra xem đơn hàng có liên kết với đặt chỗ hay không (bookingID không rỗng)
        boolean isBooking = !TextUtils.isEmpty(order.getBookingID());

        // Nếu đơn hàng được lưu thành công
        if (isSaveOrder) {
            showToast(R.string.create_order_msg_save_order_success_mobile);
            updateOrderType();
        }

        // Nếu đơn hàng đang ở trạng thái thêm mới và có liên kết với đặt chỗ
        if (order.getEEditMode() == EditMode.ADD && isBooking) {
            // Kiểm tra nếu người dùng đã chọn tự động đăng xuất khi thêm đặt chỗ
            boolean isCheckAuto = MISACommon.isAutoLogoutItemSelected(AutoLogoutType.ADD_BOOKING);
            if (isCheckAuto) {
                // Gửi sự kiện tự động đăng xuất
                EventBus.getDefault().post(new AutoLogoutEvent());
            } else {
                // Kiểm tra loại tự động đăng xuất liên quan đến việc thêm đơn hàng
                checkAutoLogout(AutoLogoutType.ADD_ORDER);
            }
        } else if (MISACommon.isAutoLogoutItemSelected(AutoLogoutType.ADD_ORDER)) {
            // Nếu đã chọn tự động đăng xuất khi thêm đơn hàng
            EventBus.getDefault().post(new AutoLogoutEvent());
        } else if (depositChanged) {
            // Nếu đã thay đổi tiền cọc, kiểm tra tự động đăng xuất liên quan đến việc thu cọc
            checkAutoLogout(AutoLogoutType.COLLECT_DEPOSIT);
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        rvOrderDetail.setLayoutManager(layoutManager);
        // With a fixed size, changes to the adapter do not trigger a relayout of the RecyclerView
        // itself. Turning off the item animator stops row flicker on frequent full refreshes.
        rvOrderDetail.setHasFixedSize(true);
        rvOrderDetail.setItemAnimator(null);
        rvOrderDetail.setAdapter(detailBillAdapter);
        detailBillAdapter.notifyDataSetChanged();
    }

}
