package vn.com.cyretro.qlnhcom.enums;

/**
 * Description: Mã lỗi của API
 */
public enum ErrorCode {
    /*
    * Không có lỗi nào khi gọi và xử lý api
    * */
    NONE(0),

    /*
    * Lỗi do không được phép truyền dữ liệu từ UI, Ví dụ chưa chọn groupcode
    * */
    WARNING(1),

    /*
    * Comman : Thông ứng với token có tên token {0} là sai, hãy đăng nhập lại để lấy về token đúng
    * */
    INVALID_TOKEN(2),

    /*
    * Lỗi do trùng version
    *
    * */
    IS_RESET_VESION(3),

    /*
    * Chi nhánh không được đứng hoạt động
    *
    * */
    IN_ACTIVE_BRANCH(4),

    /*
    * Mã vật tư hàng hoá {0} bị trùng
    *
    * */
    CUK_Menu_DuplicateInventoryItemCode(100),

    /*
    * Vật tư hàng hoá {0} đã bị xoá
    *
    * */
    CUK_Menu_InventoryItemIsDeleted(101),

    /*
    * Vật tư hàng hoá không thuộc chi nhánh {0}
    *
    * */
    CUK_Menu_ForeignKeyError(102),

    /**
     * Code 120 belongs to the menu block (100 to 199) and is matched by getErrorType.
     */
    CUK_Menu_UnitName(120),

    /*
    * Mã nhóm vật tư hàng hoá {0} bị trùng
    *
    * */
    CUK_Menu_DuplicateInventoryItemCategoryCode(200),

    /*
    * Nhóm vật tư hàng hoá {0} đã bị xoá
    *
    * */
    CUK_Menu_InventoryItemCategoryIsDeleted(201),

    /*
    * MCDN Bị trùng
    *
    * */
    CUK_Starter_DuplicateCompanyCode(300),

    /*
    * Số quẹt không hợp lệ
    *
    * */
    CUK_Starter_VerifyCodeNotMap(301),

    /*
    * Tài khoản đang được hoạt động
    *
    * */
    CUK_Starter_AccountIsActive(302),

    /**
     * Tài khoản  {0} không tồn tại
     */
    CUK_Starter_AccountNotExist(303),

    /**
     * Mã công ty  {0} đã được đăng ký
     */
    CUK_Starter_CompanyCodeIsRegistered(304),

    /*
    * Yêu cầu truyền tham số
    *
    * */
    ParameterInValid(1000),

    /*
    * Đã xảy ra trường hợp không lường trước được
    *
    * */
    Exception(2000),

    /*
    * Tiêu diệt dialog do người dùng gây ra
    *
    * */
    CancelByUser(2500),

    /*
    * Xác nhận lỗi dialog do người dùng
    *
    * */
    ConfirmByUser(2501),

    /**
     * Comman : Khu vực có tiền tố là {0} ,tên là {1} đã tồn tại
     */
    AREA_DUPLICATE(5),

    /**
     * Code 13 sits between the small general codes and the 100 block; getErrorType has a matching
     * case.
     */
    LOGIN_BY_PHONE_NUMBER_FAIL(13),


    /**
     * Codes 133 and 134 are declared last but are matched by value in getErrorType, so declaration
     * order does not matter.
     */
    CANCELLED_INVOICE(133),

    HAD_BEEN_VAT_INVOICE(134);

    /**
     * Error type the server answers when an order is reloaded for a change while the time set up
     * for editing orders does not yet allow it. Compared with OrderWrapper.getStatusCode.
     */
    public static final int BEFORE_ORDER_EDITING_TIME = 135;

    /**
     * Numeric code carried by each constant; getErrorType maps it back, so a new constant also
     * needs a case there.
     */
    private int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps a code back to its constant. Any unlisted code, for example 999, yields NONE, so an
     * unknown error reads the same as no error.
     */
    public static ErrorCode getErrorType(int code) {
        switch (code) {
            case 0:
                return NONE;
            case 1:
                return WARNING;
            case 2:
                return INVALID_TOKEN;
            case 3:
                return IS_RESET_VESION;
            case 4:
                return IN_ACTIVE_BRANCH;
            case 5:
                return AREA_DUPLICATE;
            case 13:
                return LOGIN_BY_PHONE_NUMBER_FAIL;
            case 100:
                return CUK_Menu_DuplicateInventoryItemCode;
            case 101:
                return CUK_Menu_InventoryItemIsDeleted;
            case 102:
                return CUK_Menu_ForeignKeyError;
            case 120:
                return CUK_Menu_UnitName;
            case 200:
                return CUK_Menu_DuplicateInventoryItemCategoryCode;
            case 201:
                return CUK_Menu_InventoryItemCategoryIsDeleted;
            case 300:
                return CUK_Starter_DuplicateCompanyCode;
            case 301:
                return CUK_Starter_VerifyCodeNotMap;
            case 302:
                return CUK_Starter_AccountIsActive;
            case 303:
                return CUK_Starter_AccountNotExist;
            case 304:
                return CUK_Starter_CompanyCodeIsRegistered;
            case 1000:
                return ParameterInValid;
            case 2000:
                return Exception;
            case 2500:
                return CancelByUser;
            case 2501:
                return ConfirmByUser;
            case 133:
                return CANCELLED_INVOICE;
            case 134:
                return HAD_BEEN_VAT_INVOICE;
            // Falls back to NONE rather than null, so callers never need a null check here.
            default:
                return NONE;
        }
    }
}
