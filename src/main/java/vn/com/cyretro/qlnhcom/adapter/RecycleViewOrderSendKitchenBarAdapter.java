/*
 * Shows a list of orders sent to the kitchen or bar, one row per history entry, and offers to
 * reprint the kitchen ticket or the check-item slip for each row. Permission and device settings
 * are read once in the constructor and reused by every row binding. For each row, the holder
 * builds a title from the booking state, order type, table, customer or reference number and send
 * time. It builds a detail line either from a SendKitchenHistory or from a list of ReprintHistory
 * items, depending on a permission check. Taps on the reprint view or on dropdown popup entries
 * are passed to the registered IItemListener.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import popup.OrderMenuPopup;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.KitchenSendType;
import vn.com.cyretro.qlnhcom.enums.KitchenSendHistoryType;
import vn.com.cyretro.qlnhcom.enums.OrderButtonType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SyncDataType;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnhcom.object.OrderMenuButton;
import vn.com.cyretro.qlnhcom.object.ReprintHistory;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistory;

/**
 * Rows come from mData in AbstractListAdapter, and views are inflated with its mInflater; this
 * class adds row layout, binding and the reprint actions.
 */
public class RecycleViewOrderSendKitchenBarAdapter extends
        AbstractListAdapter<OrderHistorySendKitchenBar, RecycleViewOrderSendKitchenBarAdapter.SendKitchenBarViewHolder> {
    /**
     * Receives both reprint actions. Nothing sets it by default, so setItemListener must be called
     * before the user taps; otherwise the click handlers hit a NullPointerException, which they
     * catch and log.
     */
    private IItemListener itemListener;
    /**
     * Computed once in the constructor. A later change to the kitchen configuration or the reprint
     * permission shows up only in a newly created adapter.
     */
    private boolean canReprint;
    private boolean isTablet;
    /**
     * Also fixed at construction and ANDed into the check-item flag at the end of bind, so it can
     * hide that menu entry even when the per-row checks allow it.
     */
    private boolean showCheckItem;
    /**
     * When true, rows whose history type is ORDER_HISTORY_SENT or whose send type is RECIPES_ITEMS
     * get a disabled reprint view and no reprint menu entry.
     */
    private boolean lockSentOrders;
    public RecycleViewOrderSendKitchenBarAdapter(Context context) {
        super(context);
        // Read from a boolean resource. On a tablet the send time goes inside the title; otherwise
        // it goes into the separate date view.
        isTablet = context.getResources().getBoolean(R.bool.isTab);
        // Reprinting requires both the kitchen configuration check and the absence of the
        // not-allowed-reprint permission.
        canReprint = MISACommon.checkConfigHasKitchenZero()
                && !PermissionManager.getInstance().isNotAllowReprintOrder();
        showCheckItem = MISACommon.shouldShowPrintInfo(true);
        lockSentOrders = false;
    }

    /**
     * Appends to destination every item in sources whose integer send type matches the given
     * KitchenSendType, keeping source order. destination is not cleared, so callers pass a fresh
     * list.
     */
    private void filterBySendType(List<ReprintHistory> sources, List<ReprintHistory> destination, KitchenSendType sendType) {
        CollectionUtils.select(sources, new Predicate<ReprintHistory>() {
            @Override
            public boolean evaluate(ReprintHistory order) {
                // Each enum case maps to a fixed code: SEND_KITCHEN 1, DELETE_ITEMS 2,
                // DELETE_ORDER 3, RECIPES_ITEMS 4. For example, asking for DELETE_ITEMS keeps only
                // items with send type 2. Any other sendType selects nothing.
                if (sendType == KitchenSendType.DELETE_ITEMS) {
                    return order.getSendType() == 2;
                } else if (sendType == KitchenSendType.SEND_KITCHEN) {
                    return order.getSendType() == 1;
                } else if (sendType == KitchenSendType.DELETE_ORDER) {
                    return order.getSendType() == 3;
                } else if (sendType == KitchenSendType.RECIPES_ITEMS) {
                    return order.getSendType() == 4;
                }
                return false;
            }
        }, destination);
    }

    /**
     * bindPosition is stored before bind runs because bind reads it to choose the row stripe
     * colour. Any exception during binding is logged, so one bad row leaves its views partly bound
     * instead of crashing the list.
     */
    @Override
    public void onBindViewHolder(@NonNull SendKitchenBarViewHolder holder, int position) {
        try {
            holder.bindPosition = position;
            holder.bind(mData.get(position));
        } catch (Exception e) {
                MISACommon.logException(e);
            }
    }

    @NonNull
    @Override
    public SendKitchenBarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself; parent is still
        // used to resolve the layout parameters.
        return new SendKitchenBarViewHolder(mInflater.inflate(R.layout.item_list_order_send_kitchen_bar, parent, false));
    }

    public void setItemListener(IItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Callback for the two row actions. onSendOrder also receives the holder's current adapter
     * position.
     */
    public interface IItemListener {
        void onSendOrder(OrderHistorySendKitchenBar orderHistorySendKitchenBar, int position);
        void onSendPrintCheckItem(OrderHistorySendKitchenBar orderHistorySendKitchenBar);
    }

    /**
     * Keeps the history entry of the last bind in orderHistory, so the click handlers act on the
     * row as currently shown.
     */
    class SendKitchenBarViewHolder extends RecyclerView.ViewHolder {
        /**
         * Nullable views may be absent from the inflated layout, so every use of them is guarded
         * by a null check.
         */
        @Nullable
        private TextView rePrintView;
        @Nullable
        private TextView rePrintCheckItemView;
        private TextView detailView;
        @Nullable
        private TextView dateTimeView;
        private TextView titleView;
        private TextView infoChangeView;
        @Nullable
        private Button dropdownButton;
        /**
         * Replaced on each bind. Click listeners read this field rather than capturing a value, so
         * a recycled holder always acts on its newest row.
         */
        private OrderHistorySendKitchenBar orderHistory;
        LinearLayout rootLayout;
        /**
         * Set by onBindViewHolder. It only drives the white/gray striping and is not used for
         * callbacks.
         */
        int bindPosition;

        /**
         * Looks up each child view once, so bind does not repeat findViewById calls for every row
         * it shows.
         */
        SendKitchenBarViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            dateTimeView = itemView.findViewById(R.id.tvDateTime);
            detailView = itemView.findViewById(R.id.tvContentDetail);
            rePrintView = itemView.findViewById(R.id.tvRePrint);
            rePrintCheckItemView = itemView.findViewById(R.id.tvRePrintCheckItem);
            infoChangeView = itemView.findViewById(R.id.tvInfoChange);
            dropdownButton = itemView.findViewById(R.id.btDropdown);
            rootLayout = itemView.findViewById(R.id.root);
        }

        /**
         * Returns the label shown before the detail text. SEND_KITCHEN and any other unlisted type
         * get an empty string, so the detail line then starts with a single space and the styled
         * span is empty.
         */
        private String getSendTypeLabel(KitchenSendType sendType) {
            switch (sendType) {
                case RECIPES_ITEMS:
                    return context.getString(R.string.reprint_label_recipes_items);
                case DELETE_ITEMS:
                    return context.getString(R.string.reprint_label_order_detail_status);
                case DELETE_ORDER:
                    return context.getString(R.string.reprint_label_order_status);
                default:
                    return "";
            }
        }

        /**
         * Binds the row in this order: reprint visibility, stripe colour, title and time, detail
         * and change text, the check-item view, and finally the dropdown menu. The menu comes last
         * because it depends on the two flags worked out above it.
         */
        void bind(final OrderHistorySendKitchenBar orderHistory) {
            this.orderHistory = orderHistory;
            // These two flags decide which entries the dropdown offers. Later steps may clear
            // them; when orderHistory is null they keep their initial values, apart from
            // canShowReprint already being set from canReprint.
            boolean canShowReprint = true;
            boolean canReprintCheckItem = true;
            // Xét quyền re print và hiển thị
            if (canReprint) {
                // The listener is set only when reprint is allowed. The view is hidden otherwise,
                // so it cannot be tapped.
                if (rePrintView != null) {
                    rePrintView.setVisibility(View.VISIBLE);
                    rePrintView.setOnClickListener(this::onRePrintClick);
                }
            } else {
                canShowReprint = false;
                if (rePrintView != null) {
                    rePrintView.setVisibility(View.GONE);
                }
            }
            // Even positions are white and odd ones gray. For example, positions 0, 1, 2 give
            // white, gray, white.
            if (bindPosition % 2 == 0) {
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
            }
            // Everything from here to the dropdown step needs a history entry. With null, only the
            // reprint and stripe settings above are applied.
            if (orderHistory != null) {
                String tableName = orderHistory.getTableName();
                String customerName = orderHistory.getCustomerName();
                String orderReferenceNo = orderHistory.getRefNo();
                Date sendDate = orderHistory.getSendDate();
                // nếu không cho phép gửi lại phiếu đã gửi thì khóa nút reprint
                if (lockSentOrders && (orderHistory.getItemHistoryType() == SyncDataType.ORDER_HISTORY_SENT || orderHistory.getESendType() == KitchenSendType.RECIPES_ITEMS)) {
                    if (rePrintView != null) {
                        rePrintView.setClickable(false);
                        rePrintView.setEnabled(false);
                        rePrintView.setAlpha(0.5f);
                    }
                    // The reprint view stays visible but disabled. Clearing this flag also removes
                    // the reprint entry from the dropdown.
                    canShowReprint = false;
                } else {
                    if (rePrintView != null) {
                        rePrintView.setClickable(true);
                        rePrintView.setEnabled(true);
                        rePrintView.setAlpha(1.0f);
                    }
                    // Re-derived from canReprint because a recycled holder may have had this flag
                    // cleared for an earlier locked row.
                    canShowReprint = canReprint;
                }
                String content;
                String data = "";
                // The tablet branch puts the time and a dd/MM date into the title string itself;
                // the phone branch keeps them in data for dateTimeView.
                if (isTablet) {
                    // A row counts as a booking if either the booking flag is set or the integer
                    // order type equals BOOKING.
                    if (orderHistory.isBooking() || orderHistory.getOrderType() == OrderType.BOOKING.getValue()) {
                        String bookingText = context.getString(R.string.order_list_spn_reserved);
                        // The title uses the table name if present, else the customer name, else
                        // the order reference number.
                        if (!MISACommon.isNullOrEmpty(tableName)) {
                            content = context.getString(R.string.sent_kitchen_label_table_booking_order_created_at,
                                    tableName, bookingText, DateTimeUtils.formatTime12(sendDate),
                                    DateTimeUtils.formatDate(sendDate, "dd/MM"));
                        } else if (!MISACommon.isNullOrEmpty(customerName)) {
                            content = context.getString(R.string.sent_kitchen_label_booking_order_created_at,
                                    customerName, bookingText, DateTimeUtils.formatTime12(sendDate),
                                    DateTimeUtils.formatDate(sendDate, "dd/MM"));
                        } else {
                            content = context.getString(R.string.sent_kitchen_label_booking_unknown_created_at,
                                    orderReferenceNo, bookingText, DateTimeUtils.formatTime12(sendDate),
                                    DateTimeUtils.formatDate(sendDate, "dd/MM"));
                        }
                    } else {
                        // Non-booking rows pick a format by order type: at restaurant (with or
                        // without a table), take away or delivery.
                        if (orderHistory.getEOrderType() == OrderType.AT_RESTAURANT) {
                            if (!MISACommon.isNullOrEmpty(tableName)) {
                                content = context.getString(R.string.sent_kitchen_label_table_order_created_at,
                                        tableName, orderHistory.getRefNo(), DateTimeUtils.formatTime12(sendDate),
                                        DateTimeUtils.formatDate(orderHistory.getSendDate(), "dd/MM"));
                            } else {
                                content = context.getString(R.string.sent_kitchen_label_order_created_at,
                                        orderHistory.getRefNo(), DateTimeUtils.formatTime12(sendDate),
                                        DateTimeUtils.formatDate(orderHistory.getSendDate(), "dd/MM"));
                            }
                        } else if (orderHistory.getEOrderType() == OrderType.BRING_HOME) {
                            String orderTypeName = context.getString(R.string.order_list_spn_take_away);
                            content = context.getString(R.string.sent_kitchen_label_any_order_created_at, orderReferenceNo, orderTypeName,
                                    DateTimeUtils.formatTime12(sendDate), DateTimeUtils.formatDate(sendDate, "dd/MM"));
                        } else if (orderHistory.getEOrderType() == OrderType.DELIVERY) {
                            String orderTypeName = context.getString(R.string.order_list_spn_delivery);
                            content = context.getString(R.string.sent_kitchen_label_any_order_delivery_created_at, orderReferenceNo, orderTypeName,
                                    DateTimeUtils.formatTime12(sendDate), DateTimeUtils.formatDate(sendDate, "dd/MM"));
                        } else {
                            // An order type outside these three leaves the title empty.
                            content = "";
                        }
                    }
                    // Format strings are parsed as HTML, so markup in the resources shows as
                    // styling in the title.
                    titleView.setText(Html.fromHtml(content));
                } else {
                    // The phone title leaves out the time. Both phone branches build the same
                    // sent-at line separately in data.
                    if (orderHistory.isBooking() || orderHistory.getOrderType() == OrderType.BOOKING.getValue()) {
                        String bookingText = context.getString(R.string.order_list_spn_reserved);
                        if (!MISACommon.isNullOrEmpty(tableName)) {
                            content = context.getString(R.string.reprint_kitchen_label_table_any_type_created_at_mobile, tableName, bookingText);
                        } else if (!MISACommon.isNullOrEmpty(customerName)) {
                            content = context.getString(R.string.reprint_kitchen_label_info_any_type_created_at_mobile, customerName, bookingText);
                        } else {
                            content = context.getString(R.string.reprint_kitchen_label_table_order_any_type_created_at_mobile, orderReferenceNo, bookingText);
                        }
                        data = context.getString(R.string.reprint_kitchen_label_datetime_sent, DateTimeUtils.formatTime12(sendDate),
                                DateTimeUtils.formatDate(sendDate, "dd/MM"));
                    } else {
                        if (orderHistory.getEOrderType() == OrderType.AT_RESTAURANT) {
                            if (!MISACommon.isNullOrEmpty(tableName)) {
                                content = context.getString(R.string.reprint_kitchen_label_table_order_created_at_mobile, tableName, orderReferenceNo);
                            } else {
                                content = context.getString(R.string.reprint_kitchen_label_order_created_at_mobile, orderReferenceNo);
                            }
                        } else {
                            // If the type is neither take away nor delivery, orderTypeName stays
                            // empty and the title shows only the reference number.
                            String orderTypeName = "";
                            if (orderHistory.getEOrderType() == OrderType.BRING_HOME) {
                                orderTypeName = context.getString(R.string.order_list_spn_take_away);
                            } else if (orderHistory.getEOrderType() == OrderType.DELIVERY) {
                                orderTypeName = context.getString(R.string.order_list_spn_delivery);
                            }
                            content = context.getString(R.string.reprint_kitchen_label_table_order_any_type_created_at_mobile, orderReferenceNo, orderTypeName);
                        }
                        data = context.getString(R.string.reprint_kitchen_label_datetime_sent,
                                DateTimeUtils.formatTime12(sendDate), DateTimeUtils.formatDate(sendDate, "dd/MM"));
                    }
                    titleView.setText(Html.fromHtml(content));
                    // dateTimeView is only filled on phones. On tablets data stays empty and the
                    // view is never set.
                    if (dateTimeView != null) {
                        dateTimeView.setText(data);
                    }
                }
                // With this permission the detail comes from the single SendKitchenHistory;
                // without it, it is assembled from the ReprintHistory list further below.
                if (PermissionManager.getInstance().canUseOnDevice()) {
                    SendKitchenHistory sendKitchenHistory = orderHistory.getSendKitchenHistory();
                    // When sendKitchenHistory or its type is null, both detailView and
                    // infoChangeView are hidden, so a recycled row does not keep an earlier row's
                    // content.
                    if (sendKitchenHistory != null && sendKitchenHistory.getEnumSendKitchenType() != null) {
                        // Nếu Gôp, tách, chuyển thì ko hiển thị, chỉ hiển thị thay đổi
                        if (sendKitchenHistory.getEnumSendKitchenType() == KitchenSendHistoryType.MERGE_ORDER ||
                                sendKitchenHistory.getEnumSendKitchenType() == KitchenSendHistoryType.TRANFER_ITEM ||
                                sendKitchenHistory.getEnumSendKitchenType() == KitchenSendHistoryType.CHANGE_ORDER) {
                            detailView.setVisibility(View.GONE);
                            // Nếu là các phiếu chuyển tách gộp thì thay đổi nội dung
                            if (!MISACommon.isNullOrEmpty(orderHistory.getContentChange())) {
                                // The change text is HTML, for example for merge, transfer or
                                // change entries. It is shown only when non-empty, and the plain
                                // detail is hidden.
                                infoChangeView.setVisibility(View.VISIBLE);
                                infoChangeView.setText(Html.fromHtml(orderHistory.getContentChange()));
                            } else {
                                infoChangeView.setVisibility(View.GONE);
                            }
                        }
                        else {
                            // An empty description hides both text views, so nothing from a
                            // previous row stays visible.
                            if (!MISACommon.isNullOrEmpty(sendKitchenHistory.getDescriptionText())) {
                                // ORDER_PROCESS descriptions are shown as plain text with no type
                                // label.
                                if (sendKitchenHistory.getEnumSendKitchenType() == KitchenSendHistoryType.ORDER_PROCESS) {
                                    detailView.setText(sendKitchenHistory.getDescriptionText());
                                } else {
                                    // Builds "label + space + description". Only the label part is
                                    // bolded and coloured: the span runs from 0 to the label's
                                    // length, so a 6-character label styles characters 0 to 5.
                                    String sendType = getSendTypeLabel(orderHistory.getESendType());
                                    int sendTypeLength = sendType.length();
                                    String detail = sendKitchenHistory.getDescriptionText();
                                    SpannableString styledDetail = new SpannableString(sendType + " " + detail);

                                    StyleSpan bss = new StyleSpan(Typeface.BOLD);
                                    styledDetail.setSpan(bss, 0, sendTypeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    int colorRes = context.getResources().getColor(R.color.red);
                                    // Recipe entries use orange instead of red for the label.
                                    if (orderHistory.getESendType() == KitchenSendType.RECIPES_ITEMS) {
                                        colorRes = context.getResources().getColor(R.color.my_orange);
                                    }
                                    ForegroundColorSpan sendTypeColorSpan = new ForegroundColorSpan(colorRes);
                                    styledDetail.setSpan(sendTypeColorSpan, 0, sendTypeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    detailView.setText(styledDetail);
                                }
                                infoChangeView.setVisibility(View.GONE);
                                detailView.setVisibility(View.VISIBLE);
                            } else {
                                infoChangeView.setVisibility(View.GONE);
                                detailView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        detailView.setVisibility(View.GONE);
                        infoChangeView.setVisibility(View.GONE);
                    }
                } else {
                    // Without the permission, the detail line lists item names from the reprint
                    // history, grouped by send type.
                    List<ReprintHistory> listReprintHistory = orderHistory.getListReprintHistory();
                    if (listReprintHistory != null && !listReprintHistory.isEmpty()) {
                        // The detail view is shown before its text is built. If an exception is
                        // thrown in between, onBindViewHolder logs it and the view keeps its old
                        // text.
                        detailView.setVisibility(View.VISIBLE);

                        StringBuilder detailDelete = new StringBuilder(); // item bị xóa
                        StringBuilder detailSendKitchen = new StringBuilder(); // item gửi bếp

                        SpannableString styledDetail = null;
                        // rt and sendTypeLength are the start and end of the styled label in
                        // styledDetail. sendTypeRtLength is the length of the sent-item prefix
                        // plus its comma.
                        int sendTypeLength = 0, rt = 0, sendTypeRtLength = 0;
                        // A deleted order lists every top-level item after the order-deleted
                        // label, whatever each item's own send type is.
                        if ((orderHistory.getESendType() == KitchenSendType.DELETE_ORDER)) {
                            for (int i = 0; i < listReprintHistory.size(); i++) {
                                ReprintHistory reprintItem = listReprintHistory.get(i);
                                if (reprintItem != null) {
                                    String refReprint = reprintItem.getRefParentID();
                                    // Items with a parent reference are skipped, so only top-level
                                    // dish names are listed.
                                    if (MISACommon.isNullOrEmpty(refReprint)) {
                                        detailDelete.append(reprintItem.getItemName());
                                        // The separator is chosen by list index, not by what was
                                        // actually appended. When the last items are skipped
                                        // children, the text can end with ", ", so it is passed
                                        // through removeTrailingComma afterwards.
                                        if (i < listReprintHistory.size() - 1) {
                                            detailDelete.append(", ");
                                        }
                                    }
                                }
                            }
                            detailDelete = new StringBuilder(MISACommon.removeTrailingComma(detailDelete.toString()));
                            String tempSendTypeDelete = context.getString(R.string.reprint_label_order_status);

                            sendTypeLength = tempSendTypeDelete.length();
                            String detail = detailDelete.toString();
                            styledDetail = new SpannableString(tempSendTypeDelete + " " + detail);
                            StyleSpan bss = new StyleSpan(Typeface.BOLD);
                            // rt is still 0 here, so the bold and colour spans cover exactly the
                            // label at the start of the text.
                            styledDetail.setSpan(bss, rt, rt + sendTypeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            int colorRes = context.getResources().getColor(R.color.red);
                            if (orderHistory.getESendType() == KitchenSendType.RECIPES_ITEMS) {
                                colorRes = context.getResources().getColor(R.color.my_orange);
                            }
                            ForegroundColorSpan sendTypeColorSpan = new ForegroundColorSpan(colorRes);
                            styledDetail.setSpan(sendTypeColorSpan, rt, rt + sendTypeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        } else {
                            // item gửi bếp
                            List<ReprintHistory> listDelete = new ArrayList<>();
                            // Recipe rows gather only send type 4 items. Other rows gather sent
                            // items (type 1) and deleted items (type 2) into separate lists.
                            List<ReprintHistory> listSend = new ArrayList<>();
                            if (orderHistory.getESendType() == KitchenSendType.RECIPES_ITEMS) {
                                filterBySendType(listReprintHistory, listSend, KitchenSendType.RECIPES_ITEMS);
                            } else {
                                filterBySendType(listReprintHistory, listSend, KitchenSendType.SEND_KITCHEN);
                                filterBySendType(listReprintHistory, listDelete, KitchenSendType.DELETE_ITEMS);
                                if (!listDelete.isEmpty()) {
                                    for (int i = 0; i < listDelete.size(); i++) {
                                        ReprintHistory reprintItem = listDelete.get(i);
                                        if (reprintItem != null) {
                                            String refReprint = reprintItem.getRefParentID();
                                            if (MISACommon.isNullOrEmpty(refReprint)) {
                                                detailDelete.append(reprintItem.getItemName());
                                                if (i < listDelete.size() - 1) {
                                                    detailDelete.append(", ");
                                                }
                                            }
                                        }
                                    }
                                }
                                detailDelete = new StringBuilder(MISACommon.removeTrailingComma(detailDelete.toString()));
                            }

                            // The same top-level-only, comma-by-index rule as the delete list
                            // applies to the sent item names.
                            if (!listSend.isEmpty()) {
                                for (int i = 0; i < listSend.size(); i++) {
                                    ReprintHistory reprintItem = listSend.get(i);
                                    if (reprintItem != null) {
                                        String refReprint = reprintItem.getRefParentID();
                                        if (MISACommon.isNullOrEmpty(refReprint)) {
                                            detailSendKitchen.append(reprintItem.getItemName());
                                            if (i < listSend.size() - 1) {
                                                detailSendKitchen.append(", ");
                                            }
                                        }
                                    }
                                }
                            }
                            detailSendKitchen = new StringBuilder(MISACommon.removeTrailingComma(detailSendKitchen.toString()));

                            // When there are no sent names, the text is just the deleted-items
                            // label and the deleted names, and the span covers the label from 0.
                            if (MISACommon.isNullOrEmpty(detailSendKitchen.toString()) || detailSendKitchen.toString().equals("")) {
                                String tempSendTypeDelete = context.getString(R.string.reprint_label_order_detail_status);
                                sendTypeLength = tempSendTypeDelete.length();
                                styledDetail = new SpannableString(tempSendTypeDelete + " " + detailDelete);
                            } else {
                                if (!MISACommon.isNullOrEmpty(detailDelete.toString())) {
                                    String tempSendTypeDelete = context.getString(R.string.reprint_label_order_detail_status);
                                    // Worked example: with sent names "Tea", the prefix "Tea, "
                                    // gives rt = 5; a label of length L makes sendTypeLength = 5 +
                                    // L, so the span covers only the label that follows the sent
                                    // names.
                                    sendTypeRtLength = (detailSendKitchen + ", ").length();
                                    rt = sendTypeRtLength;
                                    sendTypeLength = rt + tempSendTypeDelete.length();
                                    styledDetail = new SpannableString(detailSendKitchen + ", " + tempSendTypeDelete + " " + detailDelete);
                                } else {
                                    // When only sent names exist, recipe rows get a recipes label
                                    // with a space and a span over it. Other rows get the bare
                                    // names with no label.
                                    String tempSendType = "";
                                    if (orderHistory.getESendType() == KitchenSendType.RECIPES_ITEMS) {
                                        tempSendType = context.getString(R.string.reprint_label_recipes_items);
                                        sendTypeLength = tempSendType.length();
                                    }
                                    if (!MISACommon.isNullOrEmpty(tempSendType)) {
                                        tempSendType = tempSendType + " ";
                                    }
                                    styledDetail = new SpannableString(tempSendType + detailSendKitchen);
                                }
                            }
                            StyleSpan bss = new StyleSpan(Typeface.BOLD);
                            // Both spans run from rt to sendTypeLength, so the two values must
                            // stay in step with how styledDetail was built above. When only sent items
                            // exist and the type is not RECIPES_ITEMS, both values stay 0 and the
                            // span is empty, so no text is styled.
                            styledDetail.setSpan(bss, rt, sendTypeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            int colorRes = context.getResources().getColor(R.color.red);
                            if (orderHistory.getESendType() == KitchenSendType.RECIPES_ITEMS) {
                                colorRes = context.getResources().getColor(R.color.my_orange);
                            }
                            ForegroundColorSpan sendTypeColorSpan = new ForegroundColorSpan(colorRes);
                            styledDetail.setSpan(sendTypeColorSpan, rt, sendTypeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // The text may be a deleted-items label followed by a space and no names,
                        // when every deleted entry was a child item.
                        detailView.setText(styledDetail);
                    } else {
                        // Only the detail view is hidden here; infoChangeView is set separately
                        // just below.
                        detailView.setVisibility(View.GONE);
                    }
                    // Without the permission, the change content is shown alongside the item list
                    // rather than replacing it.
                    if (!MISACommon.isNullOrEmpty(orderHistory.getContentChange())) {
                        infoChangeView.setVisibility(View.VISIBLE);
                        infoChangeView.setText(Html.fromHtml(orderHistory.getContentChange()));
                    } else {
                        infoChangeView.setVisibility(View.GONE);
                    }
                }

                // Check hiển thị phiếu đổi món khi đơn tại nhà hàng
                if (!orderHistory.isBooking() && orderHistory.getOrderType() == OrderType.AT_RESTAURANT.getValue()) {
                    // The check-item slip is offered only for non-booking, at-restaurant orders.
                    // It needs the print-info setting and, depending on the permission, either an
                    // ORDER_PROCESS history or at least one sent item.
                    if (PermissionManager.getInstance().canUseOnDevice()) {
                        SendKitchenHistory sendKitchenHistory = orderHistory.getSendKitchenHistory();
                        if (MISACommon.shouldShowPrintInfo(true) &&
                                sendKitchenHistory != null && sendKitchenHistory.getEnumSendKitchenType() == KitchenSendHistoryType.ORDER_PROCESS) {
                            canReprintCheckItem = true;
                            if (rePrintCheckItemView != null) {
                                rePrintCheckItemView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            canReprintCheckItem = false;
                            if (rePrintCheckItemView != null) {
                                rePrintCheckItemView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // True only if the print-info setting is on, the list is non-empty, and
                        // any item has the SEND_KITCHEN send type value.
                        canReprintCheckItem = MISACommon.shouldShowPrintInfo(true) && orderHistory.getListReprintHistory() != null &&
                                orderHistory.getListReprintHistory().size() > 0 && CollectionUtils.exists(orderHistory.getListReprintHistory(), new Predicate<ReprintHistory>() {
                            @Override
                            public boolean evaluate(ReprintHistory item) {
                                return item.getSendType() == KitchenSendType.SEND_KITCHEN.getValue();
                            }
                        });
                        if (rePrintCheckItemView != null) {
                            if (canReprintCheckItem) {
                                rePrintCheckItemView.setVisibility(View.VISIBLE);
                            } else {
                                canReprintCheckItem = false;
                                rePrintCheckItemView.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    canReprintCheckItem = false;
                    if (rePrintCheckItemView != null) {
                        rePrintCheckItemView.setVisibility(View.GONE);
                    }
                }
                // Bound even while the view is hidden. The handler reads the orderHistory field at
                // tap time, not the value passed to this bind.
                if (rePrintCheckItemView != null) {
                    rePrintCheckItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // A missing listener throws here, and the exception is caught and
                                // logged.
                                itemListener.onSendPrintCheckItem(orderHistory);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                }
            }

            // Applied after the per-row checks and outside the null check, so the constructor
            // setting always has the final say over the menu entry.
            canReprintCheckItem = canReprintCheckItem && showCheckItem;

            if (dropdownButton != null) {
                // The dropdown is hidden when neither action is available. Otherwise it gets a
                // menu with one or two entries, reprint first.
                if (!canShowReprint && !canReprintCheckItem) {
                    dropdownButton.setVisibility(View.GONE);
                } else {
                    dropdownButton.setVisibility(View.VISIBLE);
                    // A new list is built on each bind and captured by the click lambda, so the
                    // popup shows the entries for the row as bound now.
                    ArrayList<OrderMenuButton> data = new ArrayList<>();
                    if (canShowReprint) {
                        // Labels come from the application context resources rather than the
                        // adapter's context.
                        data.add(new OrderMenuButton(MyApplication.getAppContext().getResources().getString(R.string.label_re_print_send_kitchen),
                                R.drawable.ic_print, OrderButtonType.RE_PRINT_SEND_KITCHEN));
                    }
                    if (canReprintCheckItem) {
                        data.add(new OrderMenuButton(MyApplication.getAppContext().getResources().getString(R.string.label_re_print_check_item),
                                R.drawable.ic_print, OrderButtonType.RE_PRINT_CHECK_ITEM));
                    }
                    // Replaces any listener left from an earlier binding of this recycled holder.
                    dropdownButton.setOnClickListener(v -> showPopupMenu(data, v));
                }
            }
        }

        /**
         * Uses getAdapterPosition, which reflects the row's current place in the adapter and may
         * differ from bindPosition after items move.
         */
        private void onRePrintClick(View v) {
            try {
                if (orderHistory != null) {
                    itemListener.onSendOrder(orderHistory, getAdapterPosition());
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Opens a popup anchored on the dropdown button, listing the given entries.
         */
        private void showPopupMenu(final ArrayList<OrderMenuButton> data, final View anchorView) {
            // Called first, before the popup opens, so a quick second tap on the button does not
            // open a second popup.
            ViewClickHelper.preventDoubleClick(anchorView, ViewClickHelper.DEFAULT_DELAY);
            OrderMenuPopup popup = new OrderMenuPopup(anchorView.getContext(), anchorView);
            popup.setMenuButtons(data);
            // The lambda captures the same data list that fills the popup, so position indexes the
            // entry that was tapped.
            popup.setOnItemClickListener((parent, view, position, id) -> onPopupItemClick(data, popup, parent, view, position, id));
            popup.show();
        }

        /**
         * Sends the chosen action for this holder's current history entry.
         */
        private void onPopupItemClick(ArrayList<OrderMenuButton> data, OrderMenuPopup popup, AdapterView<?> parent, View view, int position, long id) {
            try {
                // Any entry that is not the send-kitchen reprint is treated as the check-item
                // action.
                if (data.get(position).getButtonType() == OrderButtonType.RE_PRINT_SEND_KITCHEN) {
                    itemListener.onSendOrder(orderHistory, getAdapterPosition());
                } else {
                    itemListener.onSendPrintCheckItem(orderHistory);
                }
                // The popup is dismissed only after the callback returns. If the callback throws,
                // the exception is logged and the popup stays open.
                popup.dismiss();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * No Filter is supplied for this list; getFilter returns null.
     */
    @Override
    public Filter getFilter() {
        return null;
    }
}
