/*
 * Handles the Shift table through AbstractDao. The constructor, run once by getInstance, sets the
 * table name and a delete clause built from ShiftID. createContent converts an entity into
 * ContentValues with a fixed date pattern, and the getters name the entity and array classes
 * AbstractDao works with.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ShiftBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * Truy cập dữ liệu với bảng ca làm việc
 */
public class ShiftDB extends AbstractDao<ShiftBase> {

    /**
     * Set on the first getInstance call and returned by every later call.
     */
    private static ShiftDB instance;


    private ShiftDB() {
        TB_Name = "Shift";

        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<ShiftBase>() {
            @Override
            public String getClause(ShiftBase item) {
                // Doubling single quotes keeps an ID containing a quote inside one literal, for
                // example ShiftID='a''b' for the ID a'b.
                String clause =  "ShiftID='" + String.valueOf(item.getShiftID()).replace("'", "''") + "'";
                return clause;
            }
        };
    }


    @Keep
    public static ShiftDB getInstance() {
        if (instance == null) {
            instance = new ShiftDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(ShiftBase item) {
        ContentValues contentValue = null;
        try {
            contentValue = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    // HH gives the 24-hour clock, so an afternoon hour such as 2 PM is written as
                    // 14.
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return contentValue;
    }

    @Override
    public Class<ShiftBase> getClassType() {
        return ShiftBase.class;
    }

    @Override
    public Class<ShiftBase[]> getClassTypeList() {
        return ShiftBase[].class;
    }
}
