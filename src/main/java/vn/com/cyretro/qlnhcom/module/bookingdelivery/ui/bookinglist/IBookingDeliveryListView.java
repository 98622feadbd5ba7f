/*
 * Callbacks the presenter uses to hand the fragment a booking page with its page index and token,
 * an online-order list, or an empty result.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist;

import java.util.List;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.OrderOnline;

public interface IBookingDeliveryListView extends MvpView
{
    void onFetchBookingListResult(int page, String token, List<BookingDelivery> bookingList);
    void onNoDataResult();
    void displayOrderOnlineList(List<OrderOnline> orderOnlineList);
}
