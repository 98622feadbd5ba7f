/*
 * Handles the two buttons of the print-failure dialog raised by PrintViaPcCallback. The negative
 * button reports the failure to the stored result listener. The positive button retries kitchen
 * printing with the same items, listener and manual flag.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;

class PrintDialogClickListener implements OnClickDialogListener {
    /**
     * Supplies the fragment, items and listener captured for the failed print.
     */
    final PrintViaPcCallback callback;

    PrintDialogClickListener(PrintViaPcCallback printViaPcCallback) {
        callback = printViaPcCallback;
    }

    @Override
    public void clickButtonNegative(int resultCode) {
        // The listener may be null, and any exception it throws is only logged.
        try {
            IPrintOrderResultListener listener = callback.listener;
            if (null != listener) {
                listener.onPrintFailed();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int resultCode) {
        callback.fragment.printKitchenOrder(callback.kitchenItems, callback.listener, callback.isManual);
    }
}
