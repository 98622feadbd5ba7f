/*
 * Links a span of time, given as two ints, to the Order it belongs to. The constructor does not
 * check that fromTime is at most toTime.
 */
package vn.com.cyretro.qlnhcom.object;

public class TimeSendKitchenInfo {
    private int fromTime;
    private int toTime;
    private Order order;

    public TimeSendKitchenInfo(int fromTime, int toTime, Order order) {
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.order = order;
    }

    public int getFromTime() {
        return fromTime;
    }

    /**
     * The accessors are named OrderInfo, but they read and write the order field.
     */
    public Order getOrderInfo() {
        return order;
    }

    public int getToTime() {
        return toTime;
    }

    public void setFromTime(int fromTime) {
        this.fromTime = fromTime;
    }

    public void setOrderInfo(Order order) {
        this.order = order;
    }

    public void setToTime(int toTime) {
        this.toTime = toTime;
    }
}
