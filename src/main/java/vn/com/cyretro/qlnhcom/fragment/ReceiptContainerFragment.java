/*
 * Hosts the receipt screens in one child container. When the activity is created,
 * AllReceiptFragment is placed there, and the add-order, booking and weigh-item screens are later
 * added on top of it. Each screen is found again by a tag equal to its class simple name.
 * needRefresh reports whether none of those overlays is visible, so the receipt list underneath
 * can be reloaded. removeFragment acts only in tablet mode, read from a boolean resource in
 * onActivityCreated.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.FragmentType;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

public class ReceiptContainerFragment extends BaseFragment implements View.OnClickListener {

    private MainActivity mainActivity;

    private boolean isTablet;

    private boolean busy;

    /**
     * Returns null when no booking screen has been added under its tag, or when the lookup throws.
     */
    public AddBookingFragment getBookingFragment() {
        try {
            return (AddBookingFragment) getChildFragmentManager().findFragmentByTag(AddBookingFragment.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * @return Lấy add order fragment.
     */
    public AddOrderFragment getOrderFragment() {
        return (AddOrderFragment) getChildFragmentManager().findFragmentByTag(AddOrderFragment.class.getSimpleName());
    }

    /**
     * @description lấy fragment cân hàng
     */
    public WeighItemFragment getWeighItemFragment() {
        return (WeighItemFragment) getChildFragmentManager().findFragmentByTag(WeighItemFragment.class.getSimpleName());
    }

    /**
     * remove add order fragment.
     */
    public void removeOrderFragment() {
        // Hides rather than removes, so the order screen stays added and keeps its state, and
        // isChildShown then counts it as not shown.
        AddOrderFragment fragment = getOrderFragment();
        if (fragment != null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .hide(fragment)
                    .commit();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_receipt;
    }

    @Override
    protected void initView(View view) {

    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Danh sách phiếu tạm tính cần tải lại khi không có màn thêm order, đặt chỗ hay cân hàng nào
     * đang mở đè lên nó
     */
    public boolean needRefresh() {
        // For example, an order screen that is added but hidden, with no booking or weigh screen
        // present, gives true.
        return !isChildShown(getOrderFragment()) && !isChildShown(getBookingFragment())
                && !isChildShown(getWeighItemFragment());
    }

    private boolean isChildShown(Fragment fragment) {
        // A null, detached or hidden fragment all count as not shown.
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * hàm xóa fragment nếu đang trong chế độ tablet
     *
     * @param fragment fragment
     */
    public void removeFragment(Fragment fragment) {
        try {
            // isTablet stays false until onActivityCreated reads the resource, so earlier calls do
            // nothing. A null fragment leaves the transaction uncommitted.
            if (isTablet) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    fragmentTransaction.commit();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * hàm hiển thị add order
     *
     * @param order order
     */
    public void showAddOrder(Order order) {
        // A null order is ignored.
        if (order == null) return;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        AddOrderFragment oldFragment = getOrderFragment();
        if (oldFragment != null) {
            // Removing the old screen in the same transaction keeps at most one order screen under
            // the tag.
            transaction.remove(oldFragment);
        }
        transaction.add(R.id.frag_receipt_first_root, new AddOrderFragment(false, order, null, FragmentType.NONE), AddOrderFragment.class.getSimpleName());
        // commitAllowingStateLoss lets this run after the state has been saved, at the cost that
        // the change can be lost if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * @description hàm hiển thị fragment cân hàng
     */
    public void showWeighItem() {
        try {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            WeighItemFragment fragment = getWeighItemFragment();
            // An existing weigh screen is shown again instead of being added twice, so its state
            // is kept.
            if (fragment == null) {
                fragmentTransaction
                        .add(R.id.frag_receipt_first_root, WeighItemFragment.newInstance(), WeighItemFragment.class.getSimpleName());
                fragmentTransaction.commit();
            } else {
                fragmentTransaction.show(fragment);
                fragmentTransaction.commit();
            }
            // The bottom layout is hidden only when the host is a MainActivity.
            if (mainActivity != null) {
                mainActivity.hideBottomLayout();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * hàm hiển thị add booking
     *
     * @param fragment add booking fragment
     */
    public void showAddBooking(AddBookingFragment fragment) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Adds without removing an earlier booking screen, so repeated calls can leave several
            // fragments under the same tag.
            transaction.add(R.id.frag_receipt_first_root, fragment, AddBookingFragment.class.getSimpleName());
            transaction.commit();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * hàm show phiếu tạm tính
     *
     * @param invoice invoice
     */

    public void showInvoice(SAInvoice invoice) {
        ((MobileTabMainActivity) getActivity()).putContentToFragment(ProvisionalReceiptFragment.newInstance(invoice));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            isTablet = getResources().getBoolean(R.bool.isTab);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // replace swaps out whatever is already in the container, so the receipt list is its
            // only content at start.
            transaction.replace(R.id.frag_receipt_first_root, new AllReceiptFragment(), AllReceiptFragment.class.getSimpleName());
            transaction.commit();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // mainActivity stays null for other hosts, which showWeighItem checks before using it.
            if (context instanceof MainActivity) {
                this.mainActivity = (MainActivity) context;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
