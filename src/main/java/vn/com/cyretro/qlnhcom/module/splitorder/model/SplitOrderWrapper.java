/*
 * Holds the state of one order during a split. It keeps the order, its detail lines, the linked
 * dining tables, a status, root and payment-request flags, and separate lists of cancelled,
 * unselected and weighed items. It is a plain mutable holder: getters hand back the stored
 * references themselves, so callers that change a returned list change the wrapper's data.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.model;

import java.util.List;

import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.WeighItem;

public class SplitOrderWrapper {
    /**
     * Identifies this wrapper within a split, separately from the order it holds, which may be
     * null.
     */
    private String id;
    private Order order;
    private List<OrderDetail> orderDetailList;
    private List<DinningTableReference> dinningTableReferenceList;
    /**
     * Stays null until setStatus is called, because the constructor does not set it.
     */
    private SplitOrderStatusType status;
    private boolean isRootOrder;
    private boolean isRequestPayment;
    private List<OrderDetail> orderDetailCancelList;
    private List<OrderDetail> orderDetailUnSelectList;
    private List<WeighItem> weighItemList;

    /**
     * The constructor sets only the identity, the order, the detail lines and the tables. The
     * cancel, unselect and weigh lists remain null and both flags start false, so readers must
     * handle null lists until the setters run.
     */
    public SplitOrderWrapper(String id, Order order, List<OrderDetail> orderDetailList, List<DinningTableReference> dinningTableReferenceList) {
        this.id = id;
        this.order = order;
        this.orderDetailList = orderDetailList;
        this.dinningTableReferenceList = dinningTableReferenceList;
    }

    public List<DinningTableReference> getDinningTableReferenceList() {
        return dinningTableReferenceList;
    }

    public String getId() {
        return id;
    }

    public Order getOrder() {
        return order;
    }

    public List<OrderDetail> getOrderDetailCancelList() {
        return orderDetailCancelList;
    }

    /**
     * Returns the list passed in rather than a copy, so the wrapper and its caller share the same
     * detail lines.
     */
    public List<OrderDetail> getOrderDetailList() {
        return orderDetailList;
    }

    public List<OrderDetail> getOrderDetailUnSelectList() {
        return orderDetailUnSelectList;
    }

    public SplitOrderStatusType getStatus() {
        return status;
    }

    public List<WeighItem> getWeighItemList() {
        return weighItemList;
    }

    public boolean isRequestPayment() {
        return isRequestPayment;
    }

    public boolean isRootOrder() {
        return isRootOrder;
    }

    public void setDinningTableReferenceList(List<DinningTableReference> dinningTableReferenceList) {
        this.dinningTableReferenceList = dinningTableReferenceList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOrderDetailCancelList(List<OrderDetail> orderDetailCancelList) {
        this.orderDetailCancelList = orderDetailCancelList;
    }

    public void setOrderDetailList(List<OrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public void setOrderDetailUnSelectList(List<OrderDetail> orderDetailUnSelectList) {
        this.orderDetailUnSelectList = orderDetailUnSelectList;
    }

    /**
     * This flag is only stored here. Nothing in this class checks it against status or the lists.
     */
    public void setRequestPayment(boolean requestPayment) {
        isRequestPayment = requestPayment;
    }

    public void setRootOrder(boolean rootOrder) {
        isRootOrder = rootOrder;
    }

    public void setStatus(SplitOrderStatusType status) {
        this.status = status;
    }

    public void setWeighItemList(List<WeighItem> weighItemList) {
        this.weighItemList = weighItemList;
    }
}
