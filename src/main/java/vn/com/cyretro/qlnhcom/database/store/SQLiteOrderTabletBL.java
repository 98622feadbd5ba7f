package vn.com.cyretro.qlnhcom.database.store;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.business.KitchenSendBusiness;
import vn.com.cyretro.qlnhcom.business.PrintOrderChangeBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ToastUtils;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.KitchenOrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SaveDinningTableReferenceResult;
import vn.com.cyretro.qlnhcom.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.SyncDataCreator;

/**
 * Business layer for saving tablet orders into the local SQLite store. It wraps order, detail,
 * table-reference, history and sync-queue writes around the shared database transaction.
 */
public class SQLiteOrderTabletBL {
    private static SQLiteOrderTabletBL INSTANCE = null;
    private IDAL baseDao;

    private SQLiteOrderTabletBL() {
        super();
        MSDBManager.getSingleton();
        // Lấy Dao tùy thuộc vào DB dùng để kết nối
        baseDao = MyApplication.getInstance().getDao();
    }

    @Keep
    public static SQLiteOrderTabletBL getInstance() {
        // Lazy singleton with no locking, so two threads calling this at the same moment could
        // each build their own instance.
        if (INSTANCE == null) {
            INSTANCE = new SQLiteOrderTabletBL();
        }
        return INSTANCE;
    }

    /**
     * Cập nhật lại bảng thông tin hóa đơn
     *
     * @param orderID
     */
    private void updateRefreshSAInvoice(String orderID) {
        try {
            // Only an invoice that already exists for the order is flagged for refresh. If no
            // invoice exists, nothing is written, and any failure here is logged rather than
            // thrown.
            SAInvoice saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderID);
            if (saInvoice != null) {
                saInvoice.setRefreshSAInvoice(true);
                SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
                EntityMapper.copyProperties(saInvoiceBase, saInvoice);
                SAInvoiceDB.getInstance().insert(saInvoiceBase);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Xóa đặt bàn
     *
     * @param lst
     * @return
     */
    public boolean deleteDinningTableReference(List<DinningTableReferenceBase> lst) {
        return DinningTableReferenceDB.getInstance().delete(lst);
    }

    /**
     * Lấy đặt bàn theo ID đơn hàng
     *
     * @param orderID
     * @return
     */
    public List<DinningTableReferenceBase> getDinningTableRefByOrderID(String orderID) {
        // escape dấu nháy đơn để tránh lỗi câu lệnh SQL
        String sql = "Select * FROM DinningTableReference where RefID = '" + String.valueOf(orderID).replace("'", "''") + "'";
        return DinningTableReferenceDB.getInstance().getAll(sql);
    }

    /**
     * Xử lý cập nhật các thông tin thay đổi khi gửi báo bếp thành công api và lưu thành công local order
     */
    public void handleUpdateAfterSaveOrderTabletFromServiceSuccess(Order order, List<OrderDetail> listOrder, List<DinningTableReference> listRef, EnumEventType.EnumOrderEventType eventType) {
        try {
            long startTime = Calendar.getInstance().getTimeInMillis();
            //save dữ liệu đặt bàn
            SQLiteOrderBL.getInstance().saveDinningTableReference(listRef, order.getOrderID(), !order.isAllowStoreDinningInOrderTemp());
            //update thông tin hóa đơn để đồng bộ lại
            updateRefreshSAInvoice(order.getOrderID());
            //update lại UsedCount của combo
            SQLiteOrderBL.getInstance().updateUsedCount(listOrder);
            //gửi rabitmq
            if (eventType != EnumEventType.EnumOrderEventType.NONE) {
                EventOrderBuilder.newInstance().setOrder(order)
                        .setOrderDetails(listOrder)
                        .setDinningTableReferences(listRef)
                        .withEventType(eventType)
                        .withEmployee(AppController.employee)
                        .publish();
            }

            //log thời gian submit
            long endTime = Calendar.getInstance().getTimeInMillis();
            long amountTime = endTime - startTime;
            ToastUtils.showAmountToast(amountTime);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Builds the data to save without writing anything. It flags the invoice for refresh, rounds
     * the total, and maps the order to its sync base. Any exception gives null, so callers must
     * check for it.
     */
    public PrepareOrderData prepareOrderDataBeforeSaveOrderTablet(Order order, List<OrderDetail> listOrderDetail) {
        try {
            //khởi tạo lớp mới
            PrepareOrderData prepareOrderData = new PrepareOrderData();

            //Đánh dấu hóa đơn cần đồng bộ
            order.setRefreshSAInvoice(true);

            //làm tròn số tiền
            order.setTotalAmount(MISACommon.roundAmount(order.getTotalAmount()));

            //mapping
            OrderBase orderBase = new OrderBase();
            EntityMapper.copyProperties(orderBase, order);
            //set value to prepareOrderData
            prepareOrderData.setOrder(order);
            prepareOrderData.setOrderBaseToSync(orderBase);

            //prepareOrderDetail
            prepareOrderData.setPrepareOrderDetailDataResult(SQLiteOrderBL.getInstance().prepareOrderDetailData(listOrderDetail));
            return prepareOrderData;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        return null;
    }

    /**
     * Lưu đặt bàn
     *
     * @param orderID
     */
    public SaveDinningTableReferenceResult saveDinningTableReference(List<DinningTableReference> listDinningTableReference, String orderID) {
        // Convenience overload that always sends the references through the sync queue
        // (isInsertSyncQueue = true).
        return saveDinningTableReference(listDinningTableReference, orderID, true);
    }

    /**
     * save bảng lịch sử
     *
     * @param order
     */
    public void saveOrderHistory(Order order, SaveType saveType, List<OrderDetail> listOrderDetail) {
        // Convenience overload that opens its own transaction. Use the four-argument form when the
        // caller already holds one.
        saveOrderHistory(order, saveType, listOrderDetail, true);
    }

    /**
     * Lưu đơn hàng tablet
     *
     * @param order
     * @param listOrderDetail
     * @param listDinningTableReference
     * @return
     */
    public boolean saveOrderTablet(Order order,
                                   List<OrderDetail> listOrderDetail,
                                   List<DinningTableReference> listDinningTableReference,
                                   EnumEventType.EnumOrderEventType eventType,
                                   SaveType saveType,
                                   List<OrderDetail> listOrderDetailOldOfBooking) {
        // Timing starts before any work, so the duration toast covers the transaction, the combo
        // update and event publishing.
        long startTime = Calendar.getInstance().getTimeInMillis();
        boolean isResultSaveDB = false;
        try {
            //Đánh dấu cập nhật lịch sử
            order.setRefreshSAInvoice(true);

            //làm tròn số tiền
            order.setTotalAmount(MISACommon.roundAmount(order.getTotalAmount()));

            // The transaction opens after rounding, so an in-memory change to the order stays even
            // if the save rolls back.
            MSDBManager.getSingleton().database.beginTransaction();

            //save order
            OrderBase orderBase = new OrderBase();
            EntityMapper.copyProperties(orderBase, order);
            //Lấy danh sách món ăn đã hủy
            List<OrderDetail> listOrderDetailCanceled = new ArrayList<>();
            List<OrderDetail> listOrderDetailKitchen = new ArrayList<>();
            // A failure while finding canceled items is logged and the save goes on, leaving the
            // kitchen list empty.
            try {
                for (OrderDetail od : listOrderDetail) {
                    if (od.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                        listOrderDetailCanceled.add(od);
                    }
                }
                if (!listOrderDetailCanceled.isEmpty()) {
                    // The kitchen filter runs only when at least one detail is canceled. Otherwise
                    // listOrderDetailKitchen stays empty and no canceled kitchen record is
                    // written.
                    listOrderDetailKitchen = KitchenSendBusiness.filterCanceledOrderDetails(order, listOrderDetail);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

            //save dữ liệu của order
            isResultSaveDB = OrderDB.getInstance().insertSync(orderBase);
            if (isResultSaveDB) {
                //save danh sách chi tiết của order
                SaveOrderDetailResult result = SQLiteOrderBL.getInstance().saveListOderDetail(listOrderDetail, false);
                if (result != null && !result.isResult()) {
                    throw new Exception("Save order detail failed");
                }
                // The result is true only if both the order row and the detail rows saved. A null
                // detail result leaves it true and skips references, sync and kitchen records, but
                // the transaction is still committed.
                if (result != null && result.isResult()) {
                    isResultSaveDB = result.isResult();
                    //Lưu lại list đặt bàn
                    saveDinningTableReference(listDinningTableReference, order.getOrderID(), !order.isAllowStoreDinningInOrderTemp());
                    //Insert dữ liệu vào bảng SyncTask để chạy tự động khi có mạng
                    new SyncDataCreator.SyncDataBuilder()
                            .setSyncGroupName("OrderData")
                            .set(orderBase)
                            .withDetailList(result.getDetailSavedToSyncList(), result.getDetailDeletedSavedToSyncList())
                            .build().insertNow();

                    try {
                        //add danh sách báo bếp và thông báo chế biến
                        //add bản ghi chế biến cho món đã hủy
                        if (!listOrderDetailKitchen.isEmpty())
                            KitchenSendBusiness.saveOrderKitchenDates(order, listOrderDetailKitchen, KitchenOrderStatus.CANCELED);
                        // add bản ghi chế biến cho đơn mới
                        if (!TextUtils.isEmpty(order.getBookingID()) && order.getEEditMode() == EditMode.ADD) {
                            KitchenSendBusiness.saveOrderKitchenDates(order, listOrderDetail, KitchenOrderStatus.SENT_KITCHEN);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }

            //update lại bảng thông tin SAInvoice
            updateRefreshSAInvoice(order.getOrderID());
            //update all
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            isResultSaveDB = false;
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        //update lại UsedCount của combo
        try {
            SQLiteOrderBL.getInstance().updateUsedCount(listOrderDetail);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        //gửi rabitmq
        if (isResultSaveDB) {
            if (eventType != EnumEventType.EnumOrderEventType.NONE) {
                EventOrderBuilder.newInstance().setOrder(order)
                        .setOrderDetails(listOrderDetail)
                        .setDinningTableReferences(listDinningTableReference)
                        .withEventType(eventType)
                        .withEmployee(AppController.employee)
                        .publish();
            }
        }

        //log thời gian submit
        long endTime = Calendar.getInstance().getTimeInMillis();
        long amountTime = endTime - startTime;
        ToastUtils.showAmountToast(amountTime);

        return isResultSaveDB;
    }

    public void updateAutoID() {
        updateAutoID(true);
    }

    /**
     * Update AutoId ở bảng IncrementKeyword
     */
    public void updateAutoID(boolean canBeginTransaction) {
        try {
            if (canBeginTransaction) {
                MSDBManager.getSingleton().database.beginTransaction();
            }
            //tăng AutoId cho bảng IncrementKeyword
            SQLiteOrderBL.getInstance().updateAutoID();

            if (canBeginTransaction) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
                MSDBManager.getSingleton().endTransaction();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            // The transaction is ended without being marked successful, so the AutoID increment
            // rolls back.
            if (canBeginTransaction) {
                MSDBManager.getSingleton().endTransaction();
            }
        }
    }

    /**
     * Khi checkin từ booking sang -> cập nhật lại history của order cũ
     *
     * @param order
     * @throws Exception
     */
    public void updateOrderChangedHistoryWhenCheckInBooking(Order order) throws Exception {
        updateOrderChangedHistoryWhenCheckInBooking(order, true);
    }

    /**
     * Khi checkin từ booking sang -> cập nhật lại history của order cũ
     *
     * @param order
     * @param canBeginTransaction
     */
    public void updateOrderChangedHistoryWhenCheckInBooking(Order order, boolean canBeginTransaction) throws Exception {
        // Does nothing when device use is not permitted, when the order is null, or when it has no
        // booking ID.
        if (!PermissionManager.getInstance().canUseOnDevice() || order == null || TextUtils.isEmpty(order.getBookingID())) {
            return;
        }
        //Lấy lịch sử bàn checkin từ booking
        OrderChangedHistory orderChangedHistoryBooking = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(order.getBookingID());
        //Update lại lịch sử
        if (orderChangedHistoryBooking != null) {
            // The booking's history is moved onto the new order and marked EDIT, so it counts as
            // an update and not a new record.
            orderChangedHistoryBooking.setRefID(order.getOrderID());
            orderChangedHistoryBooking.setRefType(order.getOrderType());
            orderChangedHistoryBooking.setEditMode(EditMode.EDIT.getValue());
            SQLiteOrderChangedHistoryBL.getInstance().saveOrderChangedHistory(orderChangedHistoryBooking, canBeginTransaction);
        }
    }

    /**
     * Lưu đặt bàn
     *
     * @param listDinningTableReference
     * @param orderID
     */
    public SaveDinningTableReferenceResult saveDinningTableReference(List<DinningTableReference> listDinningTableReference, String orderID, boolean isInsertSyncQueue) {
        // A null order ID returns null before any delete happens, so existing references are kept.
        if (orderID == null)
            return null;
        try {
            //get and delete old ref
            List<DinningTableReferenceBase> listOldBase = getDinningTableRefByOrderID(orderID);
            deleteDinningTableReference(listOldBase);

            // save new ref
            List<DinningTableReferenceBase> listBase = new ArrayList<>();
            for (DinningTableReference dinningTableReference : listDinningTableReference) {
                // Each reference is marked ADD because the old rows were already deleted and every
                // row is written again as new.
                dinningTableReference.setEEditMode(EditMode.ADD);
                DinningTableReferenceBase refBase = new DinningTableReferenceBase();
                EntityMapper.copyProperties(refBase, dinningTableReference);
                listBase.add(refBase);
            }
            boolean mIsSuccess = true;

            // With no new references, the result still reports success along with the deleted old
            // rows.
            if (listBase.size() > 0) {
                if (isInsertSyncQueue)
                    mIsSuccess = DinningTableReferenceDB.getInstance().saveData(listBase);
                else
                    mIsSuccess = DinningTableReferenceDB.getInstance().insertSync(listBase);
            }
            return new SaveDinningTableReferenceResult(mIsSuccess, listBase, listOldBase);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * save bảng lịch sử
     *
     * @param order
     */
    public void saveOrderHistory(Order order, SaveType saveType, List<OrderDetail> listOrderDetail, boolean canBeginTransaction) {
        try {
            if (canBeginTransaction) {
                MSDBManager.getSingleton().database.beginTransaction();
            }
            // The history uses the stored copy of the order, with only the customer name and phone
            // taken from the passed order.
            Order orderLocal = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());

            //set lại trường CustomerName
            if (orderLocal != null) {
                orderLocal.setCustomerName(order.getCustomerName());
                orderLocal.setCustomerTel(order.getCustomerTel());
            }
            SQLiteOrderBL.getInstance().saveOrderHistoryInGetTaleBooking(orderLocal, listOrderDetail);

            //Nếu b thanh toán và đc cấu hình gửi bếp/Bar tự động thì lưu lại lịch sử báo bếp
            if (saveType == SaveType.SENT_KITCHEN ||
                    (MISACommon.shouldAutoSendKitchenBarWhenCheckout(order.getOrderType()) && saveType == SaveType.PAYMENT)) {
                List<OrderDetail> listOrderDetail1 = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                OrderHistory orderHistory;
                // The first print of an order gets a full, hidden record flagged for printing.
                // Later prints record only what changed.
                if (!SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(order.getOrderID())) {
                    //Tạo mới lịch sử order
                    orderHistory = PrintOrderChangeBusiness.createOrderHistoryRecord(order.getOrderID(), new DataContent(orderLocal, listOrderDetail1), OrderHistory.EActionType.CHANGE_ORDER, false, 0, false);
                    orderHistory.setDisplay(false);
                    orderHistory.setPrint(true);
                } else {
                    //Tạo mới lịch sử thay đổi order cũ
                    orderHistory = PrintOrderChangeBusiness.createOrderChangeHistory(orderLocal, listOrderDetail1);
                }
                if (orderHistory != null) {
                    List<OrderHistory> lstHistory = new ArrayList<>();
                    lstHistory.add(orderHistory);
                    SQLiteOrderHistoryBL.getInstance().saveOrderHistory(lstHistory, false);
                    //Nếu mà k cấu hình báo bếp > set lịch sử đó đã in
                    if (!PrintCommon.isPrintEnabled()) {
                        SQLiteOrderHistoryBL.getInstance().updateIsPrintOfOrderHistoryByRefID(order.getOrderID());
                    }
                }
            }
            if (canBeginTransaction) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            if (canBeginTransaction) {
                try {
                    MSDBManager.getSingleton().endTransaction();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        }
    }
}
