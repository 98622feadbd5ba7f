/*
 * Common base type for every entry that the booking list adapter can show.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.adpter.vm;

public class AbsBookingDeliveryVM {

}
