/*
 * Names another order by ID and number. withOrderReferences stores a list of these as the
 * aggregate's OrderReference entry.
 */
package vn.com.cyretro.qlnhcom.eventsourcing.entities;

public class OrderReference {
    private String OrderID;
    private String OrderNo;

    public String getOrderID() {
        return OrderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }
}
