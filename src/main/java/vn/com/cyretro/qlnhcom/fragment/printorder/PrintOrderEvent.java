package vn.com.cyretro.qlnhcom.fragment.printorder;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

/**
 * Sự kiện yêu cầu in phiếu order. It carries either the order with its details and the kitchen to
 * print for, or only the order id (with the change history taken before the save, when there is
 * one).
 */
public class PrintOrderEvent {
    private Order order;
    private List<OrderDetail> orderDetails;
    private String kitchenID;
    private String orderID;
    private boolean saveOrder;
    private OrderChangedHistory orderChangedHistory;
    private boolean printed;

    public PrintOrderEvent(Order order, List<OrderDetail> orderDetails, String kitchenID) {
        this.order = order;
        this.orderDetails = orderDetails;
        this.kitchenID = kitchenID;
        if (order != null) {
            this.orderID = order.getOrderID();
        }
    }

    public PrintOrderEvent(String orderID, boolean saveOrder) {
        this.orderID = orderID;
        this.saveOrder = saveOrder;
    }

    public PrintOrderEvent(String orderID, boolean saveOrder, OrderChangedHistory orderChangedHistory) {
        this.orderID = orderID;
        this.saveOrder = saveOrder;
        this.orderChangedHistory = orderChangedHistory;
    }

    public Order getOrder() {
        return order;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public String getKitchenID() {
        return kitchenID;
    }

    public String getOrderID() {
        return orderID;
    }

    public boolean isSaveOrder() {
        return saveOrder;
    }

    public OrderChangedHistory getOrderChangedHistory() {
        return orderChangedHistory;
    }

    public boolean isPrinted() {
        return printed;
    }

    public void setPrinted(boolean printed) {
        this.printed = printed;
    }
}
