/*
 * Drives the RecyclerView of order cards on the mobile order screens. For each row it picks one of
 * five card layouts from the order's status and type, or from a bare booking, and binds it. It
 * turns card buttons into edits, table moves, kitchen sends, payment requests, checkout and
 * cancellation. Displayed rows live in the inherited mData list, while originalList holds the
 * unfiltered snapshot that OrderFilter searches and copies back into mData. The serving and
 * request-payment cards share the menu button lists, which reloadMenuButtons rebuilds. Server-side
 * actions branch on canServeMultiDishes and network state and offer retry dialogs; the other
 * branch works on the local SQLite store.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import popup.OrderMenuPopup;

import printsetting.PrintSettingCallback;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.CancelOrderViaMobileBusiness;
import vn.com.cyretro.qlnhcom.business.CustomerBusiness;
import vn.com.cyretro.qlnhcom.business.OrderBusinessHelper;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.VersionFlags;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentNoteDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.OrderActionType;
import vn.com.cyretro.qlnhcom.enums.OrderListType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SearchType;
import vn.com.cyretro.qlnhcom.enums.TableOperation;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentType;
import vn.com.cyretro.qlnhcom.enums.DisplayMode;
import vn.com.cyretro.qlnhcom.enums.OrderButtonType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnhcom.listener.IOrderButtonMenuPopup;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.BookingTextHelper;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileBookingTableActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderListFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderPagerFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.MoveTableMainFragment;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IMapOnClick;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderMenuButton;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.view.OrderButtonViewLayout;

/**
 * Adapter over OrderWrapper rows, where a row carries either an Order or, for bare reservations,
 * only a Booking. The inner holders are non-static so they can reach the adapter's fields and
 * helpers directly.
 */
public class OrderListAdapter extends AbstractListAdapter<OrderWrapper, OrderListAdapter.OrderViewHolder> {
    /**
     * Used as the Context for intents, dialogs and toasts, and cast to IPutContentToFragment when
     * an editor or table map is opened. If it does not implement that interface, the cast fails
     * and the failure is only logged.
     */
    FragmentActivity activity;
    /**
     * Host list fragment. It supplies reloadOrders, printCheckingOrder, trySplitOrder,
     * openDraftBillActivity and the fragment managers that most dialogs are shown on.
     */
    private OrderListFragment fragment;
    /**
     * List mode. reloadMenuButtons does not use this field (it takes the mode as an argument), but
     * the serving and request-payment filters read it. BOOKING switches OrderFilter to booking
     * search, it is passed to the booking screen as the "TypeView" extra, and it is handed back to
     * fragment.reloadOrders after a payment request.
     */
    private OrderListType viewMode;
    /**
     * Chooses which matcher OrderFilter applies outside booking mode; it starts as ORDER. A search
     * type not handled in performFiltering's if-chain matches no rows at all.
     */
    private SearchType searchType = SearchType.ORDER;
    /**
     * Forwarded to each OrderButtonViewLayout when a serving or request-payment holder is created,
     * so setting it after holders exist does not reach those layouts.
     */
    private IOrderButtonMenuPopup menuPopupListener;
    /**
     * Unfiltered snapshot that getFilter hands to each new OrderFilter. It starts empty and is
     * replaced only by setListOriginal.
     */
    private List<OrderWrapper> originalList = new ArrayList<>();
    /**
     * Buttons shown on serving and request-payment cards. Every holder passes this same list
     * object to its button layout, and both filter methods refill it in place after clearing it.
     */
    private List<OrderMenuButton> visibleMenuButtons;
    /**
     * Visible order menu buttons before the mode filter is applied; the source that
     * visibleMenuButtons is selected from.
     */
    private List<OrderMenuButton> allMenuButtons;
    /**
     * Optional loading indicator. Every use below checks for null first, so an adapter without a
     * callback simply shows no spinner.
     */
    private IHandleLoadingCallback loadingCallback;
    /**
     * Holds the result of isKitchenAndBar read once at construction, despite the name. It gates
     * the send-to-kitchen controls on every card type and changes which buttons the two filters
     * keep.
     */
    private boolean isTablet;
    /**
     * Receives item-checking print requests, but only from request-payment cards; serving cards go
     * through fragment.printCheckingOrder instead.
     */
    MapAdapterMobile.IPrintCheckingListener printCheckingListener;

    public OrderListAdapter(FragmentActivity activity, OrderListType viewMode
            , OrderListFragment fragment, MapAdapterMobile.IPrintCheckingListener printCheckingListener) {
        // The base class receives the activity. The inherited context, mInflater and mData used
        // throughout this adapter come from that base and are not declared here.
        super(activity);
        this.activity = activity;
        this.viewMode = viewMode;
        this.fragment = fragment;
        // Read only here, so a later change to the kitchen-and-bar mode is not seen until a new
        // adapter is created.
        isTablet = MobileTabMainActivity.isKitchenAndBar();
        this.printCheckingListener = printCheckingListener;
    }

    /**
     * Dish search: true on the first hit among item code, item name and non-Unicode item name,
     * checked in that order; null fields are skipped. The content must already be lowercased and
     * passed through removeAccents, as performFiltering does, because only the row side is
     * normalized here.
     */
    private boolean matchesDishSearch(String content, Order item) {
        // Kiểm tra nếu ListItemCode chứa content
        if ((item.getListItemCode() != null &&
                MISACommon.removeAccents(item.getListItemCode().toLowerCase(Locale.getDefault()))
                        .contains(content))) {
            return true;
        }
        // Kiểm tra nếu ListItemName chứa content
        if (item.getListItemName() != null && MISACommon.removeAccents(item.getListItemName()
                        .toLowerCase(Locale.getDefault()))
                .contains(content)) {
            return true;
        }
        // Kiểm tra nếu ListItemNameNonUnicode chứa content
        if (item.getListItemNameNonUnicode() != null && MISACommon.removeAccents(item.getListItemNameNonUnicode()
                        .toLowerCase(Locale.getDefault()))
                .contains(content)) {
            return true;
        }
        return false;
    }

    /**
     * Booking search: customer name, then phone via isPhoneMatch on the raw telephone string, then
     * the three item fields. A null booking throws here, and performFiltering's per-row catch logs
     * it and skips that row.
     */
    private boolean matchesBookingSearch(String content, Booking item) {
        if (item.getCustomerName() != null && MISACommon.removeAccents(item.getCustomerName().toLowerCase(
                Locale.getDefault())).contains(content)) {
            return true;
        }
        // The phone is handed over unnormalized; isPhoneMatch alone decides how digits compare
        // against the query.
        if (CustomerBusiness.isPhoneMatch(item.getCustomerTel(), content)) {
            return true;
        }

        if ((item.getListItemCode() != null &&
                MISACommon.removeAccents(item.getListItemCode().toLowerCase(Locale.getDefault())).contains(content))) {
            return true;
        }
        // Kiểm tra nếu ListItemName chứa content
        if (item.getListItemName() != null && MISACommon.removeAccents(item.getListItemName()
                        .toLowerCase(Locale.getDefault())).contains
                        (content)) {
            return true;
        }
        // Kiểm tra nếu ListItemNameNonUnicode chứa content
        if (item.getListItemNameNonUnicode() != null && MISACommon.removeAccents(item.getListItemNameNonUnicode()
                        .toLowerCase(Locale.getDefault())).contains
                        (content)) {
            return true;
        }
        return false;
    }

    /**
     * Customer search matches on name or phone only, so a query typed as an item or order number
     * finds nothing in this mode.
     */
    private boolean matchesCustomerSearch(String content, Order item) {
        if (item.getCustomerName() != null && MISACommon.removeAccents(item.getCustomerName().toLowerCase(
                Locale.getDefault())).contains(content)) {
            return true;
        }
        if (CustomerBusiness.isPhoneMatch(item.getCustomerTel(), content)) {
            return true;
        }
        return false;
    }

    /**
     * Delivery search checks order number, customer name, phone, the three item fields and finally
     * the waiting number. Here the order number is compared without the prefix that ORDER mode
     * prepends.
     */
    private boolean matchesDeliverySearch(String content, Order item) {

        // Each field is lowercased with the default locale and passed through removeAccents before
        // the substring test, to match the form of the already normalized query.
        if (item.getOrderNo() != null &&
                MISACommon.removeAccents(item.getOrderNo().toLowerCase(Locale.getDefault())).contains(content)) {
            return true;
        }

        if (item.getCustomerName() != null &&
                MISACommon.removeAccents(item.getCustomerName().toLowerCase(Locale.getDefault())).contains(content)) {
            return true;
        }
        if (CustomerBusiness.isPhoneMatch(item.getCustomerTel(), content)) {
            return true;
        }

        if ((item.getListItemCode() != null &&
                MISACommon.removeAccents(item.getListItemCode().toLowerCase(Locale.getDefault())).contains(content))) {
            return true;
        }
        // Kiểm tra nếu ListItemName chứa content
        if (item.getListItemName() != null && MISACommon.removeAccents(item.getListItemName()
                        .toLowerCase(Locale.getDefault())).contains
                        (content)) {
            return true;
        }
        // Kiểm tra nếu ListItemNameNonUnicode chứa content
        if (item.getListItemNameNonUnicode() != null && MISACommon.removeAccents(item.getListItemNameNonUnicode()
                        .toLowerCase(Locale.getDefault())).contains
                        (content)) {
            return true;
        }
        if (matchesWaitingNumber(content, item)) {
            return true;
        }
        return false;
    }

    /**
     * Take-away search covers the same fields as delivery search without the customer name and
     * phone; order number, items, then waiting number.
     */
    private boolean matchesTakeAwaySearch(String content, Order item) {

        if (item.getOrderNo() != null &&
                MISACommon.removeAccents(item.getOrderNo().toLowerCase(Locale.getDefault())).contains(content)) {
            return true;
        }

        if ((item.getListItemCode() != null &&
                MISACommon.removeAccents(item.getListItemCode().toLowerCase(Locale.getDefault()))
                        .contains(content))) {
            return true;
        }
        // Kiểm tra nếu ListItemName chứa content
        if (item.getListItemName() != null && MISACommon.removeAccents(item.getListItemName()
                        .toLowerCase(Locale.getDefault())).contains
                        (content)) {
            return true;
        }
        // Kiểm tra nếu ListItemNameNonUnicode chứa content
        if (item.getListItemNameNonUnicode() != null && MISACommon.removeAccents(item.getListItemNameNonUnicode()
                        .toLowerCase(Locale.getDefault())).contains
                        (content)) {
            return true;
        }
        if (matchesWaitingNumber(content, item)) {
            return true;
        }
        return false;
    }

    /**
     * waiting number
     */
    private boolean matchesWaitingNumber(String content, Order item) {
        // Shared by the delivery, take-away and WAITING_NUMBER searches. A null waiting number
        // never matches, even for an empty content, because of the null check first.
        return item.getWaitingNumber() != null && MISACommon.removeAccents(item.getWaitingNumber()
                .toLowerCase(Locale.getDefault()))
                .contains(content);
    }

    /**
     * Runs after a successful cancel. The audit log entry is written first, then the list is
     * reloaded through the static OrderMainFragment instance when one exists. Any exception is
     * logged, so the cancel callback never throws back into the caller.
     */
    private void refreshAfterCancel(Order order) {
        try {
            AuditingLogBuilder.logOrderDelete(order);
            if (OrderMainFragment.instance != null) {
                OrderMainFragment.instance.refreshOrderList();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Only the order ID goes into the intent under "KEY_ORDER", not the order object.
     * Package-private and final so the holders' checkout paths can call it without overriding.
     */
    final void openPayment(Order order) {
        try {
            Intent intent = new Intent(activity, PaymentActivity.class);
            intent.putExtra("KEY_ORDER", order.getOrderID());
            activity.startActivity(intent);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Server-mode editor. It builds a pared-down Order holding only the IDs, statuses, number,
     * people, total, kitchen flag and change flag, marks it EDIT and opens the pager on page 1.
     * Order details and tables are not loaded here, unlike openLocalEditOrder.
     */
    private void openEditOrder(OrderWrapper wrapper) {
        try {
            IPutContentToFragment iPutContentToFragment = (IPutContentToFragment) activity;
            OrderPagerFragmentMobile fragment = new OrderPagerFragmentMobile();
            fragment.setEditMode(EditMode.EDIT);
            fragment.setEventType(EnumEventType.EnumOrderEventType.OrderUpdated_Card_Android);
            fragment.setOrderId(wrapper.getOrder().getOrderID());
            // A fresh Order is filled field by field, so fields not copied here (tables, details,
            // customer) are not set on the order the pager receives.
            Order order = new Order();
            order.setOrderID(wrapper.getOrder().getOrderID());
            order.setSelfOrderID(wrapper.getOrder().getSelfOrderID());
            order.setOrderStatus(wrapper.getOrder().getOrderStatus());
            order.setBookingStatus(wrapper.getOrder().getBookingStatus());
            order.setOrderNo(wrapper.getOrder().getOrderNo());
            order.setNumberOfPeople(wrapper.getOrder().getNumberOfPeople());
            order.setTotalAmount(wrapper.getOrder().getTotalAmount());
            order.setEnableSendKitchen(wrapper.getOrder().getEnableSendKitchen());
            order.setChangeInforOrder(wrapper.getOrder().isChangeInforOrder());
            order.setEditMode(EditMode.EDIT.getValue());
            fragment.setOrderId(order.getOrderID());
            fragment.setOrder(order);
            fragment.setStartPage(1);
            iPutContentToFragment.putContentToFragment(fragment);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Local-store editor. It reads the full order, its grouped details and its table references
     * from SQLite by order ID, marks the order EDIT and opens the pager on page 1. If the lookup
     * returns no order, the first setter throws and the exception is only logged, so nothing
     * opens.
     */
    private void openLocalEditOrder(OrderWrapper wrapper) {
        try {
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(wrapper.getOrder().getOrderID());
            IPutContentToFragment iPutContentToFragment = (IPutContentToFragment) activity;
            // tao instance khoi tao fragment
            OrderPagerFragmentMobile fragment = new OrderPagerFragmentMobile();
            order.setEEditMode(EditMode.EDIT);
            order.setEventType(EnumEventType.EnumOrderEventType.OrderUpdated_Card_Android);
            fragment.setOrder(order);
            // Details are grouped by groupOrderDetails with the flag true before the pager sees
            // them; the raw SQLite rows are not passed.
            fragment.setOrderDetailWrappers(MobileCommonUtils.groupOrderDetails(
                    SQLiteOrderBL.getInstance().getOrderDetailByOrderID(wrapper.getOrder().getOrderID()), true));
            fragment.setDinningTableReferences(SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(wrapper.getOrder().getOrderID()));
            fragment.setStartPage(1);
            iPutContentToFragment.putContentToFragment(fragment);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds the serving-card buttons. The target list is cleared first so repeated calls do not
     * stack duplicates, and CollectionUtils.select then appends each button that passes the
     * predicate, keeping source order. RECEIVE_TABLE, ARRAGE_TABLE and CALL_DISH_FOR_BOOKING are
     * always dropped, and CALCULATE_MONEY is dropped only for the ORDER role.
     */
    private void filterServingButtons(List<OrderMenuButton> buttons, List<OrderMenuButton> filtered) {
        filtered.clear();
        CollectionUtils.select(buttons, new Predicate<OrderMenuButton>() {
            @Override
            public boolean evaluate(OrderMenuButton item) {
                boolean isOk;
                OrderButtonType type = item.getButtonType();
                if (isTablet) {
                    // This branch is reachable because the serving holder's constructor runs this
                    // filter whatever the list mode is. Kitchen-and-bar devices in request-payment
                    // mode additionally hide the three check-out request buttons.
                    if (viewMode == OrderListType.RESQUEST_PAYMENT) {

                        isOk = type != OrderButtonType.RECEIVE_TABLE &&
                                type != OrderButtonType.ARRAGE_TABLE &&
                                (AppController.currentRole != LoginRoleType.ORDER ||
                                        type != OrderButtonType.CALCULATE_MONEY) &&
                                type != OrderButtonType.REQUEST_CHECK_OUT &&
                                type != OrderButtonType.REQUEST_CHECK_OUT_NOTE && type != OrderButtonType.CHECK_OUT_ITEM
                                && type != OrderButtonType.CALL_DISH_FOR_BOOKING;
                    } else {
                        //viewMode = SERVING
                        isOk = type != OrderButtonType.RECEIVE_TABLE &&
                                type != OrderButtonType.ARRAGE_TABLE &&
                                (AppController.currentRole != LoginRoleType.ORDER
                                        || type != OrderButtonType.CALCULATE_MONEY)
                                && type != OrderButtonType.CALL_DISH_FOR_BOOKING;
                    }
                } else {
                    // Non-kitchen devices always hide SEND_TO_KITCHEN_BAR here. For example, an
                    // ORDER-role user in serving mode with [CALCULATE_MONEY, SEND_TO_KITCHEN_BAR,
                    // CHECK_OUT_ITEM] keeps only CHECK_OUT_ITEM.
                    if (viewMode == OrderListType.RESQUEST_PAYMENT) {
                        isOk = type != OrderButtonType.RECEIVE_TABLE &&
                                type != OrderButtonType.ARRAGE_TABLE &&
                                type != OrderButtonType.CALL_DISH_FOR_BOOKING &&
                                (AppController.currentRole != LoginRoleType.ORDER ||
                                        type != OrderButtonType.CALCULATE_MONEY) &&
                                type != OrderButtonType.REQUEST_CHECK_OUT
                                && type != OrderButtonType.REQUEST_CHECK_OUT_NOTE &&
                                type != OrderButtonType.CHECK_OUT_ITEM
                                && type != OrderButtonType.SEND_TO_KITCHEN_BAR;
                    } else {
                        //viewMode = SERVING
                        isOk = type != OrderButtonType.RECEIVE_TABLE &&
                                type != OrderButtonType.ARRAGE_TABLE &&
                                type != OrderButtonType.CALL_DISH_FOR_BOOKING &&
                                (AppController.currentRole != LoginRoleType.ORDER ||
                                        type != OrderButtonType.CALCULATE_MONEY) &&
                                type != OrderButtonType.SEND_TO_KITCHEN_BAR;
                    }
                }
                return isOk;
            }
        }, filtered);
    }

    /**
     * Builds the request-payment buttons, with the same clear-then-select pattern as the serving
     * filter. Check-out requests, receive and arrange table, CHECK_OUT_ITEM, DELIVERY, the
     * draft-bill request and CALL_DISH_FOR_BOOKING are always dropped, and CALCULATE_MONEY is
     * dropped for the ORDER role.
     */
    private void filterRequestPaymentButtons(List<OrderMenuButton> buttons, List<OrderMenuButton>
            filtered) {
        filtered.clear();
        CollectionUtils.select(buttons, new Predicate<OrderMenuButton>() {
            @Override
            public boolean evaluate(OrderMenuButton item) {
                boolean isOk;
                OrderButtonType type = item.getButtonType();
                if (isTablet) {
                    isOk = type != OrderButtonType.REQUEST_CHECK_OUT &&
                            type != OrderButtonType.REQUEST_CHECK_OUT_NOTE &&
                            type != OrderButtonType.RECEIVE_TABLE &&
                            type != OrderButtonType.ARRAGE_TABLE &&
                            (AppController.currentRole != LoginRoleType.ORDER ||
                                    type != OrderButtonType.CALCULATE_MONEY) &&
                            type != OrderButtonType.CHECK_OUT_ITEM &&
                            type != OrderButtonType.DELIVERY &&
                            type != OrderButtonType.REQUEST_DRAFT_BILL_5FOOD &&
                            !(type == OrderButtonType.CALL_DISH_FOR_BOOKING);
                } else {
                    // Same rules as the kitchen-and-bar branch plus SEND_TO_KITCHEN_BAR. For
                    // example, an ORDER_PAYMENT user with [CALCULATE_MONEY, SEND_TO_KITCHEN_BAR]
                    // keeps both on a kitchen-and-bar device but only CALCULATE_MONEY here.
                    isOk = type != OrderButtonType.REQUEST_CHECK_OUT &&
                            type != OrderButtonType.REQUEST_CHECK_OUT_NOTE &&
                            type != OrderButtonType.RECEIVE_TABLE &&
                            type != OrderButtonType.ARRAGE_TABLE &&
                            type != OrderButtonType.DELIVERY &&
                            type != OrderButtonType.CALL_DISH_FOR_BOOKING &&
                            (AppController.currentRole != LoginRoleType.ORDER ||
                                    type != OrderButtonType.CALCULATE_MONEY) &&
                            type != OrderButtonType.CHECK_OUT_ITEM &&
                            type != OrderButtonType.REQUEST_DRAFT_BILL_5FOOD
                            && type != OrderButtonType.SEND_TO_KITCHEN_BAR;

                }
                return isOk;
            }
        }, filtered);
    }

    /**
     * Asks before editing an online order that is already paid. The message names the online
     * payment type. Without an order, the transfer title string stands in for that name, so the
     * format argument is never left empty.
     */
    private void confirmEditPaidOnlineOrder(final Context context, final OrderWrapper wr,
                                            FragmentManager fragmentManager, OnClickDialogListener callback) {
        String title = context.getString(R.string.take_money_item_title_tranfer);
        String paidName = "";
        Order order = null;
        // Both null checks are needed because the wrapper and its order are each optional at this
        // point.
        if (wr != null) order = wr.getOrder();
        if (order != null) paidName = PaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline());
        else paidName = title;
        String message = String.format(context.getString(R.string
                .message_confirm_edit_order_online_had_payment), paidName);
        String noString = context.getString(R.string.common_btn_no_1);
        String yesString = context.getString(R.string.common_btn_yes_1);
        ConfirmDialog dialog = new ConfirmDialog(context, message
                , yesString, noString, callback);
        dialog.setTitle(context.getString(R.string.check_item_btn_edit_order));
        // The dialog is only shown here; the caller's callback decides what a yes does, and a no
        // does nothing.
        dialog.show(fragmentManager);
    }

    /**
     * Opens the booking screen in mode 2 with the order serialized as JSON under "Obj". The list
     * mode enum travels as a Serializable extra.
     */
    private void openEditBooking(OrderWrapper wrapper) {
        Intent intent = new Intent(activity, MobileBookingTableActivity.class);
        intent.putExtra("TypeView", viewMode);
        intent.putExtra("Type", 2);
        intent.putExtra("Obj", new Gson().toJson(wrapper.getOrder()));
        activity.startActivity(intent);
    }

    /**
     * The listener receives this adapter, the order and the tapped holder, so it has the holder
     * and order it needs to resume the checkout once a shift is open. Failures while showing the
     * dialog are logged and nothing opens.
     */
    private void showOpenShiftDialog(Order order, OrderViewHolder holder) {
        try {
            OpenShiftDialog dialog = new OpenShiftDialog();
            dialog.setListener(new OpenShiftClickListener(this, order, holder));
            dialog.show(fragment.getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Xin quản lý xác nhận trước khi chuyển bàn nếu thiết lập yêu cầu, ngược lại chuyển bàn ngay
     */
    private void requestTableChangeConfirm(Order order, List<DinningTableReference> tableReferences,
                                           FragmentManager fragmentManager,
                                           ConfirmCancelOrderDialog.IConfirmOrderDialog confirmListener) {
        try {
            // A manager request is sent only when table-change confirmation is enabled, the order
            // already has a table name and the manager-app confirmation setting is on. In every
            // other case the listener fires immediately.
            if (PermissionManager.getInstance().isConfirmAdminWhenChangeTable()
                    && !MISACommon.isNullOrEmpty(order.getTableName())
                    && PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                List<String> tableNames = new ArrayList<>();
                if (tableReferences != null && !tableReferences.isEmpty()) {
                    for (DinningTableReference reference : tableReferences) {
                        tableNames.add(reference.getShowedNameInOrder());
                    }
                }
                // For example, references showing "T1" and "T2" give "T1, T2"; with no references
                // the result is an empty string.
                String newTableNames = TextUtils.join(", ", tableNames);
                List<String> messageArgs;
                int messageResId;
                // An empty new selection means the order is leaving all tables, so the
                // remove-table message with the old table and order number is used instead of old
                // and new table names.
                if (!tableNames.isEmpty()) {
                    messageArgs = Arrays.asList(new String[]{order.getTableName(), newTableNames});
                    messageResId = R.string.request_manager_confirm_waiting_msg_confirm_change_table;
                } else {
                    messageArgs = Arrays.asList(new String[]{order.getTableName(), order.getOrderNo()});
                    messageResId = R.string.request_manager_confirm_waiting_msg_confirm_remove_table;
                }
                // The same order number, old table name and joined new names go to the manager as
                // a JSON payload of the CHANGE_TABLE request.
                RequestConfirmManagerParam.RequestConfirmMoveOrder moveOrder =
                        new RequestConfirmManagerParam.RequestConfirmMoveOrder(order.getOrderNo(),
                                order.getTableName(), newTableNames);
                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(
                        RequestConfirmManagerParam.EnumConfirmType.CHANGE_TABLE,
                        GsonHelper.getGson().toJson(moveOrder));
                dialog.setFormatArgs(messageResId, messageArgs);
                dialog.setConfirmOrderListener(confirmListener);
                dialog.show(fragmentManager);
            } else {
                confirmListener.onCredentialSuccess();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            // Any failure still calls onCredentialSuccess, so an error while building the request
            // lets the table change proceed without confirmation.
            confirmListener.onCredentialSuccess();
        }
    }

    private void showEditSplitEquallyWarning(Context context, FragmentManager fragmentManager) {
        // Delegates to the split-paid warning that orders split equally get instead of the normal
        // action.
        DialogUtils.showSplitPaidDialog(context, fragmentManager);
    }

    /**
     * Offered when the printer settings are invalid. Yes opens the print setting screen, but only
     * while the fragment still has an activity; Cancel does nothing, and the close button is
     * hidden so the user must choose.
     */
    private void confirmPrintSettingDialog() {

        ConfirmDialog confirmDialog = new ConfirmDialog(
                fragment.getActivity(),
                fragment.getString(R.string.take_bill_msg_confirm_setting_printer),
                fragment.getString(R.string.common_btn_yes),
                fragment.getString(R.string.common_dialog_btn_cancel), new
                OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int i) {
                        try {
                            Intent intent =
                                    new Intent(fragment.getActivity(),
                                            PrintSettingActivity.class);
                            if (fragment.getActivity() != null)
                                fragment.getActivity().startActivity(intent);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int i) {

                    }
                });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.show(fragment.getChildFragmentManager());


    }

    /**
     * Uses the inherited context and shows the dialog on OrderMainFragment's child manager. If
     * that static instance is null, the exception is logged and no dialog or retry happens.
     */
    private void showRetryConnectionDialog(OnClickDialogListener clickListener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(context
                    , context.getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    context.getString(R.string.dialog_retry_print_btn_retry),
                    context.getString(R.string.common_btn_cancel), clickListener);
            // The same title and message strings as the holder's showRetryDialog; only the context
            // and fragment manager differ.
            dialog.setTitle(context.getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(OrderMainFragment.instance.getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Đơn online đã thanh toán cần xác nhận trước khi sửa
     */
    private void handleOrderClick(OrderWrapper wrapper) {
        Order order = null;
        if (wrapper != null) order = wrapper.getOrder();
        // An online order counts as paid-before-edit only when it has an online ID and its online
        // payment status equals PAID.
        if (order != null && !TextUtils.isEmpty(order.getOrderOnlineID())
                && order.getPaymentStatusOrderOnline() == PaymentStatus.PAID.getValue()) {
            // After a confirmed yes, the same server-or-local choice as the unpaid path applies.
            confirmEditPaidOnlineOrder(context, wrapper, fragment.getFragmentManager(), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int position) {
                    if (PermissionManager.getInstance().canServeMultiDishes()) {
                        openEditOrder(wrapper);
                    } else {
                        openLocalEditOrder(wrapper);
                    }
                }

                @Override
                public void clickButtonNegative(int position) {

                }
            });
        } else if (PermissionManager.getInstance().canServeMultiDishes()) {
            openEditOrder(wrapper);
        } else {
            openLocalEditOrder(wrapper);
        }
    }

    /**
     * Rebuilds the button lists for the given mode. allMenuButtons gets a new list, while
     * visibleMenuButtons keeps its existing object and is refilled in place. For modes other than
     * SERVING and RESQUEST_PAYMENT, the visible list is left as it was.
     */
    public void reloadMenuButtons(OrderListType viewMode) {
        try {
            allMenuButtons = new ArrayList<>();
            MISACommon.filterVisibleButtons(MISACommon.getOrderMenuButtons(), allMenuButtons);
            if (visibleMenuButtons == null) {
                visibleMenuButtons = new ArrayList<>();
            }
            if (viewMode == OrderListType.SERVING) {
                filterServingButtons(allMenuButtons, visibleMenuButtons);
            } else if (viewMode == OrderListType.RESQUEST_PAYMENT) {
                filterRequestPaymentButtons(allMenuButtons, visibleMenuButtons);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        try {
            // Guards against a stale position after mData shrank, for example after a filter
            // publish, by skipping the bind instead of throwing.
            if (position < 0 || position >= mData.size()) return;
            holder.bind(mData.get(position), position);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @NonNull
    @Override
    public OrderListAdapter.OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type numbers come from getItemViewType: 1 serving, 2 request payment, 3 take-away, 4
        // delivery and 5 booking. Type 0, returned for anything unrecognized, falls through to
        // default and gets a serving card.
        switch (viewType) {
            case 1:
                View vServing = mInflater.inflate(R.layout.item_mobile_order_serving, parent, false);
                return new ServingViewHolder(vServing, OrderActionType.SERVING);
            case 2:
                View vRequestPayment = mInflater.inflate(R.layout.item_mobile_order_request_payment, parent, false);
                return new RequestPaymentViewHolder(vRequestPayment, OrderActionType.REQUEST_PAYMENT);
            case 3:
                View vBringHome = mInflater.inflate(R.layout.item_mobile_order_bring_home, parent, false);
                return new BringHomeViewHolder(vBringHome, viewType);
            case 4:
                View vDelivery = mInflater.inflate(R.layout.item_mobile_order_delivery, parent, false);
                return new OrderListAdapter.DeliveryViewHolder(vDelivery, viewType);
            case 5:
                View vBooking = mInflater.inflate(R.layout.item_mobile_order_booking, parent, false);
                return new OrderListAdapter.BookingViewHolder(vBooking, viewType);
            default:
                View v1 = mInflater.inflate(R.layout.item_mobile_order_serving, parent, false);
                return new ServingViewHolder(v1, OrderActionType.SERVING);
        }
    }

    /**
     * Swaps the displayed rows without sending any change notification and without touching
     * originalList, so later filtering still works on the snapshot given to setListOriginal.
     */
    public void replaceOrders(List<OrderWrapper> orderWrii) {
        mData.clear();
        mData.addAll(orderWrii);
    }

    public void setLoadingCallback(IHandleLoadingCallback loadingCallback) {
        this.loadingCallback = (loadingCallback);
    }

    public void setMenuPopupListener(IOrderButtonMenuPopup menuPopupListener) {
        this.menuPopupListener = menuPopupListener;
    }

    @Override
    public Filter getFilter() {
        // A new filter is made on each call and captures whatever list object originalList refers
        // to now. A later setListOriginal replaces the field, so an existing filter keeps the old
        // snapshot.
        return new OrderFilter(originalList);
    }

    @Override
    public int getItemViewType(int position) {
        try {

            // Out-of-range positions map to type 0 rather than throwing.
            if (position < 0 || position >= mData.size()) return 0;
            OrderWrapper wrapper = mData.get(position);
            if (wrapper != null) {
                if (wrapper.getOrder() != null) {
                    // Status is checked before type. A dine-in order that is serving or adding
                    // more is type 1, and any REQUEST_PAYMENT order is type 2 whatever its type,
                    // so a delivery order awaiting payment gets the request-payment card, not the
                    // delivery card.
                    if ((wrapper.getOrder().getEOrderStatus() == OrderStatus.ADD_MORE
                            || wrapper.getOrder().getEOrderStatus() == OrderStatus.SERVING) &&
                            wrapper.getOrder().getEOrderType() == OrderType.AT_RESTAURANT)
                        return 1;//ADD_MORE
                    if (wrapper.getOrder().getEOrderStatus() == OrderStatus.REQUEST_PAYMENT)
                        return 2;//request payment
                    if (wrapper.getOrder().getEOrderType() == OrderType.BRING_HOME)
                        return 3;//BRING_HOME
                    if (wrapper.getOrder().getEOrderType() == OrderType.DELIVERY)
                        return 4;//delivery
                    if (wrapper.getOrder().getEOrderType() == OrderType.BOOKING)
                        return 5;//reserve
                } else if (wrapper.getBooking() != null)
                    return 5;//reserve
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return 0;
    }

    /**
     * A new list is made and filled with the given rows, so later add or remove calls on the
     * caller's list do not change the snapshot; a null argument leaves it empty.
     */
    public void setListOriginal(List<OrderWrapper> list) {
        originalList = new ArrayList<>();
        if (list != null)
            originalList.addAll(list);
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    /**
     * Base holder for every card. It finds the shared header views, and bind stores the row in
     * orderWrapper and the adapter position in the root view's tag. The button actions below all
     * read orderWrapper, so they act on whatever row was bound last.
     */
    public abstract class OrderViewHolder extends RecyclerView.ViewHolder {
        final OrderListAdapter adapter = OrderListAdapter.this;
        protected TextView customerQuantityText;
        protected TextView timeText;
        protected ImageView stateImage;
        TextView billCodeText;
        OrderWrapper orderWrapper;
        protected LinearLayout rootLayout;
        RelativeLayout barLayout;

        public OrderViewHolder(View view) {
            super(view);
            // These IDs must exist in every card layout; the root view is used without a null
            // check, so a layout missing it fails when the holder is created.
            rootLayout = view.findViewById(R.id.viewRoot);
            billCodeText = view.findViewById(R.id.item_table_txtBillCode);
            customerQuantityText = view.findViewById(R.id.item_table_txtCustomerQuantity);
            timeText = view.findViewById(R.id.item_table_txtTime);
            stateImage = view.findViewById(R.id.item_table_imgState);
            barLayout = view.findViewById(R.id.item_table_layoutBar);
            // The listener is set once per holder and reads the position from the view tag at
            // click time, so a recycled holder acts on its current row.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Blocks a second tap for the default delay so one touch cannot open the
                        // editor twice.
                        ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                        int position = (int) v.getTag();
                        if (position >= 0 && position < mData.size()) {
                            OrderWrapper item = mData.get(position);
                            if (item != null) {
                                // Orders being split equally show the split-paid warning instead
                                // of opening. Booking rows are not opened from a tap on the card
                                // body; they use their own buttons.
                                if (item.getOrder().isEditSplitEqually()) {
                                    showEditSplitEquallyWarning(activity, activity.getSupportFragmentManager());
                                } else if (item.getBooking() == null) {
                                    handleOrderClick(item);
                                }
                            }

                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }

        /**
         * Applies a table move chosen on the map. The argument tableReferenceList receives the
         * newly selected tables, and the last argument receives the tables the order had before.
         * People count, dining list, table info and the table-changed event are set on the order
         * before it is saved anywhere.
         */
        void changeTable(MoveTableMainFragment moveTableActionFragment, final boolean isCheckWhenMove,
                         int tableQuantity, OrderWrapper orderWr,
                         List<DinningTableReference> tableReferenceList,
                         List<DinningTableReference> tableReferenceListNew) {
            try {
                Order orderItem = orderWr.getOrder();
                orderItem.setNumberOfPeople(tableQuantity);
                //kiem tra ban chan
                CommonBussiness.setOrderDinningList(orderItem, tableReferenceList);
                // setOrderTableInfo writes table info onto the order from the newly selected
                // references, so the order carries its new tables before it is saved.
                CommonHelper.setOrderTableInfo(tableReferenceList, orderItem);
                orderItem.setEventType(EnumEventType.EnumOrderEventType.TableChanged_Card_Android);
                boolean isSuccess;
                if (PermissionManager.getInstance().canServeMultiDishes()) {

                    // Server mode needs a network connection before calling the server; offline,
                    // the retry dialog is shown instead.
                    if (MISACommon.isNetworkConnected(context)) {
                        // update ban cu va update ban moi
                        //begin: sync API

                        ProgressDialog pgDialog = new ProgressDialog(activity);
                        // The progress dialog cannot be dismissed by back or outside touch. It is
                        // handed to ForwardTableHandler together with the map fragment and all
                        // arguments, so that handler is responsible for closing it when the call
                        // ends.
                        pgDialog.setMessage(activity.getString(R.string.coupon_msg_please_wait));
                        pgDialog.setIndeterminate(true);
                        pgDialog.setCancelable(false);

                        pgDialog.setCanceledOnTouchOutside(false);
                        pgDialog.show();
                        CommonBussiness.forwardTable(orderItem
                                , tableReferenceList
                                , isCheckWhenMove
                                , new ForwardTableHandler(OrderListAdapter.OrderViewHolder.this
                                        , pgDialog, moveTableActionFragment, orderItem, isCheckWhenMove
                                        , tableQuantity, orderWr, tableReferenceList, tableReferenceListNew));
                    } else {
                        //  neu dang offline
                        showRetryDialog(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int position) {
                                try {
                                    // Retry calls this method again with the same arguments, so
                                    // the network check runs afresh each time.
                                    changeTable(moveTableActionFragment, isCheckWhenMove, tableQuantity, orderWr, tableReferenceList, tableReferenceListNew);
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int position) {

                            }
                        });
                    }
                } else { //local server
                    // Local mode saves the tables synchronously, then reloads the list and leaves
                    // the map whether or not the save succeeded.
                    isSuccess = CommonBussiness.saveOrderDinningTables(tableReferenceList, orderItem, isCheckWhenMove);
                    if (OrderMainFragment.instance != null) {
                        OrderMainFragment.instance.refreshOrderList();
                    }
                    if (moveTableActionFragment != null)
                        moveTableActionFragment.goBack();
                    // gui bep neu can thiet
                    if (isSuccess && PermissionManager.getInstance().isAutoSendKitchenOnChange()) {
                        // Automatic kitchen send needs a successful save and the setting on. The
                        // order is then re-read from SQLite and must be neither paid nor canceled,
                        // and must differ from its history, so an unchanged order is not resent.
                        Order ord = SQLiteOrderBL.getInstance().getOrderByOrderID(orderItem.getOrderID());
                        if (ord != null && ord.getOrderStatus() != OrderStatus.PAID.getValue() &&
                                ord.getOrderStatus() != OrderStatus.CANCELED.getValue()
                                && OrderBusinessHelper.isOrderChangedFromHistory(ord)) {
                            sendToKitchenOrBar(null);
                        }
                    }
                }

            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * The holder's own retry dialog. It shows on the activity's support fragment manager,
         * unlike the adapter's showRetryConnectionDialog, which needs OrderMainFragment.instance.
         */
        final void showRetryDialog(OnClickDialogListener clickListener) {
            try {
                ConfirmDialog dialog = new ConfirmDialog(activity
                        , activity.getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                        activity.getString(R.string.dialog_retry_print_btn_retry),
                        activity.getString(R.string.common_btn_cancel), clickListener);
                dialog.setTitle(activity.getString(R.string.more_setting_product_info_label_url_app));
                dialog.show(activity.getSupportFragmentManager());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        public abstract void bindContent(OrderWrapper item, int position);

        /**
         * Stores the row and sets the position tag before bindContent, so the click listeners and
         * button actions see the current row even if bindContent throws partway.
         */
        void bind(OrderWrapper item, int position) {
            try {
                orderWrapper = item;
                rootLayout.setTag(position);
                bindContent(item, position);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * mo man hinh ban
         */
        private void openTableMap(boolean requiredCheckBlock) {
            try {
                // The order gets the dining-list option copied on, and its current table
                // references are read from SQLite to preselect them on the map.
                if (orderWrapper != null && orderWrapper.getOrder() != null) {
                    orderWrapper.getOrder().setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                    List<DinningTableReference> list = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderWrapper.getOrder().getOrderID());
                    // Here the inherited context, not the activity field, must implement
                    // IPutContentToFragment.
                    IPutContentToFragment iPutContentToFragment = (IPutContentToFragment) context;

                    // tao instance khoi tao fragment
                    MoveTableMainFragment fragment = new MoveTableMainFragment();
                    fragment.setMoveMode(TableOperation.CHANGE_TABLE);
                    fragment.setOrder(orderWrapper.getOrder());
                    // The flag passed in is set as the map's view-only state: forwardTable passes
                    // true after admin confirmation and false when no confirmation was needed.
                    fragment.setViewOnly(requiredCheckBlock);
                    fragment.setSelectedTables(list);
                    fragment.setMapClickListener(new IMapOnClick() {
                        // Bridges the map callback to changeTable. The map's newly chosen
                        // references fill changeTable's tableReferenceList, and the references
                        // loaded on opening fill its last argument, with the people count taken
                        // from the map's order.
                        private void applyTableChange(MoveTableMainFragment mapFragment, boolean isCheckWhenChangeTable,
                                                      List<DinningTableReference> tableReferenceListNew,
                                                      List<DinningTableReference> tableReferenceListOld) {
                            try {
                                changeTable(mapFragment, isCheckWhenChangeTable,
                                        mapFragment.getOrder().getNumberOfPeople(), orderWrapper,
                                        tableReferenceListNew, tableReferenceListOld);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onClickMap(MapObjectWrapper mapObjectWrapper, int type) {
                            try {
                                // Each map tap copies the people count edited on the map back to
                                // the listed order and toggles that table's check mark.
                                orderWrapper.getOrder().setNumberOfPeople(fragment.getOrder().getNumberOfPeople());
                                mapObjectWrapper.setCheck(!mapObjectWrapper.isCheck());
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onClickChoisedMap(boolean isCheckWhenChangeTable
                                , List<DinningTableReference> tableReferenceListNew) {
                            // The choice goes through the manager-confirmation check first. The
                            // request dialog uses the map fragment's child manager so it appears
                            // over the map, and the change is applied only once
                            // onCredentialSuccess fires.
                            OrderViewHolder.this.getOuterAdapter().requestTableChangeConfirm(
                                    orderWrapper.getOrder(),
                                    tableReferenceListNew,
                                    fragment.getChildFragmentManager(), new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                                        @Override
                                        public void onCredentialSuccess() {
                                            applyTableChange(fragment, isCheckWhenChangeTable, tableReferenceListNew, list);
                                        }


                                    }
                            );

                        }
                    });
                    iPutContentToFragment.putContentToFragment(fragment);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        private void openTableMapConfirmed() {
            openTableMap(true);
        }

        private void openTableMap() {
            openTableMap(false);
        }

        /**
         * luu don hang voi order_api
         */
        private void saveAndRequestPayment() {
            // Server-side payment request. Offline, a retry dialog calls this method again.
            // Online, the loading dialog shows and requestPayment runs, and each callback hides
            // the loading dialog and shows a toast. Only success reloads the list for the current
            // mode.
            try {
                // kiem tra ket noi voi local server
                boolean isConnected =
                        MISACommon.isNetworkConnected(activity);
                if (!isConnected) {
                    //  neu dang offline
                    showRetryConnectionDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int position) {
                            saveAndRequestPayment();
                        }

                        @Override
                        public void clickButtonNegative(int position) {

                        }
                    });
                    return;
                }

                // The loading dialog is shown before the wrapper is checked.
                if (loadingCallback != null) {
                    loadingCallback.showLoadingDialog();
                }
                if (orderWrapper != null && orderWrapper.getOrder() != null) {
                    // save order
                    SaveOrderDataBussines.getInstance().requestPayment(orderWrapper.getOrder().getOrderID(),
                            new ISavingOrderResultCallback() {
                                @Override
                                public void onSaveOrderSuccess(Order order, List<OrderDetail> checkedOrderDetails,
                                                               List<OrderDetail> updatedOrderDetails,
                                                               EnumEventType.EnumOrderEventType eventType) {
                                    try {
                                        new ToastMessageDialog(activity, activity.getString(R.string.common_msg_request_payment_success)).show();
                                        if (loadingCallback != null) {
                                            loadingCallback.hideLoadingDialog();
                                        }
                                        fragment.reloadOrders(viewMode);
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void onSaveOrderFailed() {
                                    if (loadingCallback != null) {
                                        loadingCallback.hideLoadingDialog();
                                    }
                                    new ToastMessageDialog(activity, activity.getString(R.string.common_msg_request_payment_not_success)).show();
                                }

                                @Override
                                public void onSaveOrderFailedWithErrorType(int errorType) {
                                    if (loadingCallback != null) {
                                        loadingCallback.hideLoadingDialog();
                                    }
                                    new ToastMessageDialog(activity, activity.getString(R.string.common_msg_request_payment_not_success)).show();
                                }
                            });
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        private void openOrderInfo() {
            // Opens the merge screen for the bound order; used as the continuation after admin
            // confirmation.
            CommonBussiness.openMergeOrder(orderWrapper.getOrder(), context);
        }

        /**
         * Local-store payment request. On success the TRANSACTION sync is started and the list is
         * reloaded; on failure only the failure toast shows.
         */
        private void requestPaymentOrder2() {
            try {
                if (orderWrapper != null && orderWrapper.getOrder() != null) {
                    boolean isSuccess = SQLiteOrderBL.getInstance().requestPaymentOrder(orderWrapper.getOrder().getOrderID(), false);
                    if (isSuccess) {
                        SynchronizeController.getInstance().syncData(EnumSyncType.TRANSACTION.getValue());
                        new ToastMessageDialog(activity, activity.getString(R.string.common_msg_request_payment_success)).show();
                        fragment.reloadOrders(viewMode);
                    } else {
                        new ToastMessageDialog(activity, activity.getString(R.string.common_msg_request_payment_not_success)).show();
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * hiện thông báo yêu cầu nhập pass admin
         */
        private void confirmAdminMoveTable(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmCancelOrderDialog) {
            // Admin password dialog for table moves, built with the order ID and number and the
            // flags false, true, plus title and message strings. It shows on the host fragment's
            // fragment manager, not the child manager.
            try {
                //Hiện thông báo xác nhận
                ConfirmCancelOrderDialog dialog =
                        ConfirmCancelOrderDialog.newInstance(
                                order.getOrderID(),
                                order.getOrderNo(),
                                false,
                                true,
                                context.getString(R.string.concurency_dialog_title),
                                context.getString(R.string.confirm_admin_when_move_table)
                        );

                dialog.setConfirmListener(confirmCancelOrderDialog);
                dialog.show(fragment.getFragmentManager());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

        }

        /**
         * hiện thông báo yêu cầu nhập pass admin
         */
        private void confirmAdminMergeOrder(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmCancelOrderDialog) {
            // Same dialog as confirmAdminMoveTable with the merge-order message; the listener runs
            // only after the credentials are accepted.
            try {
                //Hiện thông báo xác nhận
                ConfirmCancelOrderDialog dialog =
                        ConfirmCancelOrderDialog.newInstance(
                                order.getOrderID(),
                                order.getOrderNo(),
                                false,
                                true,
                                context.getString(R.string.concurency_dialog_title),
                                context.getString(R.string.confirm_admin_when_merge_order)
                        );
                dialog.setConfirmListener(confirmCancelOrderDialog);
                dialog.show(fragment.getFragmentManager());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Opens the booking screen in mode 2 with the order JSON via openEditBooking; nothing
         * happens without a bound row.
         */
        void openOrderDetail() {
            if (orderWrapper != null)
                openEditBooking(orderWrapper);

        }

        /**
         * Opens the booking screen in mode 3 for item checkout. Unlike openEditBooking, the whole
         * wrapper is serialized, booking included.
         */
        void openCheckOutItem() {
            try {
                if (orderWrapper != null) {
                    Intent intent = new Intent(activity, MobileBookingTableActivity.class);
                    intent.putExtra("Type", 3);
                    intent.putExtra("Obj", new Gson().toJson(orderWrapper));
                    activity.startActivity(intent);
                }

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Returns false only when an order print is required and checkPrintOrderState answers
         * SETTING_PRINT; every other answer, or no requirement, lets the caller continue. When the
         * printer check reports that order-print settings are needed, the print setting screen is
         * opened.
         */
        boolean ensurePrinterReady() {
            if (PrintCommon.isPrintOrderRequired()) {
                PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                    @Override
                    public void onPrintSetting(boolean b) {

                    }

                    @Override
                    public void onPrintOrderSetting(boolean b) {
                        if (b) {
                            try {
                                Intent intent = new Intent(activity,
                                        PrintSettingActivity.class);
                                activity.startActivity(intent);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                    }
                });
                PrintCommon.PrintAction result = printCommon.checkPrintOrderState(activity,
                        activity.getSupportFragmentManager(), true);
                return result != PrintCommon.PrintAction.SETTING_PRINT;
            }
            return true;
        }

        /**
         * Merging is refused with a toast when the order has a non-empty self-order ID. Otherwise
         * the merge screen opens, behind the in-app admin dialog when merge confirmation is on and
         * the manager-app confirmation setting is off.
         */
        void mergeOrder() {
            try {
                if (orderWrapper != null && orderWrapper.getOrder() != null) {
                    Order order = orderWrapper.getOrder();
                    if (!MISACommon.isNullOrEmpty(order.getSelfOrderID())) {
                        new ToastMessageDialog(context, context.getString(R.string.self_order_msg_cannot_merge_order_5food_was_created)).show();
                        return;
                    }
                    // When the manager-app setting is on, this in-app password prompt is skipped;
                    // unlike table changes, merging has no manager-app request in this adapter.
                    if (PermissionManager.getInstance().isConfirmAdminWhenCombineOrder() && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                        //Hiện thông báo xác nhận
                        confirmAdminMergeOrder(order, new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                            @Override
                            public void onCredentialSuccess() {
                                openOrderInfo();
                            }
                        });
                    } else {
                        CommonBussiness.openMergeOrder(orderWrapper.getOrder(), context);
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Table moves with a table name need the in-app admin password only when the manager-app
         * confirmation setting is off. When it is on, the map opens directly and
         * requestTableChangeConfirm asks the manager after the new tables are chosen.
         */
        void forwardTable() {
            try {
                if (orderWrapper != null && orderWrapper.getOrder() != null) {
                    if (PermissionManager.getInstance().isConfirmAdminWhenChangeTable()
                            && !MISACommon.isNullOrEmpty(orderWrapper.getOrder().getTableName())
                            && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                        //Hiện thông báo xác nhận
                        confirmAdminMoveTable(orderWrapper.getOrder(), new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                            @Override
                            public void onCredentialSuccess() {
                                openTableMapConfirmed();
                            }
                        });
                    } else {
                        openTableMap();
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * da nhan ban
         */
        protected void receiveTable() {
            // Hands the bound wrapper to the receive-booking flow with the order-created event.
            try {
                if (orderWrapper != null) {
                    CommonBussiness.openReceiveBookingOrder(activity, orderWrapper, EnumEventType.EnumOrderEventType.OrderCreated_Card_Android);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * send order info to request payment
         */
        void sendRequestPayment() {
            // Server mode saves through the order API with its network check and retry; otherwise
            // the local store flags the payment request and starts a sync.
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                saveAndRequestPayment();
            } else {
                requestPaymentOrder2();
            }
        }

        void sendRequestPaymentWithNote() {
            // The dialog is shown only when OrderMainFragment.instance exists, and it is
            // registered there first. On success a toast shows and the list refreshes.
            if (orderWrapper != null && orderWrapper.getOrder() != null) {
                PaymentNoteDialog dialog = PaymentNoteDialog.newInstance(orderWrapper.getOrder().getOrderID());
                dialog.setCompleteListener(new PaymentNoteDialog.ICompleteNote() {
                    @Override
                    public void onSucces(Order order) {
                        new ToastMessageDialog(context, context.getString(R.string.common_msg_request_payment_success)).show();
                        if (OrderMainFragment.instance != null)
                            OrderMainFragment.instance.refreshOrderList();
                    }
                });
                if (OrderMainFragment.instance != null) {
                    OrderMainFragment.instance.setPaymentNoteDialog(dialog);
                    dialog.show(OrderMainFragment.instance.getChildFragmentManager());
                }
            }
        }

        /**
         * send order to kitchen or bar
         */
        void sendToKitchenOrBar(PrintSettingCallback callback) {
            // Server mode needs valid printer settings, a ready order printer and a network
            // connection, in that order. An invalid printer setting shows the settings prompt, and
            // an unready printer stops silently. The local branch sends straight through
            // sendKitchenBar and only forwards success or failure to the caller's callback.
            if (PermissionManager.getInstance().canServeMultiDishes()) {

                if (!MISACommon.isPrinterSettingValid()) {
                    confirmPrintSettingDialog();
                    return;
                }

                if (orderWrapper != null) {
                    Order order = orderWrapper.getOrder();
                    if (order != null) {
                        //check in
                        if (!ensurePrinterReady())
                            return;
                        // This local flag comes from the isTab boolean resource and shadows the
                        // adapter's isTablet field, which holds the kitchen-and-bar mode; only
                        // this one goes to prepareAndSendKitchenBar.
                        boolean isTablet = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
                        //call api send kitchen bar
                        boolean isConnected =
                                MISACommon.isNetworkConnected(context);
                        if (isConnected) {
                            CommonBussiness.prepareAndSendKitchenBar(isTablet, activity, order
                                    , EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android
                                    , new PrintSettingCallback() {
                                        @Override
                                        public void onSuccess() {
                                            try {
                                                // The order captured when the send started is
                                                // marked, and the list is redrawn.
                                                order.setEnableSendKitchen(0);
                                                // notifyDataSetChanged redraws the cards from the
                                                // in-memory order at once, before refreshOrderList
                                                // reloads the list.
                                                OrderViewHolder.this.getOuterAdapter().notifyDataSetChanged();
                                                OrderMainFragment.instance.refreshOrderList();
                                                if (callback != null)
                                                    callback.onSuccess();
                                            } catch (Exception e) {
                                                MISACommon.logException(e);
                                            }
                                        }

                                        @Override
                                        public void onFailed() {
                                            // A failed send is only reported to the caller; the
                                            // order's kitchen flag is left unchanged.
                                            if (callback != null)
                                                callback.onFailed();

                                        }

                                        @Override
                                        public void onPrintSettingFailed() {
                                        }
                                    }, new IPrintOrderCompleted() {
                                        @Override
                                        public void onPrintCompleted() {
                                            try {
                                                // A completed print also clears the flag, which
                                                // greys the send button on kitchen-and-bar cards
                                                // after redraw.
                                                order.setEnableSendKitchen(0);
                                                OrderViewHolder.this.getOuterAdapter().notifyDataSetChanged();
                                                OrderMainFragment.instance.refreshOrderList();
                                            } catch (Exception e) {
                                                MISACommon.logException(e);
                                            }
                                        }

                                        @Override
                                        public void onPrintError() {
                                            try {
                                                // On a print error, the captured order is flagged as
                                                // still needing to be sent, so the button stays active.
                                                order.setEnableSendKitchen(1);
                                                OrderViewHolder.this.getOuterAdapter().notifyDataSetChanged();
                                                OrderMainFragment.instance.refreshOrderList();
                                            } catch (Exception e) {
                                                MISACommon.logException(e);
                                            }
                                        }
                                    });
                        } else {
                            //  neu dang offline
                            showRetryDialog(new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int position) {
                                    try {
                                        // Retry re-runs the whole method with the same callback,
                                        // so printer settings and connection are checked again.
                                        sendToKitchenOrBar(callback);
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }

                                }

                                @Override
                                public void clickButtonNegative(int position) {

                                }
                            });


                        }
                    }
                }
            } else {
                if (orderWrapper != null) {
                    Order order = orderWrapper.getOrder();
                    if (order != null) {
                        // The local path has no printer or network precheck and does not clear the
                        // send flag here; it only relays success and failure.
                        CommonBussiness.sendKitchenBar(order, activity, EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android, new PrintSettingCallback() {
                            @Override
                            public void onSuccess() {

                                if (callback != null)
                                    callback.onSuccess();
                            }

                            @Override
                            public void onFailed() {
                                if (callback != null)
                                    callback.onFailed();
                            }

                            @Override
                            public void onPrintSettingFailed() {

                            }
                        });
                    }
                }
            }
        }

        /**
         * Gửi thông tin booking vào bếp
         */
        void sendBookingToKitchen() {
            // Booking rows send by booking ID; an order-only row has no booking and does nothing
            // here.
            if (orderWrapper != null) {
                Booking booking = orderWrapper.getBooking();
                if (booking != null) {
                    CommonBussiness.sendBookingToKitchenFlow(booking.getBookingID(), activity);
                }
            }
        }

        /**
         * Positions 0–3 get priority_1, 4–7 priority_2 and 8 or more priority_3; for example,
         * position 5 gets priority_2.
         */
        void setPriorityColor(int position) {

            if (position < 4) {
                barLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.priority_1));
            } else if (position < 8) {
                barLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.priority_2));
            } else {
                barLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.priority_3));
            }
        }

        final OrderListAdapter getOuterAdapter() {
            // Gives anonymous listeners a typed handle to the enclosing adapter.
            return OrderListAdapter.this;
        }
    }

    /**
     * Runs the search over a fixed snapshot of rows. The matches are collected into listFilter,
     * and publishResults copies that field, not results.values, into mData.
     */
    public class OrderFilter extends Filter {

        private List<OrderWrapper> listFilter;
        private List<OrderWrapper> listOrigin;

        public OrderFilter(List<OrderWrapper> listOrigin) {
            // A null or empty source becomes a fresh empty list, so filtering an empty snapshot
            // always yields no rows.
            if (listOrigin != null && listOrigin.size() > 0)
                this.listOrigin = listOrigin;
            else this.listOrigin = new ArrayList<>();
            List<OrderWrapper> orderDetailWrapperWraps = new ArrayList<>();
            listFilter = orderDetailWrapperWraps;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // An empty FilterResults is returned on the early exit, with count 0 and no values.
            FilterResults results = new FilterResults();

            try {
                listFilter.clear();
            } catch (Exception e) {
                try {
                    MISACommon.logException(e);
                    listFilter = new ArrayList<>();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                    return results;
                }
            }
            try {
                // When the query is empty, the filter result is a copy of the snapshot list, so
                // the next performFiltering call clears only that copy. listFilter is rebuilt from
                // scratch in the catch above whenever clear() fails.
                if (constraint.length() == 0) {
                    // An empty constraint copies every snapshot row in order. A null constraint
                    // throws at length() and is caught below, leaving listFilter cleared, so
                    // publishResults then empties the list.
                    listFilter.addAll(listOrigin);
                } else {
                    // The query is lowercased with the default locale, trimmed and passed through
                    // removeAccents once, so every matcher compares against the same normalized
                    // text.
                    String query = constraint.toString().toLowerCase(Locale.getDefault()).trim();
                    query = MISACommon.removeAccents(query);
                    for (OrderWrapper row : listOrigin) {
                        // Booking mode ignores searchType and always uses the booking matcher on
                        // each row's booking.
                        if (viewMode == OrderListType.BOOKING) {
                            try {
                                if (matchesBookingSearch(query, row.getBooking())) {
                                    listFilter.add(row);
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        } else {

                            // Each branch wraps its row in its own try, so one bad row is logged
                            // and skipped without stopping the scan.
                            if (searchType == SearchType.ORDER) {

                                //OrderNo
                                try {
                                    // The order number is matched with the order-number prefix
                                    // prepended, so a query that includes the prefix characters
                                    // still matches; the row text itself is not lowercased or
                                    // accent-stripped here.
                                    if (null != row && null != row.getOrder().getOrderNo() &&
                                            (MISACommon.getOrderNoPrefix() + row.getOrder().getOrderNo()).contains(query)) {

                                        listFilter.add(row);
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            } else if (searchType == SearchType.TABLE) {
                                // Table search matches the table name, the shown table name or the
                                // customer name.
                                try {
                                    //TableName
                                    if ((null != row.getOrder().getTableName() &&
                                            MISACommon.removeAccents(row.getOrder().getTableName().toLowerCase(Locale.getDefault()))
                                                    .contains(query)) ||
                                            //TableNameShow
                                            (null != row.getOrder().getTableNameShowed() &&
                                                    MISACommon.removeAccents(row.getOrder().getTableNameShowed().toLowerCase(Locale.getDefault()))
                                                            .contains(query)) ||
                                            //CustomerName
                                            (null != row.getOrder().getCustomerName() &&
                                                    MISACommon.removeAccents(row.getOrder().getCustomerName().toLowerCase(Locale.getDefault()))
                                                            .contains(query))
                                    ) {
                                        listFilter.add(row);
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            } else if (searchType == SearchType.DISH) {
                                try {
                                    if (matchesDishSearch(query, row.getOrder())) {
                                        listFilter.add(row);
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            } else if (searchType == SearchType.FOR_TAKE_AWAY) {
                                try {
                                    if (matchesTakeAwaySearch(query, row.getOrder())) {
                                        listFilter.add(row);
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            } else if (searchType == SearchType.FOR_DELIVERY) {
                                try {
                                    if (matchesDeliverySearch(query, row.getOrder())) {
                                        listFilter.add(row);
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            } else if (searchType == SearchType.CUSTOMER) {
                                try {
                                    if (matchesCustomerSearch(query, row.getOrder())) {
                                        listFilter.add(row);
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            } else if (searchType == SearchType.WAITING_NUMBER) {
                                try {
                                    if (matchesWaitingNumber(query, row.getOrder())) {
                                        listFilter.add(row);
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        }
                    }
                }
                // The count is taken from listFilter after the scan, so it equals the number of
                // matched rows.
                results.values = listFilter;
                results.count = listFilter.size();
                return results;
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                // Whether listFilter has rows or not, mData is cleared; when it has rows they are
                // copied in, and the whole list is then redrawn.
                if (listFilter != null && listFilter.size() > 0) {
                    mData.clear();
                    mData.addAll(listFilter);
                } else {
                    mData.clear();
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Card for dine-in orders that are serving or adding more. It hosts an OrderButtonViewLayout
     * built from the shared visible buttons, and each button callback maps onto a holder action.
     * Failures in these callbacks are logged so one card cannot break the list.
     */
    public class ServingViewHolder extends OrderViewHolder implements OrderButtonViewLayout.IOrderButtonListener {
        OrderButtonViewLayout buttonLayout;
        private TextView moneyText;
        private TextView nameText;
        private LinearLayout buttonRootLayout;
        private TextView orderNoText;

        ServingViewHolder(View view, OrderActionType actionType) {
            super(view);
            moneyText = view.findViewById(R.id.item_table_txtMoney);
            nameText = view.findViewById(R.id.item_table_txtName);
            buttonRootLayout = view.findViewById(R.id.lnButtonRoot);
            orderNoText = view.findViewById(R.id.item_order_no);
            // Lazy set-up when reloadMenuButtons has not run. Both holder kinds share this field,
            // so whichever kind is created first while it is null decides which filter fills it.
            if (visibleMenuButtons == null) {
                visibleMenuButtons = new ArrayList<>();
                allMenuButtons = new ArrayList<>();
                MISACommon.filterVisibleButtons(MISACommon.getOrderMenuButtons(),
                        allMenuButtons);
                filterServingButtons(allMenuButtons, visibleMenuButtons);
            }
            // The button layout is made once per holder with the holder as listener, then added to
            // the card's button container.
            buttonLayout = new OrderButtonViewLayout(context, actionType, visibleMenuButtons,
                    this,
                    menuPopupListener);
            buttonRootLayout.addView(buttonLayout);
        }

        /**
         * Split-equal orders show the split-paid warning on the host's child fragment manager
         * instead of acting.
         */
        @Override
        public void cancelEditSplitEquallyOrder() {
            DialogUtils.showSplitPaidDialog(activity, fragment.getChildFragmentManager());
        }

        /**
         * Static bridge used by the cancel lambda below to call refreshAfterCancel on the given
         * adapter.
         */
        private static void refreshAfterCancelOrder(OrderListAdapter orderListAdapter, Order canceledOrder) {
            orderListAdapter.refreshAfterCancel(canceledOrder);
        }

        @Override
        public void bindContent(OrderWrapper item, int position) {
            try {
                Order order = item.getOrder();

                // The button container is tagged with the position as well, so the button layout
                // can find the row.
                buttonRootLayout.setTag(position);
                if (buttonLayout != null) buttonLayout.setOrder(order);
                // The send-to-kitchen button exists only on kitchen-and-bar devices. It is enabled
                // and opaque when the order's flag is 1 and the cached option value is "1";
                // otherwise it is grey, disabled and half transparent.
                if (buttonLayout != null && buttonLayout.sendKitchenButton != null
                        && buttonLayout.sendKitchenIcon != null && isTablet) {
                    if (order.getEnableSendKitchen() == 1 && MobileTabMainActivity.cachedDBOption.getOptionValue().equals("1")) {
                        buttonLayout.sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                        buttonLayout.sendKitchenButton.setEnabled(true);
                        buttonLayout.sendKitchenIcon.setAlpha(1f);
                    } else {
                        buttonLayout.sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                        buttonLayout.sendKitchenButton.setEnabled(false);
                        buttonLayout.sendKitchenIcon.setAlpha(0.5f);
                    }
                }
                // The bar's priority color is set first, but the bar is given the primary rounded
                // background a few lines below.
                setPriorityColor(position);
                // A fully served order gets the eating-done icon; otherwise the eating icon.
                if (order.isServedAll()) {
                    stateImage.setImageResource(R.drawable.ic_state_eating_done);
                } else {
                    stateImage.setImageResource(R.drawable.ic_state_eating);
                }
                barLayout.setBackgroundResource(R.drawable.bg_top_rad_primary);
                nameText.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_table_name));
                nameText.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                // The waiting number is appended as a space and the formatted resource text in
                // parentheses, only when present and the setting allows it.
                String sWaitingNo = "";
                if (!MISACommon.isNullOrEmpty(order.getWaitingNumber()) && PermissionManager.getInstance().isWaitingNoTsForOther()) {
                    sWaitingNo = " (" + String.format(context.getString(R.string.print_entertain_no), order.getWaitingNumber()) + ")";
                }
                // A custom display mode above 0 moves the order number to its own line and shows
                // the customer name (CUSTOMER mode) or the employee name on the title. Mode 0 puts
                // the order number and waiting suffix on the title.
                int displayMode = PermissionManager.getInstance().getCustomOrderInfoMode();
                if (displayMode > 0) {
                    orderNoText.setVisibility(View.VISIBLE);
                    orderNoText.setText(String.format("Order %s", Html.fromHtml(MISACommon.getOrderNoPrefix() + order.getOrderNo())) + sWaitingNo);
                    billCodeText.setText(displayMode == DisplayMode.CUSTOMER.getValue() ? order.getCustomerName() : order.getEmployeeName());
                } else {
                    orderNoText.setVisibility(View.GONE);
                    billCodeText.setText(Html.fromHtml(MISACommon.getOrderNoPrefix() + order.getOrderNo()) + sWaitingNo);
                }
                // The amount is always formatted. The total-amount setting only switches it to
                // INVISIBLE, so the card layout keeps its space.
                moneyText.setText(MISACommon.formatAmount(order.getTotalAmount()));
                // an tong tien
                if (PermissionManager.getInstance().isNotShowTotalAmountOrder()) {
                    moneyText.setVisibility(View.INVISIBLE);
                } else {
                    moneyText.setVisibility(View.VISIBLE);
                }
                // An empty shown table name hides the name view entirely.
                if (!MISACommon.isNullOrEmpty(order.getTableNameShowed())) {
                    nameText.setVisibility(View.VISIBLE);
                    nameText.setText(order.getTableNameShowed());
                } else {
                    nameText.setVisibility(View.GONE);
                }
                // A people count of 0 or less clears and hides the count, so a recycled card does
                // not keep an old number.
                if (order.getNumberOfPeople() > 0) {
                    customerQuantityText.setText(String.valueOf(order.getNumberOfPeople()));
                    customerQuantityText.setVisibility(View.VISIBLE);
                } else {
                    customerQuantityText.setText("");
                    customerQuantityText.setVisibility(View.GONE);
                }
                // The elapsed time between the order date and now is shown from the first element
                // of the pair getElapsedTime returns; a missing date shows blank text.
                if (order.getOrderDate() != null)
                    timeText.setText((CharSequence) MISACommon.getElapsedTime(order.getOrderDate(), Calendar.getInstance().getTime()).first);
                else timeText.setText("");
                timeText.setTextColor(ContextCompat.getColor(activity, R.color.color_time_all_order));
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onButtonSendKitchenOrBar(View view, Order order) {
            try {
                // Sending is attempted only while the bound order's kitchen flag is 1; the order
                // argument is not consulted.
                if (orderWrapper.getOrder() != null) {
                    if (orderWrapper.getOrder().getEnableSendKitchen() == 1) {
                        sendToKitchenOrBar(null);
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onButtonDetailOrder(View view, Order order) {
            openOrderDetail();
        }

        @Override
        public void onButtonRequestPrintItemChecking(View view, Order order) {
            // Serving cards print item checking through the fragment; request-payment cards use
            // printCheckingListener instead.
            fragment.printCheckingOrder(order);
        }

        @Override
        public void onButtonSendRequestPaymentWithNote(View view, Order order) {
            try {
                sendRequestPaymentWithNote();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonRequestDraftBill5Food(View view, Order order) {
            try {
                // Opens the draft bill screen on the fragment for this order.
                fragment.openDraftBillActivity(order);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onButtonArrageTable(View view, Order order) {

        }

        @Override
        public void onButtonCallOrderForBooking(View view, Order order) {

        }

        @Override
        public void onButtonForrwardTable(View view, Order order) {
            try {
                forwardTable();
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
        public void onButtonCancelOrder(View view, Order order) {
            try {
                // Cancellation with a payment check runs on the host's child manager and sends the
                // canceled order to refreshAfterCancel through the static bridge.
                CancelOrderViaMobileBusiness.cancelOrderWithPaymentCheck(orderWrapper,
                        fragment.getChildFragmentManager(), context,
                        loadingCallback, (canceledOrder) -> refreshAfterCancelOrder(OrderListAdapter.this, canceledOrder));
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonCheckOutItem(View view, Order order) {
            try {
                openCheckOutItem();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonCalculatorMoney(View view, Order order) {

            try {
                // Taps are blocked for 3000 ms here, longer than the card's default delay, to
                // avoid opening payment twice.
                ViewClickHelper.preventDoubleClick(view, 3000);
                // An ORDER_PAYMENT user without an open shift must open one first. If kitchen send
                // on checkout applies to this order type and the order still has unsent items, it
                // is sent before payment opens; otherwise payment opens directly.
                if (AppController.currentRole == LoginRoleType.ORDER_PAYMENT &&
                        !AppController.isShiftOpened()) {
                    showOpenShiftDialog(order, ServingViewHolder.this);
                } else if (MISACommon.shouldAutoSendKitchenBarWhenCheckout(order.getOrderType()) &&
                        order.getEnableSendKitchen() == 1) {
                    // Payment opens after the send whether it succeeds or fails. A print-setting
                    // failure opens nothing.
                    sendToKitchenOrBar(new PrintSettingCallback() {
                        @Override
                        public void onSuccess() {
                            openPayment(order);
                        }

                        @Override
                        public void onFailed() {
                            openPayment(order);
                        }

                        @Override
                        public void onPrintSettingFailed() {

                        }
                    });
                } else {
                    openPayment(order);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonSendRequestPayment(View view, Order order) {
            try {
                sendRequestPayment();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onButtonMergerOrder(View view, Order order) {
            try {
                mergeOrder();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonMore(View view, Order order, OrderMenuPopup model) {
            // The More button only writes a debug log line with the order number.
            Log.d("onButtonMore", order.getOrderNo());
        }

        @Override
        public void onButtonSplitOrder(View view, Order order) {
            try {
                // Splitting is passed to the fragment with the bound row's order, not the callback
                // argument.
                fragment.trySplitOrder(orderWrapper.getOrder());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Card for orders awaiting payment. It builds its buttons from the request-payment filter and
     * colors the card by status. Most callbacks match the serving card; cancellation uses the
     * host's fragment manager and item checking uses printCheckingListener.
     */
    public class RequestPaymentViewHolder extends OrderViewHolder implements OrderButtonViewLayout.IOrderButtonListener {
        OrderButtonViewLayout buttonLayout;
        private TextView moneyText;
        private TextView nameText;
        private LinearLayout buttonRootLayout;
        private LinearLayout tableContainerLayout;
        private TextView orderNoText;

        RequestPaymentViewHolder(View view, OrderActionType actionType) {
            super(view);
            moneyText = view.findViewById(R.id.item_table_txtMoney);
            nameText = view.findViewById(R.id.item_table_txtName);
            orderNoText = view.findViewById(R.id.item_order_no);
            buttonRootLayout = view.findViewById(R.id.lnButtonRoot);
            tableContainerLayout = view.findViewById(R.id.llTableContainer);
            // Same lazy set-up as the serving card, but filled by the request-payment filter while
            // the shared list is still null.
            if (visibleMenuButtons == null) {
                visibleMenuButtons = new ArrayList<>();
                allMenuButtons = new ArrayList<>();
                MISACommon.filterVisibleButtons(MISACommon.getOrderMenuButtons(), allMenuButtons);
                filterRequestPaymentButtons(allMenuButtons, visibleMenuButtons);
            }
            buttonLayout = new OrderButtonViewLayout(context, actionType, visibleMenuButtons, this,
                    menuPopupListener);
            buttonRootLayout.addView(buttonLayout);
        }

        @Override
        public void cancelEditSplitEquallyOrder() {
            DialogUtils.showSplitPaidDialog(activity, fragment.getChildFragmentManager());
        }

        @Override
        public void bindContent(OrderWrapper item, int position) {
            Order order = item.getOrder();
            buttonRootLayout.setTag(position);
            if (buttonLayout != null)
                buttonLayout.setOrder(order);
            // Same send-to-kitchen enable rule as the serving card: kitchen-and-bar device, order
            // flag 1 and cached option "1".
            if (buttonLayout != null && buttonLayout.sendKitchenButton != null
                    && buttonLayout.sendKitchenIcon != null && isTablet) {
                if (order.getEnableSendKitchen() == 1 && MobileTabMainActivity.cachedDBOption.getOptionValue().equals("1")) {
                    buttonLayout.sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                    buttonLayout.sendKitchenButton.setEnabled(true);
                    buttonLayout.sendKitchenIcon.setAlpha(1f);
                } else {
                    buttonLayout.sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                    buttonLayout.sendKitchenButton.setEnabled(false);
                    buttonLayout.sendKitchenIcon.setAlpha(0.5f);
                }
            }
            // ADD_MORE keeps the serving look, with the eating icons, primary bar and table-name
            // background; any other status gets the calculating icon, orange bar, a fixed
            // background color and orange name text.
            if (order.getEOrderStatus() == OrderStatus.ADD_MORE) {
                if (order.isServedAll()) {
                    stateImage.setImageResource(R.drawable.ic_state_eating_done);
                } else {
                    stateImage.setImageResource(R.drawable.ic_state_eating);
                }
                barLayout.setBackgroundResource(R.drawable.bg_top_rad_primary);
                tableContainerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_table_name));
                nameText.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
            } else {
                stateImage.setImageResource(R.drawable.ic_state_calculating);
                barLayout.setBackgroundResource(R.drawable.bg_top_rad_orange);
                tableContainerLayout.setBackgroundColor(Color.parseColor("#FEF1E9"));
                nameText.setTextColor(ContextCompat.getColor(context, R.color.color_orange));
            }
            // Header text follows the same waiting-number and display-mode rules as the serving
            // card.
            String sWaitingNo = "";
            if (!MISACommon.isNullOrEmpty(order.getWaitingNumber())
                    && PermissionManager.getInstance().isWaitingNoTsForOther()) {
                sWaitingNo = " (" + String.format(context.getString(R.string.print_entertain_no), order.getWaitingNumber()) + ")";
            }
            int displayMode = PermissionManager.getInstance().getCustomOrderInfoMode();
            if (displayMode > 0) {
                orderNoText.setVisibility(View.VISIBLE);
                orderNoText.setText(String.format("Order %s", Html.fromHtml(MISACommon.getOrderNoPrefix() + order.getOrderNo())) + sWaitingNo);
                billCodeText.setText(displayMode == DisplayMode.CUSTOMER.getValue() ? order.getCustomerName() : order.getEmployeeName());
            } else {
                orderNoText.setVisibility(View.GONE);
                billCodeText.setText(Html.fromHtml(MISACommon.getOrderNoPrefix() + order.getOrderNo()) + sWaitingNo);
            }
            moneyText.setText(MISACommon.formatAmount(order.getTotalAmount()));
            // an tong tien
            if (PermissionManager.getInstance().isNotShowTotalAmountOrder()) {
                moneyText.setVisibility(View.INVISIBLE);
            } else {
                moneyText.setVisibility(View.VISIBLE);
            }
            if (!MISACommon.isNullOrEmpty(order.getTableNameShowed())) {
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(order.getTableNameShowed());
            } else {
                nameText.setVisibility(View.GONE);
            }
            if (order.getNumberOfPeople() > 0) {
                customerQuantityText.setText(String.valueOf(order.getNumberOfPeople()));
                customerQuantityText.setVisibility(View.VISIBLE);
            } else {
                customerQuantityText.setText("");
                customerQuantityText.setVisibility(View.GONE);
            }
            // Time text shows elapsed time since the order date, or blank without one.
            if (order.getOrderDate() != null)
                timeText.setText((CharSequence) MISACommon.getElapsedTime(order.getOrderDate(), Calendar.getInstance().getTime()).first);
            else timeText.setText("");
            timeText.setTextColor(ContextCompat.getColor(activity, R.color.color_time_all_order));
        }


        @Override
        public void onButtonSendKitchenOrBar(View view, Order order) {
            try {
                // As on the serving card, sending requires the bound order's flag to be 1.
                if (orderWrapper.getOrder() != null && orderWrapper.getOrder().getEnableSendKitchen() == 1) {
                    sendToKitchenOrBar(null);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonDetailOrder(View view, Order order) {
            try {
                openOrderDetail();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonRequestPrintItemChecking(View view, Order order) {
            // This listener is used without a null check, so the adapter must be created with one
            // for the item-checking button to work.
            printCheckingListener.onProcessPrintItemChecking(order);
        }

        @Override
        public void onButtonSendRequestPaymentWithNote(View view, Order order) {
            try {
                sendRequestPaymentWithNote();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonRequestDraftBill5Food(View view, Order order) {
            try {
                fragment.openDraftBillActivity(order);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonArrageTable(View view, Order order) {

        }

        @Override
        public void onButtonCallOrderForBooking(View view, Order order) {

        }

        @Override
        public void onButtonForrwardTable(View view, Order order) {
            try {
                forwardTable();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonReceiveTable(View view, Order order) {
        }

        @Override
        public void onButtonCancelOrder(View view, Order order) {
            try {
                // Cancellation uses the host fragment's own fragment manager here, not its child
                // manager.
                CancelOrderViaMobileBusiness.cancelOrderWithPaymentCheck(orderWrapper,
                        fragment.getFragmentManager(), context,
                        loadingCallback, new CancelOrderViaMobileBusiness.CancelOrderCallback() {
                            @Override
                            public void cancelOrderSuccess(Order canceledOrder) {
                                refreshAfterCancel(canceledOrder);
                            }
                        });
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onButtonCheckOutItem(View view, Order order) {
            try {
                openCheckOutItem();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonCalculatorMoney(View view, Order order) {
            // Same checkout order as the serving card (shift, optional kitchen send, payment),
            // without the 3000 ms tap guard.
            if (AppController.currentRole == LoginRoleType.ORDER_PAYMENT &&
                    !AppController.isShiftOpened()) {
                showOpenShiftDialog(order, RequestPaymentViewHolder.this);
            } else if (MISACommon.shouldAutoSendKitchenBarWhenCheckout(order.getOrderType())
                    && order.getEnableSendKitchen() == 1) {
                sendToKitchenOrBar(new PrintSettingCallback() {
                    @Override
                    public void onSuccess() {
                        openPayment(order);
                    }

                    @Override
                    public void onFailed() {
                        openPayment(order);
                    }

                    @Override
                    public void onPrintSettingFailed() {

                    }
                });
            } else {
                openPayment(order);
            }

        }

        @Override
        public void onButtonSendRequestPayment(View view, Order order) {
            try {
                sendRequestPayment();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onButtonMergerOrder(View view, Order order) {
            try {
                mergeOrder();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onButtonMore(View view, Order order, OrderMenuPopup model) {

        }

        @Override
        public void onButtonSplitOrder(View view, Order order) {
            try {
                fragment.trySplitOrder(orderWrapper.getOrder());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Card for take-away orders. Instead of the shared button layout it wires three fixed controls
     * (send to kitchen, take money and cancel) in the constructor. Each one logs an analytics
     * event first, then acts on the row bound at tap time.
     */
    public class BringHomeViewHolder extends OrderViewHolder {
        private TextView moneyText;
        private TextView orderNoText;
        private LinearLayout sendKitchenLayout;
        private ImageView sendKitchenIcon;
        private LinearLayout takeMoneyLayout;
        private ImageView grabLogo;

        BringHomeViewHolder(View view, int viewType) {
            super(view);
            moneyText = view.findViewById(R.id.item_table_txtMoney);
            orderNoText = view.findViewById(R.id.item_order_no);
            sendKitchenLayout = view.findViewById(R.id.item_table_layoutSendKitchenBar);
            // The cancel control is only needed for wiring, so it is not kept as a field.
            LinearLayout cancelLayout = view.findViewById(R.id.item_table_layoutCancelOrder);
            sendKitchenIcon = view.findViewById(R.id.item_table_ivSendKitchenBar);
            takeMoneyLayout = view.findViewById(R.id.item_table_layoutTakeMoney);
            grabLogo = view.findViewById(R.id.ic_grab_logo);
            // Each listener is attached only when its view exists in the layout.
            if (sendKitchenLayout != null)
                sendKitchenLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle bundle = new Bundle();
                            MyApplication.getInstance().getAppHelper().logEvent("OrderCard_SendKitchenBar", bundle);
                            // On this card the kitchen send runs without the split-equal check the
                            // other controls make.
                            sendToKitchenOrBar(null);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            if (takeMoneyLayout != null) {
                takeMoneyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle bundle = new Bundle();
                            MyApplication.getInstance().getAppHelper().logEvent("OrderCard_CheckOut", bundle);
                            // Split-equal orders get the split-paid warning; otherwise the
                            // checkout order is shift, optional kitchen send, then payment.
                            if (orderWrapper.getOrder().isEditSplitEqually()) {
                                DialogUtils.showSplitPaidDialog(activity, fragment.getChildFragmentManager());
                            } else {
                                if (AppController.currentRole == LoginRoleType.ORDER_PAYMENT &&
                                        !AppController.isShiftOpened()) {
                                    showOpenShiftDialog(orderWrapper.getOrder(), BringHomeViewHolder.this);
                                } else {
                                    Order order = orderWrapper.getOrder();
                                    // Payment opens after the send on both success and failure.
                                    if (MISACommon.shouldAutoSendKitchenBarWhenCheckout(order.getOrderType())
                                            && order.getEnableSendKitchen() == 1) {
                                        sendToKitchenOrBar(new PrintSettingCallback() {
                                            @Override
                                            public void onSuccess() {
                                                openPayment(order);
                                            }

                                            @Override
                                            public void onFailed() {
                                                openPayment(order);
                                            }

                                            @Override
                                            public void onPrintSettingFailed() {

                                            }
                                        });
                                    } else {
                                        openPayment(order);
                                    }
                                }
                            }

                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            }
            if (cancelLayout != null) {
                cancelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle bundle = new Bundle();
                            MyApplication.getInstance().getAppHelper().logEvent("OrderCard_CancelOrder", bundle);
                            // Cancellation first excludes split-equal orders, then runs the
                            // payment-checked cancel with refreshAfterCancel on success.
                            if (orderWrapper.getOrder().isEditSplitEqually()) {
                                DialogUtils.showSplitPaidDialog(activity, fragment.getChildFragmentManager());
                            } else {
                                CancelOrderViaMobileBusiness.cancelOrderWithPaymentCheck(orderWrapper,
                                        getOuterAdapter().fragment.getFragmentManager(), context, loadingCallback, new CancelOrderViaMobileBusiness.CancelOrderCallback() {
                                            @Override
                                            public void cancelOrderSuccess(Order canceledOrder) {
                                                refreshAfterCancel(canceledOrder);
                                            }
                                        });
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }

                    }
                });
            }
        }

        @Override
        public void bindContent(OrderWrapper item, int position) {
            Order order = item.getOrder();
            if (order != null) {
                // The logo image shows only when the order's isJalbeVia flag is set.
                if (order.isJalbeVia()) {
                    grabLogo.setVisibility(View.VISIBLE);
                } else {
                    grabLogo.setVisibility(View.GONE);
                }
                // Only the ORDER_PAYMENT role sees the take-money control.
                if (AppController.currentRole == LoginRoleType.ORDER_PAYMENT
                ) {
                    takeMoneyLayout.setVisibility(View.VISIBLE);
                } else {
                    takeMoneyLayout.setVisibility(View.GONE);
                }
                // The send control is shown only on kitchen-and-bar devices. It is enabled when
                // the order's flag is 1 and the cached option is "1", and otherwise shows the
                // disabled icon.
                if (isTablet) {
                    if (order.getEnableSendKitchen() == 1 && MobileTabMainActivity.cachedDBOption.getOptionValue().equals("1")) {
                        sendKitchenLayout.setEnabled(true);
                        sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                    } else {
                        sendKitchenLayout.setEnabled(false);
                        sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_disable);
                    }
                    sendKitchenLayout.setVisibility(View.VISIBLE);
                } else {
                    sendKitchenLayout.setVisibility(View.GONE);
                }
                // waiting no
                String sWaitingNo = "";
                if (!MISACommon.isNullOrEmpty(order.getWaitingNumber()) && PermissionManager.getInstance().isWaitingNoTsForOther()) {
                    sWaitingNo = " (" + String.format(context.getString(R.string.print_entertain_no), order.getWaitingNumber()) + ")";
                }
                moneyText.setText(MISACommon.formatAmount(order.getTotalAmount()));
                // an tong tien
                if (PermissionManager.getInstance().isNotShowTotalAmountOrder()) {
                    moneyText.setVisibility(View.INVISIBLE);
                } else {
                    moneyText.setVisibility(View.VISIBLE);
                }
                // In customer mode the order number goes on the small line and the customer name
                // on the title. Otherwise they swap. In the swapped case, an empty name clears the
                // small line.
                if (PermissionManager.getInstance().getCustomOrderInfoMode() == DisplayMode.CUSTOMER.getValue()) {
                    orderNoText.setText(String.format("Order %s", Html.fromHtml(MISACommon.getOrderNoPrefix() + order.getOrderNo())) + sWaitingNo);
                    if (!MISACommon.isNullOrEmpty(order.getCustomerName())) {
                        billCodeText.setText(order.getCustomerName());
                    } else {
                        billCodeText.setText("");
                    }
                } else {
                    billCodeText.setText(Html.fromHtml(MISACommon.getOrderNoPrefix() + order.getOrderNo()) + sWaitingNo);
                    if (!MISACommon.isNullOrEmpty(order.getCustomerName())) {
                        orderNoText.setText(order.getCustomerName());
                    } else {
                        orderNoText.setText("");
                    }
                }
                // The count is hidden first and shown again only for a positive people count.
                customerQuantityText.setVisibility(View.GONE);
                if (order.getNumberOfPeople() > 0) {
                    customerQuantityText.setText(String.valueOf(order.getNumberOfPeople()));
                    customerQuantityText.setVisibility(View.VISIBLE);
                } else {
                    customerQuantityText.setText("");
                    customerQuantityText.setVisibility(View.GONE);
                }
                // Time text shows elapsed time since the order date, or blank without one.
                if (order.getOrderDate() != null)
                    timeText.setText((CharSequence) MISACommon.getElapsedTime(order.getOrderDate(), Calendar.getInstance().getTime()).first);
                else timeText.setText("");
                timeText.setTextColor(ContextCompat.getColor(activity, R.color.color_time_all_order));
            }

        }
    }

    /**
     * Card for delivery orders. It wires the same three fixed controls as the take-away card, but
     * checks split-equal orders before sending to the kitchen too, and refuses to cancel
     * isJalbeVia orders. It shows the customer, phone and shipping due time.
     */
    public class DeliveryViewHolder extends OrderViewHolder {
        private TextView customerNameText;
        private TextView customerTelText;
        private TextView remainingDateText;
        private TextView dateText;
        private LinearLayout sendKitchenLayout;
        private ImageView sendKitchenIcon;
        private LinearLayout takeMoneyLayout;
        private ImageView grabLogo;

        DeliveryViewHolder(View view, int viewType) {
            super(view);
            customerNameText = view.findViewById(R.id.tvCustomerName);
            customerTelText = view.findViewById(R.id.tvCustomerTel);
            remainingDateText = view.findViewById(R.id.item_table_txtRemainingDate);
            dateText = view.findViewById(R.id.tvDate);
            sendKitchenLayout = view.findViewById(R.id.item_table_layoutSendKitchenBar);
            LinearLayout cancelLayout = view.findViewById(R.id.item_table_layoutCancelOrder);
            sendKitchenIcon = view.findViewById(R.id.item_table_ivSendKitchenBar);
            takeMoneyLayout = view.findViewById(R.id.item_table_layoutTakeMoney);
            grabLogo = view.findViewById(R.id.ic_grab_logo);


            // Checkout order: split-paid warning, then shift check, then optional kitchen send,
            // then payment, which opens after either send outcome.
            if (takeMoneyLayout != null) {
                takeMoneyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle bundle = new Bundle();
                            MyApplication.getInstance().getAppHelper().logEvent("OrderCard_CheckOut", bundle);
                            if (orderWrapper.getOrder().isEditSplitEqually()) {
                                DialogUtils.showSplitPaidDialog(activity, fragment.getChildFragmentManager());
                            } else {
                                if (AppController.currentRole == LoginRoleType.ORDER_PAYMENT &&
                                        !AppController.isShiftOpened()) {
                                    showOpenShiftDialog(orderWrapper.getOrder(), DeliveryViewHolder.this);
                                } else {
                                    final Order order = orderWrapper.getOrder();
                                    if (MISACommon.shouldAutoSendKitchenBarWhenCheckout(order.getOrderType()) &&
                                            order.getEnableSendKitchen() == 1) {
                                        sendToKitchenOrBar(new PrintSettingCallback() {
                                            @Override
                                            public void onSuccess() {
                                                openPayment(order);
                                            }

                                            @Override
                                            public void onFailed() {
                                                openPayment(order);
                                            }

                                            @Override
                                            public void onPrintSettingFailed() {

                                            }
                                        });
                                    } else {
                                        openPayment(order);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }
            // Unlike the take-away card, sending to the kitchen is blocked for split-equal orders.
            if (sendKitchenLayout != null) {
                sendKitchenLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle bundle = new Bundle();
                            MyApplication.getInstance().getAppHelper().logEvent("OrderCard_SendKitchenBar", bundle);
                            if (orderWrapper.getOrder().isEditSplitEqually()) {
                                DialogUtils.showSplitPaidDialog(activity, fragment.getChildFragmentManager());
                            } else {
                                sendToKitchenOrBar(null);
                            }

                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }
            if (cancelLayout != null) {
                cancelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle bundle = new Bundle();
                            MyApplication.getInstance().getAppHelper().logEvent("OrderCard_CancelOrder", bundle);
                            if (orderWrapper.getOrder().isEditSplitEqually()) {
                                DialogUtils.showSplitPaidDialog(activity, fragment.getChildFragmentManager());
                            } else {
                                // Orders without the isJalbeVia flag are canceled with a payment
                                // check and return early; flagged orders fall through to the
                                // can't-cancel toast.
                                if (!orderWrapper.getOrder().isJalbeVia()) {
                                    CancelOrderViaMobileBusiness.cancelOrderWithPaymentCheck(orderWrapper, getOuterAdapter().fragment.getFragmentManager(), context, loadingCallback, new CancelOrderViaMobileBusiness.CancelOrderCallback() {
                                        @Override
                                        public void cancelOrderSuccess(Order canceledOrder) {
                                            refreshAfterCancel(canceledOrder);
                                        }
                                    });
                                    return;
                                }
                                new ToastMessageDialog(context, context.getString(R.string.can_not_cancel_order_grab)).show();
                            }

                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }

                    }
                });
            }
        }

        @Override
        public void bindContent(OrderWrapper item, int position) {
            final Order order = item.getOrder();
            if (order != null) {
                // The logo image follows the isJalbeVia flag, as on the take-away card.
                if (order.isJalbeVia()) {
                    grabLogo.setVisibility(View.VISIBLE);
                } else {
                    grabLogo.setVisibility(View.GONE);
                }
                if (AppController.currentRole == LoginRoleType.ORDER_PAYMENT
                ) {
                    takeMoneyLayout.setVisibility(View.VISIBLE);
                } else {
                    takeMoneyLayout.setVisibility(View.GONE);
                }
                // The remaining-time text appears only when the atLeast53Tertiary version flag is
                // set, and is computed from the shipping due date.
                if (VersionFlags.atLeast53Tertiary) {
                    remainingDateText.setVisibility(View.VISIBLE);
                    remainingDateText.setText(MISACommon.getTimeRemainingText(context, order.getShippingDueDate()));
                } else {
                    remainingDateText.setVisibility(View.GONE);
                }

                // The send control follows the same device, flag and option rule as the take-away
                // card.
                if (isTablet) {
                    if (order.getEnableSendKitchen() == 1 && MobileTabMainActivity.cachedDBOption.getOptionValue().equals("1")) {
                        sendKitchenLayout.setEnabled(true);
                        sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                    } else {
                        sendKitchenLayout.setEnabled(false);
                        sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_disable);
                    }
                    sendKitchenLayout.setVisibility(View.VISIBLE);
                } else {
                    sendKitchenLayout.setVisibility(View.GONE);
                }
                // The delivery icon is fixed; state does not change it.
                stateImage.setImageResource(R.drawable.ic_mobile_devilery_blue);
                // waiting no
                String sWaitingNo = "";
                if (!MISACommon.isNullOrEmpty(order.getWaitingNumber()) && PermissionManager.getInstance().isWaitingNoTsForOther()) {
                    sWaitingNo = " (" + String.format(context.getString(R.string.print_entertain_no), order.getWaitingNumber()) + ")";
                }
                // In customer mode the order number goes on the customer line and the name on the
                // title; otherwise they swap. A blank or whitespace-only name shows as empty text.
                if (PermissionManager.getInstance().getCustomOrderInfoMode() == DisplayMode.CUSTOMER.getValue()) {
                    customerNameText.setText(String.format("Order %s", Html.fromHtml(MISACommon.getOrderNoPrefix() + order.getOrderNo())) + sWaitingNo);
                    if (order.getCustomerName() != null && order.getCustomerName().trim().length() > 0) {
                        billCodeText.setText(order.getCustomerName());
                    } else {
                        billCodeText.setText("");
                    }
                } else {
                    if (order.getCustomerName() != null && order.getCustomerName().trim().length() > 0) {
                        customerNameText.setText(order.getCustomerName());
                    } else {
                        customerNameText.setText("");
                    }
                    billCodeText.setText(Html.fromHtml(MISACommon.getOrderNoPrefix() + order.getOrderNo()) + sWaitingNo);
                }
                customerTelText.setText(order.getCustomerTel());
                // A due date earlier than now turns both date and time red; otherwise both use the
                // normal time color. For example, a due date at 9:00 checked at 10:00 the same day
                // is shown in red.
                if (order.getShippingDueDate() != null) {
                    Date currentDate = MISACommon.getCurrentDate();
                    if (order.getShippingDueDate().before(currentDate)) {
                        dateText.setTextColor(Color.RED);
                        timeText.setTextColor(Color.RED);
                    } else {
                        dateText.setTextColor(ContextCompat.getColor(activity, R.color.color_time_all_order));
                        timeText.setTextColor(ContextCompat.getColor(activity, R.color.color_time_all_order));
                    }
                    // The date shows as day/month/year, for example 05/03/2024 for the fifth of
                    // March, with the time in 12-hour form below.
                    dateText.setText(DateTimeUtils.formatDate(order.getShippingDueDate(),
                            "dd/MM/yyyy"));
                    timeText.setText(DateTimeUtils.formatTime12(order.getShippingDueDate()));
                } else {
                    // Without a due date, both fields are cleared so a recycled card does not keep
                    // old values.
                    dateText.setText("");
                    timeText.setText("");
                }
            }


        }
    }

    /**
     * Card for reservations, bound from the wrapper's Booking, not its Order. It wires
     * receive-table, send-to-kitchen and cancel controls, which skip the split-equal warning when
     * the wrapper has no order.
     */
    public class BookingViewHolder extends OrderViewHolder {
        private TextView customerNameText;
        private TextView customerTelText;
        private LinearLayout sendKitchenLayout;
        private ImageView sendKitchenIcon;

        public BookingViewHolder(View itemView, int itemViewType) {
            super(itemView);
            customerNameText = itemView.findViewById(R.id.tvCustomerName);
            customerTelText = itemView.findViewById(R.id.tvCustomerTel);
            LinearLayout receiveLayout = itemView.findViewById(R.id.item_table_layoutReceiveTable);
            sendKitchenLayout = itemView.findViewById(R.id.item_table_layoutSendKitchenBar);
            LinearLayout cancelLayout = itemView.findViewById(R.id.item_table_layoutCancelOrder);
            sendKitchenIcon = itemView.findViewById(R.id.item_table_ivSendKitchenBar);
            // The controls check for a non-null order before the split-equal test, so a bare
            // booking goes straight to the action.
            if (receiveLayout != null)
                receiveLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle bundle = new Bundle();
                            MyApplication.getInstance().getAppHelper().logEvent("OrderCard_ReceiveTable", bundle);
                            //Da nhan ban
                            if (orderWrapper.getOrder() != null && orderWrapper.getOrder().isEditSplitEqually()) {
                                DialogUtils.showSplitPaidDialog(activity, fragment.getChildFragmentManager());
                            } else {

                                // Receiving opens the receive-booking flow with the order-created
                                // event.
                                receiveTable();
                            }

                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            if (sendKitchenLayout != null)
                sendKitchenLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle bundle = new Bundle();
                            MyApplication.getInstance().getAppHelper().logEvent("OrderCard_SendKitchenBar", bundle);
                            if (orderWrapper.getOrder() != null && orderWrapper.getOrder().isEditSplitEqually()) {
                                DialogUtils.showSplitPaidDialog(activity, fragment.getChildFragmentManager());
                            } else {
                                // The booking is sent by its ID, not through the order kitchen
                                // send.
                                sendBookingToKitchen();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            if (cancelLayout != null)
                cancelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Bundle bundle = new Bundle();
                            MyApplication.getInstance().getAppHelper().logEvent("OrderCard_CancelOrder", bundle);
                            if (orderWrapper.getOrder() != null && orderWrapper.getOrder().isEditSplitEqually()) {
                                DialogUtils.showSplitPaidDialog(activity, fragment.getChildFragmentManager());
                            } else {
                                // Cancel uses the same payment-checked flow and refresh as the
                                // other cards.
                                CancelOrderViaMobileBusiness.cancelOrderWithPaymentCheck(orderWrapper,
                                        getOuterAdapter().fragment.getFragmentManager(), context, loadingCallback, new CancelOrderViaMobileBusiness.CancelOrderCallback() {
                                            @Override
                                            public void cancelOrderSuccess(Order canceledOrder) {
                                                refreshAfterCancel(canceledOrder);
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
        }

        @Override
        public void bindContent(OrderWrapper item, int position) {
            Booking booking = item.getBooking();
            if (booking != null) {
                // In customer mode the customer name goes on the title and the booking title on
                // the customer line; otherwise they swap. A blank or whitespace-only name shows as
                // empty text.
                if (PermissionManager.getInstance().getCustomOrderInfoMode() == DisplayMode.CUSTOMER.getValue()) {
                    if (booking.getCustomerName() != null && booking.getCustomerName().trim().length() > 0) {
                        billCodeText.setText(booking.getCustomerName());
                    } else {
                        billCodeText.setText("");
                    }
                    customerNameText.setText(BookingTextHelper.getBookingTitle(booking));
                } else {
                    if (booking.getCustomerName() != null && booking.getCustomerName().trim().length() > 0) {
                        customerNameText.setText(booking.getCustomerName());
                    } else {
                        customerNameText.setText("");
                    }
                    billCodeText.setText(BookingTextHelper.getBookingTitle(booking));
                }
                // gui bep truc tiep
                if (isTablet) {
                    // The send control uses the booking's own kitchen flag with the cached option
                    // "1", and is shown only on kitchen-and-bar devices.
                    if (booking.getEnableSendKitchen() == 1 && MobileTabMainActivity.cachedDBOption.getOptionValue().equals("1")) {
                        sendKitchenLayout.setEnabled(true);
                        sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                    } else {
                        sendKitchenLayout.setEnabled(false);
                        sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_disable);
                    }
                    sendKitchenLayout.setVisibility(View.VISIBLE);
                } else {
                    sendKitchenLayout.setVisibility(View.GONE);
                }
                // A people count of 0 or less clears and hides the count.
                if (booking.getNumberOfPeople() > 0) {
                    customerQuantityText.setText(String.valueOf(booking.getNumberOfPeople()));
                    customerQuantityText.setVisibility(View.VISIBLE);
                } else {
                    customerQuantityText.setVisibility(View.GONE);
                    customerQuantityText.setText("");
                }
                // With no start time the label shows "0h00" and the booking is treated as not
                // yet started.
                if (booking.getFromTime() != null)
                    timeText.setText(DateTimeUtils.formatTime12(booking.getFromTime()));
                else timeText.setText("0h00");

                // The phone is shown as stored, without formatting.
                customerTelText.setText(booking.getCustomerTel());
                Date currentDate = MISACommon.getCurrentDate();

                // A start time already passed turns the time red with the red booking icon; a
                // future or missing start time keeps the grey text and blue icon.
                if (booking.getFromTime() != null && currentDate.after(booking.getFromTime())) {
                    timeText.setTextColor(Color.RED);
                    stateImage.setImageResource(R.drawable.ic_booking_red);
                    stateImage.setImageResource(R.drawable.ic_booking_red);
                } else {
                    timeText.setTextColor(Color.parseColor("#737373"));
                    stateImage.setImageResource(R.drawable.ic_booking_blue);
                    stateImage.setImageResource(R.drawable.ic_booking_blue);
                }
            }


        }
    }
}
