package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.KitchenBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * Database bếp
 */
public class KitchenDB extends AbstractDao<KitchenBase> {
    /**
     * Single shared instance, created on first call to getInstance.
     */
    private static KitchenDB instance = null;

    private KitchenDB() {
        TB_Name = "Kitchen";
        updateClauseStragory = null;
        // Deletes match rows by KitchenID, built by joining the ID into a quoted string.
        deleteClauseStragory = new ClauseStragory<KitchenBase>() {
            @Override
            public String getClause(KitchenBase objectDelete) {
                return "KitchenID='" + objectDelete.getKitchenID() + "'";
            }
        };
    }

    /**
     * Phương thức khởi tạo 1 đối tượng cơ sở dữ liệu
     */
    @Keep
    public static KitchenDB getInstance() {
        // Lazy creation with no locking; concurrent first calls could each build an instance.
        if (instance == null) instance = new KitchenDB();
        return instance;
    }

    /**
     * Khởi tạo dữ liệu đóng gói khi insert hoặc update 1 đối tượng
     *
     * @param objectBase : Đối tượng cần insert hoặc update
     */
    @Override
    protected ContentValues createContent(KitchenBase objectBase) {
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
    public Class<KitchenBase> getClassType() {
        return KitchenBase.class;
    }

    /**
     * Lấy kiểu mảng của đối tượng (class[] của đối tượng)
     */
    @Override
    public Class<KitchenBase[]> getClassTypeList() {
        return KitchenBase[].class;
    }

    /**
     * Only forwards to the parent; deletion uses deleteClauseStragory, one KitchenID clause per
     * item.
     */
    @Override
    public boolean deleteSync(List<KitchenBase> listObject) {
        return super.deleteSync(listObject);
    }
}
