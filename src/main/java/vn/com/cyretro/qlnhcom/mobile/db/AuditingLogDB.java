/*
 * Reads and writes audit log rows in the AuditingLog table through the shared AbstractDao methods,
 * and hands callers one lazily created instance. The constructor sets the table name and a delete
 * clause keyed on AuditingLogID. createContent turns an entity into column values and writes its
 * dates as text. saveLog first converts a separate AuditingLog object into the table entity, then
 * passes it to saveData.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.AuditingLogBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;
import vn.com.cyretro.qlnhcom.object.AuditingLog;

public class AuditingLogDB extends AbstractDao<AuditingLogBase> {

    /**
     * Null until the first getInstance call; after that, every caller gets this same object.
     */
    private static AuditingLogDB instance;
    private AuditingLogDB() {
        TB_Name = "AuditingLog";
        updateClauseStragory = null;
        // Builds the WHERE text for deleting one row. For example, an ID of abc gives
        // AuditingLogID='abc'.
        deleteClauseStragory = new ClauseStragory<AuditingLogBase>() {
            @Override
            public String getClause(AuditingLogBase entity) {
                return "AuditingLogID='" + entity.getAuditingLogID() + "'";
            }
        };
    }

    @Keep
    public static AuditingLogDB getInstance() {
        if (instance == null) {
            instance = new AuditingLogDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(AuditingLogBase entity) {
        ContentValues values = null;
        try {
            // The callback formats each Date field year-first down to the second. If anything
            // throws, the stack trace is printed and the method returns null.
            values = genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    @Override
    public Class<AuditingLogBase> getClassType() {
        return AuditingLogBase.class;
    }

    @Override
    public Class<AuditingLogBase[]> getClassTypeList() {
        return AuditingLogBase[].class;
    }

    public void saveLog(AuditingLog auditingLog) {
        // A null log is ignored without any error.
        if(auditingLog == null) return;
        try {
            AuditingLogBase auditingLogBase = new AuditingLogBase();
            // Copies matching properties from the supplied log onto the new table entity. The
            // target comes first and the source second. Any failure here or in saveData is logged
            // rather than thrown.
            EntityMapper.copyProperties(auditingLogBase, auditingLog);
            saveData(auditingLogBase, false);
        }
        catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
