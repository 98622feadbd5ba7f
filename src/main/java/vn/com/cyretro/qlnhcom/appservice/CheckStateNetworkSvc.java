/*
 * Background service that repeatedly checks whether the server can be reached and reports each
 * outcome to a ResultReceiver. Two triggers start a check: a timer that first fires 5 seconds
 * after creation and then every 30 seconds, and a receiver for connectivity-change broadcasts.
 * Both go through the synchronized checkConnection. Each check picks a ping URL, runs the ping
 * through AsyncDataLoader, updates the consecutive success and failure counters, and sends them in
 * a Bundle with result code 101. The receiver comes from the start intent, so no result is sent
 * until onStartCommand has run.
 */
package vn.com.cyretro.qlnhcom.appservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.annotation.Nullable;

import app.asyncload.AsyncDataLoader;

import java.util.Timer;
import java.util.TimerTask;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.NetworkPinger;
import vn.com.cyretro.qlnhcom.common.ServerUrls;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.enums.ServiceEndpoint;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class CheckStateNetworkSvc extends Service {
    /**
     * Counts consecutive successful checks and resets to 0 on the first failure; for example, ok,
     * ok, fail gives 1, 2, then 0.
     */
    private int connectedCount = 0;
    /**
     * Counts consecutive failed checks and is sent as countRequestChecked; any success resets it,
     * so fail, fail, ok gives 1, 2, 0.
     */
    private int disconnectedCount = 0;
    private boolean isConnected;
    /**
     * True when the cached Cache_LoginType is non-zero; it is set in onStartCommand and passed
     * unchanged in every result.
     */
    private boolean userOnline;
    private IBinder binder;
    /**
     * Static, so a later start intent replaces it for the whole class; while it is null,
     * sendResult sends nothing.
     */
    private static ResultReceiver resultReceiver;
    private Timer timer;
    public boolean isRunning = false;
    /**
     * The URL pinged by the latest check, also cached under urlLastRequest so a later check can
     * fall back to it.
     */
    private String lastRequestUrl;
    /**
     * Holds the pending asynchronous ping. It is created lazily, cleared before each new check and
     * disposed in onDestroy.
     */
    private CompositeDisposable networkChecker;
    /**
     * Runs an extra check whenever the system broadcasts a connectivity change, on top of the
     * timer checks.
     */
    BroadcastReceiver connectivityReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                checkConnection();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Starts one check: it clears isConnected, chooses the URL and hands the ping to
     * AsyncDataLoader. The counters and the report change only inside fillData.
     */
    private void checkNetwork() {
        try {
            isConnected = false;
            // lấy url bất kỳ
            lastRequestUrl = getPingUrl();
            // A fresh URL is remembered for later checks; when getPingUrl returns null or empty,
            // the previously cached URL is pinged instead.
            if (!MISACommon.isNullOrEmpty(lastRequestUrl) && !lastRequestUrl.equals("")) {
                CukcukCache.getInstance().putString("urlLastRequest", lastRequestUrl);
            } else {
                lastRequestUrl = CukcukCache.getInstance().getString("urlLastRequest");
            }

            if (networkChecker == null) {
                networkChecker = new CompositeDisposable();
            }
            // Disposes whatever the previous check left in the container before the new ping is
            // added.
            networkChecker.clear();
            AsyncDataLoader.runAsyncLoad(networkChecker, new ILoadDataAsync() {
                // Stays false unless the device has a network and the ping succeeds.
                private boolean connected;

                @Override
                public void fillData() {
                    try {
                        // Copies the ping outcome into the shared counters and reports
                        // disconnectedCount; for example, after three failed pings in a row the
                        // receiver gets false with count 3.
                        isConnected = connected;
                        if (isConnected) {
                            disconnectedCount = 0;
                            connectedCount++;
                        } else {
                            connectedCount = 0;
                            disconnectedCount++;
                        }
                        sendResult(isConnected, userOnline, disconnectedCount, lastRequestUrl);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void loadData() {
                    try {
                        // With no network available the ping is skipped and connected stays false,
                        // which counts as a failure.
                        if (NetworkPinger.isNetworkAvailable(getApplicationContext())) {
                            connected = NetworkPinger.pingUrl(lastRequestUrl);
                        }
                        Log.d("NetworkMonitor", String.valueOf(connected));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Synchronized so the timer thread and the broadcast receiver cannot set up two checks at
     * once.
     */
    private synchronized void checkConnection() {
        try {
            checkNetwork();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sets up both triggers and is called from onCreate; 5L * 1000 and 30L * 1000 are the first
     * delay and the fixed period in milliseconds.
     */
    private synchronized void startMonitoring() {
        try {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try {
                        checkConnection();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, 5L * 1000, 30L * 1000);
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sends the four values under the keys isConnected, isUserConnectOnline, countRequestChecked
     * and pingToURL with code 101; it does nothing while no receiver has been supplied.
     */
    private synchronized void sendResult(boolean isConnected, boolean isUserConnectOnline, int countRequestChecked, String pingToUrl) {
        if (resultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isConnected", isConnected);
            bundle.putBoolean("isUserConnectOnline", isUserConnectOnline);
            bundle.putInt("countRequestChecked", countRequestChecked);
            bundle.putString("pingToURL", pingToUrl);
            resultReceiver.send(101, bundle);
        }
    }

    /**
     * lấy url bất kỳ để kiểm tra đường truyền.
     *
     * @return Url bất kỳ trong hệ thống
     */
    public String getPingUrl() {
        int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
        return ServerUrls.getInstance().getUrl(ServiceEndpoint.PUBLIC_SERVICE, "GetServerDateForMobile", loginType);
    }

    /**
     * Hàm gọi khi Service được khởi tạo
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            isRunning = true;
            Log.d("NetworkMonitor", "NetworkMonitor started...");
            // onBind returns this binder, so bound clients reach this instance through
            // LocalBinder.getService.
            binder = new LocalBinder();
            startMonitoring();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hàm gọi khi Service bị phá hủy
     */
    @Override
    public void onDestroy() {
        try {
            // Stops the timer and any pending ping before unregistering the receiver that
            // startMonitoring registered.
            if (timer != null) timer.cancel();
            if (networkChecker != null) networkChecker.dispose();
            isRunning = false;
            unregisterReceiver(connectivityReceiver);
            Log.d("NetworkMonitor", "NetworkMonitor stopped...");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroy();
    }

    /**
     * Hàm gọi khi có Activity gọi đến để kết nối service này
     */
    @Override
    public void onRebind(Intent intent) {
        isRunning = true;
        super.onRebind(intent);
    }

    /**
     * Hàm gọi khi Service khởi tạo xong
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null)
            try {
                isRunning = true;
                // Each start intent replaces the static receiver, so the most recent caller gets
                // all later results.
                resultReceiver = intent.getParcelableExtra("ResultNetworkListener");
                userOnline = CukcukCache.getInstance().getInt("Cache_LoginType") != 0;
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Hàm gọi khi tất cả Activity gọi đến service này đều ngắt kết nối
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // Only the flag changes here: the timer and the receiver keep running until onDestroy.
        isRunning = false;
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {
        public CheckStateNetworkSvc getService() {
            return CheckStateNetworkSvc.this;
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
