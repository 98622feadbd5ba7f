/*
 * Returns the kitchens for the area sorted by name. It gives an empty list instead of null when
 * the query returns nothing or anything throws, so callers can iterate without null checks.
 */
package vn.com.cyretro.qlnhcom.business;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.object.Kitchen;

public class KitchenListBusiness {
    public static List<Kitchen> getAllKitchens() {
        List<Kitchen> results = null;
        try {
            results = SQLiteInventoryItemBL.getInstance().getAllKitchenForArea();
            if (results == null || results.isEmpty()) {
                return new ArrayList<>();
            }
            // Sorts the queried list in place before returning it.
            InventoryItemFilterUtils.sortKitchensByName(results);
        } catch (Exception e) {
            MISACommon.logException(e);
            return new ArrayList<>();
        }
        return results;
    }
}
