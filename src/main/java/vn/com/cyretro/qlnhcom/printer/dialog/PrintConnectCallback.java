/*
 * Connection callback for the loading dialog's print. Once the printer connects, it captures the
 * given view as a bitmap and prints it as one page, and a PrintCompleteCallback handles the print
 * result by disconnecting and dismissing. A failed connect, or an error while capturing or
 * sending, disconnects the printer, dismisses the dialog and shows an error toast. The dialog,
 * view and printer are package-private fields that PrintCompleteCallback reads.
 */
package vn.com.cyretro.qlnhcom.printer.dialog;

import android.graphics.Bitmap;
import android.view.View;

import schedulers.SchedulerProvider;

import java.util.ArrayList;
import java.util.List;

import mainthread.MainThreadScheduler;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

import util.Pair2;

import io.reactivex.rxjava3.core.Completable;

class PrintConnectCallback implements IConnectCallback {
    final PrintLoadingDialog dialog;
    final View view;
    final InvoicePrinter invoicePrinter;

    PrintConnectCallback(PrintLoadingDialog dialog, View view, InvoicePrinter invoicePrinter) {
        this.dialog = dialog;
        this.view = view;
        this.invoicePrinter = invoicePrinter;
    }

    /**
     * Builds a one-entry page list with page number 1 and passes this callback to the completion
     * callback so that callback can reach the dialog.
     */
    private void printView(View view, InvoicePrinter invoicePrinter) {
        Bitmap viewBitmap = CommonHelper.captureViewBitmap(view);
        List<Pair2<Bitmap, Integer>> pages = new ArrayList<>();
        pages.add(new Pair2<>(viewBitmap, 1));
        invoicePrinter.printBitmaps(pages, new PrintCompleteCallback(this, invoicePrinter));
    }

    @Override
    public void onStartConnecting(String ipMac) {

    }

    @Override
    public void onConnectionSuccess(String ipMac) {
        // The capture runs on the main thread, where view access is done; errors are logged and
        // handled like a failed connect.
        Completable.fromAction(() -> printView(view, invoicePrinter))
                .subscribeOn(MainThreadScheduler.mainThread())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(PrintConnectCallback::doNothing, e -> {
                    logError(e);
                    onConnectionFailed(ipMac, e.getMessage());
                });
    }

    @Override
    public void onConnectionFailed(String ipMac, String message) {
        // Any exception from disconnecting, dismissing or showing the toast is logged and not
        // rethrown.
        try {
            this.invoicePrinter.disconnectPrinter();
            this.dialog.dismiss();
            new ToastMessageDialog(this.dialog.getActivity(), this.dialog.getString(R.string.print_common_message_error)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onConnectionCancelled(String ipMac) {
    }

    /**
     * Success needs no work here because the print result reaches PrintCompleteCallback instead.
     */
    private static void doNothing() {
    }

    private static void logError(Throwable e) {
        MISACommon.logException(new Exception(e));
    }
}
