/*
 * Declares one call that sends a prepared split order to the service and reports the
 * SplitOrderResponse through the listener it is given.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.model;

import vn.com.cyretro.qlnhcom.object.PrepareSplitOrder;
import vn.com.cyretro.qlnhcom.service.entites.SplitOrderResponse;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;

public interface ISplitOrderModel {
    void callSaveSplitOrderByService(PrepareSplitOrder prepareSplitOrder,IRequestListener<SplitOrderResponse> iRequestListener);
}
