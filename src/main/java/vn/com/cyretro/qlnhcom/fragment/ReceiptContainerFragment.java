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

/**
 * Hosts the receipt list and swaps in order, booking, weighing and invoice screens inside
 * frag_receipt_first_root.
 */
public class ReceiptContainerFragment extends BaseFragment implements View.OnClickListener {

    private MainActivity mainActivity;

    private boolean isTablet;

    private boolean busy;

    /**
     * Returns null when no booking fragment is attached or the lookup fails.
     */
    public AddBookingFragment getBookingFragment() {
        try {
            return (AddBookingFragment) getChildFragmentManager().j0(AddBookingFragment.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * @return Lấy add order fragment.
     */
    public AddOrderFragment getOrderFragment() {
        return (AddOrderFragment) getChildFragmentManager().j0(AddOrderFragment.class.getSimpleName());
    }

    /**
     * @description lấy fragment cân hàng
     */
    public WeighItemFragment getWeighItemFragment() {
        return (WeighItemFragment) getChildFragmentManager().j0(WeighItemFragment.class.getSimpleName());
    }

    /**
     * remove add order fragment.
     */
    public void removeOrderFragment() {
        AddOrderFragment fragment = getOrderFragment();
        if (fragment != null) {
            getChildFragmentManager()
                    .p()
                    .p(fragment)
                    .i();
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

    @Override
    public void onClick(View v) {
    }


    /**
     * hàm xóa fragment nếu đang trong chế độ tablet
     *
     * @param fragment fragment
     */
    public void removeFragment(Fragment fragment) {
        // Acts only on tablets; on phones the call does nothing.
        try {
            if (isTablet) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().p();
                if (fragment != null) {
                    fragmentTransaction.q(fragment);
                    fragmentTransaction.y(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    fragmentTransaction.i();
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
        // A null order opens nothing.
        if (order == null) return;
        FragmentTransaction transaction = getChildFragmentManager().p();
        // Adds rather than replaces, so the receipt list stays beneath the order screen.
        transaction.c(R.id.frag_receipt_first_root, new AddOrderFragment(false, order, null, FragmentType.NONE), AddOrderFragment.class.getSimpleName());
        transaction.j();
    }

    /**
     * @description hàm hiển thị fragment cân hàng
     */
    public void showWeighItem() {
        try {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().p();
            WeighItemFragment fragment = getWeighItemFragment();
            // Reuses an attached weigh fragment by showing it again, so at most one is added under
            // its tag.
            if (fragment == null) {
                fragmentTransaction
                        .c(R.id.frag_receipt_first_root, WeighItemFragment.newInstance(), WeighItemFragment.class.getSimpleName());
                fragmentTransaction.i();
            } else {
                fragmentTransaction.z(fragment);
                fragmentTransaction.i();
            }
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
            FragmentTransaction transaction = getChildFragmentManager().p();
            transaction.c(R.id.frag_receipt_first_root, fragment, AddBookingFragment.class.getSimpleName());
            transaction.i();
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
            // Read here because the tablet check in removeFragment depends on it.
            isTablet = getResources().getBoolean(R.bool.isTab);
            FragmentTransaction transaction = getChildFragmentManager().p();
            // Replaces whatever sits in the container, so each time this runs the screen restarts
            // from the receipt list.
            transaction.s(R.id.frag_receipt_first_root, new AllReceiptFragment(), AllReceiptFragment.class.getSimpleName());
            transaction.i();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof MainActivity) {
                this.mainActivity = (MainActivity) context;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
