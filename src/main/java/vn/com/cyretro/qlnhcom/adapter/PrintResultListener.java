/*
 * Ends the print step of an order removal. Every print outcome, failure included, calls the row's
 * onOrderDeleted with the order held by the wrapped ProcessOrderCallback.
 */
package vn.com.cyretro.qlnhcom.adapter;

import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;

class PrintResultListener implements IPrintOrderResultListener {
    final ProcessOrderCallback processOrderCallback;

    PrintResultListener(ProcessOrderCallback callback) {
        this.processOrderCallback = callback;
    }

    @Override
    public void onPrintViaPCCompleted() {
        processOrderCallback.orderViewHolder.onOrderDeleted(processOrderCallback.order);
    }

    @Override
    public void onNoPrintActionAndContinue() {
        processOrderCallback.orderViewHolder.onOrderDeleted(processOrderCallback.order);
    }

    @Override
    public void onPrintDirectAndContinue() {
        processOrderCallback.orderViewHolder.onOrderDeleted(processOrderCallback.order);
    }

    /**
     * A failed print still removes the row, because printing is only started from
     * ProcessOrderCallback.onSuccess.
     */
    @Override
    public void onPrintFailed() {
        processOrderCallback.orderViewHolder.onOrderDeleted(processOrderCallback.order);
    }
}
