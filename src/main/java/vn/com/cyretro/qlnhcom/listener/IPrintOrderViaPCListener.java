/*
 * Reports whether printing an order through a PC completed or failed.
 */
package vn.com.cyretro.qlnhcom.listener;

public interface IPrintOrderViaPCListener {

    void onPrintCompleted();

    void onPrintFailed();
}
