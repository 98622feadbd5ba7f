/*
 * Keeps the UI language choice in a private preferences file and turns it into a locale applied to
 * contexts and to the application's resources. getInstance builds the singleton and binds it to
 * the application before any lookup, since the other methods read prefs or context.
 * getCurrentLanguageCode resolves the effective code from the stored choice, then the device
 * locale, then the cached login subdomain; getCurrentLanguageType, getSortedLanguages,
 * getAppContext and wrapContext call it. applyLocale changes shared state: the given context's
 * resources, the application resources, the process default locale and the stored context field.
 */
package vn.com.cyretro.qlnhcom.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.builder.CompareToBuilder;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.SQLiteFeatureBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNationalLanguageBL;
import vn.com.cyretro.qlnhcom.enums.LanguageCode;
import vn.com.cyretro.qlnhcom.object.Language;
import vn.com.cyretro.qlnhcom.object.National;
import vn.com.cyretro.qlnhcom.object.NationalLanguage;

/**
 * Process-wide holder of the chosen UI language. The choice is kept in its own private preferences
 * file, separate from CukcukCache, so clearing the app cache keys does not reset it.
 */
public class LanguageManager {
    private static LanguageManager instance;
    private SharedPreferences prefs;
    /**
     * The application context from init, later replaced by a locale-specific context created
     * inside applyLocale.
     */
    private Context context;

    public static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
            MyApplication application = MyApplication.getInstance();
            if (application == null) {
                throw new RuntimeException("Application hasn't initialized yet");
            }
            // init must run before the instance is used, because prefs and context stay null until
            // then.
            instance.init(application);
        }

        return instance;
    }

    private void init(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("vn.com.cyretro.qlnh.LANGUAGE_CACHE", Context.MODE_PRIVATE);
    }

    /**
     * Builds the picker list in steps. Languages enabled in the region data come first, with the
     * user's own national language at sort order 0 and the rest at 1. Fallbacks apply when nothing
     * matched, then an Other entry and an Indonesia entry are added, and the list is sorted by
     * sortOrderTemp.
     */
    public List<Language> getSortedLanguages() {
        List<Language> result = new ArrayList<>();
        try {
            List<NationalLanguage> nationalLanguageList = SQLiteNationalLanguageBL.getInstance().getAllNationalLanguage();
            // getAllLanguages creates fresh objects on each call, so setting sortOrderTemp below
            // never alters a list held elsewhere.
            List<Language> allLanguages = getAllLanguages();
            National myNational = SQLiteFeatureBL.getInstance().getMyNational();
            //Các ngôn ngữ mang ID của khu vực đào tạo thì cho lên trên đầu
            //ko mang ID của khu vực đào tạo thì cho xuống dưới
            if (allLanguages != null && nationalLanguageList != null && !nationalLanguageList.isEmpty()) {
                // The outer loop follows the order of the region list, and only the first matching
                // language is taken per entry; a language ID listed twice adds the same object
                // twice.
                for (NationalLanguage nationalLanguage : nationalLanguageList) {
                    for (Language language : allLanguages) {
                        if (TextUtils.equals(language.getLanguageType().getValue(), nationalLanguage.getLanguageID())) {
                            //Add language vừa thuộc khu vực đào tạo, vừa có bản dịch, vừa là trong khu vực của mình
                            if (myNational != null && TextUtils.equals(language.getLanguageType().getValue(), myNational.getLanguage())) {
                                //Để lên đầu
                                language.setSortOrderTemp(0);
                            } else {
                                //Để xuống cuối
                                language.setSortOrderTemp(1);
                            }
                            result.add(language);
                            break;
                        }
                    }
                }
            }
            //Nếu không mang ID của khu vực đào tạo thì add ngôn ngữ mặc định ở khu vực mình vào
            // đưa lên vị trí đầu tiên luôn để mặc định focus vào luôn
            if (allLanguages != null && result.isEmpty() && myNational != null) {
                // Reached only when no region entry matched; adds the one language equal to the
                // user's national language, at order 0.
                for (Language language : allLanguages) {
                    if (TextUtils.equals(language.getLanguageType().getValue(), myNational.getLanguage())) {
                        //Để lên đầu
                        language.setSortOrderTemp(0);
                        result.add(language);
                        break;
                    }
                }
            }
            //Nếu vẫn ko có thì vẫn add ngôn ngữ tương tự ngôn ngữ hiện tại vào
            if (allLanguages != null && result.isEmpty()) {
                // Last fallback: the language whose code equals the effective current code; its
                // sortOrderTemp is left as constructed.
                String currentLanguageCode = getCurrentLanguageCode();
                for (Language language : allLanguages) {
                    if (TextUtils.equals(language.getLanguageCode(), currentLanguageCode)) {
                        result.add(language);
                        break;
                    }
                }
            }
            //Add Others
            if (allLanguages != null && result.size() < allLanguages.size()) {
                // Added only when some languages are left out. With 2 of 7 matched, it gets order
                // 2 + 1 = 3, which places it after every region entry at 0 or 1.
                Language otherLanguage = new Language(context.getString(R.string.change_language_label_other_language), "", LanguageCode.OTHER,
                        "other");
                otherLanguage.setSortOrderTemp(result.size() + 1);
                result.add(otherLanguage);
            }
            //Add Indonesia
            Language indonesia = new Language(context.getString(R.string.change_language_label_indonesia), context.getString(R.string.change_language_label_indonesia_display_name),
                    LanguageCode.INDONESIA, "in");
            // Appended on every path that reaches here, as a separate object whose sortOrderTemp
            // is left as constructed.
            result.add(indonesia);
            // Collections.sort is stable, so entries with equal sortOrderTemp keep their insertion
            // order.
            Collections.sort(result, new Comparator<Language>() {
                public int compare(Language one, Language other) {
                    return new CompareToBuilder()
                            .append(one.getSortOrderTemp(), other.getSortOrderTemp())
                            .toComparison();
                }
            });
        } catch (Exception e) {
            // On failure, the list built so far is returned, possibly incomplete and unsorted.
            MISACommon.logException(e);
        }

        return result;
    }

    public String getSelectedLanguageCode() {
        // Returns the empty string when nothing was ever chosen, which getCurrentLanguageCode
        // treats as no choice.
        return prefs.getString("pref_selected_language_code", "");
    }

    /**
     * A stored choice always wins. Otherwise the device language is used, with variants starting
     * with en or in folded to those codes. An unsupported code falls back by login subdomain.
     */
    public String getCurrentLanguageCode() {
        String selectedLanguageCode = getSelectedLanguageCode();
        if (!TextUtils.isEmpty(selectedLanguageCode)) {
            return selectedLanguageCode;
        }
        // Only the language part, for example "en" for an en-US locale.
        String defaultLanguageCode = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(defaultLanguageCode)) {
            defaultLanguageCode = "vi";
        } else if (!TextUtils.equals(defaultLanguageCode, "en") && defaultLanguageCode.startsWith("en")) {
            //Xài luôn tiếng anh
            defaultLanguageCode = "en";
        } else if (!TextUtils.equals(defaultLanguageCode, "in") && defaultLanguageCode.startsWith("in")) {
            //Xài luôn tiếng Indonesia
            defaultLanguageCode = "in";
        } else {
            // Checks the code against the seven codes from getAllLanguages.
            boolean supported = false;
            List<Language> languages = getAllLanguages();
            for (Language language : languages) {
                if (TextUtils.equals(language.getLanguageCode(), defaultLanguageCode)) {
                    supported = true;
                    break;
                }
            }
            // For example, if the device language is "fr" and no subdomain is cached, the default
            // string comes back, the comparison matches, and the code becomes "vi".
            if (!supported) {
                //Nếu subdomain đăng nhập là subdomain mặc định thì dùng Vietnamese
                //Ngược lại thì dùng English
                String loginSubDomain = CukcukCache.getInstance().getStringOrDefault("CACHED_LOGIN_SUB_DOMAIN", ".pos-cloud.example");
                if (TextUtils.equals(loginSubDomain, ".pos-cloud.example")) {
                    defaultLanguageCode = "vi";
                } else {
                    defaultLanguageCode = "en";
                }
            }
        }
        return defaultLanguageCode;
    }

    /**
     * Maps the code to the enum. Anything unlisted gives LanguageCode.OTHER, such as the "other"
     * code of the Other entry if that was stored.
     */
    public LanguageCode getCurrentLanguageType() {
        String language = getCurrentLanguageCode();
        LanguageCode languageCode = LanguageCode.OTHER;
        switch (language) {
            case "vi": {
                languageCode = LanguageCode.VIETNAMESE;
                break;
            }
            case "km": {
                languageCode = LanguageCode.CAMBODIA;
                break;
            }
            case "th": {
                languageCode = LanguageCode.THAI;
                break;
            }
            case "lo": {
                languageCode = LanguageCode.LAOS;
                break;
            }
            case "de": {
                languageCode = LanguageCode.GERMAN;
                break;
            }
            case "en": {
                languageCode = LanguageCode.ENGLISH;
                break;
            }
            case "in": {
                languageCode = LanguageCode.INDONESIA;
                break;
            }
        }
        return languageCode;
    }

    /**
     * Seven entries in a fixed order. Labels are read from the held context, so they appear in
     * whatever locale that context has at the time.
     */
    public List<Language> getAllLanguages() {
        List<Language> languages = new ArrayList<>();
        Language vietnamese = new Language(context.getString(R.string.change_language_label_vietnamese), context.getString(R.string.change_language_label_subtitle_vietnamese), LanguageCode.VIETNAMESE, "vi");
        Language english = new Language(context.getString(R.string.change_language_label_english), context.getString(R.string.change_language_label_subtitle_english), LanguageCode.ENGLISH, "en");
        Language german = new Language(context.getString(R.string.change_language_label_german), context.getString(R.string.change_language_label_subtitle_german), LanguageCode.GERMAN, "de");
        Language cambodia = new Language(context.getString(R.string.change_language_label_cambodia), context.getString(R.string.change_language_label_subtitle_cambodia), LanguageCode.CAMBODIA, "km");
        Language laos = new Language(context.getString(R.string.change_language_label_laos), context.getString(R.string.change_language_label_subtitle_laos), LanguageCode.LAOS, "lo");
        Language thailand = new Language(context.getString(R.string.change_language_label_thailand), context.getString(R.string.change_language_label_thailand_display_name), LanguageCode.THAI, "th");
        Language indonesia = new Language(context.getString(R.string.change_language_label_indonesia), context.getString(R.string.change_language_label_indonesia_display_name),
                LanguageCode.INDONESIA, "in");

        languages.add(vietnamese);
        languages.add(english);
        languages.add(german);
        languages.add(cambodia);
        languages.add(laos);
        languages.add(thailand);
        languages.add(indonesia);
        return languages;
    }

    /**
     * Empty or null codes are ignored, so the stored choice cannot be cleared here; commit writes
     * synchronously.
     */
    public void setSelectedLanguageCode(String selectedLanguageCode) {
        if (!TextUtils.isEmpty(selectedLanguageCode)) {
            prefs.edit().putString("pref_selected_language_code", selectedLanguageCode).commit();
        }
    }

    /**
     * Returns the context as it was before applyLocale ran, with its resources updated in place.
     * Later calls use the context field that applyLocale replaced.
     */
    public Context getAppContext() {
        if (context == null) {
            context = MyApplication.getAppContext();
        }
        String selectedLanguageCode = getCurrentLanguageCode();
        return applyLocale(context, selectedLanguageCode);
    }

    /**
     * Returns the given context, or the application context when null is passed, after updating
     * its resources. The base fragments ignore the result and rely on that in-place update.
     */
    public Context wrapContext(Context context) {
        String language = getCurrentLanguageCode();
        return applyLocale(context, language);
    }

    public Context applyLocale(Context inputContext, String selectedLanguageCode) {

        try {
            // An empty code leaves everything unchanged and returns the input, which may be null.
            if (!TextUtils.isEmpty(selectedLanguageCode)) {
                if (inputContext == null) {
                    inputContext = MyApplication.getAppContext();
                }

                Resources baseResource = inputContext.getResources();
                Configuration baseConfiguration = baseResource.getConfiguration();
                Locale locale = baseConfiguration.locale;

                Resources appResources = MyApplication.getInstance().getApplicationContext().getResources();
                Configuration appConfiguration = appResources.getConfiguration();
                // Compares language parts only, so a context in en-US with code "en" is left alone
                // and keeps its region.
                if (!TextUtils.equals(locale.getLanguage(), selectedLanguageCode)) {
                    // Built from the language code alone, with no country.
                    Locale newLocale = new Locale(selectedLanguageCode);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NoOpHelper.noOp();
                        LocaleList ensureLocaleList = LocaleListHelper.createLocaleList(new Locale[]{newLocale});
                        LocaleList.setDefault(ensureLocaleList);
                        baseConfiguration.setLocales(ensureLocaleList);
                        baseConfiguration.setLocale(newLocale);

                        //Tạo lại context theo cấu hình mới
                        this.context = this.context.createConfigurationContext(baseConfiguration);
                    } else {
                        baseConfiguration.setLocale(newLocale);
                        Locale.setDefault(newLocale);
                        //Tạo lại context theo cấu hình mới
                        this.context = this.context.createConfigurationContext(baseConfiguration);
                    }

                    // Writes the changed configuration back into the input context's resources, so
                    // later string lookups through that context use the new language.
                    baseResource.updateConfiguration(baseConfiguration, baseResource.getDisplayMetrics());
                }

                // Repeated for the application resources, which may already match even when the
                // input context did not, or differ when it did.
                if (!TextUtils.equals(appConfiguration.locale.getLanguage(), selectedLanguageCode)) {
                    Locale newLocale = new Locale(selectedLanguageCode);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NoOpHelper.noOp();
                        LocaleList ensureLocaleList = LocaleListHelper.createLocaleList(new Locale[]{newLocale});
                        LocaleList.setDefault(ensureLocaleList);
                        appConfiguration.setLocales(ensureLocaleList);
                        appConfiguration.setLocale(newLocale);
                    } else {
                        appConfiguration.setLocale(newLocale);
                        Locale.setDefault(newLocale);
                    }
                    appResources.updateConfiguration(appConfiguration, appResources.getDisplayMetrics());
                }
            }
        } catch (Exception ex) {
            // Errors are logged, and the input context is returned unchanged or partly updated.
            MISACommon.logException(ex);
        }

        return inputContext;
    }
}
