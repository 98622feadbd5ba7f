/*
 * Shows bookings in two modes chosen by a radio group: a month calendar with per-day booking
 * counts from SQLiteBookingBL, and a week view made of a week strip plus a ViewPager with one
 * ReservationDayFragment per day. The week view runs on three calendars: currentCalendar is the
 * day in focus, and startCalendar and endCalendar bound the window. buildPageItems turns that
 * window into one page item per day and passes the list to setupPager, which reattaches the
 * adapter and moves to the focused day. Each way of moving (strip tap, month tap, previous/next
 * week, today button, swipe) first updates these calendars, then rebuilds the pages, then syncs
 * the strip and the date label. OnBookingChange events from EventBus reload the month counts, and
 * a broadcast receiver flags clock or time zone changes so that onResume can recentre on the
 * current date.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import noman.weekcalendar.WeekCalendar;
import noman.weekcalendar.listener.OnDateClickListener;

import vn.com.cyretro.qlnhcom.view.calendar.CaldroidListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.ReversationActivity;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.dialog.AddBookingDialog;
import vn.com.cyretro.qlnhcom.enums.BookingChangeType;
import vn.com.cyretro.qlnhcom.fragment.reservation.ReservationActivity;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.event.OnBookingChange;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingOverView;
import vn.com.cyretro.qlnhcom.object.ReversationMonth;
import vn.com.cyretro.qlnhcom.object.ViewPageReversationPageItem;
import vn.com.cyretro.qlnhcom.popup.popup.RelativePopupWindow;
import vn.com.cyretro.qlnhcom.view.calendar.CaldroidFragment;

/**
 * Implements MonthChange so the month calendar can report its displayed month, and
 * OnRefreshListener for the pull-to-refresh layout.
 */
public class ReservationCalendarFragment extends BaseFragment implements CaldroidFragment.MonthChange, SwipeRefreshLayout.OnRefreshListener {
    private WeekCalendar weekCalendar;

    private CaldroidFragment caldroidFragment;
    private TextView todayButton;
    private TextView addButton;

    private TextView dateText;
    private ImageView prevWeekButton;
    private ImageView nextWeekButton;
    private ImageView infoButton;
    private RadioGroup viewTypeGroup;

    private RadioButton weekRadio;
    private RadioButton monthRadio;


    /**
     * Day in focus in week mode; every navigation path sets it first, and getPageIndex uses it to
     * choose the pager position after each rebuild.
     */
    private Calendar currentCalendar;
    /**
     * Window bounds read by buildPageItems; they stay null until onViewCreated assigns them, which
     * is why the strip and swipe handlers check for null before shifting them.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;

    private IntentFilter timeFilter;
    /**
     * Totals for the focused day, refreshed by loadOverview each time the popup opens; while it is
     * null the popup shows zeros.
     */
    private BookingOverView bookingOverview;
    /**
     * Set by timeChangeReceiver and cleared in onResume once the week window has been rebuilt
     * around the new current date.
     */
    private boolean timeChanged = false;
    /**
     * Distance each window edge and each previous/next step moves; it stays 0 until onViewCreated
     * sets it to 7.
     */
    private int daysInWeek;


    /**
     * Returns the date of the item whose section index equals pageIndex, or the current date and
     * time when the list is null or empty or has no such index; onViewCreated relies on that
     * fallback to start on today before any page exists.
     */
    private Date getDateForPage(int pageIndex) {
        try {
            if (pageItems != null && pageItems.size() > 0) {
                for (ViewPageReversationPageItem item: pageItems) {
                    if (pageIndex == item.getIndexSectionPage()) {
                        return item.getPageDate();
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return new Date();
    }

    /**
     * Returns the section index of the first item that DateTimeUtils.isSameDay matches with
     * calendar (the current time when null); with an empty list or no match it returns 0, which
     * puts the pager on its first page.
     */
    private int getPageIndex(Calendar calendar) {
        int index = 0;

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        try {
            if ((pageItems != null) & (pageItems.size() > 0)) {
                for (ViewPageReversationPageItem item: pageItems) {
                    Calendar utilCalendar = Calendar.getInstance();
                    utilCalendar.setTime(item.getPageDate());
                    if (DateTimeUtils.isSameDay(calendar, utilCalendar)) {
                        return item.getIndexSectionPage();
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return index;
    }

    /**
     * Rebuilds the page list from startCalendar to endCalendar and hands it to setupPager. A day
     * is added before each item is created, so pages run from the day after startCalendar to the
     * day after endCalendar. For a focus day D with start D-7 and end D+7 at the same time of day,
     * the loop runs 15 times, giving pages D-6 to D+8 with D at index 6.
     */
    private void buildPageItems() {
        try {
            pageItems = new ArrayList<>();
            // Every item gets this same title; pages differ only by index and date.
            String pageTitle = "Titel";
            Calendar calendarUtils = Calendar.getInstance();
            calendarUtils.setTime(startCalendar.getTime());
            int pageIndex = 0;
            // Loops while the cursor is not after endCalendar; compareTo uses full timestamps, so
            // an endCalendar with an earlier time of day than startCalendar ends the list one page
            // sooner.
            while (calendarUtils.compareTo(endCalendar) == 0 || calendarUtils.compareTo(endCalendar) < 0) {
                calendarUtils.add(Calendar.DATE , 1);
                // Indexes run 0, 1, 2 in list order, so getDateForPage and getPageIndex can treat
                // the section index as the pager position.
                ViewPageReversationPageItem pageItem = new ViewPageReversationPageItem(pageTitle, pageIndex, calendarUtils.getTime());
                pageItems.add(pageItem);
                pageIndex++;
            }
            setupPager(pageItems);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Created on the first setupPager call and reused by every rebuild; only its list is replaced.
     */
    private DayPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Read from the arguments in onCreate and passed to each day page and to the add-booking
     * dialog.
     */
    private boolean isReceptionist;
    /**
     * Rebuilt in full by buildPageItems; the adapter holds a reference to this same list.
     */
    private List<ViewPageReversationPageItem> pageItems;
    /**
     * Last position reported by onPageSelected; refreshCurrentPage, onViewCreated and onResume
     * read it.
     */
    private int currentPage = 0;

    /**
     * Creates a new fragment instance
     * @param isReceptionist
     * @return the new fragment
     */
    public static ReservationCalendarFragment newInstance(boolean isReceptionist) {
        // onCreate reads the flag back from the arguments under the same key and needs the Bundle
        // to be present, so instances have to come from this factory.
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_RECEPTIONIST", isReceptionist);
        ReservationCalendarFragment fragment = new ReservationCalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Makes a ReservationDayFragment for each page item; as a state adapter it destroys pages
     * outside the offscreen limit and keeps only their saved state.
     */
    private class DayPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * setupPager sets this to the outer pageItems list, so both fields refer to the same
         * items.
         */
        private List<ViewPageReversationPageItem> pageItems;

        public DayPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setPageItems(List<ViewPageReversationPageItem> pageItems) {
            this.pageItems = pageItems;
        }

        @Override
        public int getCount() {
            // Before the first setupPager call the list is null and the pager shows no pages.
            if (pageItems != null) {
                return this.pageItems.size();
            }
            return 0;
        }

        @Override
        public Fragment getItem(int position) {
            ReservationDayFragment result = null;
            try {
                // The loop only looks for the index that equals position, so a position outside
                // the list returns null. The day page gets a 1-based number (index + 1), the item,
                // the page count, the page date and the receptionist flag.
                for (int index = 0; index < pageItems.size(); index++) {
                    if ((position == index)) {
                        // The page date comes from the fragment's current list
                        ViewPageReversationPageItem tempItem = ReservationCalendarFragment.this.pageItems.get(position);
                        result = ReservationDayFragment.newInstance(index + 1, pageItems.get(index), pageItems.size() , tempItem.getPageDate(), isReceptionist);
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            return result;
        }
    }

    /**
     * Per-day booking counts for the month calendar, replaced on each reloadBookings.
     */
    private List<ReversationMonth> monthItems;

    /**
     * Reload các bản ghi đã đặt trước trong tháng
     */
    private void reloadBookings() {
        // Writes each dated count into the month calendar and redraws it, then stops the
        // pull-to-refresh spinner on both the success and the failure path; onRefresh leaves
        // stopping the spinner to this method.
        try {
            // The branch ID comes from MainActivity.commonParam when the host is
            // ReversationActivity, and from ReservationActivity.commonParam otherwise; the two
            // activity classes are imported from different packages.
            if (getActivity() instanceof ReversationActivity) {
                monthItems = SQLiteBookingBL.getInstance().getListBookingToMonthView(MainActivity.commonParam.getBranchID());
            } else {
                monthItems = SQLiteBookingBL.getInstance().getListBookingToMonthView(ReservationActivity.commonParam.getBranchID());

            }
            if (monthItems != null && monthItems.size() > 0) {
                for (ReversationMonth item: monthItems) {
                    // Items without a date are skipped, and a null or empty list still reaches
                    // refreshView.
                    if (item.getBookingDate() != null) {
                        caldroidFragment.setBookingCount(item.getCountBooking(), item.getBookingDate());
                    }
                }
            }
            caldroidFragment.refreshView();
            if (swipeLayout != null) {
                swipeLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            if (swipeLayout != null) {
                swipeLayout.setRefreshing(false);
            }
        }
    }


    /**
     * Thiết lập viewpager
     * @param pageItems
     */
    private void setupPager(List<ViewPageReversationPageItem> pageItems) {
        // Reattaches the adapter on every rebuild so the pager reads the new page count, then
        // moves to the page for currentCalendar's day and refreshes the label. A null list leaves
        // the pager unchanged, and viewPager must already be bound by initView.
        try {
            if (pageItems != null) {
                if (pagerAdapter == null) {
                    pagerAdapter = new DayPagerAdapter(getFragmentManager());
                }
                pagerAdapter.setPageItems(pageItems);
                // Keeps one page on each side of the visible page alive.
                viewPager.setOffscreenPageLimit(1);
                // After the adapter is set, the setCurrentItem call below passes any change of
                // position to onPageSelected, which updates currentPage and currentCalendar from
                // the page it lands on.
                viewPager.setAdapter(pagerAdapter);
                //thiết lập page cho viewPage
                viewPager.setCurrentItem(getPageIndex(currentCalendar));
                updateDateLabel();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }



    /**
     * Loads the totals for the focused day, then builds a popup from popup_reversation_overview
     * and anchors it to infoButton. A failure while building the popup is only logged and no popup
     * appears; a failure inside loadOverview leaves the previous totals in place.
     */
    private void showOverviewPopup() {
        try {
            loadOverview();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            final View popupView = inflater.inflate(R.layout.popup_reversation_overview, null, true);
            int width = LinearLayout.LayoutParams.WRAP_CONTENT;
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;

            final RelativePopupWindow popupWindow = new RelativePopupWindow(popupView,
                    width,
                    height);

            final TextView tvSubTitle = popupView.findViewById(R.id.tvSubTitle);
            final TextView tvTotalQuantity = popupView.findViewById(R.id.tvTotalQuantity);
            final TextView tvTotalCustomer = popupView.findViewById(R.id.tvTotalCustomer);
            final TextView tvTotalMoney = popupView.findViewById(R.id.tvTotalMoney);

            String label = String.format("(%s)", getString(R.string.list_booking_label_not_receive_table_mobile));
            tvSubTitle.setText(label);
            // Each value falls back to "0" when no overview was loaded; the counts use the
            // whole-number formatter and the amount uses the money formatter.
            tvTotalQuantity.setText(bookingOverview == null ? "0" : MISACommon.formatWholeNumber(bookingOverview.getTotalQuantity()));
            tvTotalCustomer.setText(bookingOverview == null ? "0" : MISACommon.formatWholeNumber(bookingOverview.getTotalCustomer()));
            tvTotalMoney.setText(bookingOverview == null ? "0" : MISACommon.formatAmount(bookingOverview.getTotalAmount()));

            // A non-null background together with outside-touchable and focusable lets a touch
            // outside the popup, or the back key, dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.showOnAnchor(infoButton, 2, 0, true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Update date text
     */
    private void updateDateLabel() {
        // Sets the week-mode label; month mode writes its own month label into the same TextView.
        try {
            dateText.setText(DateTimeUtils.formatDateWithWeekday(getActivity(), currentCalendar.getTime()));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Takes the branch from MainActivity.commonParam, loading it first when it is null, whichever
     * activity hosts the fragment.
     */
    private void loadOverview() {
        try {
            if(MainActivity.commonParam == null)
                MainActivity.loadCommonParam();
            bookingOverview = SQLiteBookingBL.getInstance().getBookingOverviewByDate(MainActivity.commonParam.getBranchID(), currentCalendar.getTime());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Updates the label in every case, then returns true only when the current page's fragment
     * exists, is added and has been told to reload.
     */
    public boolean refreshCurrentPage() {
        try {
            updateDateLabel();
            if (pagerAdapter == null)
                return false;
            // instantiateItem returns the fragment the pager already holds for this position, and
            // the isAdded check below decides whether reload runs.
            ReservationDayFragment fragment = (ReservationDayFragment) pagerAdapter.instantiateItem(viewPager, currentPage);
            if ((fragment == null) || (!fragment.isAdded()))
                return false;
            fragment.reload();
            return true;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_reversation_calendar;
    }

    /**
     * Binds the views, takes the current time as the first focus day, registers the time receiver
     * on the host activity and sets the pull-to-refresh colours; onViewCreated attaches the
     * listeners later.
     */
    @Override
    protected void initView(View view) {
        try {

            //viewpage container
            viewPager = view.findViewById(R.id.viewpage_container);
            todayButton = view.findViewById(R.id.btnToday);
            weekCalendar = view.findViewById(R.id.weekCalendar);
            addButton = view.findViewById(R.id.tvAddReversation);
            dateText = (TextView) view.findViewById(R.id.txtReversationDate);
            prevWeekButton = (ImageView) view.findViewById(R.id.imgPreWeek);
            nextWeekButton = (ImageView) view.findViewById(R.id.imgNextWeek);
            infoButton = view.findViewById(R.id.ivInfoBooking);

            viewTypeGroup = view.findViewById(R.id.ragViewType);
            weekRadio = view.findViewById(R.id.rabWeek);
            monthRadio = view.findViewById(R.id.rabMonth);

            weekLayout = view.findViewById(R.id.lnByWeek);
            monthLayout = view.findViewById(R.id.lnByMonth);

            caldroidFragment = (CaldroidFragment) getChildFragmentManager().findFragmentById(R.id.frCalendar);
            currentCalendar = Calendar.getInstance(TimeZone.getDefault());

            try {
                // Register for time change receive
                timeFilter = new IntentFilter();
                timeFilter.addAction(Intent.ACTION_TIME_TICK);
                timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
                timeFilter.addAction(Intent.ACTION_DATE_CHANGED);
                // The receiver is registered on the activity, so onDestroy unregisters it from the
                // activity. Its own try block lets the swipe layout setup below run even if
                // registration fails.
                getActivity().registerReceiver(timeChangeReceiver, timeFilter);
            } catch (Exception e) {
                MISACommon.logException(e);
            }

            swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeMain);
            if (swipeLayout != null) {
                swipeLayout.setOnRefreshListener(this);
                swipeLayout.setRefreshing(false);
                // Get color from resource
                int mRed = getResources().getColor(R.color.blue);
                int mGreen = getResources().getColor(R.color.color_text_green);
                int mOrange = getResources().getColor(R.color.orange);
                int mRose = getResources().getColor(R.color.red);
                //set color for swipe_refresh view
                swipeLayout.setColorSchemeColors(mRed, mGreen, mOrange, mRose);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts for the whole fragment lifetime, not only while the view exists;
        // onDestroy holds the matching unregister.
        EventBus.getDefault().register(this);
        // A missing key defaults to false, but the Bundle itself must be present.
        isReceptionist = getArguments().getBoolean("KEY_IS_RECEPTIONIST", false);
    }

    @Override
    public void onDestroy() {
        // Undoes the EventBus registration from onCreate and the receiver from initView;
        // exceptions are logged so that super.onDestroy still runs.
        try {
            EventBus.getDefault().unregister(this);
            getActivity().unregisterReceiver(timeChangeReceiver);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * With no threadMode given, EventBus delivers the event on the thread that posted it.
     */
    @Subscribe
    public void onEvent(OnBookingChange ev) {
        try {
            BookingChangeType editMode = ev.editMode;
            // Only additions and cancellations reload the month counts; other change types are
            // ignored. The dialog opened from addButton posts an ADD event that arrives here.
            if (editMode == BookingChangeType.ADD || editMode == BookingChangeType.CANCEL) {
                // reload lại
                reloadBookings();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Thay đổi label khi chuyển tháng
     * @param newMonth
     */
    @Override
    public void onMonthChange(Date newMonth) {
        // Rewrites the label only while month mode is visible, so week mode keeps its day label.
        try {
            if (monthLayout.getVisibility() == View.VISIBLE) {
                String label = String.format(getString(R.string.common_label_month_with_number),
                        DateTimeUtils.formatDate(newMonth, "MM/yyyy"));
                dateText.setText(label);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Handles a tap on a day in the month calendar: it switches to week mode, centres a window
     * seven days each way on the tapped day, rebuilds the pages and moves the strip and the pager
     * to that day.
     */
    private CaldroidListener dayClickListener = new CaldroidListener() {
        @Override
        public void onSelectDate(Date date, View view) {
            try {
                // Checking the week radio fires viewTypeListener if it was not already checked,
                // which sets the label from the old day; the rebuild below writes it again through
                // setupPager.
                weekRadio.setChecked(true);
                weekRadio.setTextColor(getResources().getColor(R.color.white));
                monthRadio.setTextColor(getResources().getColor(R.color.color_primary));
                weekLayout.setVisibility(View.VISIBLE);
                monthLayout.setVisibility(View.GONE);

                // startCalendar and endCalendar are reused rather than replaced, so they must
                // already exist; onViewCreated creates them.
                currentCalendar.setTime(date);
                Calendar c = Calendar.getInstance();
                c.setTime(currentCalendar.getTime());
                c.add(Calendar.DATE, -daysInWeek);
                startCalendar.setTime(c.getTime());
                c.add(Calendar.DATE, (daysInWeek * 2));
                endCalendar.setTime(c.getTime());
                buildPageItems();

                DateTime selectedDate = new DateTime(currentCalendar.getTime(), DateTimeZone.forTimeZone(TimeZone.getDefault()));
                weekCalendar.setSelectedDate(selectedDate);
                viewPager.setCurrentItem(getPageIndex(currentCalendar), true);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    private LinearLayout weekLayout;
    private LinearLayout monthLayout;
    private SwipeRefreshLayout swipeLayout;


    /**
     * Switches the layouts and radio colours. Week mode shows the info button and the day label;
     * month mode hides the info button and labels the month the calendar currently shows,
     * formatted MM/yyyy.
     */
    private RadioGroup.OnCheckedChangeListener viewTypeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rabWeek: {
                    try {
                        infoButton.setVisibility(View.VISIBLE);
                        weekRadio.setTextColor(getResources().getColor(R.color.white));
                        monthRadio.setTextColor(getResources().getColor(R.color.color_primary));
                        weekLayout.setVisibility(View.VISIBLE);
                        monthLayout.setVisibility(View.GONE);
                        updateDateLabel();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                }
                case R.id.rabMonth: {
                    try {
                        infoButton.setVisibility(View.GONE);
                        weekRadio.setTextColor(getResources().getColor(R.color.color_primary));
                        monthRadio.setTextColor(getResources().getColor(R.color.white));
                        weekLayout.setVisibility(View.GONE);
                        monthLayout.setVisibility(View.VISIBLE);
                        String label = String.format(getString(R.string.common_label_month_with_number),
                                DateTimeUtils.formatDate(caldroidFragment.getCurrentMonth(),"MM/yyyy"));
                        dateText.setText(label);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                }
            }
        }
    };

    /**
     * In week mode it moves focus to now, rebuilds a window seven days each way around now, and
     * selects today on the strip and the pager; in month mode it only moves the month calendar to
     * today.
     */
    private View.OnClickListener todayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (weekRadio.isChecked()) {
                    infoButton.setVisibility(View.VISIBLE);
                    DateTime date = new DateTime(DateTimeZone.forTimeZone(TimeZone.getDefault()));
                    weekCalendar.setSelectedDate(date);
                    currentCalendar.setTime(new Date());
                    Calendar c = Calendar.getInstance();
                    // c starts at the current time rather than at currentCalendar; both were just
                    // set to now.
                    c.add(Calendar.DATE, -daysInWeek);
                    startCalendar.setTime(c.getTime());
                    c.add(Calendar.DATE, (daysInWeek * 2));
                    endCalendar.setTime(c.getTime());
                    buildPageItems();
                    viewPager.setCurrentItem(getPageIndex(currentCalendar), true);
                    updateDateLabel();
                } else {
                    caldroidFragment.moveToDate(new Date());
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    /**
     * Moves focus back seven days and builds a fresh window around the new day instead of shifting
     * the old one: from day D, focus becomes D-7 and the pages cover D-13 to D+1.
     */
    private View.OnClickListener prevWeekListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                currentCalendar.add(Calendar.DATE, -daysInWeek);
                Calendar c = Calendar.getInstance();
                c.setTime(currentCalendar.getTime());
                c.add(Calendar.DATE, -daysInWeek);
                startCalendar.setTime(c.getTime());
                c.add(Calendar.DATE, (daysInWeek * 2));
                endCalendar.setTime(c.getTime());
                //Nạp lại page items
                buildPageItems();

                DateTime selectedDate = new DateTime(currentCalendar.getTime(), DateTimeZone.forTimeZone(TimeZone.getDefault()));
                weekCalendar.setSelectedDate(selectedDate);
                viewPager.setCurrentItem(getPageIndex(currentCalendar), true);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Same steps in the other direction: from day D, focus becomes D+7 and the pages cover D+1 to
     * D+15.
     */
    private View.OnClickListener nextWeekListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                currentCalendar.add(Calendar.DATE, daysInWeek);
                Calendar c = Calendar.getInstance();
                c.setTime(currentCalendar.getTime());
                c.add(Calendar.DATE, -daysInWeek);
                startCalendar.setTime(c.getTime());
                c.add(Calendar.DATE, (daysInWeek * 2));
                endCalendar.setTime(c.getTime());
                //Nạp lại page items
                buildPageItems();
                DateTime selectedDate = new DateTime(currentCalendar.getTime(), DateTimeZone.forTimeZone(TimeZone.getDefault()));
                weekCalendar.setSelectedDate(selectedDate);
                viewPager.setCurrentItem(getPageIndex(currentCalendar), true);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Attaches every listener and builds the first week window.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Must be set before any window arithmetic, here or in the listeners.
            daysInWeek = 7;
            todayButton.setOnClickListener(todayClickListener);
            prevWeekButton.setOnClickListener(prevWeekListener);
            nextWeekButton.setOnClickListener(nextWeekListener);

            viewTypeGroup.setOnCheckedChangeListener(viewTypeListener);
            weekRadio.setChecked(true);
            weekRadio.setTextColor(getResources().getColor(R.color.white));
            monthRadio.setTextColor(getResources().getColor(R.color.color_primary));
            weekLayout.setVisibility(View.VISIBLE);
            monthLayout.setVisibility(View.GONE);
            // Month counts load once here; after that they reload only on booking events or
            // pull-to-refresh.
            reloadBookings();
            caldroidFragment.setCaldroidListener(dayClickListener);
            caldroidFragment.setMonthChange(this);

            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MISACommon.disableViewTemporarily(v);
                    showOverviewPopup();
                }
            });

            // A strip tap moves focus to the tapped day, taking the time from the strip's
            // DateTime, and builds a fresh window around it.
            weekCalendar.setOnDateClickListener(new OnDateClickListener() {
                @Override
                public void onDateClick(DateTime dateTime) {
                    try {

                        //Chuyển về thời gian ban đầu
                        currentCalendar.setTimeInMillis(dateTime.getMillis());

                        Calendar calendarTemp = Calendar.getInstance(TimeZone.getDefault());
                        //lùi về 1 tuần từ ngày được chọn
                        calendarTemp.setTime(currentCalendar.getTime());
                        // Covers a tap that arrives while the window does not exist yet.
                        if (startCalendar == null)
                            startCalendar = Calendar.getInstance();
                        if (endCalendar == null)
                            endCalendar = Calendar.getInstance();

                        calendarTemp.add(Calendar.DATE, -daysInWeek);
                        startCalendar.setTime(calendarTemp.getTime());
                        calendarTemp.add(Calendar.DATE, (daysInWeek * 2));
                        endCalendar.setTime(calendarTemp.getTime());
                        buildPageItems();
                        viewPager.setCurrentItem(getPageIndex(currentCalendar), true);

                        updateDateLabel();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }
            });
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Keeps a fast double tap from opening two dialogs.
                        ViewClickHelper.preventDoubleClick(addButton);
                        Calendar selectedCalendar = Calendar.getInstance();
                        // In week mode the new booking defaults to the focused day; in month mode
                        // it defaults to now.
                        if (weekRadio.isChecked()) {
                            selectedCalendar.setTime(currentCalendar.getTime());
                        }
                        AddBookingDialog addBookingDialog = AddBookingDialog.newInstance(selectedCalendar, isReceptionist,
                                new AddBookingDialog.IAddBookingDialog() {
                                    @Override
                                    public void reloadBooking(Booking booking) {
                                        // The booking is posted as an event rather than reloaded
                                        // here, so this fragment's onEvent and any other
                                        // subscriber handle it the same way.
                                        OnBookingChange ev = new OnBookingChange(booking, BookingChangeType.ADD);
                                        EventBus.getDefault().post(ev);
                                    }
                                });
                        addBookingDialog.show(getChildFragmentManager());

                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                // Keeps focus in step with swipes and grows the window at its edges. On the last
                // page endCalendar moves seven days later and the rebuild adds seven pages after
                // the current one, so its index stays the same. On page 0 startCalendar moves
                // seven days earlier, so the same day lands at index 7 of the new list.
                @Override
                public void onPageSelected(int position) {
                    try {
                        currentPage = position;
                        currentCalendar.setTime(getDateForPage(position));
                        DateTime selectedDate = new DateTime(currentCalendar.getTime(), DateTimeZone.forTimeZone(TimeZone.getDefault()));
                        weekCalendar.setSelectedDate(selectedDate);

                        // Selects the page for the day just read; because indexes are consecutive,
                        // this is the same position.
                        viewPager.setCurrentItem(getPageIndex(currentCalendar), true);
                        // Size is checked against the list from before any rebuild in this call;
                        // on a one-page list, position 0 is also the last page, so both edges
                        // grow.
                        if (position == pageItems.size() - 1) {
                            if (endCalendar == null)
                                endCalendar = Calendar.getInstance();
                            endCalendar.add(Calendar.DATE, daysInWeek);
                            buildPageItems();
                        }
                        if (position == 0) {
                            if (startCalendar == null)
                                startCalendar = Calendar.getInstance();
                            startCalendar.add(Calendar.DATE, -daysInWeek);
                            buildPageItems();
                        }
                        updateDateLabel();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Creates the first window seven days each way from now; the first build gives 15
            // pages, from six days ago to eight days ahead, with today at index 6.
            startCalendar = Calendar.getInstance();
            startCalendar.add(Calendar.DATE, -daysInWeek);
            endCalendar = Calendar.getInstance();
            endCalendar.add(Calendar.DATE, daysInWeek);
            // pageItems is still null on first creation, so focus becomes the current date, and
            // buildPageItems then moves the pager to today's page.
            currentCalendar.setTime(getDateForPage(currentPage));
            buildPageItems();
            DateTime selectedDate = new DateTime(currentCalendar.getTime(), DateTimeZone.forTimeZone(TimeZone.getDefault()));
            weekCalendar.setSelectedDate(selectedDate);
            weekCalendar.setStartDate(selectedDate);
            // currentPage is read after the build; the listener attached above updated it when
            // setupPager moved the pager away from position 0.
            viewPager.setCurrentItem(currentPage, true);
            updateDateLabel();
            // Reports this screen to the app helper's screen tracking under a fixed name.
            MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình sổ đặt chỗ", "Màn hình sổ đặt chỗ");

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Rebuilds around the current date only when the receiver flagged a clock or time zone
            // change; the keyboard is hidden on every resume.
            if (timeChanged) {
                currentCalendar = Calendar.getInstance();
                startCalendar = Calendar.getInstance();
                startCalendar.add(Calendar.DATE, -daysInWeek);
                endCalendar = Calendar.getInstance();
                endCalendar.add(Calendar.DATE, daysInWeek);
                // The window is built before focus is read back from currentPage, so focus ends on
                // the date of the page the pager was moved to.
                buildPageItems();
                currentCalendar.setTime(getDateForPage(currentPage));
                DateTime selectedDate = new DateTime(currentCalendar.getTime(), DateTimeZone.forTimeZone(TimeZone.getDefault()));
                weekCalendar.setSelectedDate(selectedDate);
                weekCalendar.setStartDate(selectedDate);
                viewPager.setCurrentItem(currentPage, true);
                timeChanged = false;
                updateDateLabel();
            }
            MISACommon.hideKeyboard(addButton);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lắng nghe thay đổi múi giờ và thời gian
     */
    private BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED) ||
                    intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
                // TIME_TICK and DATE_CHANGED also pass the filter but leave the flag alone; only a
                // set clock or a time zone change triggers the rebuild in onResume.
                timeChanged = true;
            }
        }
    };


    /**
     * Starts the spinner and reloads the month counts; reloadBookings stops the spinner when it
     * finishes, and the catch here covers a failure before that point.
     */
    @Override
    public void onRefresh() {
        try {
            if (swipeLayout != null)
                swipeLayout.setRefreshing(true);
            reloadBookings();
        } catch (Exception e) {
            MISACommon.logException(e);
            if (swipeLayout != null)
                swipeLayout.setRefreshing(false);
        }
    }
}
