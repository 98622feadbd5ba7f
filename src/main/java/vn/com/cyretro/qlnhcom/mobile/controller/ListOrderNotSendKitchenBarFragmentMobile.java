/*
 * A screen section that finds its list view through view binding and gives it a vertical linear
 * layout. initView stores the root view's context and binds the fields, and onViewCreated then
 * builds the order list and sets up the layout manager with that context. Failures in either step
 * are logged, not thrown.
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

public class ListOrderNotSendKitchenBarFragmentMobile extends BaseFragment {
    @BindView(R.id.rcvNotSendKitchenBar)
    RecyclerView mRcvNotSendKitchenBar;
    private Context context;
    private List<OrderHistorySendKitchenBar> orders;
    /**
     * Returns a new, empty list on each call, so orders is empty after every view creation.
     */
    private ArrayList<OrderHistorySendKitchenBar> createOrderList() {
        ArrayList<OrderHistorySendKitchenBar> data = new ArrayList<>();
        return data;
    }
    @Override
    protected int getLayout() {
        return R.layout.fragment_list_order_not_send_kitchen_bar;
    }

    /**
     * The context saved here is what onViewCreated passes to the LinearLayoutManager. If binding
     * throws, the RecyclerView field stays null, and the later setLayoutManager call fails inside
     * its own catch.
     */
    @Override
    protected void initView(View root) {
        try {
            context = root.getContext();
            ButterKnife.bind(this, root);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            List<OrderHistorySendKitchenBar> orderV2List = createOrderList();
            orders = orderV2List;

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

            mRcvNotSendKitchenBar.setLayoutManager(linearLayoutManager);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
