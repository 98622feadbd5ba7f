/*
 * Groups one SimpleOrder header with its list of SimpleOrderDetail lines and a description string,
 * each readable and replaceable through getters and setters.
 */
package vn.com.cyretro.qlnhcom.object.service;

import java.util.List;

public class ObjectKitchenOrder {

    private SimpleOrder OrderMaster;
    private List<SimpleOrderDetail> ListOrderDetail;
    private String RemindTimesDescription;
    /**
     * Leaves all fields null, for callers that fill them through setters.
     */
    public ObjectKitchenOrder() {

    }

    /**
     * Leaves RemindTimesDescription null; it must be set separately. The list is stored by
     * reference, so later changes to the caller's list show through here.
     */
    public ObjectKitchenOrder( SimpleOrder orderMaster,List<SimpleOrderDetail> listOrderDetail) {
        this.OrderMaster = orderMaster;
        this.ListOrderDetail = listOrderDetail;
    }

    public List<SimpleOrderDetail> getListOrderDetail() {
        return ListOrderDetail;
    }

    public SimpleOrder getOrderMaster() {
        return OrderMaster;
    }

    public String getRemindTimesDescription() {
        return RemindTimesDescription;
    }

    public void setListOrderDetail(List<SimpleOrderDetail> listOrderDetail) {
        ListOrderDetail = listOrderDetail;
    }

    public void setOrderMaster(SimpleOrder orderMaster) {
        OrderMaster = orderMaster;
    }

    public void setRemindTimesDescription(String remindTimesDescription) {
        RemindTimesDescription = remindTimesDescription;
    }
}
