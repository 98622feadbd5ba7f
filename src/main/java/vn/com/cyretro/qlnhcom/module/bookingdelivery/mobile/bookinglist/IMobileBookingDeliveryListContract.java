/*
 * Declares the contract between the booking list screen and its presenter. The presenter loads
 * in-app bookings page by page, or orders placed on the web, and answers through the view's
 * display, empty and error callbacks. The view opens the matching detail screen for a chosen item.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist;

import java.util.List;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.OrderOnline;

public interface IMobileBookingDeliveryListContract {
    interface IView extends MvpView {

        void showLoading();

        void hideLoading();

        void displayOrder(List<BookingDelivery> bookingDeliveryList, boolean canLoadMore);

        void goToBookingDeliveryDetail(String bookingDeliveryID);

        void showEmptyView();

        void onErrorLoadData();

        /**
         * The two displayOrder overloads differ by element type: bookings come with a paging flag,
         * web orders without one.
         */
        void displayOrder(List<OrderOnline> mDatas);
        void showErrorGetOrderOnline();
        // hiện list web booking đã xác nhận
        void displayOrderHasConfirm(List<OrderOnline> mDatas);
        void goToBookingDeliveryDetailWeb(OrderOnline obj);
        void showErrorGetOrderOnlineHasConfirm();
    }

    interface IPresenter {
        void getListBookingDelivery(boolean isLoadMore);
        void getListBookingFromWeb();
        void clear();
        void getListOrderHasConfirm(int status);
    }
}
