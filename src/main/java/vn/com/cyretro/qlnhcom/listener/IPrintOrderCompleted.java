/*
 * Reports whether printing an order finished normally or ended in an error.
 */
package vn.com.cyretro.qlnhcom.listener;

public interface IPrintOrderCompleted {

    void onPrintCompleted();

    void onPrintError();
}
