/*
 * Groups an order with its detail lines, a code and a count. All four values are given once to the
 * constructor and are only read afterwards.
 */
package vn.com.cyretro.qlnhcom.fragment.printorder;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class OrderPrintInfo {
    private Order order;
    private List<OrderDetail> details;
    private String code;
    private int count;

    public OrderPrintInfo(Order order, List<OrderDetail> details, String code, int count) {
        this.order = order;
        this.details = details;
        this.code = code;
        this.count = count;
    }

    public Order getOrder() {
        return order;
    }

    public List<OrderDetail> getDetails() {
        return details;
    }

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }
}
