package vn.com.cyretro.qlnhcom.common;

/**
 * Đối tượng không mang dữ liệu, được tạo trước khi mở một số màn hình
 */
public class EmptyHelper {

    public EmptyHelper() {
    }
}
