/*
 * Persists BankAccount rows through AbstractDao, and hands out one instance that is built lazily.
 * The constructor names the table and supplies a delete clause that finds a row by BankAccountID.
 * createContent converts an entity into column values and stores its dates as text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BankAccountBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class BankAccountDB extends AbstractDao<BankAccountBase> {

    /**
     * Filled by the first getInstance call and reused after that.
     */
    private static BankAccountDB instance;
    private BankAccountDB() {
        TB_Name = "BankAccount";
        updateClauseStragory = null;
        // For BankAccountID A3, the delete filter is BankAccountID='A3'.
        deleteClauseStragory = new ClauseStragory<BankAccountBase>() {
            @Override
            public String getClause(BankAccountBase entity) {
                return "BankAccountID='" + entity.getBankAccountID() + "'";
            }
        };
    }

    @Keep
    public static BankAccountDB getInstance() {
        if (instance == null) {
            instance = new BankAccountDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(BankAccountBase entity) {
        ContentValues values = null;
        try {
            // Each Date becomes year-first text precise to the second. On any exception the trace
            // is printed and null is returned.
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
    public Class<BankAccountBase> getClassType() {
        return BankAccountBase.class;
    }

    @Override
    public Class<BankAccountBase[]> getClassTypeList() {
        return BankAccountBase[].class;
    }
}
