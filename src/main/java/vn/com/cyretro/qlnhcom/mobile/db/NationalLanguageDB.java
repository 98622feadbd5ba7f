package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NationalLanguageBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * DAO for the NationalLanguage table, one shared instance.
 */
public class NationalLanguageDB extends AbstractDao<NationalLanguageBase> {
    private static NationalLanguageDB instance = null;

    private NationalLanguageDB() {
        TB_Name = "NationalLanguage";
        updateClauseStragory = null;
        // Deletes match rows by NationalLanguageID, built by joining the ID into a quoted string.
        deleteClauseStragory = new ClauseStragory<NationalLanguageBase>() {
            @Override
            public String getClause(NationalLanguageBase objectDelete) {
                return "NationalLanguageID='" + objectDelete.getNationalLanguageID() + "'";
            }
        };
    }

    /**
     * Phương thức khởi tạo 1 đối tượng cơ sở dữ liệu
     */
    @Keep
    public static NationalLanguageDB getInstance() {
        // Lazy creation with no locking; concurrent first calls could each build an instance.
        if (instance == null) instance = new NationalLanguageDB();
        return instance;
    }

    /**
     * Khởi tạo dữ liệu đóng gói khi insert hoặc update 1 đối tượng
     *
     * @param objectBase : Đối tượng cần insert hoặc update
     */
    @Override
    protected ContentValues createContent(NationalLanguageBase objectBase) {
        ContentValues object = null;
        try {
            // Dates are written as text in the "yyyy-MM-dd HH:mm:ss" form, for example 2020-01-05
            // 08:30:00.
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
     * Trả về lớp đối tượng ( kiểu đối tượng ):NationalLanguageBase
     */
    @Override
    public Class<NationalLanguageBase> getClassType() {
        return NationalLanguageBase.class;
    }

    /**
     * Lấy kiểu mảng của đối tượng (class[] của đối tượng)
     */
    @Override
    public Class<NationalLanguageBase[]> getClassTypeList() {
        return NationalLanguageBase[].class;
    }

}
