/*
 * Stores CashierBase entities in the Cashier table through AbstractDao. The private constructor
 * fixes the table name and a delete clause on CashierID. createContent turns an entity into
 * ContentValues and formats its Date fields as text. getClassType and getClassTypeList give the
 * entity and array classes, and getInstance returns the one instance.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CashierBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class CashierDB extends AbstractDao<CashierBase> {
    private static CashierDB instance;

    @Keep
    public static CashierDB getInstance() {
        // The instance is made on the first call and kept for all later calls.
        if (instance == null)
            instance = new CashierDB();
        return instance;
    }

    @Override
    protected ContentValues createContent(CashierBase obj) {
        ContentValues initialValues = null;
        try {
            // Should conversion throw, the stack trace is printed and the method returns null
            // instead of failing.
            initialValues = genericContentValues(obj, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initialValues;
    }

    private CashierDB() {
        // Set tên bảng
        TB_Name = "Cashier";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<CashierBase>() {
            @Override
            public String getClause(CashierBase eo) {
                // Deletes by CashierID, so an ID of k7 gives CashierID='k7'.
                return "CashierID='" + eo.getCashierID() + "'";
            }

        };
    }

    @Override
    public Class<CashierBase> getClassType() {
        return CashierBase.class;
    }

    @Override
    public Class<CashierBase[]> getClassTypeList() {
        return CashierBase[].class;
    }

}
