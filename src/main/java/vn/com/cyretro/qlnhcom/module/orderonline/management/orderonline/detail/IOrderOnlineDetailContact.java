/*
 * Declares the three roles of the order online detail screen and the calls each may make on the
 * others. The Model covers storage and outside work: saving order data to the local database or
 * through a service, deleting notifications by order online ID, saving an SA invoice, checking the
 * network and loading locations as a Single. The View only receives display and outcome callbacks,
 * such as progress, success, failure and no-connection notices. The Presenter is given a View
 * through onAttach and released with onDetach, and offers getOrderOnlinePackage alongside methods
 * that load, edit, confirm, reject and deliver the order.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.module.orderonline.OrderOnlinePackage;
import vn.com.cyretro.qlnhcom.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnhcom.object.Location;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.service.OrderData;

interface IOrderOnlineDetailContact {

    interface Model{
        /**
         * Returns true when the order and its details were stored, false when the save failed.
         */
        boolean saveOrderDataToDatabase(boolean isAutoSyncData, OrderData orderData);
        void saveOrderDataViaService(OrderData orderData, ISavingOrderResultCallback listener);
        void deleteNotificationByOrderOnlineID(String orderOnlineID);
        void saveSAInvoice(Order order, List<OrderDetail> orderDetailList);
        boolean checkNetwork();
        /**
         * Emits the province and city list, seeding the location table first when it is empty.
         */
        Single<List<Location>> initLocationIfNeed();
    }

    interface View {
        void showProgress();
        void hideProgress();
        void displayOrderOnline(final OrderOnlinePackage orderOnlinePackage);
        void showErrorView();
        void showOrderWasConfirmedByOtherUser();
        void showConfirmFailed();
        void showRejectFailed();
        void showOrderWasRejectByOtherUser();
        void showLoading();
        void hideLoading();
        void onConfirmSuccessful();
        void showRejectSuccessful();
        void showToastNoInternetConnection();
        void onContinueDeliver(String message);
        void onContinueEditOrderInfo();
        void onErrorSaveOrder();
        void onUnknownError();
    }

    interface Presenter {
        void loadData(String orderOnlineID, boolean isOrderDetailChanged);
        OrderOnlinePackage getOrderOnlinePackage();
        int deleteOrderDetail(final OrderDetail orderDetail);
        void appendOrderDetails(final List<OrderDetailWrapper> orderDetailWrappers);
        void resetOrderDetailListEditMode(final List<OrderDetail> orderDetails);

        boolean changeQuantityOrderDetail(final OrderDetail orderDetail, final Double quantity);
        void reject(String loggedName, CancelBookingDeliveryReason reasonObj);
        void confirm();
        void confirmAndDeliver();
        void performEditOrderInfo();
        void reBuildPaymentInfo();

        void onAttach(View view);
        void onDetach();
    }
}
