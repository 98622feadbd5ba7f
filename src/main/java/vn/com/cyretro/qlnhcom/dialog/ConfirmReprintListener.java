/*
 * Handles the print-failed prompt opened by ReprintHistoryListener. The positive button calls
 * sendReprintToKitchen on the owning dialog with every value that listener holds, so a retry
 * repeats the original request.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class ConfirmReprintListener implements OnClickDialogListener {
    /**
     * Biến Outer
     */
    final ReprintHistoryListener historyListener;

    ConfirmReprintListener(ReprintHistoryListener reprintHistoryListener) {
        this.historyListener = reprintHistoryListener;
    }

    @Override
    public void clickButtonPositive(int requestCode) {
        this.historyListener.dialog.sendReprintToKitchen(this.historyListener.kitchen, this.historyListener.reprintedHistories, this.historyListener.histories, this.historyListener.reprintKitchen, this.historyListener.loadingDialog, this.historyListener.reprintCount, this.historyListener.printType);
    }

    /**
     * Declining leaves the failed reprint unsent and the history unchanged.
     */
    @Override
    public void clickButtonNegative(int requestCode) {
    }
}
