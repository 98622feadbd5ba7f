/*
 * Drives printers addressed by a prefixed string: "SB:" goes through BluetoothPrintDriver, "SL:"
 * through WifiPrintDriver on port 9100, and "SU:" through a PrinterMonitor and its PrinterPort.
 * connect records the address, the model name and a derived port name, and the later print,
 * isConnected and disconnect calls pick their path from that stored state, so connect must come
 * first. Images and byte blocks are written as repeated copies; images are first turned into
 * command bytes for the model's emulation. USB jobs are written straight to the port with a status
 * check before and after, while Bluetooth and LAN jobs go to the matching driver.
 */
package vn.com.cyretro.printerlib.star;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.starmicronics.stario.StarIOPortException;

import printer.usb.PrinterInfo;
import printer.usb.PrinterPort;
import printer.usb.PrinterStatus;

import java.util.ArrayList;
import java.util.List;

import app.printer.Alignments;
import app.printer.DisconnectListener;
import printerext.PrinterBuilders;
import app.printer.PrinterMonitor;

import util.Pair2;

import vn.com.cyretro.printerlib.BluetoothPrintDriver;
import vn.com.cyretro.printerlib.PrintDriver;
import vn.com.cyretro.printerlib.WifiPrintDriver;
import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;

/**
 * In máy in sao
 */
public class StarPrintDriver extends PrintDriver {
    /**
     * The address exactly as given to connect, prefix included; every callback of this class
     * reports this value rather than the inner driver's address.
     */
    private String mLogIP;
    /**
     * Derived from the address by swapping the prefix: "SB:x" becomes "BT:x", "SL:x" becomes
     * "TCP:x" and "SU:x" becomes "USB:x". Its prefix decides which print path is taken.
     */
    private String mPortName;
    /**
     * Created only for "SU:" addresses; the USB print paths read their PrinterPort from it, and
     * isConnected checks its state when no inner driver is set.
     */
    private PrinterMonitor mStarIoExtManager;
    private String mModelName;
    /**
     * A BluetoothPrintDriver for "SB:" or a WifiPrintDriver for "SL:"; it is set to null for "SU:"
     * so that disconnect and isConnected fall through to the monitor.
     */
    private PrintDriver mPrintDriver;
    private Context mContext;

    public StarPrintDriver(Context context) {
        this.mContext = context;
    }

    /**
     * True when StarPrinterModel.getModel finds a model for the string, that is, when it returns
     * anything other than -1; null gives false.
     */
    public static boolean isStarPrinter(String ipMac) {
        if (ipMac == null) {
            return false;
        }
        int model = StarPrinterModel.getModel(ipMac);
        return model != -1;
    }

    /**
     * Only checks the prefix; it accepts the three prefixes that connect understands.
     */
    public static boolean isStarPrinterAddress(String ipMac) {
        if (ipMac == null) {
            return false;
        }
        return ipMac.startsWith("SB:") || ipMac.startsWith("SL:") || ipMac.startsWith("SU:");
    }

    /**
     * Writes each block the number of times given by its Integer and returns true only if every
     * write succeeded and the final status shows no open cover, empty paper or error. Example:
     * [(receipt, 2), (null, 1)] writes the receipt twice and an empty array once, with a 500 ms
     * pause after each of the three writes. The method blocks for that long, so it must not run on
     * the main thread.
     */
    private static boolean printDataViaSDK(PrinterPort port, List<Pair2<byte[], Integer>> data) {
        if (port == null) {
            return false;
        }
        try {
            PrinterStatus status = port.getStatus();
            // An error status aborts before any write, but a failure to read the status is only
            // logged and printing goes ahead.
            if (status.error) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            boolean result = true;
            // Raw Pair2, so first and second are cast here; a null block is written as an empty
            // array rather than skipped.
            for (Pair2 pair : data) {
                byte[] bytes;
                if (pair.first != null) {
                    bytes = (byte[]) pair.first;
                } else {
                    bytes = new byte[0];
                }
                try {
                    // A count of zero or less writes nothing. A null count throws inside this try,
                    // which marks the job failed and moves on to the next pair.
                    for (int i = 0; i < (int) pair.second; i++) {
                        port.write(bytes, 0, bytes.length);
                        Thread.sleep(500);
                    }
                } catch (Exception e) {
                    // One failed pair does not stop the others; the job is reported as failed at
                    // the end.
                    result = false;
                    continue;
                }
            }
            try {
                // The timeout is set before waiting for completion. If the completion status
                // cannot be read, the exception is only logged and the write result decides the
                // outcome.
                port.setTimeout(StarPrinterSettings.END_CHECKED_BLOCK_TIMEOUT);
                PrinterStatus printerStatus = port.waitForCompletion();
                if (printerStatus.coverOpen || printerStatus.paperEmpty || printerStatus.error) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Hands byte blocks to the inner driver chosen by the port prefix, "BT:" for Bluetooth with a
     * 500 ms argument and "TCP:" for Wifi. printDriver must be of the matching type, which connect
     * ensures by creating it together with the port name. The wrapper callbacks swap the inner
     * address for ipMac.
     */
    private static void printDataViaMISA(String port, String modelName, String ipMac, PrintDriver printDriver, List<Pair2<byte[], Integer>> datas, IPrintTextCallback callback) {
        if (port.startsWith("BT:")) {
            ((BluetoothPrintDriver) printDriver).printDatas(datas, 500, new IPrintTextCallback() {
                @Override
                public void prePrint(String address) {
                    callback.prePrint(ipMac);
                }

                @Override
                public void printSuccess(String address) {
                    callback.printSuccess(ipMac);
                }

                @Override
                public void printError(String address, String error) {
                    // The inner error text is replaced by an empty string, as on the other error
                    // paths of this class.
                    callback.printError(ipMac, "");
                }
            });
        } else if (port.startsWith("TCP:")) {
            ((WifiPrintDriver) printDriver).printDatas(datas, new IPrintTextCallback() {
                @Override
                public void prePrint(String address) {
                    callback.prePrint(ipMac);
                }

                @Override
                public void printSuccess(String address) {
                    callback.printSuccess(ipMac);
                }

                @Override
                public void printError(String address, String error) {
                    callback.printError(ipMac, "");
                }
            });
        }
    }

    /**
     * Same flow as printDataViaSDK, except that each bitmap is converted to command bytes with the
     * emulation for modelName before it is written.
     */
    private static boolean printBitmapViaSDK(String modelName, PrinterPort port, List<Pair2<Bitmap, Integer>> bitmaps) {
        if (port == null) {
            return false;
        }
        try {
            PrinterStatus status = port.getStatus();
            if (status.error) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            boolean result = true;
            for (Pair2 pair : bitmaps) {
                byte[] data;
                if (pair.first != null) {
                    // Converted once per pair; every copy then writes the same bytes.
                    data = convertBitmap2Byte((Bitmap) pair.first, StarPrinterModel.getEmulation(modelName));
                } else {
                    data = new byte[0];
                }
                try {
                    for (int i = 0; i < (int) pair.second; i++) {
                        port.write(data, 0, data.length);
                        Thread.sleep(500);
                    }
                } catch (Exception e) {
                    result = false;
                    continue;
                }
            }
            try {
                port.setTimeout(StarPrinterSettings.END_CHECKED_BLOCK_TIMEOUT);
                PrinterStatus printerStatus = port.waitForCompletion();
                if (printerStatus.coverOpen || printerStatus.paperEmpty || printerStatus.error) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Converts each bitmap to command bytes up front and keeps its copy count, so that
     * printDataViaMISA can send the whole list; a null bitmap becomes an empty block.
     */
    private static void printBitmapViaMISA(String port, String modelName, String ipMac, PrintDriver printDriver, List<Pair2<Bitmap, Integer>> bitmaps, IPrintTextCallback callback) {
        List<Pair2<byte[], Integer>> datas = new ArrayList<>();
        for (Pair2<Bitmap, Integer> bitmap2IntegerPair2 : bitmaps) {
            byte[] bytes;
            if (bitmap2IntegerPair2.first != null) {
                bytes = convertBitmap2Byte((Bitmap) bitmap2IntegerPair2.first, StarPrinterModel.getEmulation(modelName));
            } else {
                bytes = new byte[0];
            }
            datas.add(new Pair2<>(bytes, bitmap2IntegerPair2.second));
        }
        printDataViaMISA(port, modelName, ipMac, printDriver, datas, callback);
    }

    /**
     * Strips only "SB:" or "SL:", for example "SL:x" gives "x". "SU:" and any other string come
     * back unchanged, and a null ipMac throws.
     */
    public static String getPrinterAddressStandard(String ipMac) {
        if (ipMac.startsWith("SB:")) {
            return ipMac.substring("SB:".length());
        } else if (ipMac.startsWith("SL:")) {
            return ipMac.substring("SL:".length());
        }
        return ipMac;
    }

    /**
     * Builds one document holding the bitmap, centred, followed by a partial cut with feed, so
     * every printed copy ends with its own cut.
     */
    private static byte[] convertBitmap2Byte(Bitmap bitmap, PrinterBuilders.Emulation emulation) {
        Alignments builder = PrinterBuilders.create(emulation);
        builder.beginDocument();
        builder.appendBitmap(bitmap, true, Alignments.Alignment.Center);
        builder.appendCutPaper(Alignments.CutMode.PartialCutWithFeed);
        builder.endDocument();
        return builder.getCommands();
    }

    /**
     * Only "SB:" counts; ipMac must not be null.
     */
    public static boolean isBluetoothPrinter(String ipMac) {
        return ipMac.startsWith("SB:");
    }

    /**
     * Builds a document holding a single appendPeripheral command in the model's emulation and
     * returns its bytes.
     */
    public static byte[] getOpenCashBoxCode(String modelName) {
        Alignments builder = PrinterBuilders.create(StarPrinterModel.getEmulation(modelName));
        builder.beginDocument();
        builder.appendPeripheral(Alignments.DensityLevel.No1);
        builder.endDocument();
        return builder.getCommands();
    }

    /**
     * Lists printers that PrinterPort.findPrinters reports for the "BT:" prefix, each wrapped as a
     * StarPrinterInfo; its exception is passed to the caller.
     */
    public static List<StarPrinterInfo> findBluetoothPrinter(Context context) throws StarIOPortException {
        List<StarPrinterInfo> result = new ArrayList<>();
        List<PrinterInfo> list = PrinterPort.findPrinters("BT:", context);
        for (PrinterInfo printerInfo : list) {
            result.add(new StarPrinterInfo(printerInfo));
        }
        return result;
    }

    /**
     * The same search for the "USB:" prefix.
     */
    public static List<StarPrinterInfo> findUSBPrinter(Context context) throws StarIOPortException {
        List<StarPrinterInfo> result = new ArrayList<>();
        List<PrinterInfo> list = PrinterPort.findPrinters("USB:", context);
        for (PrinterInfo printerInfo : list) {
            result.add(new StarPrinterInfo(printerInfo));
        }
        return result;
    }

    /**
     * The same search for the "TCP:" prefix.
     */
    public static List<StarPrinterInfo> findLANPrinter(Context context) throws StarIOPortException {
        List<StarPrinterInfo> result = new ArrayList<>();
        List<PrinterInfo> list = PrinterPort.findPrinters("TCP:", context);
        for (PrinterInfo printerInfo : list) {
            result.add(new StarPrinterInfo(printerInfo));
        }
        return result;
    }

    /**
     * If a printer is connected under another address, it is disconnected first. If it is the same
     * address, only the model name is updated and success is reported at once without
     * reconnecting. Otherwise the fields are reset and a transport is picked by prefix; results
     * arrive later through the transport's own callbacks.
     */
    public void connect(String modelName, final String ipMac, final IConnectCallback callback) {
        try {
            // An exception while checking or disconnecting is only logged, and the new connection
            // is still attempted.
            if (isConnected() && !ipMac.equals(this.mLogIP)) {
                disconnect();
            } else if (isConnected()) {
                this.mModelName = modelName;
                callback.onConnectionSuccess(ipMac);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.mLogIP = ipMac;
            this.mModelName = modelName;
            this.mPortName = ipMac;
            // For "SB:x" the Bluetooth device is looked up by "x", and the relayed events report
            // mLogIP, the prefixed address.
            if (ipMac.startsWith("SB:")) {
                this.mPrintDriver = new BluetoothPrintDriver(this.mContext);
                BluetoothDevice device = PrinterUtil.getBluetoothDevice(getPrinterAddressStandard(ipMac));
                ((BluetoothPrintDriver) this.mPrintDriver).connect(device, new IConnectCallback() {
                    @Override
                    public void onStartConnecting(String ipMac) {
                        callback.onStartConnecting(StarPrintDriver.this.mLogIP);
                    }

                    @Override
                    public void onConnectionSuccess(String ipMac) {
                        callback.onConnectionSuccess(StarPrintDriver.this.mLogIP);
                    }

                    @Override
                    public void onConnectionFailed(String ipMac, String error) {
                        callback.onConnectionFailed(StarPrintDriver.this.mLogIP, error);
                    }

                    @Override
                    public void onConnectionCancelled(String ipMac) {
                        callback.onConnectionCancelled(StarPrintDriver.this.mLogIP);
                    }
                });
                // Set after the connect call, so the port name reads "SB:x" while that call runs
                // and only then becomes "BT:x".
                this.mPortName = "BT:" + ipMac.substring("SB:".length());
            } else if (ipMac.startsWith("SL:")) {
                this.mPrintDriver = new WifiPrintDriver(this.mContext);
                // The Wifi driver connects to the bare address on port 9100, while the port name
                // keeps the "TCP:" form used to pick the print path.
                this.mPortName = "TCP:" + ipMac.substring("SL:".length());
                ((WifiPrintDriver) this.mPrintDriver).connect(getPrinterAddressStandard(ipMac), 9100, new IConnectCallback() {
                    @Override
                    public void onStartConnecting(String ipMac) {
                        callback.onStartConnecting(StarPrintDriver.this.mLogIP);
                    }

                    @Override
                    public void onConnectionSuccess(String ipMac) {
                        callback.onConnectionSuccess(StarPrintDriver.this.mLogIP);
                    }

                    @Override
                    public void onConnectionFailed(String ipMac, String error) {
                        callback.onConnectionFailed(StarPrintDriver.this.mLogIP, error);
                    }

                    @Override
                    public void onConnectionCancelled(String ipMac) {
                        callback.onConnectionCancelled(StarPrintDriver.this.mLogIP);
                    }
                });
            } else if (ipMac.startsWith("SU:")) {
                // Clearing the inner driver means a driver left over from an earlier Bluetooth or
                // LAN connection is no longer consulted.
                this.mPrintDriver = null;
                this.mPortName = "USB:" + ipMac.substring("SU:".length());
                // The port settings come from the model name stored just above, so the
                // same-address shortcut cannot change them without a reconnect.
                this.mStarIoExtManager = new PrinterMonitor(
                        PrinterMonitor.ConnectionMode.Standard,
                        this.mPortName,
                        StarPrinterModel.getPortSettings(this.mModelName),
                        StarPrinterSettings.TIMEOUT,
                        this.mContext
                );
                // ok alone decides success or failure; the int result is not used, and a failure
                // carries an empty error text.
                this.mStarIoExtManager.connect(new DisconnectListener() {
                    @Override
                    public void onConnected(boolean ok, int result) {
                        try {
                            if (callback != null) {
                                if (ok) {
                                    callback.onConnectionSuccess(StarPrintDriver.this.mLogIP);
                                } else {
                                    callback.onConnectionFailed(StarPrintDriver.this.mLogIP, "");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception during setup is reported as a failed connection with an empty error
            // text.
            callback.onConnectionFailed(ipMac, "");
            e.printStackTrace();
        }
    }

    /**
     * Bluetooth and LAN connections are closed through the inner driver and keep the stored
     * fields, which the next connect overwrites. Only the USB path clears the address, port and
     * model.
     */
    public void disconnect() {
        try {
            if (this.mPrintDriver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) this.mPrintDriver).disconnect();
            } else if (this.mPrintDriver instanceof BluetoothPrintDriver) {
                ((BluetoothPrintDriver) this.mPrintDriver).disconnect();
            } else if (isConnected()) {
                // Reached only when no inner driver is set and the monitor reports Online, so a
                // USB monitor that is not online is left as it is.
                this.mStarIoExtManager.disconnect(new DisconnectListener());
                this.mStarIoExtManager = null;
                this.mLogIP = null;
                this.mPortName = null;
                this.mModelName = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no inner driver, only a monitor in the Online state counts as connected.
     */
    public boolean isConnected() {
        if (this.mPrintDriver instanceof WifiPrintDriver) {
            return ((WifiPrintDriver) this.mPrintDriver).isConnected();
        } else if (this.mPrintDriver instanceof BluetoothPrintDriver) {
            return ((BluetoothPrintDriver) this.mPrintDriver).isConnected();
        }
        return this.mStarIoExtManager != null && this.mStarIoExtManager.getPrinterState() == PrinterMonitor.PrinterState.Online;
    }

    /**
     * Prints on the calling thread. On USB this includes the 500 ms pause per copy, so a caller on
     * the main thread is blocked for the whole job. Requires a prior connect; a null port name
     * throws and is reported as a print error.
     */
    public void printBitmaps(List<Pair2<Bitmap, Integer>> bitmaps, final IPrintTextCallback callback) {
        try {
            // On USB a null callback skips printing entirely, not just the notifications.
            if (this.mPortName.startsWith("USB:")) {
                if (callback != null) {
                    // The port comes from the monitor created for an "SU:" address; a null port is
                    // reported as an error before prePrint.
                    PrinterPort port = this.mStarIoExtManager.getPort();
                    if (port == null) {
                        callback.printError(this.mLogIP, "");
                        return;
                    }
                    callback.prePrint(this.mLogIP);
                    boolean isOk = printBitmapViaSDK(this.mModelName, port, bitmaps);
                    if (isOk) {
                        callback.printSuccess(this.mLogIP);
                    } else {
                        callback.printError(this.mLogIP, "");
                    }
                }
            } else {
                // Bluetooth and LAN jobs run through the inner driver, which reports back through
                // the wrapped callback.
                printBitmapViaMISA(this.mPortName, this.mModelName, this.mLogIP, this.mPrintDriver, bitmaps, callback);
            }
        } catch (Exception e) {
            callback.printError(this.mLogIP, "");
            e.printStackTrace();
        }
    }

    /**
     * The byte counterpart of printBitmaps, with the same threading, null-callback and error
     * behaviour; each block is written as given, with no conversion.
     */
    public void printDatas(List<Pair2<byte[], Integer>> datas, final IPrintTextCallback callback) {
        try {
            if (mPortName.startsWith("USB:")) {
                if (callback != null) {
                    PrinterPort port = this.mStarIoExtManager.getPort();
                    if (port == null) {
                        callback.printError(this.mLogIP, "");
                        return;
                    }
                    // prePrint gets mLogIP here, like the other events.
                    callback.prePrint(this.mLogIP);
                    boolean isOk = printDataViaSDK(port, datas);
                    if (isOk) {
                        callback.printSuccess(this.mLogIP);
                    } else {
                        callback.printError(this.mLogIP, "");
                    }
                }
            } else {
                printDataViaMISA(this.mPortName, this.mModelName, this.mLogIP, this.mPrintDriver, datas, callback);
            }
        } catch (Exception e) {
            callback.printError(this.mLogIP, "");
            e.printStackTrace();
        }
    }

    /**
     * Moves printing off the caller's thread: USB jobs run in a PrintViaSDKTask, and other jobs
     * run on a new thread whose events are posted back to the main looper.
     */
    public void printBitmapsInThread(final List<Pair2<Bitmap, Integer>> bitmaps, final IPrintTextCallback callback) {
        try {
            if (this.mPortName.startsWith("USB:")) {
                // The current fields are copied into the task when it is built. AsyncTask requires
                // execute on the main thread, so this branch must be called from there.
                new PrintViaSDKTask(this.mStarIoExtManager, this.mPortName, this.mModelName, this.mLogIP, bitmaps, callback)
                        .execute();
            } else {
                // Unlike the USB branch, the fields are read when the thread runs, so a connect or
                // disconnect in the meantime changes which printer is used.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each event is re-posted to the main thread so the caller's callback
                        // never runs on this worker thread; error text is again emptied.
                        printBitmapViaMISA(StarPrintDriver.this.mPortName, StarPrintDriver.this.mModelName, StarPrintDriver.this.mLogIP, StarPrintDriver.this.mPrintDriver, bitmaps, new IPrintTextCallback() {
                            @Override
                            public void prePrint(final String ipMac) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    public void run() {
                                        callback.prePrint(ipMac);
                                    }
                                });
                            }

                            @Override
                            public void printError(final String ipMac, String error) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    public void run() {
                                        callback.printError(ipMac, "");
                                    }
                                });
                            }

                            @Override
                            public void printSuccess(final String ipMac) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    public void run() {
                                        callback.printSuccess(ipMac);
                                    }
                                });
                            }
                        });
                    }
                }).start();
            }
        } catch (Exception e) {
            callback.printError(this.mLogIP, "");
            e.printStackTrace();
        }
    }

    /**
     * Runs one USB bitmap job as an AsyncTask: prePrint on the main thread, printBitmapViaSDK in
     * the background, then success or error on the main thread. It holds its own copies of the
     * connection fields, so later changes to the driver do not affect it.
     */
    static class PrintViaSDKTask extends AsyncTask<Void, Void, Boolean> {
        IPrintTextCallback callback;
        List<Pair2<Bitmap, Integer>> bitmapPairList;
        private PrinterMonitor mStarIoExtManager;
        private String mPortName;
        private String mModelName;
        private String mLogIP;

        PrintViaSDKTask(PrinterMonitor mStarIoExtManager, String mPortName, String mModelName, String mLogIP, List<Pair2<Bitmap, Integer>> bitmapPairList, IPrintTextCallback callback) {
            this.mStarIoExtManager = mStarIoExtManager;
            this.mPortName = mPortName;
            this.mModelName = mModelName;
            this.mLogIP = mLogIP;
            this.bitmapPairList = bitmapPairList;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Called on the main thread before the background work, so callback must not be null.
            callback.prePrint(mLogIP);
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            // The port is fetched here on the worker thread; a null port makes printBitmapViaSDK
            // return false, which is reported as an error.
            return printBitmapViaSDK(mModelName, mStarIoExtManager.getPort(), bitmapPairList);
        }

        @Override
        protected void onPostExecute(Boolean isOk) {
            super.onPostExecute(isOk);
            // isOk is never null here, because printBitmapViaSDK returns a primitive boolean.
            if (isOk) {
                callback.printSuccess(mLogIP);
            } else {
                callback.printError(mLogIP, "");
            }
        }
    }


}
