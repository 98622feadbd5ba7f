/*
 * Holds the values of one invoice detail line as private fields with plain getters and setters and
 * no validation. Amount is stored as given and not derived from Quantity and UnitPrice, and none
 * of the promotion fields feed into it, so the value passed to setAmount is the only line total
 * this object knows.
 */
package vn.com.cyretro.qlnhcom.object.auditing;

public class SAInvoiceDetailAuditing {
    /**
     *thành tiền
     */
    private double Amount;
    /**
     *tên món
     */
    private String ItemName;
    /**
     *id parent
     */
    private String ParentID;
    /**
     *tên khuyến mãi
     */
    private String PromotionName;
    /**
     *loại khuyến mãi
     */
    private int PromotionType;
    /**
     *số lượng
     */
    private double Quantity;
    /**
     *id chi tiết hóa đơn
     */
    private String RefDetailID;
    /**
     *loại chi tiết hóa đơn
     */
    private int RefDetailType;
    /**
     *id hóa đơn
     */
    private String RefID;
    /**
     *đơn giá
     */
    private double UnitPrice;

    public double getAmount() {
        return Amount;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getParentID() {
        return ParentID;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    /**
     * PromotionType and RefDetailType are raw ints; this class maps neither to named cases and
     * accepts any value.
     */
    public int getPromotionType() {
        return PromotionType;
    }

    public double getQuantity() {
        return Quantity;
    }

    /**
     * RefDetailID, RefID and ParentID are three independent strings; nothing here checks that
     * RefID or ParentID refers to an existing record.
     */
    public String getRefDetailID() {
        return RefDetailID;
    }

    public int getRefDetailType() {
        return RefDetailType;
    }

    public String getRefID() {
        return RefID;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }

    public void setPromotionType(int promotionType) {
        PromotionType = promotionType;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setRefDetailID(String refDetailID) {
        RefDetailID = refDetailID;
    }

    public void setRefDetailType(int refDetailType) {
        RefDetailType = refDetailType;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    /**
     * Like every other setter here, this overwrites the field unconditionally, so a zero or
     * negative price is kept as is.
     */
    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }
}
