/*
 * Data-access object for the Location table. The private constructor fixes the table name and a
 * delete clause keyed on LocationID, and getInstance creates the object once and reuses it.
 * createContent turns a LocationBase into ContentValues, passing genericContentValues a callback
 * that writes Date values as "yyyy-MM-dd HH:mm:ss" text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.LocationBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * DbContruction dao for location
 */
public class LocationDB extends AbstractDao<LocationBase> {
    private static LocationDB instance = null;

    private LocationDB() {
        // The square brackets quote the table name as an identifier in the SQL text built from
        // TB_Name.
        TB_Name = "[Location]";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<LocationBase>() {
            @Override
            public String getClause(LocationBase objectDelete) {
                // Builds the delete condition from the entity's ID as quoted text, so an ID of abc
                // gives LocationID='abc'.
                return "LocationID='" + objectDelete.getLocationID() + "'";

            }
        };
    }

    /**
     * Phương thức khởi tạo 1 đối tượng cơ sở dữ liệu
     *
     */
    @Keep
    public static LocationDB getInstance() {
        if (instance == null) instance = new LocationDB();
        return instance;
    }

    /**
     * Khởi tạo dữ liệu đóng gói khi insert hoặc update 1 đối tượng
     *
     * @param objectBase : Đối tượng cần cần iinsert hoặc update
     */
    @Override
    protected ContentValues createContent(LocationBase objectBase) {
        ContentValues object = null;
        try {
            object = genericContentValues(objectBase, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned when genericContentValues throws, because object keeps its starting
        // value and the exception is only printed.
        return object;
    }

    @Override
    public Class<LocationBase> getClassType() {
        return LocationBase.class;
    }

    @Override
    public Class<LocationBase[]> getClassTypeList() {
        return LocationBase[].class;
    }
}
