package vn.com.cyretro.qlnhcom.common;

/**
 * Điểm gọi không làm gì (giữ chỗ trước các lệnh đổi LocaleList trên Android 8+)
 */
public final class NoOpHelper {

    private NoOpHelper() {
    }

    public static void init() {
        // không có việc gì cần chuẩn bị
    }

    public static void noOp() {
        // không làm gì
    }
}
