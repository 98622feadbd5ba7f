/*
 * Retry handler for the lost-connection dialog: confirming calls saveOrderAndCheckout again with
 * the original listener directly, so no reload follows on this path, and cancelling does nothing.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class RetryDialogListener implements OnClickDialogListener {
    private final PingResultHandler outer;

    RetryDialogListener(PingResultHandler outer) {
        this.outer = outer;
    }

    @Override
    public void clickButtonPositive(int i) {
        this.outer.fragment.saveOrderAndCheckout(this.outer.orderExtension, this.outer.checkFlag, null, null, this.outer.listener);
    }

    @Override
    public void clickButtonNegative(int i) {
    }
}
