/*
 * Receives the outcome of printing a booking through the cashier PC. On success it marks unprinted
 * booking details as printed and in edit mode. When the kitchen/bar feature is on and this is not
 * a reprint, it stamps them with one shared group id and builds reprint-history rows. It then
 * saves the booking, stores the history, starts a full sync, dismisses the progress dialog and
 * notifies the listener. On error it dismisses the dialog and shows a failure dialog, whose
 * PrintDialogClickListener reads this object's package-private fields.
 */
package vn.com.cyretro.qlnhcom.fragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;

class PrintViaPcCallback implements IPrintOrderViaCashierPCListener {
    final AddBookingFragment fragment;
    /**
     * Raw list, read as BookingDetail items; other element types cause a ClassCastException that
     * is caught and logged.
     */
    final List bookingDetails;
    final boolean isKitchenBarEnabled;
    final boolean isReprint;
    final PrintViaPcProgressDialog progressDialog;
    final IPrintOrderResultListener listener;
    final List kitchenItems;
    final boolean isManual;

    PrintViaPcCallback(AddBookingFragment addBookingFragment,
                       List bookingDetails,
                       boolean isEnabled,
                       boolean isReprint,
                       PrintViaPcProgressDialog printViaPcProgressDialog,
                       IPrintOrderResultListener printOrderResultListener,
                       List kitchenItems,
                       boolean isManual) {
        fragment = addBookingFragment;
        this.bookingDetails = bookingDetails;
        isKitchenBarEnabled = isEnabled;
        this.isReprint = isReprint;
        progressDialog = printViaPcProgressDialog;
        listener = printOrderResultListener;
        this.kitchenItems = kitchenItems;
        this.isManual = isManual;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
        try {
            Date currentTime = MISACommon.getCurrentDate();
            // One id per response, shared by every item updated in this batch.
            String sendKitchenBarGroupId = MISACommon.generateUuid();
            List<ReprintHistoryBase> reprintHistoryBases = new ArrayList<>();
            for (BookingDetail item : (List<BookingDetail>) bookingDetails) {
                // Already-printed details are skipped. For example, three details with one printed
                // leaves two updated and, with kitchen/bar on and no reprint, two history rows
                // sharing one group id.
                if (!item.isPrintStatus()) {
                    item.setEEditMode(EditMode.EDIT);
                    item.setPrintStatus(true);
                    if (isKitchenBarEnabled && !isReprint) {
                        item.setSendKitchenBarGroupID(sendKitchenBarGroupId);
                        reprintHistoryBases.add(SendKitchenBarUtils.createBookingReprint(sendKitchenBarGroupId,
                                fragment.booking,
                                item,
                                currentTime));
                    }
                }
            }
            fragment.order.setEditMode(EditMode.EDIT.getValue());
            // The whole list is saved, including items that were already printed before this
            // response.
            boolean ok = SQLiteBookingBL.getInstance().saveBooking(fragment.booking, bookingDetails, null);
            // History is stored and sync is triggered only when the save succeeds. The dialog is
            // dismissed and the listener notified either way.
            if (ok) {
                if (!reprintHistoryBases.isEmpty() && !isReprint) {
                    SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistoryBases);
                }
                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
            }
            progressDialog.dismiss();
            listener.onPrintViaPCCompleted();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResponsePrintError(int errorCode) {
        try {
            // The progress dialog is closed before the failure dialog appears.
            progressDialog.dismiss();
            // Passing this lets the dialog's retry and cancel handlers reach the fragment, items,
            // listener and manual flag stored here.
            KitchenPrintBusiness.showPrintFailedDialog(fragment.getContext(),
                    fragment.getChildFragmentManager(),
                    new PrintDialogClickListener(this));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
