/*
 * Mutable record of an order's total amount, order and reference dates, order type code and
 * reference number. The Date getters and setters store and return the same object, so changing a
 * returned Date also changes this record.
 */
package vn.com.cyretro.qlnhcom.object.service;

import java.util.Date;

public class EntertainmentNote {

    private double TotalAmount;
    private Date OrderDate;
    private Date RefDate;
    private int OrderType;
    private String RefNo;

    public Date getOrderDate() {
        return this.OrderDate;
    }

    public int getOrderType() {
        return this.OrderType;
    }

    public Date getRefDate() {
        return this.RefDate;
    }

    public String getRefNo() {
        return this.RefNo;
    }

    public double getTotalAmount() {
        return this.TotalAmount;
    }

    public void setOrderDate(Date orderDate) {
        this.OrderDate = orderDate;
    }

    public void setOrderType(int orderType) {
        this.OrderType = orderType;
    }

    public void setRefDate(Date refDate) {
        this.RefDate = refDate;
    }

    public void setRefNo(String refNo) {
        this.RefNo = refNo;
    }

    public void setTotalAmount(double totalAmount) {
        this.TotalAmount = totalAmount;
    }
}
