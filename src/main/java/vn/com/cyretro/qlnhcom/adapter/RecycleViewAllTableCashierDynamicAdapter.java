/*
 * Drives the cashier's list of order cards. Each Order is mapped to one of four card layouts,
 * bound according to permission and option flags, and taps on a card become navigation, payment,
 * kitchen-sending, cancel, table-arranging or checklist-printing calls on the hosting
 * AllOrderCashierFragment. Cards show mData, while a separate master list set through
 * setListOriginal feeds OrderFilter, which rebuilds mData from it using the current search type.
 * The static AppController.isOptionEnabledA flag, read from the database in the constructor, is
 * shared by the button filter and every view holder and decides whether kitchen-send controls and
 * booking menus appear. The listeners and the master list must be set before holders or filters
 * are created, because both capture them when built.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import popup.OrderMenuPopup;
import printsetting.PrintSettingCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.business.BookingOrderBusiness;
import vn.com.cyretro.qlnhcom.business.CancelOrderFlowBusiness;
import vn.com.cyretro.qlnhcom.business.CancelOrderViaTabletBusiness;
import vn.com.cyretro.qlnhcom.business.CustomerBusiness;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.business.OrderPrinter;
import vn.com.cyretro.qlnhcom.business.SalePolicyHelper;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.VersionFlags;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectTableDialog;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.DisplayMode;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.FragmentType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderAction;
import vn.com.cyretro.qlnhcom.enums.OrderActionType;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.enums.OrderButtonType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentType;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.SearchType;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.fragment.AddBookingFragment;
import vn.com.cyretro.qlnhcom.fragment.AllOrderCashierFragment;
import vn.com.cyretro.qlnhcom.listener.IOrderButtonMenuPopup;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.event.OnBookingChange;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.IRecycleViewAllTableAdapterFilterFinish;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderMenuButton;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.event.OnOrderChanged;
import vn.com.cyretro.qlnhcom.popup.BookingOrderCardMenuPopup;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.printchecklistitem.PrintCheckListItemSettingActivity;
import vn.com.cyretro.qlnhcom.view.MISAToastPrint;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.view.OrderButtonViewLayout;

/**
 * The second type argument makes every created holder a BaseViewHolder, whose bind step stores the
 * order that all of the card's click handlers later read.
 */
public class RecycleViewAllTableCashierDynamicAdapter extends AbstractListAdapter<Order, RecycleViewAllTableCashierDynamicAdapter.BaseViewHolder> {

    /**
     * Host fragment. It supplies the fragment managers for every dialog, the diagramHost used for
     * navigation, and the send-to-kitchen, merge, move and split actions the cards trigger.
     */
    private AllOrderCashierFragment cashierFragment;
    /**
     * Handed unchanged to CancelOrderFlowBusiness.cancelOrderOnline by every cancel path on the
     * cards.
     */
    private CancelOrderViaTabletBusiness.CancelOrderCallback cancelOrderCallback;
    private OrderActionType viewType;
    /**
     * Master list the filter reads from; mData is the displayed subset. Each OrderFilter keeps the
     * reference it was given in getFilter, so replacing the list through setListOriginal only
     * affects filters created afterwards.
     */
    private List<Order> listOriginal;
    private TextView countTextView;
    private IRecycleViewAllTableAdapterFilterFinish filterFinishListener;
    private boolean selectionMode; // Chế độ lựa chọn
    /**
     * Passed into each WaitPaymentViewHolder's OrderButtonViewLayout when the holder is
     * constructed, so it must be set before the RecyclerView creates holders; holders made earlier
     * keep the value they saw.
     */
    private IOrderButtonMenuPopup orderButtonMenuListener;
    /**
     * Buttons from MISACommon.getOrderMenuButtons, pruned by the visible-function setting in
     * reloadMenuButtons.
     */
    private List<OrderMenuButton> menuButtons;
    /**
     * Subset of menuButtons shown on wait-payment cards. One instance is shared by all
     * WaitPaymentViewHolders, and filterMenuButtons clears and refills it in place rather than
     * replacing it.
     */
    private List<OrderMenuButton> filteredMenuButtons;

    public RecycleViewAllTableCashierDynamicAdapter(Context context, AllOrderCashierFragment cashierFragment, CancelOrderViaTabletBusiness.CancelOrderCallback cancelOrderCallback) {
        super(context);
        try {
            this.cashierFragment = cashierFragment;
            this.cancelOrderCallback = cancelOrderCallback;
            // Must run before reloadMenuButtons, because filterMenuButtons reads this static flag
            // to decide whether the send-to-kitchen button is kept. Being static, the value is
            // also seen by every holder and any other code reading it.
            AppController.isOptionEnabledA = SQLiteOrderBL.getInstance().isKitchenAndBar();
            // Builds the button lists up front so WaitPaymentViewHolders normally find
            // filteredMenuButtons ready. A failure here is only logged, leaving the adapter with
            // whatever lists were built so far.
            reloadMenuButtons(OrderActionType.WAIT_PAYMENT);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Runs a chain of checks before printing an item checklist for the order and stops at the
     * first that fails with a dialog: checklist printing switched off, printer setup missing,
     * Bluetooth off, or no network. Only when every check passes is PrintInvoiceDialog shown and
     * the print sent through the PC hub or the local printers.
     */
    private void requestPrintCheckListItem(Order order) {
        try {
            // connectType stays null on the PC path and when no visited local printer is marked
            // on-print; a null value later skips both the Bluetooth and the Wi-Fi checks.
            boolean hasNoPrintInfo = false;
            ConnectType connectType = null;
            if (!MISACommon.isPrinterCheckListItem()) {
                // Checklist printing is off, so instead of printing the user is offered the
                // settings screen.
                ConfirmDialog settingDialog = new ConfirmDialog(context, context.getString(R.string.enable_print_check_list_item_confirm_setting_printer), context.getString(R.string.common_btn_accept), context.getString(R.string.common_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        Intent mIntent = new Intent(context, SettingsActivity.class);
                        // Extra read by SettingsActivity so it opens at the printer settings.
                        mIntent.putExtra("KeyOpenPrinterSetting", "1");
                        context.startActivity(mIntent);
                    }

                    @Override
                    public void clickButtonNegative(int id) {

                    }
                });
                settingDialog.setTitle(context.getString(R.string.more_setting_product_info_label_url_app));
                settingDialog.show(cashierFragment.getFragmentManager());
            } else {
                // Cached printer configuration; null means nothing is configured and leads to the
                // setup prompt.
                PrintInfoList printInfoList = MISACommon.getPrintInfoListFromCache();
                if (printInfoList == null) {
                    hasNoPrintInfo = true;
                } else {
                    // Starts true so that, unless a branch proves a usable printer, the user is
                    // sent to setup; the assignment after this block copies it into
                    // hasNoPrintInfo.
                    boolean shouldOpenSetting = true;
                    if (printInfoList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                        // PC printing needs all three hub values; any null one leaves the setup
                        // prompt in place.
                        if (printInfoList.getPrinterHubIPIDPC() == null || printInfoList.getPrinterHubIPPC() == null || printInfoList.getPrinterHubPortPC() == null) {
                            hasNoPrintInfo = true;
                        } else {
                            shouldOpenSetting = false;
                        }
                    } else {
                        if (printInfoList.getPrintDatas() == null || printInfoList.getPrintDatas().size() == 0) {
                            hasNoPrintInfo = true;
                        } else {
                            // Walks the local printers until the first one with an IP/MAC set,
                            // remembering the connect type of any on-print printer passed on the
                            // way. Example: [A on-print Bluetooth with no address, B with an
                            // address] ends with connectType BLUETOOTH and no setup prompt; if A
                            // also had an address the loop stops at A and B is never examined.
                            for (PrintData printData : printInfoList.getPrintDatas()) {
                                if (printData.getPrintInfo() != null && printData.getPrintInfo().isOnPrint()) {
                                    connectType = printData.getPrintInfo().getEConnectType();
                                }
                                if (printData.getPrintInfo() != null && printData.getPrintInfo().getIpMac() != null) {
                                    shouldOpenSetting = false;
                                    break;
                                }
                            }
                        }
                    }
                    // Overrides the assignments made in the branches above, so for a non-null
                    // configuration the outcome depends only on shouldOpenSetting.
                    hasNoPrintInfo = shouldOpenSetting;
                }
                if (hasNoPrintInfo) {
                    // Copied into a final local so the anonymous dialog listener can capture it.
                    final ConnectType finalConnectType1 = connectType;
                    ConfirmDialog printerDialog = new ConfirmDialog(context, context.getString(R.string.print_check_list_item_confirm_setting_printer), context.getString(R.string.common_btn_accept), context.getString(R.string.common_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                            Intent mIntent = new Intent(context, PrintCheckListItemSettingActivity.class);
                            // Falls back to WIFI when no on-print printer was found, so the setup
                            // screen always receives a connect type.
                            ConnectType connectType = finalConnectType1 == null ? ConnectType.WIFI : finalConnectType1;
                            mIntent.putExtra("KeyConnectPrintType", connectType.getValue());
                            context.startActivity(mIntent);
                        }

                        @Override
                        public void clickButtonNegative(int id) {

                        }
                    });
                    printerDialog.setTitle(context.getString(R.string.more_setting_product_info_label_url_app));
                    printerDialog.show(cashierFragment.getFragmentManager());
                } else {
                    // The && short-circuits, so the default Bluetooth adapter is queried only for
                    // a Bluetooth printer, and network state only for a Wi-Fi printer. A PC-hub
                    // setup, with connectType null, goes straight to printing.
                    boolean checkbluetooth = connectType == ConnectType.BLUETOOTH && (BluetoothAdapter.getDefaultAdapter().isEnabled() == false);
                    boolean checkWifi = connectType == ConnectType.WIFI && (!CommonHelper.isNetworkConnected(cashierFragment.requireActivity()));

                    if (checkbluetooth) {
                        ConfirmDialog bluetoothDialog = new ConfirmDialog(context, context.getString(R.string.take_bill_msg_confirm_setting_bluetooth), context.getString(R.string.common_btn_yes), context.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                try {
                                    // Any exception thrown by the enable request is caught here
                                    // and only logged.
                                    BluetoothAdapter.getDefaultAdapter().enable();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int id) {

                            }

                        });
                        bluetoothDialog.setShowCloseButton(false);
                        bluetoothDialog.setTitle(context.getString(R.string.url_app));
                        bluetoothDialog.show(cashierFragment.getFragmentManager());
                    } else if (checkWifi) {
                        ConfirmDialog wifiDialog = new ConfirmDialog(context, context.getString(R.string.print_common_message_confrim_setting_wifi), context.getString(R.string.common_btn_yes), context.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                // Opens the system's main settings screen, from which the user can
                                // reach the network settings.
                                context.startActivity(new Intent("android.settings.SETTINGS"));
                            }

                            @Override
                            public void clickButtonNegative(int id) {

                            }
                        });
                        wifiDialog.setShowCloseButton(false);
                        wifiDialog.setTitle(context.getString(R.string.url_app));
                        wifiDialog.show(cashierFragment.getFragmentManager());
                    } else {
                        // The progress dialog is shown before printing starts; the listener below
                        // dismisses it on both success and error.
                        PrintInvoiceDialog dialogPrintInvoice = PrintInvoiceDialog.newInstance();
                        dialogPrintInvoice.show(cashierFragment.getChildFragmentManager());
                        PrintInvoiceDialog.OnPrintListener listener = new PrintInvoiceDialog.OnPrintListener() {
                            @Override
                            public void onPrintSuccess() {
                                dialogPrintInvoice.dismiss();
                            }

                            @Override
                            public void onPrintError(String error) {
                                // The error toast is posted to the main looper so it can be shown
                                // whichever thread reports the failure; it is built with the
                                // application context.
                                new Handler(Looper.getMainLooper()).post(this::showError);
                                dialogPrintInvoice.dismiss();
                            }

                            private void showError() {
                                new MISAToastPrint(MyApplication.getAppContext(), context.getString(R.string.print_common_message_error)).show();
                            }
                        };
                        // Chooses the print route: the PC hub prints the order items, otherwise
                        // the checklist goes to the local printers.
                        if (printInfoList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                            dialogPrintInvoice.printOrderItems(context, order, listener);
                        } else {
                            dialogPrintInvoice.printChecklistOrder(context, order, listener);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public int getItemViewType(int position) {
        try {
            Order order = mData.get(position);
            // A payment-requested or add-more status wins over the order type. Example: a DELIVERY
            // order in REQUEST_PAYMENT returns 1 and is drawn on the wait-payment card, not the
            // delivery card.
            if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT || order.getEOrderStatus() == OrderStatus.ADD_MORE) {
                return 1;
            }
            switch (order.getEOrderType()) {
                case AT_RESTAURANT:
                    return 1;
                case BRING_HOME:
                    return 2;
                case DELIVERY:
                    return 3;
                case BOOKING:
                    return 4;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // Exceptions, such as switching on a null order type, are logged and give 0, which
            // still yields a wait-payment card.
            MISACommon.logException(e);
        }
        return 0;
    }

    private int lastPosition = -1;

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The position passed here drives the title colour and the view tags later read by click
        // handlers.
        holder.bind(mData.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 4:
                return new BookingViewHolder(mInflater.inflate(R.layout.item_recycler_cashier_booking, parent, false));
            case 3:
                return new DeliveryViewHolder(mInflater.inflate(R.layout.item_recycler_cashier_delivery, parent, false));
            case 2:
                return new BringHomeViewHolder(mInflater.inflate(R.layout.item_recycler_cashier_bring_home, parent, false));
            // Covers view types 0 and 1: both use the wait-payment layout with the WAIT_PAYMENT
            // button set.
            default:
                return new WaitPaymentViewHolder(mInflater.inflate(R.layout.item_recycler_cashier_wait_payment_dynamic, parent, false), OrderActionType.WAIT_PAYMENT);
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode; // Set the selection mode
    }

    public void setOrderButtonMenuListener(IOrderButtonMenuPopup orderButtonMenuListener) {
        this.orderButtonMenuListener = orderButtonMenuListener;
    }

    public void setViewType(OrderActionType viewType) {
        this.viewType = viewType;
    }

    public void setCountTextView(TextView countTextView) {
        this.countTextView = countTextView;
    }

    // Phương thức để đặt lắng nghe sự kiện hoàn thành lọc
    public void setFilterFinishListener(IRecycleViewAllTableAdapterFilterFinish listener) {
        this.filterFinishListener = listener;
    }

    @Override
    public Filter getFilter() {
        // Creates a new filter on each call, capturing listOriginal and filterFinishListener as
        // they are now; the search type, by contrast, is read from the adapter each time filtering
        // runs. listOriginal must be set first, because filtering copies from it.
        return new OrderFilter(listOriginal, filterFinishListener);
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        /**
         * Order currently shown. bind sets it before bindOrder runs, so subclasses and handlers
         * read it instead of keeping an older reference.
         */
        protected Order order;
        @BindView(R.id.root)
        @Nullable
        protected View root;
        @BindView(R.id.tvOrderNo)
        @Nullable
        protected TextView tvOrderNo;
        @BindView(R.id.tvNumOfPeople)
        @Nullable
        protected TextView tvNumOfPeople;
        @BindView(R.id.tvTotalAmount)
        @Nullable
        protected TextView tvTotalAmount;
        @BindView(R.id.tvTime)
        @Nullable
        protected TextView tvTime;
        @BindView(R.id.tvTableName)
        @Nullable
        protected TextView tvTableName;
        @BindView(R.id.layoutOrderCardTitle)
        @Nullable
        View layoutOrderCardTitle;
        @BindView(R.id.layoutMenu)
        @Nullable
        protected View layoutMenu;
        @BindView(R.id.layoutDeleteOrder)
        @Nullable
        protected View layoutDeleteOrder;
        @BindView(R.id.layoutPayment)
        @Nullable
        protected View layoutPayment;


        @BindView(R.id.imgSendBar)
        @Nullable
        protected ImageView imgSendBar;
        @BindView(R.id.layoutSendBar)
        @Nullable
        protected View layoutSendBar;

        @BindView(R.id.layoutCancelBooking)
        @Nullable
        protected View layoutCancelBooking;
        @BindView(R.id.layoutCheckIn)
        @Nullable
        protected View layoutCheckIn;
        @BindView(R.id.layoutCheckOut)
        @Nullable
        protected View layoutCheckOut;

        /**
         * Debounce flag for this holder only; tryAcquireClick clears it and a delayed task
         * restores it 300 ms later.
         */
        private boolean isClickable = true;

        public BaseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Hides the send bar when the holder is created if only online ordering is allowed;
            // cards that call updateSendBarState repeat this decision on every bind.
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                if (layoutSendBar != null) {
                    layoutSendBar.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Lets the first tap through and rejects further taps on the same holder for 300 ms. The
         * no-argument Handler posts to the looper of the calling thread, which for a click is the
         * UI thread. Example: taps at 0 ms and 150 ms run one action, a further tap at 350 ms runs
         * again.
         */
        boolean tryAcquireClick() {
            if (!isClickable) return false;
            isClickable = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        isClickable = true;
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, 300);
            return true;
        }

        @Optional
        @OnClick(R.id.layoutMenu)
        void showMenuMore() {
            try {
                if (!tryAcquireClick()) return;
                MISACommon.hideKeyboardFromViewAndContext(root, context);
                // layoutMenu must be a LinearLayout in every layout that has it, because it is
                // cast here to anchor the popup.
                cashierFragment.showOrderPopupMenu((LinearLayout) layoutMenu, order, true);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Optional
        @OnClick(R.id.layoutSendBar)
        void sendBar() {
            try {
                Bundle params = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_SendKitchenBar", params);

                if (!tryAcquireClick()) return;
                MISACommon.hideKeyboardFromViewAndContext(root, context);
                sendToKitchen();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Optional
        @Nullable
        @OnClick(R.id.layoutOrder)
        void orderForBooking() {
            try {
                Bundle params = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_BookItems", params);
                if (!tryAcquireClick()) return;
                MISACommon.hideKeyboardFromViewAndContext(root, context);
                // With isOptionEnabledA on and national type GERMANY, the booking button sends the
                // order to the kitchen, and does nothing when sending is disabled for it; in every
                // other case it opens AddBookingFragment for the booking. The braceless if pairs
                // its first else with the GERMANY check and the second with isOptionEnabledA.
                if (AppController.isOptionEnabledA)
                    if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
                        if (order.getEnableSendKitchen() == 1) {
                            sendToKitchen();
                        }
                    } else {
                        cashierFragment.diagramHost.showAddBooking(AddBookingFragment.newInstanceFromMain(order.getBookingID(), true));
                    }
                else {
                    cashierFragment.diagramHost.showAddBooking(AddBookingFragment.newInstanceFromMain(order.getBookingID(), true));
                }

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Sends with a null callback, so nothing follows the send; an order without a type gets an
         * invalid-order toast instead.
         */
        private void sendToKitchen() {
            if (order.getEOrderType() != null) {
                cashierFragment.sendKitchenOrPrint(order, null);
            } else {
                new ToastMessageDialog(context, context.getString(R.string.common_label_order_invalid)).show();
            }
        }

        @Optional
        @OnClick(R.id.layoutCheckIn)
        void checkIn() {
            try {
                Bundle params = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_ReceiveTable", params);
                if (!tryAcquireClick()) return;
                MISACommon.hideKeyboardFromViewAndContext(root, context);
                // Opens the add-order screen for this booking order, with
                // ALL_ORDER_CASHIER_FRAGMENT as the source fragment type.
                cashierFragment.diagramHost.openAddOrderForMap(false, order, null, FragmentType.ALL_ORDER_CASHIER_FRAGMENT);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Optional
        @OnClick(R.id.layoutCheckOut)
        void checkOut() {
            try {
                if (!tryAcquireClick()) return;
                MISACommon.hideKeyboardFromViewAndContext(root, context);
                cashierFragment.diagramHost.showCheckProduct(order);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Optional
        @OnClick(R.id.layoutPayment)
        void showPayment() {
            // Payment path: split-equally orders only get a notice; an ADMIN without an open shift
            // must open one first; otherwise the order may be sent to the kitchen before
            // PaymentActivity starts.
            try {
                Bundle params = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_CheckOut", params);
                if (!tryAcquireClick()) return;
                if (order.isEditSplitEqually()) {
                    DialogUtils.showSplitPaidDialog(context, cashierFragment.getChildFragmentManager());
                    return;
                }

                MISACommon.hideKeyboardFromViewAndContext(root, context);
                if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                    showOpenShiftDialog();
                } else {
                    // When auto-send on checkout applies and sending is enabled, payment opens
                    // after the send whether it succeeds or fails; if the print setting fails,
                    // onPrintSettingFailed does nothing and payment does not open.
                    if (MISACommon.shouldAutoSendKitchenBarWhenCheckout(order.getOrderType()) &&
                            order.getEnableSendKitchen() == 1) {
                        cashierFragment.sendKitchenOrPrint(order, new PrintSettingCallback() {
                            @Override
                            public void onFailed() {
                                startPaymentActivity();
                            }

                            @Override
                            public void onSuccess() {
                                startPaymentActivity();
                            }

                            @Override
                            public void onPrintSettingFailed() {
                            }
                        });
                    } else {
                        startPaymentActivity();
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * After a successful shift opening it marks the shift open and resumes the same
         * send-then-pay sequence as showPayment. A failed save shows an error toast without
         * dismissing the dialog.
         */
        private void showOpenShiftDialog() {
            OpenShiftDialog dialog = new OpenShiftDialog();
            dialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog dialog, boolean success, ShiftRecord shiftRecord) {
                    if (success) {
                        AppController.setShiftOpened(true);
                        dialog.dismiss();
                        if (MISACommon.shouldAutoSendKitchenBarWhenCheckout(order.getOrderType()) &&
                                order.getEnableSendKitchen() == 1) {
                            cashierFragment.sendKitchenOrPrint(order, new PrintSettingCallback() {
                                @Override
                                public void onFailed() {
                                    startPaymentActivity();
                                }

                                @Override
                                public void onSuccess() {
                                    startPaymentActivity();
                                }

                                @Override
                                public void onPrintSettingFailed() {
                                }
                            });
                        } else {
                            startPaymentActivity();
                        }
                    } else {
                        new ToastMessageDialog(context, context.getString(R.string.common_msg_error_when_save)).show();
                    }
                }

                @Override
                public void onClickCancel(OpenShiftDialog dialog) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onForceFinish(OpenShiftDialog dialog) {
                }
            });
            dialog.show(cashierFragment.getChildFragmentManager());
        }

        /**
         * PaymentActivity receives the order by its ID, not the object. The extra asking for the
         * latest order from the server is added only when serving multiple dishes is permitted.
         */
        private void startPaymentActivity() {
            Intent intent = new Intent(context, PaymentActivity.class);
            intent.putExtra("order_id", order.getOrderID());
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                intent.putExtra("REQUEST_GET_LATEST_ORDER_FROM_SERVER", true);
            }
            context.startActivity(intent);
        }

        /**
         * Opens SelectTableDialog for the booking behind this order, preselecting its current
         * tables and headcount, and saves the new arrangement on accept. Unlike most card handlers
         * it does not go through tryAcquireClick.
         */
        @Optional
        @OnClick(R.id.layoutTableContainer)
        void takeTable() {
            try {
                Bundle params = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_ArrangeTable", params);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(order.getFromTime());
                List<DinningTableReference> dinningTableReferences = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(order.getBookingID());
                // The table note is carried over only when exactly one table is referenced; with
                // several, null is passed.
                String tableNote = dinningTableReferences != null && dinningTableReferences.size() == 1 ? dinningTableReferences.get(0).getTableNote() : null;
                // Captured so the callbacks below act on the order that opened the dialog even if
                // this holder is rebound to another order in the meantime.
                final Order selectedOrder = order;
                SelectTableDialog selectTableDialog = SelectTableDialog.newInstanceWithTag(OrderConverter.toMapObjects(dinningTableReferences), calendar, order.getBookingID(), null, tableNote);
                selectTableDialog.setBookingListener(new SelectTableDialog.IBookingDialogListener() {
                    @Override
                    public void onClickAccept(List<MapObject> buffetTables, int numberOfPeople, String tableNote) {
                        try {
                            Booking booking = SQLiteBookingBL.getInstance().getBooking(selectedOrder.getBookingID());
                            // The booking is no longer found locally, so the dialog closes without
                            // saving.
                            if (booking == null) {
                                selectTableDialog.dismiss();
                                return;
                            }

                            // With area-based sale policy, moving to another area may reprice
                            // items, so the old area (from the first existing table reference) is
                            // compared with the new area (from the first selected table).
                            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                                List<DinningTableReference> oldDinningTableReferences = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(booking.getBookingID());
                                // If neither the old references nor the selection supply an area,
                                // both IDs keep this same default and the comparison below treats
                                // the area as unchanged.
                                String oldAreaID = "00000000-0000-0000-0000-000000000000";
                                if (oldDinningTableReferences != null && oldDinningTableReferences.size() != 0) {
                                    oldAreaID = oldDinningTableReferences.get(0).getAreaID();
                                }

                                String areaID = "00000000-0000-0000-0000-000000000000";
                                if (buffetTables != null && buffetTables.size() > 0) {
                                    areaID = buffetTables.get(0).getAreaID();
                                    // Every selected table must be in the first table's area;
                                    // otherwise a toast is shown and the dialog stays open, since
                                    // dismiss-on-accept is off.
                                    for (MapObject buffetTable : buffetTables) {
                                        if (!StringUtils.equals(buffetTable.getAreaID(), areaID)) {
                                            new ToastMessageDialog(context, context.getString(R.string.notice_not_select_table_different_area)).show();
                                            return;
                                        }
                                    }
                                }

                                final String selectedAreaID = areaID;
                                // Repricing is asked for only when the area changes and the
                                // booking has detail lines. Choosing no on that confirmation saves
                                // nothing and leaves the table dialog open.
                                if (!StringUtils.equals(oldAreaID, selectedAreaID)) {
                                    List<BookingDetail> bookingDetails = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(booking.getBookingID());
                                    if (bookingDetails != null && bookingDetails.size() > 0) {
                                        new ConfirmDialog(context, context.getString(R.string.message_confirm_change_price_when_move_to_other_area), new OnClickDialogListener() {
                                            @Override
                                            public void clickButtonPositive(int positiveButton) {
                                                try {
                                                    // Prices are updated on the detail objects first, so
                                                    // saveArrangedBooking writes the repriced lines.
                                                    SalePolicyHelper.updateBookingDetailPrices(bookingDetails, selectedAreaID, InventoryItemBusiness.SalePriceType.AREA);
                                                    saveArrangedBooking(selectedOrder, booking, numberOfPeople, tableNote, buffetTables, bookingDetails);
                                                    selectTableDialog.dismiss();
                                                } catch (Exception e) {
                                                    MISACommon.logException(e);
                                                }
                                            }

                                            @Override
                                            public void clickButtonNegative(int negativeButton) {

                                            }
                                        }).show(cashierFragment.getFragmentManager());
                                    } else {
                                        saveArrangedBooking(selectedOrder, booking, numberOfPeople, tableNote, buffetTables, null);
                                        selectTableDialog.dismiss();
                                    }
                                } else {
                                    saveArrangedBooking(selectedOrder, booking, numberOfPeople, tableNote, buffetTables, null);
                                    selectTableDialog.dismiss();
                                }

                            } else {
                                saveArrangedBooking(selectedOrder, booking, numberOfPeople, tableNote, buffetTables, null);
                                selectTableDialog.dismiss();
                            }

                        } catch (Exception e) {
                            selectTableDialog.dismiss();
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                // Keeps the dialog open after accept so a validation failure can leave it up;
                // every saving path above dismisses it explicitly.
                selectTableDialog.setDismissOnAccept(false);
                if (order != null) {
                    // Preselects the order's current number of people.
                    selectTableDialog.setSelectedIndex(order.getNumberOfPeople());
                }
                selectTableDialog.show(cashierFragment.diagramHost.getChildFragmentManager());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Writes the new table arrangement for a booking, refreshes this card and announces the
         * change. bookingDetails is non-null only when items were repriced for a new area.
         */
        private void saveArrangedBooking(Order order, Booking booking, int numberOfPeople, String tableNote, List<MapObject> buffetTables, List<BookingDetail> bookingDetails) {
            try {
                if (order != null) {
                    order.setNumberOfPeople(numberOfPeople);
                    booking.setNumberOfPeople(numberOfPeople);
                }
                List<DinningTableReference> dinningTableReferences = OrderConverter.toDinningTableReferencesForBooking(buffetTables, booking);
                // The table note is applied only when the selection produced exactly one table
                // reference.
                if (dinningTableReferences != null && dinningTableReferences.size() == 1) {
                    dinningTableReferences.get(0).setTableNote(tableNote);
                }
                booking.setEEditMode(EditMode.EDIT);
                // isArrangedTable follows whether any table references resulted: a null or empty
                // selection marks the booking as not arranged.
                if (dinningTableReferences != null && !dinningTableReferences.isEmpty()) {
                    booking.setIsArrangedTable(true);
                } else {
                    booking.setIsArrangedTable(false);
                }
                CommonHelper.setBookingTableName(dinningTableReferences, booking);
                List<DinningTableReference> cloneDinningTableReferences = BookingOrderBusiness.cloneTableReferences(dinningTableReferences, booking);
                CommonBussiness.setBookingDinningList(booking, null, cloneDinningTableReferences);
                // result gates only the optional kitchen print below; the card refresh and both
                // events are posted even when the save returns false.
                boolean result = SQLiteBookingBL.getInstance().saveBooking(booking, bookingDetails, cloneDinningTableReferences);
                order.setTableName(booking.getTableName());
                // Refreshes this card alone rather than the whole list.
                notifyItemChanged(getAdapterPosition());
                EventBus.getDefault().post(new OnBookingChange());
                // Set after OnBookingChange is posted but before OnOrderChanged, so subscribers of
                // the latter see the booking's edit mode on the order.
                order.setEEditMode(booking.getEEditMode());
                EventBus.getDefault().post(new OnOrderChanged(order, OrderAction.ARRANGE_TABLE_BOOKING));
                checkAutoLogout(AutoLogoutAction.ADD_BOOKING);

                // Re-sends the order only when the save succeeded, auto-send on change is enabled
                // and the booking reports changed order information. A failed PC print falls back
                // to sendKitchenAfterPrintFailed; a successful one continues with sendKitchenBar.
                if (result && PermissionManager.getInstance().isAutoSendKitchenOnChange() && booking.isChangeInforOrder()) {
                    CommonBussiness.printOrderSend(order, cashierFragment.getActivity(), cashierFragment.getChildFragmentManager(), new OrderPrinter.PrintCallback() {
                        @Override
                        public void printViaPCFailed() {
                            try {
                                cashierFragment.sendKitchenAfterPrintFailed(order);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void printViaPCSuccess() {
                            try {
                                cashierFragment.sendKitchenBar(order);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Optional
        @OnClick(R.id.layoutCancelBooking)
        protected void cancelBooking() {
            try {
                // Debounced, blocked for split-equally orders, then handed to the online cancel
                // flow.
                if (!tryAcquireClick()) return;
                if (order.isEditSplitEqually()) {
                    DialogUtils.showSplitPaidDialog(context, cashierFragment.getChildFragmentManager());
                    return;
                }
                MISACommon.hideKeyboardFromViewAndContext(root, context);
                CancelOrderFlowBusiness.cancelOrderOnline(context, cashierFragment.getChildFragmentManager(), order, cancelOrderCallback);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Optional
        @OnClick(R.id.layoutDeleteOrder)
        protected void deleteOrder() {
            try {
                Bundle params = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_CancelOrder", params);
                if (!tryAcquireClick()) return;
                if (order.isEditSplitEqually()) {
                    DialogUtils.showSplitPaidDialog(context, cashierFragment.getChildFragmentManager());
                    return;
                }
                MISACommon.hideKeyboardFromViewAndContext(root, context);
                // Orders for which isJalbeVia is true cannot be cancelled from the card; a toast
                // says so.
                if (order.isJalbeVia()) {
                    new ToastMessageDialog(context, context.getString(R.string.can_not_cancel_order_grab)).show();
                } else {
                    CancelOrderFlowBusiness.cancelOrderOnline(context, cashierFragment.getChildFragmentManager(), order, cancelOrderCallback);
                }

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Optional
        @OnClick(R.id.layoutEditOrder)
        void editOrder(View view) {
            try {
                if (!tryAcquireClick()) return;
                if (order.isEditSplitEqually()) {
                    DialogUtils.showSplitPaidDialog(context, cashierFragment.getChildFragmentManager());
                    return;
                }
                // isAdd is false only for a DELIVERY order with delivery form "AHM" and a bill
                // number. Example: such an order with bill number "B1" is not editable, nor is any
                // BOOKING order; a DELIVERY with form "AHM" and an empty bill number is.
                boolean isAdd = order.getEOrderType() != OrderType.DELIVERY || !TextUtils.equals(order.getDeliveryForm(), "AHM") || TextUtils.isEmpty(order.getBillNo());
                if (order.getEOrderType() == OrderType.BOOKING || !isAdd)
                    return;
                MISACommon.hideKeyboardFromViewAndContext(root, context);
                // Online orders already marked PAID ask for confirmation naming the payment type
                // before the editor opens; all others open it directly.
                if (order != null && !TextUtils.isEmpty(order.getOrderOnlineID()) && order.getPaymentStatusOrderOnline() == PaymentStatus.PAID.getValue()) {
                    showEditOnlinePaymentConfirm(context, order, cashierFragment.getFragmentManager(), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                            cashierFragment.diagramHost.openAddOrderForMap(false, order, null, FragmentType.ALL_ORDER_CASHIER_FRAGMENT);
                        }

                        @Override
                        public void clickButtonNegative(int id) {

                        }
                    });
                } else
                    cashierFragment.diagramHost.openAddOrderForMap(false, order, null, FragmentType.ALL_ORDER_CASHIER_FRAGMENT);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * The payment-type name replaces the generic transfer label whenever an order is given,
         * and is formatted into the confirmation text.
         */
        private void showEditOnlinePaymentConfirm(Context context, Order order, FragmentManager fragmentManager, OnClickDialogListener clickDialogListener) {
            String transfer = context.getString(R.string.take_money_item_title_tranfer);
            if (order != null) {
                transfer = PaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline());
            }
            String confirmMessage = String.format(context.getString(R.string.message_confirm_edit_order_online_had_payment), transfer);
            String negativeButtonTitle = context.getString(R.string.common_btn_no_1);
            String positiveButtonTitle = context.getString(R.string.common_btn_yes_1);
            ConfirmDialog confirmDialog = new ConfirmDialog(context, confirmMessage, positiveButtonTitle, negativeButtonTitle, clickDialogListener);
            confirmDialog.setTitle(context.getString(R.string.check_item_btn_edit_order));
            confirmDialog.show(fragmentManager);
        }

        /**
         * Sets order before bindOrder so subclasses and later click handlers use the new order;
         * the root view's tag records the position. Every card layout therefore needs a view with
         * id root, since root is dereferenced here.
         */
        public void bind(Order data, int position) {
            this.order = data;
            root.setTag(position);
            bindOrder(data, position);
        }

        public abstract void bindOrder(Order order, int position);

        void setPriorityColor(int position) {
            // First 4 cards use priority 1, the next 4 priority 2, the rest priority 3
            if (position < 4) {
                layoutOrderCardTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.priority_1));
            } else if (position < 8) {
                layoutOrderCardTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.priority_2));

            } else {
                layoutOrderCardTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.priority_3));
            }
        }

        /**
         * Recomputed on each bind because holders are recycled. With isOptionEnabledA off the send
         * bar is hidden; with it on, visibility follows the online-only permission, and the icon
         * and enabled state follow getEnableSendKitchen() == 1. Layouts of cards calling this must
         * contain layoutSendBar and imgSendBar.
         */
        void updateSendBarState() {
            if (AppController.isOptionEnabledA) {
                if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                    layoutSendBar.setVisibility(View.GONE);
                } else {
                    layoutSendBar.setVisibility(View.VISIBLE);
                }
                if (order.getEnableSendKitchen() == 1) {
                    imgSendBar.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                    layoutSendBar.setEnabled(true);
                } else {
                    imgSendBar.setImageResource(R.drawable.ic_send_kitchen_bar_disable);
                    layoutSendBar.setEnabled(false);
                }
            } else {
                layoutSendBar.setVisibility(View.GONE);
            }
        }

        /**
         * Debounced cancel used by booking cards; unlike deleteOrder it takes the order as a
         * parameter and skips the split-equally check.
         */
        protected void cancelOrderWithConfirm(Order order) {
            try {
                if (!tryAcquireClick()) return;
                MISACommon.hideKeyboardFromViewAndContext(root, context);
                CancelOrderFlowBusiness.cancelOrderOnline(context, cashierFragment.getChildFragmentManager(), order, cancelOrderCallback);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Card for dine-in orders and for any order requesting payment or adding more. Its action
     * buttons come from one OrderButtonViewLayout built per holder; taps come back through
     * IOrderButtonListener, and most callbacks reuse the base handlers, which act on the holder's
     * bound order rather than the order argument.
     */
    public class WaitPaymentViewHolder extends BaseViewHolder implements OrderButtonViewLayout.IOrderButtonListener {

        @BindView(R.id.tvTableName)
        TextView tvTableName;
        /**
         * Looked up by id rather than bound; it hosts the button layout and carries the position
         * tag read by onDetailClick.
         */
        LinearLayout buttonRoot;
        @BindView(R.id.tvOrderNoUnderTable)
        TextView tvOrderNoUnderTable;
        @BindView(R.id.imgState)
        ImageView imgState;
        @BindView(R.id.llTableContainer)
        LinearLayout llTableContainer;
        @BindView(R.id.tvTotalAmount)
        TextView tvTotalAmount;
        @BindView(R.id.tvTime)
        TextView tvTime;

        private OrderButtonViewLayout buttonLayout;

        WaitPaymentViewHolder(View itemView, OrderActionType type) {
            super(itemView);
            buttonRoot = itemView.findViewById(R.id.lnButtonRoot);
            // Normally already created by reloadMenuButtons in the adapter constructor. This
            // branch fills it only if that did not happen, and then skips the visible-function
            // pruning.
            if (filteredMenuButtons == null) {
                filteredMenuButtons = new ArrayList<>();
                menuButtons = MISACommon.getOrderMenuButtons();
                filterMenuButtons(menuButtons, filteredMenuButtons);
            }
            // orderButtonMenuListener is read now, once per holder.
            buttonLayout = new OrderButtonViewLayout(context, type, filteredMenuButtons, this, orderButtonMenuListener);
            buttonRoot.addView(buttonLayout);
        }

        @Override
        public void bindOrder(Order order, int position) {
            try {
                // Tag read back by onDetailClick as the adapter position.
                buttonRoot.setTag(position);
                buttonLayout.setOrder(order);
                if (buttonLayout != null) {
                    if (buttonLayout.sendKitchenButton != null && buttonLayout.sendKitchenIcon != null) {
                        // The send-kitchen icon state is updated only with isOptionEnabledA on;
                        // with it off, filterMenuButtons drops SEND_TO_KITCHEN_BAR from the button
                        // list.
                        if (AppController.isOptionEnabledA) {
                            if (order.getEnableSendKitchen() == 1) {
                                buttonLayout.sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                                buttonLayout.sendKitchenButton.setEnabled(true);
                                buttonLayout.sendKitchenIcon.setAlpha(1f);
                            } else {
                                buttonLayout.sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                                buttonLayout.sendKitchenButton.setEnabled(false);
                                buttonLayout.sendKitchenIcon.setAlpha(0.5f);
                            }
                        }
                    }
                }

                // Payment-requested cards get fixed colours, green when a temporary bill was
                // printed and orange otherwise. All other cards use the position-based priority
                // colour and an eating or served-all state icon.
                if (this.order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                    if (this.order.isPrintTemporary()) {
                        layoutOrderCardTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.color_green));
                        llTableContainer.setBackgroundResource(R.drawable.bg_sub_content_order_card_temporary);
                        tvTableName.setTextColor(ContextCompat.getColor(context, R.color.color_green));
                    } else {
                        layoutOrderCardTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.color_orange));
                        llTableContainer.setBackgroundResource(R.drawable.bg_sub_content_order_card_payment);
                        tvTableName.setTextColor(ContextCompat.getColor(context, R.color.color_orange));
                    }
                    imgState.setImageResource(R.drawable.ic_cashier_orange);
                } else {
                    setPriorityColor(position);
                    llTableContainer.setBackgroundResource(R.drawable.bg_sub_content_order_card);
                    tvTableName.setTextColor(ContextCompat.getColor(context, R.color.my_primary));
                    if (this.order.isServedAll()) {
                        imgState.setImageResource(R.drawable.ic_state_eating_done);
                    } else {
                        imgState.setImageResource(R.drawable.ic_state_eating);
                    }
                }
                // Zero or negative headcounts hide the field.
                if (this.order.getNumberOfPeople() <= 0) {
                    tvNumOfPeople.setVisibility(View.GONE);
                } else {
                    tvNumOfPeople.setVisibility(View.VISIBLE);
                    tvNumOfPeople.setText(String.format("%s", this.order.getNumberOfPeople()));
                }

                String suffix = "";
                // The waiting number is appended only when it is present and
                // PermissionManager.isWaitingNoTsForOther() is true.
                if (!MISACommon.isNullOrEmpty(order.getWaitingNumber()) && PermissionManager.getInstance().isWaitingNoTsForOther()) {
                    suffix = " (" + String.format(context.getString(R.string.print_entertain_no), order.getWaitingNumber()) + ")";
                }
                // A positive custom info mode moves the order number under the table name and
                // fills tvOrderNo with the customer name (mode CUSTOMER) or the employee name (any
                // other positive mode); a mode of 0 or below keeps the order number in tvOrderNo.
                int customOrderMode = PermissionManager.getInstance().getCustomOrderInfoMode();
                if (customOrderMode > 0) {
                    tvOrderNoUnderTable.setVisibility(View.VISIBLE);
                    tvOrderNoUnderTable.setText(String.format("Order %s", MISACommon.getEmptyString()) + this.order.getOrderNo() + suffix);
                    tvOrderNo.setText(customOrderMode == DisplayMode.CUSTOMER.getValue() ? this.order.getCustomerName() : this.order.getEmployeeName());
                } else {
                    tvOrderNo.setText(String.format("%s", MISACommon.getEmptyString()) + this.order.getOrderNo() + suffix);
                    tvOrderNoUnderTable.setVisibility(View.GONE);
                }
                tvTableName.setText(this.order.getTableNameShowed());
                // An empty displayed table name hides the view so it takes no space.
                if (!MISACommon.isNullOrEmpty(this.order.getTableNameShowed())) {
                    tvTableName.setVisibility(View.VISIBLE);
                } else {
                    tvTableName.setVisibility(View.GONE);
                }

                tvTotalAmount.setText(MISACommon.formatAmountWithMinDigits(this.order.getTotalAmount()));
                // The amount is hidden, not removed, so the layout doesn't shift. It is set back
                // to visible otherwise, so a recycled holder follows the permission.
                if (PermissionManager.getInstance().isNotShowTotalAmountOrder()) {
                    tvTotalAmount.setVisibility(View.INVISIBLE);
                } else {
                    tvTotalAmount.setVisibility(View.VISIBLE);
                }
                if (this.order.getOrderDate() != null) {
                    // Shows the first element of the pair from getTimeRangeAndDuration, computed
                    // against the current time at bind; it changes only when the card is rebound.
                    tvTime.setText((CharSequence) MISACommon.getTimeRangeAndDuration(this.order.getOrderDate(), MISACommon.getCurrentDate()).first);
                } else {
                    tvTime.setText("");
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Opens order detail with the position stored in the view's tag, and only for orders that
         * are not BOOKING, DELIVERY or BRING_HOME.
         */
        void onDetailClick(View view) {
            try {
                if (!tryAcquireClick()) return;
                MISACommon.hideKeyboardFromViewAndContext(root, context);
                int position = (int) view.getTag();
                if (order.getEOrderType() != OrderType.BOOKING && order.getEOrderType() != OrderType.DELIVERY && order.getEOrderType() != OrderType.BRING_HOME) {
                    cashierFragment.diagramHost.showOrderDetail(order, position);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void cancelEditSplitEquallyOrder() {
            DialogUtils.showSplitPaidDialog(context, cashierFragment.getChildFragmentManager());
        }

        /**
         * Only BOOKING orders are routed to orderForBooking, which then acts on the holder's bound
         * order.
         */
        @Override
        public void onButtonCallOrderForBooking(View v, Order order) {
            try {
                if (order == null) {
                    return;
                }
                if (order.getEOrderType() != null && order.getEOrderType() == OrderType.BOOKING) {
                    orderForBooking();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onButtonMergerOrder(View v, Order order) {
            try {
                if (cashierFragment == null) {
                    return;
                }
                if (order == null) {
                    return;
                }
                cashierFragment.mergeOrder(order);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * The order argument is not used; takeTable works on the holder's bound order.
         */
        @Override
        public void onButtonArrageTable(View v, Order order) {
            try {
                takeTable();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onButtonCalculatorMoney(View v, Order order) {
            showPayment();
        }

        @Override
        public void onButtonCheckOutItem(View v, Order order) {
            try {
                checkOut();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onButtonForrwardTable(View v, Order order) {
            try {
                if (cashierFragment == null) {
                    return;
                }
                if (order == null) {
                    return;
                }
                cashierFragment.moveTable(order);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Only hides the keyboard; the popup is left to the button layout.
         */
        @Override
        public void onButtonMore(View v, Order order, OrderMenuPopup popup) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(v, context);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onButtonReceiveTable(View v, Order order) {
            try {
                if (order == null) {
                    return;
                }
                if (order.getEOrderType() != null && order.getEOrderType() == OrderType.BOOKING) {
                    checkIn();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Not debounced and without the split-equally check done by deleteOrder; an order with a
         * null status is skipped.
         */
        @Override
        public void onButtonCancelOrder(View v, Order order) {
            try {
                if (order == null) {
                    return;
                }
                if (order.getEOrderStatus() != null) {
                    CancelOrderFlowBusiness.cancelOrderOnline(context, cashierFragment.getChildFragmentManager(), order, cancelOrderCallback);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Passes buttonRoot because its tag holds the card's position.
         */
        @Override
        public void onButtonDetailOrder(View v, Order order) {
            if (buttonRoot != null) {
                onDetailClick(buttonRoot);
            }
        }

        @Override
        public void onButtonRequestPrintItemChecking(View v, Order order) {
            requestPrintCheckListItem(order);
        }

        @Override
        public void onButtonSplitOrder(View v, Order order) {
            try {
                cashierFragment.splitOrder(order);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }


        /**
         * Skipped when sending is disabled for the order; otherwise sendBar applies the debounce.
         */
        @Override
        public void onButtonSendKitchenOrBar(View view, Order order) {
            try {
                if (order == null) {
                    return;
                }
                if (order.getEnableSendKitchen() == 1) {
                    sendBar();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onButtonSendRequestPayment(View view, Order order) {

        }

        @Override
        public void onButtonSendRequestPaymentWithNote(View view, Order order) {

        }

        @Override
        public void onButtonRequestDraftBill5Food(View view, Order order) {

        }
    }

    /**
     * Filters the master list in performFiltering, which android.widget.Filter runs on a worker
     * thread, and swaps the result into mData in publishResults on the UI thread. Which fields are
     * matched comes from the adapter's searchType at the moment filtering runs.
     */
    private class OrderFilter extends android.widget.Filter {
        /**
         * The master list reference handed over by getFilter.
         */
        private List<Order> orders;
        private IRecycleViewAllTableAdapterFilterFinish filterFinishListener;

        OrderFilter(List<Order> orders, IRecycleViewAllTableAdapterFilterFinish listener) {
            this.orders = orders;
            this.filterFinishListener = listener;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Order> filteredOrders = new ArrayList<>();
            FilterResults results = new FilterResults();

            // An empty constraint restores the whole master list.
            if (constraint.length() == 0) {
                filteredOrders.addAll(orders);
            } else {
                // The query and each compared field are both lowercased with the default locale
                // and passed through removeAccents, and a match is substring containment. Example:
                // the query " A12 " is trimmed and lowercased to "a12" before removeAccents runs.
                String filterPattern = constraint.toString().toLowerCase(Locale.getDefault()).trim();
                filterPattern = MISACommon.removeAccents(filterPattern);
                for (Order order : orders) {
                    if (searchType == SearchType.ORDER) {
                        if (order != null && order.getOrderNo() != null && MISACommon.removeAccents(order.getOrderNo().toLowerCase(Locale.getDefault())).contains(filterPattern)) {
                            filteredOrders.add(order);
                        }
                    } else if (searchType == SearchType.TABLE) {
                        // && binds tighter than ||, so the order matches on either its table name
                        // or its displayed table name.
                        if ((order.getTableName() != null) && MISACommon.removeAccents(order.getTableName().toLowerCase(Locale.getDefault())).contains(filterPattern) ||
                                (order.getTableNameShowed() != null) && MISACommon.removeAccents(order.getTableNameShowed().toLowerCase(Locale.getDefault())).contains(filterPattern)) {
                            filteredOrders.add(order);
                        }
                    } else if (searchType == SearchType.DISH) {
                        if (matchesDish(filterPattern, order)) {
                            filteredOrders.add(order);
                        }
                    } else if (searchType == SearchType.FOR_TAKE_AWAY) {
                        if (matchesTakeAwaySearch(filterPattern, order)) {
                            filteredOrders.add(order);
                        }
                    } else if (searchType == SearchType.FOR_DELIVERY) {
                        if (matchesForDelivery(filterPattern, order)) {
                            filteredOrders.add(order);
                        }
                    } else if (searchType == SearchType.CUSTOMER) {
                        if (matchesCustomer(filterPattern, order)) {
                            filteredOrders.add(order);
                        }
                    } else if (searchType == SearchType.WAITING_NUMBER) {
                        // Each order's waiting-number check is guarded on its own, so one failing
                        // order is skipped and filtering continues with the next.
                        try {
                            if (matchesWaitingNumber(filterPattern, order)) {
                                filteredOrders.add(order);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    } else {
                        // Any other search type falls back to matchesAllFields, which looks at
                        // customer, phone and dish fields but not at order number, table or
                        // waiting number.
                        if (matchesAllFields(filterPattern, order)) {
                            filteredOrders.add(order);
                        }
                    }

                }
            }

            results.values = filteredOrders;
            results.count = filteredOrders.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                List<Order> filteredOrders = (List<Order>) results.values;
                // mData is cleared and refilled in place rather than replaced, then the whole list
                // is redrawn before the finish listener is told.
                mData.clear();
                mData.addAll(filteredOrders);
                notifyDataSetChanged();
                if (filterFinishListener != null) {
                    filterFinishListener.onFilterFinish();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Matches on the order's item codes, item names or non-Unicode item names.
         */
        private boolean matchesDish(String filterPattern, Order order) {
            return (order.getListItemCode() != null && MISACommon.removeAccents(order.getListItemCode().toLowerCase(Locale.getDefault())).contains(filterPattern)) ||
                    (order.getListItemName() != null && MISACommon.removeAccents(order.getListItemName().toLowerCase(Locale.getDefault())).contains(filterPattern)) ||
                    (order.getListItemNameNonUnicode() != null && MISACommon.removeAccents(order.getListItemNameNonUnicode().toLowerCase(Locale.getDefault())).contains(filterPattern));
        }

        private boolean matchesAllFields(String filterPattern, Order order) {
            return (order.getCustomerName() != null && MISACommon.removeAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(filterPattern)) ||
                    (CustomerBusiness.isPhoneMatch(order.getCustomerTel(), filterPattern)) ||
                    (order.getListItemCode() != null && MISACommon.removeAccents(order.getListItemCode().toLowerCase(Locale.getDefault())).contains(filterPattern)) ||
                    (order.getListItemName() != null && MISACommon.removeAccents(order.getListItemName().toLowerCase(Locale.getDefault())).contains(filterPattern)) ||
                    (order.getListItemNameNonUnicode() != null && MISACommon.removeAccents(order.getListItemNameNonUnicode().toLowerCase(Locale.getDefault())).contains(filterPattern));
        }

        /**
         * Take-away search: order number, the dish fields, or the waiting number.
         */
        private boolean matchesTakeAwaySearch(String filterPattern, Order order) {
            return (order.getOrderNo() != null && MISACommon.removeAccents(order.getOrderNo().toLowerCase(Locale.getDefault())).contains(filterPattern)) ||
                    (order.getListItemCode() != null && MISACommon.removeAccents(order.getListItemCode().toLowerCase(Locale.getDefault())).contains(filterPattern)) ||
                    (order.getListItemName() != null && MISACommon.removeAccents(order.getListItemName().toLowerCase(Locale.getDefault())).contains(filterPattern)) ||
                    (order.getListItemNameNonUnicode() != null && MISACommon.removeAccents(order.getListItemNameNonUnicode().toLowerCase(Locale.getDefault())).contains(filterPattern)) ||
                    matchesWaitingNumber(filterPattern, order);
        }

        private boolean matchesWaitingNumber(String filterPattern, Order order) {
            return (order.getWaitingNumber() != null && MISACommon.removeAccents(order.getWaitingNumber().toLowerCase(Locale.getDefault())).contains(filterPattern));
        }

        /**
         * Delivery search adds customer name and phone to the take-away fields.
         */
        private boolean matchesForDelivery(String filterPattern, Order order) {
            return (order.getOrderNo() != null && MISACommon.removeAccents(order.getOrderNo().toLowerCase(Locale.getDefault())).contains(filterPattern)) || (order.getCustomerName() != null && MISACommon.removeAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(filterPattern)) ||
                    (CustomerBusiness.isPhoneMatch(order.getCustomerTel(), filterPattern)) ||
                    (order.getListItemCode() != null && MISACommon.removeAccents(order.getListItemCode().toLowerCase(Locale.getDefault())).contains(filterPattern)) ||
                    (order.getListItemName() != null && MISACommon.removeAccents(order.getListItemName().toLowerCase(Locale.getDefault())).contains(filterPattern)) ||
                    (order.getListItemNameNonUnicode() != null && MISACommon.removeAccents(order.getListItemNameNonUnicode().toLowerCase(Locale.getDefault())).contains(filterPattern)) ||
                    matchesWaitingNumber(filterPattern, order);
        }

        /**
         * Customer search: name, or phone as judged by CustomerBusiness.isPhoneMatch.
         */
        private boolean matchesCustomer(String filterPattern, Order order) {
            return (order.getCustomerName() != null && MISACommon.removeAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(filterPattern)) ||
                    (CustomerBusiness.isPhoneMatch(order.getCustomerTel(), filterPattern));
        }

    }

    /**
     * Card for BOOKING orders: shows table, customer, phone, headcount and the booking start time,
     * coloured red once that time has passed.
     */
    public class BookingViewHolder extends BaseViewHolder {
        @BindView(R.id.tvCustomerName)
        TextView tvCustomerName;
        @BindView(R.id.tvCustomerTel)
        TextView tvCustomerTel;
        @BindView(R.id.layoutCancelBooking)
        LinearLayout layoutCancelBooking;
        @BindView(R.id.layoutBookingMenu)
        View layoutBookingMenu;
        @BindView(R.id.imgState)
        ImageView imgState;
        @BindView(R.id.tvTime)
        TextView tvTime;
        @BindView(R.id.imgOrder)
        ImageView imgOrder;


        BookingViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindOrder(Order order, int position) {
            try {
                setPriorityColor(position);
                // Mirrors orderForBooking: with isOptionEnabledA and GERMANY the icon shows the
                // send-to-kitchen state, otherwise the booking-order icon.
                if (AppController.isOptionEnabledA) {
                    if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
                        if (order.getEnableSendKitchen() == 1) {
                            imgOrder.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                            imgOrder.setEnabled(true);
                            imgOrder.setAlpha(1f);
                        } else {
                            imgOrder.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                            imgOrder.setEnabled(false);
                            imgOrder.setAlpha(0.5f);
                        }
                    } else {
                        imgOrder.setImageResource(R.drawable.ic_booking_order);
                    }
                } else {
                    imgOrder.setImageResource(R.drawable.ic_booking_order);
                }

                // In CUSTOMER display mode the table goes into tvCustomerName and the customer
                // into tvOrderNo; in other modes the two swap. The table text appears only when
                // getTableName is non-empty, though it shows getTableNameShowed.
                if (PermissionManager.getInstance().getCustomOrderInfoMode() == DisplayMode.CUSTOMER.getValue()) {
                    if (!TextUtils.isEmpty(this.order.getTableName()))
                        tvCustomerName.setText(String.format("%s %s", context.getString(R.string.common_label_table_prefix), this.order.getTableNameShowed()));
                    else
                        tvCustomerName.setText("");
                    if (TextUtils.isEmpty(this.order.getCustomerName())) {
                        tvOrderNo.setText("");
                    } else {
                        tvOrderNo.setText(this.order.getCustomerName());
                    }
                } else {
                    if (!TextUtils.isEmpty(this.order.getTableName()))
                        tvOrderNo.setText(String.format("%s %s", context.getString(R.string.common_label_table_prefix), this.order.getTableNameShowed()));
                    else
                        tvOrderNo.setText("");
                    if (TextUtils.isEmpty(this.order.getCustomerName())) {
                        tvCustomerName.setText("");
                    } else {
                        tvCustomerName.setText(this.order.getCustomerName());
                    }
                }
                if (this.order.getNumberOfPeople() <= 0) {
                    tvNumOfPeople.setVisibility(View.GONE);
                } else {
                    tvNumOfPeople.setVisibility(View.VISIBLE);
                    tvNumOfPeople.setText(String.format("%s", this.order.getNumberOfPeople()));
                }
                if (!TextUtils.isEmpty(this.order.getCustomerTel())) {
                    tvCustomerTel.setText(this.order.getCustomerTel());
                } else {

                    tvCustomerTel.setText("");
                }
                // Compared with the current time at bind, so the red state appears only once the
                // card is rebound after the start time.
                if (this.order.getFromTime() != null && MISACommon.getCurrentDate().after(this.order.getFromTime())) {
                    // Quá giờ và phút đặt bàn -> red
                    tvTime.setTextColor(Color.RED);
                    imgState.setImageResource(R.drawable.ic_booking_red);
                } else {
                    tvTime.setTextColor(Color.parseColor("#737373"));
                    imgState.setImageResource(R.drawable.ic_booking_blue);
                }
                if (this.order.getFromTime() != null) {
                    tvTime.setText(DateTimeUtils.formatTime12(this.order.getFromTime()));
                } else {
                    // A booking without a start time shows the fixed text "0h00".
                    tvTime.setText("0h00");
                }

                // With isOptionEnabledA the cancel button gives way to a popup menu offering
                // booking items, deletion and kitchen send.
                if (AppController.isOptionEnabledA) {
                    layoutCancelBooking.setVisibility(View.GONE);
                    layoutBookingMenu.setVisibility(View.VISIBLE);
                } else {
                    layoutCancelBooking.setVisibility(View.VISIBLE);
                    layoutBookingMenu.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Optional
        @OnClick(R.id.layoutCancelBooking)
        void onClickCancelBooking() {
            try {
                MISACommon.hideKeyboardFromViewAndContext(root, context);
                // Cancels only when the bound order is a BOOKING; cancelOrderWithConfirm adds the
                // debounce.
                if (order != null) {
                    if (order.getEOrderType() == OrderType.BOOKING) {
                        cancelOrderWithConfirm(order);
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Optional
        @OnClick(R.id.layoutBookingMenu)
        void showMenu() {
            try {
                // The popup is anchored on the menu view and acts on the order bound at the time
                // it opens.
                BookingOrderCardMenuPopup popup = new BookingOrderCardMenuPopup(context, layoutBookingMenu, this.order, new BookingOrderCardMenuPopup.MenuOrderListener() {
                    @Override
                    public void onBookingItemForOrder() {
                        try {
                            Bundle params = new Bundle();
                            MyApplication.getInstance().getAppHelper().logEvent("OrderCard_BookItems", params);
                            cashierFragment.diagramHost.showAddBooking(AddBookingFragment.newInstanceFromMain(order.getBookingID(), true));
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onDelete() {
                        try {
                            Bundle params = new Bundle();
                            MyApplication.getInstance().getAppHelper().logEvent("OrderCard_CancelOrder", params);
                            cancelOrderWithConfirm(order);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onSendKitchen() {
                        try {
                            Bundle params = new Bundle();
                            MyApplication.getInstance().getAppHelper().logEvent("OrderCard_SendKitchenBar", params);
                            // Sends directly, without the getEnableSendKitchen check applied by
                            // the card's send button.
                            cashierFragment.sendKitchenOrPrint(order, null);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                popup.show();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Card for DELIVERY orders that are not payment-requested or adding more: shows due time,
     * customer details and a source icon.
     */
    public class DeliveryViewHolder extends BaseViewHolder {
        @BindView(R.id.tvCustomerName)
        TextView tvCustomerName;
        @BindView(R.id.item_order_card_imgBlank)
        ImageView ivTypeOrder;
        @BindView(R.id.tvCustomerTel)
        TextView tvCustomerTel;
        @BindView(R.id.tvTime)
        TextView tvTime;

        DeliveryViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindOrder(Order order, int position) {
            try {
                setPriorityColor(position);
                String suffix = "";
                if (!MISACommon.isNullOrEmpty(this.order.getWaitingNumber()) && PermissionManager.getInstance().isWaitingNoTsForOther()) {
                    suffix = " (" + String.format(context.getString(R.string.print_entertain_no), this.order.getWaitingNumber()) + ")";
                }
                // In CUSTOMER display mode the customer name and order number swap places, as on
                // the wait-payment card.
                if (PermissionManager.getInstance().getCustomOrderInfoMode() == DisplayMode.CUSTOMER.getValue()) {
                    if (tvOrderNo != null)
                        tvOrderNo.setText(this.order.getCustomerName());
                    tvCustomerName.setText(String.format("Order %s", MISACommon.getEmptyString()) + order.getOrderNo() + suffix);
                } else {
                    if (tvOrderNo != null)
                        tvOrderNo.setText(String.format("%s", MISACommon.getEmptyString()) + order.getOrderNo() + suffix);
                    if (this.order.getCustomerName() != null) {
                        tvCustomerName.setText(this.order.getCustomerName());
                    } else {
                        tvCustomerName.setText("");
                    }
                }

                // The headcount field is always hidden first and, when
                // VersionFlags.atLeast53Tertiary is set, reused to show the time remaining until
                // the shipping due date with its drawables cleared.
                if (tvNumOfPeople != null)
                    tvNumOfPeople.setVisibility(View.GONE);

                if (VersionFlags.atLeast53Tertiary) {
                    tvNumOfPeople.setVisibility(View.VISIBLE);
                    tvNumOfPeople.setText(MISACommon.getTimeRemainingText(context, order.getShippingDueDate()));
                    tvNumOfPeople.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                }
                // A null phone hides the field; an empty one still leaves it visible.
                if (this.order.getCustomerTel() != null) {
                    tvCustomerTel.setVisibility(View.VISIBLE);
                    tvCustomerTel.setText(this.order.getCustomerTel());
                } else {
                    tvCustomerTel.setText("");
                    tvCustomerTel.setVisibility(View.GONE);
                }
                if (this.order.getShippingDueDate() != null) {
                    Date currentDate = MISACommon.getCurrentDate();
                    // Orders past their due time turn red; the text is the 12-hour time with the
                    // dd/MM/yyyy date on a second line.
                    if (this.order.getShippingDueDate().before(currentDate)) {
                        tvTime.setTextColor(Color.RED);
                    } else {
                        tvTime.setTextColor(ContextCompat.getColor(context, R.color.color_time_all_order));
                    }
                    String timeText = DateTimeUtils.formatTime12(this.order.getShippingDueDate()) + "\n" + DateTimeUtils.formatDate(this.order.getShippingDueDate(), "dd/MM/yyyy");
                    tvTime.setText(timeText);
                } else {
                    tvTime.setText("");
                }
                updateSendBarState();

                // The first matching source wins: delivery form "AHM", then a booking delivery ID,
                // then an online order ID, then isJalbeVia. Example: an order with both a booking
                // delivery ID and an online ID gets the booking-delivery icon. With none, the icon
                // is INVISIBLE so the row keeps its space.
                if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                    ivTypeOrder.setImageResource(R.drawable.ic_ahamove);
                    ivTypeOrder.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(order.getBookingDeliveryID())) {
                    ivTypeOrder.setImageResource(R.drawable.ic_vector_5food_selected);
                    ivTypeOrder.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(order.getOrderOnlineID())) {
                    ivTypeOrder.setImageResource(R.drawable.ic_world);
                    ivTypeOrder.setVisibility(View.VISIBLE);
                } else if (this.order.isJalbeVia()) {
                    ivTypeOrder.setImageResource(R.drawable.ic_grab_logo);
                    ivTypeOrder.setVisibility(View.VISIBLE);
                } else {
                    ivTypeOrder.setVisibility(View.INVISIBLE);
                }

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Posts AutoLogoutEvent only when the given action is among those selected for auto logout;
     * saveArrangedBooking calls it with ADD_BOOKING.
     */
    private void checkAutoLogout(AutoLogoutAction orderActionType3) {
        if (MISACommon.isAutoLogoutItemSelected(orderActionType3)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }

    /**
     * Card for BRING_HOME orders: order number or customer, total amount subject to the
     * hide-amount permission, order time, and ivGrab shown only when isJalbeVia is true.
     */
    public class BringHomeViewHolder extends BaseViewHolder {
        @BindView(R.id.tvCustomerName)
        TextView tvCustomerName;
        @BindView(R.id.tvTime)
        TextView tvTime;
        @BindView(R.id.ivGrab)
        ImageView ivGrab;
        @BindView(R.id.tvTotalAmount)
        TextView tvTotalAmount;


        BringHomeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindOrder(Order order, int position) {
            try {
                setPriorityColor(position);
                String suffix = "";
                // Same waiting-number suffix rule as the other cards.
                if (!MISACommon.isNullOrEmpty(this.order.getWaitingNumber()) && PermissionManager.getInstance().isWaitingNoTsForOther()) {
                    suffix = " (" + String.format(context.getString(R.string.print_entertain_no), this.order.getWaitingNumber()) + ")";
                }
                if (PermissionManager.getInstance().getCustomOrderInfoMode() == DisplayMode.CUSTOMER.getValue()) {
                    if (tvOrderNo != null)
                        tvOrderNo.setText(this.order.getCustomerName());
                    tvCustomerName.setText(String.format("Order %s", MISACommon.getEmptyString()) + order.getOrderNo() + suffix);
                } else {
                    if (tvOrderNo != null)
                        tvOrderNo.setText(String.format("%s", MISACommon.getEmptyString()) + order.getOrderNo() + suffix);
                    tvCustomerName.setText(this.order.getCustomerName());
                }

                if (tvNumOfPeople != null)
                    tvNumOfPeople.setVisibility(View.GONE);

                tvTotalAmount.setText(MISACommon.formatAmountWithMinDigits(this.order.getTotalAmount()));
                // Hidden with INVISIBLE rather than GONE, and reset to VISIBLE otherwise, so a
                // recycled holder follows the current permission.
                if (PermissionManager.getInstance().isNotShowTotalAmountOrder()) {
                    tvTotalAmount.setVisibility(View.INVISIBLE);
                } else {
                    tvTotalAmount.setVisibility(View.VISIBLE);
                }
                if (this.order.getOrderDate() != null) {
                    tvTime.setText((CharSequence) MISACommon.getTimeRangeAndDuration(this.order.getOrderDate(), MISACommon.getCurrentDate()).first);
                } else {
                    tvTime.setText("");
                }
                if (this.order.isJalbeVia()) {
                    ivGrab.setVisibility(View.VISIBLE);
                } else {
                    ivGrab.setVisibility(View.GONE);
                }
                updateSendBarState();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Reloads the menu buttons, removes those missing from the visible-function setting, and, for
     * WAIT_PAYMENT only, rebuilds filteredMenuButtons from the result. Other view types refresh
     * menuButtons alone. With an empty setting no button is removed.
     */
    public void reloadMenuButtons(OrderActionType viewType) {
        menuButtons = MISACommon.getOrderMenuButtons();
        if (filteredMenuButtons == null) {
            filteredMenuButtons = new ArrayList<>();
        }
        String visibleOrderFunctionInOrderListSetting = MISACommon.dbOptionValues.getVisibleOrderFunctionInOrderListSetting();
        if (menuButtons != null && !TextUtils.isEmpty(visibleOrderFunctionInOrderListSetting)) {
            // The setting is a ';'-separated list of button type values. The loop runs backwards
            // so removing index i does not shift the entries still to be checked.
            String[] visibleFunctionList = visibleOrderFunctionInOrderListSetting.split(";");
            for (int i = menuButtons.size() - 1; i >= 0; i--) {
                OrderMenuButton orderMenuButton = menuButtons.get(i);
                if (!isButtonVisible(orderMenuButton, visibleFunctionList)) {
                    menuButtons.remove(i);
                }
            }
        }
        if (viewType == OrderActionType.WAIT_PAYMENT) {
            filterMenuButtons(menuButtons, filteredMenuButtons);
        }
    }

    /**
     * A button is visible if its type value appears in the list, or if the list is null or empty.
     * Tokens are parsed in order, and reaching one that is not an integer makes the button
     * visible. Example: with "1;3", values 1 and 3 stay and 2 is dropped; with "1;x", value 2
     * fails on "1", then "x" throws and it stays.
     */
    private boolean isButtonVisible(OrderMenuButton orderMenuButton, String[] visibleFunctionList) {
        if (visibleFunctionList != null && visibleFunctionList.length != 0) {
            try {
                for (String visibleFunctionStr : visibleFunctionList) {
                    int visibleFunction = Integer.parseInt(visibleFunctionStr);
                    if (visibleFunction == orderMenuButton.getButtonType().getValue()) {
                        return true;
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Clears the shared output list and refills it with CollectionUtils.select, which adds every
     * input element the predicate accepts.
     */
    private void filterMenuButtons(List<OrderMenuButton> menuButtons, List<OrderMenuButton> filteredMenuButtons) {
        filteredMenuButtons.clear();
        CollectionUtils.select(menuButtons, new Predicate<OrderMenuButton>() {
            @Override
            public boolean evaluate(OrderMenuButton orderMenuButton) {
                // Six button types are always excluded from wait-payment cards;
                // SEND_TO_KITCHEN_BAR is excluded too when isOptionEnabledA is off.
                if (AppController.isOptionEnabledA) {
                    return orderMenuButton.getButtonType() != OrderButtonType.REQUEST_CHECK_OUT &&
                            orderMenuButton.getButtonType() != OrderButtonType.REQUEST_CHECK_OUT_NOTE &&
                            orderMenuButton.getButtonType() != OrderButtonType.RECEIVE_TABLE &&
                            orderMenuButton.getButtonType() != OrderButtonType.ARRAGE_TABLE &&
                            orderMenuButton.getButtonType() != OrderButtonType.DELIVERY &&
                            orderMenuButton.getButtonType() != OrderButtonType.CALL_DISH_FOR_BOOKING;
                } else {
                    return orderMenuButton.getButtonType() != OrderButtonType.REQUEST_CHECK_OUT &&
                            orderMenuButton.getButtonType() != OrderButtonType.REQUEST_CHECK_OUT_NOTE &&
                            orderMenuButton.getButtonType() != OrderButtonType.RECEIVE_TABLE &&
                            orderMenuButton.getButtonType() != OrderButtonType.ARRAGE_TABLE &&
                            orderMenuButton.getButtonType() != OrderButtonType.DELIVERY &&
                            orderMenuButton.getButtonType() != OrderButtonType.CALL_DISH_FOR_BOOKING &&
                            orderMenuButton.getButtonType() != OrderButtonType.SEND_TO_KITCHEN_BAR;
                }
            }
        }, filteredMenuButtons);
    }

    public List<Order> getListOriginal() {
        return listOriginal;
    }

    /**
     * Only filters created by later getFilter calls use the new list.
     */
    public void setListOriginal(List<Order> listOriginal) {
        this.listOriginal = listOriginal;
    }

    /**
     * Read by each OrderFilter when filtering runs; starts as TABLE.
     */
    private SearchType searchType = SearchType.TABLE;

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }
}
