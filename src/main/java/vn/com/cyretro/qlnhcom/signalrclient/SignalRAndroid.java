/*
 * Keeps a SignalR hub connection open over server-sent events and turns the server's push events
 * into app actions. A Builder supplies the URL, hub name, handler and activity. start() creates
 * the HubConnection, registers the subscriptions through sendMessage(), wires the connected and
 * closed callbacks, and then connects on a background thread. Order and data pushes are forwarded
 * to IHubHandle, with the shared DataChanged string dropping a repeated payload, and
 * OnHasChangeData also debounces a full sync through a Timer. OnHasError can end the session
 * behind a dialog, and a closed connection queues reconnects whose delay grows from 5 s to 30 s.
 */
package vn.com.cyretro.qlnhcom.signalrclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.NotificationType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.entites.ChangedTablesResponse;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;

public class SignalRAndroid {

    /**
     * Log tag for connection logging; the OnHasChangeData handler logs under this tag with "rrr"
     * appended.
     */
    private final String SIGNAR_LOG = "SignalR-Logger";

    /**
     * Hub method names the server invokes; sendMessage() binds each one to a handler, and an event
     * whose name does not match is never received.
     */
    private final String EVENT_SERVER = "OnHasChangeData";
    private final String EVENT_ON_HAS_ERROR = "OnHasError";
    private final String EVENT_ON_PUSH_NEW_BOOKING_DELIVERY = "PushHasNewBookingDelivery";
    private final String EVENT_ON_PUSH_NEW_ORDER_ONLINE = "PushHasNewOrderOnline";
    private final String ORDER_AHAMOVE = "PaymentSuccess";
    private final String EVENT_PUSH_FEEDBACK_FROM_MANAGER = "PushFeedbackFromManager";


    /**
     * Fluent builder: every setter returns the builder, so the calls can be chained before
     * build().
     */
    public static class Builder {

        private String url;
        private String hubName;
        private IHubHandle hubHandler;
        private SignalRAndroid signalRAndroid;
        private Activity activity;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHubName(String hubName) {
            this.hubName = hubName;
            return this;
        }

        public Builder setHubHandle(IHubHandle hubHandler) {
            this.hubHandler = hubHandler;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Each call creates a new instance that is not yet connected; start() must be called on
         * it. The reconnect delay starts at 5000 ms and the dialog guard starts cleared.
         */
        public SignalRAndroid build() {
            signalRAndroid = new SignalRAndroid();
            signalRAndroid.url = url;
            signalRAndroid.hubName = hubName;
            signalRAndroid.mHubHandler = this.hubHandler;
            signalRAndroid.activity = activity;
            // The no-argument Handler binds to the looper of the thread that calls build(), so
            // build() has to run on a thread with a Looper. The reconnect runable is posted to
            // this Handler.
            signalRAndroid.handler = new Handler();
            signalRAndroid.TIME_TO_RECONNECT = 5000;
            signalRAndroid.isShow = false;
            return signalRAndroid;
        }
    }

    /**
     * Proxy for hubName, created in start() and used by sendMessage() to register the event
     * handlers.
     */
    private HubProxy hub;
    private IHubHandle mHubHandler;
    private HubConnection connection;
    private String hubName;
    private String url;
    private Activity activity;

    private Handler handler;
    /**
     * Debounce timer for the full sync that OnHasChangeData triggers. A cancelled Timer cannot
     * accept new tasks, so it is replaced rather than reused.
     */
    private Timer timer = new Timer();
    /**
     * JSON of the last dispatched order, delivery or payment push. Three handlers share it to drop
     * an identical payload that arrives again before the one-second reset. An empty string means
     * nothing is held.
     */
    private String DataChanged = "";

    /**
     * Delay in milliseconds before the next reconnect attempt. It is 5000 after build, connect or
     * stop and rises by 5000 per attempt, to at most 30000.
     */
    private long TIME_TO_RECONNECT;

    /**
     * connection.start(...).get() blocks until the connection attempt finishes, so it runs on a
     * new thread to keep the caller responsive. Failures are only logged.
     */
    private void startConnect() {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A new transport is created for each attempt and tied to the connection's
                        // logger, so the connection uses server-sent events.
                        ServerSentEventsTransport serverSentEventsTransport = new ServerSentEventsTransport(connection.getLogger());
                        connection.start(serverSentEventsTransport).get();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            thread.start();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Registers a handler for each server event on the hub proxy; it sends nothing. start() calls
     * it after creating the proxy and before connecting.
     */
    public void sendMessage() {
        try {

            // PaymentSuccess: only payloads whose provider code is "Logistic" reach the handler.
            // Other payloads are ignored, apart from scheduling the DataChanged reset.
            hub.on(ORDER_AHAMOVE, new SubscriptionHandler1<ChangedTablesResponse>() {
                @Override
                public void run(ChangedTablesResponse syncSocketResponse) {

                    if (syncSocketResponse != null) {
                        String json = GsonHelper.getInstance().toJson(syncSocketResponse);
                        if (mHubHandler != null) {
                            if (TextUtils.equals(syncSocketResponse.getProviderCode(), "Logistic")) {
                                // Duplicate check: if the same serialized payload arrives twice
                                // within a second, the first copy is dispatched. The second is
                                // dropped and clears DataChanged, so a third copy would be
                                // dispatched again.
                                if (TextUtils.equals(DataChanged, json)) {
                                    DataChanged = "";
                                    return;
                                }else{
                                    DataChanged = json;
                                    mHubHandler.onHasChangeData(syncSocketResponse);
                                }
                            }
                        }
                        // Clears DataChanged one second later on the main looper, so an identical
                        // payload after that window counts as new. The duplicate branch returns
                        // before reaching this, so it schedules no reset.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DataChanged = "";
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        }, 1000);
                    }


                }
            }, ChangedTablesResponse.class);

            // New online orders use the same duplicate suppression as PaymentSuccess. They are
            // dispatched for any provider, as long as the event type is not zero.
            hub.on(EVENT_ON_PUSH_NEW_ORDER_ONLINE, new SubscriptionHandler1<ChangedTablesResponse>() {
                @Override
                public void run(ChangedTablesResponse syncSocketResponse) {

                    if (syncSocketResponse != null) {
                        String json = GsonHelper.getInstance().toJson(syncSocketResponse);
                        int eventType = syncSocketResponse.getEventType();
                        // An event type of 0 or a missing handler skips the dispatch and leaves
                        // DataChanged unchanged, but the reset below is still scheduled.
                        if (mHubHandler != null && eventType != 0) {
                            if (TextUtils.equals(DataChanged, json)) {
                                DataChanged = "";
                                return;
                            }else{
                                DataChanged = json;
                                mHubHandler.onHasChangeData(syncSocketResponse);
                            }
                        }
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DataChanged = "";
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        }, 1000);
                    }


                }
            }, ChangedTablesResponse.class);

            // New booking deliveries follow the same rules as new online orders and share
            // DataChanged with them, so an identical payload from either event counts as a
            // duplicate.
            hub.on(EVENT_ON_PUSH_NEW_BOOKING_DELIVERY, new SubscriptionHandler1<ChangedTablesResponse>() {

                @Override
                public void run(ChangedTablesResponse syncSocketResponse) {
                    if (syncSocketResponse != null) {
                        String json = GsonHelper.getInstance().toJson(syncSocketResponse);
                        int eventType = syncSocketResponse.getEventType();

                        if (mHubHandler != null && eventType != 0) {
                            if (TextUtils.equals(DataChanged, json)) {
                                DataChanged = "";
                                return;
                            }else{
                                DataChanged = json;
                                mHubHandler.onHasChangeData(syncSocketResponse);
                            }

                        }
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DataChanged = "";
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        }, 1000);
                    }
                }
            }, ChangedTablesResponse.class);

            // General data-change event: there is no duplicate check, and besides notifying the
            // handler it queues a full sync of all data.
            hub.on(EVENT_SERVER, new SubscriptionHandler1<ChangedTablesResponse>() {
                @Override
                public void run(ChangedTablesResponse syncSocketResponse) {
                    if (syncSocketResponse != null) {
                        Log.d(SIGNAR_LOG + "rrr", GsonHelper.getInstance().toJson(syncSocketResponse));

                        int eventType = syncSocketResponse.getEventType();

                        if (mHubHandler != null && eventType != 0) {

                            mHubHandler.onHasChangeData(syncSocketResponse);

                        }

                    }
                    // This runs even when the payload is null, so every OnHasChangeData event
                    // leads to a sync. Each event cancels the pending task and schedules a new one
                    // 500 ms later. A burst of events less than 500 ms apart therefore ends in a
                    // single syncData call, 500 ms after the last event.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (timer == null) {
                                    timer = new Timer();
                                }
                                timer.cancel();
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Runs on the Timer's own background thread, not on
                                            // the UI thread.
                                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                            Log.e("SYNC_DATA_CHANGE", "SignR");
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                }, 500);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                        }
                    });

                }
            }, ChangedTablesResponse.class);


            // Server error push: the raw object becomes a PushError, and depending on ErrorType
            // the session is ended and a dialog leads back to login.
            hub.on(EVENT_ON_HAS_ERROR, new SubscriptionHandler1<Object>() {

                @Override
                public void run(Object r) {
                    try {

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    Log.d("SignalRRRR", GsonHelper.getInstance().toJson(r));
                                    // The subscription receives an untyped Object, so it is
                                    // serialized and parsed back to map its fields onto PushError
                                    // by name.
                                    PushError pushError = GsonHelper.getInstance().fromJson(GsonHelper.getInstance().toJson(r), PushError.class);
                                    Log.d("SignalRRRR", "getErrorType: " + pushError.getErrorType());

                                    // An ErrorType not matched below, such as 1 or 2, falls back
                                    // to SERVER_INACTIVE and still logs the user out; 0 returns
                                    // without any action.
                                    PushEventType eventType = PushEventType.SERVER_INACTIVE;

                                    boolean isShowDialog = true;
                                    if (pushError.getErrorType() == 6) { // -- chi nhanh inactive
                                        eventType = PushEventType.BRANCH_INACTIVE;
                                    } else if (pushError.getErrorType() == 5) { // -- loai nha hang khong ho tro
                                        eventType = PushEventType.RESTAURENT_TYPE_FAST_FOOD;
                                    } else if (pushError.getErrorType() == 4) { // -- Reset DB
                                        eventType = PushEventType.RESET_TRIAL_DB;
                                    } else if (pushError.getErrorType() == 3) { // -- CN dung hoat dong
                                        eventType = PushEventType.BRANCH_STOP;
                                    } else if (pushError.getErrorType() == 0) { // -- Khong loi
                                        return;
                                    }else if (pushError.getErrorType() == 102) {
                                        //-- deviceid -- cac may cung deviceid trong 1 nha hang dc nhan
                                        eventType = PushEventType.DEVICE_DELETE;
                                        // For 102 the logout applies only if Tag contains this
                                        // device's Android id. A null or empty Tag, or one naming
                                        // only other devices, leaves this device connected.
                                        String tag = pushError.getTag();
                                        if (MISACommon.isNullOrEmpty(tag)
                                                || !tag.contains(MISACommon.getAndroidId())) {
                                            isShowDialog = false;
                                        }
                                    }

                                    try {
                                        // Marks the user as logged out in the cache, stops
                                        // background sync, and closes the connection (which also
                                        // cancels reconnects and the sync timer) before the dialog
                                        // appears.
                                        if (isShowDialog) {
                                            CukcukCache.getInstance().putBoolean("Is_Login",
                                                    false);
                                            SynchronizeController.getInstance().stopSyncData();
                                            stop();

                                            // isShow keeps repeated error pushes from stacking
                                            // dialogs. It is cleared again when the user confirms
                                            // or when a connect succeeds.
                                            if (!isShow) {
                                                isShow = true;
                                                ConcurrencyDialog concurrencyDialog = new ConcurrencyDialog(activity, eventType, null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                                                    @Override
                                                    public void onOK(PushEventType eventType) {
                                                        try {

                                                            isShow = false;
                                                            // Closes the current screen and opens
                                                            // LoginV2Activity.
                                                            activity.finish();
                                                            Intent intent = new Intent(activity,
                                                                    LoginV2Activity.class);
                                                            if (activity.getResources()
                                                                    .getBoolean(R.bool.isTab)) {
                                                                intent = new Intent(activity,
                                                                        LoginV2Activity.class);
                                                            }
                                                            activity.startActivity(intent);
                                                        } catch (Exception ex) {
                                                            MISACommon.logException(ex);
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancel(PushEventType eventType) {
                                                    }
                                                });
                                                concurrencyDialog.show();
                                            }
                                        }
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, Object.class);

            // khach hang push noti tu manager
            hub.on(EVENT_PUSH_FEEDBACK_FROM_MANAGER, (it) -> {
                try {
                    if (it != null) {
                        // Manager feedback is forwarded only when its event type equals the
                        // MANAGER_PUSH_FEEDBACK type; no duplicate check applies here.
                        if (it.getEventType() == NotificationType.MANAGER_PUSH_FEEDBACK.getType()) {
                            if (mHubHandler != null) {
                                mHubHandler.onHasChangeData(it);
                            }
                        }
                    }
                }catch (Exception ex){
                    MISACommon.logException(ex);
                }
            }, ChangedTablesResponse.class);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Guard that keeps a second ConcurrencyDialog from opening. It is set when the dialog opens
     * and cleared on OK or on a successful connect.
     */
    private boolean isShow;

    /**
     * Builds the connection, subscriptions and lifecycle callbacks, then connects on a background
     * thread. stop() and the runable use the connection created here.
     */
    public void start() {
        try {
            // Registers the Android platform component with the SignalR client before the
            // connection is created.
            Platform.loadPlatformComponent(new AndroidPlatformComponent());

            connection = new HubConnection("https://" + url, "", true, new Logger() {
                @Override
                public void log(String s, LogLevel logLevel) {
                    Log.d(SIGNAR_LOG, logLevel.toString() + ": " + s);
                    // Every client log line goes to logcat; lines above Verbose are also written
                    // to MISALogger.
                    if (logLevel != LogLevel.Verbose) {
                        MISALogger.logSocketConnection(s);
                    }
                }
            });

            hub = connection.createHubProxy(hubName);
            // Subscriptions are registered before startConnect(), so events that arrive right
            // after the connect already have handlers.
            sendMessage();
            // On every successful connect, the reconnect delay goes back to 5000 ms, the dialog
            // guard is cleared and any queued reconnect is removed.
            connection.connected(new Runnable() {
                @Override
                public void run() {
                    try {
                        isShow = false;
                        //reset thoi gian connect lai la 5s
                        TIME_TO_RECONNECT = 5000;
                        handler.removeCallbacks(runable);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            // On close, a reconnect is queued on the Handler after the current delay; this is the
            // only place the runable is posted.
            connection.closed(new Runnable() {

                @Override
                public void run() {
                    try {
                        handler.postDelayed(runable, TIME_TO_RECONNECT);
                        Log.d(SIGNAR_LOG, "on Closee");
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            startConnect();
        } catch (
                Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Ends the session: it resets the delay, cancels any pending debounced sync, stops the
     * connection and removes a queued reconnect. The removal comes after connection.stop(), so a
     * reconnect queued before or during the stop does not reopen the connection.
     */
    public void stop() {
        try {
            TIME_TO_RECONNECT = 5000;
            if (timer != null) {
                timer.cancel();
            }
            connection.stop();
            handler.removeCallbacks(runable);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * hàm thực hiện reconnect lên signalR
     */
    private Runnable runable = new Runnable() {
        @Override
        public void run() {
            try {
                // Reconnects only when the connection is not connected, connecting or
                // reconnecting, so a close followed by the client's own reconnect does not start a
                // second attempt.
                if (connection.getState() != ConnectionState.Connected && connection.getState() != ConnectionState.Connecting && connection.getState() != ConnectionState.Reconnecting) {
                    Log.d(SIGNAR_LOG, "Reconnect");
                    startConnect();
                }
                // The delay grows after each attempt and applies to the next close: 5000, 10000,
                // and so on up to 30000. For example, 25000 becomes 30000 and stays there until
                // connected() or stop() resets it.
                if (TIME_TO_RECONNECT < 30000) {
                    TIME_TO_RECONNECT += 5000;
                }
                Log.d(SIGNAR_LOG, "Reconnect" + TIME_TO_RECONNECT);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };


    /**
     * Receives the forwarded pushes: each dispatched order, delivery, payment, data-change and
     * manager-feedback payload arrives through onHasChangeData.
     */
    public interface IHubHandle {
        /**
         * Có thay đổi về data
         */
        void onHasChangeData(ChangedTablesResponse syncSocketResponse);

    }


}
