package vn.com.cyretro.qlnhcom.database.store;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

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
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.PromotionConflictStatus;
import vn.com.cyretro.qlnhcom.enums.OrderDetailActionType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType.EnumOrderEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.OrderReference;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceCouponDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.NotifyWhenMergeOrder;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.WeighItem;

/**
 * lóp xủ lý business order
 */
public class SQLiteOrderBL {

    /**
     * gộp order lại với nhau, chỉ dùng cho mobile
     *
     * @param mOrderMain              ban chính
     * @param mListOrderReferences    danh sách order gộp
     * @param dinningTableReferences
     * @param isApplyInBusinessCenter update ve gio phan khung gio ngay gop ban tren app mobile
     */
    public NotifyWhenMergeOrder mergeOderMobile(Order mOrderMain, List<Order> mListOrderReferences,
                                                List<DinningTableReference> dinningTableReferences, String salePolicySourceValue, boolean isApplyInBusinessCenter) {
        NotifyWhenMergeOrder notifyWhenMergeOrder = new NotifyWhenMergeOrder();
        mOrderMain.setRefreshSAInvoice(true);
        mOrderMain.setEditMode(EditMode.EDIT.getValue());
        mOrderMain.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
        // Snapshot of the main order before any merge change. The merge history built later
        // compares this copy against the updated main order.
        Order mOldOrderMain = MISAClonator.getInstance().cloneObject(mOrderMain, Order.class);
        //xau ly khung gio ngay
        if (isDifferentTimeSlot(mOrderMain, mListOrderReferences)) {
            // Orders in different time slots are refused before anything is read or written, so no
            // transaction is opened on this path.
            notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.APPLY_DIFFERENT_TIME_SLOT);
            return notifyWhenMergeOrder;
        }
        List<OrderDetail> result = new ArrayList<>();
        List<OrderDetail> mOrderDetailsOld = new ArrayList<>();
        List<OrderDetail> orderDetailsForOrderHistory = new ArrayList<>();
        HashMap<String, List<OrderDetail>> mHashOrderDetailForHistory = new HashMap<>();
        List<WeighItem> mListWeighItem = new ArrayList<>();
        try {
            result = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(mOrderMain.getOrderID());
            if (result != null) {
                Type type = new TypeToken<List<OrderDetail>>() {
                }.getType();
                // A deep copy made by a Gson round trip. The loops below change the loaded details
                // in place, and this list must keep their pre-merge values for the merge history.
                mOrderDetailsOld = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(result), type);
                for (OrderDetail orderDetail : result) {
                    // Rows already in the main order take the main order's header values and are
                    // marked EDIT, so they are written again with the merge.
                    orderDetail.setEditMode(EditMode.EDIT.getValue());
                    orderDetail.setOrderNo(mOrderMain.getOrderNo());
                    orderDetail.setTableName(mOrderMain.getTableName());
                    orderDetail.setCustomerName(mOrderMain.getCustomerName());
                }
                if (!result.isEmpty())
                    for (OrderDetail orderDetail : result) {
                        orderDetail.setOrderType(mOrderMain.getOrderType());
                    }
            }
            for (Order order : mListOrderReferences) {
                // The main order's number of people becomes the sum over all merged orders. For
                // example, 2 in the main order plus 3 and 4 in the others gives 9.
                mOrderMain.setNumberOfPeople(mOrderMain.getNumberOfPeople() + order.getNumberOfPeople());
                List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());

                if (orderDetails != null) {
                    List<WeighItem> listWeighItem = SQLiteWeighItemBL.getInstance().getListWeighItemByOrderId(order.getOrderID());
                    if (listWeighItem != null && !listWeighItem.isEmpty()) {
                        mListWeighItem.addAll(listWeighItem);
                    }

                    for (OrderDetail orderDetail : orderDetails) {
                        // Merged rows keep their source order's number, table, customer and type,
                        // so history and printouts can show where each row came from.
                        orderDetail.setActionType(OrderDetailActionType.MERGE_ORDER);
                        orderDetail.setOrderNo(order.getOrderNo());
                        orderDetail.setTableName(order.getTableName());
                        orderDetail.setCustomerName(order.getCustomerName());
                        orderDetail.setOrderType(order.getOrderType());

                    }
                    result.addAll(orderDetails);
                    orderDetailsForOrderHistory.addAll(orderDetails);

                    // Each source order's history rows are keyed by its order ID for the merge
                    // history built later.
                    List<OrderDetail> orderDetailsTmp = PrintOrderChangeBusiness.getOrderDetailsForHistory(orderDetails);
                    if (orderDetailsTmp != null)
                        mHashOrderDetailForHistory.put(order.getOrderID(), orderDetailsTmp);
                }
            }

            // xủ lý các mons sans phẩm cùng load
            OrderDetail mInventoryItemError = findInventoryItemSamePromotions(result);
            // A shared item with conflicting promotions stops the merge before the transaction
            // starts. The item's name is returned so the caller can show which item clashed.
            if (mInventoryItemError != null) {
                notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.SAME_INVENTORY_ITEM);
                notifyWhenMergeOrder.setName(mInventoryItemError.getItemName());
                return notifyWhenMergeOrder;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // step2: gọi đến hàm insert hoặc update

        try {
            // Area sale-policy prices are applied again only when the caller asks for it and the
            // option is on.
            if (isApplyInBusinessCenter && MISACommon.dbOptionValues.isApplySalePolicyByArea())
                AddOrderBusiness.applyOrderPrices(salePolicySourceValue, mOrderMain, result);
            List<DinningTableReference> mListDinningReferenceForDeletes = new ArrayList<>();
            // The merged detail list, not the raw loaded one, is what gets saved and used for the
            // total amount.
            List<OrderDetail> mListOrderDetailForInserts = OrderDetailCancelBusiness.mergeOrderDetails(mOrderMain, result
                    , mListWeighItem);
            if (dinningTableReferences != null) {
                for (DinningTableReference dinningTableReference : dinningTableReferences) {
                    // All incoming table references start as ADD. The ones returned as no longer
                    // needed are then switched to DELETE and removed.
                    dinningTableReference.setEEditMode(EditMode.ADD);
                }
                mergeDinningTableReference(mOrderMain, dinningTableReferences);
                SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(mOrderMain.getOrderID());
                // xư lý delete dinning table reference
                getListDinDinningTableReferenceToSave(dinningTableReferences, mListDinningReferenceForDeletes);
                for (DinningTableReference dinningTableReference : mListDinningReferenceForDeletes) {
                    dinningTableReference.setEEditMode(EditMode.DELETE);
                }
                deleteDinningTableReference(mListDinningReferenceForDeletes);
                CommonBussiness.updateOrderDinningTables(mOrderMain, dinningTableReferences);
                CommonHelper.updateDinningTableReferences(dinningTableReferences, mOrderMain);
            }
            // The total is computed from the merged list before the main order is updated from the
            // merged orders.
            mOrderMain.setTotalAmount(CommonBussiness.calculateTotalAmount(mListOrderDetailForInserts));
            CommonBussiness.updateMainOrderFromMergedOrders(mOrderMain, mListOrderReferences);
            // The transaction opens only after all reads and computations are done. The
            // endTransaction in the finally block rolls everything back unless
            // setTransactionSuccessful was reached.
            MSDBManager.getSingleton().database.beginTransaction();
            // gan edit mode cho orderdetail
            // phục vụ cho serrvice
            int orderDetailRefID = 0;
            // Sort orders are 0-based and skip deleted rows. Deleted rows do not use up a number.
            // For rows A, B (deleted) and C, A gets 0 and C gets 1.
            for (OrderDetail orderDetail : mListOrderDetailForInserts) {
                // phục vụ cho serrvice
                orderDetail.setReturnSAInvoiceQuantity(0);
                // Deleted rows keep their DELETE mode so the save removes them. Their returned
                // quantity was already reset to 0 above.
                if (orderDetail.getEEditMode() == EditMode.DELETE) {
                    continue;
                }
                orderDetail.setSortOrder(orderDetailRefID);
                // New rows stay ADD. Every other surviving row is forced to EDIT so the save
                // writes it again with its new sort order and header values.
                if (orderDetail.getEEditMode() != EditMode.ADD) {
                    orderDetail.setEEditMode(EditMode.EDIT);
                }
                orderDetailRefID++;

            }
            CommonHelper.updateDinningTableReferences(dinningTableReferences, mOrderMain);
            boolean mIsNeedSaveForChangeOrder = true;
            // ph c vu viec luu data cho khach da order cu va order moi
            for (OrderDetail orderDetail : mListOrderDetailForInserts) {
                // An OTHER_DIFFERENT item with no kitchen/bar printer is never sent to the
                // kitchen, so its status does not count here.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    if (TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())) {
                        continue;
                    }
                }
                // One sent, processing or returned row is enough to mark the order as changed
                // after it was sent. This only applies when the save-data-for-change option is on.
                switch (orderDetail.getEOrderDetailStatus()) {
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                        mIsNeedSaveForChangeOrder = false;
                        break;
                    default:
                        break;
                }
            }

            if (!mIsNeedSaveForChangeOrder && MISACommon.dbOptionValues.isSaveDataForChangeOrder())
                mOrderMain.setChangeInforOrder(true);
            if (dinningTableReferences != null) {
                for (DinningTableReference dinningTableReference : dinningTableReferences) {
                    // Every table reference gets a new ID before saving, so it is stored as a new
                    // row for the main order.
                    dinningTableReference.setDinningTableReferenceID(MISACommon.generateUuid());
                }
            }
            // Items from the merged orders are moved onto the main order before it is saved.
            OrderItemMover.applyMergeOrders(mListOrderReferences, mOrderMain);
            boolean isSuccess = SQLiteOrderBL.getInstance().saveOrderForMergeOrder(mOrderMain,
                    mListOrderDetailForInserts, dinningTableReferences);
            // xóa order
            if (isSuccess) {
                // Merged orders are deleted only after the main order has been saved. On failure
                // they stay, and the rollback discards any partial writes.
                for (Order order : mListOrderReferences) {
                    SQLiteOrderBL.getInstance().deleteOrderAndDetailWhenMergeByOrderID(order);
                }
            }
            // Exactly one history path runs: the changed-history record when that permission is
            // on, otherwise the merge history rows when the save-data-for-change option is on.
            if (PermissionManager.getInstance().isUseOrderChangedHistory()) {
                OrderChangedHistory orderChangedHistory = OrderChangedHistoryBusiness.getOrderChangedHistoryByOrderID(mOrderMain.getOrderID());
                if (orderChangedHistory != null) {
                    orderChangedHistory.setMergeOrder(true);
                    orderChangedHistory.setEditMode(EditMode.EDIT.getValue());
                    SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(mOrderMain.getOrderID(), false, false, orderChangedHistory, true);
                }
            } else if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                // lưu lịch sử gộp bàn cho ban chinh
                List<OrderHistory> orderHistories = PrintOrderChangeBusiness.buildMergeOrderHistories(mOldOrderMain, mOrderMain,
                        mListOrderReferences, mOrderDetailsOld, orderDetailsForOrderHistory,
                        mListOrderDetailForInserts, mHashOrderDetailForHistory);
                SQLiteOrderHistoryBL.getInstance().saveOrderHistory(orderHistories, false);
            }
            // update refreshSAInvoice cho order
            updateRefreshSAInvoice(mOrderMain.getOrderID());

            if (isSuccess) {
                // Commit happens only on a successful save. The history and refresh updates above
                // are inside the same transaction and are rolled back with it.
                MSDBManager.getSingleton().database.setTransactionSuccessful();
                notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.SUCCESS);
            } else {
                notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.NOT_SUCCESS);
            }
            if (isSuccess) {
                // xư lý weigh item cho toan bo food
                if (PermissionManager.getInstance().isUseWeighItem()) {
                    // Weigh items gathered from the merged orders are applied to the main order
                    // only after a successful merge.
                    updateWeighItemForAllItem(mOrderMain, mListWeighItem);
                }
                List<OrderReference> mLstOrderReferenceMain = new ArrayList<>();

                OrderReference mOrderReferenceMain = new OrderReference();
                mOrderReferenceMain.setOrderID(mOrderMain.getOrderID());
                mOrderReferenceMain.setOrderNo(mOrderMain.getOrderNo());
                mLstOrderReferenceMain.add(mOrderReferenceMain);

                List<OrderReference> mLstOrderReferenceSub = new ArrayList<>();
                // Sub-order events mirror the main event's source. Card merges give the card sub
                // type, and anything else gives the map sub type.
                EnumOrderEventType mEnumOrderEventType = EnumOrderEventType.MergeOrder_Sub_Map_Android;
                if (mOrderMain.getEventType() == EnumOrderEventType.MergeOrder_Main_Card_Android) {
                    mEnumOrderEventType = EnumOrderEventType.MergeOrder_Sub_Card_Android;
                }
                for (Order orderFrom : mListOrderReferences) {
                    OrderReference mOrderReference = new OrderReference();
                    mOrderReference.setOrderID(orderFrom.getOrderID());
                    mOrderReference.setOrderNo(orderFrom.getOrderNo());
                    mLstOrderReferenceSub.add(mOrderReference);
                    // Each merged order gets its own event that points back to the main order.
                    EventOrderBuilder.newBuilder().setOrder(orderFrom)
                            //Event bên bàn gộp
                            // Gắn order tham chiếu
                            .setOrderReferences(mLstOrderReferenceMain)
                            // gắn eventType
                            .setEventType(mEnumOrderEventType)
                            // gắn Employee
                            .setEmployee(AppController.employee)
                            .buildEvent();
                }

                // The main event is sent after all sub events and lists every merged order as a
                // reference.
                EventOrderBuilder.newBuilder().setOrder(mOrderMain)
                        .setChangeTable(true) // Chuyen bàn khi gộp
                        .setMergeTable(true) // gop bàn
                        // Gắn order tham chiếu
                        .setOrderReferences(mLstOrderReferenceSub)
                        // gắn eventType
                        .setEventType(mOrderMain.getEventType())
                        // gắn Employee
                        .setEmployee(AppController.employee)
                        .buildMainEvent();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            // Any failure while saving is reported as NOT_SUCCESS. The transaction is then ended
            // without being marked successful, so nothing is committed.
            notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.NOT_SUCCESS);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }

        return notifyWhenMergeOrder;
    }

    /**
     * gộp bàn cho tablet
     *
     * @param order order
     */
    public boolean mergeOderTablet(Order order, List<Order> mListOrderReferences, List<OrderDetail> orderDetails,
                                   List<DinningTableReference> dinningTableReferences,
                                   List<DinningTableReference> mListDinningReferenceForDeletes,
                                   List<OrderHistory> mListOrderHistory, SAInvoiceCouponBase mCoupon) {
        boolean isSuccess = false;
        try {
            // begin transaction
            MSDBManager.getSingleton().database.beginTransaction();
            // gan edit mode cho orderdetail
            // phục vụ cho serrvice
            int orderDetailRefID = 1;
            for (OrderDetail orderDetail : orderDetails) {
                // phục vụ cho serrvice
                orderDetail.setReturnSAInvoiceQuantity(0);
                orderDetail.setSortOrder(orderDetailRefID);
                // ADD and DELETE modes set by the caller are kept. Every other row is forced to
                // EDIT.
                if (orderDetail.getEEditMode() != EditMode.DELETE && orderDetail.getEEditMode() != EditMode.ADD) {
                    orderDetail.setEEditMode(EditMode.EDIT);
                }
                orderDetailRefID++;
            }
            // Table references are linked to the main order before it is saved.
            CommonHelper.updateDinningTableReferences(dinningTableReferences, order);
            boolean mIsNeedSaveForChangeOrder = true;
            // ph c vu viec luu data cho khach da order cu va order moi
            for (OrderDetail orderDetail : orderDetails) {
                // An OTHER_DIFFERENT item with no kitchen/bar printer is not counted when checking
                // whether the order was already sent.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    if (TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())) {
                        continue;
                    }
                }
                switch (orderDetail.getEOrderDetailStatus()) {
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                        mIsNeedSaveForChangeOrder = false;
                        break;
                    default:
                        break;
                }

            }
            // Any sent, processing or returned row marks the order as changed after sending, when
            // the option is on.
            if (!mIsNeedSaveForChangeOrder && MISACommon.dbOptionValues.isSaveDataForChangeOrder())
                order.setChangeInforOrder(true);
            // Items from the merged orders are moved onto the main order before it is saved.
            OrderItemMover.applyMergeOrders(mListOrderReferences, order);
            // lưu dữ liệu order
            isSuccess = SQLiteOrderBL.getInstance().saveOrderForMergeOrder(order, orderDetails, dinningTableReferences);

            // Table-reference deletes, the coupon save and the merged-order deletes run only after
            // the main order is saved. They are all in the same transaction.
            if (isSuccess) {
                //xử lí đăng kí bàn tables ( xoa )
                deleteDinningTableReference(mListDinningReferenceForDeletes);
                //xử lý coupon ( sửa )
                if (mCoupon != null) {
                    SAInvoiceCouponDB.getInstance().saveData(mCoupon);
                }
                //xử lý xóa order con
                for (Order orderDelete : mListOrderReferences) {
                    SQLiteOrderBL.getInstance().deleteOrderAndDetailWhenMergeByOrderID(orderDelete);
                }
            }
            // Exactly one history path runs: the changed-history record when that permission is
            // on, otherwise the caller's prepared history rows when the option is on.
            if (PermissionManager.getInstance().isUseOrderChangedHistory()) {
                OrderChangedHistory orderChangedHistory = OrderChangedHistoryBusiness.getOrderChangedHistoryByOrderID(order.getOrderID());
                if (orderChangedHistory != null) {
                    orderChangedHistory.setMergeOrder(true);
                    orderChangedHistory.setEditMode(EditMode.EDIT.getValue());
                    SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(order.getOrderID(), false, false, orderChangedHistory, true);
                }
            } else if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                // lưu lịch sử gộp bàn cho ban chinh
                SQLiteOrderHistoryBL.getInstance().saveOrderHistory(mListOrderHistory, false);
            }

            // update refreshSAInvoice cho order
            updateRefreshSAInvoice(order.getOrderID());

            // Commit only on success. Otherwise the finally block ends the transaction and every
            // write above is rolled back.
            if (isSuccess) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
            //Thực hiện gửi event cho main
            if (isSuccess) {

                List<OrderReference> mLstOrderReferenceMain = new ArrayList<>();
                //Bàn chính gộp
                OrderReference mOrderReferenceMain = new OrderReference();
                mOrderReferenceMain.setOrderID(order.getOrderID());
                mOrderReferenceMain.setOrderNo(order.getOrderNo());
                mLstOrderReferenceMain.add(mOrderReferenceMain);

                List<OrderReference> mLstOrderReferenceSub = new ArrayList<>();
                EnumOrderEventType mEnumOrderEventType = EnumOrderEventType.MergeOrder_Sub_Map_Android;
                // Sub-order events take the card or map variant to match the main order's event
                // type.
                if (order.getEventType() == EnumOrderEventType.MergeOrder_Main_Card_Android) {
                    mEnumOrderEventType = EnumOrderEventType.MergeOrder_Sub_Card_Android;
                }
                for (Order orderFrom : mListOrderReferences) {
                    OrderReference mOrderReference = new OrderReference();
                    mOrderReference.setOrderID(orderFrom.getOrderID());
                    mOrderReference.setOrderNo(orderFrom.getOrderNo());
                    mLstOrderReferenceSub.add(mOrderReference);
                    //Event bên bàn gộp
                    EventOrderBuilder.newBuilder().setOrder(orderFrom)
                            // Gắn order tham chiếu
                            .setOrderReferences(mLstOrderReferenceMain)
                            // gắn eventType
                            .setEventType(mEnumOrderEventType)
                            // gắn Employee
                            .setEmployee(AppController.employee)
                            .buildEvent();
                }

                //Bàn chính nhận gộp
                EventOrderBuilder.newBuilder().setOrder(order)
                        .setChangeTable(true) // true: chuyển bàn khi gộp
                        .setMergeTable(true) //true: gộp bàn
                        // Gắn order tham chiếu
                        .setOrderReferences(mLstOrderReferenceSub)
                        // gắn eventType
                        .setEventType(order.getEventType())
                        // gắn Employee
                        .setEmployee(AppController.employee)
                        .buildMainEvent();
            }
        } catch (Exception ex) {
            // An exception leaves isSuccess as it was last set, and the transaction is not marked
            // successful unless the commit line was already reached.
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }
}
