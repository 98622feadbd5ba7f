/*
 * Acts on the buttons of the print-failed dialog: the positive button asks the fragment to reprint
 * the same order history, and the negative button does nothing.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class PrintRetryDialogListener implements OnClickDialogListener {
    final PrintResponseListener listener;

    PrintRetryDialogListener(PrintResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void clickButtonPositive(int resultCode) {
        // Starts the reprint through the fragment's own printer path, using the history held by
        // the failed request.
        listener.fragment.reprintViaPrinter(listener.history);
    }

    @Override
    public void clickButtonNegative(int resultCode) {
    }
}
