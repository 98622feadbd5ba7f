package vn.com.cyretro.qlnhcom.object;

import androidx.annotation.Nullable;

import java.util.Date;

/**
 * Data holder for one line of a close book, linked to its parent only through the CloseBookID
 * string; nothing here checks that the parent record exists.
 */
public class CloseBookDetail {
    private String CardID;

    private int CardType;

    private String CloseBookDetailID;

    /**
     * CloseBookDetailType, CardType, OrderType and PaymentType are plain ints with no range check,
     * so invalid codes are stored without complaint.
     */
    private int CloseBookDetailType;

    private String CloseBookID;

    private String CreatedBy;

    private Date CreatedDate;

    private String ModifiedBy;

    private Date ModifiedDate;

    private int OrderType;

    private String PaymentName;

    private int PaymentType;

    private double Quantity;

    private double RevenueAfterTaxAmount;

    private double RevenuePreTaxAmount;

    /**
     * SortOrder is only stored; ordering of detail lines depends on callers sorting by it.
     */
    private int SortOrder;

    private double TaxAmount;

    /**
     * TaxRate is a boxed Double that may be null, unlike TaxAmount which is a primitive and
     * defaults to 0. Callers must null-check it before unboxing, or a NullPointerException is
     * thrown.
     */
    @Nullable
    private Double TaxRate;

    public CloseBookDetail() {
        super();
    }

    /**
     * @return the cardID
     */
    public String getCardID() {
        return CardID;
    }

    /**
     * @return the cardType
     */
    public int getCardType() {
        return CardType;
    }

    /**
     * @return the closeBookDetailID
     */
    public String getCloseBookDetailID() {
        return CloseBookDetailID;
    }

    /**
     * @return the closeBookDetailType
     */
    public int getCloseBookDetailType() {
        return CloseBookDetailType;
    }

    /**
     * @return the closeBookID
     */
    public String getCloseBookID() {
        return CloseBookID;
    }

    /**
     * @return the createdBy
     */
    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * @return the createdDate
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    /**
     * @return the modifiedBy
     */
    public String getModifiedBy() {
        return ModifiedBy;
    }

    /**
     * @return the modifiedDate
     */
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    /**
     * @return the orderType
     */
    public int getOrderType() {
        return OrderType;
    }

    /**
     * @return the paymentName
     */
    public String getPaymentName() {
        return PaymentName;
    }

    /**
     * @return the paymentType
     */
    public int getPaymentType() {
        return PaymentType;
    }

    /**
     * @return the quantity
     */
    public double getQuantity() {
        return Quantity;
    }

    /**
     * @return the revenueAfterTaxAmount
     */
    public double getRevenueAfterTaxAmount() {
        return RevenueAfterTaxAmount;
    }

    /**
     * @return the revenuePreTaxAmount
     */
    public double getRevenuePreTaxAmount() {
        return RevenuePreTaxAmount;
    }

    /**
     * @return the sortOrder
     */
    public int getSortOrder() {
        return SortOrder;
    }

    /**
     * @return the taxAmount
     */
    public double getTaxAmount() {
        return TaxAmount;
    }

    /**
     * @return the taxRate
     */
    @Nullable
    public Double getTaxRate() {
        return TaxRate;
    }

    /**
     * @param cardID the cardID to set
     */
    public void setCardID(String cardID) {
        this.CardID = cardID;
    }

    /**
     * @param cardType the cardType to set
     */
    public void setCardType(int cardType) {
        this.CardType = cardType;
    }

    /**
     * @param closeBookDetailID the closeBookDetailID to set
     */
    public void setCloseBookDetailID(String closeBookDetailID) {
        this.CloseBookDetailID = closeBookDetailID;
    }

    /**
     * @param closeBookDetailType the closeBookDetailType to set
     */
    public void setCloseBookDetailType(int closeBookDetailType) {
        this.CloseBookDetailType = closeBookDetailType;
    }

    /**
     * @param closeBookID the closeBookID to set
     */
    public void setCloseBookID(String closeBookID) {
        this.CloseBookID = closeBookID;
    }

    /**
     * @param createdBy the createdBy to set
     */
    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    /**
     * @param createdDate the createdDate to set
     */
    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    /**
     * @param modifiedBy the modifiedBy to set
     */
    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    /**
     * @param modifiedDate the modifiedDate to set
     */
    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    /**
     * @param orderType the orderType to set
     */
    public void setOrderType(int orderType) {
        this.OrderType = orderType;
    }

    /**
     * @param paymentName the paymentName to set
     */
    public void setPaymentName(String paymentName) {
        this.PaymentName = paymentName;
    }

    /**
     * @param paymentType the paymentType to set
     */
    public void setPaymentType(int paymentType) {
        this.PaymentType = paymentType;
    }

    /**
     * @param quantity the quantity to set
     */
    public void setQuantity(double quantity) {
        this.Quantity = quantity;
    }

    /**
     * @param revenueAfterTaxAmount the revenueAfterTaxAmount to set
     */
    public void setRevenueAfterTaxAmount(double revenueAfterTaxAmount) {
        this.RevenueAfterTaxAmount = revenueAfterTaxAmount;
    }

    /**
     * @param revenuePreTaxAmount the revenuePreTaxAmount to set
     */
    public void setRevenuePreTaxAmount(double revenuePreTaxAmount) {
        this.RevenuePreTaxAmount = revenuePreTaxAmount;
    }

    /**
     * @param sortOrder the sortOrder to set
     */
    public void setSortOrder(int sortOrder) {
        this.SortOrder = sortOrder;
    }

    /**
     * @param taxAmount the taxAmount to set
     */
    public void setTaxAmount(double taxAmount) {
        this.TaxAmount = taxAmount;
    }

    /**
     * @param taxRate the taxRate to set
     */
    public void setTaxRate(@Nullable Double taxRate) {
        this.TaxRate = taxRate;
    }
}
