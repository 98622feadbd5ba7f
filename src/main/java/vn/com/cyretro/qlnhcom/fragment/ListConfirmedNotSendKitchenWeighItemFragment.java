/*
 * Lists weighed items whose quantity is confirmed but not yet sent to the kitchen. It reads them
 * from SQLiteWeighItemBL into a RecyclerView adapter and shows tvNoData in place of the list when
 * nothing is left. loadData is the single reload path: initView calls it once, pull-to-refresh
 * calls it, and each OnChangeStatusWeighItem event either runs it at once or defers it to onResume
 * through pendingReload. The parent screen's search text, read through parentData, is reapplied as
 * an adapter filter after reloads and whenever filterBySearchText is called.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ConfirmedNotSendKitchenWeighItemAdapter;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnhcom.event.OnChangeStatusWeighItem;
import vn.com.cyretro.qlnhcom.event.OnEventChangeSettingKitchen;
import vn.com.cyretro.qlnhcom.listener.IOnSearchResult;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.object.WeighItem;

/**
 * Danh sách món cân đã xác nhận số lượng nhưng chưa gửi bếp
 */
public class ListConfirmedNotSendKitchenWeighItemFragment extends BaseFragment {

    @BindView(R.id.rvConfirmedNotSendKitchenWeighItem)
    RecyclerView rvConfirmedNotSendKitchenWeighItem;
    @BindView(R.id.swRefreshLayout)
    SwipeRefreshLayout swRefreshLayout;
    @BindView(R.id.tv_result_error_or_empty)
    TextView tvNoData;
    /**
     * Created in initView and null before that, so an earlier loadData, filter call or event
     * throws inside its try block and is only logged.
     */
    private ConfirmedNotSendKitchenWeighItemAdapter adapter;
    /**
     * Kept only in this field, never in the arguments Bundle. A fragment recreated by the
     * framework from its arguments therefore has it null, and every search step is skipped.
     */
    private ListWeighItemFragment.InteractionWithParentData parentData;
    /**
     * Set when a status event arrives while the fragment is not visible, so onResume reloads once
     * instead of updating hidden views.
     */
    private boolean pendingReload = false;

    public static ListConfirmedNotSendKitchenWeighItemFragment newInstance(ListWeighItemFragment.InteractionWithParentData parentData) {
        Bundle args = new Bundle();

        ListConfirmedNotSendKitchenWeighItemFragment fragment = new ListConfirmedNotSendKitchenWeighItemFragment();
        fragment.setArguments(args);
        fragment.setParentData(parentData);
        return fragment;
    }

    /**
     * Filters with whatever text the parent holds, even empty or null, whereas loadData skips the
     * filter call for empty text.
     */
    public void filterBySearchText() {
        try {
            if (this.parentData != null) {
                String text = parentData.getSearchTextContent();
                adapter.getFilter().filter(text);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setParentData(ListWeighItemFragment.InteractionWithParentData parentData) {
        this.parentData = parentData;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_confirmed_not_send_kitchen_weight_item;
    }

    @Override
    protected void initView(View view) {
        try {
            ButterKnife.bind(this, view);
            // No rows are given at construction; the list arrives through setData in loadData.
            adapter = new ConfirmedNotSendKitchenWeighItemAdapter(null,
                    getContext(), new ConfirmedNotSendKitchenWeighItemAdapter.ConfirmedNotSendKitchenActionListener() {
                @Override
                public void sendKitchen(WeighItem weighItem) {
                    try {
                        // Failures while sending are logged, and the list is not reloaded here.
                        CommonBussiness.printWeighItem(getActivity(), weighItem);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, new IOnSearchResult() {
                @Override
                public void onFinish(int length) {
                    // Takes a result count from the adapter. Above zero shows the list; zero or
                    // less shows tvNoData, so a search matching 0 rows hides the list.
                    try {
                        if (length > 0) {
                            tvNoData.setVisibility(View.GONE);
                            rvConfirmedNotSendKitchenWeighItem.setVisibility(View.VISIBLE);
                        } else {
                            tvNoData.setVisibility(View.VISIBLE);
                            rvConfirmedNotSendKitchenWeighItem.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            rvConfirmedNotSendKitchenWeighItem.setAdapter(adapter);
            rvConfirmedNotSendKitchenWeighItem.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            swRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // The query in loadData runs synchronously on this thread, so the spinner
                        // can be stopped as soon as it returns.
                        loadData();
                        swRefreshLayout.setRefreshing(false);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            loadData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Replaces the adapter rows with a fresh query result. The empty check uses the unfiltered
     * count: with 5 rows and a search that matches none, the list is shown here, and the filtered
     * outcome is left to the search callback.
     */
    public void loadData() {
        List<WeighItem> data;
        try {
            data = SQLiteWeighItemBL.getInstance()
                    .getListWeighItemConfirmedNotSendKitchen();
            adapter.setData(data);
            if (data != null && data.size() > 0) {
                rvConfirmedNotSendKitchenWeighItem.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
            } else {
                rvConfirmedNotSendKitchenWeighItem.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }
            if (parentData != null) {
                final String text = parentData.getSearchTextContent();
                // Empty search text keeps the full list, so no filter call is made.
                if (!MISACommon.isNullOrEmpty(text)) {
                    adapter.getFilter().filter(text);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, not just while the view exists, so events
        // can arrive before initView or after the view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChangeKitchenSetting(OnEventChangeSettingKitchen event) {
        try {
            // A kitchen setting change only redraws the current rows; no new query is run.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnChangeStatusWeighItem event) {
        try {
            // isVisible is false while the fragment is hidden or its view is detached, so the
            // reload is put off until onResume.
            if (isVisible()) {
                loadData();
            } else {
                pendingReload = true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (pendingReload) {
                // The flag is cleared before loading, so a later onResume without a new event does
                // not reload again.
                pendingReload = false;
                loadData();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
