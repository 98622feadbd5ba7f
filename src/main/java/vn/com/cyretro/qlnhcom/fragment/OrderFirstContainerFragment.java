/*
 * Hosts the reservation screens as child fragments in frag_order_first_root. It swaps between a
 * ReservationCalendarFragment and an AddBookingFragment, each found by its simple class name used
 * as the tag. Opening a booking removes the calendar and locks ReservationActivity's pager swipe;
 * showing the list recreates the calendar when needed and unlocks swipe. isReceptionist is read in
 * onCreate, passed to each calendar, and together with the current role decides back handling.
 * replaceFirstRootFragment and addFirstRootFragment use the activity's fragment manager rather
 * than the child one.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.enums.SideSelection;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.fragment.reservation.ReservationActivity;

/**
 * Màn hình chứa lịch đặt bàn và màn hình thêm đặt bàn
 */

public class OrderFirstContainerFragment extends BaseFragment {

    /**
     * Set in onCreate from "KEY_IS_RECEPTIONIST"; stays false when there are no arguments, with
     * the error logged.
     */
    private boolean isReceptionist = false;//Biến cho biết có phải màn hình của lễ tân hay không


    /**
     * Hàm remove order list
     */
    private void removeOrderListFragment() {
        try {
            ReservationCalendarFragment orderListFragment = getOrderListFragment();

            // Nothing is removed when no fragment carries the calendar tag.
            if (orderListFragment != null)
                getChildFragmentManager().beginTransaction().remove(orderListFragment).commit();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hàm tạo mới orderFirstContainer
     *
     * @param isReceptionist là màn hình của lễ tân hay không
     */
    public static OrderFirstContainerFragment newInstance(boolean isReceptionist) {

        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_RECEPTIONIST", isReceptionist);
        OrderFirstContainerFragment fragment = new OrderFirstContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hàm lấy ra add booking fragment
     */
    public AddBookingFragment getAddBookingFragment() {
        return (AddBookingFragment) getChildFragmentManager().findFragmentByTag(AddBookingFragment.class.getSimpleName());
    }

    /**
     * Hàm lấy ra order fragment list
     */
    public ReservationCalendarFragment getOrderListFragment() {
        return (ReservationCalendarFragment) getChildFragmentManager().findFragmentByTag(ReservationCalendarFragment.class.getSimpleName());
    }

    /**
     * Hàm xử lý nút back
     */
    public boolean handleBackPressed() {
        // Only a receptionist role on a receptionist container pops the child back stack,
        // returning true when an entry was popped. With an empty stack it returns false without
        // notifying the activity. Other cases hand back to the activity and still return false.
        if (AppController.currentRole == LoginRoleType.RECEPTIONLIST
                && isReceptionist) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            if (childFragmentManager.getFragments() != null && childFragmentManager.getBackStackEntryCount() > 0) {
                childFragmentManager.popBackStack();
                return true;
            }

        } else {
            getActivity().onBackPressed();
        }
        return false;
    }

    /**
     * Hàm thay thế root fragment
     */
    public void replaceFirstRootFragment(Fragment fragment) {
        // The activity's manager is used even though the container ID is the one the child
        // fragments use.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.frag_order_first_root);
        if (f == null) {
            addFirstRootFragment(fragment);
        } else {
            FragmentTransaction ft = fm.beginTransaction();
            // The previous fragment is hidden, not removed, and the back-stack entry is named
            // after the new fragment's class, so popping it brings the hidden one back.
            ft.hide(f);
            ft.setTransition(4097);//hiệu ứng mở fragment
            ft.add(R.id.frag_order_first_root, fragment);
            ft.addToBackStack(fragment.getClass().getName());
            ft.commit();
        }
    }

    /**
     * Them root fragment
     */
    public void addFirstRootFragment(Fragment fragment) {
        // Used when the container is empty; the back-stack entry has no name.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frag_order_first_root, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Mở fragment xem đơn đặt bàn
     */
    public void showAddBookingFragment(String bookingOrderID) {
        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            AddBookingFragment f = getAddBookingFragment();
            if (f == null) {
                // On first use the booking fragment is created and tagged.
                // executePendingTransactions runs the commit at once, so getAddBookingFragment can
                // find it immediately afterwards.
                fragmentTransaction.setTransition(4097);//hiệu ứng mở fragment
                f = AddBookingFragment.newInstanceFromMain(bookingOrderID, false);
                fragmentTransaction.add(R.id.frag_order_first_root,
                        f,
                        AddBookingFragment.class.getSimpleName()).commit();
                fragmentManager.executePendingTransactions();
            } else {
                // A reused fragment loads the new booking and refreshes its data and assistant
                // before it is shown again.
                f.loadBooking(bookingOrderID);
                f.refreshBookingData();
                f.refreshAssistant();
                fragmentTransaction.show(f).commit();
            }

            ReservationActivity mainActivity = (ReservationActivity) getActivity();
            if (mainActivity != null && mainActivity.getViewPager() != null) {
                // NONE stops the pager from being swiped away while a booking is open;
                // showOrderListFragment sets it back to ALL.
                mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.NONE);
            }

            // After the calendar is removed, the next showOrderListFragment finds no calendar by
            // tag and creates a fresh one.
            removeOrderListFragment();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Mở fragment order list
     */
    public void showOrderListFragment() {
        try {
            ReservationCalendarFragment orderListFragment = getOrderListFragment();
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

            if (orderListFragment == null) {
                orderListFragment = ReservationCalendarFragment.newInstance(isReceptionist);
                // replace removes every fragment already in the container, including the
                // AddBookingFragment, so returning to the list discards the open booking.
                fragmentTransaction.replace(R.id.frag_order_first_root,
                        orderListFragment,
                        ReservationCalendarFragment.class.getSimpleName());
                fragmentTransaction.commit();
            } else {
                fragmentTransaction.show(orderListFragment).commit();
            }

            ReservationActivity mainActivity = (ReservationActivity) getActivity();
            if (mainActivity != null && mainActivity.getViewPager() != null) {
                mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.ALL);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            // A new calendar is placed each time the activity is created, replacing whatever the
            // container held.
            ReservationCalendarFragment orderListFragment = ReservationCalendarFragment.newInstance(isReceptionist);

            fragmentTransaction.replace(R.id.frag_order_first_root,
                    orderListFragment,
                    ReservationCalendarFragment.class.getSimpleName());
            fragmentTransaction.commit();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_first;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            isReceptionist = getArguments().getBoolean("KEY_IS_RECEPTIONIST", false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
