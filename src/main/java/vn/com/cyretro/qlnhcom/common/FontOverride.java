package vn.com.cyretro.qlnhcom.common;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of the default typefaces of the system with a font from the assets, so views that
 * use that default draw with the application's font.
 */
public final class FontOverride {

    private FontOverride() {
    }

    /**
     * @param staticTypefaceFieldName name of the static Typeface field to replace, e.g. "SANS_SERIF"
     * @param fontAssetName           path of the font inside the assets, e.g. "font/roboto_regular.ttf"
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            replaceFont(staticTypefaceFieldName, typeface);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private static void replaceFont(String staticTypefaceFieldName, Typeface newTypeface) throws Exception {
        Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
        staticField.setAccessible(true);
        staticField.set(null, newTypeface);
    }
}
