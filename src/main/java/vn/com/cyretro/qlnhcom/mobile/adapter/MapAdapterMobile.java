/*
 * Runs the mobile table map. Each RecyclerView cell shows one map object, and a tap either starts
 * a new order for an empty table or opens a ServingOrderDialog with the orders placed on that
 * table. The dialog's listener objects call back into the package-private entry points here. Those
 * entry points send payment, kitchen send, cancel, merge, change-table, split and booking actions
 * through permission and option checks, confirmation dialogs, SQLite writes or service calls. The
 * tapped table's panel is held in tablePanel and the map's full order list in orders, and
 * refreshTables and updateTableState rebuild the panel from those two after an action. Most steps
 * catch and log their own exceptions, so a failure usually ends that flow quietly.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import popup.OrderMenuPopup;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import printsetting.PrintSettingCallback;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.CancelDepositFlow;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.OrderBusinessHelper;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderBookingHasDepositDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentNoteDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderListType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.TableOperation;
import vn.com.cyretro.qlnhcom.enums.CancelReasonKind;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnhcom.listener.IPingServiceResult;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.common.OrderFactory;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.common.ImageRenderer;
import vn.com.cyretro.qlnhcom.mobile.controller.MapMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MapObjectFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.MergeOrderMainFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileBookingTableActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.MoveTableMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderPagerFragmentMobile;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.SendRequestDraftBill5FoodActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.ServingOrderDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IMapOnClick;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl.SplitOrderControlMobileActivity;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.CustomSingleTableView;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Holds MapObjectWrapper items through AbstractListAdapter, which supplies the inherited mData,
 * getData, mInflater and context used below. Filtering is not offered: getFilter returns null.
 */
public class MapAdapterMobile
        extends AbstractListAdapter<MapObjectWrapper, MapAdapterMobile.MapObjectViewHolder> {

    // ── Listener interface ───────────────────────────────────────────────────

    public interface IPrintCheckingListener {
        /**
         * Implemented by the owner to run a print-item check for a single order. The constructor
         * stores the implementation in printCheckingListener.
         */
        void onProcessPrintItemChecking(Order order);
    }

    // ── Fields ───────────────────────────────────────────────────────────────

    FragmentActivity activity;
    /**
     * Hosting map fragment. Its own and child fragment managers show the confirm, retry and
     * open-shift dialogs, and its child manager is also handed to kitchen printing in printOrder.
     */
    MapObjectFragmentMobile mapFragment;
    /**
     * Order popup read only by dismissPopupFor. No code in this class assigns it, so it can be
     * null, and that method checks for this before use.
     */
    OrderMenuPopup   popupWindow;
    /**
     * Panel for the table tapped last. It is replaced on every tap of a booked or serving table,
     * and refreshTables, updateTableState and the delete-success paths read it to update or close
     * it.
     */
    ServingOrderDialog tablePanel;
    /**
     * Latest cancel-reason dialog, for either a booking or an order. It is kept so dismissDialogs
     * can close it when the panel's orders are gone.
     */
    private CancelOrderDialog cancelOrderDialog;
    /**
     * Stored from the constructor so the owner's print-item check can be reached through this
     * adapter.
     */
    IPrintCheckingListener printCheckingListener;

    /**
     * When set, taps on an empty table go to this listener, for example to toggle selection,
     * instead of creating a new order.
     */
    private IMapOnClick      mapClickListener;
    /**
     * Optional loader shown around service calls. Every use is null-checked, so the adapter works
     * without it.
     */
    IHandleLoadingCallback   loadingCallback;
    /**
     * Every order currently on the map; the panel's list is filtered from it one table at a time.
     * It stays null until setOrders runs, and filterOrdersByTable treats null as no orders.
     */
    private List<Order>      orders;

    // ── Constructor ───────────────────────────────────────────────────────────

    public MapAdapterMobile(FragmentActivity activity, MapObjectFragmentMobile fragment,
                             IMapOnClick listener, List<DinningTableReference> tableRefs,
                             IPrintCheckingListener printCheckingListener) {
        super(activity);
        this.activity             = activity;
        this.mapFragment          = fragment;
        this.mapClickListener     = listener;
        this.printCheckingListener = printCheckingListener;
    }

    // ── Public data-pass setters ──────────────────────────────────────────────

    public void setLoadingCallback(IHandleLoadingCallback callback) {
        this.loadingCallback = callback;
    }

    /**
     * Keeps the caller's list by reference, not a copy. Later taps and refreshes filter this same
     * list, so changes the caller makes to it show at the next refresh.
     */
    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    // ── Adapter overrides ─────────────────────────────────────────────────────

    public ServingOrderDialog getTablePanel() { return tablePanel; }

    @Override
    public MapObjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_map_object without attaching it to the parent, as RecyclerView requires;
        // the holder looks its child views up once.
        return new MapObjectViewHolder(mInflater.inflate(R.layout.item_map_object, parent, false));
    }

    @Override
    public void onBindViewHolder(MapObjectViewHolder holder, int position) {
        // The position is passed through so a tap on an empty table can report it to
        // mapClickListener.
        holder.bindTable(mData.get(position), position);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    // ── Split-order flow ──────────────────────────────────────────────────────

    public void onTableTapped(Order order) {
        try {
            // Three cases, checked in order. First, admin confirmation for splits applies when
            // approval is not done in the manager app. Second, a non-admin editing an order that
            // already has a sales invoice needs confirmation when the edit-invoice and
            // decrease-quantity options are both on. Otherwise the split screen opens at once. The
            // first case wins even when the second would also match.
            if (PermissionManager.getInstance().isConfirmAdminWhenSplitOrder()
                    && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                // The lambda implements onCredentialSuccess, so the panel closes and the split
                // screen opens only after the credentials are accepted. A cancelled confirmation
                // leaves the panel open.
                confirmSplitOrder(order, () -> dismissAndOpenSplitOrder(order));
            } else if (MISACommon.dbOptionValues.isConfirmAdminWhenEditSAInvoice()
                    && !MISACommon.isAdminUser()
                    && MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity()
                    && SQLiteSAInvoiceBL.getInstance()
                    .checkExistsSAInvoiceByOrderID(order.getOrderID())) {
                // This path keeps the panel open; on confirmation, openSplitOrderAfterConfirm
                // launches the split screen without dismissing it.
                confirmEditDraftBill(order);
            } else {
                if (tablePanel != null) tablePanel.dialog.dismiss();
                openSplitOrder(order);
            }
        } catch (Exception e) { MISACommon.logException(e); }
    }

    /**
     * Confirmation callback of the split-order admin check. It closes the table panel first when
     * one exists, then launches the split screen.
     */
    private void dismissAndOpenSplitOrder(Order order) {
        try {
            if (tablePanel != null) tablePanel.dialog.dismiss();
            openSplitOrder(order);
        } catch (Exception e) { MISACommon.logException(e); }
    }

    /**
     * Confirmation callback of the draft-bill check; unlike dismissAndOpenSplitOrder, it does not
     * touch the panel.
     */
    private void openSplitOrderAfterConfirm(Order order) {
        openSplitOrder(order);
    }

    private void confirmSplitOrder(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            // Split confirmation dialog built from the order's ID and number with both boolean
            // flags false. The move-table and merge dialogs pass true as the second flag.
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                    order.getOrderNo(), false, false,
                    activity.getString(R.string.concurency_dialog_title),
                    activity.getString(R.string.confirm_admin_when_split_order));
            dialog.setConfirmListener(listener);
            // Shown through the fragment's own manager (getFragmentManager), while
            // confirmEditDraftBill uses the child manager.
            dialog.show(mapFragment.getFragmentManager());
        } catch (Exception e) { MISACommon.logException(e); }
    }

    private void confirmEditDraftBill(Order order) {
        // Has no try/catch of its own. An exception here reaches the catch in onTableTapped, which
        // logs it.
        ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                order.getOrderNo(), false, false,
                context.getString(R.string.confirm_edit_order_draff_bill),
                context.getString(R.string.confirm_edit_order_login_draff_bill));
        dialog.setConfirmListener(() -> openSplitOrderAfterConfirm(order));
        dialog.show(mapFragment.getChildFragmentManager());
    }

    // ── Dialog helpers ────────────────────────────────────────────────────────

    private void showPrinterSettingPrompt() {
        // Printer-setup prompt that opens PrintSettingActivity on OK. It is reached from
        // sendNormalKitchen when multi-dish serving is on but orders are not printed via PC.
        MessageDialog dialog = MessageDialog.createWithButton(
                activity.getResources().getString(R.string.common_btn_yes),
                activity.getString(R.string.take_bill_msg_confirm_setting_printer), false);
        dialog.setOKListener(new MessageDialog.IOKListener() {
            @Override public void onOK() {
                try {
                    Intent intent = new Intent(mapFragment.getActivity(), PrintSettingActivity.class);
                    if (mapFragment.getActivity() != null) {
                        mapFragment.getActivity().startActivity(intent);
                    }
                } catch (Exception e) { MISACommon.logException(e); }
            }
            // Closing the prompt does nothing, so the kitchen send simply ends.
            @Override public void onClose() {}
        });
        // Uses MapMainFragment.instance. If that is null the call throws, and sendNormalKitchen's
        // catch turns the exception into callback.onFailed.
        dialog.show(MapMainFragment.instance.getChildFragmentManager(), "MessageDialog");
    }

    /**
     * Shared lost-connection prompt. The positive listener is expected to repeat the failed step,
     * as savePaymentOrder, sendNormalKitchen and changeTable do by calling themselves again; the
     * negative button does nothing.
     */
    final void showRetryDialog(final OnClickDialogListener listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(activity,
                    activity.getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    activity.getString(R.string.dialog_retry_print_btn_retry),
                    activity.getString(R.string.common_btn_cancel), listener);
            dialog.setTitle(activity.getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(mapFragment.getFragmentManager());
        } catch (Exception e) { MISACommon.logException(e); }
    }

    /**
     * Opens the open-shift dialog on the map fragment's child manager. Its listener gets this
     * adapter and the order it was opened for.
     */
    final void showOpenShiftDialog(Order order) {
        try {
            OpenShiftDialog dialog = new OpenShiftDialog();
            dialog.setListener(new OpenShiftDialogListener(this, order));
            dialog.show(mapFragment.getChildFragmentManager());
        } catch (Exception e) { MISACommon.logException(e); }
    }

    // ── Payment flow ──────────────────────────────────────────────────────────

    private void requestPayment(Order order) {
        // Local payment request, used when multi-dish serving is off. It marks the order in
        // SQLite, then syncs transactions, shows a toast, sets the in-memory status and refreshes
        // the panel. A null order returns without any message.
        if (order == null) return;
        try {
            boolean isSuccess = SQLiteOrderBL.getInstance().requestPaymentOrder(order.getOrderID(), true);
            if (isSuccess) {
                // Transaction sync runs only after a successful local write, so a failed update
                // sends nothing and only shows the failure toast.
                SynchronizeController.getInstance().syncData(EnumSyncType.TRANSACTION.getValue());
                new ToastMessageDialog(activity, activity.getString(R.string.common_msg_request_payment_success)).show();
                // With its status set to REQUEST_PAYMENT, this order gets priority 0 in
                // sortOrdersByPriority and moves to the front of the panel, provided this object
                // is the one held in orders.
                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                refreshTables();
            } else {
                new ToastMessageDialog(activity, activity.getString(R.string.common_msg_request_payment_not_success)).show();
            }
        } catch (Exception e) { MISACommon.logException(e); }
    }

    final void requestPaymentEntry(Order order) {
        // Picks the payment path: the service-backed savePaymentOrder when multi-dish serving is
        // allowed, else the local requestPayment.
        if (PermissionManager.getInstance().canServeMultiDishes()) savePaymentOrder(order);
        else requestPayment(order);
    }

    private void savePaymentOrder(Order orderSuccess) {
        try {
            // Without network nothing is saved. The retry dialog re-enters this method, which
            // checks the connection again, so retries can repeat until the network returns or the
            // user cancels.
            if (!MISACommon.isNetworkConnected(activity)) {
                showRetryDialog(new OnClickDialogListener() {
                    @Override public void clickButtonPositive(int tag) {
                        try { savePaymentOrder(orderSuccess); } catch (Exception e) { MISACommon.logException(e); }
                    }
                    @Override public void clickButtonNegative(int tag) {}
                });
                return;
            }
            if (loadingCallback != null) loadingCallback.showLoadingDialog();
            if (orderSuccess != null) {
                // The service saves the payment request by order ID. Each of the three callbacks
                // hides the loader and shows a toast.
                SaveOrderDataBussines.getInstance().requestPayment(
                        orderSuccess.getOrderID(), new ISavingOrderResultCallback() {
                            @Override
                            public void onSaveOrderSuccess(Order order, List<OrderDetail> newItems,
                                                           List<OrderDetail> addItems,
                                                           EnumEventType.EnumOrderEventType type) {
                                try {
                                    new ToastMessageDialog(activity, activity.getString(R.string.common_msg_request_payment_success)).show();
                                    if (loadingCallback != null) loadingCallback.hideLoadingDialog();
                                    // The status is set on the order the service returns, not on
                                    // orderSuccess, so only that returned object changes in
                                    // memory.
                                    order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                                    // The map is reloaded through its static instance only when
                                    // that instance exists; the panel is then rebuilt from
                                    // this.orders.
                                    if (MapMainFragment.instance != null) MapMainFragment.instance.reloadCurrentMap();
                                    refreshTables();
                                } catch (Exception e) { MISACommon.logException(e); }
                            }
                            @Override public void onSaveOrderFailed() {
                                if (loadingCallback != null) loadingCallback.hideLoadingDialog();
                                new ToastMessageDialog(activity, activity.getString(R.string.common_msg_request_payment_not_success)).show();
                            }
                            // Any error status is handled the same as a plain failure; the status
                            // code is not shown to the user.
                            @Override public void onSaveOrderFailedWithErrorType(int status) {
                                if (loadingCallback != null) loadingCallback.hideLoadingDialog();
                                new ToastMessageDialog(activity, activity.getString(R.string.common_msg_request_payment_not_success)).show();
                            }
                        });
            }
        } catch (Exception e) { MISACommon.logException(e); }
    }

    final void openPaymentActivity(Order order) {
        try {
            Intent intent = new Intent(activity, PaymentActivity.class);
            // Only the order ID goes into the intent under KEY_ORDER.
            intent.putExtra("KEY_ORDER", order.getOrderID());
            activity.startActivity(intent);
        } catch (Exception e) { MISACommon.logException(e); }
    }

    final void showPaymentNote(final Order order) {
        if (order != null) {
            // The dialog is built from the order ID alone. On success it updates the outer order's
            // status, not order_local, and refreshes the panel like the other payment paths.
            PaymentNoteDialog dialog = PaymentNoteDialog.newInstance(order.getOrderID());
            dialog.setCompleteListener(new PaymentNoteDialog.ICompleteNote() {
                @Override
                public void onSucces(Order order_local) {
                    new ToastMessageDialog(context, context.getString(R.string.common_msg_request_payment_success)).show();
                    if (MapMainFragment.instance != null) MapMainFragment.instance.reloadCurrentMap();
                    order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                    refreshTables();
                }
            });
            // With no map main fragment instance the dialog is built but never shown, so nothing
            // happens.
            if (MapMainFragment.instance != null) {
                dialog.show(MapMainFragment.instance.getChildFragmentManager());
            }
        }
    }

    // ── Kitchen / print flow ──────────────────────────────────────────────────

    final void sendKitchenOrder(Order order, PrintSettingCallback callback) {
        // Bookings go to sendBookingKitchen and every other order type to sendNormalKitchen.
        // callback may be null, as it is when changeTable sends automatically.
        if (order.getEOrderType() == OrderType.BOOKING) sendBookingKitchen(order, callback);
        else sendNormalKitchen(order, callback);
    }

    private void sendBookingKitchen(Order order, final PrintSettingCallback callback) {
        // Sends the first booking found under the order's ID. A null order, an empty lookup or a
        // null first booking count as success with nothing sent, and a thrown exception reports
        // failure.
        try {
            if (order != null) {
                List<Booking> bookings = SQLiteBookingBL.getInstance().getBookingByBookingID(order.getOrderID());
                if (bookings.size() > 0) {
                    Booking bk = bookings.get(0);
                    if (bk != null) {
                        if (CommonBussiness.sendBookingToKitchenFlow(bk.getBookingID(), activity)) {
                            // 0 is the value set after a successful send, and sendNormalKitchen
                            // sets 1 after a failure. updateTableState copies this flag onto the
                            // same order in the panel list.
                            order.setEnableSendKitchen(0);
                            if (callback != null) callback.onSuccess();
                        } else {
                            if (callback != null) callback.onFailed();
                        }
                        // Runs after both success and failure, so the panel picks up the current
                        // flag either way.
                        updateTableState(order);
                    } else {
                        if (callback != null) callback.onSuccess();
                    }
                } else {
                    if (callback != null) callback.onSuccess();
                }
            } else {
                if (callback != null) callback.onSuccess();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            if (callback != null) callback.onFailed();
        }
    }

    private void sendNormalKitchen(final Order order, final PrintSettingCallback callback) {
        // With multi-dish serving, the send needs PC printing, a passed print-setup check and
        // network before prepareAndSendKitchenBar runs. Without it, sendKitchenBar does the send.
        // The settings branch and the printer-prompt branch return without calling the callback.
        try {
            if (order != null) {
                if (PermissionManager.getInstance().canServeMultiDishes()) {
                    if (MISACommon.isPrintOrderViaPc()) {
                        if (PrintCommon.isPrintOrderRequired()) {
                            // Only onPrintOrderSetting acts: when it reports true, the print
                            // setting screen opens. onPrintSetting is ignored.
                            PrintCommon print = new PrintCommon(new PrintCommon.IBeforePrint() {
                                @Override
                                public void onPrintOrderSetting(boolean printSetting) {
                                    if (printSetting) {
                                        try {
                                            Intent intent = new Intent(activity, PrintSettingActivity.class);
                                            activity.startActivity(intent);
                                        } catch (Exception e) { MISACommon.logException(e); }
                                    }
                                }
                                @Override public void onPrintSetting(boolean printSetting) {}
                            });
                            // SETTING_PRINT means printer setup is still needed. The send is
                            // abandoned here and the caller's callback is not called.
                            if (print.checkPrintOrderState(activity,
                                    activity.getSupportFragmentManager(), true) == PrintCommon.PrintAction.SETTING_PRINT) {
                                return;
                            }
                        }
                        // isTab is a boolean resource, so its value comes from the device's
                        // resource qualifiers; it is passed along to the send.
                        boolean isTablet = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
                        if (MISACommon.isNetworkConnected(context)) {
                            CommonBussiness.prepareAndSendKitchenBar(isTablet, activity, order,
                                    EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android,
                                    new PrintSettingCallback() {
                                        @Override
                                        public void onSuccess() {
                                            try {
                                                // The flag becomes 0 on a confirmed send and 1 again
                                                // on failure below, so it always reflects the last
                                                // outcome before the panel is refreshed.
                                                order.setEnableSendKitchen(0);
                                                updateTableState(order);
                                                if (callback != null) callback.onSuccess();
                                            } catch (Exception e) { MISACommon.logException(e); }
                                        }
                                        @Override public void onFailed() {
                                            order.setEnableSendKitchen(1);
                                            if (callback != null) callback.onFailed();
                                        }
                                        // A print-setting failure reported here does nothing and
                                        // does not reach the caller's callback.
                                        @Override public void onPrintSettingFailed() {}
                                    },
                                    new IPrintOrderCompleted() {
                                        // After printing, the flag is set again and the order list
                                        // is refreshed through OrderMainFragment.instance, which
                                        // must exist at that point.
                                        @Override public void onPrintCompleted() {
                                            order.setEnableSendKitchen(0);
                                            OrderMainFragment.instance.refreshOrderList();
                                        }
                                        @Override public void onPrintError() {
                                            order.setEnableSendKitchen(1);
                                            OrderMainFragment.instance.refreshOrderList();
                                        }
                                    });
                        } else {
                            // Retry re-enters this method from the top, so the print checks run
                            // again before sending.
                            showRetryDialog(new OnClickDialogListener() {
                                @Override public void clickButtonPositive(int tag) {
                                    try { sendNormalKitchen(order, callback); } catch (Exception e) { MISACommon.logException(e); }
                                }
                                @Override public void clickButtonNegative(int tag) {}
                            });
                        }
                    } else {
                        // Multi-dish serving without PC printing shows the printer prompt and ends
                        // without calling the callback.
                        showPrinterSettingPrompt();
                    }
                } else {
                    // Without multi-dish serving, sendKitchenBar does the send with the map event
                    // type. The panel refreshes on both outcomes, but the send flag is not changed
                    // here.
                    CommonBussiness.sendKitchenBar(order, activity,
                            EnumEventType.EnumOrderEventType.SendKitchenBar_Map_Android,
                            new PrintSettingCallback() {
                                @Override public void onSuccess() {
                                    updateTableState(order);
                                    if (callback != null) callback.onSuccess();
                                }
                                @Override public void onFailed() {
                                    updateTableState(order);
                                    if (callback != null) callback.onFailed();
                                }
                                @Override public void onPrintSettingFailed() {}
                            });
                }
            } else {
                // A null order reports failure, while sendBookingKitchen treats a null order as
                // success.
                if (callback != null) callback.onFailed();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            if (callback != null) callback.onFailed();
        }
    }

    // ── Cancel entry point ────────────────────────────────────────────────────

    final void requestCancelOrder(final Order order) {
        try {
            // Any deposit above zero stops the cancel. For example, a deposit of 50,000 shows the
            // not-supported message and nothing is cancelled.
            if (order.getDepositAmount() > 0.0) {
                CancelDepositFlow.showNotSupportCancelDepositMessage(mapFragment.getFragmentManager(), false);
                return;
            }
            String orderID = order.getOrderID();
            // hasDraftBill checks whether this order needs admin confirmation on its sales
            // invoice. It also chooses the dialog wording below.
            boolean hasDraftBill = PermissionManager.getInstance().needsAdminConfirmOnSAInvoice(orderID);
            // The draft-bill texts are the default. They are swapped for delete-order or
            // delete-booking texts only when there is no draft bill.
            String title = context.getString(R.string.confirm_edit_order_draff_bill);
            String message = context.getString(R.string.confirm_edit_order_login_draff_bill);
            // Fast path: when neither the cancel-confirm option nor a draft bill applies,
            // cancellation starts with no confirmation.
            if (!MISACommon.dbOptionValues.isConfirmAdminWhenCancelOrder() && !hasDraftBill) {
                if (order.getEOrderType() == OrderType.BOOKING) {
                    cancelBooking(SQLiteBookingBL.getInstance().getBooking(order.getOrderID()), order);
                } else {
                    cancelOrder3(order);
                }
            } else if (order.getEOrderType() == OrderType.BOOKING) {
                // A booking with no detail sent yet skips every confirmation, even with the option
                // on or a draft bill.
                if (SQLiteBookingBL.getInstance().IsHaveLeastBookingDetailSent(order.getOrderID())) {
                    if (!MISACommon.isAdminUser()) {
                        if (!hasDraftBill) {
                            title = context.getString(R.string.confirm_label_title_login_to_delete_booking);
                            message = context.getString(R.string.confirm_label_login_to_delete_booking);
                        }
                        // With manager-app approval on, no local login dialog is shown.
                        // cancelBooking later reaches confirmCancelBooking, which sends a manager
                        // request only when that app setting and the cancel-confirm option are
                        // both on.
                        if (PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                            cancelBooking(SQLiteBookingBL.getInstance().getBooking(order.getOrderID()), order);
                        } else {
                            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                                    order.getOrderNo(), true, false, title, message);
                            // Runs only after the credentials are accepted; the booking is
                            // reloaded inside the callback.
                            dialog.setConfirmListener(() -> cancelBookingAfterConfirm(order));
                            dialog.show(mapFragment.getChildFragmentManager());
                        }
                    } else {
                        cancelBooking(SQLiteBookingBL.getInstance().getBooking(order.getOrderID()), order);
                    }
                } else {
                    cancelBooking(SQLiteBookingBL.getInstance().getBooking(order.getOrderID()), order);
                }
            } else if (!MISACommon.isAdminUser()) {
                if (!hasDraftBill) {
                    title = context.getString(R.string.confirm_label_title_login_to_delete_order);
                    message = context.getString(R.string.confirm_label_login_to_delete_order);
                }
                if (PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                    cancelOrder3(order);
                } else {
                    ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                            order.getOrderNo(), false, false, title, message);
                    dialog.setConfirmListener(() -> cancelOrderAfterConfirm(order));
                    dialog.show(mapFragment.getChildFragmentManager());
                }
            } else {
                cancelOrder3(order);
            }
        } catch (Exception e) { MISACommon.logException(e); }
    }

    private void cancelBookingAfterConfirm(Order order) {
        try {
            // Looks the booking up by the order's ID, as the other booking cancel paths do, so a
            // booking removed meanwhile arrives as null and cancelBooking does nothing.
            cancelBooking(SQLiteBookingBL.getInstance().getBooking(order.getOrderID()), order);
        } catch (Exception e) { MISACommon.logException(e); }
    }

    private void cancelOrderAfterConfirm(Order order) {
        try {
            // Confirmation callback for plain orders. cancelOrder3 reloads the order from SQLite
            // itself.
            cancelOrder3(order);
        } catch (Exception e) { MISACommon.logException(e); }
    }

    // ── Manager approval requests ─────────────────────────────────────────────

    /** Asks a manager to approve the booking cancellation when remote approval is on; otherwise proceeds directly. */
    private static void confirmCancelBooking(FragmentManager fragmentManager, Booking booking,
                                             ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption refundOption,
                                             double refundAmount,
                                             ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            // A manager request needs both settings. Otherwise the listener runs at once and the
            // cancel goes ahead without waiting.
            if (PermissionManager.getInstance().isConfirmOnAppManagerVietnam()
                    && PermissionManager.getInstance().isConfirmAdminWhenCancelOrder()) {
                ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption refund =
                        ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.REFUND_DEPOSIT_AMOUNT;
                List<String> messageArgs;
                int messageRes;
                // The deposit wording needs REFUND_DEPOSIT_AMOUNT and an amount above zero. For
                // example, that option with 0 still uses the plain message. The one caller here
                // passes NONE and 0, so it always gets the plain message.
                if (refundOption == refund && refundAmount > 0.0) {
                    messageArgs = Arrays.asList(booking.getCustomerName(), MISACommon.formatAmount(refundAmount));
                    messageRes = R.string.request_manager_confirm_waiting_msg_confirm_cancel_booking_deposit;
                } else {
                    messageArgs = Collections.singletonList(booking.getCustomerName());
                    messageRes = R.string.request_manager_confirm_waiting_msg_confirm_cancel_booking;
                }
                List<BookingDetail> bookingDetails = SQLiteBookingBL.getInstance()
                        .getListBookingDetailByBookingID(booking.getBookingID());
                // The request carries the booking and all its details and is sent to the dialog as
                // JSON built by the shared Gson instance.
                RequestConfirmManagerParam.RequestConfirmCancelBooking request =
                        new RequestConfirmManagerParam.RequestConfirmCancelBooking(booking, bookingDetails);
                request.setCancelDepositType(refundOption.getType());
                // The refund amount is zeroed for every option other than REFUND_DEPOSIT_AMOUNT;
                // for that option the given amount is kept as is.
                request.setReturnDepositAmount(refundOption != refund ? 0.0 : refundAmount);
                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(
                        RequestConfirmManagerParam.EnumConfirmType.CANCEL_BOOKING,
                        GsonHelper.getGson().toJson(request));
                dialog.setFormatArgs(messageRes, messageArgs);
                // The listener is handed to the dialog, which decides when the cancel runs.
                dialog.setConfirmOrderListener(listener);
                dialog.show(fragmentManager);
            } else {
                listener.onCredentialSuccess();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /** Asks a manager to approve the order cancellation when remote approval is on; otherwise proceeds directly. */
    private static void confirmCancelOrder(FragmentManager fragmentManager, Order order, String reasonName,
                                           ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption refundOption,
                                           double refundAmount,
                                           ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            if (PermissionManager.getInstance().isConfirmOnAppManagerVietnam()
                    && PermissionManager.getInstance().isConfirmAdminWhenCancelOrder()) {
                // The draft-bill check uses the booking ID when the order ID is empty, so orders
                // that only carry a booking ID are still checked.
                boolean hasDraftBill = PermissionManager.getInstance()
                        .needsAdminConfirmOnSAInvoice(TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID());
                double noRefund = 0.0;
                List<String> messageArgs;
                int messageRes;
                // Four message variants: draft bill with refund, draft bill alone, refund alone,
                // or a plain cancel. The refund wording needs REFUND_DEPOSIT_AMOUNT and an amount
                // above zero.
                if (hasDraftBill) {
                    if (refundOption == ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.REFUND_DEPOSIT_AMOUNT
                            && refundAmount > 0.0) {
                        messageArgs = Arrays.asList(order.getOrderNo(), MISACommon.formatAmount(refundAmount));
                        messageRes = R.string.request_manager_confirm_waiting_msg_confirm_edit_order_draft_bill_deposit;
                    } else {
                        messageArgs = Collections.singletonList(order.getOrderNo());
                        messageRes = R.string.request_manager_confirm_waiting_msg_confirm_edit_order_draft_bill;
                    }
                } else if (refundOption == ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.REFUND_DEPOSIT_AMOUNT
                        && refundAmount > 0.0) {
                    messageArgs = Arrays.asList(order.getOrderNo(), MISACommon.formatAmount(refundAmount));
                    messageRes = R.string.request_manager_confirm_waiting_msg_confirm_cancel_order_deposit;
                } else {
                    messageArgs = Collections.singletonList(order.getOrderNo());
                    messageRes = R.string.request_manager_confirm_waiting_msg_confirm_cancel_order;
                }
                // The request records the order ID, number, table name, type, the chosen reason
                // name and the total amount.
                RequestConfirmManagerParam.RequestConfirmCancelOrder request =
                        new RequestConfirmManagerParam.RequestConfirmCancelOrder(order.getOrderID(),
                                order.getOrderNo(), order.getTableName(), order.getOrderType(), reasonName,
                                order.getTotalAmount());
                request.setCancelDepositType(refundOption.getType());
                // Unlike confirmCancelBooking, the amount is kept for REFUND_DEPOSIT_AMOUNT even
                // when it is zero or below; any other option sends noRefund (0).
                request.setReturnDepositAmount(
                        refundOption == ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.REFUND_DEPOSIT_AMOUNT
                                ? refundAmount : noRefund);
                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(
                        RequestConfirmManagerParam.EnumConfirmType.CANCEL_ORDER,
                        GsonHelper.getGson().toJson(request));
                dialog.setFormatArgs(messageRes, messageArgs);
                dialog.setConfirmOrderListener(listener);
                dialog.show(fragmentManager);
            } else {
                listener.onCredentialSuccess();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /** Asks a manager to approve the table change when remote approval is on; otherwise proceeds directly. */
    private void requestChangeTableConfirm(Order order, List<DinningTableReference> tables,
                                           FragmentManager fragmentManager,
                                           ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            // A manager request is made only when change-table confirmation is on, the order
            // already has a table name, and approval runs in the manager app. Otherwise the change
            // is applied at once.
            if (PermissionManager.getInstance().isConfirmAdminWhenChangeTable()
                    && !MISACommon.isNullOrEmpty(order.getTableName())
                    && PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                List<String> tableNames = new ArrayList<>();
                // Collects the display names of the new tables. A null or empty list leaves
                // tableNames empty and newTables an empty join.
                if (tables != null && !tables.isEmpty()) {
                    for (DinningTableReference reference : tables) {
                        tableNames.add(reference.getShowedNameInOrder());
                    }
                }
                String newTables = TextUtils.join(", ", tableNames);
                List<String> messageArgs;
                int messageRes;
                // An empty selection is worded as removing the order from its table. For example,
                // old table A1 with no new tables uses the remove-table message with A1 and the
                // order number.
                if (!tableNames.isEmpty()) {
                    messageArgs = Arrays.asList(order.getTableName(), newTables);
                    messageRes = R.string.request_manager_confirm_waiting_msg_confirm_change_table;
                } else {
                    messageArgs = Arrays.asList(order.getTableName(), order.getOrderNo());
                    messageRes = R.string.request_manager_confirm_waiting_msg_confirm_remove_table;
                }
                RequestConfirmManagerParam.RequestConfirmMoveOrder request =
                        new RequestConfirmManagerParam.RequestConfirmMoveOrder(order.getOrderNo(),
                                order.getTableName(), newTables);
                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(
                        RequestConfirmManagerParam.EnumConfirmType.CHANGE_TABLE,
                        GsonHelper.getGson().toJson(request));
                dialog.setFormatArgs(messageRes, messageArgs);
                dialog.setConfirmOrderListener(listener);
                dialog.show(fragmentManager);
            } else {
                listener.onCredentialSuccess();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // ── Cancel-booking flow ───────────────────────────────────────────────────

    protected void cancelBooking(final Booking booking, final Order order) {
        // A null booking does nothing. The cached branch ID is set before the flow starts: first
        // the reason dialog, then the approval check, then the SQLite cancel.
        if (booking != null) {
            booking.setBranchID(MISACommon.getCachedBranchId());
            String message = "";
            // Without a customer name, the reason dialog gets an empty message.
            if (booking.getCustomerName() != null) {
                message += String.format(activity.getString(R.string.cancel_booking_label_confirm), booking.getCustomerName());
            }
            cancelOrderDialog = new CancelOrderDialog(activity, activity.getSupportFragmentManager(),
                    new CancelOrderDialog.OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(final CancelReason cancelReason) {
                            try {
                                FragmentManager fm = activity.getSupportFragmentManager();
                                Booking bkg = booking;
                                // The booking is always sent with no deposit refund; the picked
                                // reason is not forwarded on this path.
                                confirmCancelBooking(fm, bkg,
                                        ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.NONE,
                                        0d,
                                        () -> cancelBookingAndRefresh(bkg, order));
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                        @Override public void clickButtonNegative() {}
                        // After a successful SQLite cancel, it logs the delete, removes the order
                        // from the panel and closes the panel once it is empty, then reloads the
                        // map and rebuilds the panel. A failed cancel only shows an error toast.
                        private void cancelBookingAndRefresh(final Booking b, final Order o) {
                            try {
                                if (SQLiteBookingBL.getInstance().cancelBooking(b.getBookingID())) {
                                    AuditingLogBuilder.logBookingDelete(b);
                                    tablePanel.getOrders().remove(o);
                                    if (tablePanel.getOrders().isEmpty() && tablePanel != null) {
                                        tablePanel.dialog.dismiss();
                                    }
                                    if (MapMainFragment.instance != null) MapMainFragment.instance.reloadCurrentMap();
                                    refreshTables();
                                } else {
                                    new ToastMessageDialog(activity, activity.getString(R.string.common_msg_error_when_save)).show();
                                }
                            } catch (Exception e) { MISACommon.logException(e); }
                        }
                    }, CancelReasonKind.CANCEL_BOOKING, message);
            // The dialog is shown through its dialog field directly, not through a fragment
            // manager.
            cancelOrderDialog.dialog.show();
        }
    }

    // ── Cancel-order flow ─────────────────────────────────────────────────────

    protected void cancelOrder3(final Order order) {
        if (order != null) {
            try {
                // Cancel works on the order stored in SQLite, while the passed-in order is kept
                // for printing afterwards in cancelOrderLocal.
                final Order orderDB = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                String message = MISACommon.getEmptyString() + order.getOrderNo();
                cancelOrderDialog = new CancelOrderDialog(activity, activity.getSupportFragmentManager(),
                        new CancelOrderDialog.OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(final CancelReason cr) {
                                // The reason name goes into the manager request, and no deposit
                                // refund is offered from this path.
                                confirmCancelOrder(activity.getSupportFragmentManager(), orderDB,
                                        cr.getCancelReasonName(),
                                        ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption.NONE,
                                        0d,
                                        () -> applyCancelOrder(cr, orderDB, order));
                            }
                            @Override public void clickButtonNegative() {}
                            // With multi-dish serving, the service is pinged first, so the local
                            // cancel is written only once the service is reachable. Otherwise the
                            // local cancel runs directly.
                            private void applyCancelOrder(final CancelReason cr, final Order storedOrder, final Order updatedOrder) {
                                if (PermissionManager.getInstance().canServeMultiDishes()) {
                                    pingAndCancelOrder(cr, storedOrder, updatedOrder);
                                } else {
                                    cancelOrderLocal(cr, storedOrder, updatedOrder);
                                }
                            }
                        }, CancelReasonKind.CANCEL_ORDER, message);
                cancelOrderDialog.dialog.show();
            } catch (Exception e) { MISACommon.logException(e); }
        }
    }

    /**
     * Pings the service before cancelling locally when multi-dish serving is on. A failed ping
     * hides the loader and offers a retry that repeats the ping.
     */
    private void pingAndCancelOrder(final CancelReason cancelReason,
                                    final Order orderDB, final Order order_update) {
        try {
            // The loader stays up from a successful ping into cancelOrderLocal, which hides it on
            // failure or through onDeleteOrderSuccess.
            if (loadingCallback != null) loadingCallback.showLoadingDialog();
            SaveOrderDataBussines.getInstance().pingService(new IPingServiceResult() {
                @Override public void onSuccess(int httpStatusCode, long duration) { cancelOrderLocal(cancelReason, orderDB, order_update); }
                @Override public void onFailed() {
                    // A failed ping hides the loader before offering the retry, so the retry
                    // dialog is not blocked by it.
                    if (loadingCallback != null) loadingCallback.hideLoadingDialog();
                    showRetryCancel(orderDB, order_update, cancelReason);
                }
            });
        } catch (Exception e) { MISACommon.logException(e); }
    }

    final void showRetryCancel(final Order order, final Order updatedOrder, final CancelReason reason) {
        try {
            // Same wording as showRetryDialog, but shown on the activity's manager. Retry restarts
            // at the ping, so the loader shows again.
            ConfirmDialog dialog = new ConfirmDialog(activity,
                    activity.getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    activity.getString(R.string.dialog_retry_print_btn_retry),
                    activity.getString(R.string.common_btn_cancel),
                    new OnClickDialogListener() {
                        @Override public void clickButtonPositive(int action) {
                            pingAndCancelOrder(reason, order, updatedOrder);
                        }
                        @Override public void clickButtonNegative(int action) {}
                    });
            dialog.setTitle(activity.getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(activity.getSupportFragmentManager());
        } catch (Exception e) { MISACommon.logException(e); }
    }

    private void cancelOrderLocal(CancelReason cancelReason, final Order orderDB, Order order_update) {
        try {
            // Writes the cancel to SQLite with the reason and the map-cancel event type. Only when
            // that succeeds does the print step run with the updated order.
            boolean isSuccess = SQLiteOrderBL.getInstance().cancelOrder(
                    cancelReason, orderDB, EnumEventType.EnumOrderEventType.CanceledOrder_Map_Android);
            if (isSuccess) {
                // All four print outcomes finish through onDeleteOrderSuccess with the stored
                // order, so a print failure neither blocks nor undoes the cancel.
                IPrintOrderResultListener listener = new IPrintOrderResultListener() {
                    @Override public void onPrintDirectAndContinue()        { onDeleteOrderSuccess(orderDB); }
                    @Override public void onNoPrintActionAndContinue()      { onDeleteOrderSuccess(orderDB); }
                    @Override public void onPrintViaPCCompleted()           { onDeleteOrderSuccess(orderDB); }
                    @Override public void onPrintFailed()                   { onDeleteOrderSuccess(orderDB); }
                };
                printOrder(order_update, listener);
            } else {
                // On failure the loader is hidden here, since onDeleteOrderSuccess will not run.
                if (loadingCallback != null) loadingCallback.hideLoadingDialog();
                new ToastMessageDialog(activity, activity.getString(R.string.common_msg_delete_order_not_success)).show();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    final void onDeleteOrderSuccess(Order order) {
        try {
            // Logs the delete, hides the loader, shows a toast, removes the order from the panel
            // and rebuilds it. The panel closes once it is empty and the map is reloaded.
            AuditingLogBuilder.logOrderDelete(order);
            if (loadingCallback != null) loadingCallback.hideLoadingDialog();
            new ToastMessageDialog(activity, activity.getString(R.string.common_msg_delete_order_success)).show();
            // List.remove uses Order equality, so the stored order from cancelOrder3 is removed
            // only if it equals the entry in the panel list.
            tablePanel.getOrders().remove(order);
            // The panel then holds a list rebuilt from this.orders, and the emptiness check below
            // looks at that rebuilt list.
            refreshTables();
            if (tablePanel.getOrders().isEmpty() && tablePanel != null) {
                tablePanel.dialog.dismiss();
            }
            if (MapMainFragment.instance != null) MapMainFragment.instance.reloadCurrentMap();
        } catch (Exception e) { MISACommon.logException(e); }
    }

    // ── Merge / change-table flow ─────────────────────────────────────────────

    /** Merge order; asks for confirmation when the setting is on and approval is not done in the manager app. */
    final void requestMergeOrder(final Order order) {
        if (order != null) {
            try {
                if (PermissionManager.getInstance().isConfirmAdminWhenCombineOrder()
                        && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                    // The merge runs only after the credentials are accepted; without the option,
                    // or with manager-app approval, it opens at once.
                    confirmMergeOrder(order, () -> mergeOrderAfterConfirm(order));
                } else {
                    mergeOrder(order);
                }
            } catch (Exception e) { MISACommon.logException(e); }
        }
    }

    /** Change table; asks for confirmation when the setting is on and approval is not done in the manager app. */
    final void requestChangeTable(final Order order) {
        try {
            if (PermissionManager.getInstance().isConfirmAdminWhenChangeTable()
                    && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                // A confirmed change opens the move screen with unchanged set to true, which
                // becomes setViewOnly(true); the direct path passes false.
                confirmMoveTable(order, () -> changeTableAfterConfirm(order));
            } else {
                openChangeTable(order, false);
            }
        } catch (Exception e) { MISACommon.logException(e); }
    }

    private void confirmMoveTable(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            // Same confirm dialog as the split one, but the second flag is true here and in
            // confirmMergeOrder.
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                    order.getOrderNo(), false, true,
                    context.getString(R.string.concurency_dialog_title),
                    context.getString(R.string.confirm_admin_when_move_table));
            dialog.setConfirmListener(listener);
            dialog.show(mapFragment.getFragmentManager());
        } catch (Exception e) { MISACommon.logException(e); }
    }

    private void confirmMergeOrder(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                    order.getOrderNo(), false, true,
                    activity.getString(R.string.concurency_dialog_title),
                    activity.getString(R.string.confirm_admin_when_merge_order));
            dialog.setConfirmListener(listener);
            dialog.show(mapFragment.getFragmentManager());
        } catch (Exception e) { MISACommon.logException(e); }
    }

    private void changeTableAfterConfirm(final Order order) {
        // Confirmation callback of the change-table check; it opens the move screen in view-only
        // mode.
        openChangeTable(order, true);
    }

    private void mergeOrderAfterConfirm(final Order order) {
        // Confirmation callback of the merge check.
        mergeOrder(order);
    }

    private void openChangeTable(final Order order, boolean unchanged) {
        if (order != null) {
            try {
                // Loads the stored order and its current table references, then opens
                // MoveTableMainFragment in change-table mode. The inherited context must implement
                // IPutContentToFragment, or the cast throws and the error is logged.
                final Order ord = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                // Copies the dining-list option onto the order before it goes to the move screen.
                ord.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                List<DinningTableReference> tableRefs = SQLiteOrderBL.getInstance()
                        .getDinningTableReferenceByOrderID(order.getOrderID());
                IPutContentToFragment host = (IPutContentToFragment) context;
                MoveTableMainFragment moveFragment = new MoveTableMainFragment();
                moveFragment.setMoveMode(TableOperation.CHANGE_TABLE);
                moveFragment.setOrder(ord);
                moveFragment.setViewOnly(unchanged);
                moveFragment.setSelectedTables(tableRefs);
                // Taps only toggle a table's check mark. Confirming the choice goes through
                // requestChangeTableConfirm on the move fragment's child manager, and the change
                // is applied after approval, or at once when none is needed.
                moveFragment.setMapClickListener(new IMapOnClick() {
                    @Override public void onClickMap(MapObjectWrapper item, int pos) {
                        item.setCheck(!item.isCheck());
                    }
                    @Override public void onClickChoisedMap(final boolean mergeFlag,
                                                            final List<DinningTableReference> refs) {
                        requestChangeTableConfirm(ord, refs, moveFragment.getChildFragmentManager(),
                                () -> applyChangeTable(moveFragment, mergeFlag, refs, ord));
                    }
                    private void applyChangeTable(MoveTableMainFragment fragment, boolean mergeFlag,
                                                  List<DinningTableReference> refs, Order o) {
                        try {
                            changeTable(fragment, mergeFlag, refs, o);
                        } catch (Exception e) { MISACommon.logException(e); }
                    }
                });
                host.putContentToFragment(moveFragment);
            } catch (Exception e) { MISACommon.logException(e); }
        }
    }

    final void changeTable(final MoveTableMainFragment moveFragment, final boolean isMerged,
                           final List<DinningTableReference> selectedTables, final Order order) {
        try {
            if (selectedTables != null && !selectedTables.isEmpty()) {
                // Only the first selected table gets the cached branch ID.
                selectedTables.get(0).setBranchID(MISACommon.getCachedBranchId());
            }
            // The chosen tables are written onto the in-memory order before either save path runs,
            // so both paths see the same table info.
            CommonBussiness.setOrderDinningList(order, selectedTables);
            CommonHelper.setOrderTableInfo(selectedTables, order);
            order.setEventType(EnumEventType.EnumOrderEventType.TableChanged_Map_Android);
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                if (MISACommon.isNetworkConnected(context)) {
                    // The progress dialog cannot be cancelled or dismissed by touch.
                    // ForwardTableListener gets it together with the fragment, order and tables.
                    ProgressDialog loading = new ProgressDialog(activity);
                    loading.setMessage(activity.getString(R.string.coupon_msg_please_wait));
                    loading.setIndeterminate(true);
                    loading.setCancelable(false);
                    loading.setCanceledOnTouchOutside(false);
                    loading.show();
                    CommonBussiness.forwardTable(order, selectedTables, isMerged,
                            new ForwardTableListener(this, loading, moveFragment, order, isMerged, selectedTables));
                } else {
                    showRetryDialog(new OnClickDialogListener() {
                        @Override public void clickButtonPositive(int tag) {
                            try { changeTable(moveFragment, isMerged, selectedTables, order); } catch (Exception e) { MISACommon.logException(e); }
                        }
                        @Override public void clickButtonNegative(int tag) {}
                    });
                }
            } else {
                // Local path: the map reloads and the move screen closes whether or not the save
                // succeeded.
                boolean success = CommonBussiness.saveOrderDinningTables(selectedTables, order, isMerged);
                if (MapMainFragment.instance != null) MapMainFragment.instance.reloadCurrentMap();
                if (moveFragment != null) moveFragment.goBack();
                // Auto send to the kitchen happens only after a successful save, and only when the
                // reloaded order is neither paid nor cancelled and differs from its send history.
                // It goes through sendKitchenOrder with a null callback.
                if (success && PermissionManager.getInstance().isAutoSendKitchenOnChange()) {
                    Order newOrder;
                    if ((newOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID()))
                            != null && newOrder.getOrderStatus() != OrderStatus.PAID.getValue()
                            && newOrder.getOrderStatus() != OrderStatus.CANCELED.getValue()
                            && OrderBusinessHelper.isOrderChangedFromHistory(newOrder)) {
                        sendKitchenOrder(newOrder, null);
                    }
                }
            }
        } catch (Exception e) { MISACommon.logException(e); }
    }

    private void mergeOrder(Order order) {
        try {
            // Opens the merge screen for the stored order, tagged with the main-map merge event.
            // Only success reloads the map; failure does nothing.
            Order orderDb = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            orderDb.setEventType(EnumEventType.EnumOrderEventType.MergeOrder_Main_Map_Android);
            CommonBussiness.openMergeOrderFragment(orderDb, context, new MergeOrderMainFragmentMobile.ICallback() {
                @Override public void onSuccess() {
                    if (MapMainFragment.instance != null) MapMainFragment.instance.reloadCurrentMap();
                }
                @Override public void onFaild() {}
            });
        } catch (Exception e) { MISACommon.logException(e); }
    }

    // ── Open-booking flow ─────────────────────────────────────────────────────

    final void openBookingTable(OrderWrapper low, OrderListType type) {
        try {
            // Starts the booking screen with the stored order as Gson JSON, the list type, a fixed
            // Type of 2 and FROM_MAP set. openBookingWrapper sends Type 3 with a wrapped order
            // instead.
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(low.getOrder().getOrderID());
            Intent intent = new Intent(activity, MobileBookingTableActivity.class);
            intent.putExtra("TypeView", type);
            intent.putExtra("Type", 2);
            intent.putExtra("Obj", new Gson().toJson(order));
            intent.putExtra("FROM_MAP", true);
            activity.startActivity(intent);
        } catch (Exception e) { MISACommon.logException(e); }
    }

    /** Loads the order from the database and opens it in the booking screen. */
    final void openBookingWrapper(final Order order) {
        try {
            Order ordDB = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            // The stored order is wrapped before serialising, so the screen receives the wrapper
            // JSON, not a bare order.
            OrderWrapper low = new OrderWrapper(ordDB);
            Intent intent = new Intent(activity, MobileBookingTableActivity.class);
            intent.putExtra("Type", 3);
            intent.putExtra("FROM_MAP", true);
            intent.putExtra("Obj", new Gson().toJson(low));
            activity.startActivity(intent);
        } catch (Exception e) { MISACommon.logException(e); }
    }

    protected void openBookingDetail(Booking booking) {
        try {
            // The booking is wrapped with no order. A null booking is still wrapped, but nothing
            // opens.
            OrderWrapper low = new OrderWrapper(null, booking);
            if (booking != null) {
                CommonBussiness.openReceiveBookingOrder(activity, low,
                        EnumEventType.EnumOrderEventType.OrderCreated_Map_Android);
            }
        } catch (Exception e) { MISACommon.logException(e); }
    }

    // ── Open new-order-for-table flow ────────────────────────────────────────

    final void createOrderForTable(MapObjectWrapper mapObjectWrapper) {
        // Builds the new order in memory only and hands it to the order pager with EditMode.ADD
        // and SERVING status.
        Order order = new Order();
        // If reading the next reference number fails, the order continues with no number set.
        try { order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo()); }
        catch (Exception e) { e.printStackTrace(); }
        order.setOrderID(MISACommon.generateUuid());
        order.setOrderDate(Calendar.getInstance().getTime());
        // The guest count defaults to the table's capacity only when that option is on; for
        // example, a 4-seat table gives 4 people.
        if (MISACommon.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
            order.setNumberOfPeople(mapObjectWrapper.getMapObject().getCapacity());
        }
        order.setAreaID(mapObjectWrapper.getMapObject().getAreaID());
        order.setAreaName(mapObjectWrapper.getMapObject().getAreaName());
        order.setEEditMode(EditMode.ADD);
        order.setEOrderStatus(OrderStatus.SERVING);
        order.setEOrderType(OrderType.AT_RESTAURANT);
        // Branch and employee fields come from the shared common parameters; the same user ID
        // fills both the employee and the creator.
        CommonParam param = MobileCommonUtils.getCommonParam();
        order.setBranchID(param.getBranchID());
        order.setEmployeeID(param.getUserID());
        order.setCreatedEmployeeID(param.getUserID());
        order.setEmployeeName(param.getUserName());
        // The activity must implement IPutContentToFragment. This method has no try/catch, so a
        // failed cast reaches the click handler.
        IPutContentToFragment host = (IPutContentToFragment) activity;
        OrderPagerFragmentMobile fragment = new OrderPagerFragmentMobile();
        List<MapObjectWrapper> tables = new ArrayList<>();
        tables.add(mapObjectWrapper);
        // Table references are built for this one table and the new order, and their details are
        // then copied onto the order.
        List<DinningTableReference> tableRefs = OrderFactory.createTableReferences(tables, order);
        CommonHelper.setOrderTableInfo(tableRefs, order);
        fragment.setDinningTableReferences(tableRefs);
        order.setEventType(EnumEventType.EnumOrderEventType.OrderCreated_Map_Android);
        fragment.setOrder(order);
        host.putContentToFragment(fragment);
    }

    /** Creates a new order from an existing booking and opens it. */
    final void openBookingAsNewOrder(final Order order) throws Exception {
        // Throws to the caller instead of logging. An empty booking lookup does nothing.
        List<Booking> bookings = SQLiteBookingBL.getInstance().getBookingByBookingID(order.getOrderID());
        if (bookings.size() > 0) {
            Order finishOrder = OrderFactory.createOrderFromBooking(bookings.get(0));
            List<OrderDetail> orderDetails = SQLiteBookingBL.getInstance()
                    .getOrderDetailByBookingID(order.getOrderID());
            // A cloned copy of the details is taken before they are prepared and re-keyed; it goes
            // to the pager as the booking's original details.
            List bookingDetails = MISAClonator.getInstance().cloneList(orderDetails);
            OrderConverter.prepareOrderDetailsForOrder(orderDetails, finishOrder);
            String parentID = "";
            // Each detail gets a new ID, ADD mode and the new order's ID. Its unserved count is
            // quantity minus served, and quantity times unit price is added to the total. For
            // example, quantity 3, served 1, price 20,000 gives 2 unserved and adds 60,000.
            // Re-parenting uses the last parent seen, already holding its new ID, so every parent
            // must come before its children.
            for (OrderDetail orderDetail : orderDetails) {
                orderDetail.setOrderDetailID(MISACommon.generateUuid());
                orderDetail.setEEditMode(EditMode.ADD);
                orderDetail.setOrderID(finishOrder.getOrderID());
                orderDetail.setServedQuantityNotYet(
                        orderDetail.getQuantity() - orderDetail.getServedQuantity());
                finishOrder.setTotalAmount(finishOrder.getTotalAmount()
                        + orderDetail.getQuantity() * orderDetail.getUnitPrice());
                // Child items point to the most recent parent item
                if (orderDetail.getParentID() != null) orderDetail.setParentID(parentID);
                else parentID = orderDetail.getOrderDetailID();
            }
            List<DinningTableReference> dinningTables = SQLiteBookingBL.getInstance()
                    .getDinningTableReferenceByOrderID(order.getOrderID());
            // Each booking table reference is re-keyed and pointed at the new order with the fixed
            // reference type 502, taking the new order's date and status.
            for (DinningTableReference r : dinningTables) {
                r.setDinningTableReferenceID(MISACommon.generateUuid());
                r.setRefID(finishOrder.getOrderID());
                r.setRefType(502);
                r.setRefDate(finishOrder.getOrderDate());
                r.setOrderStatus(finishOrder.getOrderStatus());
            }
            // The order is stamped with the current time slot at the moment it is opened.
            finishOrder.setTimeSlotID(CommonBussiness.getCurrentTimeSlotID());
            IPutContentToFragment host = (IPutContentToFragment) activity;
            OrderPagerFragmentMobile pager = new OrderPagerFragmentMobile();
            finishOrder.setEEditMode(EditMode.ADD);
            finishOrder.setEventType(EnumEventType.EnumOrderEventType.OrderCreated_Map_Android);
            pager.setOrder(finishOrder);
            pager.setBooking(bookings.get(0));
            pager.setOrderDetailWrappers(MobileCommonUtils.groupOrderDetailsByMode(orderDetails, true, EditMode.ADD));
            pager.setDinningTableReferences(dinningTables);
            pager.setOrderDetails(bookingDetails);
            CommonHelper.setOrderTableInfo(dinningTables, finishOrder);
            // Opens on page 1 of the pager, as the edit and view paths also do.
            pager.setStartPage(1);
            host.putContentToFragment(pager);
        }
    }

    // ── Open-edit-order flow ──────────────────────────────────────────────────

    final void editOrder(final Order order) {
        // Multi-dish serving opens a light edit with only key fields copied; otherwise the full
        // stored order and its grouped details are loaded for the pager.
        if (PermissionManager.getInstance().canServeMultiDishes()) openEditOrder(order);
        else openViewOrder(order);
    }

    private void openEditOrder(final Order order) {
        try {
            IPutContentToFragment host = (IPutContentToFragment) activity;
            OrderPagerFragmentMobile fragment = new OrderPagerFragmentMobile();
            fragment.setEditMode(EditMode.EDIT);
            fragment.setEventType(EnumEventType.EnumOrderEventType.OrderUpdated_Map_Android);
            // Only selected fields are copied into a fresh Order; the pager also gets the order ID
            // on its own.
            Order transOrder = new Order();
            transOrder.setOrderID(order.getOrderID());
            transOrder.setSelfOrderID(order.getSelfOrderID());
            transOrder.setOrderStatus(order.getOrderStatus());
            transOrder.setBookingStatus(order.getBookingStatus());
            transOrder.setOrderNo(order.getOrderNo());
            transOrder.setNumberOfPeople(order.getNumberOfPeople());
            transOrder.setTotalAmount(order.getTotalAmount());
            transOrder.setEnableSendKitchen(order.getEnableSendKitchen());
            transOrder.setChangeInforOrder(order.isChangeInforOrder());
            transOrder.setEditMode(EditMode.EDIT.getValue());
            fragment.setOrderId(transOrder.getOrderID());
            fragment.setOrder(transOrder);
            fragment.setStartPage(1);
            host.putContentToFragment(fragment);
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void openViewOrder(Order order) {
        try {
            // The full stored order, its table references and its grouped details are loaded
            // before the pager is shown in EDIT mode.
            Order ord = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            IPutContentToFragment host = (IPutContentToFragment) activity;
            List<DinningTableReference> dinningTables =
                    SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID());
            OrderPagerFragmentMobile pager = new OrderPagerFragmentMobile();
            ord.setEEditMode(EditMode.EDIT);
            ord.setEventType(EnumEventType.EnumOrderEventType.OrderUpdated_Map_Android);
            pager.setOrder(ord);
            // Details are grouped with the flag set to true, the same flag openBookingAsNewOrder
            // passes with ADD mode.
            pager.setOrderDetailWrappers(MobileCommonUtils.groupOrderDetails(
                    SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID()), true));
            pager.setStartPage(1);
            pager.setDinningTableReferences(dinningTables);
            host.putContentToFragment(pager);
        } catch (Exception e) { MISACommon.logException(e); }
    }

    // ── Split-order / draft-bill flows ────────────────────────────────────────

    public void openSplitOrder(Order order) {
        try {
            Intent intent = new Intent(activity, SplitOrderControlMobileActivity.class);
            // The whole order is passed as JSON under KEY_BUNDLE_ORDER, built by the shared Gson
            // instance.
            intent.putExtra("KEY_BUNDLE_ORDER", GsonHelper.getGson().toJson(order));
            activity.startActivity(intent);
        } catch (Exception e) { MISACommon.logException(e); }
    }

    public void openDraftBill(Order order) {
        // Only the order ID is passed. Unlike openSplitOrder, there is no try/catch here.
        Intent intent = new Intent(context, SendRequestDraftBill5FoodActivity.class);
        intent.putExtra("KEY_BUNDLE_ORDER_ID", order.getOrderID());
        context.startActivity(intent);
    }

    /**
     * Binds one map-object cell and starts the right flow on tap. mapAdapter holds the enclosing
     * adapter.
     */
    public class MapObjectViewHolder extends RecyclerView.ViewHolder {
        final MapAdapterMobile     mapAdapter = MapAdapterMobile.this;
        private View               itemView;
        private TextView           tvNumber;
        private CustomSingleTableView tableView;
        private View               checkIcon;

        public MapObjectViewHolder(View v) {
            super(v);
            itemView = v;
            tvNumber  = (TextView)  v.findViewById(R.id.tvNumber);
            tableView = (CustomSingleTableView) v.findViewById(R.id.ivTable);
            checkIcon = v.findViewById(R.id.ivCheck);
        }

        @SuppressLint("RecyclerView")
        public void bindTable(final MapObjectWrapper mapObjectWrapper, final int pos) {
            // Cells with template 2 get ImageRenderer applied to the whole item view.
            if (mapObjectWrapper.getMapObject().getTemplateID() == 2) {
                ImageRenderer.render(itemView);
            }
            // The check icon and the table view's selected state both follow the wrapper's check
            // flag.
            if (mapObjectWrapper.isCheck()) checkIcon.setVisibility(View.VISIBLE);
            else checkIcon.setVisibility(View.GONE);
            tvNumber.setVisibility(View.GONE);
            tableView.setMapObject(mapObjectWrapper.getMapObject());
            tableView.setSelected(mapObjectWrapper.isCheck());
            // A new click listener is set on each bind, capturing this wrapper and position.
            itemView.setOnClickListener(view -> handleTableClick(mapObjectWrapper, pos, view));
        }

        private void handleTableClick(MapObjectWrapper mapObjectWrapper, int pos, View view) {
            // Blocks repeat taps on this view for 3000 ms before anything else runs.
            ViewClickHelper.preventDoubleClick(view, 3000);
            List<Order> data;
            boolean isBooking;
            // BOOKING and SERVING open the panel, with isBooking set to match. EMPTY either hands
            // the tap to mapClickListener and redraws every cell so the check mark shows, or
            // starts a new order. Any other status does nothing.
            switch (mapObjectWrapper.getMapObject().getEStatus()) {
                case BOOKING: isBooking = true; break;
                case SERVING: isBooking = false; break;
                case EMPTY:
                    if (mapClickListener != null) {
                        mapClickListener.onClickMap(mapObjectWrapper, pos);
                        notifyDataSetChanged();
                    } else {
                        createOrderForTable(mapObjectWrapper);
                    }
                    return;
                default: return;
            }
            // The panel gets only the orders on this table, sorted so payment requests come first.
            data = filterOrdersByTable(mapObjectWrapper.getMapObject(), orders);
            sortOrdersByPriority(data);
            // Replaces any previous panel reference. The listeners get this holder and the tapped
            // table.
            tablePanel = new ServingOrderDialog(activity, data, mapObjectWrapper, isBooking,
                    new OrderItemMapListener(this, mapObjectWrapper), new OrderButtonListener(this));
            tablePanel.dialog.show();
        }
    }

    // ── Shared helpers ───────────────────────────────────────────────────────

    private void dismissDialogs() {
        // Closes the payment note dialog, found by its class-name tag on the map main fragment's
        // child manager, and the cancel-reason dialog, when either is showing.
        // MapMainFragment.instance must be set, or this throws.
        PaymentNoteDialog dialog = (PaymentNoteDialog) MapMainFragment.instance
                .getChildFragmentManager().findFragmentByTag(PaymentNoteDialog.class.getSimpleName());
        if (dialog != null && dialog.isVisible()) dialog.dismiss();
        if (cancelOrderDialog != null && cancelOrderDialog.dialog != null
                && cancelOrderDialog.dialog.isShowing()) {
            cancelOrderDialog.dialog.dismiss();
        }
    }

    private List<Order> filterOrdersByTable(MapObject mapObject, List<Order> orderList) {
        // Matches by substring: an order is kept when its dining-table ID string contains the map
        // object's ID. For example, a string holding T1 and T2 keeps the order for table T2. A
        // null list, null table IDs or a null object ID give no match, and the result is always a
        // new list.
        List<Order> list = new ArrayList<>();
        if (orderList != null) {
            for (int i = 0; i < orderList.size(); i++) {
                String tables = orderList.get(i).getListDinningTableID();
                if (tables != null && mapObject.getMapObjectID() != null
                        && tables.contains(mapObject.getMapObjectID())) {
                    list.add(orderList.get(i));
                }
            }
        }
        return list;
    }

    private boolean isOrderMissing(List<Order> orderList, String orderId) {
        // Returns true when no order in the list has that ID, compared ignoring case; an empty
        // list gives true.
        boolean flag = true;
        for (Order order : orderList) {
            if (order.getOrderID().equalsIgnoreCase(orderId)) flag = false;
        }
        return flag;
    }

    /** Dismisses the order popup when its order is among the given ids. */
    public void dismissPopupFor(List<String> deletedIds) {
        try {
            // Closes the popup at the first ID that matches its order, ignoring case, and stops
            // there. Nothing is checked unless the popup is showing.
            if (popupWindow != null && popupWindow.isShowing()) {
                for (String deletedId : deletedIds) {
                    if (deletedId.equalsIgnoreCase(popupWindow.getOrder().getOrderID())
                            && popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        return;
                    }
                }
            }
        } catch (Exception e) { MISACommon.logException(e); }
    }

    private void sortOrdersByPriority(List<Order> orders) {
        // Sorts in place. REQUEST_PAYMENT gets priority 0, SERVING and ADD_MORE get 1, and
        // bookings get 2; orders with other statuses keep whatever priority they had. A null list
        // is ignored.
        if(orders == null) return;
        try {
            for(Order order : orders){
                // Phiếu đặt luôn có priority lớn nhất (đứng sau cùng)
                if(order.getEOrderType() == OrderType.BOOKING){
                    order.setPriority(2);
                }else {
                    switch (order.getEOrderStatus()) {
                        case SERVING:
                        case ADD_MORE:
                            order.setPriority(1);
                            break;
                        case REQUEST_PAYMENT:
                            order.setPriority(0);
                            break;
                    }
                }
            }
            // Lower priority sorts first, and equal priorities go by order date, earliest first.
            // For example, a serving order and a later payment request get priorities 1 and 0, so
            // the payment request comes first. If a date is missing and comparison throws, the
            // pair returns -1.
            Collections.sort(orders, new Comparator<Order>() {
                @Override
                public int compare(Order order, Order order1) {
                    if(order.getPriority() > order1.getPriority()){
                        return 1;
                    }else if (order.getPriority() == order1.getPriority()) {
                        try {
                            return Double.compare(order.getOrderDate().getTime(), order1.getOrderDate().getTime());
                        }catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                    return -1;
                }
            });
        }catch(Exception e){
            MISACommon.logException(e);
        }
    }

    public void refreshTables() {
        // Rebuilds the open panel from the adapter's data and this.orders. A panel that is no
        // longer showing only triggers dismissDialogs. The table is found again by ID in getData,
        // so the panel uses the current wrapper; if none matches, a blank wrapper is used.
        try {
            if (tablePanel != null) {
                Dialog panelDialog = tablePanel.dialog;
                if (panelDialog != null && !panelDialog.isShowing()) {
                    dismissDialogs();
                    return;
                }
                MapObjectWrapper mapWrapper = new MapObjectWrapper();
                for (MapObjectWrapper ma : getData()) {
                    if (ma.getMapObject().getMapObjectID().equalsIgnoreCase(
                            tablePanel.getMapObjectWrapper().getMapObject().getMapObjectID())) {
                        mapWrapper = ma;
                    }
                }
                List<Order> orders = filterOrdersByTable(mapWrapper.getMapObject(), this.orders);
                sortOrdersByPriority(orders);
                tablePanel.setMapObjectWrapper(mapWrapper);
                tablePanel.setOrders(orders);
                tablePanel.refreshOrders();
                if (orders != null && !orders.isEmpty()) {
                    PaymentNoteDialog dialog = (PaymentNoteDialog) MapMainFragment.instance
                            .getChildFragmentManager().findFragmentByTag(PaymentNoteDialog.class.getSimpleName());
                    // The payment note dialog closes when its order is no longer on this table,
                    // and an empty table closes both tracked dialogs.
                    if (dialog != null && dialog.isVisible() && isOrderMissing(orders, dialog.getOrder().getOrderID())) {
                        dismissDialogs();
                    }
                } else if (MapMainFragment.instance != null) {
                    dismissDialogs();
                }
            }
        } catch (Exception e) { MISACommon.logException(e); }
    }

    private void updateTableState(Order order) {
        // Same rebuild as refreshTables, with one extra step that carries the given order's
        // kitchen flag into the rebuilt list.
        try {
            if (tablePanel != null) {
                Dialog panelDialog = tablePanel.dialog;
                if (panelDialog != null && !panelDialog.isShowing()) {
                    dismissDialogs();
                    return;
                }
                MapObjectWrapper mapWrapper = new MapObjectWrapper();
                for (MapObjectWrapper ma : getData()) {
                    if (ma.getMapObject().getMapObjectID().equalsIgnoreCase(
                            tablePanel.getMapObjectWrapper().getMapObject().getMapObjectID())) {
                        mapWrapper = ma;
                    }
                }
                List<Order> orders = filterOrdersByTable(mapWrapper.getMapObject(), this.orders);
                // Carry the kitchen-send flag over to the matching order of the table
                if (order != null && orders != null && orders.size() > 0) {
                    for (Order tableOrder : orders) {
                        // StringUtils.equals accepts nulls, so orders without an ID simply do not
                        // match.
                        if (StringUtils.equals(tableOrder.getOrderID(), order.getOrderID())) {
                            tableOrder.setEnableSendKitchen(order.getEnableSendKitchen());
                        }
                    }
                }
                sortOrdersByPriority(orders);
                tablePanel.setMapObjectWrapper(mapWrapper);
                tablePanel.setOrders(orders);
                tablePanel.refreshOrders();
                if (orders != null && !orders.isEmpty()) {
                    PaymentNoteDialog dialog = (PaymentNoteDialog) MapMainFragment.instance
                            .getChildFragmentManager().findFragmentByTag(PaymentNoteDialog.class.getSimpleName());
                    if (dialog != null && dialog.isVisible() && isOrderMissing(orders, dialog.getOrder().getOrderID())) {
                        dismissDialogs();
                    }
                } else if (MapMainFragment.instance != null) {
                    dismissDialogs();
                }
            }
        } catch (Exception e) { MISACommon.logException(e); }
    }

    private void printOrder(final Order order, final IPrintOrderResultListener listener) {
        // Counts as a booking only when it has a booking ID and its type is BOOKING; the flag is
        // passed to kitchen printing.
        boolean bookingOrder = !MISACommon.isNullOrEmpty(order.getBookingID())
                && order.getEOrderType() == OrderType.BOOKING;
        try {
            // Each path calls one listener method unless an exception is logged. PC printing hands
            // off to KitchenPrintBusiness, direct or no-print modes save the change history first,
            // and devices without multi-serve continue at once.
            if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                    if (MISACommon.isPrintOrderViaPc()) {
                        // Sends the order with the map fragment's child manager and a null
                        // argument. The listener is passed on, so the outcome comes from
                        // KitchenPrintBusiness.
                        KitchenPrintBusiness.sendKitchenOrder(activity,
                                mapFragment.getChildFragmentManager(), order, null, false,
                                bookingOrder, listener);
                    } else {
                        if (MISACommon.isDirectPrintOrder()) {
                            SendKitchenHistoryBusiness.saveOrderChangeHistory(order.getOrderID());
                            listener.onPrintDirectAndContinue();
                        } else {
                            SendKitchenHistoryBusiness.saveOrderChangeHistory(order.getOrderID());
                            listener.onNoPrintActionAndContinue();
                        }
                    }
                } else {
                    // Multi-serve on the device but not allowed: change history is still saved,
                    // and the flow continues as a direct print.
                    SendKitchenHistoryBusiness.saveOrderChangeHistory(order.getOrderID());
                    listener.onPrintDirectAndContinue();
                }
            } else {
                listener.onPrintDirectAndContinue();
            }
        } catch (Exception e) { MISACommon.logException(e); }
    }

}
