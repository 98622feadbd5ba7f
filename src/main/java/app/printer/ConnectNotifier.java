/*
 * Runnable that reports a connection outcome to the DisconnectListener held by a CallbackHolder,
 * while holding a lock the caller passes in. Disconnect calls onDisconnected. Every other result
 * calls onConnected with a success flag and a code: ConnectSuccess gives true and 0,
 * ConnectFailureInProcess gives -2, ConnectFailureInUse gives -100, and anything else gives -1.
 */
package app.printer;

class ConnectNotifier implements Runnable {

    private CallbackHolder watcher;
    /**
     * Supplied by the caller; only notifiers given the same object run their callbacks one at a
     * time.
     */
    private final Object lock;
    private ConnectResult callbackType;

    ConnectNotifier(
            ConnectResult callbackType,
            CallbackHolder watcher, Object lock
    ) {
        this.callbackType = callbackType;
        this.watcher = watcher;
        this.lock = lock;
    }

    enum ConnectResult {
        ConnectSuccess,
        ConnectFailure,
        ConnectFailureInProcess,
        ConnectFailureInUse,
        Disconnect
    }

    @Override
    public void run() {
        synchronized (lock) {
            switch (callbackType) {
                case Disconnect:
                    // The callback is looked up on every use, so a null listener just skips
                    // notification; a null watcher or callbackType throws NullPointerException.
                    if (watcher.getCallback() != null) {
                        watcher.getCallback().onDisconnected();
                    }
                    break;
                case ConnectSuccess:
                    if (watcher.getCallback() != null) {
                        watcher.getCallback().onConnected(
                                true, 0);
                    }
                    break;
                case ConnectFailureInProcess:
                    if (watcher.getCallback() != null) {
                        watcher.getCallback().onConnected(
                                false, -2);
                    }
                    break;
                case ConnectFailureInUse:
                    if (watcher.getCallback() != null) {
                        watcher.getCallback().onConnected(
                                false, -100);
                    }
                    break;
                default:
                    if (watcher.getCallback() != null) {
                        watcher.getCallback().onConnected(
                                false, -1);
                    }
                    break;
            }
            watcher.getCutType();
        }
    }
}
