/*
 * Turns every print outcome after a cancel into one success report. Each of the four methods calls
 * cancelOrderSuccess with the handler's order, skipping only when the handler's callback is null,
 * so a failed print never blocks the report.
 */
package vn.com.cyretro.qlnhcom.business;

import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;

class CancelPrintResultListener implements IPrintOrderResultListener {
    final CancelOrderCallbackHandler h;
    CancelPrintResultListener(CancelOrderCallbackHandler h) { this.h = h; }

    @Override public void onNoPrintActionAndContinue() {
        if (h.callback != null) h.callback.cancelOrderSuccess(h.order);
    }
    @Override public void onPrintDirectAndContinue() {
        if (h.callback != null) h.callback.cancelOrderSuccess(h.order);
    }
    @Override public void onPrintViaPCCompleted() {
        if (h.callback != null) h.callback.cancelOrderSuccess(h.order);
    }
    @Override public void onPrintFailed() {
        if (h.callback != null) h.callback.cancelOrderSuccess(h.order);
    }
}
