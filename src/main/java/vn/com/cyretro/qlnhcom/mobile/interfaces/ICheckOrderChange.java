/*
 * Contract for a view holding an Order that can be replaced and redrawn.
 */
package vn.com.cyretro.qlnhcom.mobile.interfaces;

import vn.com.cyretro.qlnhcom.object.Order;

public interface ICheckOrderChange {
    void updateView();
    Order getOrder();
    void setOrder(Order order);
}
