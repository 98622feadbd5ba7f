/*
 * Holds an order, its detail lines and a code. It has no setters, so which of these are present
 * depends only on the constructor used.
 */
package vn.com.cyretro.qlnhcom.fragment.printorder;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class OrderPrintData {
    private Order order;
    private List<OrderDetail> details;
    private String code;

    /**
     * Only the code is set; order and details stay null.
     */
    public OrderPrintData(String code) {
        this.code = code;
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

    /**
     * Only the order and its details are set; code stays null.
     */
    public OrderPrintData(Order order, List<OrderDetail> details) {
        this.order = order;
        this.details = details;
    }
}
