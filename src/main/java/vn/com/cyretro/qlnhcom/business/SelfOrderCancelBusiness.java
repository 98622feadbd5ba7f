/*
 * Sends a cancel request for an order number with a reason through CommonService, and only logs
 * the outcome. Nothing is returned or reported to the caller. Both a server response and a request
 * error end in a debug log line, and exceptions raised while reading the response are logged
 * through MISACommon.
 */
package vn.com.cyretro.qlnhcom.business;

import android.util.Log;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.ErrorKind;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

/**
 * Huy 1 bill 5Food
 */
public class SelfOrderCancelBusiness {

    public static void cancelFiveFoodOrder(String orderNo, String reason) {

        // The method returns right away, before any response arrives. The outcome is only visible
        // through the listener below.
        CommonService.getInstance().cancelOrderFiveFood(orderNo, reason, new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput result) {
                // A null response is ignored without logging.
                if (result != null) {
                    try {
                        boolean success = result.isSuccess();

                        ErrorKind errorKind = null;
                        if (!success) {
                            // An unsuccessful result has its error type mapped to an ErrorKind. A
                            // type with no match gives null.
                            errorKind = ErrorKind.getErrorByType(result.getErrorType());
                            if (errorKind != null) {
                                switch (errorKind) {
                                    case PARAMS_INVALIDATED:
                                        break;
                                }
                            }
                        }

                        Log.d("LOG_SELF_ORDER", "Cancel Self Order 5Food: " + String.valueOf(success));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }

            @Override
            public void onError(RequestError requestError, String error) {
                // Transport or request failures log only the error text.
                Log.d("LOG_SELF_ORDER", "Cancel Self Order 5Food: " + error);
            }
        });
    }
}
