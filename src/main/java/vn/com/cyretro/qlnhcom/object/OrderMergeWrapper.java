/*
 * Carries an order, its detail rows and its dining-table references as the base entity types. The
 * constructor sets all three together, and the setters replace them one at a time. Lists are
 * stored and returned as the same references, not copies.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;

public class OrderMergeWrapper {
    private List<DinningTableReferenceBase> dinningTableReferenceList;
    /**
     * order and orderDetailList have package access, so other classes in this package can read and
     * write them without the accessors.
     */
    OrderBase order;
    List<OrderDetailBase> orderDetailList;

    public OrderMergeWrapper(OrderBase orderBase, List<OrderDetailBase> orderDetailList, List<DinningTableReferenceBase> dinningTableReferenceList) {
        this.order = orderBase;
        this.orderDetailList = orderDetailList;
        this.dinningTableReferenceList = dinningTableReferenceList;
    }

    public List<DinningTableReferenceBase> getDinningTableReferenceList() {
        return this.dinningTableReferenceList;
    }

    public OrderBase getOrder() {
        return this.order;
    }

    public List<OrderDetailBase> getOrderDetailList() {
        return this.orderDetailList;
    }

    public void setDinningTableReferenceList(List<DinningTableReferenceBase> dinningTableReferenceList) {
        this.dinningTableReferenceList = dinningTableReferenceList;
    }

    public void setOrder(OrderBase orderBase) {
        this.order = orderBase;
    }

    public void setOrderDetailList(List<OrderDetailBase> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }
}
