/*
 * Serves as the element type of ObjectPrintShiftRecord's ListOrder. It holds an order number, a
 * table name and a total amount stored as a double, with plain accessors.
 */
package vn.com.cyretro.qlnhcom.object.service;

public class OrderParam {
    private String OrderNo;
    private String TableName;
    private double TotalAmount;

    public String getOrderNo() {
        return OrderNo;
    }

    public String getTableName() {
        return TableName;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }
}
