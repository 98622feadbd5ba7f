/*
 * Holds one sales invoice as a flat set of values: money amounts, rates, loyalty points, customer,
 * restaurant and employee details, dates, int status codes, and a list of SAInvoiceDetail5Food
 * rows. Every field has a getter and a setter that read or write it directly, with no checks and
 * no derived values. Totals such as VATAmount or TotalAmount are therefore never worked out here
 * from rates or detail rows, and whoever fills the object must keep them consistent. Three fields
 * carry a @ConvertName whose value differs from the field's own name.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.anotation.ConvertName;

/**
 * No constructor is declared, so the default one leaves each double at 0.0, each int at 0 and each
 * boolean false. Each String, Date, Long and list stays null until its setter runs.
 */
public class SAInvoice5Food {

    private double Amount;
    /**
     * Points are ints while UsedPointAmount is a double, so a point count and its money value are
     * held separately and nothing here converts one into the other.
     */
    private int AddPoint;
    private int AvailablePoint;
    private String BranchId;
    private double CardAmount;
    private double CashAmount;
    private String CompanyCode;
    private double CouponAmount;
    private String CouponCode;
    /**
     * Rates are plain doubles with no range check. No method here applies a rate to an amount, so
     * CouponRate and CouponAmount can disagree if only one of them is set.
     */
    private double CouponRate;

    private String CustomerAddress;
    private String CustomerName;
    private String CustomerTel;
    private double DebitAmount;
    /**
     * Annotated with the name OtherPromotionAmount rather than its own, while getDeductedAmount
     * and setDeductedAmount follow the field name, so the two names meet only through the
     * annotation.
     */
    @ConvertName(name = "OtherPromotionAmount")
    private double DeductedAmount;
    private double DeliveryAmount;
    private double DeliveryTaxRate;
    private double DepositAmount;
    /**
     * DeviceType, OrderType, OrderStatus and PaymentStatus are plain int codes; any int is
     * accepted, and an unset one reads 0.
     */
    private int DeviceType;
    private double DiscountAmount;
    private String EmployeeId;
    private String EmployeeName;
    private String FEVersion;
    /**
     * Its accessors are isDisplayTextVAT and setDisplayTextVAT, without the field's leading Is.
     */
    private boolean IsDisplayTextVAT;
    private String MembershipCardName;
    private String MembershipCode;
    /**
     * A boxed Long, so unlike the int and double fields it reads null when no member is set, and
     * unboxing it into a long while null throws NullPointerException.
     */
    private Long MembershipId;
    /**
     * Date fields keep the reference passed to their setter, and Date is mutable, so a caller that
     * later changes its Date object also changes this invoice's value.
     */
    private Date OrderDate;
    private String OrderID;
    private int OrderStatus;
    private int OrderType;
    private double PaymentAmount;
    private int PaymentStatus;
    private double PromotionAmount;
    private double PromotionItemsAmount;
    private String PromotionName;
    private double PromotionRate;
    private Date RefDate;
    /**
     * Annotated with the name RefID, while the getter and setter use RefId.
     */
    @ConvertName(name = "RefID")
    private String RefId;
    private String RefNo;
    private String RestaurantAddress;
    private String RestaurantId;
    private String RestaurantName;
    private String RestaurantTel;
    private double ReturnAmount;
    private double ServiceAmount;
    private double ServiceRate;
    private double ServiceTaxRate;

    private String TableName;
    private double TipAmount;
    private double TotalAmount;
    /**
     * Annotated with the name TotalVoucherAmount, while its accessors are getVoucherAmount and
     * setVoucherAmount.
     */
    @ConvertName(name = "TotalVoucherAmount")
    private double VoucherAmount;

    private double UsedPointAmount;
    private int UsedPoint;
    private String UserId;
    private double VATAmount;
    private double VATRate;
    private double TotalAmountBeforeRate;
    /**
     * Read through isHasAddPointPolicy, and false until set.
     */
    private boolean HasAddPointPolicy;
    /**
     * Null until setDetail is called; the rows hold no link back to this invoice.
     */
    private List<SAInvoiceDetail5Food> Detail;

    public boolean isHasAddPointPolicy() {
        return HasAddPointPolicy;
    }

    public void setHasAddPointPolicy(boolean hasAddPointPolicy) {
        HasAddPointPolicy = hasAddPointPolicy;
    }

    public double getTotalAmountBeforeRate() {
        return TotalAmountBeforeRate;
    }

    public void setTotalAmountBeforeRate(double totalAmountBeforeRate) {
        TotalAmountBeforeRate = totalAmountBeforeRate;
    }

    public int getAddPoint() {
        return AddPoint;
    }

    public void setAddPoint(int addPoint) {
        AddPoint = addPoint;
    }

    public int getAvailablePoint() {
        return AvailablePoint;
    }

    public void setAvailablePoint(int availablePoint) {
        AvailablePoint = availablePoint;
    }

    public String getFEVersion() {
        return FEVersion;
    }

    public void setFEVersion(String FEVersion) {
        this.FEVersion = FEVersion;
    }

    public double getDeliveryTaxRate() {
        return DeliveryTaxRate;
    }

    public void setDeliveryTaxRate(double deliveryTaxRate) {
        DeliveryTaxRate = deliveryTaxRate;
    }

    public double getServiceTaxRate() {
        return ServiceTaxRate;
    }

    public void setServiceTaxRate(double serviceTaxRate) {
        ServiceTaxRate = serviceTaxRate;
    }

    public double getCouponRate() {
        return CouponRate;
    }

    public void setCouponRate(double couponRate) {
        CouponRate = couponRate;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String couponCode) {
        CouponCode = couponCode;
    }

    public int getUsedPoint() {
        return UsedPoint;
    }

    public void setUsedPoint(int usedPoint) {
        UsedPoint = usedPoint;
    }

    public double getDeductedAmount() {
        return DeductedAmount;
    }

    public void setDeductedAmount(double deductedAmount) {
        DeductedAmount = deductedAmount;
    }

    public double getVATRate() {
        return VATRate;
    }

    public void setVATRate(double VATRate) {
        this.VATRate = VATRate;
    }

    public boolean isDisplayTextVAT() {
        return IsDisplayTextVAT;
    }

    public void setDisplayTextVAT(boolean displayTextVAT) {
        IsDisplayTextVAT = displayTextVAT;
    }

    public double getServiceRate() {
        return ServiceRate;
    }

    public void setServiceRate(double serviceRate) {
        ServiceRate = serviceRate;
    }

    public double getPromotionRate() {
        return PromotionRate;
    }

    public void setPromotionRate(double promotionRate) {
        PromotionRate = promotionRate;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public double getVATAmount() {
        return VATAmount;
    }

    public void setVATAmount(double VATAmount) {
        this.VATAmount = VATAmount;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getCustomerAddress() {
        return CustomerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        CustomerAddress = customerAddress;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public void setCustomerTel(String customerTel) {
        CustomerTel = customerTel;
    }

    public double getDeliveryAmount() {
        return DeliveryAmount;
    }

    public void setDeliveryAmount(double deliveryAmount) {
        DeliveryAmount = deliveryAmount;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    public int getPaymentStatus() {
        return PaymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        PaymentStatus = paymentStatus;
    }

    public double getTipAmount() {
        return TipAmount;
    }

    public void setTipAmount(double tipAmount) {
        TipAmount = tipAmount;
    }

    public double getDebitAmount() {
        return DebitAmount;
    }

    public void setDebitAmount(double debitAmount) {
        DebitAmount = debitAmount;
    }

    public double getPromotionItemsAmount() {
        return PromotionItemsAmount;
    }

    public void setPromotionItemsAmount(double promotionItemsAmount) {
        PromotionItemsAmount = promotionItemsAmount;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public double getCouponAmount() {
        return CouponAmount;
    }

    public void setCouponAmount(double couponAmount) {
        CouponAmount = couponAmount;
    }

    public String getMembershipCode() {
        return MembershipCode;
    }

    public void setMembershipCode(String membershipCode) {
        MembershipCode = membershipCode;
    }

    public Long getMembershipId() {
        return MembershipId;
    }

    public void setMembershipId(Long membershipId) {
        MembershipId = membershipId;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public double getReturnAmount() {
        return ReturnAmount;
    }

    public void setReturnAmount(double returnAmount) {
        ReturnAmount = returnAmount;
    }

    public Date getRefDate() {
        return RefDate;
    }

    public void setRefDate(Date refDate) {
        RefDate = refDate;
    }

    public String getRefId() {
        return RefId;
    }

    public void setRefId(String refId) {
        RefId = refId;
    }

    public String getRestaurantAddress() {
        return RestaurantAddress;
    }

    public void setRestaurantAddress(String restaurantAddress) {
        RestaurantAddress = restaurantAddress;
    }

    public String getRestaurantId() {
        return RestaurantId;
    }

    public void setRestaurantId(String restaurantId) {
        RestaurantId = restaurantId;
    }

    public String getRestaurantName() {
        return RestaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        RestaurantName = restaurantName;
    }

    public String getRestaurantTel() {
        return RestaurantTel;
    }

    public void setRestaurantTel(String restaurantTel) {
        RestaurantTel = restaurantTel;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public String getMembershipCardName() {
        return MembershipCardName;
    }

    public void setMembershipCardName(String membershipCardName) {
        MembershipCardName = membershipCardName;
    }

    public double getUsedPointAmount() {
        return UsedPointAmount;
    }

    public void setUsedPointAmount(double usedPointAmount) {
        UsedPointAmount = usedPointAmount;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getRefNo() {
        return RefNo;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public double getVoucherAmount() {
        return VoucherAmount;
    }

    public void setVoucherAmount(double taotalVoucherAmount) {
        VoucherAmount = taotalVoucherAmount;
    }

    public double getPromotionAmount() {
        return PromotionAmount;
    }

    public void setPromotionAmount(double promotionAmount) {
        PromotionAmount = promotionAmount;
    }

    /**
     * Returns the value last given to setTotalAmount, or 0.0 if it was never set. It is not summed
     * from getDetail() or adjusted by the discount, service, VAT or tip fields.
     */
    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    /**
     * This amount is not derived either: PaymentAmount, CashAmount and CardAmount can hold 100, 60
     * and 30 at once, because no setter checks that the parts add up.
     */
    public double getPaymentAmount() {
        return PaymentAmount;
    }

    public void setPaymentAmount(double paymentAmount) {
        PaymentAmount = paymentAmount;
    }

    public double getDepositAmount() {
        return DepositAmount;
    }

    public void setDepositAmount(double depositAmount) {
        DepositAmount = depositAmount;
    }

    public double getCardAmount() {
        return CardAmount;
    }

    public void setCardAmount(double cardAmount) {
        CardAmount = cardAmount;
    }

    public double getCashAmount() {
        return CashAmount;
    }

    public void setCashAmount(double cashAmount) {
        CashAmount = cashAmount;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }

    public String getBranchId() {
        return BranchId;
    }

    public void setBranchId(String branchId) {
        BranchId = branchId;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }

    public String getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(String employeeId) {
        EmployeeId = employeeId;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public double getServiceAmount() {
        return ServiceAmount;
    }

    public void setServiceAmount(double serviceAmount) {
        ServiceAmount = serviceAmount;
    }


    /**
     * Returns the stored list itself, so adding or removing rows through the result changes this
     * invoice's rows; it returns null if setDetail was never called.
     */
    public List<SAInvoiceDetail5Food> getDetail() {
        return Detail;
    }

    /**
     * Stores the given list reference without copying it, and accepts null.
     */
    public void setDetail(List<SAInvoiceDetail5Food> detail) {
        Detail = detail;
    }


}
