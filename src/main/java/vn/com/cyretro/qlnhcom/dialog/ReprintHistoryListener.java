/*
 * Receives the outcome of a kitchen reprint sent through the cashier PC and updates the stored
 * reprint history to match. It closes the loading dialog first in both outcomes. On success it
 * marks and saves the histories, then shows a toast naming the kitchen. On error it shows a
 * print-failed prompt whose retry, through ConfirmReprintListener, resends with exactly the values
 * held here, so a retry repeats the original request.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.Dialog;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.ReprintHistory;
import vn.com.cyretro.qlnhcom.object.service.ObjectReprintKitchen;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;

class ReprintHistoryListener implements IPrintOrderViaCashierPCListener {
    /**
     * Biến Outer
     */
    final RePrintKitchenBarDialog dialog;
    /**
     * Biến dialog loading
     */
    final PrintViaPcProgressDialog loadingDialog;
    /**
     * Biến danh sách lịch sử
     */
    final List histories;
    /**
     * Biến lịch sử bài in
     */
    final List reprintedHistories;
    /**
     * Biến số lần in
     */
    final int reprintCount;
    /**
     * Biến bếp
     */
    final Kitchen kitchen;
    /**
     * Biến số liệu
     */
    final ObjectReprintKitchen reprintKitchen;
    /**
     *  Biến kiểu in
     */
    final PrintType printType;

    /**
     * histories and reprintedHistories are raw lists. The complete callback casts histories to
     * List<ReprintHistory>, so any other element type throws inside the loop, and that exception
     * is caught and logged.
     */
    ReprintHistoryListener(RePrintKitchenBarDialog rePrintKitchenBarDialog, PrintViaPcProgressDialog loadingDialog, List histories, List reprintedHistories, int reprintCount, Kitchen kitchen, ObjectReprintKitchen reprintKitchen, PrintType printType) {
        this.dialog = rePrintKitchenBarDialog;
        this.loadingDialog = loadingDialog;
        this.histories = histories;
        this.reprintedHistories = reprintedHistories;
        this.reprintCount = reprintCount;
        this.kitchen = kitchen;
        this.reprintKitchen = reprintKitchen;
        this.printType = printType;
    }

    /**
     * @param requestResult The request result.
     */
    @Override
    public void onResponsePrintComplete(PrintRequestResult requestResult) {
        try {
            Dialog loadingDialog = this.loadingDialog;
            // Dismissed before anything else, so the loading dialog closes even when a later step
            // throws.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // A null or unsuccessful result stops here: nothing is saved and no prompt is shown.
            if (requestResult != null && requestResult.isSuccess()) {
                // Every history gets the new count and edit mode, but only those also in
                // reprintedHistories are flagged as reprinted. For example, with three histories
                // of which one was reprinted, all three take reprintCount and only one gets
                // setReprint(true).
                for (ReprintHistory reprintedHistory : (List<ReprintHistory>) this.histories) {
                    if (this.reprintedHistories.contains(reprintedHistory)) {
                        reprintedHistory.setReprint(true);
                    }
                    reprintedHistory.setReprintCount(this.reprintCount);
                    reprintedHistory.setEditMode(EditMode.EDIT.getValue());
                }
                // The toast appears only if the save reports success; a failed save shows nothing.
                if (SQLiteOrderBL.getInstance().saveReprintHistoryList(this.histories)) {
                    this.dialog.showToast(this.dialog.getString(R.string.reprint_msg_reprinting, this.kitchen.getKitchenName()));
                }
            }
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    /**
     * @param errorCallResult The error result.
     */
    @Override
    public void onResponsePrintError(int errorCallResult) {
        try {
            Dialog loadingDialog = this.loadingDialog;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Retrying through ConfirmReprintListener calls sendReprintToKitchen again with the
            // fields of this listener.
            KitchenPrintBusiness.showPrintFailedDialog(this.dialog.getContext(), this.dialog.getChildFragmentManager(), new ConfirmReprintListener(this));
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }
}
