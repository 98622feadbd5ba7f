/*
 * Backs a RecyclerView that lists the orders on one map object and turns each card's buttons into
 * order actions. getItemViewType sorts each Order into a request-payment, booking or serving card,
 * onCreateViewHolder inflates the matching holder, and bindOrder fills the shared header before
 * the subclass bind fills the rest. Button presses reach the holder through
 * OrderButtonViewLayout's listener and run flows in OrderViewHolder. These flows open dialogs,
 * write through the SQLite and business classes, print or send to the kitchen, then post EventBus
 * events and reload the DiagramFragment. mData, the ServingDialog host and the menu-button lists
 * are shared by all holders, and removing the last card dismisses the ServingDialog.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import popup.OrderMenuPopup;
import printsetting.PrintSettingCallback;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.BookingOrderBusiness;
import vn.com.cyretro.qlnhcom.business.CancelDepositFlow;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.OrderBusinessHelper;
import vn.com.cyretro.qlnhcom.business.OrderPrinter;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnhcom.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderBookingHasDepositDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentNoteDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectTableDialog;
import vn.com.cyretro.qlnhcom.dialog.SendRequestDraftBill5FoodDialog;
import vn.com.cyretro.qlnhcom.dialog.ServingDialog;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.FragmentType;
import vn.com.cyretro.qlnhcom.enums.ItemDetailSource;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.OrderAction;
import vn.com.cyretro.qlnhcom.enums.OrderActionType;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.TableDialogType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.AddBookingFragment;
import vn.com.cyretro.qlnhcom.fragment.DiagramFragment;
import vn.com.cyretro.qlnhcom.fragment.MapFragment;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintTextItem;
import vn.com.cyretro.qlnhcom.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnhcom.listener.IOrderButtonMenuPopup;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.listener.IProcessCancelDepositListener;
import vn.com.cyretro.qlnhcom.listener.ISaveOrder;
import vn.com.cyretro.qlnhcom.listener.MoveTableListener;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.event.OnBookingChange;
import vn.com.cyretro.qlnhcom.module.splitorder.view.impl.SplitOrderControlActivity;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderMenuButton;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnhcom.object.event.OnOrderChanged;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.printchecklistitem.PrintCheckListItemSettingActivity;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.MISAToastPrint;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.view.OrderButtonViewLayout;

public class RecycleViewOrderByMapObjectDynamicAdapter extends AbstractListAdapter<Order, RecycleViewOrderByMapObjectDynamicAdapter.OrderViewHolder> {
    /**
     * Optional; onOrderDeleted hides its loading dialog when it is set and skips that step when it
     * is null.
     */
    private IHandleLoadingCallback loadingCallback;
    /**
     * Handed to every OrderButtonViewLayout the holders build. Holders read it only in their
     * constructors, so it must be set before the first holder is created.
     */
    private IOrderButtonMenuPopup menuPopupListener;
    /**
     * Receives card taps, the tap that starts a split, list reloads after a payment request, and
     * taps on equally split orders.
     */
    private IOrderItemMapListener mapListener;
    /**
     * Last popup handed over by any holder's onButtonMore; dismissPopup closes only this one, and
     * an earlier popup is no longer reachable.
     */
    private OrderMenuPopup popupWindow;
    private MapFragment parentFragment;
    /**
     * Built once in initMenuButtons and shared by every holder of the matching card type, so a
     * change to one list shows on every such card.
     */
    private List<OrderMenuButton> servingMenuButtons;
    private List<OrderMenuButton> requestPaymentMenuButtons;
    private List<OrderMenuButton> bookingMenuButtons;
    /**
     * Hosting dialog. Many actions dismiss it, and it is also dismissed when a removal leaves
     * mData empty.
     */
    private ServingDialog servingDialog;
    private DiagramFragment diagramFragment;
    private FragmentActivity fragment;
    /**
     * Read once in the constructor from AppController and passed to each booking card's button
     * layout.
     */
    private boolean isReceptionist;
    /**
     * View-type codes returned by getItemViewType. Because they are constant ints they can serve
     * as case labels in onCreateViewHolder; the 0 returned for a null entry falls to the default
     * serving holder.
     */
    private final int viewTypeServing = 1, viewTypeRequestPayment = 2, viewTypeBooking = 3;
    /**
     * Replaced by showCancelOrderDialog each time a cancel-reason dialog opens, so only the latest
     * dialog is referenced.
     */
    private CancelOrderDialog cancelOrderDialog = null;

    /**
     * The receptionist flag and the menu lists are computed here once. A role change after
     * construction is not reflected until a new adapter is made.
     */
    public RecycleViewOrderByMapObjectDynamicAdapter(FragmentActivity fragment, DiagramFragment diagramFragment,
                                                     MapFragment mapFragment, ServingDialog servingDialog) {
        super(fragment);
        this.fragment = fragment;
        this.diagramFragment = diagramFragment;
        this.parentFragment = mapFragment;
        this.servingDialog = servingDialog;
        this.isReceptionist = AppController.isReceptionOnlyRole();
        initMenuButtons();
    }

    /**
     * Splits the visible order menu buttons into the per-card lists. For the ORDER role, the
     * serving list gets the buttons filtered with flag false and the request-payment list gets the
     * display filter. For any other role, one filtered list is copied into both.
     * bookingMenuButtons stays the empty list created here.
     */
    private void initMenuButtons() {
        List<OrderMenuButton> all = new ArrayList<>();
        servingMenuButtons = new ArrayList<>();
        requestPaymentMenuButtons = new ArrayList<>();
        bookingMenuButtons = new ArrayList<>();

        // Every later filter reads from this visible subset, so a button hidden here can reach no
        // card list.
        MISACommon.filterVisibleButtons(MISACommon.getOrderMenuButtons(), all);

        // currentRole is read at this moment only; the lists are not rebuilt when the role
        // changes.
        if (AppController.currentRole == LoginRoleType.ORDER) {
            MISACommon.filterMenuButtonsByFlag(false, all, servingMenuButtons);
            MISACommon.filterMenuButtonsForDisplay(all, requestPaymentMenuButtons);
        } else {
            MISACommon.filterOrderMenuButtons(all, servingMenuButtons);
            requestPaymentMenuButtons.addAll(servingMenuButtons);
        }
    }

    /**
     * Decides how printing is handled for a cancelled order and reports the choice through the
     * listener. Without multi-serve on the device, or with it but not allowed, the listener gets
     * onPrintDirectAndContinue. When it is allowed, PC printing goes to sendKitchenOrder with the
     * listener, direct mode prints directly, and any other mode takes onNoPrintActionAndContinue.
     */
    final void printOrderWithPermission(Order order, IPrintOrderResultListener listener) {
        // A booking needs both a non-empty booking ID and the BOOKING type; only the PC kitchen
        // path reads this flag.
        boolean isBooking = !MISACommon.isNullOrEmpty(order.getBookingID())
                && order.getEOrderType() == OrderType.BOOKING;

        try {
            boolean isOnDevice = PermissionManager.getInstance().isMultiServeDishOnDevice();
            if (!isOnDevice) {
                listener.onPrintDirectAndContinue();
            } else {
                boolean isAllowed = PermissionManager.getInstance().isAllowMultiServeDish();
                if (isAllowed) {
                    // Example: multi-serve on the device, allowed, and printing via PC goes to
                    // sendKitchenOrder, which receives the listener to report back.
                    // cancelOrderLocal only calls this method in that exact case.
                    if (MISACommon.isPrintOrderViaPc())
                        KitchenPrintBusiness.sendKitchenOrder(context, diagramFragment.getFragmentManager(),
                                order, null, false, isBooking, listener);
                    else if (MISACommon.isDirectPrintOrder())
                        listener.onPrintDirectAndContinue();
                    else
                        listener.onNoPrintActionAndContinue();
                } else {
                    listener.onPrintDirectAndContinue();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Continuation for the admin-confirm dialog in splitOrder; it opens the split screen the same
     * way as the unconfirmed path.
     */
    private void splitOrderAfterConfirm(Order order) {
        openSplitOrder(order);
    }

    /**
     * Prints a checklist of the order's items after a chain of checks, each of which can stop with
     * a dialog. The checklist setting must be on, a printer must be configured, and Bluetooth must
     * be on or Wi-Fi connected for the printer's link type. Only when all checks pass is
     * PrintInvoiceDialog shown and asked to print.
     */
    private void requestPrintCheckListItem(Order order) {
        try {
            // The checklist setting is checked before any printer lookup.
            boolean isSettingCheckList = MISACommon.isPrinterCheckListItem();
            if (!isSettingCheckList) {
                // With checklist printing off, this offers to open SettingsActivity at the printer
                // page through the "KeyOpenPrinterSetting" extra.
                ConfirmDialog dialog = new ConfirmDialog(context,
                        context.getString(R.string.enable_print_check_list_item_confirm_setting_printer),
                        context.getString(R.string.common_btn_accept),
                        context.getString(R.string.common_btn_cancel),
                        new OnClickDialogListener() {

                            @Override
                            public void clickButtonPositive(int which) {
                                Intent intent = new Intent(context, SettingsActivity.class);
                                intent.putExtra("KeyOpenPrinterSetting", "1");
                                context.startActivity(intent);
                            }

                            @Override
                            public void clickButtonNegative(int which) {

                            }

                        });
                dialog.setTitle(context.getString(R.string.more_setting_product_info_label_url_app));
                dialog.show(diagramFragment.getFragmentManager());
            } else {
                // da cai dat
                PrintInfoList printInfos = MISACommon.getPrintInfoListFromCache();
                // Starts true so that a missing print-info cache also counts as no printer and
                // leads to the setup dialog.
                boolean isNullPrinter = true;
                ConnectType connectType = null;
                if (printInfos != null) {
                    if (printInfos.getPrintOrderType() != PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                        // Outside PC mode this scans the configured printers. connectType takes
                        // the link type of each on-print entry met before the loop stops at the
                        // first entry with an IP/MAC. Example: an on-print Bluetooth entry without
                        // an address, then an off-print entry with one, gives BLUETOOTH and a
                        // found printer.
                        if (printInfos.getPrintDatas() != null && printInfos.getPrintDatas().size() != 0) {
                            for (PrintData data : printInfos.getPrintDatas()) {
                                if (data.getPrintInfo() != null && data.getPrintInfo().isOnPrint()) {
                                    connectType = data.getPrintInfo().getEConnectType();
                                }
                                if (data.getPrintInfo() != null && data.getPrintInfo().getIpMac() != null) {
                                    isNullPrinter = false;
                                    break;
                                }
                            }
                        } else {
                            isNullPrinter = true;
                        }
                    } else {
                        // In PC mode the result counts as no printer if any of the three hub
                        // fields is null. connectType stays null, so the Bluetooth and Wi-Fi
                        // checks below are skipped.
                        isNullPrinter = (printInfos.getPrinterHubIPIDPC() == null
                                || printInfos.getPrinterHubIPPC() == null || printInfos.getPrinterHubPortPC() == null);
                    }
                }

                // Copied to a final local so the anonymous dialog listener can read it.
                final ConnectType finalConnectType = connectType;
                if (isNullPrinter) {
                    ConfirmDialog dialog = new ConfirmDialog(context,
                            context.getString(R.string.print_check_list_item_confirm_setting_printer),
                            context.getString(R.string.common_btn_accept),
                            context.getString(R.string.common_btn_cancel),
                            new OnClickDialogListener() {

                                @Override
                                public void clickButtonPositive(int which) {
                                    Intent intent = new Intent(context, PrintCheckListItemSettingActivity.class);
                                    // With no on-print entry seen, the setup screen opens on the
                                    // Wi-Fi connection type.
                                    intent.putExtra("KeyConnectPrintType", finalConnectType != null ? finalConnectType.getValue() : ConnectType.WIFI.getValue());
                                    context.startActivity(intent);
                                }

                                @Override
                                public void clickButtonNegative(int which) {

                                }

                            });
                    dialog.setTitle(context.getString(R.string.more_setting_product_info_label_url_app));
                    dialog.show(diagramFragment.getFragmentManager());
                } else {

                    // check bluetooth is enabled
                    if (connectType == ConnectType.BLUETOOTH) {
                        // A Bluetooth printer with the adapter off gets an offer to enable it, and
                        // the method returns. Printing does not resume on its own; the button has
                        // to be used again.
                        boolean isBluetoothEnabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
                        if (!isBluetoothEnabled) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(context,
                                    context.getString(R.string.take_bill_msg_confirm_setting_bluetooth),
                                    context.getString(R.string.common_btn_yes),
                                    context.getString(R.string.common_dialog_btn_cancel),
                                    new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int which) {
                                            try {
                                                // enable() can throw; the exception is caught so a
                                                // refused request is only logged.
                                                BluetoothAdapter.getDefaultAdapter().enable();
                                            } catch (Exception ex) {
                                                MISACommon.logException(ex);
                                            }
                                        }

                                        @Override
                                        public void clickButtonNegative(int which) {

                                        }
                                    });
                            // The close button is hidden, so the dialog can only be left through
                            // its yes or cancel buttons.
                            confirmDialog.setShowCloseButton(false);
                            confirmDialog.setTitle(context.getString(R.string.url_app));
                            confirmDialog.show(diagramFragment.getFragmentManager());
                            return;
                        }
                    }
                    // check wifi connected
                    else if (connectType == ConnectType.WIFI) {
                        // For Wi-Fi, the link is checked through CommonHelper on the host
                        // activity. When it is not connected, this offers the system settings and
                        // returns without printing.
                        boolean isWifiConnected = CommonHelper.isNetworkConnected(diagramFragment.requireActivity());
                        if (!isWifiConnected) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(context,
                                    context.getString(R.string.print_common_message_confrim_setting_wifi),
                                    context.getString(R.string.common_btn_yes),
                                    context.getString(R.string.common_dialog_btn_cancel),
                                    new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int which) {
                                            // Opens the general system settings screen.
                                            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                                        }

                                        @Override
                                        public void clickButtonNegative(int which) {

                                        }
                                    });
                            confirmDialog.setShowCloseButton(false);
                            confirmDialog.setTitle(context.getString(R.string.url_app));
                            confirmDialog.show(diagramFragment.getFragmentManager());
                            return;
                        }
                    }

                    // The dialog is shown before printing starts, and both listener outcomes
                    // dismiss it.
                    PrintInvoiceDialog printDialog = PrintInvoiceDialog.newInstance();
                    printDialog.show(diagramFragment.getChildFragmentManager());
                    PrintInvoiceDialog.OnPrintListener listener = new PrintInvoiceDialog.OnPrintListener() {

                        @Override
                        public void onPrintSuccess() {
                            printDialog.dismiss();
                        }

                        @Override
                        public void onPrintError(String message) {
                            // Posted to the main looper so the toast is created on the UI thread
                            // whichever thread reports the error; the dismiss that follows is not
                            // posted.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                new MISAToastPrint(MyApplication.getAppContext(), context.getString(R.string.print_common_message_error)).show();
                            });
                            printDialog.dismiss();
                        }

                    };

                    // printInfos is non-null here, because isNullPrinter only turns false after
                    // printInfos was read. PC mode prints the order items; every other mode prints
                    // the checklist layout.
                    if (printInfos.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                        printDialog.printOrderItems(context, order, listener);
                    } else {
                        printDialog.printChecklistOrder(context, order, listener);
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Asks for admin confirmation before a split; dialogListener runs only after confirmation. It
     * is shown on parentFragment's fragment manager, while most dialogs in this adapter use
     * diagramFragment.
     */
    private void showConfirmSplitDialog(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog dialogListener) {
        try {
            String title = context.getString(R.string.concurency_dialog_title);
            String message = context.getString(R.string.confirm_admin_when_split_order);

            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                    order.getOrderNo(), false, false,
                    title, message);

            dialog.setConfirmListener(dialogListener);
            dialog.show(parentFragment.getFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Confirms by customer name, then cancels the booking in SQLite by its booking ID. On success
     * it writes an audit log, shows a toast, posts OnOrderChanged DELETE_ORDER, removes the card
     * at the given position, closes servingDialog if the list empties, and reloads the diagram. On
     * failure it only shows a toast. position is the value captured when the dialog was opened.
     */
    private void cancelBooking(Order order, final int position) {
        ConfirmCancelDialog dialog = new ConfirmCancelDialog(context,
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int which) {
                        try {
                            boolean result = SQLiteBookingBL.getInstance().cancelBooking(order.getBookingID());
                            if (result) {
                                AuditingLogBuilder.logOrderBookingDelete(order);
                                new ToastMessageDialog(context, context.getString(R.string.order_list_msg_booking_success)).show();
                                EventBus.getDefault().post(new OnOrderChanged(order, OrderAction.DELETE_ORDER));

                                // The item leaves mData before notifyItemRemoved so that the
                                // adapter's count already matches when RecyclerView reacts.
                                mData.remove(position);
                                notifyItemRemoved(position);
                                // Once the last card goes, the hosting dialog would be empty, so
                                // it is closed.
                                if (mData.isEmpty() && servingDialog != null)
                                    servingDialog.dismiss();
                                diagramFragment.reload();
                            } else {
                                new ToastMessageDialog(context, context.getString(R.string.order_list_msg_delete_booking_not_success)).show();
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int which) {

                    }
                });
        dialog.setTitle(context.getString(R.string.reservation_book_label_cancel_booking));
        // The confirm dialog shows the customer name as the text to confirm.
        dialog.setConfirmText(order.getCustomerName());
        dialog.show(diagramFragment.getChildFragmentManager(), ConfirmCancelDialog.class.getSimpleName());
    }

    /**
     * Notifies the map listener first, then passes the whole order to SplitOrderControlActivity as
     * Gson JSON under "KEY_BUNDLE_ORDER". The activity works on that serialized copy, not on this
     * Order object.
     */
    private void openSplitOrder(Order order) {
        if (mapListener != null) {
            mapListener.onButtonOrderCardClicker(order);
        }

        Intent intent = new Intent(context, SplitOrderControlActivity.class);
        intent.putExtra("KEY_BUNDLE_ORDER", GsonHelper.getGson().toJson(order));
        context.startActivity(intent);
    }

    @Override
    public Filter getFilter() {
        // No filtering is offered; callers get null.
        return null;
    }

    /**
     * Closes the popup last handed over by onButtonMore, if there is one.
     */
    public void dismissPopup() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    /**
     * Status is checked before type: a BOOKING order in REQUEST_PAYMENT status gets the
     * request-payment card. Example: type BOOKING in another status gives 3, any order in
     * REQUEST_PAYMENT gives 2, and the rest give 1.
     */
    @Override
    public int getItemViewType(int position) {
        Order order = mData.get(position);
        if (order != null) {
            if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT)
                return viewTypeRequestPayment;
            else if (order.getEOrderType() == OrderType.BOOKING)
                return viewTypeBooking;
            else
                return viewTypeServing;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        // bindOrder fills the common header first, then calls the subclass bind.
        holder.bindOrder(mData.get(position), position);
    }

    /**
     * Request-payment and serving cards share one layout. They differ only in holder class, button
     * list, action type and bind.
     */
    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int viewID;
        switch (viewType) {
            case viewTypeRequestPayment:
                viewID = R.layout.item_order_map_serving;
                return new RequestPaymentViewHolder(mInflater.inflate(viewID, parent, false));
            case viewTypeBooking:
                viewID = R.layout.item_order_map_booking;
                return new BookingViewHolder(mInflater.inflate(viewID, parent, false));
            default:
                viewID = R.layout.item_order_map_serving;
                return new ServingViewHolder(mInflater.inflate(viewID, parent, false));
        }
    }

    /**
     * Opens the draft-bill request dialog for this order ID, tagged FROM_ORDER_LIST, on
     * parentFragment's child manager.
     */
    public void showDraftBillDialog(Order order){
        SendRequestDraftBill5FoodDialog sendRequestDraftBill5FoodDialog = SendRequestDraftBill5FoodDialog.newInstance(order.getOrderID(), ItemDetailSource.FROM_ORDER_LIST);
        sendRequestDraftBill5FoodDialog.show(parentFragment.getChildFragmentManager());
    }

    public void setLoadingCallback(IHandleLoadingCallback mLoadingCallback) {
        this.loadingCallback = mLoadingCallback;
    }

    /**
     * Call this before any holder is created; the holders copy this listener into their button
     * layouts only in their constructors.
     */
    public void setMenuPopupListener(IOrderButtonMenuPopup listener) {
        this.menuPopupListener = listener;
    }

    public void setOrderItemMapListener(IOrderItemMapListener listener) {
        this.mapListener = listener;
    }

    /**
     * An order with a non-empty self-order ID cannot be split and gets a toast instead. Otherwise,
     * when admin confirmation on split is on and isConfirmOnAppManagerVietnam is false, the split
     * waits for the confirm dialog; in every other case it opens at once.
     */
    public void splitOrder(Order order) {
        try {
            boolean hasError = !MISACommon.isNullOrEmpty(order.getSelfOrderID());
            if (hasError) {
                new ToastMessageDialog(context,
                        context.getString(R.string.self_order_msg_cannot_split_order_5food_was_created))
                        .show();
            } else {
                boolean isConcurent = PermissionManager.getInstance().isConfirmAdminWhenSplitOrder();
                if (isConcurent && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                    showConfirmSplitDialog(order, () -> splitOrderAfterConfirm(order));
                } else {
                    openSplitOrder(order);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Common base for the three card holders. It keeps the bound Order, the card's header views
     * and a per-holder click gate, and it carries every flow the card buttons start. These include
     * payment, request payment, kitchen send, move, merge, cancel of orders, bookings and
     * deposits, and table arrangement. Subclasses only build their button row and fill
     * type-specific views in bind.
     */
    abstract class OrderViewHolder extends RecyclerView.ViewHolder {
        final RecycleViewOrderByMapObjectDynamicAdapter adapter = RecycleViewOrderByMapObjectDynamicAdapter.this;
        /**
         * Replaced on every bindOrder, so the flows act on the order last bound to this recycled
         * holder.
         */
        protected Order order;
        /**
         * Gate read and reset by isClickAllowed; true means a click may run.
         */
        private boolean canProcess = true;
        protected RelativeLayout rootLayout;
        protected LinearLayout buttonRoot;
        RelativeLayout itemLayout;
        TextView stateView;
        protected ImageView stateIcon;
        /**
         * Marked nullable, and bindOrder checks it before use.
         */
        @Nullable
        TextView nameView;
        TextView personCountView;

        OrderViewHolder(View v) {
            super(v);
            rootLayout = v.findViewById(R.id.relRootOrderMap);
            itemLayout = v.findViewById(R.id.rootItem);
            stateIcon = v.findViewById(R.id.item_order_by_mapobjetc_ivState);
            nameView = v.findViewById(R.id.item_order_by_mapobjetc_tvOrderName);
            personCountView = v.findViewById(R.id.item_order_by_mapobjetc_tvNumberPerson);
            buttonRoot = v.findViewById(R.id.lnButtonRoot);
            stateView = v.findViewById(R.id.item_order_by_mapobjetc_tvState);
            // The click reads the position from the tag set in bindOrder, not from the holder's
            // adapter position.
            rootLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        // The tag was stored as a boxed Integer in bindOrder; the cast unboxes it.
                        int pos = (Integer) view.getTag();
                        Order currentOrder = mData.get(pos);
                        // An order being split equally only reports onOrderPaidEqually. A booking
                        // card ignores the tap, and any other card reports the tap together with
                        // its view.
                        if (currentOrder.isEditSplitEqually()) {
                            mapListener.onOrderPaidEqually();
                        } else {
                            if (currentOrder.getEOrderType() != OrderType.BOOKING) {
                                mapListener.onOrderItemClicker(view, currentOrder);
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        }

        public abstract void bind(Order order, int position);

        /**
         * A null order or null status leaves the background set during the previous bind of this
         * recycled view.
         */
        private void updateBackground() {
            if (order != null && order.getEOrderStatus() != null) {
                if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                    rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_orange));
                } else {
                    rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_primary));
                }
            }
        }

        /**
         * Shown from showPayment when an admin has no open shift. Accept marks the shift open,
         * closes the dialog, then follows the same send-kitchen-then-pay rule as showPayment. A
         * refusal shows an error toast, and cancel only dismisses.
         */
        private void showOpenShiftDialog() {
            OpenShiftDialog openShiftDialog = new OpenShiftDialog();
            openShiftDialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog dialog, boolean isAccept, ShiftRecord shiftRecord) {
                    if (isAccept) {
                        // The shift flag is set first so a later showPayment goes straight to
                        // payment.
                        AppController.setShiftOpened(true);
                        dialog.dismiss();
                        // Auto send happens only when the order type calls for it and
                        // getEnableSendKitchen() is 1. Payment opens after the send succeeds or
                        // fails, but not after a print-setting failure.
                        if (MISACommon.shouldAutoSendKitchenBarWhenCheckout(order.getOrderType()) && order.getEnableSendKitchen() == 1) {
                            sendKitchen(false, new PrintSettingCallback() {
                                @Override
                                public void onSuccess() {
                                    openPaymentActivity();
                                }

                                @Override
                                public void onFailed() {
                                    openPaymentActivity();
                                }

                                @Override
                                public void onPrintSettingFailed() {
                                    // không cần xử lí
                                }
                            });

                        } else openPaymentActivity();
                    } else {
                        new ToastMessageDialog(context, context.getString(R.string.common_msg_something_were_wrong)).show();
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
            openShiftDialog.show(diagramFragment.getChildFragmentManager());
        }

        /**
         * order_id is always passed. The extra asking PaymentActivity for the latest server copy
         * is added only when canServeMultiDishes is true.
         */
        private void openPaymentActivity() {
            Intent intent = new Intent(context, PaymentActivity.class);
            intent.putExtra("order_id", order.getOrderID());
            if (PermissionManager.getInstance().canServeMultiDishes())
                intent.putExtra("REQUEST_GET_LATEST_ORDER_FROM_SERVER", true);
            context.startActivity(intent);
        }

        /**
         * Cancel path used when canServeMultiDishes is true. It reloads the order from SQLite so
         * the cancel acts on the stored copy, stamps the reason, and picks how printing happens.
         * It then hands off to SaveOrderDataBussines with a ProcessOrderCallback that carries the
         * print-server and on-device flags.
         */
        private void cancelOrder(CancelReason cancelReason, Order order) {
            try {
                SQLiteOrderBL orderBL = SQLiteOrderBL.getInstance();
                // If the stored row is missing, copyOrder is null, the next setter throws, and the
                // catch only logs.
                Order copyOrder = orderBL.getOrderByOrderID(order.getOrderID());
                copyOrder.setCancelReasonID(cancelReason.getCancelReasonID());
                copyOrder.setCancelReasonName(cancelReason.getCancelReasonName());

                // Two different checks: canUseOnDevice goes to the callback, while
                // isMultiServeDishOnDevice decides the printing branch.
                boolean isOnDevice = PermissionManager.getInstance().canUseOnDevice();
                boolean isAllowMultiServe = PermissionManager.getInstance().isMultiServeDishOnDevice();

                // Only multi-serve that is on the device and allowed, with PC printing, sets this
                // flag. Direct mode, a not-allowed setting, or no multi-serve post a PrintTextItem
                // when PrintCommon reports printing enabled. Allowed with neither mode posts
                // nothing.
                boolean finalIsPrintServer = false;
                if (isAllowMultiServe) {
                    boolean isAllowed = PermissionManager.getInstance().isAllowMultiServeDish();
                    if (isAllowed) {
                        if (MISACommon.isPrintOrderViaPc()) {
                            finalIsPrintServer = true;
                        } else {
                            if (MISACommon.isDirectPrintOrder() && PrintCommon.isPrintEnabled()) {
                                EventBus.getDefault().post(new PrintTextItem(copyOrder.getOrderID()));
                            }
                        }
                    } else {
                        if (PrintCommon.isPrintEnabled())
                            EventBus.getDefault().post(new PrintTextItem(copyOrder.getOrderID()));
                    }
                } else {
                    if (PrintCommon.isPrintEnabled())
                        EventBus.getDefault().post(new PrintTextItem(copyOrder.getOrderID()));
                }

                // Logged with event type CanceledOrder_Card_Android; the local path uses
                // CanceledOrder_Map_Android.
                SaveOrderDataBussines.getInstance().cancelOrder(false, copyOrder, EnumEventType.EnumOrderEventType.CanceledOrder_Card_Android,
                        OrderEditAction.CANCEL_ORDER, cancelReason, new ProcessOrderCallback(this, copyOrder, finalIsPrintServer, isOnDevice));

            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Local cancel path. When the order carries a self-order ID, it is also cancelled in the
         * self-order store, and a full sync starts only if that cancel succeeds. Every order,
         * self-order or not, then goes through cancelOrderLocal.
         */
        private void cancelSelfOrder(CancelReason cancelReason, Order order) {
            try {
                // tao don tu phuc vu
                boolean isCreateFromSelfOrder = !MISACommon.isNullOrEmpty(order.getSelfOrderID());
                if (isCreateFromSelfOrder) {
                    // The reason is written onto the caller's Order here, but cancelOrderLocal
                    // reloads and stamps its own copy.
                    order.setCancelReasonID(cancelReason.getCancelReasonID());
                    order.setCancelReasonName(cancelReason.getCancelReasonName());

                    if (SQLiteSelfOrderBL.getInstance().cancelSelfOrder(order)) {
                        SynchronizeController.getInstance()
                                .syncData(EnumSyncType.ALL.getValue());
                    }
                }

                cancelOrderLocal(order, cancelReason);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Entry point once a cancel reason is chosen. It takes the cancelOrder path when
         * canServeMultiDishes is true and the local path otherwise.
         */
        final void confirmCancel(Order order, CancelReason cancelReason) {
            if (PermissionManager.getInstance().canServeMultiDishes())
                cancelOrder(cancelReason, order);
            else
                cancelSelfOrder(cancelReason, order);
        }

        /**
         * Cancels in SQLite. Printing follows the same rules as cancelOrder, gated by
         * isMultiServeDishOnDevice. On success, the PC case defers onOrderDeleted to
         * printOrderWithPermission; otherwise change history is saved when canUseOnDevice is true
         * and the card is removed at once. On failure only a toast shows.
         */
        private void cancelOrderLocal(Order order, CancelReason cancelReason) {
            try {
                SQLiteOrderBL orderBL = SQLiteOrderBL.getInstance();
                Order destOrder = orderBL.getOrderByOrderID(order.getOrderID());
                destOrder.setCancelReasonID(cancelReason.getCancelReasonID());
                destOrder.setCancelReasonName(cancelReason.getCancelReasonName());

                boolean isPrintServer = false;
                boolean isOnDevice = PermissionManager.getInstance().isMultiServeDishOnDevice();
                if (isOnDevice) {
                    boolean isAllowOnDevice = PermissionManager.getInstance().isAllowMultiServeDish();
                    if (isAllowOnDevice) {
                        if (MISACommon.isPrintOrderViaPc()) {
                            isPrintServer = true;
                        } else {
                            if (MISACommon.isDirectPrintOrder() && PrintCommon.isPrintEnabled())
                                EventBus.getDefault().post(new PrintTextItem(destOrder.getOrderID()));
                        }
                    } else {
                        if (PrintCommon.isPrintEnabled())
                            EventBus.getDefault().post(new PrintTextItem(destOrder.getOrderID()));
                    }
                } else {
                    if (PrintCommon.isPrintEnabled())
                        EventBus.getDefault().post(new PrintTextItem(destOrder.getOrderID()));
                }

                // The PrintTextItem events above are posted before this call, so they go out even
                // when the cancel then fails.
                boolean result = orderBL.cancelOrder(cancelReason,
                        destOrder, EnumEventType.EnumOrderEventType.CanceledOrder_Map_Android);
                if (result) {
                    // isPrintServer implies the device, allowed and PC conditions, so
                    // printOrderWithPermission takes its sendKitchenOrder branch. Every callback
                    // ends in onOrderDeleted, so the card is removed whatever the print outcome.
                    if (isPrintServer) {
                        printOrderWithPermission(destOrder, new IPrintOrderResultListener() {
                            @Override
                            public void onNoPrintActionAndContinue() {
                                onOrderDeleted(destOrder);
                            }

                            @Override
                            public void onPrintDirectAndContinue() {
                                onOrderDeleted(destOrder);
                            }

                            @Override
                            public void onPrintViaPCCompleted() {
                                onOrderDeleted(destOrder);
                            }

                            @Override
                            public void onPrintFailed() {
                                onOrderDeleted(destOrder);
                            }
                        });
                    } else {
                        if (PermissionManager.getInstance().canUseOnDevice()) {
                            // History is saved before the card is removed.
                            SendKitchenHistoryBusiness.saveOrderChangeHistory(destOrder.getOrderID());
                        }
                        onOrderDeleted(destOrder);
                    }
                } else {
                    new ToastMessageDialog(context, context.getString(R.string.order_list_msg_delete_order_failed)).show();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Run by the admin confirm dialog; the position is read when confirmation arrives, not
         * when the dialog opened.
         */
        private void cancelBookingConfirmed(Order order) {
            cancelBooking(order, getAdapterPosition());
        }

        /**
         * Run after admin confirmation. The cancel-reason dialog follows, and its result goes to
         * CancelReasonListener.
         */
        private void deleteOrderConfirmed(Order order) {
            showCancelOrderDialog(order, getAdapterPosition(), new CancelReasonListener(this, order));
        }

        /**
         * Shared tail after a successful order cancel. It writes an audit log when
         * isDefaultAllowed is true, hides loading, shows a toast, posts OnOrderChanged, and
         * removes this holder's item. It then closes servingDialog if nothing remains, posts
         * OnChangeDetailOrder and reloads the diagram.
         */
        final void onOrderDeleted(Order order) {
            try {
                boolean isDefaultCustomer = PermissionManager.getInstance().isDefaultAllowed();
                if (isDefaultCustomer)
                    AuditingLogBuilder.logOrderDelete(order);
                if (loadingCallback != null)
                    loadingCallback.hideLoadingDialog();
                new ToastMessageDialog(context, context.getString(R.string.order_list_msg_delete_order_success)).show();
                // The change event is posted before the item leaves mData.
                EventBus.getDefault().post(new OnOrderChanged(order, OrderAction.DELETE_ORDER));
                mData.remove(getAdapterPosition());
                notifyItemRemoved(getAdapterPosition());
                if (mData.isEmpty() && servingDialog != null)
                    servingDialog.dismiss();

                EventBus.getDefault().post(new OnChangeDetailOrder());
                diagramFragment.reload();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Online request: skipped when the order is already REQUEST_PAYMENT. The fragment saves
         * and sends the request. Only on save success does the local status change, OnOrderChanged
         * post and the map listener reload.
         */
        private void requestPaymentOnline() {
            try {
                MISACommon.hideKeyboardFromViewAndContext(rootLayout, context);
                if (order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                    diagramFragment.saveOrderAndRequestPayment(order, new ISaveOrder() {
                        @Override
                        public void onSaveOrderSuccess() {
                            // Set on the shared Order, so the next bind shows the request-payment
                            // card for it.
                            order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                            EventBus.getDefault().post(new OnOrderChanged(order, OrderAction.REQUEST_PAYMENT));
                            if (mapListener != null)
                                mapListener.onReloadOrderList(order, TableDialogType.REQUEST_PAYMENT);
                        }
                    });
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Local request, skipped when the order is already requested. The status change and event
         * happen only when requestPayment returns true, but the map listener reloads either way.
         */
        private void requestPaymentLocal() {
            try {
                MISACommon.hideKeyboardFromViewAndContext(rootLayout, context);
                if (order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                    boolean result = diagramFragment.requestPayment(order,
                            EnumEventType.EnumOrderEventType.RequestPayment_Map_Android);
                    if (result) {
                        order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                        EventBus.getDefault().post(new OnOrderChanged(order, OrderAction.REQUEST_PAYMENT));
                    }
                    if (mapListener != null)
                        mapListener.onReloadOrderList(order, TableDialogType.REQUEST_PAYMENT);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * A null order does nothing; otherwise the note dialog completes the request.
         */
        protected void requestPaymentWithNote() {
            try {
                MISACommon.hideKeyboardFromViewAndContext(rootLayout, context);
                if (order != null) {
                    showPaymentNoteDialog(order);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * The dialog is registered with diagramFragment and flagged as a map payment. On
         * completion it marks the holder's bound order, not the callback's argument, as
         * REQUEST_PAYMENT. It then posts OnOrderChanged and reloads with REQUEST_PAYMENT_NOTE.
         */
        public void showPaymentNoteDialog(Order order) {
            PaymentNoteDialog dialog = PaymentNoteDialog.newInstance(order.getOrderID());
            dialog.setCompleteListener(new PaymentNoteDialog.ICompleteNote() {
                @Override
                public void onSucces(Order order) {
                    try {
                        new ToastMessageDialog(context, context.getString(R.string.order_list_msg_request_payment_success)).show();
                        OrderViewHolder.this.order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                        EventBus.getDefault().post(new OnOrderChanged(OrderViewHolder.this.order, OrderAction.REQUEST_PAYMENT));
                        if (mapListener != null)
                            mapListener.onReloadOrderList(OrderViewHolder.this.order, TableDialogType.REQUEST_PAYMENT_NOTE);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            diagramFragment.setPaymentNoteDialog(dialog);
            dialog.setMapPayment(true);
            dialog.show(diagramFragment.getFragmentManager());
        }

        /**
         * Button entry point, so the 300 ms click gate applies.
         */
        protected void sendKitchenOrBar() {
            sendKitchen(true, null);
        }

        /**
         * Sends the order to the kitchen or bar through the fragment. isCheckClickAllowed applies
         * the click gate; callers that already passed the gate pass false. A null order type shows
         * an invalid-order toast. Success and failure report to the fragment, rebind the whole
         * list and forward to the callback.
         */
        protected void sendKitchen(boolean isCheckClickAllowed, PrintSettingCallback callback) {
            try {
                if (isCheckClickAllowed && !isClickAllowed())
                    return;

                MISACommon.hideKeyboardFromViewAndContext(rootLayout, context);
                if (order.getEOrderType() != null) {
                    diagramFragment.printOrderWithCallback(order, new PrintSettingCallback() {
                        @Override
                        public void onSuccess() {
                            try {
                                // false marks a successful send; onFailed passes true.
                                diagramFragment.onSendKitchenBarResult(order, false);
                                // Rebinds every card, not only this one.
                                notifyDataSetChanged();
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onFailed() {
                            try {
                                diagramFragment.onSendKitchenBarResult(order, true);
                                notifyDataSetChanged();
                                if (callback != null) {
                                    callback.onFailed();
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onPrintSettingFailed() {
                            // không cần xử lí gì ở đây
                        }
                    });
                } else {
                    new ToastMessageDialog(context, context.getString(R.string.common_label_order_invalid)).show();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Routes a cancel by type and deposit. A booking with a deposit over 0 takes the deposit
         * flow, otherwise cancelBookingOrder. A non-booking order with a deposit that isn't
         * DELIVERY takes cancelDepositOrder, and everything else takes cancelOrderFlow. Example: a
         * DELIVERY order with a deposit of 50000 takes cancelOrderFlow.
         */
        public void onCancelOrder(Order order) {
            try {
                if (order.getEOrderType() == OrderType.BOOKING) {
                    // Fills a missing booking ID from the order ID on the holder's order. The
                    // button handlers pass that same object, so the later steps see the filled
                    // value.
                    if (MISACommon.isNullOrEmpty(this.order.getBookingID()) && this.order.getEOrderType() == OrderType.BOOKING)
                        this.order.setBookingID(this.order.getOrderID());
                    if (order.getDepositAmount() > 0) {
                        showDepositBookingCancel(order);
                    } else cancelBookingOrder(order);
                } else if (order.getDepositAmount() > 0 && order.getOrderType() != OrderType.DELIVERY.getValue()) {
                    cancelDepositOrder(order);
                } else {
                    cancelOrderFlow(order);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Replaces the adapter-wide dialog reference, then shows the dialog on servingDialog's
         * child manager, so servingDialog must exist when this runs.
         */
        public void showCancelOrderDialog(Order order, int position, CancelOrderDialog.OnClickDialogListener listener) {
            cancelOrderDialog = null;
            cancelOrderDialog = new CancelOrderDialog(context, order, true, listener);
            cancelOrderDialog.show(servingDialog.getChildFragmentManager());
        }

        /**
         * Must run before any flow, because it sets order and the tag the root click handler
         * reads. Example: order number 12 with note "VIP" shows the label followed by " (VIP)",
         * and an empty note shows the label alone.
         */
        void bindOrder(Order order, final int position) {
            this.order = order;
            rootLayout.setTag(position);

            updateBackground();

            if (nameView != null) {
                String tableNote = order.getTableNote();
                if (tableNote != null && !tableNote.isEmpty()) {
                    nameView.setText(context.getString(R.string.map_order_label_order_no,
                            MISACommon.getEmptyString(), order.getOrderNo()) + " (" + tableNote + ")");
                } else {
                    nameView.setText(context.getString(R.string.map_order_label_order_no,
                            MISACommon.getEmptyString(), order.getOrderNo()));
                }
            }
            // A zero head count hides the view; an order with people shows it again.
            if (order.getNumberOfPeople() > 0) {
                personCountView.setText(String.format("%s", order.getNumberOfPeople()));
                personCountView.setVisibility(View.VISIBLE);
            } else {
                personCountView.setText("");
                personCountView.setVisibility(View.GONE);
            }

            // The subclass bind runs last, after the shared header is filled.
            bind(order, position);
        }

        /**
         * Per-holder debounce. The first call returns true and locks this holder for 300 ms; calls
         * inside that window return false. Example: taps at 0, 100 and 350 ms give true, false and
         * true.
         */
        boolean isClickAllowed() {
            if (!canProcess) return false;
            canProcess = false;
            // new Handler() binds to the calling thread's Looper, which is the main thread when
            // called from click handlers.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        canProcess = true;
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, 300);
            return true;
        }

        /**
         * On API 23 and up, servingDialog is dismissed 1000 ms later through rootLayout, so the
         * call that follows in moveTable, mergeOrder or takeTable runs before it closes. On older
         * releases it closes at once.
         */
        void dismissPopupDelayed() {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rootLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (servingDialog != null)
                                servingDialog.dismiss();
                        }
                    }, 1000);
                } else {
                    if (servingDialog != null)
                        servingDialog.dismiss();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

        }

        /**
         * After a successful move, the order is resent to the kitchen only under several
         * conditions. isAutoSendKitchenOnChange must be true, the stored order must exist and must
         * not be PAID or CANCELED, and its history must show changes.
         */
        void moveTable() {
            try {
                MISACommon.hideKeyboardFromViewAndContext(rootLayout, context);
                if (order != null) {
                    dismissPopupDelayed();
                    diagramFragment.moveTable(order, new MoveTableListener() {
                        @Override
                        public void onSuccess() {
                            try {
                                boolean isDefaultCustomer = PermissionManager.getInstance().isAutoSendKitchenOnChange();
                                if (!isDefaultCustomer) return;
                                Order result = SQLiteOrderBL.getInstance()
                                        .getOrderByOrderID(order.getOrderID());
                                if (result != null) {
                                    // Reads the stored copy, not the bound order, since the move
                                    // may have changed it.
                                    boolean isCancelOrRequestPayment = result.getOrderStatus() == OrderStatus.PAID.getValue()
                                            || result.getOrderStatus() == OrderStatus.CANCELED.getValue();
                                    if (isCancelOrRequestPayment) return;
                                    boolean changedFromHistory = OrderBusinessHelper.isOrderChangedFromHistory(result);
                                    if (changedFromHistory)
                                        sendKitchenOrBar();
                                }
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
         * Uses the click gate. It closes the serving dialog and opens AddBookingFragment for this
         * order ID with the flag true.
         */
        void orderForBooking() {
            try {
                if (!isClickAllowed())
                    return;

                MISACommon.hideKeyboardFromViewAndContext(rootLayout, context);
                if (servingDialog != null)
                    servingDialog.dismiss();
                parentFragment.showAddBooking(AddBookingFragment.newInstanceFromMain(order.getOrderID(), true));
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        void mergeOrder() {
            MISACommon.hideKeyboardFromViewAndContext(rootLayout, context);
            if (order != null) {
                dismissPopupDelayed();
                diagramFragment.mergeOrder(order);
            }
        }

        /**
         * Uses the click gate. An admin with no open shift goes through showOpenShiftDialog.
         * Otherwise the order is sent first when its type and enable flag call for it, and payment
         * opens after that send succeeds or fails; if no send is needed, payment opens directly.
         */
        void showPayment() {
            try {
                if (!isClickAllowed())
                    return;
                MISACommon.hideKeyboardFromViewAndContext(rootLayout, context);

                if (AppController.currentRole == LoginRoleType.ADMIN) {
                    if (!AppController.isShiftOpened()) {
                        showOpenShiftDialog();
                    } else {
                        if (MISACommon.shouldAutoSendKitchenBarWhenCheckout(order.getOrderType()) && order.getEnableSendKitchen() == 1) {
                            sendKitchen(false, new PrintSettingCallback() {
                                @Override
                                public void onSuccess() {
                                    openPaymentActivity();
                                }

                                @Override
                                public void onFailed() {
                                    openPaymentActivity();
                                }

                                @Override
                                public void onPrintSettingFailed() {
                                    // không cần xử lí gì ở đây
                                }
                            });
                        } else {
                            openPaymentActivity();
                        }
                    }
                } else {
                    if (MISACommon.shouldAutoSendKitchenBarWhenCheckout(order.getOrderType()) && order.getEnableSendKitchen() == 1) {
                        sendKitchen(false, new PrintSettingCallback() {
                            @Override
                            public void onSuccess() {
                                openPaymentActivity();
                            }

                            @Override
                            public void onFailed() {
                                openPaymentActivity();
                            }

                            @Override
                            public void onPrintSettingFailed() {
                                // không cần xử lí gì ở đây
                            }
                        });
                    } else openPaymentActivity();
                }
                // Runs on every path, including while the open-shift dialog or a kitchen send is
                // still pending, so payment can open after the serving dialog is already gone.
                servingDialog.dismiss();

            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Booking cancel. Admin confirmation is possible only when at least one booking detail has
         * been sent, the user isn't admin, and the cancel-confirm option is on. The dialog's title
         * and message are filled only when needsAdminConfirmOnSAInvoice is false and stay empty
         * otherwise. Every other case cancels right away.
         */
        void cancelBookingOrder(Order order) throws Exception {
            // Bookings can lack an order ID, so the permission check falls back to the booking ID.
            String orderId = TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID();
            boolean isAccept = PermissionManager.getInstance().needsAdminConfirmOnSAInvoice(orderId);
            if (SQLiteBookingBL.getInstance().IsHaveLeastBookingDetailSent(order.getBookingID())) {
                // Admins never get the confirm step; other users follow the database option.
                boolean isConcurrency = MISACommon.isAdminUser()
                        == true ? false : MISACommon.dbOptionValues.isConfirmAdminWhenCancelOrder();
                if (isConcurrency) {
                    String title = "";
                    String message = "";
                    if (!isAccept) {
                        title = parentFragment.getString(R.string.confirm_label_title_login_to_delete_booking);
                        message = parentFragment.getString(R.string.confirm_label_login_to_delete_booking);
                    }

                    ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog
                            .newInstance(order.getBookingID(), order.getOrderNo(),
                                    true, false, title, message);
                    dialog.setConfirmListener(() -> cancelBookingConfirmed(order));
                    dialog.show(parentFragment.getChildFragmentManager());
                } else {
                    cancelBooking(order, getAdapterPosition());
                }
            } else {
                cancelBooking(order, getAdapterPosition());
            }
        }

        /**
         * Arranges tables for a booking. It opens SelectTableDialog preloaded with the current
         * tables, the booking time and the people count, and on accept it rewrites and saves the
         * booking's table references.
         */
        void takeTable() {
            try {
                if (MISACommon.isNullOrEmpty(order.getBookingID())
                        && order.getEOrderType() == OrderType.BOOKING)
                    order.setBookingID(order.getOrderID());

                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(order.getFromTime());

                List<DinningTableReference> tableReferences = SQLiteBookingBL.getInstance()
                        .getDinningTableReferenceByOrderID(order.getBookingID());
                List<MapObject> selectedTables = OrderConverter.toMapObjects(tableReferences);

                // Only a booking on exactly one table passes its table note into the dialog.
                String tableNote = null;
                if (tableReferences != null && tableReferences.size() == 1) {
                    tableNote = tableReferences.get(0).getTableNote();
                }

                SelectTableDialog dialog = SelectTableDialog.newInstanceWithTag(selectedTables, selectedDate, order.getBookingID(), new SelectTableDialog.IBookingDialogListener() {
                    @Override
                    public void onClickAccept(List<MapObject> tables, int selectedIndex, String tablegroup) {
                        try {
                            // A missing booking stops here with nothing saved. selectedIndex is
                            // stored as the people count on both order and booking, matching
                            // setSelectedIndex(getNumberOfPeople()) below.
                            Booking booking = SQLiteBookingBL.getInstance()
                                    .getBooking(order.getBookingID());
                            if (booking == null) {
                                return;
                            } else {
                                if (order != null) {
                                    order.setNumberOfPeople(selectedIndex);
                                    booking.setNumberOfPeople(selectedIndex);
                                }
                            }

                            List<DinningTableReference> tableReferences = OrderConverter.toDinningTableReferencesForBooking(tables, booking);
                            // A single table takes the group name as its note and the order's
                            // note; several tables or none clear the order's note.
                            if (tableReferences != null && tableReferences.size() == 1) {
                                tableReferences.get(0).setTableNote(tablegroup);
                                if (order != null) {
                                    order.setTableNote(tablegroup);
                                }
                            } else {
                                if (order != null) {
                                    order.setTableNote(null);
                                }
                            }
                            booking.setEEditMode(EditMode.EDIT);

                            // The arranged flag follows whether any table remains; deselecting all
                            // saves false.
                            if (tableReferences != null && !tableReferences.isEmpty()) {
                                booking.setIsArrangedTable(true);
                            } else {
                                booking.setIsArrangedTable(false);
                            }
                            // The table name is computed from the references before they are
                            // cloned for saving.
                            CommonHelper.setBookingTableName(tableReferences, booking);
                            List<DinningTableReference> refs = BookingOrderBusiness.cloneTableReferences(tableReferences, booking);
                            CommonBussiness.setBookingDinningList(booking, null, refs);
                            // The card refresh and OnBookingChange below happen whether or not the
                            // save succeeded; the kitchen notice needs success.
                            boolean result = SQLiteBookingBL.getInstance().saveBooking(booking, null, refs);
                            order.setTableName(booking.getTableName());
                            notifyItemChanged(getAdapterPosition());

                            EventBus.getDefault().post(new OnBookingChange());

                            if (result) {
                                // The automatic kitchen notice needs auto send on change and a
                                // changed booking. The print results report to the fragment and
                                // refresh the list.
                                if (PermissionManager.getInstance().isAutoSendKitchenOnChange())
                                    if (booking.isChangeInforOrder()) {
                                        if (PermissionManager.getInstance().isAutoSendKitchenOnChange())
                                            if (booking.isChangeInforOrder()) {
                                                //Tự động thông báo bếp dựa trên phân quyền
                                                CommonBussiness.printOrderSend(order, diagramFragment.getActivity(), diagramFragment.getChildFragmentManager(), new OrderPrinter.PrintCallback() {
                                                    @Override
                                                    public void printViaPCFailed() {
                                                        try {
                                                            diagramFragment.onSendKitchenBarResult(order, true);
                                                            notifyDataSetChanged();
                                                        } catch (Exception ex) {
                                                            MISACommon.logException(ex);
                                                        }
                                                    }

                                                    @Override
                                                    public void printViaPCSuccess() {
                                                        try {
                                                            diagramFragment.onSendKitchenBarResult(order, false);
                                                            notifyDataSetChanged();
                                                        } catch (Exception ex) {
                                                            MISACommon.logException(ex);
                                                        }
                                                    }
                                                });
                                            }

                                    }
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onClickCancel() {

                    }
                }, tableNote);
                // Preselects the current people count.
                if (order != null)
                    dialog.setSelectedIndex(order.getNumberOfPeople());
                dialog.show(diagramFragment.getChildFragmentManager());
                // The serving dialog closes a second later, after SelectTableDialog is already
                // shown.
                dismissPopupDelayed();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Cancels a booking that has a deposit. Roles other than CASHIER and ADMIN only see the
         * deposit message. Otherwise CancelDepositFlow checks the shift and cancels: confirmation
         * is forced when isCancelConfirmNeeded is true, and follows
         * isConfirmEditDeleteDepositWithoutAdmin otherwise. On OK the card is removed,
         * servingDialog closes if the list is empty, and the diagram reloads.
         */
        void showDepositBookingCancel(Order order) {
            if (AppController.currentRole != LoginRoleType.CASHIER
                    && AppController.currentRole != LoginRoleType.ADMIN) {
                // true marks the message as being about a booking; cancelDepositOrder passes
                // false.
                CancelDepositFlow.showHasDepositMessage(
                        parentFragment.getContext(),
                        parentFragment.getFragmentManager(),
                        true);
            } else if (BookingOrderBusiness.isCancelConfirmNeeded(order.getBookingID(), true)) {
                Booking booking = OrderConverter.toBooking(order);
                CancelDepositFlow.checkShiftThenCancelBooking(context, parentFragment.getChildFragmentManager(), booking, true, new IProcessCancelDepositListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option) {
                        try {
                            mData.remove(getAdapterPosition());
                            notifyItemRemoved(getAdapterPosition());
                            // The reload is a separate if statement, so it runs whether or not the
                            // list emptied.
                            if (mData.isEmpty()) {
                                if (servingDialog != null) {
                                    servingDialog.dismiss();
                                }
                            } if (diagramFragment != null)
                                diagramFragment.reload();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            } else {
                Booking booking = OrderConverter.toBooking(order);
                boolean isConcurrency = PermissionManager.getInstance().isConfirmEditDeleteDepositWithoutAdmin();
                CancelDepositFlow.checkShiftThenCancelBooking(context, parentFragment.getChildFragmentManager(), booking, isConcurrency, new IProcessCancelDepositListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option) {
                        try {
                            mData.remove(getAdapterPosition());
                            notifyItemRemoved(getAdapterPosition());
                            if (mData.isEmpty()) {
                                if (servingDialog != null) {
                                    servingDialog.dismiss();
                                }
                            } if (diagramFragment != null)
                                diagramFragment.reload();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            }
        }

        /**
         * Plain order cancel. With neither the cancel-confirm option nor a per-invoice admin
         * requirement, bookings cancel directly and other orders open the reason dialog. Otherwise
         * a non-admin first passes ConfirmCancelOrderDialog, while an admin goes straight to the
         * reasons. A chosen reason always ends in confirmCancel.
         */
        void cancelOrderFlow(Order order) {
            String orderId = TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID();
            boolean canConfirmAdmin = PermissionManager.getInstance().needsAdminConfirmOnSAInvoice(orderId);
            String title = parentFragment.getString(R.string.confirm_edit_order_draff_bill);
            String messsage = parentFragment.getString(R.string.confirm_edit_order_login_draff_bill);
            boolean isConfirmCancelOrder = MISACommon.dbOptionValues.isConfirmAdminWhenCancelOrder();
            if (!isConfirmCancelOrder && !canConfirmAdmin) {
                if (order.getEOrderType() == OrderType.BOOKING) {
                    cancelBooking(order, getAdapterPosition());
                } else if (order.getEOrderType() != OrderType.BOOKING) {
                    showCancelOrderDialog(order, getAdapterPosition(), new CancelOrderDialog.OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int which, CancelReason cancelReason) {
                            confirmCancel(order, cancelReason);
                        }

                        @Override
                        public void clickButtonNegative(int which) {

                        }
                    });
                }
            } else {
                if (!MISACommon.isAdminUser()) {
                    if (!canConfirmAdmin) {
                        // The login-to-delete wording replaces the draft-bill wording only when no
                        // per-invoice admin confirmation is needed.
                        title = parentFragment.getString(R.string.confirm_label_title_login_to_delete_order);
                        messsage = parentFragment.getString(R.string.confirm_label_login_to_delete_order);
                    }
                    ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog
                            .newInstance(order.getOrderID(), order.getOrderNo(), false, false, title, messsage);
                    dialog.setConfirmListener(() -> deleteOrderConfirmed(order));
                    dialog.show(parentFragment.getChildFragmentManager());
                } else { // la admin -> tiep tuc xoa
                    showCancelOrderDialog(order, getAdapterPosition(), new CancelOrderDialog.OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int which, CancelReason cancelReason) {
                            confirmCancel(order, cancelReason);
                        }

                        @Override
                        public void clickButtonNegative(int which) {

                        }
                    });
                }
            }
        }

        /**
         * Deposit order cancel. It uses the same role and confirm split as
         * showDepositBookingCancel, but goes through checkShiftThenCancelOrder with the order
         * itself. Both callbacks are empty, so this holder leaves the list unchanged.
         */
        public void cancelDepositOrder(Order order) {
            if (AppController.currentRole != LoginRoleType.CASHIER
                    && AppController.currentRole != LoginRoleType.ADMIN) {
                CancelDepositFlow.showHasDepositMessage(
                        parentFragment.getContext(),
                        parentFragment.getFragmentManager(),
                        false);
            } else if (BookingOrderBusiness.isCancelConfirmNeeded(order.getOrderID(), false)) {
                CancelDepositFlow.checkShiftThenCancelOrder(context, parentFragment.getChildFragmentManager(), order, true, new IProcessCancelDepositListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option) {
                    }
                });
            } else {
                // Passes the option's value unchanged.
                boolean isConfirmCancelDeposit = MISACommon.dbOptionValues.isConfirmEditDeleteDeposit() == false ? false : true;
                CancelDepositFlow.checkShiftThenCancelOrder(context, parentFragment.getChildFragmentManager(), order, isConfirmCancelDeposit, new IProcessCancelDepositListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option) {
                    }
                });
            }
        }

        /**
         * Takes the server path when canServeMultiDishes is true and the local path otherwise.
         */
        void requestPayment() {
            if (PermissionManager.getInstance().canServeMultiDishes())
                requestPaymentOnline();
            else
                requestPaymentLocal();
        }

    }

    /**
     * Card for orders being served; it is the default type. Its button row is built from
     * servingMenuButtons with SERVING for the ORDER role and WAIT_PAYMENT otherwise, and its
     * button callbacks lead to the base flows.
     */
    class ServingViewHolder extends OrderViewHolder implements OrderButtonViewLayout.IOrderButtonListener {
        private TextView priceView;
        private OrderButtonViewLayout buttonLayout;

        ServingViewHolder(View itemView) {
            super(itemView);
            Log.e("ViewHolder", "ServingViewHolder");
            priceView = itemView.findViewById(R.id.tvPrice);
            // Clears the layout's button slot before the generated row is added.
            if (buttonRoot != null) {
                buttonRoot.removeAllViews();
                OrderActionType orderActionType = AppController.currentRole == LoginRoleType.ORDER
                        ? OrderActionType.SERVING : OrderActionType.WAIT_PAYMENT;
                buttonLayout = new OrderButtonViewLayout(context, orderActionType,
                        servingMenuButtons, this,
                        menuPopupListener);
                buttonRoot.addView(buttonLayout);
            }
        }

        @Override
        public void bind(Order order, int position) {
            Log.e("bindData", "ServingViewHolder");
            if (buttonLayout != null) {
                // The layout gets the current order before its icons are adjusted.
                buttonLayout.setOrder(order);
            }

            // Only under AppController.isOptionEnabledA: the send button is enabled with a blue
            // icon when getEnableSendKitchen() is 1, and disabled with a gray icon at half alpha
            // otherwise. Both branches set every property because the holder is reused.
            if (buttonLayout != null && buttonLayout.sendKitchenButton != null && buttonLayout.sendKitchenIcon != null && AppController.isOptionEnabledA) {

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

            // The icon shows whether every dish has been served.
            if (order.isServedAll()) {
                stateIcon.setImageResource(R.drawable.ic_state_eating_done);
            } else {
                stateIcon.setImageResource(R.drawable.ic_state_eating);
            }
            stateView.setText(context.getString(R.string.order_list_spn_serving));
            // The total is formatted by formatAmountWithMinDigits.
            priceView.setText(String.format("%s", MISACommon.formatAmountWithMinDigits(order.getTotalAmount())));

            // INVISIBLE keeps the price's space, so the card's layout does not shift.
            if (PermissionManager.getInstance().isNotShowTotalAmountOrder()) {
                priceView.setVisibility(View.INVISIBLE);
            } else {
                priceView.setVisibility(View.VISIBLE);
            }

            priceView.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        @Override
        public void onButtonDetailOrder(View view, Order oo) {
            try {
                if (parentFragment != null)
                    parentFragment.showOrderDetail(oo, getAdapterPosition());
                // dismissAllowingStateLoss closes the dialog even after the host's state was
                // saved.
                servingDialog.dismissAllowingStateLoss();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonCheckOutItem(View view, Order oo) {
            try {
                // Here the dialog closes before the check-product screen opens.
                servingDialog.dismissAllowingStateLoss();
                if (parentFragment != null)
                    parentFragment.showCheckProduct(oo);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonMore(View view, Order oo, OrderMenuPopup menuPopup) {
            try {
                // Only records the popup so that dismissPopup can close it later.
                popupWindow = menuPopup;
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonForrwardTable(View content, Order oo) {
            try {
                moveTable();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonCancelOrder(View content, Order oo) {
            try {
                // Passes the bound order, not oo; split, draft bill and checklist print use oo.
                onCancelOrder(order);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonCalculatorMoney(View content, Order oo) {
            // showPayment applies the click gate and the shift check.
            showPayment();
        }

        @Override
        public void onButtonSendRequestPayment(View content, Order oo) {
            try {
                requestPayment();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }


        @Override
        public void onButtonSendRequestPaymentWithNote(View content, Order oo) {
            try {
                requestPaymentWithNote();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonSendKitchenOrBar(View content, Order oo) {
            try {
                sendKitchenOrBar();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonMergerOrder(View v, Order oo) {
            try {

                mergeOrder();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonSplitOrder(View view, Order oo) {
            try {
                splitOrder(oo);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonRequestDraftBill5Food(View content, Order oo) {
            try {
                // gửi yêu cầu ra hóa đơn 5 food
                showDraftBillDialog(oo);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Booking-only actions do nothing on this card.
         */
        @Override
        public void onButtonCallOrderForBooking(View view, Order oo) {

        }

        @Override
        public void onButtonArrageTable(View content, Order oo) {

        }

        @Override
        public void onButtonReceiveTable(View content, Order oo) {

        }

        @Override
        public void onButtonRequestPrintItemChecking(View content, Order oo) {
            requestPrintCheckListItem(oo);
        }

        @Override
        public void cancelEditSplitEquallyOrder() {
            DialogUtils.showSplitPaidDialog(context, parentFragment.getChildFragmentManager());
        }
    }

    /**
     * Card for orders in REQUEST_PAYMENT status. It leads its buttons to the same flows as the
     * serving card, but uses requestPaymentMenuButtons, the REQUEST_PAYMENT action type for the
     * ORDER role, and a fixed calculating icon.
     */
    class RequestPaymentViewHolder extends OrderViewHolder implements OrderButtonViewLayout.IOrderButtonListener {
        private OrderButtonViewLayout buttonLayout;
        private TextView priceView;

        RequestPaymentViewHolder(View itemView) {
            super(itemView);
            Log.e("ViewHolder", "RequestPaymentViewHolder");
            priceView = itemView.findViewById(R.id.tvPrice);
            if (buttonRoot != null) {
                buttonRoot.removeAllViews();
                OrderActionType orderActionType = AppController.currentRole == LoginRoleType.ORDER ? OrderActionType.REQUEST_PAYMENT : OrderActionType.WAIT_PAYMENT;
                buttonLayout = new OrderButtonViewLayout(context, orderActionType,
                        requestPaymentMenuButtons, this,
                        menuPopupListener);
                buttonRoot.addView(buttonLayout);
            }
        }

        @Override
        public void bind(Order order, int position) {
            Log.e("bindData", "RequestPaymentViewHolder");
            if (buttonLayout != null) {
                buttonLayout.setOrder(order);
            }

            if (buttonLayout != null && buttonLayout.sendKitchenButton != null && buttonLayout.sendKitchenIcon != null && AppController.isOptionEnabledA) {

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

            // The icon and state text are fixed, since this card is only used for the
            // request-payment status.
            stateIcon.setImageResource(R.drawable.ic_state_calculating);
            stateView.setText(context.getString(R.string.order_list_spn_request_payment));
            priceView.setText(String.format("%s", MISACommon.formatAmountWithMinDigits(order.getTotalAmount())));
            if (PermissionManager.getInstance().isNotShowTotalAmountOrder()) {
                priceView.setVisibility(View.INVISIBLE);
            } else {
                priceView.setVisibility(View.VISIBLE);
            }
            priceView.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        @Override
        public void onButtonDetailOrder(View view, Order oo) {
            try {
                if (parentFragment != null)
                    parentFragment.showOrderDetail(oo, getAdapterPosition());
                // Unlike the serving card, this closes the dialog after opening the detail, and
                // only when a dialog exists.
                if (servingDialog != null)
                    servingDialog.dismiss();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonCheckOutItem(View view, Order oo) {
            try {
                if (parentFragment != null)
                    parentFragment.showCheckProduct(oo);
                if (servingDialog != null)
                    servingDialog.dismiss();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonMore(View view, Order oo, OrderMenuPopup menuPopup) {
            try {
                popupWindow = menuPopup;
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonForrwardTable(View content, Order oo) {
            try {
                moveTable();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonCancelOrder(View content, Order oo) {
            try {
                onCancelOrder(order);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonCalculatorMoney(View content, Order oo) {
            showPayment();
        }

        @Override
        public void onButtonSendRequestPayment(View content, Order oo) {
            try {
                requestPayment();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonSendRequestPaymentWithNote(View content, Order oo) {
            try {
                requestPaymentWithNote();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonSendKitchenOrBar(View content, Order oo) {
            try {
                sendKitchenOrBar();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonMergerOrder(View v, Order oo) {
            try {
                mergeOrder();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonSplitOrder(View view, Order oo) {
            try {
                splitOrder(oo);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonRequestDraftBill5Food(View content, Order oo) {
            try {
                // gửi yêu cầu ra hóa đơn 5 food
                showDraftBillDialog(oo);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonCallOrderForBooking(View view, Order oo) {

        }

        @Override
        public void onButtonArrageTable(View content, Order oo) {

        }

        @Override
        public void onButtonReceiveTable(View content, Order oo) {

        }

        @Override
        public void onButtonRequestPrintItemChecking(View content, Order oo) {
            requestPrintCheckListItem(oo);
        }

        @Override
        public void cancelEditSplitEquallyOrder() {
            DialogUtils.showSplitPaidDialog(context, parentFragment.getChildFragmentManager());
        }
    }

    /**
     * Card for bookings, showing customer name with note, phone, start time and overdue
     * highlighting. Its buttons use the BOOKING action type, bookingMenuButtons and the
     * receptionist flag, and the serving-only actions do nothing.
     */
    class BookingViewHolder extends OrderViewHolder implements OrderButtonViewLayout.IOrderButtonListener {
        private TextView customerNameView;
        private TextView phoneView;
        private TextView timeView;
        private ColorStateList defaultTimeColors;
        private OrderButtonViewLayout buttonLayout;

        BookingViewHolder(View itemView) {
            super(itemView);
            Log.e("ViewHolder", "BookingViewHolder");
            customerNameView = itemView.findViewById(R.id.item_order_by_mapobjetc_tvCustomerName);
            phoneView = itemView.findViewById(R.id.tvPhone);
            timeView = itemView.findViewById(R.id.tvTime);
            // Saved so bind can restore the layout's time color after the view of an overdue
            // booking is reused.
            defaultTimeColors = timeView.getTextColors();
            if (buttonRoot != null) {
                buttonRoot.removeAllViews();
                buttonLayout = new OrderButtonViewLayout(context, OrderActionType.BOOKING,
                        bookingMenuButtons, this,
                        menuPopupListener);
                buttonLayout.setOrderReceptionist(isReceptionist);
                buttonRoot.addView(buttonLayout);
            }
        }

        @Override
        public void bind(Order order, int position) {
            Log.e("bindData", "BookingViewHolder");
            if (buttonLayout != null) {
                buttonLayout.setOrder(order);
            }

            if (buttonLayout != null && buttonLayout.sendKitchenButton != null && buttonLayout.sendKitchenIcon != null && AppController.isOptionEnabledA) {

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

            // A null or empty customer name clears the view; the table note is shown only together
            // with a name.
            if (!MISACommon.isNullOrEmpty(order.getCustomerName())) {
                String tableNote = order.getTableNote();
                if (MISACommon.isNullOrEmpty(tableNote)) {
                    customerNameView.setText(String.format("%s", order.getCustomerName()));
                } else {
                    customerNameView.setText(String.format("%s", order.getCustomerName()) + " (" + order.getTableNote() + ")");
                }
            } else {
                customerNameView.setText("");
            }

            stateView.setText(context.getString(R.string.order_list_spn_reserved));
            if (order.getFromTime() != null) {
                // 12-hour clock with marker; a 19:05 start shows as 07:05 PM.
                String strTime = DateTimeUtils.formatDate(order.getFromTime(), "hh:mm a");
                timeView.setText(strTime);
            } else {
                timeView.setText("");
            }

            // A null phone clears the view.
            if (order.getCustomerTel() != null) {
                phoneView.setText(context.getString(R.string.common_label_phone_redu) + " " + order.getCustomerTel());
            } else {
                phoneView.setText("");
            }

            // A booking whose time has passed is shown in red. The other branch restores the
            // layout's text color.
            if (order.getFromTime() != null && MISACommon.getCurrentDate().after(order.getFromTime())) {
                timeView.setTextColor(Color.RED);
                stateIcon.setImageResource(R.drawable.ic_booking_red);
            } else {
                timeView.setTextColor(defaultTimeColors);
                stateIcon.setImageResource(R.drawable.ic_booking_blue);
            }

        }

        @Override
        public void onButtonDetailOrder(View view, Order oo) {

        }

        @Override
        public void onButtonCancelOrder(View content, Order oo) {
            try {
                // Uses the bound order, as on the other cards.
                onCancelOrder(order);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonCheckOutItem(View view, Order oo) {

        }

        @Override
        public void onButtonMore(View view, Order oo, OrderMenuPopup menuPopup) {
            try {
                popupWindow = menuPopup;
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonForrwardTable(View content, Order oo) {

        }

        @Override
        public void onButtonCalculatorMoney(View content, Order oo) {

        }

        @Override
        public void onButtonSendRequestPayment(View content, Order oo) {

        }

        @Override
        public void onButtonSendRequestPaymentWithNote(View content, Order oo) {

        }

        @Override
        public void onButtonSendKitchenOrBar(View content, Order oo) {
            try {
                sendKitchenOrBar();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonRequestDraftBill5Food(View content, Order oo) {
            try {
                // gửi yêu cầu ra hóa đơn 5 food
                showDraftBillDialog(oo);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }


        @Override
        public void onButtonMergerOrder(View v, Order oo) {

        }

        @Override
        public void onButtonSplitOrder(View view, Order oo) {

        }

        @Override
        public void onButtonCallOrderForBooking(View view, Order oo) {
            // orderForBooking applies the click gate.
            orderForBooking();
        }

        @Override
        public void onButtonArrageTable(View content, Order oo) {
            try {
                takeTable();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonReceiveTable(View content, Order oo) {
            try {
                // Copies the order ID into the booking ID before showAddOrder gets the order, then
                // closes the serving dialog.
                oo.setBookingID(oo.getOrderID());

                parentFragment.showAddOrder(false, oo, null, FragmentType.DIAGRAM_FRAGMENT);
                servingDialog.dismiss();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonRequestPrintItemChecking(View content, Order oo) {
            // Checklist printing runs the same checks as on the other cards.
            requestPrintCheckListItem(oo);
        }

        @Override
        public void cancelEditSplitEquallyOrder() {
            DialogUtils.showSplitPaidDialog(context, parentFragment.getChildFragmentManager());
        }

    }

    /**
     * Host callbacks: a card tap, a list reload after a payment request with the action that
     * caused it, the tap that starts a split, and a tap on an equally split order.
     */
    public interface IOrderItemMapListener {
        void onOrderItemClicker(View view, Order order);

        void onReloadOrderList(Order order, TableDialogType action);

        void onButtonOrderCardClicker(Order order);

        void onOrderPaidEqually();
    }
}
