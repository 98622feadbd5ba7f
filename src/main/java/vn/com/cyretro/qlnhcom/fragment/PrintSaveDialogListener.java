/*
 * Answers the print-and-save prompt for one order, taking every input from the
 * PrintAndSaveOrderViaPcCallback it wraps.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;

/**
 * Print + Save dialog listener.
 *   positive → showProgressDialog + sendToKitchen(..., true, listener, prepareOrderData)
 *   negative → saveOrderAfterPrintError(saveType, prepareOrderData, orderDetails) + listener.onPrintFailed()
 */
class PrintSaveDialogListener implements OnClickDialogListener {
    /**
     * Holds the fragment, save type, prepared data, both detail lists and the optional result
     * listener that the two buttons use.
     */
    final PrintAndSaveOrderViaPcCallback callback;

    PrintSaveDialogListener(PrintAndSaveOrderViaPcCallback pcCallback) {
        this.callback = pcCallback;
    }

    @Override
    public void clickButtonNegative(int i) {
        // Without printing, the order is still saved from orderDetails; the result listener, when
        // set, is told that printing failed.
        try {
            callback.fragment.saveOrderAfterPrintError(
                    callback.saveType, callback.prepareOrderData, callback.orderDetails);
            IPrintOrderWithSaveOrderByManualHandleResultListener listener = callback.resultListener;
            if (listener != null) {
                listener.onPrintFailed();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int i) {
        try {
            callback.fragment.showProgressDialog();
            // Sends orderDetailsCopy rather than orderDetails, with true as the third argument and
            // the same result listener.
            callback.fragment.sendToKitchen(
                    callback.saveType,
                    callback.orderDetailsCopy,
                    true,
                    callback.resultListener,
                    callback.prepareOrderData);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
