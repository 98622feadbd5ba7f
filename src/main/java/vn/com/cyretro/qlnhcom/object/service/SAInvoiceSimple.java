/*
 * Holds the header values of one sales invoice as a plain mutable bean. It covers money totals,
 * loyalty points, customer, cancellation, delivery, promotion, reference and shipping values, plus
 * six boolean flags. Each getter returns its field as stored, and each setter overwrites it with
 * no check, no derived value and no link to any other field. A total such as TotalAmount therefore
 * stays whatever the caller last set, whatever Amount, VATAmount or DiscountAmount hold. Callers
 * fill it one field at a time, through the implicit no-argument constructor, in any order.
 */
package vn.com.cyretro.qlnhcom.object.service;

import java.util.Date;

/**
 * Declares no equals or hashCode, so two instances holding identical values are unequal under
 * equals and count as distinct keys in a HashMap or HashSet.
 */
public class SAInvoiceSimple {
    /**
     * Primitive int, double and boolean fields start at 0, 0.0 and false, so an amount, point
     * count or flag that was never set reads the same as a real zero or false.
     */
    private int AddPoint;
    private double Amount;
    private int AvailablePoint;
    private String CancelBy;
    /**
     * The Date fields CancelDate, OrderDate, RefDate and ShippingDueDate start null and are held
     * by reference. Getters hand back the same object and setters keep the caller's object, so
     * mutating that Date later also changes this invoice.
     */
    private Date CancelDate;
    private String CancelReason;
    /**
     * Boxed Integer that starts null, unlike the primitive OrderType and PaymentStatus; null here
     * can mark "no cancel type", where a primitive could only hold 0.
     */
    private Integer CancelType;
    private String CustomerAddress;
    private String CustomerAddress2;
    private String CustomerCamID;
    private String CustomerID;
    private String CustomerName;
    private String CustomerNameKhmer;
    private String CustomerTaxCode;
    private String CustomerTel;
    private double DeliveryAmount;
    private String DeliveryEmployeeName;
    /**
     * DeliveryTaxRate and ServiceTaxRate are boxed Doubles that may be null, whereas VATRate is a
     * primitive double that reads 0.0 when never set.
     */
    private Double DeliveryTaxRate;
    private double DepositAmount;
    private double DiscountAmount;
    private String EmployeeID;
    private String EmployeeName;
    private String EmployeeOrder;
    private String FullReceiptNo;
    private int NumberOfPeople;
    private Date OrderDate;
    private String OrderID;
    private int OrderType;
    private double OtherPromotionAmount;
    private double PLTAmount;
    private int PaymentStatus;
    private double PromotionAmount;
    private String PromotionName;
    private double PromotionRate;
    private Date RefDate;
    private String RefID;
    private String RefNo;
    private String RefNoCam;
    private String ReferenceRefID;
    private String ReferenceRefNo;
    private double RemainAmount;
    private String RequestDescription;
    private double ReturnAmount;
    private double RoundingAmount;
    private double RoundingRemainAmount;
    private String SADescription;
    private double ServiceAmount;
    private double ServiceRate;
    private Double ServiceTaxRate;
    private String ShippingAddress;
    private Date ShippingDueDate;
    private String TableName;
    private double TotalAmount;
    private int UsedPoint;
    private double VATAmount;
    private double VATPLTAmount;
    private double VATRate;
    private String WaiterEmployeeName;
    private String WaitingNumber;
    private String ZIPCode;
    /**
     * The six booleans carry an Is prefix that their accessors drop: field IsBillDraft pairs with
     * isBillDraft() and setBillDraft(boolean). A tool that maps by field name sees IsBillDraft,
     * while one that maps by accessor sees billDraft.
     */
    private boolean IsApplyCustomerCamInfo;
    private boolean IsApplyTaxWhenRequire;
    private boolean IsBillDraft;
    private boolean IsCancelInvoice;
    private boolean IsCreatedInvoiceMemo;
    private boolean IsEditSAInvoice;

    /**
     * Getters follow field order for the non-boolean values; the boolean getters are grouped after
     * them.
     */
    public int getAddPoint() {
        return AddPoint;
    }

    public double getAmount() {
        return Amount;
    }

    public int getAvailablePoint() {
        return AvailablePoint;
    }

    public String getCancelBy() {
        return CancelBy;
    }

    public Date getCancelDate() {
        return CancelDate;
    }

    public String getCancelReason() {
        return CancelReason;
    }

    /**
     * Returns null until setCancelType is called with a value; assigning the result straight to an
     * int while it is null throws NullPointerException.
     */
    public Integer getCancelType() {
        return CancelType;
    }

    public String getCustomerAddress() {
        return CustomerAddress;
    }

    public String getCustomerAddress2() {
        return CustomerAddress2;
    }

    public String getCustomerCamID() {
        return CustomerCamID;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getCustomerNameKhmer() {
        return CustomerNameKhmer;
    }

    public String getCustomerTaxCode() {
        return CustomerTaxCode;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public double getDeliveryAmount() {
        return DeliveryAmount;
    }

    public String getDeliveryEmployeeName() {
        return DeliveryEmployeeName;
    }

    /**
     * Returns null when unset; for example, double r = getDeliveryTaxRate(); on a fresh instance
     * throws NullPointerException during unboxing.
     */
    public Double getDeliveryTaxRate() {
        return DeliveryTaxRate;
    }

    public double getDepositAmount() {
        return DepositAmount;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public String getEmployeeOrder() {
        return EmployeeOrder;
    }

    public String getFullReceiptNo() {
        return FullReceiptNo;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    /**
     * Returns the stored Date itself rather than a copy, so calling setTime on the result alters
     * this invoice's order date.
     */
    public Date getOrderDate() {
        return OrderDate;
    }

    public String getOrderID() {
        return OrderID;
    }

    public int getOrderType() {
        return OrderType;
    }

    public double getOtherPromotionAmount() {
        return OtherPromotionAmount;
    }

    public double getPLTAmount() {
        return PLTAmount;
    }

    public int getPaymentStatus() {
        return PaymentStatus;
    }

    public double getPromotionAmount() {
        return PromotionAmount;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public double getPromotionRate() {
        return PromotionRate;
    }

    public Date getRefDate() {
        return RefDate;
    }

    public String getRefID() {
        return RefID;
    }

    public String getRefNo() {
        return RefNo;
    }

    public String getRefNoCam() {
        return RefNoCam;
    }

    public String getReferenceRefID() {
        return ReferenceRefID;
    }

    public String getReferenceRefNo() {
        return ReferenceRefNo;
    }

    public double getRemainAmount() {
        return RemainAmount;
    }

    public String getRequestDescription() {
        return RequestDescription;
    }

    public double getReturnAmount() {
        return ReturnAmount;
    }

    public double getRoundingAmount() {
        return RoundingAmount;
    }

    public double getRoundingRemainAmount() {
        return RoundingRemainAmount;
    }

    public String getSADescription() {
        return SADescription;
    }

    public double getServiceAmount() {
        return ServiceAmount;
    }

    public double getServiceRate() {
        return ServiceRate;
    }

    /**
     * Same null rule as getDeliveryTaxRate: check for null before unboxing.
     */
    public Double getServiceTaxRate() {
        return ServiceTaxRate;
    }

    public String getShippingAddress() {
        return ShippingAddress;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public String getTableName() {
        return TableName;
    }

    /**
     * Returns only the stored value; nothing here sums Amount, ServiceAmount, VATAmount,
     * DeliveryAmount or subtracts DiscountAmount.
     */
    public double getTotalAmount() {
        return TotalAmount;
    }

    public int getUsedPoint() {
        return UsedPoint;
    }

    public double getVATAmount() {
        return VATAmount;
    }

    public double getVATPLTAmount() {
        return VATPLTAmount;
    }

    public double getVATRate() {
        return VATRate;
    }

    public String getWaiterEmployeeName() {
        return WaiterEmployeeName;
    }

    public String getWaitingNumber() {
        return WaitingNumber;
    }

    public String getZIPCode() {
        return ZIPCode;
    }

    /**
     * Boolean getter for IsApplyCustomerCamInfo; the field is read as-is, with no dependence on
     * CustomerCamID being set.
     */
    public boolean isApplyCustomerCamInfo() {
        return IsApplyCustomerCamInfo;
    }

    public boolean isApplyTaxWhenRequire() {
        return IsApplyTaxWhenRequire;
    }

    public boolean isBillDraft() {
        return IsBillDraft;
    }

    /**
     * Reports only the stored flag; it is not derived from CancelDate, CancelBy or CancelType, so
     * those can disagree with it.
     */
    public boolean isCancelInvoice() {
        return IsCancelInvoice;
    }

    public boolean isCreatedInvoiceMemo() {
        return IsCreatedInvoiceMemo;
    }

    public boolean isEditSAInvoice() {
        return IsEditSAInvoice;
    }

    /**
     * Setters run in alphabetical order of property name with the booleans mixed in, unlike the
     * getters; the order has no effect on behaviour.
     */
    public void setAddPoint(int addPoint) {
        AddPoint = addPoint;
    }

    /**
     * Stores the value only; TotalAmount, VATAmount and RemainAmount are not recomputed, so a
     * caller changing Amount has to update those itself for them to stay consistent.
     */
    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setApplyCustomerCamInfo(boolean applyCustomerCamInfo) {
        IsApplyCustomerCamInfo = applyCustomerCamInfo;
    }

    public void setApplyTaxWhenRequire(boolean applyTaxWhenRequire) {
        IsApplyTaxWhenRequire = applyTaxWhenRequire;
    }

    public void setAvailablePoint(int availablePoint) {
        AvailablePoint = availablePoint;
    }

    public void setBillDraft(boolean billDraft) {
        IsBillDraft = billDraft;
    }

    public void setCancelBy(String cancelBy) {
        CancelBy = cancelBy;
    }

    /**
     * Keeps the caller's Date object; passing null clears the cancel date.
     */
    public void setCancelDate(Date cancelDate) {
        CancelDate = cancelDate;
    }

    /**
     * Sets only the flag; CancelBy, CancelDate, CancelReason and CancelType are left untouched and
     * need their own setters.
     */
    public void setCancelInvoice(boolean cancelInvoice) {
        IsCancelInvoice = cancelInvoice;
    }

    public void setCancelReason(String cancelReason) {
        CancelReason = cancelReason;
    }

    /**
     * Accepts null, which returns CancelType to its unset state; an int argument is autoboxed.
     */
    public void setCancelType(Integer cancelType) {
        CancelType = cancelType;
    }

    public void setCreatedInvoiceMemo(boolean createdInvoiceMemo) {
        IsCreatedInvoiceMemo = createdInvoiceMemo;
    }

    public void setCustomerAddress(String customerAddress) {
        CustomerAddress = customerAddress;
    }

    public void setCustomerAddress2(String customerAddress2) {
        CustomerAddress2 = customerAddress2;
    }

    public void setCustomerCamID(String customerCamID) {
        CustomerCamID = customerCamID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setCustomerNameKhmer(String customerNameKhmer) {
        CustomerNameKhmer = customerNameKhmer;
    }

    public void setCustomerTaxCode(String customerTaxCode) {
        CustomerTaxCode = customerTaxCode;
    }

    public void setCustomerTel(String customerTel) {
        CustomerTel = customerTel;
    }

    public void setDeliveryAmount(double deliveryAmount) {
        DeliveryAmount = deliveryAmount;
    }

    public void setDeliveryEmployeeName(String deliveryEmployeeName) {
        DeliveryEmployeeName = deliveryEmployeeName;
    }

    /**
     * Accepts null; a primitive double argument such as 0.1 is autoboxed to a Double.
     */
    public void setDeliveryTaxRate(Double deliveryTaxRate) {
        DeliveryTaxRate = deliveryTaxRate;
    }

    public void setDepositAmount(double depositAmount) {
        DepositAmount = depositAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }

    public void setEditSAInvoice(boolean editSAInvoice) {
        IsEditSAInvoice = editSAInvoice;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public void setEmployeeOrder(String employeeOrder) {
        EmployeeOrder = employeeOrder;
    }

    public void setFullReceiptNo(String fullReceiptNo) {
        FullReceiptNo = fullReceiptNo;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        NumberOfPeople = numberOfPeople;
    }

    /**
     * Stores the reference given, not a copy.
     */
    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public void setOtherPromotionAmount(double otherPromotionAmount) {
        OtherPromotionAmount = otherPromotionAmount;
    }

    public void setPLTAmount(double pltAmount) {
        PLTAmount = pltAmount;
    }

    public void setPaymentStatus(int paymentStatus) {
        PaymentStatus = paymentStatus;
    }

    public void setPromotionAmount(double promotionAmount) {
        PromotionAmount = promotionAmount;
    }

    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }

    public void setPromotionRate(double promotionRate) {
        PromotionRate = promotionRate;
    }

    public void setRefDate(Date refDate) {
        RefDate = refDate;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public void setRefNoCam(String refNoCam) {
        RefNoCam = refNoCam;
    }

    public void setReferenceRefID(String referenceRefID) {
        ReferenceRefID = referenceRefID;
    }

    public void setReferenceRefNo(String referenceRefNo) {
        ReferenceRefNo = referenceRefNo;
    }

    public void setRemainAmount(double remainAmount) {
        RemainAmount = remainAmount;
    }

    public void setRequestDescription(String requestDescription) {
        RequestDescription = requestDescription;
    }

    public void setReturnAmount(double returnAmount) {
        ReturnAmount = returnAmount;
    }

    /**
     * Stores the amount as passed; no rounding is performed anywhere in this class.
     */
    public void setRoundingAmount(double roundingAmount) {
        RoundingAmount = roundingAmount;
    }

    public void setRoundingRemainAmount(double roundingRemainAmount) {
        RoundingRemainAmount = roundingRemainAmount;
    }

    public void setSADescription(String saDescription) {
        SADescription = saDescription;
    }

    public void setServiceAmount(double serviceAmount) {
        ServiceAmount = serviceAmount;
    }

    public void setServiceRate(double serviceRate) {
        ServiceRate = serviceRate;
    }

    public void setServiceTaxRate(Double serviceTaxRate) {
        ServiceTaxRate = serviceTaxRate;
    }

    public void setShippingAddress(String shippingAddress) {
        ShippingAddress = shippingAddress;
    }

    public void setShippingDueDate(Date shippingDueDate) {
        ShippingDueDate = shippingDueDate;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    /**
     * Not validated against Amount or any other field; a negative or inconsistent total is stored
     * unchanged.
     */
    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public void setUsedPoint(int usedPoint) {
        UsedPoint = usedPoint;
    }

    public void setVATAmount(double vatAmount) {
        VATAmount = vatAmount;
    }

    public void setVATPLTAmount(double vatpltAmount) {
        VATPLTAmount = vatpltAmount;
    }

    /**
     * Stores the rate as given; the class neither scales it nor applies it to VATAmount.
     */
    public void setVATRate(double vatRate) {
        VATRate = vatRate;
    }

    public void setWaiterEmployeeName(String waiterEmployeeName) {
        WaiterEmployeeName = waiterEmployeeName;
    }

    public void setWaitingNumber(String waitingNumber) {
        WaitingNumber = waitingNumber;
    }

    /**
     * Last setter; ZIPCode has no format check, so any string or null is kept.
     */
    public void setZIPCode(String zipCode) {
        ZIPCode = zipCode;
    }
}
