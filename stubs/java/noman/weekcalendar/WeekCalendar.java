/*
 * Two fields hold the state: weekStart, always the Monday of the shown week at midnight, and
 * selectedDate. Constructing, setSelectedDate, setStartDate and a horizontal fling each move
 * weekStart through showWeek, and every change ends in refresh, which redraws all seven cells. A
 * tapped day keeps the time of day of the previous selection.
 */
package noman.weekcalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

import java.util.Locale;

import noman.weekcalendar.listener.OnDateClickListener;

/**
 * Stand-in for the WeekCalendar view (noman weekcalendar, not served), used by
 * ReservationCalendarFragment (R.id.weekCalendar). Shows one week, Monday to Sunday, as day name
 * and day of month, marks the selected date, reports the date tapped to the OnDateClickListener
 * (and selects it), and moves a week back or forward on a horizontal swipe.
 */
public class WeekCalendar extends LinearLayout {

    private static final int DAYS_IN_WEEK = 7;

    private final TextView[] dayViews = new TextView[DAYS_IN_WEEK];
    private final GestureDetector gestureDetector;

    private OnDateClickListener onDateClickListener;
    private DateTime weekStart;
    private DateTime selectedDate;

    public WeekCalendar(Context context) {
        this(context, null);
    }

    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            TextView dayView = new TextView(context);
            dayView.setGravity(Gravity.CENTER);
            dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            final int index = i;
            dayView.setOnClickListener(v -> onDayTapped(index));
            addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            dayViews[i] = dayView;
        }
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                showWeek(weekStart.plusWeeks(velocityX < 0 ? 1 : -1));
                return true;
            }
        });
        selectedDate = DateTime.now().withTimeAtStartOfDay();
        showWeek(selectedDate);
    }

    public void setOnDateClickListener(OnDateClickListener onDateClickListener) {
        this.onDateClickListener = onDateClickListener;
    }

    /**
     * Marks the date and shows its week.
     */
    public void setSelectedDate(DateTime date) {
        selectedDate = date;
        showWeek(date);
    }

    /**
     * Shows the week that holds the date.
     */
    public void setStartDate(DateTime date) {
        showWeek(date);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Swipes are seen here so that they also work when they start on a day.
        gestureDetector.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        return true;
    }

    private void onDayTapped(int index) {
        DateTime tapped = weekStart.plusDays(index).withTime(
                selectedDate.getHourOfDay(), selectedDate.getMinuteOfHour(),
                selectedDate.getSecondOfMinute(), selectedDate.getMillisOfSecond());
        selectedDate = tapped;
        refresh();
        if (onDateClickListener != null) {
            onDateClickListener.onDateClick(tapped);
        }
    }

    private void showWeek(DateTime date) {
        weekStart = date.withDayOfWeek(DateTimeConstants.MONDAY).withTimeAtStartOfDay();
        refresh();
    }

    private void refresh() {
        int accent = resolveAccentColor();
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            DateTime day = weekStart.plusDays(i);
            TextView dayView = dayViews[i];
            dayView.setText(day.dayOfWeek().getAsShortText(Locale.getDefault()) + "\n" + day.getDayOfMonth());
            boolean selected = selectedDate != null && day.toLocalDate().equals(selectedDate.toLocalDate());
            if (selected) {
                GradientDrawable background = new GradientDrawable();
                background.setShape(GradientDrawable.OVAL);
                background.setColor(accent);
                dayView.setBackground(background);
                dayView.setTextColor(Color.WHITE);
                dayView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                dayView.setBackground(null);
                dayView.setTextColor(Color.DKGRAY);
                dayView.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    private int resolveAccentColor() {
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return Color.DKGRAY;
    }
}
