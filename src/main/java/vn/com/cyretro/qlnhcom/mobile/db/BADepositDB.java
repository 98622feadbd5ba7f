/*
 * Persists BADeposit header records through AbstractDao, and gives callers a single lazily created
 * instance. The constructor fixes the table name and a delete clause that matches one row by
 * RefID. createContent converts an entity into column values and writes its dates as text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BADepositBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class BADepositDB extends AbstractDao<BADepositBase> {

    /**
     * Shared instance, created on demand by getInstance.
     */
    private static BADepositDB instance;
    private BADepositDB() {
        TB_Name = "BADeposit";
        updateClauseStragory = null;
        // Selects the row to delete by its RefID. For example, R1 gives RefID='R1'.
        deleteClauseStragory = new ClauseStragory<BADepositBase>() {
            @Override
            public String getClause(BADepositBase entity) {
                return "RefID='" + entity.getRefID() + "'";
            }
        };
    }

    @Keep
    public static BADepositDB getInstance() {
        if (instance == null) {
            instance = new BADepositDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(BADepositBase entity) {
        ContentValues values = null;
        try {
            // Each Date is written as year-first text to the second. If the conversion throws, the
            // trace is printed and null is returned.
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
    public Class<BADepositBase> getClassType() {
        return BADepositBase.class;
    }

    @Override
    public Class<BADepositBase[]> getClassTypeList() {
        return BADepositBase[].class;
    }
}
