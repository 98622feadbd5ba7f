/*
 * Persists SalePolicyBase records in the SalePolicy table via AbstractDao. The private constructor
 * sets the table name and a delete clause on SalePolicyID, getInstance creates that object once
 * and reuses it, and createContent converts a policy to ContentValues with dates as text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SalePolicyBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class SalePolicyDB extends AbstractDao<SalePolicyBase> {


    private SalePolicyDB() {

        TB_Name = "SalePolicy";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SalePolicyBase>() {
            @Override
            public String getClause(SalePolicyBase data) {
                // Policy ID s2 becomes SalePolicyID='s2'; a null ID becomes SalePolicyID='null'.
                return "SalePolicyID='" + data.getSalePolicyID() + "'";
            }
        };

    }

    private static SalePolicyDB instance;

    @Keep
    public static SalePolicyDB getInstance() {
        if (instance == null) {
            instance = new SalePolicyDB();
            return instance;
        }
        return instance;

    }

    @Override
    protected ContentValues createContent(SalePolicyBase val) {
        ContentValues content = null;
        try {
            content = genericContentValues(val, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    // The pattern uses HH, so hours run from 00 to 23 with no AM/PM marker.
                    return DateTimeUtils.formatDate(date,"yyyy-MM-dd HH:mm:ss");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<SalePolicyBase> getClassType() {
        // Gives the concrete class that the erased type T cannot provide at runtime.
        return SalePolicyBase.class;
    }

    @Override
    public Class<SalePolicyBase[]> getClassTypeList() {
        return SalePolicyBase[].class;
    }
}
