/*
 * Shows an order's detail, reached from the kitchen screen or from the out-of-stock notice list,
 * and picks its content from intent extras in onViewCreated. With hasListOrderOutOfStock set, it
 * shows an OutOfStockNotifyFragment built from a JSON notification. Otherwise it parses a JSON
 * order and, for a non-booking order, opens the stored copy in an edit pager. All fragments live
 * in frame_out_of_stock: replaceFragment swaps the content and putContentToFragment stacks a new
 * fragment over a hidden one. Back presses pop that stack until one entry is left, then close the
 * activity.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.object.Notification;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * màn hình chi tiết đơn hàng lên order trong màn bếp và màn thông báo hết hàng
 */
public class OutOfStockNotifyListActivityMobile extends BaseActivity implements IPutContentToFragment {

    /**
     * Có danh sách mã đơn hết hàng không
     */
    private boolean hasListOrderOutOfStock = true;

    @Override
    public int getLayout() {
        return R.layout.mobile_out_of_stock_notify_list;
    }

    @Override
    public void initView() {

    }

    /**
     * Pops only while a fragment is present and more than one entry is stacked. The first fragment
     * is also on the back stack, because replaceFragment adds it there, so it is never popped to
     * leave the container empty.
     */
    public void popBackStackFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment fragmentContainer = supportFragmentManager.findFragmentById(R.id.frame_out_of_stock);
        if (fragmentContainer != null) {
            if (supportFragmentManager.getBackStackEntryCount() > 1)
                supportFragmentManager.popBackStack();
        }
    }

    @Override
    public void onBackPressed() {
        // Worked case: the first fragment gives a count of 1, and one putContentToFragment raises
        // it to 2. Back then pops to 1, and the next back finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            popBackStackFragment();
        } else {
            finish();
        }
    }

    @Override
    public void onViewCreated() {
        try {
            // A missing extra reads as false and overwrites the field's initial true.
            hasListOrderOutOfStock = getIntent().getBooleanExtra("hasListOrderOutOfStock", false);
            if (hasListOrderOutOfStock) {
                String jsonNoti = getIntent().getStringExtra("jsonNotificationOutOfStock");
                OutOfStockNotifyFragment outOfStockNotifyFragment = new OutOfStockNotifyFragment();
                // Gson returns null for a null string, so a missing extra gives the fragment a
                // null notification instead of throwing here.
                Notification noti = GsonHelper.getGson().fromJson(jsonNoti, Notification.class);
                outOfStockNotifyFragment.setNotification(noti);
                replaceFragment(outOfStockNotifyFragment);
                return;
            }

            String jsonDetailOutOfStock = getIntent().getStringExtra("jsonOrderOutOfStock");
            Order mOrder = GsonHelper.getGson().fromJson(jsonDetailOutOfStock, Order.class);
            // Covers both a missing extra and a JSON null literal, since Gson yields null for
            // either.
            if (mOrder == null) {
                new ToastMessageDialog(this, getString(R.string.common_label_order_invalid)).show();
                this.finish();
                return;
            }
            // Booking orders skip this block, and the method ends without showing any fragment.
            if (!mOrder.IsBooking()) {
                // Reloaded from the local database by ID so the edit screen works on the stored
                // order, not the intent copy; a null result closes the screen like a missing order.
                Order orderEntity = SQLiteOrderBL.getInstance().getOrderByOrderID(mOrder.getOrderID());
                if (orderEntity == null) {
                    new ToastMessageDialog(this, getString(R.string.common_label_order_invalid)).show();
                    this.finish();
                    return;
                }

                OrderPagerFragmentMobile outOfStockDetailMobileFragment = new OrderPagerFragmentMobile();
                orderEntity.setEEditMode(EditMode.EDIT);
                outOfStockDetailMobileFragment.setOrder(orderEntity);
                // Details and table references are read with the same order ID used to load
                // orderEntity, so all three come from the same stored order.
                outOfStockDetailMobileFragment.setOrderDetailWrappers(MobileCommonUtils.groupOrderDetails(SQLiteOrderBL.getInstance().getOrderDetailByOrderID(mOrder.getOrderID()), true));
                outOfStockDetailMobileFragment.setDinningTableReferences(SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(mOrder.getOrderID()));
                outOfStockDetailMobileFragment.setStartPage(1);
                replaceFragment(outOfStockDetailMobileFragment);
                return;
            }

        } catch (Exception e) {
            // A parse or database error is only logged, and the activity stays open with whatever
            // the container holds.
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreateData() {

    }

    @Override
    public void putContentToFragment(Fragment fragment) {
        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            Fragment fragmentContainer = supportFragmentManager.findFragmentById(R.id.frame_out_of_stock);
            // With nothing shown yet there is no fragment to hide, so the request falls back to a
            // plain replace.
            if (fragmentContainer == null) {
                replaceFragment(fragment);
                return;
            }
            FragmentTransaction replace = supportFragmentManager.beginTransaction();
            // Hiding instead of replacing keeps the previous fragment and its state alive. The
            // back-stack entry named after the new fragment's class lets a pop remove it and show
            // the hidden one again.
            replace.hide(fragmentContainer);
            replace.setTransition(4097);
            replace.add(R.id.frame_out_of_stock, fragment);
            replace.addToBackStack(fragment.getClass().getName());
            replace.commit();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            // Every call adds an unnamed back-stack entry, which is why the first fragment already
            // counts as one entry in onBackPressed.
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.frame_out_of_stock, fragment)
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
