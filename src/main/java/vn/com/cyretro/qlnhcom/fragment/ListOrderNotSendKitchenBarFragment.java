/*
 * Lists the orders and bookings whose kitchen/bar items are still unsent within a date range, and
 * lets the user send one row or every shown row. reloadData builds the rows through
 * AsyncDataLoader in two steps. The loadData step runs buildUnsentBars, loads history, attaches
 * change text and prunes empty rows into loadingBars. The fillData step publishes loadingBars as
 * barList and applies the MINE/ALL filter into the adapter and displayedBars. A single send goes
 * through sendBarOrder and removeSentBar; send-all uses checkPrintBeforeSendAll and then an
 * IntentService whose result returns through SendAllKitchenBarReceiver. printMode is shared
 * between the print checks and the send-all request.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import app.asyncload.AsyncDataLoader;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewOrderNotSendKitchenBarAdapter;
import vn.com.cyretro.qlnhcom.appservice.SendAllOrderKitchenBarIntentService;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.KitchenSendBusiness;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.OrderPrinter;
import vn.com.cyretro.qlnhcom.business.PrintOrderChangeBusiness;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.dialog.SendKitChenBarHistoryDialog;
import vn.com.cyretro.qlnhcom.enums.KitchenOrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderAction;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PrintSettingsOption;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.enums.SyncDataType;
import vn.com.cyretro.qlnhcom.enums.ViewScope;
import vn.com.cyretro.qlnhcom.event.OnPrintDirectComplete;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderPrintData;
import vn.com.cyretro.qlnhcom.fragment.printorder.WeighItemPrintData;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.SendKitchenBarHistoryFragment;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnhcom.object.OrderSendKitchenBar;
import vn.com.cyretro.qlnhcom.object.ReprintKitchenBar;
import vn.com.cyretro.qlnhcom.object.SendKitchenResult;
import vn.com.cyretro.qlnhcom.object.event.OnOrderChanged;
import vn.com.cyretro.qlnhcom.object.event.OnReloadPrintHistoryPage;
import vn.com.cyretro.qlnhcom.object.event.OnSendHistoryKitchenBarEventFilter;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Màn hình Danh sach hóa đơn chưa gửi bếp bar
 */
public class ListOrderNotSendKitchenBarFragment extends BaseOrderListFragment {
    /**
     * Set from the bound view in initView and later used to build the LinearLayoutManager, so
     * setupRecyclerView depends on initView having run first.
     */
    private Context context;
    @BindView(R.id.rcvNotSendKitchenBar)
    RecyclerView mRcvNotSendKitchenBar;
    /**
     * Read from the arguments in initView; buildUnsentBars replaces a null start or end date with
     * the current time, and loadHistoryData queries changed orders and bookings with these same
     * two values.
     */
    private Date openDate;    //Ngày bắt đầu
    private Date endDate;    //Ngày kết thúc
    /**
     * Result of the most recent print-state check. sendBarOrder and checkPrintBeforeSendAll reset
     * it to CANCEL_PRINT before checking, and startSendAllService reads it to decide whether the
     * service is told to run the print process.
     */
    private PrintCommon.PrintAction printMode;
    /**
     * Unfiltered rows behind the list. bindData assigns the loadingBars list object itself, not a
     * copy, so removals made here by removeSentBar and sendAllOrder also change loadingBars;
     * applyFilter derives the visible rows from this list.
     */
    private List<OrderHistorySendKitchenBar> barList;
    /**
     * Rows under construction: buildUnsentBars creates them, bindHistoryToBars fills in order,
     * booking and change text, and removeUnsentItems prunes them before bindData hands the list to
     * barList.
     */
    private List<OrderHistorySendKitchenBar> loadingBars;
    /**
     * MINE when the cached preference PREF_KEY_HISTORY_SEND_KITCHEN_BAR_FILTER is 0 (the default),
     * ALL for any other value; it is also replaced by the filter carried in an incoming filter
     * event.
     */
    private ViewScope historyFilter;
    /**
     * Read once per initView from PermissionManager. It decides whether loadHistoryData and
     * bindHistoryToBars use OrderChangedHistory records or OrderHistory records to build each
     * row's change text.
     */
    private boolean useChangedHistory;

    /**
     * Filtered rows exposed through getOrderItems. The list object is final and applyFilter clears
     * and refills it in place, so a caller holding the reference sees each new filter result.
     */
    private final List<OrderHistorySendKitchenBar> displayedBars = new ArrayList<>();

    /**
     * Stores both dates under the bundle keys that initView reads back; either date may be null,
     * in which case buildUnsentBars falls back to the current time.
     */
    public static ListOrderNotSendKitchenBarFragment newInstance(Date openDate, Date endDate) {

        Bundle args = new Bundle();
        args.putSerializable("KEY_BUNDLE_OPEN_DATE", openDate);
        args.putSerializable("KEY_BUNDLE_END_DATE", endDate);
        ListOrderNotSendKitchenBarFragment fragment = new ListOrderNotSendKitchenBarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.prgLoading)
    ProgressBar prgLoading;
    @BindView(R.id.tvNodata)
    TextView tvNodata;
    @BindView(R.id.tvSendAllOrder)
    TextView tvSendAllOrder;

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_order_not_send_kitchen_bar;
    }

    /**
     * Returns the filtered rows currently displayed, not the full barList.
     */
    @Override
    public List<OrderHistorySendKitchenBar> getOrderItems() {
        return displayedBars;
    }

    @Override
    public TextView getEmptyView() {
        return tvNodata;
    }

    /**
     * Khởi tạo view
     */

    @Override
    protected void initView(View view) {
        // Any exception here, including missing arguments, is only logged, which leaves the list
        // unloaded and the progress state untouched.
        try {
            context = view.getContext();
            // Binding must come first because the listener setup and reloadData below use the
            // bound views.
            ButterKnife.bind(this, view);
            if (tvSendAllOrder != null) {
                tvSendAllOrder.setOnClickListener(sendAllClickListener);
            }
            openDate = (Date) getArguments().getSerializable("KEY_BUNDLE_OPEN_DATE");
            endDate = (Date) getArguments().getSerializable("KEY_BUNDLE_END_DATE");
            // Fixed before reloadData so the loading step and the binding step agree on which
            // history source to use.
            useChangedHistory = PermissionManager.getInstance().canUseOnDevice();
            reloadData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Held as a field and attached in initView; exceptions from the send-all flow are logged
     * instead of propagating to the click handler.
     */
    private final View.OnClickListener sendAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                sendAllOrder();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Adapter row-click target registered in setupRecyclerView; the row and its position are
     * passed straight to sendBarOrder.
     */
    private void handleItemClick(OrderHistorySendKitchenBar selectedBar, int position) {
        try {
            sendBarOrder(selectedBar, position);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Posted with a one-second delay by setupRecyclerView so it runs after the adapter has been
     * attached.
     */
    private void scrollToTop() {
        mRcvNotSendKitchenBar.smoothScrollToPosition(0);
    }

    /**
     * Built with the application context rather than the activity. sendAllOrder shows it once the
     * print check passes and before it starts the send-all service.
     */
    private void showSendSuccessMessage() {
        try {
            ToastMessageDialog dialog = new ToastMessageDialog(MyApplication.getAppContext(), getString(R.string.reprint_kitchen_label_send_kitchenbar_success));
            dialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }


    /**
     * Runs in the loadData step of reloadData. It builds the unsent rows and collects their order
     * and booking IDs. It then loads the orders and bookings changed in the date range plus one
     * kind of history for those IDs, and attaches all of it to the rows.
     */
    private void loadHistoryData() {
        try {
            // Stored in the field because removeUnsentItems and bindData read loadingBars after
            // this method returns.
            loadingBars = buildUnsentBars();
            // Element 0 holds semicolon-joined order IDs and element 1 holds booking IDs; rows of
            // type ORDER_INVENTORY_ITEM_CHANGED_UNSENT contribute to neither.
            String[] refIdPair = buildRefIdStrings(loadingBars);
            String orderRefIds = refIdPair[0];
            String bookingRefIds = refIdPair[1];

            // Both lists are matched to rows by ID in bindHistoryToBars to set each row's current
            // order or booking.
            List<Order> changedOrders = SQLiteOrderBL.getInstance().getAllOrderChanged(openDate, endDate);
            List<Booking> changedBookings = SQLiteOrderBL.getInstance().getAllBookingChanged(openDate, endDate);
            List<OrderHistory> historyList = new ArrayList<>();
            List<OrderChangedHistory> changedHistoryList = new ArrayList<>();
            // Example: order IDs "A;B" and booking IDs "C" give "A;B;C"; with no booking IDs the
            // result is "A;".
            String mergedRefIds = orderRefIds + ";" + bookingRefIds;
            // Only one history list is queried; the other stays an empty ArrayList, so the
            // matching loops in bindHistoryToBars run over nothing for the unused source.
            if (useChangedHistory) {
                if (!MISACommon.isNullOrEmpty(mergedRefIds))
                    changedHistoryList = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefIDList(mergedRefIds);
            } else {
                if (!MISACommon.isNullOrEmpty(mergedRefIds))
                    historyList = SQLiteOrderBL.getInstance().getOrderHistoryByOrderIDList(mergedRefIds);
            }
            // Exceptions here are logged and loadingBars keeps whatever state it reached, which
            // bindData still displays.
            bindHistoryToBars(changedOrders, changedBookings, historyList, changedHistoryList);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Gửi in bếp/bar qua PC cho hóa đơn vừa gửi thành công
     */
    final void printOrderAfterSend(OrderHistorySendKitchenBar orderClick, List<OrderDetail> printCheckItems) throws Exception {
        // Created before the data is gathered but shown only when there are details to print. When
        // nothing is printed the method returns quietly, with no dialog and no message.
        PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(getActivity());
        String refID = orderClick.getRefID();
        boolean isBooking = orderClick.isBooking();
        ObjectKitchenOrder kitchenOrder = new ObjectKitchenOrder();
        List<OrderDetail> orderDetails;
        Order order;
        List<BookingDetail> bookingDetails;
        Booking booking;
        // Booking rows use the first booking returned for the ref ID. If no booking or no detail
        // list is found, kitchenOrder keeps no details and the print step below is skipped.
        if (isBooking) {
            List<Booking> bookings = SQLiteBookingBL.getInstance().getBookingByBookingID(refID);
            if (bookings != null && !bookings.isEmpty()) {
                booking = bookings.get(0);
            } else {
                booking = null;
            }
            // Whatever is loaded here is passed to the print callback below together with the
            // booking.
            bookingDetails = SQLiteOrderBL.getInstance().getBookingDetailListForSendKitchenBar(refID);
            if (booking != null && bookingDetails != null) {
                SimpleOrder simpleOrder = KitchenPrintBusiness.toSimpleOrderFromBooking(booking);
                List<SimpleOrderDetail> simpleDetails = KitchenPrintBusiness.toSimpleOrderDetailsFromBooking(booking.getBookingID(), bookingDetails);
                kitchenOrder.setOrderMaster(simpleOrder);
                kitchenOrder.setListOrderDetail(simpleDetails);
            }
            orderDetails = null;
            order = null;
        } else {
            // Order rows load the order and its details; the booking variables are nulled so the
            // callback receives only the order side.
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(refID);
            // Raises the guest-check turn by one on the loaded Order in memory, e.g. 2 becomes 3.
            // This happens only for an at-restaurant order when print info is shown and the send
            // produced check items. This method writes nothing back itself; the modified Order
            // goes to the callback.
            if (MISACommon.shouldShowPrintInfo(false) && order != null && order.getEOrderType() == OrderType.AT_RESTAURANT
                    && printCheckItems != null && printCheckItems.size() > 0) {
                order.setGuestCheckTurn(order.getGuestCheckTurn() + 1);
            }
            // Details are loaded independently of the turn update above and are converted only
            // when both the order and its details are non-null.
            orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(refID);
            if (order != null && orderDetails != null) {
                SimpleOrder simpleOrder = KitchenPrintBusiness.toSimpleOrder(order);
                List<SimpleOrderDetail> simpleDetails = KitchenPrintBusiness.toSimpleOrderDetails(order.getOrderID(), orderDetails);
                kitchenOrder.setOrderMaster(simpleOrder);
                kitchenOrder.setListOrderDetail(simpleDetails);
            }
            bookingDetails = null;
            booking = null;
        }
        // Printing requires at least one converted detail; an empty or missing detail list ends
        // the method without contacting the cashier PC.
        if (kitchenOrder.getListOrderDetail() != null && !kitchenOrder.getListOrderDetail().isEmpty()) {
            // Both flags are read at print time and handed to the callback, together with the
            // original row and the check items, for its completion handling.
            boolean hasOrderHistoryStorage = MISACommon.dbOptionValues.isHasOrderHistoryStorage();
            boolean isUseChange = PermissionManager.getInstance().canUseOnDevice();
            // Shown only once a print callback exists to dismiss it.
            progressDialog.show();
            // Sends the kitchen order as PrintType.KITCHEN to the cashier PC. The callback gets
            // the fragment, the booking or order side (the unused side is null), the check items,
            // the clicked row and the progress dialog.
            KitchenPrintBusiness.printOrderToCashierPC(kitchenOrder, PrintType.KITCHEN,
                    new SendKitchenPrintCallback(this, isBooking, booking, bookingDetails, hasOrderHistoryStorage,
                            isUseChange, order, orderDetails, refID, order, printCheckItems, orderClick, progressDialog));
        }
    }

    /**
     * Loại bỏ các hóa đơn chưa gửi không có nội dung thay đổi
     */
    private void removeUnsentItems() {
        // Runs after loadHistoryData in the same load step. It drops ORDER_HISTORY_UNSENT rows for
        // which bindHistoryToBars set no change text; rows of type
        // ORDER_INVENTORY_ITEM_CHANGED_UNSENT are kept whatever their content.
        try {
            if (loadingBars != null && !loadingBars.isEmpty()) {
                Iterator<OrderHistorySendKitchenBar> iterator = loadingBars.iterator();
                while (iterator.hasNext()) {
                    OrderHistorySendKitchenBar kitchenBar = iterator.next();
                    // The iterator's remove is used so rows can be dropped while walking the list
                    // without a ConcurrentModificationException.
                    if (kitchenBar != null && kitchenBar.getItemHistoryType() == SyncDataType.ORDER_HISTORY_UNSENT
                            && MISACommon.isNullOrEmpty(kitchenBar.getContentChange())) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Result target handed to SendAllOrderKitchenBarIntentService. For a handled result it
     * triggers a transaction sync, posts reload events and reports each sent order or booking as
     * changed.
     */
    private class SendAllKitchenBarReceiver extends ResultReceiver {

        /**
         * Create a new ResultReceive to receive results.  Your      {@link #onReceiveResult} method will be called from the thread running
         * <var>handler</var> if given, or from an arbitrary thread if null.
         */
        public SendAllKitchenBarReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // A result without a bundle is ignored whatever its code.
            if (resultData == null) {
                return;
            }
            // Code 101 does nothing and any code other than 102 falls through untouched; only 102
            // runs the refresh below.
            switch (resultCode) {
                case 101:
                    break;
                case 102:
                    //cập nhật lại màn
                    try {
                        // startSendAllService creates this receiver with a null handler, so the
                        // sync is explicitly posted to the main looper. The event posts and JSON
                        // parsing below run on the thread that delivers the result.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SynchronizeController.getInstance().syncData(EnumSyncType.TRANSACTION.getValue());
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        });
                        // The reload and print-complete events are posted before the sent list is
                        // parsed, so they fire even if parsing fails.
                        EventBus.getDefault().post(new OnReloadPrintHistoryPage());
                        EventBus.getDefault().post(new OnPrintDirectComplete());
                        // Parses the JSON list of sent items under KEY_BUNDLE_LIST_ORDER_SENT; a
                        // missing string makes Gson return null, and then no change events are
                        // posted.
                        String json = resultData.getString("KEY_BUNDLE_LIST_ORDER_SENT");
                        Type type = new TypeToken<List<OrderSendKitchenBar>>() {
                        }.getType();
                        List<OrderSendKitchenBar> itemSuccess = GsonHelper.getGson().fromJson(json, type);
                        if (itemSuccess != null && !itemSuccess.isEmpty()) {
                            for (int i = 0; i < itemSuccess.size(); i++) {
                                OrderSendKitchenBar item = itemSuccess.get(i);
                                postOrderChanged(item.isBooking(), item.getRefID());
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    break;
            }
        }
    }

    /**
     * Static, so it is shared by every instance of this fragment and replaced by each
     * startSendAllService call.
     */
    private static ResultReceiver sendAllReceiver;

    /**
     * Sends one row's items to the kitchen/bar. Order rows under multi-round serving go through
     * OrderPrinter. Every other row is sent directly through the SQLite business layer, followed
     * by printing, history saving and removal of the row depending on the print settings.
     */
    private void sendBarOrder(OrderHistorySendKitchenBar orderClick, int position) {
        try {
            String refID = orderClick.getRefID();
            boolean isBooking = orderClick.isBooking();
            // Posted for orders only, before any print check, so it is posted even when the method
            // later returns at SETTING_PRINT.
            if (PrintLabelManager.hasPrintLabelPrinter() && !isBooking) {
                EventBus.getDefault().post(new OrderPrintData(refID));
            }
            // Reset before any check so a value left by an earlier send does not decide this
            // send's printing path.
            printMode = PrintCommon.PrintAction.CANCEL_PRINT;
            // Captured before sending and used afterwards to pick the post-send path.
            final boolean hasPrint = PrintCommon.isPrintEnabled();
            final boolean isTablet = getResources().getBoolean(R.bool.isTab);
            // Callbacks used when a print check ends in cancel. Tablets open SettingsActivity at
            // PRINT_SETTINGS or the cached kitchen print settings, and phones open
            // PrintSettingActivity in both cases.
            PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean cancel) {
                    // Runs only when the check reports cancel; otherwise nothing is opened.
                    if (cancel) {
                        try {

                            Intent intent = null;
                            if (isTablet) {
                                intent = new Intent(getActivity(), SettingsActivity.class);
                                intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                            } else {
                                intent = new Intent(getActivity(), PrintSettingActivity.class);
                            }
                            startActivity(intent);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }

                @Override
                public void onPrintSetting(boolean cancel) {
                    // On a tablet with no attached activity nothing is opened.
                    if (cancel) {
                        try {
                            Intent intent = null;
                            if (isTablet) {
                                if (getActivity() != null) {
                                    CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), getActivity());
                                }
                            } else {
                                intent = new Intent(getActivity(), PrintSettingActivity.class);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }
            });
            // The OrderPrinter path is taken only for orders when multi-dish serving is allowed;
            // bookings always take the direct-send branch.
            boolean canServeOnMultiRounds = PermissionManager.getInstance().canServeMultiDishes();
            if (canServeOnMultiRounds && !isBooking) {
                // When print-order selection is off, nothing is sent; the user is only offered the
                // printer-setup dialog.
                if (MISACommon.isSelectPrintOrder()) {
                    if (PrintCommon.isPrintOrderRequired()) {
                        // SETTING_PRINT means the user is being sent to settings, so the method
                        // stops and the row stays in the list.
                        printMode = printCommon.checkPrintOrderState(getActivity(), getChildFragmentManager(), true);
                        if (printMode == PrintCommon.PrintAction.SETTING_PRINT) {
                            return;
                        }
                    }
                    // The order is reloaded by the row's ref ID and passed to OrderPrinter. This
                    // path removes the row and syncs everything only in printViaPCSuccess; a
                    // failure shows a toast and leaves the row.
                    Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(refID);
                    OrderPrinter orderPrinter = OrderPrinter.create(order,
                            getActivity(), new OrderPrinter.PrintCallback() {
                                @Override
                                public void printViaPCFailed() {
                                    try {
                                        ToastMessageDialog dialog = new ToastMessageDialog(getActivity(),
                                                getResources().getString(R.string.create_order_msg_send_kitchen_bar_failed
                                                ));
                                        dialog.show();
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void printViaPCSuccess() {
                                    try {
                                        removeSentBar(orderClick);
                                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                            });
                    orderPrinter.printOrder(false);
                } else {
                    // The positive button opens the kitchen print settings on tablets and
                    // PrintSettingActivity on phones; the negative button does nothing.
                    showPrinterSettingDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                            try {
                                Intent intent;
                                if (isTablet) {
                                    CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), getActivity());
                                } else {
                                    intent = new Intent(getActivity(), PrintSettingActivity.class);
                                    if (getActivity() != null) {
                                        getActivity().startActivity(intent);
                                    }
                                }

                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }

                        }

                        @Override
                        public void clickButtonNegative(int id) {

                        }
                    });
                }
            } else {
                // The print-enabled check takes priority; the print-order check runs only when
                // general printing is off, and either one ends the method on SETTING_PRINT.
                printMode = PrintCommon.PrintAction.CANCEL_PRINT;
                if (PrintCommon.isPrintEnabled()) {
                    printMode = printCommon.checkPrintState(getActivity(), getChildFragmentManager(), true);
                    if (printMode == PrintCommon.PrintAction.SETTING_PRINT) {
                        return;
                    }
                } else if (PrintCommon.isPrintOrderRequired()) {
                    // Reached only when printing is disabled but a print order is required;
                    // printMode stays CANCEL_PRINT if neither condition holds.
                    printMode = printCommon.checkPrintOrderState(getActivity(), getChildFragmentManager(), true);
                    if (printMode == PrintCommon.PrintAction.SETTING_PRINT) {
                        return;
                    }
                }
                // The changed-history record is read before the send call, and only when the
                // device permission allows it; otherwise chgHistory stays null.
                boolean isUseChange = PermissionManager.getInstance().canUseOnDevice();
                OrderChangedHistory chgHistory = null;
                if (PermissionManager.getInstance().canUseOnDevice()) {
                    chgHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(refID);
                }

                // An empty ref ID ends the method without sending or showing any message.
                if (!MISACommon.isNullOrEmpty(refID)) {
                    SendKitchenResult result;
                    // Bookings are sent through SQLiteBookingBL; orders through
                    // sendToKitchenUsingCaseOutsideList with the Android card send event type.
                    if (isBooking) {
                        result = SQLiteBookingBL.getInstance().sendBookingToKitchen(refID);
                    } else {
                        result = SQLiteOrderBL.getInstance().sendToKitchenUsingCaseOutsideList(
                                refID, EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android, true);
                    }

                    // A failed result shows the send-failed toast and keeps the row; a successful
                    // one continues with one of three post-send paths.
                    if (result.isSucess()) {
                        // With printing off and PC printing on, the order is printed through the
                        // cashier PC instead; this method neither saves the result nor removes the
                        // row on that path.
                        if (!hasPrint && MISACommon.isPrintOrderViaPc()) {
                            printOrderAfterSend(orderClick, result.getOrderDetailListForPrintCheckItem());
                        } else {
                            // With printing on, the row is removed first. PROCESS_PRINT then posts
                            // WeighItemPrintData (true for orders, false for bookings); any other
                            // printMode saves the result as SENT_KITCHEN directly.
                            if (hasPrint) {
                                removeSentBar(orderClick);

                                // Under PROCESS_PRINT this method saves no send history or result
                                // itself; the posted event carries the ref ID and the
                                // change-history record.
                                if (printMode == PrintCommon.PrintAction.PROCESS_PRINT) {
                                    if (isBooking) {
                                        EventBus.getDefault().post(new WeighItemPrintData(refID, false, chgHistory));
                                    } else {
                                        EventBus.getDefault().post(new WeighItemPrintData(refID, true, chgHistory));
                                    }
                                } else {
                                    // The send history is written only when changed history is in
                                    // use, and always before the SENT_KITCHEN status is saved.
                                    if (isUseChange) {
                                        SQLiteOrderBL.getInstance().initSendKitchenHistoryForSendKitchenBarResult(result, chgHistory);
                                    }
                                    KitchenSendBusiness.saveSendKitchenResult(result, KitchenOrderStatus.SENT_KITCHEN);
                                }
                            } else {
                                // With printing off, the history and the SENT_KITCHEN status are
                                // saved before removeSentBar posts its change events.
                                if (isUseChange) {
                                    SQLiteOrderBL.getInstance().initSendKitchenHistoryForSendKitchenBarResult(result, chgHistory);
                                }
                                KitchenSendBusiness.saveSendKitchenResult(result, KitchenOrderStatus.SENT_KITCHEN);
                                removeSentBar(orderClick);
                            }
                            // Applies to both non-PC paths: when print info is shown, the order is
                            // reloaded by the row's ref ID and posted with the check items from
                            // the send result.
                            boolean isCustomerView = MISACommon.shouldShowPrintInfo(false);
                            if (isCustomerView) {
                                Order orderDone = SQLiteOrderBL.getInstance().getOrderByOrderID(orderClick.getRefID());
                                PrintOrderUtils.postOrderPrintEvent(orderDone, result.getOrderDetailListForPrintCheckItem());
                            }
                        }
                    } else {
                        // Uses the activity context; the row stays listed so it can be sent again.
                        new ToastMessageDialog(getActivity(), getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Show dialog cấu hình máy in được chưa
     */
    private void showPrinterSettingDialog(OnClickDialogListener listener) {
        // Builds the printer-setup confirmation with accept and cancel labels and the caller's
        // listener, and shows it through the fragment manager. Failures are only logged.
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.take_bill_msg_confirm_setting_printer), getString(R.string.common_btn_accept), getString(R.string.common_btn_cancel), listener);
            confirmDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            try {
                MISACommon.logException(e);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * Shows the progress bar over a hidden list and refreshes the send-all button, which still
     * reflects the previous adapter data until bindData runs.
     */
    private void reloadData() {
        mRcvNotSendKitchenBar.setVisibility(View.INVISIBLE);
        prgLoading.setVisibility(View.VISIBLE);
        updateSendAllButton();
        // Disposes any earlier load before a new container replaces it; onDestroyView disposes the
        // same field.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = new CompositeDisposable();
        // loadData fills loadingBars and fillData's bindData reads it, so the two callbacks depend
        // on this order; exceptions in either are logged.
        AsyncDataLoader.runAsyncLoad(disposable, new ILoadDataAsync() {
            @Override
            public void fillData() {
                try {
                    bindData();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void loadData() {
                // Pruning must follow loading because removeUnsentItems tests the change text that
                // bindHistoryToBars sets.
                try {
                    loadHistoryData();
                    removeUnsentItems();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    private void startSendAllService(List<OrderHistorySendKitchenBar> listOrder) {
        // A null or empty list starts nothing, so no receiver is created.
        if (listOrder == null || listOrder.isEmpty()) {
            return;
        }
        // The null handler lets results arrive on any thread; the receiver posts its sync to the
        // main looper itself.
        sendAllReceiver = new SendAllKitchenBarReceiver(null);
        Intent intent = new Intent(getActivity(), SendAllOrderKitchenBarIntentService.class);
        // The whole list is serialized to JSON for the service, which reports sent items back
        // under KEY_BUNDLE_LIST_ORDER_SENT.
        String json = GsonHelper.getGson().toJson(listOrder);
        intent.putExtra("KEY_BUNDLE_LIST_ORDER", json);
        intent.putExtra("SendAllKitchenBarResult", sendAllReceiver);
        // True only when print-order selection is on and the preceding checkPrintBeforeSendAll
        // left printMode at PROCESS_PRINT; otherwise the service is told false.
        boolean isPrintProcess = false;
        if (MISACommon.isSelectPrintOrder() && printMode != null && printMode == PrintCommon.PrintAction.PROCESS_PRINT) {
            isPrintProcess = true;
        }
        intent.putExtra("KEY_BUNDLE_IS_PRINT_PROCESS", isPrintProcess);
        // Uses getActivity(); when the fragment is detached this throws and sendAllOrder logs the
        // exception after the list has already been cleared.
        getActivity().startService(intent);
    }

    /**
     * Load lịch sử và dữ liệu thay đổi cho danh sách
     */
    private void bindHistoryToBars(List<Order> lstOrder, List<Booking> lstBooking,
                                   List<OrderHistory> listOrderHis, List<OrderChangedHistory> lstOrderChange) {
        // For each row that is not an item-change row, this attaches the current order or booking
        // by ID and the first matching history record. It then builds HTML change text from them;
        // rows with no text keep their content unchanged and are later pruned by
        // removeUnsentItems.
        try {
            if (loadingBars != null && !loadingBars.isEmpty()) {
                for (int i = 0; i < loadingBars.size(); i++) {
                    OrderHistorySendKitchenBar kitchenBar = loadingBars.get(i);
                    // Item-change rows are skipped, consistent with buildRefIdStrings, which
                    // leaves their IDs out of the history query.
                    if (kitchenBar != null && (kitchenBar.getItemHistoryType() != SyncDataType.ORDER_INVENTORY_ITEM_CHANGED_UNSENT)) {
                        // Only the first order or booking whose ID matches is attached; a row with
                        // no match keeps a null current order or booking for the text builders.
                        boolean isOrder = !kitchenBar.isBooking();
                        if (isOrder) {
                            for (Order order : lstOrder) {
                                if (TextUtils.equals(order.getOrderID(), kitchenBar.getRefID())) {
                                    kitchenBar.setCurrentOrder(order);
                                    break;
                                }
                            }
                        } else {
                            for (Booking book : lstBooking) {
                                if (TextUtils.equals(book.getBookingID(), kitchenBar.getRefID())) {
                                    kitchenBar.setCurrentBooking(book);
                                    break;
                                }
                            }
                        }

                        // Changed-history mode uses buildOrderChangeText for orders and
                        // buildBookingChangeTextAll for bookings, wrapping a non-empty result in
                        // the common_label_content_html format.
                        if (useChangedHistory) {
                            bindOrderChangedHistory(lstOrderChange, kitchenBar);
                            String contentChange = "";
                            if (isOrder) {
                                contentChange = OrderChangedHistoryBusiness.buildOrderChangeText(kitchenBar.getOrderChangedHistory(), kitchenBar.getCurrentOrder());
                            } else {
                                contentChange = OrderChangedHistoryBusiness.buildBookingChangeTextAll(kitchenBar.getOrderChangedHistory(), kitchenBar.getCurrentBooking());
                            }
                            // An empty result leaves the row's content unset, which marks it for
                            // removal when it is an ORDER_HISTORY_UNSENT row.
                            if (!MISACommon.isNullOrEmpty(contentChange)) {
                                contentChange = getString(R.string.common_label_content_html, contentChange);
                                kitchenBar.setContentChange(contentChange);
                            }
                        } else {

                            // The OrderHistory path builds the same kind of wrapped text with
                            // PrintOrderChangeBusiness for orders and bookings.
                            bindOrderHistory(listOrderHis, kitchenBar);
                            if (isOrder) {
                                String contentChange = PrintOrderChangeBusiness.getOrderChangeDescription(kitchenBar.getOrderHistory(), kitchenBar.getCurrentOrder());
                                if (!MISACommon.isNullOrEmpty(contentChange)) {
                                    contentChange = getString(R.string.common_label_content_html, contentChange);
                                    kitchenBar.setContentChange(contentChange);
                                }

                            } else {
                                String contentChange = PrintOrderChangeBusiness.getBookingChangeDescription(kitchenBar.getOrderHistory(), kitchenBar.getCurrentBooking());
                                if (!MISACommon.isNullOrEmpty(contentChange)) {
                                    contentChange = getString(R.string.common_label_content_html, contentChange);
                                    kitchenBar.setContentChange(contentChange);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hiển thị dữ liệu cho list
     */
    private void bindData() {
        // Shares the list object with loadingBars; a null result from a failed build is replaced
        // by an empty list so the filter and removals never see null here.
        barList = loadingBars;
        if (barList == null) {
            barList = new ArrayList<>();
        }
        mRcvNotSendKitchenBar.setVisibility(View.VISIBLE);
        prgLoading.setVisibility(View.GONE);
        // The adapter is rebuilt here and receives the filtered rows before the button state is
        // recomputed.
        setupRecyclerView();
        updateSendAllButton();
    }

    /**
     * Bật/tắt `Gửi tất cả đơn hàng` theo số lượng item đang hiển thị
     * <p>- Số lượng hiển thị &gt; 0: hiện, cho phép gửi tất</p>
     * <p>- Số lượng hiển thị = 0: ẩn, không cho phép gửi tất</p>
     */
    private void updateSendAllButton() {
        try {
            // Enabled at full opacity only when the adapter holds rows; with no adapter yet or no
            // rows it is disabled at half opacity.
            if (adapter != null && !adapter.getData().isEmpty()) {
                tvSendAllOrder.setEnabled(true);
                tvSendAllOrder.setAlpha(1);
            } else {
                tvSendAllOrder.setEnabled(false);
                tvSendAllOrder.setAlpha(0.5f);
            }

            // This check runs last and disables the button whenever multi-serve on the device is
            // combined with PC printing, even when rows are shown.
            if (PermissionManager.getInstance().isMultiServeDishOnDevice() && MISACommon.isPrintOrderViaPc()) {
                tvSendAllOrder.setEnabled(false);
                tvSendAllOrder.setAlpha(0.5f);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void bindOrderHistory(List<OrderHistory> listOrderHis, OrderHistorySendKitchenBar kitchenBar) {
        // Attaches the first history record whose ref ID matches and stops; a row that already has
        // an OrderHistory keeps it.
        for (OrderHistory hist : listOrderHis) {
            if (TextUtils.equals(hist.getRefID(), kitchenBar.getRefID())) {
                if (kitchenBar.getOrderHistory() == null) {
                    kitchenBar.setOrderHistory(hist);
                    break;
                }
            }
        }
    }

    private void bindOrderChangedHistory(List<OrderChangedHistory> changedList, OrderHistorySendKitchenBar kitchenBar) {
        // Attaches the first changed-history record whose ref ID matches, provided the row has no
        // OrderHistory set.
        for (OrderChangedHistory hist : changedList) {
            if (TextUtils.equals(hist.getRefID(), kitchenBar.getRefID())) {
                if (kitchenBar.getOrderHistory() == null) {
                    kitchenBar.setOrderChangedHistory(hist);
                    break;
                }
            }
        }
    }

    private void postOrderChanged(Boolean isBooking, String refID) {
        // Builds an Order carrying only an ID and a type: a booking sets the booking ID with type
        // BOOKING, an order sets the order ID with AT_RESTAURANT. The event is posted as
        // SENT_KITCHEN_BAR.
        Order changedOrder = new Order();
        if (isBooking) {
            changedOrder.setBookingID(refID);
            changedOrder.setEOrderType(OrderType.BOOKING);
        } else {
            changedOrder.setOrderID(refID);
            changedOrder.setEOrderType(OrderType.AT_RESTAURANT);
        }
        EventBus.getDefault().post(new OnOrderChanged(changedOrder, OrderAction.SENT_KITCHEN_BAR));
    }

    /**
     * Trả về list chứa dữ liệu chưa đồng bộ và chờ hiển thị
     *
     * @return List OrderHistorySendKitchenBar
     */
    private List<OrderHistorySendKitchenBar> buildUnsentBars() {
        try {
            // Builds rows from unsent reprint records. A record without a detail ID becomes its
            // own ORDER_HISTORY_UNSENT row. Records with a detail ID share one
            // ORDER_INVENTORY_ITEM_CHANGED_UNSENT row per ref ID, which holds the distinct detail
            // records.
            List<OrderHistorySendKitchenBar> barList = new ArrayList<>();
            // Null dates are replaced in the fields themselves, so the history queries in
            // loadHistoryData use the same substituted values.
            if (openDate == null) {
                openDate = new Date();
            }
            if (endDate == null) {
                endDate = new Date();
            }
            // The multi-serve permission is passed to the query, which decides which unsent
            // records are returned.
            boolean canServeOnMultiRounds = PermissionManager.getInstance().isAllowMultiServeDish();
            List<ReprintKitchenBar> listRePrint = SQLiteOrderBL.getInstance().getRePrintKitchenBarUnSend(
                    openDate, endDate, canServeOnMultiRounds);
            // No records gives an empty, non-null list.
            if (listRePrint == null || listRePrint.isEmpty()) {
                return barList;
            }

            for (int i = 0; i < listRePrint.size(); i++) {
                ReprintKitchenBar reprint = listRePrint.get(i);
                OrderHistorySendKitchenBar kitchenBar = null;
                // A new row is made for the first record or for any record without a detail ID;
                // those header records are never de-duplicated by ref ID.
                if (barList.size() == 0 || barList.isEmpty()
                        || MISACommon.isNullOrEmpty(reprint.getRefDetailID())) {
                    kitchenBar = new OrderHistorySendKitchenBar();
                    kitchenBar.setRefID(reprint.getRefID());
                    kitchenBar.setSendDate(reprint.getSendDate());
                    kitchenBar.setCustomerName(reprint.getCustomerName());
                    // Type 1 marks an order; every other type value is treated as a booking.
                    kitchenBar.setBooking(reprint.getType() != 1);
                    kitchenBar.setTableName(reprint.getTableName());
                    kitchenBar.setRefNo(reprint.getRefNo());
                    kitchenBar.setEmployeeID(reprint.getEmployeeID());
                    kitchenBar.setSendType(reprint.getSendType());
                    kitchenBar.setBookingStatus(reprint.getBookingStatus());
                    kitchenBar.setOrderStatus(reprint.getOrderStatus());
                    kitchenBar.setCreateDate(reprint.getOrderDate());
                    kitchenBar.setEOrderType(reprint.getEOrderType());
                    // The detail ID decides the row type, which later chooses between history text
                    // and item reprint handling.
                    if (MISACommon.isNullOrEmpty(reprint.getRefDetailID())) {
                        kitchenBar.setItemHistoryType(SyncDataType.ORDER_HISTORY_UNSENT);
                    } else {
                        kitchenBar.setItemHistoryType(SyncDataType.ORDER_INVENTORY_ITEM_CHANGED_UNSENT);
                    }
                    barList.add(kitchenBar);
                } else {
                    // trungMatHang is set when an item-change row for this ref ID already exists;
                    // the record then adds no row and the loop continues.
                    boolean trungMatHang = false;
                    for (OrderHistorySendKitchenBar bar : barList) {
                        if (TextUtils.equals(reprint.getRefID(), bar.getRefID())
                                && bar.getItemHistoryType() == SyncDataType.ORDER_INVENTORY_ITEM_CHANGED_UNSENT) {
                            trungMatHang = true;
                            break;
                        }
                    }
                    if (!trungMatHang) {
                        kitchenBar = new OrderHistorySendKitchenBar();
                        kitchenBar.setRefID(reprint.getRefID());
                        kitchenBar.setSendDate(reprint.getSendDate());
                        kitchenBar.setCustomerName(reprint.getCustomerName());
                        kitchenBar.setBooking(reprint.getType() != 1);
                        kitchenBar.setTableName(reprint.getTableName());
                        kitchenBar.setRefNo(reprint.getRefNo());
                        kitchenBar.setEmployeeID(reprint.getEmployeeID());
                        kitchenBar.setSendType(reprint.getSendType());
                        kitchenBar.setBookingStatus(reprint.getBookingStatus());
                        kitchenBar.setOrderStatus(reprint.getOrderStatus());
                        kitchenBar.setCreateDate(reprint.getOrderDate());
                        kitchenBar.setEOrderType(reprint.getEOrderType());
                        if (MISACommon.isNullOrEmpty(reprint.getRefDetailID())) {
                            kitchenBar.setItemHistoryType(SyncDataType.ORDER_HISTORY_UNSENT);
                        } else {
                            kitchenBar.setItemHistoryType(SyncDataType.ORDER_INVENTORY_ITEM_CHANGED_UNSENT);
                        }
                        barList.add(kitchenBar);
                    }
                }

                // Records absorbed into an existing item-change row stop here, since that row
                // collected them when it was created.
                if (kitchenBar == null) {
                    continue;
                }

                // Example: records (R1,d1), (R1,d2), (R1,d1), (R2,no detail) give an R1 item row
                // with reprints [d1,d2] and an R2 history row with none.
                List<ReprintKitchenBar> listReprint = new ArrayList<>();
                if (!MISACommon.isNullOrEmpty(reprint.getRefDetailID())) {
                    String refID = kitchenBar.getRefID();
                    for (int j = 0; j < listRePrint.size(); j++) {
                        ReprintKitchenBar reprint2 = listRePrint.get(j);
                        boolean trungMatHang = false;
                        if (TextUtils.equals(reprint2.getRefID(), refID)) {
                            if (!listReprint.isEmpty()) {
                                for (ReprintKitchenBar bar : listReprint) {
                                    if (TextUtils.equals(bar.getRefDetailID(), reprint2.getRefDetailID())) {
                                        trungMatHang = true;
                                        break;
                                    }
                                }
                            }
                            if (!trungMatHang
                                    && !MISACommon.isNullOrEmpty(reprint2.getRefDetailID())) {
                                listReprint.add(reprint2);
                            }
                        }
                    }
                }
                // History rows always get an empty reprint list because their own record has no
                // detail ID.
                kitchenBar.setReprintKitchenBar(listReprint);
            }
            return barList;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            // Any failure returns null; bindData turns that into an empty list.
            return null;
        }
    }

    final void removeSentBar(OrderHistorySendKitchenBar orderClick) {
        // Called before the row is removed, for every single-row send completion.
        MISACommon.onSendKitchenCompleted();
        // Removes every row sharing the ref ID, so both the history row and the item row of one
        // order go. barList must already be set by bindData.
        Iterator<OrderHistorySendKitchenBar> iterator = barList.iterator();
        while (iterator.hasNext()) {
            OrderHistorySendKitchenBar item = iterator.next();
            if (TextUtils.equals(item.getRefID(), orderClick.getRefID())) {
                iterator.remove();
            }
        }
        // Re-reads the cached filter and reapplies it so the adapter and displayedBars drop the
        // removed rows; 0 selects MINE, anything else ALL.
        int filterKey = CukcukCache.getInstance().getIntOrDefault("PREF_KEY_HISTORY_SEND_KITCHEN_BAR_FILTER", 0);
        if (filterKey == 0) {
            historyFilter = ViewScope.MINE;
        } else {
            historyFilter = ViewScope.ALL;
        }
        // Change and reload events are posted after the list update, so listeners see the row
        // already gone here.
        applyFilter(new OnSendHistoryKitchenBarEventFilter(historyFilter));
        postOrderChanged(orderClick.isBooking(), orderClick.getRefID());
        EventBus.getDefault().post(new OnReloadPrintHistoryPage());
    }

    private RecycleViewOrderNotSendKitchenBarAdapter adapter;

    /**
     * Khởi tạo RecycleView
     */
    private void setupRecyclerView() {
        try {
            // A new adapter is created on every bind; it must exist before applyFilter, which only
            // pushes data into a non-null adapter.
            adapter = new RecycleViewOrderNotSendKitchenBarAdapter(getActivity());
            int filterKey = CukcukCache.getInstance().getIntOrDefault("PREF_KEY_HISTORY_SEND_KITCHEN_BAR_FILTER", 0);
            if (filterKey == 0) {
                historyFilter = ViewScope.MINE;
            } else {
                historyFilter = ViewScope.ALL;
            }
            // The filter is applied before the adapter is attached to the RecyclerView, so the
            // first layout already shows filtered rows.
            applyFilter(new OnSendHistoryKitchenBarEventFilter(historyFilter));
            adapter.setListener(this::handleItemClick);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRcvNotSendKitchenBar.setLayoutManager(layoutManager);
            mRcvNotSendKitchenBar.setAdapter(adapter);
            // Uses a Handler on the current thread; the one-second delay gives the new adapter
            // time to lay out before scrolling to the top.
            Handler mHandler = new Handler();
            mHandler.postDelayed(this::scrollToTop, 1000);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private CompositeDisposable disposable;

    /**
     * Disposing here stops any pending load tied to the destroyed view; registration with EventBus
     * lasts until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (disposable != null) {
                disposable.dispose();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Registered for the whole fragment lifetime, paired with the unregister in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistered before super.onDestroy so no filter event reaches a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives the MINE/ALL choice from other screens. It stores the filter, re-filters barList
     * and refreshes the button, then scrolls to the top after one second.
     */
    @Subscribe
    public void onEvent(OnSendHistoryKitchenBarEventFilter item) {
        if (item != null) {
            try {
                historyFilter = item.getFilter();
                applyFilter(item);
                updateSendAllButton();
                // EventBus's default thread mode runs this on the posting thread, and new
                // Handler() needs that thread to have a Looper.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mRcvNotSendKitchenBar.smoothScrollToPosition(0);
                    }
                }, 1000);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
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


    /**
     * Áp dụng các bộ lọc cho list hù list dữ liệu đã kéo xuống
     */
    public void applyFilter(OnSendHistoryKitchenBarEventFilter item) {
        // Rebuilds the visible rows from barList. MINE keeps the current user's rows through
        // InventoryItemFilterUtils, ALL copies every row, and any other filter value yields an
        // empty list.
        try {
            List<OrderHistorySendKitchenBar> filteredList = new ArrayList<>();
            // A null filter or a null barList throws here; the exception is logged and the adapter
            // and displayedBars keep their previous content.
            switch (item.getFilter()) {
                case MINE:
                    InventoryItemFilterUtils.selectKitchenBarHistoryByEmployee(barList, filteredList, MISACommon.getUserId());
                    break;
                case ALL:
                    filteredList.addAll(barList);
                    break;
                default:
                    break;
            }
            // Without an adapter yet, only displayedBars is updated and the empty view is left as
            // it is.
            if (adapter != null) {
                adapter.setData(filteredList);
                adapter.notifyDataSetChanged();
                tvNodata.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }
            // Refilled in place so getOrderItems callers keep a valid reference.
            displayedBars.clear();
            displayedBars.addAll(filteredList);
            // A parent of either history screen type is asked to attach its search handling after
            // every re-filter.
            if (getParentFragment() != null && getParentFragment() instanceof SendKitchenBarHistoryFragment) {
                ((SendKitchenBarHistoryFragment) getParentFragment()).bindSearchWatcher();
            }
            if (getParentFragment() != null && getParentFragment() instanceof SendKitChenBarHistoryDialog) {
                ((SendKitChenBarHistoryDialog) getParentFragment()).addSearchListener();
            }
            updateSendAllButton();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Gửi tất cả hóa đơn và món lên
     */
    public void sendAllOrder() {
        try {
            // A false result means the user was sent to print settings; nothing is sent and the
            // list is untouched.
            boolean nextStep = checkPrintBeforeSendAll();
            if (!nextStep) {
                return;
            }

            // The success message is queued before any rows are removed or the service starts.
            getActivity().runOnUiThread(this::showSendSuccessMessage);

            // Only the rows currently shown by the filter are sent, reduced to one row per ref ID.
            List<OrderHistorySendKitchenBar> listOrder = adapter.getData();
            // Example: shown rows R1 history, R1 items, R2 reduce to R1 history and R2, and both
            // ref IDs are sent.
            listOrder = distinctByRefId(listOrder);
            if (listOrder != null && barList != null) {
                // Drops every barList row whose ref ID is being sent, including rows of the other
                // type for the same order.
                Iterator<OrderHistorySendKitchenBar> iterator = barList.iterator();
                while (iterator.hasNext()) {
                    OrderHistorySendKitchenBar d = iterator.next();
                    for (OrderHistorySendKitchenBar kitchenBar : listOrder) {
                        if (TextUtils.equals(d.getRefID(), kitchenBar.getRefID())) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
            // The adapter is cleared whole, since every shown row was sent, and the empty view and
            // button are refreshed to match.
            if (adapter != null) {
                adapter.clear();
            }
            adapter.notifyDataSetChanged();
            tvNodata.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            updateSendAllButton();
            // The service receives the de-duplicated list, and printMode still holds the value
            // from checkPrintBeforeSendAll above.
            startSendAllService(listOrder);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public RecycleViewOrderNotSendKitchenBarAdapter getListAdapter() {
        return adapter;
    }

    /**
     * Skips null rows and item-change rows. Example: order O1, booking B1, order O2 and an item
     * row O3 give {"O1;O2", "B1"}; a null or empty list gives two empty strings.
     */
    public String[] buildRefIdStrings(List<OrderHistorySendKitchenBar> listOrder) {
        String[] result = new String[2];
        StringBuilder strRefOrderID = new StringBuilder();
        StringBuilder strRefBookingID = new StringBuilder();
        if (listOrder != null && !listOrder.isEmpty()) {
            for (OrderHistorySendKitchenBar orderHistory : listOrder) {
                // Each non-empty builder gets a ";" before every later ID, so no separator leads
                // or trails.
                if (orderHistory != null && orderHistory.getItemHistoryType() != SyncDataType.ORDER_INVENTORY_ITEM_CHANGED_UNSENT) {
                    if (!orderHistory.isBooking()) {
                        if (strRefOrderID.toString().isEmpty()) {
                            strRefOrderID.append(orderHistory.getRefID());
                        } else {
                            strRefOrderID.append(";");
                            strRefOrderID.append(orderHistory.getRefID());
                        }
                    } else {
                        if (strRefBookingID.toString().isEmpty()) {
                            strRefBookingID.append(orderHistory.getRefID());
                        } else {
                            strRefBookingID.append(";");
                            strRefBookingID.append(orderHistory.getRefID());
                        }
                    }
                }
            }
        }
        // Both elements are always set, which loadHistoryData relies on when it merges them.
        result[0] = strRefOrderID.toString();
        result[1] = strRefBookingID.toString();
        return result;
    }

    public List<OrderHistorySendKitchenBar> distinctByRefId(List<OrderHistorySendKitchenBar> detailList) {
        // Keeps the first row for each ref ID in the original order; a null input list throws.
        List<OrderHistorySendKitchenBar> distinctList = new ArrayList<>();
        for (int i = 0; i < detailList.size(); i++) {
            OrderHistorySendKitchenBar kitchenBar = detailList.get(i);
            // The first row is added here and then found as its own duplicate below, so it is not
            // added twice.
            if (distinctList.isEmpty()) {
                distinctList.add(kitchenBar);
            }
            boolean isDupe = false;
            for (OrderHistorySendKitchenBar d : distinctList) {
                if (TextUtils.equals(kitchenBar.getRefID(), d.getRefID())) {
                    isDupe = true;
                    break;
                }
            }
            // Later rows are compared against all rows kept so far, giving quadratic work in the
            // list size.
            if (!isDupe) {
                distinctList.add(kitchenBar);
            }
        }

        return distinctList;
    }

    public boolean checkPrintBeforeSendAll() {
        // Reset first so send-all never reuses a mode left by an earlier single send.
        printMode = PrintCommon.PrintAction.CANCEL_PRINT;
        final boolean isTablet = getResources().getBoolean(R.bool.isTab);
        // With print-order selection off, no check runs and send-all always proceeds with
        // printMode at CANCEL_PRINT.
        if (MISACommon.isSelectPrintOrder()) {
            PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean cancel) {
                    if (cancel) {
                        try {
                            Intent intent = null;
                            if (isTablet) {
                                intent = new Intent(getActivity(), SettingsActivity.class);
                                intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                            } else {
                                intent = new Intent(getActivity(), PrintSettingActivity.class);
                            }
                            startActivity(intent);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }

                @Override
                public void onPrintSetting(boolean cancel) {
                    if (cancel) {
                        try {
                            Intent intent = null;
                            if (isTablet) {
                                if (getActivity() != null) {
                                    CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), getActivity());
                                }
                            } else {
                                intent = new Intent(getActivity(), PrintSettingActivity.class);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }
            });
            // Uses the same order as the direct-send branch of sendBarOrder: the print-enabled
            // check first, then the print-order check only when printing is off.
            if (PrintCommon.isPrintEnabled()) {
                printMode = printCommon.checkPrintState(getActivity(), getChildFragmentManager(), true);
                if (printMode == PrintCommon.PrintAction.SETTING_PRINT) {
                    return false;
                }
            } else if (PrintCommon.isPrintOrderRequired()) {
                // A SETTING_PRINT result from either check blocks the send-all; any other result
                // lets it proceed.
                printMode = printCommon.checkPrintOrderState(getActivity(), getChildFragmentManager(), true);
                if (printMode == PrintCommon.PrintAction.SETTING_PRINT) {
                    return false;
                }
            }
            // Reached when neither check applies or neither returns SETTING_PRINT.
            return true;
        }
        return true;
    }

}
