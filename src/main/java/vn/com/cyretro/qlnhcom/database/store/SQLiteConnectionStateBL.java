/*
 * Records connection state rows in a separate connection-log database, using
 * MSDBManagerConnectionLog and the application's connection-log DAO rather than the main store.
 * saveConnectionState marks the row as an addition and saves it through saveData without opening a
 * transaction.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManagerConnectionLog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.mobile.db.ConnectionStateDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ConnectionStateBase;

public class SQLiteConnectionStateBL {
    private IDAL baseDao;
    private static SQLiteConnectionStateBL INSTANCE = null;

    private SQLiteConnectionStateBL() {
        MSDBManagerConnectionLog.getSingleton();
        this.baseDao = MyApplication.getInstance().getConnectionLogDao();
    }

    @Keep
    public static SQLiteConnectionStateBL getInstance() {
        if (INSTANCE == null)
            INSTANCE = new SQLiteConnectionStateBL();
        return INSTANCE;
    }

    public boolean saveConnectionState(ConnectionStateBase object) {
        boolean result = false;

        try {
            // Overwrites any edit mode the caller set with ADD's value, so the passed object is
            // changed and saveData receives it as an addition.
            object.setEditMode(EditMode.ADD.getValue());
            List<ConnectionStateBase> list = new ArrayList();
            list.add(object);
            // Any exception here is logged and leaves result false.
            result = ConnectionStateDB.getInstance().saveData(list, false);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return result;
    }
}
