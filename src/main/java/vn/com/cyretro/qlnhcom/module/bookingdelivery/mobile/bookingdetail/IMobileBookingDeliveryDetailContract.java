/*
 * Defines the contract between the delivery booking detail screen and its presenter, as one view
 * interface and one presenter interface. Most operations come in pairs, one for a delivery booking
 * keyed by booking id and one for an online order keyed by order id: loading detail, rejecting,
 * confirming and displaying results. The presenter runs the actions and reports back only through
 * IView callbacks such as the result, error and toast methods.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookingdetail;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnhcom.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnhcom.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.service.entites.GetBookingDeliveryDetailResult;
import vn.com.cyretro.qlnhcom.service.entites.GetOrderOnlineDetailResponse;

public interface IMobileBookingDeliveryDetailContract {

    /**
     * Extends MvpView so an implementation can be attached to the framework's presenter base;
     * loading, error and result callbacks all land here.
     */
    interface IView extends MvpView {
        /**
         * Show màn chờ
         */
        void showLoading();

        /**
         * Tắt màn chờ
         */
        void hideLoading();

        void onErrorRejectBooking();

        void onErrorAddress();

        void showErrorGetOrderDetail();

        void showUpdateOrderOnlineStatusFailed();

        void onErrorLoadData();

        boolean isValidatePrintSettingSuccess();

        /**
         * Receives the status code, the voucher flag and the package that was being printed when
         * printing through the PC failed.
         */
        void onPrintViaPCError(int statusCode, boolean isPrintVoucher, BookingDeliveryPackage bookingDeliveryPackage);

        void onErrorRejectOrderOnline();

        void onSuccessRejectOrderOnline();

        /**
         * Confirmation results come back as a single success flag rather than through separate
         * success and error methods.
         */
        void onConfirmBookingDeliveryResult(boolean isSuccess);

        void displayBookingDeliveryDetail(GetBookingDeliveryDetailResult data);

        void onConfirmOrderOnlineResult(boolean isSuccess);

        void onErrorSaveOrder();

        void showNoBookingDeliveryDetailToast();

        void onRejectBookingSuccess();

        void showDeliveryDateInvalidToast();

        void showNoInternetConnectionToast();

        void showUpdateBookingDeliveryVia5FoodFailedToast();

        void onErrorOrderOnlineCancelByUser();

        void onErrorOrderOnlineConfirmByUser();

        void displayOrderOnlineDetail(GetOrderOnlineDetailResponse orderOnlineDetail);
    }

    /**
     * Loads, edits, rejects, confirms, saves and prints the booking, each for the id or package
     * passed in.
     */
    interface IPresenter{
        /**
         * Unlike the other actions this returns a value directly to the caller rather than through
         * a view callback.
         */
        int deleteBookingDeliveryDetail(OrderDetail orderDetail);

        boolean changeQuantityBookingDeliveryDetail(double quantity, OrderDetail orderDetail);

        void getDeliveryDetailData(String bookingDeliveryId);

        void getOrderOnlineDetailData(String orderId);

        void rejectOrderDelivery(String bookingDeliveryId, CancelBookingDeliveryReason cancelBookingDeliveryReason);

        void rejectOrderOnline(String orderId, CancelBookingDeliveryReason cancelOrderOnlineReason);

        List<OrderDetail> getOrderDetailList();

        void execRequestConfirmBookingDeliveryByService(BookingDeliveryPackage bookingDeliveryPackage);

        void mergeDetailSelected(List<OrderDetailWrapper> list);

        /**
         * Takes both an amount due and a real amount due as separate values, along with the
         * delivery time, phone number and address.
         */
        void saveOrder(Date deliveryTime, String deliveryPhoneNumber, String deliveryAddress, double amountDue, double realAmountDue);

        void execPrintOrderSendKitchenBarViaPCWithOrderData(BookingDeliveryPackage bookingDeliveryPackage);

        void execPrintOrderSendKitchenBarViaPCBySync(BookingDeliveryPackage bookingDeliveryPackage);

        void deleteNotificationBookingDelivery(String eOrderCode);

        Order getOrder();
    }

}
