/*
 * Bundles one InventoryItem with a list of InventoryItemDetailData groups, each holding that
 * item's additions, as a save request.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

import java.util.List;

/**
 * InventoryItem is not imported, so it resolves to the class in this starter package, not
 * vn.com.cyretro.qlnhcom.object.
 */
public class SaveInventoryItemParam extends CommonParamStarter {
    private InventoryItem Data;
    private List<InventoryItemDetailData> DetailData;

    /**
     * The only constructor, so both values must be supplied; neither is checked for null, and the
     * list is kept by reference, so later changes the caller makes to it show up here.
     */
    public SaveInventoryItemParam(InventoryItem data, List<InventoryItemDetailData> detailData) {
        this.Data = data;
        this.DetailData = detailData;
    }

    public InventoryItem getData() {
        return this.Data;
    }

    public List<InventoryItemDetailData> getDetailData() {
        return this.DetailData;
    }

    public void setData(InventoryItem inventoryItem) {
        this.Data = inventoryItem;
    }

    public void setDetailData(List<InventoryItemDetailData> detailData) {
        this.DetailData = detailData;
    }
}
