/*
 * Carries the header fields of one order: reference id, number, date, status and type codes,
 * table, customer, delivery partner and sender details, plus counters for kitchen sends, reminders
 * and guest-check prints. It is a plain bean whose getters and setters read and write the fields
 * directly. Nothing here checks, derives or links values; every field starts at null, 0 or false
 * until a setter is called.
 */
package vn.com.cyretro.qlnhcom.object.service;

import java.util.Date;

public class SimpleOrder {
    private String EmployeeID;
    private String RefID;

    private Date RefDate;

    private String RefNo;

    /**
     * RefStatus and RefType are raw int codes; this class does not interpret or restrict them, so
     * any int, including 0 when never set, is accepted.
     */
    private int RefStatus;

    private int RefType;

    /**
     * WaitingNumber is a String rather than a number, so it keeps any leading zeros or letters
     * exactly as set.
     */
    private String WaitingNumber;

    private Date ShippingDueDate;
    private int NumberOfPeople;

    private String EmployeeName;

    private String RequestDescription;

    private Date FromTime;

    private String TableName;

    private String DeliveryPartnerName;

    private Date SendDate;

    private String SenderName;

    private String CustomerID;

    private String CustomerName;

    private String CustomerTel;

    /**
     * The accessors for this flag are isOrderEntity and setOrderEntity, so the bean property is
     * orderEntity and not the field name.
     */
    private boolean IsOrderEntity;

    private String OrderPartnerCode;
    /**
     * These counters are plain ints set by callers; nothing here increments them, so a caller that
     * records another kitchen send must read, add one and set the value itself.
     */
    private int TimesToSendKitchenInOrder;
    private int TimesToRemindKitchen;

    /**
     * The explicit initializer matches Java's default of 0 for an int field.
     */
    private int PrintGuestCheckTurn = 0;


    public String getCustomerID() {
        return CustomerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public String getDeliveryPartnerName() {
        return DeliveryPartnerName;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public Date getFromTime() {
        return FromTime;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public String getOrderPartnerCode() {
        return OrderPartnerCode;
    }

    public int getPrintGuestCheckTurn() {
        return PrintGuestCheckTurn;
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

    public int getRefStatus() {
        return RefStatus;
    }

    public int getRefType() {
        return RefType;
    }

    public String getRequestDescription() {
        return RequestDescription;
    }

    public Date getSendDate() {
        return SendDate;
    }

    public String getSenderName() {
        return SenderName;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public String getTableName() {
        return TableName;
    }

    public int getTimesToRemindKitchen() {
        return TimesToRemindKitchen;
    }

    public int getTimesToSendKitchenInOrder() {
        return TimesToSendKitchenInOrder;
    }

    public String getWaitingNumber() {
        return WaitingNumber;
    }

    public boolean isOrderEntity() {
        return IsOrderEntity;
    }

    public void setCustomerID(String CustomerID) {
        this.CustomerID = CustomerID;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public void setCustomerTel(String CustomerTel) {
        this.CustomerTel = CustomerTel;
    }

    public void setDeliveryPartnerName(String DeliveryPartnerName) {
        this.DeliveryPartnerName = DeliveryPartnerName;
    }

    public void setEmployeeID(String EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public void setEmployeeName(String EmployeeName) {
        this.EmployeeName = EmployeeName;
    }

    public void setFromTime(Date FromTime) {
        this.FromTime = FromTime;
    }

    public void setNumberOfPeople(int NumberOfPeople) {
        this.NumberOfPeople = NumberOfPeople;
    }

    public void setOrderEntity(boolean IsOrderEntity) {
        this.IsOrderEntity = IsOrderEntity;
    }

    public void setOrderPartnerCode(String OrderPartnerCode) {
        this.OrderPartnerCode = OrderPartnerCode;
    }

    /**
     * Stores the turn number as given; no check keeps it non-negative or increasing.
     */
    public void setPrintGuestCheckTurn(int PrintGuestCheckTurn) {
        this.PrintGuestCheckTurn = PrintGuestCheckTurn;
    }

    public void setRefDate(Date RefDate) {
        this.RefDate = RefDate;
    }

    public void setRefID(String RefID) {
        this.RefID = RefID;
    }

    public void setRefNo(String RefNo) {
        this.RefNo = RefNo;
    }

    public void setRefStatus(int RefStatus) {
        this.RefStatus = RefStatus;
    }

    public void setRefType(int RefType) {
        this.RefType = RefType;
    }

    public void setRequestDescription(String RequestDescription) {
        this.RequestDescription = RequestDescription;
    }

    public void setSendDate(Date SendDate) {
        this.SendDate = SendDate;
    }

    public void setSenderName(String SenderName) {
        this.SenderName = SenderName;
    }

    public void setShippingDueDate(Date ShippingDueDate) {
        this.ShippingDueDate = ShippingDueDate;
    }

    public void setTableName(String TableName) {
        this.TableName = TableName;
    }

    public void setTimesToRemindKitchen(int TimesToRemindKitchen) {
        this.TimesToRemindKitchen = TimesToRemindKitchen;
    }

    public void setTimesToSendKitchenInOrder(int TimesToSendKitchenInOrder) {
        this.TimesToSendKitchenInOrder = TimesToSendKitchenInOrder;
    }

    public void setWaitingNumber(String WaitingNumber) {
        this.WaitingNumber = WaitingNumber;
    }
}
