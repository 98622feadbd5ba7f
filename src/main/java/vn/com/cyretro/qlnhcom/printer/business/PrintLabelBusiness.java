/*
 * Runs label print jobs one at a time against a single configured label printer. Jobs arrive
 * through enqueue, and those that come in while a print is running wait in a first-in, first-out
 * queue. Each job connects through the driver picked from the connection settings, renders the
 * order data to bitmaps on a background task, prints them and disconnects. Every completion,
 * successful or not, first starts the next queued job and only then reports to the job's caller.
 * The printing flag, the pending queue, the driver and the current task are shared by all of these
 * steps, and an empty or failing queue resets them and builds a new driver.
 */
package vn.com.cyretro.qlnhcom.printer.business;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import printlabel.PrintLabelOrderData;
import printlabel.PrintLabelView;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import util.Pair2;

import vn.com.cyretro.printerlib.BluetoothPrintDriver;
import vn.com.cyretro.printerlib.PrintDriver;
import vn.com.cyretro.printerlib.UsbPrintDriver;
import vn.com.cyretro.printerlib.WifiPrintDriver;
import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.star.StarPrintDriver;
import vn.com.cyretro.printerlib.sunmi.SunMiPrintDriver;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.printer.object.PrintLabelInfo;

public class PrintLabelBusiness {
    /**
     * Runs the label rendering and printing off the main thread. It holds the business only
     * weakly, so a pending print does not keep it alive, and holds the callback strongly so the
     * result is always delivered. If the business is collected, the work is skipped.
     */
    private static class PrintTask extends AsyncTask<PrintLabelOrderData, Void, PrintResult> {
        private final WeakReference<PrintLabelBusiness> businessRef;
        private final IPrintLabelCallBack callback;

        public PrintTask(PrintLabelBusiness business, IPrintLabelCallBack callback) {
            businessRef = new WeakReference<>(business);
            this.callback = callback;
        }

        @Override
        protected PrintResult doInBackground(PrintLabelOrderData... data) {
            PrintLabelBusiness business = businessRef.get();
            // Only the first order passed to execute is rendered and printed; with no data, or
            // with the business gone, an unsuccessful result with no name is returned.
            if (business != null && data.length > 0) {
                boolean success;
                try {
                    PrintLabelView printView = new PrintLabelView(MyApplication.getAppContext(), data[0]);
                    List<Pair2<Bitmap, Integer>> listPair = new ArrayList<>();
                    // Each rendered bitmap is paired with the integer 1 before the list is handed
                    // to printLabel.
                    for (Bitmap item : printView.getListBitmap()) {
                        listPair.add(new Pair2<>(item, 1));
                    }
                    success = business.printLabel(data[0].getLabelInfo(), listPair);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                    success = false;
                } finally {
                    // The connection is closed after every print, even a failed one. The next
                    // queued job therefore reconnects from scratch through connect.
                    business.disconnect();
                }
                // The order's header text becomes the result name, so the caller can tell which
                // order a success or failure belongs to.
                return new PrintResult(data[0].getHeaderText(), success);
            }
            return new PrintResult(null, false);
        }

        @Override
        protected void onPostExecute(PrintResult result) {
            // onPostExecute runs on the main thread, so onPrintComplete is delivered there. A task
            // cancelled before it finishes gets onCancelled instead, and its callback never hears
            // of it.
            if (callback != null) callback.onPrintComplete(result);
        }
    }

    /**
     * The result of one print attempt: the order header text, or null when nothing was printed,
     * and whether the driver reported success.
     */
    public static class PrintResult {
        String name;
        boolean success;

        public PrintResult(String name, boolean success) {
            this.name = name;
            this.success = success;
        }

        public String getName() {
            return name;
        }

        public boolean getSuccess() {
            return success;
        }
    }

    /**
     * Set by createDriver from the connection type, and swapped by connect for a Star driver when
     * the address is a Star address. It stays null if no branch in createDriver matches.
     */
    private PrintDriver driver;
    @NonNull
    private final PrintLabelInfo labelInfo;
    /**
     * The most recent background print. It is replaced, and the old one cancelled, each time a
     * connection succeeds.
     */
    private PrintTask printTask;

    public PrintLabelBusiness(@NonNull PrintLabelInfo info) {
        labelInfo = info;
        createDriver();
    }

    /**
     * Starts pairing by calling createBond through reflection, and ignores its return value, so
     * connect goes on at once whether or not pairing has finished. Any exception is logged and
     * rethrown so the caller can report the connection as failed.
     */
    private void bondDevice(BluetoothDevice device) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        try {
            Class btDeviceInstance = Class.forName("android.bluetooth.BluetoothDevice");
            Method createBond = btDeviceInstance.getMethod("createBond");
            createBond.invoke(device);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            throw ex;
        }
    }

    /**
     * Turns connection events into print callbacks. When connecting starts, onPrePrint is called.
     * A cancelled or failed connection gives onPrintComplete an unsuccessful result. A successful
     * connection starts a PrintTask, which reports the outcome later.
     */
    private void connectAndPrint(PrintLabelOrderData data, IPrintLabelCallBack callback) {
        connect(new IConnectCallback() {
            @Override
            public void onConnectionCancelled(String s) {
                if (callback != null)
                    callback.onPrintComplete(new PrintResult(null, false));
            }

            @Override
            public void onConnectionFailed(String s, String s1) {
                try {
                    // After a failure the driver is rebuilt from the settings, so the next job
                    // does not reuse the driver instance that failed.
                    createDriver();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                if (callback != null)
                    callback.onPrintComplete(new PrintResult(null, false));
            }

            @Override
            public void onConnectionSuccess(String s) {
                try {
                    {
                        // An earlier task that is still running is cancelled with interruption
                        // before the new one starts. The cancelled task's callback is then never
                        // given a result.
                        if (printTask != null) {
                            printTask.cancel(true);
                            printTask = null;
                        }
                        printTask = new PrintTask(PrintLabelBusiness.this, callback);
                        printTask.execute(data);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onStartConnecting(String s) {
                if (callback != null)
                    callback.onPrePrint();
            }
        });
    }

    /**
     * Returns early with success, using the stored address, when the driver already reports a
     * connection. Otherwise it dispatches on the driver's type. Every failure found here, and any
     * exception, goes to onConnectionFailed with the address and a null second argument.
     */
    public void connect(IConnectCallback callback) {
        if (callback == null) return;
        try {
            if (isConnected()) {
                callback.onConnectionSuccess(labelInfo.getIpMac());
                return;
            }
            // A Star address forces a Star driver, whatever driver the connection type produced.
            if (StarPrintDriver.isStarPrinterAddress(labelInfo.getIpMac()) && !(driver instanceof StarPrintDriver)) {
                driver = new StarPrintDriver(MyApplication.getAppContext());
            }
            if (driver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) driver).connect(labelInfo.getIpMac(), labelInfo.getPort(), callback);
            } else if (driver instanceof BluetoothPrintDriver) {
                // The paired or known Bluetooth device is looked up by the stored address; if none
                // is found, the connection fails without trying to connect.
                BluetoothDevice device = PrinterUtil.getBluetoothDevice(labelInfo.getIpMac());
                if (device == null) {
                    callback.onConnectionFailed(labelInfo.getIpMac(), null);
                    return;
                }
                // Pairing is started only for unbonded devices. A device that is already bonded,
                // or is bonding, goes straight to connect.
                if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    try {
                        bondDevice(device);
                    } catch (Exception ex) {
                        callback.onConnectionFailed(labelInfo.getIpMac(), null);
                        MISACommon.logException(ex);
                        return;
                    }
                }
                try {
                    ((BluetoothPrintDriver) driver).connect(device, callback);
                } catch (Exception ex) {
                    callback.onConnectionFailed(labelInfo.getIpMac(), null);
                    MISACommon.logException(ex);
                }
            } else if (driver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) driver).connect(MyApplication.getAppContext(), callback);
            } else if (driver instanceof UsbPrintDriver) {
                // The USB device is resolved from the stored address string by the driver itself;
                // a null result fails the connection.
                UsbDevice device = ((UsbPrintDriver) driver).getUsbDeviceFromFakeAddress(labelInfo.getIpMac());
                if (device == null) {
                    callback.onConnectionFailed(labelInfo.getIpMac(), null);
                    return;
                }
                ((UsbPrintDriver) driver).connect(device, callback);
            } else if (driver instanceof StarPrintDriver) {
                // For Star Bluetooth printers the first three characters are dropped to get the
                // address used for lookup. The full string is still what goes to the Star driver
                // and the failure callback.
                if (StarPrintDriver.isBluetoothPrinter(labelInfo.getIpMac())) {
                    BluetoothDevice device = PrinterUtil.getBluetoothDevice(labelInfo.getIpMac().substring(3));
                    if (device == null) {
                        callback.onConnectionFailed(labelInfo.getIpMac(), null);
                        return;
                    }
                    if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                        try {
                            bondDevice(device);
                        } catch (Exception ex) {
                            callback.onConnectionFailed(labelInfo.getIpMac(), null);
                            MISACommon.logException(ex);
                            return;
                        }
                    }
                }
                ((StarPrintDriver) driver).connect(labelInfo.getModelName(), labelInfo.getIpMac(), callback);
            }
        } catch (Exception ex) {
            // Any exception from a driver's connect reaches the same failure callback as the
            // explicit checks above.
            callback.onConnectionFailed(labelInfo.getIpMac(), null);
            MISACommon.logException(ex);
        }
    }

    /**
     * The four connection types are checked first. The Star address test is used only when none of
     * them matches, and if nothing matches the driver is left unchanged. The SunMi driver is a
     * shared instance, while the others are created new each time.
     */
    private void createDriver() {
        if (labelInfo.getEConnectType() == ConnectType.WIFI) {
            driver = new WifiPrintDriver(MyApplication.getAppContext());
        } else if (labelInfo.getEConnectType() == ConnectType.BLUETOOTH) {
            driver = new BluetoothPrintDriver(MyApplication.getAppContext());
        } else if (labelInfo.getEConnectType() == ConnectType.SUNMI) {
            driver = SunMiPrintDriver.getInstance();
        } else if (labelInfo.getEConnectType() == ConnectType.USB) {
            driver = new UsbPrintDriver(MyApplication.getAppContext());
        } else if (StarPrintDriver.isStarPrinterAddress(labelInfo.getIpMac())) {
            driver = new StarPrintDriver(MyApplication.getAppContext());
        }
    }

    /**
     * Errors are logged and swallowed, so the finally block in PrintTask and resetQueue carry on
     * after a failed disconnect.
     */
    public void disconnect() {
        try {
            if (driver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) driver).disconnect();
            } else if (driver instanceof BluetoothPrintDriver) {
                ((BluetoothPrintDriver) driver).disconnect();
            } else if (driver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) driver).disconnect(MyApplication.getAppContext());
            } else if (driver instanceof UsbPrintDriver) {
                ((UsbPrintDriver) driver).disconnect();
            } else if (driver instanceof StarPrintDriver) {
                ((StarPrintDriver) driver).disconnect();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Returns false for a null or unrecognised driver, and when a driver's check throws. The SunMi
     * driver is asked through isConnect.
     */
    public boolean isConnected() {
        try {
            if (driver instanceof WifiPrintDriver) {
                return ((WifiPrintDriver) driver).isConnected();
            } else if (driver instanceof BluetoothPrintDriver) {
                return (((BluetoothPrintDriver) driver).isConnected());
            } else if (driver instanceof SunMiPrintDriver) {
                return ((SunMiPrintDriver) driver).isConnect();
            } else if (driver instanceof UsbPrintDriver) {
                return ((UsbPrintDriver) driver).isConnected();
            } else if (driver instanceof StarPrintDriver) {
                return ((StarPrintDriver) driver).isConnected();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    /**
     * Uses the labelInfo argument taken from the order data, not the field of the same name. The
     * print width is the single label width times the column count, for example 40 × 2 = 80. Any
     * driver other than the four listed here, including the Star driver, returns false.
     */
    public boolean printLabel(PrintLabelInfo labelInfo, List<Pair2<Bitmap, Integer>> listBitmap) {
        int labelWidth = labelInfo.getLabelWidth() * labelInfo.getColumnCount();
        int labelHeight = labelInfo.getLabelHeight();
        int gap = labelInfo.getDistanceBetween2Label();
        int leftOffset = labelInfo.getLeftOffsetPX();
        int topOffset = labelInfo.getTopOffsetPX();
        if (driver instanceof WifiPrintDriver) {
            return ((WifiPrintDriver) driver).printLabel(labelWidth, labelHeight, gap, leftOffset, topOffset, listBitmap);
        } else if (driver instanceof BluetoothPrintDriver) {
            return ((BluetoothPrintDriver) driver).printLabel(labelWidth, labelHeight, gap, leftOffset, topOffset, listBitmap);
        } else if (driver instanceof SunMiPrintDriver) {
            return ((SunMiPrintDriver) driver).printLabel(labelWidth, labelHeight, gap, leftOffset, topOffset, listBitmap);
        } else if (driver instanceof UsbPrintDriver) {
            return ((UsbPrintDriver) driver).printLabel(labelWidth, labelHeight, gap, leftOffset, topOffset, listBitmap);
        }
        return false;
    }

    public interface IPrintLabelCallBack {
        void onPrePrint();
        void onPrintComplete(PrintResult result);
    }

    /**
     * Holds the caller's callback weakly, so a queued job does not keep its caller alive. If the
     * callback is collected, the results are dropped but the queue still advances.
     */
    public static class PrintJob {
        PrintLabelOrderData job;
        WeakReference<IPrintLabelCallBack> callbackRef;
        public PrintJob(PrintLabelOrderData job, IPrintLabelCallBack callback) {
            this.job = job;
            this.callbackRef = new WeakReference<>(callback);
        }
    }

    /**
     * Jobs that arrived while printing was true, in arrival order.
     */
    private final Queue<PrintJob> pendingJobs = new LinkedList<>();
    /**
     * True from the moment startPrint is called until resetQueue runs; while it is true, enqueue
     * only adds to the queue.
     */
    private boolean printing;

    public void enqueue(PrintJob job) {
        try {
            if (printing)
                pendingJobs.add(job);
            else
                startPrint(job);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            // If starting a job throws, every pending job is dropped and the connection state is
            // reset.
            resetQueue();
        }
    }

    private void startPrint(PrintJob job) {
        // Set before connecting, so jobs enqueued while this one connects and prints wait in the
        // queue.
        printing = true;
        connectAndPrint(job.job, new IPrintLabelCallBack() {
            @Override
            public void onPrePrint() {
                try {
                    IPrintLabelCallBack activity = job.callbackRef.get();
                    if (activity != null) {
                        activity.onPrePrint();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onPrintComplete(PrintResult result) {
                // The next job starts before this result is forwarded, so the queue keeps moving
                // even if the caller is gone or its callback throws. With an empty queue,
                // resetQueue disconnects before the caller is told.
                printNext();
                try {
                    IPrintLabelCallBack activity = job.callbackRef.get();
                    if (activity != null) {
                        activity.onPrintComplete(result);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * Starts the next queued job; once the queue is empty, it ends the printing run through
     * resetQueue.
     */
    private void printNext() {
        try {
            PrintJob job = pendingJobs.poll();
            if (job != null)
                startPrint(job);
            else
                resetQueue();
        } catch (Exception ex) {
            MISACommon.logException(ex);
            resetQueue();
        }
    }

    /**
     * Clears the flag and the queue, disconnects and builds a fresh driver, so the next enqueue
     * starts printing at once on a new connection.
     */
    private void resetQueue() {
        try {
            printing = false;
            pendingJobs.clear();
            disconnect();
            createDriver();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
