/*
 * Provides the data-access singleton for the PromotionQuantityCondition table on top of
 * AbstractDao. Its private constructor sets the table name and a delete clause keyed on
 * PromotionQuantityConditionID. createContent maps an entity to ContentValues via the base class's
 * generic conversion, with dates written as yyyy-MM-dd HH:mm:ss.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.PromotionQuantityConditionBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class PromotionQuantityConditionDB extends AbstractDao<PromotionQuantityConditionBase> {

    private static PromotionQuantityConditionDB instance;

    public static @Keep
    PromotionQuantityConditionDB getInstance() {
        if (instance == null)
            instance = new PromotionQuantityConditionDB();
        return instance;
    }

    private PromotionQuantityConditionDB() {
        this.TB_Name = "PromotionQuantityCondition";
        // Only the delete strategy is set; the update strategy is left null.
        this.updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<PromotionQuantityConditionBase>() {
            @Override
            public String getClause(PromotionQuantityConditionBase object) {
                // An ID of q3 yields PromotionQuantityConditionID='q3'.
                return "PromotionQuantityConditionID='" + object.getPromotionQuantityConditionID() + "'";
            }
        };
    }

    @Override
    public Class<PromotionQuantityConditionBase> getClassType() {
        return PromotionQuantityConditionBase.class;
    }

    @Override
    public Class<PromotionQuantityConditionBase[]> getClassTypeList() {
        // Array type paired with getClassType.
        return PromotionQuantityConditionBase[].class;
    }
    @Override
    protected ContentValues createContent(PromotionQuantityConditionBase entity) {
        ContentValues values = null;
        try {
            values = this.genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // Printing the stack trace is the only handling, so callers get null on failure.
            e.printStackTrace();
        }
        return values;
    }

}
