/*
 * Maps SAInvoiceBase records onto the SAInvoice table through the shared AbstractDao logic and
 * hands out one lazily built instance. The constructor sets the table name and a delete clause
 * keyed on RefID, and createContent turns a record into ContentValues.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class SAInvoiceDB extends AbstractDao<SAInvoiceBase> {



    private SAInvoiceDB() {

        TB_Name = "SAInvoice";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SAInvoiceBase>() {
            @Override
            public String getClause(SAInvoiceBase data) {
                // For RefID abc this yields RefID='abc'; a null ID concatenates to RefID='null'.
                return "RefID='" + data.getRefID() + "'";
            }
        };

    }

    private static SAInvoiceDB instance;

    @Keep
    public static SAInvoiceDB getInstance() {
        if (instance == null) {
            instance = new SAInvoiceDB();
            return instance;
        }
        return instance;

    }

    @Override
    protected ContentValues createContent(SAInvoiceBase val) {
        ContentValues content = null;
        try {
            // Dates are stored as year-first 24-hour text, so 2:05 PM is written with the time
            // 14:05:00.
            content = genericContentValues(val, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date,"yyyy-MM-dd HH:mm:ss");
                }
            });

        } catch (Exception e) {
            // Any exception is printed and null is returned in place of the values.
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<SAInvoiceBase> getClassType() {
        return SAInvoiceBase.class;
    }

    @Override
    public Class<SAInvoiceBase[]> getClassTypeList() {
        return SAInvoiceBase[].class;
    }
}
