/*
 * Reads inventory item additions, by ID or by group and keyword, through stored procedures on the
 * application's shared data-access object, using one lazily created instance. Failures are thrown
 * to the caller.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.object.InventoryItemAddition;

public class SQLiteInventoryItemAdditionBL {

    private static SQLiteInventoryItemAdditionBL INSTANCE;
    /**
     * Set once in the constructor from the application's DAO.
     */
    private IDAL baseDao;

    private SQLiteInventoryItemAdditionBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    @Keep
    public static SQLiteInventoryItemAdditionBL getInstance() {
        // Created on the first call, then reused.
        if (INSTANCE == null) {
            INSTANCE = new SQLiteInventoryItemAdditionBL();
        }
        return INSTANCE;
    }

    public InventoryItemAddition getInventoryItemAdditionByID(String id) throws Exception {
        ArrayList<String> listInput = new ArrayList<String>();
        listInput.add(id);
        List<InventoryItemAddition> data = baseDao.excuteDataTable("dbo.Proc_GetInventoryItemAdditionByID", listInput, InventoryItemAddition.class);
        // Returns the first row, or null when the result is null or empty.
        return MISACommon.isNullOrEmpty(data) ? null : data.get(0);
    }

    /**
     * The caller gives its branch ID first and its "%word%" pattern second; the pattern is passed
     * first, then the branch ID, as the procedure takes them.
     */
    public List<InventoryItemAddition> searchInventoryItemAddition(String keySearch, String inventoryItemGroup) throws Exception {
        List<String> listInput = new ArrayList<>();
        // inventoryItemGroup goes in before keySearch, so swapping these two lines changes what
        // each procedure argument receives.
        listInput.add(inventoryItemGroup);
        listInput.add(keySearch);
        return baseDao.excuteDataTable("dbo.Proc_SearchInventoryItemAdditionByCategoryAndKeyword", listInput, InventoryItemAddition.class);
    }
}
