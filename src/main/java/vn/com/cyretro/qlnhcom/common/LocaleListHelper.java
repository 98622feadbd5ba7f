/*
 * Wraps the LocaleList constructor, which the platform offers only from API level 24.
 */
package vn.com.cyretro.qlnhcom.common;

import android.os.LocaleList;

import java.util.Locale;

/**
 * Tạo LocaleList (Android 7+)
 */
public final class LocaleListHelper {

    private LocaleListHelper() {
    }

    public static LocaleList createLocaleList(Locale[] locales) {
        return new LocaleList(locales);
    }
}
