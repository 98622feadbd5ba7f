/*
 * Shows a non-cancellable progress dialog that prints one receipt, either from bitmaps rendered by
 * an embedded PrintInvoiceFragment or by connecting to the printer directly. setupPrint must run
 * first to create the printer manager. The first onResume then schedules initPrintContent, and
 * printing starts on a background thread once the connection succeeds. Worker threads post message
 * 1 (success) or 0 (failure) to ReceiptHandler, which closes the dialog or reports the error on
 * the handler's thread. A Bluetooth receiver, registered in initView and unregistered in
 * onDestroy, resumes a pending print; printRequested is the flag that connects these paths.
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import util.Pair2;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.printerlib.star.StarPrintDriver;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.butterbase.BaseDialog;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.PrintOutputType;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils;

public class QRReceiptDialog extends BaseDialog {


    /**
     * Host callbacks: onClose runs after a successful print or a back press, and onPrintError runs
     * after a failed print.
     */
    public interface IDialogListener {
        void onClose(QRReceiptDialog dialog);

        void onPrintError();
    }

    private PrintInvoiceFragment printInvoiceFragment;
    private PrintInfoWrapper printInfoWrapper;
    private IDialogListener dialogListener;

    /**
     * Stays null unless setupPrint received a wrapper with print info; the receiver, onResume and
     * connectAndPrint all return early on null.
     */
    private InvoicePrinter printManager;
    private final ReceiptHandler handler = new ReceiptHandler(this);
    /**
     * Set by every connectAndPrint call. Cleared on close, on failure, or once the receiver has
     * restarted the print. The receiver only reconnects while it is true.
     */
    private boolean printRequested = false;
    /**
     * Counts automatic retries after a failed connection; it only increases and is never reset, so
     * the dialog makes one retry in total.
     */
    private int retryCount = 0;
    /**
     * Set once the first resume has scheduled the print, so later resumes do not print again.
     */
    private boolean printStarted = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so
     * callbacks from print threads are delivered there. Message 0 runs the failure path, 1 runs
     * the success path, and other values are ignored.
     */
    private class ReceiptHandler extends Handler {
        private final WeakReference<QRReceiptDialog> dialogRef;

        public ReceiptHandler(QRReceiptDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                QRReceiptDialog dialog = dialogRef.get();
                // A dialog that has already been collected simply drops the message.
                if (dialog == null) return;

                switch (msg.what) {
                    case 0:
                        onPrintFailed();
                        break;

                    case 1:
                        onPrintSuccess();
                        break;
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Theo doi trang thai Bluetooth de ket noi lai may in
     */
    BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Without a printer manager there is nothing to reconnect, and Wi-Fi printers
                // ignore every Bluetooth broadcast.
                if (printManager == null) {
                    return;
                }

                ConnectType connectType = printManager.getPrintInfo().getEConnectType();
                if (connectType == ConnectType.WIFI) {
                    return;
                }
                BluetoothDevice device;
                switch (intent.getAction()) {
                    // When the adapter turns on, a pending print is restarted and the flag is
                    // cleared. Turning on with nothing pending, and every other state, drops the
                    // printer connection.
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                        if (state == BluetoothAdapter.STATE_ON) {
                            if (printRequested) {
                                connectAndPrint();
                                printRequested = false;
                            } else {
                                printManager.disconnectPrinter();
                            }
                        } else {
                            printManager.disconnectPrinter();
                        }
                        break;
                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                        device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // Only the configured printer matters: the stored IP/MAC is normalised by
                        // the driver helper and then compared with the device address, ignoring
                        // case.
                        if (device == null || !device.getAddress().equalsIgnoreCase(StarPrintDriver.getPrinterAddressStandard(printManager.getPrintInfo().getIpMac()))) {
                            break;
                        }
                        // Losing the bond disconnects. Becoming bonded restarts a pending print
                        // only when no connection is open.
                        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                            printManager.disconnectPrinter();
                        } else {
                            if (!printManager.isConnected() && printRequested) {
                                connectAndPrint();
                                printRequested = false;
                            }
                        }
                        break;
                    // Discovery and device-found broadcasts land here and leave the printer
                    // connection as it is.
                    default:
                        break;
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.dialog_progress_print;
    }

    /**
     * closeDialog dismisses only while this is true; it starts true and nothing in this class
     * changes it.
     */
    private boolean dismissOnClose = true;

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void initView(View view) {
        try {
            // The dialog cannot be cancelled by touch or by the back key, so the key listener is
            // the only way the user can close it.
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
            getDialog().setOnKeyListener(keyListener);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

            // Registered on each initView and unregistered in onDestroy. The discovery and
            // device-found actions fall through to the receiver's default branch.
            getContext().registerReceiver(bluetoothReceiver, intentFilter);

            printInvoiceFragment = PrintInvoiceFragment.newInstance();

            // initPrintContent later finds this fragment again by the viewContainerPrint id.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.viewContainerPrint, printInvoiceFragment, PrintInvoiceFragment.class.getSimpleName())
                    .commit();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws for a receiver that is not registered; that case is caught
            // and logged here.
            if (bluetoothReceiver != null)
                getContext().unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public String getTAG() {
        return QRReceiptDialog.class.getSimpleName();
    }

    /**
     * As PrintInvoiceDialog.setupPrint, must run before onResume; with no print info the printer
     * manager stays null and nothing is printed.
     */
    public void setupPrint(PrintInfoWrapper printInfoWrapper, IDialogListener dialogListener) {
        this.dialogListener = dialogListener;
        this.printInfoWrapper = printInfoWrapper;
        // Marks the wrapper as not a preview before the printer manager is built from it.
        printInfoWrapper.setPreview(false);
        if (printInfoWrapper.getPrintInfo() != null) {
            printManager = new InvoicePrinter(MyApplication.getAppContext(), printInfoWrapper);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (printManager == null || printStarted) return;
            printStarted = true;
            // The fragment commit in initView is asynchronous, so the 300 ms delay on a
            // main-thread Handler gives it time to run before initPrintContent looks the fragment
            // up.
            new Handler().postDelayed(() -> initPrintContent(), 300);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void initPrintContent() {
        try {
            // For bitmap output the fragment first builds its receipt views and is given reconnect
            // as its callback; buildPages later reads its bitmaps. Every other type connects
            // straight away.
            if (printManager.getPrintInfo().getEPrintType() == PrintOutputType.PRINT_BITMAP) {
                printInvoiceFragment = (PrintInvoiceFragment) getChildFragmentManager().
                        findFragmentById(R.id.viewContainerPrint);

                printInvoiceFragment.setupPrintViews(printInfoWrapper, () -> reconnect());
            } else {
                connectAndPrint();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Back closes the dialog: it clears the pending print, disconnects and notifies the listener.
     * Returning false leaves the event unconsumed.
     */
    private boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDialog();
        }
        return false;
    }


    private final DialogInterface.OnKeyListener keyListener = (dialog, keyCode, event) -> onKey(dialog, keyCode, event);

    private void reconnect() {
        try {
            connectAndPrint();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Runs after a successful connection. PRINT_DEFAULT prints on a new thread through doPrint,
     * and every other type goes through PrintThread. An exception here posts message 0.
     */
    private void startPrinting() {
        try {
            if (printManager.getPrintInfo().getEPrintType() == PrintOutputType.PRINT_DEFAULT) {
                new Thread(() -> doPrint()).start();
            } else {
                startPrintThread();
            }
        } catch (Exception exc) {
            try {
                handler.sendEmptyMessage(0);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            MISACommon.logException(exc);
        }
    }

    private void doPrint() {
        try {
            onPrintTask();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void startPrintThread() {
        try {
            // buildPages reads the fragment's bitmaps on the calling thread; only the printing
            // runs on the new thread.
            PrintThread printThread = new PrintThread(buildPages(), printManager);
            printThread.start();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onPrintTask() {
    }


    /**
     * Sends the pages to printBitmaps. The success callback posts 1, and an error callback or any
     * exception posts 0, so the result always comes back through ReceiptHandler.
     */
    private class PrintThread extends Thread {

        private List<Pair2<Bitmap, Integer>> pages;
        private InvoicePrinter printer;

        public PrintThread(List<Pair2<Bitmap, Integer>> pages, InvoicePrinter printManager) {
            this.pages = pages;
            this.printer = printManager;
        }

        @Override
        public void run() {
            try {
                super.run();
                ConnectType connectType = printer.getPrintInfo().getEConnectType();

                printer.printBitmaps(pages, new IPrintTextCallback() {
                    @Override
                    public void prePrint(String content) {
                    }

                    @Override
                    public void printSuccess(String address) {
                        Log.i("PrintDialog", "printSuccess");
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void printError(String address, String message) {
                        Log.i("PrintDialog", "printError");
                        handler.sendEmptyMessage(0);
                    }
                });
            } catch (Exception e) {
                handler.sendEmptyMessage(0);
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Clears the pending flag so a later Bluetooth broadcast cannot reprint, then disconnects,
     * dismisses and calls onClose. Both a successful print and the back key end here.
     */
    private void closeDialog() {
        try {
            printRequested = false;
            if (printManager != null)
                printManager.disconnectPrinter();
            if (dismissOnClose)
                dismiss();
            if (dialogListener != null)
                dialogListener.onClose(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Same teardown as closeDialog, except that it always dismisses and calls onPrintError instead
     * of onClose.
     */
    private void onPrintFailed() {
        try {
            printRequested = false;
            if (printManager != null)
                printManager.disconnectPrinter();
            dismiss();
            if (dialogListener != null) {
                dialogListener.onPrintError();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onPrintSuccess() {
        closeDialog();
    }

    /**
     * Any other connect type, including null, makes connectAndPrint return without printing or
     * notifying the listener.
     */
    private boolean isSupportedConnection(ConnectType connectType) {
        return connectType == ConnectType.WIFI ||
                connectType == ConnectType.BLUETOOTH ||
                connectType == ConnectType.SUNMI ||
                connectType == ConnectType.USB;
    }

    /**
     * Ket noi vao PRINTER
     */
    private void connectAndPrint() {
        try {
            if (printManager == null) return;

            // Marked pending before any check so the receiver can restart this print. The failure
            // paths below post 0, and onPrintFailed clears the flag again.
            printRequested = true;

            PrintInfoBase printInfoBase = printManager.getPrintInfo();
            ConnectType connectType = printInfoBase.getEConnectType();

            if (!isSupportedConnection(connectType)) {
                return;
            }

            // Wi-Fi needs a network and Bluetooth needs the adapter enabled. If either is missing
            // the print fails at once with message 0, without a retry.
            if (connectType == ConnectType.WIFI && !CommonHelper.isNetworkConnected(getActivity())) {
                logging.AppLogger.log("LAN printing: no connection");
                handler.sendEmptyMessage(0);
                return;
            }

            if (connectType == ConnectType.BLUETOOTH && !BluetoothUtils.isBluetoothEnabled(getContext())) {
                logging.AppLogger.log("Bluetooth printing: no connection");
                handler.sendEmptyMessage(0);
                return;
            }

            logging.AppLogger.log("connect to printer: " + printInfoBase.getIpMac());

            // Success starts printing and failure goes through retryPrint; the start and cancel
            // events are ignored.
            printManager.connectPrinter(new IConnectCallback() {
                @Override
                public void onStartConnecting(String content) {

                }

                @Override
                public void onConnectionSuccess(String content) {
                    try {
                        logging.AppLogger.log("onConnectionSuccess");
                        startPrinting();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onConnectionFailed(String content, String macAddress) {
                    try {
                        logging.AppLogger.log("onConnectionFailed");
                        retryPrint();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onConnectionCancelled(String content) {

                }
            });
        } catch (Exception exc) {
            MISACommon.logException(exc);
        }
    }

    private boolean canRetry() {
        // True only while retryCount is still 0.
        return retryCount < 1;
    }

    private void retryPrint() {
        try {
            // Example: on the first failure the count is 0, so it becomes 1 and the dialog
            // reconnects; on the next failure canRetry is false and message 0 ends the print.
            if (canRetry()) {
                Log.i(TAG, "retry one more time");
                retryCount++;
                connectAndPrint();
            } else {
                handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    private Pair2<Bitmap, Integer> createPage(Bitmap bitmap, int copies) {
        // Pairs a bitmap with the copy count that printBitmaps receives for it.
        return new Pair2<>(bitmap, copies);
    }

    /**
     * Picks pages by send type. A bill or Thai VAT invoice gives the highlighted invoice with
     * getPageNum copies, and entertain gives one entertainment copy. Both gives e.g. pageNum 2 →
     * [(invoice,2),(entertain,1)]. Other types return an empty list.
     */
    private List<Pair2<Bitmap, Integer>> buildPages() {
        List<Pair2<Bitmap, Integer>> list = new ArrayList<>();
        switch (printInfoWrapper.getSendPrintType()) {
            case SEND_BILL:
            case SEND_VAT_INVOICE_THAI_MARKET:
                list.add(createPage(printInvoiceFragment.getInvoiceBitmapHighlighted(), printInfoWrapper.getPrintInfo().getPageNum()));
                break;

            case SEND_ENTERTAIN:
                list.add(createPage(printInvoiceFragment.getEntertainBitmap(), 1));
                break;

            case SEND_BILL_AND_ENTERTAIN:
                list.add(createPage(printInvoiceFragment.getInvoiceBitmapHighlighted(), printInfoWrapper.getPrintInfo().getPageNum()));
                list.add(createPage(printInvoiceFragment.getEntertainBitmap(), 1));
                break;
        }
        return list;
    }

}
