/*
 * Reads and writes rows of the AutoID table through AbstractDao, and gives callers one lazily
 * built instance. The constructor names the table and supplies a delete clause keyed on the AutoID
 * column. createContent converts an entity into column values and stores its dates as text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class AutoIDDB extends AbstractDao<AutoIDBase> {

    /**
     * Built by the first getInstance call; every later call returns the same object.
     */
    private static AutoIDDB instance;
    private AutoIDDB() {
        TB_Name = "AutoID";
        updateClauseStragory = null;
        // For an entity whose AutoID is x1, this returns AutoID='x1'. The value is always wrapped
        // in single quotes.
        deleteClauseStragory = new ClauseStragory<AutoIDBase>() {
            @Override
            public String getClause(AutoIDBase entity) {
                return "AutoID='" + entity.getAutoID() + "'";
            }
        };
    }

    @Keep
    public static AutoIDDB getInstance() {
        if (instance == null) {
            instance = new AutoIDDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(AutoIDBase entity) {
        ContentValues values = null;
        try {
            // Date fields become year-first text down to the second. On an exception the trace is
            // printed and null is returned.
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
    public Class<AutoIDBase> getClassType() {
        return AutoIDBase.class;
    }

    @Override
    public Class<AutoIDBase[]> getClassTypeList() {
        return AutoIDBase[].class;
    }


}
