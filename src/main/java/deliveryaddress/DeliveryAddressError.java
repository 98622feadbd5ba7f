package deliveryaddress;

/**
 * Lỗi khi thêm, sửa, xóa hoặc tải địa chỉ giao hàng.
 */
public enum DeliveryAddressError {
    INVALID_PHONE,
    INVALID_SHIPPING_ADDRESS,
    INVALID_PROVINCE_CITY,
    INVALID_DISTRICT,
    INVALID_COMMUNE,
    ADD_ADDRESS_ERROR,
    EDIT_ADDRESS_ERROR,
    LOAD_ADDRESS_FAIL,
    DELETE_ADDRESS_FAIL
}
