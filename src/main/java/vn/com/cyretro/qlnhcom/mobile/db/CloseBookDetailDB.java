/*
 * Persists CloseBookDetailBase entities in the CloseBookDetail table via the generic AbstractDao.
 * The private constructor names the table and builds a delete clause from CloseBookDetailID.
 * createContent converts an entity to ContentValues, rendering Date fields as text with a fixed
 * pattern. getClassType and getClassTypeList report the entity and array classes, and one instance
 * is shared through getInstance.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CloseBookDetailBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class CloseBookDetailDB extends AbstractDao<CloseBookDetailBase> {
    private static CloseBookDetailDB instance;

    @Keep
    public static CloseBookDetailDB getInstance() {
        // The instance is created on the first call and then reused for every later call.
        if (instance == null)
            instance = new CloseBookDetailDB();
        return instance;
    }

    @Override
    protected ContentValues createContent(CloseBookDetailBase obj) {
        ContentValues initialValues = null;
        try {
            // Dates are formatted as yyyy-MM-dd HH:mm:ss. Failures are printed and swallowed, so
            // the caller may receive null.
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

    private CloseBookDetailDB() {
        // Set tên bảng
        TB_Name = "CloseBookDetail";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<CloseBookDetailBase>() {
            @Override
            public String getClause(CloseBookDetailBase eo) {
                // Deletes target a single detail row, so an ID of d4 gives CloseBookDetailID='d4'.
                return "CloseBookDetailID='" + eo.getCloseBookDetailID() + "'";
            }

        };
    }

    @Override
    public Class<CloseBookDetailBase> getClassType() {
        return CloseBookDetailBase.class;
    }

    @Override
    public Class<CloseBookDetailBase[]> getClassTypeList() {
        return CloseBookDetailBase[].class;
    }

}
