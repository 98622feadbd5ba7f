/*
 * Answers the retry prompt shown after a connection error. The positive button repeats the merge
 * request through saveMergeOrder with the arguments stored in the listener, and the negative
 * button gives up on the merge.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class MergeOrderRetryListener implements OnClickDialogListener {
    final MergeOrderLatestListener listener;

    MergeOrderRetryListener(MergeOrderLatestListener listener) {
        this.listener = listener;
    }

    @Override
    public void clickButtonPositive(int buttonPosition) {
        try {
            listener.dialog.saveMergeOrder(listener.orders, listener.selectedOrders, listener.selectedTables, listener.text, listener.flag);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void clickButtonNegative(int buttonPosition) {
        try {
            // This closes the merge dialog itself.
            listener.dialog.dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
