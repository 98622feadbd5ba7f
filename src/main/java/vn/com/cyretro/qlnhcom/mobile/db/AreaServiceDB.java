/*
 * DAO for AreaServiceBase rows in the AreaService table, built on AbstractDao. getInstance creates
 * one instance on first use and then returns it. Deletes match on AreaServiceID, and with no
 * update clause, updates use idal.update. Dates in the content values are formatted "yyyy-MM-dd
 * HH:mm:ss".
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.AreaServiceBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class AreaServiceDB extends AbstractDao<AreaServiceBase> {
    private static AreaServiceDB instance;

    @Keep
    public static AreaServiceDB getInstance() {
        // Lazily built once; later calls reuse the same instance.
        if (instance == null) {
            instance = new AreaServiceDB();
        }
        return instance;
    }

    private AreaServiceDB() {
        TB_Name = "AreaService";
        this.updateClauseStragory = null;
        // For example, an AreaServiceID of a'b gives AreaServiceID='a''b'.
        this.deleteClauseStragory = new ClauseStragory<AreaServiceBase>() {
            @Override
            public String getClause(AreaServiceBase item) {
                // quotes are doubled so the value stays inside the SQL literal
                return "AreaServiceID='" + String.valueOf(item.getAreaServiceID()).replace("'", "''") + "'";
            }
        };
    }

    @Override
    public Class<AreaServiceBase> getClassType() {
        return AreaServiceBase.class;
    }

    @Override
    public Class<AreaServiceBase[]> getClassTypeList() {
        return AreaServiceBase[].class;
    }

    /**
     * Any exception from the reflective read is printed, and null is returned.
     */
    @Override
    protected ContentValues createContent(AreaServiceBase object) {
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
