/*
 * Groups InventoryItemDetailAddition objects under an entity name for SaveInventoryItemParam's
 * DetailData. setData stores the given list itself, not a copy, and Data is null until then.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

import java.util.List;

public class InventoryItemDetailData {
    private List<InventoryItemDetailAddition> Data;
    private String EntityName;

    public List<InventoryItemDetailAddition> getData() {
        return this.Data;
    }

    public String getEntityName() {
        return this.EntityName;
    }

    public void setData(List<InventoryItemDetailAddition> data) {
        this.Data = data;
    }

    public void setEntityName(String entityName) {
        this.EntityName = entityName;
    }
}
