/*
 * Wraps a single VoucherCard so that Gson's SerializedName puts it under the JSON key
 * "VoucherCard". The constructor and the setter store the card by reference and do not reject
 * null.
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

import vn.com.cyretro.qlnhcom.object.VoucherCard;

public class ObjectPrintVoucherCard {
    @SerializedName("VoucherCard")
    private VoucherCard voucherCard;

    public ObjectPrintVoucherCard(VoucherCard voucherCard) {
        this.voucherCard = voucherCard;
    }

    public VoucherCard getVoucherCard() {
        return voucherCard;
    }

    public void setVoucherCard(VoucherCard voucherCard) {
        this.voucherCard = voucherCard;
    }
}
