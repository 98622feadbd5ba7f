/*
 * Bundles an order with its detail lines and an optional OrderHistory action type. The constructor
 * sets only the order and details, so getEActionType returns null until setEActionType is called.
 */
package vn.com.cyretro.qlnhcom.fragment.printorderchange.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderHistory;

public class OrderWrapper {
    private Order order;
    private List<OrderDetail> listOrderDetails;
    private OrderHistory.EActionType EActionType;

    /**
     * Both references are stored as given, so later changes to the passed list show through
     * getListOrderDetails.
     */
    public OrderWrapper(Order order, List<OrderDetail> listOrderDetails) {
        this.order = order;
        this.listOrderDetails = listOrderDetails;
    }

    public OrderHistory.EActionType getEActionType() {
        return EActionType;
    }

    public List<OrderDetail> getListOrderDetails() {
        return listOrderDetails;
    }

    public Order getOrder() {
        return order;
    }

    public void setEActionType(OrderHistory.EActionType EActionType) {
        this.EActionType = EActionType;
    }

    public void setListOrderDetails(List<OrderDetail> listOrderDetails) {
        this.listOrderDetails = listOrderDetails;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
