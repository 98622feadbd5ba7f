/*
 * Payment method codes with two decoders that share one fallback: any code other than 1, 2, 3 or
 * 8, including 0 and gaps such as 4 to 7, is treated as CASH.
 */
package vn.com.cyretro.qlnhcom.enums;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.controller.MyApplication;

//Hình thức thanh toán (CASH = 0, MOMO = 1, VNPAY = 2, BANK_TRANSFER = 3 , QRIS = 8)
public enum PaymentType {

    CASH(0),

    MOMO(1),

    VNPAY(2),

    BANK_TRANSFER(3),

    QRIS(8);


    private int value;

    PaymentType(int value) {
        this.value = value;
    }

    /**
     * MOMO, VNPAY and QRIS are fixed strings, while bank transfer and cash are localized through
     * MyApplication.getAppContext(), which must be available.
     */
    public static String getPaymentTypeNameByValue(int type) {
        switch (type) {
            case 1:
                return "MOMO";
            case 2:
                return "VNPAY";
            case 3:
                return MyApplication.getAppContext().getResources().getString(R.string.take_money_item_title_tranfer);
            case 8:
                return "QRIS";
            default:
                return MyApplication.getAppContext().getResources().getString(R.string.take_money_item_title_cash);
        }
    }

    /**
     * Keep this in step with getPaymentTypeNameByValue so that a code gets the same meaning in
     * both.
     */
    public static PaymentType getPaymentTypeByValue(int type) {
        switch (type) {
            case 1:
                return MOMO;
            case 2:
                return VNPAY;
            case 3:
                return BANK_TRANSFER;
            case 8:
                return QRIS;
            default:
                return CASH;
        }
    }

    public int getValue() {
        return value;
    }
}
