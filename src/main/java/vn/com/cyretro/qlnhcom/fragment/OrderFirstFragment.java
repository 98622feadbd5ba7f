/*
 * Hosts the order area's child screens in one container, frag_order_first_root, and switches among
 * them with child fragment transactions. Each child is added under its class's simple name as tag,
 * and the find methods look it up by that tag, so later calls can reuse, show or hide the same
 * instance. At creation a cached flag picks the first screen: the add-order screen, or a list
 * chosen by AppController.currentRole. The detail, check and add-order openers lay their screen
 * over that list and call showModeFragment to hide it, while showDefaultFragment shows the list
 * again.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.enums.OrderActionType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.FragmentType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;

public class OrderFirstFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Held only for callers through isLocked and setLocked; nothing else in this class reads it.
     */
    private boolean locked;
    private String currentTag;
    /**
     * Set in onAttach when the host is a MainActivity and left null otherwise, which is why
     * toggleWeighItem checks it before use.
     */
    private MainActivity mainActivity;

    /**
     * Copied from the cache in onCreate; when true, onActivityCreated opens the add-order screen
     * instead of a role list.
     */
    private boolean showAddOrder;

    /**
     * Cache key for the add-order flag, read in onCreate and written back as true in
     * onActivityCreated when that screen is chosen.
     */
    private String showAddOrderKey = "IS_SHOW_ADD_ORDER";

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_first;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * xóa Fragment
     */
    private void removeCashierFragment() {
        // Hides rather than removes the cashier list, so it keeps its state and
        // hideAllOrderCashier can show the same instance again; does nothing when no child carries
        // the tag.
        try {
            AllOrderCashierFragment allOrderFragment = findAllOrderCashierFragment();
            if (allOrderFragment != null) {
                getChildFragmentManager()
                        .beginTransaction()
                        .hide(allOrderFragment)
                        .commit();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * xóa Fragment
     */
    private void removeOrderFragment() {
        // Hides rather than removes the order list, so showOrderFragment can show the same
        // instance again; does nothing when no child carries the tag.
        try {
            OrderListFragment orderFragment = findOrderFragment();
            if (orderFragment != null) {
                getChildFragmentManager()
                        .beginTransaction()
                        .hide(orderFragment)
                        .commit();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hiển thị màn hình order
     */
    public void showOrderFragment() {
        OrderListFragment orderFragment;
        try {
            orderFragment = findOrderFragment();
            if (orderFragment != null) {
                // Uses commitAllowingStateLoss, so the show is still applied after the host state
                // has been saved, where a plain commit would throw IllegalStateException.
                getChildFragmentManager().beginTransaction().
                        show(orderFragment).commitAllowingStateLoss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Show màn hình kiểm tra món
     */
    public void showCheckProduct(Order order) {
        // Adds a new check screen with no back stack entry, then hides the role's list; a null
        // order throws on getOrderID and the catch only logs it.
        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.add(R.id.frag_order_first_root, CheckProductFragment.newInstance(order.getOrderID()),
                    CheckProductFragment.class.getSimpleName());
            fragmentTransaction.commit();

            showModeFragment();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * hàm show Fragment cân hàng
     */
    public void toggleWeighItem() {
        // Adds the weigh screen the first time and afterwards only shows the instance found by
        // tag; it is never hidden here. The MainActivity bottom layout is hidden in both cases.
        try {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            WeighItemFragment weighItemFragment = findWeighItemFragment();
            if (weighItemFragment == null) {
                ft.add(R.id.frag_order_first_root, WeighItemFragment.newInstance(), WeighItemFragment.class.getSimpleName());
                ft.commit();
            } else {
                ft.show(weighItemFragment);
                ft.commit();
            }
            if (mainActivity != null) {
                mainActivity.hideBottomLayout();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Show màn hình chi tiết Order gọi món
     */
    public void showOrderDetail(Order order, int orderActionType) {
        // Unlike the other openers, records a back stack entry named DetailOrderFragment, so
        // popChildBackStack or hideFragment can undo this add.
        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.add(R.id.frag_order_first_root, DetailOrderFragment.newInstance(order.getOrderID(),orderActionType),
                    DetailOrderFragment.class.getSimpleName());
            fragmentTransaction.addToBackStack(DetailOrderFragment.class.getSimpleName());
            fragmentTransaction.commit();
            showModeFragment();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Show fragment add Booking
     */
    public void showAddBooking(AddBookingFragment fragment) {
        // Adds a booking screen built by the caller; showModeFragment is not called, so the list
        // underneath stays visible.
        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.add(R.id.frag_order_first_root, fragment, AddBookingFragment.class.getSimpleName());
            fragmentTransaction.commit();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hàm show fragment mặc định
     * Nếu role là order thì show màn hình order
     * Nếu role là cashier thì show màn hình cashier
     */
    public void showDefaultFragment() {
        // Reverses showModeFragment: ORDER shows the order list, and every other role shows the
        // cashier list through hideAllOrderCashier, which performs a show.
        try {
            if (AppController.currentRole == LoginRoleType.ORDER) {
                showOrderFragment();
            } else {
                hideAllOrderCashier();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Each find method returns null when no child carries the class-name tag, which callers check
     * before acting.
     */
    public AddBookingFragment findAddBookingFragment() {
        return (AddBookingFragment) getChildFragmentManager().findFragmentByTag(AddBookingFragment.class.getSimpleName());
    }

    public AddOrderFragment findAddOrderFragment() {
        return (AddOrderFragment) getChildFragmentManager().findFragmentByTag(AddOrderFragment.class.getSimpleName());
    }

    public AllOrderCashierFragment findAllOrderCashierFragment() {
        return (AllOrderCashierFragment) getChildFragmentManager().findFragmentByTag(AllOrderCashierFragment.class.getSimpleName());
    }

    public OrderListFragment findOrderFragment() {
        return (OrderListFragment) getChildFragmentManager().findFragmentByTag(OrderListFragment.class.getSimpleName());
    }

    public CheckProductFragment findCheckProductFragment() {
        return (CheckProductFragment) getChildFragmentManager().findFragmentByTag(CheckProductFragment.class.getSimpleName());
    }

    public DetailOrderFragment findOrderDetailFragment() {
        return (DetailOrderFragment) getChildFragmentManager().findFragmentByTag(DetailOrderFragment.class.getSimpleName());
    }

    public String getCurrentTag() {
        return currentTag;
    }

    public WeighItemFragment findWeighItemFragment() {
        return (WeighItemFragment) getChildFragmentManager().findFragmentByTag(WeighItemFragment.class.getSimpleName());
    }

    /**
     * Xóa màn hình thêm  món
     */
    public void showAddOrderFragment() {
        // Hides the add-order screen found by tag, keeping it for reuse by the openAddOrder
        // methods; plain commit and no try block, so a call after state is saved throws to the
        // caller.
        AddOrderFragment addOrderFragment = findAddOrderFragment();
        if (addOrderFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .hide(addOrderFragment)
                    .commit();
        }
    }


    /**
     * Xóa màn hình danh sách order
     * Tùy vào trạng thái role
     */
    public void showModeFragment() {
        // Hides whichever list onActivityCreated gave the current role, so only the screen just
        // added is visible. Example: role ORDER hides the OrderListFragment; any other role hides
        // the AllOrderCashierFragment.
        if (AppController.currentRole == LoginRoleType.ORDER) {
            removeOrderFragment();
        } else {
            removeCashierFragment();
        }
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Tải lại danh sách order theo role hiện tại
     *
     * @param isResetAdapter true: dựng lại adapter của danh sách order khi tải xong
     */
    public void reload(boolean isResetAdapter) {
        try {
            // Same role split as showDefaultFragment: only ORDER has the order list.
            if (AppController.currentRole == LoginRoleType.ORDER) {
                OrderListFragment orderListFragment = findOrderFragment();
                // Skips a list whose view is not created yet or already destroyed, so loading only
                // runs while the list has a view.
                if (orderListFragment != null && orderListFragment.getView() != null) {
                    orderListFragment.loadOrders(isResetAdapter);
                }
            } else {
                AllOrderCashierFragment cashierFragment = findAllOrderCashierFragment();
                if (cashierFragment != null && cashierFragment.getView() != null) {
                    cashierFragment.reloadOrders();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * backpress màn hình chính
     */
    public boolean popChildBackStack() {
        //Quản lý Fragment
        FragmentManager fm = getChildFragmentManager();
        // Returns true when a back stack entry exists and a pop was scheduled, letting the caller
        // consume the back press; false leaves it to the host. popBackStack is asynchronous, so
        // the entry is gone only after the manager runs it.
        if (fm.getFragments() != null) {
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            //Quản lý Fragment
            FragmentManager fragmentManager = getChildFragmentManager();
            // replace clears whatever the container already holds before adding the first screen.
            // Example: flag false and role ORDER yields an OrderListFragment tagged
            // OrderListFragment, which findOrderFragment later returns.
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            //Nếu Role là Order thì hiện màn hình OrderList
            if (showAddOrder) {
                // Writes the flag back as true under the same key, so the cached value stays set
                // for the next creation of this fragment.
                CukcukCache.getInstance().putBoolean(showAddOrderKey,true);
                fragmentTransaction.replace(R.id.frag_order_first_root, new AddOrderFragment(
                        true, null, null,FragmentType.NONE), AddOrderFragment.class.getSimpleName());
            } else {
                if (AppController.currentRole == LoginRoleType.ORDER) {
                    fragmentTransaction.replace(R.id.frag_order_first_root, new OrderListFragment(), OrderListFragment.class.getSimpleName());
                }
                //Nếu Role là Cashier thì hiện màn hình Tất Cả
                else {
                    fragmentTransaction.replace(R.id.frag_order_first_root, new AllOrderCashierFragment(this), AllOrderCashierFragment.class.getSimpleName());
                }
            }

            // commitAllowingStateLoss lets the first screen be added even if the host has already
            // saved its state.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast throws ClassCastException for any other host; the catch logs it and
            // mainActivity stays null.
            mainActivity = (MainActivity) context;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // onCreate runs before onActivityCreated, so the flag is ready when the first screen
            // is chosen.
            showAddOrder = CukcukCache.getInstance().getBoolean(showAddOrderKey);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Hàm ẩn fragment
     */
    public void hideFragment(Fragment fragment) {
        try {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Removes, not hides, the given fragment with a close transition, then pops back stack
            // entries down to and including the one named after its class, matching the entry
            // showOrderDetail records. A null fragment does nothing.
            if (fragment != null) {
                ft.remove(fragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                ft.commitAllowingStateLoss();
                getChildFragmentManager().popBackStack(fragment.getClass().getSimpleName(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    public void setLocked(boolean changeUI) {
        this.locked = changeUI;
    }


    /**
     * hàm mở màn hình món ăn
     */

    public void openAddOrderWithType(boolean isIsFromBooking,
                                     Order order,
                                     OrderType type,
                                     MapObject mapObject,
                                     FragmentType currentChooseFragmentName) {
        // Creates the add-order screen once and reuses it afterwards; the reuse path resets
        // booking, edit mode, map object, fragment type and order before showing it.
        try {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            AddOrderFragment addOrderFragment = findAddOrderFragment();
            if (addOrderFragment == null) {
                addOrderFragment = new AddOrderFragment(isIsFromBooking, order, type,mapObject,currentChooseFragmentName);
                ft.add(R.id.frag_order_first_root, addOrderFragment, AddOrderFragment.class.getSimpleName()).commit();
                // Runs the add immediately so the new fragment is attached before
                // handleDeliveryOrder is called on it.
                fm.executePendingTransactions();
                if (type == OrderType.DELIVERY) {
                    addOrderFragment.handleDeliveryOrder();
                }
            } else {
                addOrderFragment.setFromBooking(isIsFromBooking);
                addOrderFragment.setEditMode(false);
                addOrderFragment.setMapObject(mapObject);
                addOrderFragment.setFragmentType(currentChooseFragmentName);
                addOrderFragment.setOrder(order);
                Order newOrder = addOrderFragment.getOrder();
                // Only DELIVERY and BRING_HOME change the order from getOrder, setting that type
                // and status NOT_PROCESS; other types leave it as setOrder left it. A null type
                // makes the switch throw, and the catch logs it, skipping the show and
                // showModeFragment.
                if (newOrder != null) {
                    switch (type) {
                        case DELIVERY:
                            newOrder.setEOrderType(OrderType.DELIVERY);
                            newOrder.setEOrderStatus(OrderStatus.NOT_PROCESS);
                            break;
                        case BRING_HOME:
                            newOrder.setEOrderType(OrderType.BRING_HOME);
                            newOrder.setEOrderStatus(OrderStatus.NOT_PROCESS);
                            break;
                    }
                }
                // Order matters: data is rebuilt after the setters so it reflects the new order,
                // then the view is refreshed, swipe locked and the screen shown.
                addOrderFragment.initOrderData();
                addOrderFragment.refreshOrderView();
                addOrderFragment.lockSwipeDirection();
                ft.show(addOrderFragment).commit();
                if (type == OrderType.DELIVERY) {
                    addOrderFragment.handleDeliveryOrder();
                }
            }
            showModeFragment();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Same create-or-reuse flow without type handling; the reuse path sets neither fragment type
     * nor swipe lock, and new instances use the three-argument constructor.
     */
    public void openAddOrder(boolean isFromBooking, Order order, MapObject mapObject) {
        try {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            AddOrderFragment addOrderFragment = findAddOrderFragment();
            if (addOrderFragment == null) {
                addOrderFragment = new AddOrderFragment(isFromBooking, order, mapObject);
                ft.add(R.id.frag_order_first_root,
                        addOrderFragment,
                        AddOrderFragment.class.getSimpleName()).commit();
                // Executes the add at once so the fragment exists before showModeFragment hides
                // the list.
                fm.executePendingTransactions();
            } else {
                addOrderFragment.setFromBooking(isFromBooking);
                addOrderFragment.setEditMode(false);
                addOrderFragment.setMapObject(mapObject);
                addOrderFragment.setOrder(order);
                addOrderFragment.initOrderData();
                addOrderFragment.refreshOrderView();
                ft.show(addOrderFragment).commit();
            }
            showModeFragment();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Like openAddOrder but also sets the fragment type and locks swipe on reuse; it has no try
     * block, so failures reach the caller.
     */
    public void openAddOrderForMap(boolean isFromBooking, Order order, MapObject mapObject, FragmentType currentChooseFragmentName) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        AddOrderFragment addOrderFragment = findAddOrderFragment();
        if (addOrderFragment == null) {
            addOrderFragment = new AddOrderFragment(isFromBooking, order, mapObject,currentChooseFragmentName);
            ft.add(R.id.frag_order_first_root,
                    addOrderFragment,
                    AddOrderFragment.class.getSimpleName()).commit();
            fm.executePendingTransactions();
        } else {
            addOrderFragment.setFromBooking(isFromBooking);
            addOrderFragment.setEditMode(false);
            addOrderFragment.setMapObject(mapObject);
            addOrderFragment.setFragmentType(currentChooseFragmentName);
            addOrderFragment.setOrder(order);
            addOrderFragment.initOrderData();
            addOrderFragment.refreshOrderView();
            addOrderFragment.lockSwipeDirection();
            ft.show(addOrderFragment).commit();
        }
        showModeFragment();
    }

    /**
     * mở Fragment
     */
    public void openAddOrderWithFlag(boolean isFromBooking, Order order,
                                     MapObject mapObject,
                                     FragmentType currentChooseFragmentName,
                                     boolean isFromPho) {
        // Like openAddOrderForMap plus the setFromPho flag, set before the add on the new path and
        // before the other setters on reuse; no try block.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        AddOrderFragment addOrderFragment = findAddOrderFragment();
        if (addOrderFragment == null) {
            addOrderFragment = new AddOrderFragment(isFromBooking, order, mapObject,currentChooseFragmentName);
            // Set before commit so the flag is already on the fragment when it is attached.
            addOrderFragment.setFromPho(isFromPho);
            ft.add(R.id.frag_order_first_root,
                    addOrderFragment,
                    AddOrderFragment.class.getSimpleName()).commit();
            fm.executePendingTransactions();
        } else {
            addOrderFragment.setFromPho(isFromPho);
            addOrderFragment.setFromBooking(isFromBooking);
            addOrderFragment.setEditMode(false);
            addOrderFragment.setMapObject(mapObject);
            addOrderFragment.setFragmentType(currentChooseFragmentName);
            addOrderFragment.setOrder(order);
            addOrderFragment.initOrderData();
            addOrderFragment.refreshOrderView();
            addOrderFragment.lockSwipeDirection();
            ft.show(addOrderFragment).commit();
        }
        showModeFragment();
    }

    /**
     * hiển thị tất cả các đơn
     */
    public void showAllOrderCashier() {
        // Adds a new cashier list on each call without checking for an existing one, passing this
        // host to its constructor; no try block.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.add(R.id.frag_order_first_root, new AllOrderCashierFragment(this),
                AllOrderCashierFragment.class.getSimpleName()).commit();
    }

    /**
     * show all order
     *
     * @param orderActionType loại order
     */
    public void showAllOrderCashierByType(OrderActionType orderActionType) {
        // Same as showAllOrderCashier, but the list is built with the given action type.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.add(R.id.frag_order_first_root, new AllOrderCashierFragment(this, orderActionType),
                AllOrderCashierFragment.class.getSimpleName()).commit();
    }

    /**
     * Shows the cashier list hidden by removeCashierFragment, using commitAllowingStateLoss like
     * showOrderFragment; does nothing when none is tagged.
     */
    public void hideAllOrderCashier() {
        AllOrderCashierFragment allOrderCashierFragment;
        try {
            allOrderCashierFragment = findAllOrderCashierFragment();
            if (allOrderCashierFragment != null) {
                getChildFragmentManager().beginTransaction().
                        show(allOrderCashierFragment).commitAllowingStateLoss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Show màn hình Order List
     */
    public void showNewOrderFragment() {
        // Adds a fresh order list with no back stack entry and without checking for an existing
        // one.
        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.add(R.id.frag_order_first_root, new OrderListFragment(), OrderListFragment.class.getSimpleName()).commit();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Show order list cho Waiter và Cashier
     *
     * @param orderActionType loại order
     */
    public void showOrderListByType(OrderActionType orderActionType) {
        // Same as showNewOrderFragment, but the list comes from newInstance for the given action
        // type.
        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.add(R.id.frag_order_first_root,
                    OrderListFragment.newInstance(orderActionType), OrderListFragment.class.getSimpleName()).commit();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

}
