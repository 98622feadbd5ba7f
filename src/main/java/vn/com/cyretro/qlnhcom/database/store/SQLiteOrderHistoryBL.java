/*
 * Runs order-history reads, deletes and saves against the local database. Queries call a stored
 * procedure through the IDAL from the application, using a procedure name from StoreConfig or a
 * literal string. Parameters go in as a list of strings in the order the procedure expects them.
 * Saves copy OrderHistory objects onto OrderHistoryBase and insert them through OrderHistoryDB.
 * They can optionally own a transaction on the MSDBManager database.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.OrderHistoryDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderHistoryBase;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.PrintDataCache;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncAction;

public class SQLiteOrderHistoryBL {
    /**
     * Set once in the constructor and reused by every query.
     */
    private IDAL baseDao;
    private static SQLiteOrderHistoryBL INSTANCE;

    /**
     * MSDBManager.getSingleton() is called before the application DAO is read.
     */
    private SQLiteOrderHistoryBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDao();
    }

    @Keep
    public static SQLiteOrderHistoryBL getInstance() {
        // Plain lazy creation without locking; the first caller builds the instance and its DAO.
        if (INSTANCE == null) {
            INSTANCE = new SQLiteOrderHistoryBL();
        }
        return INSTANCE;
    }

    public boolean checkOrderOrBookingIsPrinted(String refID) throws Exception {
        List<String> listObjParams = new ArrayList<>();
        listObjParams.add(refID);
        // The scalar is cast to int; any count above zero means the order or booking has been
        // printed.
        return (int) baseDao.excuteScalar(StoreConfig.CheckOrderOrBookingIsPrinted, listObjParams, null) > 0;
    }

    public boolean deleteOrderHistoryByMaxEndTime(Date startGeneralDate) {
        // Formats the cutoff to the second, with no milliseconds, before it is passed to the
        // procedure.
        String startTime = DateTimeUtils.formatDate(startGeneralDate, "yyyy-MM-dd HH:mm:ss");
        List<String> listParams = new ArrayList<>();
        listParams.add(startTime);
        return baseDao.excuteNonQuery("dbo.Proc_DeleteOrderHistoryByMaxEndTime", listParams);
    }

    public boolean deleteOrderHistoryStartShift(Date startGeneralDate) {
        String startTime = DateTimeUtils.formatDate(startGeneralDate, "yyyy-MM-dd HH:mm:ss");
        List<String> listParams = new ArrayList<>();
        listParams.add(startTime);
        // Takes the same cutoff format as deleteOrderHistoryByMaxEndTime but runs the
        // timer-deletion procedure.
        return baseDao.excuteNonQuery(StoreConfig.TimerToDeleteOrderHistory, listParams);
    }

    public List<OrderHistory> getAllChildBetweenTwoOrderHistory(String RefParentID, String OrderHistoryID1, String OrderHistoryID2) throws Exception {
        List<String> listParams = new ArrayList<>();
        // Positional parameters: parent ref first, then the two bounding history IDs in call
        // order.
        listParams.add(RefParentID);
        listParams.add(OrderHistoryID1);
        listParams.add(OrderHistoryID2);
        return baseDao.excuteDataTable(StoreConfig.GetAllChildBetweenTwoOrderHistory, listParams, OrderHistory.class);
    }

    public List<OrderHistory> getAllChildOrderHistoryByOrderHistoryID(String OrderHistoryIDParent) throws Exception {
        List<String> listParams = new ArrayList<>();
        listParams.add(OrderHistoryIDParent);
        return baseDao.excuteDataTable(StoreConfig.GetAllChildOrderHistoryByOrderHistoryID, listParams, OrderHistory.class);
    }

    public List<OrderHistory> getAllOrderMergeTranferHistoryByRefID(String refid) throws Exception {
        List<String> listParams = new ArrayList<>();
        listParams.add(refid);
        return baseDao.excuteDataTable("dbo.Proc_GetAllOrderMergeTranferHistoryByRefID", listParams, OrderHistory.class);
    }

    public OrderHistory getOldOrderHistoryByRefID(String refID, Date startTimeOfTable) throws Exception {
        List<String> listParams = new ArrayList<>();
        listParams.add(refID);
        // Unlike the deletion cutoffs, this format keeps milliseconds.
        listParams.add(DateTimeUtils.formatDate(startTimeOfTable, "yyyy-MM-dd HH:mm:ss.SSS"));
        List<OrderHistory> orderHistories = baseDao.excuteDataTable("dbo.Proc_GetOldOrderHistoryByRefID", listParams, OrderHistory.class);
        // Null when no history exists; otherwise the first row the procedure returns.
        if (orderHistories == null || orderHistories.isEmpty()) return null;
        return orderHistories.get(0);
    }

    public OrderHistory getOrderHistoryByID(String orderHistoryID) throws Exception {
        List<String> listParams = new ArrayList<>();
        listParams.add(orderHistoryID);
        List<OrderHistory> list = baseDao.excuteDataTable(StoreConfig.GetOrderHistoryByOrderHistoryID, listParams, OrderHistory.class);
        // First matching row, or null when there is none.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public OrderHistory getOrderHistoryByRefID(String refid) throws Exception {
        List<String> listParams = new ArrayList<>();
        listParams.add(refid);
        List<OrderHistory> list = baseDao.excuteDataTable("dbo.Proc_GetOrderHistoryByRefID", listParams, OrderHistory.class);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public List<OrderHistory> getOrderHistoryIsExchangeItemOrMergeOrder(String OrderHistoryID) throws Exception {
        List<String> listParams = new ArrayList<>();
        listParams.add(OrderHistoryID);
        return baseDao.excuteDataTable(StoreConfig.Proc_GetOrderHistoryIsExchangeItemOrMergeOrder, listParams, OrderHistory.class);
    }

    public List<OrderHistory> getOrderHistoryParentIsExchangeItemOrMergeOrder(String OrderHistoryID) throws Exception {
        List<String> listParams = new ArrayList<>();
        listParams.add(OrderHistoryID);
        return baseDao.excuteDataTable(StoreConfig.GetOrderHistoryParentIsExchangeItemOrMergeOrder, listParams, OrderHistory.class);
    }

    public PrintDataCache getPrintDataCacheByObjectID(String ObjectID) throws Exception {
        List<String> listParams = new ArrayList<>();
        listParams.add(ObjectID);
        List<PrintDataCache> list = baseDao.excuteDataTable(StoreConfig.GetPrintDataCacheByObjectID, listParams, PrintDataCache.class);
        // First cached print record for the object, or null when there is none.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public List<OrderHistory> getTwoOrderHistoryByRefIDForNotPrint(String refid) throws Exception {
        List<String> listParams = new ArrayList<>();
        listParams.add(refid);
        // Returns the procedure's rows as they are, with no check on their count.
        return baseDao.excuteDataTable(StoreConfig.GetTwoOrderHistoryByRefIDForNotPrint, listParams, OrderHistory.class);
    }

    public List<OrderHistory> getTwoOrderHistoryByRefIDForPrinted(String refid) throws Exception {
        List<String> listParams = new ArrayList<>();
        listParams.add(refid);
        return baseDao.excuteDataTable(StoreConfig.GetTwoOrderHistoryByRefIDForPrinted, listParams, OrderHistory.class);
    }

    public boolean saveOrderHistory(OrderHistory orderHistory, boolean isOpenTransaction) {
        boolean status = false;
        try {
            if (isOpenTransaction)
                MSDBManager.getSingleton().database.beginTransaction();
            OrderHistoryBase base = new OrderHistoryBase();
            // EntityMapper copies the shared properties; the NotUpdateIsPrint flag is then copied
            // by hand on the next line.
            OrderHistoryBase mappedBase = (OrderHistoryBase) EntityMapper.copyProperties(base, orderHistory);
            base.setNotUpdateIsPrint(orderHistory.isNotUpdateIsPrint());
            status = OrderHistoryDB.getInstance().insert(mappedBase);
            if (isOpenTransaction)
                MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            // The error is only printed, and the method returns false. The transaction is ended in
            // finally without the success mark.
            e.printStackTrace();
        } finally {
            if (isOpenTransaction)
                MSDBManager.getSingleton().endTransaction();
        }
        return status;
    }

    /**
     * Queues each history as an UPDATE sync action, one by one, without a transaction. An
     * exception stops the loop at that item, logs it and leaves the earlier items queued.
     */
    public void saveOrderHistoryToSync(List<OrderHistory> orderHistoryList) {
        try {
            for (OrderHistory orderHistory : orderHistoryList) {
                OrderHistoryBase orderHistoryBase = new OrderHistoryBase();
                EntityMapper.copyProperties(orderHistoryBase, orderHistory);
                OrderHistoryDB.getInstance().insertOrUpdateToSyncData(orderHistoryBase, EnumSyncAction.UPDATE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public boolean updateIsPrintOfOrderHistoryByRefID(String refid) {
        List<String> listParams = new ArrayList<>();
        listParams.add(refid);
        // Uses the three-argument excuteNonQuery with a null last argument, unlike the deletion
        // methods.
        return baseDao.excuteNonQuery(StoreConfig.UpdateIsPrintOfOrderHistoryByRefID, listParams, null);
    }

    public boolean saveOrderHistory(List<OrderHistory> orderHistorys) {
        // Always opens and ends its own transaction for the batch.
        return saveOrderHistory(orderHistorys, true);
    }

    /**
     * Copies every history object first, then inserts the whole list with one call. The success
     * mark is set only when the insert completes without throwing.
     */
    public boolean saveOrderHistory(List<OrderHistory> orderHistorys, boolean isOpenTransaction) {
        boolean status = false;
        try {
            if (isOpenTransaction)
                MSDBManager.getSingleton().database.beginTransaction();
            List<OrderHistoryBase> orderHistoryBaseList = new ArrayList<>();
            for (OrderHistory orderHistory : orderHistorys) {
                OrderHistoryBase base = new OrderHistoryBase();
                EntityMapper.copyProperties(base, orderHistory);
                // Copied by hand in addition to the mapping, as in the single-item save.
                base.setNotUpdateIsPrint(orderHistory.isNotUpdateIsPrint());
                orderHistoryBaseList.add(base);
            }
            status = OrderHistoryDB.getInstance().insert(orderHistoryBaseList);
            if (isOpenTransaction)
                MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            // Logged rather than rethrown, so the caller sees only false.
            MISACommon.logException(e);
        } finally {
            if (isOpenTransaction)
                MSDBManager.getSingleton().endTransaction();
        }
        return status;
    }
}
