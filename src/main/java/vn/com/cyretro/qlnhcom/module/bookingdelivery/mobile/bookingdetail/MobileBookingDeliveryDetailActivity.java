/*
 * Hosts the detail screen for either a delivery booking or an online order, chosen from the
 * launching intent's extras, and stacks fragments in a single frame. initView reads the extras,
 * sets mode and the matching id, then calls showBookingDetailFragment, which marks the detail
 * state and shows the fragment for that mode. onBackPressed finishes the activity while the detail
 * state is set and otherwise uses default back handling. showAddItemFragment switches the state
 * and stacks the add-items fragment over the detail.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookingdetail;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileAddOrderInventoryFragment;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IInventoryCallBack;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail.OrderOnlineDetailFragment;
import vn.com.cyretro.qlnhcom.object.Order;

public class MobileBookingDeliveryDetailActivity extends BaseActivity implements IPutContentToFragment {
    /**
     * Value of isShowFragment while the detail fragment is shown; back press then closes the whole
     * activity.
     */
    private final int DETAIL = 1;
    public static final String BOOKING_DELIVERY_ID = "BOOKING_DELIVERY_ID";
    private static final int MODE_5FOOD = 0;
    public static final String ORDER_ONLINE_DATA = "ORDER_ONLINE_DATA";
    private String bookingDeliveryId;
    private String orderOnlineID;
    private final int INVENTORY_ITEM = 2;
    private int isShowFragment = 0;// Biến dùng xử lý cho backpress
    private static final int MODE_ORDER_ONLINE = 1;
    //Nguồn booking online
    private int mode = MODE_5FOOD;

    @Override
    public void initView() {
        Intent intent = getIntent();
        //Kiểm tra khi bắt đầu vào màn danh sách bundle có booking id hay không
        if (intent.hasExtra(BOOKING_DELIVERY_ID)) {
            mode = MODE_5FOOD;
            bookingDeliveryId = (intent.getStringExtra(BOOKING_DELIVERY_ID));
            showBookingDetailFragment();
        } else if (intent.hasExtra(ORDER_ONLINE_DATA)) {
            mode = MODE_ORDER_ONLINE;
            orderOnlineID = intent.getStringExtra(ORDER_ONLINE_DATA);
            showBookingDetailFragment();
        } else {
            // With no recognised extra, isShowFragment is still 0, so this reaches
            // super.onBackPressed instead of finish.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // In the detail state any fragments stacked on the back stack are skipped and the activity
        // closes.
        if (isShowFragment == DETAIL) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void putContentToFragment(Fragment fragment) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fgCurrent = fm.findFragmentById(R.id.frame_main);
            // The first fragment replaces the empty frame without a back stack entry; later ones
            // are added on top and pushed onto the back stack under their class name, so back pops
            // them in turn.
            if (fgCurrent == null) {
                fm.beginTransaction()
                        .replace(R.id.frame_main, fragment)
                        .commit();
            } else{
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.add(R.id.frame_main, fragment);
                ft.addToBackStack(fragment.getClass().getName());
                ft.commit();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_frame_content;
    }

    @Override
    public void onViewCreated() {

    }

    @Override
    public void onCreateData() {

    }


    /**
     * Booking mode shows the delivery booking fragment; every other mode shows the unconfirmed
     * online order fragment.
     */
    public void showBookingDetailFragment() {
        isShowFragment = DETAIL;
        if (mode == MODE_5FOOD) {
            putContentToFragment(MobileBookingDeliveryDetailFragment.newInstance(bookingDeliveryId));
            return;
        }
        putContentToFragment(OrderOnlineDetailFragment.newInstanceOfUnConfirm(orderOnlineID));
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        try {
            // Uses a different container from putContentToFragment and commitAllowingStateLoss, so
            // it does not throw after state is saved, but the change can be lost if the activity
            // is restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.realcontentother, fragment).addToBackStack(null).commitAllowingStateLoss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    //Mở màn thêm món
    public void showAddItemFragment(Order order, IInventoryCallBack callBack) {
        // Leaving the detail state means back press goes to super.onBackPressed and pops this
        // fragment instead of finishing.
        isShowFragment = INVENTORY_ITEM;
        MobileAddOrderInventoryFragment mobileAddOrderInventoryFragment = new MobileAddOrderInventoryFragment();
        //truyền order xuống cho màn thêm món, phục vụ cho tính năng thêm món
        mobileAddOrderInventoryFragment.setOrder(order);
        // The caller's callback is handed on as is, so results from the add-items screen go
        // straight to the caller.
        mobileAddOrderInventoryFragment.setCallBack(callBack);
        putContentToFragment(mobileAddOrderInventoryFragment);
    }
}
