/*
 * Handles the cashier PC's reply when mobile order entities are printed and saved in one request.
 * On success it optionally dismisses the progress dialog and builds the updated print data with
 * the send group ID. In kitchen and bar mode with checking on, it marks eligible unsent details as
 * sent at sendDate, then reports the data to the result listener. On error it maps the code to an
 * event type: a match opens the concurrency conflict dialog, otherwise a retry dialog handled by
 * PrintManualRetryDialogListener.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.listener.IPrintAndSaveOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderBaseByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.listener.IRetryPrintOrderViaPCHandler;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.PrintDataUpdated;
import vn.com.cyretro.qlnhcom.object.SendKitchenResult;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

class PrintAndSaveListener implements IPrintAndSaveOrderViaCashierPCListener {
    final boolean dismissDialog;
    final PrintViaPcProgressDialog progressDialog;
    final OrderBase orderBase;
    final BookingBase bookingBase;
    /**
     * Raw list cast to List<OrderDetailBase> in the status loop; other element types end the
     * callback with a logged exception.
     */
    final List orderDetailBases;
    final List bookingDetailBases;
    /**
     * Passed into the updated print data so the result carries the send group.
     */
    final String groupId;
    final boolean checkKitchenBar;
    /**
     * The time written to each detail marked sent.
     */
    final Date sendDate;
    final IPrintOrderBaseByManualHandleResultListener resultListener;
    final FragmentActivity activity;
    final IRetryPrintOrderViaPCHandler retryHandler;
    final OrderBase retryOrderBase;
    final List retryOrderDetailBases;
    /**
     * Not read here; the retry path passes it back to the mobile send.
     */
    final SendKitchenResult sendKitchenResult;
    final BookingBase retryBookingBase;
    final List retryBookingDetailBases;

    PrintAndSaveListener(boolean dismissDialog, PrintViaPcProgressDialog progressDialog,
                         OrderBase orderBase, BookingBase bookingBase, List orderDetailBases,
                         List bookingDetailBases, String groupId, boolean checkKitchenBar,
                         Date sendDate, IPrintOrderBaseByManualHandleResultListener resultListener,
                         FragmentActivity activity, IRetryPrintOrderViaPCHandler retryHandler,
                         OrderBase retryOrderBase, List retryOrderDetailBases,
                         SendKitchenResult sendKitchenResult, BookingBase retryBookingBase,
                         List retryBookingDetailBases) {
        this.dismissDialog = dismissDialog;
        this.progressDialog = progressDialog;
        this.orderBase = orderBase;
        this.bookingBase = bookingBase;
        this.orderDetailBases = orderDetailBases;
        this.bookingDetailBases = bookingDetailBases;
        this.groupId = groupId;
        this.checkKitchenBar = checkKitchenBar;
        this.sendDate = sendDate;
        this.resultListener = resultListener;
        this.activity = activity;
        this.retryHandler = retryHandler;
        this.retryOrderBase = retryOrderBase;
        this.retryOrderDetailBases = retryOrderDetailBases;
        this.sendKitchenResult = sendKitchenResult;
        this.retryBookingBase = retryBookingBase;
        this.retryBookingDetailBases = retryBookingDetailBases;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        try {
            if (dismissDialog && progressDialog != null) {
                progressDialog.dismiss();
            }
            // Built before the status loop runs, and passed to the listener after it.
            PrintDataUpdated printDataUpdated = KitchenPrintBusiness.buildPrintDataUpdatedMobileWithGroup(
                    false, orderBase, bookingBase, orderDetailBases, bookingDetailBases, groupId);
            // The status loop needs both the flag and kitchen and bar mode; otherwise no detail
            // status changes here.
            if (checkKitchenBar && MobileTabMainActivity.isKitchenAndBar()) {
                // Only order details are updated; booking details are left as they are.
                for (OrderDetailBase OrderDetailBase : (List<OrderDetailBase>) orderDetailBases) {
                    // Example: an OTHER_DIFFERENT item with an empty kitchen and bar print ID is
                    // skipped; with a non-empty ID and NOT_SEND status it is marked sent. Any
                    // other type is marked when NOT_SEND; any other status is left alone.
                    boolean hasKitchenBarPrint = OrderDetailBase.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue() && !TextUtils.isEmpty(OrderDetailBase.getPrintKitchenBarID());
                    boolean notSendItem = (OrderDetailBase.getInventoryItemType() != InventoryItemType.OTHER_DIFFERENT.getValue() || hasKitchenBarPrint) && (OrderDetailBase.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue());
                    if (notSendItem) {
                        OrderDetailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                        OrderDetailBase.setSendKitchenBarDate(sendDate);
                    }
                }
            }

            if (resultListener != null) {
                resultListener.onPrintViaPCCompleted(printDataUpdated);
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
            // A null event means the code is not a known conflict, so the generic retry dialog is
            // shown.
            PushEventType errorEvent = MISACommon.getOrderDetailErrorType(errorCode);
            if (errorEvent != null) {
                KitchenPrintBusiness.showConcurrencyConflictDialog(activity, errorEvent, orderBase, resultListener, retryHandler);
            } else {
                // Uses the activity both as context and as the source of its fragment manager.
                KitchenPrintBusiness.showPrintFailedDialog(activity, (activity).getSupportFragmentManager(), new PrintManualRetryDialogListener(this));
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
