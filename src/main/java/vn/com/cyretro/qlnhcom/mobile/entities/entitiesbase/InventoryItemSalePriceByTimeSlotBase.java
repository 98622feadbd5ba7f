/*
 * Ties a sale price to a menu item and a time slot by ID, with its own row ID. Unlike the other
 * price rows it has no audit fields, and none of its fields carries a primary-key annotation.
 * Accessors pass values through unchanged.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class InventoryItemSalePriceByTimeSlotBase
{
    /**
     * ID của món ăn
     */
    private String InventoryItemID;
    /**
     * ID bảng giá bán theo time slot của món ăn
     */
    private String InventoryItemSalePriceByTimeSlotID;
    /**
     * Giá bán
     */
    private double SalePrice;
    /**
     * ID của time slot
     */
    private String TimeSlotID;

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getInventoryItemSalePriceByTimeSlotID() {
        return InventoryItemSalePriceByTimeSlotID;
    }

    public double getSalePrice() {
        return SalePrice;
    }

    /**
     * Only the slot's ID is held; no start time, end time or weekday data is stored in this row.
     */
    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setInventoryItemSalePriceByTimeSlotID(String inventoryItemSalePriceByTimeSlotID) {
        InventoryItemSalePriceByTimeSlotID = inventoryItemSalePriceByTimeSlotID;
    }

    public void setSalePrice(double salePrice) {
        SalePrice = salePrice;
    }

    public void setTimeSlotID(String timeSlotID) {
        TimeSlotID = timeSlotID;
    }
}
