/*
 * Groups a local order with its detail lines, the online order with its lines, and the table
 * references into one value built by wrapToPackage and passed to saveOrder. The online parts are
 * final, while the order and its detail list can be replaced through setters. The @NotNull marks
 * document intent only; the constructor makes no null checks.
 */
package vn.com.cyretro.qlnhcom.module.selfbooking;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.OrderOnlineDetail;

public class SelfBookingPackage {
    @NotNull
    private Order order;
    @NotNull
    private List<OrderDetail> orderDetailList;
    @NotNull
    private final OrderOnline orderOnline;
    @NotNull
    private final List<OrderOnlineDetail> orderOnlineDetails;
    private final List<DinningTableReference> dinningTableReferences;

    public SelfBookingPackage(@NotNull Order order, @NotNull List<OrderDetail> orderDetailList, @NotNull OrderOnline orderOnline, @NotNull List<OrderOnlineDetail> orderOnlineDetails, List<DinningTableReference> dinningTableReferences) {
        this.order = order;
        this.orderDetailList = orderDetailList;
        this.orderOnline = orderOnline;
        this.orderOnlineDetails = orderOnlineDetails;
        this.dinningTableReferences = dinningTableReferences;
    }

    public List<DinningTableReference> getDinningTableReferences() {
        return dinningTableReferences;
    }

    @NotNull
    public Order getOrder() {
        return order;
    }

    @NotNull
    public List<OrderDetail> getOrderDetailList() {
        return orderDetailList;
    }

    @NotNull
    public OrderOnline getOrderOnline() {
        return orderOnline;
    }

    @NotNull
    public List<OrderOnlineDetail> getOrderOnlineDetails() {
        return orderOnlineDetails;
    }

    /**
     * Lets a later step replace the order; handleCreateNewOrder reads getOrder only after saving
     * completes, so it sees any replacement.
     */
    public void setOrder(@NotNull Order order) {
        this.order = order;
    }

    public void setOrderDetailList(@NotNull List<OrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }
}
