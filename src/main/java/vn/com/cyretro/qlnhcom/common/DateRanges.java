/*
 * Builds labelled TimeRange filters for today, tomorrow, this week, next week, this month and all
 * time. Each method picks its first and last day from a Calendar on the device clock, then create
 * stretches them to 00:00:00.000 of the first day and 23:59:59.999 of the last day through
 * DateTimeUtils. The label comes from a string resource read through the application context.
 */
package vn.com.cyretro.qlnhcom.common;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.object.view.TimeRange;

/**
 * Các khoảng thời gian lọc dữ liệu: từ 00:00:00 ngày đầu đến 23:59:59.999 ngày cuối.
 * Tuần bắt đầu từ thứ hai.
 */
public final class DateRanges {

    private DateRanges() {
    }

    public static TimeRange todayRange() {
        Calendar calendar = Calendar.getInstance();
        // The same instant is passed as both ends, so create turns it into the whole of today.
        return create(R.string.common_label_today, calendar.getTime(), calendar.getTime());
    }

    public static TimeRange tomorrowRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return create(R.string.common_label_tomorrow, calendar.getTime(), calendar.getTime());
    }

    public static TimeRange thisWeekRange() {
        Calendar start = startOfWeek(Calendar.getInstance());
        // The end is a clone so that moving it six days does not also move the start.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 6);
        return create(R.string.common_label_this_week, start.getTime(), end.getTime());
    }

    public static TimeRange nextWeekRange() {
        Calendar start = startOfWeek(Calendar.getInstance());
        // Seven days on from this Monday is next Monday.
        start.add(Calendar.DAY_OF_MONTH, 7);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 6);
        return create(R.string.common_label_next_week, start.getTime(), end.getTime());
    }

    public static TimeRange thisMonthRange() {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        Calendar end = (Calendar) start.clone();
        // getActualMaximum gives the month's real length, for example 29 for February in a leap
        // year.
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        return create(R.string.common_label_this_month, start.getTime(), end.getTime());
    }

    /**
     * Không giới hạn thời gian: ngày bắt đầu và kết thúc đều null
     */
    public static TimeRange allTimeRange() {
        return new TimeRange(getContext().getString(R.string.common_label_all), null, null);
    }

    private static TimeRange create(int nameRes, Date from, Date to) {
        return new TimeRange(getContext().getString(nameRes), DateTimeUtils.startOfDay(from), DateTimeUtils.endOfDay(to));
    }

    private static Calendar startOfWeek(Calendar calendar) {
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (d+5)%7 gives 0 for Monday and 6 for
        // Sunday. For Wednesday (4), (4+5)%7 = 2, so the date moves back two days to Monday.
        int daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // This changes the Calendar passed in, which is why callers give it a fresh
        // Calendar.getInstance().
        calendar.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
        return calendar;
    }

    private static Context getContext() {
        return MyApplication.getAppContext();
    }
}
