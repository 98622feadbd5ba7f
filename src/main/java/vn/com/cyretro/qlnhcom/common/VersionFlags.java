package vn.com.cyretro.qlnhcom.common;

/**
 * Các tính năng bật theo phiên bản (bản hiện tại là R64 nên đều bật)
 */
public class VersionFlags {

    /**
     * Từ R53: số hóa đơn liên tục khi in nhanh
     */
    public static final boolean atLeast53Primary = AppConfig.defaultPort >= 53;

    /**
     * Từ R53: ẩn nút yêu cầu thanh toán với thị trường Đức
     */
    public static final boolean atLeast53Secondary = AppConfig.defaultPort >= 53;

    /**
     * Từ R53: hiển thị thời gian còn lại đến giờ giao hàng
     */
    public static final boolean atLeast53Tertiary = AppConfig.defaultPort >= 53;

    /**
     * Từ R54: chọn âm thanh thông báo
     */
    public static final boolean atLeast54 = AppConfig.defaultPort >= 54;

    private VersionFlags() {
    }
}
