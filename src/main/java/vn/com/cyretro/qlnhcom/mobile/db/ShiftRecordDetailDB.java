/*
 * Stores ShiftRecordDetail entities in the ShiftRecordDetail table through AbstractDao. The
 * private constructor sets the table name and a delete clause on ShiftRecordDetailID.
 * createContent fills ContentValues and formats Date values with the yyyy-MM-dd HH:mm:ss pattern.
 * The class getters tell AbstractDao which types to build. getInstance creates the single instance
 * when it is first needed and returns the same object afterwards.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ShiftRecordDetailBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * Truy cập dữ liệu với bảng ShiftRecordDetail
 */
public class ShiftRecordDetailDB extends AbstractDao<ShiftRecordDetailBase> {

    private static ShiftRecordDetailDB instance;


    private ShiftRecordDetailDB() {
        TB_Name = "ShiftRecordDetail";

        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<ShiftRecordDetailBase>() {
            @Override
            public String getClause(ShiftRecordDetailBase item) {
                // The ID is quoted with its single quotes doubled, giving
                // ShiftRecordDetailID='a''b' for the ID a'b.
                String clause = "ShiftRecordDetailID='" + String.valueOf(item.getShiftRecordDetailID()).replace("'", "''") + "'";
                return clause;
            }
        };
    }


    @Keep
    public static ShiftRecordDetailDB getInstance() {
        if (instance == null) {
            instance = new ShiftRecordDetailDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(ShiftRecordDetailBase item) {
        ContentValues contentValue = null;
        try {
            contentValue = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            // Errors while building the values are printed and null is returned.
            ex.printStackTrace();
        }
        return contentValue;
    }

    @Override
    public Class<ShiftRecordDetailBase> getClassType() {
        // These class objects tell AbstractDao which type to build for one row and for an array of
        // rows.
        return ShiftRecordDetailBase.class;
    }

    @Override
    public Class<ShiftRecordDetailBase[]> getClassTypeList() {
        return ShiftRecordDetailBase[].class;
    }
}
