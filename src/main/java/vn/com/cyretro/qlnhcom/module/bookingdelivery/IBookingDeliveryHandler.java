/*
 * Callbacks through which the booking delivery screens report fetch results, item selection, save
 * and reject outcomes, and loading-dialog requests to the implementing activity, which turns them
 * into view changes.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.OrderOnline;

public interface IBookingDeliveryHandler {
    void onFetchNoData();

    void onFetchDataSuccess(boolean isResetData, List<BookingDelivery> listSource);

    void onItemSelected(int position, BookingDelivery currItem);

    void onItemSelected(int position, OrderOnline currItem);

    void onFetchDataSuccess(List<OrderOnline> listSource);

    void showDataView();

    void onRejectOrderDeliverySuccess(String bookingDeliveryId);

    void onSaveDataFailed();

    void onSaveDataSuccess(String bookingDeliveryId);

    void showLoading();

    void dismissLoading();
}
