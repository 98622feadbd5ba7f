/*
 * Keeps an integer state per string id so the states can be written into an Android Bundle and
 * read back, and closes a registered layout on request. saveState copies every entry of openStates
 * into a nested Bundle under one fixed key, and restoreState rebuilds the map from that nested
 * Bundle, so both must use the same key.
 */
package vn.com.cyretro.qlnhcom.view.swipereval;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Helper for saving open/closed state of {@link SwipeRevealLayout}
 */
public class SwipeRevealStateHelper {

    private Map<String, Integer> openStates = Collections.synchronizedMap(new HashMap<String, Integer>());
    private Map<String, SwipeRevealLayout> layouts = Collections.synchronizedMap(new HashMap<String, SwipeRevealLayout>());
    private Set<String> openIds = Collections.synchronizedSet(new HashSet<String>());
    private volatile boolean openOnlyOne = false;
    private final Object lock = new Object();

    public void closeLayout(String id) {
        synchronized (lock) {
            // Stores 0 for the id even when no layout is registered for it, so the next saveState
            // writes 0 for that id.
            openStates.put(id, 0);
            if (layouts.containsKey(id)) {
                layouts.get(id).close(true);
            }
        }
    }

    public void restoreState(Bundle bundle) {
        if (bundle == null) return;

        if (bundle.containsKey("ViewBinderHelper_Bundle_Map_Key")) {
            Map<String, Integer> restoredOpenStates = new HashMap<>();

            // Each key of the nested Bundle is an id and its int is the saved value; without the
            // key the current map is kept.
            Bundle savedStates = bundle.getBundle("ViewBinderHelper_Bundle_Map_Key");
            Set<String> ids = savedStates.keySet();
            if (ids != null) {
                for (String id : ids) {
                    restoredOpenStates.put(id, savedStates.getInt(id));
                }
            }

            // Replaces the whole map, so ids held before the restore but absent from the bundle
            // are dropped.
            openStates = restoredOpenStates;

        }
    }

    public void saveState(Bundle bundle) {
        if (bundle == null) return;

        Bundle states = new Bundle();
        for (Map.Entry<String, Integer> entry : openStates.entrySet()) {
            states.putInt(entry.getKey(), entry.getValue());
        }
        bundle.putBundle("ViewBinderHelper_Bundle_Map_Key", states);
    }

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

}
