package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * Database dao cho notification
 */
public class NotificationDB extends AbstractDao<NotificationBase> {
    private static NotificationDB instance = null;
    /**
     * Default update clause is null; the two insert methods below switch to another clause and
     * then back to this.
     */
    private ClauseStragory defaultUpdateClause = null;
    private ClauseStragory ismacUpdateClause;
    private ClauseStragory objectUpdateClause;

    private NotificationDB() {
        TB_Name = "[Notification]";
        // This clause returns a procedure name, not a WHERE condition, and ignores the object
        // passed in.
        ismacUpdateClause = new ClauseStragory<NotificationBase>() {
            @Override
            public String getClause(NotificationBase objectInsert) {
                return "dbo.Proc_UpdateNotificationByISMACID";
            }
        };
        // Also returns a procedure name and ignores the object passed in.
        objectUpdateClause = new ClauseStragory<NotificationBase>() {
            @Override
            public String getClause(NotificationBase objectInsert) {
                return "dbo.Proc_UpdateNotificationByObjectID";
            }
        };

        // Starts on the null default so plain inserts use no update clause.
        updateClauseStragory = defaultUpdateClause;
        // Deletes match rows by NotificationID, joined into a quoted string.
        deleteClauseStragory = new ClauseStragory<NotificationBase>() {
            @Override
            public String getClause(NotificationBase objectDelete) {
                return "NotificationID='" + objectDelete.getNotificationID() + "'";
            }
        };
    }

    /**
     * Phương thức khởi tạo 1 đối tượng cơ sở dữ liệu
     */
    @Keep
    public static NotificationDB getInstance() {
        // Lazy creation with no locking; concurrent first calls could each build an instance.
        if (instance == null) instance = new NotificationDB();
        return instance;
    }

    /**
     * Khởi tạo dữ liệu đóng gói khi insert hoặc update 1 đối tượng
     *
     * @param objectBase : Đối tượng cần cần insert hoặc update
     */
    @Override
    protected ContentValues createContent(NotificationBase objectBase) {
        ContentValues object = null;
        try {
            // Dates are written as text in the "yyyy-MM-dd HH:mm:ss" form.
            object = genericContentValues(objectBase, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Swaps the shared update clause only for this call; concurrent inserts on the same instance
     * would see the swapped clause.
     */
    public boolean insertListWithIsmacUpdate(List<NotificationBase> listObject) {
        updateClauseStragory = ismacUpdateClause;
        boolean result;
        try {
            result = super.insert(listObject);
        } finally {
            // Restored even if insert throws, so the ISMAC clause does not stay active for later
            // calls.
            updateClauseStragory = defaultUpdateClause;
        }
        return result;
    }

    /**
     * Returns false when an exception is caught, since result keeps its starting value.
     */
    public boolean insertWithObjectUpdate(NotificationBase object) {
        boolean result = false;
        try {
            updateClauseStragory = objectUpdateClause;
            result = super.insert(object);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            // Runs even if insert throws, so the object clause does not stay active for later calls.
            updateClauseStragory = defaultUpdateClause;
        }
        return result;
    }

    @Override
    public Class<NotificationBase> getClassType() {
        return NotificationBase.class;
    }

    @Override
    public Class<NotificationBase[]> getClassTypeList() {
        return NotificationBase[].class;
    }
}
