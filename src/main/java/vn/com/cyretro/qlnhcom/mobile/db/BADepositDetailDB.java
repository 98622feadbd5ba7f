/*
 * Stores BADepositDetail line rows through AbstractDao, and exposes one instance that is created
 * on first use. The constructor sets the table name and a delete clause keyed on RefDetailID, so a
 * delete removes one detail line, not a whole document. createContent converts an entity into
 * column values with dates stored as text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BADepositDetailBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class BADepositDetailDB extends AbstractDao<BADepositDetailBase> {

    /**
     * Starts as null. getInstance fills it once and then reuses it.
     */
    private static BADepositDetailDB instance;
    private BADepositDetailDB() {
        TB_Name = "BADepositDetail";
        updateClauseStragory = null;
        // Matches a single line by RefDetailID. For example, D9 gives RefDetailID='D9'.
        deleteClauseStragory = new ClauseStragory<BADepositDetailBase>() {
            @Override
            public String getClause(BADepositDetailBase entity) {
                return "RefDetailID='" + entity.getRefDetailID() + "'";
            }
        };
    }

    @Keep
    public static BADepositDetailDB getInstance() {
        if (instance == null) {
            instance = new BADepositDetailDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(BADepositDetailBase entity) {
        ContentValues values = null;
        try {
            // Dates are turned into year-first text down to the second. If that fails, the trace
            // is printed and null is returned.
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
    public Class<BADepositDetailBase> getClassType() {
        return BADepositDetailBase.class;
    }

    @Override
    public Class<BADepositDetailBase[]> getClassTypeList() {
        return BADepositDetailBase[].class;
    }
}
