/*
 * Worker thread that sends the captured bitmap, paired with the page number from the dialog's
 * print info, to the dialog's InvoicePrinter; results come back through SaleTextPrintCallback.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import util.Pair2;

class SaleBitmapPrintThread extends Thread {
    final SaleBitmapConnectCallback connectCallback;

    SaleBitmapPrintThread(SaleBitmapConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    @Override
    public void run() {
        super.run();
        List<Pair2<Bitmap, Integer>> images = new ArrayList<>();
        images.add(new Pair2<>(connectCallback.bitmap, connectCallback.dialog.printInfo.getPageNum()));
        // printManager is assigned in printContainerBitmap before connecting, so it already exists
        // when this thread runs.
        connectCallback.dialog.printManager.printBitmaps(images, new SaleTextPrintCallback(this));
    }
}
