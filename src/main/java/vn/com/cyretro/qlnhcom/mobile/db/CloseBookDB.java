/*
 * Maps CloseBookBase entities to the CloseBook table using AbstractDao. The constructor sets the
 * table name, leaves the update clause null and keys deletes on CloseBookID. createContent builds
 * ContentValues with dates written as yyyy-MM-dd HH:mm:ss text. The class getters report the
 * element and array types, and getInstance provides a single lazily made DAO.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CloseBookBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class CloseBookDB extends AbstractDao<CloseBookBase> {
    private static CloseBookDB instance;

    @Keep
    public static CloseBookDB getInstance() {
        // Created once on first access and returned unchanged afterwards.
        if (instance == null)
            instance = new CloseBookDB();
        return instance;
    }

    @Override
    protected ContentValues createContent(CloseBookBase obj) {
        ContentValues initialValues = null;
        try {
            // An exception while building the values is printed and then ignored, so null is
            // returned.
            initialValues = genericContentValues(obj, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initialValues;
    }

    private CloseBookDB() {
        // Set tên bảng
        TB_Name = "CloseBook";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<CloseBookBase>() {
            @Override
            public String getClause(CloseBookBase eo) {
                // Matches the row by CloseBookID, so an ID of b2 yields CloseBookID='b2'.
                return "CloseBookID='" + eo.getCloseBookID() + "'";
            }

        };
    }

    @Override
    public Class<CloseBookBase> getClassType() {
        return CloseBookBase.class;
    }

    @Override
    public Class<CloseBookBase[]> getClassTypeList() {
        return CloseBookBase[].class;
    }

}
