/*
 * Reads every InventoryItemCategoryAddition row by running a named stored procedure, with no
 * parameters, on the application's shared data-access object. One lazily created instance holds
 * that data-access object for all calls.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.object.InventoryItemCategoryAddition;

/**
 * Dữ liệu bảng InventoryItemCategoryAddition ở local
 *
 */
public class SQLiteInventoryItemCategoryAdditionBL {
    private static SQLiteInventoryItemCategoryAdditionBL INSTANCE;
    private IDAL baseDao;

    @Keep
    public static SQLiteInventoryItemCategoryAdditionBL getInstance() {
        // The instance is built on the first call and reused by every later call, so the
        // data-access object read in the constructor stays fixed for the life of the instance.
        if (INSTANCE == null) {
            INSTANCE = new SQLiteInventoryItemCategoryAdditionBL();
        }
        return INSTANCE;
    }

    private SQLiteInventoryItemCategoryAdditionBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDao();
    }

    /**
     * Lấy về dữ liệu của bảng InventoryItemCategoryAddition(Món ăn được sử dụng ở phân hệ bán hàng)
     *
     */
    public List<InventoryItemCategoryAddition> getAllInventoryItemCategoryAddition() throws Exception {
        List<String> list = new ArrayList<>();
        // An empty parameter list is passed, so the procedure runs without arguments, and each
        // result row is mapped onto an InventoryItemCategoryAddition.
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemCategoryAddition", list, InventoryItemCategoryAddition.class);
    }
}
