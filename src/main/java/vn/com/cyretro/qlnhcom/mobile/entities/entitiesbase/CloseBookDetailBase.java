/*
 * Holds one detail row of a closing-book record, keyed by CloseBookDetailID and linked through
 * CloseBookID, a String with the same name and type as the key of CloseBookBase. Every field is
 * private and passes through a plain getter and setter with no checks or derived values. Payment,
 * card, order and detail kinds are ints, amounts and quantity are doubles, and editMode carries
 * the IEditMode annotation.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class CloseBookDetailBase {
    private String CardID;
    private int CardType;
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String CloseBookDetailID;
    private int CloseBookDetailType;
    /**
     * CloseBookID here carries IRefIDAnnotation with isRefID = true but not the primary-key
     * annotation. Several detail rows may therefore hold the same CloseBookID, since nothing in
     * this class restricts it.
     */
    @IRefIDAnnotation(isRefID = true)
    private String CloseBookID;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrderType;
    private String PaymentName;
    private int PaymentType;
    private double Quantity;
    /**
     * RevenuePreTaxAmount, TaxAmount and RevenueAfterTaxAmount are independent of each other. With
     * pre-tax set to 50.0 and tax set to 5.0, getRevenueAfterTaxAmount() still returns 0.0 until
     * setRevenueAfterTaxAmount is called.
     */
    private double RevenueAfterTaxAmount;
    private double RevenuePreTaxAmount;
    /**
     * SortOrder is stored as given. This class neither sorts rows nor keeps the values unique, and
     * the field reads 0 until set.
     */
    private int SortOrder;
    private double TaxAmount;
    /**
     * TaxRate is a boxed Double, so unlike the other amounts it can be null and starts as null.
     * Unboxing a null result of getTaxRate into a double throws NullPointerException.
     */
    private Double TaxRate;
    @IEditMode
    private int editMode;

    public String getCardID() {
        return CardID;
    }

    public int getCardType() {
        return CardType;
    }

    public String getCloseBookDetailID() {
        return CloseBookDetailID;
    }

    public int getCloseBookDetailType() {
        return CloseBookDetailType;
    }

    public String getCloseBookID() {
        return CloseBookID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public int getEditMode() {
        return editMode;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getOrderType() {
        return OrderType;
    }

    public String getPaymentName() {
        return PaymentName;
    }

    public int getPaymentType() {
        return PaymentType;
    }

    public double getQuantity() {
        return Quantity;
    }

    public double getRevenueAfterTaxAmount() {
        return RevenueAfterTaxAmount;
    }

    public double getRevenuePreTaxAmount() {
        return RevenuePreTaxAmount;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public double getTaxAmount() {
        return TaxAmount;
    }

    public Double getTaxRate() {
        return TaxRate;
    }

    public void setCardID(String cardID) {
        CardID = cardID;
    }

    public void setCardType(int cardType) {
        CardType = cardType;
    }

    public void setCloseBookDetailID(String closeBookDetailID) {
        CloseBookDetailID = closeBookDetailID;
    }

    public void setCloseBookDetailType(int closeBookDetailType) {
        CloseBookDetailType = closeBookDetailType;
    }

    public void setCloseBookID(String closeBookID) {
        CloseBookID = closeBookID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public void setPaymentName(String paymentName) {
        PaymentName = paymentName;
    }

    public void setPaymentType(int paymentType) {
        PaymentType = paymentType;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setRevenueAfterTaxAmount(double revenueAfterTaxAmount) {
        RevenueAfterTaxAmount = revenueAfterTaxAmount;
    }

    public void setRevenuePreTaxAmount(double revenuePreTaxAmount) {
        RevenuePreTaxAmount = revenuePreTaxAmount;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setTaxAmount(double taxAmount) {
        TaxAmount = taxAmount;
    }

    public void setTaxRate(Double taxRate) {
        TaxRate = taxRate;
    }
}
