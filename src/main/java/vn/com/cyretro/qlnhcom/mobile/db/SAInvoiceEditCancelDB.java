/*
 * Stores SAInvoiceEditCancelBase records in the SAInvoiceEditCancel table on top of AbstractDao.
 * The constructor wires the table name and a delete clause on SAInvoiceEditCancelID, createContent
 * builds ContentValues with Date fields formatted as yyyy-MM-dd HH:mm:ss text, and the two type
 * methods report the element and array classes.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceEditCancelBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class SAInvoiceEditCancelDB extends AbstractDao<SAInvoiceEditCancelBase> {


    private SAInvoiceEditCancelDB() {

        TB_Name = "SAInvoiceEditCancel";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SAInvoiceEditCancelBase>() {
            @Override
            public String getClause(SAInvoiceEditCancelBase data) {
                // The ID is placed inside single quotes as it is, so ID x7 produces
                // SAInvoiceEditCancelID='x7'.
                return "SAInvoiceEditCancelID='" + data.getSAInvoiceEditCancelID() + "'";
            }
        };

    }

    private static SAInvoiceEditCancelDB instance;

    @Keep
    public static SAInvoiceEditCancelDB getInstance() {
        // The private constructor runs only here, on the first call; the static field then holds
        // the object so later calls reuse it.
        if (instance == null) {
            instance = new SAInvoiceEditCancelDB();
            return instance;
        }
        return instance;

    }

    @Override
    protected ContentValues createContent(SAInvoiceEditCancelBase val) {
        ContentValues content = null;
        try {
            content = genericContentValues(val, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date,"yyyy-MM-dd HH:mm:ss");
                }
            });

        } catch (Exception e) {
            // A failure while building the values is only printed, and the method then returns
            // null.
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<SAInvoiceEditCancelBase> getClassType() {
        return SAInvoiceEditCancelBase.class;
    }

    @Override
    public Class<SAInvoiceEditCancelBase[]> getClassTypeList() {
        return SAInvoiceEditCancelBase[].class;


    }
}
