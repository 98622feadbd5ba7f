/*
 * Listens for a PrintInvoiceDialog's print success or error, and keeps the MenuActionListener
 * passed to its constructor.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;

 class MenuPrintResultListener implements PrintInvoiceDialog.OnPrintListener {
    MenuPrintResultListener(MenuActionListener outer) {
        this.outer = outer;
    }

    /**
     * Set only by the constructor, and final, so it cannot be reassigned later.
     */
    final MenuActionListener outer;


    @Override
    public void onPrintSuccess() {

    }

    @Override
    public void onPrintError(String error) {

    }
}
