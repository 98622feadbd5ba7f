/*
 * Reads and writes Bank rows through AbstractDao, and exposes a single lazily created instance.
 * The constructor sets the table name and a delete clause keyed on BankID. createContent converts
 * an entity into column values with dates written as text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BankBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class BankDB extends AbstractDao<BankBase> {

    /**
     * Created once, by the first getInstance call.
     */
    private static BankDB instance;
    private BankDB() {
        TB_Name = "Bank";
        updateClauseStragory = null;
        // Delete filter on BankID. For example, B8 becomes BankID='B8'.
        deleteClauseStragory = new ClauseStragory<BankBase>() {
            @Override
            public String getClause(BankBase entity) {
                return "BankID='" + entity.getBankID() + "'";
            }
        };
    }

    @Keep
    public static BankDB getInstance() {
        if (instance == null) {
            instance = new BankDB();
        }
        return instance;
    }
    @Override
    protected ContentValues createContent(BankBase entity) {
        ContentValues values = null;
        try {
            // Dates are written as year-first text to the second. If this throws, the trace is
            // printed and null is returned.
            values = genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    @Override
    public Class<BankBase> getClassType() {
        return BankBase.class;
    }

    @Override
    public Class<BankBase[]> getClassTypeList() {
        return BankBase[].class;
    }
}
