/*
 * Links one inventory item to one time slot with a sale price, as a four-field bean with getters
 * and setters and no audit fields or logic.
 */
package vn.com.cyretro.qlnhcom.object;

public class InventoryItemSalePriceByTimeSlot {
    /**
     * The field and its getter and setter use the shorter name InventoryItemSalePriceBySlotID, not
     * the class name.
     */
    private String InventoryItemSalePriceBySlotID;
    private String InventoryItemID;
    private String TimeSlotID;
    /**
     * A primitive double, so it reads 0.0 until setSalePrice is called.
     */
    private double SalePrice;

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getInventoryItemSalePriceBySlotID() {
        return InventoryItemSalePriceBySlotID;
    }

    public double getSalePrice() {
        return SalePrice;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setInventoryItemSalePriceBySlotID(String inventoryItemSalePriceBySlotID) {
        InventoryItemSalePriceBySlotID = inventoryItemSalePriceBySlotID;
    }

    public void setSalePrice(double salePrice) {
        SalePrice = salePrice;
    }

    public void setTimeSlotID(String timeSlotID) {
        TimeSlotID = timeSlotID;
    }
}
