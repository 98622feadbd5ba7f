package vn.com.cyretro.qlnhcom.object;

/**
 * mặt hàng đi kèm
 */
public class SAInvoiceDetailChild {
    /**
     * Mã đi kèm
     */
    private String InventoryItemCode;

    /**
     * Mã món ăn
     */
    private String ItemID;

    /**
     * name
     */
    private String ItemName;

    /**
     * số lượng
     */
    private double Quantity;

    /**
     * sortOrder
     */
    private int SortOrder;

    /**
     * tên đơn vị tính
     */
    private String UnitName;

    /**
     * @return the inventoryItemCode
     */
    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    /**
     * @return the itemID
     */
    public String getItemID() {
        return ItemID;
    }

    /**
     * @return the itemName
     */
    public String getItemName() {
        return ItemName;
    }

    /**
     * @return the quantity
     */
    public double getQuantity() {
        return Quantity;
    }

    /**
     * @return the sortOrder
     */
    public int getSortOrder() {
        return SortOrder;
    }

    /**
     * @return the unitName
     */
    public String getUnitName() {
        return UnitName;
    }

    /**
     * @param inventoryItemCode the inventoryItemCode to set
     */
    public void setInventoryItemCode(String inventoryItemCode) {
        InventoryItemCode = inventoryItemCode;
    }

    /**
     * @param itemID the itemID to set
     */
    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    /**
     * @param itemName the itemName to set
     */
    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    /**
     * @param quantity the quantity to set
     */
    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    /**
     * @param sortOrder the sortOrder to set
     */
    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    /**
     * @param unitName the unitName to set
     */
    public void setUnitName(String unitName) {
        UnitName = unitName;
    }
}
