/*
 * Event carrying an OrderListType; the no-argument constructor leaves it null.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

import vn.com.cyretro.qlnhcom.enums.OrderListType;

public class OnReloadDataChanged {

    public OrderListType orderListType;

    public OnReloadDataChanged(OrderListType orderListType) {
        this.orderListType = orderListType;
    }

    public OnReloadDataChanged() {
    }
}
