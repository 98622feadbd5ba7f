/*
 * Declares the print events before, after and on failure, each keyed by printer address.
 */
package vn.com.cyretro.printerlib.interfaces;

public interface IPrintCallback {
    void prePrint(String ipMac);

    void printSuccess(String ipMac);

    void printError(String ipMac, String error);
}
