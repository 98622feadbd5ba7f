/*
 * Records snapshots of the device's connection state, tagged with an event string, and stores each
 * one as a ConnectionStateBase through SQLiteConnectionStateBL. A snapshot holds the connection
 * type, the signal value and level, and a network name. Each logging path runs the same steps:
 * initServices refreshes the system service handles and the Wi-Fi info, isNetworkConnected updates
 * the shared Wi-Fi and mobile flags, then a record is filled and handed to saveConnectionState.
 * Callers and background threads share the singleton's fields, so every path that touches them
 * holds the instance lock. Mobile signal values come from the signalStrength field, which is
 * filled only after listenSignalStrength has registered its listener and a reading has arrived.
 */
package vn.com.cyretro.qlnhcom.common.networklog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteConnectionStateBL;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ConnectionStateBase;

public class NetworkLogger {
    private ConnectivityManager connectivityManager;
    private TelephonyManager telephonyManager;
    private WifiManager wifiManager;
    /**
     * Latest reading pushed by the listener that listenSignalStrength registers. It stays null
     * until the first callback and is read by every mobile branch through SignalStrengthHelper.
     */
    private SignalStrength signalStrength;
    /**
     * These flags persist between calls. isNetworkConnected overwrites each one only when the
     * matching NetworkInfo is available; otherwise the previous value stays.
     */
    private boolean mobileConnected;
    private boolean wifiConnected;
    /**
     * Snapshot refreshed by initServices on each log; its RSSI and SSID are read only in the Wi-Fi
     * branches.
     */
    private WifiInfo wifiInfo;

    private static NetworkLogger instance = null;

    /**
     * Lazily creates the single instance; synchronized so that two concurrent first calls cannot
     * each build one.
     */
    public static synchronized NetworkLogger getInstance() {
        if (instance == null)
            instance = new NetworkLogger();
        return instance;
    }

    private NetworkLogger() {
    }

    /**
     * Maps a TelephonyManager network type code to a coarse generation bucket, and any code not
     * listed yields UNKNOWN. For example, NETWORK_TYPE_UMTS gives MOBILE_3G and NETWORK_TYPE_EDGE
     * gives MOBILE_2G.
     */
    private ConnectionType getMobileConnectionType(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return ConnectionType.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case 18:
                return ConnectionType.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return ConnectionType.MOBILE_2G;
            default:
                return ConnectionType.UNKNOWN;
        }
    }

    /**
     * Re-fetches the services from the application context before each log so the Wi-Fi snapshot
     * is current. If the Wi-Fi service is unavailable, wifiInfo keeps whatever it held before.
     */
    private synchronized void initServices() {
        // Get the Network Manager, Wifi Manager, Telephony Manager
        wifiManager = (WifiManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null)
            wifiInfo = wifiManager.getConnectionInfo();
        telephonyManager = (TelephonyManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Not synchronized itself, yet it writes the shared flags, so it is only called from sections
     * that hold the instance lock. It returns true when either flag is set, and "connecting"
     * counts as connected. Callers test Wi-Fi first, so a device with both connections is logged
     * as Wi-Fi.
     */
    private boolean isNetworkConnected() {
        if (connectivityManager != null) {
            NetworkInfo wifiInf = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInf != null)
                wifiConnected = wifiInf.isConnectedOrConnecting();
            NetworkInfo mobileInf = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInf != null)
                mobileConnected = mobileInf.isConnectedOrConnecting();
        }
        return mobileConnected || wifiConnected;
    }

    /**
     * Variant used by logAsyncWithWifi. Unlike the other paths, it stores the caller-supplied name
     * in the name field in every branch, instead of the SSID or the operator name.
     */
    private synchronized void saveNetworkLog(String event, String errorWifiName) {
        try {
            initServices();
            ConnectionStateBase connectionStateBL = new ConnectionStateBase();
            SignalStrengthHelper signalStrengthHelper = new SignalStrengthHelper(MyApplication.getInstance());

            connectionStateBL.setConnectionStateID(UUID.randomUUID().toString());
            connectionStateBL.setCurrentTimeLog(DateTimeUtils.formatDate(new Date(), "yyyy-MM-dd'T'HH:mm:ss"));
            connectionStateBL.setActionLog(event);
            // When this is true exactly one inner branch runs, since the result is the OR of the
            // same two flags.
            if (isNetworkConnected()) {
                if (wifiConnected) {
                    connectionStateBL.setConnectionType(ConnectionType.WIFI.getValue());
                    connectionStateBL.setConnectionValue(wifiInfo.getRssi());
                    connectionStateBL.setWifiName(errorWifiName);
                    // calculateSignalLevel with 4 levels yields 0 to 3, whereas mobile levels come
                    // from SignalStrengthHelper's own scale.
                    connectionStateBL.setConnectionLevel(WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4));
                } else if (mobileConnected) {
                    connectionStateBL.setConnectionType(getMobileConnectionType(telephonyManager.getNetworkType()).getValue());
                    // Dbm
                    connectionStateBL.setWifiName(errorWifiName);
                    // Needs a reading already stored in signalStrength. With none, the helper call
                    // fails, the catch below logs it, and no record is saved.
                    connectionStateBL.setConnectionValue(signalStrengthHelper.getDbm(signalStrength));
                    // Level
                    connectionStateBL.setConnectionLevel(signalStrengthHelper.getLevel(signalStrength));
                }
            } else {
                // A value and level of -1 mark a record taken while offline.
                connectionStateBL.setConnectionType(ConnectionType.UNKNOWN.getValue());
                connectionStateBL.setConnectionLevel(-1);
                connectionStateBL.setConnectionValue(-1);
                connectionStateBL.setWifiName(errorWifiName);
            }

            saveConnectionState(connectionStateBL);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Success only decides which debug line is written. Exceptions are logged rather than passed
     * back to the caller.
     */
    private void saveConnectionState(ConnectionStateBase connectionStateBL) {
        try {
            if (SQLiteConnectionStateBL.getInstance().saveConnectionState(connectionStateBL)) {
                Log.d("NetworkMonitor", new Gson().toJson(connectionStateBL));
            } else {
                Log.d("NetworkMonitor", "Không lưu được trạng thái mạng!");
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Registers a listener whose only effect is to keep the signalStrength field current. Each
     * call registers a new listener, and this class removes none of them.
     */
    public void listenSignalStrength() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                PhoneStateListener phoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onSignalStrengthsChanged(SignalStrength signalStrengthValue) {
                        try {
                            super.onSignalStrengthsChanged(signalStrengthValue);
                            signalStrength = signalStrengthValue;
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                };
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Packs the URL, parameters and error into one JSON string and logs it as the event text
     * through logAsync, so the same config switch applies. When the error carries an HTTP
     * response, the status code and the body decoded as UTF-8 are stored; otherwise the error
     * object itself goes under "response". Null arguments are simply left out.
     */
    public void logVolleyError(String url, String params, VolleyError volleyError) {
        try {
            JSONObject json = new JSONObject();
            if (url != null)
                json.put("url", url);
            if (params != null)
                json.put("param", params);
            if (volleyError != null) {
                if (volleyError.networkResponse != null) {
                    json.put("statusCode", String.valueOf(volleyError.networkResponse.statusCode));
                    json.put("response", new String(volleyError.networkResponse.data, StandardCharsets.UTF_8));
                } else json.put("response", volleyError);
            }
            logAsync(json.toString());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns at once and does the work on a new thread, one per call, and only when the
     * connection log switch in AppConfig is on.
     */
    public void logAsync(final String event) {
        try {
            if (!AppConfig.isFirebaseConnectionLogEnabled())
                return;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Takes the same lock as the synchronized methods, so this thread cannot
                    // interleave with them while the shared fields are refreshed and read.
                    synchronized (NetworkLogger.this) {
                    try {
                        initServices();
                        ConnectionStateBase connectionStateBL = new ConnectionStateBase();
                        SignalStrengthHelper signalStrengthHelper = new SignalStrengthHelper(MyApplication.getInstance());

                        connectionStateBL.setConnectionStateID(UUID.randomUUID().toString());
                        connectionStateBL.setCurrentTimeLog(DateTimeUtils.formatDate(new Date(), "yyyy-MM-dd'T'HH:mm:ss"));
                        connectionStateBL.setActionLog(event);
                        if (isNetworkConnected()) {
                            if (wifiConnected) {
                                connectionStateBL.setConnectionType(ConnectionType.WIFI.getValue());
                                connectionStateBL.setConnectionValue(wifiInfo.getRssi());
                                connectionStateBL.setWifiName(wifiInfo.getSSID());
                                connectionStateBL.setConnectionLevel(WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4));
                            } else if (mobileConnected) {
                                connectionStateBL.setConnectionType(getMobileConnectionType(telephonyManager.getNetworkType()).getValue());
                                // Dbm
                                connectionStateBL.setWifiName(telephonyManager.getNetworkOperatorName());
                                connectionStateBL.setConnectionValue(signalStrengthHelper.getDbm(signalStrength));
                                // Level
                                connectionStateBL.setConnectionLevel(signalStrengthHelper.getLevel(signalStrength));
                            }
                        } else {
                            connectionStateBL.setConnectionType(ConnectionType.UNKNOWN.getValue());
                            connectionStateBL.setConnectionLevel(-1);
                            connectionStateBL.setConnectionValue(-1);
                            connectionStateBL.setWifiName(null);
                        }
                        saveConnectionState(connectionStateBL);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    }
                }
            }).start();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Same switch and threading as logAsync, but it delegates to saveNetworkLog, whose
     * synchronized modifier serialises it with the other paths.
     */
    public void logAsyncWithWifi(final String event, final String errorWifiName) {
        try {
            if (!AppConfig.isFirebaseConnectionLogEnabled())
                return;
            new Thread(() -> saveNetworkLog(event, errorWifiName)).start();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Synchronous counterpart of logAsync. It takes its event text from a NetworkLogEvent and runs
     * on the caller's thread.
     */
    public synchronized void logConnectionAction(NetworkLogEvent networkLogEvent) {
        try {
            initServices();
            ConnectionStateBase connectionStateBL = new ConnectionStateBase();
            SignalStrengthHelper signalStrengthHelper = new SignalStrengthHelper(MyApplication.getInstance());

            connectionStateBL.setConnectionStateID(UUID.randomUUID().toString());
            connectionStateBL.setCurrentTimeLog(DateTimeUtils.formatDate(new Date(), "yyyy-MM-dd'T'HH:mm:ss"));
            connectionStateBL.setActionLog(networkLogEvent.getValue());
            if (isNetworkConnected()) {
                if (wifiConnected) {
                    connectionStateBL.setConnectionType(ConnectionType.WIFI.getValue());
                    connectionStateBL.setConnectionValue(wifiInfo.getRssi());
                    connectionStateBL.setWifiName(wifiInfo.getSSID());
                    connectionStateBL.setConnectionLevel(WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4));
                } else if (mobileConnected) {
                    connectionStateBL.setConnectionType(getMobileConnectionType(telephonyManager.getNetworkType()).getValue());
                    // Dbm
                    connectionStateBL.setWifiName(telephonyManager.getNetworkOperatorName());
                    connectionStateBL.setConnectionValue(signalStrengthHelper.getDbm(signalStrength));
                    // Level
                    connectionStateBL.setConnectionLevel(signalStrengthHelper.getLevel(signalStrength));
                }
            } else {
                connectionStateBL.setConnectionType(ConnectionType.UNKNOWN.getValue());
                connectionStateBL.setConnectionLevel(-1);
                connectionStateBL.setConnectionValue(-1);
                connectionStateBL.setWifiName(null);
            }

            saveConnectionState(connectionStateBL);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Logs a transfer as UPLOAD when userProfile is true and as DOWNLOAD otherwise. The connection
     * type comes from the caller in every branch, including offline, rather than from
     * getMobileConnectionType. Signal and name are still measured as in the other paths.
     */
    public synchronized void logTransfer(boolean userProfile, String connectionType) {
        try {
            initServices();
            ConnectionStateBase connectionStateBL = new ConnectionStateBase();
            SignalStrengthHelper signalStrengthHelper = new SignalStrengthHelper(MyApplication.getInstance());

            connectionStateBL.setConnectionStateID(UUID.randomUUID().toString());
            connectionStateBL.setCurrentTimeLog(DateTimeUtils.formatDate(new Date(), "yyyy-MM-dd'T'HH:mm:ss"));
            if (userProfile) {
                connectionStateBL.setActionLog(NetworkLogEvent.UPLOAD.getValue());
            } else {
                connectionStateBL.setActionLog(NetworkLogEvent.DOWNLOAD.getValue());
            }
            if (isNetworkConnected()) {
                if (wifiConnected) {
                    connectionStateBL.setConnectionType(connectionType);
                    connectionStateBL.setConnectionValue(wifiInfo.getRssi());
                    connectionStateBL.setWifiName(wifiInfo.getSSID());
                    connectionStateBL.setConnectionLevel(WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4));
                } else if (mobileConnected) {
                    connectionStateBL.setConnectionType(connectionType);
                    // Dbm
                    connectionStateBL.setWifiName(telephonyManager.getNetworkOperatorName());
                    connectionStateBL.setConnectionValue(signalStrengthHelper.getDbm(signalStrength));
                    // Level
                    connectionStateBL.setConnectionLevel(signalStrengthHelper.getLevel(signalStrength));
                }
            } else {
                connectionStateBL.setConnectionType(connectionType);
                connectionStateBL.setConnectionLevel(-1);
                connectionStateBL.setConnectionValue(-1);
                connectionStateBL.setWifiName(null);
            }

            saveConnectionState(connectionStateBL);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Each bucket's string form is what gets stored as the record's connection type.
     */
    public enum ConnectionType {
        WIFI("WIFI"),
        MOBILE_2G("2G"),
        MOBILE_3G("3G"),
        MOBILE_4G("4G"),
        UNKNOWN("UNKNOWN");
        String value;

        ConnectionType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Event names for logConnectionAction; logTransfer sets UPLOAD and DOWNLOAD itself.
     */
    public enum NetworkLogEvent {
        UPLOAD("UPLOAD"),
        DOWNLOAD("DOWNLOAD"),
        OnCreate("OnCreate"),
        OnResume("OnResume"),
        OnPause("OnPause");
        String value;

        NetworkLogEvent(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
