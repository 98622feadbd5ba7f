/*
 * Makes item names and codes searchable without accents, and overrides material sale prices from
 * price lists keyed by area or by time slot. Both apply methods follow the same path: guard the
 * inputs, copy the matching price rows into a fresh list through InventoryItemFilterUtils, then
 * for each material clear its policy price and copy in the sale price of the first row for its
 * child item. Every method logs and swallows exceptions, so a failure midway leaves the earlier
 * items already changed.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.TimeSlot;

public class InventorySalePriceHelper {
    /**
     * Changes the items in place, and a null or empty list does nothing. Name and code are handled
     * separately, so an item that has only a code still gets a search code.
     */
    public static void prepareItemsForSearch(List<InventoryItem> inventoryItemList) {
        if (inventoryItemList != null && !inventoryItemList.isEmpty()) {
            try {
                for (InventoryItem item : inventoryItemList) {
                    String inventoryItemName = item.getInventoryItemName();
                    if (inventoryItemName != null) {
                        item.setInventoryItemNameForSearch(MISACommon.removeAccents(inventoryItemName));
                    }
                    if (item.getInventoryItemCode() != null) {
                        item.setInventoryItemCodeForSearch(MISACommon.removeAccents(
                                item.getInventoryItemCode()));
                    }
                }
            } catch (Exception e) {
                // One failing item ends the loop, and items before it keep their new search
                // fields.
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Apply area sale prices to inventory materials.
     */
    public static void applyAreaSalePrices(String areaID,
            List<InventoryItemMaterial> inventoryItemMaterials,
            List<InventoryItemSalePriceByArea> inventoryItemSalePriceByAreaList) {
        try {
            // Returns with the materials unchanged for a null or empty area ID and for the
            // all-zero ID.
            if (MISACommon.isNullOrEmpty(areaID) || StringUtils.equals(areaID, "00000000-0000-0000-0000-000000000000")) {
                return;
            }

            List<InventoryItemSalePriceByArea> inventoryItemSalePriceByAreaListAtThisArea = new ArrayList<>();
            // This check runs before any material is touched, so with no price rows the existing
            // policy prices are kept rather than cleared.
            if (inventoryItemSalePriceByAreaList == null || inventoryItemSalePriceByAreaList.isEmpty()) {
                return;
            }
            // Fills the empty list passed as the third argument with only the rows for this area.
            InventoryItemFilterUtils.selectSalePricesByArea(areaID, inventoryItemSalePriceByAreaList, inventoryItemSalePriceByAreaListAtThisArea);

            // A null material list throws here, and the exception is logged below.
            for (InventoryItemMaterial inventoryItemMaterial : inventoryItemMaterials) {
                // Resets the policy price so a material with no row in this area ends with none,
                // while its price keeps its previous value.
                inventoryItemMaterial.setPriceSalePolicy(null);
                for (InventoryItemSalePriceByArea inventoryItemSalePriceByArea : inventoryItemSalePriceByAreaListAtThisArea) {
                    // neu ma sp nay thuoc khu vuc cua chinh sach
                    if (TextUtils.equals(inventoryItemMaterial.getChildItemID(), inventoryItemSalePriceByArea.getInventoryItemID())) {
                        // cap nhat lai gia ban theo chinh sach
                        inventoryItemMaterial.setPrice(inventoryItemSalePriceByArea.getSalePrice());
                        inventoryItemMaterial.setPriceSalePolicy(inventoryItemSalePriceByArea.getSalePrice());
                        // The first matching row wins: with rows of 10 and then 12 for the same
                        // child item, both price and policy price become 10.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Apply TimeSlot sale prices to inventory materials.
     */
    public static void applyTimeSlotSalePrices(TimeSlot currentTimeSlot, List<InventoryItemMaterial> inventoryItemMaterials,
            List<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlotList) {
        try {
            // Without a slot ID there is nothing to filter by, so the materials are left
            // unchanged.
            if (currentTimeSlot == null || currentTimeSlot.getTimeSlotID() == null) {
                return;
            }

            List<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlotListAtThisTimeSlot = new ArrayList<>();
            // As with areas, an empty price list returns before any policy price is cleared.
            if (inventoryItemSalePriceByTimeSlotList == null || inventoryItemSalePriceByTimeSlotList.isEmpty()) {
                return;
            }
            InventoryItemFilterUtils.selectSalePricesByTimeSlot(currentTimeSlot.getTimeSlotID(), inventoryItemSalePriceByTimeSlotList, inventoryItemSalePriceByTimeSlotListAtThisTimeSlot);

            for (InventoryItemMaterial inventoryItemMaterial : inventoryItemMaterials) {
                // Clears the policy price so an earlier slot's policy price does not carry over to
                // an item that has no row in this slot.
                inventoryItemMaterial.setPriceSalePolicy(null);
                for (InventoryItemSalePriceByTimeSlot inventoryItemSalePriceByTimeSlot : inventoryItemSalePriceByTimeSlotListAtThisTimeSlot) {
                    // neu ma sp nay thuoc khung gio nao cua chinh sach
                    if (TextUtils.equals(inventoryItemMaterial.getChildItemID(), inventoryItemSalePriceByTimeSlot.getInventoryItemID())) {
                        // cap nhat lai gia ban theo chinh sach
                        inventoryItemMaterial.setPrice(inventoryItemSalePriceByTimeSlot.getSalePrice());
                        inventoryItemMaterial.setPriceSalePolicy(inventoryItemSalePriceByTimeSlot.getSalePrice());
                        // Stops at the first matching row, as in the area method.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
