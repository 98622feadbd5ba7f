/*
 * Gives each key one lock object, created on first request and reused after that; the synchronized
 * lookup keeps two threads from getting different objects for one key.
 */
package vn.com.cyretro.misalogger;

import java.util.HashMap;

// This class helper get lock objects by group name
 class LockObjects {
    private final HashMap<String, Object> mapObject;

    public LockObjects() {
        this.mapObject = new HashMap<>();
    }

    public synchronized Object getLockObject(String key) {
        if (this.mapObject.containsKey(key)) {
            return this.mapObject.get(key);
        } else {
            Object lockObject = new Object();
            this.mapObject.put(key, lockObject);
            return lockObject;
        }
    }
}
