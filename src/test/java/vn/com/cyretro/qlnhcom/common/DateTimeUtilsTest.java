package vn.com.cyretro.qlnhcom.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** DateTimeUtils on the dates the code stores, sends and shows in fixed forms. */
public class DateTimeUtilsTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(locale);
    }

    private static Date date(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.JANUARY, 5, hour, minute);
        return calendar.getTime();
    }

    @Test
    public void fixedFormsStayEnglishAndReadBack() {
        // the app's language is Vietnamese; stored and sent forms do not follow it
        Locale.setDefault(new Locale("vi", "VN"));
        Date date = date(14, 30);
        // OfflineModeSuggestChecker keeps "yyyy-MM-dd'T'HH:mm:ss" in the cache and reads it back
        String stored = DateTimeUtils.formatDate(date, "yyyy-MM-dd'T'HH:mm:ss");
        assertEquals("2024-01-05T14:30:00", stored);
        assertEquals(date, DateTimeUtils.parseCalendar(stored, "yyyy-MM-dd'T'HH:mm:ss").getTime());
        assertNull(DateTimeUtils.parseCalendar("", "yyyy-MM-dd'T'HH:mm:ss"));
        // shift and delivery times, and promotion hours given as minutes from midnight (the app, when running, puts its own AM/PM words: SA/CH)
        assertEquals("02:30 PM", DateTimeUtils.formatDate(date, "hh:mm a"));
        assertEquals("07:30 AM", DateTimeUtils.formatMinutesOfDay(450, "hh:mm a"));
        assertEquals("", DateTimeUtils.formatDate(null, "dd/MM/yyyy"));
    }

    @Test
    public void dayBoundsAndOrderForTheListFilters() {
        // BookingDeliveryListPresenterImpl asks the service for one day: from 00:00:00 to 23:59:59
        Date date = date(14, 30);
        assertEquals("2024-01-05 00:00:00", DateTimeUtils.formatStartOfDay(date, "yyyy-MM-dd HH:mm:ss"));
        assertEquals("2024-01-05 23:59:59", DateTimeUtils.formatEndOfDay(date, "yyyy-MM-dd HH:mm:ss"));
        // ListVATInvoiceFragment takes a picked from-date before the to-date, and a to-date after the from-date
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        assertTrue(DateTimeUtils.isBeforeDate(day, 2023, Calendar.DECEMBER, 31));
        assertFalse(DateTimeUtils.isBeforeDate(day, 2024, Calendar.JANUARY, 6));
        assertTrue(DateTimeUtils.isAfterDate(day, 2024, Calendar.FEBRUARY, 1));
        assertTrue(DateTimeUtils.isSameDate(day, 2024, Calendar.JANUARY, 5));
    }
}
