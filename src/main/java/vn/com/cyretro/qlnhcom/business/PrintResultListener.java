/*
 * Ends the cancel flow once printAfterCancel reports back. Every outcome, a failed print included,
 * schedules the progress dialog's dismissal and reports cancelOrderSuccess when a callback is set.
 * This runs only after the save step has reported success. It reaches the business and the order
 * through the ProcessCancelOrderCallback, then SaveEventListener, chain.
 */
package vn.com.cyretro.qlnhcom.business;

import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;

class PrintResultListener implements IPrintOrderResultListener {
    final ProcessCancelOrderCallback processCallback;

    PrintResultListener(ProcessCancelOrderCallback processCallback) {
        this.processCallback = processCallback;
    }

    @Override
    public void onPrintDirectAndContinue() {
        processCallback.saveListener.business.dismissProgressDelayed();
        if (processCallback.saveListener.business.callback != null) {
            processCallback.saveListener.business.callback.cancelOrderSuccess(processCallback.saveListener.order);
        }
    }

    @Override
    public void onNoPrintActionAndContinue() {
        processCallback.saveListener.business.dismissProgressDelayed();
        if (processCallback.saveListener.business.callback != null) {
            processCallback.saveListener.business.callback.cancelOrderSuccess(processCallback.saveListener.order);
        }
    }

    /**
     * A print failure still reports the cancel as successful, because only the printing failed and
     * not the save.
     */
    @Override
    public void onPrintFailed() {
        processCallback.saveListener.business.dismissProgressDelayed();
        if (processCallback.saveListener.business.callback != null) {
            processCallback.saveListener.business.callback.cancelOrderSuccess(processCallback.saveListener.order);
        }
    }

    @Override
    public void onPrintViaPCCompleted() {
        processCallback.saveListener.business.dismissProgressDelayed();
        if (processCallback.saveListener.business.callback != null) {
            processCallback.saveListener.business.callback.cancelOrderSuccess(processCallback.saveListener.order);
        }
    }
}
