package vn.com.cyretro.qlnhcom.object.event;

import vn.com.cyretro.qlnhcom.object.OrderHistory;

/**
 * su kien click vao item lich su danh sach don
 */
public class OnRePrintOrderChange {
    private OrderHistory orderHistory;

    /**
     * orderHistory is stored unchecked and may be null.
     */
    public OnRePrintOrderChange(OrderHistory orderHistory) {
        this.orderHistory = orderHistory;
    }

    public OrderHistory getOrderHistory() {
        return orderHistory;
    }

    public void setOrderHistory(OrderHistory orderHistory) {
        this.orderHistory = orderHistory;
    }
}
