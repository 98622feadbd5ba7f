/*
 * Keeps HTTP cookies in an in-memory java.net store and mirrors every change into
 * SharedPreferences as one JSON array, so cookies survive an app restart. The constructor loads
 * the saved cookies once. Each add, remove or removeAll first changes the memory store and then
 * rewrites the whole saved array, while reads go only to memory. All public methods are
 * synchronized on the instance, so a save never overlaps another change made through the same
 * object.
 */
package vn.com.cyretro.qlnhcom.mobile.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * CookieStore (java.net) giữ cookie trong bộ nhớ và lưu lại vào SharedPreferences để dùng lại sau
 * khi mở lại ứng dụng. Cookie hết hạn bị bỏ khi đọc lại.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREF_NAME = "PersistentCookieStore";

    private static final String KEY_COOKIES = "cookies";

    /**
     * A fresh CookieManager is used only to get an in-memory CookieStore that holds the cookies.
     */
    private final CookieStore store = new CookieManager().getCookieStore();

    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        // The application context's preferences are used, so the same file is read whichever
        // context is passed in.
        prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        load();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        store.add(uri, cookie);
        save();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = store.remove(uri, cookie);
        save();
        return removed;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean removed = store.removeAll();
        save();
        return removed;
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (URI uri : store.getURIs()) {
                for (HttpCookie cookie : store.get(uri)) {
                    JSONObject item = new JSONObject();
                    item.put("uri", uri.toString());
                    item.put("name", cookie.getName());
                    item.put("value", cookie.getValue());
                    item.put("domain", cookie.getDomain());
                    item.put("path", cookie.getPath());
                    item.put("maxAge", cookie.getMaxAge());
                    item.put("secure", cookie.getSecure());
                    item.put("version", cookie.getVersion());
                    array.put(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply() writes in the background. If a JSONException happens part-way, the entries built
        // before it are still saved.
        prefs.edit().putString(KEY_COOKIES, array.toString()).apply();
    }

    private void load() {
        String json = prefs.getString(KEY_COOKIES, null);
        // On first run there is no saved key, so the store starts empty.
        if (json == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                HttpCookie cookie = new HttpCookie(item.getString("name"), item.optString("value", ""));
                // Putting a null domain or path removes that key from the JSON, so isNull skips
                // the matching setter.
                if (!item.isNull("domain")) {
                    cookie.setDomain(item.getString("domain"));
                }
                if (!item.isNull("path")) {
                    cookie.setPath(item.getString("path"));
                }
                cookie.setMaxAge(item.optLong("maxAge", -1));
                cookie.setSecure(item.optBoolean("secure", false));
                cookie.setVersion(item.optInt("version", 0));
                // The cookie has only just been created, so this drops only entries with maxAge 0.
                // A maxAge of -1 never counts as expired.
                if (!cookie.hasExpired()) {
                    store.add(new URI(item.getString("uri")), cookie);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
