/*
 * Contract for the split order data layer: posting prepared split orders to the service and
 * refreshing one order from the server. Both report back through a callback instead of a return
 * value.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.mobile.model;

import vn.com.cyretro.qlnhcom.module.splitorder.listener.ILoadOrderDataLatestResult;
import vn.com.cyretro.qlnhcom.module.splitorder.listener.ISavingSplitOrderResult;
import vn.com.cyretro.qlnhcom.object.PrepareSplitOrder;

public interface ISplitOrderMobileModel {
    void callSaveSplitOrderByService(PrepareSplitOrder prepareSplitOrder, ISavingSplitOrderResult savingSplitOrderResult);
    void loadOrderDataLatestFromServer(String orderID,ILoadOrderDataLatestResult loadOrderDataLatestResult);

}
