/*
 * A screen section that binds a RecyclerView and gives it a vertical linear layout once the view
 * exists. initView captures the context and binds the fields, and onViewCreated builds the order
 * list and the layout manager from that context. Only onViewCreated catches and logs its
 * exceptions.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.OrderHistorySendKitchenBar;

public class ListOrderSendKitchenBarFragmentMobile extends BaseFragment {
    @BindView(R.id.rcvSendKitchenBar)
    RecyclerView mRcvSendKitchenBar;
    private Context context;
    private List<OrderHistorySendKitchenBar> orders;
    /**
     * Returns a new, empty list on each call.
     */
    private ArrayList<OrderHistorySendKitchenBar> createOrderList() {
        ArrayList<OrderHistorySendKitchenBar> data = new ArrayList<>();
        return data;
    }
    @Override
    protected int getLayout() {
        return R.layout.fragment_list_order_send_kitchen_bar;
    }

    /**
     * There is no try block here, so a binding failure propagates to the caller instead of being
     * logged.
     */
    @Override
    protected void initView(View root) {
        context = root.getContext();
        ButterKnife.bind(this, root);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            List<OrderHistorySendKitchenBar> orderV2List = createOrderList();
            orders = orderV2List;

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

            mRcvSendKitchenBar.setLayoutManager(linearLayoutManager);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
