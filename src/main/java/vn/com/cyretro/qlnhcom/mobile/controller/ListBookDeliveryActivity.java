/*
 * Lists delivery orders on the phone and acts on them. Each onResume reloads the orders from
 * SQLite for the cached branch, from now to the same time tomorrow, into the adapter. The adapter
 * reports the row count, which switches between the list and the no-data text. Deliver and pay
 * both open PaymentActivity with the order ID. Delete runs the cancel flow with a payment check
 * and then reloads the list.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.Date;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.CancelOrderViaMobileBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.mobile.adapter.MobileDeliveryBookingListAdapter;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnhcom.object.Order;

/**
 * The phone's delivery book: today's delivery orders, loaded as the tablet's DeliveryBookActivity loads them; a row
 * delivers or pays its order on the phone's payment screen, or cancels it as the phone's order list does.
 */
public class ListBookDeliveryActivity extends BaseActivity implements MobileDeliveryBookingListAdapter.IAction {
    private MobileDeliveryBookingListAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.activity_mobile_list_book_delivery;
    }

    @Override
    public void initView() {
        setBackClosesScreen();
        RecyclerView rvContent = findViewById(R.id.rvContent);
        // The count callback shows the RecyclerView only when it has rows, and the no-data text
        // otherwise.
        adapter = new MobileDeliveryBookingListAdapter(this, null, this, count -> {
            rvContent.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.tvNoData).setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        });
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads on every resume, so an order paid or delivered on the payment screen is
        // current when the user comes back.
        loadData();
    }

    private void loadData() {
        try {
            // The range is from the current time to one day later. For example, at 10:30 it runs
            // to 10:30 the next day.
            Calendar c = MISACommon.getCurrentCalendar();
            Date today = c.getTime();
            c.add(Calendar.DAY_OF_MONTH, 1);
            adapter.setData(SQLiteOrderBL.getInstance().getListOrderForDeliveryBook(MISACommon.getCachedBranchId(), today, c.getTime(), 0));
            adapter.getSearchHelper().filter(null, "00000000-0000-0000-0000-000000000000");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void deliveryOrder(Order order) {
        // Delivering uses the same payment screen as paying.
        paymentOrder(order);
    }

    @Override
    public void paymentOrder(Order order) {
        startActivity(new Intent(this, PaymentActivity.class).putExtra("KEY_ORDER", order.getOrderID()));
    }

    @Override
    public void deleteOrder(Order order) {
        // After the cancel flow the list is reloaded, whatever value the callback receives.
        CancelOrderViaMobileBusiness.cancelOrderWithPaymentCheck(new OrderWrapper(order), getSupportFragmentManager(), this, null, cancelled -> loadData());
    }
}
