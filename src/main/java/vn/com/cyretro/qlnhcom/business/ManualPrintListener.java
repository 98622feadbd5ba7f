/*
 * Handles the cashier PC's reply to a manual kitchen print. On success it dismisses the progress
 * dialog, builds the updated print data from the order or booking and its details, and passes it
 * to the result listener. On error it dismisses the dialog and shows a retry dialog handled by
 * ManualPrintRetryDialogListener, which resends using the retry fields kept here.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.PrintDataUpdated;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

class ManualPrintListener implements IPrintOrderViaCashierPCListener {
    /**
     * Dismissed without a null check in both callbacks; a null dialog throws, which is logged and
     * skips the rest of that callback.
     */
    final PrintViaPcProgressDialog progressDialog;
    final boolean isOrderMode;
    final Order order;
    final Booking booking;
    final List orderDetails;
    final List bookingDetails;
    final IPrintOrderByManualHandleResultListener resultListener;
    final Context context;
    final FragmentManager fragmentManager;
    /**
     * Read only by the retry path; the success path uses isOrderMode.
     */
    final boolean isBookingMode;
    final Order retryOrder;
    /**
     * The retry fields are kept apart from the ones the success path builds print data from.
     */
    final List retryOrderDetails;
    final Booking retryBooking;
    final List retryBookingDetails;

    ManualPrintListener(PrintViaPcProgressDialog progressDialog, boolean isOrderMode,
                        Order order, Booking booking, List orderDetails, List bookingDetails,
                        IPrintOrderByManualHandleResultListener resultListener,
                        Context context, FragmentManager fragmentManager, boolean isBookingMode,
                        Order retryOrder, List retryOrderDetails,
                        Booking retryBooking, List retryBookingDetails) {
        this.progressDialog = progressDialog;
        this.isOrderMode = isOrderMode;
        this.order = order;
        this.booking = booking;
        this.orderDetails = orderDetails;
        this.bookingDetails = bookingDetails;
        this.resultListener = resultListener;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.isBookingMode = isBookingMode;
        this.retryOrder = retryOrder;
        this.retryOrderDetails = retryOrderDetails;
        this.retryBooking = retryBooking;
        this.retryBookingDetails = retryBookingDetails;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        try {
            progressDialog.dismiss();
            PrintDataUpdated printDataUpdated = KitchenPrintBusiness.buildPrintDataUpdated(isOrderMode, order, booking, orderDetails, bookingDetails);
            if (this.resultListener != null) {
                this.resultListener.onPrintViaPCCompleted(printDataUpdated);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onResponsePrintError(int errorCode) {
        try {
            this.progressDialog.dismiss();
            KitchenPrintBusiness.showPrintFailedDialog(this.context, this.fragmentManager, new ManualPrintRetryDialogListener(this));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
