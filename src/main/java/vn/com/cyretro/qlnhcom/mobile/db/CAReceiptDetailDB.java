/*
 * Maps CAReceiptDetailBase records to the CAReceiptDetail table through the shared AbstractDao.
 * The private constructor fixes the table name and a delete clause keyed on RefDetailID.
 * createContent turns an entity into ContentValues and writes its Date fields as text. The two
 * class getters report the element and array types, and callers reach the single instance through
 * getInstance.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CAReceiptDetailBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class CAReceiptDetailDB extends AbstractDao<CAReceiptDetailBase> {
    private static CAReceiptDetailDB instance;

    @Keep
    public static CAReceiptDetailDB getInstance() {
        // The instance is created on the first call and the same object is returned on every later
        // call.
        if (instance == null)
            instance = new CAReceiptDetailDB();
        return instance;
    }

    @Override
    protected ContentValues createContent(CAReceiptDetailBase obj) {
        ContentValues initialValues = null;
        try {
            // Dates are written with the pattern yyyy-MM-dd HH:mm:ss. If building the values
            // throws, the stack trace is printed and the exception is swallowed, so the caller
            // gets null instead of an exception.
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

    private CAReceiptDetailDB() {
        // Set tên bảng
        TB_Name = "CAReceiptDetail";
        // No update clause strategy is given for this table.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<CAReceiptDetailBase>() {
            @Override
            public String getClause(CAReceiptDetailBase eo) {
                // Deletes match the row by its RefDetailID, so an ID of abc yields
                // RefDetailID='abc'.
                return "RefDetailID='" + eo.getRefDetailID() + "'";
            }

        };
    }

    @Override
    public Class<CAReceiptDetailBase> getClassType() {
        return CAReceiptDetailBase.class;
    }

    @Override
    public Class<CAReceiptDetailBase[]> getClassTypeList() {
        return CAReceiptDetailBase[].class;
    }

}
