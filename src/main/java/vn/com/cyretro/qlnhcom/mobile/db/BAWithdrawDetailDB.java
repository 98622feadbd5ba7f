/*
 * Stores BAWithdrawDetail line rows through AbstractDao, with a single instance created on first
 * request. The constructor fixes the table name and a delete clause keyed on RefDetailID, so each
 * delete targets one detail line. createContent converts an entity into column values and writes
 * its dates as text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BAWithdrawDetailBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class BAWithdrawDetailDB extends AbstractDao<BAWithdrawDetailBase> {

    /**
     * Null until getInstance runs for the first time; shared after that.
     */
    private static BAWithdrawDetailDB instance;
    private BAWithdrawDetailDB() {
        TB_Name = "BAWithdrawDetail";
        updateClauseStragory = null;
        // Picks the detail line to delete. For example, RefDetailID L2 produces RefDetailID='L2'.
        deleteClauseStragory = new ClauseStragory<BAWithdrawDetailBase>() {
            @Override
            public String getClause(BAWithdrawDetailBase entity) {
                return "RefDetailID='" + entity.getRefDetailID() + "'";
            }
        };
    }

    @Keep
    public static BAWithdrawDetailDB getInstance() {
        if (instance == null) {
            instance = new BAWithdrawDetailDB();
        }
        return instance;
    }
    @Override
    protected ContentValues createContent(BAWithdrawDetailBase entity) {
        ContentValues values = null;
        try {
            // Date fields are formatted year-first down to the second. If the conversion throws,
            // the stack trace is printed and null is returned.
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
    public Class<BAWithdrawDetailBase> getClassType() {
        return BAWithdrawDetailBase.class;
    }

    @Override
    public Class<BAWithdrawDetailBase[]> getClassTypeList() {
        return BAWithdrawDetailBase[].class;
    }
}
