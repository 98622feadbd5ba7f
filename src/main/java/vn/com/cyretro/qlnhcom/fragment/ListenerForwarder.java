/*
 * Wraps the listener held by a PingResultHandler. Each of the three completion events is passed to
 * that listener when it is not null, and then the fragment reloads its order data if reloadAfter
 * was set.
 */
package vn.com.cyretro.qlnhcom.fragment;

class ListenerForwarder implements CheckProductFragment.ICheckProductListener {
    private final PingResultHandler outer;

    ListenerForwarder(PingResultHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onCheckProductAndPrintCompleted() {
        // The listener is told first, so it runs before the reload replaces the fragment's data.
        if (this.outer.listener != null) {
            this.outer.listener.onCheckProductAndPrintCompleted();
        }
        if (this.outer.reloadAfter) {
            this.outer.fragment.reloadOrderData();
        }
    }

    @Override
    public void onCheckProductCompleted() {
        if (this.outer.listener != null) {
            this.outer.listener.onCheckProductCompleted();
        }
        if (this.outer.reloadAfter) {
            this.outer.fragment.reloadOrderData();
        }
    }

    @Override
    public void onPrintError() {
        if (this.outer.listener != null) {
            this.outer.listener.onPrintError();
        }
        if (this.outer.reloadAfter) {
            this.outer.fragment.reloadOrderData();
        }
    }
}
