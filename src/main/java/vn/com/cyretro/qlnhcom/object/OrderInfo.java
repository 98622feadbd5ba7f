/*
 * Bundles an order with its detail rows and dining-table references in public fields; the empty
 * constructor leaves all three null, and the other stores the passed references.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

public class OrderInfo {
    public List<DinningTableReference> dinningRefList;
    public Order order;
    public List<OrderDetailWrapper> orderDetailList;

    public OrderInfo() {
    }

    public OrderInfo(Order order, List<OrderDetailWrapper> orderDetailList, List<DinningTableReference> dinningRefList) {
        this.order = order;
        this.orderDetailList = orderDetailList;
        this.dinningRefList = dinningRefList;
    }
}
