package vn.com.cyretro.qlnhcom.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import util.Pair2;
import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.enums.DateFormatOption;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.NegativeNumberPattern;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.enums.OrderButtonType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.TimeFormat;
import vn.com.cyretro.qlnhcom.enums.UserRole;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DBOptionBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.CancelInvoiceReason;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.DBOption;
import vn.com.cyretro.qlnhcom.object.DBOptionValues;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItemCategory;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.InvoiceAutoID;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Notification;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderMenuButton;
import vn.com.cyretro.qlnhcom.object.PrintOrderDataSettingCache;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SoundNotificationSettingData;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnhcom.object.UserLogin;
import vn.com.cyretro.qlnhcom.object.service.starter.TimeZoneInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;
import vn.com.cyretro.qlnhcom.sync.entites.UserInfo;

/**
 * Shared helpers of the app: number, quantity and date formatting by the restaurant's settings,
 * exception logging, the cached login, branch and printer settings, string and list helpers,
 * keyboard and view helpers, device and network checks.
 */
public class MISACommon {

    private static final String TAG = "MISACommon";

    /**
     * The restaurant's options, rebuilt by AppController.loadDBOptions on every options load.
     */
    public static DBOptionValues dbOptionValues = new DBOptionValues();

    /**
     * Decimal and grouping separators of the restaurant. AppController.loadDBOptions replaces the
     * characters with the GeneralDecimalSeparator and GeneralGroupSeparator options.
     */
    public static DecimalFormatSymbols decimalFormatSymbols = createDefaultSymbols();

    /**
     * The option that holds the order of the order-card buttons for the current role.
     */
    public static DBOption dbOption;

    /**
     * Buttons of the order card, built from dbOption by loadOrderMenuButtons.
     */
    public static List<OrderMenuButton> orderMenuButtons = new ArrayList<>();

    /**
     * Set once the options were loaded without an error.
     */
    public static boolean isInitialized;

    /**
     * Delay before a view that was tapped accepts taps again, in milliseconds.
     */
    private static final long CLICK_DELAY_TIME = 500;

    /**
     * Delay used by screens that throttle repeated actions, in milliseconds.
     */
    private static final long DEFAULT_DELAY_MILLIS = 1000;

    /**
     * Amounts in a foreign currency are shown with this many decimals.
     */
    private static final int FOREIGN_CURRENCY_DECIMAL_DIGITS = 2;

    private static final String DATE_TIME_SQL_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_TIME_ZONE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    private static final String KEY_PRINTER_IP_HISTORY = "CACHED_LIST_PRINTER_IP";
    private static final String KEY_PRINT_CHECK_ITEM_INFO = "CACHED_LIST_PRINT_CHECK_ITEM";
    private static final String KEY_MOBILE_PRINT_CHECK_ITEM_INFO = "MOBILE_CACHED_LIST_PRINT_CHECK_ITEM";
    private static final String KEY_PRINT_INFO_SINGLE = "CACHED_PRINT_INFO_CHECK_ITEM";
    private static final String KEY_SETTING_PRINTER_CHECK_ITEM = "Setting_Printer_Check_Item";
    private static final String KEY_SETTING_PRINTER_CHECK_LIST_ITEM = "Setting_Printer_Check_List_Item";
    private static final String KEY_DB_OPTION_CHANGED = "KEY_DB_OPTION_CHANGED";
    private static final int MAX_CACHED_PRINTER_IP = 10;

    private static int screenWidth;
    private static int screenHeight;
    private static float screenDensity;

    private static DecimalFormatSymbols createDefaultSymbols() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');
        return symbols;
    }

    // region Logging

    /**
     * Writes the exception to the app log file and to logcat.
     */
    public static void logException(Exception ex) {
        try {
            if (ex == null) {
                return;
            }
            Log.e(TAG, ex.getMessage() != null ? ex.getMessage() : ex.toString(), ex);
            MISALogger.log(ex);
        } catch (Exception e) {
            Log.e(TAG, "logException", e);
        }
    }

    /**
     * Writes the exception with the place it happened, e.g. "CalculatorActivity reFormatValue".
     */
    public static void logError(Exception ex, String message) {
        try {
            if (ex == null) {
                logMessage(message);
                return;
            }
            Log.e(TAG, message, ex);
            MISALogger.log(message, ex);
        } catch (Exception e) {
            Log.e(TAG, "logError", e);
        }
    }

    public static void logMessage(String message) {
        try {
            if (message == null) {
                return;
            }
            Log.w(TAG, message);
            MISALogger.log(message);
        } catch (Exception e) {
            Log.e(TAG, "logMessage", e);
        }
    }

    /**
     * Name of the zip that collects the log files, e.g. "Log_demo_0123456789abcdef_20240105_093000.zip".
     */
    public static String buildCrashLogFileName(Context context) {
        String companyCode = getCompanyCode();
        String deviceId = getAndroidId(context);
        return String.format(Locale.US, "Log_%s_%s_%s.zip",
                isNullOrEmpty(companyCode) ? "unknown" : companyCode,
                isNullOrEmpty(deviceId) ? "device" : deviceId,
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()));
    }

    // endregion

    // region Strings

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyText(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isEditableEmpty(Editable editable) {
        return editable == null || editable.toString().trim().isEmpty();
    }

    /**
     * True when any of the values is null, empty or blank.
     */
    public static boolean isAnyBlank(String... values) {
        if (values == null) {
            return true;
        }
        for (String value : values) {
            if (value == null || value.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joined in front of a value that is shown as text, so a number or null is written as text.
     */
    public static String getEmptyString() {
        return "";
    }

    /**
     * Joined in front of a table name that follows the table label.
     */
    public static String getEmptyString2() {
        return "";
    }

    /**
     * Written in front of an order number, e.g. "#12".
     */
    public static String getOrderNoPrefix() {
        return "#";
    }

    /**
     * Written in front of invoice and order numbers in the invoice list.
     */
    public static String getNumberPrefix() {
        return "#";
    }

    /**
     * Written in front of a bill number of a delivery partner.
     */
    public static String getBillNoPrefix() {
        return "#";
    }

    /**
     * Separator of table names and other lists shown on one line.
     */
    public static String getListSeparator() {
        return ",";
    }

    /**
     * Separator of the parts of a voucher code, e.g. "HN-050324-AB12CD34".
     */
    public static String getDashText() {
        return "-";
    }

    /**
     * Text shown on the "000" key of the money keyboards.
     */
    public static String getCurrencyUnit() {
        return "000";
    }

    /**
     * Symbol of the main currency, or an empty string when none is set.
     */
    public static String getCurrencySymbol() {
        String symbol = dbOptionValues != null ? dbOptionValues.getSymbolCurrency() : null;
        return symbol == null ? "" : symbol;
    }

    /**
     * Vietnamese text without its accents, e.g. "Cà phê đá" gives "Ca phe da". Null stays null.
     */
    public static String removeAccents(String value) {
        if (value == null) {
            return null;
        }
        try {
            return PrinterUtil.removeVietnameseSign(value);
        } catch (Exception ex) {
            logException(ex);
            return value;
        }
    }

    /**
     * Search form of a text: without accents and trimmed. Null gives an empty string.
     */
    public static String normalizeSearchText(String value) {
        if (value == null) {
            return "";
        }
        return removeAccents(value).trim();
    }

    /**
     * Case- and accent-insensitive search of keyword in text.
     */
    public static boolean containsSearchText(String text, String keyword) {
        if (text == null || keyword == null) {
            return false;
        }
        return normalizeSearchText(text).toLowerCase(Locale.getDefault())
                .contains(normalizeSearchText(keyword).toLowerCase(Locale.getDefault()));
    }

    public static boolean containsIgnoreCase(String text, String keyword) {
        if (text == null || keyword == null) {
            return false;
        }
        return text.toLowerCase(Locale.getDefault()).contains(keyword.toLowerCase(Locale.getDefault()));
    }

    /**
     * Cuts the trailing commas of a list written as "a,b,c,".
     */
    public static String removeTrailingComma(String value) {
        if (value == null) {
            return "";
        }
        String result = value.trim();
        while (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1).trim();
        }
        return result;
    }

    /**
     * Splits a stored list such as "1;3;16" by the separator; empty items are dropped.
     */
    public static List<String> splitString(String value, String separator) {
        List<String> result = new ArrayList<>();
        if (isNullOrEmpty(value)) {
            return result;
        }
        for (String item : value.split(Pattern.quote(separator))) {
            if (!isNullOrEmpty(item)) {
                result.add(item.trim());
            }
        }
        return result;
    }

    /**
     * Text shown on the print preview: null gives an empty string and line breaks are kept.
     */
    public static String toDisplayText(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\r\n", "\n");
    }

    /**
     * Initials of a name in upper case, e.g. "Ha Noi Center" gives "HNC".
     */
    public static String getInitials(String name) {
        if (isNullOrEmpty(name)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String word : removeAccents(name).trim().split("\\s+")) {
            if (!word.isEmpty() && Character.isLetterOrDigit(word.charAt(0))) {
                sb.append(Character.toUpperCase(word.charAt(0)));
            }
        }
        return sb.toString();
    }

    /**
     * Full name in the German order: first name, then last name.
     */
    public static String buildFullName(String firstName, String lastName) {
        StringBuilder sb = new StringBuilder();
        if (!isNullOrEmpty(firstName)) {
            sb.append(firstName.trim());
        }
        if (!isNullOrEmpty(lastName)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(lastName.trim());
        }
        return sb.toString();
    }

    /**
     * Address in the German order: "street house number, postal code city, district".
     */
    public static String buildAddress(String street, String houseNumber, String postalCode, String city, String district) {
        List<String> parts = new ArrayList<>();
        String streetPart = buildFullName(street, houseNumber);
        if (!isNullOrEmpty(streetPart)) {
            parts.add(streetPart);
        }
        String cityPart = buildFullName(postalCode, city);
        if (!isNullOrEmpty(cityPart)) {
            parts.add(cityPart);
        }
        if (!isNullOrEmpty(district)) {
            parts.add(district.trim());
        }
        return TextUtils.join(", ", parts);
    }

    /**
     * Random letters and digits, e.g. for the last part of a voucher code.
     */
    public static String randomAlphanumeric(int length) {
        final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * Six random digits, used in the device id made at login.
     */
    public static String getRandomNumber() {
        return String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
    }

    /**
     * Phone number without spaces, dots or dashes; a leading "+84" or "84" becomes "0".
     */
    public static String formatPhoneNumber(String phone) {
        if (phone == null) {
            return null;
        }
        String digits = phone.replaceAll("[\\s.\\-()]", "");
        if (digits.startsWith("+84")) {
            digits = "0" + digits.substring(3);
        } else if (digits.startsWith("84") && digits.length() > 10) {
            digits = "0" + digits.substring(2);
        }
        return digits;
    }

    /**
     * A phone number of 8 to 15 digits, with an optional leading "+".
     */
    public static boolean isValidPhoneFormat(String phone) {
        return phone != null && phone.trim().matches("\\+?[0-9]{8,15}");
    }

    /**
     * A Vietnamese phone number: 10 digits starting with 0, or 11 digits for the old 01x numbers.
     */
    public static boolean isValidPhoneNumber(String phone) {
        if (phone == null) {
            return false;
        }
        String value = formatPhoneNumber(phone.trim());
        return value.matches("0[0-9]{9,10}");
    }

    /**
     * A German postal code has exactly 5 digits.
     */
    public static boolean isValidPostalCode(String postalCode) {
        return postalCode != null && postalCode.trim().matches("[0-9]{5}");
    }

    // endregion

    // region Number settings

    private static int getAmountDigits() {
        return dbOptionValues != null ? Math.max(0, dbOptionValues.getAmountDecimalDigits()) : 0;
    }

    private static int getQuantityDigits() {
        return dbOptionValues != null ? Math.max(0, dbOptionValues.getQuantityDecimalDigits()) : 0;
    }

    private static int getUnitPriceDigits() {
        return dbOptionValues != null ? Math.max(0, dbOptionValues.getUnitPriceDecimalDigits()) : 0;
    }

    private static int getCoefficientDigits() {
        return dbOptionValues != null ? Math.max(0, dbOptionValues.getCoefficientDecimalDigits()) : 0;
    }

    private static NegativeNumberPattern getNegativePattern() {
        return NegativeNumberPattern.getNegativePatternStatus(dbOptionValues != null ? dbOptionValues.getNumberNegativePattern() : 0);
    }

    // endregion

    // region Number formatting

    /**
     * Formats a number with the restaurant's separators. The value is rounded half up to
     * maxDigits decimals and written with at least minDigits decimals. With applyNegativePattern
     * a negative number is written as the NumberNegativePattern option says: "(123)", "-123" or
     * "123-".
     */
    private static String formatNumber(double value, int minDigits, int maxDigits, RoundingMode roundingMode, boolean applyNegativePattern) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            value = 0;
        }
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols != null ? decimalFormatSymbols : createDefaultSymbols());
        decimalFormat.setGroupingUsed(true);
        decimalFormat.setGroupingSize(3);
        decimalFormat.setRoundingMode(roundingMode);
        decimalFormat.setMinimumFractionDigits(Math.min(minDigits, maxDigits));
        decimalFormat.setMaximumFractionDigits(maxDigits);
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(maxDigits, roundingMode);
        if (rounded.signum() >= 0) {
            return decimalFormat.format(rounded);
        }
        String absText = decimalFormat.format(rounded.abs());
        if (!applyNegativePattern) {
            return "-" + absText;
        }
        switch (getNegativePattern()) {
            case PARENTHESES:
                return "(" + absText + ")";
            case MINUS_AFTER:
                return absText + "-";
            default:
                return "-" + absText;
        }
    }

    private static double valueOf(Double value) {
        return value == null ? 0 : value;
    }

    /**
     * An amount with exactly the AmountDecimalDigits decimals, e.g. "12,500.50" with 2 digits or
     * "125,000" with 0 digits. RoundingHelper reads the last digit of this text.
     */
    public static String formatAmountWithMinDigits(double value) {
        return formatNumber(value, getAmountDigits(), getAmountDigits(), RoundingMode.HALF_UP, true);
    }

    public static String formatAmountWithMinDigits(Double value) {
        return formatAmountWithMinDigits(valueOf(value));
    }

    /**
     * With useBaseCurrency the amount keeps the AmountDecimalDigits decimals; without it trailing
     * zero decimals are left out.
     */
    public static String formatAmountWithMinDigits(double value, boolean useBaseCurrency) {
        return useBaseCurrency ? formatAmountWithMinDigits(value) : formatAmount(value);
    }

    /**
     * An amount rounded to AmountDecimalDigits with trailing zero decimals left out, e.g. "12.5".
     */
    public static String formatAmount(double value) {
        return formatNumber(value, 0, getAmountDigits(), RoundingMode.HALF_UP, true);
    }

    public static String formatAmount(Double value) {
        return formatAmount(valueOf(value));
    }

    /**
     * With keepDecimals the amount is written with all AmountDecimalDigits decimals.
     */
    public static String formatAmount(double value, boolean keepDecimals) {
        return keepDecimals ? formatAmountWithMinDigits(value) : formatAmount(value);
    }

    /**
     * An amount as typed in the money keyboard: trailing zero decimals left out and a plain minus
     * sign for a negative value.
     */
    public static String formatAmountPlain(double value) {
        return formatNumber(value, 0, getAmountDigits(), RoundingMode.HALF_UP, false);
    }

    public static String formatAmountPlain(Double value) {
        return formatAmountPlain(valueOf(value));
    }

    /**
     * A whole amount without decimals, used for KHR and LAK, e.g. "12,501".
     */
    public static String formatAmountWithoutDecimals(double value) {
        return formatNumber(value, 0, 0, RoundingMode.HALF_UP, true);
    }

    public static String formatAmountWithoutDecimals(Double value) {
        return formatAmountWithoutDecimals(valueOf(value));
    }

    /**
     * A whole number with grouping, e.g. "1,200".
     */
    public static String formatWholeNumber(double value) {
        return formatNumber(value, 0, 0, RoundingMode.HALF_UP, false);
    }

    /**
     * An amount in a foreign currency, always with two decimals, e.g. "12.50".
     */
    public static String formatForeignAmount(double value) {
        return formatNumber(value, FOREIGN_CURRENCY_DECIMAL_DIGITS, FOREIGN_CURRENCY_DECIMAL_DIGITS, RoundingMode.HALF_UP, true);
    }

    public static String formatForeignAmount(Double value) {
        return formatForeignAmount(valueOf(value));
    }

    /**
     * With keepDecimals the converted amount keeps two decimals; otherwise trailing zero decimals
     * are left out.
     */
    public static String formatConvertedAmount(double value, boolean keepDecimals) {
        return keepDecimals ? formatForeignAmount(value)
                : formatNumber(value, 0, FOREIGN_CURRENCY_DECIMAL_DIGITS, RoundingMode.HALF_UP, true);
    }

    /**
     * An amount with the currency symbol of the restaurant, placed as PositionCurrency says.
     */
    public static String formatCurrency(double value) {
        return app.printing.PrintFormatUtils.formatCurrency(value);
    }

    public static String formatCurrency(Double value) {
        return formatCurrency(valueOf(value));
    }

    public static String formatCurrency(double value, boolean showCurrencySymbol) {
        return app.printing.PrintFormatUtils.formatCurrencyWithOption(value, showCurrencySymbol);
    }

    /**
     * A quantity rounded to QuantityDecimalDigits with trailing zero decimals left out, e.g.
     * "1.5" or "3".
     */
    public static String formatQuantity(double value) {
        return formatNumber(value, 0, getQuantityDigits(), RoundingMode.HALF_UP, false);
    }

    public static String formatQuantity(Double value) {
        return formatQuantity(valueOf(value));
    }

    /**
     * True when the quantity is shown in the short form: a whole number of at least 1,000.
     */
    public static boolean useShortQuantityFormat(Double value) {
        double quantity = valueOf(value);
        return Math.abs(quantity) >= 1000 && isWholeNumber(quantity);
    }

    /**
     * Short quantity: thousands are written with "K", e.g. 1,500 gives "1.5K"; a smaller value is
     * written as formatQuantity writes it.
     */
    public static String formatQuantityShort(Double value) {
        double quantity = valueOf(value);
        if (Math.abs(quantity) >= 1000) {
            return formatNumber(quantity / 1000, 0, 1, RoundingMode.HALF_UP, false) + "K";
        }
        return formatQuantity(quantity);
    }

    /**
     * A unit price rounded to UnitPriceDecimalDigits with trailing zero decimals left out.
     */
    public static String formatPrice(double value) {
        return formatNumber(value, 0, getUnitPriceDigits(), RoundingMode.HALF_UP, true);
    }

    public static String formatPrice(Double value) {
        return formatPrice(valueOf(value));
    }

    /**
     * A unit price cut, not rounded, to UnitPriceDecimalDigits, as the price keyboard shows it.
     */
    public static String formatPriceWithoutRounding(Double value) {
        return formatNumber(valueOf(value), 0, getUnitPriceDigits(), RoundingMode.DOWN, false);
    }

    /**
     * A KHR or LAK price rounded down to a whole number.
     */
    public static String formatPriceRoundDown(double value) {
        return formatNumber(value, 0, 0, RoundingMode.FLOOR, true);
    }

    public static String formatPriceRoundDown(Double value) {
        return formatPriceRoundDown(valueOf(value));
    }

    /**
     * A KHR or LAK price rounded up to a whole number.
     */
    public static String formatPriceRoundUp(double value) {
        return formatNumber(value, 0, 0, RoundingMode.CEILING, true);
    }

    /**
     * Short price: whole thousands are written with "K", e.g. 50,000 gives "50K" and 12,500
     * gives "12.5K"; a price under 1,000 is written as formatPrice writes it.
     */
    public static String formatPriceShort(double value) {
        if (Math.abs(value) >= 1000) {
            return formatNumber(value / 1000, 0, 2, RoundingMode.HALF_UP, true) + "K";
        }
        return formatPrice(value);
    }

    /**
     * A rate or coefficient rounded to CoefficientDecimalDigits, e.g. "10" or "7.5". Null gives "0".
     */
    public static String formatCoefficient(double value) {
        return formatNumber(value, 0, getCoefficientDigits(), RoundingMode.HALF_UP, false);
    }

    public static String formatCoefficient(Double value) {
        return formatCoefficient(valueOf(value));
    }

    /**
     * Membership points: whole points with grouping, part points with up to two decimals.
     */
    public static String formatPoint(int value) {
        return formatWholeNumber(value);
    }

    public static String formatPoint(double value) {
        return formatNumber(value, 0, 2, RoundingMode.HALF_UP, false);
    }

    public static String formatTwoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    /**
     * The value with "." as the decimal separator and no grouping, e.g. 1500.5 gives "1500.5".
     */
    public static String doubleToString(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * A file size in B, KB, MB or GB, e.g. 1,572,864 gives "1.5 MB".
     */
    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int unitIndex = (int) (Math.log10(size) / Math.log10(1024));
        unitIndex = Math.min(unitIndex, units.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, unitIndex)) + " " + units[unitIndex];
    }

    public static boolean isWholeNumber(double value) {
        return !Double.isInfinite(value) && value == Math.rint(value);
    }

    public static boolean isWholeNumber(Double value) {
        return value != null && isWholeNumber(value.doubleValue());
    }

    // endregion

    // region Number parsing

    /**
     * Reads a number written with the restaurant's separators, e.g. "1,250.5" or "(1,250)" or
     * "1,250-". Grouping separators, currency symbols and spaces are skipped. Text that holds no
     * number gives 0.
     */
    public static Double parseNumber(String text) {
        if (text == null) {
            return 0d;
        }
        String value = text.trim();
        if (value.isEmpty()) {
            return 0d;
        }
        boolean negative = false;
        if (value.startsWith("(") && value.endsWith(")")) {
            negative = true;
            value = value.substring(1, value.length() - 1);
        } else if (value.endsWith("-") && value.length() > 1) {
            negative = true;
            value = value.substring(0, value.length() - 1);
        }
        DecimalFormatSymbols symbols = decimalFormatSymbols != null ? decimalFormatSymbols : createDefaultSymbols();
        char decimalSeparator = symbols.getDecimalSeparator();
        char groupingSeparator = symbols.getGroupingSeparator();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == groupingSeparator && c != decimalSeparator) {
                continue;
            }
            if (c == decimalSeparator) {
                sb.append('.');
            } else if (Character.isDigit(c)) {
                sb.append(c);
            } else if (c == '-' && sb.length() == 0) {
                negative = !negative;
            }
        }
        if (sb.length() == 0 || ".".contentEquals(sb)) {
            return 0d;
        }
        try {
            double result = new BigDecimal(sb.toString()).doubleValue();
            return negative ? -result : result;
        } catch (NumberFormatException ex) {
            logException(ex);
            return 0d;
        }
    }

    /**
     * Reads an option value written with "." as decimal separator; an empty or bad value gives 0.
     */
    public static double parseDoubleSimple(String text) {
        if (isNullOrEmpty(text)) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException ex) {
            logException(ex);
            return 0;
        }
    }

    /**
     * Reads a whole-number option value; an empty or bad value gives 0.
     */
    public static int parseIntSimple(String text) {
        if (isNullOrEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException ex) {
            logException(ex);
            return 0;
        }
    }

    private static String textOf(TextView view) {
        return view == null || view.getText() == null ? "" : view.getText().toString();
    }

    /**
     * The number shown in a text view, read with the restaurant's separators.
     */
    public static double parseTextViewDouble(TextView view) {
        return parseNumber(textOf(view));
    }

    public static Double parseEditTextDouble(EditText editText) {
        return parseNumber(textOf(editText));
    }

    // endregion

    // region Rounding

    /**
     * Rounds half up to the given number of decimals, e.g. 2.345 with 2 digits gives 2.35.
     */
    public static double roundToDecimals(double value, int digits) {
        return roundWithMode(value, digits, RoundingMode.HALF_UP);
    }

    public static double roundWithMode(double value, int digits, RoundingMode roundingMode) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(Math.max(0, digits), roundingMode).doubleValue();
    }

    /**
     * Rounds an amount to AmountDecimalDigits, e.g. 37.5 with 0 digits gives 38.
     */
    public static double roundAmount(double value) {
        return roundToDecimals(value, getAmountDigits());
    }

    public static double roundAmount(Double value) {
        return roundAmount(valueOf(value));
    }

    /**
     * Rounds a unit price to UnitPriceDecimalDigits.
     */
    public static double roundUnitPrice(double value) {
        return roundToDecimals(value, getUnitPriceDigits());
    }

    public static double roundUnitPrice(Double value) {
        return roundUnitPrice(valueOf(value));
    }

    /**
     * Rounds up to a whole number, e.g. 1500.2 gives 1501.
     */
    public static double roundUpToInteger(double value) {
        return roundWithMode(value, 0, RoundingMode.CEILING);
    }

    public static double roundUpToInteger(Double value) {
        return roundUpToInteger(valueOf(value));
    }

    /**
     * KHR and LAK have no coins, so an amount in them is rounded up to a whole number.
     */
    public static double roundKhrOrLakAmount(double value) {
        return roundUpToInteger(value);
    }

    public static float roundFloat(float value, int digits) {
        return (float) roundToDecimals(value, digits);
    }

    // endregion

    // region Ids

    /**
     * A new id for a record, e.g. "2f0c8e1a-5b7d-4e6a-9a51-0c3f1b2d4e6f".
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    // endregion

    // region Dates

    public static Date getCurrentDate() {
        return Calendar.getInstance().getTime();
    }

    public static Date getCurrentBusinessDate() {
        return getCurrentDate();
    }

    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }

    public static Calendar getCalendarByTimeZone(TimeZone timeZone) {
        return Calendar.getInstance(timeZone);
    }

    /**
     * Offset of the time zone from UTC at this moment, in minutes, e.g. 420 for UTC+7.
     */
    public static long getTimeZoneOffsetMinutes(TimeZone timeZone) {
        TimeZone zone = timeZone != null ? timeZone : TimeZone.getDefault();
        return TimeUnit.MILLISECONDS.toMinutes(zone.getOffset(System.currentTimeMillis()));
    }

    /**
     * The earliest date the server stores, 1753-01-01.
     */
    public static Date getMinDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(1753, Calendar.JANUARY, 1, 0, 0, 0);
        return calendar.getTime();
    }

    /**
     * The day of the calendar at 00:00:00.000.
     */
    public static Date truncateToDay(Calendar calendar) {
        Calendar result = (Calendar) (calendar != null ? calendar : Calendar.getInstance()).clone();
        result.set(Calendar.HOUR_OF_DAY, 0);
        result.set(Calendar.MINUTE, 0);
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        return result.getTime();
    }

    /**
     * The date with its seconds and milliseconds set to 0. Null stays null.
     */
    public static Date truncateSeconds(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The date with its milliseconds set to 0.
     */
    public static Date normalizeDate(Date date) {
        if (date == null) {
            return null;
        }
        return new Date(date.getTime() - date.getTime() % 1000);
    }

    /**
     * The date written with the pattern, e.g. "dd/MM/yyyy". Null gives an empty string.
     */
    public static String formatDate(Date date, String pattern) {
        if (date == null || pattern == null) {
            return "";
        }
        String result = vn.com.cyretro.util_common.DateUtils.convertDateToString(date, pattern);
        return result == null ? "" : result;
    }

    /**
     * The time of the date written with the restaurant's time format.
     */
    public static String formatDate(TimeFormat timeFormat, Date date) {
        return formatDate(date, (timeFormat != null ? timeFormat : getTimeFormat()).getActualValue());
    }

    /**
     * The time (first) and the date (second) of a date, written with the restaurant's formats.
     */
    public static Pair<String, String> formatDateToPair(Date date, TimeFormat timeFormat) {
        return new Pair<>(formatDate(timeFormat, date), formatDate(date, getDateFormat().getActualValue()));
    }

    /**
     * A date with its time zone as the services expect it, e.g. "2024-01-05T09:30:00.000+07:00".
     */
    public static String formatDateTimeWithZone(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(DATE_TIME_ZONE_FORMAT, Locale.US).format(date);
    }

    /**
     * The current date and time as the stored procedures take it, "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDateTimeStringByMode() {
        return new SimpleDateFormat(DATE_TIME_SQL_FORMAT, Locale.US).format(getCurrentDate());
    }

    /**
     * Reads a date written with the pattern; text that does not match gives null.
     */
    public static Date parseDate(String value, String pattern) {
        return parseDate(pattern, value, Locale.US);
    }

    /**
     * Reads a date written with the pattern in the locale's words (AM/PM, month names); text
     * that does not match gives null.
     */
    public static Date parseDate(String pattern, String value, Locale locale) {
        if (isNullOrEmpty(value) || isNullOrEmpty(pattern)) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, locale != null ? locale : Locale.US);
            format.setLenient(false);
            return format.parse(value.trim());
        } catch (ParseException ex) {
            logException(ex);
            return null;
        }
    }

    /**
     * Reads an ISO date such as "2024-01-05T09:30:00", "2024-01-05T09:30:00.123" or with a zone
     * such as "+07:00"; other text gives null.
     */
    public static Date parseIsoDate(String value) {
        if (isNullOrEmpty(value)) {
            return null;
        }
        String[] patterns = new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", DATE_TIME_SQL_FORMAT};
        String text = value.trim();
        if (text.endsWith("Z")) {
            text = text.substring(0, text.length() - 1) + "+00:00";
        }
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                return format.parse(text);
            } catch (ParseException ignored) {
                // the next pattern is tried
            }
        }
        return null;
    }

    /**
     * The last sync time kept in the cache, or null before the first sync.
     */
    public static Date getLastSyncDate() {
        return parseDate(CukcukCache.getInstance().getString("Cache_LastSyncDate"), DATE_TIME_SQL_FORMAT);
    }

    /**
     * The last close-book date of the restaurant, from the LastCloseBookDateTime option; null
     * when the book was never closed.
     */
    public static Date getLastCloseBookDate() {
        String value = dbOptionValues != null ? dbOptionValues.getLastCloseBookDateTime() : null;
        if (isNullOrEmpty(value)) {
            return null;
        }
        Date date = parseIsoDate(value);
        return date != null ? date : parseDate(value, "yyyy-MM-dd");
    }

    /**
     * The restaurant's date format, from the FormatDateOption option.
     */
    public static DateFormatOption getDateFormat() {
        return DateFormatOption.getDateFormat(dbOptionValues != null ? dbOptionValues.getFormatDateOption() : null);
    }

    /**
     * The restaurant's time format, from the FormatTimeOption option.
     */
    public static TimeFormat getTimeFormat() {
        return TimeFormat.getTimeFormat(dbOptionValues != null ? dbOptionValues.getFormatTimeOption() : null);
    }

    private static long minutesBetween(Date from, Date to) {
        if (from == null || to == null) {
            return 0;
        }
        return TimeUnit.MILLISECONDS.toMinutes(to.getTime() - from.getTime());
    }

    /**
     * A duration in minutes written as "45'" or "1h05'".
     */
    private static String formatDuration(long minutes) {
        long value = Math.abs(minutes);
        String text = value >= 60 ? String.format(Locale.US, "%dh%02d'", value / 60, value % 60) : String.format(Locale.US, "%d'", value);
        return minutes < 0 ? "-" + text : text;
    }

    /**
     * Whole minutes passed since the date; 0 for a null date.
     */
    public static long getMinutesSince(Date date) {
        return Math.max(0, minutesBetween(date, getCurrentDate()));
    }

    /**
     * Minutes from the first date to the second, e.g. "25'" or "1h05'". A delivery uses it for the
     * time left until its due date; a past due date gives a negative value.
     */
    public static String getMinutesDiffText(Date from, Date to) {
        if (from == null || to == null) {
            return "";
        }
        return formatDuration(minutesBetween(from, to));
    }

    /**
     * First is the time passed from the start to the end, e.g. "1h05'"; second is the start time
     * written with the restaurant's time format.
     */
    public static Pair<String, String> getElapsedTime(Date start, Date end) {
        if (start == null) {
            return new Pair<>("", "");
        }
        return new Pair<>(formatDuration(Math.max(0, minutesBetween(start, end != null ? end : getCurrentDate()))),
                formatDate(getTimeFormat(), start));
    }

    /**
     * A time range: first is the start time, second the end time, both written with the
     * restaurant's time format, and text the range with the time passed, e.g.
     * "08:30 - 09:35 (1h05')".
     */
    public static class TimeRange extends Pair2<String, String> {
        public final String text;

        public TimeRange(String start, String end, String text) {
            super(start, end);
            this.text = text;
        }
    }

    /**
     * The range from the start to the end (now when end is null). A null start gives nulls and an
     * empty text.
     */
    public static TimeRange getTimeRangeAndDuration(Date start, Date end) {
        if (start == null) {
            return new TimeRange(null, null, "");
        }
        Date endDate = end != null ? end : getCurrentDate();
        String startText = formatDate(getTimeFormat(), start);
        String endText = formatDate(getTimeFormat(), endDate);
        String text = String.format(Locale.US, "%s - %s (%s)", startText, endText, formatDuration(Math.max(0, minutesBetween(start, endDate))));
        return new TimeRange(startText, endText, text);
    }

    /**
     * Time left until the due date, e.g. "25'", or the time past it written with a minus sign.
     */
    public static String getTimeRemainingText(Context context, Date dueDate) {
        if (dueDate == null) {
            return "";
        }
        return formatDuration(minutesBetween(getCurrentDate(), dueDate));
    }

    /**
     * How long ago the order came in, e.g. "5 minutes ago", in the device language.
     */
    public static String getOrderTimeAgo(Context context, Date orderDate) {
        if (orderDate == null) {
            return "";
        }
        return formatNotificationTime(context, orderDate.getTime());
    }

    /**
     * The time of a notification relative to now, e.g. "5 minutes ago" or "yesterday".
     */
    public static String formatNotificationTime(Context context, long time) {
        long now = System.currentTimeMillis();
        if (Math.abs(now - time) < DateUtils.MINUTE_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.SECOND_IN_MILLIS).toString();
        }
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * A birth date at least 16 years ago.
     */
    public static boolean isAgeOver16(Date birthDate) {
        return isAgeAtLeast(birthDate, 16);
    }

    /**
     * A customer whose data is kept must be at least 16 years old, as on the phone screen.
     */
    public static boolean isValidCustomerAge(Date birthDate) {
        return isAgeOver16(birthDate);
    }

    private static boolean isAgeAtLeast(Date birthDate, int years) {
        if (birthDate == null) {
            return false;
        }
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.YEAR, -years);
        return !birthDate.after(limit.getTime());
    }

    // endregion

    // region Logged-in user, branch and company

    /**
     * The logged-in user as cached at login, or null before a login.
     */
    private static UserInfo getCachedUserInfo() {
        return readCachedJson("Cache_UserInfo", UserInfo.class);
    }

    /**
     * Role codes of the logged-in user, from the ";"-separated ListRole of the cached user.
     */
    private static List<String> getUserRoleCodes() {
        UserInfo userInfo = getCachedUserInfo();
        if (userInfo == null || isNullOrEmpty(userInfo.getListRole())) {
            return new ArrayList<>();
        }
        return splitString(userInfo.getListRole(), ";");
    }

    /**
     * Id (EmployeeID) of the logged-in user.
     */
    public static String getUserId() {
        String userId = CukcukCache.getInstance().getString("Cache_UserID");
        if (isNullOrEmpty(userId)) {
            UserInfo userInfo = getCachedUserInfo();
            if (userInfo != null) {
                userId = userInfo.getEmployeeID();
            }
        }
        return userId;
    }

    /**
     * Full name of the logged-in user; the name written as CreatedBy and ModifiedBy.
     */
    public static String getCachedUserFullName() {
        UserInfo userInfo = getCachedUserInfo();
        if (userInfo != null && !isNullOrEmpty(userInfo.getFullName())) {
            return userInfo.getFullName();
        }
        EmployeeBase employee = getCachedEmployee();
        return employee != null ? employee.getFullName() : null;
    }

    /**
     * Full name of the employee with the id, read from the local employee table; the logged-in
     * user's name when the id is the logged-in user's and the table does not have it.
     */
    public static String getEmployeeFullName(String employeeId) {
        if (isNullOrEmpty(employeeId)) {
            return null;
        }
        try {
            EmployeeBase employee = SQLiteDBOptionBL.getInstance().getEmployeeByEmployeeID(employeeId);
            if (employee != null && !isNullOrEmpty(employee.getFullName())) {
                return employee.getFullName();
            }
        } catch (Exception ex) {
            logException(ex);
        }
        return TextUtils.equals(employeeId, getUserId()) ? getCachedUserFullName() : null;
    }

    /**
     * The employee that logged in on this device, as cached at login or user switch.
     */
    public static EmployeeBase getCachedEmployee() {
        try {
            String json = CukcukCache.getInstance().getString("CACHED_EMPLOYEE");
            if (!isNullOrEmpty(json)) {
                return GsonHelper.getGson().fromJson(json, EmployeeBase.class);
            }
            String userId = getUserId();
            if (!isNullOrEmpty(userId)) {
                return SQLiteDBOptionBL.getInstance().getEmployeeByEmployeeID(userId);
            }
        } catch (Exception ex) {
            logException(ex);
        }
        return null;
    }

    public static String getCachedEmployeeId() {
        EmployeeBase employee = getCachedEmployee();
        if (employee != null && !isNullOrEmpty(employee.getEmployeeID())) {
            return employee.getEmployeeID();
        }
        return getUserId();
    }

    /**
     * Logins kept on this device, newest first, for the user list of the login screen.
     */
    public static List<UserLogin> getListUserLogin() {
        try {
            String json = CukcukCache.getInstance().getString("CACHE_USER_LIST_LOGIN");
            if (!isNullOrEmpty(json)) {
                Type type = new TypeToken<List<UserLogin>>() {
                }.getType();
                List<UserLogin> list = GsonHelper.getGson().fromJson(json, type);
                if (list != null) {
                    return list;
                }
            }
        } catch (Exception ex) {
            logException(ex);
        }
        return new ArrayList<>();
    }

    /**
     * Puts the login first in the list of logins kept on this device; an earlier entry of the
     * same user name is replaced.
     */
    public static void saveUserLogin(UserLogin userLogin) {
        if (userLogin == null) {
            return;
        }
        try {
            List<UserLogin> list = getListUserLogin();
            for (int i = list.size() - 1; i >= 0; i--) {
                UserLogin item = list.get(i);
                if (item == null || TextUtils.equals(item.getUserName(), userLogin.getUserName())) {
                    list.remove(i);
                }
            }
            list.add(0, userLogin);
            CukcukCache.getInstance().putString("CACHE_USER_LIST_LOGIN", GsonHelper.getGson().toJson(list));
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * 1 when the login data can be used for an offline login: the server sent user info and the
     * login is the one of the last sync; 0 otherwise.
     */
    public static int checkLoginOffline(UserLogin userLogin) {
        if (userLogin == null || userLogin.getUserInfo() == null) {
            return 0;
        }
        String cachedUserId = CukcukCache.getInstance().getString("Cache_UserID");
        if (isNullOrEmpty(cachedUserId) || TextUtils.equals(cachedUserId, userLogin.getUserInfo().getEmployeeID())) {
            return 1;
        }
        return 0;
    }

    /**
     * Id of the branch the device logged in to.
     */
    public static String getCachedBranchId() {
        String branchId = CukcukCache.getInstance().getString("Cache_BranchID");
        if (isNullOrEmpty(branchId)) {
            Branch branch = getCachedBranch();
            if (branch != null) {
                branchId = branch.getBranchID();
            }
        }
        return branchId;
    }

    /**
     * The branch the device logged in to, from the cached branch list.
     */
    public static Branch getCachedBranch() {
        try {
            String json = CukcukCache.getInstance().getString("Cache_ListBranch");
            if (isNullOrEmpty(json)) {
                return null;
            }
            Type type = new TypeToken<List<Branch>>() {
            }.getType();
            List<Branch> branches = GsonHelper.getGson().fromJson(json, type);
            if (branches == null || branches.isEmpty()) {
                return null;
            }
            String branchId = CukcukCache.getInstance().getString("Cache_BranchID");
            for (Branch branch : branches) {
                if (branch != null && TextUtils.equals(branch.getBranchID(), branchId)) {
                    return branch;
                }
            }
            return branches.get(0);
        } catch (Exception ex) {
            logException(ex);
            return null;
        }
    }

    public static Branch getCurrentBranch() {
        Branch branch = getCachedBranch();
        if (branch == null) {
            branch = new Branch();
            branch.setBranchID(CukcukCache.getInstance().getString("Cache_BranchID"));
        }
        return branch;
    }

    /**
     * Restaurant name for printing: the name typed on this device, else the branch name.
     */
    public static String getRestaurantName() {
        String name = CukcukCache.getInstance().getString("CACHE_RESTAURANT_NAME_LOCAL");
        if (isNullOrEmpty(name)) {
            Branch branch = getCachedBranch();
            if (branch != null) {
                name = branch.getBranchName();
            }
        }
        return name;
    }

    /**
     * Restaurant address for printing: the address typed on this device, else the
     * RestaurantAddress option.
     */
    public static String getRestaurantAddress() {
        String address = CukcukCache.getInstance().getString("CACHE_RESTAURANT_ADDRESS_LOCAL");
        if (isNullOrEmpty(address) && dbOptionValues != null) {
            address = dbOptionValues.getRestaurantAddress();
        }
        return address;
    }

    /**
     * True when the restaurant's name or address is set for printing.
     */
    public static boolean hasRestaurantInfo() {
        return !isNullOrEmpty(CukcukCache.getInstance().getString("CACHE_RESTAURANT_NAME_LOCAL"))
                || !isNullOrEmpty(CukcukCache.getInstance().getString("CACHE_RESTAURANT_ADDRESS_LOCAL"));
    }

    /**
     * Company code (domain) the device logged in with.
     */
    public static String getCompanyCode() {
        return CukcukCache.getInstance().getString("Cache_CompanyCode");
    }

    /**
     * Company code of the login: the offline one for a LAN login, else the online one.
     */
    public static String getOfflineCompanyCode() {
        String code = isLoginTypeUnset()
                ? CukcukCache.getInstance().getString("Cache_CompanyCode_Online")
                : CukcukCache.getInstance().getString("Cache_CompanyCode_Offline");
        return isNullOrEmpty(code) ? getCompanyCode() : code;
    }

    /**
     * Company code of the offline server kept for the next offline login, else the login's code.
     */
    public static String getCompanyCode3() {
        String code = CukcukCache.getInstance().getString("CACHE_COMPANY_CODE_FOR_OFFLINE");
        return isNullOrEmpty(code) ? getOfflineCompanyCode() : code;
    }

    /**
     * Branch id sent with the licence request of the phone screen.
     */
    public static String getCompanyCode2Value(Context context) {
        return getCachedBranchId();
    }

    /**
     * Cache_LoginType: -1 for an online login, 0 or more for a login to a restaurant server.
     */
    public static int getLoginType() {
        return CukcukCache.getInstance().getInt("Cache_LoginType");
    }

    /**
     * True for an online login, where no LAN login type was cached.
     */
    public static boolean isLoginTypeUnset() {
        return getLoginType() == -1;
    }

    public static boolean isOnlineLogin() {
        return isLoginTypeUnset() && !CukcukCache.getInstance().getBooleanOrDefault("Is_ConnectServerOffline", false);
    }

    /**
     * True when the device works with a restaurant server on the LAN.
     */
    public static boolean isUsingServer() {
        return !isLoginTypeUnset() || CukcukCache.getInstance().getBooleanOrDefault("Is_ConnectServerOffline", false);
    }

    /**
     * Passes the condition through unchanged; kept where screens read a login condition.
     */
    public static boolean passThrough(boolean value) {
        return value;
    }

    /**
     * True when the logged-in user has the role code in the cached role list.
     */
    public static boolean containsItemStatusValue(int roleCode) {
        return getUserRoleCodes().contains(String.valueOf(roleCode));
    }

    private static boolean hasAnyRole(UserRole... roles) {
        List<String> codes = getUserRoleCodes();
        for (UserRole role : roles) {
            if (codes.contains(String.valueOf(role.getValue()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for a manager login: the admin role of this device or a manager role code.
     */
    public static boolean isAdminUser() {
        return AppController.currentRole == LoginRoleType.ADMIN
                || AppController.previousRole == LoginRoleType.ADMIN
                || hasAnyRole(UserRole.ADMIN, UserRole.QL, UserRole.QLCHUOI);
    }

    public static boolean hasManagerRole() {
        return isAdminUser() || hasAnyRole(UserRole.SUPERVISOR);
    }

    public static boolean hasConfirmPermission() {
        return hasManagerRole();
    }

    public static boolean hasEditPermission() {
        return isAdminUser();
    }

    public static boolean isSupervisorRole() {
        return hasAnyRole(UserRole.SUPERVISOR) && !hasAnyRole(UserRole.ADMIN, UserRole.QL, UserRole.QLCHUOI);
    }

    public static boolean isCashierLogin() {
        return AppController.currentRole == LoginRoleType.CASHIER;
    }

    public static boolean canViewCouponCode() {
        return isAdminUser();
    }

    public static boolean canViewBeforeCloseBook() {
        return isAdminUser();
    }

    /**
     * Only a manager may register the tax information of the device.
     */
    public static boolean isTaxInfoRegistered() {
        return isAdminUser();
    }

    /**
     * Id of the shift open on this device.
     */
    public static String getShiftRecordID() {
        return CukcukCache.getInstance().getString("CURRENT_SHIFT_RECORD");
    }

    /**
     * The invoice numbering registered for this device (Philippines tax), or null.
     */
    public static InvoiceAutoID getCachedInvoiceAutoId() {
        return readCachedJson("CACHE_DEVICE_INFO_TAX_PHILIPPINES", InvoiceAutoID.class);
    }

    /**
     * The phone's Philippines payment prints its invoice in the simple form (sent to the cashier PC)
     * when the phone prints through the PC, as the Vietnam phone payment does; else on its printer.
     */
    public static boolean isSimpleInvoiceMode() {
        return isPhonePrintBillViaPc();
    }

    /**
     * True when an invoice number cannot be used: empty, or not made of the registered prefix and
     * digits.
     */
    public static boolean isInvalidRefNo(String refNo) {
        if (isNullOrEmpty(refNo)) {
            return true;
        }
        InvoiceAutoID autoID = getCachedInvoiceAutoId();
        String number = refNo;
        if (autoID != null && !isNullOrEmpty(autoID.getPrefix())) {
            if (!refNo.startsWith(autoID.getPrefix())) {
                return true;
            }
            number = refNo.substring(autoID.getPrefix().length());
        }
        if (autoID != null && !isNullOrEmpty(autoID.getSuffix()) && number.endsWith(autoID.getSuffix())) {
            number = number.substring(0, number.length() - autoID.getSuffix().length());
        }
        return !number.matches("[0-9]+");
    }

    // endregion

    // region Printer settings

    private static final String KEY_BILL_PRINT_INFO = "CACHED_LIST_PRINT_DATA_BILL";
    private static final String KEY_KITCHEN_PRINT_INFO = "CACHED_LIST_PRINT_INFO";
    private static final String KEY_LAN_PRINT_INFO = "MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL";
    private static final String KEY_WIFI_PRINT_INFO = "vn.com.cyretro.qlnh.business.PRINT_INFO";
    private static final String KEY_WIFI_PRINT_IP = "vn.com.cyretro.qlnh.business.PRINT_IPMAC";

    private static <T> T readCachedJson(String key, Class<T> clazz) {
        try {
            String json = CukcukCache.getInstance().getStringOrDefault(key, "");
            if (!isNullOrEmpty(json)) {
                return GsonHelper.getGson().fromJson(json, clazz);
            }
        } catch (Exception ex) {
            logException(ex);
        }
        return null;
    }

    private static void writeCachedJson(String key, Object value) {
        if (value == null) {
            CukcukCache.getInstance().removeKey(key);
        } else {
            CukcukCache.getInstance().putString(key, GsonHelper.getGson().toJson(value));
        }
    }

    /**
     * Bill printers of the tablet (CACHED_LIST_PRINT_DATA_BILL), or null before they are set up.
     */
    public static PrintInfoList getCachedBillPrintInfo() {
        return readCachedJson(KEY_BILL_PRINT_INFO, PrintInfoList.class);
    }

    /**
     * Bill printers of the phone (MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL), or null.
     */
    public static PrintInforList getLanPrintInfoFromCache() {
        return readCachedJson(KEY_LAN_PRINT_INFO, PrintInforList.class);
    }

    /**
     * Printers of the check list (tablet), or null before they are set up.
     */
    public static PrintInfoList getPrintInfoListFromCache() {
        return readCachedJson(KEY_PRINT_CHECK_ITEM_INFO, PrintInfoList.class);
    }

    public static void saveCheckPrintItemInfo(PrintInfoList printInfoList) {
        writeCachedJson(KEY_PRINT_CHECK_ITEM_INFO, printInfoList);
    }

    /**
     * Printers of the item checking slips (phone), or null before they are set up.
     */
    public static PrintInforList getItemCheckingPrintInfo() {
        return readCachedJson(KEY_MOBILE_PRINT_CHECK_ITEM_INFO, PrintInforList.class);
    }

    public static void savePrintItemCheckingSetting(PrintInforList printInforList) {
        writeCachedJson(KEY_MOBILE_PRINT_CHECK_ITEM_INFO, printInforList);
    }

    /**
     * The single printer kept for the check items, or null.
     */
    public static PrintInfo getCachedPrintInfo() {
        return readCachedJson(KEY_WIFI_PRINT_INFO, PrintInfo.class);
    }

    public static void cachePrintCheckItem(PrintInfo printInfo) {
        writeCachedJson(KEY_WIFI_PRINT_INFO, printInfo);
    }

    /**
     * Printer addresses that printed once, newest first, offered as suggestions.
     */
    public static List<String> getPrinterIpAddresses() {
        try {
            String json = CukcukCache.getInstance().getStringOrDefault(KEY_WIFI_PRINT_IP, "");
            if (!isNullOrEmpty(json)) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                List<String> list = GsonHelper.getGson().fromJson(json, type);
                if (list != null) {
                    return list;
                }
            }
        } catch (Exception ex) {
            logException(ex);
        }
        return new ArrayList<>();
    }

    /**
     * Puts the address first in the printer suggestions; at most MAX_CACHED_PRINTER_IP are kept.
     */
    public static void addCachedPrinterIp(String ipAddress) {
        if (isNullOrEmpty(ipAddress)) {
            return;
        }
        try {
            List<String> list = getPrinterIpAddresses();
            list.remove(ipAddress.trim());
            list.add(0, ipAddress.trim());
            while (list.size() > MAX_CACHED_PRINTER_IP) {
                list.remove(list.size() - 1);
            }
            writeCachedJson(KEY_WIFI_PRINT_IP, list);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * True when the printer setting of this device is on ("Setting_Printer").
     */
    public static boolean isPrinterSettingEnabled() {
        return CukcukCache.getInstance().getBoolean("Setting_Printer");
    }

    public static boolean isPrintButtonEnabled() {
        return isPrinterSettingEnabled();
    }

    /**
     * True when invoices are printed on the phone: the printer setting is on and a bill printer is
     * set up.
     */
    public static boolean isPrintInvoiceState() {
        return isPrinterSettingEnabled() && hasPhonePrinterSetting();
    }

    private static boolean hasUsablePrinter(PrintInfoList printInfoList) {
        if (printInfoList == null) {
            return false;
        }
        if (printInfoList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
            return !isAnyBlank(printInfoList.getPrinterHubIPPC(), printInfoList.getPrinterHubIPIDPC(), printInfoList.getPrinterHubPortPC());
        }
        if (printInfoList.getPrintDatas() == null) {
            return false;
        }
        for (vn.com.cyretro.qlnhcom.printer.object.PrintData printData : printInfoList.getPrintDatas()) {
            if (printData != null && printData.getPrintInfo() != null && printData.getPrintInfo().isOnPrint()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasUsablePrinter(PrintInforList printInforList) {
        if (printInforList == null) {
            return false;
        }
        if (printInforList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
            return !isAnyBlank(printInforList.getPrinterHubIPPC(), printInforList.getPrinterHubIPIDPC(), printInforList.getPrinterHubPortPC());
        }
        if (printInforList.getPrintInfoList() == null) {
            return false;
        }
        for (PrintInfo printInfo : printInforList.getPrintInfoList()) {
            if (printInfo != null && printInfo.isOnPrint()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a bill printer of the tablet is set up.
     */
    public static boolean hasPrinterSetting() {
        return hasUsablePrinter(getCachedBillPrintInfo());
    }

    /**
     * True when a bill printer of the phone is set up.
     */
    public static boolean hasPhonePrinterSetting() {
        return hasUsablePrinter(getLanPrintInfoFromCache());
    }

    public static boolean hasPrinterSetup() {
        return isTablet() ? hasPrinterSetting() : hasPhonePrinterSetting();
    }

    /**
     * True when the printer setting is on and a bill printer of this device is set up.
     */
    public static boolean isPrinterSettingValid() {
        return isPrinterSettingEnabled() && hasPrinterSetup();
    }

    /**
     * True when a kitchen or bar printer is set up (CACHED_LIST_PRINT_INFO).
     */
    public static boolean hasPrinterKitchen() {
        return hasUsablePrinter(readCachedJson(KEY_KITCHEN_PRINT_INFO, PrintInfoList.class));
    }

    public static boolean hasPrinter() {
        return hasPrinterKitchen() || hasPrinterSetup();
    }

    /**
     * The phone prints on its own built-in printer when the bill printer set up is a USB or
     * built-in device, i.e. has no network or Bluetooth address.
     */
    public static boolean isBuiltInPrinter() {
        PrintInforList list = getLanPrintInfoFromCache();
        PrintInfo printInfo = list != null ? list.getActivePrintInfo() : null;
        return printInfo != null && isNullOrEmpty(printInfo.getIpMac());
    }

    public static boolean isConnectStateHidden() {
        return isBuiltInPrinter() || isPhonePrintBillViaPc();
    }

    public static boolean isPrinterConnectionDisabled() {
        return !isPrinterSettingEnabled() || isPhonePrintBillViaPc();
    }

    /**
     * True when the kitchen printing of orders is turned on for this device
     * ("KEY_SELECT_PRINT_ORDER").
     */
    public static boolean isSelectPrintOrder() {
        return CukcukCache.getInstance().getBooleanOrDefault("KEY_SELECT_PRINT_ORDER", false);
    }

    private static PrintOrderDataSettingCache getPrintOrderDataSetting() {
        return readCachedJson("KEY_PRINT_ORDER_DATA_SETTING", PrintOrderDataSettingCache.class);
    }

    /**
     * True when orders are printed straight to the kitchen printers; without a saved method a
     * set-up kitchen printer decides.
     */
    public static boolean isDirectPrintOrder() {
        if (!isSelectPrintOrder()) {
            return false;
        }
        PrintOrderDataSettingCache setting = getPrintOrderDataSetting();
        if (setting != null && setting.getPrintOrderType() != null) {
            return setting.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_DIRECT_PRINTER;
        }
        return hasPrinterKitchen();
    }

    /**
     * True when orders are printed through the cashier PC.
     */
    public static boolean isPrintOrderViaPc() {
        if (!isSelectPrintOrder()) {
            return false;
        }
        PrintOrderDataSettingCache setting = getPrintOrderDataSetting();
        return setting != null && setting.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC;
    }

    /**
     * True when the phone prints its bills through the cashier PC.
     */
    public static boolean isPhonePrintBillViaPc() {
        PrintInforList list = getLanPrintInfoFromCache();
        return list != null && list.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC;
    }

    /**
     * True when the tablet prints its bills through the cashier PC.
     */
    public static boolean isPrintBillViaPc() {
        PrintInfoList list = getCachedBillPrintInfo();
        return list != null && list.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC;
    }

    /**
     * True when sending to the kitchen waits for the PC to print, so the details stay unsent
     * until it answers.
     */
    public static boolean isWaitSendKitchen() {
        return PermissionManager.getInstance().isAllowMultiServeDish() && isPrintOrderViaPc();
    }

    public static boolean isWaitPrintKitchen() {
        return PermissionManager.getInstance().isAllowMultiServeDish() && isDirectPrintOrder();
    }

    /**
     * True when serving dishes one by one is used on this device (multi-serve).
     */
    public static boolean isMultiServeMode() {
        return PermissionManager.getInstance().isMultiServeDishOnDevice();
    }

    public static boolean isServeDishDevice() {
        return isMultiServeMode() && isDirectPrintOrder();
    }

    public static boolean isSaveReprintHistoryOnDevice() {
        return isDirectPrintOrder();
    }

    /**
     * True when the kitchen prints by station (send order by area) rather than one slip per order.
     */
    public static boolean isPrintByStation() {
        return dbOptionValues != null && dbOptionValues.getSettingSendOrderByArea() != null;
    }

    public static boolean isPrintByOrder() {
        return !isPrintByStation();
    }

    /**
     * True when the kitchen is used: kitchen printing is on or a kitchen/bar is set to receive
     * orders.
     */
    public static boolean isUseKitchenBar() {
        return isSelectPrintOrder() || isPrintByStation();
    }

    /**
     * True when there is at most the default kitchen, so the sent-history and reprint are kept on
     * the device.
     */
    public static boolean checkConfigHasKitchenZero() {
        return !isPrintOrderViaPc();
    }

    /**
     * True when a kitchen of the branch prints its tickets on a printer (KitchenDevice 0), not on a
     * kitchen device.
     */
    public static boolean hasKitchenDeviceZero() {
        try {
            for (Kitchen kitchen : SQLiteInventoryItemBL.getInstance().getAllKitchen()) {
                if (kitchen.getKitchenDevice() == 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            logException(e);
        }
        return false;
    }

    /**
     * True when item checking slips are printed when sending to the kitchen.
     */
    public static boolean isPrintCheckItemWhenSendKitchen() {
        return CukcukCache.getInstance().getBoolean("KEY_CACHE_PRINT_CHECK_ITEM_WHEN_SEND_KITCHEN");
    }

    /**
     * True when the check item slip applies: it is printed on send, and for a reprint from the
     * history (fromHistory) also when its printer is set up.
     */
    public static boolean shouldShowPrintInfo(boolean fromHistory) {
        return isPrintCheckItemWhenSendKitchen() || (fromHistory && isPrinterCheckItemEnabled());
    }

    public static boolean isCountGuestCheckTurn(boolean fromHistory) {
        return shouldShowPrintInfo(fromHistory);
    }

    /**
     * True when the check item printing is switched on in the printer settings.
     */
    public static boolean isPrinterCheckItemEnabled() {
        return CukcukCache.getInstance().getBoolean(KEY_SETTING_PRINTER_CHECK_ITEM);
    }

    public static void saveSettingPrinterCheckItem(boolean enabled) {
        CukcukCache.getInstance().putBoolean(KEY_SETTING_PRINTER_CHECK_ITEM, enabled);
    }

    /**
     * True when the check list printing is switched on in the printer settings.
     */
    public static boolean isPrinterCheckListItem() {
        return CukcukCache.getInstance().getBoolean(KEY_SETTING_PRINTER_CHECK_LIST_ITEM);
    }

    public static void setSettingPrinterCheckListItem(boolean enabled) {
        CukcukCache.getInstance().putBoolean(KEY_SETTING_PRINTER_CHECK_LIST_ITEM, enabled);
    }

    /**
     * True when check items can be printed now: the setting is on and a printer or PC hub is set
     * up.
     */
    public static boolean isPrintingItemChecking() {
        return isPrinterCheckListItem() && (isTablet() ? hasUsablePrinter(getPrintInfoListFromCache()) : hasUsablePrinter(getItemCheckingPrintInfo()));
    }

    /**
     * True when the order type prints a check before payment: dine-in orders when check items are
     * printed.
     */
    public static boolean isCheckPrintSettingOrderType(int orderType) {
        return orderType == OrderType.AT_RESTAURANT.getValue() && isPrintCheckItemWhenSendKitchen();
    }

    public static boolean isPrintVoucherEnabled() {
        return isPrinterSettingEnabled();
    }

    /**
     * True when the whole invoice data, with details and payments, is printed on the PC.
     */
    public static boolean shouldPrintInvoiceData() {
        return isTablet() ? isPrintBillViaPc() : isPhonePrintBillViaPc();
    }

    /**
     * The print changes of items go by the general setting of printing order changes.
     */
    public static boolean isPrintChangeItem() {
        return isSelectPrintOrder();
    }

    public static boolean isPrintChangeItemForRole() {
        return isSelectPrintOrder() && !isCashierLogin();
    }

    /**
     * Width in printer dots of a logo width in millimetres, 8 dots a millimetre; the K80 page is
     * at most 576 dots wide and the K58 page 384.
     */
    public static int getPrintWidth(int width, boolean isK80) {
        int maxWidth = isK80 ? 576 : 384;
        return Math.max(1, Math.min(maxWidth, width));
    }

    /**
     * Turns on kitchen printing straight to the printers; used by devices with a built-in printer.
     */
    public static void setDefaultPrintOrderSetting() {
        CukcukCache.getInstance().putBoolean("KEY_SELECT_PRINT_ORDER", true);
        PrintOrderDataSettingCache setting = getPrintOrderDataSetting();
        if (setting == null) {
            setting = new PrintOrderDataSettingCache();
        }
        setting.setPrintOrderType(PrintOrderMethod.PRINT_ORDER_DIRECT_PRINTER);
        writeCachedJson("KEY_PRINT_ORDER_DATA_SETTING", setting);
    }

    // endregion

    // region Restaurant settings

    public static boolean isGermany() {
        return PermissionManager.getNationalType() == NationalLanguage2.GERMANY;
    }

    /**
     * The order type is asked when an order is added: by default only in Germany.
     */
    public static boolean getDefaultQuickTypeOrder() {
        return isGermany();
    }

    /**
     * The rounding rule of the remaining amount (IsAutoRoudingRemainAmount) is on.
     */
    public static boolean isAutoRoundingRemainAmount() {
        return dbOptionValues != null && dbOptionValues.isAutoRoudingRemainAmount();
    }

    /**
     * More than the main currency is taken: the CurrencyConverter option lists other currencies.
     */
    public static boolean isCurrencyConversionEnabled() {
        return dbOptionValues != null && dbOptionValues.getCurrencyConverter() != null && !dbOptionValues.getCurrencyConverter().isEmpty();
    }

    /**
     * The main currency as a converter with rate 1.
     */
    public static CurrencyConverterModel getMainCurrencyConverter() {
        return new CurrencyConverterModel(dbOptionValues != null ? dbOptionValues.getMainCurrency() : null, 1, true);
    }

    /**
     * The order type is sent to the kitchen when paid (AutoSendKitchenBarWhenCheckout lists it).
     */
    public static boolean shouldAutoSendKitchenBarWhenCheckout(int orderType) {
        if (dbOptionValues == null || dbOptionValues.getAutoSendKitchenBarWhenCheckout() == null) {
            return false;
        }
        return dbOptionValues.getAutoSendKitchenBarWhenCheckout().contains(String.valueOf(orderType));
    }

    /**
     * Orders of this type go to the kitchen when they are saved: dine-in orders, and the types
     * sent on checkout.
     */
    public static boolean isSendKitchenOrderType(int orderType) {
        return orderType == OrderType.AT_RESTAURANT.getValue() || shouldAutoSendKitchenBarWhenCheckout(orderType);
    }

    /**
     * Take-away and delivery orders are paid at once, without a table.
     */
    public static boolean isFastOrderType(int orderType) {
        return orderType == OrderType.BRING_HOME.getValue() || orderType == OrderType.DELIVERY.getValue();
    }

    public static boolean isTakeAwayOrder(int orderType) {
        return orderType == OrderType.BRING_HOME.getValue();
    }

    /**
     * Name of the order type as printed, e.g. "Take away"; dine-in orders have no name, so the
     * table is printed instead.
     */
    public static String getOrderTypeName(OrderType orderType) {
        if (orderType == null) {
            return "";
        }
        Context context = MyApplication.getAppContext();
        switch (orderType) {
            case BRING_HOME:
                return context.getString(R.string.common_take_away);
            case DELIVERY:
                return context.getString(R.string.common_delivery);
            default:
                return "";
        }
    }

    public static String getOrderTypeName(int orderType) {
        return getOrderTypeName(OrderType.getOrderType(orderType));
    }

    /**
     * The function the user picked for the order screen (OrderDetailMenuSetting); with no choice
     * saved, every function is shown.
     */
    private static boolean isOrderDetailMenuSelected(String function) {
        List<String> selected = dbOptionValues != null ? dbOptionValues.getOrderDetailMenuSetting() : null;
        return selected == null || selected.isEmpty() || selected.contains(function);
    }

    public static boolean isSendToKitchenBarEnabled() {
        return isOrderDetailMenuSelected("SendToKitchenBar");
    }

    public static boolean isSaveMenuEnabled() {
        return isOrderDetailMenuSelected("Save");
    }

    public static boolean isSaveAddMenuEnabled() {
        return isOrderDetailMenuSelected("SaveAdd");
    }

    /**
     * The order is waiting for its payment request to be handled by the cashier.
     */
    public static boolean isRequestPaymentOrder() {
        return AppController.currentRole == LoginRoleType.ORDER && !isSelectPrintOrder();
    }

    public static boolean isShowImageFood() {
        return dbOptionValues != null && dbOptionValues.isDisplayImageMenu();
    }

    /**
     * The PIN switch of users is offered (DISPLAY_PIN_CODE feature).
     */
    public static boolean isEnabled() {
        return PermissionManager.getInstance().hasFeature(vn.com.cyretro.qlnhcom.enums.FeatureSetting.DISPLAY_PIN_CODE);
    }

    /**
     * The login that failed was made with a PIN rather than a password.
     */
    public static boolean isLoginByPin(boolean isLanLogin) {
        return isLanLogin && CukcukCache.getInstance().getBoolean("CACHED_SELECT_INPUT_PIN");
    }

    /**
     * A manager does not confirm his own edits.
     */
    public static boolean isSkipEditOrderConfirm() {
        return isAdminUser();
    }

    public static boolean isSkipConfirmCancelOrder() {
        return isAdminUser();
    }

    /**
     * Cancelled items are sent to the PC to be printed there.
     */
    public static boolean isAllowSendPrintRequest() {
        return isPrintOrderViaPc();
    }

    /**
     * The book can be closed by day (CLOSE_BOOK feature, outside Vietnam and Germany).
     */
    public static boolean isCloseBookByDay() {
        NationalLanguage2 national = PermissionManager.getNationalType();
        return national != NationalLanguage2.VIETNAM && national != NationalLanguage2.GERMANY
                && PermissionManager.getInstance().hasFeature(vn.com.cyretro.qlnhcom.enums.FeatureSetting.CLOSE_BOOK);
    }

    /**
     * Closing the book by day is allowed to managers and cashiers.
     */
    public static boolean isCloseBookDayAllowed() {
        return isAdminUser() || AppController.currentRole == LoginRoleType.CASHIER;
    }

    public static boolean isCloseBookDateDisabled() {
        return canViewBeforeCloseBook();
    }

    /**
     * After closing the shift the user stays in the app when the book is closed by day.
     */
    public static boolean isRequireStayInApp() {
        return isCloseBookByDay();
    }

    /**
     * After closing the shift the user goes back to login when a shift must be open to sell.
     */
    public static boolean shouldReturnToLogin() {
        return dbOptionValues != null && dbOptionValues.isMustCloseShiftRecord() && !isRequireStayInApp();
    }

    /**
     * A shift must be open before selling (MustCloseShiftRecord) and none is open.
     */
    public static boolean isRequireOpenShift() {
        return (dbOptionValues != null && dbOptionValues.isMustCloseShiftRecord() && isNullOrEmpty(getShiftRecordID()))
                || CukcukCache.getInstance().getBoolean("CACHED_MUST_OPEN_SHIFT");
    }

    /**
     * The open shift must be closed: shifts are required and the one open was opened on another
     * business day.
     */
    public static boolean isNeedCloseShift() {
        ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
        return dbOptionValues != null && dbOptionValues.isMustCloseShiftRecord() && !isNullOrEmpty(getShiftRecordID())
                && shiftRecord != null && shiftRecord.getStartTime() != null
                && shiftRecord.getStartTime().before(SQLiteDBOptionBL.getInstance().getStartTimeAndEndTimeTrade()[0]);
    }

    public static boolean isMustCloseShiftForOrderPayment() {
        return AppController.currentRole == LoginRoleType.ORDER_PAYMENT && isNeedCloseShift();
    }

    /**
     * True when the action is one the user chose to log out after (auto logout setting).
     */
    public static boolean isAutoLogoutItemSelected(AutoLogoutAction actionType) {
        if (actionType == null || !CukcukCache.getInstance().getBoolean("CACHE_SETTING_AUTO_LOGOUT")) {
            return false;
        }
        try {
            String json = CukcukCache.getInstance().getString("CACHE_SETTING_AUTO_LOGOUT_ITEMS");
            if (isNullOrEmpty(json)) {
                return false;
            }
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> items = GsonHelper.getGson().fromJson(json, type);
            return items != null && (items.contains(actionType.name()) || items.contains(String.valueOf(actionType.ordinal())));
        } catch (Exception ex) {
            logException(ex);
            return false;
        }
    }

    /**
     * Marks that the options changed on the server, so they are read again.
     */
    public static void setDBOptionChanged(boolean changed) {
        CukcukCache.getInstance().putBoolean(KEY_DB_OPTION_CHANGED, changed);
    }

    /**
     * Reads the options of the restaurant again from the local database.
     */
    public static void reloadDBOptions() {
        try {
            AppController.getInstance().loadDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
            CukcukCache.getInstance().putBoolean(KEY_DB_OPTION_CHANGED, false);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Prepares the shared data before the main screen loads: screen size and options.
     */
    public static void initCommonData() {
        try {
            Context context = MyApplication.getAppContext();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            screenDensity = metrics.density;
            if (!isInitialized) {
                reloadDBOptions();
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * The option with the id among the options the server sent.
     */
    public static DBOptionBase getDBOptionByID(String optionId, List<? extends DBOptionBase> options) {
        if (options == null) {
            return null;
        }
        for (DBOptionBase option : options) {
            if (option != null && TextUtils.equals(option.getOptionID(), optionId)) {
                return option;
            }
        }
        return null;
    }

    /**
     * The restaurant type option of the branch among the options the server sent.
     */
    public static DBOptionBase getDBOptionRestaurantType(List<? extends DBOptionBase> options, String branchId) {
        return findBranchOption(options, "RestaurantType", branchId);
    }

    private static DBOptionBase findBranchOption(List<? extends DBOptionBase> options, String optionId, String branchId) {
        if (options == null) {
            return null;
        }
        DBOptionBase common = null;
        for (DBOptionBase option : options) {
            if (option == null || !TextUtils.equals(option.getOptionID(), optionId)) {
                continue;
            }
            if (TextUtils.equals(option.getBranchID(), branchId)) {
                return option;
            }
            if (isNullOrEmpty(option.getBranchID()) && common == null) {
                common = option;
            }
        }
        return common;
    }

    /**
     * The sound setting used before the user changes it: both sounds on, with the built-in bell
     * unless the bell is turned off.
     */
    public static SoundNotificationSettingData createDefaultSoundSetting(boolean useBell) {
        SoundNotificationSettingData data = new SoundNotificationSettingData(true, 0, null, true, 0, null);
        data.setRequestPaymentSoundAsset(useBell);
        data.setServeSoundAsset(useBell);
        return data;
    }

    /**
     * The cash card of the payment screen.
     */
    public static Card getCashCard() {
        Card card = new Card();
        card.setCardID("CASH");
        card.setCardName(MyApplication.getAppContext().getString(R.string.take_money_item_title_cash));
        return card;
    }

    /**
     * The device time zone and the zone set for the restaurant, as offered when they differ.
     */
    public static List<TimeZoneInfo> getTimeZoneList(Context context) {
        List<TimeZoneInfo> list = new ArrayList<>();
        TimeZone deviceZone = TimeZone.getDefault();
        list.add(new TimeZoneInfo(deviceZone.getID(), deviceZone.getDisplayName(), String.valueOf(getTimeZoneOffsetMinutes(deviceZone))));
        if (dbOptionValues != null && !isNullOrEmpty(dbOptionValues.getZoneID())
                && !TextUtils.equals(dbOptionValues.getZoneID(), deviceZone.getID())) {
            TimeZone zone = TimeZone.getTimeZone(dbOptionValues.getZoneID());
            list.add(new TimeZoneInfo(dbOptionValues.getZoneID(), zone.getDisplayName(), dbOptionValues.getTimeZoneValue()));
        }
        return list;
    }

    /**
     * Provinces served by the AhaMove delivery partner: Ha Noi (1) and Ho Chi Minh City (79).
     */
    public static boolean isAhaMoveSupportedProvince(String provinceId) {
        return TextUtils.equals(provinceId, "1") || TextUtils.equals(provinceId, "01") || TextUtils.equals(provinceId, "79");
    }

    // endregion

    // region Reasons

    private static final String[] DEFAULT_REASONS_EN = new String[]{"Wrong order", "Customer changed mind", "Out of stock", "Long waiting time"};
    private static final String[] DEFAULT_REASONS_DE = new String[]{"Falsche Bestellung", "Kunde hat es sich anders überlegt", "Nicht vorrätig", "Lange Wartezeit"};

    private static String[] getDefaultReasonNames(boolean english) {
        if (english) {
            return DEFAULT_REASONS_EN;
        }
        String language = LanguageManager.getInstance().getCurrentLanguageCode();
        return language != null && language.toLowerCase(Locale.US).startsWith("de") ? DEFAULT_REASONS_DE : DEFAULT_REASONS_EN;
    }

    /**
     * The predefined reasons in the app language, used in Germany.
     */
    public static List<Reason> getReasonsByLanguage() {
        List<Reason> reasons = new ArrayList<>();
        for (String name : getDefaultReasonNames(false)) {
            Reason reason = new Reason();
            reason.setReasonID(generateUuid());
            reason.setReasonName(name);
            reasons.add(reason);
        }
        return reasons;
    }

    public static List<CancelReason> getCancelReasons() {
        return buildCancelReasons(getDefaultReasonNames(false));
    }

    public static List<CancelReason> getCancelReasonsEnglishDefault() {
        return buildCancelReasons(getDefaultReasonNames(true));
    }

    private static List<CancelReason> buildCancelReasons(String[] names) {
        List<CancelReason> reasons = new ArrayList<>();
        for (String name : names) {
            CancelReason reason = new CancelReason();
            reason.setCancelReasonID(generateUuid());
            reason.setCancelReasonName(name);
            reason.setBranchID(getCachedBranchId());
            reasons.add(reason);
        }
        return reasons;
    }

    public static List<CancelInvoiceReason> getCancelInvoiceReasonsForLanguage() {
        List<CancelInvoiceReason> reasons = new ArrayList<>();
        for (String name : getDefaultReasonNames(false)) {
            CancelInvoiceReason reason = new CancelInvoiceReason();
            reason.setCancelInvoiceID(generateUuid());
            reason.setCancelInvoiceName(name);
            reason.setBranchID(getCachedBranchId());
            reasons.add(reason);
        }
        return reasons;
    }

    /**
     * The saved reasons whose names are not among the predefined ones.
     */
    public static List<Reason> excludeReasons(List<Reason> predefined, List<Reason> saved) {
        return excludeByName(predefined, saved, Reason::getReasonName);
    }

    public static List<CancelReason> excludeCancelReasons(List<CancelReason> predefined, List<CancelReason> saved) {
        return excludeByName(predefined, saved, CancelReason::getCancelReasonName);
    }

    public static List<CancelInvoiceReason> subtractCancelInvoiceReasons(List<CancelInvoiceReason> predefined, List<CancelInvoiceReason> saved) {
        return excludeByName(predefined, saved, CancelInvoiceReason::getCancelInvoiceName);
    }

    /**
     * The saved items whose names, trimmed and in lower case, are not among the predefined ones.
     */
    private static <T> List<T> excludeByName(List<T> predefined, List<T> saved, java.util.function.Function<T, String> nameOf) {
        List<T> result = new ArrayList<>();
        if (saved == null) {
            return result;
        }
        Set<String> names = new HashSet<>();
        if (predefined != null) {
            for (T reason : predefined) {
                names.add(nameKey(nameOf.apply(reason)));
            }
        }
        for (T reason : saved) {
            if (reason != null && !names.contains(nameKey(nameOf.apply(reason)))) {
                result.add(reason);
            }
        }
        return result;
    }

    private static String nameKey(String name) {
        return name == null ? "" : name.trim().toLowerCase(Locale.getDefault());
    }

    // endregion

    // region Orders

    private static double getDetailAmount(Object item) {
        if (item instanceof OrderDetail) {
            OrderDetail detail = (OrderDetail) item;
            if (detail.getEEditMode() == vn.com.cyretro.qlnhcom.enums.EditMode.DELETE
                    || detail.getEOrderDetailStatus() == vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.CANCELED) {
                return 0;
            }
            // A line with dishes given away counts them out, as saving the line does:
            // (quantity - free quantity) x price. The giveaway row itself keeps its amount.
            if (detail.isFreeItemFromOrder() && !detail.isPromotionDish()
                    && detail.getEInventoryItemType() != vn.com.cyretro.qlnhcom.enums.InventoryItemType.OTHER_DIFFERENT) {
                return PreciseNumber.multiply(detail.getQuantity(), detail.getUnitPrice())
                        .minus(PreciseNumber.multiply(detail.getQuantityFreeItem(), detail.getUnitPrice()).getValue()).getValue();
            }
            return detail.getAmount();
        }
        if (item instanceof BookingDetail) {
            BookingDetail detail = (BookingDetail) item;
            return detail.getEEditMode() == vn.com.cyretro.qlnhcom.enums.EditMode.DELETE ? 0 : detail.getAmount();
        }
        if (item instanceof vn.com.cyretro.qlnhcom.object.OrderDetailWrapper) {
            return getDetailAmount(((vn.com.cyretro.qlnhcom.object.OrderDetailWrapper) item).getOrderDetail());
        }
        if (item instanceof vn.com.cyretro.qlnhcom.quickservice.entity.OrderDetailWrapper) {
            return getDetailAmount(((vn.com.cyretro.qlnhcom.quickservice.entity.OrderDetailWrapper) item).getOrderDetail());
        }
        return 0;
    }

    /**
     * Sum of the amounts of the order lines; deleted and cancelled lines count 0 and given-away dishes are left out. Works for order details,
     * booking details and their wrappers.
     */
    public static double calculateTotalAmount(List<?> details) {
        BigDecimal total = BigDecimal.ZERO;
        if (details != null) {
            for (Object item : details) {
                total = total.add(BigDecimal.valueOf(getDetailAmount(item)));
            }
        }
        return total.doubleValue();
    }

    /**
     * Sets the rounded total of the details on the order and returns the order.
     */
    public static Order updateOrderFromDetails(Order order, List<OrderDetail> details) {
        if (order != null) {
            order.setTotalAmount(roundAmount(calculateTotalAmount(details)));
        }
        return order;
    }

    /**
     * A copy of the order whose total is taken from the details, as posted to the other screens;
     * null when the order cannot be copied.
     */
    public static Order buildOrderWithDetails(Order order, List<OrderDetail> details) {
        if (order == null) {
            return null;
        }
        try {
            Order copy = MISAClonator.getInstance().cloneObject(order, Order.class);
            if (copy != null) {
                copy.setTotalAmount(roundAmount(calculateTotalAmount(details)));
            }
            return copy;
        } catch (Exception ex) {
            logException(ex);
            return null;
        }
    }

    /**
     * True when all the tables are in one area.
     */
    public static boolean isSameArea(List<?> tables) {
        String areaId = null;
        boolean first = true;
        if (tables == null) {
            return true;
        }
        for (Object table : tables) {
            String tableAreaId = getAreaId(table);
            if (first) {
                areaId = tableAreaId;
                first = false;
            } else if (!TextUtils.equals(areaId, tableAreaId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the table is in the same area as the tables already picked.
     */
    public static boolean isSameArea(List<MapObject> tables, MapObject table) {
        if (table == null || tables == null || tables.isEmpty()) {
            return true;
        }
        for (MapObject item : tables) {
            if (item != null && !TextUtils.equals(item.getAreaID(), table.getAreaID())) {
                return false;
            }
        }
        return true;
    }

    private static String getAreaId(Object table) {
        if (table instanceof MapObject) {
            return ((MapObject) table).getAreaID();
        }
        if (table instanceof DinningTableReference) {
            return ((DinningTableReference) table).getAreaID();
        }
        if (table instanceof Order) {
            return ((Order) table).getAreaID();
        }
        return null;
    }

    /**
     * The first item that matches, or null.
     */
    public static <T> T findFirst(List<T> list, Predicate<T> predicate) {
        if (list == null || predicate == null) {
            return null;
        }
        for (T item : list) {
            if (predicate.test(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Sorts categories by their sort order, then by name.
     */
    public static void sortItemCategories(List<InventoryItemCategory> categories) {
        if (categories == null || categories.size() < 2) {
            return;
        }
        Collections.sort(categories, new Comparator<InventoryItemCategory>() {
            @Override
            public int compare(InventoryItemCategory first, InventoryItemCategory second) {
                int result = Integer.compare(first.getSortOrder(), second.getSortOrder());
                if (result != 0) {
                    return result;
                }
                String firstName = first.getItemCategoryName() == null ? "" : removeAccents(first.getItemCategoryName());
                String secondName = second.getItemCategoryName() == null ? "" : removeAccents(second.getItemCategoryName());
                return firstName.compareToIgnoreCase(secondName);
            }
        });
    }

    /**
     * Maps an error of loading an order to the conflict shown to the user, or null to retry.
     */
    public static PushEventType getOrderDetailErrorType(int errorType) {
        if (errorType == vn.com.cyretro.qlnhcom.enums.OrderSaveErrorType.ORDER_NOT_EXIST_BY_MERGE_OR_PAID.getValue()) {
            return PushEventType.ORDER_NOT_EXIST_OR_MERGED_BY_OTHER;
        }
        if (errorType == vn.com.cyretro.qlnhcom.enums.OrderSaveErrorType.ORDER_IS_PAID.getValue()) {
            return PushEventType.ORDER_IS_PAID;
        }
        if (errorType == vn.com.cyretro.qlnhcom.enums.OrderSaveErrorType.ORDER_IS_CANCEL.getValue()) {
            return PushEventType.ORDER_IS_CANCEL;
        }
        return null;
    }

    /**
     * Name of the kind of object, e.g. "Customer".
     */
    public static String getObjectTypeName(Context context, vn.com.cyretro.qlnhcom.object.ObjectReceiver.EObjectType objectType) {
        return objectType == null ? "" : objectType.name();
    }

    // endregion

    // region Licence

    /**
     * Status of a device whose licence was taken back on the server.
     */
    private static final int DEVICE_STATUS_INACTIVE = 2;

    /**
     * When the licence data marks the branch or the device given by id as inactive, shows the
     * inactive-device message, whose buttons run the listener (the screens log out there), and
     * returns true. Returns false when the device may go on.
     */
    public static boolean checkDeviceLicenseInactive(vn.com.cyretro.qlnhcom.object.LicenseGerData licenseData, String id, Context context,
                                                     FragmentManager fragmentManager, vn.com.cyretro.qlnhcom.dialog.AcceptDialog.OnClickDialogListener listener) {
        try {
            if (licenseData == null || licenseData.getListBranchWithDevice() == null) {
                return false;
            }
            boolean inactive = false;
            for (vn.com.cyretro.qlnhcom.object.BranchWithDevice branch : licenseData.getListBranchWithDevice()) {
                if (branch == null) {
                    continue;
                }
                boolean matches = isNullOrEmpty(branch.getBranchID()) || TextUtils.equals(branch.getBranchID(), id)
                        || TextUtils.equals(branch.getBranchID(), getCachedBranchId());
                if (matches && (branch.isBranchInactive() || branch.getDeviceStatus() == DEVICE_STATUS_INACTIVE)) {
                    inactive = true;
                    break;
                }
            }
            if (!inactive) {
                return false;
            }
            vn.com.cyretro.qlnhcom.dialog.AcceptDialog dialog = new vn.com.cyretro.qlnhcom.dialog.AcceptDialog(
                    context.getString(R.string.device_inactive), listener);
            dialog.setCancelable(false);
            dialog.show(fragmentManager);
            return true;
        } catch (Exception ex) {
            logException(ex);
            return false;
        }
    }

    // endregion

    // region Device

    /**
     * The Android id of this device.
     */
    public static String getAndroidId() {
        return getAndroidId(MyApplication.getAppContext());
    }

    private static String getAndroidId(Context context) {
        try {
            if (context != null) {
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception ex) {
            logException(ex);
        }
        return "";
    }

    public static String getMacAddress() {
        return getAndroidId();
    }

    /**
     * Id of this device made at login ("Cache_DeviceID"); the Android id before a login.
     */
    public static String getDeviceID() {
        String deviceId = CukcukCache.getInstance().getString("Cache_DeviceID");
        return isNullOrEmpty(deviceId) ? getAndroidId() : deviceId;
    }

    /**
     * Manufacturer and model, e.g. "SUNMI T2".
     */
    public static String getDeviceManufacturerAndModel() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))) {
            return model;
        }
        return (manufacturer + " " + model).trim();
    }

    /**
     * Model name of the device, or its Android id when the model is unknown.
     */
    public static String getDeviceModelName(Context context) {
        return isNullOrEmpty(Build.MODEL) ? getAndroidId(context) : Build.MODEL;
    }

    /**
     * Kind of device sent to the licence service: 1 for a tablet, 2 for a phone.
     */
    public static int getColumnCountByDevice(Context context) {
        return isTablet(context) ? 1 : 2;
    }

    private static boolean isTablet(Context context) {
        try {
            Context ctx = context != null ? context : MyApplication.getAppContext();
            return ctx.getResources().getBoolean(R.bool.isTab);
        } catch (Exception ex) {
            logException(ex);
            return false;
        }
    }

    public static boolean isTablet() {
        return isTablet(null);
    }

    /**
     * A tablet whose shorter side is under 800dp, i.e. a 10-inch screen or smaller.
     */
    public static boolean isTablet10Inch(Context context) {
        if (!isTablet(context)) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp < 800;
    }

    public static boolean hasCamera(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Version name of the app, with the build number in brackets when withBuild is set, e.g.
     * "R48.1 (4801)".
     */
    public static String getAppVersionName(Context context, boolean withBuild) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = info.versionName == null ? "" : info.versionName;
            if (withBuild) {
                return String.format(Locale.US, "%s (%d)", versionName, info.versionCode);
            }
            return versionName;
        } catch (Exception ex) {
            logException(ex);
            return "";
        }
    }

    /**
     * Version name as compared with the latest version on the server: digits and dots only.
     */
    public static String getAppVersionNameFormatted(Activity activity, boolean trimBuild) {
        String versionName = getAppVersionName(activity, false);
        String formatted = versionName.replaceAll("[^0-9.]", "");
        if (trimBuild && formatted.endsWith(".")) {
            formatted = formatted.substring(0, formatted.length() - 1);
        }
        return formatted;
    }

    /**
     * Language tag sent to the notification service of Vietnam.
     */
    public static String getVietnameseLocaleTag() {
        return "vi-VN";
    }

    // endregion

    // region Network

    /**
     * True when the device has a network connection.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            Context ctx = context != null ? context : MyApplication.getAppContext();
            ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception ex) {
            logException(ex);
            return false;
        }
    }

    /**
     * Checks the network and tells the user when there is none.
     */
    public static boolean checkInternetConnection(Context context) {
        boolean connected = isNetworkConnected(context);
        if (!connected && context != null) {
            showToast(context, context.getString(R.string.common_msg_not_allow_no_internet));
        }
        return connected;
    }

    /**
     * A LAN login needs the network to reach the restaurant server.
     */
    public static boolean checkLocalServerConnection(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * Shows the no-connection view again on the next network loss.
     */
    public static void enableNoConnectionView() {
        CukcukCache.getInstance().putBoolean("KEY_NO_CONNECTION_VIEW_ENABLE", false);
    }

    /**
     * Address of the page that lists the devices suggested for the app.
     */
    public static String getDeviceSuggestUrl() {
        return "https://support.app.example/device-suggest";
    }

    /**
     * Address of a customer avatar of the delivery service.
     */
    public static String getFiveFoodImageUrl(String avatarId) {
        if (isNullOrEmpty(avatarId)) {
            return null;
        }
        return "https://img.delivery.example/avatar/" + Uri.encode(avatarId);
    }

    // endregion

    // region Screen and views

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics = MyApplication.getAppContext().getResources().getDisplayMetrics();
        }
        return metrics;
    }

    public static int getScreenWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    /**
     * Width of a dialog: 60% of the screen on a tablet, 90% on a phone.
     */
    public static int getDialogWidth(Activity activity) {
        return (int) (getScreenWidth(activity) * (isTablet(activity) ? 0.6 : 0.9));
    }

    /**
     * Keeps the size of the screen for the layouts computed in code.
     */
    public static void configureWindowManager(WindowManager windowManager) {
        try {
            if (windowManager == null) {
                return;
            }
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            screenDensity = metrics.density;
            CukcukCache.getInstance().putInt("SCREEN_WIDTH", screenWidth);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Applies the screen setting of the device: keeps the screen on unless "Setting_Dont_Wake_Lock".
     */
    public static void configureWindow(Activity activity, WindowManager windowManager) {
        configureWindowManager(windowManager);
        applyWakeLockSetting(activity);
    }

    public static void applyWakeLockSetting(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (CukcukCache.getInstance().getBoolean("Setting_Dont_Wake_Lock")) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The phone screens keep the portrait layout and the keyboard resizes them.
     */
    public static void setupMobileLayout(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!isTablet(activity)) {
            activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        applyWakeLockSetting(activity);
    }

    public static int dpToPx(int dp) {
        return Math.round(dpToPx((float) dp));
    }

    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, MyApplication.getAppContext().getResources().getDisplayMetrics()));
    }

    /**
     * Grey tint of a radio button that cannot be changed.
     */
    public static ColorStateList createGrayColorStateList(Context context) {
        return new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{Color.GRAY, Color.LTGRAY});
    }

    public static void setViewsVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Disables the view for CLICK_DELAY_TIME, so a double tap runs the action once.
     */
    public static void disableViewTemporarily(View view) {
        vn.com.cyretro.util_common.ViewUtils.disableViewTemporary(view, (int) CLICK_DELAY_TIME);
    }

    public static long getClickDelayTime() {
        return CLICK_DELAY_TIME;
    }

    /**
     * Delay, in milliseconds, before a screen accepts the same action again.
     */
    public static long getDelayMillis() {
        return DEFAULT_DELAY_MILLIS;
    }

    // endregion

    // region Keyboard

    private static InputMethodManager getInputMethodManager(Context context) {
        Context ctx = context != null ? context : MyApplication.getAppContext();
        return (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboardFromViewAndContext(View view, Context context) {
        try {
            if (view == null) {
                return;
            }
            InputMethodManager manager = getInputMethodManager(context != null ? context : view.getContext());
            if (manager != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    public static void hideKeyboard(View view) {
        hideKeyboardFromViewAndContext(view, view != null ? view.getContext() : null);
    }

    /**
     * Hides the keyboard of the view that has the focus in the activity.
     */
    public static void hideKeyboardFromActivity(Activity activity) {
        try {
            if (activity == null) {
                return;
            }
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
            }
            hideKeyboardFromViewAndContext(view, activity);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Hides the keyboard of the activity the context belongs to.
     */
    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            hideKeyboardFromActivity((Activity) context);
        }
    }

    public static void showKeyboard(View view, Context context) {
        try {
            if (view == null) {
                return;
            }
            view.requestFocus();
            InputMethodManager manager = getInputMethodManager(context != null ? context : view.getContext());
            if (manager != null) {
                manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    // endregion

    // region Messages

    private static void showToast(final Context context, final String message) {
        if (isNullOrEmpty(message)) {
            return;
        }
        final Context ctx = context != null ? context.getApplicationContext() : MyApplication.getAppContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Tells the user the items went to the kitchen and bar.
     */
    public static void showSendKitchenMessage(TimeSendKitchenInfo timeSendKitchenInfo) {
        Context context = MyApplication.getAppContext();
        showToast(context, context.getString(R.string.create_order_msg_send_kitchen_bar_success_pls_continue));
    }

    public static void showSendKitchenMessage(String sendGroupId) {
        showSendKitchenMessage((TimeSendKitchenInfo) null);
    }

    /**
     * The send through the PC finished; the user is told as after a direct send.
     */
    public static void onSendKitchenCompleted() {
        showSendKitchenMessage((TimeSendKitchenInfo) null);
    }

    /**
     * Asks the user to set the kitchen printing up again, because the items could not be printed.
     */
    public static void showReconfigSendKitchenMessage() {
        Context context = MyApplication.getAppContext();
        showToast(context, context.getString(R.string.check_print_setting_for_send_kitchen_bar));
    }

    /**
     * Hides the loading of the screen and shows the message.
     */
    public static void showWarningAndHideLoading(vn.com.cyretro.qlnhcom.listener.IHandleLoadingCallback callback, String message) {
        try {
            if (callback != null) {
                callback.hideLoadingDialog();
            }
            showToast(MyApplication.getAppContext(), message);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    public static void notifyCashReceiptCreated(Context context) {
        showToast(context, MyApplication.getAppContext().getString(R.string.common_msg_payment_success));
    }

    public static void notifyDepositCreated(Context context) {
        showToast(context, MyApplication.getAppContext().getString(R.string.common_msg_payment_success));
    }

    /**
     * Reads the send-by-area setting again before items are sent to the kitchen, so the items go to
     * the kitchen set now.
     */
    public static void prepareSendKitchen() {
        try {
            if (dbOptionValues != null) {
                dbOptionValues.setSettingSendOrderByArea(SQLiteDBOptionBL.getInstance().getSendOrderByArea());
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Closes the progress dialog shown by the fragment manager, if one is shown.
     */
    public static void dismissProgressDialog(FragmentManager fragmentManager) {
        try {
            if (fragmentManager == null) {
                return;
            }
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof DialogFragment && fragment.getClass().getSimpleName().toLowerCase(Locale.US).contains("progress")) {
                    ((DialogFragment) fragment).dismissAllowingStateLoss();
                }
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Closes the dialogs opened over the list, which show data that was just reloaded.
     */
    public static void updateChildDialogs(FragmentManager fragmentManager) {
        try {
            if (fragmentManager == null) {
                return;
            }
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof DialogFragment && fragment.isAdded()) {
                    ((DialogFragment) fragment).dismissAllowingStateLoss();
                }
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * The nearest parent fragment, or else the activity, that is of the type; null when none is.
     */
    public static <T> T findParentOfType(Fragment fragment, Class<T> type) {
        if (fragment == null || type == null) {
            return null;
        }
        Fragment parent = fragment.getParentFragment();
        while (parent != null) {
            if (type.isInstance(parent)) {
                return type.cast(parent);
            }
            parent = parent.getParentFragment();
        }
        Activity activity = fragment.getActivity();
        return type.isInstance(activity) ? type.cast(activity) : null;
    }

    // endregion

    // region Notifications

    /**
     * Attaches to each out-of-stock notification the unpaid orders that hold the item and have
     * not sent it to the kitchen yet.
     */
    public static void processOutOfStockNotifications(List<Notification> notifications) {
        attachOrdersToNotifications(notifications, true);
    }

    /**
     * Attaches to each out-of-stock notification the unpaid orders that hold the item; with
     * notSentOnly, only the orders whose line of the item is not sent yet.
     */
    public static void attachOrdersToNotifications(List<Notification> notifications, boolean notSentOnly) {
        if (notifications == null || notifications.isEmpty()) {
            return;
        }
        try {
            List<Notification> outOfStock = new ArrayList<>();
            for (Notification notification : notifications) {
                if (notification != null && notification.getENotificationType() == vn.com.cyretro.qlnhcom.enums.NotificationEntryType.IS_OUT_OF_STOCK) {
                    outOfStock.add(notification);
                }
            }
            if (outOfStock.isEmpty()) {
                return;
            }
            List<Order> orders = vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL.getInstance().getAllOrderNotPayment();
            Map<String, List<OrderDetail>> detailsByOrder = new java.util.HashMap<>();
            for (Notification notification : outOfStock) {
                List<Order> matched = new ArrayList<>();
                if (orders != null) {
                    for (Order order : orders) {
                        List<OrderDetail> details = detailsByOrder.get(order.getOrderID());
                        if (details == null) {
                            details = vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                            detailsByOrder.put(order.getOrderID(), details != null ? details : new ArrayList<OrderDetail>());
                            details = detailsByOrder.get(order.getOrderID());
                        }
                        for (OrderDetail detail : details) {
                            if (TextUtils.equals(detail.getInventoryItemID(), notification.getObjectID())
                                    && (!notSentOnly || detail.getEOrderDetailStatus() == vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.NOT_SEND)) {
                                matched.add(order);
                                break;
                            }
                        }
                    }
                }
                notification.setListOrder(matched);
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * The orders as one line, e.g. "Table 5 - #12, #13".
     */
    public static String getOrderListText(Context context, List<Order> orders, boolean withTable) {
        if (orders == null || orders.isEmpty()) {
            return "";
        }
        List<String> parts = new ArrayList<>();
        for (Order order : orders) {
            if (order == null) {
                continue;
            }
            String text = getOrderNoPrefix() + (order.getOrderNo() == null ? "" : order.getOrderNo());
            if (withTable && !isNullOrEmpty(order.getTableName())) {
                text = order.getTableName() + " - " + text;
            }
            parts.add(text);
        }
        return TextUtils.join(getListSeparator() + " ", parts);
    }

    /**
     * Tells the user which items ran out, by their names.
     */
    public static void showOutOfStockNotification(Context context, List<String> inventoryItemIds) {
        if (inventoryItemIds == null || inventoryItemIds.isEmpty()) {
            return;
        }
        List<String> messages = new ArrayList<>();
        for (String id : inventoryItemIds) {
            String message = vn.com.cyretro.qlnhcom.business.NotificationFactory.getOutOfStockMessage(id, context);
            if (!isNullOrEmpty(message)) {
                messages.add(message);
            }
        }
        showToast(context, TextUtils.join("\n", messages));
    }

    // endregion

    // region Help and support

    private static final String HELP_URL = "https://help.example/mobile";
    private static final String GUIDE_URL = "https://help.example/guide";
    private static final String SUPPORT_URL = "https://support.app.example";
    private static final String HOTLINE_NUMBER = "1900000000";

    private static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            logException(ex);
        }
    }

    public static void openHelpPage(Activity activity) {
        String url = activity != null ? activity.getString(R.string.common_link_help_mobile) : HELP_URL;
        openUrl(activity != null ? activity : MyApplication.getAppContext(), isNullOrEmpty(url) ? HELP_URL : url);
    }

    public static void openGuideLink(Context context) {
        openUrl(context, GUIDE_URL);
    }

    public static void openSupport(Context context) {
        openUrl(context, SUPPORT_URL);
    }

    /**
     * Opens the dialler with the support hotline.
     */
    public static void callHotline(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + HOTLINE_NUMBER));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            logException(ex);
        }
    }

    // endregion

    // region QR codes and images

    /**
     * A black and white QR code of the text, size pixels wide and high; null on an empty text.
     */
    public static Bitmap createQrCode(String text, int size) {
        if (isNullOrEmpty(text) || size <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception ex) {
            logException(ex);
            return null;
        }
    }

    /**
     * Draws the QR code of the image again at the size, for a sharper print; null when the image
     * holds no readable QR code.
     */
    public static Bitmap createQrCode(Bitmap qrBitmap, int size) {
        String text = readQrText(qrBitmap);
        return text == null ? null : createQrCode(text, size);
    }

    private static String readQrText(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result != null ? result.getText() : null;
        } catch (Exception ex) {
            logException(ex);
            return null;
        }
    }

    /**
     * Reads the QR code of the image and gives it back sharpened; the image itself when it can't
     * be read.
     */
    public static Bitmap decodeQrCode(Bitmap bitmap) {
        String text = readQrText(bitmap);
        if (text == null) {
            return bitmap;
        }
        Bitmap sharp = createQrCode(text, Math.max(bitmap.getWidth(), bitmap.getHeight()));
        return sharp != null ? sharp : bitmap;
    }

    /**
     * The image in black and white, so a printed QR code has hard edges.
     */
    public static Bitmap sharpenBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        float contrast = 2f;
        float translate = (-0.5f * contrast + 0.5f) * 255f;
        ColorMatrix contrastMatrix = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, translate,
                0, contrast, 0, 0, translate,
                0, 0, contrast, 0, translate,
                0, 0, 0, 1, 0});
        colorMatrix.postConcat(contrastMatrix);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * The image scaled to the width, keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0 || bitmap.getWidth() == 0) {
            return bitmap;
        }
        int height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    /**
     * Link of the restaurant on the delivery service, printed as a QR code on the bill.
     */
    private static String getFiveFoodRestaurantUrl() {
        String restaurantId = dbOptionValues != null ? dbOptionValues.getFiveFoodRestaurantID() : null;
        return isNullOrEmpty(restaurantId) ? null : "https://order.delivery.example/restaurant/" + Uri.encode(restaurantId);
    }

    /**
     * Link of the online ordering page of the branch, printed as a QR code on the bill.
     */
    private static String getOrderOnlineUrl() {
        String companyCode = getOfflineCompanyCode();
        String branchId = getCachedBranchId();
        if (isNullOrEmpty(companyCode) || isNullOrEmpty(branchId)) {
            return null;
        }
        return "https://order.app.example/" + Uri.encode(companyCode) + "/" + Uri.encode(branchId);
    }

    public static Bitmap createFiveFoodQrCode() {
        return createQrCode(getFiveFoodRestaurantUrl(), 300);
    }

    public static Bitmap createOrderOnlineQrCode() {
        return createQrCode(getOrderOnlineUrl(), 300);
    }

    // endregion

    // region Compression

    /**
     * The text zipped with GZIP and written in Base64, as the services take large payloads.
     */
    public static String compressToBase64(String text) {
        if (text == null) {
            return null;
        }
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(output);
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
            gzip.close();
            return android.util.Base64.encodeToString(output.toByteArray(), android.util.Base64.NO_WRAP);
        } catch (Exception ex) {
            logException(ex);
            return null;
        }
    }

    /**
     * Reads a Base64 GZIP payload of a service as text; null when it is not one.
     */
    public static InputStreamReader decompressToReader(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            byte[] bytes = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
            return new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(bytes)), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            logException(ex);
            return null;
        }
    }

    public static String decompress(String base64) {
        InputStreamReader reader = decompressToReader(base64);
        if (reader == null) {
            return null;
        }
        try (BufferedReader bufferedReader = new BufferedReader(reader)) {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int read;
            while ((read = bufferedReader.read(buffer)) != -1) {
                sb.append(buffer, 0, read);
            }
            return sb.toString();
        } catch (Exception ex) {
            logException(ex);
            return null;
        }
    }

    /**
     * The text of a file in the assets, e.g. "data/LocationDefault.json"; null when it can't be
     * read.
     */
    public static String readAssetFile(Context context, String path) {
        try (InputStream input = (context != null ? context : MyApplication.getAppContext()).getAssets().open(path)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            return new String(output.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            logException(ex);
            return null;
        }
    }

    // endregion

    // region Cash box

    /**
     * Opens the cash drawer through the bill printer.
     */
    public static void openCashBox(Context context) {
        try {
            PrintInfo printInfo = vn.com.cyretro.qlnhcom.printer.PrintCommon.getBillPrintInfo();
            new app.printing.CashDrawerOpener(context != null ? context : MyApplication.getAppContext(), printInfo).connect();
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Opens the cash drawer when cash is taken, if the open-by-cash setting is on.
     */
    public static void openCashBoxIfEnabled(Context context) {
        if (CukcukCache.getInstance().getBooleanOrDefault("CACHE_SETTING_OPEN_CASH_BOX_BY_CASH", false)) {
            openCashBox(context);
        }
    }

    // endregion

    // region Order card buttons

    private static int getButtonIcon(OrderButtonType type) {
        switch (type) {
            case CALCULATE_MONEY:
                return R.drawable.ic_calcul;
            case SEND_TO_KITCHEN_BAR:
                return R.drawable.ic_send_kitchen_bar_blue;
            case CANCEL_ORDER:
                return R.drawable.ic_cancel_red;
            case RECEIVE_TABLE:
                return R.drawable.ic_get_table;
            case ARRAGE_TABLE:
                return R.drawable.ic_booking_take_table;
            case CALL_DISH_FOR_BOOKING:
                return R.drawable.ic_booking_order;
            case REQUEST_CHECK_OUT:
            case REQUEST_CHECK_OUT_NOTE:
                return R.drawable.ic_notification_request_payment;
            case DETAIL_ORDER:
                return R.drawable.ic_serve_1;
            case REQUEST_DRAFT_BILL_5FOOD:
                return R.drawable.ic_vector_request_draft_bill_5food_blue;
            case CHECK_OUT_ITEM:
            case PRINT_ITEM_CHECKING:
                return R.drawable.ic_print_item_checking;
            case RE_PRINT_CHECK_ITEM:
            case RE_PRINT_SEND_KITCHEN:
                return R.drawable.ic_print;
            case FORWARD_TABLE:
                return R.drawable.ic_choose_order_type_table_blue;
            case MERGER_ORDER:
                return R.drawable.ic_merge_order;
            case SPLIT_ORDER:
                return R.drawable.ic_split_order;
            case MORE:
                return R.drawable.ic_more_action_dark;
            default:
                return 0;
        }
    }

    /**
     * Builds the order-card buttons in the order the option keeps, e.g. "1;3;16". Unknown codes
     * are skipped.
     */
    public static void loadOrderMenuButtons(Context context, DBOption option) {
        List<OrderMenuButton> buttons = new ArrayList<>();
        try {
            Context ctx = context != null ? context : MyApplication.getAppContext();
            String value = option != null ? option.getOptionValue() : null;
            for (String code : splitString(value, ";")) {
                OrderButtonType type;
                try {
                    type = OrderButtonType.getButtonType(Integer.parseInt(code));
                } catch (NumberFormatException ex) {
                    continue;
                }
                if (type == OrderButtonType.NONE) {
                    continue;
                }
                buttons.add(new OrderMenuButton(type.getName(ctx), getButtonIcon(type), type));
            }
        } catch (Exception ex) {
            logException(ex);
        }
        if (orderMenuButtons == null) {
            orderMenuButtons = new ArrayList<>();
        }
        orderMenuButtons.clear();
        orderMenuButtons.addAll(buttons);
    }

    /**
     * The order-card buttons; built from dbOption when they were cleared.
     */
    public static List<OrderMenuButton> getOrderMenuButtons() {
        if ((orderMenuButtons == null || orderMenuButtons.isEmpty()) && dbOption != null) {
            loadOrderMenuButtons(MyApplication.getAppContext(), dbOption);
        }
        return orderMenuButtons != null ? orderMenuButtons : new ArrayList<OrderMenuButton>();
    }

    /**
     * Copies the buttons the user chose to show on the order list
     * (VisibleOrderFunctionInOrderListSetting); with no choice saved, every button.
     */
    public static void filterVisibleButtons(List<OrderMenuButton> buttons, List<OrderMenuButton> result) {
        List<String> visible = splitString(dbOptionValues != null ? dbOptionValues.getVisibleOrderFunctionInOrderListSetting() : null, ";");
        filterButtons(buttons, result, button -> visible.isEmpty() || visible.contains(String.valueOf(button.getButtonType().getValue())));
    }

    /**
     * Clears result and copies into it the buttons that keep accepts.
     */
    private static void filterButtons(List<OrderMenuButton> buttons, List<OrderMenuButton> result, Predicate<OrderMenuButton> keep) {
        if (result == null) {
            return;
        }
        result.clear();
        if (buttons == null) {
            return;
        }
        for (OrderMenuButton button : buttons) {
            if (keep.test(button)) {
                result.add(button);
            }
        }
    }

    private static boolean isBookingButton(OrderButtonType type) {
        return type == OrderButtonType.RECEIVE_TABLE || type == OrderButtonType.ARRAGE_TABLE
                || type == OrderButtonType.CALL_DISH_FOR_BOOKING || type == OrderButtonType.DELIVERY;
    }

    /**
     * Buttons of a serving order: no booking buttons, and the send-to-kitchen button only in
     * kitchen mode.
     */
    public static void filterMenuButtonsByFlag(boolean kitchenMode, List<OrderMenuButton> buttons, List<OrderMenuButton> result) {
        filterButtons(buttons, result, button -> !isBookingButton(button.getButtonType())
                && (kitchenMode || button.getButtonType() != OrderButtonType.SEND_TO_KITCHEN_BAR));
    }

    /**
     * Buttons of an order whose payment was already requested: no booking buttons and no request
     * buttons.
     */
    public static void filterMenuButtonsForDisplay(List<OrderMenuButton> buttons, List<OrderMenuButton> result) {
        filterButtons(buttons, result, button -> !isBookingButton(button.getButtonType())
                && button.getButtonType() != OrderButtonType.REQUEST_CHECK_OUT && button.getButtonType() != OrderButtonType.REQUEST_CHECK_OUT_NOTE);
    }

    /**
     * Buttons of an order card: every button but the booking ones.
     */
    public static void filterOrderMenuButtons(List<OrderMenuButton> buttons, List<OrderMenuButton> result) {
        filterButtons(buttons, result, button -> !isBookingButton(button.getButtonType()));
    }

    // endregion

    // region Customers

    /**
     * True when a customer with the phone number is already in the local list.
     */
    public static boolean isCustomerExistByTel(Context context, String phone) {
        if (isNullOrEmpty(phone)) {
            return false;
        }
        try {
            return vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL.getInstance().findCustomerByTel(phone.trim()) != null;
        } catch (Exception ex) {
            logException(ex);
            return false;
        }
    }

    // endregion

    // region Local data

    /**
     * Clears the data of the device after the server reset its version, so a new sync reloads it.
     */
    public static void resetLocalData() {
        try {
            vn.com.cyretro.qlnhcom.database.MSDBManager.getSingleton().clearDB();
            CukcukCache.getInstance().removeKey("Cache_LastSyncDate");
            clearCache();
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Forgets the options and session data kept in memory, at logout.
     */
    public static void clearCache() {
        dbOptionValues = new DBOptionValues();
        decimalFormatSymbols = createDefaultSymbols();
        dbOption = null;
        if (orderMenuButtons != null) {
            orderMenuButtons.clear();
        }
        isInitialized = false;
    }

    public static void clearCachedPreferences() {
        clearCache();
        CukcukCache.getInstance().removeKey("CURRENT_SHIFT_RECORD");
    }

    /**
     * Forgets the printer settings of check items kept for the last login.
     */
    public static void clearSettingCache() {
        CukcukCache.getInstance().removeKey(KEY_PRINT_CHECK_ITEM_INFO);
        CukcukCache.getInstance().removeKey(KEY_MOBILE_PRINT_CHECK_ITEM_INFO);
        CukcukCache.getInstance().removeKey(KEY_SETTING_PRINTER_CHECK_ITEM);
        CukcukCache.getInstance().removeKey(KEY_SETTING_PRINTER_CHECK_LIST_ITEM);
        CukcukCache.getInstance().removeKey(KEY_DB_OPTION_CHANGED);
    }

    /**
     * Deletes the orders and history older than the days the restaurant keeps (OrderHistoryDay,
     * at least one day). With all, invoices and history go too; otherwise only orders and shifts.
     */
    public static void deleteOldData(boolean all) {
        try {
            int days = dbOptionValues != null ? Math.max(1, dbOptionValues.getOrderHistoryDay()) : 1;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -days);
            vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL.getInstance().deleteDataNoUsed(calendar.getTime(), !all);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Deletes the lines of orders made before the time.
     */
    public static void deleteOldOrderDetails(Date time) {
        if (time == null) {
            return;
        }
        vn.com.cyretro.qlnhcom.database.MSDBManager.getSingleton().database.execSQL(
                "DELETE FROM [OrderDetail] WHERE OrderID IN (SELECT OrderID FROM [Order] WHERE OrderDate < ?)",
                new Object[]{new SimpleDateFormat(DATE_TIME_SQL_FORMAT, Locale.US).format(time)});
    }

    /**
     * Deletes the orders made before the time.
     */
    public static void deleteOldOrders(Date time) {
        if (time == null) {
            return;
        }
        vn.com.cyretro.qlnhcom.database.MSDBManager.getSingleton().database.execSQL(
                "DELETE FROM [Order] WHERE OrderDate < ?",
                new Object[]{new SimpleDateFormat(DATE_TIME_SQL_FORMAT, Locale.US).format(time)});
    }

    // endregion
}
