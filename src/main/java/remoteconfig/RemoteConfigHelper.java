package remoteconfig;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.remotelog.RemoteLogUploader;

/**
 * Keeps the last activated remote config and applies its values to the application's cache.
 */
public final class RemoteConfigHelper {

    private static volatile FirebaseRemoteConfig remoteConfig;

    private RemoteConfigHelper() {
    }

    public static void setRemoteConfig(FirebaseRemoteConfig config) {
        remoteConfig = config;
    }

    /**
     * Copies the log, connection-log and live-update settings of the kept config into the cache;
     * does nothing before a config has been set.
     */
    public static void applyConfig(Context context) {
        FirebaseRemoteConfig config = remoteConfig;
        if (config != null) {
            RemoteLogUploader.applyRemoteConfig(config);
        }
    }
}
