/*
 * Identifies an order involved in a transfer or merge by its ID, number, table name and integer
 * type. TransferOrMergerItem pairs one of these with the detail lines affected.
 */
package vn.com.cyretro.qlnhcom.fragment.printorderchange.object;

public class OrderChanged {
    private String OrderID;
    private String OrderNo;
    private String TableName;
    private int OrderType;

    /**
     * Sets only the ID; the number and table name stay null and OrderType stays 0 until their
     * setters are called.
     */
    public OrderChanged(String orderID) {
        OrderID = orderID;
    }

    public OrderChanged(String orderID, String orderNo, String tableName, int orderType) {
        OrderID = orderID;
        OrderNo = orderNo;
        TableName = tableName;
        OrderType = orderType;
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
