package vn.com.cyretro.qlnhcom.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

import org.apache.http.cookie.Cookie;

import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.sync.entites.SerializableCookie;

/**
 * The Class CukcukCache.
 * Dùng để cache dữ liệu cho toàn bộ app
 */
public class CukcukCache {

    /** Instance. */
    private static CukcukCache instance;

    /** prefName */
    private final String prefName = "Cukcuk_Cached";

    /** SharedPreferences excute editor  */
    private SharedPreferences.Editor editor;

    /** SharePreferences Content */
    private SharedPreferences prefs;

    /**
     * Instantiates a new app cache.
     */
    private CukcukCache() {
        prefs = MyApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Gets the instance.
     *
     * @return the app cache
     */
    public static synchronized CukcukCache getInstance() {
        if (instance == null) {
            instance = new CukcukCache();

        }
        return instance;
    }

    /**
     * Removes the by key.
     *
     * @param key the key cần xóa
     */
    public void removeKey(String key) {
        editor.remove(key);
        editor.commit();
    }

    /**
     * Dùng để kiểm tra xem trong cache có lưu key param hay không
     *
     * @param key the key cần kiểm tra
     * @return true, nếu trong cache đang lưu key đó
     */
    public boolean hasKey(String key) {
        return prefs.contains(key);
    }

    /**
     * Dùng để lấy value boolean theo key
     *
     * @param key the key cần lấy value
     * @return true, nếu value có giá trị
     */
    public boolean getBoolean(String key) {
        // A missing key reads as false, which is indistinguishable from a stored false. getInt and
        // getLong below likewise return -1 for a missing key.
        return prefs.getBoolean(key, false);
    }

    /**
     * Dùng để lấy value boolean theo key hoặc giữ nguyên default
     *
     * @param key          the key cần lấy value
     * @param defaultValue the default value
     * @return the value bool
     */
    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Dùng để lấy value int theo key
     *
     * @param key the key cần lấy value
     * @return the value int
     */
    public int getInt(String key) {
        return prefs.getInt(key, -1);
    }

    /**
     * Dùng để lấy value int theo key hoặc giữ nguyên default
     *
     * @param key          the key cần lấy value
     * @param defaultValue the default value
     * @return the value int
     */
    public int getIntOrDefault(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Dùng để lấy value long theo key
     *
     * @param key the key cần lấy value
     * @return the value of long
     */
    public long getLong(String key) {
        return prefs.getLong(key, -1);
    }

    /**
     * Dùng để lấy value string theo key
     *
     * @param key the key cần lấy value
     * @return the value of string
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Dùng để lấy value string theo key hoặc giữ nguyên default
     *
     * @param key          the key cần lấy value
     * @param defaultValue the default value
     * @return the value of string
     */
    public String getStringOrDefault(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * Dùng để lưu dữ liệu kiểu boolean vào cache
     *
     * @param key   the key muốn lưu
     * @param value the value muốn lưu
     */
    public void putBoolean(String key, boolean value) {
        // A null key is ignored silently.
        if (key == null) {
            return;
        }
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Dùng để lưu dữ liệu kiểu boolean vào cache, chạy async
     *
     * @param key   the key muốn lưu
     * @param value the value muốn lưu
     */
    public void putBooleanAsync(String key, boolean value) {
        if (key == null) {
            return;
        }
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Dùng để lưu dữ liệu kiểu integer vào cache
     *
     * @param key   the key muốn lưu
     * @param value the value muốn lưu
     */
    public void putInt(String key, int value) {
        if (key == null) {
            return;
        }
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Dùng để lưu dữ liệu kiểu long vào cache
     *
     * @param key   the key muốn lưu
     * @param value the value muốn lưu
     */
    public void putLong(String key, long value) {
        if (key == null) {
            return;
        }
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Dùng để lưu dữ liệu kiểu string vào cache
     *
     * @param key   the key muốn lưu
     * @param value the value muốn lưu
     */
    public void putString(String key, String value) {
        if (key == null) {
            return;
        }
        // Removing the key and then putting null in the same edit both mean removal.
        if (value == null) {
            editor.remove(key);
        }
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Dùng để lưu dữ liệu kiểu string vào cache, force commit về disk.
     *
     * @param key   the key muốn lưu
     * @param value the value muốn lưu
     */
    public boolean putStringCommit(String key, String value) {
        if (key == null) {
            return false;
        }
        if (value == null) {
            editor.remove(key);
        }
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Saves the cookies as a Java-serialized array of SerializableCookie, Base64-encoded under
     * "COOKIES_FOR_SAVE". Null or empty input leaves any earlier saved value unchanged.
     */
    public void saveCookies(List<Cookie> cookies) {
        if (cookies != null && cookies.size() > 0) {
            SerializableCookie[] cooke = new SerializableCookie[cookies.size()];
            for (int i = 0; i < cookies.size(); i++) {
                cooke[i] = new SerializableCookie(cookies.get(i));
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                ObjectOutputStream oos = new ObjectOutputStream(byteArrayOutputStream);
                oos.writeObject(cooke);
                // The bytes are read before oos.close(). This relies on writeObject having already
                // flushed into the byte stream.
                byte[] bytesequence = byteArrayOutputStream.toByteArray();
                oos.close();
                byteArrayOutputStream.close();

                ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                Base64OutputStream out = new Base64OutputStream(ostream, android.util.Base64.DEFAULT);
                out.write(bytesequence);
                out.close();
                ostream.close();
                String value = new String(ostream.toByteArray());

                putString("COOKIES_FOR_SAVE", value);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
