/*
 * Marker entry that the adapter renders as a load-more row.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.adpter.vm;

public class LoadMoreVM extends AbsBookingDeliveryVM {

}
