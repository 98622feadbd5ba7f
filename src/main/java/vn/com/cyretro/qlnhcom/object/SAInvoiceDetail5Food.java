/*
 * Holds one line of an invoice: item, unit, price, quantity, amount, tax, promotion name, sort
 * position, a parent id and an entity-state code. Each field is read and written directly by its
 * getter and setter. Amount and TaxAmount are stored as given and not computed from UnitPrice,
 * Quantity or TaxRate. Three id fields carry a @ConvertName whose value ends in ID rather than the
 * field's Id.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.anotation.ConvertName;

public class SAInvoiceDetail5Food {

    @ConvertName(name = "RefDetailID")
    private String RefDetailId;
    @ConvertName(name = "ItemID")
    private String ItemId;
    private String ItemName;
    private String UnitName;
    private double UnitPrice;
    /**
     * A double, so fractional quantities such as 0.5 are accepted, and no setter rejects zero or
     * negative values.
     */
    private double Quantity;
    private double Amount;
    private String PromotionName;
    private double TaxRate;
    private double TaxAmount;
    private int SortOrder;
    /**
     * Holds a String id, not a reference to another row object, and reads null when unset.
     */
    @ConvertName(name = "ParentID")
    private String ParentId;
    /**
     * MISAEntityState and RefDetailType are int codes with no range check; when unset they read 0.
     */
    private int MISAEntityState;
    private int RefDetailType;


    /**
     * Stored as a single String, not a list, and no method here parses it.
     */
    private String ListChildDetail;
    public double getAmount() {
        return Amount;
    }

    public String getItemId() {
        return ItemId;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getListChildDetail() {
        return ListChildDetail;
    }

    public int getMISAEntityState() {
        return MISAEntityState;
    }

    public String getParentId() {
        return ParentId;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public double getQuantity() {
        return Quantity;
    }

    public String getRefDetailId() {
        return RefDetailId;
    }

    public int getRefDetailType() {
        return RefDetailType;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public double getTaxAmount() {
        return TaxAmount;
    }

    public double getTaxRate() {
        return TaxRate;
    }

    public String getUnitName() {
        return UnitName;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setListChildDetail(String listChildDetail) {
        ListChildDetail = listChildDetail;
    }

    public void setMISAEntityState(int MISAEntityState) {
        this.MISAEntityState = MISAEntityState;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setRefDetailId(String refDetailId) {
        RefDetailId = refDetailId;
    }

    public void setRefDetailType(int refDetailType) {
        RefDetailType = refDetailType;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setTaxAmount(double taxAmount) {
        TaxAmount = taxAmount;
    }

    public void setTaxRate(double taxRate) {
        TaxRate = taxRate;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }
}
