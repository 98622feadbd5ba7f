/*
 * Persists CAPayment header records through AbstractDao, with one instance that is created on
 * demand. The constructor names the table and supplies a delete clause that picks a row by RefID.
 * createContent converts an entity into column values and writes its dates as text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CAPaymentBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class CAPaymentDB extends AbstractDao<CAPaymentBase> {

    /**
     * Null until getInstance first runs; reused on every call after that.
     */
    private static CAPaymentDB instance;
    private CAPaymentDB() {
        TB_Name = "CAPayment";
        updateClauseStragory = null;
        // Delete filter on the header key. For example, RefID P2 gives RefID='P2'.
        deleteClauseStragory = new ClauseStragory<CAPaymentBase>() {
            @Override
            public String getClause(CAPaymentBase entity) {
                return "RefID='" + entity.getRefID() + "'";
            }
        };
    }

    @Keep
    public static CAPaymentDB getInstance() {
        if (instance == null) {
            instance = new CAPaymentDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(CAPaymentBase entity) {
        ContentValues values = null;
        try {
            // Each Date is rendered as year-first text to the second. If the conversion throws,
            // the trace is printed and null is returned.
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
    public Class<CAPaymentBase> getClassType() {
        return CAPaymentBase.class;
    }

    @Override
    public Class<CAPaymentBase[]> getClassTypeList() {
        return CAPaymentBase[].class;
    }
}
