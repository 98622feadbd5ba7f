/*
 * Runs one print job for a cash payment inside a dialog the user cannot dismiss. setPaymentData
 * supplies the payment and listener and builds the printer manager, and onResume starts the
 * connection after a 300 ms delay. For bitmap output, the child PrintCashPaymentFragment first
 * lays out the payment, and connecting waits for its ready callback. Once connected, printing runs
 * on a background thread, and the outcome is posted to ResultHandler as message 1 (success) or 0
 * (failure), which disconnects, dismisses and notifies the listener. A Bluetooth broadcast
 * receiver, registered in initView and unregistered in onDestroyView, reconnects or disconnects
 * when the adapter or bond state changes.
 */
package vn.com.cyretro.qlnhcom.printer.dialog;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.CashPaymentPrinter;
import vn.com.cyretro.qlnhcom.butterbase.BaseDialog;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.PrintOutputType;
import vn.com.cyretro.qlnhcom.object.CAPayment;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintCashPaymentFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintCashPaymentWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils;

import util.Pair2;

/**
 * Hiển thị dialog in cash sales
 */

public class CashPaymentPrintDialog extends BaseDialog {

    /**
     * Child fragment created in initView; in bitmap mode its rendered bitmap is the single page
     * sent to the printer.
     */
    PrintCashPaymentFragment printFragment;
    private PrintInfo printInfo;
    /**
     * Stays null unless setPaymentData received data with a non-null PrintInfo; while null,
     * onResume, connectPrinter and the Bluetooth receiver all do nothing.
     */
    private CashPaymentPrinter printManager;

    private PrintCashPaymentWrapper paymentWrapper;
    private IDialogListener listener;
    /**
     * Receives 0 for failure and 1 for success from the connection callbacks and print threads, so
     * dismissing and listener calls happen on this handler's looper rather than on a worker
     * thread.
     */
    private final ResultHandler handler = new ResultHandler(this);

    /**
     * Set by connectPrinter when an attempt starts and cleared on close or failure; the Bluetooth
     * receiver reads it to decide whether a state change should trigger a new connection or just a
     * disconnect.
     */
    private boolean printing = false;

    /**
     * The arguments bundle is left empty; payment data and listener come through setPaymentData
     * instead.
     */
    public static CashPaymentPrintDialog newInstance() {
        Bundle args = new Bundle();

        CashPaymentPrintDialog fragment = new CashPaymentPrintDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_progress_print;
    }

    @Override
    public String getTAG() {
        return CashPaymentPrintDialog.class.getName();
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void initView(View v) {
        try {
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
            // Không cho ấn ở ngoài dialog
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            // Registered on every initView; onDestroyView unregisters it, so the pair must stay
            // balanced across view recreation.
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            getContext().registerReceiver(bluetoothReceiver, filter);
            // onResume later looks this fragment up by the viewContainerPrint container id, so the
            // id used here and there must match.
            printFragment = PrintCashPaymentFragment.newInstance();
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.viewContainerPrint, printFragment, PrintCashPaymentFragment.class.getSimpleName())
                    .commit();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device;
            // WiFi printers are skipped entirely, so Bluetooth broadcasts never disconnect a LAN
            // printer.
            try {
                // Không có máy in thì không chạy vào các case bên dưới.
                if (printManager == null || printManager.getPrintInfo().getEConnectType() == ConnectType.WIFI)
                    return;
                String action = intent.getAction();
                if (action == null)
                    return;
                switch (action) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // A missing extra yields ERROR, which falls into the default branch and
                        // disconnects.
                        int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                        switch (bluetoothState) {
                            case BluetoothAdapter.STATE_ON:
                                // When Bluetooth turns back on during an attempt, the connection
                                // is retried; otherwise any leftover link is dropped. Any state
                                // other than ON, such as turning off, disconnects.
                                if (printing) {
                                    connectPrinter();
                                    printing = false;
                                } else {
                                    printManager.disconnect();
                                }
                                break;
                            default:
                                printManager.disconnect();
                                break;
                        }
                        break;
                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                        // The bond state is read from whichever device the broadcast names; it is
                        // not compared with the printer's address.
                        device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        switch (device.getBondState()) {
                            case BluetoothDevice.BOND_BONDED:
                                // Reconnecting only when not already connected avoids a second
                                // connect for a printer that finished bonding during an active
                                // session.
                                if (!printManager.isConnected() && printing) {
                                    connectPrinter();
                                    printing = false;
                                }
                                break;
                            // Any bond state other than bonded, such as bonding or none, drops the
                            // printer link.
                            default:
                                printManager.disconnect();
                        }
                        break;
                    // Device found and discovery start or finish events leave the printer link
                    // as it is, so a scan during printing does not end the current link.
                    case BluetoothDevice.ACTION_FOUND:
                    case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                        break;
                    default:
                        printManager.disconnect();
                        break;
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    /**
     * kết nối máy in
     */
    private void connectPrinter() {
        // The type decides the route: ANYPOS and unsupported types stop silently, WiFi without
        // network or Bluetooth turned off report failure through message 0, and every other case
        // opens a library connection whose success starts printing.
        try {
            if (printManager == null) {
                return;
            }
            // Set before the type checks, so printing is true even when the method returns early
            // for ANYPOS or an unsupported type.
            printing = true;
            final PrintInfoBase printInfo = printManager.getPrintInfo();
            ConnectType connectType = printInfo.getEConnectType();
            // No connection and no failure message here, so the dialog stays open until something
            // else closes it.
            if (connectType == ConnectType.ANYPOS) {
                return;
            }
            // Xử lí đối với các dạng không kết nối được
            if (!isSupportedType(connectType)) {
                return;
            } else if (connectType == ConnectType.WIFI && !CommonHelper.isNetworkConnected(getActivity())) {
                Log.i(TAG, "LAN printing: no connection");
                // Message 0 makes ResultHandler call handlePrintFailure, which disconnects,
                // dismisses and calls onPrintError.
                handler.sendEmptyMessage(0);
            } else if (connectType == ConnectType.BLUETOOTH && !BluetoothUtils.isBluetoothEnabled(this.getContext())) {
                Log.i(TAG, "Bluetooth printing: no connection");
                handler.sendEmptyMessage(0);
            } else {
                Log.i(TAG, "connect to printer: " + printInfo.getIpMac());
                // Only success and failure are handled: success goes to startPrint, failure posts
                // message 0; start and cancel events do nothing.
                printManager.connect(new IConnectCallback() {
                    @Override
                    public void onStartConnecting(String deviceName) {

                    }

                    @Override
                    public void onConnectionFailed(String deviceName, String msg) {
                        try {
                            Log.i(TAG, "onConnectionFailed");
                            notifyConnectFailed();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onConnectionCancelled(String deviceName) {

                    }

                    @Override
                    public void onConnectionSuccess(String deviceName) {
                        try {
                            Log.i(TAG, "onConnectionSuccess");
                            startPrint();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Wrap thành Pair2<Bitmap, Integer> để in qua thư viện
     *
     * @param bitmap bitmap
     */
    private Pair2<Bitmap, Integer> wrapBitmap(Bitmap bitmap) {
        // Pairs the bitmap with the fixed value 1, the element form the library's page list takes.
        return new Pair2<>(bitmap, 1);
    }

    /**
     * Chuẩn bị dữ liệu để in
     */
    private List<Pair2<Bitmap, Integer>> buildPrintPages() {
        // Holds at most one page; if getPrintBitmap throws, the exception is logged and the empty
        // list is still returned and printed.
        List<Pair2<Bitmap, Integer>> pages = new ArrayList<>();
        try {
            pages.add(wrapBitmap(printFragment.getPrintBitmap()));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return pages;
    }

    /**
     * Xử lí tắt dialog khi in thất bại
     */
    private void handlePrintFailure() {
        // Disconnects before dismissing; reports only onPrintError, not onClose, so listeners must
        // handle both to learn the dialog has gone.
        try {
            printing = false;
            if (printManager != null) {
                printManager.disconnect();
            }
            dismiss();
            if (listener != null) {
                listener.onPrintError();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Đóng dialog, giải phóng tài nguyên
     */
    private void closeDialog() {
        // Same teardown as handlePrintFailure, but passes this dialog to onClose so the caller can
        // tell which dialog finished.
        try {
            printing = false;
            if (printManager != null) {
                printManager.disconnect();
            }
            dismiss();
            if (listener != null) {
                listener.onClose(this);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Đóng dialog sau khi in xong
     */
    private void closeAfterPrint() {
        // The single success path for both text and bitmap printing, reached through message 1.
        closeDialog();
    }

    /**
     * Kiểm tra thiết bị in loại này thì mới kết nối và in
     *
     * @param connectType kiểu in
     */
    private boolean isSupportedType(ConnectType connectType) {
        // ANYPOS is left out, though connectPrinter already returns for it before this check.
        return connectType == ConnectType.WIFI
                || connectType == ConnectType.BLUETOOTH
                || connectType == ConnectType.SUNMI
                || connectType == ConnectType.USB;
    }

    /**
     * Thông báo kết nối lỗi
     */
    private void notifyConnectFailed() {
        try {
            // Posts the same failure message as a WiFi or Bluetooth precheck, so a failed
            // connection ends the dialog the same way.
            handler.sendEmptyMessage(0);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @SuppressLint("HandlerLeak")
    private class ResultHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a destroyed dialog reachable.
         */
        private final WeakReference<CashPaymentPrintDialog> dialogRef;

        ResultHandler(CashPaymentPrintDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                CashPaymentPrintDialog dialog = dialogRef.get();
                // When the dialog has been collected, the message is dropped.
                if (dialog == null) return;
                // Values other than 0 and 1 are ignored.
                switch (msg.what) {
                    case 0:
                        handlePrintFailure();
                        break;
                    case 1:
                        closeAfterPrint();
                        break;
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * Keeps its own printManager reference, taken when the thread is created, so a later
     * setPaymentData does not change the printer this job uses.
     */
    private class PrintThread extends Thread {
        private List<Pair2<Bitmap, Integer>> pages;
        private CashPaymentPrinter printManager;

        PrintThread(List<Pair2<Bitmap, Integer>> pages, CashPaymentPrinter printManager) {
            this.pages = pages;
            this.printManager = printManager;
        }

        @Override
        public void run() {
            try {
                super.run();
                // The callbacks map the result onto the handler: printError posts 0 and
                // printSuccess posts 1; prePrint is ignored.
                printManager.printBitmaps(pages, new IPrintTextCallback() {
                    @Override
                    public void printError(String deviceName, String msg) {
                        Log.i("PrintDialog", "printError");
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void printSuccess(String deviceName) {
                        Log.i("PrintDialog", "printSuccess");
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void prePrint(String deviceName) {

                    }
                });
            } catch (Exception ex) {
                // An exception thrown by printBitmaps itself is also reported as failure, so the
                // dialog never hangs on a crashed job.
                handler.sendEmptyMessage(0);
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * bắt đầu in
     */
    private void startPrint() {
        try {
            // Text printing and bitmap printing each run on a background thread. An exception in
            // the text path is treated like a print error, so the dialog still closes.
            if (printManager.getPrintInfo().getEPrintType() == PrintOutputType.PRINT_DEFAULT) {
                // in mặc định
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // paymentWrapper is the same object whose PrintInfo built printManager in
                        // setPaymentData.
                        try {

                            // in trong thread

                            printPayment(paymentWrapper.getCaPayment());

                        } catch (Exception ex) {
                            handler.sendEmptyMessage(0);
                            MISACommon.logException(ex);
                        }
                    }
                }).start();
            } else {
                // in ảnh
                printInThread();
            }
        } catch (Exception ex) {
            // Even if the print type check or thread start throws, message 0 is still posted so
            // the dialog closes; the inner try keeps a failing post from hiding the first
            // exception.
            try {
                handler.sendEmptyMessage(0);
            } catch (Exception ex2) {
                MISACommon.logException(ex2);
            }
            MISACommon.logException(ex);
        }
    }

    /**
     * in trong 1 thread riêng
     */

    private void printInThread() {
        try {
            // The pages are built on the calling thread, the one running the connection callback,
            // before the worker thread starts; the worker only sends them.
            new PrintThread(buildPrintPages(), printManager).start();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * In payment
     */

    private void printPayment(CAPayment payment) {
        // Called from the worker thread started in startPrint; the result reaches the UI only
        // through handler messages 0 and 1.
        printManager.printPayment(payment, new IPrintTextCallback() {
            @Override
            public void printError(String device, String msg) {
                try {
                    handler.sendEmptyMessage(0);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void printSuccess(String device) {
                try {
                    handler.sendEmptyMessage(1);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void prePrint(String deviceName) {

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // The 300 ms postDelayed runs on the main looper. With no printManager nothing is
            // scheduled, and the dialog stays open with no print attempt.
            if (printManager != null) {
                // nếu là in ảnh, thì set dữ liệu vào layout in ảnh
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Bitmap output needs the payment laid out in the fragment first, so
                            // connecting waits for onInitViewPrintSuccess; other types connect at
                            // once.
                            if (printManager.getPrintInfo().getEPrintType() == PrintOutputType.PRINT_BITMAP) {
                                ((PrintCashPaymentFragment) getChildFragmentManager()
                                        .findFragmentById(R.id.viewContainerPrint))
                                        .showPrintInfo(paymentWrapper, new PrintCashPaymentFragment.IPrintListener() {
                                            @Override
                                            public void onInitViewPrintSuccess() {
                                                try {
                                                    // Connecting only after the view is ready means
                                                    // buildPrintPages, reached after connection
                                                    // succeeds, captures the laid-out payment.
                                                    connectPrinter();
                                                } catch (Exception ex) {
                                                    MISACommon.logException(ex);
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

    @Override
    public void onDestroyView() {
        try {
            // Android throws if the receiver is not registered, for example when initView failed,
            // so the error is logged and super still runs.
            getContext().unregisterReceiver(bluetoothReceiver);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onDestroyView();
    }

    /**
     * Must be called before onResume for printing to start. The printer is built with the
     * application context, and only when the wrapper carries a PrintInfo.
     */
    public void setPaymentData(PrintCashPaymentWrapper paymentData, IDialogListener listener) {
        try {
            this.listener = listener;
            paymentWrapper = paymentData;
            printInfo = paymentData.getPrintInfo();
            // truyền application context
            if (printInfo != null) {
                printManager = new CashPaymentPrinter(MyApplication.getAppContext(),paymentData);
            }
        } catch (
                Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Exactly one of these is called per finished job: onClose after success, onPrintError after
     * any failure.
     */
    public interface IDialogListener {
        void onClose(CashPaymentPrintDialog dialog);

        void onPrintError();
    }
}
