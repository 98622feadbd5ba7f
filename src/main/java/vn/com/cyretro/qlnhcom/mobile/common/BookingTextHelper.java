package vn.com.cyretro.qlnhcom.mobile.common;

import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.Order;

/**
 * Chữ hiển thị của order/đặt bàn trên màn hình điện thoại: tên bàn, tiêu đề order, số đặt bàn
 */
public final class BookingTextHelper {

    private BookingTextHelper() {
    }

    /**
     * Tiêu đề order: tên bàn, hoặc số chờ/"Mang về"/"Giao hàng" theo loại order
     */
    public static String getOrderTitle(Order order) {
        if (order == null) {
            return "";
        }
        String title = CommonHelper.getOrderTypeLabel(MyApplication.getAppContext(), order);
        return title != null ? title : "";
    }

    /**
     * Tên các bàn của order (rỗng nếu chưa chọn bàn)
     */
    public static String getTableText(Order order) {
        if (order == null || order.getTableNameShowed() == null) {
            return "";
        }
        return order.getTableNameShowed();
    }

    /**
     * Số phiếu đặt bàn
     */
    public static String getBookingTitle(Booking booking) {
        if (booking == null || booking.getBookingNo() == null) {
            return "";
        }
        return booking.getBookingNo();
    }
}
