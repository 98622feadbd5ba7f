package vn.com.cyretro.qlnhcom.object.event;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.OrderSendKitchenBar;

/**
 * su kien khi chon btn in bep hoac thu ngan ở giao diện gọi món
 * hoặc btn in lại của danh sách lịch sử gọi món
 */
public class OnOrderSendKitchenBarPrint {
    private List<OrderSendKitchenBar> itemOrderList;

    /**
     * The list is stored by reference, not copied; an empty or null list reaches receivers
     * unchanged.
     */
    public OnOrderSendKitchenBarPrint(List<OrderSendKitchenBar> itemOrderList) {
        this.itemOrderList = itemOrderList;
    }

    public List<OrderSendKitchenBar> getItemOrderList() {
        return itemOrderList;
    }

    public void setItemOrderList(List<OrderSendKitchenBar> itemOrderList) {
        this.itemOrderList = itemOrderList;
    }
}
