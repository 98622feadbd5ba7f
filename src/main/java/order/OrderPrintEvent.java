/*
 * Pairs an order with its detail lines and a flag. The two-argument constructor leaves flagged
 * false.
 */
package order;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class OrderPrintEvent {
    private Order order;
    private List<OrderDetail> details;
    private boolean flagged;

    public OrderPrintEvent(Order order, List<OrderDetail> details) {
        this.order = order; this.details = details;
    }

    public Order getOrder() { return order; }
    public List<OrderDetail> getDetails() { return details; }
    public boolean isFlagged() { return flagged; }

    /**
     * Sets all three fields; this is the only way to make the flag true.
     */
    public OrderPrintEvent(Order order, List<OrderDetail> details, boolean flagged) {
        this.order = order; this.details = details; this.flagged = flagged;
    }
}
