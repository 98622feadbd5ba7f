/*
 * Singleton data-access object for weigh-item entities in the "WeighItem" table, supplying a
 * delete clause on WeighItemID and a Date-to-text callback that genericContentValues uses while
 * building ContentValues for a row.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.WeighItemBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * Cân đo
 */
public class WeighItemDB extends AbstractDao<WeighItemBase> {

    /**
     * Set by the first getInstance call; later calls return the same object.
     */
    private static WeighItemDB instance;

    private WeighItemDB() {
        super();
        TB_Name = "WeighItem";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<WeighItemBase>() {

            @Override
            public String getClause(WeighItemBase t) {
                // The clause compares WeighItemID with a quoted literal, e.g. ID 12 gives
                // WeighItemID='12'.
                return "WeighItemID=" + DatabaseUtils.sqlEscapeString(String.valueOf(t.getWeighItemID()));
            }

        };
    }

    @Keep
    public static WeighItemDB getInstance() {

        if (instance == null) {
            instance = new WeighItemDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(WeighItemBase entity) {
        ContentValues values = null;
        try {
            values = this.genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date dateString) {
                    // Dates become text in "yyyy-MM-dd HH:mm:ss" form, on a 24-hour clock.
                    return DateTimeUtils.formatDate(dateString, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // The stack trace is printed and the method returns null instead of throwing.
            e.printStackTrace();
        }

        return values;
    }

    @Override
    public Class<WeighItemBase> getClassType() {
        return WeighItemBase.class;
    }

    @Override
    public Class<WeighItemBase[]> getClassTypeList() {
        return WeighItemBase[].class;
    }

}
