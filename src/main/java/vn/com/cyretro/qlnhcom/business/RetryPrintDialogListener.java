/*
 * Retry handler for the print-failed dialog: confirming resends the same order and details through
 * the owning business object's sendToKitchen, and declining does nothing.
 */
package vn.com.cyretro.qlnhcom.business;

import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class RetryPrintDialogListener implements OnClickDialogListener {
    final PrintOrderResultListener outer;

    RetryPrintDialogListener(PrintOrderResultListener outer) {
        this.outer = outer;
    }

    @Override
    public void clickButtonPositive(int callerID) {
        outer.outer.sendToKitchen(outer.activity, outer.order, outer.orderDetails);
    }

    @Override
    public void clickButtonNegative(int callerID) {
    }
}
