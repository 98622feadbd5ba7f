/*
 * Shows a vertical list of bookings for the cached branch, as returned by
 * GetListBookingCustomerToDo, and rebuilds it whenever bookings change. Each rebuild goes through
 * updateView, which first reloads the bookings field from the local store and then builds a fresh
 * adapter over it, so loadBookings must run before setupAdapter. A rebuild starts when the view is
 * created, on pull-to-refresh, from the public refresh method, and on two EventBus events. The bus
 * registration made in onCreate is released in onDestroy, and the receptionist flag read from the
 * arguments is passed on to the receive and edit actions.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.markers.BookingChangedEvent;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BookingComingCustomerAdapter;
import vn.com.cyretro.qlnhcom.business.BookingOrderBusiness;
import vn.com.cyretro.qlnhcom.business.CancelDepositFlow;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.mobile.event.OnBookingChange;
import vn.com.cyretro.qlnhcom.object.Booking;

/**
 * Màn hình khách sắp đến
 */

public class IncomingGuestFragment extends BaseFragment {

    /**
     * Bookings from the last successful load, passed to each new adapter; if the query throws, the
     * previous list stays in place.
     */
    private List<Booking> bookings;
    private RecyclerView recyclerView;
    /**
     * Read from the KEY_IS_RECEPTIONIST argument in onCreate; it is false when that argument is
     * absent.
     */
    private boolean isReceptionist;

    /**
     * Builds a new adapter on every call instead of updating the old one, so the list always
     * reflects the bookings field at that moment. Arrange, cancel and edit taps go to the business
     * helpers, while plain item taps do nothing.
     */
    private void setupAdapter() {
        try {
            BookingComingCustomerAdapter adapter = new BookingComingCustomerAdapter(getActivity(), bookings);
            adapter.setListener(new BookingComingCustomerAdapter.IOnClickItemListener() {
                @Override
                public void onArrangeTable(final Booking booking) {
                    // The arrange-table action hands the booking and the receptionist flag to the
                    // receive step of the booking business helper.
                    BookingOrderBusiness.receiveBooking(getContext(), booking,isReceptionist);
                }

                @Override
                public void onItemClick(Booking booking) {

                }

                @Override
                public void onCancelBooking(final Booking booking) {
                    // Passes the child fragment manager, so any dialog the cancel flow shows
                    // belongs to this fragment.
                    CancelDepositFlow.cancelBookingOrDeposit(getContext(),getChildFragmentManager(),booking);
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
     * Only reloads the data; callers must follow it with setupAdapter before the new bookings
     * appear on screen.
     */
    private void loadBookings() {
        try {
            bookings = SQLiteBookingBL.getInstance().GetListBookingCustomerToDo(MISACommon.getCachedBranchId());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Trả về 1 đối tượng IncomingGuestFragment
     */
    public static IncomingGuestFragment newInstance(boolean isReceptionist) {
        // Keeping the flag in the arguments rather than a field lets onCreate read it again when
        // the system recreates the fragment.
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_RECEPTIONIST", isReceptionist);
        IncomingGuestFragment fragment = new IncomingGuestFragment();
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

    /**
     * Returns true once updateView returns. Because updateView and its steps catch their own
     * exceptions, failures inside them are logged there and this still returns true.
     */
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
    protected void initView(final View view) {
        try {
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
                        // Skips the reload while the refresh layout is not on screen; in that case
                        // the spinner is not stopped here.
                        if (refreshLayout.isShown()) {
                            updateView();
                            // Stopping the spinner is posted to this thread's looper, so it runs
                            // after the current refresh callback has returned.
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

    @Override
    protected int getLayout() {
        return R.layout.fragment_booking_coming_customer;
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
            // getArguments is null when the fragment was not built through newInstance; the
            // exception is then logged and the flag stays false, after the bus registration above
            // has already happened.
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
        // Rebuilds the list for every OnBookingChange posted while the fragment is registered,
        // between onCreate and onDestroy.
        updateView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load of the list for this view.
        updateView();
        MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình khách sắp đến", "Màn hình khách sắp đến");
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
