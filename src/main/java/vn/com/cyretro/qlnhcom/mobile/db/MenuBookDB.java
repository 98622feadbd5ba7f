package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.MenuBookBase;

/**
 * Database dao cho MenuBook
 */

public class MenuBookDB extends AbstractDao<MenuBookBase> {
    private static MenuBookDB instance = null;

    /**
     * The lambda stands in for a ClauseStragory and forwards to buildDeleteClause.
     */
    private MenuBookDB() {
        TB_Name = "MenuBook";
        updateClauseStragory = null;
        deleteClauseStragory = objectDelete -> buildDeleteClause(objectDelete);
    }

    /**
     * Shared date format for stored values, for example 2020-01-05 08:30:00.
     */
    private static String formatDateTime(Date date) {
        return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Deletes match rows by MenuBookID, joined into a quoted string.
     */
    private static String buildDeleteClause(MenuBookBase item) {
        return "MenuBookID='" + item.getMenuBookID() + "'";

    }

    /**
     * Phương thức khởi tạo 1 đối tượng cơ sở dữ liệu
     */

    @Keep
    public static MenuBookDB getInstance() {
        // Lazy creation with no locking; concurrent first calls could each build an instance.
        if (instance == null) instance = new MenuBookDB();
        return instance;
    }

    /**
     * Khởi tạo dữ liệu đóng gói khi insert hoặc update 1 đối tượng
     *
     * @param objectBase : Đối tượng cần cần iinsert hoặc update
     */
    @Override
    protected ContentValues createContent(MenuBookBase objectBase) {
        ContentValues object = null;
        try {
            object = genericContentValues(objectBase, date -> formatDateTime(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Trả về lớp đối tượng ( kiểu đối tượng )
     */

    @Override
    public Class<MenuBookBase> getClassType() {
        return MenuBookBase.class;
    }

    /**
     * Lấy kiểu mảng của đối tượng (class[] của đối tượng)
     */
    @Override
    public Class<MenuBookBase[]> getClassTypeList() {
        return MenuBookBase[].class;
    }
}
