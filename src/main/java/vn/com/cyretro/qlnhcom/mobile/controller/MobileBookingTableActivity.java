/*
 * Opens one order or booking on the phone from the "Type", "Obj" and "FROM_MAP" intent extras. A
 * missing or empty "Obj" closes the screen. Type 3 shows the served-item check, and any other type
 * opens the order pager on the order, reloaded from SQLite. Fragments go through
 * putContentToFragment: the first one fills the empty frame_main, and each later one is added on
 * top with a back stack entry.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

/**
 * Phone screen of one order or booking opened from the table map or the order list. "Type" 2
 * edits the order or booking given as JSON in "Obj" (an Order) in the order screens; "Type" 3
 * checks the served items of the order given in "Obj" (an OrderWrapper). "FROM_MAP" tells that it
 * was opened from the map.
 */
public class MobileBookingTableActivity extends BaseActivity implements IPutContentToFragment {

    /**
     * 2 is also the default when "Type" is missing. Only 3 is tested, so any value other than 3
     * edits the order.
     */
    private static final int TYPE_EDIT_ORDER = 2;
    private static final int TYPE_CHECK_ITEM = 3;

    @Override
    public int getLayout() {
        return R.layout.activity_frame_content;
    }

    @Override
    public void initView() {
        try {
            Intent intent = getIntent();
            int type = intent.getIntExtra("Type", TYPE_EDIT_ORDER);
            String json = intent.getStringExtra("Obj");
            // Without the JSON there is nothing to show, so the screen closes at once.
            if (MISACommon.isNullOrEmpty(json)) {
                finish();
                return;
            }
            if (type == TYPE_CHECK_ITEM) {
                CheckProductFragmentMobile fragment = new CheckProductFragmentMobile();
                fragment.setOrderWrapper(new Gson().fromJson(json, OrderWrapper.class));
                // Without the FROM_MAP extra the check screen treats the order as not opened from
                // the map.
                fragment.setMapMode(intent.getBooleanExtra("FROM_MAP", false));
                putContentToFragment(fragment);
            } else {
                showEditOrder(new Gson().fromJson(json, Order.class));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Opens the order screens on the order or booking, loaded again from the database, at its
     * information page.
     */
    private void showEditOrder(Order order) throws Exception {
        // Gson returns null for the JSON text "null", which also closes the screen.
        if (order == null) {
            finish();
            return;
        }
        OrderPagerFragmentMobile pager = new OrderPagerFragmentMobile();
        List<OrderDetail> orderDetails;
        List<DinningTableReference> tables;
        Order editOrder;
        // A booking is edited as the Order passed in, with details and tables read by booking ID,
        // and the pager gets the first booking found, if any. A plain order is reloaded by ID,
        // falling back to the passed object when it is not in the database.
        if (order.isBooking()) {
            List<Booking> bookings = SQLiteBookingBL.getInstance().getBookingByBookingID(order.getOrderID());
            if (bookings != null && !bookings.isEmpty()) {
                pager.setBooking(bookings.get(0));
            }
            editOrder = order;
            orderDetails = SQLiteBookingBL.getInstance().getOrderDetailByBookingID(order.getOrderID());
            tables = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID());
        } else {
            editOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            if (editOrder == null) {
                editOrder = order;
            }
            orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            tables = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID());
        }
        // Both the order and the pager are put in EDIT mode, so the pager opens the order as an
        // existing one.
        editOrder.setEEditMode(EditMode.EDIT);
        pager.setEditMode(EditMode.EDIT);
        pager.setOrder(editOrder);
        pager.setOrderDetails(orderDetails);
        pager.setOrderDetailWrappers(MobileCommonUtils.groupOrderDetails(orderDetails, true));
        pager.setDinningTableReferences(tables);
        // The pager opens at its first page.
        pager.setStartPage(0);
        putContentToFragment(pager);
    }

    @Override
    public void putContentToFragment(Fragment fragment) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            Fragment current = fm.findFragmentById(R.id.frame_main);
            // The first fragment goes into the empty frame without a back stack entry, so Back
            // from it closes the activity. Later fragments are added over it, and Back removes
            // them one at a time.
            if (current == null) {
                // commitAllowingStateLoss commits even after the activity state is saved; such a
                // change may be lost if the activity is restored.
                fm.beginTransaction().replace(R.id.frame_main, fragment).commitAllowingStateLoss();
            } else {
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.add(R.id.frame_main, fragment);
                ft.addToBackStack(fragment.getClass().getName());
                ft.commitAllowingStateLoss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        try {
            // Replaces whatever is in the realcontentother container and adds an unnamed back
            // stack entry, so Back restores the previous content.
            getSupportFragmentManager().beginTransaction().replace(R.id.realcontentother, fragment).addToBackStack(null).commitAllowingStateLoss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
