/*
 * Lists weighed items whose quantity is confirmed and already sent to the kitchen. It loads them
 * from SQLiteWeighItemBL into a RecyclerView, with tvNoData shown when nothing is listed. Reloads
 * come from initView, pull-to-refresh and OnChangeStatusWeighItem events; an event runs the reload
 * at once when the fragment is visible, otherwise it waits in pendingReload until onResume. The
 * parent's search text is reapplied as a filter after each reload. A row's reprint action goes to
 * rePrint2, which finds the earlier send record through the item's reprint ID and opens
 * RePrintKitchenBarDialog, taking its data from one of two stores depending on the device
 * permission check.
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
import vn.com.cyretro.qlnhcom.adapter.ConfirmedSentKitchenWeighItemAdapter;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnhcom.dialog.RePrintKitchenBarDialog;
import vn.com.cyretro.qlnhcom.enums.KitchenSendType;
import vn.com.cyretro.qlnhcom.enums.SyncDataType;
import vn.com.cyretro.qlnhcom.event.OnChangeStatusWeighItem;
import vn.com.cyretro.qlnhcom.event.OnEventChangeSettingKitchen;
import vn.com.cyretro.qlnhcom.listener.IOnSearchResult;
import vn.com.cyretro.qlnhcom.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistory;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Danh sách món cân đã xác nhận số lượng và đã gửi bếp
 */
public class ListConfirmedSentKitchenWeighItemFragment extends BaseFragment {

    @BindView(R.id.rvConfirmSentKitchenWeighItem)
    RecyclerView rvConfirmSentKitchenWeighItem;
    @BindView(R.id.swRefreshLayout)
    SwipeRefreshLayout swRefreshLayout;
    @BindView(R.id.tv_result_error_or_empty)
    TextView tvNoData;
    /**
     * Null until initView builds it; calls that use it earlier throw inside their try blocks and
     * are logged.
     */
    private ConfirmedSentKitchenWeighItemAdapter adapter;
    /**
     * Held only in this field, not in the Bundle, so after the framework recreates the fragment it
     * is null and search filtering is skipped.
     */
    private ListWeighItemFragment.InteractionWithParentData parentData;
    /**
     * Marks that a status event came while the fragment was not visible; onResume consumes it.
     */
    private boolean pendingReload = false;

    public static ListConfirmedSentKitchenWeighItemFragment newInstance(ListWeighItemFragment.InteractionWithParentData parentData) {

        // The arguments Bundle stays empty; parentData goes in through the setter.
        Bundle args = new Bundle();
        ListConfirmedSentKitchenWeighItemFragment fragment = new ListConfirmedSentKitchenWeighItemFragment();
        fragment.setArguments(args);
        fragment.setParentData(parentData);
        return fragment;
    }

    /**
     * Opens the reprint dialog for one row, with three outcomes. An empty reprint ID gives a
     * no-data toast. With canUseOnDevice, the ID is looked up as a SendKitchenHistory and the
     * whole record is passed as JSON. Otherwise, the ID is looked up as a send group in the order
     * reprint history and rebuilt into send-kitchen-bar groups. Any exception, including one from
     * a null weighItem, is logged and nothing is shown.
     */
    private void rePrint2(WeighItem weighItem) {
        try {
            if (!MISACommon.isNullOrEmpty(weighItem.getReprintID())) {
                if (PermissionManager.getInstance().canUseOnDevice()) {
                    // sendGroupID holds the reprint ID and is passed below as the
                    // SendKitchenHistory ID key.
                    String sendGroupID = weighItem.getReprintID();
                    SendKitchenHistory sendKitchenHistory = SQLiteSendKitchenHistoryBL.getInstance().getSendKitchenHistoryBySendKitchenHistoryID(sendGroupID);
                    if (sendKitchenHistory != null) {
                        // The dialog's IDs come from the found record, not from the item. The
                        // false flag and the fixed SyncDataType and KitchenSendType values are the
                        // same for every item reprinted on this path.
                        RePrintKitchenBarDialog.newInstanceWithJson(sendKitchenHistory.getSendKitchenHistoryID(), sendKitchenHistory.getSendGroupID(), GsonHelper.getGson().toJson(sendKitchenHistory), false, SyncDataType.ORDER_INVENTORY_ITEM_CHANGED_SENT, KitchenSendType.SEND_KITCHEN).show(getChildFragmentManager());
                    } else {
                        // A missing history record ends with the same no-data toast as an empty
                        // reprint ID.
                        ToastMessageDialog dialog = new ToastMessageDialog(getContext(), getString(R.string.common_no_data));
                        dialog.show();
                    }
                } else {
                    // This path reads the order store by send group, and SendKitchenBarUtils
                    // builds the grouped reprint entries from those rows.
                    List<OrderHistorySendKitchenBar> listOrderHistorySendKitchenBar = SendKitchenBarUtils.buildSendKitchenBars(
                            SQLiteOrderBL.getInstance().selectReprintHistoryBySendGroupID(weighItem.getReprintID()));
                    if (listOrderHistorySendKitchenBar != null && listOrderHistorySendKitchenBar.size() > 0) {
                        // Only the first built group is used. If the query yields two groups, the
                        // second is not reprinted.
                        OrderHistorySendKitchenBar orderHistorySendKitchenBar = listOrderHistorySendKitchenBar.get(0);
                        // Only the group's reprint history list is serialized; its ref ID, send
                        // group, booking flag, history type and send type go to the dialog as
                        // separate arguments.
                        String messRePrint = GsonHelper.getGson().toJson(
                                orderHistorySendKitchenBar.getListReprintHistory());
                        RePrintKitchenBarDialog.newInstanceWithOrderDetail(orderHistorySendKitchenBar.getRefID(),
                                orderHistorySendKitchenBar.getSendGroupID(),
                                messRePrint,
                                orderHistorySendKitchenBar.isBooking(),
                                orderHistorySendKitchenBar.getItemHistoryType(),
                                orderHistorySendKitchenBar.getESendType()).show(getChildFragmentManager());
                    } else {
                        ToastMessageDialog dialog = new ToastMessageDialog(getContext(), getString(R.string.common_no_data));
                        dialog.show();
                    }
                }
            } else {
                // No reprint ID at all means there is no earlier send to look up.
                ToastMessageDialog dialog = new ToastMessageDialog(getContext(), getString(R.string.common_no_data));
                dialog.show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Applies the parent's current text even when it is empty or null; loadData only filters on
     * non-empty text.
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
        return R.layout.fragment_confirmed_sent_kitchen_weight_item;
    }

    @Override
    protected void initView(View view) {
        try {
            ButterKnife.bind(this, view);
            // Starts with no rows; setData in loadData supplies them.
            adapter = new ConfirmedSentKitchenWeighItemAdapter(null,
                    getContext(), new ConfirmedSentKitchenWeighItemAdapter.ConfirmedSentKitchenWeighItemListener() {
                @Override
                public void rePrint(WeighItem weighItem) {
                    try {
                        // rePrint2 catches its own exceptions, so this outer catch only covers the
                        // call itself.
                        rePrint2(weighItem);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, new IOnSearchResult() {
                @Override
                public void onFinish(int length) {
                    try {
                        // The count comes from the adapter. Above zero shows the list; zero or
                        // below shows tvNoData, so a search with 0 matches hides the list.
                        if (length > 0) {
                            tvNoData.setVisibility(View.GONE);
                            rvConfirmSentKitchenWeighItem.setVisibility(View.VISIBLE);
                        } else {
                            tvNoData.setVisibility(View.VISIBLE);
                            rvConfirmSentKitchenWeighItem.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            rvConfirmSentKitchenWeighItem.setAdapter(adapter);
            rvConfirmSentKitchenWeighItem.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            swRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // loadData queries synchronously, so the refresh indicator is turned off
                        // right after it returns.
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
     * Replaces the adapter rows with a new query result and then sets visibility from the
     * unfiltered count. With 3 rows and a search that matches none, the list is shown here, and
     * the filtered outcome is left to the search callback.
     */
    public void loadData() {
        List<WeighItem> data;
        try {
            data = SQLiteWeighItemBL.getInstance()
                    .getListWeighItemConfirmedSentKitchen();
            adapter.setData(data);
            // kiểm tra null
            if (data != null && data.size() > 0) {
                rvConfirmSentKitchenWeighItem.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
            } else {
                rvConfirmSentKitchenWeighItem.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }
            if (parentData != null) {
                final String text = parentData.getSearchTextContent();
                // Empty search text leaves the full list unfiltered.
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
        // Registered from onCreate until onDestroy, so events can arrive while no view is bound.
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
            // A kitchen setting change only rebinds the current rows; nothing is reloaded.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnChangeStatusWeighItem event) {
        try {
            // isVisible is false while the fragment is hidden or its view is detached, so the
            // reload is deferred rather than run on views no one sees.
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
                // Reset before loadData so each deferred event causes a single reload.
                pendingReload = false;
                loadData();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
