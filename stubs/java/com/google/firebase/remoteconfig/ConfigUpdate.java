package com.google.firebase.remoteconfig;

import java.util.Set;

/**
 * Stand-in for Firebase Remote Config's update event (firebase-config is not served), passed to
 * the ConfigUpdateListener that MyApplication.setupRemoteConfig registers: the keys that changed.
 */
public class ConfigUpdate {

    private final Set<String> updatedKeys;

    public ConfigUpdate(Set<String> updatedKeys) {
        this.updatedKeys = updatedKeys;
    }

    public Set<String> getUpdatedKeys() {
        return updatedKeys;
    }
}
