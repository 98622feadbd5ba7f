/*
 * Pairs a RejectReason value with the title shown for it. Both are set once in the constructor and
 * only read afterwards, since the class has no setters.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.RejectReason;

/**
 * Lý do từ chối / hủy đơn đặt giao hàng.
 */
public class CancelBookingDeliveryReason {
    private RejectReason type;
    private String title;

    public CancelBookingDeliveryReason(RejectReason type, String title) {
        this.type = type;
        this.title = title;
    }

    public RejectReason getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
