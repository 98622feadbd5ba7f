/*
 * Print-result callback for the loading dialog's single-bitmap print. Whether the printer reports
 * success or an error, it disconnects the printer and dismisses the dialog, which it reaches
 * through the connect callback's package-private field. Any exception is logged instead of being
 * rethrown.
 */
package vn.com.cyretro.qlnhcom.printer.dialog;

import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.common.MISACommon;

class PrintCompleteCallback implements IPrintTextCallback {
    final PrintConnectCallback connectCallback;
    final InvoicePrinter invoicePrinter;

    PrintCompleteCallback(PrintConnectCallback connectCallback, InvoicePrinter invoicePrinter) {
        this.connectCallback = connectCallback;
        this.invoicePrinter = invoicePrinter;
    }

    @Override
    public void prePrint(String ipMac) {
    }

    /**
     * Errors take the same path as success, and no error message is shown to the user from here.
     */
    @Override
    public void printError(String ipMac, String message) {
        try {

            this.invoicePrinter.disconnectPrinter();
            this.connectCallback.dialog.dismiss();

        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    public void printSuccess(String ipMac) {
        try {

            this.invoicePrinter.disconnectPrinter();
            this.connectCallback.dialog.dismiss();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
