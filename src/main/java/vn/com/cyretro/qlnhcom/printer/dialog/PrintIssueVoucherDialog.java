/*
 * Full-screen, non-cancellable dialog that prints a prepared invoice, entertainment note, waiting
 * note or voucher card over one of four supported connection types. setupPrint must run first to
 * build the InvoicePrinter. On the first resume, the dialog either renders the print views in a
 * child PrintInvoiceFragment and connects once they are ready, or connects at once. After
 * connecting, it either sends page bitmaps on a worker thread or lets the printer print the
 * voucher card itself. Print outcomes and connect failures are posted to a Handler as 1 or 0,
 * which closes the dialog and notifies the listener.
 */
package vn.com.cyretro.qlnhcom.printer.dialog;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.butterbase.BaseDialog;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.enums.PrintOutputType;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils;

import util.Pair2;

public class PrintIssueVoucherDialog extends BaseDialog {

    //region constructor

    public interface IDialogListener {

        /**
         * Called after onPrintError2 has disconnected the printer and dismissed the dialog.
         */
        public void onPrintError();

        /**
         * Called from closeDialog after a successful print or a Back press, once the printer is
         * disconnected.
         */
        public void onClose(PrintIssueVoucherDialog dialog);

    }

    public static PrintIssueVoucherDialog newInstance() {
        Bundle args = new Bundle();
        PrintIssueVoucherDialog fragment = new PrintIssueVoucherDialog();
        fragment.setArguments(args);
        return fragment;
    }

    //endregion

    //region member variable

    private PrintInvoiceFragment printFragment;
    /**
     * Null until setupPrint runs with a non-null PrintInfo. While it is null, onResume never
     * starts printing and the Bluetooth receiver ignores every broadcast.
     */
    private InvoicePrinter printController;
    private PrintInfoWrapper printWrapper;
    private IDialogListener listener;
    /**
     * The no-argument Handler constructor binds this to the Looper of the thread that builds the
     * dialog. Printer callbacks and worker threads post 1 or 0 here.
     */
    private final PrintVoucherHandler messageHandler = new PrintVoucherHandler(this);
    /**
     * Set by connectPrinter before any check and cleared on close, on error, or when the Bluetooth
     * receiver uses it to reconnect. Bluetooth events start a connect only while it is true.
     */
    private boolean printPending = false;
    /**
     * Counts reconnects after a failed connect; it only grows (see canRetry).
     */
    private int retryCount = 0;
    /**
     * Set once the first resume has scheduled the print, so later resumes do not print again.
     */
    private boolean printStarted = false;

    /**
     * Registered in initView and unregistered in onDestroy. It ignores broadcasts before
     * setupPrint and for Wi-Fi printers. Otherwise it keeps the printer connection in step with
     * the Bluetooth adapter and bond state.
     */
    BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (printController == null) return;
                if (printController.getPrintInfo().getEConnectType() == ConnectType.WIFI) return;

                String action = intent.getAction();
                switch (action) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                        // If the adapter turns on while a print is waiting, the printer
                        // reconnects. If the adapter turns on with nothing waiting, or enters any
                        // other state such as turning off, the connection is dropped.
                        if (state == BluetoothAdapter.STATE_ON) {
                            if (printPending) {
                                connectPrinter();
                                // connectPrinter sets printPending back to true, so clearing it
                                // afterwards means a second STATE_ON will not connect again.
                                printPending = false;
                            } else {
                                printController.disconnectPrinter();
                            }
                        } else {
                            printController.disconnectPrinter();
                        }
                        break;
                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // A bond with any device triggers a connect only when the printer is not
                        // connected and a print is waiting. Any other bond state, including
                        // bonding in progress, disconnects.
                        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                            if (!printController.isConnected() && printPending) {
                                connectPrinter();
                                printPending = false;
                            }
                        } else {
                            printController.disconnectPrinter();
                        }
                        break;
                    default:
                        // ACTION_FOUND and the discovery start and finish actions from the filter
                        // land here and leave the printer connection as it is.
                        break;
                }

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * closeDialog dismisses only while this is true, whereas onPrintError2 dismisses regardless.
     */
    private boolean dismissOnClose = true;
    private boolean backKeyEnabled = true;

    private final DialogInterface.OnKeyListener keyListener = (dialog, keyCode, event) -> {
        return onDialogKey(dialog, keyCode, event);
    };

    //endregion

    //region view events

    private void registerPrintCallback() {
        // Runs on a plain worker thread. An exception while starting the voucher print is only
        // logged, so no 0 is posted for it.
        try {
            setPrintCallback();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean canRetry() {
        // Allows exactly one retry: with retryCount 0 it returns true; after the first retry
        // retryCount is 1 and it returns false.
        return retryCount < 1;
    }

    private void retryPrint() {
        // On the first connect failure this connects once more; on the second it posts 0, which
        // ends in onPrintError2. retryCount is never reset, so a later Bluetooth-triggered
        // reconnect shares the same single retry.
        try {
            if (canRetry()) {
                Log.i(TAG, "retry one more time");
                retryCount++;
                connectPrinter();
            } else {
                messageHandler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void printAfterConnect() {
        try {
            // PRINT_DEFAULT lets the printer render the voucher card through printVoucherCard on a
            // new thread. Any other print type sends bitmaps built from the child fragment.
            if (printController.getPrintInfo().getEPrintType() == PrintOutputType.PRINT_DEFAULT) {
                new Thread(() -> {
                    registerPrintCallback();
                }).start();
            } else {
                startPrintThread();
            }
        } catch (Exception error) {
            try {
                messageHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            MISACommon.logException(error);
        }
    }

    private void startPrintThread() {
        try {

            List<Pair2<Bitmap, Integer>> printPages = buildPrintPages();

            // The pages are built on the calling thread before the worker starts. A failure to
            // build them or to start the thread posts 0.
            PrintThread printThread = new PrintThread(printPages, printController);
            printThread.start();

        } catch (Exception e) {
            messageHandler.sendEmptyMessage(0);
            MISACommon.logException(e);
        }
    }

    /**
     * Sends the prepared pages on a background thread and turns the printer's error and success
     * callbacks into messages 0 and 1. An exception thrown by printBitmaps itself also posts 0.
     */
    private class PrintThread extends Thread {

        private List<Pair2<Bitmap, Integer>> pages;
        private InvoicePrinter printer;

        public PrintThread(List<Pair2<Bitmap, Integer>> pages, InvoicePrinter printer) {
            this.pages = pages;
            this.printer = printer;
        }

        @Override
        public void run() {
            try {
                super.run();

                printer.getPrintInfo().getEConnectType();

                printer.printBitmaps(pages, new IPrintTextCallback() {
                    @Override
                    public void prePrint(String s) {

                    }

                    @Override
                    public void printError(String s, String s1) {
                        Log.i("PrintDialog", "printError");
                        messageHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void printSuccess(String s) {
                        Log.i("PrintDialog", "printSuccess");
                        messageHandler.sendEmptyMessage(1);
                    }
                });

            } catch (Exception e) {
                messageHandler.sendEmptyMessage(0);
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Used only for PRINT_DEFAULT. The printer builds the voucher card output itself, and its
     * result maps to 1 on success and 0 on error.
     */
    private void setPrintCallback() {
        printController.printVoucherCard(new IPrintTextCallback() {
            @Override
            public void prePrint(String s) {

            }

            @Override
            public void printError(String s, String s1) {
                try {
                    messageHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void printSuccess(String s) {
                try {
                    messageHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * Close path for success and Back. Clearing printPending first stops a later Bluetooth event
     * from reconnecting. This path also works when printController was never built.
     */
    private void closeDialog() {
        try {
            printPending = false;
            if (printController != null) {
                printController.disconnectPrinter();
            }
            if (dismissOnClose) {
                dismiss();
            }
            if (listener != null) listener.onClose(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Marks the print pending first, then checks the link: Wi-Fi needs a network connection and
     * Bluetooth needs an enabled adapter; otherwise 0 is posted. A type rejected by
     * isSupportedConnectType returns without connecting or posting anything.
     */
    private void connectPrinter() {
        try {
            if (printController != null) {

                printPending = true;

                PrintInfoBase printInfo = printController.getPrintInfo();
                ConnectType connectType = printInfo.getEConnectType();

                if (isSupportedConnectType(connectType)) {

                    if (connectType == ConnectType.WIFI) {
                        boolean isNetworkConnected = CommonHelper.isNetworkConnected(getActivity());
                        if (!isNetworkConnected) {
                            Log.i(TAG, "LAN printing: no connection");
                            messageHandler.sendEmptyMessage(0);
                            return;
                        }
                    } else if (connectType == ConnectType.BLUETOOTH) {
                        boolean isEnabled = BluetoothUtils.isBluetoothEnabled(getContext());
                        if (!isEnabled) {
                            Log.i(TAG, "Bluetooth printing: no connection");
                            messageHandler.sendEmptyMessage(0);
                            return;
                        }
                    }

                    Log.i(TAG, "connect to printer: " + printInfo.getIpMac());
                    // From here the printer library drives the flow: success goes on to
                    // printAfterConnect and failure to retryPrint, while start and cancel events
                    // are ignored.
                    printController.connectPrinter(new IConnectCallback() {
                        @Override
                        public void onStartConnecting(String s) {

                        }

                        @Override
                        public void onConnectionSuccess(String s) {
                            try {
                                Log.i(TAG, "onConnectionSuccess");
                                printAfterConnect();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onConnectionFailed(String s, String s1) {
                            try {
                                Log.i(TAG, "onConnectionFailed");
                                retryPrint();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onConnectionCancelled(String s) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private Pair2<Bitmap, Integer> createPage(Bitmap bitmap, int pageNum) {
        return new Pair2<Bitmap, Integer>(bitmap, pageNum);
    }

    /**
     * Pages come out in a fixed order: the invoice with the print info's page number, then the
     * entertainment note, waiting note and voucher card, each numbered 1. Example:
     * SEND_BILL_AND_ENTERTAIN with a waiting note and no voucher card gives three pages. An
     * unlisted send type adds no main page, so the list may be empty.
     */
    private List<Pair2<Bitmap, Integer>> buildPrintPages() {

        List<Pair2<Bitmap, Integer>> pages = new ArrayList<>();

        switch (printWrapper.getSendPrintType()) {
            case SEND_VAT_INVOICE_THAI_MARKET:
            case SEND_VAT_INVOICE_VIETNAM_MARKET:
            case SEND_BILL:
                pages.add(createPage(printFragment.getInvoiceBitmapHighlighted(), printWrapper.getPrintInfo().getPageNum()));
                break;
            case SEND_ENTERTAIN:
                pages.add(createPage(printFragment.getEntertainBitmap(), 1));
                break;
            case SEND_BILL_AND_ENTERTAIN:
                pages.add(createPage(printFragment.getInvoiceBitmapHighlighted(), printWrapper.getPrintInfo().getPageNum()));
                pages.add(createPage(printFragment.getEntertainBitmap(), 1));
                break;
            default:
                break;
        }

        if (printWrapper.isPrintWaitingNote()) {
            pages.add(createPage(printFragment.getWaitingNoteBitmap(), 1));
        }

        if (printWrapper.getVoucherCard() != null) {
            pages.add(createPage(printFragment.getVoucherBitmap(), 1));
        }

        return pages;
    }

    /**
     * Failure path from message 0. It works like closeDialog, but it always dismisses and reports
     * onPrintError instead of onClose.
     */
    private void onPrintError2() {
        try {
            printPending = false;
            if (printController != null) {
                printController.disconnectPrinter();
            }
            dismiss();
            if (listener != null) {
                listener.onPrintError();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onPrintSuccess2() {
        closeDialog();
    }

    private boolean isSupportedConnectType(ConnectType connectType) {
        return connectType == ConnectType.WIFI
                || connectType == ConnectType.BLUETOOTH
                || connectType == ConnectType.SUNMI
                || connectType == ConnectType.USB;
    }

    /**
     * Returning false leaves the event unconsumed. Because the dialog is not cancellable, Back has
     * no other effect apart from closeDialog here.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backKeyEnabled) {
            closeDialog();
        }
        return false;
    }

    //endregion

    //region override

    @Override
    public String getTAG() {
        return PrintIssueVoucherDialog.class.getSimpleName();
    }

    @Override
    protected int getDialogWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_progress_print;
    }

    @Override
    protected void initView(View view) {
        try {
            // With cancel and outside touches disabled, only closeDialog and onPrintError2 close
            // the dialog from within this class.
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);

            getDialog().setOnKeyListener(keyListener);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);

            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            getContext().registerReceiver(bluetoothReceiver, filter);

            printFragment = PrintInvoiceFragment.newInstance();
            // commit() runs the transaction later, so for bitmap printing onResume looks this
            // fragment up again by container id.
            getChildFragmentManager().beginTransaction().replace(R.id.viewContainerPrint, printFragment, PrintInvoiceFragment.class.getSimpleName()).commit();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws when the receiver is not registered, for example when
            // initView failed before registering it; that case is logged.
            if (bluetoothReceiver != null) {
                getContext().unregisterReceiver(bluetoothReceiver);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // printStarted is set before the delayed work runs, so a pause and resume within the
            // 300 ms window cannot schedule a second print.
            if (printController != null && !printStarted) {
                printStarted = true;
                // The 300 ms delay lets the child fragment from initView attach before it is
                // looked up. Only the first resume connects.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Bitmap printing needs the child fragment's print views built from
                            // printWrapper first, so connecting waits for onInitViewPrintSuccess.
                            // Every other type connects straight away.
                            PrintOutputType ePrintType = printController.getPrintInfo().getEPrintType();
                            if (ePrintType == PrintOutputType.PRINT_BITMAP) {
                                printFragment = (PrintInvoiceFragment) getChildFragmentManager().findFragmentById(R.id.viewContainerPrint);
                                printFragment.setupPrintViews(printWrapper, new PrintInvoiceFragment.IPrintListener() {
                                    @Override
                                    public void onInitViewPrintSuccess() {
                                        try {
                                            connectPrinter();
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }
                                });
                            } else {
                                connectPrinter();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }, 300);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Message 1 calls onPrintSuccess2, message 0 calls onPrintError2, and other codes are ignored.
     * Nothing runs once the weakly held dialog has been cleared.
     */
    private class PrintVoucherHandler extends Handler {

        private final WeakReference<PrintIssueVoucherDialog> dialogRef;

        public PrintVoucherHandler(PrintIssueVoucherDialog dialog) {
            dialogRef = new WeakReference<PrintIssueVoucherDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                PrintIssueVoucherDialog dialog = dialogRef.get();
                if (dialog == null) return;

                // 1: print succeeded, 0: print failed
                switch (msg.what) {
                    case 1:
                        onPrintSuccess2();
                        break;
                    case 0:
                        onPrintError2();
                    default:
                        break;
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    //endregion

    //region public

    public void disableBackKey() {
        // Call this before the user can press Back; afterwards, Back neither closes nor cancels
        // the dialog.
        backKeyEnabled = false;
    }

    /**
     * Must run before the dialog's first resume. It turns preview off on the caller's own wrapper.
     * With a null PrintInfo it leaves printController null, so nothing prints.
     */
    public void setupPrint(PrintInfoWrapper printWrapper, IDialogListener listener) {
        try {
            this.listener = listener;
            this.printWrapper = printWrapper;
            this.printWrapper.setPreview(false);
            PrintInfo printInfo = printWrapper.getPrintInfo();
            if (printInfo != null) {

                // Forces bitmap output for one combination only: Bluetooth with PRINT_TEMPLATE_2
                // and PRINT_DEFAULT becomes PRINT_BITMAP, while Wi-Fi with the same template stays
                // PRINT_DEFAULT.
                if (printInfo.getEConnectType() == ConnectType.BLUETOOTH
                        && printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_2
                        && printInfo.getEPrintType() == PrintOutputType.PRINT_DEFAULT) {
                    printInfo.setEPrintType(PrintOutputType.PRINT_BITMAP);
                }

                // The printer is built with the application context rather than the dialog's
                // activity.
                printController = new InvoicePrinter(MyApplication.getAppContext(), printWrapper, this.printWrapper.getSendPrintType());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public interface OnPrintListener {
        void onPrintSuccess();

        void onPrintError(String s);
    }

    //endregion

}
