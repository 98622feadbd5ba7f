/*
 * Wraps an order so the adapter can recognise the header row by its class.
 */
package jalbevia;

import vn.com.cyretro.qlnhcom.object.JalbeVia;

public class OrderHeaderItem {
    private JalbeVia order;

    public OrderHeaderItem(JalbeVia order) {
        this.order = order;
    }

    public JalbeVia getOrder() {
        return order;
    }
}
