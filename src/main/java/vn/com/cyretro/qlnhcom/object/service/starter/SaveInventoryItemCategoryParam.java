/*
 * Wraps one InventoryItemCategory as a save request.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

import com.google.gson.annotations.SerializedName;

import vn.com.cyretro.qlnhcom.object.InventoryItemCategory;

public class SaveInventoryItemCategoryParam extends CommonParamStarter {
    /**
     * Gson writes and reads this field under the key "Data" rather than its field name; with no
     * getter or setter, the reference is fixed once the constructor runs.
     */
    @SerializedName("Data")
    private InventoryItemCategory mInventoryItemCategory;

    public SaveInventoryItemCategoryParam(InventoryItemCategory inventoryItemCategory) {
        this.mInventoryItemCategory = inventoryItemCategory;
    }
}
