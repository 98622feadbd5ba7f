/*
 * Handles the buttons of the print-failed dialog opened by PrintViaCashierPcHandler: positive
 * prints again with the handler's save type, print rows and result listener, while negative
 * reports failure to that listener.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;

class PrintRetryDialogListener implements OnClickDialogListener {
    private final PrintViaCashierPcHandler handler;

    PrintRetryDialogListener(PrintViaCashierPcHandler handler) {
        this.handler = handler;
    }

    @Override
    public void clickButtonPositive(int tag) {
        // Reuses the same resultListener, so a later success or failure reaches the original
        // caller.
        handler.mobileFragment.printOrder(handler.saveType, handler.printDetails, handler.resultListener);
    }

    @Override
    public void clickButtonNegative(int tag) {
        try {
            IPrintOrderResultListener listener = handler.resultListener;
            if (listener != null) {
                listener.onPrintFailed();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
