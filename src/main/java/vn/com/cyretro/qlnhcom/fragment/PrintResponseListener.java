/*
 * Handles the cashier PC's reply to a kitchen/bar reprint request for one OrderHistory. Both
 * outcomes first dismiss the progress dialog. On success, the history is marked as a reprint and
 * saved, and sync starts only when the database update succeeds. On an error callback, a failure
 * dialog offers a retry through PrintRetryDialogListener, which sends the same history to the
 * fragment again.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class PrintResponseListener implements IPrintOrderViaCashierPCListener {
    final ListOrderSendKitchenBarFragment fragment;
    final PrintViaPcProgressDialog dialogHolder;
    final OrderHistory history;
    /**
     * Reprint count of the history before this request; a success stores it plus one, so 2 becomes
     * 3.
     */
    final int reprintCount;

    PrintResponseListener(ListOrderSendKitchenBarFragment fragment,
                          PrintViaPcProgressDialog dialogHolder,
                          OrderHistory history,
                          int reprintCount) {
        this.fragment = fragment;
        this.dialogHolder = dialogHolder;
        this.history = history;
        this.reprintCount = reprintCount;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        try {
            dialogHolder.dismiss();

            // A null or unsuccessful result only closes the dialog, leaving the history unchanged
            // and showing no message.
            if (result != null && result.isSuccess()) {
                history.setPrint(true);
                history.setEditMode(EditMode.EDIT.getValue());
                history.setReprintCount(reprintCount + 1);
                history.setReprint(true);

                ToastMessageDialog messageDialog = new ToastMessageDialog(
                        MyApplication.getAppContext(),
                        fragment.getString(R.string.reprint_kitchen_label_send_kitchenbar_success)
                );
                messageDialog.show();

                // The success message is shown before saving, so it appears even if the database
                // update returns false; in that case no sync is started.
                if (SQLiteOrderBL.getInstance().updateOrderHistoryToPrint(history)) {
                    SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResponsePrintError(int isError) {
        try {
            dialogHolder.dismiss();

            // Passing this listener into the retry handler lets a retry reuse the same fragment
            // and history.
            KitchenPrintBusiness.showPrintFailedDialog(
                    fragment.getContext(),
                    fragment.getChildFragmentManager(),
                    new PrintRetryDialogListener(this)
            );
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
