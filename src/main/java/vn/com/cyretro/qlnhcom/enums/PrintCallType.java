package vn.com.cyretro.qlnhcom.enums;

/**Kiểu gọi trong màn share*/
public enum PrintCallType {
    /**Sửa tiện ích*/
    UTILITIES_CALL(1),
    /**sửa phiếu thanh toán*/
    PAYMENT_CALL(2);

    private int value;

    PrintCallType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only 1 and 2 are valid. Other values return null, which callers must handle.
     */
    public static PrintCallType getTypeCallPrintSetting(int mTypeCall) {
        switch (mTypeCall) {
            case 1:
                return PrintCallType.UTILITIES_CALL;
            case 2:
                return PrintCallType.PAYMENT_CALL;
            default:
                return null;
        }
    }
}
