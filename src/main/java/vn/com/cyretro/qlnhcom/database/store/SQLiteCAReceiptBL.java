/*
 * Saves and deletes cash receipts through CAReceiptDB, mapping each CAReceipt to a CAReceiptBase
 * first. saveCAReceipt and deleteCAReceipt run inside a transaction on the shared database and
 * take a doQueue flag that chooses between the plain call and the Sync call. insertSyncCAReceipt
 * inserts without opening a transaction. Every method logs exceptions and returns false instead of
 * throwing.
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
import vn.com.cyretro.qlnhcom.mobile.db.CAReceiptDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CAReceiptBase;
import vn.com.cyretro.qlnhcom.object.CAReceipt;

public class SQLiteCAReceiptBL
{
    private IDAL baseDao;
    private static SQLiteCAReceiptBL INSTANCE = null;

    private SQLiteCAReceiptBL()
    {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    @Keep
    public static SQLiteCAReceiptBL getInstance()
    {
        if (INSTANCE == null)
            INSTANCE = new SQLiteCAReceiptBL();
        return INSTANCE;
    }

    /**
     * With doQueue true the mapped receipt is deleted; otherwise deleteSync receives a new list
     * holding caBase.
     */
    public boolean deleteCAReceipt(CAReceipt object, boolean doQueue) {
        boolean result = false;

        try {
            MSDBManager.getSingleton().database.beginTransaction();

                CAReceiptBase caBase = new CAReceiptBase();
                EntityMapper.copyProperties(caBase, object);

                if (doQueue)
                    result = CAReceiptDB.getInstance().delete(caBase);
                else {
                    List<CAReceiptBase> listReceipt = new ArrayList<>();
                    listReceipt.add(caBase);
                    result = CAReceiptDB.getInstance().deleteSync(listReceipt);
                }

            // Marked successful whenever nothing was thrown, even if delete or deleteSync returned
            // false.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }

        return result;
    }

    /**
     * Calls insert, the same call saveCAReceipt makes with doQueue true, and opens no transaction,
     * so it joins any transaction the caller has open. A mapping or insert exception is logged and
     * gives false.
     */
    public boolean insertSyncCAReceipt(CAReceipt object) {
        try {

            CAReceiptBase caBase = new CAReceiptBase();
            EntityMapper.copyProperties(caBase, object);
            return CAReceiptDB.getInstance().insert(caBase);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    public boolean saveCAReceipt(CAReceipt object) {
        return saveCAReceipt(object, true);
    }

    /**
     * doQueue true uses insert and false uses insertSync; the one-argument overload passes true.
     * The transaction is marked successful whenever nothing throws, regardless of the boolean the
     * DB call returns.
     */
    public boolean saveCAReceipt(CAReceipt object, boolean doQueue) {
        boolean result = false;

        try {
            MSDBManager.getSingleton().database.beginTransaction();

                CAReceiptBase caBase = new CAReceiptBase();
                EntityMapper.copyProperties(caBase, object);


                if (doQueue)
                    result = CAReceiptDB.getInstance().insert(caBase);
                else
                    result = CAReceiptDB.getInstance().insertSync(caBase);

            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }

        return result;
    }
}
