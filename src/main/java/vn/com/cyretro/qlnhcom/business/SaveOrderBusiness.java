package vn.com.cyretro.qlnhcom.business;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.enums.EFunctionCode;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.listener.IRefreshOrderListener;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;

/**
 * Reloads an order from the server before a function changes it.
 */
public class SaveOrderBusiness {

    public static SaveOrderBusiness build() {
        return new SaveOrderBusiness();
    }

    /**
     * Fetches the latest copy of the order, which SaveOrderDataBussines also writes to the local
     * database. The listener gets a wrapper with status 200 and the latest order, or, when the
     * server refuses, a wrapper with the server's error type as status and the order passed in.
     */
    public void refreshOrderForOrderPayment(IRefreshOrderListener listener, Order order, EFunctionCode functionCode) {
        try {
            OrderEditAction editAction = functionCode == EFunctionCode.CANCEL_ORDER ? OrderEditAction.CANCEL_ORDER : OrderEditAction.PAYMENT;
            SaveOrderDataBussines.getInstance().getOrderLatestFromServer(order.getOrderID(), DataScope.ALL, editAction, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                @Override
                public void getOrderDataSuccessful(List<OrderDataLatestResponse> listOrderDataLatest) {
                    OrderWrapper orderWrapper = new OrderWrapper(listOrderDataLatest.get(0).getLatestOrder());
                    orderWrapper.setStatusCode(200);
                    listener.onRefreshOrderSuccessFailure(orderWrapper);
                }

                @Override
                public void getOrderDataFailedWithErrorType(int errorType) {
                    OrderWrapper orderWrapper = new OrderWrapper(order);
                    orderWrapper.setStatusCode(errorType);
                    listener.onRefreshOrderSuccessFailure(orderWrapper);
                }

                @Override
                public void error() {
                    if (MISACommon.isNetworkConnected(MyApplication.getAppContext())) {
                        listener.onRefreshError();
                    } else {
                        listener.onNetworkFailure();
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
            listener.onRefreshError();
        }
    }
}
