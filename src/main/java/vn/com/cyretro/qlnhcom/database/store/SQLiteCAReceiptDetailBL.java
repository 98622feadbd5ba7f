/*
 * Inserts cash receipt detail rows by mapping each CAReceiptDetail to a CAReceiptDetailBase and
 * calling insert on CAReceiptDetailDB, either on its own or inside its own transaction. Exceptions
 * are logged and turned into a false result.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.CAReceiptDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CAReceiptDetailBase;
import vn.com.cyretro.qlnhcom.object.CAReceiptDetail;

public class SQLiteCAReceiptDetailBL
{
    private IDAL baseDao;
    private static SQLiteCAReceiptDetailBL INSTANCE = null;

    private SQLiteCAReceiptDetailBL()
    {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    @Keep
    public static SQLiteCAReceiptDetailBL getInstance()
    {
        if (INSTANCE == null)
            INSTANCE = new SQLiteCAReceiptDetailBL();
        return INSTANCE;
    }

    /**
     * Opens no transaction, so the insert joins any transaction the caller already holds.
     */
    public boolean insertSyncCAReceiptDetail(CAReceiptDetail object) {
        try {
            CAReceiptDetailBase caDetailBase = new CAReceiptDetailBase();
            EntityMapper.copyProperties(caDetailBase, object);

            return CAReceiptDetailDB.getInstance().insert(caDetailBase);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    /**
     * Makes the same insert call as insertSyncCAReceiptDetail but wraps it in begin,
     * mark-successful and end. The transaction is marked successful whenever insert does not
     * throw, even if it returns false.
     */
    public boolean saveCAReceipt(CAReceiptDetail object) {
        boolean result = false;

        try {
            MSDBManager.getSingleton().database.beginTransaction();

            CAReceiptDetailBase caDetailBase = new CAReceiptDetailBase();
            EntityMapper.copyProperties(caDetailBase, object);

            result = CAReceiptDetailDB.getInstance().insert(caDetailBase);

            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }

        return result;
    }
}
