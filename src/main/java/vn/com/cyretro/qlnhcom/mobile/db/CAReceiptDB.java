/*
 * Persists CAReceipt header records through AbstractDao, and hands out one lazily created
 * instance. The constructor sets the table name and a delete clause that finds a row by RefID.
 * createContent converts an entity into column values and writes its dates as text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CAReceiptBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class CAReceiptDB extends AbstractDao<CAReceiptBase> {

    /**
     * Null until the first getInstance call, then shared.
     */
    private static CAReceiptDB instance;
    private CAReceiptDB() {
        TB_Name = "CAReceipt";
        updateClauseStragory = null;
        // Delete filter on RefID. For example, an entity with RefID C1 gives RefID='C1'.
        deleteClauseStragory = new ClauseStragory<CAReceiptBase>() {
            @Override
            public String getClause(CAReceiptBase entity) {
                return "RefID='" + entity.getRefID() + "'";
            }
        };
    }

    @Keep
    public static CAReceiptDB getInstance() {
        if (instance == null) {
            instance = new CAReceiptDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(CAReceiptBase entity) {
        ContentValues values = null;
        try {
            // The callback formats each Date year-first down to the second. On an exception the
            // trace is printed and null is returned.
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
    public Class<CAReceiptBase> getClassType() {
        return CAReceiptBase.class;
    }

    @Override
    public Class<CAReceiptBase[]> getClassTypeList() {
        return CAReceiptBase[].class;
    }
}
