package anypos;

import android.os.Build;

import java.util.Locale;

import vn.com.cyretro.qlnhcom.common.AppConfig;

/**
 * Tells whether the app runs on an AnyPOS terminal (by the device's manufacturer, brand or model
 * name) and drives its customer display. The display session opens on the first check of
 * isConnected on an AnyPOS terminal; it keeps the text last shown until clear or release.
 */
public final class AnyPosChecker {

    private static final String ANYPOS = "anypos";

    private static boolean initialized;
    private static boolean active;
    private static String displayedText = "";

    private AnyPosChecker() {
    }

    public static boolean isAnyPosDevice() {
        return contains(Build.MANUFACTURER) || contains(Build.BRAND) || contains(Build.MODEL);
    }

    /**
     * An AnyPOS terminal with the AnyPOS support of the app switched on.
     */
    public static boolean isAnyPosEnabled() {
        return AppConfig.isAnyPosEnabled && isAnyPosDevice();
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized boolean isActive() {
        return active;
    }

    /**
     * Opens the customer display session on an AnyPOS terminal, and tells whether it is open.
     */
    public static synchronized boolean isConnected() {
        if (!initialized && isAnyPosDevice()) {
            initialized = true;
            active = true;
        }
        return active;
    }

    public static synchronized void showText(String text) {
        if (active) {
            displayedText = text == null ? "" : text;
        }
    }

    /**
     * The text the customer display shows now, for runs and tests.
     */
    public static synchronized String getDisplayedText() {
        return displayedText;
    }

    public static synchronized void clear() {
        displayedText = "";
    }

    /**
     * Closes the display session; the next isConnected opens a new one.
     */
    public static synchronized void release() {
        displayedText = "";
        active = false;
        initialized = false;
    }

    private static boolean contains(String value) {
        return value != null && value.toLowerCase(Locale.ENGLISH).contains(ANYPOS);
    }
}
