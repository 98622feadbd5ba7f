/*
 * Formats text and money for printed receipts. getLocalizedText asks getLocales and getLocale
 * which languages a print template uses, reads one string resource in each of them, and passes
 * each reading to appendFormatted, which joins them into one label through a shared StringBuilder.
 * The three amount formatters add the currency symbol from MISACommon.dbOptionValues unless
 * hasCurrencyConverter reports a converter. translateView strips accents from every TextView under
 * a view, and groupChildDetails nests invoice detail lines under their parent lines. All members
 * are static, and the only fields are two precompiled whitespace patterns.
 */
package app.printing;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vn.com.cyretro.qlnhcom.common.LocaleListHelper;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.NoOpHelper;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.SQLiteFeatureBL;
import vn.com.cyretro.qlnhcom.enums.DisplayItemType;
import vn.com.cyretro.qlnhcom.enums.DisplayLanguageType;
import vn.com.cyretro.qlnhcom.enums.LanguageCode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.enums.InvoiceDetailPromotionType;
import vn.com.cyretro.qlnhcom.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.National;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;

public class PrintFormatUtils {
    /**
     * Without flags, Java's \s matches only ASCII whitespace (space, tab, line breaks, form feed
     * and vertical tab), so a leading non-breaking space survives removeLeadingSpaces.
     */
    private static final Pattern leadingSpacePattern = Pattern.compile("^\\s+");
    private static final Pattern trailingSpacePattern = Pattern.compile("\\s+$");

    /**
     * Builds one piece of a multi-language label and returns the text joined so far. With one
     * locale the format comes back unchanged and sb is not touched. Otherwise the first piece
     * loses %s, %d, any other % and colons, then its trailing spaces. Middle pieces get word in
     * front and are stripped the same way and trimmed. Only the last piece keeps its placeholders,
     * after word. Example with word " / ": "Sum: %s" then "Total: %s" gives "Sum" and then "Sum /
     * Total: %s".
     */
    private static String appendFormatted(StringBuilder sb, String format, String word, int listLocaleSize, int i) {
        String formattedText = "";
        if (listLocaleSize == 1) {
            formattedText = new StringBuilder(format).toString();
        } else {
            // Whether sb is empty decides the first piece, not i, so if the first locale's text
            // strips down to nothing, the next locale is handled as the first one.
            if (TextUtils.isEmpty(sb.toString())) {
                sb.append(removeTrailingSpaces(format.replace("%s", "")
                        .replace("%d", "")
                        .replace("%", "")
                        .replace(":", "")));
            } else {
                // Only the final locale keeps its format specifiers, so the joined label ends with
                // a single set of placeholders; for PRINT_TEMPLATE_4 that is the English text.
                if (i == listLocaleSize - 1) {
                    sb.append(word);
                    sb.append(removeLeadingSpaces(format));
                } else {
                    String tempString = format.replace("%s", "")
                            .replace("%d", "")
                            .replace("%", "")
                            .replace(":", "");
                    sb.append(word);
                    sb.append(tempString.trim());
                }
            }
            formattedText = sb.toString();
        }
        return formattedText;
    }

    /**
     * Walks a view tree depth first and replaces the text of each TextView, including subclasses
     * such as Button and EditText, with the accent-free form from MISACommon.removeAccents. Views
     * that are neither ViewGroups nor TextViews are left alone, and a null view returns at once.
     */
    public static void translateView(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            // Is layout, iterate through children recursively
            ViewGroup authorizedView = (ViewGroup) view;
            final int totalCount = authorizedView.getChildCount();
            for (int i = 0; i < totalCount; ++i) {
                translateView(authorizedView.getChildAt(i));
            }

        } else if (view instanceof TextView) {
            // Replace the text with its unaccented form
            TextView textView = (TextView) view;
            // Turning getText into a String and setting it back drops any styling spans the text
            // carried.
            String translatedText = MISACommon.removeAccents(textView.getText().toString());
            textView.setText(translatedText);
        }
    }

    /**
     * Picks an item's label from its code and name according to the display setting, falling back
     * to whichever of the two is non-empty. For DISPLAY_ITEM_CODE_AND_NAME, code "C01" and name
     * "Rice" give "C01 - Rice"; when both are empty the format branch still runs. Any other type
     * returns an empty string, and a null type throws NullPointerException at the switch.
     */
    public static String getDisplayName(DisplayItemType displayItemType, String code, String name) {
        String result = "";
        switch (displayItemType) {
            case DISPLAY_ITEM_CODE:
                if (TextUtils.isEmpty(code)) {
                    result = name;
                } else {
                    result = code;
                }
                break;
            case DISPLAY_ITEM_NAME:
                if (TextUtils.isEmpty(name)) {
                    result = code;
                } else {
                    result = name;
                }
                break;
            case DISPLAY_ITEM_CODE_AND_NAME:
                if (!TextUtils.isEmpty(code) && TextUtils.isEmpty(name)) {
                    result = code;
                } else if (TextUtils.isEmpty(code) && !TextUtils.isEmpty(name)) {
                    result = name;
                } else {
                    result = String.format("%s - %s", code, name);
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Returns the text of stringRes in the template's languages, joined by word when there is more
     * than one. Each locale gets its own configuration context, its text goes through
     * appendFormatted, and the last return value, the whole joined text, is the result. A template
     * with no locales yields an empty string. The process default Locale, and the LocaleList on
     * API 26 and up, are changed inside the loop and put back after it.
     */
    public static String getLocalizedText(Context context, PrintTemplate printTemplate, DisplayLanguageType displayLanguageType, int stringRes, String word) {
        Resources resources = context.getResources();
        StringBuilder sb = new StringBuilder();
        String result = "";
        List<Locale> listLocale = getLocales(printTemplate, displayLanguageType);
        if (listLocale != null) {
            // Captured before the loop so the defaults the loop changes can be restored at the
            // end.
            Locale defaultLocale = Locale.getDefault();
            LocaleList defaultLocaleList = Build.VERSION.SDK_INT >= 26 ? LocaleList.getDefault() : null;
            // Read the text in each locale of the template and join the results
            for (int i = 0; i < listLocale.size(); i++) {
                Locale customLocale = listLocale.get(i);
                // A copy of the context's configuration, so the shared object keeps its locale.
                Configuration configuration = new Configuration(resources.getConfiguration());
                // On API 26 and up both the LocaleList and the single locale are set on the copy,
                // so resources resolve against exactly this one language.
                if (Build.VERSION.SDK_INT >= 26) {
                    NoOpHelper.init();
                    LocaleList localeList = LocaleListHelper.createLocaleList(new Locale[]{customLocale});
                    // Also changes the process-wide default LocaleList until the loop ends.
                    LocaleList.setDefault(localeList);
                    configuration.setLocales(localeList);
                    configuration.setLocale(customLocale);
                    result = appendFormatted(sb, context.createConfigurationContext(configuration).getText(stringRes).toString(), word, listLocale.size(), i);
                } else {
                    // Older API levels work on a copy of the configuration, but Locale.setDefault
                    // changes the JVM default for the whole process until the loop ends.
                    Configuration cfg = new Configuration(resources.getConfiguration());
                    cfg.setLocale(customLocale);
                    Locale.setDefault(customLocale);
                    result = appendFormatted(sb, context.createConfigurationContext(cfg).getText(stringRes).toString(), word, listLocale.size(), i);
                }
            }
            // The saved LocaleList is put back only where it was read (API 26 and up); the plain
            // Locale default is restored on every level.
            if (defaultLocaleList != null) {
                LocaleList.setDefault(defaultLocaleList);
            }
            Locale.setDefault(defaultLocale);
        }
        return result;
    }

    /**
     * Maps a print template to the ordered locales its text is printed in: templates 1 and 2 use
     * the display-language locale from getLocale, template 3 uses Khmer ("km") alone, template 4
     * uses Khmer then English, and any other template uses none. The order decides which language
     * comes first in the joined label and which one keeps the placeholders.
     */
    private static List<Locale> getLocales(PrintTemplate printTemplate, DisplayLanguageType displayLanguageType) {
        List<Locale> listLocale = new ArrayList<>();
        Locale localeDisplayLanguage = getLocale(displayLanguageType);
        switch (printTemplate) {
            case PRINT_TEMPLATE_1:
                listLocale.add(localeDisplayLanguage);
                break;
            case PRINT_TEMPLATE_2:
                listLocale.add(localeDisplayLanguage);
                break;
            case PRINT_TEMPLATE_3:
                listLocale.add(new Locale("km"));
                break;
            case PRINT_TEMPLATE_4:
                listLocale.add(new Locale("km"));
                listLocale.add(new Locale("en"));
                break;
            default:
                break;
        }
        return listLocale;
    }

    /**
     * Hàm format currency
     */
    public static String formatCurrency(double value) {
        return formatCurrencyWithOption(value, true);
    }

    /**
     * Formats value with MISACommon.formatAmount. When showCurrencySymbol is true, a symbol is
     * configured and no currency converter exists, it adds the symbol on the side the position
     * option gives: ND puts the amount then the symbol, DN the symbol then the amount, N_D and D_N
     * do the same with a space between, and any other value acts like ND. Example: symbol "$", D_N
     * and a formatted amount of "1,000" give "$ 1,000".
     */
    public static String formatCurrencyWithOption(double value, boolean showCurrencySymbol) {
        if (showCurrencySymbol && !TextUtils.isEmpty(MISACommon.dbOptionValues.getSymbolCurrency()) && !hasCurrencyConverter()) {
            switch (MISACommon.dbOptionValues.getEPositionCurrency()) {
                case ND:
                    return String.format("%s%s", MISACommon.formatAmount(value), MISACommon.dbOptionValues.getSymbolCurrency());
                case DN:
                    return String.format("%s%s", MISACommon.dbOptionValues.getSymbolCurrency(), MISACommon.formatAmount(value));
                case N_D:
                    return String.format("%s %s", MISACommon.formatAmount(value), MISACommon.dbOptionValues.getSymbolCurrency());
                case D_N:
                    return String.format("%s %s", MISACommon.dbOptionValues.getSymbolCurrency(), MISACommon.formatAmount(value));
                default:
                    return String.format("%s%s", MISACommon.formatAmount(value), MISACommon.dbOptionValues.getSymbolCurrency());
            }
        }
        return MISACommon.formatAmount(value);
    }

    public static String formatAmount(double value) {
        return formatAmountWithOption(value, true);
    }

    /**
     * Places the symbol the same way as formatCurrencyWithOption, but the number comes from
     * MISACommon.formatAmountWithMinDigits.
     */
    public static String formatAmountWithOption(double value, boolean showCurrencySymbol) {
        if (showCurrencySymbol && !TextUtils.isEmpty(MISACommon.dbOptionValues.getSymbolCurrency()) && !hasCurrencyConverter()) {
            switch (MISACommon.dbOptionValues.getEPositionCurrency()) {
                case ND:
                    return String.format("%s%s", MISACommon.formatAmountWithMinDigits(value), MISACommon.dbOptionValues.getSymbolCurrency());
                case DN:
                    return String.format("%s%s", MISACommon.dbOptionValues.getSymbolCurrency(), MISACommon.formatAmountWithMinDigits(value));
                case N_D:
                    return String.format("%s %s", MISACommon.formatAmountWithMinDigits(value), MISACommon.dbOptionValues.getSymbolCurrency());
                case D_N:
                    return String.format("%s %s", MISACommon.dbOptionValues.getSymbolCurrency(), MISACommon.formatAmountWithMinDigits(value));
                default:
                    return String.format("%s%s", MISACommon.formatAmountWithMinDigits(value), MISACommon.dbOptionValues.getSymbolCurrency());
            }
        }
        return MISACommon.formatAmountWithMinDigits(value);
    }

    /**
     * Places the symbol the same way again, with the number from MISACommon.formatAmount(value,
     * true).
     */
    public static String formatAmountWithDecimals(double value, boolean showCurrencySymbol) {
        if (showCurrencySymbol && !TextUtils.isEmpty(MISACommon.dbOptionValues.getSymbolCurrency()) && !hasCurrencyConverter()) {
            switch (MISACommon.dbOptionValues.getEPositionCurrency()) {
                case ND:
                    return String.format("%s%s", MISACommon.formatAmount(value, true), MISACommon.dbOptionValues.getSymbolCurrency());
                case DN:
                    return String.format("%s%s", MISACommon.dbOptionValues.getSymbolCurrency(), MISACommon.formatAmount(value, true));
                case N_D:
                    return String.format("%s %s", MISACommon.formatAmount(value, true), MISACommon.dbOptionValues.getSymbolCurrency());
                case D_N:
                    return String.format("%s %s", MISACommon.dbOptionValues.getSymbolCurrency(), MISACommon.formatAmount(value, true));
                default:
                    return String.format("%s%s", MISACommon.formatAmount(value, true), MISACommon.dbOptionValues.getSymbolCurrency());
            }
        }
        return MISACommon.formatAmount(value, true);
    }

    /**
     * Resolves the display-language locale. By device, it uses LanguageManager's current language
     * code. By national, it uses the language code of PermissionManager's national type, falling
     * back to the current language code when that type is null. A null type or any other value
     * returns null.
     */
    private static Locale getLocale(DisplayLanguageType displayLanguageType) {
        Locale result = null;
        if (displayLanguageType != null) {
            if (displayLanguageType == DisplayLanguageType.LANGUAGE_BY_DEVICE) {
                result = new Locale(LanguageManager.getInstance().getCurrentLanguageCode());
            } else if (displayLanguageType == DisplayLanguageType.LANGUAGE_BY_NATIONAL) {
                NationalLanguage2 nationalLanguage = PermissionManager.getNationalType();
                String displayLanguageCode = LanguageManager.getInstance().getCurrentLanguageCode();
                if (nationalLanguage != null) {
                    displayLanguageCode = nationalLanguage.getCodeLanguage();
                }
                result = new Locale(displayLanguageCode);
            }
        }
        return result;
    }

    /**
     * Nests detail lines under parent lines in two passes. The first pass wraps every parent in a
     * MySAInvoiceDetail, keeping input order. The second attaches each non-parent line to a parent
     * it isChild of, provided it has a promotion ID or an addition ID, or has no promotion ID and
     * a DISCOUNT_ITEM or INVITED promotion type. Non-parent lines that match no parent this way
     * are left out of the result; a null list gives an empty one.
     */
    public static List<MySAInvoiceDetail> groupChildDetails(List<SAInvoiceDetail> listItems) {
        List<MySAInvoiceDetail> listDetailResults = new ArrayList<>();
        if (listItems != null) {
            for (SAInvoiceDetail saInvoiceDetail : listItems) {
                // All parents are collected before any child is placed, so a child listed ahead of
                // its parent still finds it.
                if (saInvoiceDetail.isParent()) {
                    MySAInvoiceDetail mySAInvoiceDetail = new MySAInvoiceDetail();
                    mySAInvoiceDetail.setParentInvoiceDetail(saInvoiceDetail);
                    listDetailResults.add(mySAInvoiceDetail);
                }
            }
            for (SAInvoiceDetail saInvoiceDetail : listItems) {
                if (!saInvoiceDetail.isParent()) {
                    for (int i = 0; i < listDetailResults.size(); i++) {
                        MySAInvoiceDetail mySAInvoiceDetail = listDetailResults.get(i);
                        if (saInvoiceDetail.isChild(mySAInvoiceDetail.getParentInvoiceDetail())
                                && (!TextUtils.isEmpty(saInvoiceDetail.getPromotionID()) ||
                                !TextUtils.isEmpty(saInvoiceDetail.getInventoryItemAdditionID()) ||
                                (TextUtils.isEmpty(saInvoiceDetail.getPromotionID()) &&
                                        (saInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DISCOUNT_ITEM
                                                || saInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.INVITED)))) {
                            mySAInvoiceDetail.getListChildInvoiceDetail().add(saInvoiceDetail);
                            // A child joins at most one parent, the earliest match in
                            // listDetailResults.
                            break;
                        }
                    }
                }
            }

        }
        return listDetailResults;
    }

    /**
     * True only when the stored national record's language equals LanguageCode.CAMBODIA's value; a
     * missing record, or any exception (which is logged), gives false.
     */
    public static boolean isCambodiaNational() {
        boolean isCambodia = false;
        try {
            National national = SQLiteFeatureBL.getInstance().getMyNational();
            if (national != null) {
                isCambodia = TextUtils.equals(national.getLanguage(), LanguageCode.CAMBODIA.getValue());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return isCambodia;
    }

    /**
     * True when the option values hold a non-null, non-empty currency converter list, which makes
     * the formatters above leave out the currency symbol. Any exception while reading the options
     * is logged and reported as false.
     */
    public static boolean hasCurrencyConverter() {
        boolean hasCurrencyConverter = false;
        try {
            if (MISACommon.dbOptionValues.getCurrencyConverter() != null) {
                if (MISACommon.dbOptionValues.getCurrencyConverter().size() > 0) {
                    hasCurrencyConverter = true;
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return hasCurrencyConverter;
    }

    /**
     * Delete leading spaces
     * @param s string to delete leading spaces
     * @return valid string
     */
    public static String removeLeadingSpaces(String s) {
        // A null s throws NullPointerException from Pattern.matcher, and an all-whitespace s
        // becomes empty.
        Matcher matcher = leadingSpacePattern.matcher(s);
        String result = matcher.replaceAll("");
        return result;
    }

    /**
     * Delete trailing spaces
     * @param s string to delete trailing spaces
     * @return valid string
     */
    public static String removeTrailingSpaces(String s) {
        // Only one match is possible because of the $ anchor, so replaceAll removes just the final
        // whitespace run.
        Matcher matcher = trailingSpacePattern.matcher(s);
        String result = matcher.replaceAll("");
        return result;
    }
}
