/*
 * Stores SAInvoicePaymentBase records in the SAInvoicePayment table by filling in AbstractDao's
 * hooks. The constructor sets the table name and builds delete clauses from SAInvoicePaymentID,
 * createContent converts a record to ContentValues, and getInstance hands out one object built on
 * first use.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoicePaymentBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class SAInvoicePaymentDB extends AbstractDao<SAInvoicePaymentBase> {


    private SAInvoicePaymentDB() {

        TB_Name = "SAInvoicePayment";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SAInvoicePaymentBase>() {
            @Override
            public String getClause(SAInvoicePaymentBase data) {
                // A payment with ID p9 gives SAInvoicePaymentID='p9'; the value goes between the
                // quotes unchanged.
                return "SAInvoicePaymentID='" + data.getSAInvoicePaymentID() + "'";
            }
        };

    }

    private static SAInvoicePaymentDB instance;

    @Keep
    public static SAInvoicePaymentDB getInstance() {
        if (instance == null) {
            instance = new SAInvoicePaymentDB();
            return instance;
        }
        return instance;

    }

    @Override
    protected ContentValues createContent(SAInvoicePaymentBase val) {
        // Starts as null so that, if genericContentValues throws, null is what the caller
        // receives.
        ContentValues content = null;
        try {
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
    public Class<SAInvoicePaymentBase> getClassType() {
        return SAInvoicePaymentBase.class;
    }

    /**
     * Pairs with getClassType to give the array type, which the erased T cannot supply at runtime.
     */
    @Override
    public Class<SAInvoicePaymentBase[]> getClassTypeList() {
        return SAInvoicePaymentBase[].class;


    }
}
