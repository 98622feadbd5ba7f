/*
 * Handles the buttons of the print-failed dialog raised when the cashier PC rejects a print
 * request. The negative button reports the failure to the original result listener. The positive
 * button sends the same details to the kitchen again through the fragment, with the flag set to
 * true.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;

class PrintErrorDialogListener implements OnClickDialogListener {
    final PrintOrderViaPcCallback callback;
    PrintErrorDialogListener(PrintOrderViaPcCallback callback) {
        this.callback = callback;
    }

    @Override  // vn.com.cyretro.qlnhcom.controller.OnClickDialogListener
    public void clickButtonNegative(int i) {
        try {
            IPrintOrderResultListener iPrintOrderResultListener = this.callback.resultListener;
            if (iPrintOrderResultListener != null) {
                iPrintOrderResultListener.onPrintFailed();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override  // vn.com.cyretro.qlnhcom.controller.OnClickDialogListener
    public void clickButtonPositive(int i) {
        // Every argument comes from the originating callback, so the retry keeps the same save
        // type, details and listener.
        this.callback.fragment.sendKitchenOrder(this.callback.saveType, this.callback.sendOrderDetails, true, this.callback.resultListener);
    }
}
