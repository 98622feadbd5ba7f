/*
 * Waits for PrintInvoiceDialog to report a print error, then offers a retry through
 * RetryPrintDialog. The fragment and print info are kept so PrintInvoiceRetryDialogListener can
 * reopen printing with the same data.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;

/**
 * <p>Listener của dialog in hóa đơn: khi in lỗi thì hiện dialog RetryPrint
 */
class PrintInvoiceErrorListener implements PrintInvoiceDialog.IDialogListener {
    /**
     * Package-private so the retry listener can reach them.
     */
    final InvoiceListFragment fragment;
    final PrintInfoWrapper wrapper;

    PrintInvoiceErrorListener(InvoiceListFragment fragment, PrintInfoWrapper wrapper) {
        this.fragment = fragment;
        this.wrapper = wrapper;
    }

    @Override
    public void onPrintError() {
        try {
            // Passing this lets a retry reopen the print dialog with the same wrapper. Errors
            // while showing are logged only.
            new RetryPrintDialog(this.fragment.getActivity(), new PrintInvoiceRetryDialogListener(this)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Closing the print dialog needs no action here.
     */
    @Override
    public void onClose(PrintInvoiceDialog dialog) {
    }
}
