/*
 * Holds a fixed set of booking values in private fields, each read and written by a one-line
 * getter and setter, with no checks and no link between fields. Until a setter runs, the strings
 * and the date read as null and both amounts as 0.0.
 */
package vn.com.cyretro.qlnhcom.object.auditing;

import java.util.Date;

public class BookingAuditing {
    /**
     *id đặt bàn
     */
    private String BookingID;
    /**
     *tên khach
     */
    private String CustomerName;
    /**
     *số điện thoại khách hàng
     */
    private String CustomerTel;
    /**
     *tiền cọc
     */
    private double DepositAmount;
    /**
     *tên bàn
     */
    private String TableName;
    /**
     *đến lúc
     */
    private Date ToTime;
    /**
     *tổng tiền
     */
    private double TotalAmount;

    public String getBookingID() {
        return BookingID;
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

    public String getTableName() {
        return TableName;
    }

    /**
     * Returns the stored Date reference itself, so a caller that mutates the returned object
     * changes this holder's value too.
     */
    public Date getToTime() {
        return ToTime;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    /**
     * Parameter names start in lower case, so the bare capitalized name on the left resolves to
     * the field without a this. prefix.
     */
    public void setBookingID(String bookingID) {
        BookingID = bookingID;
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

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public void setToTime(Date toTime) {
        ToTime = toTime;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }
}
