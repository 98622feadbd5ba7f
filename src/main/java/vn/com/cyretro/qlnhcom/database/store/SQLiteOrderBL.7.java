package vn.com.cyretro.qlnhcom.database.store;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.kitchen.KitchenRoundUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.OrderDetailCancelBusiness;
import vn.com.cyretro.qlnhcom.business.PrintOrderChangeBusiness;
import vn.com.cyretro.qlnhcom.business.OrderItemMover;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.PromotionConflictStatus;
import vn.com.cyretro.qlnhcom.enums.OrderDetailActionType;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderDataProgressHandler;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.MergerOrderDataResult;
import vn.com.cyretro.qlnhcom.object.NotifyWhenMergeOrder;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderMergeWrapper;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SaveDinningTableReferenceResult;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;

/**
 * Mô tả: BL cho order
 */

public class SQLiteOrderBL {

    /**
     * bước chuẩn bị dữ liệu trước khi gọi function lưu dữ liêu lên server
     *
     * @param order
     * @param orderDetailList
     * @param iSavingOrderDataProgressHandler
     * @return
     */
    public PrepareOrderData prepareOrderDataBeforeSave(Order order, List<OrderDetail> orderDetailList, ISavingOrderDataProgressHandler iSavingOrderDataProgressHandler) {
        // The handler is optional. When it is given, it is told before mapping and after the
        // detail data is prepared.
        if (iSavingOrderDataProgressHandler != null) {
            iSavingOrderDataProgressHandler.onStartPrepare(order);
        }
        OrderBase orderBase = new OrderBase();
        EntityMapper.map(orderBase, order);
        PrepareOrderDetailDataResult prepareOrderDetailDataResult = null;
        // With a null detail list, the prepared detail result stays null.
        if (orderDetailList != null) {
            prepareOrderDetailDataResult = prepareOrderDetailData(orderDetailList);
        }
        if (iSavingOrderDataProgressHandler != null) {
            iSavingOrderDataProgressHandler.onFinalPrepareData(order, prepareOrderDetailDataResult);
        }
        return new PrepareOrderData(order, orderBase, prepareOrderDetailDataResult, null, null);
    }

    /**
     * Cập nhật đơn và chi tiết vào DB local, có lưu lịch sử thay đổi
     *
     * @param order
     * @param orderDetailList
     * @param removedOrderDetailList
     */
    public void onlyUpdateOrderMasterAndDetailDBLocal(OrderBase order, List<OrderDetailBase> orderDetailList, List<OrderDetailBase> removedOrderDetailList) {
        // Uses the full overload with its last flag set to true.
        onlyUpdateOrderMasterAndDetailDBLocal(order, orderDetailList, removedOrderDetailList, true);
    }


    /**
     * Thực hiện gộp đơn
     *
     * @param savedOrder            Đơn luu
     * @param savedDetailDataList   Danh sách dữ liệu chi tiết sẽ lưu
     * @param fetchedDetailDataList Danh sách dữ liệu chi tiết sau khi get lại
     * @param orders                Danh sách đơn được gộp
     * @param dinningTableRefs      Danh sách bàn riêng của đơn
     * @param areaId                id khu vực để lấy giá bán
     * @param isExecuteReturn       có áp dụng bảng giá theo khu vực hay không
     */
    public MergerOrderDataResult mergeOrderMobileWithOutput(Order savedOrder, List<OrderDetail> savedDetailDataList, List<OrderDataLatestResponse> fetchedDetailDataList,
                                                            List<Order> orders, List<DinningTableReference> dinningTableRefs, String areaId, boolean isExecuteReturn) {
        MergerOrderDataResult mergeResult = new MergerOrderDataResult();
        NotifyWhenMergeOrder notifyWhenMergeOrder = new NotifyWhenMergeOrder();
        mergeResult.setNotifyWhenMergeOrder(notifyWhenMergeOrder);
        savedOrder.setRefreshSAInvoice(true);
        savedOrder.setEditMode(EditMode.EDIT.getValue());
        savedOrder.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
        // The clone keeps the target order as it was before people counts, totals and table info
        // are changed. It is the "before" side when change histories are built.
        Order orderSource = MISAClonator.getInstance().copy(savedOrder, Order.class);

        //xử lý đơn có khung giờ khuyến mại khác nhau k gộp được
        if (isDifferentTimeSlot(savedOrder, orders)) {
            // thông báo là khác khung giờ
            notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.APPLY_DIFFERENT_TIME_SLOT);
            return mergeResult;
        }
        int maxNum = 0;
        boolean isSend = false;
        List<OrderDetail> orderDetailSource = new ArrayList<>();
        List<OrderDetail> orderDetailsMerged = new ArrayList<>();
        // danh sách item chưa gửi chế biến của các order mobile.
        HashMap<String, List<OrderDetail>> orderPositionHM = new HashMap<>();
        try {
            if (savedDetailDataList != null) {
                maxNum = KitchenRoundUtils.getMaxTimesToSendKitchen(savedDetailDataList);
                if (maxNum > 0)
                    isSend = true;

                Type listType = new TypeToken<List<OrderDetail>>() {
                }.getType();
                Gson gson = GsonHelper.getGson();
                // Round-tripping through Gson gives a deep snapshot of the original details before
                // any merged rows are appended or edit modes change. Later steps mark this
                // snapshot as deleted and return it as the replaced source, so it must be taken
                // here.
                orderDetailSource = gson.fromJson(gson.toJson(savedDetailDataList), listType);

                for (OrderDetail orderDtail : savedDetailDataList) {
                    orderDtail.setEditMode(EditMode.EDIT.getValue());
                }
            }
            //nội dung thêm đơn
            for (Order order : orders) {
                // Guest counts of every merged order are added onto the target order.
                savedOrder.setNumberOfPeople(savedOrder.getNumberOfPeople() + order.getNumberOfPeople());
                List<OrderDetail> orderDetailList = getOrderDataByOrderID(order.getOrderID(), fetchedDetailDataList).getOrderDetailList();
                if (orderDetailList != null) {
                    // lần gửi chế biến tiếp theo, tối đa là 9
                    int numOfTimes = (maxNum + 1 > 9 ? 9 : maxNum + 1);
                    for (OrderDetail orderDetail : orderDetailList) {
                        orderDetail.setActionType(OrderDetailActionType.MERGE_ORDER);
                        orderDetail.setOrderNo(order.getOrderNo());
                        orderDetail.setTableName(order.getTableName());
                        orderDetail.setCustomerName(order.getCustomerName());
                        orderDetail.setOrderType(order.getOrderType());
                        // If nothing in the target order has been sent to the kitchen yet, the
                        // merged items keep round 0 and stay unsent with the rest of the order.
                        if (isSend) {
                            orderDetail.setTimesToSendKitchenInOrder(numOfTimes);
                        } else {
                            orderDetail.setTimesToSendKitchenInOrder(0);
                        }
                    }
                    // thêm danh sách mặt hàng gộp vào
                    savedDetailDataList.addAll(orderDetailList);

                    orderDetailsMerged.addAll(orderDetailList);

                    // nếu có hàng sẽ bổ sung món ăn chưa gửi chế biến.
                    List<OrderDetail> unSendOrderDetailList = PrintOrderChangeBusiness.filterActiveDetails(orderDetailList);
                    if (unSendOrderDetailList != null) {
                        orderPositionHM.put(order.getOrderID(), unSendOrderDetailList);
                    }
                }
            }
            // hàm hỗ trợ tìm hàng mà mặt hàng này có có chương trình khuyến mại giống nhau
            OrderDetail orderDetailSameProgram = this.findInventoryItemSamePromotions(savedDetailDataList);
            if (orderDetailSameProgram != null) {
                // thông báo mặt hàng bị trùng khuyến mãi và hủy quá trình
                notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.SAME_INVENTORY_ITEM);
                notifyWhenMergeOrder.setName(orderDetailSameProgram.getItemName());
                return mergeResult;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        if (isExecuteReturn) {
            try {
                // áp dụng bảng giá cho trường hợp gộp đơn
                if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                    // Area prices are applied to the combined list before it is copied, so the
                    // copy and the total below carry the area prices.
                    AddOrderBusiness.applyOrderPrices(areaId, savedOrder, savedDetailDataList);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
                // A pricing failure stops the merge and reports NOT_SUCCESS.
                notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.NOT_SUCCESS);
                return mergeResult;
            }
        }
        try {
            List<DinningTableReference> dinningTabeRefListLocal = new ArrayList<>();
            // copy mảng order detail gốc
            List<OrderDetail> orderDetailListCopy = OrderDetailCancelBusiness.copyOrderDetails(savedOrder, savedDetailDataList, null);

            if (dinningTableRefs != null) {
                for (DinningTableReference dr : dinningTableRefs) {
                    // Incoming table references are marked as new before being merged into the
                    // target order.
                    dr.setEEditMode(EditMode.ADD);
                }
                mergeDinningTableReference(savedOrder, dinningTableRefs);
                this.getListDinDinningTableReferenceToSave(dinningTableRefs, dinningTabeRefListLocal);
                for (DinningTableReference dt : dinningTabeRefListLocal) {
                    // References collected for local saving are marked deleted and removed before
                    // the incoming ones are applied to the order.
                    dt.setEEditMode(EditMode.DELETE);
                }
                this.deleteDinningTableReference(dinningTabeRefListLocal);
                // Thêm bàn riêng vào order gốc
                CommonBussiness.applyDinningTableReferences(savedOrder, dinningTableRefs);
                CommonHelper.setOrderTableInfo(dinningTableRefs, savedOrder);
            }
            // The total is computed from the copied details, which include merged items and any
            // new prices.
            double sumTotalAmount = CommonBussiness.calculateTotalAmount(orderDetailListCopy);
            savedOrder.setTotalAmount(sumTotalAmount);

            if (orderDetailSource != null) {
                // set trạng thái xoá cho mảng order detail gốc.
                for (OrderDetail orderDetail : orderDetailSource) {
                    orderDetail.setEditMode(EditMode.DELETE.getValue());
                }
            }

            // Numbering starts at 0 and skips deleted rows, so the remaining rows get consecutive
            // positions. Rows that are neither deleted nor new are switched to EDIT.
            int sortOrder = 0;

            for (OrderDetail orderDetail : orderDetailListCopy) {
                orderDetail.setReturnSAInvoiceQuantity(0);
                if (orderDetail.getEEditMode() != EditMode.DELETE) {
                    orderDetail.setSortOrder(sortOrder++);

                    if (orderDetail.getEEditMode() != EditMode.ADD) {
                        orderDetail.setEEditMode(EditMode.EDIT);
                    }
                }
            }
            CommonHelper.setOrderTableInfo(dinningTableRefs, savedOrder);
            if (dinningTableRefs != null) {
                for (DinningTableReference dr : dinningTableRefs) {
                    // gán id mới cho bàn riêng
                    dr.setDinningTableReferenceID(MISACommon.generateUuid());
                }
            }
            OrderItemMover.saveMergeOrderChangeInfo(orders, savedOrder);
            PrepareOrderData preparedOrderData = prepareOrderDataBeforeSaveForMobile(false, savedOrder, orderDetailListCopy, dinningTableRefs);
            PrepareOrderDetailDataResult prepareOrderDetailDataResult = preparedOrderData.getPrepareOrderDetailDataResult();
            SaveDinningTableReferenceResult saveDinningTableReferenceResult = preparedOrderData.getSaveDinningTableReferenceResult();
            if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                OrderBase orderBaseSource = preparedOrderData.getOrderBaseToSync();

                // The order is flagged as changed only when at least one detail has already been
                // sent. An order whose details are all unsent is not treated as a change.
                if (AddOrderBusiness.areAllDetailsUnsent(orderDetailListCopy)) {
                    savedOrder.setChangeInforOrder(false);
                    orderBaseSource.setChangeInforOrder(false);
                } else {
                    savedOrder.setChangeInforOrder(true);
                    orderBaseSource.setChangeInforOrder(true);
                }

            }

            //danh sách các orders chiết
            List<OrderMergeWrapper> orderMergeWrapperList = new ArrayList<>();
            OrderBase orderBase = preparedOrderData.getOrderBaseToSync();
            List<OrderDetailBase> orderDetailBaseList = null;
            if (prepareOrderDetailDataResult != null) {
                orderDetailBaseList = prepareOrderDetailDataResult.getDetailUpdateSyncList();
            }
            List<DinningTableReference> dinningTableRefsList = null;
            if (saveDinningTableReferenceResult != null) {
                dinningTableRefsList = saveDinningTableReferenceResult.getDinningTableReferenceList();
            }
            OrderMergeWrapper masterSource = new OrderMergeWrapper(orderBase, orderDetailBaseList, dinningTableRefsList);
            mergeResult.setSourceOrder(masterSource);
            mergeResult.setOrderDetailSourceReplaced(orderDetailSource);
            // set dữ liệu xoá
            for (Order orderItem : orders) {
                // Each merged order is prepared for deletion, since its items now live in the
                // target order.
                OrderMergeWrapper masterMergeWrapper = this.prepareDeleteOrderByOrderID(orderItem.getOrderID());
                orderMergeWrapperList.add(masterMergeWrapper);
            }
            mergeResult.setOrderMergerList(orderMergeWrapperList);
            // When the device permission applies, the stored history of the target is reused and
            // flagged as a merge. Otherwise, new merge histories are built only if change data is
            // being saved.
            if (PermissionManager.getInstance().canUseOnDevice()) {
                OrderChangedHistory orderChangedHistory = OrderChangedHistoryBusiness.getHistoryByRefId(savedOrder.getOrderID());
                if (orderChangedHistory != null) {
                    orderChangedHistory.setMergeOrder(true);
                    orderChangedHistory.setEditMode(EditMode.EDIT.getValue());
                    mergeResult.setOrderChangedHistoryForSave(orderChangedHistory);
                }
            } else if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                List<OrderChangedHistory> orderChangedHistories = PrintOrderChangeBusiness.createMergeOrderHistories(orderSource, savedOrder, orders,
                        orderDetailSource, orderDetailsMerged, orderDetailListCopy, orderPositionHM);
                mergeResult.setOrderHistoryList(orderChangedHistories);
            }

            // SUCCESS is set only after every step has finished. Any exception falls through to
            // NOT_SUCCESS.
            notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.SUCCESS);
            return mergeResult;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.NOT_SUCCESS);
        return mergeResult;

    }

    public MergerOrderDataResult mergeOrderTabletWithOutput(Order savedOrder, List<OrderDetail> savedDetailDataList, List<OrderDataLatestResponse> fetchedDetailDataList,
                                                            List<Order> otherOrders, List<DinningTableReference> dinningTableRefs, String areaId, boolean isExecuteReturn) {
        MergerOrderDataResult mergeResult = new MergerOrderDataResult();
        NotifyWhenMergeOrder notifyWhenMergeOrder = new NotifyWhenMergeOrder();
        mergeResult.setNotifyWhenMergeOrder(notifyWhenMergeOrder);
        savedOrder.setRefreshSAInvoice(true);
        savedOrder.setEditMode(EditMode.EDIT.getValue());
        savedOrder.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
        // The clone is taken before any merge changes and is later used as the "before" state for
        // merge change histories.
        Order orderSource = MISAClonator.getInstance().copy(savedOrder, Order.class);
        //xử lý đơn có khung giờ khuyến mại khác nhau k gộp được
        if (isDifferentTimeSlot(savedOrder, otherOrders)) {
            // thông báo là khác khung giờ
            notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.APPLY_DIFFERENT_TIME_SLOT);
            return mergeResult;
        }

        // chỉ thực hiện check coupon với các đơn ở tablet
        PromotionConflictStatus promotionConflictStatus = null;
        List<SAInvoiceCoupon> orderMergedCouponList = new ArrayList<>();
        SAInvoice saInvoiceSource = null;
        try {
            // The coupon check is done only for tablet orders. A conflict other than
            // MANY_OTHER_COUPON_APPLIED is recorded but does not stop the merge.
            saInvoiceSource = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(savedOrder.getOrderID());
            promotionConflictStatus = this.checkConflictApplyCouponWhenMerge(savedOrder, otherOrders, saInvoiceSource,
                    orderMergedCouponList);
            if (promotionConflictStatus != PromotionConflictStatus.NO_CONFLICT) {
                notifyWhenMergeOrder.setNotifyMergeOrder(promotionConflictStatus);
                // trường hợp các coupon khác nhau thì sẽ không gộp được
                if (promotionConflictStatus == PromotionConflictStatus.MANY_OTHER_COUPON_APPLIED) {
                    return mergeResult;
                }
            }
            // The membership-card check overwrites the notify status from the coupon check. Only a
            // card already applied on many orders stops the merge.
            promotionConflictStatus = this.checkConflictApplyMembershipCardWhenMerge(saInvoiceSource, otherOrders);
            if (promotionConflictStatus != PromotionConflictStatus.NO_CONFLICT) {
                notifyWhenMergeOrder.setNotifyMergeOrder(promotionConflictStatus);
                // trường hợp thẻ thành viên đã áp dụng trên nhiều đơn thì sẽ không gộp được
                if (promotionConflictStatus == PromotionConflictStatus.MEMBERSHIP_CARD_HAS_APPLIED_ON_MANY_ORDER) {
                    return mergeResult;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        int maxNum = 0;
        boolean isSend = false;
        List<OrderDetail> orderDetailSource = new ArrayList<>();
        List<OrderDetail> orderDetailsMerged = new ArrayList<>();
        // danh sách item chưa gửi chế biến của các order mobile.
        HashMap<String, List<OrderDetail>> orderPositionHM = new HashMap<>();
        try {
            if (savedDetailDataList != null) {
                maxNum = KitchenRoundUtils.getMaxTimesToSendKitchen(savedDetailDataList);
                if (maxNum > 0)
                    isSend = true;

                Type listType = new TypeToken<List<OrderDetail>>() {
                }.getType();
                Gson gson = GsonHelper.getGson();
                // Deep snapshot of the original details, taken through Gson before the loop below
                // changes edit mode, order number, table and customer. It is returned later as the
                // replaced source, so it must be taken first.
                orderDetailSource = gson.fromJson(gson.toJson(savedDetailDataList), listType);
                for (OrderDetail orderDetail : savedDetailDataList) {
                    orderDetail.setEditMode(EditMode.EDIT.getValue());
                    // Original details take the target order's number, table and customer so they
                    // read like merged rows in output.
                    orderDetail.setOrderNo(savedOrder.getOrderNo());
                    orderDetail.setTableName(savedOrder.getTableName());
                    orderDetail.setCustomerName(savedOrder.getCustomerName());
                }
            }
            // gán loại đơn hàng của đơn gốc cho các chi tiết
            if (savedDetailDataList != null && !savedDetailDataList.isEmpty()) {
                for (OrderDetail orderDetail : savedDetailDataList) {
                    orderDetail.setOrderType(savedOrder.getOrderType());
                }
            }
            // nội dung thêm đơn
            for (Order order : otherOrders) {
                savedOrder.setNumberOfPeople(savedOrder.getNumberOfPeople() + order.getNumberOfPeople());
                List<OrderDetail> orderDetailList = getOrderDataByOrderID(order.getOrderID(), fetchedDetailDataList).getOrderDetailList();
                if (orderDetailList != null) {
                    // With no original detail list, merged details are not added to any list to
                    // save, but they are still counted in orderDetailsMerged for history.
                    if (savedDetailDataList != null) {
                        // lần gửi chế biến tiếp theo, tối đa là 9
                        int numOfTimes = (maxNum + 1 > 9 ? 9 : maxNum + 1);
                        for (OrderDetail orderDetail : orderDetailList) {
                            orderDetail.setActionType(OrderDetailActionType.MERGE_ORDER);
                            orderDetail.setOrderNo(order.getOrderNo());
                            orderDetail.setTableName(order.getTableName());
                            orderDetail.setCustomerName(order.getCustomerName());
                            orderDetail.setOrderType(order.getOrderType());
                            if (isSend) {
                                orderDetail.setTimesToSendKitchenInOrder(numOfTimes);
                            } else {
                                orderDetail.setTimesToSendKitchenInOrder(0);
                            }
                            // thêm danh sách mặt hàng gộp vào
                            savedDetailDataList.add(orderDetail);
                        }
                    }
                    orderDetailsMerged.addAll(orderDetailList);

                    // nếu có hàng sẽ bổ sung món ăn chưa gửi chế biến.
                    List<OrderDetail> unSendOrderDetailList = PrintOrderChangeBusiness.filterActiveDetails(orderDetailList);
                    if (unSendOrderDetailList != null) {
                        orderPositionHM.put(order.getOrderID(), unSendOrderDetailList);
                    }
                }
            }

            // hàm hỗ trợ tìm hàng mà mặt hàng này có có chương trình khuyến mại giống nhau
            OrderDetail orderDetailSameProgram = this.findInventoryItemSamePromotions(savedDetailDataList);
            if (orderDetailSameProgram != null) {
                // thông báo mặt hàng bị trùng khuyến mãi và hủy quá trình
                notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.SAME_INVENTORY_ITEM);
                notifyWhenMergeOrder.setName(orderDetailSameProgram.getItemName());
                return mergeResult;
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        if (isExecuteReturn) {
            try {
                // áp dụng bảng giá cho trường hợp gộp đơn
                if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                    // Area prices are applied to the combined list before the copy, so the copy
                    // and total use them.
                    updatePriceForDetail(savedOrder, areaId, savedDetailDataList);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
                notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.NOT_SUCCESS);
                return mergeResult;
            }
        }
        try {
            // copy mảng order detail gốc
            List<OrderDetail> orderDetailListCopy = OrderDetailCancelBusiness.copyOrderDetails(savedOrder, savedDetailDataList, null);

            mergeDinningTableReference(savedOrder, dinningTableRefs);
            // A fresh empty list is passed, so the collected references are not used further here.
            this.getListDinDinningTableReferenceToSave(dinningTableRefs, new ArrayList<>());

            CommonBussiness.applyDinningTableReferences(savedOrder, dinningTableRefs);
            CommonHelper.setOrderTableInfo(dinningTableRefs, savedOrder);

            // The tablet total is rounded, unlike the mobile merge.
            double sumTotalAmount = MISACommon.roundAmount(CommonBussiness.calculateTotalAmount(orderDetailListCopy));
            savedOrder.setTotalAmount(sumTotalAmount);
            // Merge information from the other orders is applied to the target after its total is
            // set.
            CommonBussiness.updateMergedOrderInfo(savedOrder, otherOrders);

            // Numbering starts at 1 and covers every row, including deleted ones. Rows that are
            // neither deleted nor new become EDIT.
            int sortOrder = 1;

            for (OrderDetail orderDetail : orderDetailListCopy) {
                orderDetail.setReturnSAInvoiceQuantity(0);
                orderDetail.setSortOrder(sortOrder++);
                if (orderDetail.getEEditMode() != EditMode.DELETE && orderDetail.getEEditMode() != EditMode.ADD) {
                    orderDetail.setEEditMode(EditMode.EDIT);
                }
            }
            CommonHelper.setOrderTableInfo(dinningTableRefs, savedOrder);
            OrderItemMover.saveMergeOrderChangeInfo(otherOrders, savedOrder);

            PrepareOrderData preparedOrderData = prepareOrderDataBeforeSaveForMobile(false, savedOrder, orderDetailListCopy, dinningTableRefs);
            PrepareOrderDetailDataResult prepareOrderDetailDataResult = preparedOrderData.getPrepareOrderDetailDataResult();
            SaveDinningTableReferenceResult saveDinningTableReferenceResult = preparedOrderData.getSaveDinningTableReferenceResult();
            if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                OrderBase orderBaseSource = preparedOrderData.getOrderBaseToSync();
                if (AddOrderBusiness.areAllDetailsUnsent(orderDetailListCopy)) {
                    savedOrder.setChangeInforOrder(false);
                    orderBaseSource.setChangeInforOrder(false);
                } else {
                    savedOrder.setChangeInforOrder(true);
                    orderBaseSource.setChangeInforOrder(true);
                }
            }
            //danh sách các orders chiết
            List<OrderMergeWrapper> orderMergeWrapperList = new ArrayList<>();
            OrderBase orderBase = preparedOrderData.getOrderBaseToSync();
            List<OrderDetailBase> orderDetailBaseList = null;
            if (prepareOrderDetailDataResult != null) {
                orderDetailBaseList = prepareOrderDetailDataResult.getDetailUpdateSyncList();
            }
            List<DinningTableReference> dinningTableRefsList = null;
            if (saveDinningTableReferenceResult != null) {
                dinningTableRefsList = saveDinningTableReferenceResult.getDinningTableReferenceList();
            }
            OrderMergeWrapper masterSource = new OrderMergeWrapper(orderBase, orderDetailBaseList, dinningTableRefsList);
            mergeResult.setSourceOrder(masterSource);
            mergeResult.setOrderDetailSourceReplaced(orderDetailSource);
            // set dữ liệu xoá
            for (Order orderItem : otherOrders) {
                OrderMergeWrapper masterMergeWrapper = this.prepareDeleteOrderByOrderID(orderItem.getOrderID());
                orderMergeWrapperList.add(masterMergeWrapper);
            }
            mergeResult.setOrderMergerList(orderMergeWrapperList);
            if (PermissionManager.getInstance().canUseOnDevice()) {
                OrderChangedHistory orderChangedHistory = OrderChangedHistoryBusiness.getHistoryByRefId(savedOrder.getOrderID());
                if (orderChangedHistory != null) {
                    orderChangedHistory.setMergeOrder(true);
                    orderChangedHistory.setEditMode(EditMode.EDIT.getValue());
                    mergeResult.setOrderChangedHistoryForSave(orderChangedHistory);
                }
            } else if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                List<OrderChangedHistory> orderChangedHistories = PrintOrderChangeBusiness.createMergeOrderHistories(orderSource, savedOrder, otherOrders,
                        orderDetailSource, orderDetailsMerged, orderDetailListCopy, orderPositionHM);
                mergeResult.setOrderHistoryList(orderChangedHistories);
            }

            if (promotionConflictStatus != PromotionConflictStatus.NO_CONFLICT && !orderMergedCouponList.isEmpty()) {
                SAInvoiceCoupon saInvoiceCoupon = orderMergedCouponList.get(0);
                // A merge sharing the same coupon code is flagged on the result so the caller can
                // handle that coupon.
                if (promotionConflictStatus == PromotionConflictStatus.SAME_COUPON_CODE_IN_ORDER_MERGE) {
                    mergeResult.setSameCouponInOrderMerged(true);
                }
            }

            // The source invoice and the coupons collected from merged orders are returned so the
            // caller can persist coupon changes.
            mergeResult.setSaInvoiceSource(saInvoiceSource);
            mergeResult.setOrderMergedCouponList(orderMergedCouponList);
            notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.SUCCESS);
            return mergeResult;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.NOT_SUCCESS);
        return mergeResult;
    }

}
