package vn.com.cyretro.qlnhcom.fragment;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.BookingDialog;
import vn.com.cyretro.qlnhcom.dialog.ExchangeItemDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.listener.ISaveOrder;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.listener.UpdateOrderStatusOnCheckChanged;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.OrderConverter;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnCloseOnConflicEvent;
import vn.com.cyretro.qlnhcom.module.assistant.AssistantFragment;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SuggestInventory;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Order entry screen: holds the order being edited, the snapshot taken when it was opened, and the
 * detail adapter, and decides when a save needs confirmation or conflicts with changes from the
 * server.
 */
public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    /**
     * When false, showConcurrencyConflict returns at once and no conflict dialog is shown.
     */
    public boolean autoPrintEnabled;
    private AlertDialog alertDialog;
    /**
     * Danh sách các bàn của order
     */
    List<DinningTableReference> tableReferences;

    /**
     * order hiện tại trên màn hình
     */
    Order order;

    /**
     * order gốc lúc mở màn hình lên, để so sánh khi cất xuống
     */
    private Order originalOrder;

    RecycleViewDetailBillAdapter detailBillAdapter;

    /**
     * Details whose getObjectClone() is non-empty are treated as edited or removed lines when
     * deciding whether to ask for confirmation.
     */
    private List<OrderDetail> changedOrderDetails;
    boolean isAddNew;
    private boolean isOrderModified;
    /**
     * danh sách các mặt hàng
     */
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> searchResultItems = new ArrayList<>();
    private double totalAmount2;
    private MobileConcurrencyDialog concurrencyDialog;
    /**
     * Type of the conflict dialog now showing; null when none is open. A second event of the same
     * type is ignored while it is set.
     */
    private PushEventType concurrencyType;
    /**
     * Snapshot of the details at open time. needsSaveConfirmation compares quantity, price and tax
     * against it, and may remove entries from it.
     */
    private List<OrderDetail> originalOrderDetails;
    boolean isOrderLoaded;
    private TimeSlot timeSlot;
    private CategoryAdapter categoryAdapter2;
    /**
     * Only together with a non-empty removal list does this cause a confirmation on an order that
     * already has an invoice.
     */
    private boolean hasRemovedDetails;

    /**
     * Callback kiểm tra bàn trùng
     */
    public interface ICheckTableAvailable {
        /**
         * Kiểm tra bàn và trả về có hay không
         *
         * @param available Kết quả
         */
        void onCheckDuplicateTableResponse(boolean available);
    }

    /**
     * Hiển thị dialog xung đột dữ liệu của order
     *
     * @param eventType loại xung đột
     */
    public void showConcurrencyConflict(PushEventType eventType) {
        try {
            if (!autoPrintEnabled) {
                return;
            }
            // An ORDER_CHANGE push is dropped when every changed line could be merged into the
            // screen (the callback below) and the order header itself is unchanged. A null
            // snapshot means nothing can be merged, so the dialog is shown.
            if (eventType == PushEventType.ORDER_CHANGE
                    && (originalOrderDetails == null || !CommonBussiness.hasOrderDetailChanged(order.getOrderID(),
                    originalOrderDetails, new UpdateOrderStatusOnCheckChanged() {
                @Override
                public void updated(String orderDetailID, OrderDetail updatedDetail) {
                    try {
                        // Merges one server-side line into the matching line on screen, matched by
                        // ID ignoring case, then stops at the first match.
                        if (detailBillAdapter.getNonPromotionDetails() != null) {
                            for (int i = 0; i < detailBillAdapter.getNonPromotionDetails().size(); i++) {
                                OrderDetail currentDetail = detailBillAdapter.getNonPromotionDetails().get(i);
                                if (currentDetail.getOrderDetailID().equalsIgnoreCase(orderDetailID)) {
                                    currentDetail.setEOrderDetailStatus(
                                            OrderDetailStatus.getOrderDetailStatus(updatedDetail.getOrderDetailStatus()));
                                    OrderDetailUtils.copyDetailInfo(currentDetail, updatedDetail);
                                    // A served child line marks its parent. Parents come before
                                    // children in the list, so the scan walks backwards from i
                                    // until the parent ID matches. Every row passed is redrawn.
                                    if (currentDetail.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                                        // tìm ngược lên món cha để đánh dấu đã phục vụ món con
                                        int index = i;
                                        boolean searching = true;
                                        // If no parent is found, index falls below zero and the
                                        // loop ends without marking anything.
                                        while (searching && index >= 0) {
                                            OrderDetail parentDetail = detailBillAdapter.getNonPromotionDetails().get(index);
                                            if (parentDetail.getOrderDetailID().equalsIgnoreCase(currentDetail.getParentID())) {
                                                parentDetail.setChildServed(true);
                                                searching = false;
                                            }
                                            detailBillAdapter.notifyItemChanged(index);
                                            index--;
                                        }
                                    }
                                    detailBillAdapter.notifyItemChanged(i);
                                    // After each merged line the total is computed again from the
                                    // non-promotion lines and rounded, so the displayed amount
                                    // stays in step.
                                    order.setTotalAmount(MISACommon.roundAmount(
                                            MISACommon.calculateTotalAmount(detailBillAdapter.getNonPromotionDetails())));
                                    updateView();
                                    return;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                    }
                }

                @Override
                public void onUpdatedCompleted() {}
            })) && !CommonBussiness.isOrderChanged(originalOrder)) {
                return;
            }
            // Several event types can arrive one after another. Only a new type replaces the open
            // dialog; repeating the same type while it is open does nothing.
            PushEventType currentType = concurrencyType;
            if (currentType == null) {
                concurrencyType = eventType;
            } else {
                if (currentType == eventType) {
                    return;
                }
                concurrencyType = eventType;
            }
            // Only one conflict dialog is kept. The previous one is closed before the new one is
            // shown.
            if (concurrencyDialog != null) {
                concurrencyDialog.dismiss();
            }
            if (getActivity() != null && eventType != null) {
                // The ID is captured now so onOK acts on this order even if the field changes
                // later.
                String orderID = order.getOrderID();
                concurrencyDialog = new MobileConcurrencyDialog(getActivity(), eventType, order.getOrderNo(),
                        new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onCancel(PushEventType type) {
                        concurrencyType = null;
                        // ORDER_CHANGE and ORDER_STATUS keep the screen open. Other types close it
                        // through OnCloseOnConflicEvent.
                        if (type != PushEventType.ORDER_CHANGE && type != PushEventType.ORDER_STATUS) {
                            EventBus.getDefault().post(new OnCloseOnConflicEvent());
                            updateOrderType();
                            try {
                                ExchangeItemDialog exchangeItemDialog = (ExchangeItemDialog) getChildFragmentManager()
                                        .findFragmentByTag(ExchangeItemDialog.class.getSimpleName());
                                if (exchangeItemDialog != null) {
                                    exchangeItemDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                MISACommon.handleException(ex);
                            }
                        }
                    }

                    @Override
                    public void onOK(PushEventType type) {
                        concurrencyType = null;
                        // For types that close the screen, the local copy is brought in line with
                        // the server first: deleted when it no longer exists or was merged, set to
                        // PAID or CANCELED otherwise.
                        if (type != PushEventType.ORDER_CHANGE && type != PushEventType.ORDER_STATUS) {
                            try {
                                // cập nhật order trên máy theo trạng thái từ server
                                if (eventType == PushEventType.ORDER_NOT_EXIST_OR_MERGED_BY_OTHER) {
                                    Order orderByOrderID = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
                                    if (orderByOrderID != null) {
                                        OrderBase base = new OrderBase();
                                        // The row is written back with DELETE edit mode through
                                        // OrderDB. The order is not removed here.
                                        orderByOrderID.setEEditMode(EditMode.DELETE);
                                        OrderConverter.convertToBase(base, orderByOrderID);
                                        List<OrderBase> list = new ArrayList<>();
                                        list.add(base);
                                        OrderDB.getInstance().saveData(list, false);
                                    }
                                } else if (eventType == PushEventType.ORDER_IS_PAID) {
                                    Order orderByOrderID = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
                                    if (orderByOrderID != null) {
                                        OrderBase base = new OrderBase();
                                        orderByOrderID.setEEditMode(EditMode.EDIT);
                                        orderByOrderID.setEOrderStatus(OrderStatus.PAID);
                                        OrderConverter.convertToBase(base, orderByOrderID);
                                        List<OrderBase> list = new ArrayList<>();
                                        list.add(base);
                                        OrderDB.getInstance().saveData(list, false);
                                    }
                                } else if (eventType == PushEventType.ORDER_IS_CANCEL) {
                                    Order orderByOrderID = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
                                    if (orderByOrderID != null) {
                                        OrderBase base = new OrderBase();
                                        orderByOrderID.setEEditMode(EditMode.EDIT);
                                        orderByOrderID.setEOrderStatus(OrderStatus.CANCELED);
                                        OrderConverter.convertToBase(base, orderByOrderID);
                                        List<OrderBase> list = new ArrayList<>();
                                        list.add(base);
                                        OrderDB.getInstance().saveData(list, false);
                                    }
                                }
                            } catch (Exception ex) {
                                MISACommon.handleException(ex);
                            }
                            updateOrderType();
                            try {
                                ExchangeItemDialog exchangeItemDialog = (ExchangeItemDialog) getChildFragmentManager()
                                        .findFragmentByTag(ExchangeItemDialog.class.getSimpleName());
                                if (exchangeItemDialog != null) {
                                    exchangeItemDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                MISACommon.handleException(ex);
                            }
                            try {
                                BookingDialog bookingDialog = (BookingDialog) getChildFragmentManager()
                                        .findFragmentByTag(BookingDialog.class.getSimpleName());
                                if (bookingDialog != null) {
                                    bookingDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                MISACommon.handleException(ex);
                            }
                            // Any loading indicator, progress dialog or open child dialog is
                            // cleared before the close event is posted, so nothing stays above a
                            // closing screen.
                            hideLoading();
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            EventBus.getDefault().post(new OnCloseOnConflicEvent());
                        } else {
                            try {
                                // tải lại order
                                isOrderModified = false;
                                openOrder(order.getOrderID(), true);
                                updateOrderTypeUi();
                                dismissExchangeDialog();
                                hideLoading();
                            } catch (Exception ex) {
                                MISACommon.handleException(ex);
                            }
                        }
                    }
                });
                concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception ex) {
            // Resetting the type after a failure lets the next event of any type show a dialog
            // again.
            concurrencyType = null;
            MISACommon.handleException(ex);
        }
    }

    /**
     * Kiểm tra order có món đã gửi bếp hay không
     */
    public boolean hasItemSentToKitchen() {
        try {
            RecycleViewDetailBillAdapter adapter = detailBillAdapter;
            if (adapter == null) {
                return false;
            }
            for (OrderDetail detail : adapter.getNonPromotionDetails()) {
                int timesToSendKitchenInOrder = detail.getTimesToSendKitchenInOrder();
                // A line counts as sent only if its status is from SENT up to, but not including,
                // RETURNED. A send count of -1 is accepted; any other value of zero or less
                // excludes the line. Because && binds tighter than ||, the count test is a
                // separate alternative.
                if (timesToSendKitchenInOrder != -1 && timesToSendKitchenInOrder <= 0
                        || detail.getOrderDetailStatus() < OrderDetailStatus.SENT.getValue()
                        || detail.getOrderDetailStatus() >= OrderDetailStatus.RETURNED.getValue()) {
                    continue;
                }
                return true;
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        return false;
    }

    /**
     * Cất order và trả kết quả qua callback
     */
    public void saveOrder(boolean printAfterSave, boolean checkKitchen, ISaveOrder saveOrderListener) {
        updateCustomerQuantity();
        // When a conflict is found nothing is saved; only the progress dialog is closed.
        if (!hasConcurrencyConflict()) {
            SaveType saveType = SaveType.SAVE;
            // Order of steps matters: the order data is prepared first, then the lines are sent to
            // the kitchen, then the tables are updated, and only then is the order stored.
            prepareOrderForSave(checkKitchen, saveType);
            sendItemsToKitchen(false, saveType, Integer.MAX_VALUE);
            updateTableReferences();
            saveOrder11(saveType, null, printAfterSave, saveOrderListener);
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Kiểm tra bàn có bị trùng không
     *
     * @param success Trả về true nếu không trùng, false nếu trùng
     */
    public void checkTableDuplicate(List<DinningTableReference> dinningTableReferences, ICheckTableAvailable success) {
        // A new order has no ID yet, so the empty string is passed and none of its own tables are
        // excluded from the in-use check.
        String orderID = "";
        if (order != null) {
            orderID = order.getOrderID();
        }
        // When merging tables is allowed, any table is accepted without checking.
        if (MISACommon.dbOptionValues.isOptionAllowMergeTable()) {
            success.onCheckDuplicateTableResponse(true);
        } else {
            if (!AppController.isServerMode) {
                success.onCheckDuplicateTableResponse(!AddOrderBusiness.checkTablesInUse(dinningTableReferences,
                        orderID));
            } else {
                // The server check is used only in server mode, with a network connection and the
                // server validation option on. All other cases use the local table check.
                if (MISACommon.isNetworkConnected(getActivity())) {
                    //Nếu có mạng:
                    //Nếu mặc định là Valid ở server thì  check với Server
                    if (MISACommon.dbOptionValues.isValidateDuplicateTableOnCUKCUKServer()) {
                        checkDuplicateTable(dinningTableReferences, success);
                    } else {
                        success.onCheckDuplicateTableResponse(!AddOrderBusiness.checkTablesInUse(dinningTableReferences, orderID));
                    }
                } else {
                    success.onCheckDuplicateTableResponse(!AddOrderBusiness.checkTablesInUse(dinningTableReferences, orderID));
                }
            }
        }
    }

    /**
     * Danh sách các bàn của order
     */
    public List<DinningTableReference> getDinningTableReferences() {
        return tableReferences;
    }

    /**
     * Nối chuỗi id mặt hàng của các dòng chi tiết
     */
    public String joinInventoryItemIds(List<OrderDetail> orderDetails) {
        // Null input gives null. An empty list gives an empty string. Example: IDs a, b, c become
        // "a,b,c" with no trailing comma.
        if (orderDetails == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < orderDetails.size(); i++) {
            if (i != orderDetails.size() - 1) {
                result.append(orderDetails.get(i).getInventoryItemID()).append(",");
            } else {
                result.append(orderDetails.get(i).getInventoryItemID());
            }
        }
        return result.toString();
    }

    /**
     * Sau khi bật AI có câu hỏi cần xử lý thì update lại trạng thái group AI
     */
    public void updateAssistantFragment() {
        try {
            Fragment fragment = getChildFragmentManager().findFragmentById(vn.com.cyretro.qlnh.com.R.id.fragmentAssistant);
            // The assistant child fragment is added when there is a pending question and removed
            // when there is none. If it already exists it is only reset to its default view.
            if (AppController.hasAssistantQuestion()) {
                // check xem hiển thị câu hỏi chưa
                if (fragment == null) {
                    getChildFragmentManager()
                            .p()
                            .r(vn.com.cyretro.qlnh.com.R.id.fragmentAssistant, new AssistantFragment())
                            .j();
                } else {
                    if (fragment instanceof AssistantFragment) {
                        ((AssistantFragment) fragment).setViewDefault();
                    }
                }
            } else {
                // Nếu chưa có câu hỏi thì xóa
                if (fragment != null) {
                    getChildFragmentManager()
                            .p()
                            .q(fragment)
                            .j();
                }
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Hiện tại lấy tối đa 5 item
     */
    public List<InventoryItem> getSuggestedInventoryItems(List<SuggestInventory> suggestInventories) {
        List<InventoryItem> result = new ArrayList<>();
        int count = 0;
        // Only the first entry of each suggestion's getSuggestItems() is looked up. A failing
        // entry, such as an empty list, is logged and skipped.
        for (SuggestInventory item : suggestInventories
        ) {
            try {
                // Tìm trong danh sách item có id trùng thì add vào
                for (InventoryItem inventoryItem : inventoryItems2
                ) {
                    if (inventoryItem.getInventoryItemID().equalsIgnoreCase(item.getSuggestItems().get(0))) {
                        result.add(inventoryItem);
                        count++;
                        break;
                    }
                }
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
            // chỉ lấy 5 item
            if (count == 5) {
                break;
            }
        }
        return result;
    }

    /**
     * Kiểm tra order
     *
     * @return Giá trị xem có được cất không
     */
    public boolean validateOrderForSave() {
        return validateOrder(true);
    }

    /**
     * Lấy các item con của item được truyền vào
     */
    public List<OrderDetail> getChildDetails2(OrderDetail orderDetail) {
        List<OrderDetail> childs = new ArrayList<>();
        // A line is included when isChild(orderDetail) holds. Promotion lines are not searched.
        for (OrderDetail detail : detailBillAdapter.getNonPromotionDetails()) {
            if (detail.isChild(orderDetail)) {
                childs.add(detail);
            }
        }
        return childs;
    }

    /**
     * Cất chế biến + in tạm tính
     *
     * @param showExchangeDialog Có hiển thị dialog đổi - gộp bàn không
     */
    public boolean saveOrderToKitchen(
            final TimeSendKitchenInfo timeSendKitchenInfo,
            final boolean showExchangeDialog,
            final boolean checkKitchen
    ) {
        // With the sale policy applied by area, all tables on the order must be in the same area,
        // or the save is refused.
        if (MISACommon.dbOptionValues.isApplySalePolicyByArea() &&
                !MISACommon.isSameArea(tableReferences)) {
            new MessageDialog2(getContext(),
                    getString(vn.com.cyretro.qlnh.com.R.string.validate_table_when_apply_policy_area)
            ).show();
            return false;
        }
        // kiểm tra thông tin nếu bật cấu hình in
        if (PermissionManager.getInstance().isPrintSettingEnabled() && !isValidatePrintSettingSuccess())
            return false;

        // Customer quantity is updated before the conflict check, as in saveOrder.
        updateCustomerQuantity();

        if (hasConcurrencyConflict())
            return false;

        // save order
        SaveType saveType = SaveType.SAVE;
        // cập nhật dữ liệu
        prepareOrderForSave(checkKitchen, saveType);
        // cập nhật dữ liệu gửi bếp
        updateOrderDetailsForKitchen(false, saveType, Integer.MAX_VALUE);
        //cập nhật danh sách bàn của order
        updateTableReferences();
        // Unlike saveOrder, this path updates the kitchen data of the lines without sending them,
        // and returns the result of saveOrder13.
        return saveOrder13(saveType, timeSendKitchenInfo, showExchangeDialog, checkKitchen);
    }

    /**
     * Xóa toàn bộ món trên order
     */
    public void clearOrderDetails() {
        try {
            detailBillAdapter.clear();
            // The adapter is cleared and redrawn before the order info is reset, so totals and the
            // table name are computed from the empty list.
            detailBillAdapter.notifyDataSetChanged();
            resetOrderInfo();
            updateView();
            refreshTableName();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Sau khi add sửa xóa item check xem phải hiển thị hỏi lý do hay ko
     *
     * @return true/false
     */
    public boolean needsSaveConfirmation(SaveType saveType) {
        try {
            // khi tạo mới ko cần hỏi
            if (!isAddNew) {
                if (saveType == SaveType.SAVE_AND_EXCHANGE && PermissionManager.getInstance().isConfirmExchangeTable()
                        && !PermissionManager.getInstance().isAllowExchangeWithoutConfirm()) {
                    confirmExchangeOrder(order);
                    return true;
                }
                if (PermissionManager.getInstance().isConfirmEditOrder()) {
                    List<OrderDetail> orderDetails = detailBillAdapter.getNonPromotionDetails();
                    //lấy list clone
                    List<OrderDetail> removedOrderDetails = new ArrayList<>();
                    // Changed lines with a non-empty getObjectClone() are collected here as the
                    // lines that were removed or edited.
                    if (changedOrderDetails != null && !changedOrderDetails.isEmpty()) {
                        for (OrderDetail orderDetail : changedOrderDetails) {
                            if (!TextUtils.isEmpty(orderDetail.getObjectClone())) {
                                removedOrderDetails.add(orderDetail);
                            }
                        }
                    }

                    List<OrderDetail> removedDetails = new ArrayList<>();
                    // Lines canceled in this session are those with CANCELED status and ADD or
                    // EDIT edit mode.
                    for (OrderDetail detail : orderDetails) {
                        if (detail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue() && (detail.getEditMode() == EditMode.ADD.getValue() || detail.getEditMode() == EditMode.EDIT.getValue())) {
                            removedDetails.add(detail);
                        }
                    }
                    // Orders that already have an invoice use the stricter rule set below.
                    // Otherwise the else branch applies.
                    boolean checkExistsSAInvoiceByOrderID = SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID());
                    if (checkExistsSAInvoiceByOrderID) {
                        if (saveType == SaveType.SAVE_AND_EXCHANGE && MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity()) {
                            confirmEditOrder(order, orderDetails, saveType);
                            return true;
                        }
                        if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity()) {
                            if ((!removedOrderDetails.isEmpty()) && hasRemovedDetails) {
                                // These removed lines are taken out of the snapshot itself, so
                                // later size and per-line comparisons do not see them.
                                originalOrderDetails.removeAll(removedOrderDetails);
                                for (OrderDetail removedDetail : removedOrderDetails) {
                                    // A confirmation is asked only if one of the removed lines was
                                    // still NOT_SEND.
                                    if (removedDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                        confirmEditOrder(order, orderDetails, saveType);
                                        return true;
                                    }
                                }
                            }
                            if (!removedDetails.isEmpty() && hasRemovedDetails) {
                                confirmEditOrder(order, orderDetails, saveType);
                                return true;
                            }
                            // A different line count is treated as an increase, but only when the
                            // increase-quantity confirmation option is on.
                            if (!orderDetails.isEmpty() && orderDetails.size() != originalOrderDetails.size()
                                    && MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity()) {
                                confirmEditOrder(order, orderDetails, saveType);
                                return true;
                            }

                            if (originalOrderDetails != null && !originalOrderDetails.isEmpty()) {
                                List<OrderDetail> originalDetails = new ArrayList<>();
                                for (OrderDetail originalDetail : originalOrderDetails) {
                                    for (OrderDetail orderDetail : orderDetails) {
                                        boolean isEqualId = TextUtils.equals(originalDetail.getOrderDetailID(), orderDetail.getOrderDetailID());
                                        // On invoiced orders the quantity and tax checks apply
                                        // only to lines that were NOT_SEND in the snapshot. The
                                        // price check below applies to every matching line.
                                        if (isEqualId && originalDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                            if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity()
                                                    && originalDetail.getQuantity() > orderDetail.getQuantity()) {
                                                confirmEditOrder(order, orderDetails, saveType);
                                                return true;
                                            }
                                            if (MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity()
                                                    && originalDetail.getQuantity() < orderDetail.getQuantity()) {
                                                confirmEditOrder(order, orderDetails, saveType);
                                                return true;
                                            }
                                            boolean isEqualTaxInOriginal = false;
                                            // Two null tax rates count as equal. One null and one
                                            // set count as different.
                                            if (originalDetail.getTaxRate() == null && orderDetail.getTaxRate() == null) {
                                                isEqualTaxInOriginal = true;
                                            } else {
                                                if (originalDetail.getTaxRate() != null && orderDetail.getTaxRate() != null) {
                                                    isEqualTaxInOriginal = originalDetail.getTaxRate().doubleValue() == orderDetail.getTaxRate().doubleValue();
                                                }
                                            }
                                            // For OTHER_DIFFERENT lines a price change always
                                            // asks, and a tax change asks only when the tax, fee
                                            // and voucher option is on.
                                            if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                                                    && (originalDetail.getUnitPrice() != orderDetail.getUnitPrice() || (MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && isEqualTaxInOriginal == false))) {
                                                confirmEditOrder(order, orderDetails, saveType);
                                                return true;
                                            }
                                        }
                                        if (isEqualId && orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                            originalDetails.add(originalDetail);
                                        }
                                        if (isEqualId && originalDetail.getUnitPrice() != orderDetail.getUnitPrice()) {
                                            if (MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                                                confirmEditOrder(order, orderDetails, saveType);
                                                return true;
                                            }
                                        }
                                    }
                                }

                                // A change of time slot asks for confirmation only when a time
                                // slot is selected.
                                if (timeSlot != null) {
                                    if (!TextUtils.equals(originalOrder.getTimeSlotID(), timeSlot.getTimeSlotID())) {
                                        confirmEditOrder(order, orderDetails, saveType);
                                        return true;
                                    }
                                }

                                // Delivery amounts are compared with != on the values returned, so
                                // any difference at all asks for confirmation.
                                if (originalOrder.getDeliveryAmount() != order.getDeliveryAmount()) {
                                    confirmEditOrder(order, orderDetails, saveType);
                                    return true;
                                }
                                // Changing the order type matters only with VAT applied, several
                                // VAT rates and the tax, fee and voucher option on.
                                if (PermissionManager.getInstance().isApplyVAT()) {
                                    if (MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                                        if (originalOrder.getOrderType() != order.getOrderType()) {
                                            if (MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                                                confirmEditOrder(order, orderDetails, saveType);
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Without an invoice, any removed or edited line asks for confirmation
                            // when the decrease option is on, whatever its status.
                            if (!removedOrderDetails.isEmpty() && MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity()) {
                                confirmEditOrder(order, orderDetails, saveType);
                                return true;
                            }
                            if (!orderDetails.isEmpty() && MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity()
                                    && orderDetails.size() != originalOrderDetails.size()) {
                                confirmEditOrder(order, orderDetails, saveType);
                                return true;
                            }
                            if (originalOrderDetails != null && !originalOrderDetails.isEmpty()) {
                                for (OrderDetail originalDetail : originalOrderDetails) {
                                    for (OrderDetail orderDetail : orderDetails) {
                                        boolean isEqualId = TextUtils.equals(originalDetail.getOrderDetailID(), orderDetail.getOrderDetailID());
                                        if (isEqualId) {
                                            // So sánh số lượng và giá bán
                                            if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity()
                                                    && originalDetail.getQuantity() > orderDetail.getQuantity()) {
                                                confirmEditOrder(order, orderDetails, saveType);
                                                return true;
                                            }
                                            if (MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity()
                                                    && originalDetail.getQuantity() < orderDetail.getQuantity()) {
                                                confirmEditOrder(order, orderDetails, saveType);
                                                return true;
                                            }
                                            boolean isEqualTaxInOriginal = false;
                                            if (originalDetail.getTaxRate() == null && orderDetail.getTaxRate() == null) {
                                                isEqualTaxInOriginal = true;
                                            } else {
                                                if (originalDetail.getTaxRate() != null && orderDetail.getTaxRate() != null) {
                                                    isEqualTaxInOriginal = originalDetail.getTaxRate().doubleValue() == orderDetail.getTaxRate().doubleValue();
                                                }
                                            }
                                            if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                                                    && (originalDetail.getUnitPrice() != orderDetail.getUnitPrice() || (MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && isEqualTaxInOriginal == false))) {
                                                confirmEditOrder(order, orderDetails, saveType);
                                                return true;
                                            }
                                            if (originalDetail.getUnitPrice() != orderDetail.getUnitPrice() && (MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher())) {
                                                confirmEditOrder(order, orderDetails, saveType);
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                            if (timeSlot != null) {
                                if (!TextUtils.equals(originalOrder.getTimeSlotID(), timeSlot.getTimeSlotID())) {
                                    confirmEditOrder(order, orderDetails, saveType);
                                    return true;
                                }
                            }
                            if (originalOrder.getDeliveryAmount() != order.getDeliveryAmount()) {
                                confirmEditOrder(order, orderDetails, saveType);
                                return true;
                            }
                            if (PermissionManager.getInstance().isApplyVAT()) {
                                if (MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                                    if (originalOrder.getOrderType() != order.getOrderType()) {
                                        if (MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                                            confirmEditOrder(order, orderDetails, saveType);
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        // Also reached when an exception is logged, so a failure here lets the save go ahead
        // without confirmation.
        return false;
    }

    /**
     * Cất hóa đơn + in tạm tính
     *
     * @param showExchangeDialog Có hiển thị dialog đổi - gộp bàn không
     */
    public boolean validateOrder(final boolean showExchangeDialog) {
        // Same path as saveOrderToKitchen, with no kitchen timing info and no kitchen check.
        return saveOrderToKitchen(null, showExchangeDialog, false);
    }
}
