/*
 * Shows the self orders awaiting confirmation, read from the local store through
 * SQLiteSelfOrderBL, in a RecyclerView with swipe to refresh. initView binds the views, builds the
 * adapter over the shared selfOrders list, attaches it and loads once; later reloads come from a
 * swipe, an OnSelfOrderNotificationChange event, or a confirm or reject in the detail screen. When
 * the host is FiveFoodSelfOrderActivity, a tapped or auto-selected order is shown through that
 * activity. Any other host gets a pushed FiveFoodDetailSelfOrderFragmentMobile instead, so that
 * host must implement IPutContentToFragment.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.selforder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import app.pos.ui.SelfOrderListAdapter;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.CommonBaseAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnhcom.mobile.event.OnSelfOrderNotificationChange;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.object.SelfOrderMaster;

/**
 * Danh sách order self service (5F)
 *
 */

public class FiveFoodSelfOrderListFragmentMobile extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Assigned by ButterKnife.bind in initView and cleared by the binding's unbind, so these views
     * must not be touched before initView runs.
     */
    @BindView(R.id.rcSelfOrderList)
    RecyclerView rcSelfOrderList;
    @BindView(R.id.toolBar)
    Toolbar toolBar;
    @BindView(R.id.imgBtnBack)
    ImageView imgBtnBack;
    @BindView(R.id.swpSelfOrderList)
    SwipeRefreshLayout swpSelfOrderList;
    @BindView(R.id.viewNoData)
    LinearLayout viewNoData;
    @BindView(R.id.llTitleTable)
    LinearLayout llTitleTable;

    /**
     * The adapter holds this same list instance, so refreshList changes the list in place and
     * calls notifyDataSetChanged rather than building a new adapter.
     */
    private SelfOrderListAdapter adapter;
    private List<SelfOrderMaster> selfOrders;
    /**
     * Set only by newInstance and handed to the adapter in setupAdapter as the initially
     * highlighted row.
     */
    private String selectedMasterId;
    /**
     * Stays true until the first non-empty load inside FiveFoodSelfOrderActivity, which auto-opens
     * the first order; setFirstLoad can turn the auto-open back on.
     */
    private boolean firstLoad = true;


    /**
     * Đánh dấu bản ghi đầu tiên của mỗi SelfOrderID là lượt gọi mới
     */
    private void flagNewCalls(List<SelfOrderMaster> selfOrders) {
        try {
            // Assumes rows with the same SelfOrderID are adjacent, compared ignoring case; for IDs
            // A, A, B, A the rows at 0, 2 and 3 are flagged. Flags are only set to true, never
            // cleared.
            if (selfOrders != null && !selfOrders.isEmpty()) {
                String selfOrderID = "";
                for (SelfOrderMaster s : selfOrders) {
                    if (!selfOrderID.equalsIgnoreCase(s.getSelfOrderID())) {
                        selfOrderID = s.getSelfOrderID();
                        s.setIsNewCall(true);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * khởi tạo RecyclerView
     */
    private void setupRecyclerView() {
        rcSelfOrderList.setHasFixedSize(true);
        rcSelfOrderList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcSelfOrderList.setAdapter(adapter);
    }

    /**
     * khởi tạo adapter hiển thị danh sách self order
     */
    private void setupAdapter() {
        try {
            // A fresh list is created here, so refreshList depends on setupAdapter having run
            // first.
            selfOrders = new ArrayList<>();
            adapter = new SelfOrderListAdapter(getActivity(), selfOrders);
            adapter.setSelectedMasterId(selectedMasterId);
            adapter.setListener(new CommonBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    try {
                        // The position indexes selfOrders directly, which is valid because the
                        // adapter's data source is this same list.
                        SelfOrderMaster selfOrderMaster = selfOrders.get(position);
                        // The highlight moves before navigation, and the notifyDataSetChanged at
                        // the end redraws the rows to show it.
                        adapter.setSelectedMasterId(selfOrderMaster.getMasterID());
                        if (getActivity() != null) {
                            FragmentActivity activity = getActivity();
                            if (activity instanceof FiveFoodSelfOrderActivity) {
                                ((FiveFoodSelfOrderActivity) activity).showOrderDetail(selfOrderMaster);
                            } else {
                                // Outside FiveFoodSelfOrderActivity the detail is pushed as its
                                // own fragment, and its callback reloads the list so an order just
                                // confirmed or rejected drops out.
                                FiveFoodDetailSelfOrderFragmentMobile fragment = FiveFoodDetailSelfOrderFragmentMobile.newInstance(selfOrderMaster);
                                fragment.setCallBack(new FiveFoodDetailSelfOrderFragmentMobile.ICallBack() {
                                    @Override
                                    public void onConfirmOrRejectSelfOrder() {
                                        loadData();
                                    }
                                });
                                ((IPutContentToFragment) getActivity()).putContentToFragment(fragment);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            adapter.setDataSource(selfOrders);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hàm dùng để refresh danh sách self order chờ xác nhận
     * refresh từ db
     */
    private void refreshList() {
        try {
            // The list is emptied first so each reload replaces its content instead of appending
            // to it.
            selfOrders.clear();
            List<SelfOrderMaster> selfOrderMasters = SQLiteSelfOrderBL.getInstance().getSelfOrderMasterListForConfirm();
            // Flags are set before the null and empty check, which is fine because flagNewCalls
            // accepts null.
            flagNewCalls(selfOrderMasters);
            if (selfOrderMasters != null && selfOrderMasters.size() != 0) {
                selfOrders.addAll(selfOrderMasters);
                viewNoData.setVisibility(View.GONE);
                rcSelfOrderList.setVisibility(View.VISIBLE);
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof FiveFoodSelfOrderActivity) {
                    // The first order is opened only on the first load, so later reloads keep the
                    // order the user picked.
                    if (firstLoad) {
                        firstLoad = false;
                        SelfOrderMaster selfOrderMaster = selfOrderMasters.get(0);
                        adapter.setSelectedMasterId(selfOrderMaster.getMasterID());
                        ((FiveFoodSelfOrderActivity) activity).showOrderDetail(selfOrderMaster);
                    }
                    ((FiveFoodSelfOrderActivity) activity).hideLoading();
                }
                adapter.notifyDataSetChanged();
            } else {
                // Both the list and the activity switch to their empty state; the list was already
                // cleared at the top of this method.
                viewNoData.setVisibility(View.VISIBLE);
                rcSelfOrderList.setVisibility(View.GONE);
                if (getActivity() != null) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof FiveFoodSelfOrderActivity) {
                        ((FiveFoodSelfOrderActivity) activity).showEmptyState();
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public static FiveFoodSelfOrderListFragmentMobile newInstance(String masterId) {
        FiveFoodSelfOrderListFragmentMobile fragmentMobile = new FiveFoodSelfOrderListFragmentMobile();
        fragmentMobile.selectedMasterId = masterId;
        return fragmentMobile;
    }

    @Override
    public void initView(View view) {
        // Binding must come first, because every later line reads the bound views.
        ButterKnife.bind(FiveFoodSelfOrderListFragmentMobile.this, view);
        try {
            imgBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            // The isTab resource chooses between the back-button toolbar and the title row.
            if (getResources().getBoolean(R.bool.isTab)) {
                toolBar.setVisibility(View.GONE);
                llTitleTable.setVisibility(View.VISIBLE);
            } else {
                toolBar.setVisibility(View.VISIBLE);
                llTitleTable.setVisibility(View.GONE);
            }
            swpSelfOrderList.setOnRefreshListener(this);
            // The order matters: the adapter must exist before it is attached, and selfOrders must
            // exist before loadData clears it.
            setupAdapter();
            setupRecyclerView();
            loadData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_five_food_self_order_list;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    /**
     * load dữ liệu danh sách self order
     */
    public void loadData() {
        refreshList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events can arrive for the whole
        // life of the fragment.
        EventBus.getDefault().register(FiveFoodSelfOrderListFragmentMobile.this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(FiveFoodSelfOrderListFragmentMobile.this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because loadData changes view visibility and notifies the
     * adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnSelfOrderNotificationChange onSelfOrderNotificationChange) {
        try {
            loadData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * event Swipe Refresh Layout
     */
    @Override
    public void onRefresh() {
        try {
            // The spinner is stopped at once because loadData reads the store synchronously on
            // this thread.
            if (swpSelfOrderList.isRefreshing()) {
                swpSelfOrderList.setRefreshing(false);
            }
            loadData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
