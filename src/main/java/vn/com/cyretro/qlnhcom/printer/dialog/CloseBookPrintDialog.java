/*
 * Shows a progress dialog that prints a close-book report, either as text or as a bitmap drawn by
 * a child preview fragment, and closes itself once the printer reports a result. setData must run
 * before the dialog resumes, because it builds the CloseBookPrinter, and onResume starts the job
 * only once per instance, 300 ms later. Control then runs from connectPrinter to the connect
 * callback's startPrinting, and from there to a worker thread whose print callbacks post what 0
 * (failure) or what 1 (success) to the handler, which dismisses the dialog and tells the
 * IDialogListener. A Bluetooth broadcast receiver, registered in initView and removed in
 * onDestroyView, reads the shared printing flag to decide whether an adapter or bond event
 * reconnects or disconnects.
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
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.business.CloseBookPrinter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.PrintOutputType;
import vn.com.cyretro.qlnhcom.object.CloseBook;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintCloseBookFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintCloseBookWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils;

import util.Pair2;

public class CloseBookPrintDialog extends BaseDialogFragment {
    /**
     * Created with the dialog, so its messages run on the looper of the thread that constructs the
     * dialog; every print outcome arrives here as what 0 (failure) or what 1 (success).
     */
    private final CloseBookHandler handler = new CloseBookHandler(this);

    private PrintCloseBookFragment printFragment;
    private PrintCloseBookWrapper closeBookWrapper;
    private IDialogListener dialogListener;
    /**
     * Taken from the wrapper in setData; the printer is built only when this is non-null, so a
     * null value leaves the dialog idle.
     */
    private PrintInfo printInfo;
    private CloseBookPrinter printer;
    /**
     * Set while a connect is pending; the Bluetooth receiver reconnects only while it is true, and
     * closeDialog and onPrintFailed clear it.
     */
    private boolean printing = false;
    /**
     * Makes onResume start the delayed print at most once, even if the dialog is resumed again
     * later.
     */
    private boolean started = false;


    @Override
    public String getTAG() {
        return CloseBookPrintDialog.class.getName();
    }

    @Override
    protected void initView(View view) {
        try {
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
            // Neither back nor an outside touch closes the dialog, so it leaves only through
            // closeDialog or onPrintFailed when a result arrives.
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);

            // Adapter on/off and bond changes drive bluetoothReceiver; discovery and device-found
            // actions are registered too but fall to the receiver's default branch.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

            // Paired with the unregister in onDestroyView; if this call throws, the child fragment
            // below is not added either, since both share one try block.
            getContext().registerReceiver(bluetoothReceiver, intentFilter);
            printFragment = PrintCloseBookFragment.newInstance();
            // onResume later looks this fragment up by viewContainerPrint to render the bitmap
            // preview before connecting.
            getChildFragmentManager().beginTransaction().replace(R.id.viewContainerPrint, printFragment, PrintCloseBookFragment.class.getSimpleName()).commit();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // If initView failed before registering, unregisterReceiver throws
            // IllegalArgumentException; catching it lets super.onDestroyView still run.
            getContext().unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_progress_print;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Nothing starts when setData was not called or its wrapper had no PrintInfo, because
            // printer stays null.
            if (printer != null && !started) {
                started = true;
                // Posted with a 300 ms delay; started is already true, so a resume during the
                // delay does not queue a second run.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Bitmap jobs connect only from onInitViewPrintSuccess, so the capture
                            // in buildBitmapList follows the fragment's report that its view is
                            // ready; other output types connect at once.
                            if (printer.getPrintInfo().getEPrintType() == PrintOutputType.PRINT_BITMAP) {
                                PrintCloseBookFragment fragment = (PrintCloseBookFragment) getChildFragmentManager().findFragmentById(R.id.viewContainerPrint);
                                fragment.showPreview(closeBookWrapper, new PrintCloseBookFragment.IPrintListener() {
                                    @Override
                                    public void onInitViewPrintSuccess() {
                                        try {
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

    /**
     * Acts only for non-WIFI printers once a printer exists: a Bluetooth link whose adapter goes
     * off or whose bond is lost is dropped, and a returning link is reconnected only if a print
     * was pending.
     */
    BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (printer == null) {
                    return;
                }
                if (printer.getPrintInfo().getEConnectType() == ConnectType.WIFI) {
                    return;
                }
                String action = intent.getAction();
                if (action != null) {
                    switch (action) {
                        case BluetoothAdapter.ACTION_STATE_CHANGED:
                            int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                            switch (bluetoothState) {
                                case BluetoothAdapter.STATE_ON:
                                    // connectPrinter sets printing to true and the next line
                                    // clears it, so one STATE_ON reconnects once and any later
                                    // STATE_ON disconnects instead.
                                    if (printing) {
                                        connectPrinter();
                                        printing = false;
                                    } else {
                                        printer.disconnect();
                                    }
                                    break;
                                // Every other value, such as STATE_TURNING_OFF, STATE_OFF or the
                                // ERROR default when the extra is missing, drops the link.
                                default:
                                    printer.disconnect();
                                    break;
                            }
                            break;
                        case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            int bondState = device.getBondState();
                            // Only a bonded device with no live connection and a pending print
                            // reconnects; any other bond state disconnects.
                            if (bondState == BluetoothDevice.BOND_BONDED) {
                                if (!printer.isConnected() && printing) {
                                    connectPrinter();
                                    printing = false;
                                }
                            } else {
                                printer.disconnect();
                            }
                            break;
                        default:
                            // Discovery and device-found events leave the printer link as it is.
                            break;
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    /**
     * Marks a print as pending, then either fails at once through the handler or starts an
     * asynchronous connect whose success hands over to startPrinting and whose failure posts what
     * 0.
     */
    private void connectPrinter() {
        try {
            if (printer == null) return;
            printing = true;
            PrintInfoBase printInfo = printer.getPrintInfo();
            ConnectType connectType = printInfo.getEConnectType();

            // ANYPOS and any type not listed in isSupportedType end as a failure with no connect
            // attempt, so onPrintFailed runs through what 0.
            if (connectType == ConnectType.ANYPOS || !isSupportedType(connectType)) {
                handler.sendEmptyMessage(0);
                return;
            }


            // LAN printers need a network connection and Bluetooth printers an enabled adapter;
            // SUNMI and USB skip both checks.
            if (connectType == ConnectType.WIFI && !CommonHelper.isNetworkConnected(getActivity())) {
                Log.i(TAG, "LAN printing: no connection");
                handler.sendEmptyMessage(0);
                return;
            }

            if (connectType == ConnectType.BLUETOOTH && !BluetoothUtils.isBluetoothEnabled(getContext())) {
                Log.i(TAG, "Bluetooth printing: no connection");
                handler.sendEmptyMessage(0);
                return;
            }

            Log.i(TAG, "connect to printer: " + printInfo.getIpMac());

            // onStartConnecting and onConnectionCancelled do nothing, so only failure or success
            // moves the dialog on.
            printer.connect(new IConnectCallback() {
                @Override
                public void onStartConnecting(String ipPrinter) {

                }

                @Override
                public void onConnectionFailed(String ipPrinter, String messageError) {
                    try {
                        Log.i(TAG, "onConnectionFailed");
                        notifyConnectFailed();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onConnectionCancelled(String message) {
                }

                @Override
                public void onConnectionSuccess(String message) {
                    try {
                        Log.i(TAG, "onConnectionSuccess");
                        startPrinting();

                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Pairs a page bitmap with the value 1 as its second element, the form printBitmaps receives.
     */
    private Pair2<Bitmap, Integer> createBitmapPair(Bitmap bitmap) {
        return new Pair2<>(bitmap, 1);
    }

    /**
     * Returns one entry holding the preview bitmap; if reading it throws, the list comes back
     * empty and is still passed to the printer.
     */
    private List<Pair2<Bitmap, Integer>> buildBitmapList() {
        List<Pair2<Bitmap, Integer>> bitmapList = new ArrayList<>();

        try {
            Bitmap bitmap = printFragment.getPreviewBitmap();
            bitmapList.add(createBitmapPair(bitmap));
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return bitmapList;
    }


    /**
     * Success teardown: printing is cleared first, so Bluetooth events that arrive before
     * onDestroyView disconnect rather than reconnect, and the listener, if set, is told only after
     * dismiss.
     */
    private void closeDialog() {
        try {
            printing = false;
            if (printer != null) printer.disconnect();
            dismiss();
            if (dialogListener != null) {
                dialogListener.onClose(this);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Same teardown as closeDialog, but it reports onPrintError instead of onClose, so the caller
     * can tell the two outcomes apart.
     */
    private void onPrintFailed() {
        try {
            printing = false;
            if (printer != null) printer.disconnect();
            dismiss();

            if (dialogListener != null) {
                dialogListener.onPrintError();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void onPrintSuccess() {
        closeDialog();
    }

    /**
     * Connect types that connectPrinter will try; ANYPOS is rejected separately before this check.
     */
    private boolean isSupportedType(ConnectType connectType) {
        return connectType == ConnectType.WIFI || connectType == ConnectType.BLUETOOTH || connectType == ConnectType.SUNMI || connectType == ConnectType.USB;
    }


    /**
     * Moves a connect failure from the printer callback onto the handler's thread as what 0.
     */
    private void notifyConnectFailed() {
        try {
            handler.sendEmptyMessage(0);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * PRINT_DEFAULT prints the close book as text on a new thread, and every other output type
     * prints the preview bitmap on a BitmapPrintThread. An exception while choosing posts what 0,
     * so the dialog still closes.
     */
    private void startPrinting() {
        try {
            PrintOutputType printType = printer.getPrintInfo().getEPrintType();
            if (printType == PrintOutputType.PRINT_DEFAULT) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            printCloseBook(closeBookWrapper.getCloseBook(), closeBookWrapper.getListPromotionDetail());

                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                }).start();
            } else {
                printBitmapPages();
            }
        } catch (Exception ex) {
            try {
                handler.sendEmptyMessage(0);
            } catch (Exception exx) {
                MISACommon.logException(exx);
            }
            MISACommon.logException(ex);
        }
    }

    private void printBitmapPages() {
        try {
            List<Pair2<Bitmap, Integer>> bitmapList = buildBitmapList();
            new BitmapPrintThread(bitmapList, printer).start();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Runs on the worker thread from startPrinting; the callback posts what 1 on success and what
     * 0 on error, and ignores prePrint.
     */
    private void printCloseBook(CloseBook closeBook, List<SAInvoice> listPromotionDetail) {

        printer.printCloseBook(closeBook, listPromotionDetail, new IPrintTextCallback() {
                    @Override
                    public void prePrint(String message) {

                    }

                    @Override
                    public void printSuccess(String message) {
                        try {
                            handler.sendEmptyMessage(1);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void printError(String message, String messageError) {
                        try {
                            handler.sendEmptyMessage(0);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                }
        );
    }


    /**
     * Drops the message once the weak reference is cleared; what 0 runs onPrintFailed, what 1 runs
     * onPrintSuccess, and other codes do nothing.
     */
    @SuppressLint({"HandlerLeak"})
    private class CloseBookHandler extends Handler {
        private final WeakReference<CloseBookPrintDialog> dialogRef;

        CloseBookHandler(CloseBookPrintDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                CloseBookPrintDialog dialog = dialogRef.get();
                if (dialog == null) {
                    return;
                }

                switch (msg.what) {
                    case 0:
                        onPrintFailed();
                        break;
                    case 1:
                        onPrintSuccess();
                        break;
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

        }
    }

    /**
     * Call before the dialog resumes, because onResume starts only when printer is set. The
     * printer uses the application context, and if the wrapper has no PrintInfo, printer keeps its
     * earlier value.
     */
    public void setData(PrintCloseBookWrapper closeBookWrapper, IDialogListener dialogListener) {
        try {
            this.dialogListener = dialogListener;
            this.closeBookWrapper = closeBookWrapper;
            this.printInfo = closeBookWrapper.getPrintInfo();
            if (printInfo != null) {
                printer = new CloseBookPrinter(MyApplication.getAppContext(), closeBookWrapper);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * onClose follows a successful print and onPrintError a failed one; both are called after the
     * dialog has been dismissed.
     */
    public interface IDialogListener {
        void onClose(CloseBookPrintDialog dialog);

        void onPrintError();
    }

    /**
     * Prints the bitmap list off the calling thread with the printer passed in; both callbacks and
     * any thrown exception post to the outer handler, which acts on the result.
     */
    private class BitmapPrintThread extends Thread {
        private List<Pair2<Bitmap, Integer>> bitmaps;
        private CloseBookPrinter printer;

        BitmapPrintThread(List<Pair2<Bitmap, Integer>> bitmaps, CloseBookPrinter printer) {
            this.bitmaps = bitmaps;
            this.printer = printer;
        }

        @Override
        public void run() {
            try {
                super.run();
                printer.printBitmaps(bitmaps, new IPrintTextCallback() {
                    @Override
                    public void prePrint(String message) {

                    }

                    @Override
                    public void printSuccess(String message) {
                        Log.i("PrintDialog", "printSuccess");
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void printError(String message, String messageError) {
                        Log.i("PrintDialog", "printError");
                        handler.sendEmptyMessage(0);
                    }
                });
            } catch (Exception ex) {
                handler.sendEmptyMessage(0);
                MISACommon.logException(ex);
            }
        }
    }
}
