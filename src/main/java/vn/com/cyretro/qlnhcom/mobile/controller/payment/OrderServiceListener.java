/*
 * Request callback that SaveInvoiceListener uses for an order that has neither a booking-delivery
 * ID nor an online-order ID but does carry a coupon. Both outcomes lead to the same step: the
 * fragment records coupon usage for the saved invoice. The response or error details are ignored.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

class OrderServiceListener implements IRequestListener<FiveFoodServiceOutput> {
    private final SaveInvoiceListener parent;
    private final SAInvoiceData data;

    OrderServiceListener(SaveInvoiceListener parent, SAInvoiceData data) {
        this.parent = parent;
        this.data = data;
    }

    @Override
    public void onResponse(FiveFoodServiceOutput response) {
        parent.parent.fragment.updateCouponUsage(data.getSaInvoice(), parent.parent.fragment.coupon);
    }

    @Override
    public void onError(RequestError error, String message) {
        parent.parent.fragment.updateCouponUsage(data.getSaInvoice(), parent.parent.fragment.coupon);
    }
}
