/*
 * Persists BAWithdraw header records through AbstractDao, and gives out one lazily built instance.
 * The constructor sets the table name and a delete clause that picks one row by RefID.
 * createContent turns an entity into column values and writes its dates as text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BAWithdrawBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class BAWithdrawDB extends AbstractDao<BAWithdrawBase> {

    /**
     * Created by the first getInstance call and returned on every later one.
     */
    private static BAWithdrawDB instance;
    private BAWithdrawDB() {
        TB_Name = "BAWithdraw";
        updateClauseStragory = null;
        // Delete filter on the header key. For example, an entity with RefID W5 yields RefID='W5'.
        deleteClauseStragory = new ClauseStragory<BAWithdrawBase>() {
            @Override
            public String getClause(BAWithdrawBase entity) {
                return "RefID='" + entity.getRefID() + "'";
            }
        };
    }

    @Keep
    public static BAWithdrawDB getInstance() {
        if (instance == null) {
            instance = new BAWithdrawDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(BAWithdrawBase entity) {
        ContentValues values = null;
        try {
            // The callback renders each Date as year-first text to the second. If an exception
            // occurs, the trace is printed and null is returned.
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
    public Class<BAWithdrawBase> getClassType() {
        return BAWithdrawBase.class;
    }

    @Override
    public Class<BAWithdrawBase[]> getClassTypeList() {
        return BAWithdrawBase[].class;
    }
}
