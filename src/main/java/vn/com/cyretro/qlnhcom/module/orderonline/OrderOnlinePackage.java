/*
 * Holds one online order together with an Order, that order's detail lines, the online order's own
 * item lines and the payment figures shown for it. The Order, its detail list and the payment info
 * can be replaced through setters, while the online order and its item list are fixed at
 * construction. Getters return the stored objects themselves, not copies, so changes made through
 * them affect this package.
 */
package vn.com.cyretro.qlnhcom.module.orderonline;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.OrderOnlineDetail;

/**
 * Đơn hàng online
 */
public class OrderOnlinePackage {

    /**
     * Đơn hàng
     */
    @NotNull
    private Order order;

    /**
     * Chi tiết đơn hàng
     */
    @NotNull
    private List<OrderDetail> orderDetailList;

    /**
     * Đơn hàng của đơn online
     */
    @NotNull
    private final OrderOnline orderOnline;

    /**
     * Chi tiết món ăn của đơn hàng online
     */
    @NotNull
    private final List<OrderOnlineDetail> orderOnlineDetails;

    /**
     * Thông tin thanh toán
     */
    @NotNull
    private OrderOnlinePaymentInfo paymentInfo;

    public OrderOnlinePackage(
        @NotNull Order order,
        @NotNull List<OrderDetail> orderDetailList,
        @NotNull OrderOnline orderOnline,
        @NotNull List<OrderOnlineDetail> orderOnlineDetails,
        @NotNull OrderOnlinePaymentInfo paymentInfo
    ) {
        this.order = order;
        this.orderDetailList = orderDetailList;
        this.orderOnline = orderOnline;
        this.orderOnlineDetails = orderOnlineDetails;
        this.paymentInfo = paymentInfo;
    }

    /**
     * Lấy danh sách Detail là con của detail được truyền vào
     *
     * @param parent detail cha
     * @return danh sách con
     */
    public List<OrderDetail> getListChild(OrderDetail parent) {
        // Builds a fresh list by scanning every detail. Details with a null or empty parent ID are
        // skipped. The rest match when their parent ID equals the parent's OrderDetailID, ignoring
        // case; for example, a parent "AB12" collects children whose parent ID is "ab12". With no
        // match the result is an empty list, never null.
        List<OrderDetail> listChild = new ArrayList<>();
        for (OrderDetail orderDetail : orderDetailList) {
            if (orderDetail.getParentID() != null && !orderDetail.getParentID().isEmpty()
                    && orderDetail.getParentID().equalsIgnoreCase(parent.getOrderDetailID()))
                listChild.add(orderDetail);
        }
        return listChild;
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

    @NotNull
    public OrderOnlinePaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setOrder(@NotNull Order order) {
        this.order = order;
    }

    public void setOrderDetailList(@NotNull List<OrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public void setPaymentInfo(@NotNull OrderOnlinePaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }
}
