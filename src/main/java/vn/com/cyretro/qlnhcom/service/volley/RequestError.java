package vn.com.cyretro.qlnhcom.service.volley;

/**
 * Loại lỗi khi request
 *
 */
public enum RequestError {
    /** Lỗi không xác định được */
    UNEXPECTED,
    /** Lỗi do mạng không ổn định hoặc mạng không chạy được*/
    TIMEOUT,
    /** Lỗi do không có kết nối mạng */
    NO_CONNECTION,
    /** Lỗi do non-http từ server trả về*/
    NETWORK,
    /** Lỗi do access denied */
    ACCESS_DENIED,
    /** Lỗi do server trả về json lỗi (httpcode != 200 )*/
    SERVER_ERROR,
    /** Lỗi do parse json */
    PARSER_ERROR,
    /** Lỗi do data trả về không đúng */
    RESPONSE_ERROR,
    /** Lỗi do user không có quyền*/
    NO_PERMISSION
}
