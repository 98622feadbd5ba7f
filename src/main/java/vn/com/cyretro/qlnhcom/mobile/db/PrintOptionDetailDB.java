/*
 * Provides the data-access singleton for the PrintOptionDetail table on top of AbstractDao. The
 * private constructor sets the table name and a delete clause built from PrintOptionDetailID.
 * createContent maps an entity to ContentValues through the base class's generic conversion,
 * supplying a formatter that writes dates as yyyy-MM-dd HH:mm:ss.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.PrintOptionDetailBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class PrintOptionDetailDB extends AbstractDao<PrintOptionDetailBase> {

    private static PrintOptionDetailDB instance;

    public static @Keep
    PrintOptionDetailDB getInstance() {
        // Lazy creation: the first call builds the object, later calls return the stored one.
        if (instance == null)
            instance = new PrintOptionDetailDB();
        return instance;
    }

    private PrintOptionDetailDB() {
        this.TB_Name = "PrintOptionDetail";
        this.updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<PrintOptionDetailBase>() {
            @Override
            public String getClause(PrintOptionDetailBase object) {
                // For an ID of d1 the clause is PrintOptionDetailID='d1'.
                return "PrintOptionDetailID='" + object.getPrintOptionDetailID() + "'";
            }
        };
    }

    @Override
    public Class<PrintOptionDetailBase> getClassType() {
        return PrintOptionDetailBase.class;
    }

    @Override
    public Class<PrintOptionDetailBase[]> getClassTypeList() {
        // Array form of the entity type, paired with getClassType above.
        return PrintOptionDetailBase[].class;
    }
    @Override
    protected ContentValues createContent(PrintOptionDetailBase entity) {
        ContentValues values = null;
        try {
            values = this.genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // Exceptions are printed and not rethrown, leaving values null for the caller.
            e.printStackTrace();
        }
        return values;
    }

}
