package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NationalBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * DAO for the National table, one shared instance.
 */
public class NationalDB extends AbstractDao<NationalBase> {
    private static NationalDB instance = null;

    private NationalDB() {
        TB_Name = "National";
        updateClauseStragory = null;
        // Deletes match on Language, not an ID column, so every row with that language value is
        // removed.
        deleteClauseStragory = new ClauseStragory<NationalBase>() {
            @Override
            public String getClause(NationalBase objectDelete) {
                return "Language='" + objectDelete.getLanguage() + "'";
            }
        };
    }

    /**
     * Phương thức khởi tạo 1 đối tượng cơ sở dữ liệu
     */
    @Keep
    public static NationalDB getInstance() {
        // Lazy creation with no locking; concurrent first calls could each build an instance.
        if (instance == null) instance = new NationalDB();
        return instance;
    }

    /**
     * Khởi tạo dữ liệu đóng gói khi insert hoặc update 1 đối tượng
     *
     * @param objectBase : Đối tượng cần cần iinsert hoặc update
     */
    @Override
    protected ContentValues createContent(NationalBase objectBase) {
        ContentValues object = null;
        try {
            // Dates are written as text in the "yyyy-MM-dd HH:mm:ss" form.
            object = genericContentValues(objectBase, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Trả về lớp đối tượng ( kiểu đối tượng )
     */
    @Override
    public Class<NationalBase> getClassType() {
        return NationalBase.class;
    }

    /**
     * Lấy kiểu mảng của đối tượng (class[] của đối tượng)
     */
    @Override
    public Class<NationalBase[]> getClassTypeList() {
        return NationalBase[].class;
    }

}
