package vn.com.cyretro.qlnhcom.database.store;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import libraries.sqlite.IDAL;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.business.KitchenSendBusiness;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.PrintOrderChangeBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ToastUtils;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.KitchenOrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderHistoryDB;
import vn.com.cyretro.qlnhcom.mobile.db.ReprintHistoryDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderHistoryBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.ReprintHistory;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnhcom.object.SendKitchenResult;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.SyncDataCreator;

public class SQLiteOrderBL {
    private volatile IDAL baseDao;

    /**
     * Recomputes amounts on each detail, saves all of them in one transaction and publishes one
     * serve event per distinct order. The caller cannot tell failure from success, because the
     * result is always true.
     */
    public boolean saveOrderDetails(List<OrderDetail> orderDetails, boolean isSync) {
        try {
            List<String> orderIds = new ArrayList<>();
            MSDBManager.getSingleton().database.beginTransaction();
            List<OrderDetailBase> orderDetailsArr = new ArrayList<>();
            for (OrderDetail orderDetail : orderDetails) {
                updateAmountOrderDetail(orderDetail);
                OrderDetailBase o = new OrderDetailBase();
                EntityMapper.copyFields(o, orderDetail);
                o.setItemName(orderDetail.getItemName());
                // orderIds keeps each order only once, so a batch of many details on one order
                // publishes a single serve event for it.
                boolean checkListOrderId = orderIds.contains(orderDetail.getOrderID());
                if (!checkListOrderId) {
                    orderIds.add(orderDetail.getOrderID());
                }

                orderDetailsArr.add(o);
                if (isSync) {
                    OrderBase orderBase = new OrderBase();
                    // Only when isSync is true, each detail gets its own sync record, holding the
                    // parent order's current row and this one detail.
                    EntityMapper.copyFields(orderBase, getInstance().getOrderByOrderID(orderDetail.getOrderID()));

                    List<OrderDetailBase> syncDetailList = new ArrayList<>();
                    syncDetailList.add(o);
                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData")
                            .set(orderBase)
                            .withDetailList(syncDetailList)
                            .build()
                            .insertNow();
                }
                // The save runs on every pass of the loop with the list so far, so earlier rows
                // are saved again each time. For three details that means saves of 1, 2 and 3
                // rows.
                OrderDetailDB.getInstance().saveData(orderDetailsArr, false);

            }

            // Publish event
            for (String orderId : orderIds) {
                EventOrderBuilder.newInstance().withOrderId(orderId).setLoadOrderDetails(true).setLoadDinningTables(true).withEmployee(AppController.currentEmployee)
                        .withEventType(EnumEventType.EnumOrderEventType.ServeOrderDetail_OnTab_Android).loadAndPublish();
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return true;
    }

    /**
     * When isBeginTran is false, the caller must already hold a transaction, and this method
     * neither commits nor ends it.
     */
    public boolean deleteOrderDetail(String orderDetailID, boolean isBeginTran) {
        boolean result = true;
        try {
            if (isBeginTran) {
                MSDBManager.getSingleton().database.beginTransaction();
            }
            List<String> orderDetailIDs = new ArrayList<>();
            orderDetailIDs.add(orderDetailID);
            // escape quotes so the ID cannot break out of the SQL literal
            String escapedID = orderDetailID == null ? null : orderDetailID.replace("'", "''");
            // Both OrderDetailID and ParentID are matched, so deleting a row also deletes every
            // row whose ParentID points to it, in one save. A null ID is concatenated as the text
            // "null", which matches nothing.
            String query = "select * from OrderDetail where OrderDetailID = '" + escapedID + "' OR ParentID = '" + escapedID + "'";
            List<OrderDetailBase> orderDetailBases = OrderDetailDB.getInstance().getAll(query);
            if (orderDetailBases != null) {
                for (OrderDetailBase item : orderDetailBases) {
                    item.setEditMode(EditMode.DELETE.getValue());
                }
            }
            // If the query finds no rows, the null or empty list goes straight to saveData. The
            // result comes from that call, or stays true if an exception was thrown before it.
            result = OrderDetailDB.getInstance().saveData(orderDetailBases);
            if (isBeginTran) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            if (isBeginTran) {
                MSDBManager.getSingleton().endTransaction();
            }
        }
        return result;
    }

    /**
     * Writes the order and both detail lists to the local tables only; nothing here adds a sync
     * record. Either detail list may be null and is then skipped.
     */
    public void onlyUpdateOrderMasterAndDetailDBLocal(OrderBase orderBase, List<OrderDetailBase> orderDetails, List<OrderDetailBase> orderDetailBases, boolean isBeginTran) {
        try {
            if (isBeginTran) {
                MSDBManager.getSingleton().database.beginTransaction();
            }
            List<OrderBase> orderBases = new ArrayList<>();
            orderBases.add(orderBase);
            OrderDB.getInstance().saveData(orderBases, false);
            if (orderDetails != null) {
                OrderDetailDB.getInstance().saveData(orderDetails, false);
            }
            if (orderDetailBases != null) {
                OrderDetailDB.getInstance().saveData(orderDetailBases, false);
            }

            if (isBeginTran) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            if (isBeginTran) {
                // This ends the transaction through database directly, while the other methods use
                // MSDBManager.endTransaction.
                MSDBManager.getSingleton().database.endTransaction();
            }
        }
    }

    public boolean updateOrderDetailAfterPrintWhenCancelOrder(String orderId) {
        List<String> paramArr = new ArrayList<>();
        paramArr.add(orderId);
        return baseDao.excuteNonQuery(StoreConfig.UpdateOrderDetailAfterPrintWhenCancelOrder, paramArr, null);
    }

    /**
     * The kitchen/bar target is reassigned only for details already SENT that are not additions.
     * OTHER_DIFFERENT items are never routed.
     */
    public void updateSendKitchenToArea(OrderDetail orderDetail, SendOrderByArea orderByArea) {
        if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
            return;
        }
        if (orderByArea.isSendOrderByArea()) {
            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT && TextUtils.isEmpty(orderDetail.getInventoryItemAdditionID())) {
                String kitchenBarID = getKitchenIDByInventoryItemType(getInventoryItemTypeOfOrderDetail(orderDetail.getInventoryItemType(),
                        orderDetail.getItemID(), orderDetail.getParentID()), orderDetail.getItemID(), orderByArea);
                if (kitchenBarID != null) {
                    // The ID may carry two targets split by ';'. The first becomes the print
                    // kitchen/bar, the second the other one, and anything after the second is
                    // ignored. For "A;B", print gets A and other gets B.
                    String kitchenbars[] = kitchenBarID.split(";");
                    if (kitchenbars.length > 1) {
                        orderDetail.setPrintKitchenBarID(kitchenbars[0]);
                        orderDetail.setOtherPrintKitchenBarID(kitchenbars[1]);
                    } else {
                        orderDetail.setPrintKitchenBarID(kitchenBarID);
                    }
                }else{
                    // A null lookup result clears the print target.
                    orderDetail.setPrintKitchenBarID(kitchenBarID);
                }

            }
        }
    }

    /**
     * Same routing as updateSendKitchenToArea, but without the SENT check, so recipe items are
     * routed whatever their status.
     */
    public void updateSendKitchenToAreaForRecipesItems(OrderDetail orderDetail, SendOrderByArea orderByArea) {
        if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
            return;
        }
        if (orderByArea.isSendOrderByArea()) {
            if (TextUtils.isEmpty(orderDetail.getInventoryItemAdditionID())) {
                String kitchenBarID = getKitchenIDByInventoryItemType(getInventoryItemTypeOfOrderDetail(orderDetail.getInventoryItemType(),
                        orderDetail.getItemID(), orderDetail.getParentID()), orderDetail.getItemID(), orderByArea);
                if (kitchenBarID != null) {
                    String kitchenbars[] = kitchenBarID.split(";");
                    if (kitchenbars.length > 1) {
                        orderDetail.setPrintKitchenBarID(kitchenbars[0]);
                        orderDetail.setOtherPrintKitchenBarID(kitchenbars[1]);
                    } else {
                        orderDetail.setPrintKitchenBarID(kitchenBarID);
                    }
                } else {
                    orderDetail.setPrintKitchenBarID(null);
                }
            }
        }
    }

    /**
     * Every reference is marked DELETE first. isLocalDB chooses between a local save and a delete
     * that also syncs.
     */
    public boolean deleteDinningTableReferenceBase(List<DinningTableReferenceBase> dinningTableReferenceBaseList, boolean isLocalDB) {
        for (DinningTableReferenceBase dinningTableReferenceBase : dinningTableReferenceBaseList) {
            dinningTableReferenceBase.setEditMode(EditMode.DELETE.getValue());
        }
        if (isLocalDB) {
            return DinningTableReferenceDB.getInstance().saveData(dinningTableReferenceBaseList);
        } else {
            return DinningTableReferenceDB.getInstance().deleteSync(dinningTableReferenceBaseList);
        }
    }

    /**
     * cap nhat lai so lan su dung cua mon
     */
    public void updateUsedCount(List<OrderDetail> listDataUsedCount) {
        try {
            String strItemID = "";
            if (listDataUsedCount != null)
                for (OrderDetail orderDetail : listDataUsedCount) {
                    List<String> parram = new ArrayList<>();
                    String itemID = orderDetail.getItemID();
                    String inventoryItemAdditionID = orderDetail.getInventoryItemAdditionID();
                    // Duplicates are checked by substring match on the concatenated IDs, so an ID
                    // contained inside an earlier one is skipped as well.
                    if (!TextUtils.isEmpty(itemID) && !strItemID.contains(itemID)) {
                        parram.add("" + itemID);
                        baseDao.excuteNonQuery("dbo.Proc_UpdateUsedCount", parram);
                        strItemID += itemID;
                    }
                    if (!TextUtils.isEmpty(inventoryItemAdditionID)) {
                        List<String> parramAddition = new ArrayList<>();
                        parramAddition.add(inventoryItemAdditionID);
                        baseDao.excuteNonQuery("dbo.Proc_UpdateUsedCountForInventoryItemDetailAddition", parramAddition);
                    }
                }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Area prices and price-type prices are merged into one list; if both are empty, no detail is
     * touched. Deleted and OTHER_DIFFERENT details keep their prices.
     */
    public void updatePriceForDetail(Order order, String areaID, List<OrderDetail> details) {
        try {
            List<InventoryItem> list = new ArrayList<>();
            InventoryItemBusiness.SalePriceType priceType = InventoryItemBusiness.SalePriceType.AREA;
            List<InventoryItem> listAreaDetail = InventoryItemBusiness.getPricedItems(areaID, priceType);
            if (listAreaDetail != null && listAreaDetail.size() > 0)
                list.addAll(listAreaDetail);

            List<InventoryItem> listPosDetail = InventoryItemBusiness.getInventoryItemsByPriceType(areaID, priceType);
            if (listPosDetail != null && listPosDetail.size() > 0)
                list.addAll(listPosDetail);

            if (list.size() > 0) {
                boolean isPriceAfterVat = PermissionManager.getSingleton().isPriceAfterVat();
                for (OrderDetail detail : details) {
                    //Bo qua cac mon xoa va mon khac
                    if (detail.getEEditMode() == EditMode.DELETE || detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                        continue;
                    }
                    for (InventoryItem item : list) {
                        String itemId = detail.getItemID();
                        // A main item takes the price of the first list entry with the same
                        // InventoryItemID. An addition stops at the first entry that
                        // applyAdditionPrice reports as applied.
                        if (MISACommon.isNullOrEmpty(detail.getParentID())) { // mon chinh
                            if (itemId == null || !itemId.equals(item.getInventoryItemID())) {
                                continue;
                            }

                            OrderDetailUtils.applyItemPrice(isPriceAfterVat, order.getEOrderType(), detail, item);
                            break;
                        } else {
                            if (OrderDetailUtils.applyAdditionPrice(isPriceAfterVat, order.getEOrderType(), detail, item)) {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Order, details, sync record and kitchen dates are written in one transaction. The event is
     * published only after commit, and only when result is true.
     */
    public boolean saveOrder(Order order, List<OrderDetail> details, EnumEventType.EnumOrderEventType eventType, boolean isRefreshSAInvoice) {
        long start = Calendar.getInstance().getTimeInMillis();
        boolean result = false;
        try {
            if (isRefreshSAInvoice) {
                order.setRefreshSAInvoice(true);
            }
            // The total is rounded before it is copied into the stored row.
            order.setTotalAmount(MISACommon.roundAmount(order.getTotalAmount()));
            MSDBManager.getSingleton().database.beginTransaction();
            //insert Order
            OrderBase orderBase = new OrderBase();
            EntityMapper.copyFields(orderBase, order);
            List<OrderBase> listOderBase = new ArrayList<>();
            listOderBase.add(orderBase);
            result = OrderDB.getInstance().saveData(listOderBase, false);
            //insert OderDetail
            if (result) {
                List<OrderDetail> canceledOrderDetails = new ArrayList<>();
                List<OrderDetail> filteredOrderDetails = new ArrayList<>();
                // Canceled details are found before saving, because the save may change their
                // state. A failure here only skips the canceled-kitchen record.
                try {
                    for (OrderDetail detail : details) {
                        if (detail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                            canceledOrderDetails.add(detail);
                        }
                    }
                    if (!canceledOrderDetails.isEmpty()) {
                        // Filtering runs only when at least one detail is CANCELED, so an order
                        // with nothing canceled writes no CANCELED kitchen dates.
                        filteredOrderDetails = KitchenSendBusiness.filterCanceledOrderDetails(order, details);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                SaveOrderDetailResult orderDetailResult = saveListOderDetail(details, false);
                // If the detail save fails, result stays true from the order save. The commit
                // still happens, with no detail sync record.
                if (orderDetailResult != null && orderDetailResult.isResult()) {
                    result = orderDetailResult.isResult();
                    if (orderDetailResult.getDetailSavedList() != null) {
                        for (OrderDetailBase detailBase : orderDetailResult.getDetailSavedList()) {
                            OrderDetailDB.getInstance().updatePrintCheckStatus(detailBase);
                        }
                    }
                    if (orderDetailResult.getDetailSavedToSyncList() != null) {
                        for (OrderDetailBase detailBase : orderDetailResult.getDetailSavedToSyncList()) {
                            OrderDetailDB.getInstance().updatePrintCheckStatus(detailBase);
                        }
                    }

                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData")
                            .set(orderBase).withDetailList(orderDetailResult.getDetailSavedList(),
                                    orderDetailResult.getDetailDeletedSavedList(),
                                    orderDetailResult.getDetailSavedToSyncList(),
                                    orderDetailResult.getDetailDeletedSavedToSyncList())
                            .build()
                            .insertNow();
                    // Kitchen-date failures are logged and swallowed, so they never roll back the
                    // saved order.
                    try {
                        if (!filteredOrderDetails.isEmpty()) {
                            KitchenSendBusiness.saveOrderKitchenDates(order, filteredOrderDetails, KitchenOrderStatus.CANCELED);
                        }
                        // a newly added order created from a booking is recorded as sent to the kitchen
                        if (!TextUtils.isEmpty(order.getBookingID()) && order.getEEditMode() == EditMode.ADD) {
                            KitchenSendBusiness.saveOrderKitchenDates(order, details, KitchenOrderStatus.SENT_KITCHEN);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }
            // This runs inside the same transaction, so the invoice flag commits together with the
            // order.
            if (isRefreshSAInvoice) {
                updateRefreshSAInvoice(order.getOrderID());
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            MSDBManager.getSingleton().endTransaction();
        } catch (
                Exception ex) {
            MISACommon.logException(ex);
            MSDBManager.getSingleton().endTransaction();
        }
        if (result) {
            EventOrderBuilder.newInstance().setOrder(order).setOrderDetails(details).setLoadDinningTables(true).withEventType(eventType).withEmployee(AppController.currentEmployee).loadAndPublish();
        }
        // The elapsed time in milliseconds from entry is shown whether or not the save succeeded.
        ToastUtils.showAmountToast(Calendar.getInstance().getTimeInMillis() - start);
        return result;
    }

    /**
     * Clears the change-info flag and records the change in history when the option is on. An
     * order ID that does not exist throws inside the try and is only logged.
     */
    public void updateChangeInforOrder(String orderID, boolean isBeginTransaction) {
        try {
            OrderBase orderBase;
            Order order = getInstance().getOrderByOrderID(orderID);
            order.setEditMode(EditMode.EDIT.getValue());
            order.setChangeInforOrder(false);
            orderBase = new OrderBase();
            EntityMapper.copyFields(orderBase, order);
            List<OrderBase> orderBases = new ArrayList<>();
            orderBases.add(orderBase);
            boolean result = OrderDB.getInstance().saveData(orderBases);
            if (result) {
                new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData")
                        .set(orderBase)
                        .withDetailList()
                        .build()
                        .insertNow();
            }
            List<OrderDetail> listOrderDetail = getInstance().getOrderDetailByOrderID(orderID);
            if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                OrderHistory orderHistoryChangeOrder;
                // If the order was never printed, the history record is hidden and already marked
                // printed. Otherwise a change history is built from the current details.
                if (!SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(order.getOrderID())) {
                    DataContent dataContent = new DataContent(order, listOrderDetail);
                    orderHistoryChangeOrder = PrintOrderChangeBusiness.createOrderHistoryRecord(order.getOrderID(), dataContent, OrderHistory.EActionType.CHANGE_ORDER, false, 0, false);
                    orderHistoryChangeOrder.setDisplay(false);
                    orderHistoryChangeOrder.setPrint(true);
                } else {
                    orderHistoryChangeOrder = PrintOrderChangeBusiness.createOrderChangeHistory(order, listOrderDetail);
                }
                if (orderHistoryChangeOrder != null) {
                    List<OrderHistory> orderHistories = new ArrayList<>();
                    orderHistories.add(orderHistoryChangeOrder);
                    List<OrderHistory> orderHistoryToSyncList = new ArrayList<>();
                    // With printing on, exchange and merge history rows are marked printed and
                    // queued for sync. With printing off, every history row for the order is
                    // marked printed instead.
                    if (PrintCommon.isPrintEnabled()) {
                        List<OrderHistory> orderHistoryChangeItemList = SQLiteOrderHistoryBL.getInstance().getOrderHistoryIsExchangeItemOrMergeOrder(order.getOrderID());
                        if (orderHistoryChangeItemList != null) {
                            for (OrderHistory orderHistoryChangeItem : orderHistoryChangeItemList) {
                                orderHistoryChangeItem.setPrint(true);
                            }
                            orderHistoryToSyncList.addAll(orderHistoryChangeItemList);
                        }
                    }
                    SQLiteOrderHistoryBL.getInstance().saveOrderHistory(orderHistories, isBeginTransaction);
                    SQLiteOrderHistoryBL.getInstance().saveOrderHistoryToSync(orderHistoryToSyncList);
                    if (!PrintCommon.isPrintEnabled()) {
                        SQLiteOrderHistoryBL.getInstance().updateIsPrintOfOrderHistoryByRefID(order.getOrderID());
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void updateRefreshSAInvoice(String orderID) {
        try {
            SAInvoice saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderID);
            if (saInvoice != null) {
                saInvoice.setRefreshSAInvoice(true);
                SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
                EntityMapper.copyFields(saInvoiceBase, saInvoice);
                SAInvoiceDB.getInstance().insert(saInvoiceBase);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Returns false on an exception. Whether rows also go to sync depends on the permission
     * setting.
     */
    public boolean saveReprintHistoryBaseList(List<ReprintHistoryBase> reprintHistoryBaseList, boolean isBeginTran) {
        try {
            if (isBeginTran) {
                MSDBManager.getSingleton().database.beginTransaction();
            }

            boolean insertToSync = PermissionManager.getSingleton().isInsertReprintHistoryToSync();
            ReprintHistoryDB.getInstance().saveData(reprintHistoryBaseList, insertToSync);
            if (isBeginTran) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        } finally {
            if (isBeginTran) {
                MSDBManager.getSingleton().endTransaction();
            }
        }
        return true;
    }

    public boolean updateOrderHistoryToPrint(OrderHistory orderHistory) {
        boolean result;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            OrderHistoryBase orderHistoryBase = new OrderHistoryBase();
            EntityMapper.copyFields(orderHistoryBase, orderHistory);

            // The resender name is set only when an employee is logged in; otherwise the copied
            // value stays.
            EmployeeBase employee = AppController.currentEmployee;
            if (employee != null) {
                orderHistoryBase.setResenderName(employee.getFullName());
            }
            result = OrderHistoryDB.getInstance().update(orderHistoryBase);

            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;

    }

    /**
     * A transaction is always begun, whatever isBeginTransaction says. That flag instead picks
     * sync inserts and updates (true) or local ones only (false).
     */
    public boolean saveReprintHistoryList(List<ReprintHistory> listAdded, boolean isBeginTransaction) {
        boolean kq = false;
        try {
            //bat dau 1 transaction moi
            MSDBManager.getSingleton().database.beginTransaction();
            for (ReprintHistory item : listAdded) {
                ReprintHistoryBase reprintBase = new ReprintHistoryBase();
                EntityMapper.copyFields(reprintBase, item);
                if (isBeginTransaction) {
                    if (item.getEditMode() == EditMode.ADD.getValue()) {
                        // kq reflects only the last row handled, and rows whose mode is neither
                        // ADD nor EDIT leave it unchanged. An empty list returns false.
                        kq = ReprintHistoryDB.getInstance().insert(reprintBase);
                    } else if (item.getEditMode() == EditMode.EDIT.getValue()) {
                        kq = ReprintHistoryDB.getInstance().update(reprintBase);
                    }
                } else//neu ko begin transaction se ko insert vao sync
                {
                    if (item.getEditMode() == EditMode.ADD.getValue()) {
                        kq = ReprintHistoryDB.getInstance().insertSync(reprintBase);
                    } else if (item.getEditMode() == EditMode.EDIT.getValue()) {
                        kq = ReprintHistoryDB.getInstance().updateSync(reprintBase);
                    }
                }

            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return kq;

    }

    /**
     * Two-argument form; it passes false for the third flag.
     */
    public SaveOrderDetailResult saveListOderDetail(List<OrderDetail> orderDetail, boolean isSync) {
        return saveListOderDetail(orderDetail, isSync, false);
    }

    /**
     * With no flag given, sync defaults to true.
     */
    public SaveOrderDetailResult saveListOderDetail(List<OrderDetail> orderDetail) {
        return saveListOderDetail(orderDetail,true);
    }
    public List<OrderDetail> getOrderDetailReturned(String orderID) throws Exception {
        return getOrderDetailReturned(orderID, MobileCommonUtils.getCommonParam());
    }
    public SendKitchenResult sendToKitchenUsingCaseOutsideList(String orderDetailID, List<OrderDetail> orderDetails, EnumEventType.EnumOrderEventType enumOrderEventType, boolean isLogged) {
        // When the permission is set, weighing items are removed before sending; otherwise the
        // list goes unchanged.
        if (PermissionManager.getSingleton().isExcludeWeighingItemsWhenSendKitchen()) {
            List<OrderDetail> details = OrderDetailUtils.excludeWeighingItems(orderDetails);
            return this.sendKitchen(orderDetailID, details, enumOrderEventType, isLogged);
        } else {
            return this.sendKitchen(orderDetailID, orderDetails, enumOrderEventType, isLogged);
        }
    }
}
