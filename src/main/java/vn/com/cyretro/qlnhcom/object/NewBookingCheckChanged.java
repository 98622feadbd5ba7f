/*
 * Carries the fields of one table booking: its ID and number, the customer, the status and cancel
 * reason, the tables, the party size, the start time, deposit and total amounts, flags for
 * pre-ordered food and arranged tables, the deposit's reference, and the customer's contact
 * details and requests. Every method is a single-field getter or setter with no checks, so the
 * object holds whatever values it was given. Fields use capitalized names, so setters assign
 * without this.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class NewBookingCheckChanged {

    private String BookingID;
    private String BookingNo;
    private String CustomerID;
    /**
     * Plain int with no range check; an unset booking reads as 0.
     */
    private int BookingStatus;
    private String CancelReasonID;
    private String CancelDescription;
    /**
     * Tables are kept both as a TableList string and as a separate TableName string; nothing here
     * keeps the two in step when one is changed.
     */
    private String TableList;
    private String TableName;
    /**
     * Primitive int, so zero or negative counts are accepted as given.
     */
    private int NumberOfPeople;
    /**
     * Only a start time is stored. The setter keeps the caller's Date object itself, so changing
     * that Date afterwards also changes this booking's time.
     */
    private Date FromTime;
    /**
     * Deposit and total are independent doubles that both default to 0.0; no rule here keeps the
     * deposit at or below the total.
     */
    private double DepositAmount;
    private double TotalAmount;
    /**
     * Both flags default to false; their getters are isOrderFood and isArrangedTable, and their
     * setters setOrderFood and setArrangedTable, dropping the Is of the field names.
     */
    private boolean IsOrderFood;
    private boolean IsArrangedTable;

    /**
     * The deposit's reference ID and type are set separately, and the type is an int that stays 0
     * whether or not a reference ID is set.
     */
    private String DepositRefID;
    private int DepositRefType;

    /**
     * Name and phone are stored directly on the booking next to CustomerID; nothing here ties them
     * to the customer that ID names.
     */
    private String CustomerName;
    private String CustomerTel;
    /**
     * Free-text requests, null until set.
     */
    private String RequestMeal;
    private String RequestOther;


    public String getBookingID() {
        return BookingID;
    }

    public String getBookingNo() {
        return BookingNo;
    }

    public int getBookingStatus() {
        return BookingStatus;
    }

    public String getCancelDescription() {
        return CancelDescription;
    }

    public String getCancelReasonID() {
        return CancelReasonID;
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

    public double getDepositAmount() {
        return DepositAmount;
    }

    public String getDepositRefID() {
        return DepositRefID;
    }

    public int getDepositRefType() {
        return DepositRefType;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public String getRequestMeal() {
        return RequestMeal;
    }

    public String getRequestOther() {
        return RequestOther;
    }

    public String getTableList() {
        return TableList;
    }

    public String getTableName() {
        return TableName;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public boolean isArrangedTable() {
        return IsArrangedTable;
    }

    public boolean isOrderFood() {
        return IsOrderFood;
    }

    public void setArrangedTable(boolean arrangedTable) {
        IsArrangedTable = arrangedTable;
    }

    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }

    public void setBookingNo(String bookingNo) {
        BookingNo = bookingNo;
    }

    public void setBookingStatus(int bookingStatus) {
        BookingStatus = bookingStatus;
    }

    public void setCancelDescription(String cancelDescription) {
        CancelDescription = cancelDescription;
    }

    public void setCancelReasonID(String cancelReasonID) {
        CancelReasonID = cancelReasonID;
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

    public void setDepositAmount(double depositAmount) {
        DepositAmount = depositAmount;
    }

    public void setDepositRefID(String depositRefID) {
        DepositRefID = depositRefID;
    }

    public void setDepositRefType(int depositRefType) {
        DepositRefType = depositRefType;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        NumberOfPeople = numberOfPeople;
    }

    public void setOrderFood(boolean orderFood) {
        IsOrderFood = orderFood;
    }

    public void setRequestMeal(String requestMeal) {
        RequestMeal = requestMeal;
    }

    public void setRequestOther(String requestOther) {
        RequestOther = requestOther;
    }

    public void setTableList(String tableList) {
        TableList = tableList;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }
}
