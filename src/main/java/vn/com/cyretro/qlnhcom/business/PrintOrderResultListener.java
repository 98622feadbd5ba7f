/*
 * Handles the outcome of sending order details to print through the cashier PC. On success, it
 * marks each not-yet-printed detail as printed under one new send group id and optionally builds
 * reprint history rows. It then saves the order with its details, stores the history, starts a
 * full sync and closes the progress dialog. On error, it closes the progress dialog and shows a
 * print-failed dialog. That dialog's retry goes back to the owning business object to send again.
 */
package vn.com.cyretro.qlnhcom.business;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class PrintOrderResultListener implements IPrintOrderViaCashierPCListener {
    final OrderDetailCancelBusiness outer;
    /**
     * Raw list holding OrderDetail items; it is cast when iterated and saved as a whole, including
     * details that were already printed.
     */
    final List orderDetails;
    /**
     * History rows are built only when this is true and skipReprintHistory is false.
     */
    final boolean reprintEnabled;
    final boolean skipReprintHistory;
    final Order order;
    final PrintViaPcProgressDialog dialog;
    final FragmentActivity activity;

    PrintOrderResultListener(OrderDetailCancelBusiness outer, List orderDetails, boolean reprintEnabled,
                             boolean skipReprintHistory, Order order, PrintViaPcProgressDialog dialog,
                             FragmentActivity activity) {
        this.outer = outer;
        this.orderDetails = orderDetails;
        this.reprintEnabled = reprintEnabled;
        this.skipReprintHistory = skipReprintHistory;
        this.order = order;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
        try {
            // One timestamp and one group id are shared by every detail printed in this response.
            // For example, three unprinted details all get the same group id and the same created
            // time.
            Date createdOnUtc = MISACommon.getCurrentDate();
            String sendKitchenBarGroupId = MISACommon.generateUuid();
            List<ReprintHistoryBase> reprintHistoryBaseList = new ArrayList<>();
            for (OrderDetail detail : (List<OrderDetail>) orderDetails) {
                // Details already printed keep their earlier group id and produce no history row.
                if (!detail.getPrintStatus()) {
                    detail.setEEditMode(EditMode.EDIT);
                    detail.setPrintStatus(true);
                    detail.setSendKitchenBarGroupID(sendKitchenBarGroupId);
                    if (reprintEnabled && !skipReprintHistory) {
                        reprintHistoryBaseList.add(SendKitchenBarUtils.createDefaultOrderReprint(
                                sendKitchenBarGroupId, order, detail, createdOnUtc));
                    }
                }
            }
            order.setEditMode(EditMode.EDIT.getValue());
            // History is stored and sync type ALL requested only when the save reports success. If
            // it returns false, the dialog is still dismissed and no error message is shown.
            if (SQLiteOrderBL.getInstance().saveOrder(order, orderDetails)) {
                if (!reprintHistoryBaseList.isEmpty() && !skipReprintHistory) {
                    SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistoryBaseList);
                }
                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
            }
            // The progress dialog is dismissed here on success; if an exception occurs first, it
            // is dismissed in the catch block and an error message is shown.
            dialog.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
            // A failure while dismissing or showing the message is logged as well.
            try {
                dialog.dismiss();
                new ToastMessageDialog(activity, activity.getString(R.string.common_msg_something_were_wrong)).show();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    @Override
    public void onResponsePrintError(int errorCode) {
        try {
            // The error code is not used; every print error leads to the same failed dialog.
            dialog.dismiss();
            // The retry listener holds this object, so a retry reuses the same activity, order and
            // detail list.
            KitchenPrintBusiness.showPrintFailedDialog(activity, activity.getSupportFragmentManager(),
                    new RetryPrintDialogListener(this));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
