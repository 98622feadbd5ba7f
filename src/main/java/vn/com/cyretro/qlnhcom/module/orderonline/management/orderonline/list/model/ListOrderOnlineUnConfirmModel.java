/*
 * Fetches orders through CommonService.getListOrderOnline and forwards the response to the
 * listener unchanged, ignoring the DateRange filter. A request error and an exception thrown while
 * starting the request both end in onFailed.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list.model;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.DateRange;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class ListOrderOnlineUnConfirmModel extends ListOrderOnlineModel {
    @Override
    public void fetchListOrderOnline(DateRange filter, ICommonListener<List<OrderOnline>> listener) {
        try {
            CommonService.getInstance().getListOrderOnline(new IRequestListener<List<OrderOnline>>() {
                @Override
                public void onError(RequestError error, String message) {
                    listener.onFailed();
                }

                @Override
                public void onResponse(List<OrderOnline> orders) {
                    // No local processing check is applied here, unlike in
                    // ListOrderOnlineCompleteModel.
                    listener.onSuccess(orders);
                }
            });
        } catch (Exception e) {
            listener.onFailed();
            MISACommon.logException(e);
        }
    }
}
