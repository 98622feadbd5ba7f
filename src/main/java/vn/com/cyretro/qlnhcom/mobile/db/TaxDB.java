/*
 * Singleton data-access object binding tax entities to the "TaxDB" table; it gives its AbstractDao
 * base a table name, a delete clause keyed on tax rate, and a Date-to-text callback that
 * genericContentValues uses when building ContentValues.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.TaxBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * thuế
 */
public class TaxDB extends AbstractDao<TaxBase> {

    /**
     * Created on the first getInstance call and returned unchanged afterwards.
     */
    private static TaxDB instance;

    private TaxDB() {
        super();
        TB_Name = "TaxDB";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<TaxBase>() {

            @Override
            public String getClause(TaxBase t) {
                // Deletion matches on tax rate rather than an ID: the rate's text is quoted by
                // sqlEscapeString, so a rate printed as 10.0 gives TaxRate='10.0' and every row
                // with that rate matches.
                return "TaxRate=" + DatabaseUtils.sqlEscapeString(String.valueOf(t.getTaxRate()));
            }

        };
    }

    @Keep
    public static TaxDB getInstance() {

        if (instance == null) {
            instance = new TaxDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(TaxBase entity) {
        ContentValues values = null;
        try {
            values = this.genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date dateString) {
                    return DateTimeUtils.formatDate(dateString,"yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // Any failure is only printed, so values stays null and the caller receives null
            // instead of an exception.
            e.printStackTrace();
        }

        return values;
    }

    @Override
    public Class<TaxBase> getClassType() {
        return TaxBase.class;
    }

    @Override
    public Class<TaxBase[]> getClassTypeList() {
        return TaxBase[].class;
    }

}
