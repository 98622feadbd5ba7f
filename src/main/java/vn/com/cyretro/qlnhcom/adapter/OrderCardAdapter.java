/*
 * Shows a RecyclerView list of orders as cards, with one of five card layouts chosen from each
 * order's status and type, and turns card taps and button presses into calls on the owning
 * OrderListFragment, its parent callback, dialogs and the booking store. getItemViewType maps an
 * order to a code, onCreateViewHolder builds the matching holder, and onBindViewHolder hands the
 * order to the holder's bind, which stores it on the holder before the layout-specific bindOrder
 * fills the views. The overflow menu list is created once, either by setViewType through
 * loadMenuButtons or by the first serving or payment holder, and every later holder's button row
 * reuses that same list. Search goes through OrderFilter, which reads listOriginal and the current
 * searchType and then replaces the displayed mData in place.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import popup.OrderMenuPopup;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.business.BookingOrderBusiness;
import vn.com.cyretro.qlnhcom.business.CancelOrderFlowBusiness;
import vn.com.cyretro.qlnhcom.business.CancelOrderViaTabletBusiness;
import vn.com.cyretro.qlnhcom.business.CustomerBusiness;
import vn.com.cyretro.qlnhcom.business.OrderPrinter;
import vn.com.cyretro.qlnhcom.business.SalePolicyHelper;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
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
import vn.com.cyretro.qlnhcom.dialog.SelectTableDialog;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.DisplayMode;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.FragmentType;
import vn.com.cyretro.qlnhcom.enums.OrderActionType;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentType;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.SearchType;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.fragment.AddBookingFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderListFragment;
import vn.com.cyretro.qlnhcom.listener.IHandleLoadingCallback;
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
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.printchecklistitem.PrintCheckListItemSettingActivity;
import vn.com.cyretro.qlnhcom.view.MISAToastPrint;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.view.OrderButtonViewLayout;

/**
 * Adapter over the displayed order list mData (inherited from AbstractListAdapter), with
 * listOriginal kept beside it as the unfiltered source for searching. Holders are inner classes so
 * they can reach the adapter's context, fragment, shared button lists and mData directly.
 */
public class OrderCardAdapter extends AbstractListAdapter<Order, OrderCardAdapter.OrderViewHolder> {
    /**
     * Handed to MISACommon.filterMenuButtonsByFlag when a serving button list is built, so
     * setKitchenMode only affects lists built after it is called.
     */
    private boolean kitchenMode;
    /**
     * Captured by getFilter into each new OrderFilter and told once the filtered rows have been
     * published.
     */
    private IRecycleViewAllTableAdapterFilterFinish filterFinishListener;
    private IHandleLoadingCallback loadingCallback;
    /**
     * Unfiltered orders that OrderFilter searches; mData holds only what is on screen. Nothing in
     * this class fills it except setListOriginal, and a filter keeps the reference it was given
     * when getFilter ran.
     */
    private List<Order> listOriginal;
    /**
     * Read by performFiltering at filter time, not when the filter is created, so changing it
     * affects a filter that already exists; TABLE is used until setSearchType is called.
     */
    private SearchType searchType = SearchType.TABLE;
    /**
     * Action type passed to serving and request-payment holders when they are created; the other
     * holders use fixed types.
     */
    private OrderActionType viewType;
    /**
     * Full menu button list from MISACommon, filtered by the visibility setting in
     * loadMenuButtons.
     */
    private List<OrderMenuButton> orderMenuButtons;
    /**
     * Single list handed to every OrderButtonViewLayout built by the holders, so all button rows
     * share the same overflow entries.
     */
    private List<OrderMenuButton> overflowMenuButtons;
    /**
     * Receives almost every card action and supplies the fragment managers the dialogs are shown
     * with.
     */
    private OrderListFragment orderFragment;
    /**
     * Passed to each OrderButtonViewLayout when its holder is constructed, so it has to be set
     * before holders are created to reach their button rows.
     */
    private IOrderButtonMenuPopup orderButtonMenuPopupListener;
    /**
     * Given to booking button layouts at construction; refreshed in the constructor and whenever
     * setViewType is called with BOOKING.
     */
    private boolean orderReceptionist;
    private int selectedIndex = -1;
    /**
     * Handed to CancelOrderFlowBusiness so the fragment hears the result of a cancel started from
     * a card.
     */
    private CancelOrderViaTabletBusiness.CancelOrderCallback cancelOrderCallback;

    /**
     * Khởi tạo Adapter
     *
     * @param context
     */
    public OrderCardAdapter(FragmentActivity context, OrderListFragment orderFragment,
                            CancelOrderViaTabletBusiness.CancelOrderCallback cancelOrderCallback) {
        super(context);
        // If reading the store throws, the fragment and callback are already assigned but
        // orderReceptionist stays false.
        try {
            this.orderFragment = orderFragment;
            this.cancelOrderCallback = cancelOrderCallback;
            // Writes the kitchen-and-bar setting into the static AppController.isOptionEnabledA;
            // the bindOrder methods in this file read that flag to decide whether the
            // send-to-kitchen control is shown and styled.
            AppController.isOptionEnabledA = SQLiteOrderBL.getInstance().isKitchenAndBar();
            orderReceptionist = AppController.isReceptionOnlyRole();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Customer search: a hit on the customer name or, through CustomerBusiness.isPhoneMatch, on
     * the phone number. The search text arrives already lowercased, trimmed and passed through
     * removeAccents by performFiltering, and each field gets the same lowercase and removeAccents
     * step, so the test is a plain substring check; a null field just doesn't match.
     */
    private boolean matchesCustomer(String search, Order item) {
        return (item.getCustomerName() != null && MISACommon.removeAccents(item.getCustomerName().toLowerCase(Locale.getDefault())).contains(search))
                || CustomerBusiness.isPhoneMatch(item.getCustomerTel(), search);
    }

    /**
     * Delivery search accepts a hit on any of six things: order number, customer name, phone, item
     * codes, item names or the non-Unicode item names, each tested as a substring after the same
     * normalisation as the search text.
     */
    private boolean matchesDelivery(String search, Order item) {
        return (item.getOrderNo() != null && MISACommon.removeAccents(item.getOrderNo().toLowerCase(Locale.getDefault())).contains(search))
                || (item.getCustomerName() != null && MISACommon.removeAccents(item.getCustomerName().toLowerCase(Locale.getDefault())).contains(search))
                || CustomerBusiness.isPhoneMatch(item.getCustomerTel(), search)
                || (item.getListItemCode() != null && MISACommon.removeAccents(item.getListItemCode().toLowerCase(Locale.getDefault())).contains(search))
                || (item.getListItemName() != null && MISACommon.removeAccents(item.getListItemName().toLowerCase(Locale.getDefault())).contains(search))
                || (item.getListItemNameNonUnicode() != null && MISACommon.removeAccents(item.getListItemNameNonUnicode().toLowerCase(Locale.getDefault())).contains(search));
    }

    /**
     * Take-away search uses the delivery fields without the customer name and phone: order number
     * and the three item lists.
     */
    private boolean matchesTakeAway(String search, Order item) {
        return (item.getOrderNo() != null && MISACommon.removeAccents(item.getOrderNo().toLowerCase(Locale.getDefault())).contains(search))
                || (item.getListItemCode() != null && MISACommon.removeAccents(item.getListItemCode().toLowerCase(Locale.getDefault())).contains(search))
                || (item.getListItemName() != null && MISACommon.removeAccents(item.getListItemName().toLowerCase(Locale.getDefault())).contains(search))
                || (item.getListItemNameNonUnicode() != null && MISACommon.removeAccents(item.getListItemNameNonUnicode().toLowerCase(Locale.getDefault())).contains(search));
    }

    /**
     * Matches only on the waiting number; an order without one never matches.
     */
    private boolean matchesWaitingNumber(String search, Order item) {
        return item.getWaitingNumber() != null
                && MISACommon.removeAccents(item.getWaitingNumber().toLowerCase(Locale.getDefault())).contains(search);
    }

    /**
     * Prints the check list for one order, but first sends the user to the relevant setting when
     * check-list printing is off, no printer is configured, Bluetooth is off or there is no
     * network. Only when all of these pass does it open PrintInvoiceDialog and print; any
     * exception along the way is logged and nothing is printed.
     */
    private void requestPrintCheckListItem(Order order) {
        try {
            // With check-list printing disabled the user is offered SettingsActivity, opened with
            // the extra that asks for the printer settings page, and nothing is printed.
            if (!MISACommon.isPrinterCheckListItem()) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(context, context.getString(R.string.enable_print_check_list_item_confirm_setting_printer),
                        context.getString(R.string.common_btn_accept),
                        context.getString(R.string.common_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        Intent printerSettingIntent = new Intent(context, SettingsActivity.class);
                        printerSettingIntent.putExtra("KeyOpenPrinterSetting", "1");
                        context.startActivity(printerSettingIntent);
                    }

                    @Override
                    public void clickButtonNegative(int id) {

                    }
                });
                confirmDialog.setTitle(context.getString(R.string.more_setting_product_info_label_url_app));
                confirmDialog.show(orderFragment.getFragmentManager());
            } else {
                PrintInfoList printInfoList = MISACommon.getPrintInfoListFromCache();
                // True when nothing is cached; each branch below decides whether a usable printer
                // is configured.
                boolean isShowPrinterDialog = printInfoList == null;
                ConnectType connectType = null;
                if (printInfoList != null) {
                    if (printInfoList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                        // Printing through a PC needs the hub id, IP and port, and any one of them
                        // being null sends the user to setup.
                        isShowPrinterDialog = printInfoList.getPrinterHubIPIDPC() == null || printInfoList.getPrinterHubIPPC() == null || printInfoList.getPrinterHubPortPC() == null;
                    } else if (printInfoList.getPrintDatas() == null || printInfoList.getPrintDatas().size() == 0) {
                        isShowPrinterDialog = true;
                    } else {
                        // Assume setup is needed until an entry with an IP or MAC address turns
                        // up. connectType takes the type of each print-enabled entry seen up to
                        // that point, the last one winning; entries [A: enabled, Bluetooth, no
                        // address] then [B: disabled, address set] end with Bluetooth and no setup
                        // dialog.
                        isShowPrinterDialog = true;
                        for (PrintData printData : printInfoList.getPrintDatas()) {
                            if (printData.getPrintInfo() != null && printData.getPrintInfo().isOnPrint()) {
                                connectType = printData.getPrintInfo().getEConnectType();
                            }
                            if (printData.getPrintInfo() != null && printData.getPrintInfo().getIpMac() != null) {
                                isShowPrinterDialog = false;
                                break;
                            }
                        }
                    }
                }

                if (isShowPrinterDialog) {
                    // The anonymous listener can only capture a final variable. When no
                    // print-enabled entry was seen, the check-list setting screen opens with Wi-Fi
                    // as its connection type.
                    final ConnectType finalConnectType = connectType;
                    final ConfirmDialog confirmDialog = new ConfirmDialog(context, context.getString(R.string.print_check_list_item_confirm_setting_printer),
                            context.getString(R.string.common_btn_accept),
                            context.getString(R.string.common_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                            Intent printCheckListSetting = new Intent(context, PrintCheckListItemSettingActivity.class);
                            printCheckListSetting.putExtra("KeyConnectPrintType", finalConnectType != null ? finalConnectType.getValue() : ConnectType.WIFI.getValue());
                            context.startActivity(printCheckListSetting);
                        }

                        @Override
                        public void clickButtonNegative(int id) {

                        }
                    });
                    confirmDialog.setTitle(context.getString(R.string.more_setting_product_info_label_url_app));
                    confirmDialog.show(orderFragment.getFragmentManager());
                } else {
                    // In PC mode connectType is still null, so neither the Bluetooth nor the Wi-Fi
                    // check applies and printing goes straight ahead.
                    if (connectType == ConnectType.BLUETOOTH && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        final ConfirmDialog confirmDialog = new ConfirmDialog(context, context.getString(R.string.take_bill_msg_confirm_setting_bluetooth),
                                context.getString(R.string.common_btn_yes),
                                context.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                try {
                                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                    // Accepting asks the system to switch Bluetooth on; the print
                                    // is not retried here, so the user has to press the button
                                    // again.
                                    bluetoothAdapter.enable();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int id) {
                            }
                        });
                        confirmDialog.setShowCloseButton(false);
                        confirmDialog.setTitle(context.getString(R.string.url_app));
                        confirmDialog.show(orderFragment.getFragmentManager());
                    } else if (connectType == ConnectType.WIFI && !CommonHelper.isNetworkConnected(orderFragment.requireActivity())) {
                        final ConfirmDialog confirmDialog = new ConfirmDialog(context, context.getString(R.string.print_common_message_confrim_setting_wifi),
                                context.getString(R.string.common_btn_yes),
                                context.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                                context.startActivity(settingsIntent);
                            }

                            @Override
                            public void clickButtonNegative(int id) {
                            }
                        });
                        confirmDialog.setShowCloseButton(false);
                        confirmDialog.setTitle(context.getString(R.string.url_app));
                        confirmDialog.show(orderFragment.getFragmentManager());
                    } else {
                        // The dialog is shown before the print call so it stays up while printing
                        // runs; both the success and the error callbacks dismiss it.
                        final PrintInvoiceDialog printInvoiceDialog = PrintInvoiceDialog.newInstance();
                        printInvoiceDialog.show(orderFragment.getChildFragmentManager());

                        PrintInvoiceDialog.OnPrintListener printListener = new PrintInvoiceDialog.OnPrintListener() {
                            @Override
                            public void onPrintSuccess() {
                                printInvoiceDialog.dismiss();
                            }

                            @Override
                            public void onPrintError(String messageError) {
                                // The toast is posted to the main looper so it is created on the
                                // UI thread whatever thread reports the error.
                                new Handler(Looper.getMainLooper()).post(() -> showPrintError());
                                printInvoiceDialog.dismiss();
                            }

                            private void showPrintError() {
                                new MISAToastPrint(MyApplication.getAppContext(), context.getString(R.string.print_common_message_error)).show();
                            }
                        };
                        // The same order is printed as order items through the PC hub, or as a
                        // check list on the directly configured printer.
                        if (printInfoList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                            printInvoiceDialog.printOrderItems(context, order, printListener);
                        } else {
                            printInvoiceDialog.printChecklistOrder(context, order, printListener);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Posts AutoLogoutEvent on the default EventBus only when MISACommon reports that auto logout
     * is selected for this action; subscribers elsewhere do the logging out.
     */
    private void handleAutoLogout(AutoLogoutAction actionType) {
        if (MISACommon.isAutoLogoutItemSelected(actionType)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }

    /**
     * Card for an at-restaurant order that is being served or having items added (view type 1). It
     * builds a button row that reports presses back to this holder, which forwards most of them to
     * the shared OrderViewHolder actions or to the fragment.
     */
    public class ServingOrderViewHolder extends OrderViewHolder implements OrderButtonViewLayout.IOrderButtonListener {
        private TextView totalAmountView;
        private TextView orderNoText;
        private TextView tableNameView;
        ImageView stateImage;
        private LinearLayout buttonRoot;
        private LinearLayout tableContainer;
        @Nullable
        OrderButtonViewLayout buttonLayout;

        ServingOrderViewHolder(View itemView, OrderActionType type) {
            super(itemView);
            totalAmountView = itemView.findViewById(R.id.tvTotalAmount);
            orderNoText = itemView.findViewById(R.id.tvOrderNo);
            stateImage = itemView.findViewById(R.id.item_table_imgStateOrder);
            tableNameView = itemView.findViewById(R.id.tvServingTableName);
            buttonRoot = itemView.findViewById(R.id.lnButtonRoot);
            tableContainer = itemView.findViewById(R.id.llTableContainer);
            // The first serving or payment holder to find the shared list still null fills it, so
            // whichever of them is built first, unless loadMenuButtons ran earlier, decides how
            // the list is filtered for every card.
            if (overflowMenuButtons == null) {
                overflowMenuButtons = new ArrayList<>();
                orderMenuButtons = MISACommon.getOrderMenuButtons();
                MISACommon.filterMenuButtonsByFlag(kitchenMode, orderMenuButtons, overflowMenuButtons);
            }
            // The holder itself is the button listener, so presses land in the onButton methods
            // below; removeAllViews keeps exactly one button layout in the root.
            buttonLayout = new OrderButtonViewLayout(context, type, overflowMenuButtons, this, orderButtonMenuPopupListener);
            buttonRoot.removeAllViews();
            buttonRoot.addView(buttonLayout);
        }

        @Override
        public void onButtonSendRequestPayment(View view, Order order) {
            sendRequestPayment();
        }

        @Override
        public void onButtonSendRequestPaymentWithNote(View view, Order order) {
            sendRequestPaymentWithNote();
        }

        @Override
        public void onButtonRequestDraftBill5Food(View view, Order order) {
            try {
                orderFragment.showOrderDetailDialog(order);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonRequestPrintItemChecking(View view, Order order) {
            requestPrintCheckListItem(order);
        }

        @Override
        public void onButtonSplitOrder(View view, Order order) {
            try {
                orderFragment.splitOrder(order);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonCalculatorMoney(View view, Order order) {
        }

        @Override
        public void onButtonCancelOrder(View view, Order order) {
            cancelOrder();
        }

        @Override
        public void onButtonMergerOrder(View view, Order order) {
            mergeOrder();
        }

        @Override
        public void onButtonForrwardTable(View view, Order order) {
            forwardTable();
        }

        @Override
        public void onButtonDetailOrder(View view, Order order) {
            showDetail();
        }

        @Override
        public void onButtonCheckOutItem(View view, Order order) {
            checkOutItem();
        }

        /**
         * Booking-only actions have no effect on a serving card.
         */
        @Override
        public void onButtonCallOrderForBooking(View view, Order order) {

        }

        @Override
        public void onButtonReceiveTable(View view, Order order) {

        }

        @Override
        public void onButtonArrageTable(View view, Order order) {

        }

        /**
         * Fills a serving card: send-to-kitchen state, priority bar, eating-state icon, guest
         * count, order number or name, table, total and elapsed time. The work sits in one try, so
         * an exception is logged and the rest of the list still binds.
         */
        @Override
        public void bindOrder(Order order, int position) {
            // The position tag lets button handlers find this card's row later.
            buttonRoot.setTag(position);
            try {
                if (buttonLayout != null) {
                    buttonLayout.setOrder(order);
                }
                // Send-to-kitchen styling only changes while the kitchen-and-bar flag is on;
                // otherwise the button keeps the state its layout already has.
                if (buttonLayout != null && buttonLayout.sendKitchenButton != null && buttonLayout.sendKitchenIcon != null) {
                    //bar kitchen
                    if (AppController.isOptionEnabledA) {
                        if (order.getEnableSendKitchen() == 1) {
                            buttonLayout.sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                            buttonLayout.sendKitchenButton.setEnabled(true);
                            buttonLayout.sendKitchenIcon.setEnabled(true);
                            buttonLayout.sendKitchenIcon.setAlpha(1f);
                        } else {
                            buttonLayout.sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                            buttonLayout.sendKitchenButton.setEnabled(false);
                            buttonLayout.sendKitchenIcon.setAlpha(0.5f);
                        }
                    }
                }
                // Reads the order field that bind stored before calling bindOrder.
                setPriorityColor(position);
                // Background and table name colour are set on every bind rather than once in the
                // constructor.
                tableContainer.setBackgroundResource(R.drawable.bg_sub_content_order_card);
                tableNameView.setTextColor(ContextCompat.getColor(context, R.color.my_primary));
                // Icon shows whether every dish of the order has been served.
                if (order.isServedAll()) {
                    stateImage.setImageResource(R.drawable.ic_state_eating_done);
                } else {
                    stateImage.setImageResource(R.drawable.ic_state_eating);
                }
                if (customerCountView != null) {
                    // A guest count of zero or less hides the badge instead of showing 0.
                    if (order.getNumberOfPeople() <= 0) {
                        customerCountView.setVisibility(View.GONE);
                    } else {
                        customerCountView.setVisibility(View.VISIBLE);
                        customerCountView.setText(String.format("%s", order.getNumberOfPeople()));
                    }
                }
                bindOrderNumber(order);
                // When the custom info mode is positive, bindOrderNumber puts a customer or
                // employee name in the main number view, so the order number moves into this
                // second line; with mode 0 this line is hidden and the number stays in the main
                // view.
                if (PermissionManager.getInstance().getCustomOrderInfoMode() > 0) {
                    orderNoText.setVisibility(View.VISIBLE);
                    orderNoText.setText(String.format("Order %s%s", MISACommon.getEmptyString(), order.getOrderNo()));
                } else {
                    orderNoText.setVisibility(View.GONE);
                }
                if (!MISACommon.isNullOrEmpty(order.getTableNameShowed())) {
                    tableNameView.setVisibility(View.VISIBLE);
                    tableNameView.setText(order.getTableNameShowed());
                } else {
                    tableNameView.setVisibility(View.GONE);
                }
                totalAmountView.setText(MISACommon.formatAmountWithMinDigits(order.getTotalAmount()));
                // INVISIBLE rather than GONE keeps the card layout the same size when totals are
                // hidden by permission.
                if (PermissionManager.getInstance().isNotShowTotalAmountOrder())
                    totalAmountView.setVisibility(View.INVISIBLE);
                else
                    totalAmountView.setVisibility(View.VISIBLE);
                // Shows the first element of the pair that getTimeRangeAndDuration returns for
                // order time to now; a missing order date leaves the text empty.
                if (order.getOrderDate() != null) {
                    timeView.setText((CharSequence) MISACommon.getTimeRangeAndDuration(order.getOrderDate(), MISACommon.getCurrentDate()).first);
                } else {
                    timeView.setText("");
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Only shows the split-paid dialog through the fragment's child manager.
         */
        @Override
        public void cancelEditSplitEquallyOrder() {
            DialogUtils.showSplitPaidDialog(context, orderFragment.getChildFragmentManager());
        }

        /**
         * Only hides the soft keyboard; the popup passed in is not used here.
         */
        @Override
        public void onButtonMore(View view, Order order, OrderMenuPopup orderMenuPopup) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(rootView, context);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Sending is ignored unless the order has getEnableSendKitchen() equal to 1, matching the
         * greyed-out button drawn in bindOrder.
         */
        @Override
        public void onButtonSendKitchenOrBar(View view, Order order) {
            try {
                if (order.getEnableSendKitchen() == 1) {
                    sendKitchenOrBar();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * ViewHolder cho các Item thanh toán
     */
    public class RequestPaymentViewHolder extends OrderViewHolder implements OrderButtonViewLayout.IOrderButtonListener {
        private TextView totalAmountView;
        private TextView orderNoText;
        ImageView stateImage;
        private TextView requestPaymentTableView;
        private LinearLayout buttonRoot;
        @Nullable
        OrderButtonViewLayout buttonLayout;

        RequestPaymentViewHolder(View itemView, OrderActionType type) {
            super(itemView);
            totalAmountView = itemView.findViewById(R.id.tvTotalAmount);
            orderNoText = itemView.findViewById(R.id.tvOrderNo);
            stateImage = itemView.findViewById(R.id.item_table_imgStateOrder);
            requestPaymentTableView = itemView.findViewById(R.id.tvRequestPaymentTableName);
            buttonRoot = itemView.findViewById(R.id.lnButtonRoot);
            // Same lazy fill of the shared list as in the serving holder, but with the display
            // filter, so it only applies if this holder is the first to find the list null.
            if (overflowMenuButtons == null) {
                overflowMenuButtons = new ArrayList<>();
                orderMenuButtons = MISACommon.getOrderMenuButtons();
                MISACommon.filterMenuButtonsForDisplay(orderMenuButtons, overflowMenuButtons);
            }
            buttonLayout = new OrderButtonViewLayout(context, type, overflowMenuButtons, this, orderButtonMenuPopupListener);
            buttonRoot.removeAllViews();
            buttonRoot.addView(buttonLayout);
        }

        /**
         * Fills a payment card much like a serving card, but with a fixed cashier icon and orange
         * table name in place of the served state.
         */
        @Override
        public void bindOrder(final Order order, final int position) {
            try {
                buttonRoot.setTag(position);
                if (buttonLayout != null) {
                    buttonLayout.setOrder(order);
                }
                if (buttonLayout != null && buttonLayout.sendKitchenButton != null && buttonLayout.sendKitchenIcon != null) {
                    //bar kitchen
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
                // For these orders setPriorityColor always picks orange, because their status is
                // REQUEST_PAYMENT.
                setPriorityColor(position);
                bindOrderNumber(order);
                if (PermissionManager.getInstance().getCustomOrderInfoMode() > 0) {
                    orderNoText.setVisibility(View.VISIBLE);
                    orderNoText.setText(String.format("Order %s%s", MISACommon.getEmptyString(), order.getOrderNo()));
                } else {
                    orderNoText.setVisibility(View.GONE);
                }
                if (!MISACommon.isNullOrEmpty(order.getTableNameShowed())) {
                    requestPaymentTableView.setVisibility(View.VISIBLE);
                    requestPaymentTableView.setText(order.getTableNameShowed());
                } else {
                    requestPaymentTableView.setVisibility(View.GONE);
                }
                // The orange cashier icon and text mark the card as waiting for payment.
                stateImage.setImageResource(R.drawable.ic_cashier_orange);
                requestPaymentTableView.setTextColor(ContextCompat.getColor(context, R.color.color_orange));
                // A count of zero or less hides the badge; positive counts are shown as plain
                // numbers.
                if (order.getNumberOfPeople() <= 0) {
                    if (customerCountView != null) customerCountView.setVisibility(View.GONE);

                } else {
                    if (customerCountView != null) customerCountView.setVisibility(View.VISIBLE);
                    customerCountView.setText(String.format("%s", order.getNumberOfPeople()));
                }
                totalAmountView.setText(MISACommon.formatAmountWithMinDigits(order.getTotalAmount()));
                if (PermissionManager.getInstance().isNotShowTotalAmountOrder())
                    totalAmountView.setVisibility(View.INVISIBLE);
                else
                    totalAmountView.setVisibility(View.VISIBLE);
                if (order.getOrderDate() != null) {
                    timeView.setText((CharSequence) MISACommon.getTimeRangeAndDuration(order.getOrderDate(), MISACommon.getCurrentDate()).first);
                } else {
                    timeView.setText("");
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void cancelEditSplitEquallyOrder() {
            DialogUtils.showSplitPaidDialog(context, orderFragment.getChildFragmentManager());
        }

        @Override
        public void onButtonMore(View view, Order order, OrderMenuPopup orderMenuPopup) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(rootView, context);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonRequestPrintItemChecking(View view, Order order) {
            requestPrintCheckListItem(order);
        }

        @Override
        public void onButtonSplitOrder(View view, Order order) {
            try {
                orderFragment.splitOrder(order);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonCalculatorMoney(View view, Order order) {
        }

        @Override
        public void onButtonCancelOrder(View view, Order order) {
            cancelOrder();
        }

        @Override
        public void onButtonMergerOrder(View view, Order order) {
            mergeOrder();
        }

        @Override
        public void onButtonForrwardTable(View view, Order order) {
            forwardTable();
        }

        @Override
        public void onButtonSendKitchenOrBar(View view, Order order) {
            try {
                if (order.getEnableSendKitchen() == 1) {
                    sendKitchenOrBar();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonDetailOrder(View view, Order order) {
            showDetail();
        }

        @Override
        public void onButtonCheckOutItem(View view, Order order) {
            checkOutItem();
        }

        @Override
        public void onButtonRequestDraftBill5Food(View view, Order order) {
            try {
                orderFragment.showOrderDetailDialog(order);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonSendRequestPayment(View view, Order order) {
            sendRequestPayment();
        }

        @Override
        public void onButtonSendRequestPaymentWithNote(View view, Order order) {
            sendRequestPaymentWithNote();
        }

        @Override
        public void onButtonCallOrderForBooking(View view, Order order) {
        }

        @Override
        public void onButtonReceiveTable(View view, Order order) {
        }

        @Override
        public void onButtonArrageTable(View view, Order order) {
        }
    }


    /**
     * ViewHolder cho các Item mang về
     */
    public class TakeAwayViewHolder extends OrderViewHolder {
        private LinearLayout sendKitchenLayout;
        private TextView totalAmountView;
        private TextView orderNoText;
        private ImageView sendKitchenImage;

        TakeAwayViewHolder(View itemView, OrderActionType type) {
            super(itemView);
            totalAmountView = itemView.findViewById(R.id.tvTotalAmount);
            orderNoText = itemView.findViewById(R.id.tvOrderNo);
            sendKitchenLayout = itemView.findViewById(R.id.item_table_layoutSendKitchenBar);
            // Online-only ordering hides the send-to-kitchen control from the moment the card is
            // created.
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                if (sendKitchenLayout != null) {
                    sendKitchenLayout.setVisibility(View.GONE);
                }
            }
            LinearLayout layoutCancelOrder = itemView.findViewById(R.id.item_table_layoutCancelOrder);
            sendKitchenImage = itemView.findViewById(R.id.item_table_ivSendKitchenBar);
            if (sendKitchenLayout != null) {
                // Listeners call the shared OrderViewHolder actions, which act on whichever order
                // is bound to this holder when it is tapped.
                sendKitchenLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendKitchenOrBar();
                    }
                });
            }
            if (layoutCancelOrder != null) {
                layoutCancelOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelOrder();
                    }
                });
            }
        }

        /**
         * Fills a take-away card. Apart from the send-to-kitchen check it reads the holder's order
         * field, which bind sets to the same object just before this call.
         */
        @Override
        public void bindOrder(Order o, int position) {
            // With the kitchen-and-bar flag off the send control is always hidden; with it on it
            // is hidden only for online-only ordering, and otherwise enabled or greyed by
            // getEnableSendKitchen.
            if (AppController.isOptionEnabledA) {
                if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                    sendKitchenLayout.setVisibility(View.GONE);
                } else
                    sendKitchenLayout.setVisibility(View.VISIBLE);
                if (o.getEnableSendKitchen() == 1) {
                    sendKitchenLayout.setEnabled(true);
                    sendKitchenImage.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                    sendKitchenImage.setAlpha(1f);
                } else {
                    sendKitchenLayout.setEnabled(false);
                    sendKitchenImage.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                    sendKitchenImage.setAlpha(0.5f);
                }
            } else {
                sendKitchenLayout.setVisibility(View.GONE);
            }
            orderNoView.setVisibility(View.VISIBLE);
            // CUSTOMER display mode swaps the two labels: customer name large and "Order" plus the
            // number small; any other mode shows the number large and the customer name small.
            if (PermissionManager.getInstance().getCustomOrderInfoMode() == DisplayMode.CUSTOMER.getValue()) {
                orderNoView.setText(order.getCustomerName());
                orderNoText.setText(String.format("Order %s%s", MISACommon.getEmptyString(), order.getOrderNo()));
            } else {
                orderNoText.setText(order.getCustomerName());
                orderNoView.setText(String.format("%s%s", MISACommon.getEmptyString(), order.getOrderNo()));
            }

            totalAmountView.setText(MISACommon.formatAmountWithMinDigits(order.getTotalAmount()));
            if (PermissionManager.getInstance().isNotShowTotalAmountOrder())
                totalAmountView.setVisibility(View.INVISIBLE);
            else
                totalAmountView.setVisibility(View.VISIBLE);

            if (order.getOrderDate() != null) {
                timeView.setText((CharSequence) MISACommon.getTimeRangeAndDuration(order.getOrderDate(), MISACommon.getCurrentDate()).first);
            } else {
                timeView.setText("");
            }
        }

    }

    /**
     * ViewHolder cho các Item giao hàng
     */
    public class DeliveryViewHolder extends OrderViewHolder {
        private TextView phoneView;
        private TextView customerView;
        private TextView guestCountView;
        private LinearLayout sendKitchenLayout;
        private ImageView sendKitchenImage;
        private ImageView stateDeliveryImage;
        private ImageView blankImage;

        DeliveryViewHolder(View itemView, OrderActionType type) {
            super(itemView);
            phoneView = itemView.findViewById(R.id.item_order_card_tvPhoneNumberDelivery);
            customerView = itemView.findViewById(R.id.item_order_card_tvCustomer);
            // Same view id as customerCountView in OrderViewHolder; on delivery cards it is reused
            // for the remaining time instead of a guest count.
            guestCountView = itemView.findViewById(R.id.item_table_txtCustomerQuantity);
            stateDeliveryImage = itemView.findViewById(R.id.item_order_card_imgStateDelivery);
            blankImage = itemView.findViewById(R.id.item_order_card_imgBlank);
            sendKitchenLayout = itemView.findViewById(R.id.item_table_layoutSendKitchenBar);
            LinearLayout layoutCancelOrder = itemView.findViewById(R.id.item_table_layoutCancelOrder);
            sendKitchenImage = itemView.findViewById(R.id.item_table_ivSendKitchenBar);
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                if (sendKitchenLayout != null) {
                    sendKitchenLayout.setVisibility(View.GONE);
                }
            }
            if (sendKitchenLayout != null) {
                sendKitchenLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendKitchenOrBar();
                    }
                });
            }
            if (layoutCancelOrder != null) {
                layoutCancelOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelOrder();
                    }
                });
            }
        }

        /**
         * Fills a delivery card; unlike most other holders this method has no try block, so an
         * exception reaches RecyclerView.
         */
        @Override
        public void bindOrder(Order order, int position) {

            // A null phone clears and hides the field, so a recycled card keeps no earlier number.
            if (order.getCustomerTel() != null) {
                phoneView.setVisibility(View.VISIBLE);
                phoneView.setText(String.format("%s", order.getCustomerTel()));
            } else {
                phoneView.setText("");
                phoneView.setVisibility(View.GONE);
            }
            if (order.getCustomerName() != null) {
                // In CUSTOMER mode this line shows the order label and orderNoView shows the
                // customer name, the reverse of the other modes; a null customer name clears the
                // line in either mode.
                if (PermissionManager.getInstance().getCustomOrderInfoMode() == DisplayMode.CUSTOMER.getValue()) {
                    customerView.setText(String.format("Order %s%s", MISACommon.getEmptyString(), order.getOrderNo()));
                } else {
                    customerView.setText(order.getCustomerName());
                }
            } else {
                customerView.setText("");
            }
            // Hidden by default; only the non-payment branch below shows it, and then only with
            // the version flag on.
            guestCountView.setVisibility(View.INVISIBLE);
            // Every delivery card sets its own order number and send-kitchen state.
            if (order.getOrderNo() != null) {
                if (PermissionManager.getInstance().getCustomOrderInfoMode() == DisplayMode.CUSTOMER.getValue()) {
                    orderNoView.setText(order.getCustomerName());
                } else {
                    orderNoView.setText(String.format("%s%s", MISACommon.getEmptyString(), order.getOrderNo()));
                }
            } else {
                orderNoView.setText("");
            }
            orderNoView.setVisibility(View.VISIBLE);
            // Same send-to-kitchen rules as take-away cards, but the icon keeps full opacity when
            // greyed.
            if (AppController.isOptionEnabledA) {
                if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                    sendKitchenLayout.setVisibility(View.GONE);
                } else
                    sendKitchenLayout.setVisibility(View.VISIBLE);
                if (order.getEnableSendKitchen() == 1) {
                    sendKitchenLayout.setEnabled(true);
                    sendKitchenImage.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                } else {
                    sendKitchenLayout.setEnabled(false);
                    sendKitchenImage.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                }
            } else {
                sendKitchenLayout.setVisibility(View.GONE);
            }
            // A delivery waiting for payment shows the elapsed time and the calculating icon
            // instead of the due date.
            if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                if (order.getOrderDate() != null) {
                    timeView.setText((CharSequence) MISACommon.getTimeRangeAndDuration(order.getOrderDate(), MISACommon.getCurrentDate()).first);
                } else {
                    timeView.setText("");
                }
                timeView.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                stateDeliveryImage.setImageResource(R.drawable.ic_state_calculating);
            } else {
                // With VersionFlags.atLeast53Tertiary the quantity view shows the time left until
                // the shipping due date, and its drawables are cleared so no guest icon sits
                // beside the text.
                if (VersionFlags.atLeast53Tertiary) {
                    guestCountView.setVisibility(View.VISIBLE);
                    guestCountView.setText(MISACommon.getTimeRemainingText(context, order.getShippingDueDate()));
                    guestCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                }

                stateDeliveryImage.setImageResource(R.drawable.ic_delivery_order);

                // A due date before now turns the time red; the text is the 12-hour time and the
                // date as dd/MM/yyyy on two lines.
                if (order.getShippingDueDate() != null) {
                    Date dateNow = MISACommon.getCurrentDate();
                    if (order.getShippingDueDate().before(dateNow)) {
                        timeView.setTextColor(Color.RED);
                    } else {
                        timeView.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                    }

                    String time = DateTimeUtils.formatTime12(order.getShippingDueDate()) + "\n" + DateTimeUtils.formatDate(order.getShippingDueDate(), "dd/MM/yyyy");
                    timeView.setText(time);
                } else {
                    timeView.setText("");
                }
            }

            // Badge priority: delivery form "AHM" first, then a booking delivery id, then an
            // online order id; with none of them the badge is INVISIBLE so the layout keeps its
            // space.
            if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                blankImage.setImageResource(R.drawable.ic_ahamove);
                blankImage.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(order.getBookingDeliveryID())) {
                blankImage.setImageResource(R.drawable.ic_vector_5food_selected);
                blankImage.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(order.getOrderOnlineID())) {
                blankImage.setImageResource(R.drawable.ic_world);
                blankImage.setVisibility(View.VISIBLE);
            } else {
                blankImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Card for a booking (view type 5). Its button row lets the user open the booking, receive
     * guests at a table or arrange tables, and some order actions are deliberately inert here.
     */
    public class BookingViewHolder extends OrderViewHolder implements OrderButtonViewLayout.IOrderButtonListener {
        private TextView customerView;
        private TextView phoneView;
        private ImageView stateImage;
        @Nullable
        OrderButtonViewLayout buttonLayout;

        BookingViewHolder(View itemView, OrderActionType type) {
            super(itemView);
            LinearLayout buttonRoot = itemView.findViewById(R.id.lnButtonRoot);
            customerView = itemView.findViewById(R.id.tvBookingCustomerBooking);
            phoneView = itemView.findViewById(R.id.tvBookingPhoneNumber);
            stateImage = itemView.findViewById(R.id.item_order_card_imgStateBooking);
            // Passes the shared overflow list as it stands; this holder never fills it itself.
            buttonLayout = new OrderButtonViewLayout(context, type, overflowMenuButtons, this, orderButtonMenuPopupListener);
            // Lets the button layout adjust for a receptionist-only role.
            buttonLayout.setOrderReceptionist(orderReceptionist);
            buttonRoot.removeAllViews();
            buttonRoot.addView(buttonLayout);
        }

        @Override
        public void onButtonCallOrderForBooking(View view, Order order) {
            try {
                callOrderForBooking();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonReceiveTable(View view, Order order) {
            try {
                receiveTable();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonArrageTable(View view, Order order) {
            try {
                takeTable();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void cancelEditSplitEquallyOrder() {
            DialogUtils.showSplitPaidDialog(context, orderFragment.getChildFragmentManager());
        }

        /**
         * Fills a booking card: phone, customer and table labels, guest count, and the booking
         * time coloured by whether it has passed.
         */
        @Override
        public void bindOrder(Order order, int position) {
            try {
                if (buttonLayout != null) {
                    buttonLayout.setOrder(order);
                }
                if (buttonLayout != null && buttonLayout.sendKitchenButton != null && buttonLayout.sendKitchenIcon != null) {
                    //bar kitchen
                    if (AppController.isOptionEnabledA) {
                        if (order.getEnableSendKitchen() == 1) {
                            buttonLayout.sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                            buttonLayout.sendKitchenButton.setEnabled(true);
                            buttonLayout.sendKitchenIcon.setEnabled(true);
                            buttonLayout.sendKitchenIcon.setAlpha(1f);
                        } else {
                            buttonLayout.sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                            buttonLayout.sendKitchenButton.setEnabled(false);
                            buttonLayout.sendKitchenIcon.setAlpha(0.5f);
                        }
                    }
                }
                // The phone field stays visible and is cleared when empty, so recycled cards show
                // nothing stale.
                phoneView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(order.getCustomerTel()))
                    phoneView.setText(order.getCustomerTel());
                else phoneView.setText("");
                // CUSTOMER mode puts the customer name in the main view and the table label below;
                // other modes swap them. The table label is the table prefix string followed by
                // the shown table name.
                if (PermissionManager.getInstance().getCustomOrderInfoMode() == DisplayMode.CUSTOMER.getValue()) {
                    if (!TextUtils.isEmpty(order.getCustomerName()))
                        orderNoView.setText(order.getCustomerName());
                    else orderNoView.setText("");
                    if (!TextUtils.isEmpty(order.getTableNameShowed())) {
                        customerView.setText(String.format("%s %s", context.getString(R.string.common_label_table_prefix), order.getTableNameShowed()));
                    } else customerView.setText("");
                } else {
                    if (!TextUtils.isEmpty(order.getCustomerName()))
                        customerView.setText(order.getCustomerName());
                    else customerView.setText("");
                    if (!TextUtils.isEmpty(order.getTableNameShowed())) {
                        orderNoView.setText(String.format("%s %s", context.getString(R.string.common_label_table_prefix), order.getTableNameShowed()));
                    } else orderNoView.setText("");
                }

                if (customerCountView != null) {
                    if (order.getNumberOfPeople() <= 0) {
                        customerCountView.setVisibility(View.GONE);
                    } else {
                        customerCountView.setVisibility(View.VISIBLE);
                        customerCountView.setText(String.format("%s", order.getNumberOfPeople()));
                    }
                }
                // đã đến giờ
                Date nowDate = MISACommon.getCurrentDate();
                // A booking whose start time is already past shows red text and the red booking
                // icon; a future or missing time uses grey and blue.
                if (order.getFromTime() != null && nowDate.after(order.getFromTime())) {
                    timeView.setTextColor(Color.RED);
                    stateImage.setImageResource(R.drawable.ic_booking_red);
                } else {
                    timeView.setTextColor(Color.parseColor("#737373"));
                    stateImage.setImageResource(R.drawable.ic_booking_blue);
                }

                // Without a start time the card shows the literal 0h00.
                if (order.getFromTime() != null) {
                    String time = DateTimeUtils.formatTime12(order.getFromTime());
                    timeView.setText(time);
                } else {
                    timeView.setText("0h00");
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonMore(View view, Order order, OrderMenuPopup orderMenuPopup) {
        }

        @Override
        public void onButtonRequestPrintItemChecking(View view, Order order) {
            requestPrintCheckListItem(order);
        }

        @Override
        public void onButtonSplitOrder(View view, Order order) {
            try {
                orderFragment.splitOrder(order);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonCalculatorMoney(View view, Order order) {
        }

        @Override
        public void onButtonCancelOrder(View view, Order order) {
            cancelOrder();
        }

        @Override
        public void onButtonMergerOrder(View view, Order order) {

        }

        @Override
        public void onButtonForrwardTable(View view, Order order) {

        }

        /**
         * Unlike the serving and payment cards, this path does not check getEnableSendKitchen
         * before sending.
         */
        @Override
        public void onButtonSendKitchenOrBar(View view, Order order) {
            try {
                sendKitchenOrBar();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonDetailOrder(View view, Order order) {

        }

        @Override
        public void onButtonCheckOutItem(View view, Order order) {

        }

        @Override
        public void onButtonRequestDraftBill5Food(View view, Order order) {

        }

        @Override
        public void onButtonSendRequestPayment(View view, Order order) {

        }

        @Override
        public void onButtonSendRequestPaymentWithNote(View view, Order order) {
        }
    }

    /**
     * ViewHolder clas khởi tạo sẵn với các record sẽ sử dụng chung trong tất cả các record
     */
    public abstract class OrderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by bind on every rebind; until the first bind it is null, which is why most actions
         * check it.
         */
        protected Order order;
        protected View rootView;
        protected CardView cardView;
        TextView orderNoView;
        @Nullable
        protected TextView customerCountView;
        protected TextView timeView;
        /**
         * Coloured bar that setPriorityColor paints by status and position.
         */
        protected RelativeLayout priorityBar;

        public OrderViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            cardView = itemView.findViewById(R.id.cardview);
            orderNoView = itemView.findViewById(R.id.item_order_card_tvOrderNo);
            customerCountView = itemView.findViewById(R.id.item_table_txtCustomerQuantity);
            timeView = itemView.findViewById(R.id.tvTime);
            priorityBar = itemView.findViewById(R.id.item_table_layoutBar);
            // Tapping the card body opens the order, with the exceptions handled in onCardClick.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MISACommon.hideKeyboardFromActivity((Activity) context);
                        // A delivery with form "AHM" that already has a bill number ignores card
                        // taps entirely.
                        if (order.getEOrderType() == OrderType.DELIVERY
                                && TextUtils.equals(order.getDeliveryForm(), "AHM")
                                && !TextUtils.isEmpty(order.getBillNo())) {
                            return;
                        }
                        onCardClick();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        }

        /**
         * Opens the order editor for any non-booking order; bookings are never opened by a card
         * tap. An online order already marked PAID first asks for confirmation and opens only on
         * the positive button.
         */
        private void onCardClick() {
            try {
                // Paid online orders get the confirmation; unpaid online orders and normal orders
                // open directly.
                if (order != null && !TextUtils.isEmpty(order.getOrderOnlineID()) && order.getPaymentStatusOrderOnline() == PaymentStatus.PAID.getValue()) {
                    showEditOrderOnlineConfirm(context, order, orderFragment.getFragmentManager(), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                            if (order.getEOrderType() != OrderType.BOOKING) {
                                orderFragment.parentCallback
                                        .openAddOrderForMap(false, order, null, FragmentType.ALL_ORDER_FRAGMENT);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int id) {

                        }
                    });
                } else {
                    if (order != null && order.getEOrderType() != OrderType.BOOKING) {
                        orderFragment.parentCallback
                                .openAddOrderForMap(false, order, null, FragmentType.ALL_ORDER_FRAGMENT);
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        private void showEditOrderOnlineConfirm(Context context, Order currentOrder, FragmentManager fragmentManager, OnClickDialogListener onClickDialogListener) {
            String transfer = context.getString(R.string.take_money_item_title_tranfer);
            // The message names the payment type taken from the order's online payment type; with
            // no order the transfer label is used.
            String transferType = currentOrder != null ? PaymentType.getPaymentTypeNameByValue(currentOrder.getPaymentTypeOrderOnline()) : transfer;
            String content = String.format(context.getString(R.string.message_confirm_edit_order_online_had_payment), transferType);
            String back = context.getString(R.string.common_btn_no_1);
            String accept = context.getString(R.string.common_btn_yes_1);
            ConfirmDialog confirmDialog = new ConfirmDialog(context, content, accept, back, onClickDialogListener);
            confirmDialog.setTitle(context.getString(R.string.check_item_btn_edit_order));
            confirmDialog.show(fragmentManager);
        }

        /**
         * Saves the tables, guest count and note chosen in SelectTableDialog onto the booking,
         * refreshes this card, broadcasts the change and may send the order to the kitchen.
         * selectedIndex here is the guest count picked in the dialog, not the adapter field of the
         * same name.
         */
        private void saveBookingTable(Booking currentBooking, int selectedIndex, String tableNote, List<MapObject> listSelectedMapObject, List<BookingDetail> listBookingDetail) {
            try {
                if (order != null) {
                    // Guest count is copied to both the card's order and the booking only when an
                    // order is bound.
                    order.setNumberOfPeople(selectedIndex);
                    currentBooking.setNumberOfPeople(selectedIndex);
                }
                List<DinningTableReference> listDinningTableReference = OrderConverter.toDinningTableReferencesForBooking(listSelectedMapObject, currentBooking);
                // A table note is kept only when exactly one table is chosen; with several tables
                // or none the order's note is cleared.
                if (listDinningTableReference != null && listDinningTableReference.size() == 1) {
                    listDinningTableReference.get(0).setTableNote(tableNote);
                    if (order != null) {
                        order.setTableNote(tableNote);
                    }
                } else {
                    if (order != null) {
                        order.setTableNote(null);
                    }
                }
                // Marks the booking as edited, and as arranged only when at least one table
                // reference was produced.
                currentBooking.setEEditMode(EditMode.EDIT);
                if (listDinningTableReference != null && !listDinningTableReference.isEmpty()) {
                    currentBooking.setIsArrangedTable(true);
                } else {
                    currentBooking.setIsArrangedTable(false);
                }
                CommonHelper.setBookingTableName(listDinningTableReference, currentBooking);
                // Lưu thông tin đặt bàn
                List<DinningTableReference> listDTRTemp = BookingOrderBusiness.cloneTableReferences(listDinningTableReference, currentBooking);
                CommonBussiness.setBookingDinningList(currentBooking, null, listDTRTemp);

                // The result only gates the automatic kitchen send below; the card refresh and
                // broadcast happen whether or not the save succeeded.
                boolean result = SQLiteBookingBL.getInstance().saveBooking(currentBooking, listBookingDetail, listDTRTemp);
                order.setTableName(currentBooking.getTableName());

                // Redraws just this row at its current adapter position so the new table name
                // shows.
                notifyItemChanged(getAdapterPosition());
                EventBus.getDefault().post(new OnBookingChange());
                handleAutoLogout(AutoLogoutAction.ADD_BOOKING);
                // Sends automatically only after a successful save, with the auto-send permission
                // on and the booking flagged as changed. Success of the PC print path calls
                // sendToKitchenBar; its failure falls back to sendOrderToKitchen.
                if (result && PermissionManager.getInstance().isAutoSendKitchenOnChange() && currentBooking.isChangeInforOrder()) {
                    CommonBussiness.printOrderSend(order, orderFragment.getActivity(), orderFragment.getChildFragmentManager(), new OrderPrinter.PrintCallback() {
                        @Override
                        public void printViaPCSuccess() {
                            try {
                                orderFragment.sendToKitchenBar(order);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void printViaPCFailed() {
                            try {
                                orderFragment.sendOrderToKitchen(order);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Stores the order and the position tags before bindOrder runs, since bindOrder helpers
         * and later button handlers read the order field and the rootView tag.
         */
        public void bind(Order order, int position) {
            this.order = order;
            rootView.setTag(position);
            cardView.setTag(position);
            bindOrder(order, position);
        }

        public abstract void bindOrder(Order order, int position);

        /**
         * Logs an analytics event, then either refuses with a toast when isJalbeVia is set or
         * hands the order to CancelOrderFlowBusiness with the adapter's cancel callback. Nothing
         * happens when no order is bound.
         */
        protected void cancelOrder() {
            try {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_CancelOrder", bundle);
                MISACommon.hideKeyboardFromViewAndContext(rootView, context);
                if (order != null) {
                    if (order.isJalbeVia()) {
                        new ToastMessageDialog(context, context.getString(R.string.can_not_cancel_order_grab)).show();
                    } else {
                        CancelOrderFlowBusiness.cancelOrderOnline(context, orderFragment.getChildFragmentManager(), order, cancelOrderCallback);
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Hands the bound order to the parent callback's product check screen.
         */
        void checkOutItem() {
            try {
                MISACommon.hideKeyboardFromViewAndContext(rootView, context);
                if (order != null) {
                    orderFragment.parentCallback.showCheckProduct(order);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Uses the position saved in the rootView tag by bind, which is the position at the last
         * bind.
         */
        void showDetail() {
            try {
                MISACommon.hideKeyboardFromViewAndContext(rootView, context);
                int position = (int) rootView.getTag();
                showOrderMenu(position);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Asks the fragment to move the bound order to another table.
         */
        void forwardTable() {
            try {
                MISACommon.hideKeyboardFromViewAndContext(rootView, context);
                if (order != null) {
                    orderFragment.moveTable(order);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Asks the fragment to merge the bound order with another.
         */
        void mergeOrder() {
            try {
                if (order != null) {
                    orderFragment.mergeOrder(order);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Opens the booking editor for this booking's id; non-booking orders are ignored.
         */
        void callOrderForBooking() {
            try {
                if (order != null && order.getEOrderType() == OrderType.BOOKING) {
                    orderFragment.parentCallback.showAddBooking(AddBookingFragment.newInstanceFromMain(order.getBookingID(), true));
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Opens the order editor for the booked order so guests can be seated and ordering
         * started.
         */
        protected void receiveTable() {
            try {
                MISACommon.hideKeyboardFromViewAndContext(rootView, context);
                if (order != null) {
                    orderFragment.parentCallback.openAddOrderForMap(false, order, null, FragmentType.ALL_ORDER_FRAGMENT);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Orders already in REQUEST_PAYMENT are left alone. Otherwise the card is removed from the
         * displayed list first and then the fragment is asked for payment; with
         * canServeMultiDishes the order is saved before the request.
         */
        void sendRequestPayment() {
            try {
                MISACommon.hideKeyboardFromViewAndContext(rootView, context);
                if (order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                    int position = (int) rootView.getTag();
                    // Removes by the position saved in the tag at the last bind, for example tag 2
                    // removes mData index 2, and the full refresh redraws all rows with new
                    // positions. listOriginal is not touched.
                    mData.remove(position);
                    notifyDataSetChanged();
                    if (PermissionManager.getInstance().canServeMultiDishes()) {
                        orderFragment.saveAndRequestPayment(order);
                    } else {
                        orderFragment.requestPayment(order);
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Lets the fragment collect a note before the payment request.
         */
        protected void sendRequestPaymentWithNote() {
            try {
                MISACommon.hideKeyboardFromViewAndContext(rootView, context);
                if (order != null) {
                    orderFragment.showPaymentNote(order);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Logs an analytics event and asks the fragment to print the order for the kitchen or bar;
         * an order with no type shows an invalid-order toast instead.
         */
        protected void sendKitchenOrBar() {
            try {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_SendKitchenBar", bundle);
                MISACommon.hideKeyboardFromViewAndContext(rootView, context);
                if (order != null && order.getEOrderType() != null) {
                    orderFragment.printBill(order);
                } else {
                    new ToastMessageDialog(context, context.getString(R.string.common_label_order_invalid)).show();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * With a positive custom info mode the number view shows the customer name for CUSTOMER
         * mode and the employee name for any other positive mode; with zero or less it shows the
         * order number after MISACommon.getEmptyString(). A null order number clears the view in
         * every mode.
         */
        void bindOrderNumber(Order order) {
            if (order.getOrderNo() != null) {
                int mode = PermissionManager.getInstance().getCustomOrderInfoMode();
                if (mode > 0) {
                    orderNoView.setText(mode == DisplayMode.CUSTOMER.getValue() ? order.getCustomerName() : order.getEmployeeName());
                } else {
                    orderNoView.setText(String.format("%s%s", MISACommon.getEmptyString(), order.getOrderNo()));
                }
            } else {
                orderNoView.setText("");
            }
        }

        /**
         * Orders waiting for payment are always orange. Others are coloured by list position: 0 to
         * 3 priority_1, 4 to 7 priority_2, 8 and above priority_3, so position 5 gets priority_2.
         */
        void setPriorityColor(int position) {
            if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                priorityBar.setBackgroundColor(ContextCompat.getColor(context, R.color.color_orange));
            } else {
                if (position < 4) {
                    priorityBar.setBackgroundColor(ContextCompat.getColor(context, R.color.priority_1));
                } else if (position >= 4 && position < 8) {
                    priorityBar.setBackgroundColor(ContextCompat.getColor(context, R.color.priority_2));
                } else {
                    priorityBar.setBackgroundColor(ContextCompat.getColor(context, R.color.priority_3));
                }
            }
        }

        /**
         * Opens the order detail only for orders that are not bookings, deliveries or take-away
         * (BRING_HOME).
         */
        void showOrderMenu(int position) {
            if (order != null && order.getEOrderType() != OrderType.BOOKING
                    && order.getEOrderType() != OrderType.DELIVERY
                    && order.getEOrderType() != OrderType.BRING_HOME) {
                orderFragment.parentCallback.showOrderDetail(order, position);
            }
        }

        /**
         * Opens SelectTableDialog preloaded with the booking's current tables, time, note and
         * guest count, and on accept saves the new arrangement, first asking about price changes
         * when a sale policy by area applies and the area changes.
         */
        void takeTable() {
            try {
                // A booking without its own booking id uses its order id, so the lookups below
                // have a key.
                if (MISACommon.isNullOrEmpty(order.getBookingID()) && order.getEOrderType() == OrderType.BOOKING) {
                    order.setBookingID(order.getOrderID());
                }

                // Thời gian đặt bàn
                Calendar fromDate = Calendar.getInstance();
                // The booking start time becomes the dialog's date.
                fromDate.setTime(order.getFromTime());
                List<DinningTableReference> listDinningTableReference = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(order.getBookingID());
                // The existing note is offered only when the booking sits at exactly one table.
                String tableNote = listDinningTableReference != null && listDinningTableReference.size() == 1 ? listDinningTableReference.get(0).getTableNote() : null;
                List<MapObject> listSelectedMapObject = OrderConverter.toMapObjects(listDinningTableReference);
                SelectTableDialog selectTableDialog = SelectTableDialog.newInstanceWithTag(listSelectedMapObject, fromDate, order.getBookingID(), null, tableNote);
                selectTableDialog.setBookingListener(new SelectTableDialog.IBookingDialogListener() {
                    @Override
                    public void onClickAccept(final List<MapObject> listSelectedMapObject, final int selectedIndex, final String tableNote) {
                        try {
                            // The booking is reloaded at accept time; if it no longer exists the
                            // dialog closes without saving.
                            final Booking currentBooking = SQLiteBookingBL.getInstance().getBooking(order.getBookingID());

                            if (currentBooking == null) {
                                selectTableDialog.dismiss();
                                return;
                            }
                            // Area-based pricing needs every chosen table in one area and, when
                            // the area changes, repriced booking details. Both area ids start from
                            // the same constant, so a booking with no tables and no new selection
                            // counts as unchanged.
                            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                                String oldAreaId = "00000000-0000-0000-0000-000000000000";
                                List<DinningTableReference> dinningTableReferenceList = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(currentBooking.getBookingID());
                                if (dinningTableReferenceList != null && dinningTableReferenceList.size() != 0) {
                                    DinningTableReference dinningTableReference = dinningTableReferenceList.get(0);
                                    oldAreaId = dinningTableReference.getAreaID();
                                }
                                String newAreaID = "00000000-0000-0000-0000-000000000000";
                                if (listSelectedMapObject != null && listSelectedMapObject.size() > 0) {
                                    newAreaID = listSelectedMapObject.get(0).getAreaID();
                                    for (MapObject mapObject : listSelectedMapObject) {
                                        if (!StringUtils.equals(mapObject.getAreaID(), newAreaID)) {
                                            // Mixed areas stop the save with a toast; because
                                            // dismiss-on-accept is off, the dialog stays open for
                                            // another choice.
                                            new ToastMessageDialog(context, context.getString(R.string.notice_not_select_table_different_area)).show();
                                            return;
                                        }
                                    }
                                }
                                if (!StringUtils.equals(oldAreaId, newAreaID)) {
                                    final String selectedAreaId = newAreaID;
                                    final List<BookingDetail> listBookingDetail = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(currentBooking.getBookingID());
                                    // Only bookings with detail lines need repricing; the user
                                    // must confirm, and cancelling leaves the dialog open and
                                    // nothing saved.
                                    if (listBookingDetail != null && listBookingDetail.size() > 0) {
                                        new ConfirmDialog(context, context.getString(R.string.message_confirm_change_price_when_move_to_other_area), new OnClickDialogListener() {
                                            @Override
                                            public void clickButtonPositive(int id) {
                                                try {
                                                    // Prices are rewritten for the new area before
                                                    // saving, and the updated details are passed to
                                                    // saveBookingTable to be stored with the booking.
                                                    SalePolicyHelper.updateBookingDetailPrices(listBookingDetail, selectedAreaId, InventoryItemBusiness.SalePriceType.AREA);
                                                    saveBookingTable(currentBooking, selectedIndex, tableNote, listSelectedMapObject, listBookingDetail);
                                                    selectTableDialog.dismiss();
                                                } catch (Exception ex) {
                                                    MISACommon.logException(ex);
                                                }

                                            }

                                            @Override
                                            public void clickButtonNegative(int id) {

                                            }
                                        }).show(orderFragment.getFragmentManager());
                                    } else {
                                        saveBookingTable(currentBooking, selectedIndex, tableNote, listSelectedMapObject, null);
                                        selectTableDialog.dismiss();
                                    }

                                } else {
                                    saveBookingTable(currentBooking, selectedIndex, tableNote, listSelectedMapObject, null);
                                    selectTableDialog.dismiss();
                                }
                            } else {
                                saveBookingTable(currentBooking, selectedIndex, tableNote, listSelectedMapObject, null);
                                selectTableDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            // Any failure while accepting closes the dialog so it is not left
                            // hanging.
                            selectTableDialog.dismiss();
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                // The dialog stays open after accept until this code dismisses it, which allows
                // the area checks above to keep it up.
                selectTableDialog.setDismissOnAccept(false);
                if (order != null)
                    selectTableDialog.setSelectedIndex(order.getNumberOfPeople());
                selectTableDialog.show(orderFragment.parentCallback.getChildFragmentManager());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * Bind data cho các Item
     */
    @Override
    public void onBindViewHolder(final OrderViewHolder holder, int pos) {

        final Order order = mData.get(pos);
        // bind stores the order and position before delegating to the holder's bindOrder.
        holder.bind(order, pos);
    }

    /**
     * Khởi tạo các ViewHolder theo Item Type
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Codes come from getItemViewType: 1 serving, 2 payment, 3 take-away, 4 delivery, 5
        // booking.
        switch (viewType) {
            case 4:
                return new DeliveryViewHolder(mInflater.inflate(R.layout.item_order_delivery, parent, false), OrderActionType.DELIVERY);
            case 3:
                return new TakeAwayViewHolder(mInflater.inflate(R.layout.item_order_bring_home, parent, false), OrderActionType.TAKE_AWAY);
            case 2:
                // Serving and payment cards take the adapter's current viewType set through
                // setViewType; the other layouts use fixed action types.
                return new RequestPaymentViewHolder(mInflater.inflate(R.layout.item_order_request_payment, parent, false), this.viewType);
            case 5:
                return new BookingViewHolder(mInflater.inflate(R.layout.item_order_booking, parent, false), OrderActionType.BOOKING);
            case 1:
                return new ServingOrderViewHolder(mInflater.inflate(R.layout.item_order_serving, parent, false), this.viewType);
            default:
                break;
        }
        // Code 0 or any other unknown code falls back to a serving card with the SERVING action
        // type.
        return new ServingOrderViewHolder(mInflater.inflate(R.layout.item_order_serving, parent, false), OrderActionType.SERVING);
    }

    public void setLoadingCallback(IHandleLoadingCallback callback) {
        loadingCallback = callback;
    }

    /**
     * Read only when a serving button list is built, by loadMenuButtons or the first serving
     * holder.
     */
    public void setKitchenMode(boolean kitchenMode) {
        this.kitchenMode = kitchenMode;
    }

    public void setOrderButtonMenuPopupListener(IOrderButtonMenuPopup orderButtonMenuPopupListener) {
        this.orderButtonMenuPopupListener = orderButtonMenuPopupListener;
    }

    /**
     * Set các cấu hình theo loại View (Phục vụ: trạng thái đang phục vụ, đặt bàn:trạng thái đặt bàn, thanh toán: Trạng thái yêu cầu thanh toán)
     *
     * @param viewType Gía trị kiểu View
     */
    public void setViewType(OrderActionType viewType) {
        // Stores the type for later holders and rebuilds the menu button lists for it right away.
        this.viewType = viewType;
        loadMenuButtons(viewType);
    }

    /**
     * Load button
     *
     * @param actionType
     */
    private void loadMenuButtons(OrderActionType actionType) {
        // Reloads the full button list, drops buttons not named in the visibility setting, then
        // fills the overflow list for serving or payment. For BOOKING only the receptionist flag
        // is refreshed, and other types leave the overflow list as it was.
        try {
            orderMenuButtons = MISACommon.getOrderMenuButtons();
            if (overflowMenuButtons == null) {
                overflowMenuButtons = new ArrayList<>();
            }
            // loc btn by setting
            String visibleOrderFunctionInOrderListSetting = MISACommon.dbOptionValues.getVisibleOrderFunctionInOrderListSetting();
            if (orderMenuButtons != null && !TextUtils.isEmpty(visibleOrderFunctionInOrderListSetting)) {
                // The setting is a semicolon-separated list of button type values; an empty
                // setting keeps every button.
                String[] arrVisibleButtonInfo = visibleOrderFunctionInOrderListSetting.split(";");
                // Walking backwards lets remove(i) run without skipping the element that slides
                // into a removed slot.
                for (int i = orderMenuButtons.size() - 1; i >= 0; i--) {
                    if (!isButtonVisible(orderMenuButtons.get(i), arrVisibleButtonInfo)) {
                        orderMenuButtons.remove(i);
                    }
                }
            }

            if (actionType == OrderActionType.SERVING) {
                MISACommon.filterMenuButtonsByFlag(kitchenMode, orderMenuButtons, overflowMenuButtons);
            } else if (actionType == OrderActionType.REQUEST_PAYMENT) {
                MISACommon.filterMenuButtonsForDisplay(orderMenuButtons, overflowMenuButtons);
            } else if (actionType == OrderActionType.BOOKING) {
                orderReceptionist = AppController.isReceptionOnlyRole();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Returns true when the button's type value appears among the setting's entries, and also when
     * the array is null or empty. A token that is not a whole number throws, and the catch answers
     * true, so with entries "7;x" a button of value 7 is kept at the first token and any other
     * button is kept at the bad one.
     */
    private boolean isButtonVisible(OrderMenuButton menuButton, String[] arrVisibleButtonInfo) {
        try {
            if (arrVisibleButtonInfo == null || arrVisibleButtonInfo.length == 0) {
                return true;
            }

            for (String visibleInfo : arrVisibleButtonInfo) {
                if (Integer.parseInt(visibleInfo) == menuButton.getButtonType().getValue()) {
                    return true;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return true;
        }
        return false;
    }

    public void setFilterFinishListener(IRecycleViewAllTableAdapterFilterFinish filterFinishListener) {
        this.filterFinishListener = filterFinishListener;
    }

    @Override
    public Filter getFilter() {
        // Builds a fresh filter on each call from the current listOriginal and listener; the
        // search type is read later, while filtering.
        return new OrderFilter(listOriginal, filterFinishListener);
    }

    /**
     * Dish search matches item codes, item names or their non-Unicode names as substrings after
     * the same normalisation as the search text.
     */
    private boolean matchesDish(String search, Order item) {
        return (item.getListItemCode() != null && MISACommon.removeAccents(item.getListItemCode().toLowerCase(Locale.getDefault())).contains(search))
                || (item.getListItemName() != null && MISACommon.removeAccents(item.getListItemName().toLowerCase(Locale.getDefault())).contains(search))
                || (item.getListItemNameNonUnicode() != null && MISACommon.removeAccents(item.getListItemNameNonUnicode().toLowerCase(Locale.getDefault())).contains(search));
    }

    /**
     * Fallback for search types without their own branch: customer name, phone and the three item
     * fields.
     */
    private boolean matchesAnyField(String search, Order item) {
        return (item.getCustomerName() != null && MISACommon.removeAccents(item.getCustomerName().toLowerCase(Locale.getDefault())).contains(search))
                || CustomerBusiness.isPhoneMatch(item.getCustomerTel(), search)
                || (item.getListItemCode() != null && MISACommon.removeAccents(item.getListItemCode().toLowerCase(Locale.getDefault())).contains(search))
                || (item.getListItemName() != null && MISACommon.removeAccents(item.getListItemName().toLowerCase(Locale.getDefault())).contains(search))
                || (item.getListItemNameNonUnicode() != null && MISACommon.removeAccents(item.getListItemNameNonUnicode().toLowerCase(Locale.getDefault())).contains(search));
    }

    /**
     * Xác định kiểu View cho các record
     *
     * @param position
     * @return Giá trị của ViewType (thanh toán, recode thanh toán, mang về, booking, default)
     */
    @Override
    public int getItemViewType(int position) {
        // Serving or add-more at restaurant gives 1, request payment at restaurant 2, take-away 3,
        // delivery 4, booking 5. The checks run in that order, so an at-restaurant order with any
        // other status falls through to 0.
        try {
            Order order = mData.get(position);
            if ((order.getEOrderStatus() == OrderStatus.ADD_MORE || order.getEOrderStatus() == OrderStatus.SERVING)
                    && order.getEOrderType() == OrderType.AT_RESTAURANT)
                return 1;
            if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT
                    && order.getEOrderType() == OrderType.AT_RESTAURANT)
                return 2;
            if (order.getEOrderType() == OrderType.BRING_HOME) {
                return 3;
            }
            if (order.getEOrderType() == OrderType.DELIVERY) {
                return 4;
            }
            if (order.getEOrderType() == OrderType.BOOKING) {
                return 5;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Unmatched orders and any exception give 0, which onCreateViewHolder turns into a default
        // serving card.
        return 0;
    }

    public List<Order> getListOriginal() {
        return listOriginal;
    }

    /**
     * Sets the source that the next filter created by getFilter will search.
     */
    public void setListOriginal(List<Order> listOriginal) {
        this.listOriginal = listOriginal;
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    /**
     * Search over listOriginal: performFiltering builds the matches and publishResults copies them
     * into the displayed list and refreshes it. Results are held in the filteredOrders field,
     * which both methods use.
     */
    private class OrderFilter extends Filter {
        private IRecycleViewAllTableAdapterFilterFinish finishListener;
        private List<Order> orders;
        /**
         * Cleared at the start of every search and reused, so each search replaces the previous
         * matches.
         */
        private List<Order> filteredOrders;

        OrderFilter(List<Order> orders, IRecycleViewAllTableAdapterFilterFinish finishListener) {
            this.orders = orders;
            this.filteredOrders = new ArrayList<>();
            this.finishListener = finishListener;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            filteredOrders.clear();
            final FilterResults results = new FilterResults();
            // An empty search restores every order from the source list.
            if (constraint.length() == 0) {
                filteredOrders.addAll(orders);
            } else {
                // The search text is lowercased with the default locale, trimmed and passed
                // through removeAccents, the same steps applied to each field, so case and
                // surrounding spaces don't matter.
                final String search = MISACommon.removeAccents(constraint.toString()
                        .toLowerCase(Locale.getDefault()).trim());
                for (Order item : orders) {
                    // Each search type checks its own fields; ORDER matches only the order number
                    // and also skips null items.
                    if (searchType == SearchType.ORDER) {
                        if (item != null && item.getOrderNo() != null
                                && MISACommon.removeAccents(item.getOrderNo()
                                .toLowerCase(Locale.getDefault())).contains(search)) {
                            filteredOrders.add(item);
                        }
                    } else if (searchType == SearchType.TABLE) {
                        // Table search accepts a hit on either the stored table name or the shown
                        // table name.
                        if ((item.getTableName() != null && MISACommon.removeAccents(item.getTableName()
                                .toLowerCase(Locale.getDefault())).contains(search))
                                || (item.getTableNameShowed() != null && MISACommon.removeAccents(item.getTableNameShowed()
                                .toLowerCase(Locale.getDefault())).contains(search))) {
                            filteredOrders.add(item);
                        }
                    } else if (searchType == SearchType.DISH) {
                        if (matchesDish(search, item)) {
                            filteredOrders.add(item);
                        }
                    } else if (searchType == SearchType.FOR_TAKE_AWAY) {
                        if (matchesTakeAway(search, item)) {
                            filteredOrders.add(item);
                        }
                    } else if (searchType == SearchType.FOR_DELIVERY) {
                        if (matchesDelivery(search, item)) {
                            filteredOrders.add(item);
                        }
                    } else if (searchType == SearchType.CUSTOMER) {
                        if (matchesCustomer(search, item)) {
                            filteredOrders.add(item);
                        }
                    } else if (searchType == SearchType.WAITING_NUMBER) {
                        // An exception here only skips that order; the loop continues with the
                        // rest.
                        try {
                            if (matchesWaitingNumber(search, item)) {
                                filteredOrders.add(item);
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    } else {
                        if (matchesAnyField(search, item)) {
                            filteredOrders.add(item);
                        }
                    }
                }
            }
            // count is the number of matches; publishResults reads filteredOrders directly rather
            // than results.values.
            results.values = filteredOrders;
            results.count = filteredOrders.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The displayed list is replaced in place and fully redrawn, then the listener is told
            // the filter has finished.
            mData.clear();
            mData.addAll(filteredOrders);
            notifyDataSetChanged();
            if (finishListener != null) {
                finishListener.onFilterFinish();
            }
        }
    }
}
