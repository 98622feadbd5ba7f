package noman.weekcalendar.listener;

import org.joda.time.DateTime;

/**
 * Stand-in for the WeekCalendar library's date listener (noman weekcalendar, not served), used by
 * ReservationCalendarFragment: told the date the user tapped.
 */
public interface OnDateClickListener {

    void onDateClick(DateTime dateTime);
}
