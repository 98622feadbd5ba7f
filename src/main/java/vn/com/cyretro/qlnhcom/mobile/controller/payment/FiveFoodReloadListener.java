/*
 * Request callback that SaveInvoiceListener passes when an online order carrying a coupon is sent
 * after the invoice is saved. Success and error are handled the same way: the fragment records
 * coupon usage for the saved invoice with its current coupon. A failed request therefore never
 * skips that update, and neither the response nor the error is read.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

class FiveFoodReloadListener implements IRequestListener<FiveFoodServiceOutput> {
    private final SaveInvoiceListener parent;
    private final SAInvoiceData data;

    FiveFoodReloadListener(SaveInvoiceListener parent, SAInvoiceData data) {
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
