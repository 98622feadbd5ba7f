/*
 * Bundles one order with its detail lines, details that were deleted but kept for sync, and its
 * dining table references. It adds a flag marking whether this order is the root one. A second
 * list of table references to delete is filled only by its setter.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;

public class SplitOrderBaseWrapper {
    private OrderBase order;
    private List<OrderDetailBase> orderDetailList;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or assign it
     * directly as well as through the getter and setter.
     */
    List<OrderDetailBase> detailDeletedSavedToSyncList;
    private List<DinningTableReferenceBase> dinningTableReferenceList;
    /**
     * The constructor does not take this list, so it stays null until
     * setDinningTableReferenceDeleteList is called. Callers of the getter must handle null.
     */
    private List<DinningTableReferenceBase> dinningTableReferenceDeleteList;
    private boolean isRootOrder;
    /**
     * The first parameter fills isRootOrder. The list references are stored as given without
     * copying, so later changes the caller makes to those lists show through the getters.
     */
    public SplitOrderBaseWrapper(boolean isRootOmder, OrderBase order, List<OrderDetailBase> detailList, List<OrderDetailBase> detailDeletedSavedToSync,
                                 List<DinningTableReferenceBase> dinningTableReferenceList) {
        this.order = order;
        this.orderDetailList = detailList;
        this.detailDeletedSavedToSyncList = detailDeletedSavedToSync;
        this.dinningTableReferenceList = dinningTableReferenceList;
        this.isRootOrder = isRootOmder;
    }

    public OrderBase getOrder() {
        return order;
    }

    public List<OrderDetailBase> getOrderDetailList() {
        return orderDetailList;
    }

    public List<OrderDetailBase> getDetailDeletedSavedToSyncList() {
        return detailDeletedSavedToSyncList;
    }

    public List<DinningTableReferenceBase> getDinningTableReferenceList() {
        return dinningTableReferenceList;
    }

    public List<DinningTableReferenceBase> getDinningTableReferenceDeleteList() {
        return dinningTableReferenceDeleteList;
    }

    public boolean isRootOrder() {
        return isRootOrder;
    }

    public void setOrder(OrderBase order) {
        this.order = order;
    }

    public void setOrderDetailList(List<OrderDetailBase> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public void setDetailDeletedSavedToSyncList(List<OrderDetailBase> detailDeletedSavedToSyncList) {
        this.detailDeletedSavedToSyncList = detailDeletedSavedToSyncList;
    }

    public void setDinningTableReferenceList(List<DinningTableReferenceBase> dinningTableReferenceList) {
        this.dinningTableReferenceList = dinningTableReferenceList;
    }

    public void setDinningTableReferenceDeleteList(List<DinningTableReferenceBase> dinningTableReferenceDeleteList) {
        this.dinningTableReferenceDeleteList = dinningTableReferenceDeleteList;
    }

    public void setRootOrder(boolean rootOrder) {
        isRootOrder = rootOrder;
    }
}
