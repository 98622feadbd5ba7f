/*
 * Wraps an order so the adapter can recognise the totals footer row by its class.
 */
package jalbevia;

import vn.com.cyretro.qlnhcom.object.JalbeVia;

public class OrderSummaryItem {
    private JalbeVia order;

    public OrderSummaryItem(JalbeVia order) {
        this.order = order;
    }

    public JalbeVia getOrder() {
        return order;
    }
}
