/*
 * Event carrying an Order plus one boolean option. The order field is public, so it can be read or
 * replaced directly as well as through getOrder and setOrder.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

import vn.com.cyretro.qlnhcom.object.Order;

public class OnEditInvoiceDetail {
    public Order order;
    private boolean isChangeDeliveryRestaurant;

    /**
     * Leaves isChangeDeliveryRestaurant at its default of false.
     */
    public OnEditInvoiceDetail(Order order) {
        this.order = order;
    }

    public OnEditInvoiceDetail(Order order, boolean isChangeDeliveryRestaurant) {
        this.order = order;
        this.isChangeDeliveryRestaurant = isChangeDeliveryRestaurant;
    }

    public Order getOrder() {
        return order;
    }

    public boolean isChangeDeliveryRestaurant() {
        return isChangeDeliveryRestaurant;
    }

    public void setChangeDeliveryRestaurant(boolean changeDeliveryRestaurant) {
        isChangeDeliveryRestaurant = changeDeliveryRestaurant;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
