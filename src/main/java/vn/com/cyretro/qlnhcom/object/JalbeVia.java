/*
 * Holds one delivery order record as plain mutable fields, with a getter and setter for each; no
 * method computes, checks or converts anything. Money amounts such as subtotal, fees, promotions,
 * tax and totals are stored separately, and nothing here keeps them consistent with each other, so
 * whoever fills the object must set related amounts together. Dates are stored and returned by
 * reference, and the int fields carry raw codes that this class never maps to named values.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

/**
 * A new instance has every numeric field at zero, every boolean false and every reference null
 * until a setter runs. Only isSelected has an initializer, and its value false matches the
 * default.
 */
public class JalbeVia {
    /**
     * Money fields here are plain doubles, so any sum a caller builds from them carries binary
     * rounding; for example 0.1 + 0.2 evaluates to 0.30000000000000004, not 0.3.
     */
    private double DeliveryAmount;
    private String FoodOrderDeliveryID;
    private String PoiID;
    private String PoiSource;
    private String BillNo;
    /**
     * Date fields keep the caller's object by reference. A setter stores the given Date and its
     * getter returns that same object, so changing it through either reference changes this
     * record.
     */
    private Date OrderDate;
    private String BranchID;
    private String UnitNumber;
    private String PostCode;
    /**
     * TotalMoney, Subtotal, TotalAmount and the other amounts are independent fields. No method
     * derives one from the others, so keeping them in step is up to whoever fills the object.
     */
    private double TotalMoney;
    private String Symbol;
    /**
     * The accessors for this field drop the Is prefix (isAcceptedByRestaurant,
     * setAcceptedByRestaurant), so code that matches by field name and code that matches by
     * accessor name see different names.
     */
    private boolean IsAcceptedByRestaurant;
    private Date CompleteTime;
    private double DeliveryFee;
    private String CancelEmployeeID;
    private String CancelReasonID;
    private String DeliveryAddress;
    private String ShippingAddress;
    private double Subtotal;
    private String CustomerTel;
    private String CurrencyID;
    private Date SubmitTime;
    private String CreatedEmployeeID;
    private String PartnerOrderID;
    private boolean Cutlery;
    private String PartnerOrderState;
    private String CustomerName;
    private double EaterPayment;
    /**
     * Status fields hold raw int codes with no range check and no mapping in this class. Because 0
     * is the default, an unset status and a stored code of 0 look the same.
     */
    private int DeliveryProviderStatus;
    private String CancelReasonName;
    private double TotalAmount;
    private Date ShippingDueDate;
    private int OrderPartnerStatus;
    /**
     * Not counted from anything in this object; it holds whatever the caller last set.
     */
    private int TotalFood;
    private double MerchantFundPromo;
    private String ErrorMessage;
    private String ShortOrderNumber;
    private String CustomerAddress;
    private String CancelEmployeeName;
    private double GrabFundPromo;
    private String PartnerMerchantID;
    private int FoodPartnerID;
    private String PaymentType;
    private String OrderAcceptedType;
    private String PartnerOrderType;
    private double OtherPromotionAmount;
    private String MerchantID;
    /**
     * Latitude and Longitude take any double without a range check, and both start at 0.0, so an
     * unset position reads the same as a real point at 0,0.
     */
    private double Latitude;
    private double Longitude;
    private String EmployeeID;
    private String DeliveryNote;
    private String EmployeeName;
    private double Tax;
    /**
     * The field and its getter share the name isCalcTaxBeforePromotion, which Java allows because
     * fields and methods are looked up separately; the setter drops the is prefix. No method here
     * uses the flag in a calculation, so it only records the setting for other code.
     */
    private boolean isCalcTaxBeforePromotion;
    /**
     * Like IsAcceptedByRestaurant, its accessors isMexEditOrder and setMexEditOrder drop the Is
     * prefix.
     */
    private boolean IsMexEditOrder;
    private boolean isSelected = false;

    public double getDeliveryAmount() {
        return DeliveryAmount;
    }

    public String getFoodOrderDeliveryID() {
        return FoodOrderDeliveryID;
    }

    public String getPoiID() {
        return PoiID;
    }

    public String getPoiSource() {
        return PoiSource;
    }

    public String getBillNo() {
        return BillNo;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getUnitNumber() {
        return UnitNumber;
    }

    public String getPostCode() {
        return PostCode;
    }

    public double getTotalMoney() {
        return TotalMoney;
    }

    public String getSymbol() {
        return Symbol;
    }

    public boolean isAcceptedByRestaurant() {
        return IsAcceptedByRestaurant;
    }

    public Date getCompleteTime() {
        return CompleteTime;
    }

    public double getDeliveryFee() {
        return DeliveryFee;
    }

    public String getCancelEmployeeID() {
        return CancelEmployeeID;
    }

    public String getCancelReasonID() {
        return CancelReasonID;
    }

    public String getDeliveryAddress() {
        return DeliveryAddress;
    }

    public String getShippingAddress() {
        return ShippingAddress;
    }

    public double getSubtotal() {
        return Subtotal;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public String getCurrencyID() {
        return CurrencyID;
    }

    public Date getSubmitTime() {
        return SubmitTime;
    }

    public String getCreatedEmployeeID() {
        return CreatedEmployeeID;
    }

    public String getPartnerOrderID() {
        return PartnerOrderID;
    }

    public boolean isCutlery() {
        return Cutlery;
    }

    public String getPartnerOrderState() {
        return PartnerOrderState;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public double getEaterPayment() {
        return EaterPayment;
    }

    public int getDeliveryProviderStatus() {
        return DeliveryProviderStatus;
    }

    public String getCancelReasonName() {
        return CancelReasonName;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public int getOrderPartnerStatus() {
        return OrderPartnerStatus;
    }

    public int getTotalFood() {
        return TotalFood;
    }

    public double getMerchantFundPromo() {
        return MerchantFundPromo;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public String getShortOrderNumber() {
        return ShortOrderNumber;
    }

    public String getCustomerAddress() {
        return CustomerAddress;
    }

    public String getCancelEmployeeName() {
        return CancelEmployeeName;
    }

    public double getGrabFundPromo() {
        return GrabFundPromo;
    }

    public String getPartnerMerchantID() {
        return PartnerMerchantID;
    }

    public int getFoodPartnerID() {
        return FoodPartnerID;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public String getOrderAcceptedType() {
        return OrderAcceptedType;
    }

    public String getPartnerOrderType() {
        return PartnerOrderType;
    }

    public double getOtherPromotionAmount() {
        return OtherPromotionAmount;
    }

    public String getMerchantID() {
        return MerchantID;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getDeliveryNote() {
        return DeliveryNote;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public double getTax() {
        return Tax;
    }

    public boolean isCalcTaxBeforePromotion() {
        return isCalcTaxBeforePromotion;
    }

    public boolean isMexEditOrder() {
        return IsMexEditOrder;
    }

    /**
     * Setters assign without validation, so negative, NaN or infinite amounts are stored as given.
     */
    public void setDeliveryAmount(double deliveryAmount) {
        DeliveryAmount = deliveryAmount;
    }

    public void setFoodOrderDeliveryID(String foodOrderDeliveryID) {
        FoodOrderDeliveryID = foodOrderDeliveryID;
    }

    public void setPoiID(String poiID) {
        PoiID = poiID;
    }

    public void setPoiSource(String poiSource) {
        PoiSource = poiSource;
    }

    public void setBillNo(String billNo) {
        BillNo = billNo;
    }

    /**
     * Null is accepted and leaves the date unset; the stored reference is the caller's own Date.
     */
    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setUnitNumber(String unitNumber) {
        UnitNumber = unitNumber;
    }

    public void setPostCode(String postCode) {
        PostCode = postCode;
    }

    public void setTotalMoney(double totalMoney) {
        TotalMoney = totalMoney;
    }

    public void setSymbol(String symbol) {
        Symbol = symbol;
    }

    public void setAcceptedByRestaurant(boolean acceptedByRestaurant) {
        IsAcceptedByRestaurant = acceptedByRestaurant;
    }

    public void setCompleteTime(Date completeTime) {
        CompleteTime = completeTime;
    }

    public void setDeliveryFee(double deliveryFee) {
        DeliveryFee = deliveryFee;
    }

    public void setCancelEmployeeID(String cancelEmployeeID) {
        CancelEmployeeID = cancelEmployeeID;
    }

    public void setCancelReasonID(String cancelReasonID) {
        CancelReasonID = cancelReasonID;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        DeliveryAddress = deliveryAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        ShippingAddress = shippingAddress;
    }

    public void setSubtotal(double subtotal) {
        Subtotal = subtotal;
    }

    public void setCustomerTel(String customerTel) {
        CustomerTel = customerTel;
    }

    public void setCurrencyID(String currencyID) {
        CurrencyID = currencyID;
    }

    public void setSubmitTime(Date submitTime) {
        SubmitTime = submitTime;
    }

    public void setCreatedEmployeeID(String createdEmployeeID) {
        CreatedEmployeeID = createdEmployeeID;
    }

    public void setPartnerOrderID(String partnerOrderID) {
        PartnerOrderID = partnerOrderID;
    }

    public void setCutlery(boolean cutlery) {
        Cutlery = cutlery;
    }

    public void setPartnerOrderState(String partnerOrderState) {
        PartnerOrderState = partnerOrderState;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    /**
     * Stored separately from TotalAmount and the other totals; no method checks that the payment
     * matches them.
     */
    public void setEaterPayment(double eaterPayment) {
        EaterPayment = eaterPayment;
    }

    public void setDeliveryProviderStatus(int deliveryProviderStatus) {
        DeliveryProviderStatus = deliveryProviderStatus;
    }

    public void setCancelReasonName(String cancelReasonName) {
        CancelReasonName = cancelReasonName;
    }

    /**
     * Does not recompute or compare against Subtotal, DeliveryFee, Tax or the promotion amounts.
     * After changing any of those, the caller must set this again if it should match.
     */
    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public void setShippingDueDate(Date shippingDueDate) {
        ShippingDueDate = shippingDueDate;
    }

    public void setOrderPartnerStatus(int orderPartnerStatus) {
        OrderPartnerStatus = orderPartnerStatus;
    }

    public void setTotalFood(int totalFood) {
        TotalFood = totalFood;
    }

    public void setMerchantFundPromo(double merchantFundPromo) {
        MerchantFundPromo = merchantFundPromo;
    }

    /**
     * Null or empty text is stored as given; nothing here checks it or clears it when other fields
     * change.
     */
    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public void setShortOrderNumber(String shortOrderNumber) {
        ShortOrderNumber = shortOrderNumber;
    }

    public void setCustomerAddress(String customerAddress) {
        CustomerAddress = customerAddress;
    }

    public void setCancelEmployeeName(String cancelEmployeeName) {
        CancelEmployeeName = cancelEmployeeName;
    }

    public void setGrabFundPromo(double grabFundPromo) {
        GrabFundPromo = grabFundPromo;
    }

    public void setPartnerMerchantID(String partnerMerchantID) {
        PartnerMerchantID = partnerMerchantID;
    }

    /**
     * Stores any int as given; as with the status codes, 0 is both the default and a storable
     * value.
     */
    public void setFoodPartnerID(int foodPartnerID) {
        FoodPartnerID = foodPartnerID;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public void setOrderAcceptedType(String orderAcceptedType) {
        OrderAcceptedType = orderAcceptedType;
    }

    public void setPartnerOrderType(String partnerOrderType) {
        PartnerOrderType = partnerOrderType;
    }

    public void setOtherPromotionAmount(double otherPromotionAmount) {
        OtherPromotionAmount = otherPromotionAmount;
    }

    public void setMerchantID(String merchantID) {
        MerchantID = merchantID;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setDeliveryNote(String deliveryNote) {
        DeliveryNote = deliveryNote;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public void setTax(double tax) {
        Tax = tax;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Plain flag with no effect on any other field; setting it leaves the order data unchanged.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setCalcTaxBeforePromotion(boolean calcTaxBeforePromotion) {
        isCalcTaxBeforePromotion = calcTaxBeforePromotion;
    }

    public void setMexEditOrder(boolean mexEditOrder) {
        IsMexEditOrder = mexEditOrder;
    }
}
