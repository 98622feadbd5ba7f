/*
 * Declares a connect, print and disconnect cycle for byte data sent to an address.
 */
package vn.com.cyretro.printerlib.interfaces;

public interface IPrintAction {
    void connect(String ipMac, IConnectCallback callback);

    void print(byte[] serviceData, IPrintTextCallback callback);

    boolean disconnect();
}
