/*
 * Error codes grouped by numeric range: 0 to 3 for parameter problems, 100 to 104 for order state,
 * 2000 for server exceptions, and 991, 992, 999 and 9999 for printing.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum ErrorType {
    NONE(0),
    PARAMS_ORDER_WRONG(1),
    PARAMS_DEVICE_ID_IS_NULL(2),
    PARAMS_FE_VERSION_IS_NULL(3),
    ORDER_NOT_EXIST_BY_MERGE_OR_PAID(100),//Thanh toán
    ORDER_OR_ORDER_DETAIL_NOT_EXIST(101),
    ORDER_IS_CANCEL(102),
    ORDER_EXIST(104),

    //lỗi ở dòng 200x
    SERVER_EXCEPTION(2000),//Server exception

    //lỗi đối với chức năng Print
    UNKNOW_EXCEPTION(9999),
    DATA_PRINT_NOT_CORRECT(991),//DATA PRINT NOT CORRECT
    PRINT_TYPE_NOT_SUPPORT(992),//PRINT TYPE NOT SUPPORT
    EXCEPTION_PRINT(999);//Exception print

    /**
     * Codes are unique across constants, which getErrorTypeByValue relies on to map each code back
     * to exactly one constant.
     */
    private int value;

    ErrorType(int value) {
        this.value = value;
    }

    /**
     * The cases follow no numeric order but cover every constant exactly once; any other code,
     * such as 103, which no constant uses, decodes to UNKNOW_EXCEPTION just like 9999, so the
     * result is never null.
     */
    public static ErrorType getErrorTypeByValue(int value){
        switch (value){
            case 1:
                return PARAMS_ORDER_WRONG;
            case 0:
                return NONE;
            case 2:
                return PARAMS_DEVICE_ID_IS_NULL;
            case 3:
                return PARAMS_FE_VERSION_IS_NULL;
            case 100:
                return ORDER_NOT_EXIST_BY_MERGE_OR_PAID;
            case 101:
                return ORDER_OR_ORDER_DETAIL_NOT_EXIST;
            case 102:
                return ORDER_IS_CANCEL;
            case 104:
                return ORDER_EXIST;
            case 999:
                return EXCEPTION_PRINT;
            case 9999:
                return UNKNOW_EXCEPTION;
            case 991:
                return DATA_PRINT_NOT_CORRECT;
            case 992:
                return PRINT_TYPE_NOT_SUPPORT;
            case 2000:
                return SERVER_EXCEPTION;
            default:
                return UNKNOW_EXCEPTION;
        }
    }

    public int getValue() {
        return value;
    }
}
