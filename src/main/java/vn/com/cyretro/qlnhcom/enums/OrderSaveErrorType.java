package vn.com.cyretro.qlnhcom.enums;

/**Enum mô tả các loại lỗi phản hồi văn bản JSON trả về*/
public enum OrderSaveErrorType{
    /**
     * Error codes found in JSON responses. Server codes start at 100, and 2000 and up cover
     * exceptions.
     */
    NONE(0),
    //Params invalidate
    /**Data chứa đơn hàng không đúng*/
    PARAMS_ORDER_WRONG(1),
    /**Data chứa lỗi thiếu tham số device id*/
    PARAMS_DEVICE_ID_IS_NULL(2),
    /**Data chứa lỗi thiếu tham số feVersion*/
    PARAMS_FE_VERSION_IS_NULL(3),

    /**không tồn tại !*/
    ORDER_NOT_EXIST_BY_MERGE_OR_PAID(100),
    ORDER_IS_PAID(101),
    ORDER_IS_CANCEL(102),
    ORDER_EXIST(104),

    SERVER_EXCEPTION(2000),
    /**Lỗi unknow*/
    UNKNOW_EXCEPTION(9999);

    private int value;

    OrderSaveErrorType(int value) {
        this.value = value;
    }

    /**
     * Any value not listed here, including unknown server codes, maps to UNKNOW_EXCEPTION, so the
     * result is never null.
     */
    public static OrderSaveErrorType getErrorTypeByValue(int value) {
        switch (value) {
            case 0:
                return OrderSaveErrorType.NONE;
            case 1:
                return OrderSaveErrorType.PARAMS_ORDER_WRONG;
            case 2:
                return OrderSaveErrorType.PARAMS_DEVICE_ID_IS_NULL;
            case 3:
                return OrderSaveErrorType.PARAMS_FE_VERSION_IS_NULL;
            case 100:
                return OrderSaveErrorType.ORDER_NOT_EXIST_BY_MERGE_OR_PAID;
            case 101:
                return OrderSaveErrorType.ORDER_IS_PAID;
            case 102:
                return OrderSaveErrorType.ORDER_IS_CANCEL;
            case 104:
                return OrderSaveErrorType.ORDER_EXIST;
            case 2000:
                return OrderSaveErrorType.SERVER_EXCEPTION;
            default:
                return OrderSaveErrorType.UNKNOW_EXCEPTION;
        }
    }

    public int getValue() {
        return value;
    }
}
