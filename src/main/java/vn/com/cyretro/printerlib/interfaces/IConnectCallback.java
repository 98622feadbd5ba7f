/*
 * Declares the four connection events; each one carries the address of the printer being
 * connected.
 */
package vn.com.cyretro.printerlib.interfaces;

public interface IConnectCallback {
    void onStartConnecting(String ipMac);

    void onConnectionSuccess(String ipMac);

    void onConnectionFailed(String ipMac, String error);

    void onConnectionCancelled(String ipMac);
}
