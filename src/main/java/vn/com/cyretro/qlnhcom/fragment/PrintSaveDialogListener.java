package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;

/**
 * Print + Save dialog listener.
 *   positive → showProgressDialog + sendToKitchen(..., true, listener, prepareOrderData)
 *   negative → saveOrderAfterPrintFailure(saveType, prepareOrderData, position) + listener.onPrintFailed()
 */
class PrintSaveDialogListener implements OnClickDialogListener {
    final PrintAndSaveOrderViaPcCallback callback;

    PrintSaveDialogListener(PrintAndSaveOrderViaPcCallback pcCallback) {
        this.callback = pcCallback;
    }

    /**
     * "No": the order is saved without kitchen printing, then the caller is told the print failed.
     */
    @Override
    public void clickButtonNegative(int i) {
        try {
            callback.addOrderFragment.saveOrderAfterPrintFailure(
                    callback.saveType, callback.prepareOrderData, callback.position);
            IPrintOrderWithSaveOrderByManualHandleResultListener listener = callback.listener;
            if (listener != null) {
                listener.onPrintFailed();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * "Yes": the progress dialog is shown and sending to the kitchen is tried again with the same
     * items and data; the true flag is the only fixed argument.
     */
    @Override
    public void clickButtonPositive(int i) {
        try {
            callback.addOrderFragment.showProgressDialog();
            callback.addOrderFragment.sendToKitchen(
                    callback.saveType,
                    callback.items,
                    true,
                    callback.listener,
                    callback.prepareOrderData);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
