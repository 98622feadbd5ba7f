/*
 * Loads the additions attached to inventory items by running named stored procedures on the shared
 * data-access object: by owning item ID, by addition ID, or by description plus item ID. The
 * item-ID and addition-ID lookups overwrite the three after-tax unit prices (take-away,
 * serve-at-restaurant, delivery) with the base price when an addition is neither on a menu nor in
 * an addition category. The list lookup can also hand its rows to a filter helper and return only
 * what that helper selects. The one-argument overload always asks for that filtering.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;

public class SQLiteInventoryItemDetailAdditionBL {
    private static SQLiteInventoryItemDetailAdditionBL INSTANCE;
    private IDAL baseDao;

    @Keep
    public static SQLiteInventoryItemDetailAdditionBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteInventoryItemDetailAdditionBL();
        }
        return INSTANCE;
    }

    private SQLiteInventoryItemDetailAdditionBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDao();
    }

    /**
     * Passes true for isGetModifierOnMenu, so callers get the filtered list rather than every row.
     */
    public List<InventoryItemDetailAddition> getInventoryItemDetailAdditionByInventoryItemID(String inventoryItemID) throws Exception {
        return getInventoryItemDetailAdditionByInventoryItemID(inventoryItemID, true);
    }

    public String getInventoryItemIDByInventoryItemAdditionID(String inventoryItemAdditionID) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(inventoryItemAdditionID);
        // The procedure's single scalar result is cast to String, so a result of any other type
        // throws ClassCastException here.
        return (String) baseDao.excuteScalar("dbo.Proc_GetSourceInventoryItemIDByInventoryItemDetailAdditionID", list, null);
    }
    /**
     * lấy inventoryitemdetailaddition theo inventoryItemID
     *
     */
    public List<InventoryItemDetailAddition> getInventoryItemDetailAdditionByInventoryItemID(String inventoryItemID, boolean isGetModifierOnMenu) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(inventoryItemID);
        List<InventoryItemDetailAddition> listInventoryItemDetailAddition = baseDao.excuteDataTable("dbo.Proc_GetInventoryItemDetailAdditionByInventoryItemID", list, InventoryItemDetailAddition.class);
        // A null query result skips the price override. It is returned as null when
        // isGetModifierOnMenu is false.
        if (listInventoryItemDetailAddition != null) {
            // món đính kèm không gắn Menu và không thuộc nhóm: giá sau thuế lấy theo giá gốc
            for (InventoryItemDetailAddition addition : listInventoryItemDetailAddition) {
                // Example: an addition with isMenu false, no category ID and price 20000 ends with
                // all three after-tax prices at 20000, whatever the query returned for them.
                // Additions on a menu or in a category keep the queried values.
                if (!addition.isMenu() && addition.getInventoryItemCategoryAdditionID() == null) {
                    addition.setUnitPriceAfterTaxTakeAwayTaxRate(addition.getPrice());
                    addition.setUnitPriceAfterTaxServeAtRestaurantTaxRate(addition.getPrice());
                    addition.setUnitPriceAfterTaxDeliveryTaxRate(addition.getPrice());
                }
            }
        }
        // When isGetModifierOnMenu is true, the helper fills this new list from the adjusted one
        // and only this new list is returned. Otherwise the full adjusted list is returned without
        // filtering.
        List<InventoryItemDetailAddition> listInventoryItemDetailAdditionActive = new ArrayList<InventoryItemDetailAddition>();
        if (isGetModifierOnMenu) {
            InventoryItemFilterUtils.selectActiveAdditions(listInventoryItemDetailAddition, listInventoryItemDetailAdditionActive);
            return listInventoryItemDetailAdditionActive;
        }
        return listInventoryItemDetailAddition;
    }

    /**
     * lấy inventoryitemdetailaddition theo InventoryItemDetailAdditionID
     *
     */
    public InventoryItemDetailAddition getInventoryItemDetailFullByInventoryItemDetailAdditionID(String InventoryItemDetailAdditionID) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(InventoryItemDetailAdditionID);
        List<InventoryItemDetailAddition> lists =
                baseDao.excuteDataTable("dbo.Proc_GetInventoryItemDetailFullByInventoryItemDetailAdditionID", list, InventoryItemDetailAddition.class);
        // Only the first row is used when several match. A null or empty result gives null.
        if (lists != null && lists.size() > 0) {
            InventoryItemDetailAddition addition = lists.get(0);
            // The same base-price override as in the list lookup is applied to this single row.
            if (!addition.isMenu() && addition.getInventoryItemCategoryAdditionID() == null) {
                addition.setUnitPriceAfterTaxTakeAwayTaxRate(addition.getPrice());
                addition.setUnitPriceAfterTaxServeAtRestaurantTaxRate(addition.getPrice());
                addition.setUnitPriceAfterTaxDeliveryTaxRate(addition.getPrice());
            }
            return addition;
        }
        return null;
    }


    /**
     * lấy inventoryitemdetailaddition theo description và inventoryItemID
     *
     */
    public InventoryItemDetailAddition getInventoryItemDetailAdditionByDescription(String description, String inventoryItemID) throws Exception {
        List<String> list = new ArrayList<>();
        list.add(description);
        list.add(inventoryItemID);
        List<InventoryItemDetailAddition> lists =
                baseDao.excuteDataTable("dbo.Proc_GetInventoryItemDetailAdditionByDescription", list, InventoryItemDetailAddition.class);
        // Only the first matching row is returned, and no price override is applied, unlike the
        // other two lookups. An empty or null result gives null.
        if (lists != null && lists.size() > 0) {
            return lists.get(0);
        }
        return null;
    }
}
