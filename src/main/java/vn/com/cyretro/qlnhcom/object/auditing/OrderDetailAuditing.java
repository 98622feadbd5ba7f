/*
 * Holds the values of one order detail line as private fields with plain getters and setters,
 * storing whatever is passed without validation or derived computation. Amount is stored as given
 * rather than calculated from Quantity times UnitPrice, so with Quantity 2 and UnitPrice 15.0 it
 * still reads 0.0 until setAmount is called.
 */
package vn.com.cyretro.qlnhcom.object.auditing;

public class OrderDetailAuditing {
    /**
     *thành tiền
     */
    private double Amount;
    /**
     *id hàng hóa
     */
    private String ItemID;
    /**
     * tên món
     */
    private String ItemName;
    /**
     *id đơn hàng chi tiết
     */
    private String OrderDetailID;
    /**
     *trạng thái của đơn hàng chi tiết
     */
    private int OrderDetailStatus;
    /**
     *id đơn hàng
     */
    private String OrderID;
    /**
     *id parent
     */
    private String ParentID;
    /**
     *số lượng
     */
    private double Quantity;
    /**
     *đơn giá
     */
    private double UnitPrice;

    public double getAmount() {
        return Amount;
    }

    public String getItemID() {
        return ItemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getOrderDetailID() {
        return OrderDetailID;
    }

    public int getOrderDetailStatus() {
        return OrderDetailStatus;
    }

    public String getOrderID() {
        return OrderID;
    }

    /**
     * ParentID is stored as an opaque string; this class neither checks it against OrderDetailID
     * nor follows it.
     */
    public String getParentID() {
        return ParentID;
    }

    public double getQuantity() {
        return Quantity;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setOrderDetailID(String orderDetailID) {
        OrderDetailID = orderDetailID;
    }

    /**
     * Accepts any int status code without a range check; the field starts at 0.
     */
    public void setOrderDetailStatus(int orderDetailStatus) {
        OrderDetailStatus = orderDetailStatus;
    }

    /**
     * OrderID and OrderDetailID are separate strings with no consistency check between them.
     */
    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }
}
