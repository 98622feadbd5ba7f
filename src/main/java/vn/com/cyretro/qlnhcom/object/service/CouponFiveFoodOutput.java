/*
 * Extends FiveFoodServiceOutput with one payload, an SAInvoiceCouponObject that Gson reads from
 * the JSON key "Data".
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

public class CouponFiveFoodOutput extends FiveFoodServiceOutput {

    @SerializedName("Data")
    private SAInvoiceCouponObject data;

    public SAInvoiceCouponObject getData() {
        return data;
    }

    public void setData(SAInvoiceCouponObject data) {
        this.data = data;
    }
}
