/*
 * Removes out-of-stock rows for one inventory item in a given branch and kitchen. It writes
 * straight to the SQLite database held by the database manager rather than going through the
 * stored-procedure DAO. One lazily created instance serves all callers.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;

public class SQLiteInventoryItemOutOfStockBL {
    private IDAL baseDao;

    private SQLiteInventoryItemOutOfStockBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    @Keep
    public static SQLiteInventoryItemOutOfStockBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteInventoryItemOutOfStockBL();
        }

        return INSTANCE;
    }

    private static SQLiteInventoryItemOutOfStockBL INSTANCE;

    /**
     * xoa 1 mat hang out of stock
     *
     * @param inventoryItemID ID mat hang
     * @param BranchID        ID branch
     * @return so dong da xoa, -1 khong thanh cong
     */
    public int deleteInventoryItemOutOfStock(String inventoryItemID, String BranchID, String KitchenID) {
        // Stays -1 only when an exception is thrown before the delete returns; otherwise it holds
        // the row count from delete, which is 0 when nothing matched.
        int numberRowAfftect = -1;
        try {
            List<String> array = new ArrayList<>();
            array.add(inventoryItemID);
            array.add(BranchID);
            array.add(KitchenID);

            // All three columns must match; the placeholders are bound in order to item, branch,
            // then kitchen from the argument array.
            String whereClause = "InventoryItemID = ? AND BranchID = ? AND KitchenID = ?";
            numberRowAfftect = MSDBManager.getSingleton().database.delete("InventoryItemOutOfStock ", whereClause,
                    new String[]{String.valueOf(inventoryItemID), String.valueOf(BranchID), String.valueOf(KitchenID)});
        } catch (Exception e) {
            // The exception is logged and swallowed, so the caller sees -1 instead of an error.
            MISACommon.logException(e);
        }
        return numberRowAfftect;
    }
}
