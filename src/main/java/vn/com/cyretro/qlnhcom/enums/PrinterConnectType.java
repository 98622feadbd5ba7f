package vn.com.cyretro.qlnhcom.enums;

/**Data chứa loại kết nối máy in*/
public enum PrinterConnectType {
    /**Data chứa loại kết nối máy in*/
    NONE,
    /**Data chứa loại kết nối máy in*/
    PC_NEW,
    /**Data chứa loại kết nối máy in*/
    PC_OLD,
    /**Data chứa loại kết nối máy in*/
    DIRECT,
}
