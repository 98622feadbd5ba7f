package events;

import vn.com.cyretro.qlnhcom.enums.DateRange;

/**
 * Khoảng ngày lọc danh sách đơn đã thay đổi.
 */
public class DateFilterChangeEvent {
    private DateRange dateRange;

    public DateFilterChangeEvent(DateRange dateRange) {
        this.dateRange = dateRange;
    }

    public DateRange getDateRange() {
        return dateRange;
    }
}
