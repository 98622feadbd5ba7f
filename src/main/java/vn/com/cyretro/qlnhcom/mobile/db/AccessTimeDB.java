/*
 * DAO for AccessTimeBase rows in the AccessTime table, built on AbstractDao. One lazily created
 * instance is reused. The delete clause is keyed on EmployeeID, and there is no update clause, so
 * updates use idal.update. Dates are written as year-month-day, 24-hour time with seconds.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.AccessTimeBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class AccessTimeDB extends AbstractDao<AccessTimeBase> {
    private static AccessTimeDB instance;

    @Keep
    public static AccessTimeDB getInstance() {
        // The instance is created on the first call, and later calls return the same object.
        if (instance == null) {
            instance = new AccessTimeDB();
        }
        return instance;
    }

    private AccessTimeDB() {
        TB_Name = "AccessTime";
        this.updateClauseStragory = null;
        // For example, an ID of a'b gives EmployeeID='a''b'.
        this.deleteClauseStragory = new ClauseStragory<AccessTimeBase>() {
            @Override
            public String getClause(AccessTimeBase item) {
                // quotes are doubled so the value stays inside the SQL literal
                return "EmployeeID='" + String.valueOf(item.getEmployeeID()).replace("'", "''") + "'";
            }
        };
    }

    @Override
    public Class<AccessTimeBase> getClassType() {
        return AccessTimeBase.class;
    }

    @Override
    public Class<AccessTimeBase[]> getClassTypeList() {
        return AccessTimeBase[].class;
    }

    /**
     * Returns null if reflection fails while reading fields.
     */
    @Override
    protected ContentValues createContent(AccessTimeBase object) {
        ContentValues contentValues = null;

        try {
            contentValues = this.genericContentValues(object, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    String dateStr = DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                    return dateStr;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentValues;
    }
}
