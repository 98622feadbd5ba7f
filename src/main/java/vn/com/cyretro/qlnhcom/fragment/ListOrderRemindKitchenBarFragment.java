/*
 * Shows the kitchen/bar reminder send history for a date range, with an optional "only mine"
 * filter. The view lifecycle sets up the adapter and then calls reloadData, which clears the
 * lists, shows the progress bar and hands two callbacks to AsyncDataLoader. In loadData,
 * buildOrderHistories reads SendKitchenHistory records from SQLite and turns each into a display
 * row stored in orderHistories. In fillData, applyFilter narrows those rows into filteredOrders
 * and the adapter. EventBus events re-run the filter or the whole reload, so the fragment stays
 * registered from onCreate to onDestroy.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.asyncload.AsyncDataLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.RemindKitchenAdapter;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.SendKitChenBarHistoryDialog;
import vn.com.cyretro.qlnhcom.enums.KitchenSendHistoryType;
import vn.com.cyretro.qlnhcom.enums.ViewScope;
import vn.com.cyretro.qlnhcom.mobile.controller.SendKitchenBarHistoryFragment;
import vn.com.cyretro.qlnhcom.object.ObjectSendKitchenDataContent;
import vn.com.cyretro.qlnhcom.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistory;
import vn.com.cyretro.qlnhcom.object.event.OnReloadPrintHistoryPage;
import vn.com.cyretro.qlnhcom.object.event.OnSendHistoryKitchenBarEventFilter;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;

public class ListOrderRemindKitchenBarFragment extends BaseOrderListFragment {
    /**
     * Start of the chosen period, read from the arguments; the database query itself starts one
     * day earlier, at previousDate.
     */
    private Date openDate;
    private Date endDate;
    /**
     * Current view scope, reused by reloadData when it re-applies the filter after loading; a null
     * scope shows every row.
     */
    private ViewScope filter;
    /**
     * Actual start of the query range, set by reloadData to openDate minus one day.
     */
    private Date previousDate;
    private RemindKitchenAdapter adapter;

    @BindView(R.id.prgLoading)
    ProgressBar prgLoading;

    @BindView(R.id.tvNodata)
    TextView tvNodata;

    @BindView(R.id.rcvSendKitchenBar)
    RecyclerView mRcvSendKitchenBar;

    /**
     * Every row built by the last load, before filtering; reloadData replaces this list with a new
     * instance rather than refilling it.
     */
    private List<OrderHistorySendKitchenBar> orderHistories = new ArrayList<>();

    /**
     * Rows that passed the current filter; getOrderItems exposes this same final instance, so it
     * is cleared and refilled rather than replaced.
     */
    private final List<OrderHistorySendKitchenBar> filteredOrders = new ArrayList<>();

    /**
     * Must run before reloadData, because reloadData calls adapter.clear() and re-applies the
     * filter this method restores from the preference.
     */
    private void setupAdapter() {
        try {
            adapter = new RemindKitchenAdapter(getActivity());
            // Stored preference 0 means "only mine", anything else means "all"
            int key = CukcukCache.getInstance().getIntOrDefault("PREF_KEY_HISTORY_SEND_KITCHEN_BAR_FILTER", 0);
            filter = key == 0 ? ViewScope.MINE : ViewScope.ALL;
            // The adapter reports its row count here, so the "no data" text appears exactly when
            // the count is 0.
            adapter.setOnChangedData(this::updateEmptyState);

            mRcvSendKitchenBar.setAdapter(adapter);

            // Scrolls to the top one second later, after the first load has had time to fill the
            // list.
            new Handler().postDelayed(this::scrollToTopOnStart, 1000);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Copies the matching rows into filteredOrders and the adapter, then asks the parent screen to
     * re-attach its search hook.
     */
    private void applyFilter(OnSendHistoryKitchenBarEventFilter event) {
        try {
            List<OrderHistorySendKitchenBar> filterDB = new ArrayList<>();

            filter = event.getFilter();
            if (filter != null) {
                switch (filter) {
                    case MINE: {
                        String userId = MISACommon.getUserId();
                        // Fills filterDB with only the rows that match the signed-in user's id.
                        InventoryItemFilterUtils.selectKitchenBarHistoryByEmployee(orderHistories, filterDB, userId);
                        break;
                    }
                    case ALL: {
                        filterDB.addAll(orderHistories);
                        break;
                    }
                    // An unhandled scope leaves filterDB empty, so the list shows no rows.
                    default:
                        break;
                }
            } else {
                filterDB.addAll(orderHistories);
            }

            filteredOrders.clear();
            filteredOrders.addAll(filterDB);

            if (adapter != null) {
                adapter.getData().clear();
                adapter.addAll(filterDB);
                adapter.notifyDataSetChanged();
            }
            // Only the two known parent types are told; under any other parent the search hook is
            // not re-attached.
            if (getParentFragment() != null && getParentFragment() instanceof SendKitchenBarHistoryFragment) {
                ((SendKitchenBarHistoryFragment) getParentFragment()).bindSearchWatcher();
            }
            if (getParentFragment() != null && getParentFragment() instanceof SendKitChenBarHistoryDialog) {
                ((SendKitChenBarHistoryDialog) getParentFragment()).addSearchListener();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns an empty list if the query throws; the caller still checks for null because the
     * query's own result is passed through unchanged.
     */
    private List<SendKitchenHistory> loadKitchenHistories() {
        List<SendKitchenHistory> listHistory = new ArrayList<>();

        try {
            listHistory = SQLiteOrderBL.getInstance().getRemindKitchenListHistory(previousDate, endDate);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return listHistory;
    }

    /**
     * Turns each stored send record into a display row. A record that throws, for example while
     * parsing the JSON content, is logged and skipped.
     */
    private List<OrderHistorySendKitchenBar> buildOrderHistories() {
        List<OrderHistorySendKitchenBar> listHistoriesSendKitchenBar = new ArrayList<>();

        try {
            List<SendKitchenHistory> listSendKitchenHistory = loadKitchenHistories();
            if (listSendKitchenHistory == null || listSendKitchenHistory.isEmpty()) {
                return listHistoriesSendKitchenBar;
            }

            // Each record is handled in its own try, so one bad record is dropped without losing
            // the rows already built.
            for (SendKitchenHistory sendKitchenHistory : listSendKitchenHistory) {
                try {
                OrderHistorySendKitchenBar orderHistorySendKitchenBar = new OrderHistorySendKitchenBar();

                ObjectSendKitchenDataContent sendKitchenDataContent = GsonHelper.getGson().fromJson(sendKitchenHistory.getDataContent(), ObjectSendKitchenDataContent.class);
                SimpleOrder orderMaster = sendKitchenDataContent.getObjMaster();

                orderHistorySendKitchenBar.setSendGroupID(sendKitchenHistory.getSendGroupID());
                orderHistorySendKitchenBar.setRefID(orderMaster.getRefID());
                orderHistorySendKitchenBar.setSendDate(sendKitchenHistory.getSendDate());
                orderHistorySendKitchenBar.setCustomerName(orderMaster.getCustomerName());
                // A master that is not an order entity is shown as a booking.
                orderHistorySendKitchenBar.setBooking(!orderMaster.isOrderEntity());
                orderHistorySendKitchenBar.setEmployeeID(orderMaster.getEmployeeID());
                orderHistorySendKitchenBar.setTableName(orderMaster.getTableName());
                // Booking status and order status both take the same RefStatus value.
                orderHistorySendKitchenBar.setBookingStatus(orderMaster.getRefStatus());
                orderHistorySendKitchenBar.setOrderStatus(orderMaster.getRefStatus());
                orderHistorySendKitchenBar.setRefNo(orderMaster.getRefNo());
                orderHistorySendKitchenBar.setCreateDate(sendKitchenHistory.getCreatedDate());
                orderHistorySendKitchenBar.setItemHistoryType(sendKitchenHistory.getOrderSendKitchenHistoryType());
                orderHistorySendKitchenBar.setOrderType(orderMaster.getRefType());
                orderHistorySendKitchenBar.setSendType(sendKitchenHistory.getSendType().getValue());
                orderHistorySendKitchenBar.setSendKitchenHistory(sendKitchenHistory);

                // Only change, merge and item-transfer sends get a text describing the changed
                // properties; all other types store null.
                if (sendKitchenHistory.getEnumSendKitchenType() == KitchenSendHistoryType.CHANGE_ORDER
                        || sendKitchenHistory.getEnumSendKitchenType() == KitchenSendHistoryType.MERGE_ORDER
                        || sendKitchenHistory.getEnumSendKitchenType() == KitchenSendHistoryType.TRANFER_ITEM) {

                    String contentChange = OrderChangedHistoryBusiness.buildOrderPropertyChangesText(
                            sendKitchenDataContent.getObjMaster(),
                            sendKitchenDataContent.getOrderPropertyChangedList());
                    orderHistorySendKitchenBar.setContentChange(contentChange);
                } else {
                    orderHistorySendKitchenBar.setContentChange(null);
                }
                listHistoriesSendKitchenBar.add(orderHistorySendKitchenBar);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return listHistoriesSendKitchenBar;
    }

    private void updateEmptyState(int count) {
        tvNodata.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    private void scrollToTopOnStart() {
        mRcvSendKitchenBar.smoothScrollToPosition(0);
    }

    private void scrollToTopAfterFilter() {
        mRcvSendKitchenBar.smoothScrollToPosition(0);
    }

    /**
     * When no open date was given, it becomes now and previousDate is left as it was, so the first
     * query can run without a start date; on later reloads, previousDate is computed from that
     * open date.
     */
    private void reloadData() {
        if (openDate == null) {
            openDate = new Date();
        } else {
            // Query range starts one day before the open date
            Calendar cal = Calendar.getInstance();
            cal.setTime(openDate);
            // DAY_OF_YEAR rolls over month and year edges, so an open date at 08:00 gives a start
            // at 08:00 on the previous calendar day.
            cal.add(Calendar.DAY_OF_YEAR, -1);
            previousDate = cal.getTime();
        }
        if (endDate == null) {
            endDate = new Date();
        }
        // Both lists are emptied first so stale rows are not shown while the load runs.
        orderHistories.clear();
        adapter.clear();

        prgLoading.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list's space in the layout while the progress bar
        // is visible.
        mRcvSendKitchenBar.setVisibility(View.INVISIBLE);

        AsyncDataLoader.runAsyncLoad(null, new ILoadDataAsync() {
            @Override
            public void fillData() {
                try {
                    mRcvSendKitchenBar.setVisibility(View.VISIBLE);
                    prgLoading.setVisibility(View.GONE);

                    // Re-applies the current scope to the freshly built orderHistories.
                    applyFilter(new OnSendHistoryKitchenBarEventFilter(filter));
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void loadData() {
                // Replaces orderHistories with a new list; the filtered list and the adapter
                // change only when fillData runs applyFilter.
                orderHistories = buildOrderHistories();
            }
        });
    }

    /**
     * Both dates may be null; reloadData then uses the current time for each.
     */
    public static ListOrderRemindKitchenBarFragment newInstance(Date openDate, Date endDate) {
        ListOrderRemindKitchenBarFragment fragment = new ListOrderRemindKitchenBarFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_BUNDLE_OPEN_DATE", openDate);
        bundle.putSerializable("KEY_BUNDLE_END_DATE", endDate);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public List<OrderHistorySendKitchenBar> getOrderItems() {
        // Hands out the live filtered list, so callers see later filter changes without asking
        // again.
        return filteredOrders;
    }

    @Override
    public TextView getEmptyView() {
        return tvNodata;
    }

    @Override
    protected void initView(View view) {
        try {
            ButterKnife.bind(this, view);

            // Reads the dates stored by newInstance; if there are no arguments, the exception is
            // logged and both dates stay null.
            openDate = (Date) getArguments().getSerializable("KEY_BUNDLE_OPEN_DATE");
            endDate = (Date) getArguments().getSerializable("KEY_BUNDLE_END_DATE");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public RemindKitchenAdapter getListAdapter() {
        return adapter;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_order_remind_kitchen_bar;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration is paired with the unregister in onDestroy, so events can reach this
        // fragment only between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        try {
            LanguageManager.getInstance().getAppContext();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter has to exist before reloadData clears it and the filter re-fills it.
        setupAdapter();
        reloadData();
    }

    @Subscribe
    public void onEvent(OnSendHistoryKitchenBarEventFilter event) {
        if (event != null) {
            try {
                applyFilter(event);

                // Waits one second before scrolling to the top, giving the refreshed list time to
                // settle.
                new Handler().postDelayed(this::scrollToTopAfterFilter, 1000);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    @Subscribe
    public void onEvent(OnReloadPrintHistoryPage event) {
        if (event != null) {
            try {
                // Reloads with the same dates and the current filter.
                reloadData();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }
}
