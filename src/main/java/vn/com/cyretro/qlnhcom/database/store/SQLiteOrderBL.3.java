package vn.com.cyretro.qlnhcom.database.store;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import invoice.InvoiceSaver;
import libraries.sqlite.IDAL;
import vn.com.cyretro.qlnhcom.business.KitchenSendBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.business.WeighItemFactory;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.ElapsedTimeLogger;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.KitchenOrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus2;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailForKitchenDB;
import vn.com.cyretro.qlnhcom.mobile.db.ReprintHistoryDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintKitchenBarBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.SyncDataCreator;

/**
 * Business-layer access to orders in the local SQLite store. Several methods here open a
 * transaction on MSDBManager's database, so callers share that single connection.
 */
public class SQLiteOrderBL {
    private volatile IDAL baseDao;

    /**
     * Cập nhật lại giá bán cho món combo
     *
     * @param orderDetail: chi tiết hóa đơn
     */
    private void updateAmountOrderDetail(OrderDetail orderDetail) {
        // A null detail is left as it is, so callers need not filter nulls.
        if (orderDetail == null) {
            return;
        }
        //Xu lý nếu món có thực đơn khuyến mãi
        if(!TextUtils.isEmpty(orderDetail.getPromotionID())) {
            // A detail with a promotion ID always gets amount 0, even if it is a child combo line,
            // because this branch takes priority over the combo check.
            orderDetail.setAmount(0);
        }else {
            // Only child lines (non-null parent ID) of type COMBO or DISH_BY_MATERIAL are zeroed.
            // Top-level combos keep their price, so the total is not counted twice.
            if (orderDetail.getParentID() != null
                    && (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO
                    || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)) {
                //Reset giá bán của combo bằng 0
                orderDetail.setUnitPrice(0);
                orderDetail.setAmount(0);
            }
        }
    }


    /**
     * Edit weight balance item for delete order
     * @param order
     * @param orderHistoryDetails
     */
    private void updateWeighItemForAllItem(Order order,List<WeighItem> orderHistoryDetails){
        // Any failure is logged and swallowed, so the caller never sees whether the weigh items
        // were saved.
        try{
            List<WeighItem> weighItemList = new ArrayList<WeighItem>();
            List<WeighItem> listItemNoUpdate = orderHistoryDetails;
            if(listItemNoUpdate != null && listItemNoUpdate.size() > 0){
                // The items passed in come first, then the stored items for the order are
                // appended. An item present in both lists is saved twice.
                weighItemList.addAll(listItemNoUpdate);
            }
            List<WeighItem> listWeighItem = SQLiteWeighItemBL.getInstance().getListWeighItemByOrderId(order.getOrderID());
            if(listWeighItem != null && listWeighItem.size() >0){
                weighItemList.addAll(listWeighItem);
            }
            // Every collected item is stamped with the order's current table name and marked EDIT
            // before one batch save.
            if(!weighItemList.isEmpty()){
                for(WeighItem weighItem:weighItemList){
                    weighItem.setTableName(order.getTableName());
                    weighItem.setEEditMode(EditMode.EDIT);
                }
                SQLiteWeighItemBL.getInstance().saveListWeighItem(weighItemList);
            }


        }catch (Exception ex){
            MISACommon.logException(ex);
        }

    }
    /**
     * lấy lịch sử gửi bếp bar
     *
     * @param dateFrom ngày bắt đầu
     * @param dateTo   ngày kết thúc
     */
    public List<OrderHistory> GetOrderHistoryForSendKitchenBar(Date dateFrom, Date dateTo) throws Exception {
        List<String> parameterValues = new ArrayList<String>();
        // Both bounds use the same "yyyy-MM-dd HH:mm:ss" pattern, so the stored procedure compares
        // them as text of equal form. They are added in order from, then to, which is the order
        // the procedure expects.
        String timeFrom = DateUtils2.formatDate(dateFrom, "yyyy-MM-dd HH:mm:ss");
        parameterValues.add(timeFrom);
        String timeTo = DateUtils2.formatDate(dateTo, "yyyy-MM-dd HH:mm:ss");
        parameterValues.add(timeTo);
        List<OrderHistory> orderHistories = baseDao.excuteDataTable(StoreConfig.GetOrderHistoryForSendKitchenBar, parameterValues, OrderHistory.class);
        return orderHistories;
    }

    /**
     * Huỷ đơn hàng
     *
     * @param cancelReason lý do huỷ
     */
    public boolean cancelOrder(CancelReason cancelReason, Order order, EnumEventType.EnumOrderEventType orderEventType) {
        // This is the start time for the elapsed-time log at the end of the method.
        long timeLong = Calendar.getInstance().getTimeInMillis();
        boolean result = false;
        SAInvoice saInvoice=null;
        Date date;
        String reprintHistoryID;
        SaveOrderDetailResult saveOrderDetailResult;
        boolean isWithReprint;
        List<OrderDetail> orderDetailDeletedList = new ArrayList<>();
        try {
            // All local writes for the cancel share one transaction. The invoice save and the
            // event publish below run only after it ends, and only if result is still true.
            MSDBManager.getSingleton().database.beginTransaction();
            isWithReprint = isCreateReprintHistory();
            // The order is reloaded by ID rather than trusting the passed object, so only the
            // fields set below are changed. If no stored order exists, nothing is written and the
            // method returns false.
            Order orderValue = getInstance().getOrderByOrderID(order.getOrderID());
            if (orderValue != null) {
                orderValue.setEEditMode(EditMode.EDIT);
                orderValue.setBranchID(order.getBranchID());
                orderValue.setCancelReasonID(cancelReason.getCancelReasonID());
                orderValue.setCancelReasonName(cancelReason.getCancelReasonName());
                CommonParam commonParam = MobileCommonUtils.getCommonParam();
                orderValue.setCancelEmployeeID(commonParam.getUserID());
                orderValue.setCancelEmployeeName(commonParam.getFullName());
                orderValue.setEOrderStatus(OrderStatus.CANCELED);
                // A shift record ID is stamped on the cancelled order for every national language
                // except VIETNAM and GERMANY.
                if((PermissionManager.getNationalLanguage() != NationalLanguage2.VIETNAM)
                        && (PermissionManager.getNationalLanguage() != NationalLanguage2.GERMANY)) {
                    orderValue.setShiftRecordID(MISACommon.getShiftRecordID());
                }

                OrderBase orderBase = new OrderBase();
                EntityMapper.copy(orderBase, orderValue);

                List<OrderBase> listOrder = new ArrayList<>();
                listOrder.add(orderBase);
                // Dining-table links and details are updated only when the order row itself saved.
                result = OrderDB.getInstance().saveData(listOrder, false);
                if (result) {
                    List<DinningTableReference> dinningTableReferenceList = getDinningTableReferenceByOrderID(order.getOrderID());
                    for (DinningTableReference dinningTableReference : dinningTableReferenceList) {
                        dinningTableReference.setEEditMode(EditMode.EDIT);
                        dinningTableReference.setEOrderStatus(OrderStatus.CANCELED);
                        DinningTableReferenceBase dinningTableReferenceBase = new DinningTableReferenceBase();
                        EntityMapper.copy(dinningTableReferenceBase, dinningTableReference);
                        // result is overwritten on each table link, so only the last link's save
                        // outcome carries forward.
                        result = DinningTableReferenceDB.getInstance().saveData(dinningTableReferenceBase);
                    }
                    // cập nhật trạng thái tất cả các món thành hủy
                    List<OrderDetail> lstOrderDetailValue = getOrderDetailSentKitchenBarByOrderID(order.getOrderID());
                    // One date and one reprint history ID are shared by every cancelled detail, so
                    // they group as a single reprint batch.
                    date = MISACommon.getCurrentDate();
                    reprintHistoryID = MISACommon.generateUUID();
                    List<OrderDetailBase> orderDetailBaseList = new ArrayList<>();
                    if (lstOrderDetailValue != null && !lstOrderDetailValue.isEmpty()) {
                        List<OrderDetail> reprintHistoryList = new ArrayList<>();
                        for (OrderDetail orderDetail : lstOrderDetailValue) {
                            OrderDetailStatus orderDetailStatus = orderDetail.getEOrderDetailStatus();
                            // Only details not already CANCELED are collected for the kitchen/bar
                            // status update, so previously cancelled items are not cancelled twice
                            // there.
                            if(orderDetailStatus != OrderDetailStatus.CANCELED) {
                                orderDetailDeletedList.add(orderDetail);
                            }

                            // Rows still in ADD mode stay ADD, because marking them EDIT would
                            // make the save try to update a row that was never inserted.
                            if (orderDetail.getEEditMode() != EditMode.ADD) {
                                orderDetail.setEEditMode(EditMode.EDIT);
                            }

                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                            orderDetail.setPrintStatus(false);
                            if (isWithReprint) {
                                boolean isEnableSaveHistory = MISACommon.dbOptionValues.isHasOrderHistoryStorage();
                                boolean isEnableSaveOnDevice = !PermissionManager.getInstance().canUseOnDevice();
                                // A reprint record is built only when order history storage is on
                                // and the device cannot use on-device mode. The same test is
                                // repeated before inserting, so a detail without a record is
                                // skipped.
                                if (isEnableSaveHistory && isEnableSaveOnDevice) {
                                    orderDetail.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(reprintHistoryID, orderValue, orderDetail, date));
                                }
                                reprintHistoryList.add(orderDetail);
                            }

                            OrderDetailBase orderDetailBase = new OrderDetailBase();
                            EntityMapper.copy(orderDetailBase, orderDetail);

                            orderDetailBaseList.add(orderDetailBase);


                        }
                        result = OrderDetailForKitchenDB.getInstance().saveData(orderDetailBaseList, false);
                        if (result && !reprintHistoryList.isEmpty()
                                && MISACommon.dbOptionValues.isHasOrderHistoryStorage()
                                && !PermissionManager.getInstance().canUseOnDevice()) {
                            boolean reprintHistorySync = PermissionManager.getInstance().canSyncReprintHistory();
                            for (OrderDetail orderDetail : reprintHistoryList) {
                                if(orderDetail.getReprintHistoryBase() != null) {
                                    // When reprint history can sync, a plain insert is used;
                                    // otherwise insertSync is used.
                                    if(reprintHistorySync) {
                                        ReprintHistoryDB.getInstance().insert(orderDetail.getReprintHistoryBase());
                                    }else{
                                        ReprintHistoryDB.getInstance().insertSync(orderDetail.getReprintHistoryBase());
                                    }
                                }
                            }
                        }
                    }

                    //Lưu vào bảng OrderDetailDB
                    saveOrderDetailResult = SQLiteOrderBL.getInstance().saveListOderDetail(lstOrderDetailValue, false);
                    if (saveOrderDetailResult != null && saveOrderDetailResult.isResult()) {
                        new SyncDataCreator.SyncDataBuilder()
                                .setSyncGroupName("OrderData")
                                .set(orderBase)
                                .withDetailList(
                                        saveOrderDetailResult.getDetailSavedList(),
                                        saveOrderDetailResult.getDetailDeletedSavedList(),
                                        saveOrderDetailResult.getDetailSavedToSyncList(),
                                        saveOrderDetailResult.getDetailDeletedSavedToSyncList()
                                ).build()
                                .insertNow();
                    }
                    // A failure while updating kitchen/bar dates is logged and does not roll back
                    // the cancel.
                    try {
                        // update dữ liệu cho kitchenbar
                        if (!orderDetailDeletedList.isEmpty()) {
                            KitchenSendBusiness.saveOrderKitchenDates(order, orderDetailDeletedList, KitchenOrderStatus.CANCELED);
                        }

                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    //Xóa hóa đơn khi order bị hủy
                    saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
                    if (saInvoice != null) {
                        // If the invoice save fails, saInvoice is cleared so it is not saved after
                        // the transaction. The exception is rethrown, so the outer catch skips
                        // setTransactionSuccessful and the whole cancel rolls back.
                        try {
                            saInvoice.setEPaymentStatus(PaymentStatus2.CANCELLED);
                            saInvoice.setEEditMode(EditMode.EDIT);
                            SAInvoiceBase saInvoiceBaseDelete = new SAInvoiceBase();
                            EntityMapper.copy(saInvoiceBaseDelete, saInvoice);
                            result = SAInvoiceDB.getInstance().insertSync(saInvoiceBaseDelete);
                        } catch (Exception ex) {
                            // Hóa đơn không được gửi đi khi lưu thất bại
                            saInvoice = null;
                            throw ex;
                        }
                    }
                    //Tạo dữ liệu đồng bộ cho cân bằng
                    if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
                        List<WeighItem> listWeighItemUpdate = WeighItemFactory.buildWeighItems(
                                WeighItemFactory.OrderAction.DELETE_ORDER,
                                order, null);
                        if (listWeighItemUpdate != null && listWeighItemUpdate.size() > 0) {
                            SQLiteWeighItemBL.getInstance().saveListWeighItem(listWeighItemUpdate);
                        }
                    }
                }
            }

            // This is reached only when no exception escaped. A false result alone does not roll
            // back writes already made.
            MSDBManager.getSingleton().database.setTransactionSuccessful();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        // Post-commit side effects (saving the invoice and publishing the order event) depend only
        // on the final value of result.
        if(result){
            if(saInvoice != null){
                InvoiceSaver invoiceSaver = new InvoiceSaver();
                invoiceSaver.save(saInvoice);
            }
            //Gửi thông báo huỷ phiếu order
            EventOrderBuilder
                    .newInstance()
                    .setOrder(order)
                    .setLoadOrderDetails(true)
                    .setLoadDinningTables(true)
                    .withEventType(orderEventType)
                    .withEmployee(AppController.employee)
                    .loadAndPublish();
        }
        // This is logged on every path, including failure.
        ElapsedTimeLogger.log(Calendar.getInstance().getTimeInMillis() - timeLong);
        return result;
    }

    /**
     * Thay đổi trạng thái của order trước khi ra invoice
     */
    public boolean changeOrderStatusRequestPayment(String orderID) {
        boolean result = false;
        try {
            Order order = getInstance().getOrderByOrderID(orderID);
            // This throws if no order exists for the ID. The exception is caught and false is
            // returned.
            order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            result = getInstance().saveOrder(order);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return result;
    }

    /**
     * Kiểm tra order đã có hóa đơn đã thanh toán hay chưa
     *
     * @param orderId
     */
    public boolean checkOrderHaveSAInvoicePaid(String orderId) {
        boolean result = false;
        List<String> parameterValues = new ArrayList<String>();
        parameterValues.add(orderId);
        Object obResult = null;
        try {
            // Any non-null scalar counts as "has a paid invoice". Errors are swallowed, and the
            // method returns false.
            obResult = baseDao.excuteScalar(StoreConfig.CheckSyncOrderHaveSAInvoicePaid, parameterValues, null);
            if (obResult != null) {
                result = true;
            }
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Tạo reprint kitchenbar
     *
     * @param reprintKitchenBarID
     * @param sendGroupID
     * @param currentDate
     */
    public ReprintKitchenBarBase createReprintKitchenBar(String reprintKitchenBarID, String sendGroupID,
                                                         Date currentDate, OrderDetailBase orderDetailBase) {
        ReprintKitchenBarBase reprintKitchenBarBase = new ReprintKitchenBarBase();

        // The reprintKitchenBarID argument becomes RefID, while the record's own ID is a fresh
        // UUID. A throw occurs if orderDetailBase is null.
        reprintKitchenBarBase.setEditMode(1);
        reprintKitchenBarBase.setReprintKitchenBarID(MISACommon.generateUUID());
        reprintKitchenBarBase.setReprint(false);
        reprintKitchenBarBase.setReprintCount(0);
        reprintKitchenBarBase.setSendGroupID(sendGroupID);
        reprintKitchenBarBase.setSendDate(currentDate);
        reprintKitchenBarBase.setCreatedDate(currentDate);
        reprintKitchenBarBase.setCreatedBy(MISACommon.getUserName());
        reprintKitchenBarBase.setRefID(reprintKitchenBarID);
        reprintKitchenBarBase.setSendType(1);
        reprintKitchenBarBase.setRefDetailID(orderDetailBase.getOrderDetailID());
        return reprintKitchenBarBase;
    }

    public boolean deleteAllReprintHistory() {
        return baseDao.excuteNonQuery("dbo.Proc_DeleteAllReprintHistory", null);
    }

    /**
     * In semiTestMode only old details, orders and shift records are purged. Otherwise it also
     * purges change history, send-kitchen history and invoices older than time minus 7 days, and
     * orders ended before time minus 2 days.
     */
    public void deleteDataNoUsed(Date time, boolean semiTestMode) {
        try {
            MSDBManager.getSingleton().database.beginTransaction();


            //Xóa order detail
            MISACommon.deleteOldOrderDetails(time);

            //Xóa order
            MISACommon.deleteOldOrders(time);

            /**
             * Xóa dữ liệu lịch sử ca làm
             */
            deleteAllShiftRecordByMaxTime();
            if(!semiTestMode){

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(time);
                // For example, a time of the 10th gives a cutoff of the 3rd for history and
                // invoices.
                calendar.add(Calendar.DAY_OF_YEAR,-7);
                //Xóa lịch sử thay đổi
                SQLiteOrderChangedHistoryBL.getInstance().deleteOrderChangedHistoryByMaxEndTime(calendar.getTime());

                /**
                 * Xoá lịch sử gửi bếp bar
                 */
                SQLiteSendKitchenHistoryBL.getInstance().deleteSendKitchenHistoryByMaxEndTime(calendar.getTime());
                deleteSAInvoiceByMaxEndTimeNew(calendar.getTime());

                //Xóa order
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(time);
                // Orders use a shorter 2-day window. With a time of the 10th, the cutoff is the
                // 8th.
                calendar1.add(Calendar.DAY_OF_YEAR,-2);
                deleteOrderByMaxEndTimeNew(calendar1.getTime());
            }


            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            // Any failure rolls back the whole purge, and the exception is only logged.
            MISACommon.logException(ex);
        }finally {
            MSDBManager.getSingleton().endTransaction();
        }
    }
    /**
     * Xóa liên kết bàn cũ
     *
     * @param listDinningTableReferenceBase
     */
    public boolean deleteDinningTableReferenceBase(List<DinningTableReferenceBase> listDinningTableReferenceBase) {
        // This is the default overload, which passes true to the two-argument form.
        return deleteDinningTableReferenceBase(listDinningTableReferenceBase, true);
    }

    public boolean deleteOrderDetail(String orderID) {
        // This is the default overload, which passes true to the two-argument form.
        return deleteOrderDetail(orderID, true);
    }

}
