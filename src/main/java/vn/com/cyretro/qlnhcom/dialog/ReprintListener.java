/*
 * Handles the result of reprinting one send-to-kitchen history through the cashier PC. Success
 * triggers a full data sync and a toast naming the kitchen. An error shows a print-failed prompt
 * whose retry, via ReprintRetryListener, calls reprintSendKitchenHistory again with the same
 * kitchen and history.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistory;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;

class ReprintListener implements IPrintOrderViaCashierPCListener {
    /**
     * Biến Outer
     */
    final RePrintKitchenBarDialog dialog;
    /**
     * Biến dialog loading
     */
    final PrintViaPcProgressDialog loadingDialog;
    /**
     * Biến bếp
     */
    final Kitchen kitchen;
    /**
     * Biến lịch sử gửi bếp
     */
    final SendKitchenHistory history;

    ReprintListener(RePrintKitchenBarDialog rePrintKitchenBarDialog, PrintViaPcProgressDialog loadingDialog, Kitchen kitchen, SendKitchenHistory history) {
        this.dialog = rePrintKitchenBarDialog;
        this.loadingDialog = loadingDialog;
        this.kitchen = kitchen;
        this.history = history;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult requestResult) {
        try {
            // There is no null check here, so loadingDialog must be set. Otherwise this throws and
            // the catch logs it, skipping the sync and the toast.
            this.loadingDialog.dismiss();
            if (requestResult != null && requestResult.isSuccess()) {
                // A full sync, not just of this history, runs before the toast, and only when the
                // result reports success.
                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                this.dialog.showToast(this.dialog.getString(R.string.reprint_msg_reprinting, this.kitchen.getKitchenName()));
            }
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void onResponsePrintError(int callResultError) {
        try {
            this.loadingDialog.dismiss();
            // The prompt is hosted in this dialog's child fragment manager and uses its context.
            KitchenPrintBusiness.showPrintFailedDialog(this.dialog.getContext(), this.dialog.getChildFragmentManager(), new ReprintRetryListener(this));
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }
}
