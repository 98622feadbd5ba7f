/*
 * Forwards a paged booking delivery request to BookingDeliveryService without changing it: page
 * number, page size, page token and delivery date range. The result arrives through the given
 * listener, not as a return value.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.impl;

import java.util.Date;

import vn.com.cyretro.qlnhcom.module.bookingdelivery.data.BookingDeliveryService;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.IBookingDeliveryListModel;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;

public class BookingDeliveryListModelImpl implements IBookingDeliveryListModel {

    private BookingDeliveryService mService;

    public BookingDeliveryListModelImpl(BookingDeliveryService service) {
        this.mService = service;
    }

    @Override
    public void fetchBookingList(int pageNumb, int pageSize, String token, Date[] dateRangeDelivery, IRequestListener<GetDeliveryFrom5FoodResult> listener) {
        mService.fetchBookingDeliveryList(pageNumb, pageSize, token, dateRangeDelivery, listener);
    }
}
