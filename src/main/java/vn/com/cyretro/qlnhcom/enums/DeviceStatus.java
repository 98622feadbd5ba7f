package vn.com.cyretro.qlnhcom.enums;

/**
 * Trạng thái thiết bị của chi nhánh trong dữ liệu giấy phép. The code names no status, so no
 * constant is declared; BranchWithDevice keeps the raw int next to it.
 */
public enum DeviceStatus {
}
