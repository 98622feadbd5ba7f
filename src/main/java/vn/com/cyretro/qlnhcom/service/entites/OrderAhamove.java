/*
 * Gathers a delivery order request into one mutable bean: order and branch identifiers, Client and
 * Customer contact fields, origin and destination region IDs, parcel weight and size, pickup and
 * partner settings, collection flags and amount, and the OrderDetailAhamove item list. Every
 * member is a plain accessor, so nothing is validated, defaulted or computed here, and whoever
 * fills it must set every value the receiving side needs. A fresh instance has null strings, a
 * null date and a null item list, zero numbers and false flags.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import java.util.Date;
import java.util.List;

public class OrderAhamove {

    private String CompanyCode;
    private String OrderID;
    private String BranchID;
    /**
     * Client and Customer are two parallel contact groups, each with a name, phone, email and
     * address; the class keeps them independent, so setting one never fills the other.
     */
    private String ClientName;
    private String ClientPhone;
    private String ClientEmail;
    private String ClientAddress;
    private String CustomerName;
    private String CustomerPhone;
    private String CustomerEmail;
    private String CustomerAddress;
    /**
     * Origin and destination are each split into three string IDs: province or city, district, and
     * ward or commune. The class does not check that the three form a consistent hierarchy.
     */
    private String FromProvinceOrCityID;
    private String FromDistrictID;
    private String FromWardOrCommuneID;
    private String ToProvinceOrCityID;
    private String ToDistrictID;
    private String ToWardOrCommuneID;
    private String Description;
    /**
     * java.util.Date is mutable, and the reference is stored and returned as is, so changing that
     * Date after setPickDate also changes this order's pick date.
     */
    private Date PickDate;
    /**
     * Weight and the three dimensions are whole numbers held in long, and their units are not
     * fixed here; a fractional value such as 1.5 must be rounded by the caller to 1 or 2 before it
     * is set.
     */
    private long Weight;
    private long Length;
    private long Width;
    private long Height;
    /**
     * IsCOD and CODAmount are stored separately and are not kept in step. Setting CODAmount to
     * 150000 leaves IsCOD false unless setCOD(true) is also called, and the reverse also holds.
     */
    private boolean IsCOD;
    private boolean IsFromOCM;
    /**
     * PickupType and IntegrationApplication are bare ints with no range check; an instance whose
     * setters were never called carries 0 for both.
     */
    private int PickupType;
    private String Partner;
    private String EmployeeName;
    private String OrderNo;
    private int IntegrationApplication;
    private String ShippingPartnerID;
    private String ShippingServiceID;
    private double CODAmount;
    /**
     * The item list is kept as passed, including null, so code that iterates getOrderItems must
     * handle null on an instance whose setter was never called.
     */
    private List<OrderDetailAhamove> OrderItems;

    public OrderAhamove() {
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getClientPhone() {
        return ClientPhone;
    }

    public String getClientEmail() {
        return ClientEmail;
    }

    public String getClientAddress() {
        return ClientAddress;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getCustomerPhone() {
        return CustomerPhone;
    }

    public String getCustomerEmail() {
        return CustomerEmail;
    }

    public String getCustomerAddress() {
        return CustomerAddress;
    }

    public String getFromProvinceOrCityID() {
        return FromProvinceOrCityID;
    }

    public String getFromDistrictID() {
        return FromDistrictID;
    }

    public String getFromWardOrCommuneID() {
        return FromWardOrCommuneID;
    }

    public String getToProvinceOrCityID() {
        return ToProvinceOrCityID;
    }

    public String getToDistrictID() {
        return ToDistrictID;
    }

    public String getToWardOrCommuneID() {
        return ToWardOrCommuneID;
    }

    public String getDescription() {
        return Description;
    }

    public Date getPickDate() {
        return PickDate;
    }

    public long getWeight() {
        return Weight;
    }

    public long getLength() {
        return Length;
    }

    public long getWidth() {
        return Width;
    }

    public long getHeight() {
        return Height;
    }

    /**
     * The accessors drop the Is prefix that the fields keep. A mapper working on fields sees the
     * keys IsCOD and IsFromOCM, while a bean-property view sees COD and fromOCM.
     */
    public boolean isCOD() {
        return IsCOD;
    }

    public boolean isFromOCM() {
        return IsFromOCM;
    }

    public int getPickupType() {
        return PickupType;
    }

    public String getPartner() {
        return Partner;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public List<OrderDetailAhamove> getOrderItems() {
        return OrderItems;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public void setClientPhone(String clientPhone) {
        ClientPhone = clientPhone;
    }

    public void setClientEmail(String clientEmail) {
        ClientEmail = clientEmail;
    }

    public void setClientAddress(String clientAddress) {
        ClientAddress = clientAddress;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setCustomerPhone(String customerPhone) {
        CustomerPhone = customerPhone;
    }

    public void setCustomerEmail(String customerEmail) {
        CustomerEmail = customerEmail;
    }

    public void setCustomerAddress(String customerAddress) {
        CustomerAddress = customerAddress;
    }

    public void setFromProvinceOrCityID(String fromProvinceOrCityID) {
        FromProvinceOrCityID = fromProvinceOrCityID;
    }

    public void setFromDistrictID(String fromDistrictID) {
        FromDistrictID = fromDistrictID;
    }

    public void setFromWardOrCommuneID(String fromWardOrCommuneID) {
        FromWardOrCommuneID = fromWardOrCommuneID;
    }

    public void setToProvinceOrCityID(String toProvinceOrCityID) {
        ToProvinceOrCityID = toProvinceOrCityID;
    }

    public void setToDistrictID(String toDistrictID) {
        ToDistrictID = toDistrictID;
    }

    public void setToWardOrCommuneID(String toWardOrCommuneID) {
        ToWardOrCommuneID = toWardOrCommuneID;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setPickDate(Date pickDate) {
        PickDate = pickDate;
    }

    public void setWeight(long weight) {
        Weight = weight;
    }

    public void setLength(long length) {
        Length = length;
    }

    public void setWidth(long width) {
        Width = width;
    }

    public void setHeight(long height) {
        Height = height;
    }

    public void setCOD(boolean COD) {
        IsCOD = COD;
    }

    public void setFromOCM(boolean fromOCM) {
        IsFromOCM = fromOCM;
    }

    public void setPickupType(int pickupType) {
        PickupType = pickupType;
    }

    public void setPartner(String partner) {
        Partner = partner;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public void setOrderItems(List<OrderDetailAhamove> orderItems) {
        OrderItems = orderItems;
    }

    /**
     * OrderNo is a separate value from OrderID, and nothing here derives one from the other.
     */
    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public int getIntegrationApplication() {
        return IntegrationApplication;
    }

    public void setIntegrationApplication(int integrationApplication) {
        IntegrationApplication = integrationApplication;
    }

    public String getShippingPartnerID() {
        return ShippingPartnerID;
    }

    public void setShippingPartnerID(String shippingPartnerID) {
        ShippingPartnerID = shippingPartnerID;
    }

    public String getShippingServiceID() {
        return ShippingServiceID;
    }

    public void setShippingServiceID(String shippingServiceID) {
        ShippingServiceID = shippingServiceID;
    }

    public double getCODAmount() {
        return CODAmount;
    }

    /**
     * The parameter has the same name as the field, so this. is required; without it the
     * assignment would only overwrite the parameter and the field would stay 0.
     */
    public void setCODAmount(double CODAmount) {
        this.CODAmount = CODAmount;
    }
}
