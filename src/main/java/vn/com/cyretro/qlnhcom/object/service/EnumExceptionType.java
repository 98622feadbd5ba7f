package vn.com.cyretro.qlnhcom.object.service;

/**
 * Enum các loại exception chuẩn hóa với dữ liệu FiveFood
 */

public enum EnumExceptionType {
    /**
     * None comes first, so its ordinal is 0, the same as an unset int ErrorType field on a
     * response.
     */
    None,
    CommandException,
    DataException,
    CallFunctionException,
    NotAuthenticated
}
