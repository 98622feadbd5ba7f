/*
 * Handles the cashier PC's reply to a kitchen and bar print request for either a booking or an
 * order. On success it marks each detail not yet printed as printed under one new group ID, can
 * queue reprint history for those details, and saves the parent with its details locally. If that
 * save succeeds it also stores the history, updates change info and starts a full sync. Every
 * completion, saved or not, dismisses the progress dialog when asked and tells the result
 * listener. On error it shows a toast and a retry dialog whose buttons PrintRetryDialogListener
 * handles by reading this object's package-visible fields.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.listener.IRetryPrintOrderViaPCHandler;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchen;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class CashierPrintListener implements IPrintOrderViaCashierPCListener {
    /**
     * Chooses the pair the success path works on: booking with bookingDetails when true, order
     * with orderDetails when false; the other pair is never read there.
     */
    final boolean isBooking;
    /**
     * Raw list cast to List<BookingDetail> in the loop, so it must hold that element type, or a
     * ClassCastException ends the callback and is only logged.
     */
    final List bookingDetails;
    final boolean saveReprintHistory;
    final boolean isResend;
    final Booking booking;
    /**
     * Raw list cast to List<OrderDetail> on the order path; the same element-type rule holds.
     */
    final List orderDetails;
    final Order order;
    final boolean updateChangeInfo;
    final Order changeInfoOrder;
    /**
     * When false the progress dialog stays open after both success and error.
     */
    final boolean dismissDialog;
    final PrintViaPcProgressDialog progressDialog;
    final IPrintOrderResultListener resultListener;
    final Context context;
    final FragmentManager fragmentManager;
    final IRetryPrintOrderViaPCHandler retryHandler;
    /**
     * Read only by the retry path in PrintRetryDialogListener.
     */
    final TimeSendKitchen timeSendKitchen;

    CashierPrintListener(boolean isBooking, List bookingDetails, boolean saveReprintHistory,
                         boolean isResend, Booking booking, List orderDetails,
                         Order order, boolean updateChangeInfo, Order changeInfoOrder,
                         boolean dismissDialog, PrintViaPcProgressDialog progressDialog,
                         IPrintOrderResultListener resultListener, Context context,
                         FragmentManager fragmentManager, IRetryPrintOrderViaPCHandler retryHandler,
                         TimeSendKitchen timeSendKitchen) {
        this.isBooking = isBooking;
        this.bookingDetails = bookingDetails;
        this.saveReprintHistory = saveReprintHistory;
        this.isResend = isResend;
        this.booking = booking;
        this.orderDetails = orderDetails;
        this.order = order;
        this.updateChangeInfo = updateChangeInfo;
        this.changeInfoOrder = changeInfoOrder;
        this.dismissDialog = dismissDialog;
        this.progressDialog = progressDialog;
        this.resultListener = resultListener;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.retryHandler = retryHandler;
        this.timeSendKitchen = timeSendKitchen;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        try {
            // One date and one group ID are taken before the loop, so every first-sent detail in
            // this reply shares them; for example three unprinted details all get the same group
            // ID and history time.
            final Date currentDate = MISACommon.getCurrentDate();
            String sendKitchenBarGroupID = MISACommon.generateUuid();
            List<ReprintHistoryBase> reprintHistoryBases = new ArrayList<>();

            boolean success = false;
            if (isBooking) {
                for (BookingDetail bookingDetail : (List<BookingDetail>) bookingDetails) {
                    // Details already printed keep their edit mode and group ID and add no history
                    // entry, so a reply never regroups earlier sends.
                    boolean fistSend = !bookingDetail.isPrintStatus();
                    if (fistSend) {
                        bookingDetail.setEEditMode(EditMode.EDIT);
                        bookingDetail.setPrintStatus(true);
                        bookingDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                        // History is only built for first sends that are not resends.
                        if (saveReprintHistory && !isResend) {
                            ReprintHistoryBase reprintHistoryBase = SendKitchenBarUtils.createBookingReprint(
                                    sendKitchenBarGroupID, booking, bookingDetail, currentDate);
                            reprintHistoryBases.add(reprintHistoryBase);
                        }
                    }
                }
                // The parent is marked EDIT as well, so the save writes it together with its
                // details.
                booking.setEditMode(EditMode.EDIT.getValue());
                success = SQLiteBookingBL.getInstance().saveBooking(booking, bookingDetails, null);
            } else {
                for (OrderDetail orderDetail : (List<OrderDetail>) orderDetails) {
                    boolean fistSend = !orderDetail.getPrintStatus();
                    if (fistSend) {
                        orderDetail.setEEditMode(EditMode.EDIT);
                        orderDetail.setPrintStatus(true);
                        orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                        if (saveReprintHistory && !isResend) {
                            ReprintHistoryBase reprintHistoryBase = SendKitchenBarUtils.createDefaultOrderReprint(
                                    sendKitchenBarGroupID, order, orderDetail, currentDate);
                            reprintHistoryBases.add(reprintHistoryBase);
                        }
                    }
                }
                // Gets the full detail list, including details printed by earlier sends.
                SendKitchenHistoryBusiness.markMergeInfoPrinted(this.orderDetails);

                order.setEditMode(EditMode.EDIT.getValue());
                success = SQLiteOrderBL.getInstance().saveOrder(order, orderDetails);
            }

            // A failed save skips history, change info and sync, yet the dialog is still dismissed
            // and the listener still told the print completed.
            if (success) {
                if (!reprintHistoryBases.isEmpty() && !isResend) {
                    SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistoryBases);
                }
                // changeInfoOrder supplies the ID on both paths: its booking ID when isBooking,
                // otherwise its order ID.
                if (this.updateChangeInfo) {
                    if (isBooking) {
                        SQLiteBookingBL.getInstance().updateChangeInfoBooking(changeInfoOrder.getBookingID(), isResend, true);
                    } else {
                        SQLiteOrderBL.getInstance().updateChangeInfoOrder(changeInfoOrder.getOrderID(), isResend, true);
                    }
                }
                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
            }
            if (dismissDialog && progressDialog != null) {
                progressDialog.dismiss();
            }
            if (resultListener != null) {
                resultListener.onPrintViaPCCompleted();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    @Override
    public void onResponsePrintError(int errorCode) {
        try {
            if (dismissDialog && progressDialog != null) {
                progressDialog.dismiss();
            }
            // Built from the application context rather than the stored context.
            ToastMessageDialog toast = new ToastMessageDialog(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.create_order_msg_send_kitchen_bar_failed));
            toast.show();

            // The retry listener wraps this object so a retry reuses the same inputs and
            // listeners.
            KitchenPrintBusiness.showPrintFailedDialog(context, fragmentManager, new PrintRetryDialogListener(this));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
