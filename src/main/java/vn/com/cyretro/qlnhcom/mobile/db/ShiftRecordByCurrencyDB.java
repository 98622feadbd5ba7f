/*
 * Supplies AbstractDao with the ShiftRecordByCurrency table name, a delete clause on
 * ShiftRecordByCurrencyID, a ContentValues builder and the entity and array classes. The clause
 * and the date formatter are written as lambdas rather than anonymous classes. The single instance
 * is created lazily by getInstance.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ShiftRecordByCurrencyBase;

/**
 * Truy cập dữ liệu với bảng ShiftRecordByCurrency
 */
public class ShiftRecordByCurrencyDB extends AbstractDao<ShiftRecordByCurrencyBase> {

    private static ShiftRecordByCurrencyDB instance;


    private ShiftRecordByCurrencyDB() {
        TB_Name = "ShiftRecordByCurrency";

        updateClauseStragory = null;
        // The lambda builds ShiftRecordByCurrencyID='<id>' with each single quote in the ID
        // doubled, so the ID stays inside one quoted literal.
        deleteClauseStragory = item -> {
            String clause = "ShiftRecordByCurrencyID='" + String.valueOf(item.getShiftRecordByCurrencyID()).replace("'", "''") + "'";
            return clause;
        };
    }


    @Keep
    public static ShiftRecordByCurrencyDB getInstance() {
        if (instance == null) {
            instance = new ShiftRecordByCurrencyDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(ShiftRecordByCurrencyBase item) {
        ContentValues contentValue = null;
        try {
            contentValue = genericContentValues(item, date -> DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception ex) {
            // On any exception the trace is printed and the method returns null.
            ex.printStackTrace();
        }
        return contentValue;
    }

    @Override
    public Class<ShiftRecordByCurrencyBase> getClassType() {
        return ShiftRecordByCurrencyBase.class;
    }

    @Override
    public Class<ShiftRecordByCurrencyBase[]> getClassTypeList() {
        return ShiftRecordByCurrencyBase[].class;
    }
}
