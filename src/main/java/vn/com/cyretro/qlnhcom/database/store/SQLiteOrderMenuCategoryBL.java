/*
 * Runs read-only lookups of menu categories and inventory-item categories through the
 * application's IDAL. Every method calls one stored procedure and maps its rows onto a category
 * class. Only the by-ID lookup takes a parameter. The class keeps a single lazily created instance
 * whose DAO is read once in the constructor.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.object.InventoryItemCategory;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;

public class SQLiteOrderMenuCategoryBL {
    private IDAL baseDao;
    private static SQLiteOrderMenuCategoryBL INSTANCE;

    /**
     * MSDBManager.getSingleton() is called before the DAO is read, as in the other store classes.
     */
    private SQLiteOrderMenuCategoryBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDao();
    }

    @Keep
    public static SQLiteOrderMenuCategoryBL getInstance() {
        // Unsynchronized lazy creation; the first caller builds the instance.
        if (INSTANCE == null) {
            INSTANCE = new SQLiteOrderMenuCategoryBL();
        }
        return INSTANCE;
    }

    public List<InventoryItemCategory> getAllInventoryItemCategory() throws Exception {
        ArrayList<String> listParams = new ArrayList<>();
        // An empty parameter list, because these list procedures take no arguments.
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemCategory", listParams, InventoryItemCategory.class);
    }

    public List<OrderMenuCategory> getAllOrderMenuCategory() throws Exception {
        ArrayList<String> listParams = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_GetAllOrderMenuCategory", listParams, OrderMenuCategory.class);
    }

    /**
     * Lấy danh sách tất cả loại menu và nhóm menu cha
     */

    public List<OrderMenuCategory> getAllOrderMenuCategoryForMenu() throws Exception {
        ArrayList<String> listParams = new ArrayList<>();
        // This procedure's rows are mapped onto OrderMenuCategory, not InventoryItemCategory.
        return baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemCategoryForMenu", listParams, OrderMenuCategory.class);
    }

    public List<OrderMenuCategory> getAllOrderMenuCategoryWithChildCategory() throws Exception {
        ArrayList<String> listParams = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_GetAllOrderMenuCategoryWithChildCategory", listParams, OrderMenuCategory.class);
    }

    public List<OrderMenuCategory> getAllOrderMenuCategoryWithChildCategoryAndInActive() throws Exception {
        ArrayList<String> listParams = new ArrayList<>();
        // Same as the one above, but the procedure name also covers inactive categories.
        return baseDao.excuteDataTable("dbo.Proc_GetAllOrderMenuCategoryWithChildCategoryAndInActive", listParams, OrderMenuCategory.class);
    }

    public List<InventoryItemCategory> getAllParentInventoryItemCategory() throws Exception {
        ArrayList<String> listParams = new ArrayList<>();
        // Same shape as the other list queries: no parameters, with rows mapped onto
        // InventoryItemCategory.
        return baseDao.excuteDataTable("dbo.Proc_GetAllParentInventoryItemCategory", listParams, InventoryItemCategory.class);
    }

    public List<OrderMenuCategory> getAllParentOrderMenuCategory() throws Exception {
        ArrayList<String> listParams = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_GetAllParentOrderMenuCategory", listParams, OrderMenuCategory.class);
    }

    public List<InventoryItemCategory> selectAllInventoryItemCategory() throws Exception {
        ArrayList<String> listParams = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_SelectAllInventoryItemCategory", listParams, InventoryItemCategory.class);
    }

    public InventoryItemCategory selectInventoryItemCategoryByID(String InventoryItemCategoryID) throws Exception {
        List<String> listParams = new ArrayList<>();
        listParams.add(InventoryItemCategoryID);
        List<InventoryItemCategory> list = baseDao.excuteDataTable("dbo.Proc_SelectInventoryItemCategory_ByID", listParams, InventoryItemCategory.class);
        // Callers must pass an existing ID. The first row is taken without a size check, so an
        // empty or null result throws here.
        return list.get(0);
    }
}
