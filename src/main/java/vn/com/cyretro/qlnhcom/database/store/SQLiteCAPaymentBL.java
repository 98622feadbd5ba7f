/*
 * Writes cash payments and reads them per shift, wrapping writes in transactions on the shared
 * database. Single saves map the payment to CAPaymentBase and insert it.
 * saveCAPaymentNotInsertQueueSync inserts the header with insertSync, then saves the detail list
 * through SQLiteCAPaymentDetailBL inside the same transaction, so both commit or neither does.
 * deleteCAPayment follows the same header-then-details order. The save methods log errors and
 * return false, while deleteCAPayment lets exceptions reach its caller.
 */
package vn.com.cyretro.qlnhcom.database.store;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.CAPaymentDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CAPaymentBase;
import vn.com.cyretro.qlnhcom.object.CAPayment;
import vn.com.cyretro.qlnhcom.object.CAPaymentDetail;
import vn.com.cyretro.qlnhcom.object.ShiftRecordExtension;

public class SQLiteCAPaymentBL
{
    private IDAL baseDao;
    private static SQLiteCAPaymentBL INSTANCE = null;

    private SQLiteCAPaymentBL()
    {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    public static SQLiteCAPaymentBL getInstance()
    {
        if (INSTANCE == null)
            INSTANCE = new SQLiteCAPaymentBL();
        return INSTANCE;
    }

    public boolean saveCAPayment(CAPayment object) {
        return saveCAPayment(object, true);
    }

    /**
     * doQueue picks insert (true) or insertSync (false). The transaction is marked successful
     * whenever nothing throws, even if the insert returned false.
     */
    public boolean saveCAPayment(CAPayment object, boolean doQueue) {
        boolean result = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();

            CAPaymentBase base = new CAPaymentBase();
            EntityMapper.copyProperties(base, object);

            if (doQueue)
                result = CAPaymentDB.getInstance().insert(base);
            else
                result = CAPaymentDB.getInstance().insertSync(base);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }
    /**
     * Details are saved only if the header insertSync returned true, and the transaction commits
     * only if both steps returned true. For example, header true and details false gives result
     * false with no setTransactionSuccessful, so endTransaction leaves the header uncommitted.
     */
    public boolean saveCAPaymentNotInsertQueueSync(CAPayment object, List<CAPaymentDetail> listDetail) {
        boolean result = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();

            CAPaymentBase base = new CAPaymentBase();
            EntityMapper.copyProperties(base, object);
            result = CAPaymentDB.getInstance().insertSync(base);
            if (result)
                result = SQLiteCAPaymentDetailBL.getInstance().saveCAPaymentDetailListNotInsertSync(listDetail, false);

            if (result)
                MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

    /**
     * Marks the payment DELETE and saves it through saveData, then deletes its details by RefID
     * only if that succeeded. One transaction wraps both steps, and the passed object's edit mode
     * is changed.
     */
    public boolean deleteCAPayment(CAPayment object) {
        object.setEEditMode(EditMode.DELETE);
        CAPaymentBase base = new CAPaymentBase();
        EntityMapper.copyProperties(base, object);
        List<CAPaymentBase> list = new ArrayList<>();
        list.add(base);
        boolean res = false;
        // beginTransaction sits outside the try, so endTransaction runs only once a transaction
        // has begun. With no catch, an exception from saveData or the detail delete reaches the
        // caller after the transaction ends without being marked successful.
        MSDBManager.getSingleton().database.beginTransaction();
        try {
            res = CAPaymentDB.getInstance().saveData(list, false);

            if (res) {
                res = SQLiteCAPaymentDetailBL.getInstance().deleteCAPaymentDetailByRefID(object.getRefID());
            }

            if (res)
                MSDBManager.getSingleton().database.setTransactionSuccessful();
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }

        return res;
    }

    /**
     * Takes two parameters in this order: shift record id, then user name. Returns the DAO list as
     * is, which may be null, and returns null after logging any exception.
     */
    public List<ShiftRecordExtension> getCAPaymentByShiftRecordID(String id,String userName) {
        try {
            List<String> pramars = new ArrayList<>();
            pramars.add(id);
            pramars.add(userName);
            List<ShiftRecordExtension> listCAPayment = baseDao.excuteDataTable(
                    "dbo.Proc_GetCAPaymentByShiftRecordID", pramars, ShiftRecordExtension.class);
            return listCAPayment;

        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }
}
