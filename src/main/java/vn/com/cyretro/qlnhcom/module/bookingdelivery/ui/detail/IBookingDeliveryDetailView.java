/*
 * Declares the callbacks the presenter uses to drive the booking delivery detail screen. They
 * cover loading state, delivery of fetched results, confirm and reject outcomes as booleans, print
 * errors, and toasts for specific failures, with separate methods for online orders.
 * getBookingDeliveryType is the one method that returns a value from the view, so the presenter
 * can ask which order kind is on screen.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.detail;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnhcom.enums.OnlineOrderType;
import vn.com.cyretro.qlnhcom.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.service.entites.GetBookingDeliveryDetailResult;
import vn.com.cyretro.qlnhcom.service.entites.GetOrderOnlineDetailResponse;

public interface IBookingDeliveryDetailView extends MvpView {

    void showLoading();

    void dismissLoading();

    void onFetchBookingDetailResult(GetBookingDeliveryDetailResult getBookingDeliveryDetailResult);

    void showMessageWhenSaveOrderFailed();

    void onContinueConfirmBookingDelivery(Customer customer);

    void onContinueOpenEditInfoBookingDelivery(Customer customer);

    void onRejectOrderDeliveryResult(boolean isSuccess);

    void onConfirmBookingDeliveryResult(boolean isSuccess);

    /**
     * errorType and isNoiseOrBar describe which print failed. The package that failed is handed
     * back with the error.
     */
    void onPrintViaPCError(int errorType, boolean isNoiseOrBar, BookingDeliveryPackage orderData);

    void onPostPrintDirectOrderSendKitchenBar(String orderId, OrderChangedHistory orderChangedHistory);

    void onNoDataResult();

    void showNoBookingDeliveryDetailToast();

    void showNoInternetConnectionToast();

    void showDeliveryDateInvalidToast();

    void showUpdateBookingDeliveryVia5FoodFailedToast();

    void showSomethingWereWrongToast();

    OnlineOrderType getBookingDeliveryType();

    void removeOrderOnlineByID(String orderOnlineID);

    void onFetchOrderOnlineDetailResult(GetOrderOnlineDetailResponse getOrderOnlineDetailResponse);

    void onContinueConfirmOrderOnline(Customer customerInfoFromAPI);

    void onConfirmOrderOnlineResult(boolean isSuccess);

    void onContinueOpenEditInfoOrderOnline(Customer customerInfoFromAPI);

    /**
     * Online orders have their own error callbacks, split by cause: cancelled by the user, already
     * confirmed, or a rejection that failed.
     */
    void onErrorOrderOnlineCancelByUser();

    void onErrorOrderOnlineConfirmByUser();

    void onErrorRejectOrderOnline();

    void onRejectOrderOnlineSuccess();
}
