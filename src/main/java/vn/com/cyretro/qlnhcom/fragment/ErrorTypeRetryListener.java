/*
 * Dialog listener used when saving an order fails with an error type. Cancel reports failure to
 * the waiting callback, and confirm runs processOrder again with the same details and callback,
 * logging any exception it throws.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class ErrorTypeRetryListener implements OnClickDialogListener {
    private final SaveOrderCallback outer;

    ErrorTypeRetryListener(SaveOrderCallback outer) {
        this.outer = outer;
    }

    @Override
    public void clickButtonNegative(int i) {
        this.outer.callback.onFaild();
    }

    @Override
    public void clickButtonPositive(int i) {
        try {
            this.outer.fragment.processOrder(this.outer.orderDetails, this.outer.callback);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
