package vn.com.cyretro.qlnhcom.common;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.util_common.DateUtils;

/**
 * Tiện ích định dạng và đọc ngày giờ.
 * Các mẫu cố định (dữ liệu gửi server, lưu SQLite) dùng Locale.ENGLISH; các hàm "Localized" và
 * mẫu cấu hình hiển thị dùng ngôn ngữ đang chọn của ứng dụng (Locale mặc định).
 */
public class DateTimeUtils {

    /**
     * Mẫu giờ 12 tiếng, ví dụ 02:05 PM
     */
    private static final String TIME_12_FORMAT = "hh:mm a";

    /**
     * Mẫu ngày ngắn (ngày/tháng)
     */
    private static final String SHORT_DATE_FORMAT = "dd/MM";

    private DateTimeUtils() {
    }

    /**
     * Định dạng ngày theo mẫu, ngày null trả về chuỗi rỗng
     *
     * @param date    ngày
     * @param pattern mẫu SimpleDateFormat, ví dụ "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatDate(Date date, String pattern) {
        return format(date, pattern, Locale.ENGLISH, null);
    }

    /**
     * Định dạng ngày theo mẫu ngày cấu hình (MISACommon.getDateFormat), ngôn ngữ của ứng dụng
     */
    public static String formatDateWithPattern(Date date) {
        return formatDateLocalized(date, MISACommon.getDateFormat().getActualValue(), true);
    }

    /**
     * Định dạng giờ theo mẫu giờ cấu hình (MISACommon.getTimeFormat), ngôn ngữ của ứng dụng
     */
    public static String formatWithConfiguredPattern(Date date) {
        return formatDateLocalized(date, MISACommon.getTimeFormat().getActualValue(), true);
    }

    /**
     * Định dạng ngày theo mẫu
     *
     * @param localized true: theo ngôn ngữ ứng dụng, false: tiếng Anh
     */
    public static String formatDateLocalized(Date date, String pattern, boolean localized) {
        return format(date, pattern, localized ? Locale.getDefault() : Locale.ENGLISH, null);
    }

    /**
     * Định dạng ngày theo mẫu và múi giờ
     */
    public static String formatDateWithTimeZone(Date date, String pattern, TimeZone timeZone) {
        return format(date, pattern, Locale.ENGLISH, timeZone);
    }

    /**
     * Giờ 12 tiếng, ví dụ 02:05 PM
     */
    public static String formatTime12(Date date) {
        return format(date, TIME_12_FORMAT, Locale.ENGLISH, null);
    }

    /**
     * Ngày ngắn dạng dd/MM
     */
    public static String formatShortDate(Date date) {
        return format(date, SHORT_DATE_FORMAT, Locale.ENGLISH, null);
    }

    /**
     * Ngày kèm thứ trong tuần, ví dụ "Thứ hai, 05/01/2024"
     */
    public static String formatDateWithWeekday(Context context, Date date) {
        if (date == null) {
            return "";
        }
        return DateUtils.convertDateForReversationDate(context, date);
    }

    /**
     * Số phút tính từ 0h (ví dụ 450 = 07:30) định dạng theo mẫu
     */
    public static String formatMinutesOfDay(int minutes, String pattern) {
        return format(minutesToDate(minutes), pattern, Locale.ENGLISH, null);
    }

    /**
     * Ngày hôm nay tại thời điểm số phút tính từ 0h (giây, mili giây = 0)
     */
    public static Date minutesToDate(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
        calendar.set(Calendar.MINUTE, minutes % 60);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Định dạng thời điểm bắt đầu ngày (00:00:00) của ngày truyền vào
     */
    public static String formatStartOfDay(Date date, String pattern) {
        return formatDate(startOfDay(date), pattern);
    }

    /**
     * Định dạng thời điểm cuối ngày (23:59:59) của ngày truyền vào
     */
    public static String formatEndOfDay(Date date, String pattern) {
        return formatDate(endOfDay(date), pattern);
    }

    /**
     * 00:00:00.000 của ngày truyền vào
     */
    public static Date startOfDay(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 23:59:59.999 của ngày truyền vào
     */
    public static Date endOfDay(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * 00:00:00.000 của ngày mai
     */
    public static Date getTomorrowStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return startOfDay(calendar.getTime());
    }

    /**
     * Đọc chuỗi ngày theo mẫu, không đọc được trả về null
     */
    public static Calendar parseCalendar(String value, String pattern) {
        if (value == null || value.length() == 0) {
            return null;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
            Date date = sdf.parse(value);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Thời điểm hiện tại (lịch theo múi giờ GMT)
     */
    public static Date getCurrentGmtDate() {
        return getGmtCalendar().getTime();
    }

    /**
     * Lịch hiện tại theo múi giờ GMT
     */
    public static Calendar getGmtCalendar() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Lịch hiện tại theo múi giờ thiết bị
     */
    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }

    /**
     * Giờ trong ngày (0-23), ngày null trả về -1
     */
    public static int getHourOfDay(Date date) {
        return DateUtils.getHourOfDay(date);
    }

    /**
     * Hai lịch cùng năm, cùng ngày trong năm
     */
    public static boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        if (calendar1 == null || calendar2 == null) {
            return false;
        }
        return DateUtils.isSameDay(calendar1, calendar2);
    }

    /**
     * Lịch trùng ngày year/month/dayOfMonth (month tính từ 0 như Calendar)
     */
    public static boolean isSameDate(Calendar calendar, int year, int month, int dayOfMonth) {
        return compareDate(calendar, year, month, dayOfMonth) == 0;
    }

    /**
     * Ngày year/month/dayOfMonth đứng trước ngày của lịch (so sánh theo ngày)
     */
    public static boolean isBeforeDate(Calendar calendar, int year, int month, int dayOfMonth) {
        return compareDate(calendar, year, month, dayOfMonth) > 0;
    }

    /**
     * Ngày year/month/dayOfMonth đứng sau ngày của lịch (so sánh theo ngày)
     */
    public static boolean isAfterDate(Calendar calendar, int year, int month, int dayOfMonth) {
        return compareDate(calendar, year, month, dayOfMonth) < 0;
    }

    /**
     * Năm của lịch là năm nhuận
     */
    public static boolean isLeapYear(Calendar calendar) {
        return new GregorianCalendar().isLeapYear(calendar.get(Calendar.YEAR));
    }

    /**
     * Hai ngày bằng nhau (cả hai null cũng là bằng nhau)
     */
    public static boolean areDatesEqual(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return date1 == date2;
        }
        return date1.getTime() == date2.getTime();
    }

    /**
     * So sánh ngày của lịch với ngày year/month/dayOfMonth: âm nếu lịch trước, 0 nếu trùng, dương nếu sau
     */
    private static int compareDate(Calendar calendar, int year, int month, int dayOfMonth) {
        int result = Integer.compare(calendar.get(Calendar.YEAR), year);
        if (result == 0) {
            result = Integer.compare(calendar.get(Calendar.MONTH), month);
        }
        if (result == 0) {
            result = Integer.compare(calendar.get(Calendar.DAY_OF_MONTH), dayOfMonth);
        }
        return result;
    }

    private static String format(Date date, String pattern, Locale locale, TimeZone timeZone) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        if (timeZone != null) {
            sdf.setTimeZone(timeZone);
        }
        // The AM/PM marker in the app's words (SA/CH in Vietnamese), as ReservationDayFragment shows them
        Context context = MyApplication.getAppContext();
        if (context != null && pattern.indexOf('a') >= 0) {
            DateFormatSymbols symbols = sdf.getDateFormatSymbols();
            symbols.setAmPmStrings(new String[]{context.getString(R.string.common_label_am_symbol), context.getString(R.string.common_label_pm_symbol)});
            sdf.setDateFormatSymbols(symbols);
        }
        return sdf.format(date);
    }
}
