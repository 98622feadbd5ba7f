/*
 * Prints lists of bitmaps to kitchen printers and reports the result of each job once every job
 * has finished. groupByAddress merges the input jobs by printer IP/MAC into one image list per
 * address, and records the PrintData items per address and the number of jobs to wait for.
 * printGrouped then starts a PrintThread for ANYPOS addresses and a PrintConnector for every other
 * address. A PrintConnector calls connect, which builds and registers the driver for the
 * connection type under the IP/MAC key and retries failed connections; on success it calls
 * printBitmaps, which looks the driver up by that key. A print success or error disconnects the
 * driver and moves that address's PrintData items into the success or failure list, and
 * onPrintProcess fires when both lists together reach the awaited count.
 */
package vn.com.cyretro.qlnhcom.printer;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.com.cyretro.printerlib.BluetoothPrintDriver;
import vn.com.cyretro.printerlib.PrintDriver;
import vn.com.cyretro.printerlib.UsbPrintDriver;
import vn.com.cyretro.printerlib.WifiPrintDriver;
import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.printerlib.star.StarPrintDriver;
import vn.com.cyretro.printerlib.sunmi.SunMiPrintDriver;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

import util.Pair2;

public class PrinterManager {

    /**
     * Drivers keyed by printer IP/MAC. connect puts a new entry here, and printBitmaps and the
     * print callbacks read it by the same key, so a later connect to the same address replaces the
     * earlier driver.
     */
    private final HashMap<String, PrintDriver> drivers;

    /**
     * Number of PrintData entries expected for this run; set in groupByAddress from the input size
     * less the skipped jobs.
     */
    private int pendingCount;
    private final IPrintProcessCallBack callback;
    /**
     * Each pair holds a job with its kitchen name (successes) or error message (failures); both
     * lists are created once per manager in the constructor.
     */
    private final List<Pair2<PrintData, String>> successes;
    private final List<Pair2<PrintData, String>> failures;
    /**
     * Rebuilt by each groupByAddress call; maps an IP/MAC to the non-skipped PrintData items sent
     * there, in input order, and is what the report methods record for an address.
     */
    private HashMap<String, List<PrintData>> dataByAddress;
    private HashMap<String, Object> attachments;

    public PrinterManager(IPrintProcessCallBack iPrintProcessCallBack) {
        callback = iPrintProcessCallBack;
        attachments = new HashMap<>();
        drivers = new HashMap<>();
        successes = new ArrayList<>();
        failures = new ArrayList<>();
    }

    /**
     * Replaces any driver already stored under the same key.
     */
    public void registerDriver(String key, PrintDriver driver) {
        drivers.put(key, driver);
    }

    /**
     * In danh sách ảnh (đã gộp nhóm theo địa chỉ máy in)
     *
     * @param printData
     */
    public void printGrouped(List<Pair2<PrintData, List<Bitmap>>> printData) {
        try {
            // Grouping must come first because it also fills dataByAddress and pendingCount, which
            // this loop and the report methods rely on.
            HashMap<String, List<Bitmap>> groupedPrintData = groupByAddress(printData);
            // in cho từng máy in riêng biệt (đã gộp nhóm theo địa chỉ máy in)
            for (String key : groupedPrintData.keySet()) {
                // An address's connection settings come from the first PrintData grouped under it,
                // so later jobs for the same address do not change its type, port or page
                // settings.
                PrintInfo px = dataByAddress.get(key).get(0).getPrintInfo();
                List<Bitmap> images = groupedPrintData.get(key);
                // Every non-ANYPOS address goes through PrintConnector, which connects and then
                // prints asynchronously through callbacks.
                if (px.getEConnectType() == ConnectType.ANYPOS) {
                    PrintThread p = new PrintThread(key, images);
                    p.start();
                } else {
                    PrintConnector pc = new PrintConnector(px, images);
                    pc.connectAndPrint();
                }
            }
        } catch (Exception e) {
            // Only logged; addresses after the one that threw are not started.
            MISACommon.logException(e);
        }
    }

    /**
     * Does nothing without a callback. Every failure path reports through
     * callback.onConnectionFailed with the printer's IP/MAC and the shared error text, so a
     * PrintConnector can retry or give up.
     */
    public void connect(PrintInfo printInfo, final IConnectCallback callback) {
        if (callback == null) return;
        try {
            // The Star address check runs before the connect type is examined, so such an address
            // uses StarPrintDriver whatever its connect type.
            if (StarPrintDriver.isStarPrinterAddress(printInfo.getIpMac())) {
                StarPrintDriver sp = new StarPrintDriver(MyApplication.getAppContext());
                if (StarPrintDriver.isBluetoothPrinter(printInfo.getIpMac())) {
                    // The first three characters of the address are dropped before the Bluetooth
                    // device lookup.
                    BluetoothDevice bluetoothDevice = PrinterUtil.getBluetoothDevice(printInfo.getIpMac().substring(3));
                    if (bluetoothDevice != null) {
                        // Only an unbonded device gets a bonding request; a bonding error ends the
                        // attempt with onConnectionFailed.
                        if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                            try {
                                createBond(bluetoothDevice);
                            } catch (Exception e) {
                                callback.onConnectionFailed(printInfo.getIpMac(), MyApplication.getAppContext().getString(R.string.print_common_message_error));
                                MISACommon.logException(e);
                                return;
                            }
                        }
                    } else {
                        callback.onConnectionFailed(printInfo.getIpMac(), MyApplication.getAppContext().getString(R.string.print_common_message_error));
                        return;
                    }
                }
                // Registered before connecting so the driver can be found under the same key when
                // the connection callback calls printBitmaps or disconnect.
                registerDriver(printInfo.getIpMac(), sp);
                sp.connect(printInfo.getModelName(), printInfo.getIpMac(), callback);
            } else if (printInfo.getEConnectType() == ConnectType.WIFI) {
                WifiPrintDriver wifiPrintDriver = new WifiPrintDriver(MyApplication.getAppContext());
                registerDriver(printInfo.getIpMac(), wifiPrintDriver);
                wifiPrintDriver.connect(printInfo.getIpMac(), printInfo.getPort(), callback);
            } else if (printInfo.getEConnectType() == ConnectType.USB) {
                UsbPrintDriver usbPrintDriver = new UsbPrintDriver(MyApplication.getAppContext());
                registerDriver(printInfo.getIpMac(), usbPrintDriver);
                // The USB device is resolved from the IP/MAC string by the driver's
                // getUsbDeviceFromFakeAddress.
                usbPrintDriver.connect(usbPrintDriver.getUsbDeviceFromFakeAddress(printInfo.getIpMac()), callback);
            } else if (printInfo.getEConnectType() == ConnectType.SUNMI) {
                // Taken from SunMiPrintDriver.getInstance() rather than constructed, then
                // registered under this address.
                SunMiPrintDriver sunMiPrintDriver = SunMiPrintDriver.getInstance();
                registerDriver(printInfo.getIpMac(), sunMiPrintDriver);
                sunMiPrintDriver.connect(MyApplication.getAppContext(), callback);
            } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                BluetoothPrintDriver driver = new BluetoothPrintDriver(MyApplication.getAppContext());
                registerDriver(printInfo.getIpMac(), driver);
                BluetoothDevice bluetoothDevice = PrinterUtil.getBluetoothDevice(printInfo.getIpMac());
                if (bluetoothDevice != null) {
                    if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                        try {
                            createBond(bluetoothDevice);
                        } catch (Exception e) {
                            callback.onConnectionFailed(printInfo.getIpMac(), MyApplication.getAppContext().getString(R.string.print_common_message_error));
                            MISACommon.logException(e);
                            return;
                        }
                    }
                    // A failure inside driver.connect is reported here and not rethrown, so the
                    // outer catch does not report it a second time.
                    try {
                        driver.connect(bluetoothDevice, callback);
                    }catch (Exception ex){
                        callback.onConnectionFailed(printInfo.getIpMac(), MyApplication.getAppContext().getString(R.string.print_common_message_error));
                        MISACommon.logException(ex);
                    }

                } else {
                    // No Bluetooth device was found for the address, so the attempt fails at once;
                    // the driver is already registered by this point.
                    callback.onConnectionFailed(printInfo.getIpMac(), MyApplication.getAppContext().getString(R.string.print_common_message_error));
                }
            }
        } catch (Exception e) {
            // Catches anything else thrown above and reports it as a failed connection for the
            // same address.
            callback.onConnectionFailed(printInfo.getIpMac(), MyApplication.getAppContext().getString(R.string.print_common_message_error));
            MISACommon.logException(e);
        }
    }

    /**
     * Calls the driver's own disconnect, chosen by runtime type; a null driver or an unlisted type
     * does nothing, and errors are only logged.
     */
    public void disconnect(PrintDriver printDriver) {
        try {
            if (printDriver instanceof WifiPrintDriver) {
                WifiPrintDriver wifiPrintDriver = (WifiPrintDriver) printDriver;
                wifiPrintDriver.disconnect();
            } else if (printDriver instanceof BluetoothPrintDriver) {
                BluetoothPrintDriver pc = (BluetoothPrintDriver) printDriver;
                pc.disconnect();
            } else if (printDriver instanceof UsbPrintDriver) {
                UsbPrintDriver usbPrintDriver = (UsbPrintDriver) printDriver;
                usbPrintDriver.disconnect();
            } else if (printDriver instanceof StarPrintDriver) {
                StarPrintDriver starPrintDriver = (StarPrintDriver) printDriver;
                starPrintDriver.disconnect();
            } else if (printDriver instanceof SunMiPrintDriver) {
                SunMiPrintDriver sunMiPrintDriver = (SunMiPrintDriver) printDriver;
                sunMiPrintDriver.disconnect(MyApplication.getAppContext());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * In hình ảnh
     *
     * @param images
     * @param printCallback
     */
    public void printBitmaps(PrintInfo printInfo, final List<Bitmap> images, final IPrintTextCallback printCallback) {
        // Returns without any callback when images or printCallback is null.
        if (images == null || printCallback == null) return;
        try {
            // The driver must already have been registered by connect under the same IP or MAC;
            // otherwise printDriver is null and the job is reported as failed.
            PrintDriver printDriver = this.drivers.get(printInfo.getIpMac());
            // StarPrintDriver, SunMiPrintDriver and BluetoothPrintDriver get each bitmap paired
            // with printInfo.getPageNum(); for example two bitmaps with a value of 2 become [(b1,
            // 2), (b2, 2)].
            if (printDriver instanceof StarPrintDriver) {
                StarPrintDriver starPrintDriver = (StarPrintDriver) printDriver;
                List<Pair2<Bitmap, Integer>> bitmaps = new ArrayList<>();
                for (Bitmap bitmap : images)
                    bitmaps.add(new Pair2<>(bitmap, printInfo.getPageNum()));
                starPrintDriver.printBitmapsInThread(bitmaps, printCallback);
            } else if (printDriver instanceof SunMiPrintDriver) {
                SunMiPrintDriver sunMiPrintDriver = (SunMiPrintDriver) printDriver;
                List<Pair2<Bitmap, Integer>> bitmaps = new ArrayList<>();
                for (Bitmap bitmap : images)
                    bitmaps.add(new Pair2<>(bitmap, printInfo.getPageNum()));
                sunMiPrintDriver.printBitmaps(bitmaps, printCallback);
            } else if (printDriver instanceof BluetoothPrintDriver) {
                BluetoothPrintDriver driver = (BluetoothPrintDriver) printDriver;
                List<Pair2<Bitmap, Integer>> bitmaps = new ArrayList<>();
                for (Bitmap bitmap : images)
                    bitmaps.add(new Pair2<>(bitmap, printInfo.getPageNum()));
                driver.printBitmaps(bitmaps, 3000L, printCallback);
            } else {
                // Other drivers build the output with Begin and printImages using the page type;
                // the bytes are sent to the printer only once writeSuccess is called.
                printDriver.Begin();
                printDriver.printImages(images, printInfo.getPageType(), new PrintDriver.IPrintImage() {
                    @Override
                    public void writeSuccess() {
                        try {
                            if (printDriver instanceof BluetoothPrintDriver) {
                                BluetoothPrintDriver driver = (BluetoothPrintDriver) printDriver;
                                driver.print(printDriver.getByteArrayOutputStream().toByteArray(),printInfo.getPageNum(),3000L, printCallback);
                            } else if (printDriver instanceof WifiPrintDriver) {
                                WifiPrintDriver driver = (WifiPrintDriver) printDriver;
                                // Sends the bytes the driver collected in its
                                // ByteArrayOutputStream, together with the page number, and lets
                                // printCallback report the outcome.
                                driver.print(printDriver.getByteArrayOutputStream().toByteArray(), printInfo.getPageNum(), printCallback);
                            } else if (printDriver instanceof UsbPrintDriver) {
                                UsbPrintDriver driver = (UsbPrintDriver) printDriver;
                                driver.print(printDriver.getByteArrayOutputStream().toByteArray(), printInfo.getPageNum(), printCallback);
                            } else if (printDriver instanceof SunMiPrintDriver) {
                                SunMiPrintDriver driver = (SunMiPrintDriver) printDriver;
                                driver.print(printDriver.getByteArrayOutputStream().toByteArray(), printInfo.getPageNum(), printCallback);
                            }
                        } catch (Exception e) {
                            // A failure while sending is logged and reported through printError
                            // for this IP/MAC.
                            MISACommon.logException(e);
                            printCallback.printError(printInfo.getIpMac(), MyApplication.getAppContext().getString(R.string.print_common_message_error));
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure before the asynchronous print starts is reported once through printError
            // with the shared error text.
            printCallback.printError(printInfo.getIpMac(), MyApplication.getAppContext().getString(R.string.print_common_message_error));
        }
    }

    /**
     * Gộp kết quả in theo ip / mac máy in. Toàn bộ ảnh cùng 1 máy in sẽ như in 1 lần liên tục.
     *
     * @param printData - dự liệu in
     * @return key-value với key = ip / mac, value = danh sách ảnh cần in cho địa chỉ đó
     */
    @NonNull
    public HashMap<String, List<Bitmap>> groupByAddress(List<Pair2<PrintData, List<Bitmap>>> printData) {
        HashMap<String, List<Bitmap>> result = new HashMap<>();
        // Replaced on each call, so the print callbacks always use the latest grouping.
        dataByAddress = new HashMap<>();
        // Starts from every entry; skipped ones are subtracted below so only printed jobs are
        // awaited.
        pendingCount = printData.size();
        for (Pair2<PrintData, List<Bitmap>> pair : printData) {
            String key = pair.first.getPrintInfo().getIpMac();
            // Skipped jobs add no images and no PrintData, so they never reach a printer or either
            // result list.
            if (pair.first.getPrintInfo().isSkipPrint()) {
                pendingCount--;
                continue;
            }
            // New lists are built each time with the earlier entries copied in, so images keep
            // input order per address. For example, jobs A(IP1, [a1]), B(IP2, [b1]) and C(IP1,
            // [c1, c2]) give IP1 → [a1, c1, c2] and IP2 → [b1], and with none skipped pendingCount
            // is 3.
            List<Bitmap> printDataList = new ArrayList<>();
            List<PrintData> printDataLists = new ArrayList<>();
            if (result.containsKey(key)) {
                printDataList.addAll(result.get(key));
            }
            printDataList.addAll(pair.second);
            result.put(key, printDataList);
            if (dataByAddress.containsKey(key)) {
                printDataLists.addAll(dataByAddress.get(key));
            }
            printDataLists.add(pair.first);
            dataByAddress.put(key, printDataLists);
        }
        // An empty input gives empty maps and a pendingCount of 0; nothing is then printed or
        // reported.
        return result;
    }

    /**
     * Looks up createBond by reflection on BluetoothDevice and invokes it on the given device; any
     * exception is printed and rethrown so connect can report the failure.
     */
    private void createBond(BluetoothDevice btDevice)
            throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        try {
            Class<?> class1 = Class.forName("android.bluetooth.BluetoothDevice");
            Method createBondMethod = class1.getMethod("createBond");
            createBondMethod.invoke(btDevice);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Lưu tất cả các ảnh chưa in báo lỗi. Khi quá trính in (PrintProcess) hoàn tất thì gọi onPrintProcess để thông báo kết quả.
     *
     * @param printDataList
     * @param message
     */
    private void reportFailures(List<PrintData> printDataList, String message) {
        try {
            for (PrintData data : printDataList) {
                Pair2<PrintData, String> p = new Pair2<>(data, message);
                failures.add(p);
            }
            // Failures are recorded even when there is no callback.
            if (callback == null)  return;
            // Fires only when the recorded total equals pendingCount exactly. For example, with
            // pendingCount 3, one failure for IP2 makes 1 and two successes for IP1 make 3, which
            // fires onPrintProcess with both lists.
            if (successes.size() + failures.size() == pendingCount)
                callback.onPrintProcess(successes, failures);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Works like reportFailures, but pairs each PrintData with its kitchen name instead of a
     * message.
     */
    private void reportSuccesses(List<PrintData> printDataList) {
        try {
            for (PrintData data : printDataList) {
                Pair2<PrintData, String> p = new Pair2<>(data, data.getKitchenName());
                successes.add(p);
            }
            if (callback == null)  return;
            if (successes.size() + failures.size() == pendingCount) {
                callback.onPrintProcess(successes, failures);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public interface IPrintProcessCallBack {
        /**
         * Receives the manager's own success and failure lists.
         */
        void onPrintProcess(final List<Pair2<PrintData, String>> successes, final List<Pair2<PrintData, String>> failures);
    }

    //region "Mỗi máy in một kết nối"
    class PrintConnector {
        private PrintInfo printInfo;
        private List<Bitmap> bitmaps;
        /**
         * Counts retries for this address. After the first failure up to three retries are made,
         * four attempts in all, before its jobs are reported as failed.
         */
        private int retryCount = 0;

        public PrintConnector(PrintInfo printInfo, List<Bitmap> bitmaps) {
            this.printInfo = printInfo;
            this.bitmaps = bitmaps;
        }

        public void connectAndPrint() {
            PrinterManager pm = getOuterManager();
            pm.connect(this.printInfo, new IConnectCallback() {
                @Override
                public void onStartConnecting(String macAddress) {
                }

                @Override
                public void onConnectionCancelled(String macAddress) {
                }

                @Override
                public void onConnectionFailed(String macAddress, String errMessage) {
                    try {
                        Log.i("PrinterManager", "onConnectionFailed");
                        if (retryCount < 3) {
                            retryCount++;
                            Log.i("PrinterManager", "Retry connection= " + retryCount);
                            // Each retry calls connect again, which builds and registers a fresh
                            // driver under the same key.
                            connectAndPrint();
                        } else {
                            Log.i("PrinterManager", "Stop Connection...");
                            // The driver and PrintData are looked up by the address the callback
                            // passes, which must match the key used by groupByAddress and connect.
                            disconnect(drivers.get(macAddress));
                            reportFailures(dataByAddress.get(macAddress), errMessage);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onConnectionSuccess(String macAddress) {
                    try {
                        Log.i("PrinterManager", "onConnectionSuccess");
                        // Printing starts only after a successful connection; the print callbacks
                        // then disconnect and record the results for that address.
                        getOuterManager().printBitmaps(printInfo, bitmaps, new IPrintTextCallback() {
                            @Override
                            public void prePrint(String printerId) {
                            }

                            @Override
                            public void printSuccess(String printerId) {
                                // Disconnects before reporting, so the printer is released before
                                // onPrintProcess may fire.
                                disconnect(drivers.get(printerId));
                                reportSuccesses(dataByAddress.get(printerId));
                            }

                            @Override
                            public void printError(String printerId, String message) {
                                disconnect(drivers.get(printerId));
                                reportFailures(dataByAddress.get(printerId), message);
                            }
                        });
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }
            });
        }

        /**
         * Returns the enclosing manager so the anonymous callbacks can call its methods.
         */
        final PrinterManager getOuterManager() {
            return PrinterManager.this;
        }
    }
    //endregion

    //region "AnyPos"
    class PrintThread extends Thread {
        private String address;
        private List<Bitmap> bitmaps;

        /**
         * Holds the address and the images that printGrouped grouped for it.
         */
        public PrintThread(String address, List<Bitmap> bitmaps) {
            this.address = address;
            this.bitmaps = bitmaps;
        }

        @Override
        public void run() {
            super.run();
        }
    }
    //endregion
}
