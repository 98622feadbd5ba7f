package vn.com.cyretro.qlnhcom.common;

/**
 * Cấu hình của bản build (phiên bản, cờ tính năng) và vài giá trị dùng chung lúc chạy
 * (chiều rộng màn hình, nhà hàng phục vụ nhanh, bật event sourcing).
 * Các hằng đặt theo nhiều tên trong code được khai báo một lần và tên còn lại trỏ vào đó.
 */
public class AppConfig {

    // region phiên bản

    /**
     * Phiên bản ứng dụng (FE version) gửi lên server, dạng a.b.c.d
     */
    public static final String localHostAddress = "64.0.0.0";

    public static final String defaultHostAddress = localHostAddress;

    public static final String appVersion = localHostAddress;

    public static final String versionName = localHostAddress;

    /**
     * Phiên bản dữ liệu gửi kèm khi đồng bộ
     */
    public static final String fallbackHostAddress = localHostAddress;

    /**
     * Số bản (Rxx) hiển thị trong báo lỗi
     */
    public static final String femobileRevision = "64";

    /**
     * Phiên bản tối thiểu của chương trình máy tính (server) mà ứng dụng làm việc được
     */
    public static final String minSupportedVersion = "54.0.0.0";

    public static final String currentVersion = minSupportedVersion;

    /**
     * Số phiên bản bản ghi ca làm việc, cũng là mốc chuyển đổi cài đặt cũ (<= 80)
     */
    public static final int defaultPort = 64;

    public static final int localPort = defaultPort;

    /**
     * File thông tin thay đổi của phiên bản trong assets
     */
    public static final String BUILD_CHANGE_MAIN_ASSET = "changeset.json";

    public static final String buildChangesetFileName = BUILD_CHANGE_MAIN_ASSET;

    // endregion

    // region cờ của bản build

    /**
     * Bản phát hành (dùng server thật, mở trang trợ giúp)
     */
    public static final boolean firstFlagEnabled = true;

    public static final boolean isFirstFlag = firstFlagEnabled;

    public static final boolean isFirstEnabled = firstFlagEnabled;

    /**
     * Bản gỡ lỗi/phát triển
     */
    public static final boolean isDebug = !firstFlagEnabled;

    public static final boolean isDev = isDebug;

    /**
     * Đăng nhập đầy đủ: vai trò tính theo danh sách quyền (quản lý, thu ngân, phục vụ, lễ tân, nhân viên cân),
     * chọn chi nhánh khi có nhiều chi nhánh
     */
    public static final boolean fourthFlagEnabled = true;

    /**
     * Món thêm dạng thực đơn lấy giá của món gốc
     */
    public static final boolean fifthFlagEnabled = true;

    public static final boolean useSourceItemPriceForMenu = fifthFlagEnabled;

    /**
     * Dùng file cập nhật nhanh (quick support) nếu có
     */
    public static final boolean isFlagIdentity = true;

    /**
     * Cho phép máy in tích hợp của thiết bị AnyPOS
     */
    public static final boolean isAnyPosEnabled = true;

    /**
     * Cho phép ghi nợ với đơn giao hàng qua đối tác
     */
    public static final boolean isDeliveryPartnerMode = false;

    /**
     * Tắt kiểm tra kết nối mạng
     */
    public static final boolean disableNetworkCheck = false;

    public static final boolean isNetworkCheckDisabled = disableNetworkCheck;

    public static final boolean isSkipCheckNetwork = disableNetworkCheck;

    public static final boolean isNetworkNotifyHidden = disableNetworkCheck;

    /**
     * Số ngày lùi so với ngày bắt đầu bán để sao lưu database log
     */
    public static final int primaryRetryCount = 1;

    /**
     * Số chứng từ tối đa trong một gói đồng bộ
     */
    public static final int secondaryRetryCount = 5;

    /**
     * Key cache đánh dấu đã mở màn hình đăng nhập (dùng để giữ vai trò đã tính)
     */
    public static final String cachedOrderKey = "CACHED_IS_ORDER_ROLE";

    // endregion

    // region giá trị lúc chạy

    /**
     * Chiều rộng màn hình (px), gán khi mở màn hình đăng nhập/màn hình chính
     */
    public static int counter;

    /**
     * Nhà hàng phục vụ nhanh (gán sau khi đăng nhập)
     */
    public static boolean secondFlagEnabled;

    /**
     * Bật lưu event sourcing, đọc từ cache "CACHED_EVENT_SOURCING" (mặc định bật)
     */
    public static boolean cachedEventSourcingEnabled = true;

    static {
        try {
            loadCachedEventSourcingSetting();
        } catch (Exception ignored) {
            // cache chưa sẵn sàng (chưa có Application): giữ mặc định
        }
    }

    // endregion

    /**
     * Đọc lại cài đặt event sourcing từ cache
     */
    public static void loadCachedEventSourcingSetting() {
        cachedEventSourcingEnabled = CukcukCache.getInstance().getBooleanOrDefault("CACHED_EVENT_SOURCING", true);
    }

    /**
     * Ghi log kết nối (cấu hình từ server lưu trong cache)
     */
    public static boolean isFirebaseConnectionLogEnabled() {
        return CukcukCache.getInstance().getBoolean("KEY_FIREBASE_GET_CONNECTION_LOG");
    }

    /**
     * Dựng lại địa chỉ dịch vụ sau khi đổi tên miền đăng nhập
     */
    public static void resetCommonServices() {
        ServerUrls.getInstance().reloadConfig();
    }
}
