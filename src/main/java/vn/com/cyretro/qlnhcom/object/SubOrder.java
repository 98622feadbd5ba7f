/*
 * Links an order detail ID to an integer booking marker, with a boolean view of that marker.
 */
package vn.com.cyretro.qlnhcom.object;

public class SubOrder {
    private int IsBooking;
    private String OrderDetailID;

    public SubOrder() {
    }

    public SubOrder(int isBooking, String orderDetailID) {
        IsBooking = isBooking;
        OrderDetailID = orderDetailID;
    }

    public int getIsBooking() {
        return IsBooking;
    }

    public void setIsBooking(int isBooking) {
        IsBooking = isBooking;
    }

    public String getOrderDetailID() {
        return OrderDetailID;
    }

    public void setOrderDetailID(String orderDetailID) {
        OrderDetailID = orderDetailID;
    }

    /**
     * Only the value 1 counts as booked. After setIsBooking(2), for example, this returns false,
     * and 0 or any other int also gives false.
     */
    public boolean isBooking() {
        return IsBooking == 1;
    }
}
