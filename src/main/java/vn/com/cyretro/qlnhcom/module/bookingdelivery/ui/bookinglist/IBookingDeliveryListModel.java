/*
 * Data-source contract that loads one page of booking deliveries for a date range and reports the
 * result asynchronously through a listener.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist;

import java.util.Date;

import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;

public interface IBookingDeliveryListModel
{
    void fetchBookingList(int page, int pageSize,String token, Date[] dateRange, IRequestListener<GetDeliveryFrom5FoodResult> callback);
}
