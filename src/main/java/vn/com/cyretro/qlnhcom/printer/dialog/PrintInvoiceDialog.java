/*
 * Shows a print progress dialog that connects to the invoice printer, prints once and reports the
 * outcome to an IDialogListener. setupPrint must come first: it builds the InvoicePrinter and
 * copies the invoice data. On the first resume, a task delayed by 300 ms connects; when the print
 * type is bitmap, it renders the preview views first. A connected printer then gets either a text
 * job or a bitmap page list on a worker thread. Workers report through PrintHandler with message 0
 * for failure and 1 for success. A failed connection is retried once, and a Bluetooth receiver
 * reconnects while retrying is set.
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
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.butterbase.BaseDialog;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.enums.PrintOutputType;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.printer.printchecklistitem.PrintCheckListItemHelper;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils;

import util.Pair2;

public class PrintInvoiceDialog extends BaseDialog {
    /**
     * Workers post message 0 for failure and 1 for success here. The no-argument Handler
     * constructor ties the handler to the looper of the thread that creates the dialog, so the
     * outcome is handled there rather than on the worker.
     */
    private final PrintHandler handler = new PrintHandler(this);

    /**
     * Created by setupPrint; while it is null, onResume never starts a print and the receiver
     * ignores broadcasts.
     */
    private InvoicePrinter printer;

    private PrintInvoiceFragment printFragment;

    /**
     * Copied from the wrapper in setupPrint. In sendPrintJob, editCancelled chooses printBill with
     * the in-memory details and coupon over printBillFromDatabase.
     */
    private boolean editCancelled;
    private boolean payment;
    private boolean checkBill;
    private SAInvoice invoice;
    private List<SAInvoiceDetail> invoiceDetails;
    private SAInvoiceCoupon invoiceCoupon;
    private VATSAInvoice vatInvoice;
    private PrintInfoWrapper printInfoWrapper;

    private PrintInvoiceDialog.IDialogListener dialogListener;

    /**
     * Set by each connectPrinter call on a non-null printer. Cleared by closeDialog, by
     * onPrintFailed and by the receiver after it reconnects. While it is set, Bluetooth turning on
     * or a device bonding starts a new connection.
     */
    private boolean retrying = false;

    /**
     * Because canRetry tests retryCount < 1, a connection gets one retry: the first failure raises
     * the count to 1 and reconnects, and the second sends the failure message.
     */
    private int retryCount = 0;
    /**
     * Set once the first resume has scheduled the print, so later resumes do not print again.
     */
    private boolean printStarted = false;

    /**
     * Broadcast Receiver listen bluetooth connection
     */
    BroadcastReceiver connectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only Bluetooth printers react to Bluetooth broadcasts.
                if (printer == null || printer.getPrintInfo().getEConnectType() != ConnectType.BLUETOOTH)
                    return;

                switch (intent.getAction()) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // A missing extra yields ERROR, which falls to default and disconnects.
                        final int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                        switch (bluetoothState) {
                            case BluetoothAdapter.STATE_ON:
                                // connectPrinter sets retrying again, so it is cleared after the
                                // call, and a later STATE_ON disconnects instead of reconnecting.
                                // Any state other than STATE_ON, such as turning off, disconnects.
                                if (retrying) {
                                    connectPrinter();
                                    retrying = false;
                                } else
                                    printer.disconnectPrinter();

                                break;
                            default:
                                printer.disconnectPrinter();
                        }
                        break;
                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                        // The device in the broadcast is not compared with the printer's address,
                        // so a bond change of any device acts here; a bond state other than bonded
                        // disconnects.
                        BluetoothDevice scannedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (scannedDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                            if (!printer.isConnected() && retrying) {
                                connectPrinter();
                                retrying = false;
                            }
                        } else
                            printer.disconnectPrinter();
                        break;
                    // ACTION_FOUND is registered too and falls through here, so discovery events
                    // and found devices leave the connection as it is.
                    case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    default:
                        break;
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    /**
     * The dialog is made non-cancelable in initView, so this is the only back-key path. It acts on
     * key release and returns false, so the event is not consumed.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && (showCloseButton || !hideCancelButton)) {
            closeDialog();
        }
        return false;
    }

    /**
     * The page list is built on the calling thread from the fragment's rendered bitmaps; if that
     * throws, no thread starts and the failure message is sent.
     */
    private void printInThread() {
        try {
            new PrintThread(buildPageList(), printer).start();
        } catch (Exception ex) {
            handler.sendEmptyMessage(0);
            MISACommon.logException(ex);
        }
    }

    /**
     * Runs on its own thread started by onPrinterConnected; an exception thrown before the print
     * callbacks fire becomes the failure message.
     */
    private void runPrint() {
        try {
            sendPrintJob();
        } catch (Exception e) {
            handler.sendEmptyMessage(0);
            MISACommon.logException(e);
        }
    }

    private boolean canRetry() {
        return retryCount < 1;
    }

    public static PrintInvoiceDialog newInstance() {

        Bundle args = new Bundle();

        PrintInvoiceDialog fragment = new PrintInvoiceDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called on a failed connection: while a retry is left it logs, counts and reconnects,
     * otherwise it reports failure.
     */
    private void retryPrint() {
        try {
            if (canRetry()) {
                Log.i(TAG, "retry one more time");
                retryCount++;
                connectPrinter();
            } else {
                handler.sendEmptyMessage(0);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Called from the connection success callback. PRINT_DEFAULT sends the invoice as text on a
     * new thread; any other print type prints the rendered page bitmaps through PrintThread.
     * Either way the result comes back through the handler.
     */
    private void onPrinterConnected() {
        try {
            if (printer.getPrintInfo().getEPrintType() == PrintOutputType.PRINT_DEFAULT) {
                new Thread(() -> runPrint()).start();
            } else {
                printInThread();
            }
        } catch (Exception e) {
            try {
                handler.sendEmptyMessage(0);
            } catch (Exception e1) {
                MISACommon.logException(e1);
            }
            MISACommon.logException(e);
        }

    }

    /**
     * In the edited-cancelled case, printBill gets the in-memory details and coupon; otherwise
     * printBillFromDatabase gets only the invoice and the VAT invoice. Both map printError to
     * message 0 and printSuccess to message 1, and prePrint is ignored.
     */
    private void sendPrintJob() {
        if (editCancelled) {
            printer.printBill(payment, checkBill, invoice, invoiceCoupon, vatInvoice, invoiceDetails, new IPrintTextCallback() {
                @Override
                public void prePrint(String text) {
                }

                @Override
                public void printError(String errorOfPrinter, String text) {
                    try {
                        handler.sendEmptyMessage(0);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void printSuccess(String text) {
                    try {
                        handler.sendEmptyMessage(1);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } else {
            printer.printBillFromDatabase(payment, checkBill, invoice, vatInvoice, new IPrintTextCallback() {
                @Override
                public void prePrint(String text) {
                }

                @Override
                public void printError(String errorOfPrinter, String text) {
                    try {
                        handler.sendEmptyMessage(0);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void printSuccess(String text) {
                    try {
                        handler.sendEmptyMessage(1);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        }
    }

    /**
     * retrying is cleared first, so later Bluetooth broadcasts do not reconnect a closed dialog.
     * Dismissing depends on dismissOnClose, but onClose is called either way.
     */
    private void closeDialog() {
        try {
            retrying = false;
            if (printer != null)
                printer.disconnectPrinter();
            if (dismissOnClose)
                dismiss();
            if (dialogListener != null)
                dialogListener.onClose(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Every call on a non-null printer sets retrying. WIFI needs a network and BLUETOOTH an
     * enabled adapter, otherwise failure is reported at once; SUNMI and USB connect unchecked. For
     * any other connect type nothing is sent to the handler and the dialog stays as it is.
     */
    private void connectPrinter() {
        try {
            if (printer != null) {
                retrying = true;
                PrintInfoBase printSetting = printer.getPrintInfo();
                ConnectType connectType = printSetting.getEConnectType();
                if (isSupportedConnect(connectType)) {
                    // check điểm in đã được kết nối hay chưa?
                    if (connectType == ConnectType.WIFI) {
                        if (!CommonHelper.isNetworkConnected(getActivity())) {
                            // nếu chưa có internet thì không in
                            Log.i(TAG, "LAN printing: no connection");
                            handler.sendEmptyMessage(0);
                            return;
                        }
                    } else if (connectType == ConnectType.BLUETOOTH) {
                        if (!BluetoothUtils.isBluetoothEnabled(getContext())) {
                            Log.i(TAG, "Bluetooth printing: no connection");
                            handler.sendEmptyMessage(0);
                            return;
                        }
                    }

                    Log.i(TAG, "connect to printer: " + printSetting.getIpMac());
                    // Success goes on to printing and failure goes through retryPrint; the start
                    // and cancel callbacks are ignored.
                    printer.connectPrinter(new IConnectCallback() {
                        @Override
                        public void onStartConnecting(String text) {
                            // nothing happens
                        }

                        @Override
                        public void onConnectionSuccess(String text) {
                            try {
                                Log.i(TAG, "onConnectionSuccess");
                                onPrinterConnected();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onConnectionFailed(String error, String text) {
                            try {
                                Log.i(TAG, "onConnectionFailed");
                                retryPrint();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onConnectionCancelled(String text) {
                            // nothing happens
                        }
                    });
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private boolean isSupportedConnect(ConnectType connectType) {
        return connectType == ConnectType.WIFI
                || connectType == ConnectType.BLUETOOTH
                || connectType == ConnectType.SUNMI
                || connectType == ConnectType.USB;
    }

    private Pair2<Bitmap, Integer> pageOf(Bitmap bmp, int pageNumber) {
        return new Pair2<>(bmp, pageNumber);
    }

    /**
     * Example: SEND_BILL_AND_ENTERTAIN with a waiting note and a voucher card yields four entries:
     * the invoice with the wrapper's page number, then entertain, waiting note and voucher, each
     * with 1. A send type outside the switch adds nothing, so the list can be empty. The bitmaps
     * must already be rendered; onResume renders them before connecting when the print type is
     * PRINT_BITMAP.
     */
    private List<Pair2<Bitmap, Integer>> buildPageList() {
        List<Pair2<Bitmap, Integer>> pages = new ArrayList<>();
        // chọn danh sách các trang in (tùy vào loại in hóa đơn)
        switch (printInfoWrapper.getSendPrintType()) {
            case SEND_BILL:
            case SEND_VAT_INVOICE_THAI_MARKET:
            case SEND_VAT_INVOICE_VIETNAM_MARKET:
                pages.add(pageOf(printFragment.getInvoiceBitmap(), printInfoWrapper.getPrintInfo().getPageNum()));
                break;
            case SEND_ENTERTAIN:
                pages.add(pageOf(printFragment.getEntertainBitmap(), 1));
                break;
            case SEND_BILL_AND_ENTERTAIN:
                pages.add(pageOf(printFragment.getInvoiceBitmap(), printInfoWrapper.getPrintInfo().getPageNum()));
                pages.add(pageOf(printFragment.getEntertainBitmap(), 1));
                break;
            default:
                break;
        }
        // in lưu bếp
        if (printInfoWrapper.isPrintWaitingNote()) {
            pages.add(pageOf(printFragment.getWaitingNoteBitmap(), 1));
        }
        // in phiếu thẻ
        if (printInfoWrapper.getVoucherCard() != null) {
            pages.add(pageOf(printFragment.getVoucherBitmap(), 1));
        }
        return pages;
    }

    /**
     * Unlike closeDialog, this always dismisses whatever dismissOnClose says, then calls
     * onPrintError instead of onClose.
     */
    private void onPrintFailed() {
        try {
            retrying = false;
            if (printer != null)
                printer.disconnectPrinter();
            dismiss();
            if (dialogListener != null)
                dialogListener.onPrintError();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * A successful print ends the same way as the user closing: disconnect, dismiss if
     * dismissOnClose allows, then onClose.
     */
    private void onPrintSucceeded() {
        closeDialog();
    }

    /**
     * Sends the page list to printBitmaps off the calling thread. Its printer field shadows the
     * dialog's and holds the instance that printInThread passes in. Callback outcomes and any
     * exception go to the handler.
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
                    public void prePrint(String text) {
                    }

                    @Override
                    public void printError(String errorOfPrinter, String text) {
                        Log.i("PrintDialog", "printError");
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void printSuccess(String text) {
                        Log.i("PrintDialog", "printSuccess");
                        handler.sendEmptyMessage(1);
                    }
                });
            } catch (Exception ex) {
                handler.sendEmptyMessage(0);
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * Returns when the dialog is gone, maps 0 to onPrintFailed and 1 to onPrintSucceeded, and
     * ignores any other value.
     */
    private class PrintHandler extends Handler {
        private final WeakReference<PrintInvoiceDialog> dialogRef;

        public PrintHandler(PrintInvoiceDialog reference) {
            dialogRef = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                PrintInvoiceDialog fragmentRef = dialogRef.get();
                if (fragmentRef == null)
                    return;

                switch (msg.what) {
                    case 0:
                        onPrintFailed();
                        break;
                    case 1:
                        onPrintSucceeded();
                        break;
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * onClose follows a close or a successful print; onPrintError follows a failed connection or
     * print.
     */
    public interface IDialogListener {
        /**
         * đóng dialog
         */
        void onClose(PrintInvoiceDialog dialog);

        void onPrintError();
    }

    ///region Properties

    private boolean dismissOnClose = true;

    /**
     * The back key stands for the close and cancel buttons: it closes the dialog while either of
     * them is offered.
     */
    private boolean showCloseButton = true;
    private boolean hideCancelButton = false;

    /**
     * When false, onResume does not connect, so nothing is printed.
     */
    private boolean autoPrint = true;
    ///endregion

    ///region public set method

    public void setDismissOnClose(boolean dismissOnClose) {
        // When false, closing or a successful print leaves the dialog shown but still calls
        // onClose; a failure dismisses anyway.
        this.dismissOnClose = dismissOnClose;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    public void setHideCancelButton(boolean hideCancelButton) {
        this.hideCancelButton = hideCancelButton;
    }

    /**
     * Must run after setupPrint, which turns the preview off on the wrapper.
     */
    public void setShowPreview(boolean showPreview) {
        if (printInfoWrapper != null) {
            printInfoWrapper.setPreview(showPreview);
        }
    }

    public void setAutoPrint(boolean autoPrint) {
        this.autoPrint = autoPrint;
    }
    ///endregion

    public void setPrinterFlag(boolean eFlag) {
        // Only takes effect once setupPrint has created the printer; earlier calls are dropped.
        if (printer != null)
            printer.setLoadFromDatabase(eFlag);
    }

    @Override
    public String getTAG() {
        return PrintInvoiceDialog.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_progress_print;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void initView(View view) {
        try {
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
            getDialog().setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
            // With the dialog non-cancelable, the back key reaches onDialogKey and touches outside
            // do nothing.
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            // Registered here and unregistered in onDestroy; it also receives found-device and
            // discovery broadcasts, which it ignores.
            getContext().registerReceiver(connectReceiver, filter);

            // The receipt keeps its paper width (the printed picture is drawn from it): a screen narrower than the
            // paper scrolls the preview sideways instead of cutting it at the right edge.
            View container = view.findViewById(R.id.viewContainerPrint);
            // The container is moved into a new HorizontalScrollView that is appended to the same
            // parent, so the scroll view becomes the parent's last child.
            ViewGroup parent = (ViewGroup) container.getParent();
            parent.removeView(container);
            HorizontalScrollView sideways = new HorizontalScrollView(getContext());
            sideways.addView(container);
            parent.addView(sideways);

            // The fragment is placed into the container after the move, so it shows inside the
            // scroll view.
            printFragment = PrintInvoiceFragment.newInstance();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.viewContainerPrint, printFragment, PrintInvoiceFragment.class.getSimpleName())
                    .commit();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if initView failed before registering; that exception is only
        // logged.
        super.onDestroy();
        try {
            if (connectReceiver != null) {
                getContext().unregisterReceiver(connectReceiver);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // printStarted is set before the delayed task runs, so a resume after the app returns
            // from the background does not print again. If setupPrint has not yet created the
            // printer, nothing is marked and a later resume can still print.
            if (printer != null && autoPrint && !printStarted) {
                printStarted = true;
                // Connects 300 ms after the first resume only.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Bitmap printing renders the views first and connects from their
                            // ready callback; other print types connect at once.
                            if (printer.getPrintInfo().getEPrintType() == PrintOutputType.PRINT_BITMAP) {
                                // Takes the fragment that is in the container now, not the one
                                // stored by initView.
                                printFragment = (PrintInvoiceFragment) getChildFragmentManager().findFragmentById(R.id.viewContainerPrint);

                                printFragment.setupPrintViews(printInfoWrapper, new PrintInvoiceFragment.IPrintListener() {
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
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                }, 300);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Does not use the dialog's printer; an exception is logged and passed to the listener's
     * onPrintError with its message.
     */
    public void printChecklistOrder(Context context, Order order, OnPrintListener onPrintListener) {
        try {
            PrintCheckListItemHelper.printCheckListItems(context, order, onPrintListener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            onPrintListener.onPrintError(ex.getMessage());
        }
    }

    /**
     * Must run before the dialog resumes, because onResume prints only when a printer exists. The
     * preview is turned off here. With a null PrintInfo the listener and wrapper are kept but no
     * printer is made, so nothing prints.
     */
    public void setupPrint(PrintInfoWrapper printInfoWrapper, PrintInvoiceDialog.IDialogListener printDialogListener) {
        try {
            this.dialogListener = printDialogListener;
            this.printInfoWrapper = printInfoWrapper;
            printInfoWrapper.setPreview(false);
            PrintInfo printInfo = printInfoWrapper.getPrintInfo();
            if (printInfo != null) {
                // Bluetooth printer with template 2 and default print type: force bitmap printing
                if (printInfo.getEConnectType() == ConnectType.BLUETOOTH
                        && printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_2
                        && printInfo.getEPrintType() == PrintOutputType.PRINT_DEFAULT) {
                    // Changes the print type on the wrapper's own PrintInfo. A Bluetooth, template
                    // 2, default-type setting becomes bitmap, so onResume renders the views and
                    // prints bitmaps, while WIFI with the same template stays default and prints
                    // as text.
                    printInfo.setEPrintType(PrintOutputType.PRINT_BITMAP);
                }

                // Built with the application context, so the printer does not hold the dialog's
                // context.
                printer = new InvoicePrinter(MyApplication.getAppContext(), printInfoWrapper, this.printInfoWrapper.getSendPrintType());

                editCancelled = this.printInfoWrapper.isEditInvoiceCancelled();
                payment = this.printInfoWrapper.isPayment();
                checkBill = this.printInfoWrapper.isCheckBill();
                invoice = this.printInfoWrapper.getInvoice();
                invoiceDetails = this.printInfoWrapper.getListDetail();
                invoiceCoupon = this.printInfoWrapper.getInvoiceCoupon();
                vatInvoice = this.printInfoWrapper.getVATInvoice();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Unlike printChecklistOrder, an exception here is only logged and the listener is not told.
     */
    public void printOrderItems(Context context, Order order, OnPrintListener printListener) {
        try {
            PrintCheckListItemHelper.printOrderViaPc(context, order, printListener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public interface OnPrintListener {
        void onPrintSuccess();

        void onPrintError(String errorMessage);
    }
}
