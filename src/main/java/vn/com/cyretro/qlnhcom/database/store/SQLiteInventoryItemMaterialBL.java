/*
 * Loads the materials of inventory items through the shared DAO's stored procedures and orders
 * each per-item list by the parent item's type. A lazily created single instance keeps the DAO
 * taken from the application object. The two per-item queries also look up the parent item through
 * the inventory item store, and that item's type picks which of two sort helpers runs on the rows.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;

public class SQLiteInventoryItemMaterialBL {
    /**
     * DAO taken from the application object at construction; every query in this class goes
     * through it.
     */
    private IDAL baseDao;

    private SQLiteInventoryItemMaterialBL() {
        // The returned manager is discarded; only the call itself happens here, before the DAO is
        // fetched.
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    @Keep
    public static SQLiteInventoryItemMaterialBL getInstance() {
        // Created on the first call; every later call returns this same instance.
        if (INSTANCE == null) {
            INSTANCE = new SQLiteInventoryItemMaterialBL();
        }

        return INSTANCE;
    }

    private static SQLiteInventoryItemMaterialBL INSTANCE;

    /**
     * lay tat ca nguyen vat lieu cua cac mặt hang
     *
     * @throws Exception
     */
    public List<InventoryItemMaterial> getAllInventoryItemMaterial() throws Exception {
        // The procedure takes no arguments, so the list stays empty; rows come back in the DAO's
        // order, with no sorting applied.
        ArrayList<String> spParams = new ArrayList<>();
        List<InventoryItemMaterial> result = baseDao.excuteDataTable("dbo.Proc_GetAllInventoryItemMaterial", spParams, InventoryItemMaterial.class);
        return result;
    }

    /**
     * get nguyen vat lieu cua 1 mat hang
     *
     * @param InventoryItemID
     * @throws Exception
     */
    public List<InventoryItemMaterial> getInventoryItemMaterialByInventoryItemID(String InventoryItemID) throws Exception {
        List<String> array = new ArrayList<>();
        array.add(InventoryItemID);
        List<InventoryItemMaterial> result = baseDao.excuteDataTable("dbo.Proc_GetInventoryItemMaterialByInventoryItemID", array, InventoryItemMaterial.class);
        // Second lookup, used only to learn the item's type for ordering; when no item is found it
        // is null and the else branch runs.
        InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(InventoryItemID);
        // Grouped dishes, grouped drinks and combos keep their configured sort order; any other
        // type, a missing item or a null result goes to the general material sort instead.
        if (inventoryItem != null && result != null && (inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP || inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP || inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO)) {
            InventoryItemFilterUtils.sortMaterialsBySortOrder(result);
        } else {
            InventoryItemFilterUtils.sortMaterials(result);
        }
        return result;
    }

    /**
     * get nguyen vat lieu cua 1 mat hang, them loc trang thai dang ban
     *
     * @param InventoryItemID InventoryItemID
     * @throws Exception
     */
    public List<InventoryItemMaterial> getInventoryItemMaterialByInventoryItemIDForMenu(String InventoryItemID) throws Exception {
        List<String> array = new ArrayList<>();
        array.add(InventoryItemID);
        // Same flow as getInventoryItemMaterialByInventoryItemID, but the menu procedure is
        // called; the ordering rule afterwards is identical.
        List<InventoryItemMaterial> result = baseDao.excuteDataTable("dbo.Proc_GetInventoryItemMaterialByInventoryItemIDForMenu", array, InventoryItemMaterial.class);
        InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(InventoryItemID);
        if (inventoryItem != null && result != null && (inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP || inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP || inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO)) {
            InventoryItemFilterUtils.sortMaterialsBySortOrder(result);
        } else {
            InventoryItemFilterUtils.sortMaterials(result);
        }
        return result;
    }

}
