/*
 * Gives one lazily created shared instance that reads all auditing log rows through a stored
 * procedure into AuditingLogBase objects. getInstance creates the instance and fetches its DAO
 * under a lock on the class, and both fields are volatile so other threads see them once they are
 * set.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.AuditingLogBase;

public class SQLiteAuditingLogBL {
    private static volatile SQLiteAuditingLogBL INSTANCE;
    private volatile IDAL baseDao;

    @Keep
    public static SQLiteAuditingLogBL getInstance() {
        if (INSTANCE == null) {
            synchronized (SQLiteAuditingLogBL.class) {
                if (INSTANCE == null) {
                    MSDBManager.getSingleton();
                    INSTANCE = new SQLiteAuditingLogBL();
                }
            }
        }
        // The DAO is checked on every call, independently of instance creation, so if getDao
        // returned null earlier, a later call fetches it again.
        if (INSTANCE.baseDao == null)
            synchronized (SQLiteAuditingLogBL.class) {
                if (INSTANCE.baseDao == null)
                    INSTANCE.baseDao = MyApplication.getInstance().getDao();
            }
        return INSTANCE;
    }
    /**
     * lấy tất cả nhật kí
     *
     */
    public List<AuditingLogBase> getAllAuditingLog() throws Exception{
        // Passes no arguments; exceptions from the query propagate to the caller.
        List<String> getList = new ArrayList<>();
        List<AuditingLogBase> auditings;
        auditings = baseDao.excuteDataTable("dbo.Proc_SelectAuditingLog", getList, AuditingLogBase.class);
        return auditings;
    }
}
