package vn.com.cyretro.qlnhcom.database.store;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import libraries.sqlite.IDAL;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.KitchenSendBusiness;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.ToastUtils;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.KitchenOrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.AutoIDEventBuilder;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.AutoIDDB;
import vn.com.cyretro.qlnhcom.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.module.handoverorder.entites.HandOverOrder;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.ReprintHistory;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnhcom.object.SendKitchenResult;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.VoucherCardDetail;
import vn.com.cyretro.qlnhcom.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.SyncDataCreator;

public class SQLiteOrderBL {
    private volatile IDAL baseDao;


    /**
     * Lưu order khi chuyển bàn
     */
    public boolean saveOrderWhenForwardTable(Order order, List<DinningTableReference> dinningTableRefDelete,
                                             EnumEventType.EnumOrderEventType enumOrderEventType, boolean isLoadOrderDetailByOrderID) {
        long currentTimeInMillisBegin = Calendar.getInstance().getTimeInMillis();
        boolean result = true;
        try {
            order.setRefreshSAInvoice(true);
            order.setEEditMode(EditMode.EDIT);
            List<OrderDetail> orderDetails = null;
            if (isLoadOrderDetailByOrderID) {
                orderDetails = getOrderDetailByOrderID(order.getOrderID());

                // Lấy khu vực của bàn đầu tiên, không có bàn thì dùng 000000...
                String zoneId = dinningTableRefDelete == null || dinningTableRefDelete.size() == 0? "00000000-0000-0000-0000-000000000000": dinningTableRefDelete.get(0).getAreaID();
                OrderDetailUtils.updateOrderDetailArea(order.getEOrderType(), orderDetails, zoneId);

                double totalAmount = MISACommon.sumOrderDetailsAmount(orderDetails);
                order.setTotalAmount(totalAmount);
            }

            // Steps above this line run outside the transaction: detail loading, area reassignment
            // and the total recalculation are not rolled back on failure, but they only change
            // objects in memory.
            MSDBManager.getSingleton().database.beginTransaction();
            // Lưu order
            OrderBase orderBase = new OrderBase();
            EntityMapper.map(orderBase, order);
            List<OrderBase> orderBases = new ArrayList<>();
            orderBases.add(orderBase);
            result = OrderDB.getInstance().saveData(orderBases, false);
            if (result) {
                // update lại orderDetail
                if (isLoadOrderDetailByOrderID) {
                    if (orderDetails != null && orderDetails.size() > 0) {
                        result = saveOrderDetails(orderDetails, false);
                    }
                }
                if (result) {
                    List<DinningTableReferenceBase> dinningTableReferenceBaseList = new ArrayList<>();

                    // xóa các bàn cũ của order
                    List<DinningTableReference> listDinningTableRef = SQLiteOrderTabletBL.getInstance().getDinningTableRefByOrderID(order.getOrderID());
                    // Old table links are deleted before the new ones are added, so that an order
                    // moved to other tables does not keep rows for both the old and the new
                    // tables.
                    deleteDinningTableReferenceBase(listDinningTableRef);

                    // add mới các bàn
                    for (DinningTableReference dinningTableReference : dinningTableRefDelete) {
                        dinningTableReference.setEEditMode(EditMode.ADD);
                        DinningTableReferenceBase dinningTableReferenceBase = new DinningTableReferenceBase();
                        EntityMapper.map(dinningTableReferenceBase, dinningTableReference);
                        // Each table reference is saved one by one and then again as a list, so
                        // the per-item result is overwritten; only the list save decides the
                        // returned value of this block.
                        result = DinningTableReferenceDB.getInstance().saveData(dinningTableReferenceBase);
                        dinningTableReferenceBaseList.add(dinningTableReferenceBase);
                    }

                    // If dinningTableRefDelete is empty, result comes from saving an empty list,
                    // and the order keeps no table rows because the old ones were already deleted
                    // above.
                    result = DinningTableReferenceDB.getInstance().saveData(dinningTableReferenceBaseList);

                }
                // update lại thông tin bàn ở màn cân đồ nếu nhân viên có quyền cân đồ
                if(PermissionManager.getInstance().isWeightingBalanceStaff())
                {
                     SQLiteWeighItemBL.getInstance().updateTableInforWhenChangeTable(order);
                }
            }

            // This runs even when the order save failed, and the sync record below is still queued
            // and the transaction still committed, so a false result does not mean nothing was
            // written.
            updateRefreshSAInvoice(order.getOrderID());

            List orderDetailBases = null;
            if (isLoadOrderDetailByOrderID) {
                orderDetailBases = OrderConverter.convertToOrderDetailBaseList(orderDetails);
            }
            SyncDataCreator lSyncData = new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").
                    set(orderBase).withDetailList(orderDetailBases).build();
            lSyncData.insertNow();

            MSDBManager.getSingleton().database.setTransactionSuccessful();
            MSDBManager.getSingleton().endTransaction();
        } catch (Exception e) {
            MISACommon.logException(e);
            MSDBManager.getSingleton().endTransaction();
        }
        // The event is published only after the transaction has ended, so listeners reload the
        // order from committed data; an exception that left result true still publishes.
        if (result) {
            EventOrderBuilder.newInstance().setOrder(order).setLoadOrderDetails(true).setDinningTableReferences(dinningTableRefDelete).
                    withEventType(enumOrderEventType).withEmployee(AppController.employee).loadAndPublish();
        }

        long currentTimeInMillisEnd = Calendar.getInstance().getTimeInMillis();
        long time = currentTimeInMillisEnd - currentTimeInMillisBegin;
        ToastUtils.showAmountToast(time);
        return result;
    }


    public boolean saveOrderWrapper(OrderWrapper orderWrapper, List<OrderDetailWrapper> orderDetailWrapper, List<SAInvoiceDetail> listSAInvoiceDetail,
                                    SAInvoiceCoupon coupon, List<SAInvoicePayment> listPayments, VoucherCard voucherCard,  VoucherCardDetail voucherCardDetail,  boolean isRepayment) {
        boolean result = false;

        try {
            if (orderWrapper != null && orderWrapper.getOrder() != null && orderWrapper.getSaInvoice() != null) {
                Order order = orderWrapper.getOrder();
                SAInvoice saInvoice = orderWrapper.getSaInvoice();
                List<OrderDetail> orderDetails = new ArrayList<>();
                List<SAInvoiceDetail> sAInvoiceDetails = new ArrayList<>();
                if (orderDetailWrapper != null) {
                    for (OrderDetailWrapper item : orderDetailWrapper) {
                        if (item.getOrderDetail() != null) {
                            orderDetails.add(item.getOrderDetail());
                        }
                        if (item.getSaInvoiceDetail() != null) {
                            sAInvoiceDetails.add(item.getSaInvoiceDetail());
                        }
                    }
                }
                order.setTotalAmount(MISACommon.roundAmount(order.getTotalAmount()));
                SaveOrderDetailResult saveOrderDetailResult;

                // The transaction begins only after the wrapper checks, but endTransaction in
                // finally also runs when the checks fail and no transaction was begun.
                MSDBManager.getSingleton().database.beginTransaction();

                OrderBase orderBase = new OrderBase();
                EntityMapper.map(orderBase, order);
                result = OrderDB.getInstance().saveData(orderBase);
                if (result) {
                    List<OrderDetail> orderDetailsOfKitchen = new ArrayList<>();

                    // Kitchen lookups are wrapped so that a kitchen error is logged and never
                    // stops the order from saving.
                    try {
                        boolean hasCanceledDetail = false;
                        for (OrderDetail item : orderDetails) {
                            if (item.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                hasCanceledDetail = true;
                            }
                        }
                        // Kitchen details are looked up only when at least one detail is
                        // cancelled; they are marked CANCELED in the kitchen after the details
                        // save succeeds.
                        if (hasCanceledDetail) {
                            orderDetailsOfKitchen = KitchenSendBusiness.getKitchenOrderDetails(order, orderDetails);
                        }

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                    saveOrderDetailResult = saveListOderDetail(orderDetails, false);
                    if (saveOrderDetailResult != null && saveOrderDetailResult.isResult()) {
                        result = saveOrderDetailResult.isResult();
                        SyncDataCreator lSyncData = new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").
                                set(orderBase).
                                withDetailList(saveOrderDetailResult.getDetailSavedList(),
                                        saveOrderDetailResult.getDetailDeletedSavedList(),
                                        saveOrderDetailResult.getDetailSavedToSyncList(),
                                        saveOrderDetailResult.getDetailDeletedSavedToSyncList())
                                .build();
                        lSyncData.insertNow();
                        try {
                            if (!orderDetailsOfKitchen.isEmpty()) {
                                KitchenSendBusiness.updateKitchenOrderStatus(order, orderDetailsOfKitchen, KitchenOrderStatus.CANCELED);
                            }
                            // A new order created from a booking has its details marked as already
                            // sent to the kitchen.
                            if (!TextUtils.isEmpty(order.getBookingID()) && order.getEEditMode() == EditMode.ADD) {
                                KitchenSendBusiness.updateKitchenOrderStatus(order, orderDetails, KitchenOrderStatus.SENT_KITCHEN);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }

                if (result) {
                    try {
                        SQLiteOrderBL.getInstance().updateUsedCount(orderDetails);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    // The invoice details built from the wrappers are used only when the caller
                    // passes no separate detail list.
                    if (listSAInvoiceDetail == null) {
                        result = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, sAInvoiceDetails, coupon, listPayments, voucherCard, voucherCardDetail, isRepayment);
                    } else {
                        result = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, listSAInvoiceDetail, coupon, listPayments, voucherCard,  voucherCardDetail,  isRepayment);
                    }

                }

                // The commit happens even when result is false, so a failed invoice save still
                // leaves the order and details stored.
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

    public boolean saveReprintHistoryBaseList(List<ReprintHistoryBase> listReprintHistoryBase) {
        return saveReprintHistoryBaseList(listReprintHistoryBase, true);
    }

    public boolean saveReprintHistoryList(List<ReprintHistory> listReprintHistories) {
        return saveReprintHistoryList(listReprintHistories, true);
    }

    /**
     * Lưu các order sau khi tách order
     */
    public boolean saveSplitOrder(List<SplitOrderWrapper> listSplitOrder) {
        boolean result = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            for (SplitOrderWrapper splitOrderWrapper : listSplitOrder) {
                // && binds tighter than ||: an item qualifies if it has no status and is the root,
                // or if its status is EDITED_ORDER.
                if (splitOrderWrapper.getStatus() == null && splitOrderWrapper.isRootOrder()
                        || splitOrderWrapper.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                    Order order = splitOrderWrapper.getOrder();
                    List<OrderDetail> orderDetailList = splitOrderWrapper.getOrderDetailList();
                    List<DinningTableReference> dinningTableReferenceList = splitOrderWrapper.getDinningTableReferenceList();
                    order.setRefreshSAInvoice(true);
                    order.setTotalAmount(MISACommon.roundAmount(order.getTotalAmount()));
                    OrderBase orderBase = new OrderBase();
                    EntityMapper.map(orderBase, order);
                    List<OrderBase> orderBases = new ArrayList<>();
                    orderBases.add(orderBase);
                    result = OrderDB.getInstance().saveData(orderBases, false);
                    if (result) {
                        SaveOrderDetailResult saveOrderDetailResult = saveListOderDetail(orderDetailList);
                        if (saveOrderDetailResult != null && saveOrderDetailResult.isResult()) {
                            result = saveOrderDetailResult.isResult();
                            saveDinningTableReference(dinningTableReferenceList, order.getOrderID(),
                                    !order.isAllowStoreDinningInOrderTemp());
                            new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(orderBase)
                                    .withDetailList(saveOrderDetailResult.getDetailSavedToSyncList(),
                                            saveOrderDetailResult.getDetailDeletedSavedToSyncList()).build().insertNow();
                        }
                    }
                    updateRefreshSAInvoice(order.getOrderID());

                    // Bỏ thanh toán thành viên và điểm của hóa đơn order gốc
                    if (splitOrderWrapper.isRootOrder() && order.isResetCustomerInfoChildOrderWhenSplit()) {
                        SAInvoice saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
                        if (saInvoice != null) {
                            List<SAInvoicePayment> listPayments = SQLiteSAInvoiceBL.getInstance()
                                    .getSAInvoicePaymentByRefID(saInvoice.getRefID());
                            if (listPayments != null && !listPayments.isEmpty()) {
                                boolean hasMembershipPayment = false;
                                for (SAInvoicePayment payment : listPayments) {
                                    if (payment.getEPaymentType() == PaymentType2.MEMBERSHIP) {
                                        payment.setEEditMode(EditMode.DELETE);
                                        hasMembershipPayment = true;
                                    }
                                }
                                if (hasMembershipPayment) {
                                    saInvoice.setRefreshSAInvoice(true);
                                    saInvoice.setUsedPoint(0);
                                    saInvoice.setAvailablePoint(0);
                                    saInvoice.setAddPoint(0);
                                    saInvoice.setEEditMode(EditMode.EDIT);
                                    // Payments are saved only if the invoice save succeeded, so
                                    // the deletions and zeroed points stay consistent.
                                    if (SQLiteSAInvoiceBL.getInstance().saveSAInvoice(saInvoice)) {
                                        SQLiteSAInvoiceBL.getInstance().saveListSAInvoicePayment(listPayments);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            MSDBManager.getSingleton().endTransaction();
        } catch (Exception e) {
            MISACommon.logException(e);
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }


    List<Booking> selectBookingByBookingIDList(String listBookingID) throws Exception {
        List<String> listParam = new ArrayList<>();
        listParam.add(listBookingID);
        List<Booking> bookingList = baseDao.excuteDataTable("dbo.Proc_SelectBookingByListID", listParam, Booking.class);
        return bookingList;
    }


    /**
     * Returns the order numbers that the stored procedure reports as still processing, as one
     * string; returns an empty string when it returns null or any error occurs.
     */
    public String selectListOrderOnlineIsProcessing(String listOrderNo) {
        String listOrderNoNotInsert = "";
        try {
            List<String> listParam = new ArrayList<>();
            listParam.add(listOrderNo);
            Object objListOrderNoNotInsert = baseDao.excuteScalar("dbo.Proc_SelectListOrderNoIsProcessing", listParam, null);
            if (objListOrderNoNotInsert != null) {
                listOrderNoNotInsert = String.valueOf(objListOrderNoNotInsert);
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return listOrderNoNotInsert;
    }

    List<Order> selectOrderByOrderIDList(String listOrderID) throws Exception {
        List<String> listParam = new ArrayList<>();
        listParam.add(listOrderID);
        List<Order> orders = baseDao.excuteDataTable("dbo.Proc_SelectOrderByListID", listParam, Order.class);
        return orders;
    }


    /**
     * Lấy list order detail để kiểm tra tồn kho
     */
    public List<OrderDetail> selectOrderDetailForCheckOutOfStock(String orderID, String listOrderDetailID) throws Exception {
        List<String> listParam = new ArrayList<>();
        listParam.add(orderID);
        listParam.add(listOrderDetailID);
        List<OrderDetail> details = baseDao.excuteDataTable("dbo.Proc_SelectOrderDetailForCheckOutOfStock", listParam, OrderDetail.class);
        return details;
    }


    /**
     * Lấy list order detail để kiểm tra tồn kho (lễ tân)
     */
    public List<OrderDetail> selectOrderDetailForCheckOutOfStockReceptionist(String orderID, String listOrderDetailID) throws Exception {
        List<String> listParam = new ArrayList<>();
        listParam.add(orderID);
        listParam.add(listOrderDetailID);
        List<OrderDetail> details = baseDao.excuteDataTable("dbo.Proc_SelectOrderDetailForCheckOutOfStockReceptionist", listParam, OrderDetail.class);
        return details;
    }

    public List<HandOverOrder> selectOrderForHandOver() throws Exception {
        List<String> listParam = new ArrayList<>();
        listParam.add(MISACommon.getUserId());
        listParam.add(MISACommon.getDateTimeStringByMode());
        List<HandOverOrder> details = baseDao.excuteDataTable("dbo.Proc_SelectOrderForHandOver", listParam, HandOverOrder.class);
        return details;
    }

    public List<ReprintHistory> selectReprintHistoryBySendGroupID(String sendGroupID) throws Exception {
        List<String> listParam = new ArrayList<>();
        listParam.add(sendGroupID);
        List<ReprintHistory> details = baseDao.excuteDataTable("dbo.Proc_SelectReprintHistoryBySendGroupID", listParam, ReprintHistory.class);
        return details;
    }


    /**
     * Gửi các món đã được cân về bếp.
     *
     * @param orderID:          mã đơn hàng gửi bếp
     * @param listOrderDetails: danh sách chi tiết cần gủi bếp
     */
    public SendKitchenResult sendKitchenWhenWeighItem(String orderID, List<OrderDetail> listOrderDetails) {
        return sendKitchen(orderID, listOrderDetails, EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android, true);
    }

    /**
     * Lấy các món cần gửi bếp của order rồi gửi bếp
     *
     * @param orderID
     */
    public SendKitchenResult sendToKitchenUsingCaseOutsideList(String orderID, EnumEventType.EnumOrderEventType enumOrderEventType, boolean isFromTabletOrder) throws Exception {
        List<OrderDetail> orderDetailAfterProcessed = SQLiteOrderBL.getInstance().getOrderDetailListForSendKitchenBar(orderID);
        if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
            List<OrderDetail> orderDetails = OrderDetailUtils.processOrderDetailsForWeighItem(orderDetailAfterProcessed);
            return sendKitchen(orderID, orderDetails, enumOrderEventType, isFromTabletOrder);
        }
        return sendKitchen(orderID, orderDetailAfterProcessed, enumOrderEventType, isFromTabletOrder);
    }


    /**
     * update lại số auto id
     */
    public boolean updateAutoID() {
        boolean result = true;
        String employeeID = CukcukCache.getInstance().getString("Cache_UserID");
        try {
            // Single quotes in the ID are doubled so the value stays inside the SQL string
            // literal; a null ID becomes the text "null".
            List<AutoIDBase> autoIDBaseList = AutoIDDB.getInstance().getAll("SELECT * FROM AutoID WHERE EmployeeID='" + String.valueOf(employeeID).replace("'", "''") + "' AND RefType = 502");
            if (autoIDBaseList != null && autoIDBaseList.size() > 0) {
                // Only the first matching row is used if several exist.
                AutoIDBase autoIDBase = autoIDBaseList.get(0);
                autoIDBase.setValue(autoIDBase.getValue() + 1);
                autoIDBase.setModifiedDate(MISACommon.getCurrentDate());
                result = AutoIDDB.getInstance().insert(autoIDBase);
                new AutoIDEventBuilder().buildAutoIDEvent(autoIDBase, result, false).sendInBackground();
            }
        } catch (
                Exception e) {
            MISACommon.logException(e);
            result = false;
        }
        return result;
    }


    /**
     * update lại số auto cho AutoID cho refNo (số đơn hàng mới)
     *
     * @param refNo
     */
    public boolean updateAutoIDByOrderNo(double refNo) {
        boolean result = true;
        String employeeID = CukcukCache.getInstance().getString("Cache_UserID");
        try {
            List<AutoIDBase> autoIDBaseList = AutoIDDB.getInstance().getAll("SELECT * FROM AutoID WHERE EmployeeID='" + String.valueOf(employeeID).replace("'", "''") +"' AND RefType = 502");
            if (autoIDBaseList != null && autoIDBaseList.size() > 0) {
                AutoIDBase autoIDBase = autoIDBaseList.get(0);
                autoIDBase.setValue(refNo);
                autoIDBase.setModifiedDate(MISACommon.getCurrentDate());
                result = AutoIDDB.getInstance().insert(autoIDBase);
                new AutoIDEventBuilder().buildAutoIDEvent(autoIDBase, result, false).sendInBackground();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            result = false;
        }
        return result;
    }


    /**
     * update lại số auto id RefType = 550
     */
    public boolean updateAutoIDInvoice() {
        String branchID = CukcukCache.getInstance().getString("Cache_BranchID");
        boolean result = true;
        try {
            List<AutoIDBase> autoIDBaseList = AutoIDDB.getInstance().getAll("SELECT * FROM AutoID WHERE BranchID='" + String.valueOf(branchID).replace("'", "''") + "' AND RefType = 550");
            if (autoIDBaseList != null && autoIDBaseList.size() > 0) {
                AutoIDBase autoIDBase = autoIDBaseList.get(0);
                autoIDBase.setValue(autoIDBase.getValue() + 1);
                autoIDBase.setModifiedDate(MISACommon.getCurrentDate());
                result = AutoIDDB.getInstance().insert(autoIDBase);
                new AutoIDEventBuilder().buildAutoIDEvent(autoIDBase, result, false).sendInBackground();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            result = false;
        }
        return result;
    }

    /**
     * Writes order changed history when asked, otherwise only updates the order change info; both
     * pass isUpdateEndDate through.
     */
    public void updateChangeInfoOrder(String orderID, boolean isCreateOrderChangedHistory, boolean isUpdateEndDate) throws Exception {
        if (isCreateOrderChangedHistory) {
            OrderChangedHistoryBusiness.updateOrderChangedHistory(false, orderID, true, isUpdateEndDate);
        } else {
            updateChangeInforOrder(orderID, isUpdateEndDate);
        }
    }
}
