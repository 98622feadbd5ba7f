/*
 * Event carrying one OrderInfo in a public field set by its constructor.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

import vn.com.cyretro.qlnhcom.object.OrderInfo;

public class OnOrderInfoChanged {
    public OrderInfo orderInfo;

    public OnOrderInfoChanged(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
