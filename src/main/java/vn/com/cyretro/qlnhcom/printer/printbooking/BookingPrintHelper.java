/*
 * Entry points for printing a booking. printBooking picks the first enabled bill printer from the
 * cached print settings, builds the K80 booking view for it and hands the view to printViewAsync.
 * That method captures the view as a bitmap, and printBitmap creates an InvoicePrinter and
 * connects with a BookingPrintConnectCallback, which continues printing once connected. Each
 * method catches and logs its own exceptions, so failures before the connection starts never reach
 * the listener.
 */
package vn.com.cyretro.qlnhcom.printer.printbooking;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import schedulers.SchedulerProvider;

import java.util.Iterator;
import java.util.List;

import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import io.reactivex.rxjava3.core.Completable;

public class BookingPrintHelper {
    /**
     * Always builds the K80 layout and returns null if construction throws.
     */
    public static View createBookingView(Context context, PrintInfo printInfo, Booking booking, List<BookingDetail> details) {
        try {
            PrintBookingK80View printBookingView = new PrintBookingK80View(context, printInfo, booking, details);
            return printBookingView.getView();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Creates a new InvoicePrinter for each call. The connection completes asynchronously, and the
     * result reaches the listener only through the connect and print callbacks.
     */
    public static void printBitmap(Context currentContext, Bitmap bitmap, PrintInfo printInfo, PrintInvoiceDialog.OnPrintListener onPrintListener) {
        try {
            PrintInfoWrapper mPrintInfoWrapper = new PrintInfoWrapper();
            mPrintInfoWrapper.setPrintInfo(printInfo);
            InvoicePrinter mPrinter = new InvoicePrinter(currentContext, mPrintInfoWrapper);
            mPrinter.connectPrinter(new BookingPrintConnectCallback(bitmap, mPrinter, onPrintListener, currentContext));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public static void printViewAsync(View view, PrintInfo printInfo, PrintInvoiceDialog.OnPrintListener onPrintListener) {
        try {
            // printView catches its own exceptions, so logError receives only errors raised
            // outside it, and onPrintDone runs even when the capture or connect step failed.
            Completable.fromAction(() -> printView(view, printInfo, onPrintListener))
                    .subscribeOn(mainthread.MainThreadScheduler.mainThread())
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(BookingPrintHelper::onPrintDone, BookingPrintHelper::logError);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private static void printView(View view, PrintInfo printInfo, PrintInvoiceDialog.OnPrintListener onPrintListener) {
        try {
            // Chuyển đổi View thành Bitmap
            Bitmap viewBitmap = CommonHelper.captureViewBitmap(view);
            // in bitmap
            printBitmap(view.getContext(), viewBitmap, printInfo, onPrintListener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private static void onPrintDone() {
    }

    /**
     * Wraps the Throwable in an Exception so it can go through logException.
     */
    private static void logError(Throwable throwable) {
        MISACommon.logException(new Exception(throwable));
    }

    /**
     * Returns without notifying the listener when there are no cached settings or no matching
     * printer, so callers get no callback in those cases.
     */
    public static void printBooking(Context currentContext, Booking booking, List<BookingDetail> details, PrintInvoiceDialog.OnPrintListener onPrintListener) {
        try {
            PrintInfoList mPrintInfo = MISACommon.getCachedBillPrintInfo();
            if (mPrintInfo == null) {
                return;
            }
            PrintInfo printInfo = null;
            if (mPrintInfo.getPrintDatas() != null) {
                Iterator<PrintData> iterator = mPrintInfo.getPrintDatas().iterator();
                while (iterator.hasNext()) {
                    PrintData data = iterator.next();
                    // A printer matches when its PrintInfo exists, printing is turned on for it,
                    // and its send type is SEND_BILL. The first match in list order wins.
                    if (data.getPrintInfo() != null && data.getPrintInfo().isOnPrint() && data.getESendType() == ESendType.SEND_BILL) {
                        printInfo = data.getPrintInfo();
                        break;
                    }
                }
            }
            if (printInfo == null) {
                return;
            }
            // tạo view
            View view = BookingPrintHelper.createBookingView(currentContext, printInfo, booking, details);
            // in
            BookingPrintHelper.printViewAsync(view, printInfo, onPrintListener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
