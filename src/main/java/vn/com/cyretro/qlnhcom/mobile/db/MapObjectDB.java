/*
 * Data-access object for the MapObject table. The private constructor sets the table name and a
 * delete clause that matches rows by MapObjectID. getInstance lazily creates one instance and
 * keeps returning it. createContent converts a MapObjectBase to ContentValues through
 * genericContentValues, with dates formatted as "yyyy-MM-dd HH:mm:ss".
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.MapObjectBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * Dbcontruction dao for map object
 */
public class MapObjectDB extends AbstractDao<MapObjectBase> {
    private static MapObjectDB instance = null;

    private MapObjectDB() {
        TB_Name = "MapObject";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<MapObjectBase>() {
            @Override
            public String getClause(MapObjectBase objectDelete) {
                // Concatenates the entity's ID between single quotes, e.g. ID x1 becomes
                // MapObjectID='x1'.
                return "MapObjectID='" + objectDelete.getMapObjectID() + "'";
            }
        };
    }

    /**
     * Phương thức khởi tạo 1 đối tượng cơ sở dữ liệu
     */
    @Keep
    public static MapObjectDB getInstance() {
        if (instance == null) instance = new MapObjectDB();
        return instance;
    }

    /**
     * Khởi tạo dữ liệu đóng gói khi insert hoặc update 1 đối tượng
     *
     * @param objectBase : Đối tượng cần cần iinsert hoặc update
     */
    @Override
    protected ContentValues createContent(MapObjectBase objectBase) {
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
        // Holds null if the conversion threw, since the catch only prints the stack trace.
        return object;
    }

    @Override
    public Class<MapObjectBase> getClassType() {
        // The concrete class is supplied here because the generic parameter alone cannot name it
        // at run time, owing to type erasure.
        return MapObjectBase.class;
    }

    @Override
    public Class<MapObjectBase[]> getClassTypeList() {
        return MapObjectBase[].class;
    }
}
