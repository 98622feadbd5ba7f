/*
 * Lists the cached branch's bookings that have no table arranged, narrowed to a time range picked
 * from a spinner. setupSpinner builds six ranges from today to all time, selects the first, and
 * refilters whenever the user picks another. updateView reloads all unarranged bookings from the
 * local store, filters them by the selected range into waitingBookings, and builds a new adapter
 * over that filtered list. Reloads also come from pull-to-refresh, from refresh and from two
 * EventBus events. The fragment registers on the bus in onCreate and unregisters in onDestroy.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.markers.BookingChangedEvent;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BookingWaitTableAdapter;
import vn.com.cyretro.qlnhcom.adapter.TimeRangeAdapter;
import vn.com.cyretro.qlnhcom.business.BookingOrderBusiness;
import vn.com.cyretro.qlnhcom.business.CancelDepositFlow;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.DateRanges;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.mobile.event.OnBookingChange;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.view.TimeRange;

/**
 * Màn hình chờ xếp bàn
 */

public class OrderSecondFragment extends BaseFragment {

    private boolean isReceptionist;
    /**
     * Unfiltered result of the last load; changing the spinner only refilters this list and does
     * not query the store again.
     */
    private List<Booking> bookings;
    /**
     * The part of bookings within the selected range, which is the list the adapter shows; each
     * filter replaces it with a new list.
     */
    private List<Booking> waitingBookings;
    private Spinner spinner;
    private ArrayList<TimeRange> timeRanges;
    /**
     * Range applied on each load; it stays null until setupSpinner runs, and while it is null
     * every loaded booking is shown.
     */
    private TimeRange selectedTimeRange;
    private RecyclerView recyclerView;

    /**
     * Builds a new adapter over waitingBookings on each call. Arrange opens the table-selection
     * dialog, while item taps and edit both open the booking dialog with that booking and the
     * receptionist flag.
     */
    private void setupAdapter() {
        try {
            BookingWaitTableAdapter adapter = new BookingWaitTableAdapter(getActivity(),waitingBookings);
            adapter.setListener(new BookingWaitTableAdapter.IOnClickItemListener() {
                @Override
                public void onArrangeTable(final Booking booking) {
                    BookingOrderBusiness.showSelectTableDialog(getActivity(),getChildFragmentManager(),booking);
                }

                @Override
                public void onItemClick(Booking booking) {
                    BookingOrderBusiness.showAddBookingDialog(getChildFragmentManager(),booking,isReceptionist);
                }

                @Override
                public void onCancelBooking(final Booking booking) {
                    try {
                        CancelDepositFlow.cancelBookingOrDeposit(getContext(),getChildFragmentManager(),booking);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onEditBooking(final Booking booking) {
                    BookingOrderBusiness.showAddBookingDialog(getChildFragmentManager(), booking,isReceptionist);
                }
            });
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Keeps bookings whose date lies in the range with both ends included, comparing millisecond
     * times; for a range from 08:00 to 23:59, a booking at exactly 23:59 is kept. waitingBookings
     * is reset first, so it is empty when bookings is null.
     */
    private void filterBookingsByDate(final Date fromDate, final Date toDate) {
        // Khởi tạo bookings
        waitingBookings = new ArrayList<>();
        try {
            if (bookings != null)
            CollectionUtils.select(bookings, new Predicate<Booking>() {
                @Override
                public boolean evaluate(Booking booking) {
                    return booking.getBookingDate().getTime() >= fromDate.getTime() && booking.getBookingDate().getTime() <= toDate.getTime();
                }
            },waitingBookings);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void filterBookings(TimeRange range) {
        try {
            // A range missing either date counts as no filter, and all loaded bookings are copied.
            if (range != null && range.getFromDate() != null && range.getToDate() != null) {
                filterBookingsByDate(range.getFromDate(), range.getToDate());
            } else {
                // The copy makes waitingBookings a list separate from bookings.
                waitingBookings = new ArrayList<>(bookings);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void loadBookings() {
        try {
            // Filtering is part of the load, so every reload applies the current spinner choice.
            bookings = SQLiteBookingBL.getInstance().getListBookingNotArrangedTable(MISACommon.getCachedBranchId());
            filterBookings(selectedTimeRange);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setupSpinner() {
        try {
            // The order here sets the spinner positions: position 0 is today and position 5 is all
            // time, the same indexes onItemSelected reads from timeRanges.
            timeRanges = new ArrayList<>();
            timeRanges.add(DateRanges.todayRange());
            timeRanges.add(DateRanges.tomorrowRange());
            timeRanges.add(DateRanges.thisWeekRange());
            timeRanges.add(DateRanges.nextWeekRange());
            timeRanges.add(DateRanges.thisMonthRange());
            timeRanges.add(DateRanges.allTimeRange());
            // Today is preselected both in the field and through its check flag, which the range
            // adapter receives along with the list.
            selectedTimeRange = timeRanges.get(0);
            selectedTimeRange.setCheck(true);
            spinner.setAdapter(new TimeRangeAdapter(getActivity(), timeRanges));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        selectedTimeRange = timeRanges.get(position);
                        // Clears every check flag before setting the chosen one, so only one range
                        // is marked at a time.
                        for (TimeRange timeRange : timeRanges) {
                            timeRange.setCheck(false);
                        }
                        selectedTimeRange.setCheck(true);
                        // Refilters the bookings already loaded without a new query, then rebuilds
                        // the adapter to show them.
                        filterBookings(selectedTimeRange);
                        setupAdapter();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Trả về 1 đối tượng OrderSecondFragment
     */
    public static OrderSecondFragment newInstance(boolean isReceptionist) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_RECEPTIONIST",isReceptionist);
        OrderSecondFragment fragment = new OrderSecondFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateView() {
        try {
            loadBookings();
            setupAdapter();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void initView(final View view) {
        try {
            spinner = view.findViewById(R.id.spnTime);
            recyclerView = view.findViewById(R.id.rcvWaitTable);

            // Khởi tạo layout manager
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            // Set up view swipe refresh layout
            final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.frag_order_srlOrder);
            refreshLayout.setColorSchemeResources(R.color.my_primary);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // While the layout is not on screen, no reload happens and the spinner is
                        // not stopped here.
                        if (refreshLayout.isShown()) {
                            updateView();
                            // Posted to this thread's looper, so the spinner stops after the
                            // refresh callback returns.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public boolean refresh() {
        try {
            updateView();
            return true;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_booking_wait_table;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Đăng ký sự kiện bus
            EventBus.getDefault().register(this);
            // The flag is false when the argument is missing; a null arguments bundle throws, and
            // that exception is logged.
            isReceptionist = getArguments().getBoolean("KEY_IS_RECEPTIONIST",false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        // Huỷ đăng kí sự kiện bus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Bắt sự kiện Event Bus thay đổi đặt bàn
     */
    @Subscribe
    public void onEvent(OnBookingChange event) {
        try {
            // Reloads from the store and refilters with the current range, as a refresh does.
            updateView();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before updateView. Otherwise selectedTimeRange is still null, and the first
        // load would show every booking instead of only today's.
        setupSpinner();
        updateView();
        MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình chờ xếp bàn", "Màn hình chờ xếp bàn");

    }

    /**
     * Bắt sự kiện thay đổi booking
     */
    @Subscribe
    public void onEvent(BookingChangedEvent mEvent) {
        try {
            // Xử lý khi có thay dổi đặt bàn
            if (this.isAdded()) {
                updateView();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
