/*
 * Holds one order's identity (ID, number, table name and integer type) together with a list of its
 * order detail lines. It is filled either all at once by the five-argument constructor or field by
 * field through the setters.
 */
package vn.com.cyretro.qlnhcom.fragment.printorderchange.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class MergerOrTransferValue {
    private String OrderID;
    private String OrderNo;
    private String TableName;
    private int OrderType;

    /**
     * Package-private, unlike the other fields, so classes in this package can read or replace the
     * list directly as well as through the getter and setter.
     */
    List<OrderDetail> orderDetailList;

    /**
     * Leaves every reference null and OrderType at 0.
     */
    public MergerOrTransferValue(){};

    public MergerOrTransferValue(String orderID, String orderNo, String tableName, int orderType, List<OrderDetail> orderDetailList) {
        OrderID = orderID;
        OrderNo = orderNo;
        TableName = tableName;
        OrderType = orderType;
        this.orderDetailList = orderDetailList;
    }

    public List<OrderDetail> getOrderDetailList() {
        return orderDetailList;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public int getOrderType() {
        return OrderType;
    }

    public String getTableName() {
        return TableName;
    }

    public void setOrderDetailList(List<OrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }
}
