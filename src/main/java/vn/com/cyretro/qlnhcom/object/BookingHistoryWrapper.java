/*
 * Holds the header of a booking as kept in history: booking number, table, party size, customer
 * and employee, free-text requests and the time fields. It is a plain holder with getters and
 * setters and no logic, so every value is exactly what was last set.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import libraries.sqlite.ITimeAnnotation;

public class BookingHistoryWrapper {
    private String BookingID;
    private String BookingNo;
    /**
     * An int defaulting to 0 when never set.
     */
    private int NumberOfPeople;
    private String TableName;
    /**
     * A String, so leading zeros and symbols in the number are kept as written.
     */
    private String CustomerTel;
    private String RequestKitchenBar;
    /**
     * Kitchen/bar, meal and other requests are three separate free-text fields, each null until
     * set.
     */
    private String RequestMeal;
    private String RequestOther;
    private String EmployeeName;
    /**
     * IDs and names are stored separately; setting one never updates the other.
     */
    private String EmployeeID;
    private String CustomerName;
    private String CustomerID;
    private String RequestDescription;

    private Date ShippingDueDate;
    /**
     * FromTime and ToTime are stored as given; no check keeps FromTime before ToTime, and either
     * may be null.
     */
    private Date FromTime;
    private Date ToTime;

    /**
     * Only BookingDate carries ITimeAnnotation with isDateTime = true; the other Date fields have
     * no annotation, so whatever the sqlite library does with it applies to BookingDate alone.
     */
    @ITimeAnnotation(isDateTime = true)
    private Date BookingDate;

    public Date getBookingDate() {
        return BookingDate;
    }

    public String getBookingID() {
        return BookingID;
    }

    public String getBookingNo() {
        return BookingNo;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getCustomerTel() {
        return CustomerTel;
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

    public String getRequestDescription() {
        return RequestDescription;
    }

    public String getRequestKitchenBar() {
        return RequestKitchenBar;
    }

    public String getRequestMeal() {
        return RequestMeal;
    }

    public String getRequestOther() {
        return RequestOther;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public String getTableName() {
        return TableName;
    }

    public Date getToTime() {
        return ToTime;
    }

    /**
     * Date references are stored as given, so later changes to the passed object change this
     * booking's values too.
     */
    public void setBookingDate(Date bookingDate) {
        BookingDate = bookingDate;
    }

    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }

    public void setBookingNo(String bookingNo) {
        BookingNo = bookingNo;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setCustomerTel(String customerTel) {
        CustomerTel = customerTel;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public void setFromTime(Date fromTime) {
        FromTime = fromTime;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        NumberOfPeople = numberOfPeople;
    }

    public void setRequestDescription(String requestDescription) {
        RequestDescription = requestDescription;
    }

    public void setRequestKitchenBar(String requestKitchenBar) {
        RequestKitchenBar = requestKitchenBar;
    }

    public void setRequestMeal(String requestMeal) {
        RequestMeal = requestMeal;
    }

    public void setRequestOther(String requestOther) {
        RequestOther = requestOther;
    }

    public void setShippingDueDate(Date shippingDueDate) {
        ShippingDueDate = shippingDueDate;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public void setToTime(Date toTime) {
        ToTime = toTime;
    }

}
