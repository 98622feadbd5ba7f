package rx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.NetworkPinger;
import vn.com.cyretro.qlnhcom.common.networklog.NetworkLogger;

/**
 * Rx helpers of the phone main screen: the device's network state as a stream, written to the
 * connection log each time it changes.
 */
public final class RxHelper {

    /**
     * Last network state seen by any observer; shared so that several observers log one change once.
     */
    private static BehaviorSubject<Boolean> networkState = BehaviorSubject.create();

    private RxHelper() {
    }

    /**
     * Starts a fresh network-state stream, so a new main screen does not compare with the state
     * left by the previous one.
     */
    public static void init() {
        networkState = BehaviorSubject.create();
    }

    /**
     * Watches the device's connectivity broadcasts until the returned Disposable is disposed. A
     * change from the last known state is written to the connection log.
     */
    public static Disposable observeStateNetwork(Context context) {
        final Context appContext = context.getApplicationContext();
        final BehaviorSubject<Boolean> state = networkState;
        return Observable.<Boolean>create(emitter -> {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    emitter.onNext(NetworkPinger.isNetworkAvailable(appContext));
                }
            };
            appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            emitter.setCancellable(() -> appContext.unregisterReceiver(receiver));
            emitter.onNext(NetworkPinger.isNetworkAvailable(appContext));
        }).distinctUntilChanged().subscribe(isConnected -> {
            Boolean lastState = state.getValue();
            state.onNext(isConnected);
            if (lastState != null && lastState.booleanValue() != isConnected) {
                NetworkLogger.getInstance().logAsync(isConnected ? "NetworkConnected" : "NetworkDisconnected");
            }
        }, throwable -> MISACommon.logException(new Exception(throwable)));
    }
}
