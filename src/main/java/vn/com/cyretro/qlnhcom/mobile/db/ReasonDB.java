/*
 * Provides the data-access singleton for the Reason table, extending AbstractDao. The private
 * constructor fixes the table name and a delete clause keyed on ReasonID. createContent converts
 * an entity into ContentValues, formatting each date as yyyy-MM-dd HH:mm:ss text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReasonBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class ReasonDB extends AbstractDao<ReasonBase> {

    private static ReasonDB instance;

    /**
     * Creates the instance on the first call and reuses it afterward.
     */
    public static @Keep
    ReasonDB getInstance() {
        if (instance == null)
            instance = new ReasonDB();
        return instance;
    }

    private ReasonDB() {
        this.TB_Name = "Reason";
        this.updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<ReasonBase>() {
            @Override
            public String getClause(ReasonBase object) {
                // A ReasonID of r2 gives ReasonID='r2'.
                return "ReasonID='" + object.getReasonID() + "'";
            }
        };
    }

    @Override
    public Class<ReasonBase> getClassType() {
        return ReasonBase.class;
    }

    @Override
    public Class<ReasonBase[]> getClassTypeList() {
        // Array form of the entity type from getClassType.
        return ReasonBase[].class;
    }

    @Override
    protected ContentValues createContent(ReasonBase entity) {
        ContentValues values = null;
        try {
            values = this.genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // Exceptions are printed and swallowed; the method returns null in that case.
            e.printStackTrace();
        }
        return values;
    }
}
