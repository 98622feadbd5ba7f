/*
 * Shows a full-screen dialog that prints a sale report by item, then dismisses itself and
 * disconnects the printer, and cannot be cancelled by touch. On its first resume it waits 100 ms
 * and reads the report's print info. For bitmap printing it renders a report view into the K58 or
 * K80 container, captures it and hands the bitmap to InvoicePrinter through
 * SaleBitmapConnectCallback, SaleBitmapPrintThread and SaleTextPrintCallback; otherwise
 * SaleReportPrinter connects and prints on its own. Results from worker threads reach
 * SaleReportPrintHandler as message 0 (error) or 1 (success), and the handler then releases
 * everything on its own thread. setSaleReport must be called before the dialog resumes.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import java.lang.ref.WeakReference;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.business.SaleReportPrinter;
import vn.com.cyretro.qlnhcom.butterbase.BaseDialog;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PrintOutputType;
import vn.com.cyretro.qlnhcom.object.PrintSaleReport;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintSaleReportByItemView;
import vn.com.cyretro.qlnhcom.view.MISAToastPrint;

public class PrintSaleReportByItemDialog extends BaseDialog {
    /**
     * Two receipt-width containers filled by the generated view binding. The page type in
     * printInfo picks which one hosts the rendered view and gets captured.
     */
    @BindView(R.id.lnContainerK58)
    LinearLayout lnContainerK58;
    @BindView(R.id.lnContainerK80)
    LinearLayout lnContainerK80;

    private PrintSaleReport saleReport;
    /**
     * Package-visible, like printInfo, because SaleBitmapPrintThread reads both. It is created
     * only on the bitmap path and is disconnected by dismissAndRelease.
     */
    InvoicePrinter printManager;
    PrintInfo printInfo;
    private PrintSaleReportByItemView printView;

    private SaleReportPrinter printer;
    /**
     * Keeps onResume from scheduling a second print when the dialog resumes again after a pause.
     */
    private boolean printPosted;
    /**
     * Package-visible so SaleTextPrintCallback can post results to it. It is built on the thread
     * that constructs the dialog.
     */
    final SaleReportPrintHandler handler = new SaleReportPrintHandler(this);

    /**
     * Because initView makes the dialog non-cancelable, the back key is the user's way out.
     * Returning false leaves the event unconsumed.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
            //Dismiss dialog and release printer on back press button
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissAndRelease();
            }
            return false;
        }
    };

    /**
     * Print container as bitmap
     */
    private void printContainerBitmap() {
        try {
            // Captures the container that matches the page type. The capture runs from a post on
            // that container, so the added view has already been laid out.
            Bitmap bitmap = CommonHelper.captureViewBitmap(printInfo.getEPageType() == PageType.K58 ? lnContainerK58 : lnContainerK80);
            if (bitmap == null) {
                return;
            }
            // A height divisible by 10 grows by one pixel in both dimensions. For example, a
            // 384x400 capture becomes 385x401, while 384x401 is left unchanged.
            if (bitmap.getHeight() % 10 == 0) {
                int paperHeight = bitmap.getHeight();
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() + 1, paperHeight + 1, false);
            }
            //print qua bitmap
            if (printInfo.getEConnectType() != ConnectType.ANYPOS) {
                PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
                printInfoWrapper.setPrintInfo(printInfo);
                // Stored in the field before connecting, so that dismissAndRelease and the print
                // thread can both reach it.
                printManager = new InvoicePrinter(getContext(), printInfoWrapper);
                printManager.connectPrinter(new SaleBitmapConnectCallback(this, bitmap));
            } else {
                int mWidth = bitmap.getWidth();
                int mHeight = bitmap.getHeight();
                int pixels[] = new int[mWidth * mHeight];
                bitmap.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);

                for (int y = 0; y < mHeight; y++) {
                    for (int x = 0; x < mWidth; x++) {
                        int tempPixel = (0xFF & bitmap.getPixel(x, y));
                        bitmap.setPixel(x, y, tempPixel < 128 ? 0xFF000000 : 0xFFFFFFFF);
                    }
                }
                dismissAndRelease();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            showPrintError();
            dismissAndRelease();
        }
    }

    /**
     * Cancel - Dismiss dialog and disconnect printer connection
     */
    final void dismissAndRelease() {
        try {
            dismiss();
            if (printer != null) {
                printer.disconnect();
            }
            if (printManager != null) {
                printManager.disconnectPrinter();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The arguments bundle stays empty; the report arrives through setSaleReport instead.
     */
    public static PrintSaleReportByItemDialog newInstance() {

        Bundle args = new Bundle();

        PrintSaleReportByItemDialog fragment = new PrintSaleReportByItemDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * show thong bao loi khi in
     */
    final void showPrintError() {
        try {
            MISAToastPrint printToast = new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error));
            printToast.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        return MISACommon.getScreenWidth(getActivity());
    }

    /**
     * Lấy thẻ tag
     */
    @Override
    public String getTAG() {
        return PrintSaleReportByItemDialog.class.getSimpleName();
    }

    /**
     * Khởi tạo view
     */
    @Override
    protected void initView(View view) {
        // Sets a transparent background and turns off cancel by back or by outside touch, so only
        // keyListener reacts to the back key.
        try {
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
            getDialog().setOnKeyListener(keyListener);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Text path. SaleReportPrinter connects, and on success printReport runs on a new worker
     * thread. Its callbacks are turned into handler messages, so the dismiss happens on the
     * handler's thread.
     */
    public void connectAndPrint() {
        printer = new SaleReportPrinter(getContext(), saleReport);
        printer.connect(new IConnectCallback() {
            @Override
            public void onStartConnecting(String device) {
            }

            @Override
            public void onConnectionSuccess(String connectType) {
                try {
                    Thread thPrint = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            printer.printReport(new IPrintCallback() {
                                @Override
                                public void printError(String error, String failedStatus) {
                                    handler.sendEmptyMessage(0);
                                }

                                @Override
                                public void printSuccess(String successMessage) {
                                    handler.sendEmptyMessage(1);
                                }

                                @Override
                                public void prePrint(String msg) {

                                }
                            });
                        }
                    };
                    thPrint.start();
                } catch (Exception e) {
                    MISACommon.logException(e);
                    showPrintError();
                    dismissAndRelease();
                }
            }

            @Override
            public void onConnectionFailed(String error, String address) {
                showPrintError();
                dismissAndRelease();
            }

            @Override
            public void onConnectionCancelled(String device) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // onResume runs every time the dialog comes back to the foreground, and this flag
            // limits printing to the first time.
            if (printPosted) {
                return;
            }
            printPosted = true;
            // A main-looper handler used only for the delayed start; it shadows the handler field.
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {

                public void run() {
                    // PRINT_BITMAP renders and captures a view and PRINT_DEFAULT uses
                    // SaleReportPrinter. Any other print type does nothing, and the dialog stays
                    // open.
                    printInfo = saleReport.getPrintInfo();
                    if (printInfo.getEPrintType() == PrintOutputType.PRINT_BITMAP) {
                        printView = new PrintSaleReportByItemView(getContext());
                        printView.showReport(saleReport);
                        // The width is the paper size in pixels and the height wraps the content,
                        // so the capture is as tall as the report.
                        printView.setLayoutParams(new LinearLayout.LayoutParams(printInfo.getPaperSize(), ViewGroup.LayoutParams.WRAP_CONTENT));
                        if (printInfo.getEPageType() == PageType.K58) {
                            lnContainerK58.addView(printView);
                            // Posting to the container defers the capture until after the added
                            // view has been through layout.
                            lnContainerK58.post(new Runnable() {
                                @Override
                                public void run() {
                                    printContainerBitmap();
                                }
                            });
                        } else {
                            lnContainerK80.addView(printView);
                            lnContainerK80.post(new Runnable() {
                                @Override
                                public void run() {
                                    printContainerBitmap();
                                }
                            });
                        }
                    } else if (printInfo.getEPrintType() == PrintOutputType.PRINT_DEFAULT) {
                        connectAndPrint();
                    }
                }
            };
            // Delays the start by 100 ms on the main thread.
            handler.postDelayed(myRunnable, 100);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Makes the window full-screen; this is done in onStart, once the dialog's window
            // exists.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sét dữ liệu báo cáo cần in
     *
     * @param report dữ liệu mình cần in
     */
    public void setSaleReport(PrintSaleReport report) {
        // Must be set before the delayed task in onResume runs, because that task reads the
        // report's print info.
        this.saleReport = report;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_print_invoice_detail;
    }

    /**
     * Static, holding only a weak reference, so pending messages do not keep a dismissed dialog
     * alive. msg.what 0 shows the toast and then releases, 1 only releases, and other values are
     * ignored.
     */
    static class SaleReportPrintHandler extends Handler {
        private final WeakReference<PrintSaleReportByItemDialog> dialogRef;

        public SaleReportPrintHandler(PrintSaleReportByItemDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                PrintSaleReportByItemDialog dialog = dialogRef.get();
                if (dialog == null) {
                    return; // Dialog has been garbage collected, do nothing
                }
                switch (msg.what) {
                    case 0:
                        dialog.showPrintError();
                        dialog.dismissAndRelease();
                        break;
                    case 1:
                        dialog.dismissAndRelease();
                        break;
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }
}
