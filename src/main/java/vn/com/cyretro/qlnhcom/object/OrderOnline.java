/*
 * Holds one online order as a mutable bean that extends AbsBookingDeliveryVM, so it can be used
 * wherever that type is expected. Its fields cover the customer and delivery address, the table,
 * bank and card payment data, coupon, promotion and voucher data, tax and delivery charges, and
 * audit fields for creation and change. Each getter returns its field and each setter overwrites
 * it, and every field is independent of the others. Two fields carry Gson SerializedName
 * annotations that pin their JSON keys.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.adpter.vm.AbsBookingDeliveryVM;

public class OrderOnline extends AbsBookingDeliveryVM {
    /**
     * Amount, PaymentAmount, TotalAmount and the other money fields are doubles with no rounding
     * applied in this class, so sums built from them carry binary floating-point error; for
     * example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double Amount;
    /**
     * BankAccountID, BankAccountNumber and BankName describe the payment account as three
     * independent strings, and CardID, CardName and CardType do the same for a card.
     */
    private String BankAccountID;
    private String BankAccountNumber;
    private String BankName;
    /**
     * BookingType, CardType, ConfirmStatus, CouponDiscountType, PaymentType, PromotionType and
     * ShippingTimeType are raw int codes whose meanings are not defined in this class.
     */
    private int BookingType;
    private String BranchID;
    /**
     * CancelReasonID is kept beside CancelReasonName, and setting one does not update the other.
     */
    private int CancelReasonID;
    private String CancelReasonName;
    private String CardID;
    private String CardName;
    private int CardType;
    private int ConfirmStatus;
    private String CouponCode;
    /**
     * CouponDiscountAmount and CouponDiscountPercent are stored side by side with
     * CouponDiscountType; no code here chooses between them or applies either to the totals.
     */
    private double CouponDiscountAmount;
    private double CouponDiscountPercent;
    private int CouponDiscountType;
    private String CreatedBy;
    /**
     * CreatedDate and ModifiedDate stay null until set, and nothing in this class updates
     * ModifiedDate when another field changes.
     */
    private Date CreatedDate;
    /**
     * CustomerEmail, CustomerName and CustomerTel are held on the order itself and are not linked
     * to CustomerID here.
     */
    private String CustomerEmail;
    private String CustomerID;
    private String CustomerName;
    private String CustomerTel;
    /**
     * DeliveryAmount, DeliveryTaxRate and DeliveryTaxAmount are independent fields;
     * DeliveryTaxAmount is not recomputed from the rate, so a caller that changes one must set the
     * others itself.
     */
    private double DeliveryAmount;
    private String DeliveryPartner;
    private double DeliveryTaxAmount;
    private double DeliveryTaxRate;
    private double DepositAmount;
    private String DepositRefID;
    private double DiscountAmount;
    /**
     * District, ProvinceOrCity and WardOrCommune are stored separately from ShippingAddress, which
     * is not rebuilt from them.
     */
    private String District;
    private String InventoryItemAdditionID;
    /**
     * Read through isApplyForNoPromotion and written through setApplyForNoPromotion, which are the
     * bean-style names for a boolean whose field starts with Is.
     */
    private boolean IsApplyForNoPromotion;
    private String ModifiedBy;
    private Date ModifiedDate;
    private Date OrderDate;
    private String OrderID;
    private String OrderNote;
    private String OrderOnlineCode;
    private String OrderOnlineID;
    /**
     * SerializedName fixes the JSON key to exactly this name even when the Gson instance uses a
     * field naming policy; unannotated fields here follow that policy instead, so their keys may
     * differ.
     */
    @SerializedName("OrderOnlineType")
    private int OrderOnlineType;
    private double PLTAmount;
    private double PaymentAmount;
    /**
     * Annotated like OrderOnlineType, so its key stays PaymentStatus under any Gson naming policy.
     */
    @SerializedName("PaymentStatus")
    private int PaymentStatus;
    private int PaymentType;
    private double PromotionAmount;
    private String PromotionID;
    private String PromotionName;
    /**
     * PromotionAmount is not computed from PromotionRate; each keeps whatever its setter last
     * stored.
     */
    private double PromotionRate;
    private int PromotionType;
    private String ProvinceOrCity;
    private String ShippingAddress;
    private Date ShippingDueDate;
    private int ShippingTimeType;
    /**
     * TableName and TableRef are separate strings, and no check ties one to the other.
     */
    private String TableName;
    private String TableRef;
    /**
     * TaxAmount is not computed from TaxRate, and both stay at 0 until set.
     */
    private double TaxAmount;
    private double TaxRate;
    private double TotalAmount;
    /**
     * TotalFood is an int count that stays 0 until set.
     */
    private int TotalFood;
    /**
     * VATPLTAmount is stored independently of PLTAmount, and neither is derived here.
     */
    private double VATPLTAmount;
    /**
     * VoucherAmount and VoucherCode are separate fields; setting the code does not look up or
     * change the amount.
     */
    private double VoucherAmount;
    private String VoucherCode;
    private String WardOrCommune;

    public double getAmount() {
        return this.Amount;
    }

    public String getBankAccountID() {
        return this.BankAccountID;
    }

    public String getBankAccountNumber() {
        return this.BankAccountNumber;
    }

    public String getBankName() {
        return this.BankName;
    }

    public int getBookingType() {
        return this.BookingType;
    }

    public String getBranchID() {
        return this.BranchID;
    }

    public int getCancelReasonID() {
        return this.CancelReasonID;
    }

    public String getCancelReasonName() {
        return this.CancelReasonName;
    }

    public String getCardID() {
        return this.CardID;
    }

    public String getCardName() {
        return this.CardName;
    }

    public int getCardType() {
        return this.CardType;
    }

    public int getConfirmStatus() {
        return this.ConfirmStatus;
    }

    public String getCouponCode() {
        return this.CouponCode;
    }

    public double getCouponDiscountAmount() {
        return this.CouponDiscountAmount;
    }

    public double getCouponDiscountPercent() {
        return this.CouponDiscountPercent;
    }

    public int getCouponDiscountType() {
        return this.CouponDiscountType;
    }

    public String getCreatedBy() {
        return this.CreatedBy;
    }

    /**
     * Returns the stored Date object, not a copy, so changing it changes this order's CreatedDate;
     * getModifiedDate, getOrderDate and getShippingDueDate behave the same way.
     */
    public Date getCreatedDate() {
        return this.CreatedDate;
    }

    public String getCustomerEmail() {
        return this.CustomerEmail;
    }

    public String getCustomerID() {
        return this.CustomerID;
    }

    public String getCustomerName() {
        return this.CustomerName;
    }

    public String getCustomerTel() {
        return this.CustomerTel;
    }

    public double getDeliveryAmount() {
        return this.DeliveryAmount;
    }

    public String getDeliveryPartner() {
        return this.DeliveryPartner;
    }

    public double getDeliveryTaxAmount() {
        return this.DeliveryTaxAmount;
    }

    public double getDeliveryTaxRate() {
        return this.DeliveryTaxRate;
    }

    public double getDepositAmount() {
        return this.DepositAmount;
    }

    public String getDepositRefID() {
        return this.DepositRefID;
    }

    public double getDiscountAmount() {
        return this.DiscountAmount;
    }

    public String getDistrict() {
        return this.District;
    }

    public String getInventoryItemAdditionID() {
        return this.InventoryItemAdditionID;
    }

    public String getModifiedBy() {
        return this.ModifiedBy;
    }

    public Date getModifiedDate() {
        return this.ModifiedDate;
    }

    public Date getOrderDate() {
        return this.OrderDate;
    }

    public String getOrderID() {
        return this.OrderID;
    }

    public String getOrderNote() {
        return this.OrderNote;
    }

    public String getOrderOnlineCode() {
        return this.OrderOnlineCode;
    }

    public String getOrderOnlineID() {
        return this.OrderOnlineID;
    }

    /**
     * An int code that is 0 until set by setOrderOnlineType or by deserialization.
     */
    public int getOrderOnlineType() {
        return this.OrderOnlineType;
    }

    public double getPLTAmount() {
        return this.PLTAmount;
    }

    public double getPaymentAmount() {
        return this.PaymentAmount;
    }

    public int getPaymentStatus() {
        return this.PaymentStatus;
    }

    public int getPaymentType() {
        return this.PaymentType;
    }

    public double getPromotionAmount() {
        return this.PromotionAmount;
    }

    public String getPromotionID() {
        return this.PromotionID;
    }

    public String getPromotionName() {
        return this.PromotionName;
    }

    public double getPromotionRate() {
        return this.PromotionRate;
    }

    public int getPromotionType() {
        return this.PromotionType;
    }

    public String getProvinceOrCity() {
        return this.ProvinceOrCity;
    }

    public String getShippingAddress() {
        return this.ShippingAddress;
    }

    public Date getShippingDueDate() {
        return this.ShippingDueDate;
    }

    public int getShippingTimeType() {
        return this.ShippingTimeType;
    }

    public String getTableName() {
        return this.TableName;
    }

    public String getTableRef() {
        return this.TableRef;
    }

    public double getTaxAmount() {
        return this.TaxAmount;
    }

    public double getTaxRate() {
        return this.TaxRate;
    }

    /**
     * Returns the stored total as it is; it is not summed here from Amount, taxes, delivery or
     * discounts.
     */
    public double getTotalAmount() {
        return this.TotalAmount;
    }

    public int getTotalFood() {
        return this.TotalFood;
    }

    public double getVATPLTAmount() {
        return this.VATPLTAmount;
    }

    public double getVoucherAmount() {
        return this.VoucherAmount;
    }

    public String getVoucherCode() {
        return this.VoucherCode;
    }

    public String getWardOrCommune() {
        return this.WardOrCommune;
    }

    public boolean isApplyForNoPromotion() {
        return this.IsApplyForNoPromotion;
    }

    /**
     * The setters from here on do no null, negative or range checks, and none of them recalculates
     * another field.
     */
    public void setAmount(double amount) {
        this.Amount = amount;
    }

    public void setApplyForNoPromotion(boolean applyForNoPromotion) {
        this.IsApplyForNoPromotion = applyForNoPromotion;
    }

    public void setBankAccountID(String bankAccountID) {
        this.BankAccountID = bankAccountID;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.BankAccountNumber = bankAccountNumber;
    }

    public void setBankName(String bankName) {
        this.BankName = bankName;
    }

    public void setBookingType(int bookingType) {
        this.BookingType = bookingType;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public void setCancelReasonID(int cancelReasonID) {
        this.CancelReasonID = cancelReasonID;
    }

    public void setCancelReasonName(String cancelReasonName) {
        this.CancelReasonName = cancelReasonName;
    }

    public void setCardID(String cardID) {
        this.CardID = cardID;
    }

    public void setCardName(String cardName) {
        this.CardName = cardName;
    }

    public void setCardType(int cardType) {
        this.CardType = cardType;
    }

    public void setConfirmStatus(int confirmStatus) {
        this.ConfirmStatus = confirmStatus;
    }

    public void setCouponCode(String couponCode) {
        this.CouponCode = couponCode;
    }

    public void setCouponDiscountAmount(double couponDiscountAmount) {
        this.CouponDiscountAmount = couponDiscountAmount;
    }

    public void setCouponDiscountPercent(double couponDiscountPercent) {
        this.CouponDiscountPercent = couponDiscountPercent;
    }

    public void setCouponDiscountType(int couponDiscountType) {
        this.CouponDiscountType = couponDiscountType;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    /**
     * Keeps the caller's Date reference, so later changes to that object show through
     * getCreatedDate; the other Date setters behave the same way.
     */
    public void setCreatedDate(Date date) {
        this.CreatedDate = date;
    }

    public void setCustomerEmail(String customerEmail) {
        this.CustomerEmail = customerEmail;
    }

    public void setCustomerID(String customerID) {
        this.CustomerID = customerID;
    }

    public void setCustomerName(String customerName) {
        this.CustomerName = customerName;
    }

    public void setCustomerTel(String customerTel) {
        this.CustomerTel = customerTel;
    }

    public void setDeliveryAmount(double deliveryAmount) {
        this.DeliveryAmount = deliveryAmount;
    }

    public void setDeliveryPartner(String deliveryPartner) {
        this.DeliveryPartner = deliveryPartner;
    }

    public void setDeliveryTaxAmount(double deliveryTaxAmount) {
        this.DeliveryTaxAmount = deliveryTaxAmount;
    }

    public void setDeliveryTaxRate(double deliveryTaxRate) {
        this.DeliveryTaxRate = deliveryTaxRate;
    }

    /**
     * DepositAmount is stored apart from DepositRefID, and the two are set by separate calls.
     */
    public void setDepositAmount(double depositAmount) {
        this.DepositAmount = depositAmount;
    }

    public void setDepositRefID(String depositRefID) {
        this.DepositRefID = depositRefID;
    }

    public void setDiscountAmount(double discountAmount) {
        this.DiscountAmount = discountAmount;
    }

    public void setDistrict(String district) {
        this.District = district;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        this.InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date date) {
        this.ModifiedDate = date;
    }

    public void setOrderDate(Date date) {
        this.OrderDate = date;
    }

    public void setOrderID(String orderID) {
        this.OrderID = orderID;
    }

    public void setOrderNote(String orderNote) {
        this.OrderNote = orderNote;
    }

    public void setOrderOnlineCode(String orderOnlineCode) {
        this.OrderOnlineCode = orderOnlineCode;
    }

    public void setOrderOnlineID(String orderOnlineID) {
        this.OrderOnlineID = orderOnlineID;
    }

    /**
     * Accepts any int; if this object is serialized by Gson, the value goes out under the
     * OrderOnlineType key.
     */
    public void setOrderOnlineType(int orderOnlineType) {
        this.OrderOnlineType = orderOnlineType;
    }

    public void setPLTAmount(double pltAmount) {
        this.PLTAmount = pltAmount;
    }

    public void setPaymentAmount(double paymentAmount) {
        this.PaymentAmount = paymentAmount;
    }

    /**
     * Overwrites the payment status code with no check, and leaves PaymentAmount and the totals as
     * they are.
     */
    public void setPaymentStatus(int paymentStatus) {
        this.PaymentStatus = paymentStatus;
    }

    public void setPaymentType(int paymentType) {
        this.PaymentType = paymentType;
    }

    public void setPromotionAmount(double promotionAmount) {
        this.PromotionAmount = promotionAmount;
    }

    public void setPromotionID(String promotionID) {
        this.PromotionID = promotionID;
    }

    public void setPromotionName(String promotionName) {
        this.PromotionName = promotionName;
    }

    public void setPromotionRate(double promotionRate) {
        this.PromotionRate = promotionRate;
    }

    public void setPromotionType(int promotionType) {
        this.PromotionType = promotionType;
    }

    public void setProvinceOrCity(String provinceOrCity) {
        this.ProvinceOrCity = provinceOrCity;
    }

    public void setShippingAddress(String shippingAddress) {
        this.ShippingAddress = shippingAddress;
    }

    public void setShippingDueDate(Date date) {
        this.ShippingDueDate = date;
    }

    public void setShippingTimeType(int shippingTimeType) {
        this.ShippingTimeType = shippingTimeType;
    }

    public void setTableName(String tableName) {
        this.TableName = tableName;
    }

    public void setTableRef(String tableRef) {
        this.TableRef = tableRef;
    }

    public void setTaxAmount(double taxAmount) {
        this.TaxAmount = taxAmount;
    }

    public void setTaxRate(double taxRate) {
        this.TaxRate = taxRate;
    }

    /**
     * Does not touch Amount, TaxAmount or any other amount, so the caller must keep the total
     * consistent with them.
     */
    public void setTotalAmount(double totalAmount) {
        this.TotalAmount = totalAmount;
    }

    /**
     * Accepts any int, including negative counts.
     */
    public void setTotalFood(int totalFood) {
        this.TotalFood = totalFood;
    }

    public void setVATPLTAmount(double vatpltAmount) {
        this.VATPLTAmount = vatpltAmount;
    }

    public void setVoucherAmount(double voucherAmount) {
        this.VoucherAmount = voucherAmount;
    }

    public void setVoucherCode(String voucherCode) {
        this.VoucherCode = voucherCode;
    }

    /**
     * Changes only the ward; ShippingAddress is not rebuilt to include it.
     */
    public void setWardOrCommune(String wardOrCommune) {
        this.WardOrCommune = wardOrCommune;
    }
}
