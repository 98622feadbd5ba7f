/*
 * Holds one order's number, table name and integer order type. OrderPropertyChanged keeps one of
 * these for the new side of a change and a list of them for the old side.
 */
package vn.com.cyretro.qlnhcom.fragment.printorderchange.object;

public class ChangedContentProperty {
    private String orderNo;
    private String tableName;
    /**
     * Starts at 0 only if a future constructor skips it; the one constructor always sets it.
     */
    private int orderType;

    public ChangedContentProperty(String orderNo, String tableName, int orderType) {
        this.orderNo = orderNo;
        this.tableName = tableName;
        this.orderType = orderType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getTableName() {
        return tableName;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
