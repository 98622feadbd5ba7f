/*
 * Holds one order's history record as a plain mutable bean: the order's ID and number, the
 * booking, the customer, the serving employee, the table, the guest count, and the order and
 * shipping dates. Every getter returns its field and every setter overwrites it with no checks, so
 * null strings and dates pass through unchanged. OrderStatus and OrderType are raw ints whose
 * meanings are not defined in this class.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import libraries.sqlite.ITimeAnnotation;

public class OrderHistoryWrapper {
    private String BookingID;
    private String CustomerID;
    private String CustomerName;
    private String CustomerTel;
    private String EmployeeID;
    private String EmployeeName;
    /**
     * Starts at 0 explicitly, the same value an unassigned int field would get, so a record whose
     * turn is never set reports 0.
     */
    private int GuestCheckTurn = 0;
    private int NumberOfPeople;
    /**
     * Flagged isDateTime = true for the sqlite library's time annotation; ShippingDueDate has no
     * such annotation, so anything keyed to it applies to OrderDate only.
     */
    @ITimeAnnotation(isDateTime = true)
    private Date OrderDate;
    private String OrderID;
    private String OrderNo;
    private String OrderPartnerCode;
    private int OrderStatus;
    private int OrderType;
    private String RequestDescription;
    private String ShippingAddress;
    private Date ShippingDueDate;
    private String TableName;

    public String getBookingID() {
        return this.BookingID;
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

    public String getEmployeeID() {
        return this.EmployeeID;
    }

    public String getEmployeeName() {
        return this.EmployeeName;
    }

    public int getGuestCheckTurn() {
        return this.GuestCheckTurn;
    }

    public int getNumberOfPeople() {
        return this.NumberOfPeople;
    }

    /**
     * Returns the stored Date itself rather than a copy, so changing the returned object changes
     * this record's order date too; getShippingDueDate behaves the same way.
     */
    public Date getOrderDate() {
        return this.OrderDate;
    }

    public String getOrderID() {
        return this.OrderID;
    }

    public String getOrderNo() {
        return this.OrderNo;
    }

    public int getOrderStatus() {
        return this.OrderStatus;
    }

    public int getOrderType() {
        return this.OrderType;
    }

    public String getRequestDescription() {
        return this.RequestDescription;
    }

    public String getShippingAddress() {
        return this.ShippingAddress;
    }

    public Date getShippingDueDate() {
        return this.ShippingDueDate;
    }

    public String getTableName() {
        return this.TableName;
    }

    public void setBookingID(String bookingID) {
        this.BookingID = bookingID;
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

    public void setEmployeeID(String employeeID) {
        this.EmployeeID = employeeID;
    }

    public void setEmployeeName(String employeeName) {
        this.EmployeeName = employeeName;
    }

    public void setGuestCheckTurn(int guestCheckTurn) {
        this.GuestCheckTurn = guestCheckTurn;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.NumberOfPeople = numberOfPeople;
    }

    /**
     * Keeps the caller's Date reference, so later changes to that object show through
     * getOrderDate.
     */
    public void setOrderDate(Date date) {
        this.OrderDate = date;
    }

    public void setOrderID(String orderID) {
        this.OrderID = orderID;
    }

    public void setOrderNo(String orderNo) {
        this.OrderNo = orderNo;
    }

    /**
     * Accepts any int; no check against known status codes is made here.
     */
    public void setOrderStatus(int orderStatus) {
        this.OrderStatus = orderStatus;
    }

    public void setOrderType(int orderType) {
        this.OrderType = orderType;
    }

    public void setRequestDescription(String requestDescription) {
        this.RequestDescription = requestDescription;
    }

    public void setShippingAddress(String shippingAddress) {
        this.ShippingAddress = shippingAddress;
    }

    public void setShippingDueDate(Date date) {
        this.ShippingDueDate = date;
    }

    public void setTableName(String tableName) {
        this.TableName = tableName;
    }
}
