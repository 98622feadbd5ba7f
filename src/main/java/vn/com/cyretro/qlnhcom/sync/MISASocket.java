/*
 * Maintains a socket.io push connection to the branch's server room and turns its
 * ClientDataChanged and PaymentSuccess events into local reactions: a callback to an IDataHandle,
 * EventBus posts and a debounced full synchronisation. initSocket builds the URL from a cached
 * subdomain, registers the listeners and connects; onConnect then emits AuthentRequest, and
 * ClientAuthenticated attaches the data-change listener. The listeners share IsAuthenticated and
 * DataChanged, the last forwarded payload, which suppresses an immediately repeated identical
 * payload. A failed or dropped HTTP connection is rebuilt once over HTTPS. onDetroy detaches the
 * handler and activity, cancels the pending sync and disconnects.
 */
package vn.com.cyretro.qlnhcom.sync;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ToastUtils;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.event.JalbeViaChange;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.TableBase;
import vn.com.cyretro.qlnhcom.object.event.OnDomainChanged;
import vn.com.cyretro.qlnhcom.sync.entites.ChangedTablesResponse;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;

public class MISASocket {
    private String ROOT_URL = "http://push";
    private String ROOT_URLS = "https://push";
    private String SOCKET_URL;
    private static final String CLIENT_DATA_CHANGED = "ClientDataChanged";
    private static final String PAYMENT_SUCCESS = "PaymentSuccess";
    private Socket mSocket;
    /**
     * Set true by ClientAuthenticated or PaymentSuccess and cleared by connection errors,
     * disconnects and disconnectSocket; onConnect only sends AuthentRequest while it is false.
     */
    private boolean IsAuthenticated;
    /**
     * Records which scheme the current socket uses so onConnectError can tell whether an HTTPS
     * fallback is still possible.
     */
    private boolean mIsHttp;
    private Activity activity;
    /**
     * Debounce timer for syncData; each call replaces it, so at most one scheduled sync is
     * pending.
     */
    private Timer timer = new Timer();
    /**
     * JSON text of the last payload passed on to the handler. An identical payload that arrives
     * next is dropped and clears this field, so only a back-to-back repeat is suppressed. It is
     * also cleared on connect, on error and one second after each ClientDataChanged sync.
     */
    private String DataChanged = "";
    private IDataHandle mDataHandler;

    /**
     * Exceptions while loading the table list are only printed, so the object is still created and
     * initSocket can still be called.
     */
    public MISASocket(Activity activity) {
        try {
            this.activity = activity;
            listTableDownload = SQLiteSynchronizeConfig.getInstance().checkTableIsDownload();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private List<TableBase> listTableDownload;

    private final Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                Log.d("Socket", "Connect success");
                // A fresh connection starts without a remembered payload, so the first event after
                // reconnecting is never treated as a repeat.
                DataChanged = "";
                // Authenticate
                if (!IsAuthenticated) {
                    JSONObject obj = new JSONObject();
                    try {
                        // The room joins company code and branch ID with an underscore, e.g.
                        // company "ABC" and branch "B1" give "ABC_B1", so events are scoped to
                        // this branch.
                        obj.put("Room", CukcukCache.getInstance().getString("Cache_CompanyCode") + "_" + CukcukCache.getInstance().getString("Cache_BranchID"));
                        obj.put("Token", "");
                        mSocket.emit("AuthentRequest", obj);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    // Disconnect
    private final Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                Log.d("Socket", "Connect failed");
                DataChanged = "";
                IsAuthenticated = false;
                // Only an HTTP socket is rebuilt: disconnectSocket detaches the listeners from the
                // old socket first, then initSocket(false) sets mIsHttp to false, so a failing
                // HTTPS socket just logs and does not loop.
                if (mIsHttp) {
                    disconnectSocket();
                    initSocket(false);
                }
                // args[0] carries the error object or the disconnect reason; an empty args array
                // throws here and is logged by the catch.
                MISALogger.log("Socket onConnectError: " + args[0].toString());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    /**
     * Resets authentication, closes the connection and detaches the listeners by reference, so the
     * same listener objects can be attached to a new socket without firing twice.
     */
    private void disconnectSocket() {
        IsAuthenticated = false;
        mSocket.disconnect();
        mSocket.off(Socket.EVENT_CONNECT, onConnect);
        mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.off("connect_timeout", onConnectError);
        mSocket.off(Socket.EVENT_DISCONNECT, onConnectError);
        mSocket.off(CLIENT_DATA_CHANGED, clientDataChanged);
        mSocket.off(PAYMENT_SUCCESS, paymentSuccessListener);
    }

    /**
     * Returns true for the listed master-data tables, for any name containing "aspnet" or "MSC",
     * and also when the check throws (for example a null name), so an uncertain case errs toward a
     * full sync.
     */
    private boolean isNeedSyncAllData(String tableName) {
        boolean isNeed = false;
        try {
            if (tableName.equalsIgnoreCase(SynchronizeController.Employee)
                    || tableName.equalsIgnoreCase(SynchronizeController.Customer)
                    || tableName.contains("aspnet")
                    || tableName.contains("MSC")
                    || tableName.equalsIgnoreCase(SynchronizeController.MapObject)
                    || tableName.equalsIgnoreCase(SynchronizeController.Shift)
                    || tableName.equalsIgnoreCase(SynchronizeController.Area)
                    || tableName.equalsIgnoreCase(SynchronizeController.Cashier)
                    || tableName.equalsIgnoreCase(SynchronizeController.InventoryItem)
                    || tableName.equalsIgnoreCase(SynchronizeController.InventoryItemBranchApply)
                    || tableName.equalsIgnoreCase(SynchronizeController.InventoryItemCategory)
                    || tableName.equalsIgnoreCase(SynchronizeController.InventoryItemCategoryReference)
                    || tableName.equalsIgnoreCase(SynchronizeController.InventoryItemDetailAddition)
                    || tableName.equalsIgnoreCase(SynchronizeController.InventoryItemMaterial)
                    || tableName.equalsIgnoreCase(SynchronizeController.InventoryItemUnitConvert)
                    || tableName.equalsIgnoreCase(SynchronizeController.InventoryItemOutOfStock)
                    || tableName.equalsIgnoreCase(SynchronizeController.InventoryItemForKitchen)
                    || tableName.equalsIgnoreCase(SynchronizeController.InventoryItemAddition)
                    || tableName.equalsIgnoreCase(SynchronizeController.Promotion)
                    || tableName.equalsIgnoreCase(SynchronizeController.DBOption)
                    || tableName.equalsIgnoreCase(SynchronizeController.Tax)) {
                isNeed = true;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            isNeed = true;
        }
        return isNeed;
    }

    /**
     * Each call replaces mSocket without closing the previous one, so an existing connection has
     * to be closed with disconnectSocket first, as onConnectError does.
     */
    public void initSocket(boolean mIsHttp) {
        try {
            this.mIsHttp = mIsHttp;
            String subDomain = CukcukCache.getInstance().getStringOrDefault("CACHED_LOGIN_SUB_DOMAIN", ".pos-cloud.example");
            SOCKET_URL = mIsHttp ? String.format("%s%s", ROOT_URL, subDomain) : String.format("%s%s", ROOT_URLS, subDomain);
            mSocket = IO.socket(SOCKET_URL);
            // Outside Vietnam the first socket is replaced by one that forces a new manager and
            // uses only the websocket transport, skipping long-polling; if building it fails, the
            // default socket stays in use.
            if (PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                try {
                    IO.Options options = new IO.Options();
                    options.transports = new String[]{"websocket"};
                    options.forceNew = true;
                    mSocket = IO.socket(SOCKET_URL, options);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            mSocket.on(Socket.EVENT_CONNECT, onConnect);
            mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            // socket.io-client 2.x no longer emits "connect_timeout"; a connect timeout arrives as
            // EVENT_CONNECT_ERROR, which is handled above.
            mSocket.on("connect_timeout", onConnectError);
            mSocket.on(Socket.EVENT_DISCONNECT, onConnectError);
            // The data-change listener is removed before being added, so repeated authentications
            // on one socket keep exactly one registration and each event is handled once.
            mSocket.on("ClientAuthenticated", args -> {
                try {
                    Log.d("Socket", "Authen success");
                    IsAuthenticated = true;
                    mSocket.off(CLIENT_DATA_CHANGED, clientDataChanged);
                    mSocket.on(CLIENT_DATA_CHANGED, clientDataChanged);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            });
            // A PaymentSuccess event also counts as proof of authentication before being passed to
            // paymentSuccessListener.
            mSocket.on(PAYMENT_SUCCESS, args -> {
                try {
                    IsAuthenticated = true;
                    paymentSuccessListener.call(args);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            });

            // Connect
            mSocket.connect();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Handle PaymentSuccess
    private final Emitter.Listener paymentSuccessListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                // The payload must be a JSONObject; a different type throws ClassCastException,
                // which is logged and the event is ignored.
                final JSONObject json = (JSONObject) args[0];
                final ChangedTablesResponse changedTablesResponse = GsonHelper.getGson().fromJson(json.toString(), ChangedTablesResponse.class);
                // Only Logistic or Grab payments reach the handler, and only while one is set.
                // Unlike clientDataChanged, the Grab event is posted before the handler is called.
                if (mDataHandler != null
                        && (TextUtils.equals(changedTablesResponse.getProviderCode(), "Logistic")
                        || TextUtils.equals(changedTablesResponse.getProviderCode(), "Grab"))) {
                    // Same text as the last forwarded payload means a repeat: it is skipped and
                    // the marker cleared, so a third identical copy would be forwarded again.
                    if (TextUtils.equals(DataChanged, json.toString())) {
                        DataChanged = "";
                        return;
                    }

                    DataChanged = json.toString();
                    if (TextUtils.equals(changedTablesResponse.getProviderCode(), "Grab")) {
                        EventBus.getDefault().post(new JalbeViaChange());
                    }
                    mDataHandler.onHasChangeData(changedTablesResponse);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    // Handle ClientDataChanged
    private final Emitter.Listener clientDataChanged = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                final JSONObject obj = (JSONObject) args[0];
                final ChangedTablesResponse changedTablesResponse = GsonHelper.getGson().fromJson(obj.toString(), ChangedTablesResponse.class);
                // Ignore changes sent by this device
                if (changedTablesResponse.getDeviceID().equals(CukcukCache.getInstance().getString("Cache_DeviceID"))) {
                    return;
                }

                int eventType = changedTablesResponse.getEventType();
                // The handler is told about nonzero event types and Logistic or Grab providers
                // only. The sync scheduled below still runs for every payload that is not from
                // this device and not a repeat.
                if (mDataHandler != null && (eventType != 0 || TextUtils.equals(changedTablesResponse.getProviderCode(), "Logistic") || TextUtils.equals(changedTablesResponse.getProviderCode(), "Grab"))) {
                    if (TextUtils.equals(DataChanged, obj.toString())) {
                        DataChanged = "";
                        return;
                    }

                    DataChanged = obj.toString();
                    mDataHandler.onHasChangeData(changedTablesResponse);
                    if (TextUtils.equals(changedTablesResponse.getProviderCode(), "Grab")) {
                        EventBus.getDefault().post(new JalbeViaChange());
                    }
                }

                // Runs on the UI thread so the Handler below is bound to the main looper; after
                // onDetroy the activity is null, and the resulting exception is logged by the
                // outer catch.
                activity.runOnUiThread(() -> {
                    try {
                        boolean isLoginByDomain = false;
                        try {
                            // A cached login type of -1 means domain login; a failed read leaves
                            // it false, and the plain sync path is taken.
                            isLoginByDomain = CukcukCache.getInstance().getInt("Cache_LoginType") == -1;
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }

                        if (isLoginByDomain) {
                            boolean isHasChangeDomain = false;
                            if (changedTablesResponse.getChangedTables() != null) {
                                for (String iTables :
                                        changedTablesResponse.getChangedTables()) {
                                    // This marker in the changed-table list signals a domain
                                    // change rather than naming a real table.
                                    if (TextUtils.equals(iTables, "KEYACTIONCHANGEDOMAIN")) {
                                        isHasChangeDomain = true;
                                        break;
                                    }
                                }
                            }

                            // The sync is scheduled before OnDomainChanged is posted, so
                            // subscribers run while the debounced sync is still pending.
                            syncData();
                            if (isHasChangeDomain) {
                                EventBus.getDefault().post(new OnDomainChanged());
                            }

                        } else {
                            syncData();
                        }

                        // Clears the repeat marker one second later, so the same payload arriving
                        // after that is processed again instead of being treated as a duplicate.
                        new Handler().postDelayed(() -> {
                            try {
                                DataChanged = "";
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }, 1000);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                });

                Log.d("Socket", "Client data changed");
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    /**
     * Debounces full syncs: each call cancels the pending task and schedules a new one 500 ms
     * later. For example, three events 200 ms apart start a single ALL sync 500 ms after the third
     * one.
     */
    private void syncData() {
        try {
            if (timer == null) {
                timer = new Timer();
            }
            // A cancelled Timer cannot schedule again (it throws IllegalStateException), so a new
            // Timer is created after every cancel.
            timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, 500);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Clearing the handler and activity first means a late event cannot call into a finished
     * screen; disconnectSocket then detaches the listeners.
     */
    public void onDetroy() {
        try {
            mDataHandler = null;
            activity = null;
            if (timer != null) {
                timer.cancel();
            }
            disconnectSocket();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void setDataHandler(IDataHandle dataHandler) {
        mDataHandler = dataHandler;
    }

    /**
     * Callback used to hand parsed change notifications to the owner; registered with
     * setDataHandler and cleared by onDetroy.
     */
    public interface IDataHandle {
        void onHasChangeData(ChangedTablesResponse response);
    }
}
