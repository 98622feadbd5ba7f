/*
 * Provides the data-access singleton for the PrinterHub table, extending AbstractDao. The
 * constructor fixes the table name and a delete clause matching PrinterHubID. createContent
 * converts an entity into ContentValues, with every date passed through a formatter producing
 * yyyy-MM-dd HH:mm:ss text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.PrinterHubBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class PrinterHubDB extends AbstractDao<PrinterHubBase> {

    /**
     * Single shared instance, filled on the first getInstance call.
     */
    private static PrinterHubDB instance;

    public static @Keep
    PrinterHubDB getInstance() {
        if (instance == null)
            instance = new PrinterHubDB();
        return instance;
    }

    private PrinterHubDB() {
        this.TB_Name = "PrinterHub";
        this.updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<PrinterHubBase>() {
            @Override
            public String getClause(PrinterHubBase object) {
                // A PrinterHubID of h9 yields PrinterHubID='h9'.
                return "PrinterHubID='" + object.getPrinterHubID() + "'";
            }
        };
    }

    @Override
    public Class<PrinterHubBase> getClassType() {
        return PrinterHubBase.class;
    }

    @Override
    public Class<PrinterHubBase[]> getClassTypeList() {
        // Array type matching the entity class returned by getClassType.
        return PrinterHubBase[].class;
    }
    @Override
    protected ContentValues createContent(PrinterHubBase entity) {
        ContentValues values = null;
        try {
            values = this.genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // A failure in the conversion is printed and the method returns null.
            e.printStackTrace();
        }
        return values;
    }

}
