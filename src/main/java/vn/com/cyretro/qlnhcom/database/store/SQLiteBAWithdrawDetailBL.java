/*
 * Saves one withdrawal detail row. It maps the BAWithdrawDetail onto a BAWithdrawDetailBase and
 * inserts it inside a transaction on the shared database from MSDBManager. The one-argument
 * overload passes doQueue true. Failures are logged and reported as false rather than thrown.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.BAWithdrawDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BAWithdrawDetailBase;
import vn.com.cyretro.qlnhcom.object.BAWithdrawDetail;

public class SQLiteBAWithdrawDetailBL
{
    private IDAL baseDao;
    private static SQLiteBAWithdrawDetailBL INSTANCE = null;

    /**
     * Calls MSDBManager.getSingleton() only for its effect, discarding the result, before taking
     * the DAO from the application object.
     */
    private SQLiteBAWithdrawDetailBL()
    {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    @Keep
    public static SQLiteBAWithdrawDetailBL getInstance()
    {
        // Lazily creates the single instance on the first call; later calls return that same
        // object.
        if (INSTANCE == null)
            INSTANCE = new SQLiteBAWithdrawDetailBL();
        return INSTANCE;
    }

    public boolean saveBAWithdrawDetail(BAWithdrawDetail object) {
        return saveBAWithdrawDetail(object, true);
    }

    /**
     * doQueue true calls insert on BAWithdrawDetailDB, false calls insertSync. result stays false
     * if mapping or the insert throws, and the finally block still ends the transaction.
     */
    public boolean saveBAWithdrawDetail(BAWithdrawDetail object, boolean doQueue) {
        boolean result = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();

                BAWithdrawDetailBase base = new BAWithdrawDetailBase();
                EntityMapper.copyProperties(base, object);

                if (doQueue)
                    result = BAWithdrawDetailDB.getInstance().insert(base);
                else
                    result = BAWithdrawDetailDB.getInstance().insertSync(base);

            // Reached whenever nothing throws, so an insert that returns false still leaves the
            // transaction marked successful.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

}
