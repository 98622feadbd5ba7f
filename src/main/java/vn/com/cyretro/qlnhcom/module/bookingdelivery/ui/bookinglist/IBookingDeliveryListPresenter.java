/*
 * Presenter contract the list fragment calls: paged booking fetches, online-order fetches by
 * confirm state, and removal by id.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist;

import java.util.List;

import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.adpter.vm.AbsBookingDeliveryVM;

public interface IBookingDeliveryListPresenter
{
    void fetchBookingList(int page, int totalRecordPerPage,String token);
    /**
     * Returns the removed index, or -1; the fragment skips adapter updates on -1.
     */
    int removeOrderOnlineItemById(String id , List<AbsBookingDeliveryVM> orderOnlineList);
    int removeBookingDeliveryItemById(String id, List<AbsBookingDeliveryVM> orderOnlineList);
    void fetchOrderOnlineList();
    void fetchOrderOnlineListHasConfirm(int dateTimeType);
}
