/*
 * Request callback that SaveInvoiceListener uses when the order has a positive membership ID,
 * membership is permitted and no coupon request has already been sent. Whether the request
 * succeeds or fails, the fragment records coupon usage for the saved invoice with its current
 * coupon. The response itself is never inspected.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

class MembershipServiceListener implements IRequestListener<FiveFoodServiceOutput> {
    private final SaveInvoiceListener parent;
    private final SAInvoiceData data;

    MembershipServiceListener(SaveInvoiceListener parent, SAInvoiceData data) {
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
