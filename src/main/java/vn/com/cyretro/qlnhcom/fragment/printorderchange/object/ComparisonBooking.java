/*
 * Plain holder for booking values: customer ID, name and phone, start time, number of people,
 * kitchen/bar request text and table name. It only has getters and setters and no logic, so every
 * field stays null, or 0 for the count, until its setter runs.
 */
package vn.com.cyretro.qlnhcom.fragment.printorderchange.object;

import java.util.Date;

public class ComparisonBooking {
    private String CustomerID;
    private String CustomerName;
    private String CustomerTel;
    /**
     * The getter returns this same Date object, so a caller that mutates it also changes the value
     * held here.
     */
    private Date FromTime;
    private int NumberOfPeople;
    private String RequestKitchenBar;
    private String TableName;

    public String getCustomerID() {
        return CustomerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public Date getFromTime() {
        return FromTime;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public String getRequestKitchenBar() {
        return RequestKitchenBar;
    }

    public String getTableName() {
        return TableName;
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

    public void setFromTime(Date fromTime) {
        FromTime = fromTime;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        NumberOfPeople = numberOfPeople;
    }

    public void setRequestKitchenBar(String requestKitchenBar) {
        RequestKitchenBar = requestKitchenBar;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }
}
