/*
 * Dialog with two tabs for sending a draft-bill request for one order: one tab by 5Food ID and one
 * by scanning a code. newInstance stores the order id and location type in the fragment arguments.
 * initView reads these arguments back, loads the order from the local database and then adds the
 * tabs. The id, location type and loaded order are exposed through public getters. The dialog can
 * be cancelled by touching outside it or by its close button.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.ItemDetailSource;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.controller.SendRequestDraftBillBy5FoodIdFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.SendRequestDraftBillByScanCodeFragment;
import vn.com.cyretro.qlnhcom.object.Order;

public class SendRequestDraftBill5FoodDialog extends BaseDialogFragment {
    private TextView titleView;
    private LinearLayout closeLayout;
    private FragmentTabHost tabHost;
    private String orderId;
    private ItemDetailSource locationType;
    private Order order;

    /**
     * The selected state is added before the enabled state because StateListDrawable uses the
     * first state that matches. A selected tab is also enabled, so the reverse order would always
     * show the normal icon.
     */
    private View createTabIndicator(int normalIcon, int selectedIcon, String title) {
        View tabIndicator = getLayoutInflater().inflate(R.layout.view_tab_main, null);
        ImageView imgTabIcon = tabIndicator.findViewById(R.id.imgTabIcon);
        TextView tvTabName = tabIndicator.findViewById(R.id.tvTabName);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected},
                getResources().getDrawable(selectedIcon));
        drawable.addState(new int[]{android.R.attr.state_enabled},
                getResources().getDrawable(normalIcon));
        imgTabIcon.setImageDrawable(drawable);
        tvTabName.setText(title);
        return tabIndicator;

    }

    /**
     * The keys used here must match the ones initView reads.
     */
    public static SendRequestDraftBill5FoodDialog newInstance(String orderId, ItemDetailSource itemDetailSource) {

        SendRequestDraftBill5FoodDialog dialog = new SendRequestDraftBill5FoodDialog();
        Bundle args = new Bundle();
        args.putString("KEY_BUNDLE_ORDER_ID", orderId);
        args.putSerializable("KEY_BUNDLE_LOCATION_TYPE", itemDetailSource);
        dialog.setArguments(args);
        return dialog;
    }

    public ItemDetailSource getLocationType() {
        return locationType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setupTabs() {
        try {
            View tab1View = createTabIndicator(R.drawable.ic_vector_5food_gray, R.drawable.ic_vector_5food_selected, getString(R.string.send_request_draft_bill_5food_id));
            View tab2View = createTabIndicator(R.drawable.ic_vector_scan_bar_code, R.drawable.ic_vector_scan_bar_code_selected, getString(R.string.send_request_draft_bill_scan_code));

            // When the layout has no tab host, no tabs are added.
            if (tabHost != null) {
                // setup must come before addTab. Using the child fragment manager nests the tab
                // fragments inside this dialog, and each tab is tagged with its fragment class
                // name and gets no arguments.
                tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
                tabHost.addTab(tabHost.newTabSpec(SendRequestDraftBillBy5FoodIdFragment.class.getName()).setIndicator(tab1View),
                        SendRequestDraftBillBy5FoodIdFragment.class, null);
                tabHost.addTab(tabHost.newTabSpec(SendRequestDraftBillByScanCodeFragment.class.getName()).setIndicator(tab2View),
                        SendRequestDraftBillByScanCodeFragment.class, null);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    protected int getDialogWidth() {
        // Width is 55% of AppConfig.counter on every device, for example 1000 gives 550.
        return (int) (AppConfig.counter * 0.55);
    }

    @Override
    protected void initView(View view) {
        tabHost = view.findViewById(android.R.id.tabhost);
        titleView = view.findViewById(R.id.tv_dialog_title);
        closeLayout = view.findViewById(R.id.btn_title_dialog_close);
        // Requires the arguments set by newInstance, and these reads sit outside the try block
        // below.
        orderId = getArguments().getString("KEY_BUNDLE_ORDER_ID");
        locationType = (ItemDetailSource) getArguments().getSerializable("KEY_BUNDLE_LOCATION_TYPE");
        try {
            titleView.setText(getString(R.string.send_request_draft_bill_title));
            closeLayout.setOnClickListener(this);
            // The order is loaded before the tabs are added, so getOrder is already set when the
            // first tab is created. It stays null if the lookup finds nothing or throws.
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
            setupTabs();
            // Reports this screen to the application helper, using the same label for both name
            // values.
            MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình gửi tạm tính cho 5Food", "Màn hình gửi tạm tính cho 5Food");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.dialog_send_request_draft_bill_5food;
    }

    @Override
    public String getTAG() {
        return "SendRequestDraftBill5FoodDialog";
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on any click, before the clicked view is checked.
        KeyboardUtils.hideSoftInput(getActivity(), v);
        if (v.getId() == R.id.btn_title_dialog_close) {
            try {
                dismiss();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null, so it is checked before the cancel behaviour is set.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
        }
    }

    public Order getOrder() {
        return order;
    }

}
