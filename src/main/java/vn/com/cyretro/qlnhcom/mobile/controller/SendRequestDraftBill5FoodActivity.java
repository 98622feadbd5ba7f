package vn.com.cyretro.qlnhcom.mobile.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTabHost;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.ItemDetailSource;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnhcom.object.Order;

/**
 * Phone screen that asks 5Food for the draft bill of the order "KEY_BUNDLE_ORDER_ID", with two
 * tabs: by the customer's 5Food id, or by scanning the customer's code. "KEY_BUNDLE_LOCATION_TYPE"
 * (an ItemDetailSource) tells where it was opened from; opened from checking the items, it hands
 * the order extension back as the result ("OrderExtensionBaseKEY", JSON).
 */
public class SendRequestDraftBill5FoodActivity extends BaseActivity {

    private String orderId;
    private ItemDetailSource locationType;
    private Order order;

    @Override
    public int getLayout() {
        return R.layout.activity_send_request_draft_bill_5food;
    }

    @Override
    public void onCreateData() {
        try {
            orderId = getIntent().getStringExtra("KEY_BUNDLE_ORDER_ID");
            locationType = (ItemDetailSource) getIntent().getSerializableExtra("KEY_BUNDLE_LOCATION_TYPE");
            // Loaded before the tabs so their fragments can read it.
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void initView() {
        try {
            ((TextView) findViewById(R.id.tvTitle)).setText(R.string.send_request_draft_bill_title);
            findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MISACommon.disableViewTemporarily(v);
                    MISACommon.hideKeyboardFromActivity(SendRequestDraftBill5FoodActivity.this);
                    finish();
                }
            });
            FragmentTabHost tabHost = findViewById(android.R.id.tabhost);
            tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
            tabHost.addTab(tabHost.newTabSpec(SendRequestDraftBillBy5FoodIdFragment.class.getName())
                            .setIndicator(createTabIndicator(R.drawable.ic_vector_5food_gray, R.drawable.ic_vector_5food_selected, getString(R.string.send_request_draft_bill_5food_id))),
                    SendRequestDraftBillBy5FoodIdFragment.class, null);
            tabHost.addTab(tabHost.newTabSpec(SendRequestDraftBillByScanCodeFragment.class.getName())
                            .setIndicator(createTabIndicator(R.drawable.ic_vector_scan_bar_code, R.drawable.ic_vector_scan_bar_code_selected, getString(R.string.send_request_draft_bill_scan_code))),
                    SendRequestDraftBillByScanCodeFragment.class, null);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private View createTabIndicator(int normalIcon, int selectedIcon, String title) {
        View tabIndicator = getLayoutInflater().inflate(R.layout.view_tab_main, null);
        ImageView imgTabIcon = tabIndicator.findViewById(R.id.imgTabIcon);
        TextView tvTabName = tabIndicator.findViewById(R.id.tvTabName);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(this, selectedIcon));
        drawable.addState(new int[]{android.R.attr.state_enabled}, ContextCompat.getDrawable(this, normalIcon));
        imgTabIcon.setImageDrawable(drawable);
        tvTabName.setText(title);
        return tabIndicator;
    }

    public String getOrderId() {
        return orderId;
    }

    public Order getOrder() {
        return order;
    }

    public ItemDetailSource getLocationType() {
        return locationType;
    }

    public ItemDetailSource getItemDetailSource() {
        return locationType;
    }

    /**
     * The request was sent: the check item screen marks the order as waiting for payment.
     */
    public void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The request was sent with the customer's order extension, which the check item screen saves
     * with the order.
     */
    public void finishWithExtension(OrderExtensionBase orderExtension) {
        Intent data = new Intent();
        if (orderExtension != null) {
            data.putExtra("OrderExtensionBaseKEY", GsonHelper.getGson().toJson(orderExtension));
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
