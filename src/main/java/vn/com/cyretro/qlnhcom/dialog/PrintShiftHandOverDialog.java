/*
 * Shows a full-screen dialog that prints a shift hand-over report, then tells an optional
 * IPrintOrderCompleted listener the outcome; touches cannot cancel it. On its first resume it
 * waits 100 ms and reads print info from the PrintDataWrapper. It then either renders a
 * PrintShiftHandOverView into the K58 or K80 container and sends the captured bitmap through
 * InvoicePrinter on ShiftBitmapPrintThread, or lets ShiftHandOverPrinter connect and print. In
 * reprint mode, showSlide is called on the view and disableDetails on the text printer.
 * Worker-thread results reach ShiftPrintHandler as message 0 (error) or 1 (success); the handler
 * releases the printers and calls the listener.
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
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.business.ShiftHandOverPrinter;
import vn.com.cyretro.qlnhcom.butterbase.BaseDialog;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PrintOutputType;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnhcom.object.PrintDataWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintShiftHandOverView;
import vn.com.cyretro.qlnhcom.view.MISAToastPrint;
import vn.com.cyretro.util_common.BitmapUtils;

import util.Pair2;

public class PrintShiftHandOverDialog extends BaseDialog {
    @BindView(R.id.lnContainerK58)
    LinearLayout lnContainerK58;
    @BindView(R.id.lnContainerK80)
    LinearLayout lnContainerK80;

    /**
     * Supplies both the print info and the content. It is read only once the delayed start in
     * onResume runs, so setPrintData must be called before that.
     */
    private PrintDataWrapper printData;
    private InvoicePrinter printManager;
    private PrintInfo printInfo;
    private PrintShiftHandOverView printView;
    private IPrintOrderCompleted printOrderCompletedListener;

    private ShiftHandOverPrinter printer;
    /**
     * Created on the thread that constructs the dialog and shared by both print paths: 0 means
     * failure and 1 means success.
     */
    private final Handler handler = new ShiftPrintHandler(this);

    /**
     * Set by enableReprint. It affects both the rendered view and the text printer's output.
     */
    private boolean reprint = false;

    /**
     * Stops onResume from scheduling a second print when the dialog resumes again.
     */
    private boolean printStarted = false;

    /**
     * Since initView makes the dialog non-cancelable, the back key is the way out. release does
     * not notify the completion listener.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
            //Dismiss dialog and release printer on back press button
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                release();
            }
            return false;
        }
    };

    /**
     * In container
     */
    private void printImage() {
        try {
            // Picks the container that matches the page type; it holds the view added in onResume,
            // which has been laid out by the time the post runs.
            LinearLayout container = printInfo.getEPageType() == PageType.K58 ? lnContainerK58 : lnContainerK80;
            Bitmap bitmap = BitmapUtils.getBitmapFromView(container);
            // The capture lays the container out at (0, 0), over its parent's padding, which cuts the
            // preview's left edge; a new layout pass puts it back in its place.
            container.requestLayout();
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            // Kept in a field so that release can disconnect it and ShiftBitmapPrintThread can
            // print through it.
            printManager = new InvoicePrinter(getContext(), printInfoWrapper);
            printManager.connectPrinter(new IConnectCallback() {
                @Override
                public void onStartConnecting(String device) {
                }

                @Override
                public void onConnectionSuccess(String connectType) {
                    try {
                        // The bitmap is printed on a worker thread, and its result reaches the
                        // dialog only through handler messages.
                        ShiftBitmapPrintThread printThread = new ShiftBitmapPrintThread(bitmap);
                        printThread.start();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                        showPrintError();
                        release();
                    }
                }

                @Override
                public void onConnectionFailed(String error, String address) {
                    handler.sendEmptyMessage(0);
                    showPrintError();
                    release();
                }

                @Override
                public void onConnectionCancelled(String device) {

                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
            showPrintError();
            release();
        }
    }

    /**
     * Cancel and disconnect printer connection
     */
    private void release() {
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
     * The arguments bundle is empty; the data, the reprint flag and the listener all come through
     * setters.
     */
    public static PrintShiftHandOverDialog newInstance() {

        Bundle args = new Bundle();

        PrintShiftHandOverDialog fragment = new PrintShiftHandOverDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * show thong bao loi trong qua trinh in
     */
    private void showPrintError() {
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
        return PrintShiftHandOverDialog.class.getSimpleName();
    }

    /**
     * Khởi tạo view
     */
    @Override
    protected void initView(View view) {
        // Sets a transparent background and turns off cancel by back or outside touch, leaving
        // keyListener as the only back-key handler.
        try {
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
            getDialog().setOnKeyListener(keyListener);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void connectAndPrint() {
        printer = new ShiftHandOverPrinter(getContext(), printData);
        // disableDetails is applied before connect, so the reprint setting is already in place
        // when printShiftHandOver runs on the worker thread.
        if (reprint) {
            printer.disableDetails();
        }
        printer.connect(new IConnectCallback() {
            @Override
            public void onStartConnecting(String device) {
            }

            @Override
            public void onConnectionSuccess(String connectType) {
                try {
                    // Printing runs on a new thread started from the connection callback; its
                    // results are posted to the handler instead of being handled in place.
                    Thread thPrint = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            printer.printShiftHandOver(new IPrintCallback() {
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
                    release();
                }
            }

            @Override
            public void onConnectionFailed(String error, String address) {
                handler.sendEmptyMessage(0);
                showPrintError();
                release();
            }

            @Override
            public void onConnectionCancelled(String device) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before the try block, so even if scheduling fails the print is attempted
        // at most once.
        if (printStarted) {
            return;
        }
        printStarted = true;
        try {
            // A main-looper handler for the 100 ms delayed start; it shadows the handler field.
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {

                public void run() {
                    // PRINT_BITMAP renders and captures a view and PRINT_DEFAULT uses the text
                    // printer. Any other type prints nothing and leaves the dialog open.
                    printInfo = printData.getPrintInfo();
                    if (printInfo.getEPrintType() == PrintOutputType.PRINT_BITMAP) {
                        printView = new PrintShiftHandOverView(getContext());
                        // In reprint mode only, showSlide is called before renderView draws the
                        // data.
                        if (reprint) {
                            printView.showSlide();
                        }
                        printView.renderView(printData);
                        // The width is the paper size in pixels and the height wraps the content,
                        // so the capture covers the whole report.
                        printView.setLayoutParams(new LinearLayout.LayoutParams(printData.getPrintInfo().getPaperSize(), ViewGroup.LayoutParams.WRAP_CONTENT));
                        if (printInfo.getEPageType() == PageType.K58) {
                            lnContainerK58.addView(printView);
                            // The post defers printImage until the container has laid out the
                            // newly added view.
                            lnContainerK58.post(new Runnable() {
                                @Override
                                public void run() {
                                    printImage();
                                }
                            });
                        } else {
                            lnContainerK80.addView(printView);
                            lnContainerK80.post(new Runnable() {
                                @Override
                                public void run() {
                                    printImage();
                                }
                            });
                        }
                    } else if (printInfo.getEPrintType() == PrintOutputType.PRINT_DEFAULT) {
                        connectAndPrint();
                    }
                }
            };
            handler.postDelayed(myRunnable, 100);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Makes the window full-screen; this is done in onStart, once the window exists.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Static and holds the dialog only weakly, so queued messages do not keep it alive. In both
     * handled cases release runs before the listener, so the dialog is already dismissed when the
     * listener reacts; other message values are ignored.
     */
    private static class ShiftPrintHandler extends Handler {
        private final WeakReference<PrintShiftHandOverDialog> dialogRef;

        public ShiftPrintHandler(PrintShiftHandOverDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                PrintShiftHandOverDialog dialog = dialogRef.get();
                if (dialog == null) {
                    return; // Dialog has been garbage collected, do nothing
                }
                switch (msg.what) {
                    case 0:
                        dialog.showPrintError();
                        dialog.release();
                        if (dialog.printOrderCompletedListener != null) {
                            dialog.printOrderCompletedListener.onPrintError();
                        }
                        break;
                    case 1:
                        dialog.release();
                        if (dialog.printOrderCompletedListener != null) {
                            dialog.printOrderCompletedListener.onPrintCompleted();
                        }
                        break;
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Optional. When it is null, results are not reported; it is called only from
     * ShiftPrintHandler.
     */
    public void setPrintOrderCompleted(IPrintOrderCompleted listener) {
        this.printOrderCompletedListener = listener;
    }

    public void setPrintData(PrintDataWrapper printData) {
        this.printData = printData;
    }

    /**
     * Must be called before the delayed start in onResume to affect both the view and the text
     * printer.
     */
    public void enableReprint() {
        reprint = true;
    }

    public final static String[] ROMAN_PREFIXES = {"I. ", "II. ", "III. ", "IV. ", "V. ", "VI. ", "VII. ",
            "VIII. ", "IX. ", "X. ", "XI. ", "XII. ", "XIII. ", "XIV. "};

    @Override
    protected int getLayout() {
        return R.layout.dialog_print_invoice_detail;
    }

    /**
     * An inner, non-static thread, so it reads the dialog's printManager, printInfo and handler
     * directly.
     */
    private class ShiftBitmapPrintThread extends Thread {
        private Bitmap bitmap;

        public ShiftBitmapPrintThread(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            try {
                super.run();
                // When printManager is null, nothing is printed and no message is sent.
                if (printManager != null) {
                    List<Pair2<Bitmap, Integer>> images = new ArrayList<>();
                    // A single image, paired with the page number from printInfo.
                    images.add(new Pair2<>(bitmap, printInfo.getPageNum()));
                    printManager.printBitmaps(images, new IPrintTextCallback() {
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
            } catch (Exception e) {
                // Any exception thrown while starting the print is reported as a failure message.
                MISACommon.logException(e);
                handler.sendEmptyMessage(0);
            }
        }
    }
}
