package app.printer;

/**
 * Told by PrinterMonitor when its connection to the printer is made (ok, and the result code:
 * 0, -1 failed, -2 already connecting, -100 port in use) and when it is lost. Override the
 * events you need; the others are ignored.
 */
public class DisconnectListener {

    public void onConnected(boolean ok, int result) {
        // ignored unless overridden
    }

    public void onDisconnected() {
        // ignored unless overridden
    }
}
