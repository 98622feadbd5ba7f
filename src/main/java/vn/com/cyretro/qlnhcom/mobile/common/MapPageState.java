package vn.com.cyretro.qlnhcom.mobile.common;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;

/**
 * Trạng thái dùng chung giữa các màn hình sơ đồ bàn trên điện thoại: trang (khu vực) đang xem và
 * giá bán theo khung giờ đang áp dụng.
 */
public class MapPageState {

    /**
     * Trang khu vực đang chọn của sơ đồ bàn
     */
    public static int currentPage;

    /**
     * Trang khu vực đang chọn của màn hình chuyển bàn
     */
    public static int selectedPageIndex;

    /**
     * Giá bán theo khung giờ đang áp dụng (null: chưa có)
     */
    public static List<InventoryItemSalePriceByTimeSlot> salePriceByTimeSlots;

    private MapPageState() {
    }

    public static void updateSalePriceByTimeSlots(List<InventoryItemSalePriceByTimeSlot> salePrices) {
        salePriceByTimeSlots = salePrices;
    }
}
