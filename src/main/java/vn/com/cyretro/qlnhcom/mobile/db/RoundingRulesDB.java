/*
 * Provides the data-access object for the RoundingRules table on top of AbstractDao. getInstance
 * hands out a shared object, and the constructor sets the table name and a delete clause that
 * matches rows by LastValue rather than an ID column. createContent converts an entity into
 * ContentValues with dates written as yyyy-MM-dd HH:mm:ss.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.RoundingRulesBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class RoundingRulesDB extends AbstractDao<RoundingRulesBase> {

    private static RoundingRulesDB instance;

    /**
     * Returns the stored instance, creating it on the first call.
     */
    public static @Keep
    RoundingRulesDB getInstance() {
        if (instance == null)
            instance = new RoundingRulesDB();
        return instance;
    }

    /**
     * This constructor is public, so besides the shared instance callers can build separate
     * objects.
     */
    public RoundingRulesDB() {
        this.TB_Name = "RoundingRules";
        this.updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<RoundingRulesBase>() {
            @Override
            public String getClause(RoundingRulesBase object) {
                // Deletes match on LastValue; a LastValue of 500 gives LastValue='500'.
                return "LastValue='" + object.getLastValue() + "'";
            }
        };
    }

    @Override
    public Class<RoundingRulesBase> getClassType() {
        return RoundingRulesBase.class;
    }

    @Override
    public Class<RoundingRulesBase[]> getClassTypeList() {
        return RoundingRulesBase[].class;
    }

    @Override
    protected ContentValues createContent(RoundingRulesBase entity) {
        ContentValues values = null;
        try {
            values = this.genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // Exceptions are printed only; the method then returns null.
            e.printStackTrace();
        }
        return values;
    }
}
