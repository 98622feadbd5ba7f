/*
 * DAO for AreaBase rows in the Area table, built on AbstractDao. One instance is created lazily
 * and then shared. Deletes are keyed on AreaID, and the null update clause makes updates fall back
 * to idal.update. createContent writes dates as "yyyy-MM-dd HH:mm:ss".
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.AreaBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class AreaDB extends AbstractDao<AreaBase> {
    private static AreaDB instance;

    @Keep
    public static AreaDB getInstance() {
        // Created on first use; every later call returns that instance.
        if (instance == null) {
            instance = new AreaDB();
        }
        return instance;
    }

    private AreaDB() {
        TB_Name = "Area";
        this.updateClauseStragory = null;
        // For example, an AreaID of a'b gives AreaID='a''b'.
        this.deleteClauseStragory = new ClauseStragory<AreaBase>() {
            @Override
            public String getClause(AreaBase item) {
                // quotes are doubled so the value stays inside the SQL literal
                return "AreaID='" + String.valueOf(item.getAreaID()).replace("'", "''") + "'";
            }
        };
    }

    @Override
    public Class<AreaBase> getClassType() {
        return AreaBase.class;
    }

    @Override
    public Class<AreaBase[]> getClassTypeList() {
        return AreaBase[].class;
    }

    /**
     * Returns null when genericContentValues throws, for example on a field it cannot read.
     */
    @Override
    protected ContentValues createContent(AreaBase object) {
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
