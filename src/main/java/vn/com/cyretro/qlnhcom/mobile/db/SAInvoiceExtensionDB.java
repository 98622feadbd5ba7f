/*
 * Gives AbstractDao what it needs to store SAInvoiceExtensionBase records in the
 * SAInvoiceExtension table: the table name, a delete clause on SAInvoiceExtensionID and a
 * Date-to-text converter for building ContentValues. getInstance returns one shared, lazily
 * created object.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceExtensionBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class SAInvoiceExtensionDB extends AbstractDao<SAInvoiceExtensionBase> {


    /**
     * This constructor is public, so besides the getInstance object, code may create separate
     * instances that each set the same table and clause.
     */
    public SAInvoiceExtensionDB() {

        TB_Name = "SAInvoiceExtension";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SAInvoiceExtensionBase>() {
            @Override
            public String getClause(SAInvoiceExtensionBase data) {
                return "SAInvoiceExtensionID='" + data.getSAInvoiceExtensionID() + "'";
            }
        };

    }

    private static SAInvoiceExtensionDB instance;

    @Keep
    public static SAInvoiceExtensionDB getInstance() {
        if (instance == null) {
            instance = new SAInvoiceExtensionDB();
            return instance;
        }
        return instance;

    }

    @Override
    protected ContentValues createContent(SAInvoiceExtensionBase val) {
        ContentValues content = null;
        try {
            content = genericContentValues(val, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    // Formats with a 24-hour clock and the year first, so texts of this fixed
                    // width sort in time order.
                    return DateTimeUtils.formatDate(date,"yyyy-MM-dd HH:mm:ss");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<SAInvoiceExtensionBase> getClassType() {
        return SAInvoiceExtensionBase.class;
    }

    @Override
    public Class<SAInvoiceExtensionBase[]> getClassTypeList() {
        return SAInvoiceExtensionBase[].class;


    }
}
