/*
 * Reads asset text files, and picks a set of support contact details from the language of the
 * stored national record. getSupportInfo maps that language to a LanguageCode and hands the
 * matching fixed strings to buildSupportMap. buildSupportMap returns six entries under fixed keys
 * in insertion order.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.SQLiteFeatureBL;
import vn.com.cyretro.qlnhcom.enums.LanguageCode;
import vn.com.cyretro.qlnhcom.object.National;

public class SupportContactBL {


    /**
     * Đọc toàn bộ nội dung file trong assets (UTF-8), bỏ ký tự xuống dòng.
     */
    public static String readAssetFile(String pathFile) {
        // Lines are appended with no separator. A read failure returns whatever was read before
        // it, which may be empty.
        StringBuilder result = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    MyApplication.getAppContext().getAssets().open(pathFile), "UTF-8"));
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                result.append(mLine);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            // The reader is closed in finally whether reading succeeded or not. A failure to close
            // is only logged.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
        return result.toString();
    }



    /**
     * tìm mã ngôn ngữ để lấy dữ liệu string tương ứng
     */
    public static LinkedHashMap<String, String> getSupportInfo() {
        // Stays OTHER when the lookup throws, or when a national record's language matches no
        // LanguageCode value. With no record at all the code falls back to VIETNAMESE.
        LanguageCode language = LanguageCode.OTHER;
        try {
            National myNational = SQLiteFeatureBL.getInstance().getMyNational();
            if (myNational != null) {
                for (LanguageCode languageCode : LanguageCode.values()) {
                    // TextUtils.equals also treats two nulls as equal, so a null language matches
                    // any code whose value is null.
                    if (TextUtils.equals(languageCode.getValue(), myNational.getLanguage())) {
                        language = languageCode;
                        break;
                    }
                }
            } else {
                language = LanguageCode.VIETNAMESE;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        switch (language) {
            case VIETNAMESE:
                return buildSupportMap(language.getValue(), "support@vendor.example",
                        "1900000000", "app-vn.example", "/vi/categories/app-sales-tablet/",
                        "/vi/categories/app-sales-mobile/");
            case ENGLISH:
                return buildSupportMap(language.getValue(), "sales@vendor.example",
                        "1900000000", "app.example", "/en/categories/app-sales-tablet/",
                        "/en/categories/app-sales-mobile/");
            case GERMAN:
                return buildSupportMap(language.getValue(), "support@reseller-de.example",
                        "+49 030 00000000", "app-de.example", "/de/categories/app-sales-tablet/",
                        "/de/categories/app-sales-mobile/");
            // The Myanmar branch has its own contacts but reuses the English help paths.
            case MYANMAR:
                return buildSupportMap(language.getValue(), "support@reseller-mm.example",
                        "+95 900 000 0000", "app-mm.example", "/en/categories/app-sales-tablet/",
                        "/en/categories/app-sales-mobile/");
            case OTHER:
            default:
                // Uses OTHER's value rather than language's, so the map is labelled OTHER also for
                // any case that reaches default.
                return buildSupportMap(LanguageCode.OTHER.getValue(), "sales@vendor.example",
                        "1900000000", "app.example", "/en/categories/app-sales-tablet/",
                        "/en/categories/app-sales-mobile/");

        }
    }

    /**
     * Uses a LinkedHashMap so entries come back in the order put here. The tablet help path is
     * stored under HELP_TABLET_SUPPORT and the phone one under HELP_MOBILE_SUPPORT.
     */
    private static LinkedHashMap<String, String> buildSupportMap(String lang, String email, String phone, String web, String ipadSupport, String phoneSupport) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("NATIONAL_SUPPORT", lang);
        hashMap.put("EMAIL_SUPPORT", email);
        hashMap.put("TEL_SUPPORT", phone);
        hashMap.put("WEBSITE_SUPPORT", web);
        hashMap.put("HELP_TABLET_SUPPORT", ipadSupport);
        hashMap.put("HELP_MOBILE_SUPPORT", phoneSupport);
        return hashMap;
    }

}
