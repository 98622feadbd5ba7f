/*
 * Loads the history of items sent to the kitchen or bar between two dates, shows it in a
 * RecyclerView, and lets the user reprint an entry or print its checklist. initView reads the
 * dates and calls loadSendHistories, whose async loader fills sendBars in one of two ways. In
 * on-device mode the bars are built from stored send-kitchen histories. Otherwise they are fetched
 * and merged with bars built from order and booking change histories. fillData then calls
 * setupAdapter, which wires item actions and runs applyFilter to copy either all bars or only the
 * current user's into filteredBars. EventBus events trigger a full reload or a refilter.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import app.asyncload.AsyncDataLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import order.OrderPrintEvent;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewOrderSendKitchenBarAdapter;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.PrintOrderChangeBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnhcom.dialog.RePrintKitchenBarDialog;
import vn.com.cyretro.qlnhcom.dialog.SendKitChenBarHistoryDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.ViewScope;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.SyncDataType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.enums.PrintSettingsOption;
import vn.com.cyretro.qlnhcom.enums.KitchenSendHistoryType;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnhcom.mobile.controller.SendKitchenBarHistoryFragment;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.ObjectSendKitchenDataContent;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnhcom.object.ReprintHistory;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistory;
import vn.com.cyretro.qlnhcom.object.event.OnRePrintOrderChange;
import vn.com.cyretro.qlnhcom.object.event.OnReloadPrintHistoryPage;
import vn.com.cyretro.qlnhcom.object.event.OnSendHistoryKitchenBarEventFilter;
import vn.com.cyretro.qlnhcom.object.service.ObjectReprintKitchen;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Supplies the base list fragment with the shown rows (getOrderItems), the adapter
 * (getListAdapter) and the empty-state view (getEmptyView).
 */
public class ListOrderSendKitchenBarFragment extends BaseOrderListFragment {
    @BindView(R.id.rcvSendKitchenBar)
    RecyclerView mRcvSendKitchenBar;
    /**
     * Recreated on every setupAdapter call, so it is null until the first load finishes;
     * applyFilter checks for that before touching it.
     */
    private RecycleViewOrderSendKitchenBarAdapter adapter;
    @BindView(R.id.prgLoading)
    ProgressBar prgLoading;
    @BindView(R.id.tvNodata)
    TextView tvNodata;
    private Context context;
    /**
     * The scope last applied to the list. setupAdapter sets it from the cached preference, and
     * each filter event overwrites it.
     */
    private ViewScope filterType;
    /**
     * Read from the fragment arguments; when absent, loadSendHistories replaces it with the
     * current time.
     */
    private Date openDate;
    private Date endDate;
    /**
     * One day before openDate. Used as the lower bound of every local database query in this
     * class.
     */
    private Date queryStartDate;
    /**
     * Holds the rows currently shown. It is cleared and refilled in place, so the list object
     * returned by getOrderItems stays the same across filters.
     */
    private List<OrderHistorySendKitchenBar> filteredBars = new ArrayList<>();
    /**
     * Order and booking change bars from the last buildChangeBars run; cleared at the start of
     * each run.
     */
    private List<OrderHistorySendKitchenBar> changeBars = new ArrayList<>();
    /**
     * Volatile, so a value written by the loader callback is visible to whichever thread reads it
     * in fillData, applyFilter or loadOrderBars.
     */
    private volatile List<OrderHistorySendKitchenBar> sendBars;

    @Override
    protected void initView(View view) {
        try {
            this.context = view.getContext();
            ButterKnife.bind(this, view);
            // The keys must match the ones written in newInstance; missing arguments leave the
            // dates null.
            openDate = (Date) getArguments().getSerializable("KEY_BUNDLE_OPEN_DATE");
            endDate = (Date) getArguments().getSerializable("KEY_BUNDLE_END_DATE");
            // Runs after ButterKnife.bind because loadSendHistories immediately changes the bound
            // list and progress views.
            loadSendHistories();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_order_send_kitchen_bar;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime and paired with the unregister in
        // onDestroy, so events can arrive after the view is torn down.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(OnReloadPrintHistoryPage event) {
        try {
            if (event != null) {
                // A reload event redoes the full query and rebuilds the adapter, not just the
                // filter.
                loadSendHistories();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void loadSendHistories() {
        try {
            // The list stays hidden behind the progress bar until fillData runs.
            mRcvSendKitchenBar.setVisibility(View.INVISIBLE);
            prgLoading.setVisibility(View.VISIBLE);
            // When no open date was given, it becomes now and queryStartDate is not assigned here,
            // so it keeps its earlier value, which is null on a first load.
            if (openDate == null)
                openDate = new Date();
            else {
                // The query window starts one day before the open date
                Calendar c = Calendar.getInstance();
                c.setTime(openDate);
                // Example: an open date of day D at 08:00 gives a query start of day D-1 at 08:00.
                c.add(Calendar.DAY_OF_YEAR, -1);
                queryStartDate = c.getTime();
            }
            if (endDate == null)
                endDate = new Date();
            AsyncDataLoader.runAsyncLoad(null, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        // In on-device mode, only the local send-kitchen histories are used.
                        // Otherwise, the utility's history is fetched and then merged with local
                        // change bars.
                        if (PermissionManager.getInstance().canUseOnDevice()) {
                            sendBars = buildSendBarsFromHistories();
                        } else {
                            sendBars = SendKitchenBarUtils.getSendKitchenBarHistory(openDate, endDate, queryStartDate);
                            // Must run after sendBars is assigned, because loadOrderBars copies
                            // sendBars into the merged list.
                            loadOrderBars();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void fillData() {
                    try {
                        // buildSendBarsFromHistories returns null when there are no histories.
                        // Normalizing to an empty list lets applyFilter call addAll on it.
                        if (sendBars == null) {
                            sendBars = new ArrayList<>();
                        }
                        mRcvSendKitchenBar.setVisibility(View.VISIBLE);
                        prgLoading.setVisibility(View.GONE);
                        // Builds a fresh adapter and applies the saved filter, so every load
                        // resets the list to the preferred scope.
                        setupAdapter();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Stores both dates as serializable arguments under the keys initView reads back, so they
     * survive fragment recreation.
     */
    public static ListOrderSendKitchenBarFragment newInstance(Date openDate, Date endDate) {
        ListOrderSendKitchenBarFragment fragment = new ListOrderSendKitchenBarFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_BUNDLE_OPEN_DATE", openDate);
        bundle.putSerializable("KEY_BUNDLE_END_DATE", endDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns false only when a print-state check answers SETTING_PRINT, meaning the user was sent
     * to configure printing. It returns true when order selection printing is off or no check
     * applies. Tablets with printing enabled use checkPrintState; otherwise checkPrintOrderState
     * runs only when order printing is required.
     */
    private boolean checkPrintPermission() {
        boolean canContinue = true;
        if (MISACommon.isSelectPrintOrder()) {
            PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean isAlwayShow) {
                    if (isAlwayShow) {
                        try {
                            Intent intent = new Intent(getActivity(), SettingsActivity.class);
                            intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                            startActivity(intent);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }

                @Override
                public void onPrintSetting(boolean isAlwayShow) {
                    // Skipped when the fragment is detached, since getActivity() would be null.
                    try {
                        if (isAlwayShow && getActivity() != null) {
                            CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), getActivity());
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            // The device class comes from a boolean resource, so the tablet path is chosen by
            // resource qualifiers.
            boolean isTablet = getResources().getBoolean(R.bool.isTab);
            if (PrintCommon.isPrintEnabled() && isTablet) {
                if (printCommon.checkPrintState(getActivity(), getChildFragmentManager(), true) == PrintCommon.PrintAction.SETTING_PRINT) {
                    canContinue = false;
                }
            } else if (PrintCommon.isPrintOrderRequired()) {
                if (printCommon.checkPrintOrderState(getActivity(), getChildFragmentManager(), true) == PrintCommon.PrintAction.SETTING_PRINT) {
                    canContinue = false;
                }
            }
        }
        return canContinue;
    }

    /**
     * Runs the print-setting gate first; when it blocks, nothing is printed.
     */
    private void handleBarPrint(OrderHistorySendKitchenBar bar) {
        try {
            if (!checkPrintPermission()) {
                return;
            }
            printBarHistory(bar);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Works on a freshly loaded copy of the history, not the one held by the list row; a missing
     * history on either side ends the call silently. Once the history is reloaded, either a print
     * to the cashier PC is sent or the local history record is updated.
     */
    private void reprintOrderHistory(boolean isReprint, OrderHistorySendKitchenBar item) throws Exception {
        OrderHistory orderHistory = item.getOrderHistory();
        if (orderHistory == null)
            return;
        // Re-reading by ID makes the reprint count and flags reflect what is stored, not what was
        // loaded when the list was built.
        OrderHistory newOrderHistory = SQLiteOrderHistoryBL.getInstance().getOrderHistoryByID(orderHistory.getOrderHistoryID());
        if (newOrderHistory == null)
            return;

        // All three settings must hold: invoices are created on edit and cancel, multi-serve
        // dishes are allowed, and orders print via PC or not directly.
        boolean shouldReprintViaPrinter =
                PermissionManager.getInstance().isCreateInvoiceWhenEditAndCancel()
                        && PermissionManager.getInstance().isAllowMultiServeDish()
                        && (MISACommon.isPrintOrderViaPc() || !MISACommon.isDirectPrintOrder());

        if (shouldReprintViaPrinter) {
            reprintViaPrinter(newOrderHistory);
        } else {
            updateHistoryForReprint(isReprint, newOrderHistory);
        }
    }

    /**
     * Marks the history for printing and bumps its counter. Example with isReprint true and count
     * 2: reprint flag false, print flag untouched, count 3, and an OnRePrintOrderChange event is
     * posted. With isReprint false, the reprint flag and the print flag are both set true, and no
     * event is posted.
     */
    private void updateHistoryForReprint(boolean isReprint, OrderHistory orderHistory) {
        int reprintCount = orderHistory.getReprintCount();
        orderHistory.setReprint(!isReprint);
        orderHistory.setEditMode(EditMode.EDIT.getValue());
        if (!isReprint) {
            orderHistory.setPrint(true);
        }
        orderHistory.setReprintCount(reprintCount += 1);
        // The save result only chooses between the error toast and the success toast. The event
        // below is posted either way when isReprint is true.
        boolean saveStatus = SQLiteOrderBL.getInstance().updateOrderHistoryToPrint(orderHistory);
        if (!saveStatus) {
            showToast(R.string.common_msg_something_were_wrong);
        } else {
            new ToastMessageDialog(MyApplication.getAppContext(), getString(R.string.reprint_kitchen_label_send_kitchenbar_success)).show();
        }
        if (isReprint)
            EventBus.getDefault().post(new OnRePrintOrderChange(orderHistory));
    }

    /**
     * Shows a progress dialog and sends this single history to the cashier PC as a
     * REPRINT_ORDER_CHANGED print. The response is handled by PrintResponseListener.
     */
    final void reprintViaPrinter(final OrderHistory orderHistory) {
        // Captured before sending and handed to the listener together with the dialog and the
        // history.
        final int lastReprintCount = orderHistory.getReprintCount();
        ObjectReprintKitchen objectReprintKitchen = new ObjectReprintKitchen();
        PrintViaPcProgressDialog printViaPcProgressDialog = new PrintViaPcProgressDialog(getActivity());
        printViaPcProgressDialog.show();
        // Only the order-history list is filled; the reprint-history list is set to null.
        objectReprintKitchen.setListReprintHistory(null);
        List<OrderHistory> listOrderHistories = new ArrayList<>();
        listOrderHistories.add(orderHistory);
        objectReprintKitchen.setListOrderHistory(listOrderHistories);
        KitchenPrintBusiness.printOrderToCashierPC(
                objectReprintKitchen,
                PrintType.REPRINT_ORDER_CHANGED,
                new PrintResponseListener(this, printViaPcProgressDialog, orderHistory, lastReprintCount));
    }

    /**
     * Posts an OrderPrintEvent only when print info should be shown, the order exists and is of
     * type AT_RESTAURANT, and there is at least one detail. Otherwise it does nothing, so callers
     * may pass a null order.
     */
    private void postOrderPrintEvent(Order order, List<OrderDetail> orderDetails) {
        try {
            if (MISACommon.shouldShowPrintInfo(true)) {
                if (order != null && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                    if (!MISACommon.isNullOrEmpty(orderDetails)) {
                        OrderPrintEvent orderPrintEvent = new OrderPrintEvent(order, orderDetails, true);
                        EventBus.getDefault().post(orderPrintEvent);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Runs the same print-setting gate inline and then reprints. Whether printing is enabled is
     * read before the gate and passed on as the isReprint flag.
     */
    private void printBarHistory(OrderHistorySendKitchenBar item) {
        if (item != null) {
            try {
                boolean isPrint = PrintCommon.isPrintEnabled();
                PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                    @Override
                    public void onPrintOrderSetting(boolean isAlwayShow) {
                        if (isAlwayShow) {
                            try {
                                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                                intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                                startActivity(intent);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }

                    @Override
                    public void onPrintSetting(boolean isAlwayShow) {
                        try {
                            if (isAlwayShow && getActivity() != null) {
                                CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), getActivity());
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                boolean isTablet = getResources().getBoolean(R.bool.isTab);
                if (PrintCommon.isPrintEnabled() && isTablet) {
                    if (printCommon.checkPrintState(getActivity(), getChildFragmentManager(), true) == PrintCommon.PrintAction.SETTING_PRINT) {
                        return;
                    }
                } else if (PrintCommon.isPrintOrderRequired()) {
                    if (printCommon.checkPrintOrderState(getActivity(), getChildFragmentManager(), true) == PrintCommon.PrintAction.SETTING_PRINT) {
                        return;
                    }
                }
                // isPrint becomes isReprint: with printing enabled, updateHistoryForReprint sets
                // the reprint flag false and posts the change event.
                reprintOrderHistory(isPrint, item);
            } catch (Exception er) {
                MISACommon.logException(er);
            }
        }
    }

    /**
     * A stored description text takes priority. Otherwise the text is derived from the history and
     * booking. If that derived text is empty, the bar's content change is left as it was, so
     * buildChangeBars drops the bar unless it already had one.
     */
    private void setBookingContentChange(OrderHistorySendKitchenBar bar, Booking booking, OrderHistory item) {
        if (MISACommon.isNullOrEmpty(item.getDescriptionText())) {
            String contentChange = PrintOrderChangeBusiness.getBookingChangeDescription(item, booking);
            if (!MISACommon.isNullOrEmpty(contentChange)) {
                bar.setContentChange(getString(R.string.common_label_content_html, contentChange));
            }
        } else {
            bar.setContentChange(getString(R.string.common_label_content_html, item.getDescriptionText()));
        }
    }

    /**
     * Rebuilds the shown rows from sendBars for the given scope, then refreshes the adapter, the
     * parent's search hooks and the empty view. sendBars must be non-null here, which fillData
     * guarantees.
     */
    private void applyFilter(OnSendHistoryKitchenBarEventFilter event) {
        try {
            List<OrderHistorySendKitchenBar> dataFilters = new ArrayList<>();
            filterType = event.getFilter();
            if (filterType != null) {
                switch (filterType) {
                    case ALL:
                        // A null scope is treated the same as ALL.
                        dataFilters.addAll(sendBars);
                        break;
                    case MINE:
                        String employeeID = MISACommon.getUserId();
                        // Receives the full list, the output list and the current user's ID, so
                        // only the current user's rows end up in dataFilters.
                        InventoryItemFilterUtils.selectKitchenBarHistoryByEmployee(sendBars, dataFilters, employeeID);
                        break;
                }
            } else {
                dataFilters.addAll(sendBars);
            }
            // The shown list is refilled in place instead of being replaced, keeping the reference
            // returned by getOrderItems valid.
            filteredBars.clear();
            filteredBars.addAll(dataFilters);
            if (adapter != null) {
                adapter.getData().clear();
                adapter.addAll(dataFilters);
                adapter.notifyDataSetChanged();
            }
            // Either kind of parent re-attaches its search handling after the data changes, so
            // searches run against the new rows.
            if (getParentFragment() != null && getParentFragment() instanceof SendKitchenBarHistoryFragment) {
                ((SendKitchenBarHistoryFragment) getParentFragment()).bindSearchWatcher();
            }
            if (getParentFragment() != null && getParentFragment() instanceof SendKitChenBarHistoryDialog) {
                ((SendKitChenBarHistoryDialog) getParentFragment()).addSearchListener();
            }
            // Based on the adapter's count after refilling, so the empty text follows the filtered
            // result, not the unfiltered one.
            tvNodata.setVisibility(adapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Nullable
    private List<OrderHistory> loadOrderHistories() {
        try {
            return SQLiteOrderBL.getInstance().GetOrderHistoryForSendKitchenBar(queryStartDate, endDate);
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Adds order and booking change bars to sendBars. When the history query is empty or yields no
     * change bars, sendBars is left unchanged. Failures are logged, and sendBars keeps its fetched
     * value.
     */
    private void loadOrderBars() {
        try {
            List<OrderHistory> listOrderHistories = loadOrderHistories();
            if (listOrderHistories != null && !listOrderHistories.isEmpty()) {
                // One joined ID string is used for both lookups, because a history's RefID may
                // point at either an order or a booking.
                String refId = joinRefIds(listOrderHistories);
                List<Order> orders = SQLiteOrderBL.getInstance().getAllOrderByOrderIDList(refId);
                List<Booking> bookings = SQLiteOrderBL.getInstance().getAllBookingByBookingIDList(refId);
                buildChangeBars(listOrderHistories, orders, bookings);
                if (changeBars != null && !changeBars.isEmpty()) {
                    // The merged list is sorted by send date and then swapped in whole, so
                    // sendBars is never seen half-merged.
                    List<OrderHistorySendKitchenBar> mergedBars = new ArrayList<>(sendBars);
                    mergedBars.addAll(changeBars);
                    InventoryItemFilterUtils.sortKitchenBarHistoryBySendDate(mergedBars);
                    sendBars = mergedBars;
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns an empty list, not null, when the query throws.
     */
    private List<SendKitchenHistory> loadSendKitchenHistories() {
        List<SendKitchenHistory> sendKitchenHistories = new ArrayList<>();
        try {
            sendKitchenHistories = SQLiteOrderBL.getInstance().getSendKitchenHistory(queryStartDate, endDate);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return sendKitchenHistories;
    }

    /**
     * Creates the adapter, wires the two item actions, applies the saved scope, attaches the
     * adapter and a vertical layout, and scrolls to the top after a delay.
     */
    private void setupAdapter() {
        try {
            adapter = new RecycleViewOrderSendKitchenBarAdapter(getActivity());
            // The stored preference defaults to 0, which maps to the current user's entries; any
            // other value shows all entries.
            if (CukcukCache.getInstance().getIntOrDefault("PREF_KEY_HISTORY_SEND_KITCHEN_BAR_FILTER", 0) == 0) {
                filterType = ViewScope.MINE;
            } else {
                filterType = ViewScope.ALL;
            }
            adapter.setItemListener(new RecycleViewOrderSendKitchenBarAdapter.IItemListener() {
                @Override
                public void onSendOrder(OrderHistorySendKitchenBar item, int position) {
                    try {
                        if (PermissionManager.getInstance().canUseOnDevice()) {
                            // On-device mode passes the whole send-kitchen history to the reprint
                            // dialog as JSON, together with its ID.
                            String dataContent = GsonHelper.getGson().toJson(item.getSendKitchenHistory());
                            RePrintKitchenBarDialog.newInstanceWithJson(item.getSendKitchenHistory().getSendKitchenHistoryID(), item.getSendGroupID(), dataContent, item.isBooking(), item.getItemHistoryType(), item.getESendType()).show(getChildFragmentManager());
                        } else if (item.getItemHistoryType() == SyncDataType.ORDER_HISTORY_SENT) {
                            if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                                handleBarPrint(item);
                            }
                        } else {
                            // All other history types open the reprint dialog with their
                            // reprint-history list serialized to JSON.
                            String data = GsonHelper.getGson().toJson(item.getListReprintHistory());
                            RePrintKitchenBarDialog.newInstanceWithOrderDetail(item.getRefID(), item.getSendGroupID(), data, item.isBooking(), item.getItemHistoryType(), item.getESendType()).show(getChildFragmentManager());
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onSendPrintCheckItem(OrderHistorySendKitchenBar item) {
                    try {
                        // In on-device mode, only ORDER_PROCESS histories with non-empty content
                        // and at least one detail produce a print event.
                        if (PermissionManager.getInstance().canUseOnDevice()) {
                            SendKitchenHistory sendKitchenHistory = item.getSendKitchenHistory();
                            if (sendKitchenHistory != null) {
                                if (sendKitchenHistory.getEnumSendKitchenType() == KitchenSendHistoryType.ORDER_PROCESS
                                        && !MISACommon.isNullOrEmpty(sendKitchenHistory.getDataContent())) {
                                    ObjectSendKitchenDataContent objectRequest = GsonHelper.getGson().fromJson(sendKitchenHistory.getDataContent(), ObjectSendKitchenDataContent.class);
                                    if (objectRequest != null
                                            && objectRequest.getObjMaster() != null
                                            && objectRequest.getListObjDetail() != null
                                            && objectRequest.getListObjDetail().size() > 0) {
                                        Order order = KitchenPrintBusiness.toOrder(objectRequest.getObjMaster());
                                        List<OrderDetail> orderDetails = KitchenPrintBusiness.toOrderDetails(objectRequest.getListObjDetail());
                                        postOrderPrintEvent(order, orderDetails);
                                    }
                                }
                            }
                        } else {
                            // Merges details from every reprint history into one list. The first
                            // order master found is used for all of them.
                            Order order = null;
                            List<OrderDetail> orderDetails = new ArrayList<>();
                            List<ReprintHistory> listReprintHistory = item.getListReprintHistory();
                            if (listReprintHistory != null && listReprintHistory.size() > 0) {
                                for (ReprintHistory reprintHistory : listReprintHistory) {
                                    if (!MISACommon.isNullOrEmpty(reprintHistory.getDataContent())) {
                                        DataContent dataContentObj = SendKitchenBarUtils.parseDataContent(reprintHistory.getDataContent());
                                        if (dataContentObj != null) {
                                            List<OrderDetail> orderDetailsTmp = dataContentObj.getListOrderDetail();
                                            if (order == null && dataContentObj.getOrderMaster() != null) {
                                                order = dataContentObj.getOrderMaster();
                                            }
                                            if (orderDetailsTmp != null && orderDetailsTmp.size() > 0) {
                                                for (OrderDetail orderDetail : orderDetailsTmp) {
                                                    // Keeps details whose status value is at most SENT's
                                                    // value; details with higher statuses are left out
                                                    // of the checklist.
                                                    if (orderDetail.getOrderDetailStatus() <= OrderDetailStatus.SENT.getValue()) {
                                                        orderDetails.add(orderDetail);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Posted even when no order master was found; postOrderPrintEvent
                                // then drops it.
                                postOrderPrintEvent(order, orderDetails);
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            // Applied before the adapter is attached, so the first layout already shows the
            // filtered rows.
            applyFilter(new OnSendHistoryKitchenBarEventFilter(filterType));
            mRcvSendKitchenBar.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRcvSendKitchenBar.setLayoutManager(layoutManager);
            // Delays the scroll one second so it runs after the list has been laid out with the
            // new data.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    mRcvSendKitchenBar.smoothScrollToPosition(0);
                }
            }, 1000);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Same rule as setBookingContentChange: a stored description wins. A derived text is used only
     * if non-empty; otherwise the item is left unchanged.
     */
    public void setOrderContentChange(OrderHistorySendKitchenBar item, Order order, OrderHistory orderHistory) {
        if (MISACommon.isNullOrEmpty(orderHistory.getDescriptionText())) {
            String contentChange = PrintOrderChangeBusiness.getOrderChangeDescription(orderHistory, order);
            if (!MISACommon.isNullOrEmpty(contentChange)) {
                item.setContentChange(getString(R.string.common_label_content_html, contentChange));
            }
        } else {
            item.setContentChange(getString(R.string.common_label_content_html, orderHistory.getDescriptionText()));
        }
    }

    @Override
    public List<OrderHistorySendKitchenBar> getOrderItems() {
        // Returns the filtered rows, not all of sendBars, so the base class sees exactly what is
        // displayed.
        return filteredBars;
    }

    @Override
    public TextView getEmptyView() {
        return tvNodata;
    }

    /**
     * Returns null when there are no histories rather than an empty list. Each history's data
     * content must parse to an object with a master; otherwise that history is skipped.
     */
    public List<OrderHistorySendKitchenBar> buildSendBarsFromHistories() {
        // Never null, because loadSendKitchenHistories returns an empty list on failure.
        List<SendKitchenHistory> sendKitchenHistories = loadSendKitchenHistories();
        List<OrderHistorySendKitchenBar> kitchenBars = new ArrayList<>();
        if (sendKitchenHistories != null && !sendKitchenHistories.isEmpty()) {
            Gson gson = GsonHelper.getGson();
            for (SendKitchenHistory sendKitchenHistory : sendKitchenHistories) {
                OrderHistorySendKitchenBar item = new OrderHistorySendKitchenBar();

                ObjectSendKitchenDataContent objectSendKitchenDataContent;
                try {
                    // A history whose content fails to parse is logged and skipped, so one bad row
                    // does not stop the loop.
                    objectSendKitchenDataContent = gson.fromJson(sendKitchenHistory.getDataContent(), ObjectSendKitchenDataContent.class);
                } catch (Exception e) {
                    MISACommon.logException(e);
                    continue;
                }
                if (objectSendKitchenDataContent == null || objectSendKitchenDataContent.getObjMaster() == null) {
                    continue;
                }
                SimpleOrder order = objectSendKitchenDataContent.getObjMaster();

                item.setSendGroupID(sendKitchenHistory.getSendGroupID());
                item.setRefID(order.getRefID());
                item.setSendDate(sendKitchenHistory.getSendDate());
                item.setCustomerName(order.getCustomerName());
                // A master that is not an order entity is treated as a booking.
                item.setBooking(!order.isOrderEntity());
                item.setEmployeeID(order.getEmployeeID());
                item.setTableName(order.getTableName());
                // The same ref status fills both the booking status and the order status; the
                // booking flag decides which one is read.
                item.setBookingStatus(order.getRefStatus());
                item.setOrderStatus(order.getRefStatus());
                item.setRefNo(order.getRefNo());
                item.setCreateDate(sendKitchenHistory.getCreatedDate());
                item.setItemHistoryType(sendKitchenHistory.getOrderSendKitchenHistoryType());
                item.setOrderType(order.getRefType());
                item.setSendType(sendKitchenHistory.getSendType().getValue());
                item.setSendKitchenHistory(sendKitchenHistory);

                // Change text is built only for change, merge and transfer histories. Every other
                // type gets null, which the list presumably shows as having no change.
                if (sendKitchenHistory.getEnumSendKitchenType() == KitchenSendHistoryType.CHANGE_ORDER
                        || sendKitchenHistory.getEnumSendKitchenType() == KitchenSendHistoryType.MERGE_ORDER
                        || sendKitchenHistory.getEnumSendKitchenType() == KitchenSendHistoryType.TRANFER_ITEM) {
                    String contentChange = OrderChangedHistoryBusiness.buildOrderPropertyChangesText(objectSendKitchenDataContent.getObjMaster(), objectSendKitchenDataContent.getOrderPropertyChangedList());
                    item.setContentChange(contentChange);
                } else {
                    item.setContentChange(null);
                }
                kitchenBars.add(item);
            }
            // Returned whenever the query had rows, even if every one was skipped and the list is
            // empty.
            return kitchenBars;
        }

        return null;
    }

    /**
     * Rebuilds changeBars from order histories. A history whose content has an order master
     * becomes an order bar; one without becomes a booking bar. A bar is kept only when it ends up
     * with change text. Any exception stops the loop, keeping the bars built so far.
     */
    public void buildChangeBars(List<OrderHistory> listOrderHistories,
                                List<Order> orders, List<Booking> bookings) {
        try {
            if (changeBars == null)
                changeBars = new ArrayList<>();
            changeBars.clear();
            if (listOrderHistories != null && !listOrderHistories.isEmpty()) {
                for (OrderHistory item : listOrderHistories) {
                    if (item != null) {
                        // A history whose content parses to null is skipped.
                        DataContent dataContent = GsonHelper.getGson().fromJson(item.getDataContent(), DataContent.class);
                        if (dataContent != null) {
                            if (dataContent.getOrderMaster() != null) {
                                Order order = findOrderById(orders, item);
                                OrderHistorySendKitchenBar bar = null;
                                if (order != null) {
                                    bar = OrderConverter.createOrderKitchenBarHistory(order, item);
                                    setOrderContentChange(bar, order, item);
                                } else {
                                    // When no stored order matches the RefID, the order master
                                    // embedded in the history content is used instead.
                                    DataContent dataContentTmp = GsonHelper.getGson().fromJson(item.getDataContent(), DataContent.class);
                                    bar = OrderConverter.createOrderKitchenBarHistory(dataContentTmp.getOrderMaster(), item);
                                    setOrderContentChange(bar, dataContentTmp.getOrderMaster(), item);
                                }
                                if (bar != null && !MISACommon.isNullOrEmpty(bar.getContentChange())) {
                                    changeBars.add(bar);
                                }
                            } else {
                                Booking booking = findBookingById(bookings, item);
                                OrderHistorySendKitchenBar bar = null;
                                if (booking != null) {
                                    bar = OrderConverter.createBookingKitchenBarHistory(booking, item);
                                    setBookingContentChange(bar, booking, item);
                                } else {
                                    // Same fallback for bookings, using the booking master
                                    // embedded in the history content.
                                    DataContent dataContentTmp = GsonHelper.getGson().fromJson(item.getDataContent(), DataContent.class);
                                    bar = OrderConverter.createBookingKitchenBarHistory(dataContentTmp.getBookingMaster(), item);
                                    setBookingContentChange(bar, dataContentTmp.getBookingMaster(), item);
                                }
                                if (bar != null && !MISACommon.isNullOrEmpty(bar.getContentChange())) {
                                    changeBars.add(bar);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Linear search returning the first booking whose ID equals the history's RefID.
     * TextUtils.equals also treats two nulls as equal.
     */
    public Booking findBookingById(List<Booking> bookings, OrderHistory item) {
        for (Booking booking : bookings) {
            if (TextUtils.equals(booking.getBookingID(), item.getRefID())) {
                return booking;
            }
        }
        return null;
    }

    /**
     * Same linear first-match search as findBookingById, over orders.
     */
    public Order findOrderById(List<Order> orders, OrderHistory item) {
        for (Order order : orders) {
            if (TextUtils.equals(order.getOrderID(), item.getRefID())) {
                return order;
            }
        }
        return null;
    }

    @Override
    public RecycleViewOrderSendKitchenBarAdapter getListAdapter() {
        return adapter;
    }

    /**
     * Joins RefIDs with ';' and skips any ID the text already contains. Example: A1, B2, A1 gives
     * "A1;B2".
     */
    public String joinRefIds(List<OrderHistory> listOrderHistories) {
        StringBuilder refIds = new StringBuilder();
        for (OrderHistory item :
                listOrderHistories) {
            if (!MISACommon.isNullOrEmpty(refIds.toString())) {
                if (!refIds.toString().contains(item.getRefID())) {
                    refIds.append(";").append(item.getRefID());
                }
            } else {
                refIds.append(item.getRefID());
            }
        }
        return refIds.toString();
    }

    @Subscribe
    public void onEvent(OnSendHistoryKitchenBarEventFilter event) {
        try {
            if (event != null) {
                applyFilter(event);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mRcvSendKitchenBar.smoothScrollToPosition(0);
                    }
                }, 1000);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
