/*
 * Stores the app language code in private SharedPreferences and applies it to the resources of the
 * stored Context. initHandler must run before any instance method, because they use mContext and
 * mSharedPreferences, which only init sets. getSelectedLanguageCode resolves the code in order:
 * the saved code, then the device language mapped onto the two supported codes, then Vietnamese.
 * setupLanguage applies a code and saves it only if applying succeeded.
 */
package vn.com.cyretro.util_common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.com.R;

public class LanguageUtils {

    public static final String VIETNAMESE = "vi";
    public static final String ENGLISH_US = "en";

    private static final String PREF_NAME = "vn.com.cyretro.qlnh.LANGUAGE_CACHE";
    private static final String PREF_SELECTED_LANGUAGE_CODE = "pref_selected_language_code";

    private static LanguageUtils mInstance;
    private SharedPreferences mSharedPreferences;
    private Context mContext;

    //******************** Init function ********************/
    public static LanguageUtils getInstance() {
        // The single shared instance is created lazily on first use, without synchronization.
        if (mInstance == null) {
            mInstance = new LanguageUtils();
        }
        return mInstance;
    }

    private void init(Context context) {
        mContext = context;
        // Calling initHandler again replaces the context and preferences on the same shared
        // instance.
        mSharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void initHandler(Context context) {
        /**
         * Check if context is null -> throw runtime exception
         */
        if (context == null) {
            throw new RuntimeException("Application hasn't initialized yet");
        }

        /**
         * Init preference data
         */
        getInstance().init(context);
    }


    /*******************Language function**************************/
    public String getCachedLanguageCode() {
        // An empty string means no language has been saved yet.
        return mSharedPreferences.getString(PREF_SELECTED_LANGUAGE_CODE, "");
    }

    public String getSelectedLanguageCode() {
        String languageCode = getCachedLanguageCode();
        if (!TextUtils.isEmpty(languageCode)) {
            return languageCode;
        }
        languageCode = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(languageCode)) {
            return VIETNAMESE;
        }
        // Any code that starts with "en" but is not exactly "en" is folded into ENGLISH_US;
        // exactly "en" falls through to the loop, which also returns it.
        if (!TextUtils.equals(languageCode, ENGLISH_US) && languageCode.startsWith(ENGLISH_US)) {
            return ENGLISH_US;
        }
        // Only "vi" and "en" match here, so a device language such as "fr" ends up as Vietnamese.
        for (AppLanguage appLanguage : getSupportedAppLanguageList()) {
            if (TextUtils.equals(appLanguage.getLanguageCode(), languageCode)) {
                return languageCode;
            }
        }
        return VIETNAMESE;
    }

    public List<AppLanguage> getSupportedAppLanguageList() {
        List<AppLanguage> appLanguageList = new ArrayList<>();

        // The list is built fresh on each call, with labels read from mContext, Vietnamese first
        // and English second.
        AppLanguage vietnameseLanguage = new AppLanguage(mContext.getString(R.string.change_language_label_vietnamese),
                mContext.getString(R.string.change_language_label_subtitle_vietnamese), AppLanguageType.VIETNAMESE, VIETNAMESE);
        AppLanguage englishLanguage = new AppLanguage(mContext.getString(R.string.change_language_label_english),
                mContext.getString(R.string.change_language_label_subtitle_english), AppLanguageType.ENGLISH, ENGLISH_US);
        appLanguageList.add(vietnameseLanguage);
        appLanguageList.add(englishLanguage);
        return appLanguageList;
    }

    public void saveLanguage(String newLanguageCode) {
        if (!TextUtils.isEmpty(newLanguageCode)) {
            // Null or empty codes are ignored, and commit writes synchronously on the calling
            // thread.
            mSharedPreferences.edit().putString(PREF_SELECTED_LANGUAGE_CODE, newLanguageCode).commit();
        }
    }

    /**
     * Setup Application language, request new language code
     * hàm dùng để chuyển đổi ngôn ngữ trực tiêp
     *
     * @param languageCode new language code
     * @return true if the language was applied
     */
    public boolean setupLanguage(String languageCode) {
        if (!TextUtils.isEmpty(languageCode)) {
            try {

                Resources resources = mContext.getResources();
                Configuration configuration = resources.getConfiguration();
                Locale newLocale = new Locale(languageCode);
                // Locale.setDefault changes the process-wide default used by the fallback in
                // getSelectedLanguageCode. updateConfiguration changes only mContext's resources.
                Locale.setDefault(newLocale);
                configuration.locale = newLocale;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                // The code is saved only after the configuration update returns. Any exception
                // skips the save and returns false.
                saveLanguage(languageCode);
                return true;
            } catch (Exception e) {
                ExceptionUtils.handleException(e);
            }
        }
        return false;
    }

    public boolean setupLanguage() {
        // Reapplies the resolved code, whether it was saved before or falls back to the device
        // language or Vietnamese.
        return setupLanguage(getSelectedLanguageCode());
    }
}
