package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

/**
 * One row of per-item promotion detail, tied to its promotion by PromotionID. It has no primary
 * key annotation, so PromotionDetailID is not marked as the key.
 */
public class PromotionDetailByItemBase {

    private double Amount; //Số lượng tích lũy
    private double DiscountAmount; //Số tiền chiết khấu
    private double DiscountRate; // Tỉ lệ chiết khấu
    /**
     * Either InventoryItemCategoryID or InventoryItemID may be set; both are plain Strings and
     * either may be null.
     */
    private String InventoryItemCategoryID; // Nhóm món được chiết khấu này.
    private String InventoryItemID; // Món được chiết khấu này.
    private int ItemType; // loại mặt hàng.
    private String PromotionDetailID; // ID Bảng chi tiết khuyến mại theo mặt hàng.
    private String PromotionID; // ID Bảng khuyến mại chính
    /**
     * Quantity and Amount are doubles, so fractional counts are allowed and equality checks on
     * them can fail on rounding.
     */
    private double Quantity; // Số lượng được mua.
    private int SortOrder; // Thứ tự hiển thị.

    public PromotionDetailByItemBase() {
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }

    public double getDiscountRate() {
        return DiscountRate;
    }

    public void setDiscountRate(double discountRate) {
        DiscountRate = discountRate;
    }

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public int getItemType() {
        return ItemType;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    public String getPromotionDetailID() {
        return PromotionDetailID;
    }

    public void setPromotionDetailID(String promotionDetailID) {
        PromotionDetailID = promotionDetailID;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }
}
