/*
 * Receives the result of a kitchen or bar print sent through the cashier PC and applies it to a
 * booking or an order, chosen by isBooking. On completion each detail is marked printed and the
 * parent is saved. If the save succeeds, reprint history is stored for first prints, change info
 * is updated and a full sync starts. The sent entry is then removed from the fragment's list and
 * the progress dialog closed. On error the dialog closes and a failure dialog offers a retry
 * through RetryPrintClickListener, which reads fragment, bar and printDetails back from this
 * object.
 */
package vn.com.cyretro.qlnhcom.fragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.enums.BookingDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;

/**
 * Callback kết quả in bếp/bar qua máy thu ngân
 */
class SendKitchenPrintCallback implements IPrintOrderViaCashierPCListener {
    /**
     * Fields are fixed at construction and read here and by RetryPrintClickListener; the detail
     * lists are raw, and each element is cast to BookingDetail or OrderDetail according to
     * isBooking.
     */
    final ListOrderNotSendKitchenBarFragment fragment;
    final boolean isBooking;
    final Booking booking;
    final List bookingDetails;
    final boolean saveHistory;
    final boolean isReprint;
    final Order order;
    final List orderDetails;
    final String refId;
    final Order printOrder;
    final List printDetails;
    final OrderHistorySendKitchenBar bar;
    final PrintViaPcProgressDialog dialog;

    SendKitchenPrintCallback(ListOrderNotSendKitchenBarFragment fragment, boolean isBooking, Booking booking, List bookingDetails, boolean saveHistory,
                             boolean isReprint, Order order, List orderDetails, String refId, Order printOrder,
                             List printDetails, OrderHistorySendKitchenBar bar, PrintViaPcProgressDialog dialog) {
        this.fragment = fragment;
        this.isBooking = isBooking;
        this.booking = booking;
        this.bookingDetails = bookingDetails;
        this.saveHistory = saveHistory;
        this.isReprint = isReprint;
        this.order = order;
        this.orderDetails = orderDetails;
        this.refId = refId;
        this.printOrder = printOrder;
        this.printDetails = printDetails;
        this.bar = bar;
        this.dialog = dialog;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        try {
            Date printDate = MISACommon.getCurrentDate();
            // One group id and one timestamp are shared by every history row written for this
            // print.
            String templateGroupId = MISACommon.generateUuid();
            List<ReprintHistoryBase> histories = new ArrayList<>();
            boolean saveResult;
            if (isBooking) {
                if (booking != null && bookingDetails != null) {
                    for (Object obj : bookingDetails) {
                        BookingDetail d = (BookingDetail) obj;
                        d.setPrintStatus(true);
                        d.setEEditMode(EditMode.EDIT);
                        // Only NOT_SEND details move to SENT and others keep their status, while
                        // print status and EDIT mode are set on every detail.
                        if (d.getBookingDetailStatus() == BookingDetailStatus.NOT_SEND.getValue()) {
                            d.setBookingDetailStatus(BookingDetailStatus.SENT.getValue());
                        }
                        // History is recorded only when saveHistory is set and this is not a
                        // reprint; for example, saveHistory true with isReprint false adds one row
                        // per detail.
                        if (saveHistory && !isReprint) {
                            histories.add(SendKitchenBarUtils.createBookingReprint(templateGroupId, booking, d, printDate));
                        }
                    }
                    booking.setEditMode(EditMode.EDIT.getValue());
                }
                saveResult = SQLiteBookingBL.getInstance().saveBooking(booking, bookingDetails, null);
            } else {
                if (order != null && orderDetails != null) {
                    for (Object obj : orderDetails) {
                        OrderDetail d = (OrderDetail) obj;
                        d.setPrintStatus(true);
                        d.setEEditMode(EditMode.EDIT);
                        if (d.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                            d.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                        }
                        if (saveHistory && !isReprint) {
                            histories.add(SendKitchenBarUtils.createDefaultOrderReprint(templateGroupId, order, d, printDate));
                        }
                    }
                    SendKitchenHistoryBusiness.markMergeInfoPrinted(orderDetails);
                    order.setEditMode(EditMode.EDIT.getValue());
                }
                saveResult = SQLiteOrderBL.getInstance().saveOrder(order, orderDetails);
            }

            // History, change info, the print event and the sync all depend on a successful save;
            // on failure none of them runs, but the bar is still removed and the dialog closed.
            if (saveResult) {
                if (!histories.isEmpty() && !isReprint) {
                    SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(histories);
                }
                if (isBooking) {
                    SQLiteBookingBL.getInstance().updateChangeInfoBooking(refId, isReprint, true);
                } else {
                    SQLiteOrderBL.getInstance().updateChangeInfoOrder(refId, isReprint, true);
                    // Posted for orders only, and with the print copies (printOrder, printDetails)
                    // rather than the saved order.
                    PrintOrderUtils.postOrderPrintEvent(printOrder, printDetails);
                }
                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
            }
            // Any exception thrown earlier in the block is only logged and skips these two calls,
            // which leaves the progress dialog open.
            fragment.removeSentBar(bar);
            dialog.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResponsePrintError(int errorCode) {
        try {
            // Closed before the failure dialog opens. Nothing is saved or marked printed on this
            // path, and the bar stays in the fragment's list for a retry.
            dialog.dismiss();
            KitchenPrintBusiness.showPrintFailedDialog(fragment.getContext(),
                    fragment.getChildFragmentManager(),
                    new RetryPrintClickListener(this));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
