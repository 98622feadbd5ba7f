/*
 * Maps ShiftRecord entities to the ShiftRecord table through AbstractDao, with a delete clause on
 * ShiftRecordID and dates stored as yyyy-MM-dd HH:mm:ss text. SynchronizeDataDB reads ShiftRecord
 * rows through this singleton when a ShiftRecordDetail change has to queue its parent. getInstance
 * creates the instance on the first call.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ShiftRecordBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * Truy cập dữ liệu với bảng ca làm việc ghi nhận
 */
public class ShiftRecordDB extends AbstractDao<ShiftRecordBase> {

    private static ShiftRecordDB instance;


    private ShiftRecordDB() {
        TB_Name = "ShiftRecord";

        // Only the delete clause is provided; the update clause stays null.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<ShiftRecordBase>() {
            @Override
            public String getClause(ShiftRecordBase item) {
                // Single quotes in the ID are doubled, so an ID of a'b is matched as
                // ShiftRecordID='a''b'.
                String clause = "ShiftRecordID='" + String.valueOf(item.getShiftRecordID()).replace("'", "''") + "'";
                return clause;
            }
        };
    }


    @Keep
    public static ShiftRecordDB getInstance() {
        if (instance == null) {
            instance = new ShiftRecordDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(ShiftRecordBase item) {
        ContentValues contentValue = null;
        try {
            contentValue = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            // The exception is printed and swallowed, so callers must be ready for a null result.
            ex.printStackTrace();
        }
        return contentValue;
    }

    @Override
    public Class<ShiftRecordBase> getClassType() {
        return ShiftRecordBase.class;
    }

    @Override
    public Class<ShiftRecordBase[]> getClassTypeList() {
        return ShiftRecordBase[].class;
    }
}
