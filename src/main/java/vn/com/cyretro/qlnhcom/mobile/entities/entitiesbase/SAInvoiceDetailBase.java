/*
 * Holds the stored values of one invoice detail line as plain private fields behind public getters
 * and setters, with no computation, validation or cross-field checks anywhere in the class.
 * Amounts, rates, quantities and promotion figures are written and read independently, so Amount
 * is never derived here from Quantity and UnitPrice, and callers must keep related values
 * consistent themselves. Three fields carry marker annotations: RefID, RefDetailID and EditMode,
 * the last from the libraries.sqlite package. Until a setter runs, numeric primitives read as 0,
 * booleans as false, and every object field, including the boxed Double ones, as null.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import androidx.annotation.Nullable;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class SAInvoiceDetailBase {
    /**
     * Marked with isRefID = true through an annotation type from this same package, which is why
     * it needs no import; the class never sets or checks this value, so it stays null until
     * setRefID is called.
     */
    @IRefIDAnnotation(isRefID = true)
    private String RefID;
    /**
     * Flagged as primary key by the annotation value, but nothing here generates the ID or checks
     * that it is unique or non-null, so whoever creates a row must assign it before the row is
     * used as a key.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String RefDetailID;
    private int RefDetailType;
    private int InventoryItemType;
    private String OrderDetailID;
    private String ListOrderDetailID;
    private String ParentID;
    private String ItemID;
    private String ItemName;
    private String UnitID;
    private String UnitName;
    /**
     * Quantity and ReturnQuantity are independent doubles: no setter compares them or rejects
     * negative or fractional values, so any relation between them has to be kept by callers.
     */
    private double Quantity;
    private double ReturnQuantity;
    private double UnitPrice;
    private double PreTaxAmount;
    private double TaxAmount;
    @Nullable
    private Double  TaxRate;
    private double Amount;
    private String Description;
    private double PreTaxAmountOfPWD;
    private double TaxAmountOfPWD;
    private double PreTaxAmountBeforePromotion;
    private double PromotionRate;

    private double PromotionOfPWD;
    private double PromotionOfStudent;

    private double VATPLTAmount;
    private boolean IsApplyPLTTax;

    private double PLTTaxRate;
    private String TaxID;

    private Double ServiceRate;
    private Double ServiceAmount;
    private Double TaxServiceAmount;

    private double AllocationPromoSABeforeTax;
    private double AllocationAmountForTax;
    private boolean IsTakeAwayItem;

    private String InventoryItemAdditionID;

    private double OutwardAmount;
    private double OutwardPrice;

    private double PLTAmount;

    private String PromotionName;
    private String PromotionID;
    private int PromotionType;

    /**
     * Despite the Is prefix this is a String, not a boolean, read through getIsSeftPrice; its
     * accepted values are not defined in this class.
     */
    private String IsSeftPrice;

    /**
     * Holds a single String, like ListOrderDetailID; this class neither parses nor validates the
     * content of either.
     */
    private String ListChildDetail;

    /**
     * CheckIn, CheckOut and the audit dates are mutable java.util.Date objects; getters return the
     * stored reference itself and setters keep the passed reference, so changing such a Date
     * afterwards also changes this row's value.
     */
    private Date CheckIn;

    private Date CheckOut;

    private int SortOrder;

    /**
     * Audit fields are plain data here; nothing in the class fills them when the row is created or
     * changed.
     */
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;

    public double getAllocationAmountForTax() {
        return AllocationAmountForTax;
    }

    public double getAllocationPromoSABeforeTax() {
        return AllocationPromoSABeforeTax;
    }

    public double getAmount() {
        return Amount;
    }

    public Date getCheckIn() {
        return CheckIn;
    }

    public Date getCheckOut() {
        return CheckOut;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDescription() {
        return Description;
    }

    /**
     * Declared among the getters but an ordinary field, marked with the IEditMode annotation
     * imported from libraries.sqlite; as an int it reads 0 until setEditMode is called.
     */
    @IEditMode
    private int EditMode;
    public int getEditMode() {
        return EditMode;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public String getIsSeftPrice() {
        return IsSeftPrice;
    }

    public String getItemID() {
        return ItemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getListChildDetail() {
        return ListChildDetail;
    }

    public String getListOrderDetailID() {
        return ListOrderDetailID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getOrderDetailID() {
        return OrderDetailID;
    }

    public double getOutwardAmount() {
        return OutwardAmount;
    }

    public double getOutwardPrice() {
        return OutwardPrice;
    }

    public double getPLTAmount() {
        return PLTAmount;
    }

    public double getPLTTaxRate() {
        return PLTTaxRate;
    }

    public String getParentID() {
        return ParentID;
    }

    public double getPreTaxAmount() {
        return PreTaxAmount;
    }

    public double getPreTaxAmountBeforePromotion() {
        return PreTaxAmountBeforePromotion;
    }

    public double getPreTaxAmountOfPWD() {
        return PreTaxAmountOfPWD;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public double getPromotionOfPWD() {
        return PromotionOfPWD;
    }

    public double getPromotionOfStudent() {
        return PromotionOfStudent;
    }

    public double getPromotionRate() {
        return PromotionRate;
    }

    public int getPromotionType() {
        return PromotionType;
    }

    public double getQuantity() {
        return Quantity;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    public int getRefDetailType() {
        return RefDetailType;
    }

    public String getRefID() {
        return RefID;
    }

    public double getReturnQuantity() {
        return ReturnQuantity;
    }

    public Double getServiceAmount() {
        return ServiceAmount;
    }

    public Double getServiceRate() {
        return ServiceRate;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public double getTaxAmount() {
        return TaxAmount;
    }

    public double getTaxAmountOfPWD() {
        return TaxAmountOfPWD;
    }

    public String getTaxID() {
        return TaxID;
    }

    public Double getTaxRate() {
        return TaxRate;
    }

    public Double getTaxServiceAmount() {
        return TaxServiceAmount;
    }

    public String getUnitID() {
        return UnitID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public double getVATPLTAmount() {
        return VATPLTAmount;
    }

    /**
     * Boolean accessors drop the Is prefix of their fields: IsApplyPLTTax is read by isApplyPLTTax
     * and written by setApplyPLTTax, and IsTakeAwayItem by isTakeAwayItem and setTakeAwayItem, so
     * JavaBeans-style lookups see the properties applyPLTTax and takeAwayItem rather than the
     * field names.
     */
    public boolean isApplyPLTTax() {
        return IsApplyPLTTax;
    }

    public boolean isTakeAwayItem() {
        return IsTakeAwayItem;
    }

    public void setAllocationAmountForTax(double allocationAmountForTax) {
        AllocationAmountForTax = allocationAmountForTax;
    }

    public void setAllocationPromoSABeforeTax(double allocationPromoSABeforeTax) {
        AllocationPromoSABeforeTax = allocationPromoSABeforeTax;
    }

    /**
     * Stores the amount as given; it is not recalculated when Quantity, UnitPrice or tax values
     * change later, so code that changes those also has to set Amount if the two should agree.
     */
    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setApplyPLTTax(boolean applyPLTTax) {
        IsApplyPLTTax = applyPLTTax;
    }

    public void setCheckIn(Date checkIn) {
        CheckIn = checkIn;
    }

    public void setCheckOut(Date checkOut) {
        CheckOut = checkOut;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public void setInventoryItemType(int inventoryItemType) {
        InventoryItemType = inventoryItemType;
    }

    public void setIsSeftPrice(String isSeftPrice) {
        IsSeftPrice = isSeftPrice;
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

    public void setListOrderDetailID(String listOrderDetailID) {
        ListOrderDetailID = listOrderDetailID;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setOrderDetailID(String orderDetailID) {
        OrderDetailID = orderDetailID;
    }

    public void setOutwardAmount(double outwardAmount) {
        OutwardAmount = outwardAmount;
    }

    public void setOutwardPrice(double outwardPrice) {
        OutwardPrice = outwardPrice;
    }

    public void setPLTAmount(double pltAmount) {
        PLTAmount = pltAmount;
    }

    public void setPLTTaxRate(double pltTaxRate) {
        PLTTaxRate = pltTaxRate;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setPreTaxAmount(double preTaxAmount) {
        PreTaxAmount = preTaxAmount;
    }

    public void setPreTaxAmountBeforePromotion(double preTaxAmountBeforePromotion) {
        PreTaxAmountBeforePromotion = preTaxAmountBeforePromotion;
    }

    public void setPreTaxAmountOfPWD(double preTaxAmountOfPWD) {
        PreTaxAmountOfPWD = preTaxAmountOfPWD;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }

    public void setPromotionOfPWD(double promotionOfPWD) {
        PromotionOfPWD = promotionOfPWD;
    }

    public void setPromotionOfStudent(double promotionOfStudent) {
        PromotionOfStudent = promotionOfStudent;
    }

    public void setPromotionRate(double promotionRate) {
        PromotionRate = promotionRate;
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

    public void setReturnQuantity(double returnQuantity) {
        ReturnQuantity = returnQuantity;
    }

    public void setServiceAmount(Double serviceAmount) {
        ServiceAmount = serviceAmount;
    }

    public void setServiceRate(Double serviceRate) {
        ServiceRate = serviceRate;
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

    public void setTaxAmountOfPWD(double taxAmountOfPWD) {
        TaxAmountOfPWD = taxAmountOfPWD;
    }

    public void setTaxID(String taxID) {
        TaxID = taxID;
    }

    /**
     * Null is accepted here and puts the rate back into the unset state a new row starts with.
     */
    public void setTaxRate(Double taxRate) {
        TaxRate = taxRate;
    }

    public void setTaxServiceAmount(Double taxServiceAmount) {
        TaxServiceAmount = taxServiceAmount;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }

    /**
     * Stores the value unchanged; it is not linked to PLTTaxRate, PLTAmount or the IsApplyPLTTax
     * flag, so switching that flag off does not zero this amount.
     */
    public void setVATPLTAmount(double vatpltAmount) {
        VATPLTAmount = vatpltAmount;
    }
}
