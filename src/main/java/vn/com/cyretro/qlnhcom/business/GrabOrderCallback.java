package vn.com.cyretro.qlnhcom.business;

import io.reactivex.rxjava3.core.SingleEmitter;

import java.util.List;

import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.object.OrderDetailGrab;
import vn.com.cyretro.qlnhcom.object.OrderDetailGrabWrapper;
import vn.com.cyretro.qlnhcom.service.entites.JalbeViaResponse;

/**
 * Nhan chi tiet don Grab tu server va tra danh sach OrderDetailGrab ve cho emitter
 */
class GrabOrderCallback implements ICommonListener<JalbeViaResponse> {

    final SingleEmitter<List<OrderDetailGrab>> emitter;

    GrabOrderCallback(SingleEmitter<List<OrderDetailGrab>> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(JalbeViaResponse result) {
        // A null response or null detail list is reported to the emitter as an error.
        if (result != null && result.getListFoodOrderDeliveryDetail() != null) {
            // Wrapping then flattening puts each parent right before its add-ons and drops add-ons
            // whose parent is missing.
            List<OrderDetailGrabWrapper> wrapperList = GrabOrderBusiness.wrapGrabItems(result.getListFoodOrderDeliveryDetail());
            List<OrderDetailGrab> list = GrabOrderBusiness.flattenGrabItems(wrapperList);

            emitter.onSuccess(list);
        } else {
            emitter.onError(new Exception());
        }
    }

    @Override
    public void onFailed() {
        // Failure gives an Exception with no message; callers cannot tell the cause.
        emitter.onError(new Exception());
    }
}
