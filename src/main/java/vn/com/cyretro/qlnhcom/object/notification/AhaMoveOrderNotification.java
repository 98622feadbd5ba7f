/*
 * Carries a delivery order's status change as an order ID, order number and integer status, each
 * with a getter and setter. Unlike the other notification classes shown, its fields have no
 * @SerializedName.
 */
package vn.com.cyretro.qlnhcom.object.notification;

/**
 * Class bắn sự kiện noti ahamove chuyển trạng thái đơn
 */
public class AhaMoveOrderNotification{
    private String OrderID;
    private String OrderNo;
    private int OrderStatus;

    public String getOrderID() {
        return OrderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

}
