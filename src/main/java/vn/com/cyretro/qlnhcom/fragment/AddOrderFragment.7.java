package vn.com.cyretro.qlnhcom.fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import app.kitchen.KitchenRoundUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.ProductSuggestAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.object.event.OnReloadCheckProductFragment;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;

public class AddOrderFragment extends BaseFragment
        implements View.OnClickListener, OnKeySearchChange {
    private List<OrderDetail> originalOrderDetails;
    private RecyclerView recyclerView;
    private ProductSuggestAdapter suggestAdapter;
    private boolean isLoadingInventory;
    private Order originalOrder;
    @BindView(R.id.rv_suggest_product) RecyclerView rvSuggestProduct;
    @BindView(R.id.iv_no_data) ImageView ivNoData;
    @BindView(R.id.tv_content_nodata) TextView tvContentNoData;
    @BindView(R.id.layout_notice_empty_data) LinearLayout layoutNoticeEmptyData;
    @BindView(R.id.tv_title_suggest_inventory) TextView tvTitleSuggestInventory;
    private boolean canApplySalePolicy;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<TypeOrder> typeOrders = null;
    RecycleViewDetailBillAdapter detailBillAdapter;
    private String channelId;
    private TimeSlot timeSlot;
    int numberOfPeople;
    private boolean addMoreOrder;
    boolean isFromTable;
    List<DinningTableReference> tableReferences;
    Order order;

    private boolean isChannelChanged() {
        String a = PermissionManager.getInstance().isManageBySaleChannel()
                ? order.getSaleChanelID()
                : order.getDeliveryPartnerID();
        String b = channelId;
        return !StringUtils.equals(a, b);
    }


    private void syncInventoryMaterials(InventoryWrapper wrapper) {
        try {
            final OrderDetail itemDetail = wrapper.getOrderDetailWrapper().getOrderDetail();
            List<OrderDetail> listChild = getChildDetails(itemDetail);
            final List<InventoryItemMaterial> inventoryItemMaterials = new ArrayList<>();
            //them dinh luong moi vao danh sach hien tai
            boolean newElementAdd = false;
            for (InventoryItemMaterial itmWrapper : wrapper.getListChild()) {
                if (!(itmWrapper.getQuantity() > 0)) {
                    continue;
                }
                inventoryItemMaterials.add(itmWrapper);
                boolean added = false;
                for (int i = 0; i < listChild.size(); i++) {
                    if (TextUtils.equals(listChild.get(i).getItemID(), itmWrapper.getChildItemID())) {
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    addMaterialDetail(itmWrapper, itemDetail);
                    newElementAdd = true;
                } else {
                    updateMaterialChildItem(itmWrapper, itemDetail);
                }
            }
            //xoa dinh luong khong con ton tai
            // cập nhật kho mói không có item sẽ bị xoá
            for (final OrderDetail curItem : listChild) {
                boolean exist = false;
                for (int i = 0; i < inventoryItemMaterials.size(); i++) {
                    if (TextUtils.equals(curItem.getItemID(), inventoryItemMaterials.get(i).getChildItemID())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    removeDetailFromList(curItem, itemDetail);
                }
            }

            if (newElementAdd) {
                List<OrderDetail> listItems = detailBillAdapter.getNonPromotionDetails();
                //cập nhật lại SortOrder
                updateSortOrder(listItems);
            }

            detailBillAdapter.notifyDataSetChanged();
            updateView();


        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Hỏi xác nhận khi món đã hết hàng, đồng ý thì vẫn thêm món
     *
     * @param inventoryItem The inventory item.
     * @param sellPrice     The sell price.
     */

    private void showOutOfStockConfirm(InventoryItem inventoryItem, double sellPrice) {
        String title = getString(R.string.create_order_label_out_of_stock_notify);
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                String.format(getString(R.string.dialog_comfirm_msg_item_out_of_stock),
                        inventoryItem.getInventoryItemName()), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int idTag) {
                addItemByType(inventoryItem, sellPrice);
            }

            @Override
            public void clickButtonNegative(int idTag) {

            }
        });
        confirmDialog.setUseHtml(true);
        confirmDialog.setTitle(title);
        confirmDialog.show(getChildFragmentManager());
    }

    private void saveOrder8(SaveType saveType) {
        prepareOrderForSave(false, saveType);
    }

    /**
     * Lấy danh sách chi tiết có khuyến mãi, không trùng khuyến mãi và món
     *
     * @return Danh sách chi tiết có khuyến mãi
     */
    private List<OrderDetail> getUniquePromotionDetails() {
        List<OrderDetail> distDetails = new ArrayList<>();
        for (OrderDetail detail : detailBillAdapter.getNonPromotionDetails()) {
            if (detail.getPromotionID() != null) {
                if (detail.getEInventoryItemType() == InventoryItemType.COMBO && detail.getParentID() != null) {
                    continue;
                } else if (detail.getEInventoryItemType() == InventoryItemType.COMBO || detail.getEInventoryItemType() != InventoryItemType.COMBO) {
                    boolean exist = false;
                    for (OrderDetail distDetail : distDetails) {
                        if (distDetail.getPromotionID().equals(detail.getPromotionID()) && TextUtils.equals(distDetail.getItemID(), detail.getItemID())) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        distDetails.add(detail);
                    }
                }
            }
        }
        return distDetails;
    }

    final void onSaveOrderSuccess(boolean isOrderContinue) {
        logTimeSlotChange();
        if (isOrderContinue) {
            showToast(R.string.create_order_msg_save_order_success_mobile);
            updateOrderType();
        }
    }

    // region Confirm Change Cost by Time
    private void confirmEditItemByTime(OrderDetail curItem, Date toTime, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog) {
        try {
            boolean needConfirm = order.getEEditMode() != EditMode.ADD && PermissionManager.getInstance().isConfirmWhenChangeCostByTime() && PermissionManager.getInstance().isConfirmOnAppManagerVietnam();
            if (!needConfirm) {
                confirmOrderDialog.onCredentialSuccess();
            } else {
                InventoryItem item = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(curItem.getItemID());
                double itemCost = item.getUnitPriceByTimeOrOrderType(order.getEOrderType());
                itemCost = MISACommon.roundAmount(itemCost);
                // Khởi tạo data event cho manager xác nhận
                RequestConfirmManagerParam.RequestConfirmEditItemByTime param = new RequestConfirmManagerParam.RequestConfirmEditItemByTime(curItem.getOrderID(),
                        order.getOrderNo(),
                        order.getTableName(),
                        curItem.getItemName(),
                        curItem.getCheckIn(),
                        toTime,
                        itemCost,
                        curItem.getUnitName()
                );

                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.EDIT_ITEM_BY_TIME, GsonHelper.getGson().toJson(param));
                dialog.setWaitingMessage(R.string.request_manager_confirm_waiting_msg_confirm_edit_item_by_time,
                        curItem.getItemName(),
                        DateUtils2.formatDate(curItem.getCheckIn(), "HH:mm (dd/MM/yyyy)"),
                        DateUtils2.formatDate(toTime, "HH:mm (dd/MM/yyyy)")
                );
                dialog.setConfirmOrderListener(confirmOrderDialog);
                dialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            confirmOrderDialog.onCredentialSuccess();
        }

    }

    // endregion
    private void prepareOrderForSave(boolean orderContinue, SaveType saveType) {
        order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());

        if (order.getEOrderStatus() == OrderStatus.ADD_MORE) {
            addMoreOrder = true;
        }
        if (!orderContinue && hasUnsavedChanges() && order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
            addMoreOrder = true;
            order.setEOrderStatus(OrderStatus.ADD_MORE);
        }
        if (order.getBookingID() != null) {
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
        }
        // Chỉ gán khung giờ khi có áp dụng chính sách giá theo khung giờ
        if (timeSlot != null && !TextUtils.isEmpty(timeSlot.getTimeSlotID()) && MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
            order.setTimeSlotID(timeSlot.getTimeSlotID());
        } else {
            order.setTimeSlotID(null);
        }
        CommonHelper.setOrderTableInfo(tableReferences, order);
        order.setTotalAmount(MISACommon.sumOrderDetailsAmount(detailBillAdapter.getNonPromotionDetails()));
        order.setNumberOfPeople(numberOfPeople);
        if (numberOfPeople == 0) {
            order.setNumberOfStudent(0);
            order.setNumberOfPWD(0);
        }
        if (order.getOrderDate() == null) order.setOrderDate(MISACommon.getCurrentDate());
        if (isFromTable) {
            order.setEmployeeID(MainActivity.commonParam.getUserID());
            order.setCreatedEmployeeID(MISACommon.getUserId());
            order.setEmployeeName(MainActivity.commonParam.getUserName());
        }
        order.setBranchID(MainActivity.commonParam.getBranchID());
        if (tableReferences.size() > 0) {
            order.setAreaID(tableReferences.get(0).getAreaID());
            order.setAreaName(tableReferences.get(0).getAreaName());
        }
        boolean isOrderChanged2 = shouldSaveChangedOrder2();
        boolean needSendKitchenOnChange = PermissionManager.getInstance().isAutoSendKitchenOnChange() && isOrderChanged2;
        if (saveType == SaveType.SENT_KITCHEN || (saveType == SaveType.PAYMENT && MISACommon.shouldAutoSendKitchenBarWhenCheckout(order.getOrderType())) || needSendKitchenOnChange) {
            isLoadingInventory = order.isChangeInforOrder();
            order.setChangeInforOrder(false);
        } else {
            if (isOrderChanged2) {
                order.setChangeInforOrder(true);
            } else {
                order.setChangeInforOrder(false);
            }
        }
        order.setInventoryItemUnitPriceIncludedVAT(canApplySalePolicy);
        if (order.getEEditMode() == EditMode.ADD) {
            order.setCreatedDate(new Date());
            order.setCreatedBy(AppController.employee.getEmployeeCode());
            order.setModifiedDate(new Date());
            order.setModifiedBy(AppController.employee.getEmployeeCode());
            order.setMACAddress(MISACommon.getAndroidId());
        } else if (order.getEEditMode() == EditMode.EDIT) {
            order.setModifiedDate(new Date());
            order.setModifiedBy(AppController.employee.getEmployeeCode());
        }
    }

    private void clearDetails() {
        detailBillAdapter.clear();
    }

    /**
     * Thêm món ăn miễn phí vào list chi tiết đơn hàng
     *
     * @param details the details
     * @return danh sách chi tiết đã thêm món miễn phí
     */
    private List<OrderDetail> addFreeItems(List<OrderDetail> details) {
        List<OrderDetail> list = new ArrayList<>();

        for (int i = 0; i < details.size(); i++) {
            OrderDetail detail = details.get(i);
            list.add(detail);
            if (detail.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue() && detail.getParentID() == null && detail.isFreeItemFromOrder()) {
                OrderDetail cloneDetail = cloneOrderDetail(detail);
                list.add(cloneDetail);

            }
        }
        return list;

    }

    final void onSaveOrderSuccessContinue() {
        logTimeSlotChange();
        EventBus.getDefault().post(new OnReloadCheckProductFragment(order.getOrderID()));
        showToast(R.string.create_order_msg_save_order_success_pls_continue);
        postOrderSavedEvent();
        reloadOrder();
        onBottomButtonClick();
    }

    private void confirmBookingChange() {
        // Cập nhật trạng thái booking nếu có
        if (isFromTable) {
            if (!TextUtils.isEmpty(order.getBookingID())) {
                updateBookingStatus(order.getBookingID(), null, false, true);
            }
        } else {
            if (order.getBeforeBookingID() != null) {//sửa đơn đổi booing khác

                if (!TextUtils.isEmpty(order.getBookingID())) {
                    updateBookingStatus(order.getBookingID(), order.getBeforeBookingID(), true, false);

                } else {
                    updateBookingStatus(null, order.getBeforeBookingID(), true, false);
                }
            } else {
                if (!TextUtils.isEmpty(order.getBookingID())) {
                    updateBookingStatus(order.getBookingID(), order.getBeforeBookingID(), false, false);
                }
            }
        }

    }
    // region Confirm Edit Order

    /**
     * Kiểm tra và gửi lên yêu cầu xác nhận nếu có sửa đơn trừ món (lưu nháp)
     *
     * @param originOrder: order
     * @param listItem:    Danh sách item
     */
    private void confirmEditOrderSaveDraft(Order originOrder, List<OrderDetail> listItem, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog) {
        try {
            RequestConfirmManagerParam.RequestConfirmEditOrderSaveDraft param = NegativeInvoiceHelper.buildEditOrderSaveDraft(timeSlot, originOrder, listItem, originalOrder, originalOrderDetails);
            RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.EDIT_ORDER, GsonHelper.getGson().toJson(param));
            dialog.setWaitingMessageForOrder(R.string.request_manager_confirm_waiting_msg_confirm_edit_order_save_draft, originOrder.getOrderNo());
            dialog.setConfirmOrderListener(confirmOrderDialog);
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);

        }
    }


    /**
     * Đẩy món lên các bếp theo nhóm
     */
    private void sendItemsToKitchen(boolean editMode, SaveType saveType, int syncRound) {
        Date cures=MISACommon.getCurrentDate();
        int size = detailBillAdapter.getItemCount();
        SendOrderByArea sendOrderByArea = MISACommon.dbOptionValues.getSettingSendOrderByArea();
        String printGroupId = MISACommon.generateUuid();
        boolean isSyncByTimes = PermissionManager.getInstance().isSendKitchenByTimes();
        int maxTimeToSend = KitchenRoundUtils.getMaxTimesToSendKitchen(detailBillAdapter.getNonPromotionDetails());
        if (maxTimeToSend > 0) {
            maxTimeToSend++;
        }
        boolean isPrintOnDevice = PermissionManager.getInstance().isPrintOnDevice();
        String serviceGroupId = KitchenPrintBusiness.getKitchenAreaServiceId();
        boolean isSendOnChangeAlways = PermissionManager.getInstance().isAutoSendKitchenOnChange() && shouldSaveChangedOrder2();
        boolean needCheckoutSendKitchen = MISACommon.shouldAutoSendKitchenBarWhenCheckout(order.getOrderType()) && (saveType == SaveType.PAYMENT);
        for (int i = 0; i < size; i++) {
            OrderDetail curItem = detailBillAdapter.getItem(i);
            if (curItem.getOrderDetailID() == null) curItem.setOrderDetailID(MISACommon.generateUuid());
            if (curItem.getEEditMode() == EditMode.ADD) {
                curItem.setCreatedDate(new Date());
                curItem.setCreatedBy(AppController.employee.getEmployeeCode());
                curItem.setModifiedDate(new Date());
                curItem.setModifiedBy(AppController.employee.getEmployeeCode());
            } else if (curItem.getEEditMode() == EditMode.EDIT) {
                curItem.setModifiedDate(new Date());
                curItem.setModifiedBy(AppController.employee.getEmployeeCode());
            }
            curItem.setOrderID(order.getOrderID());
            curItem.setBranchID(MainActivity.commonParam.getBranchID());

            curItem.setSortOrder(i + 1);

            // set lại max vòng khi chưa có vòng nào trên món
            if (isSyncByTimes && maxTimeToSend > 0) {
                if (curItem.getTimesToSendKitchenInOrder() == 0) curItem.setTimesToSendKitchenInOrder(maxTimeToSend);
            }

            boolean otherWithPrintBar = curItem.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && (!TextUtils.isEmpty(curItem.getPrintKitchenBarID()));
            // chỉ thực hiện sync cho vòng hiện tại
            if (curItem.getTimesToSendKitchenInOrder() <= syncRound) {
                if (MainActivity.updateKitchenAndBarFlag()) {
                    boolean isSendReprint = true;
                    if (isPrintOnDevice && PermissionManager.getInstance().isUseAreaService()) {
                        isSendReprint = !MISACommon.isPrintOrderViaPc();
                    }
                    if (editMode) {
                        if (curItem.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || otherWithPrintBar) {
                            if (PermissionManager.getInstance().isUseAreaService() && (curItem.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue() || (curItem.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !curItem.getPrintStatus()))) {//chưa gửi đi hoặc gửi đi thất bại
                                curItem.setAreaServiceID(serviceGroupId);
                            }
                            if (!curItem.isItemByTime() && curItem.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                curItem.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                curItem.setRecentlySendKitchen(true);
                                curItem.setSendKitchenBarDate(cures);
                                CommonBussiness.updateSendKitchenInfo(curItem);
                                curItem.setPrintStatus(false);
                                if (!isPrintOnDevice) {
                                    SQLiteOrderBL.getInstance().updateSendKitchenToArea(curItem, sendOrderByArea);
                                    curItem.setSendKitchenBarGroupID(printGroupId);
                                }
                                if (isSendReprint) {
                                    curItem.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(printGroupId, order, curItem, cures));
                                }

                            } else if (curItem.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {//update thông tin in Reprint
                                ReprintHistoryBase reprintHistoryBase = curItem.getReprintHistoryBase();
                                if (reprintHistoryBase != null) {
                                    if (isSendReprint) {
                                        reprintHistoryBase.setReprintHistoryID(MISACommon.generateUuid());
                                        reprintHistoryBase.setCancelDate(cures);
                                        reprintHistoryBase.setCancelName(MISACommon.getCurrentEmployeeName());
                                        reprintHistoryBase.setSendGroupID(printGroupId);
                                    } else if (curItem.getReprintHistoryBase() != null) {
                                        curItem.setReprintHistoryBase(null);
                                    }
                                }
                            }
                        }
                    } else {// update trạng thái nếu được auto send to bar
                        if ((needCheckoutSendKitchen || isSendOnChangeAlways)) {
                            if (PermissionManager.getInstance().isUseAreaService() && (curItem.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue() || (curItem.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !curItem.getPrintStatus()))) {//chưa gửi đi hoặc gửi đi thất bại
                                curItem.setAreaServiceID(serviceGroupId);
                            }
                            if ((curItem.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || otherWithPrintBar) && curItem.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && !curItem.isRequireWeighingItem() && !curItem.isItemByTime()) {
                                curItem.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                curItem.setRecentlySendKitchen(true);
                                curItem.setSendKitchenBarDate(cures);
                                CommonBussiness.updateSendKitchenInfo(curItem);
                                curItem.setPrintStatus(false);
                                if (!isPrintOnDevice) {
                                    SQLiteOrderBL.getInstance().updateSendKitchenToArea(curItem, sendOrderByArea);
                                    curItem.setSendKitchenBarGroupID(printGroupId);
                                }
                                if (isSendReprint) {
                                    curItem.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(printGroupId, order, curItem, cures));
                                }
                            }
                        }
                        if (curItem.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {//update thông tin in Reprint
                            ReprintHistoryBase reprintHistoryBase = curItem.getReprintHistoryBase();
                            if (reprintHistoryBase != null) {
                                if (isSendReprint) {
                                    reprintHistoryBase.setReprintHistoryID(MISACommon.generateUuid());
                                    reprintHistoryBase.setCancelDate(cures);
                                    reprintHistoryBase.setCancelName(MISACommon.getCurrentEmployeeName());
                                    reprintHistoryBase.setSendGroupID(printGroupId);
                                } else {
                                    curItem.setReprintHistoryBase(null);
                                }
                            }
                        }
                    }
                } else {
                    if (curItem.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        if (curItem.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || otherWithPrintBar) {
                            curItem.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        }
                    }
                }

            }
        }
    }

    private void clearSuggestInventory() {
        if (suggestAdapter != null) {
            suggestAdapter.clearItems();
            rvSuggestProduct.setVisibility(View.GONE);
            layoutNoticeEmptyData.setVisibility(View.VISIBLE);
            tvContentNoData.setText(getString(R.string.add_order_suggest_nodata));
            tvTitleSuggestInventory.setText(getString(R.string.add_order_suggest));
            ivNoData.setImageResource(R.drawable.ic_light_nodata);
            updateLayoutPadding();
        }
    }

    /**
     * Lấy vị trí của loại đơn hàng trên UI
     *
     * @param order: the order
     * @return int delivery index
     */
    private int getDeliveryPartnerIndex(Order order) {
        int deliveryPartnerIndex = 0;

        boolean onlyOrderOnline = PermissionManager.getInstance().isOnlyOrderOnline();
        if (onlyOrderOnline) {
            if (order.getEOrderType() == OrderType.DELIVERY) {
                if (order.getDeliveryPartnerID() != null) {
                    for (int i = 2; i < typeOrders.size(); i++) {
                        TypeOrder typeOrder = typeOrders.get(i);
                        if (StringUtils.equals(order.getDeliveryPartnerID(), typeOrder.getDeliveryPartnerID())) {
                            deliveryPartnerIndex = i;
                            break;
                        }
                    }
                } else {
                    deliveryPartnerIndex = 1;
                }
            } else if (order.getEOrderType() == OrderType.AT_RESTAURANT) {
                deliveryPartnerIndex = 0;
            }
        } else {
            if (order.getEOrderType() == OrderType.DELIVERY) {
                if (order.getDeliveryPartnerID() != null) {
                    for (int i = 3; i < typeOrders.size(); i++) {
                        TypeOrder typeOrder = typeOrders.get(i);
                        if (StringUtils.equals(order.getDeliveryPartnerID(), typeOrder.getDeliveryPartnerID())) {
                            deliveryPartnerIndex = i;
                            break;
                        }
                    }
                } else {
                    deliveryPartnerIndex = 2;
                }
            } else if (order.getEOrderType() == OrderType.BRING_HOME) {
                deliveryPartnerIndex = 1;
            } else if (order.getEOrderType() == OrderType.AT_RESTAURANT) {
                deliveryPartnerIndex = 0;
            }
        }

        return deliveryPartnerIndex;
    }
}
