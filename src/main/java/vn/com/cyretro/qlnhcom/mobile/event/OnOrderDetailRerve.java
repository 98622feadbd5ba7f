/*
 * Event holding one OrderDetail, stored privately by its constructor.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class OnOrderDetailRerve {
    private OrderDetail orderDetail;

    public OnOrderDetailRerve(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }
}
