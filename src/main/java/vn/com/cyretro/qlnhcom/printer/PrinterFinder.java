/*
 * Finds network printers on the device's Wi-Fi subnet by trying a TCP connection to port 9100 on
 * each address that shares the first three octets of the device's IPv4 address. startSearch checks
 * permissions on the calling Activity. A background thread then reads the Wi-Fi address, builds
 * the prefix and starts one ProbeThread per host. The probes share a synchronized result list and
 * an atomic counter: each hit is added to the list and passed to onFoundPrinter, and the probe
 * whose finish brings the counter to 255 passes the list to onCompleted, both through
 * runOnUiThread. The singleton's activity, deviceIp and ipPrefix fields are overwritten by every
 * startSearch call.
 */
package vn.com.cyretro.qlnhcom.printer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tìm kiếm máy in
 *
 * Yêu cầu permission trong manifest:
 * <ul>
 *     <li><p>android.permission.INTERNET</p></li>
 *     <li><p>android.permission.ACCESS_WIFI_STATE</p></li>
 *     <li><p>android.permission.ACCESS_NETWORK_STATE</p></li>
 * </ul>
 *
 * Ví dụ call
 * <pre>
 *     <code>
 *      PrinterFinder.getInstance().startSearch(this, new PrinterFinder.IPrinterFinderListener() {
 *          public void onFoundPrinter(PrinterFinder pf, PrinterFinder.FoundPrinter printer) {
 *          }
 *          public void onCompleted(PrinterFinder pf, List<PrinterFinder.FoundPrinter> list) {
 *          }
 *      });
 *     </code>
 * </pre>
 *
 */
public class PrinterFinder {

    /**
     * Created lazily by getInstance and kept in this static field from then on.
     */
    private static PrinterFinder instance;

    /**
     * Singleton instance
     */
    public static PrinterFinder getInstance() {
        // The first call builds the instance; later calls return the same object.
        if (instance == null)
            instance = new PrinterFinder();
        return instance;
    }

    private String ipPrefix;
    private String deviceIp;
    private Activity activity;

    private PrinterFinder() {
    }

    /**
     * Reads this.activity, so startSearch must assign it first; returns true only when INTERNET,
     * ACCESS_WIFI_STATE and ACCESS_NETWORK_STATE are all granted to the app's package.
     */
    private boolean hasRequiredPermissions() {
        PackageManager pm = activity.getPackageManager();
        boolean ok = pm.checkPermission(Manifest.permission.INTERNET, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED
                && pm.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED
                && pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        return ok;
    }

    /**
     * Bắt đầu tìm kiếm máy in LAN
     */
    public void startSearch(final Activity activity, final IPrinterFinderListener listener) {
        if (activity == null)
            throw new NullPointerException("activity is null");
        // Stored before the permission check because hasRequiredPermissions reads this field
        // rather than the parameter.
        this.activity = activity;
        if (!hasRequiredPermissions())
            throw new RuntimeException("You have declare permissions: INTERNET, ACCESS_WIFI_STATE, ACCESS_NETWORK_STATE");
        // A new list and counter are made for each search, so results from an earlier search never
        // mix in; the counter counts finished probes, found or not.
        final List<FoundPrinter> results = Collections.synchronizedList(new ArrayList<FoundPrinter>());
        final AtomicInteger counter = new AtomicInteger(0);
        deviceIp = "";
        ipPrefix = "";
        // Network lookup and thread creation run off the calling thread; an exception there is
        // only printed, so no probe starts and neither callback fires.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConnectivityManager connManager = (ConnectivityManager) PrinterFinder.this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mWifi = connManager.getActiveNetworkInfo();
                    WifiManager wifiManager = (WifiManager) PrinterFinder.this.activity.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    int ipAddress = wifiInfo.getIpAddress();
                    // Formatter.formatIpAddress turns the int from WifiInfo into dotted form, for
                    // example 192.168.1.23.
                    deviceIp = Formatter.formatIpAddress(ipAddress);
                    Log.d("PrinterFinder", "Network: " + mWifi);
                    Log.d("PrinterFinder", "Device Ip: " + deviceIp);
                    ipPrefix = deviceIp.substring(0, deviceIp.lastIndexOf(".") + 1);
                    Log.d("PrinterFinder", "Ip Prefix: " + ipPrefix);
                    // Probes hosts .0 through .254, exactly 255 threads, which is the total the
                    // done == 255 check in ProbeThread waits for.
                    for (int i = 0; i < 255; i++) {
                        String host = ipPrefix + String.valueOf(i);
                        new ProbeThread(host, results, counter, activity, listener).start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * One probe per host address; all probes of a search hold the same list, counter, activity and
     * listener.
     */
    private class ProbeThread extends Thread {
        String address;
        List<FoundPrinter> results;
        AtomicInteger counter;
        Activity activity;
        IPrinterFinderListener listener;

        ProbeThread(String address, List<FoundPrinter> results, AtomicInteger counter, Activity activity, IPrinterFinderListener listener) {
            this.address = address;
            this.results = results;
            this.counter = counter;
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void run() {
            boolean exists = false;
            Socket socket = new Socket();
            int timeout = 5000;
            try {
                // An open port 9100 within the 5000 ms timeout counts as a printer; a refusal, a
                // timeout or an unreachable host lands in the catch.
                socket.connect(new InetSocketAddress(this.address, 9100), timeout);
                exists = true;
            } catch (IOException e) {
                Log.i(this.address, "IOException= " + e.toString());
                exists = false;
            } finally {
                // The socket is closed whether or not it connected, and an error on close is
                // ignored.
                try {
                    socket.close();
                    Log.i(this.address, "socket closed= " + this.address);
                } catch (IOException e) {
                }
            }
            // Incremented for every host, hit or miss, and only after its socket is closed.
            final int done = counter.incrementAndGet();
            Log.i("Count", "count= " + done);
            if (exists) {
                Log.i(this.address, "Host: (" + this.address + ") is reachable!");
                final FoundPrinter printer = new FoundPrinter(this.address);
                // The list is synchronized because many probe threads may add here concurrently.
                results.add(printer);
                // With a null listener the printer is still added to results, but nothing is
                // reported.
                if (listener != null)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFoundPrinter(PrinterFinder.this, printer);
                        }
                    });
            } else {
                Log.i(this.address, this.address + " not found");
            }
            // The value from incrementAndGet is used, so only the thread that reaches 255 fires
            // onCompleted.
            if (done == 255) {
                if (listener != null)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCompleted(PrinterFinder.this, results);
                        }
                    });
            }
        }
    }

    /**
     * Định nghĩa callback cho quá trình tìm kiếm máy in
     */
    public interface IPrinterFinderListener {
        void onFoundPrinter(PrinterFinder pf, FoundPrinter printerFound);

        void onCompleted(PrinterFinder pf, List<FoundPrinter> foundPrinters);
    }

    /**
     * Holds only the probed address string; instances are inner objects tied to the finder.
     */
    public class FoundPrinter {
        public FoundPrinter(String address) {
            this.address = address;
        }

        public String address;
    }
}
