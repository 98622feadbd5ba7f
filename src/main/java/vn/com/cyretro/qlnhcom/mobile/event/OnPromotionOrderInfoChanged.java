/*
 * Event carrying a list of OrderDetailWrapper items. The list is kept by reference, not copied, so
 * the sender's later edits show through.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

public class OnPromotionOrderInfoChanged {
    public List<OrderDetailWrapper> newPromotionItemList;

    public OnPromotionOrderInfoChanged(List<OrderDetailWrapper> newPromotionItemList) {
        this.newPromotionItemList = newPromotionItemList;
    }
}
