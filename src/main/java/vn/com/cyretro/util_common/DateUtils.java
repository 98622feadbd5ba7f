/*
 * Formats and parses dates in the app's selected language, using the locale that getAppLocale
 * builds from LanguageUtils. LanguageUtils.initHandler must therefore have run before these
 * methods are called. Overloads without a time zone use the formatter's default, which is the
 * device zone; the other overloads set the zone explicitly. Also builds a localized
 * weekday-plus-date label, reads the hour of day, and compares two calendars by calendar day.
 */
package vn.com.cyretro.util_common;

import android.content.Context;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import vn.com.cyretro.qlnh.com.R;

public class DateUtils {
    public class Constant {
        public static final String DATE_FORMAT = "dd/MM/yyyy";
        public static final String TIME_FORMAT = "hh:mm a";
    }

    //*************************** CONVERT FUNCTION *****************************//
    public static Locale getAppLocale() {
        // "vi" gets the country VN and becomes vi_VN, while any other code, such as "en", becomes
        // a language-only locale. Each call reads the selected code up to three times.
        return LanguageUtils.getInstance().getSelectedLanguageCode().equalsIgnoreCase(LanguageUtils.VIETNAMESE) ?
                new Locale(LanguageUtils.getInstance().getSelectedLanguageCode(), "VN") :
                new Locale(LanguageUtils.getInstance().getSelectedLanguageCode());
    }

    public static Date getCurrentDate(TimeZone timeZone) {
        // A Date is an instant with no zone, so the zone argument only affects the calendar's
        // fields and not the returned value.
        return Calendar.getInstance(timeZone, Locale.getDefault()).getTime();
    }

    public static Date getCurrentDate() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
    }

    public static String convertDateToString(Date date, String dateFormat) {
        if (date == null) {
            return null;
        }
        Locale locale = DateUtils.getAppLocale();
        // No zone is set here, so the output shows the date in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, locale);
        return getDateTimeString(date, sdf);
    }

    public static String convertDateToString(Date date, String dateFormat, String timeZone) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, getAppLocale());
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognize, so a mistyped
        // zone formats as GMT.
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
        return getDateTimeString(date, sdf);
    }

    /**
     * Convert date to string
     *
     * @param date       date value
     * @param dateFormat format
     * @param timezone   time zone
     * @return date string value
     */
    public static String convertDateToString(Date date, String dateFormat, TimeZone timezone) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, getAppLocale());
        sdf.setTimeZone(timezone);
        return getDateTimeString(date,sdf);
    }

    public static String convertDateToStringShowedTime(Date date) {
        if (date == null) {
            return null;
        }
        // TIME_FORMAT is a 12-hour pattern with an AM/PM marker, so 14:05 formats as 02:05
        // followed by the locale's afternoon marker.
        SimpleDateFormat sdf = new SimpleDateFormat(Constant.TIME_FORMAT, getAppLocale());
        return getDateTimeString(date, sdf);
    }

    public static String convertDateToStringShowedTime(Date date, String timeFormat) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, getAppLocale());
        return sdf.format(date);
    }

    private static String getDateTimeString(Date date, SimpleDateFormat sdf) {
        return sdf.format(date);
    }

    /**
     * On a parse failure the exception is printed and null is returned.
     */
    public static Calendar convertStringToCalendar(String dateString, String dateFormat) {
        // Time fields missing from the pattern are filled from the epoch, so a date-only pattern
        // yields midnight in the formatter's zone. Parsing is lenient by default.
        Calendar calendar = Calendar.getInstance();
        DateFormat sdf = new SimpleDateFormat(dateFormat, getAppLocale());
        try {
            calendar.setTime(sdf.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return calendar;
    }

    public static Calendar convertStringToCalendar(String dateString, String dateFormat, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, getAppLocale());
            // The zone decides how the text is read, but the returned Calendar stays in the
            // default zone, so its fields show that instant in device time.
            sdf.setTimeZone(timeZone);
            calendar.setTime(sdf.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return calendar;
    }

    /**
     * Get chuỗi ngày thứ cho package reversation
     */
    public static String convertDateForReversationDate(Context mContext, Date date) {
        int day;
        String weakName = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Both the weekday and the date text come from the default zone, so they always describe
        // the same local day. DAY_OF_WEEK always yields one of the seven cases below.
        day = calendar.get(Calendar.DAY_OF_WEEK);
        String dateText = convertDateToString(date, Constant.DATE_FORMAT);
        switch (day) {
            case Calendar.MONDAY:
                weakName = mContext.getString(R.string.common_label_monday);
                break;
            case Calendar.TUESDAY:
                weakName = mContext.getString(R.string.common_label_tuesday);
                break;
            case Calendar.WEDNESDAY:
                weakName = mContext.getString(R.string.common_label_wednesday);
                break;
            case Calendar.THURSDAY:
                weakName = mContext.getString(R.string.common_label_thursday);
                break;
            case Calendar.FRIDAY:
                weakName = mContext.getString(R.string.common_label_friday);
                break;
            case Calendar.SATURDAY:
                weakName = mContext.getString(R.string.common_label_saturday);
                break;
            case Calendar.SUNDAY:
                weakName = mContext.getString(R.string.common_label_sunday);
                break;
        }
        // The resource is formatted with the weekday name as the first argument and the dd/MM/yyyy
        // text as the second.
        String result  = mContext.getString(R.string.common_label_date_any, weakName,dateText);
        return result;
    }


    //*************************** HANDLE FUNCTION ************************
    public static void handleException(Exception exception) {
        exception.printStackTrace();
        // The log line carries only a fixed tag and message, so the exception's details appear
        // only in the printed stack trace.
        Log.e("Exception", "Error");
    }

    /**
     * Get hour of day of the given date, or -1 if it cannot be read
     */
    public static int getHourOfDay(Date date) {
        // -1 marks "no hour", both for a null date and for any exception while reading it;
        // otherwise the result is 0 to 23 in the default zone.
        int hour = -1;
        if (date == null) {
            return hour;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            return hour;
        } catch (Exception ex) {
            return hour;
        }
    }

    public static boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        // Compares year and day-of-year as each calendar sees them in its own zone, so the same
        // instant can count as different days in two zones.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

}
