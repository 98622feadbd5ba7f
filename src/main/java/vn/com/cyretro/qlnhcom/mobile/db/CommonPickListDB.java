/*
 * Stores CommonPickListBase entities in the CommonPickList table through AbstractDao. The
 * constructor sets the table name and a delete clause keyed on PickListID, which is the column the
 * entity's getPickListID value fills. createContent produces ContentValues with text dates, and
 * the class getters expose the entity and array types. getInstance hands out the single instance.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CommonPickListBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class CommonPickListDB extends AbstractDao<CommonPickListBase> {
    private static CommonPickListDB instance;

    @Keep
    public static CommonPickListDB getInstance() {
        // Lazily built on the first call and reused afterwards.
        if (instance == null)
            instance = new CommonPickListDB();
        return instance;
    }

    @Override
    protected ContentValues createContent(CommonPickListBase obj) {
        ContentValues initialValues = null;
        try {
            // If building the values throws, the trace is printed and null is returned in place of
            // the values.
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

    private CommonPickListDB() {
        // Set tên bảng
        TB_Name = "CommonPickList";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<CommonPickListBase>() {
            @Override
            public String getClause(CommonPickListBase eo) {
                // The clause uses the PickListID column, so an ID of p8 yields PickListID='p8'.
                return "PickListID='" + eo.getPickListID() + "'";
            }

        };
    }

    @Override
    public Class<CommonPickListBase> getClassType() {
        return CommonPickListBase.class;
    }

    @Override
    public Class<CommonPickListBase[]> getClassTypeList() {
        return CommonPickListBase[].class;
    }

}
