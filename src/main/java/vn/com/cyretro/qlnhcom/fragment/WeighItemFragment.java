/*
 * Hosts the weigh-item screens inside one container frame and switches between them. After the
 * activity is created, it puts the confirmation list there under its class-name tag.
 * openOrderForItem looks up the item's order. It then either marks the item deleted and refreshes
 * the list, or shows an order-editing fragment for the item and hides the list. On attach and
 * whenever shown again, it turns off pager swiping; whenever shown or resumed while visible, it
 * hides the activity's bottom bar. onBack restores swiping, hides this fragment and asks the
 * parent fragment to show another screen or remove it. Child lookups depend on each child being
 * added with its simple class name as tag.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.FragmentType;
import vn.com.cyretro.qlnhcom.enums.SideSelection;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class WeighItemFragment extends BaseFragment {


    @BindView(R.id.layoutContainer)
    FrameLayout layoutContainer;

    private MainActivity mainActivity;
    /**
     * Hides the confirmation list rather than removing it, so its state is kept for when it is
     * shown again. commitAllowingStateLoss lets this run even after the state has been saved.
     */
    private void removeConfirmFragment() {
        try {
            ListConfirmWeightingItemFragment fragment = getConfirmFragment();
            if (fragment != null) {

                getChildFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The arguments bundle is empty, so no settings are passed in.
     */
    public static WeighItemFragment newInstance() {

        Bundle args = new Bundle();
        WeighItemFragment fragment = new WeighItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks the confirmation list to load its data again. Does nothing if the list has not been
     * added.
     */
    private void reloadConfirmData() {
        try {

            ListConfirmWeightingItemFragment fragment = getConfirmFragment();
            if (fragment != null) {
                fragment.loadData();
            }
        } catch (Exception e) {
            MISACommon.logException(e);

        }
    }


    /**
     * Both this method and enableSwipe do nothing until onAttach has stored the activity.
     */
    public void disableSwipe() {
        try {
            if (mainActivity == null) return;

            mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.NONE);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void enableSwipe() {
        try {
            if (mainActivity == null) return;

            mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.ALL);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Lấy AddOrderFragment con theo tag
     */
    public AddOrderFragment getAddOrderFragment() {
        // Returns null until openOrderForItem has added the fragment under this tag.
        return (AddOrderFragment) getChildFragmentManager().findFragmentByTag(AddOrderFragment.class.getSimpleName());
    }

    public ListConfirmWeightingItemFragment getConfirmFragment() {
        return (ListConfirmWeightingItemFragment) getChildFragmentManager().findFragmentByTag(ListConfirmWeightingItemFragment.class.getSimpleName());
    }

    /**
     * Uses the manager that holds this fragment, so inside a parent fragment the hide happens
     * there. A plain commit throws if the state has been saved, and the catch only logs it.
     */
    public void removeSelf() {
        try {
            getFragmentManager().beginTransaction().hide(this).commit();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_weight_item;
    }

    @Override
    protected void initView(View view) {
        try {
            ButterKnife.bind(this, view);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * An order that is missing, paid or canceled is not opened. Instead the item is flagged
     * DELETE, saved and the list reloaded. Otherwise the order fragment is created on first use or
     * reconfigured, then shown, and the confirmation list is hidden.
     */
    public void openOrderForItem(WeighItem item) {
        try {
            FragmentManager manager = getChildFragmentManager();

            FragmentTransaction transaction = manager.beginTransaction();
            AddOrderFragment addOrderFragment = getAddOrderFragment();
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(item.getOrderID());
            if ((order == null || order.getOrderStatus() == OrderStatus.PAID.getValue() || order.getOrderStatus() == OrderStatus.CANCELED.getValue())) {
                new ToastMessageDialog(getContext(), getString(R.string.common_no_data)).show();

                try {
                    // Cập nhật lại món đã xoá

                    // Đánh dấu món đã bị xoá
                    item.setEEditMode(EditMode.DELETE);

                    // Cập nhật lại trạng thai xoá
                    SQLiteWeighItemBL.getInstance().saveWeighItem(item);
                    reloadConfirmData();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                return;
            }
            if (addOrderFragment == null) {

                addOrderFragment = new AddOrderFragment(false, order, null, FragmentType.CONFIRM_WEIGHT_ITEM);
                //đưa dữ liệu của item sang
                addOrderFragment.setWeighItem(item);

                // Adding under the class-name tag lets getAddOrderFragment find this instance on
                // later calls.
                transaction.add(layoutContainer.getId(), addOrderFragment, AddOrderFragment.class.getSimpleName()).commit();
                // Runs the pending add at once instead of waiting for the main thread, so a lookup
                // by tag straight after finds the fragment.
                manager.executePendingTransactions();
            } else {
                // A reused instance keeps its earlier settings, so each one is set again here for
                // the confirm-weigh use and the new order before its data is rebuilt.
                addOrderFragment.setSaveOnly(false);
                addOrderFragment.setFromBooking(false);
                addOrderFragment.setMapObject(null);
                addOrderFragment.setFragmentType(FragmentType.CONFIRM_WEIGHT_ITEM);
                addOrderFragment.setOrder(order);
                addOrderFragment.initOrderData();
                addOrderFragment.lockSwipeDirection();
                //đưa dữ liệu của item sang
                addOrderFragment.setWeighItem(item);

                transaction.show(addOrderFragment).commit();
            }
            removeConfirmFragment();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Makes the confirmation list visible again. Does nothing if the list was never added.
     */
    public void hideConfirmFragment() {
        try {
            ListConfirmWeightingItemFragment fragment = getConfirmFragment();
            if (fragment != null) {

                getChildFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Replace clears anything already in the container, so after this runs the container
            // holds only the confirmation list.
            transaction.replace(layoutContainer.getId(), ListConfirmWeightingItemFragment.newInstance(), ListConfirmWeightingItemFragment.class.getSimpleName());
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails for any host that is not MainActivity. The exception is logged and
            // mainActivity stays null, so later swipe and bottom-bar calls are skipped.
            mainActivity = (MainActivity) context;
            if (mainActivity != null && mainActivity.getViewPager() != null) {
                mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.NONE);

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Swiping is enabled before the parent switches screens and again after. For the
     * serve-order-detail and receipt-container parents, this fragment is also removed from their
     * child manager after being hidden. The other two parent types show their own screen instead.
     */
    public void onBack() {
        try {
            if (mainActivity != null && mainActivity.getViewPager() != null) {
                mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.ALL);
            }
            removeSelf();

            if (getParentFragment() instanceof OrderFirstFragment) {
                ((OrderFirstFragment) getParentFragment()).showDefaultFragment();

            } else if (getParentFragment() instanceof MapFragment) {
                ((MapFragment) getParentFragment()).showDiagramFragment();
            } else if (getParentFragment() instanceof ServeOrderDetailFragment) {
                ((ServeOrderDetailFragment) getParentFragment()).getChildFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else if (getParentFragment() instanceof ReceiptContainerFragment) {
                ((ReceiptContainerFragment) getParentFragment()).getChildFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            enableSwipe();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * When shown again, the bottom bar is hidden, the list reloaded and swiping turned off. When
     * hidden, only the bottom bar comes back. Nothing happens if onAttach did not store the
     * activity.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (mainActivity != null) {

            if (!hidden) {

                mainActivity.hideBottomLayout();
                reloadConfirmData();
                disableSwipe();

            } else {

                mainActivity.showBottomLayout();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Hides the bar only while this fragment is visible, so a hidden instance that resumes
            // leaves the bar alone.
            if (mainActivity != null && isVisible()) {
                mainActivity.hideBottomLayout();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
