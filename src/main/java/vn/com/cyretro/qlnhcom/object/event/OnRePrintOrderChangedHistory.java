/*
 * Gathers five values, a SimpleOrder, a list of SimpleOrderDetail, a list of OrderPropertyChanged,
 * a SendKitchenHistory and a kitchen ID string, so they can travel together as one object. A
 * single constructor sets all five, and each has its own getter and setter.
 */
package vn.com.cyretro.qlnhcom.object.event;

import java.util.List;

import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.OrderPropertyChanged;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistory;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;

/**
 * Bus du lieu in chi tiet lich su che bien
 */
public class OnRePrintOrderChangedHistory {
    private SimpleOrder simpleOrder;
    private List<SimpleOrderDetail> simpleOrderDetailList;
    /**
     * Unlike the other fields this one has package-private access, so classes in the event package
     * can read or replace it directly without going through the getter or setter.
     */
    List<OrderPropertyChanged> orderPropertyChangedList;
    private SendKitchenHistory sendKitchenHistory;
    private String kitchenIDSelected;

    /**
     * Arguments are stored in the order given and neither list is copied, so later changes to
     * either caller list are seen through the getters.
     */
    public OnRePrintOrderChangedHistory(SimpleOrder simpleOrder, List<SimpleOrderDetail> simpleOrderDetailList, List<OrderPropertyChanged> orderPropertyChangedList, SendKitchenHistory sendKitchenHistory, String kitchenIDSelected) {
        this.simpleOrder = simpleOrder;
        this.simpleOrderDetailList = simpleOrderDetailList;
        this.orderPropertyChangedList = orderPropertyChangedList;
        this.sendKitchenHistory = sendKitchenHistory;
        this.kitchenIDSelected = kitchenIDSelected;
    }

    public String getKitchenIDSelected() {
        return kitchenIDSelected;
    }

    public List<OrderPropertyChanged> getOrderPropertyChangedList() {
        return orderPropertyChangedList;
    }

    public SendKitchenHistory getSendKitchenHistory() {
        return sendKitchenHistory;
    }

    public SimpleOrder getSimpleOrder() {
        return simpleOrder;
    }

    public List<SimpleOrderDetail> getSimpleOrderDetailList() {
        return simpleOrderDetailList;
    }

    public void setKitchenIDSelected(String kitchenIDSelected) {
        this.kitchenIDSelected = kitchenIDSelected;
    }

    public void setOrderPropertyChangedList(List<OrderPropertyChanged> orderPropertyChangedList) {
        this.orderPropertyChangedList = orderPropertyChangedList;
    }

    public void setSendKitchenHistory(SendKitchenHistory sendKitchenHistory) {
        this.sendKitchenHistory = sendKitchenHistory;
    }

    public void setSimpleOrder(SimpleOrder simpleOrder) {
        this.simpleOrder = simpleOrder;
    }

    public void setSimpleOrderDetailList(List<SimpleOrderDetail> simpleOrderDetailList) {
        this.simpleOrderDetailList = simpleOrderDetailList;
    }
}
