/*
 * Persists CancelInvoiceReasonBase entities in the CancelInvoiceReason table using the generic
 * AbstractDao. The private constructor sets the table name and a delete clause keyed on
 * CancelInvoiceID. createContent converts an entity into ContentValues with Date fields formatted
 * as text. getClassType and getClassTypeList report the element and array classes, and one shared
 * instance is handed out by getInstance.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CancelInvoiceReasonBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class CancelInvoiceReasonDB extends AbstractDao<CancelInvoiceReasonBase> {
    private static CancelInvoiceReasonDB instance;

    @Keep
    public static CancelInvoiceReasonDB getInstance() {
        if (instance == null)
            instance = new CancelInvoiceReasonDB();
        return instance;
    }

    @Override
    protected ContentValues createContent(CancelInvoiceReasonBase obj) {
        ContentValues initialValues = null;
        try {
            // Dates become yyyy-MM-dd HH:mm:ss strings. A failure while building the values is
            // printed and turns into a null result.
            initialValues = genericContentValues(obj, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initialValues;
    }

    private CancelInvoiceReasonDB() {
        // Set tên bảng
        TB_Name = "CancelInvoiceReason";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<CancelInvoiceReasonBase>() {
            @Override
            public String getClause(CancelInvoiceReasonBase eo) {
                // Targets the row whose CancelInvoiceID equals the entity's ID, so an ID of x1
                // gives CancelInvoiceID='x1'.
                return "CancelInvoiceID='" + eo.getCancelInvoiceID() + "'";
            }

        };
    }

    @Override
    public Class<CancelInvoiceReasonBase> getClassType() {
        return CancelInvoiceReasonBase.class;
    }

    @Override
    public Class<CancelInvoiceReasonBase[]> getClassTypeList() {
        return CancelInvoiceReasonBase[].class;
    }

}
