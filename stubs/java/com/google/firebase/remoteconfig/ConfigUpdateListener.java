package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's real-time update listener (firebase-config is not
 * served), implemented by MyApplication.setupRemoteConfig.
 */
public interface ConfigUpdateListener {

    void onUpdate(ConfigUpdate configUpdate);

    void onError(FirebaseRemoteConfigException error);
}
