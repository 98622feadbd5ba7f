package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's error (firebase-config is not served), received by the
 * ConfigUpdateListener in MyApplication.setupRemoteConfig.
 */
public class FirebaseRemoteConfigException extends Exception {

    public FirebaseRemoteConfigException(String message) {
        super(message);
    }

    public FirebaseRemoteConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
