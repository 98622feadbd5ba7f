package vn.com.cyretro.qlnhcom.mobile.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import app.kitchen.KitchenRoundUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ui.BaseFragment;
import org.json.JSONObject;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.SaveAction;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import vn.com.cyretro.qlnhcom.object.service.CheckDuplicateTableResult;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class AddOrderFragmentMobile extends BaseFragment {
    Order order;
    View contentView;
    AddOrderAdapterMobile adapter;
    private View footerView;
    private TextView numberOfPeopleTextView;
    private ImageView imgOrderStatus;
    public static AddOrderFragmentMobile instance;
    private boolean isBookingOrder;
    private boolean isAlreadySent;
    private boolean allowAll;
    List<DinningTableReference> dinningTableReferences;
    HashMap<String, OrderDetail> orderDetailMap = new HashMap<>();
    private int timesSentToKitchen = 0;


    /**
     * Cập nhật trạng thái in/gửi bếp của các món theo kết quả đồng bộ.
     */
    final void applySyncResults(boolean runSync, PrepareOrderData syncResult, List<OrderDetailBase> _orderDetails) {
        List<OrderDetailBase> updateDetails = syncResult.getPrepareOrderDetailDataResult().getDetailUpdateSyncList();
        List<OrderDetailBase> deleteDetails = syncResult.getPrepareOrderDetailDataResult().getDetailDeleteSyncList();

        if (_orderDetails != null && !_orderDetails.isEmpty()) {
            for (OrderDetailBase _orderDetail : _orderDetails) {
                if (!_orderDetail.isPrintStatus()) {
                    // Updates are copied only when runSync is true and the row is not yet printed.
                    // Delete results are copied for every row, including printed ones.
                    if (updateDetails != null && runSync) {
                        for (OrderDetailBase updateDetail : updateDetails) {
                            if (TextUtils.equals(updateDetail.getOrderDetailID(), _orderDetail.getOrderDetailID())) {

                                //sau khi sync thành công, cập nhật lại para tay
                                _orderDetail.setSendKitchenBarGroupID(updateDetail.getSendKitchenBarGroupID());
                                _orderDetail.setPrintStatus(updateDetail.isPrintStatus());
                                _orderDetail.setSendKitchenBarDate(updateDetail.getSendKitchenBarDate());
                                _orderDetail.setOrderDetailStatus(updateDetail.getOrderDetailStatus());

                                break;
                            }
                        }
                    }
                }
                if (deleteDetails != null) {
                    for (OrderDetailBase deleteDetail : deleteDetails) {
                        if (TextUtils.equals(deleteDetail.getOrderDetailID(), _orderDetail.getOrderDetailID())) {
                            _orderDetail.setPrintStatus(deleteDetail.isPrintStatus());
                            _orderDetail.setOrderDetailStatus(deleteDetail.getOrderDetailStatus());
                            break;
                        }
                    }
                }
            }

            // This runs over the whole list, not just the matched rows.
            SendKitchenHistoryBusiness.markMergeInfoPrintedBase(_orderDetails);
        }
    }

    /**
     * Kiểm tra bàn đã được order khác phục vụ chưa; nếu có thì báo cho người dùng.
     *
     * @return true nếu bàn đang được sử dụng
     */
    private boolean checkTableInUse() {
        try {
            if (dinningTableReferences != null) {
                StringBuilder tableList = new StringBuilder();
                for (DinningTableReference dinningTableReference : dinningTableReferences) {
                    // IDs are joined with no separator and handed on as one string.
                    tableList.append(dinningTableReference.getDinningTableID());
                }
                // The current order is passed so its own tables are not reported as taken.
                String isServed = SQLiteOrderBL.getInstance().getTableNameIsServing(tableList.toString(), order.getOrderID());
                if (!TextUtils.isEmpty(isServed)) {
                    showToast(String.format(
                            getString(R.string.create_order_msg_table_is_used),
                            isServed.trim()
                    ));
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        }
    }

    private void markItemsPrinted(boolean withStatus, PrepareOrderData orderData, List<OrderDetailBase> _orderDetails) {
        List<OrderDetailBase> updateDetails = orderData.getPrepareOrderDetailDataResult().getDetailUpdateSyncList();
        List<OrderDetailBase> deleteDetails = orderData.getPrepareOrderDetailDataResult().getDetailDeleteSyncList();
        List<OrderDetailBase> updatedMergeDetails = new ArrayList<>();

        Date now = MISACommon.getCurrentDate();
        String groupId = MISACommon.generateUuid();

        if (_orderDetails != null && !_orderDetails.isEmpty()) {
            for (OrderDetailBase _orderDetail : _orderDetails) {
                if (!_orderDetail.isPrintStatus()) {
                    // updateDetails and deleteDetails must be non-null here, unlike in
                    // applySyncResults.
                    for (OrderDetailBase updateDetail : updateDetails) {
                        if (TextUtils.equals(_orderDetail.getOrderDetailID(), updateDetail.getOrderDetailID())) {
                            // New and deleted rows keep their mode so the save still inserts or
                            // deletes them. Any other matched row becomes EDIT.
                            if (updateDetail.getEditMode() != EditMode.ADD.getValue()
                                    && updateDetail.getEditMode() != EditMode.DELETE.getValue()) {
                                //nếu ko phải là mới hay bị xóa thì set lại editmode
                                updateDetail.setEditMode(EditMode.EDIT.getValue());
                            }

                            //sau khi sync thành công, cập nhật lại para tay
                            updateDetail.setPrintStatus(true);
                            updateDetail.setSendKitchenBarGroupID(groupId);

                            //trường hợp in xong thì cập nhật trạng thái đã gửi bếp
                            if (withStatus) {
                                // Only NOT_SEND rows move to SENT and get a send date, so a row
                                // sent earlier keeps its first date. All rows printed in one call
                                // share groupId and now.
                                if (updateDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                                    updateDetail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                                    updateDetail.setSendKitchenBarDate(now);
                                }
                            }

                            updatedMergeDetails.add(updateDetail);
                            break;
                        }
                    }

                    for (OrderDetailBase deleteDetail : deleteDetails) {
                        if (TextUtils.equals(_orderDetail.getOrderDetailID(), deleteDetail.getOrderDetailID())) {
                            deleteDetail.setPrintStatus(true);
                            break;
                        }
                    }
                }
            }
        }

        // Rows printed here are marked in the merge info only when at least one matched an update.
        if (!updatedMergeDetails.isEmpty()) {
            SendKitchenHistoryBusiness.markMergeInfoPrintedBase(updatedMergeDetails);
        }
    }

    private void processOrderItems(List<InventoryWrapper> inventoryWrappers, boolean isTakeAway) {
        List<OrderDetailWrapper> orderItems = adapter.getData();
        for (OrderDetailWrapper orderItem : orderItems) {
            OrderDetail detail = orderItem.getOrderDetail();

            // Take-away rows that carry a split description keep their prices.
            if (isTakeAway && detail.getSplitOrderDescription() != null && !TextUtils.isEmpty(detail.getSplitOrderDescription())) {
                continue;
            }

            resetOrderDetailPrice(orderItem, inventoryWrappers);

            // These calls sit inside the loop, so combo prices and the view refresh once per row,
            // not once at the end.
            AddOrderBusiness.updateComboPricesWithWrappers(inventoryWrappers, orderItems);

            refreshOrderView();
            adapter.refreshAfterChange();
        }
    }

    private void checkDuplicateTables(List<DinningTableReference> dinningTableReferences, final AddOrderFragment.ICheckTableAvailable iCheckTableAvailable) {
        CommonService.getInstance().validateDuplicateTable(dinningTableReferences, order.getOrderID(), new CommunicateService() {
            @Override
            public void onStartService() {

            }

            @Override
            public void onResponse(JSONObject data) {
                try {
                    // An empty response, or one that parses to null, counts as the tables being
                    // free.
                    if (!MISACommon.isNullOrEmpty(data.toString())) {
                        CheckDuplicateTableResult checkDuplicateTableResult = GsonHelper.getGson().fromJson(data.toString(), CheckDuplicateTableResult.class);
                        if (checkDuplicateTableResult != null) {
                            boolean isSuccess = checkDuplicateTableResult.isSuccess();
                            if (!isSuccess) {
                                // When the server names no table, the local check decides instead.
                                if (!MISACommon.isNullOrEmpty(checkDuplicateTableResult.getTableNameToMessage())) {
                                    MessageDialog2 dialog = new MessageDialog2(MyApplication.getAppContext(), String.format(MyApplication.getAppContext().getString(R.string.create_order_msg_table_is_used), checkDuplicateTableResult.getTableNameToMessage()));
                                    dialog.show();
                                } else {
                                    isSuccess = !checkTableInUse();
                                }
                            }
                            iCheckTableAvailable.onCheckDuplicateTableResponse(isSuccess);
                        } else {
                            iCheckTableAvailable.onCheckDuplicateTableResponse(true);
                        }
                    } else {
                        iCheckTableAvailable.onCheckDuplicateTableResponse(true);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public String getTag() {
                return "checkValidateDuplicateTableOnCukCukServer";
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    //khi lỗi server thì kiểm tra bàn ở local
                    boolean isTableBlank = !checkTableInUse();
                    iCheckTableAvailable.onCheckDuplicateTableResponse(isTableBlank);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onErrorService(String e) {
                try {
                    //khi lỗi server thì kiểm tra bàn ở local
                    boolean isTableBlank = !checkTableInUse();
                    iCheckTableAvailable.onCheckDuplicateTableResponse(isTableBlank);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * Returns false whenever isAlreadySent is false, whatever rows exist. Otherwise it returns
     * true at the first row not skipped below, so allowAll makes any non-empty list return true.
     */
    private boolean hasUnsentItems2() {
        if (isAlreadySent) {
            boolean sendWithPrinter = KitchenPrintBusiness.isPrintOrderViaPCEnabled();

            List<OrderDetailWrapper> wrappers = adapter.getData();
            for (OrderDetailWrapper wrapper : wrappers) {
                OrderDetail originalDetail = wrapper.getOrderDetail();

                boolean isRelatedToKitchenBar = originalDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                        && !TextUtils.isEmpty(originalDetail.getPrintKitchenBarID());

                //thêm điều kiện nếu item này chưa gửi bếp thì mới cho gửi bếp (TH.in bếp qua pc, k phải in từ devices ở quầy bar => chưa gửi bếp)
                if ((originalDetail.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND
                        && (originalDetail.getPrintStatus() || !sendWithPrinter )
                        || (originalDetail.isRequireWeighingItem() || originalDetail.isItemByTime())
                        && originalDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED
                        || originalDetail.getInventoryItemID() == null
                        && !isRelatedToKitchenBar)
                        && !allowAll) {
                    continue;
                }

                return true;
            }
        }


        return false;
    }

    private void hideViews() {
        contentView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        numberOfPeopleTextView.setVisibility(View.GONE);
    }

    private void resetOrderDetailPrice(OrderDetailWrapper orderItem, List<InventoryWrapper> inventoryWrappers) {
        OrderDetail detail = orderItem.getOrderDetail();

        // The stored price is kept for a swapped combo component: a row with a parent, type COMBO,
        // exchange allowed, and an item different from the original. Every other row goes back to
        // its original price before the order-type price is applied.
        if (!(detail.getParentID() != null
                && detail.getEInventoryItemType() == InventoryItemType.COMBO
                && detail.isAcceptExchange() && !TextUtils.equals(detail.getOriginalItemID(), detail.getItemID()))) {
            detail.setUnitPrice(detail.getOriginalPrice());
            detail.setPrice(detail.getOriginalPrice());
        }

        AddOrderBusiness.applyPriceByOrderType(order.getEOrderType(), orderItem, inventoryWrappers, null);
    }

    private void updateMaterialQuantities(InventoryWrapper inventoryWrapper, OrderDetailWrapper orderItem) {
        for (int i = 0; i < inventoryWrapper.getListChild().size(); i++) {
            InventoryItemMaterial oldMaterial = (InventoryItemMaterial) inventoryWrapper.getListChild().get(i);
            double quantity = 0;
            boolean isExist = false;

            for (OrderDetail childItem : orderItem.getListChild()) {
                if (TextUtils.equals(childItem.getInventoryItemID(), oldMaterial.getChildItemID())) {
                    quantity = childItem.getQuantity();
                    isExist = true;
                    break;
                }
            }

            // Materials missing from the row's children are set to 0, not removed.
            if (!isExist) {
                oldMaterial.setQuantity(0);
            } else {
                // Material quantity is stored per one parent unit. For example, 6 of a child on a
                // parent of quantity 2 stores 3. A parent quantity of 0 gives infinity or NaN.
                oldMaterial.setQuantity(quantity / orderItem.getOrderDetail().getQuantity());
            }
        }
    }

    private static void showOrderTab() {
        OrderPagerFragmentMobile pagerFragment = OrderPagerFragmentMobile.currentInstance;
        // Page index 2 of the pager is selected. This fails if no pager instance is current.
        pagerFragment.getViewPager().setCurrentItem(2);
    }

    /**
     * Xóa chế biến mang đi
     */
    private void clearTakeAwayItems() {
        List<OrderDetailWrapper> orderItems = adapter.getData();
        if (orderItems != null && !orderItems.isEmpty()) {
            boolean done = false;
            for (OrderDetailWrapper orderItem : orderItems) {
                OrderDetail detail = orderItem.getOrderDetail();
                List<OrderDetail> childItems = orderItem.getListChild();

                if (detail.isTakeAwayItem()) {
                    detail.setTakeAwayItem(false);
                    // Clearing take-away also resets the tax rate to 0.
                    detail.setTaxRate(0.0);
                    done = true;
                }

                if (childItems != null && !childItems.isEmpty()) {
                    for (OrderDetail childItem : childItems) {
                        if (childItem.isTakeAwayItem()) {
                            childItem.setTakeAwayItem(false);
                            childItem.setTaxRate(0.0);
                        }

                        // done is set for any row that has children, even if no child was a
                        // take-away item. So the SA invoice refresh flag turns on whenever a row
                        // has children.
                        done = true;
                    }
                }
            }

            // The flag is set only when the list is non-empty, and it is set to false when nothing
            // changed.
            order.setRefreshSAInvoice(done);
        }
    }

    private void updateEditModes(List<OrderDetail> currentOrderList, List<OrderDetail> oldOrderList, OrderDetail newOrderDetail) {
        // KIỂM TRA MÓN NÀO CÓ THAY ĐỔI THÌ CẬP NHẬT LẠI ĐÚNG EDITMODE
        for (int i = 0; i < currentOrderList.size(); i++) {
            OrderDetail currentItem = currentOrderList.get(i);
            boolean isAdd = true;

            for (int j = 0; j < oldOrderList.size(); j++) {
                OrderDetail oldItem = oldOrderList.get(j);

                if (TextUtils.equals(currentItem.getOrderDetailID(), oldItem.getOrderDetailID())) {
                    // cập nhật lại editmode nếu bản ghi tương ứng đã tồn tại trước đó
                    if (newOrderDetail.getEEditMode() == EditMode.EDIT) {
                        isAdd = false;
                        currentItem.setEditMode(EditMode.EDIT.getValue());
                        currentItem.setEEditMode(EditMode.EDIT);
                    }
                    break;
                }
            }

            if (isAdd) {
                //nếu món đang được xét là món mới (edit mode != edit) thì có nghĩa là khi lưu sẽ có món thêm mới
                currentItem.setEditMode(EditMode.ADD.getValue());
                currentItem.setEEditMode(EditMode.ADD);
            }
        }

        // Old rows with no current match become DELETE and join the adapter's deleted list.
        // Calling this twice adds them twice.
        for (OrderDetail oldItem : oldOrderList) {
            boolean isDelete = true;

            for (int i = 0; i < currentOrderList.size(); i++) {
                OrderDetail _orderItem = currentOrderList.get(i);

                if (TextUtils.equals(oldItem.getOrderDetailID(), _orderItem.getOrderDetailID())) {
                    isDelete = false;
                    break;
                }
            }

            if (isDelete) {
                oldItem.setEditMode(EditMode.DELETE.getValue());
                oldItem.setEEditMode(EditMode.DELETE);

                //thêm trường hợp xóa
                adapter.getDeletedDetails().add(oldItem);
            }
        }
    }

    private void onSelectTable(View paramView) {
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectTable", bundle);
        // This blocks a second tap for the default delay before the confirm starts.
        ViewClickHelper.preventDoubleClick(paramView, ViewClickHelper.DEFAULT_DELAY);
        confirmAndApply(SaveAction.NONE);
    }

    private List<OrderDetail> getAllOrderDetails() {
        // Integer.MAX_VALUE means no round number can exceed it, so the round check never blocks a
        // send.
        return buildDetailList(Integer.MAX_VALUE);
    }

    public static boolean isFragmentResumed() {
        // This reports isBookingOrder of the static instance, not whether the fragment is resumed.
        // It returns false when there is no instance.
        return instance != null && instance.isBookingOrder;
    }

    private void sendChunkedItems(List<OrderDetail> orderDetails, int orderNumber, String sendedGroupId) {
        try {
            // Only details that belong to the given round are sent. An exception is logged and
            // nothing is sent.
            List<OrderDetail> filteredOrderDetails = KitchenRoundUtils.getSentDetailsInRound(orderDetails, orderNumber);
            sendKitchenItems(filteredOrderDetails, orderNumber, sendedGroupId, false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private List<OrderDetail> buildDetailList(int sendedOrderNumber) {
        List<OrderDetail> orderDetails = new ArrayList<>();

        String branchID = MobileCommonUtils.getCommonParam().getBranchID();
        SendOrderByArea sendOrderByArea = MISACommon.dbOptionValues.getSettingSendOrderByArea();
        String sendGroupID = MISACommon.generateUuid();
        Date sendDate = MISACommon.getCurrentDate();

        boolean isMultiServeDishOnDevice = PermissionManager.getInstance().isMultiServeDishOnDevice();
        boolean isAllowedMultiServe = PermissionManager.getInstance().isAllowMultiServeDish();
        boolean isRecordSendKitchen = true;
        // With multi-serve on both device and permission, a send is recorded as SENT here only
        // when printing does not go through PC. Otherwise it is always recorded.
        if (isMultiServeDishOnDevice && isAllowedMultiServe) {
            isRecordSendKitchen = !MISACommon.isPrintOrderViaPc();
        }

        String areaServiceID = KitchenPrintBusiness.getKitchenAreaServiceId();
        boolean isChooseOrderQuantity = PermissionManager.getInstance().isSendTimeChoosable();
        int sortOrder = 0;

        boolean isAllowed = true;

        List<OrderDetailWrapper> detailWrappers = adapter.getNonPromotionWrappers();
        for (OrderDetailWrapper detailWrapper : detailWrappers) {
            OrderDetail detail = detailWrapper.getOrderDetail();
            // sortOrder counts parents and children together. For example, a parent with two
            // children takes 1, 2 and 3, and the next parent takes 4.
            detail.setSortOrder(++sortOrder);
            detail.setOrderID(order.getOrderID());

            //chọn lượt gọi món
            if (isChooseOrderQuantity) {
                if (detail.getTimesToSendKitchenInOrder() > sendedOrderNumber) {
                    // isAllowed is never reset inside the loop. Once one row's round exceeds
                    // sendedOrderNumber, that row and every later row (and their children) are not
                    // sent. Rows before it were already sent.
                    isAllowed = false;
                }
            }
            boolean isSetAreaService = false;

            // Only unsent rows, or SENT rows not yet printed, take the kitchen area, and never
            // weighed or timed items. The children below reuse this decision.
            if ((detail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()
                    || detail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !detail.getPrintStatus())
                    && (!detail.isRequireWeighingItem() && !detail.isItemByTime())) {
                detail.setAreaServiceID(areaServiceID);

                //nếu là item mới, tức là mới thêm vào order thì mới cần set lại areaID
                isSetAreaService = true;
            }

            if (isAllowed) {
                sendOrderDetailToKitchen(sendOrderByArea, sendGroupID, sendDate, detailWrapper, isRecordSendKitchen, isMultiServeDishOnDevice);
            }

            // Rows already marked ADD keep ADD. Only the others recompute their mode, so new rows
            // stay inserts.
            if (detail.getEEditMode() != EditMode.ADD) {
                detail.updateEditMode();
            }

            if (detail.getEEditMode() == EditMode.EDIT || detail.getEEditMode() == EditMode.ADD) {
                orderDetails.add(detail);
            }

            detail.setBranchID(branchID);

            List<OrderDetail> detailChildren = detailWrapper.getListChild();
            if (detailChildren != null) {
                for (OrderDetail detailChild : detailChildren) {
                    detailChild.setOrderID(order.getOrderID());
                    detailChild.setSortOrder(++sortOrder);
                    detailChild.setRequireWeighingItem(detail.isRequireWeighingItem());
                    detailChild.setParentID(detail.getOrderDetailID());
                    detailChild.setInventoryItemType(detail.getInventoryItemType());

                    //set lại areaid ở trường hợp nếu không phải là item by time thì mới set áreaid
                    if (isSetAreaService) {
                        detailChild.setAreaServiceID(areaServiceID);
                    }

                    boolean isRelatedToKitchenBar = detailChild.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                            && !TextUtils.isEmpty(detailChild.getPrintKitchenBarID());

                    // gửi bếp món con theo trạng thái của món cha
                    if (isAllowed && (detail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isRelatedToKitchenBar)) {
                        // A status value of 0 counts as unsent, the same as NOT_SEND, so children
                        // with an unset status are sent too.
                        if (!detail.isRequireWeighingItem()
                                && !detail.isItemByTime()
                                && (detailChild.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                                || detailChild.getOrderDetailStatus() == 0)) {
                            //set là thời điểm gửi món ở đây
                            CommonBussiness.updateSendKitchenTime(detail);
                            if (isRecordSendKitchen) {
                                detailChild.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                detailChild.setRecentlySendKitchen(true);
                            }

                            detailChild.setSendKitchenBarDate(MISACommon.getCurrentDate());
                            if (!isMultiServeDishOnDevice) {
                                SQLiteOrderBL.getInstance().updateSendKitchenToArea(detailChild, sendOrderByArea);
                                detailChild.setSendKitchenBarGroupID(sendGroupID);
                            }
                            if (isRecordSendKitchen) {
                                detailChild.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(sendGroupID, order, detailChild, sendDate));
                            }
                            // The map is recreated if something cleared it to null, so put never
                            // fails here.
                            if (orderDetailMap == null) {
                                orderDetailMap = new HashMap<>();
                            }
                            orderDetailMap.put(detailChild.getOrderDetailID(), detailChild);
                        } else if (detail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                            // in trả lại item
                            if (isRecordSendKitchen) {
                                detailChild.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(sendGroupID, order, detailChild, sendDate));
                            }
                        } else if (detail.isRequireWeighingItem()) {
                            detailChild.setRequireWeighingItem(true);
                        }
                    }

                    if (detailChild.getEEditMode() != EditMode.ADD) {
                        detailChild.updateEditMode();
                    }

                    detailChild.setBranchID(branchID);

                    if (detailChild.getEEditMode() == EditMode.EDIT || detailChild.getEEditMode() == EditMode.ADD) {
                        orderDetails.add(detailChild);
                    }
                }
            }
        }

        // Deleted rows are appended after all live rows and forced to DELETE, whatever mode they
        // held.
        List<OrderDetail> deletedDetails = adapter.getDeletedDetails();
        if (deletedDetails != null) {
            for (OrderDetail deletedDetail : deletedDetails) {
                deletedDetail.setEEditMode(EditMode.DELETE);
                orderDetails.add(deletedDetail);
            }
        }

        return orderDetails;
    }
}
