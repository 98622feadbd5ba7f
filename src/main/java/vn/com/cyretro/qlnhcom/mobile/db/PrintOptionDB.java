/*
 * Provides the data-access singleton for the PrintOption table, extending AbstractDao. Its
 * constructor names the table and builds delete clauses from PrintOptionID. createContent converts
 * an entity into ContentValues whose dates are formatted as yyyy-MM-dd HH:mm:ss strings.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.PrintOptionBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class PrintOptionDB extends AbstractDao<PrintOptionBase> {

    private static PrintOptionDB instance;

    public static @Keep
    PrintOptionDB getInstance() {
        if (instance == null)
            instance = new PrintOptionDB();
        return instance;
    }

    private PrintOptionDB() {
        this.TB_Name = "PrintOption";
        // No update clause strategy is supplied here; only the delete strategy is set.
        this.updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<PrintOptionBase>() {
            @Override
            public String getClause(PrintOptionBase object) {
                // An ID of 7 gives PrintOptionID='7'; the ID is concatenated into quotes as text.
                return "PrintOptionID='" + object.getPrintOptionID() + "'";
            }
        };
    }

    @Override
    public Class<PrintOptionBase> getClassType() {
        return PrintOptionBase.class;
    }

    @Override
    public Class<PrintOptionBase[]> getClassTypeList() {
        return PrintOptionBase[].class;
    }
    @Override
    protected ContentValues createContent(PrintOptionBase entity) {
        ContentValues values = null;
        try {
            values = this.genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    // Four-digit year, zero-padded month and day, then a 24-hour clock, a layout
                    // whose text order matches time order.
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // Errors are only printed; the caller then receives null.
            e.printStackTrace();
        }
        return values;
    }

}
