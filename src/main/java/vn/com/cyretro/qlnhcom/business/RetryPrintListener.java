/*
 * Handles the retry prompt from PC kitchen printing. Both retry and close only schedule the
 * progress dismissal and report nothing, so on the print path success comes only through
 * PrintResultListener.
 */
package vn.com.cyretro.qlnhcom.business;

import vn.com.cyretro.qlnhcom.listener.IRetryPrintOrderViaPCHandler;

class RetryPrintListener implements IRetryPrintOrderViaPCHandler {
    final ProcessCancelOrderCallback processCallback;

    RetryPrintListener(ProcessCancelOrderCallback processCallback) {
        this.processCallback = processCallback;
    }

    @Override
    public void onPrintRetry() {
        processCallback.saveListener.business.dismissProgressDelayed();
    }

    @Override
    public void onClose() {
        processCallback.saveListener.business.dismissProgressDelayed();
    }
}
