/*
 * Maps reference kinds to fixed integer codes: getValue gives a constant's code, and getRefType
 * turns a code back into its constant.
 */
package vn.com.cyretro.qlnhcom.enums;

/**
 * Kiểu dữ liệu tham chiếu
 */
public enum OrderRefType {
    ORDER(502),
    BOOKING(501),
    VAT_INVOICE(556);

    private final int value;
    OrderRefType(int value)
    {
        this.value = value;
    }

    public static  OrderRefType getRefType(int value){
        switch (value){
            case 501:
                return OrderRefType.BOOKING;
            case 502:
                return OrderRefType.ORDER;
            case 556:
                return  OrderRefType.VAT_INVOICE;
            // Any code other than 501, 502 or 556 yields null, so callers must check before use.
            default:return  null;
        }
    }

    public int getValue() {
        return this.value;
    }
}
