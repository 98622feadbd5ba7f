/*
 * Reads and writes self orders, their masters and their details in the local SQLite store. Lookups
 * call named procedures through the application's IDAL. Saves copy the caller's object onto a
 * matching Base entity with EntityMapper, mark it EditMode.EDIT and pass it to that table's DB
 * singleton. A method that opens a transaction begins it on MSDBManager's database and closes it
 * with MSDBManager.endTransaction in a finally block, and commits only if setTransactionSuccessful
 * was reached. saveSelfOrderMaster calls saveListSelfOrderDetails with its transaction turned off,
 * so both writes share one transaction. The status changes (cancel and request payment) reload the
 * row by ID and write the whole record back.
 */
package vn.com.cyretro.qlnhcom.database.store;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.business.SelfOrderCancelBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.SelfOrderStatus;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.SelfOrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.SelfOrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.SelfOrderMasterDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SelfOrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SelfOrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SelfOrderMasterBase;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SelfOrder;
import vn.com.cyretro.qlnhcom.object.SelfOrderDetail;
import vn.com.cyretro.qlnhcom.object.SelfOrderMaster;

public class SQLiteSelfOrderBL {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private volatile static SQLiteSelfOrderBL INSTANCE;
    /**
     * Volatile and set apart from construction, so if the application returns no DAO the field
     * stays null and the next getInstance call tries again.
     */
    private volatile IDAL baseDao;

    @Keep
    public static SQLiteSelfOrderBL getInstance() {
        // The outer check skips the lock once the instance exists. The inner check under the lock
        // stops two racing threads from both constructing one.
        if (INSTANCE == null) {
            synchronized (SQLiteSelfOrderBL.class) {
                if (INSTANCE == null)
                    INSTANCE = new SQLiteSelfOrderBL();
            }
        }

        // The DAO is attached lazily, separately from the instance itself
        if (INSTANCE.baseDao == null) {
            synchronized (SQLiteSelfOrderBL.class) {
                if (INSTANCE.baseDao == null) {
                    // Called only for its side effects before the DAO is taken from the
                    // application; its return value is ignored.
                    MSDBManager.getSingleton();
                    INSTANCE.baseDao = MyApplication.getInstance().getDao();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns false without any cancel call when no self order has the order's self-order ID.
     * Exceptions from the lookup or the save reach the caller.
     */
    public boolean cancelSelfOrder(Order order) throws Exception {
        boolean success = false;
        SelfOrder selfOrder = SQLiteSelfOrderBL.getInstance().getSelfOrderBySelfOrderID(order.getSelfOrderID());
        if (selfOrder != null) {
            // Runs for every self order that is found, before the ID and status checks below. It
            // therefore runs even when the row is already PAID or CANCELLED_ORDER and the status
            // write is skipped.
            SelfOrderCancelBusiness.cancelFiveFoodOrder(selfOrder.getSelfOrderID(), order.getCancelReasonName());
            // TextUtils.equals treats two nulls as equal. For example, if both IDs match but the
            // stored status maps to PAID, nothing is written and the method returns false.
            if (TextUtils.equals(selfOrder.getSelfOrderID(), order.getSelfOrderID()) && TextUtils.equals(selfOrder.getOrderID(), order.getOrderID()) && SelfOrderStatus.getSelfOrderStatusByValue(selfOrder.getSelfOrderStatus()) != SelfOrderStatus.PAID && SelfOrderStatus.getSelfOrderStatusByValue(selfOrder.getSelfOrderStatus()) != SelfOrderStatus.CANCELLED_ORDER) {
                selfOrder.setSelfOrderStatus(SelfOrderStatus.CANCELLED_ORDER.getValue());
                SelfOrderBase selfOrderBase = new SelfOrderBase();
                EntityMapper.copyProperties(selfOrderBase, selfOrder);
                selfOrderBase.setEditMode(EditMode.EDIT.getValue());
                success = SelfOrderDB.getInstance().saveData(selfOrderBase);
            }
        }

        return success;
    }

    /**
     * Returns null, not an empty list, when the query throws, so callers must check for null. The
     * ArrayList made first is replaced by whatever getAll returns.
     */
    public List<SelfOrderBase> getAllSelfOrder() {
        List<SelfOrderBase> listSuccess = null;

        try {
            listSuccess = new ArrayList<>();
            String sql = "SELECT * FROM [SelfOrder]";
            listSuccess = SelfOrderDB.getInstance().getAll(sql);
        } catch (Exception e) {
            MISACommon.logException(e);
            listSuccess = null;
        }

        return listSuccess;
    }

    /**
     * Returns the first row the procedure yields, or null when the result is null or empty.
     * Exceptions are not caught.
     */
    public SelfOrder getSelfOrderBySelfOrderID(String selfOrderID) throws Exception {
        SelfOrder selfOrder = null;
        List<String> parameter = new ArrayList<>();
        parameter.add(selfOrderID);
        List<SelfOrder> listOrder = baseDao.excuteDataTable("dbo.Proc_SelectSelfOrder_ByID", parameter, SelfOrder.class);
        if (listOrder != null && !listOrder.isEmpty()) {
            selfOrder = listOrder.get(0);
        }
        return selfOrder;
    }

    public List<SelfOrderDetail> getSelfOrderDetailListForConfirm(String selfOrderMasterID) throws Exception {
        List<String> parameters = new ArrayList<>();
        parameters.add(selfOrderMasterID);
        return baseDao.excuteDataTable("dbo.Proc_GetSelfOrderDetailByMasterID", parameters, SelfOrderDetail.class);
    }

    public List<SelfOrderMaster> getSelfOrderMasterListForConfirm() throws Exception {
        // Passes null rather than an empty list because the procedure takes no parameters.
        return baseDao.excuteDataTable("dbo.Proc_GetSelfOrderMasterToConfirm", null, SelfOrderMaster.class);
    }

    /**
     * Returns -1 if the query throws. This includes a null scalar, which throws on unboxing in the
     * int cast, and a non-Integer result, which throws on the cast.
     */
    public int getSelfOrderStatusBySelfOrderID(String selfOrderID) {
        int selfOrderStatus = -1;
        try {
            List<String> listParam = new ArrayList<>();
            listParam.add(selfOrderID);

            String proc = "dbo.Proc_GetSelfOrderStatusBySelfOrderID";
            selfOrderStatus = (int) baseDao.excuteScalar(proc, listParam, null);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return selfOrderStatus;
    }

    /**
     * Pass false for isUseTransaction when the caller already holds a transaction, so these writes
     * commit or roll back with it. A null list becomes an empty list that is still handed to
     * saveData.
     */
    public boolean saveListSelfOrderDetails(List<SelfOrderDetail> selfOrderDetails, boolean isUseTransaction) {
        boolean success = false;
        try {
            if (isUseTransaction) {
                MSDBManager.getSingleton().database.beginTransaction();
            }

            List<SelfOrderDetailBase> selfOrderDetailBases = new ArrayList<>();
            if (selfOrderDetails != null) {
                for (SelfOrderDetail selfOrderDetail : selfOrderDetails) {
                    SelfOrderDetailBase selfOrderDetailBase = new SelfOrderDetailBase();
                    EntityMapper.copyProperties(selfOrderDetailBase, selfOrderDetail);
                    selfOrderDetailBase.setEditMode(EditMode.EDIT.getValue());

                    selfOrderDetailBases.add(selfOrderDetailBase);
                }
            }

            SelfOrderDetailDB.getInstance().saveData(selfOrderDetailBases);
            if (isUseTransaction)
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            // Set once saveData returns without throwing, whatever saveData returns.
            success = true;
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            if (isUseTransaction)
                MSDBManager.getSingleton().endTransaction();
        }

        return success;
    }

    /**
     * The commit is marked whenever saveData returns without an exception. If saveData returns
     * false, the method returns false even though the transaction still commits.
     */
    public boolean saveSelfOrder(SelfOrder selfOrder) {
        boolean success = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            SelfOrderBase selfOrderBase = new SelfOrderBase();
            EntityMapper.copyProperties(selfOrderBase, selfOrder);
            selfOrderBase.setEditMode(EditMode.EDIT.getValue());

            success = SelfOrderDB.getInstance().saveData(selfOrderBase);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }

        return success;
    }

    public boolean saveSelfOrderMaster(SelfOrderMaster selfOrderMaster, List<SelfOrderDetail> selfOrderDetails) {
        boolean success = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            SelfOrderMasterBase selfOrderMasterBase = new SelfOrderMasterBase();
            EntityMapper.copyProperties(selfOrderMasterBase, selfOrderMaster);
            selfOrderMasterBase.setEditMode(EditMode.EDIT.getValue());

            // Details are saved only when the master save returns true. A false result from the
            // master leaves success false and nothing is committed.
            if (SelfOrderMasterDB.getInstance().saveData(selfOrderMasterBase)) {
                // false keeps the nested call from beginning or ending its own transaction. A null
                // detail list still gives true here, so the master alone is committed.
                success = saveListSelfOrderDetails(selfOrderDetails, false);
            }

            // This is reached even when the detail save fails, because saveListSelfOrderDetails
            // catches its own exceptions. The commit is therefore made only when success is true,
            // so a failed detail save rolls back the master.
            if (success)
                MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }

        return success;
    }

    /**
     * Unlike cancelSelfOrder there is no status guard: any self order that is found, and whose ID
     * matches, becomes REQUEST_PAYMENT. No transaction is opened, and exceptions reach the caller.
     */
    public boolean sendRequestPaymentSelfOrder(String selfOrderID) throws Exception {
        SelfOrder selfOrder = SQLiteSelfOrderBL.getInstance().getSelfOrderBySelfOrderID(selfOrderID);
        boolean success = false;
        if (selfOrder != null) {
            if (TextUtils.equals(selfOrderID, selfOrder.getSelfOrderID())) {
                selfOrder.setSelfOrderStatus(SelfOrderStatus.REQUEST_PAYMENT.getValue());
                SelfOrderBase selfOrderBase = new SelfOrderBase();
                EntityMapper.copyProperties(selfOrderBase, selfOrder);
                selfOrderBase.setEditMode(EditMode.EDIT.getValue());
                success = SelfOrderDB.getInstance().saveData(selfOrderBase);
            }
        }

        return success;
    }
}
