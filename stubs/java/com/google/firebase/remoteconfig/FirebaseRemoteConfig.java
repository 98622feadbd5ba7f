package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served by the
 * registry), used by MyApplication.setupRemoteConfig, RemoteLogUploader and RemoteConfigHelper.
 * Keeps the fetched and the active values in memory. There is no remote config service here: a
 * fetch completes successfully with no remote values, so getString answers "" (Firebase's
 * default for a missing key) and the callers keep their cached settings.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> fetchedValues = new HashMap<>();
    private final Map<String, String> activeValues = new HashMap<>();
    private final List<ConfigUpdateListener> updateListeners = new ArrayList<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * Registers a listener for real-time updates; with no remote service no update arrives.
     */
    public synchronized void addOnConfigUpdateListener(ConfigUpdateListener listener) {
        updateListeners.add(listener);
    }

    /**
     * Fetches (no remote values) and activates; the task's result tells whether the active
     * values changed.
     */
    public Task<Boolean> fetchAndActivate() {
        synchronized (this) {
            fetchedValues.clear();
        }
        return activate();
    }

    /**
     * Makes the last fetched values the active ones.
     */
    public synchronized Task<Boolean> activate() {
        boolean changed = !activeValues.equals(fetchedValues);
        activeValues.clear();
        activeValues.putAll(fetchedValues);
        return Tasks.forResult(changed);
    }

    public synchronized String getString(String key) {
        String value = activeValues.get(key);
        return value == null ? "" : value;
    }
}
