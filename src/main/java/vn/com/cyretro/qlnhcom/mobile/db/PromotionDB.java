/*
 * Provides the data-access singleton for the Promotion table on top of AbstractDao. The private
 * constructor sets the table name and a delete clause keyed on PromotionID. createContent turns an
 * entity into ContentValues, writing dates as yyyy-MM-dd HH:mm:ss strings through the supplied
 * formatter.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.PromotionBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * Khai báo promotion db chứa thông tin khuyến mại
 */
public class PromotionDB  extends AbstractDao<PromotionBase>{

    private static PromotionDB instance;

    /**
     * Creates the instance on first use and returns the same stored object on later calls.
     */
    public static @Keep
    PromotionDB getInstance() {
        if (instance == null)
            instance = new PromotionDB();
        return instance;
    }

    private PromotionDB() {
        this.TB_Name = "Promotion";
        this.updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<PromotionBase>() {
            @Override
            public String getClause(PromotionBase object) {
                // A PromotionID of p5 gives PromotionID='p5'.
                return "PromotionID='" + object.getPromotionID() + "'";
            }
        };
    }

    @Override
    public Class<PromotionBase> getClassType() {
        return PromotionBase.class;
    }

    @Override
    public Class<PromotionBase[]> getClassTypeList() {
        return PromotionBase[].class;
    }
    @Override
    protected ContentValues createContent(PromotionBase entity) {
        ContentValues values = null;
        try {
            values = this.genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    // Turns each date into a yyyy-MM-dd HH:mm:ss string before it is stored.
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // Exceptions are printed only, so a failed conversion returns null.
            e.printStackTrace();
        }
        return values;
    }

}
