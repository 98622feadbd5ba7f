/*
 * Hosts the serve screen. onViewCreated places a new ServeOrderDetailFragment in
 * frag_serve_first_root, and the add-order, booking and weighing screens are later added into the
 * same container on top of it. Each child is tagged with its class's simple name, which is how the
 * getters find it again. needRefresh and setEnableSelect let callers decide whether the serve list
 * should reload and whether it takes input while an overlay is open.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.FragmentType;
import vn.com.cyretro.qlnhcom.object.Order;

public class ServeParentFragment extends BaseFragment {
    private MainActivity mainActivity;
    /**
     * Read from R.bool.isTab in onViewCreated. Until then it is false, and removeChildFragment
     * does nothing.
     */
    private boolean isTab;
    /**
     * Set on each onViewCreated, but getServeFragment finds the fragment by tag rather than
     * through this field.
     */
    ServeOrderDetailFragment serveFragment;
    /**
     * Flag held for callers through isDetailShown and setDetailShown.
     */
    private boolean detailShown;

    public AddBookingFragment getAddBookingFragment() {
        // Returns null when no booking screen is attached or the lookup throws.
        try {
            return (AddBookingFragment) getChildFragmentManager().findFragmentByTag(AddBookingFragment.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Lấy fragment add order (nếu đang mở)
     */
    public AddOrderFragment getAddOrderFragment() {
        return (AddOrderFragment) getChildFragmentManager().findFragmentByTag(AddOrderFragment.class.getSimpleName());
    }

    /**
     * Lấy fragment phục vụ
     */
    public ServeOrderDetailFragment getServeFragment() {
        // Looks in the activity's manager first, then in this fragment's child manager, where
        // onViewCreated places the fragment; returns null without an activity.
        try {
            if (getActivity() != null) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                if (fragmentManager != null) {
                    ServeOrderDetailFragment fragment = (ServeOrderDetailFragment) fragmentManager.findFragmentByTag(ServeOrderDetailFragment.class.getSimpleName());
                    if (fragment == null) {
                        return (ServeOrderDetailFragment) getChildFragmentManager().findFragmentByTag(ServeOrderDetailFragment.class.getSimpleName());
                    } else {
                        return fragment;
                    }
                } else {
                    return (ServeOrderDetailFragment) getChildFragmentManager().findFragmentByTag(ServeOrderDetailFragment.class.getSimpleName());
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    public WeighItemFragment getWeighItemFragment() {
        return (WeighItemFragment) getChildFragmentManager().findFragmentByTag(WeighItemFragment.class.getSimpleName());
    }

    public void removeAddOrderFragment() {
        AddOrderFragment addOrderFragment = getAddOrderFragment();
        if (addOrderFragment != null) {
            // commit only schedules the removal, so the fragment can still be found by tag until
            // the transaction runs.
            getChildFragmentManager().beginTransaction().remove(addOrderFragment).commit();
        }
    }

    public boolean isDetailShown() {
        return detailShown;
    }

    public void removeChildFragment(Fragment fragment) {
        try {
            //  chạy ở màn hình to
            if (isTab) {
                // Removal happens only on large-screen layouts; a null fragment is ignored.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                if (fragment != null) {
                    transaction.remove(fragment);
                    transaction.setTransition(8194);
                    transaction.commit();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setDetailShown(boolean detailShown) {
        this.detailShown = detailShown;
    }

    /**
     * Danh sách trả món cần tải lại khi không có màn thêm order, đặt chỗ hay cân hàng nào đang mở
     * đè lên nó
     */
    public boolean needRefresh() {
        // True only when none of the three overlays is both added and visible; an absent or hidden
        // overlay does not block a refresh.
        return !isChildShown(getAddOrderFragment()) && !isChildShown(getAddBookingFragment())
                && !isChildShown(getWeighItemFragment());
    }

    private boolean isChildShown(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    /**
     * Bật/tắt việc chọn order trên danh sách trả món
     */
    public void setEnableSelect(boolean enableSelect) {
        try {
            // Does nothing until the serve fragment exists and has a view.
            ServeOrderDetailFragment fragment = getServeFragment();
            if (fragment != null && fragment.getView() != null) {
                setViewEnabled(fragment.getView(), enableSelect);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Recurses so that every descendant view, not just the root, is enabled or disabled.
     */
    private void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    public void showAddOrder(Order order) {
        // A null order opens nothing.
        if (order == null) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Uses add rather than replace, so the serve list stays underneath the new screen.
        transaction.add(R.id.frag_serve_first_root, new AddOrderFragment(false, order, null, FragmentType.NONE),
                AddOrderFragment.class.getSimpleName());
        // Allows the commit after the state has been saved, but then the transaction can be lost
        // when the state is restored.
        transaction.commitAllowingStateLoss();
    }


    /**
     * Hiển thị màn cân hàng
     */
    public void showWeighItem() {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // An existing weighing screen is shown again instead of adding a second one under the
            // same tag.
            WeighItemFragment weighItemFragment = getWeighItemFragment();
            if (weighItemFragment == null) {
                transaction.add(R.id.frag_serve_first_root,
                        WeighItemFragment.newInstance(), WeighItemFragment.class.getSimpleName());
                transaction.commit();
            } else {
                transaction.show(weighItemFragment);
                transaction.commit();
            }

            //ẩn menu khi hiển thị fragment
            if (mainActivity != null) {
                // The bottom menu is hidden while the weighing screen is on top.
                mainActivity.hideBottomLayout();
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hiển thị màn thêm mới/sửa booking khách đặt trước
     */
    public void showAddBooking(AddBookingFragment addBookingFragment) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // There is no check for an existing booking screen, so each call adds another fragment
            // under the same tag.
            transaction.add(R.id.frag_serve_first_root,
                    addBookingFragment, AddBookingFragment.class.getSimpleName());
            transaction.commit();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_parent_serve;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // For a non-MainActivity context the cast failure is logged and the field stays null.
            mainActivity = (MainActivity) context;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình trả món", "Màn hình trả món");
        try {
            isTab = getResources().getBoolean(R.bool.isTab);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // replace clears the container first, including any overlays, and the tag must match
            // the one getServeFragment looks up.
            serveFragment = new ServeOrderDetailFragment();
            transaction.replace(R.id.frag_serve_first_root, serveFragment, ServeOrderDetailFragment.class.getSimpleName());
            transaction.commit();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
