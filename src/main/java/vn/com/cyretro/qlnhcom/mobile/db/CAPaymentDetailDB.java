/*
 * Stores CAPaymentDetail line rows through AbstractDao, and exposes a single instance that is
 * created on first use. The constructor fixes the table name and a delete clause keyed on
 * RefDetailID, so each delete targets one line. createContent converts an entity into column
 * values with dates stored as text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CAPaymentDetailBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class CAPaymentDetailDB extends AbstractDao<CAPaymentDetailBase> {

    /**
     * Created by the first getInstance call; every later call returns it.
     */
    private static CAPaymentDetailDB instance;
    private CAPaymentDetailDB() {
        TB_Name = "CAPaymentDetail";
        updateClauseStragory = null;
        // Matches one detail line. For example, RefDetailID Q7 produces RefDetailID='Q7'.
        deleteClauseStragory = new ClauseStragory<CAPaymentDetailBase>() {
            @Override
            public String getClause(CAPaymentDetailBase entity) {
                return "RefDetailID='" + entity.getRefDetailID() + "'";
            }
        };
    }

    @Keep
    public static CAPaymentDetailDB getInstance() {
        if (instance == null) {
            instance = new CAPaymentDetailDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(CAPaymentDetailBase entity) {
        ContentValues values = null;
        try {
            // Dates become year-first text precise to the second. If anything throws, the trace is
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
    public Class<CAPaymentDetailBase> getClassType() {
        return CAPaymentDetailBase.class;
    }

    @Override
    public Class<CAPaymentDetailBase[]> getClassTypeList() {
        return CAPaymentDetailBase[].class;
    }
}
