/*
 * Contract for applying downloaded data, implemented by HandlerSyncData. Bookings and orders take
 * a full-sync flag. Order details take only the sync parameters, which the implementation uses to
 * find deleted details.
 */
package vn.com.cyretro.qlnhcom.sync.entites.interfaces;

import java.util.List;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;

public interface IHandlerSyncData {
    void handerBooking(boolean fullSync,List<BookingBase> listBooking,   String[] syncParamFullSync);
    void handerOrder(boolean isFullSync, List<OrderBase> listOrderDown, String[] syncParamFullSync);
    void handerOrderDetail(List<OrderDetailBase> listDownOrderDetail, String[] syncParamFullSync);
}
