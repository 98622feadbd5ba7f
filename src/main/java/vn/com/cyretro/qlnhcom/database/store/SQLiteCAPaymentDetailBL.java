/*
 * Persists cash payment detail rows. A single row is mapped to CAPaymentDetailBase and inserted
 * inside a transaction. A list goes through saveData, optionally inside the caller's transaction.
 * A stored procedure removes the details for a RefID. SQLiteCAPaymentBL calls the list save and
 * the delete while it already holds an open transaction.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.CAPaymentDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CAPaymentDetailBase;
import vn.com.cyretro.qlnhcom.object.CAPaymentDetail;

public class SQLiteCAPaymentDetailBL
{
    private IDAL baseDao;
    private static SQLiteCAPaymentDetailBL INSTANCE = null;

    private SQLiteCAPaymentDetailBL()
    {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    @Keep
    public static SQLiteCAPaymentDetailBL getInstance()
    {
        if (INSTANCE == null)
            INSTANCE = new SQLiteCAPaymentDetailBL();
        return INSTANCE;
    }

    /**
     * Opens no transaction and has no catch, so it runs in whatever transaction the caller holds
     * and lets DAO exceptions propagate. Returns what excuteNonQuery reports.
     */
    public boolean deleteCAPaymentDetailByRefID(String refID) {
        boolean result = false;

        List<String> listParam = new ArrayList();
        listParam.add(refID);
        result = baseDao.excuteNonQuery("Proc_DeleteCAPaymentDetailByRefID", listParam);

        return result;
    }

    public boolean saveCAPaymentDetail(CAPaymentDetail object) {
        return saveCAPaymentDetail(object, true);
    }

    /**
     * doQueue selects insert or insertSync. Any exception is logged and yields false, and the
     * transaction is marked successful whenever nothing throws.
     */
    public boolean saveCAPaymentDetail(CAPaymentDetail object, boolean doQueue) {
        boolean result = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();

                CAPaymentDetailBase base = new CAPaymentDetailBase();
                EntityMapper.copyProperties(base, object);

                if (doQueue)
                    result = CAPaymentDetailDB.getInstance().insert(base);
                else
                    result = CAPaymentDetailDB.getInstance().insertSync(base);

            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

    /**
     * With isUserSqliteTransaction true this method begins, marks and ends its own transaction.
     * With false it leaves all three to the caller, as saveCAPaymentNotInsertQueueSync does. Each
     * row's edit mode is whatever copyProperties carries over from the input, and an empty list
     * hands an empty list to saveData.
     */
    public boolean saveCAPaymentDetailListNotInsertSync(List<CAPaymentDetail> listDetail, boolean isUserSqliteTransaction) {
        boolean result = false;
        try {
            if (isUserSqliteTransaction) {
                MSDBManager.getSingleton().database.beginTransaction();
            }
            List<CAPaymentDetailBase> listBase = new ArrayList();

            // Each detail becomes its own CAPaymentDetailBase, in input order. A null listDetail
            // throws here, which is logged and gives false.
            for(CAPaymentDetail object : listDetail) {
                CAPaymentDetailBase base = new CAPaymentDetailBase();
                EntityMapper.copyProperties(base, object);
                listBase.add(base);
            }

            result = CAPaymentDetailDB.getInstance().saveData(listBase, false);

            if (isUserSqliteTransaction) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            if (isUserSqliteTransaction) {
                MSDBManager.getSingleton().endTransaction();
            }
        }
        return result;
    }
}
