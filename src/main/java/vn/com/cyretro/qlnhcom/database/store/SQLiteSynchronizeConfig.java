/*
 * Reads synchronization bookkeeping from the local store: which tables are flagged for download or
 * upload, and how many pending SynchronizeData rows exist, overall or for one reference ID. Each
 * query calls a named procedure through the application's IDAL, which the lazily created single
 * instance fetches when it is built.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.TableBase;
import vn.com.cyretro.qlnhcom.sync.entites.SynchronizeData;

public class SQLiteSynchronizeConfig {
    private static SQLiteSynchronizeConfig INSTANCE;
    private IDAL baseDao;

    private SQLiteSynchronizeConfig() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDao();
    }

    @Keep
    public static SQLiteSynchronizeConfig getInstance() {
        if (INSTANCE == null) INSTANCE = new SQLiteSynchronizeConfig();
        return INSTANCE;
    }

    /**
     * Sends an empty parameter list, not null. Exceptions reach the caller.
     */
    public List<TableBase> checkTableIsDownload() throws Exception {
        List<String> listParameter = new ArrayList<>();

        return baseDao.excuteDataTable("dbo.Proc_CheckTableIsDownload", listParameter, TableBase.class);
    }

    public List<TableBase> checkTableIsUpload() throws Exception {
        List<String> listParameter = new ArrayList<>();

        return baseDao.excuteDataTable("dbo.Proc_CheckTableIsUpload", listParameter, TableBase.class);
    }

    /**
     * Loads the full sync rows only to count them, and returns 0 when there are none or the query
     * throws. This method fetches the DAO from the application again instead of using the field.
     */
    public int getSyncDataCount() {
        int count = 0;
        try {
            List<String> listParameter = new ArrayList<>();

            List<SynchronizeData> listSync = MyApplication.getInstance().getDao()
                    .excuteDataTable("dbo.Proc_GetSynchronizeData", listParameter, SynchronizeData.class);
            if (listSync != null && listSync.size() > 0)
                count = listSync.size();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return count;
    }

    /**
     * A null scalar throws on unboxing in the int cast and reaches the caller, as do query errors.
     */
    public int getSyncDataCountByRefID(String refID) throws Exception {
        List<String> listParameter = new ArrayList<>();
        listParameter.add(refID);
        return (int) baseDao.excuteScalar("dbo.Proc_SelectCountSyncDataByRefID", listParameter, null);
    }
}
