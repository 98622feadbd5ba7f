/*
 * Retry handler for printing through a PC. Closing dismisses the progress dialog when one was
 * given, and retry does nothing in this class.
 */
package vn.com.cyretro.qlnhcom.mobile.common;

import android.app.ProgressDialog;

import vn.com.cyretro.qlnhcom.listener.IRetryPrintOrderViaPCHandler;

class PrintRetryHandler implements IRetryPrintOrderViaPCHandler {
    final SendKitchenBarListener outer;
    final ProgressDialog dialog;
    PrintRetryHandler(SendKitchenBarListener outer, ProgressDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }
    @Override
    public void onPrintRetry() {
    }
    @Override
    public void onClose() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
