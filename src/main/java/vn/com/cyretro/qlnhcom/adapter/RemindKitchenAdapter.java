/*
 * Lists kitchen/bar send-history entries in a RecyclerView. Each row shows a title built from the
 * table, customer or reference number and the send time, a count of sends and reminders, and an
 * optional description. Rows come from mData and mInflater inherited from AbstractListAdapter, and
 * onBindViewHolder hands each entry to the holder's bind. bind chooses between two text layouts
 * using the isTab boolean resource: tablets put time and date into the title, while phones write
 * them to a separate date-time view. The send and remind counts are parsed from JSON held on the
 * entry's SendKitchenHistory, and getFilter returns null, so no filtering is offered.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.object.ObjectSendKitchenDataContent;
import vn.com.cyretro.qlnhcom.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistory;

public class RemindKitchenAdapter extends AbstractListAdapter<OrderHistorySendKitchenBar, RemindKitchenAdapter.RemindKitchenViewHolder> {

    /**
     * Fixed at construction from the isTab boolean resource; bind uses it to choose the tablet or
     * phone wording.
     */
    private final boolean isTabletLayout;

    public RemindKitchenAdapter(Context context) {
        super(context);
        isTabletLayout = context.getResources().getBoolean(R.bool.isTab);
    }

    @Override
    public void onBindViewHolder(@NonNull RemindKitchenViewHolder holder, int position) {
        try {
            // bind already catches its own errors; this outer catch also covers mData.get failing
            // for a bad position, so one row can't stop the list from binding.
            holder.bind(mData.get(position));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @NonNull
    @Override
    public RemindKitchenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RemindKitchenViewHolder(mInflater.inflate(R.layout.item_remind_kitchen_kitchen_bar, parent, false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    class RemindKitchenViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleText;
        /**
         * Marked nullable because the row layout may lack tvDateTime; the phone branch checks it
         * before writing.
         */
        @Nullable
        private final TextView dateTimeText;
        private final TextView contentDetailText;
        private final TextView remindTimesText;
        LinearLayout rootLayout;

        RemindKitchenViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvTitle);
            dateTimeText = itemView.findViewById(R.id.tvDateTime);
            remindTimesText = itemView.findViewById(R.id.tvRemindTimes);
            contentDetailText = itemView.findViewById(R.id.tvContentDetail);
            rootLayout = itemView.findViewById(R.id.root);
        }

        void bind(final OrderHistorySendKitchenBar data) {
            try {
                // The background alternates by the holder's absolute adapter position: even
                // positions are white and odd positions gray.
                rootLayout.setBackgroundColor(context.getResources().getColor((getAbsoluteAdapterPosition() % 2 == 0) ? R.color.white : R.color.gray));
                // For a null entry only the background changes; every text view keeps what it
                // showed in its last use.
                if (data != null) {
                    String content = "";
                    String header = "";
                    String orderType = "";
                    String tableName = data.getTableName();
                    String customerName = data.getCustomerName();
                    String refNo = data.getRefNo();
                    Date sentDate = data.getSendDate();

                    // On tablet, the time (12-hour) and the "dd/MM" date go into the formatted
                    // title string, which is then parsed as HTML.
                    if (isTabletLayout) {
                        // An entry counts as a booking when its booking flag is set or its numeric
                        // order type equals BOOKING's value; either one is enough. The title names
                        // the table if one is set, otherwise the customer, otherwise the reference
                        // number.
                        if (data.isBooking() || data.getOrderType() == OrderType.BOOKING.getValue()) {
                            orderType = context.getString(R.string.order_list_spn_reserved);

                            if (!MISACommon.isNullOrEmpty(tableName)) {
                                header = context.getString(R.string.sent_kitchen_label_table_booking_order_created_at,
                                        tableName, orderType, DateTimeUtils.formatTime12(sentDate), DateTimeUtils.formatDate(sentDate, "dd/MM"));

                            } else if (!MISACommon.isNullOrEmpty(customerName)) {
                                header = context.getString(R.string.sent_kitchen_label_booking_order_created_at,
                                        customerName, orderType, DateTimeUtils.formatTime12(sentDate), DateTimeUtils.formatDate(sentDate, "dd/MM"));

                            } else {
                                header = context.getString(R.string.sent_kitchen_label_booking_unknown_created_at,
                                        refNo, orderType, DateTimeUtils.formatTime12(sentDate), DateTimeUtils.formatDate(sentDate, "dd/MM"));
                            }


                        } else {
                            // Non-booking entries branch on the enum order type. Any type other
                            // than AT_RESTAURANT, BRING_HOME or DELIVERY leaves header empty, so
                            // the title shows nothing.
                            if (data.getEOrderType() == OrderType.AT_RESTAURANT) {
                                if (!MISACommon.isNullOrEmpty(tableName)) {
                                    // At-restaurant titles pass the reference number where other
                                    // types pass an order-type label.
                                    header = context.getString(R.string.sent_kitchen_label_table_order_created_at,
                                            tableName, data.getRefNo(), DateTimeUtils.formatTime12(sentDate), DateTimeUtils.formatDate(data.getSendDate(), "dd/MM"));
                                } else {
                                    header = context.getString(R.string.sent_kitchen_label_order_created_at,
                                            data.getRefNo(), DateTimeUtils.formatTime12(sentDate), DateTimeUtils.formatDate(data.getSendDate(), "dd/MM"));
                                }

                            } else if (data.getEOrderType() == OrderType.BRING_HOME) {
                                orderType = context.getString(R.string.order_list_spn_take_away);
                                header = context.getString(R.string.sent_kitchen_label_any_order_created_at,
                                        refNo, orderType, DateTimeUtils.formatTime12(sentDate), DateTimeUtils.formatDate(sentDate, "dd/MM"));

                            } else if (data.getEOrderType() == OrderType.DELIVERY) {

                                orderType = context.getString(R.string.order_list_spn_delivery);
                                header = context.getString(R.string.sent_kitchen_label_any_order_delivery_created_at,
                                        refNo, orderType, DateTimeUtils.formatTime12(sentDate), DateTimeUtils.formatDate(sentDate, "dd/MM"));
                            }
                        }
                        titleText.setText(Html.fromHtml(header));
                    } else {
                        String timeDate = "";
                        // Uses the same booking test as the tablet branch. Phone titles carry no
                        // time or date; those go to dateTimeText below.
                        if (data.isBooking() || data.getOrderType() == OrderType.BOOKING.getValue()) {
                            orderType = context.getString(R.string.order_list_spn_reserved);
                            if (!MISACommon.isNullOrEmpty(tableName)) {
                                content = context.getString(R.string.reprint_kitchen_label_table_any_type_created_at_mobile,
                                        tableName, orderType);
                            } else if (!MISACommon.isNullOrEmpty(customerName)) {
                                content = context.getString(R.string.reprint_kitchen_label_info_any_type_created_at_mobile,
                                        customerName, orderType);
                            } else {
                                content = context.getString(R.string.reprint_kitchen_label_table_order_any_type_created_at_mobile,
                                        refNo, orderType);
                            }
                        } else {
                            if (data.getEOrderType() == OrderType.AT_RESTAURANT) {
                                if (!MISACommon.isNullOrEmpty(tableName)) {
                                    content = context.getString(R.string.reprint_kitchen_label_table_order_created_at_mobile,
                                            tableName, refNo);
                                } else {
                                    content = context.getString(R.string.reprint_kitchen_label_order_created_at_mobile,
                                            refNo);
                                }
                            } else {
                                // BRING_HOME and DELIVERY get a type label. Any other type keeps
                                // orderType empty but still uses the same reference-number format.
                                if (data.getEOrderType() == OrderType.BRING_HOME) {
                                    orderType = context.getString(R.string.order_list_spn_take_away);
                                } else if (data.getEOrderType() == OrderType.DELIVERY) {
                                    orderType = context.getString(R.string.order_list_spn_delivery);
                                }
                                content = context.getString(R.string.reprint_kitchen_label_table_order_any_type_created_at_mobile,
                                        refNo, orderType);
                            }
                        }

                        // Formats the time and date the same way as on tablet, but they are shown
                        // in their own view.
                        timeDate = context.getString(R.string.reprint_kitchen_label_datetime_sent,
                                DateTimeUtils.formatTime12(sentDate), DateTimeUtils.formatDate(sentDate, "dd/MM"));

                        titleText.setText(Html.fromHtml(content));
                        if (dateTimeText != null) {
                            dateTimeText.setText(timeDate);
                        }
                    }

                    SendKitchenHistory sendKitchenHistory = data.getSendKitchenHistory();
                    // A null SendKitchenHistory, or DataContent that Gson can't parse or that
                    // yields null, throws here. The catch below logs it, and the counts and
                    // description keep the row's previous values while the title is already
                    // updated.
                    ObjectSendKitchenDataContent objectSendKitchen = GsonHelper.getGson().fromJson(sendKitchenHistory.getDataContent(), ObjectSendKitchenDataContent.class);
                    // A char added to a String concatenates as text, so this gives the send label,
                    // a space and the order's send count, e.g. "<label> 3".
                    String sendKitchenTimes = context.getString(R.string.print_common_label_times_send_kitchen) + ' ' + objectSendKitchen.getObjMaster().getTimesToSendKitchenInOrder();
                    // The remind format string receives the remind count, e.g. 2; the surrounding
                    // wording comes from the resource.
                    String remindKitchenTimes = String.format(context.getString(R.string.print_recipes_items_print_count), objectSendKitchen.getObjMaster().getTimesToRemindKitchen());
                    CharSequence spannedContentText = sendKitchenTimes + " (" + remindKitchenTimes + ")";
                    SpannableString styledContent = new SpannableString(spannedContentText);
                    int color = context.getResources().getColor(R.color.my_blue);
                    // Only indices 0 to sendKitchenTimes.length() are colored my_blue. For
                    // "<label> 3 (<remind text>)", only "<label> 3" is blue and the bracketed part
                    // keeps the view's default color.
                    styledContent.setSpan(new ForegroundColorSpan(color), 0, sendKitchenTimes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    remindTimesText.setText(styledContent);
                    // The visibility is set in both cases because rows are reused; GONE removes
                    // the empty description's space from the row.
                    if (!MISACommon.isNullOrEmpty(sendKitchenHistory.getDescriptionText())) {
                        contentDetailText.setVisibility(View.VISIBLE);
                        contentDetailText.setText(sendKitchenHistory.getDescriptionText());
                    } else {
                        contentDetailText.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

        }
    }
}
