/*
 * Holds one temporary invoice detail row as plain fields, with a getter and a setter for each and
 * no checks or derived values. Amount, Quantity, UnitPrice and DiscountRate are stored
 * independently, and nothing here computes one from the others. ParentID and RefDetailID link rows
 * the way the @see notes describe: a child's ParentID holds its parent's RefDetailID.
 */
package vn.com.cyretro.qlnhcom.object;

/**
 * lớp dùng để nhận dữ liệu tạm trong sa invoice
 */

public class SAInvoiceDetailTemp {
    /**
     * thành tiền
     */
    private double Amount;

    /**
     * chiết khấu %
     */
    private double DiscountRate;

    /**
     * ID topping
     */
    private String InventoryItemAdditionID;

    /**
     * @see SAInvoiceDetail#ItemID
     */
    private String ItemID;

    /**
     * @see SAInvoiceDetail#ItemName
     */
    private String ItemName;

    /**
     * @see SAInvoiceDetail#RefDetailID
     */
    private String ParentID;

    /**
     * số lượng
     */
    private double Quantity;

    /**
     * ref detail id
     */
    private String RefDetailID;

    /**
     * ref id
     */
    private String RefID;

    /**
     * unit price
     */
    private double UnitPrice;

    public double getAmount() {
        return Amount;
    }

    public double getDiscountRate() {
        return DiscountRate;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public String getItemID() {
        return ItemID;
    }

    public String getItemName() {
        return ItemName;
    }

    /**
     * For a child row this is the parent row's RefDetailID; otherwise it is whatever was set, null
     * by default.
     */
    public String getParentID() {
        return ParentID;
    }

    public double getQuantity() {
        return Quantity;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    public String getRefID() {
        return RefID;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    /**
     * Stores the amount as given, without recomputing it from quantity, unit price or discount
     * rate.
     */
    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setDiscountRate(double discountRate) {
        DiscountRate = discountRate;
    }

    /**
     * Setters accept null strings and any number, including negatives, without validation.
     */
    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setRefDetailID(String refDetailID) {
        RefDetailID = refDetailID;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }
}
