/*
 * Declares the connection contract for a printer transport: connect to an address and port with
 * progress callbacks, then check the link, disconnect or cancel.
 */
package vn.com.cyretro.printerlib.interfaces;

import vn.com.cyretro.printerlib.common.MISAPrinterException;

public interface ICommunicatePrinter {
    void connect(String ipMac, int port, IConnectCallback connectCallback);

    void disconnect();

    boolean isConnected();

    void cancel() throws MISAPrinterException;

}
