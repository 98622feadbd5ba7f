/*
 * One line linking a main item to a child item, with quantity and unit, a price, a sort position,
 * a group name and group quantity, and an AcceptExchange flag. No rule here says what may replace
 * the child when that flag is true. Every accessor passes a field through, and no value is
 * computed from another.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class InventoryItemMaterialBase {

    /**
     * Cho phép đổi
     */
    private boolean AcceptExchange;
    /**
     * ID của nguyên liệu con
     */
    private String ChildItemID;
    /**
     * Tên nhóm
     */
    private String GroupName;
    /**
     * Số lượng nhóm
     */
    private double GroupQuantity;
    /**
     * ID Món ăn chính
     */
    private String InventoryItemID;
    /**
     * Khóa chính
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String InventoryItemMaterialID;
    /**
     * Đơn giá
     */
    private double Price;
    /**
     * Số lượng
     */
    private double Quantity;
    /**
     * Sắp xếp trong danh sách
     */
    private int SortOrder;
    /**
     * ID đơn vị
     */
    private String UnitID;

    public String getChildItemID() {
        return ChildItemID;
    }

    public String getGroupName() {
        return GroupName;
    }

    /**
     * GroupQuantity is stored separately from Quantity, and no accessor keeps them in step:
     * setting one leaves the other unchanged.
     */
    public double getGroupQuantity() {
        return GroupQuantity;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getInventoryItemMaterialID() {
        return InventoryItemMaterialID;
    }

    public double getPrice() {
        return Price;
    }

    /**
     * Quantity and Price are independent doubles that this class never multiplies. A line total
     * such as 2.5 × 40000 = 100000 is neither stored nor computed here.
     */
    public double getQuantity() {
        return Quantity;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public String getUnitID() {
        return UnitID;
    }

    public boolean isAcceptExchange() {
        return AcceptExchange;
    }

    public void setAcceptExchange(boolean acceptExchange) {
        AcceptExchange = acceptExchange;
    }

    public void setChildItemID(String childItemID) {
        ChildItemID = childItemID;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public void setGroupQuantity(double groupQuantity) {
        GroupQuantity = groupQuantity;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setInventoryItemMaterialID(String inventoryItemMaterialID) {
        InventoryItemMaterialID = inventoryItemMaterialID;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }
}
