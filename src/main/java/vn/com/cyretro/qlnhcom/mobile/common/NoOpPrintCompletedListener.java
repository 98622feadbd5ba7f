/*
 * Print-completion listener whose completion and error callbacks both do nothing;
 * SaveOrderResultCallback passes it to the weigh-item print dialog.
 */
package vn.com.cyretro.qlnhcom.mobile.common;

import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;

class NoOpPrintCompletedListener implements IPrintOrderCompleted {
    final SaveOrderResultCallback outer;
    NoOpPrintCompletedListener(SaveOrderResultCallback outer) {
        this.outer = outer;
    }
    @Override
    public void onPrintCompleted() {
    }
    @Override
    public void onPrintError() {
    }
}
