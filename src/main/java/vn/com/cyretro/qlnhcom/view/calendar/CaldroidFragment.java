/*
 * Builds a month calendar entirely in code. onCreateView creates the header, the weekday row and a
 * seven-column grid fed by the inner DayAdapter. currentMonth is the one state every part reads,
 * and it is kept at midnight on the first of a month. moveMonth and moveToDate change currentMonth
 * and then call refreshView, which rebuilds the day list and redraws the title and the cells.
 * Booking counts are stored by day key and appear only after a later refreshView. Listeners are
 * told of a month change only after the redraw.
 */
package vn.com.cyretro.qlnhcom.view.calendar;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Month calendar: a header with the month and buttons to the previous and next month over a grid
 * of weeks (Monday first). Each day may carry a count of bookings (setBookingCount), shown under
 * its number. A tapped day goes to the CaldroidListener; a change of month to the MonthChange.
 */
public class CaldroidFragment extends Fragment {

    public interface MonthChange {
        /**
         * @param newMonth first day of the month now shown
         */
        void onMonthChange(Date newMonth);
    }

    /**
     * Used for the grid's column count, the weekday header loop and the rounding of the day-cell
     * count to whole weeks.
     */
    private static final int DAYS_IN_WEEK = 7;

    /**
     * First day of the month shown.
     */
    private final Calendar currentMonth = Calendar.getInstance();
    /**
     * Booking count by day (yyyyMMdd).
     */
    private final Map<String, Integer> bookingCounts = new HashMap<>();
    /**
     * Keys a day by its local calendar date, so any time on the same date maps to the same count.
     * The fixed locale keeps the key text the same whatever language the device uses.
     */
    private final SimpleDateFormat keyFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private CaldroidListener caldroidListener;
    private MonthChange monthChange;
    private TextView tvMonthTitle;
    private DayAdapter dayAdapter;

    /**
     * The calendar starts on the month of the moment the fragment is constructed.
     */
    public CaldroidFragment() {
        setToFirstDayOfMonth(currentMonth, new Date());
    }

    /**
     * Moves calendar to midnight on the first day of date's month in the default time zone.
     * getTime then returns that month's first instant, which the day list, the month comparisons
     * and the listeners all rely on.
     */
    private static void setToFirstDayOfMonth(Calendar calendar, Date date) {
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        ImageButton btnPrev = new ImageButton(getContext());
        btnPrev.setImageResource(android.R.drawable.ic_media_previous);
        btnPrev.setBackgroundColor(Color.TRANSPARENT);
        btnPrev.setOnClickListener(v -> moveMonth(-1));
        ImageButton btnNext = new ImageButton(getContext());
        btnNext.setImageResource(android.R.drawable.ic_media_next);
        btnNext.setBackgroundColor(Color.TRANSPARENT);
        btnNext.setOnClickListener(v -> moveMonth(1));
        tvMonthTitle = new TextView(getContext());
        tvMonthTitle.setGravity(Gravity.CENTER);
        tvMonthTitle.setTypeface(null, Typeface.BOLD);
        header.addView(btnPrev, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.addView(tvMonthTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(btnNext, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(header);

        // Names of the week days, Monday first.
        LinearLayout weekDays = new LinearLayout(getContext());
        weekDays.setOrientation(LinearLayout.HORIZONTAL);
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            // Calendar numbers days SUNDAY=1 to SATURDAY=7, and getShortWeekdays is indexed by
            // those constants. With MONDAY=2, i=0 gives 2 (Monday), i=5 gives 7 (Saturday) and i=6
            // wraps to 1 (Sunday).
            int day = (Calendar.MONDAY - 1 + i) % DAYS_IN_WEEK + 1;
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(names[day]);
            weekDays.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(weekDays);

        GridView gridView = new GridView(getContext());
        gridView.setNumColumns(DAYS_IN_WEEK);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        dayAdapter = new DayAdapter();
        gridView.setAdapter(dayAdapter);
        // The grid position maps straight to the Date in the adapter, so taps on the grey days of
        // the neighbouring months are reported too. An exception thrown by the listener is logged
        // and does not escape the click.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                Date date = dayAdapter.getItem(position);
                if (caldroidListener != null) {
                    caldroidListener.onSelectDate(date, view);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        });
        // A height of 0 with weight 1 lets the grid take all the height left under the header and
        // the weekday row.
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // The first draw happens here, because refreshView does nothing while tvMonthTitle and
        // dayAdapter are still null.
        refreshView();
        return root;
    }

    /**
     * Calendar.add on day 1 at midnight keeps both, so the first-of-month invariant holds; for
     * example, -1 from 1 March gives 1 February. The listener runs after the redraw and is called
     * even when nothing else changed.
     */
    private void moveMonth(int months) {
        currentMonth.add(Calendar.MONTH, months);
        refreshView();
        if (monthChange != null) {
            monthChange.onMonthChange(currentMonth.getTime());
        }
    }

    /**
     * Shows the month of date.
     */
    public void moveToDate(Date date) {
        if (date == null) {
            return;
        }
        // A separate Calendar lets the old month be compared before currentMonth is overwritten.
        Calendar target = Calendar.getInstance();
        setToFirstDayOfMonth(target, date);
        // The year is compared as well, so the same month in another year still counts as a
        // change.
        boolean changed = target.get(Calendar.YEAR) != currentMonth.get(Calendar.YEAR)
                || target.get(Calendar.MONTH) != currentMonth.get(Calendar.MONTH);
        currentMonth.setTime(target.getTime());
        refreshView();
        // The view is redrawn either way, but only a real change of month or year notifies the
        // listener.
        if (changed && monthChange != null) {
            monthChange.onMonthChange(currentMonth.getTime());
        }
    }

    /**
     * First day of the month shown.
     */
    public Date getCurrentMonth() {
        // Calendar.getTime returns a new Date each call, so a caller changing it does not move the
        // calendar.
        return currentMonth.getTime();
    }

    /**
     * Number of bookings shown on the day of date; refreshView draws it.
     */
    public void setBookingCount(int count, Date date) {
        if (date == null) {
            return;
        }
        // Replaces any earlier count for that day. Counts for other months stay in the map and
        // appear again when their month is shown.
        bookingCounts.put(keyFormat.format(date), count);
    }

    /**
     * Redraws the title and the days.
     */
    public void refreshView() {
        if (tvMonthTitle != null) {
            tvMonthTitle.setText(new SimpleDateFormat("MM/yyyy", Locale.getDefault()).format(currentMonth.getTime()));
        }
        if (dayAdapter != null) {
            // The day list must be rebuilt before notifyDataSetChanged, or the grid would redraw
            // the old month's cells.
            dayAdapter.buildDays();
            dayAdapter.notifyDataSetChanged();
        }
    }

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    public void setMonthChange(MonthChange monthChange) {
        this.monthChange = monthChange;
    }

    /**
     * The days of the weeks that hold the month, from the Monday before its first day.
     */
    private class DayAdapter extends BaseAdapter {
        private final List<Date> days = new ArrayList<>();

        void buildDays() {
            days.clear();
            // Works on a clone so that stepping back to Monday never moves currentMonth.
            Calendar c = (Calendar) currentMonth.clone();
            // Gives how many days the first of the month lies after Monday. For example, a first
            // on Sunday (1) gives (1-2+7)%7 = 6, so the list starts six days earlier, on the
            // Monday before.
            int offset = (c.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + DAYS_IN_WEEK) % DAYS_IN_WEEK;
            c.add(Calendar.DATE, -offset);
            int daysInMonth = currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Rounds the leading days plus the month's days up to whole weeks. An offset of 6 with
            // 31 days gives ceil(37/7)=6 weeks, so 42 cells; a 28-day month starting on a Monday
            // gives exactly 28 cells.
            int cells = (int) Math.ceil((offset + daysInMonth) / (double) DAYS_IN_WEEK) * DAYS_IN_WEEK;
            for (int i = 0; i < cells; i++) {
                days.add(c.getTime());
                c.add(Calendar.DATE, 1);
            }
        }

        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public Date getItem(int position) {
            return days.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused only when it is a TextView; otherwise a new one is made
            // for this position.
            TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setMinHeight(MISACommon.dpToPx(48));
            Date date = days.get(position);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Comparing the month alone is enough, because the cells reach at most six days into
            // the neighbouring months, so an equal month number cannot come from another year.
            boolean inMonth = c.get(Calendar.MONTH) == currentMonth.get(Calendar.MONTH);
            Integer count = bookingCounts.get(keyFormat.format(date));
            String text = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
            // A missing or zero count shows only the day number, with no second line.
            if (count != null && count > 0) {
                text = text + "\n(" + count + ")";
            }
            cell.setText(text);
            cell.setTextColor(inMonth ? ContextCompat.getColor(parent.getContext(), R.color.black)
                    : ContextCompat.getColor(parent.getContext(), R.color.gray));
            // Today is found by comparing day keys, so the cell is bold for any time on today's
            // date.
            boolean today = keyFormat.format(date).equals(keyFormat.format(new Date()));
            cell.setTypeface(null, today ? Typeface.BOLD : Typeface.NORMAL);
            return cell;
        }
    }
}
