package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.KitchenAreaReferenceBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * Database bếp + khu vực
 */
public class KitchenAreaReferenceDB extends AbstractDao<KitchenAreaReferenceBase> {
    /**
     * Single shared instance, created on first call to getInstance.
     */
    private static KitchenAreaReferenceDB instance = null;

    /**
     * Private so getInstance is the only way to obtain this DAO.
     */
    private KitchenAreaReferenceDB() {
        TB_Name = "KitchenAreaReference";
        updateClauseStragory = null;
        // Deletes match rows by KitchenAreaID only, so all rows sharing that ID are removed
        // together.
        deleteClauseStragory = new ClauseStragory<KitchenAreaReferenceBase>() {
            @Override
            public String getClause(KitchenAreaReferenceBase objectDelete) {
                return "KitchenAreaID='" + objectDelete.getKitchenAreaID() + "'";
            }
        };
    }

    /**
     * Phương thức khởi tạo 1 đối tượng cơ sở dữ liệu
     */
    @Keep
    public static KitchenAreaReferenceDB getInstance() {
        // Lazy creation with no locking; two threads calling this at once could each build an
        // instance.
        if (instance == null) instance = new KitchenAreaReferenceDB();
        return instance;
    }

    /**
     * Khởi tạo dữ liệu đóng gói khi insert hoặc update 1 đối tượng
     *
     * @param objectBase : Đối tượng cần insert hoặc update
     */
    @Override
    protected ContentValues createContent(KitchenAreaReferenceBase objectBase) {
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
     * Trả về lớp đối tượng ( kiểu đối tượng )
     */
    @Override
    public Class<KitchenAreaReferenceBase> getClassType() {
        return KitchenAreaReferenceBase.class;
    }

    /**
     * Lấy kiểu mảng của đối tượng (class[] của đối tượng)
     */
    @Override
    public Class<KitchenAreaReferenceBase[]> getClassTypeList() {
        return KitchenAreaReferenceBase[].class;
    }

}
