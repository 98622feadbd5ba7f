package vn.com.cyretro.qlnhcom.view.calendar;

import android.view.View;

import java.util.Date;

/**
 * Hears the day tapped in a CaldroidFragment.
 */
public abstract class CaldroidListener {

    /**
     * @param date the day tapped, at midnight
     * @param view the cell of the day
     */
    public abstract void onSelectDate(Date date, View view);
}
