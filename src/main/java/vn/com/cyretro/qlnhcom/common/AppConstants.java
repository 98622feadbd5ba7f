/*
 * Holds app-wide static values: parallel label lists for customer types and wrong-entry reasons in
 * Vietnamese, German and English, a three-color palette, a cache timeout and several setting key
 * strings.
 */
package vn.com.cyretro.qlnhcom.common;

import android.graphics.Color;

public class AppConstants {
    public static String defaultGuid = "11111111-1111-1111-1111-111111111111";

    public static String emptyText = "";

    public static String emptySubText = "";

    /**
     * Five customer-type labels; the German and English arrays below keep the same order, so one
     * index picks the same type in each language.
     */
    public static final String[] customerTypesVi = {
        "Khách quen",
        "Thẻ tem",
        "Voucher",
        "Bạn bè",
        "Khác"
    };

    public static final String[] customerTypesDe = {
        "Stammkunde",
        "Stempelkarte",
        "Gutschein",
        "Freunde",
        "Sonstige"
    };

    public static final String[] customerTypesEn = {
        "Regular guest",
        "Stamp card",
        "Voucher",
        "Friend",
        "Other"
    };

  /**
   * Six reason labels per language, in matching order across the three arrays, with the catch-all
   * entry last.
   */
  final  public static  String[] wrongReasonsVi = new String[]{"Hình thức thanh toán sai", "Đặt order sai", "Tính tiền sai","Khách hàng không hài lòng", "Khuyến mại sai", "Khác" };
    final public static String[] wrongReasonsDe = new String[]{"Falsche Zahlungsmethode", "Falsche Bestellung", "Falsche Berechnung","Kunde ist nicht zufrieden", "Falsche Rabatt", "Sonstige" };
   final public static String[] wrongReasonsEn = new String[]{"Wrong payment method", "Wrong order", "Wrong check-out","Guest was not satisfied", "Wrong promotion", "Other" };

    /**
     * Parsed once when the class loads; Color.parseColor throws IllegalArgumentException on a
     * malformed string.
     */
    public static final int[] colorPalette = new int[]{
        Color.parseColor("#4a89dc"),
        Color.parseColor("#05a055"),
        Color.parseColor("#eb7728")
    };

    /**
     * 5 × 60 × 1000 = 300000 milliseconds.
     */
    public static long cacheTimeoutMillis = 5 /*mins*/ * 60 * 1000;

    public static String assistantSettingKey = "ASSISTANT_SETTING";

    public static String feature4kSettingKey = "FEATURE_4K_SETTING";

    public static String suggestInventorySettingKey = "SUGGEST_INVENTORY_SETTING";

    public static String firstTimeRunKey = "FIST_TIME_RUN";

    public AppConstants() {
    }

}
