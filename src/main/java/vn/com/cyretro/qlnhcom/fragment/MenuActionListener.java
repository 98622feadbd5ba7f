/*
 * Handles the actions of a booking's "more" popup in the reservation day list: take deposit, edit,
 * cancel, receive as an order, and print. Each action reads the fragment and the booking from the
 * MoreMenuClickListener passed to the constructor, so all five actions work on the same booking.
 * Each action catches and logs its own exceptions, so a failure never reaches the popup.
 */
package vn.com.cyretro.qlnhcom.fragment;

import java.util.List;

import vn.com.cyretro.qlnhcom.business.BookingOrderBusiness;
import vn.com.cyretro.qlnhcom.business.CancelDepositFlow;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.popup.BookingButtonPopup;
import vn.com.cyretro.qlnhcom.printer.printbooking.BookingPrintHelper;

/**
 * Actions of the "more" popup of one booking in the day list; the booking is the one whose menu
 * was opened.
 */
class MenuActionListener implements BookingButtonPopup.MenuReversetionListener {
    /**
     * Source of the fragment (its fragment manager, context and receptionist flag) and of the
     * booking that every action works on.
     */
    final ReservationDayFragment.MoreMenuClickListener outer;

    MenuActionListener(ReservationDayFragment.MoreMenuClickListener outer) {
        this.outer = outer;
    }

    /**
     * Thu tiền cọc: needs an open shift, so the shift dialog comes first when none is open.
     */
    @Override
    public void onCollect() {
        // Taking a deposit needs an open shift. When one is open, the deposit is taken at once;
        // otherwise the fragment handles the shift first.
        try {
            if (AppController.isShiftOpened()) {
                outer.fragment.takeDeposit(outer.booking);
            } else {
                outer.fragment.checkShiftThenTakeDeposit(outer.booking);
            }
        } catch (Exception ex) {
            // Failures are logged only, and the user gets no message from this class.
            MISACommon.logException(ex);
        }
    }

    /**
     * Opens the add/edit booking dialog on the fragment's child fragment manager, with the
     * selected booking and the receptionist flag.
     */
    @Override
    public void onEdit() {
        try {
            BookingOrderBusiness.showAddBookingDialog(outer.fragment.getChildFragmentManager(), outer.booking, outer.fragment.isReceptionist);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hands the booking to CancelDepositFlow, which cancels the booking or its deposit.
     */
    @Override
    public void onCancel() {
        try {
            CancelDepositFlow.cancelBookingOrDeposit(outer.fragment.getContext(), outer.fragment.getChildFragmentManager(), outer.booking);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Nhận khách: the booking becomes an order.
     */
    @Override
    public void onOrder() {
        // The receptionist flag is passed along with the booking.
        try {
            BookingOrderBusiness.receiveBooking(outer.fragment.getContext(), outer.booking, outer.fragment.isReceptionist);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Loads the booking's detail lines from SQLite by booking ID, then prints the booking with
     * those lines.
     */
    @Override
    public void onPrint() {
        try {
            List<BookingDetail> details = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(outer.booking.getBookingID());
            // The print result goes to MenuPrintResultListener, whose callbacks are empty, so
            // success or failure changes nothing here.
            BookingPrintHelper.printBooking(outer.fragment.getContext(), outer.booking, details, new MenuPrintResultListener(this));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
