/*
 * Supplies the K80 layouts to BasePrintBookingView through two overridden hooks: one for the whole
 * booking ticket and one for each booking detail row.
 */
package vn.com.cyretro.qlnhcom.printer.printbooking;

import android.content.Context;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

public class PrintBookingK80View extends BasePrintBookingView {

    public PrintBookingK80View(Context context) {
        super(context);
    }

    /**
     * Passes the print settings, the booking and its detail rows to the base class unchanged.
     */
    public PrintBookingK80View(Context context, PrintInfo printInfo, Booking order, List<BookingDetail> orderDetails) {
        super(context, printInfo, order, orderDetails);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_print_booking_k80;
    }

    @Override
    protected int getLayoutItem() {
        return R.layout.item_print_booking_item_80;
    }

}
