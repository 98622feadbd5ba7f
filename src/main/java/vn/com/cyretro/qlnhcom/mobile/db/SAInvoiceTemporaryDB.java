/*
 * Maps SAInvoiceTemporaryBase records onto the SAInvoiceTemporary table through AbstractDao, with
 * a single lazily built instance. It supplies the table name, a delete clause keyed on
 * SAInvoiceTemporaryID, a ContentValues builder that writes Date fields as yyyy-MM-dd HH:mm:ss
 * text, and the record's class and array-class tokens.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceTemporaryBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class SAInvoiceTemporaryDB extends AbstractDao<SAInvoiceTemporaryBase> {


    private SAInvoiceTemporaryDB() {

        TB_Name = "SAInvoiceTemporary";
        // Only the delete strategy is defined for this table; the update strategy stays null.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SAInvoiceTemporaryBase>() {
            @Override
            public String getClause(SAInvoiceTemporaryBase data) {
                // For ID t1 this gives SAInvoiceTemporaryID='t1'.
                return "SAInvoiceTemporaryID='" + data.getSAInvoiceTemporaryID() + "'";
            }
        };

    }

    private static SAInvoiceTemporaryDB instance;

    @Keep
    public static SAInvoiceTemporaryDB getInstance() {
        if (instance == null) {
            instance = new SAInvoiceTemporaryDB();
            return instance;
        }
        return instance;

    }

    @Override
    protected ContentValues createContent(SAInvoiceTemporaryBase val) {
        ContentValues content = null;
        try {
            // The anonymous callback is called with a Date and returns its text, e.g. half past
            // nine in the evening comes out as 21:30:00.
            content = genericContentValues(val, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date,"yyyy-MM-dd HH:mm:ss");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<SAInvoiceTemporaryBase> getClassType() {
        return SAInvoiceTemporaryBase.class;
    }

    @Override
    public Class<SAInvoiceTemporaryBase[]> getClassTypeList() {
        return SAInvoiceTemporaryBase[].class;


    }
}
