package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.adpter.vm.AbsBookingDeliveryVM;

/**
 * Data for one online booking or delivery order, shown through the booking/delivery list view
 * model it extends. Money values are doubles, so sums can pick up rounding error and should be
 * rounded before they are compared or shown.
 */
public class OrderOnline extends AbsBookingDeliveryVM {
    /**
     * Amount, DiscountAmount, PromotionAmount, VoucherAmount, DeliveryAmount, TaxAmount and
     * TotalAmount are stored one by one; none of them is derived from the others here, so changing
     * one does not update the rest.
     */
    private double Amount;
    private String BankAccountID;
    private String BankAccountNumber;
    private String BankName;
    private int BookingType;
    private String BranchID;
    private int CancelReasonID;
    private String CancelReasonName;
    private String CardID;
    private String CardName;
    private int CardType;
    /**
     * The status and type ints are codes with no range check; any int is accepted and kept as
     * given.
     */
    private int ConfirmStatus;
    private String CouponCode;
    /**
     * CouponDiscountAmount and CouponDiscountPercent are both kept; CouponDiscountType is the
     * field meant to say which one applies, but nothing here enforces that or clears the other
     * value.
     */
    private double CouponDiscountAmount;
    private double CouponDiscountPercent;
    private int CouponDiscountType;
    private String CreatedBy;
    private Date CreatedDate;
    private String CustomerEmail;
    private String CustomerID;
    private String CustomerName;
    private String CustomerTel;
    private double DeliveryAmount;
    private String DeliveryPartner;
    private double DeliveryTaxAmount;
    /**
     * Rates are kept as given; whether 10 means ten percent or 0.1 does depends on the producer,
     * since no conversion happens here.
     */
    private double DeliveryTaxRate;
    private double DepositAmount;
    private String DepositRefID;
    private double DiscountAmount;
    private String District;
    private String InventoryItemAdditionID;
    /**
     * Boolean getter and setter drop the Is prefix: isApplyForNoPromotion and
     * setApplyForNoPromotion.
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
     * The explicit Gson name matches the field name, so renaming the Java field still keeps the
     * JSON key OrderOnlineType.
     */
    @SerializedName("OrderOnlineType")
    private int OrderOnlineType;
    private double PLTAmount;
    private double PaymentAmount;
    /**
     * Kept under the JSON key PaymentStatus by Gson even if the field is renamed; the other fields
     * have no annotation and use their own names as keys.
     */
    @SerializedName("PaymentStatus")
    private int PaymentStatus;
    private int PaymentType;
    private double PromotionAmount;
    private String PromotionID;
    private String PromotionName;
    /**
     * PromotionRate and PromotionAmount are stored separately, and the amount is not worked out
     * from the rate here.
     */
    private double PromotionRate;
    private int PromotionType;
    private String ProvinceOrCity;
    private String ShippingAddress;
    /**
     * Date fields hold whatever the deserializer produced and may be null when the source sends
     * none.
     */
    private Date ShippingDueDate;
    /**
     * Only the code is held here; how it combines with ShippingDueDate is up to its callers.
     */
    private int ShippingTimeType;
    private String TableName;
    private String TableRef;
    private double TaxAmount;
    private double TaxRate;
    private double TotalAmount;
    /**
     * Item count as an int; it is not worked out from any detail list, since this class holds
     * none.
     */
    private int TotalFood;
    /**
     * PLTAmount and VATPLTAmount are a separate pair of stored amounts, not worked out from
     * TaxRate or TaxAmount.
     */
    private double VATPLTAmount;
    private double VoucherAmount;
    private String VoucherCode;
    private String WardOrCommune;

    /**
     * The getters and setters below do plain field access with no validation, copying or
     * defaulting; Date values are shared, not copied, so changing a returned Date changes this
     * object.
     */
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

    public void setAmount(double d) {
        this.Amount = d;
    }

    public void setApplyForNoPromotion(boolean z) {
        this.IsApplyForNoPromotion = z;
    }

    public void setBankAccountID(String str) {
        this.BankAccountID = str;
    }

    public void setBankAccountNumber(String str) {
        this.BankAccountNumber = str;
    }

    public void setBankName(String str) {
        this.BankName = str;
    }

    public void setBookingType(int i) {
        this.BookingType = i;
    }

    public void setBranchID(String str) {
        this.BranchID = str;
    }

    public void setCancelReasonID(int i) {
        this.CancelReasonID = i;
    }

    public void setCancelReasonName(String str) {
        this.CancelReasonName = str;
    }

    public void setCardID(String str) {
        this.CardID = str;
    }

    public void setCardName(String str) {
        this.CardName = str;
    }

    public void setCardType(int i) {
        this.CardType = i;
    }

    public void setConfirmStatus(int i) {
        this.ConfirmStatus = i;
    }

    public void setCouponCode(String str) {
        this.CouponCode = str;
    }

    public void setCouponDiscountAmount(double d) {
        this.CouponDiscountAmount = d;
    }

    public void setCouponDiscountPercent(double d) {
        this.CouponDiscountPercent = d;
    }

    public void setCouponDiscountType(int i) {
        this.CouponDiscountType = i;
    }

    public void setCreatedBy(String str) {
        this.CreatedBy = str;
    }

    public void setCreatedDate(Date date) {
        this.CreatedDate = date;
    }

    public void setCustomerEmail(String str) {
        this.CustomerEmail = str;
    }

    public void setCustomerID(String str) {
        this.CustomerID = str;
    }

    public void setCustomerName(String str) {
        this.CustomerName = str;
    }

    public void setCustomerTel(String str) {
        this.CustomerTel = str;
    }

    public void setDeliveryAmount(double d) {
        this.DeliveryAmount = d;
    }

    public void setDeliveryPartner(String str) {
        this.DeliveryPartner = str;
    }

    public void setDeliveryTaxAmount(double d) {
        this.DeliveryTaxAmount = d;
    }

    public void setDeliveryTaxRate(double d) {
        this.DeliveryTaxRate = d;
    }

    public void setDepositAmount(double d) {
        this.DepositAmount = d;
    }

    public void setDepositRefID(String str) {
        this.DepositRefID = str;
    }

    public void setDiscountAmount(double d) {
        this.DiscountAmount = d;
    }

    public void setDistrict(String str) {
        this.District = str;
    }

    public void setInventoryItemAdditionID(String str) {
        this.InventoryItemAdditionID = str;
    }

    public void setModifiedBy(String str) {
        this.ModifiedBy = str;
    }

    public void setModifiedDate(Date date) {
        this.ModifiedDate = date;
    }

    public void setOrderDate(Date date) {
        this.OrderDate = date;
    }

    public void setOrderID(String str) {
        this.OrderID = str;
    }

    public void setOrderNote(String str) {
        this.OrderNote = str;
    }

    public void setOrderOnlineCode(String str) {
        this.OrderOnlineCode = str;
    }

    public void setOrderOnlineID(String str) {
        this.OrderOnlineID = str;
    }

    public void setOrderOnlineType(int i) {
        this.OrderOnlineType = i;
    }

    public void setPLTAmount(double d) {
        this.PLTAmount = d;
    }

    public void setPaymentAmount(double d) {
        this.PaymentAmount = d;
    }

    public void setPaymentStatus(int i) {
        this.PaymentStatus = i;
    }

    public void setPaymentType(int i) {
        this.PaymentType = i;
    }

    public void setPromotionAmount(double d) {
        this.PromotionAmount = d;
    }

    public void setPromotionID(String str) {
        this.PromotionID = str;
    }

    public void setPromotionName(String str) {
        this.PromotionName = str;
    }

    public void setPromotionRate(double d) {
        this.PromotionRate = d;
    }

    public void setPromotionType(int i) {
        this.PromotionType = i;
    }

    public void setProvinceOrCity(String str) {
        this.ProvinceOrCity = str;
    }

    public void setShippingAddress(String str) {
        this.ShippingAddress = str;
    }

    public void setShippingDueDate(Date date) {
        this.ShippingDueDate = date;
    }

    public void setShippingTimeType(int i) {
        this.ShippingTimeType = i;
    }

    public void setTableName(String str) {
        this.TableName = str;
    }

    public void setTableRef(String str) {
        this.TableRef = str;
    }

    public void setTaxAmount(double d) {
        this.TaxAmount = d;
    }

    public void setTaxRate(double d) {
        this.TaxRate = d;
    }

    public void setTotalAmount(double d) {
        this.TotalAmount = d;
    }

    public void setTotalFood(int i) {
        this.TotalFood = i;
    }

    public void setVATPLTAmount(double d) {
        this.VATPLTAmount = d;
    }

    public void setVoucherAmount(double d) {
        this.VoucherAmount = d;
    }

    public void setVoucherCode(String str) {
        this.VoucherCode = str;
    }

    public void setWardOrCommune(String str) {
        this.WardOrCommune = str;
    }
}
