/*
 * Flattened invoice line item: the item and its category, quantity, unit price and amount, tax,
 * promotion and PLT figures, plus string ids such as RefID, RefDetailID and ParentID, and a
 * ListChildDetail string. Every field is filled through a setter with no cross-check, so amounts
 * such as Amount, PreTaxAmount and TaxAmount hold whatever the caller computed, and
 * ListChildDetail is the only field that can be read back.
 */
package vn.com.cyretro.qlnhcom.object.service;

public class SAInvoiceDetailSimple {
    private double Amount;
    private String InventoryItemAdditionID;
    private boolean IsApplyPLTTax;
    private boolean IsTakeAwayItem;
    private String ItemCategoryName;
    private String ItemID;

    /**
     * The only getter in the class; it is declared above the field it returns, which Java allows
     * because field order does not matter to method bodies.
     */
    public String getListChildDetail() {
        return ListChildDetail;
    }

    private String ItemName;
    private String ListChildDetail;
    private double PLTAmount;
    private double PLTTaxRate;
    private String ParentID;
    private double PreTaxAmount;
    private String PromotionID;
    private double PromotionRate;
    private double Quantity;
    private String RefDetailID;
    private int RefDetailType;
    private String RefID;
    private int SortOrder;
    private double TaxAmount;
    /**
     * Boxed Double, unlike every other numeric field here, so a tax rate can be left null rather
     * than 0.
     */
    private Double TaxRate;
    private String UnitName;
    private double UnitPrice;
    private boolean UsedSalePriceByTimeSlot;
    private double VATPLTAmount;

    public void setAmount(double amount) {
        Amount = amount;
    }

    /**
     * The setter drops the Is prefix of the IsApplyPLTTax field; setTakeAwayItem does the same for
     * IsTakeAwayItem.
     */
    public void setApplyPLTTax(boolean applyPLTTax) {
        IsApplyPLTTax = applyPLTTax;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public void setItemCategoryName(String itemCategoryName) {
        ItemCategoryName = itemCategoryName;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setListChildDetail(String listChildDetail) {
        ListChildDetail = listChildDetail;
    }

    public void setPLTAmount(double PLTAmount) {
        this.PLTAmount = PLTAmount;
    }

    public void setPLTTaxRate(double PLTTaxRate) {
        this.PLTTaxRate = PLTTaxRate;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setPreTaxAmount(double preTaxAmount) {
        PreTaxAmount = preTaxAmount;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public void setPromotionRate(double promotionRate) {
        PromotionRate = promotionRate;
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

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setTakeAwayItem(boolean takeAwayItem) {
        IsTakeAwayItem = takeAwayItem;
    }

    public void setTaxAmount(double taxAmount) {
        TaxAmount = taxAmount;
    }

    /**
     * Accepts null and stores it as is, which keeps "no rate" apart from a rate of 0.
     */
    public void setTaxRate(Double taxRate) {
        TaxRate = taxRate;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    /**
     * No rule such as Amount = Quantity × UnitPrice is enforced; for example, Quantity 2 with
     * UnitPrice 30000 leaves Amount at whatever setAmount last received.
     */
    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }

    public void setUsedSalePriceByTimeSlot(boolean usedSalePriceByTimeSlot) {
        UsedSalePriceByTimeSlot = usedSalePriceByTimeSlot;
    }

    public void setVATPLTAmount(double VATPLTAmount) {
        this.VATPLTAmount = VATPLTAmount;
    }
}
