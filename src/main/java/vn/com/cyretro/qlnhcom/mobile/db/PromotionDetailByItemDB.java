/*
 * Provides the data-access singleton for the PromotionDetailByItem table, extending AbstractDao.
 * The constructor names the table and builds delete clauses from the entity's PromotionDetailID.
 * createContent converts an entity into ContentValues, formatting dates as yyyy-MM-dd HH:mm:ss
 * text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.PromotionDetailByItemBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class PromotionDetailByItemDB extends AbstractDao<PromotionDetailByItemBase> {

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static PromotionDetailByItemDB instance;

    public static @Keep
    PromotionDetailByItemDB getInstance() {
        if (instance == null)
            instance = new PromotionDetailByItemDB();
        return instance;
    }

    private PromotionDetailByItemDB() {
        this.TB_Name = "PromotionDetailByItem";
        this.updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<PromotionDetailByItemBase>() {
            @Override
            public String getClause(PromotionDetailByItemBase object) {
                // Rows are matched on PromotionDetailID; a value of x1 gives
                // PromotionDetailID='x1'.
                return "PromotionDetailID='" + object.getPromotionDetailID() + "'";
            }
        };
    }

    @Override
    public Class<PromotionDetailByItemBase> getClassType() {
        return PromotionDetailByItemBase.class;
    }

    @Override
    public Class<PromotionDetailByItemBase[]> getClassTypeList() {
        // Array counterpart of the entity class from getClassType.
        return PromotionDetailByItemBase[].class;
    }
    @Override
    protected ContentValues createContent(PromotionDetailByItemBase entity) {
        ContentValues values = null;
        try {
            values = this.genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    // A 24-hour, zero-padded layout, so 3 PM is written with hour 15.
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // Any exception is printed and swallowed; the method then returns null.
            e.printStackTrace();
        }
        return values;
    }

}
