/*
 * Shows a list of orders that have not yet been sent to the kitchen or bar, one row per
 * OrderHistorySendKitchenBar. onCreateViewHolder inflates a row, and the holder's constructor
 * decides once whether the send controls are shown and clickable. onBindViewHolder records the row
 * position and calls bind, which reads the order from mData and tags the send controls with it.
 * bind also builds the title and time text in a tablet or phone form. A tap on a send control
 * reads the tagged order back and passes it, with the current adapter position, to the
 * IItemListener set through setListener.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnhcom.object.ReprintKitchenBar;

/**
 * Rows are built from the order at the bound position, and send taps are reported through
 * IItemListener.
 */
public class RecycleViewOrderNotSendKitchenBarAdapter extends AbstractListAdapter<OrderHistorySendKitchenBar, RecycleViewOrderNotSendKitchenBarAdapter.OrderNotSendViewHolder> {
    /**
     * Receives send taps; stays null until setListener is called.
     */
    private IItemListener listener;
    /**
     * Read once in the constructor from the isTab boolean resource; it picks the tablet or phone
     * text layout for every row this adapter binds.
     */
    private boolean isTabletLayout = false;

    /**
     * Khởi tạo đối tượng
     *
     * @param context
     */
    public RecycleViewOrderNotSendKitchenBarAdapter(Context context) {
        super(context);
        isTabletLayout = context.getResources().getBoolean(R.bool.isTab);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderNotSendViewHolder holder, int position) {
        // The position must be stored before bind runs, because bind uses it both to pick the row
        // color and to read the order from mData.
        holder.bindPosition = position;
        holder.bind();
    }

    @NonNull
    @Override
    public OrderNotSendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new OrderNotSendViewHolder(mInflater.inflate(R.layout.item_list_order_not_send_kitchen_bar, parent, false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Khởi tạo sự kiện listener cho item
     */
    public void setListener(IItemListener listener) {
        // Set this before any send tap. The click handlers call it directly inside a try block, so
        // any exception thrown from the call is only logged.
        this.listener = listener;
    }

    /**
     * Item ViewHolder
     */
    class OrderNotSendViewHolder extends RecyclerView.ViewHolder {
        /**
         * The order most recently bound to this holder; bind replaces it on every call.
         */
        private OrderHistorySendKitchenBar order;
        /**
         * Written by onBindViewHolder just before bind; it is the bind-time position, not the
         * position at tap time.
         */
        private int bindPosition;
        private LinearLayout rootLayout;
        private TextView titleText;
        private TextView contentDetailText;
        private TextView infoChangeText;
        /**
         * This view and the two send controls below may be missing from the inflated layout, so
         * each use is null-checked.
         */
        @Nullable
        private TextView dateTimeText;

        @Nullable
        private LinearLayout sendKitchenBarLayout;
        @Nullable
        private ImageView sendKitchenBarIcon;

        /**
         * Khởi tạo đối tượng
         *
         * @param itemView
         */
        public OrderNotSendViewHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root);
            titleText = itemView.findViewById(R.id.tvTitle);
            dateTimeText = itemView.findViewById(R.id.tvDateTime);
            contentDetailText = itemView.findViewById(R.id.tvContentDetail);
            infoChangeText = itemView.findViewById(R.id.tvInfoChange);
            sendKitchenBarLayout = itemView.findViewById(R.id.tvSendKitchenBar);
            sendKitchenBarIcon = itemView.findViewById(R.id.ivSendKitchenBar);
            // Chỉ hiện nút gửi bếp/bar khi tùy chọn được bật
            if (AppController.isOptionEnabledA) {

                if (sendKitchenBarLayout != null) {
                    sendKitchenBarLayout.setVisibility(View.VISIBLE);
                    sendKitchenBarLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                MISACommon.disableViewTemporarily(v);
                                // The tag is the order that bind last set on this view, so the tap
                                // sends whatever order the row currently shows.
                                OrderHistorySendKitchenBar orderHistorySendKitchenBar = (OrderHistorySendKitchenBar) v.getTag();
                                if (orderHistorySendKitchenBar != null) {
                                    // getAdapterPosition is read at tap time, so it reflects
                                    // inserts or removals made after this row was bound.
                                    listener.onSendOrder(orderHistorySendKitchenBar, getAdapterPosition());
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                }

                if (sendKitchenBarIcon != null) {
                    sendKitchenBarIcon.setVisibility(View.VISIBLE);
                    sendKitchenBarIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The icon is briefly disabled before dispatching, which keeps a
                                // quick double tap from sending the same order twice. The layout
                                // handler above uses the same guard.
                                MISACommon.disableViewTemporarily(v);
                                OrderHistorySendKitchenBar orderHistorySendKitchenBar = (OrderHistorySendKitchenBar) v.getTag();
                                if (orderHistorySendKitchenBar != null) {
                                    listener.onSendOrder(orderHistorySendKitchenBar, getAdapterPosition());
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                }
            } else {
                // With the option off, no click handlers are attached, so the hidden controls
                // never dispatch.
                if (sendKitchenBarLayout != null) {
                    sendKitchenBarLayout.setVisibility(View.GONE);
                }

                if (sendKitchenBarIcon != null) {
                    sendKitchenBarIcon.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Bind item view holder
         */
        void bind() {
            // Row color alternates by bind position: even rows (0, 2, 4) get white and odd rows
            // get gray. The color is set on every bind, so a recycled view never keeps the
            // previous row's color.
            if (bindPosition % 2 == 0) {
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
            }
            // The order is read from mData by the position passed to onBindViewHolder, so bind
            // must only run from onBindViewHolder.
            order = mData.get(bindPosition);
            // The tags are set here so that the click handlers created in the constructor pick up
            // the order for the current binding.
            if (order != null) {
                if (sendKitchenBarLayout != null) {
                    sendKitchenBarLayout.setTag(order);
                }

                if (sendKitchenBarIcon != null) {
                    sendKitchenBarIcon.setTag(order);
                }
                String tableName = order.getTableName();
                String customerName = order.getCustomerName();
                String refNo = order.getRefNo();
                Date createTime = order.getCreateDate();
                // On tablets the whole description is one HTML string in titleText. On phones it
                // is split into a plain title and a separate date line.
                if (isTabletLayout) {
                    String content = "";
                    // Two forms of the same time are passed to every string: one in the configured
                    // pattern and one as day and month, where 5 March becomes 05/03.
                    String timeCreate = DateTimeUtils.formatWithConfiguredPattern(createTime);
                    String dateTimeCreate = DateTimeUtils.formatDate(createTime, "dd/MM");
                    // A non-booking order of a type other than the three handled here leaves
                    // content empty, so the title is cleared.
                    if (!order.isBooking()) {
                        if (order.getEOrderType() == OrderType.AT_RESTAURANT) {
                            if (!MISACommon.isNullOrEmpty(tableName)) {
                                content = context.getString(R.string.not_send_kitchen_label_table_order_created_at, tableName, refNo, timeCreate, dateTimeCreate);
                            } else {
                                content = context.getString(R.string.not_send_kitchen_label_order_created_at, refNo, timeCreate, dateTimeCreate);
                            }
                        } else if (order.getEOrderType() == OrderType.BRING_HOME) {
                            String typeName = context.getString(R.string.order_list_spn_take_away);
                            content = context.getString(R.string.not_send_kitchen_label_any_order_created_at, refNo, typeName, timeCreate, dateTimeCreate);
                        } else if (order.getEOrderType() == OrderType.DELIVERY) {
                            String typeName = context.getString(R.string.order_list_spn_delivery);
                            content = context.getString(R.string.not_send_kitchen_label_any_order_delivery_created_at, refNo, typeName, timeCreate, dateTimeCreate);
                        }
                    } else {
                        // For bookings the label prefers the table name, then the customer name,
                        // and falls back to the reference number only when both are null or empty.
                        String typeName = context.getString(R.string.order_list_spn_reserved);
                        if (!MISACommon.isNullOrEmpty(tableName)) {
                            content = context.getString(R.string.not_send_kitchen_label_table_booking_order_created_at, tableName, typeName, timeCreate, dateTimeCreate);
                        } else if (!MISACommon.isNullOrEmpty(customerName)) {
                            content = context.getString(R.string.not_send_kitchen_label_booking_order_created_at, customerName, typeName, timeCreate, dateTimeCreate);
                        } else {
                            content = context.getString(R.string.not_send_kitchen_label_booking_unknown_created_at, refNo, typeName, timeCreate, dateTimeCreate);
                        }
                    }

                    // Parsed as HTML, so markup in the format strings and in the inserted names
                    // takes effect.
                    titleText.setText(Html.fromHtml(content));
                } else {
                    String title = "";
                    String timeCreate = DateTimeUtils.formatWithConfiguredPattern(createTime);
                    String dateTimeCreate = DateTimeUtils.formatDate(createTime, "dd/MM");
                    String content = "";
                    if (!order.isBooking()) {
                        if (order.getEOrderType() == OrderType.AT_RESTAURANT) {
                            if (!MISACommon.isNullOrEmpty(tableName)) {
                                title = context.getString(R.string.reprint_kitchen_label_table_order_created_at_mobile, tableName, refNo);
                            } else {
                                title = context.getString(R.string.reprint_kitchen_label_order_created_at_mobile, refNo);
                            }
                            content = context.getString(R.string.reprint_kitchen_label_datetime_created, timeCreate, dateTimeCreate);
                        } else {
                            if (order.getEOrderType() == OrderType.BRING_HOME) {
                                title = context.getString(R.string.order_list_spn_take_away);
                                content = context.getString(R.string.reprint_kitchen_label_datetime_created, timeCreate, dateTimeCreate);
                            } else if (order.getEOrderType() == OrderType.DELIVERY) {
                                title = context.getString(R.string.order_list_spn_delivery);
                                content = context.getString(R.string.reprint_kitchen_label_datetime_delivery_created, timeCreate, dateTimeCreate);
                            }
                            title = context.getString(R.string.reprint_kitchen_label_table_order_any_type_created_at_mobile, refNo, title);
                        }
                    } else {
                        // Starts as the reserved label, which each branch below wraps with the
                        // table, the customer name or the reference number, in the same priority
                        // as on tablets.
                        title = context.getString(R.string.order_list_spn_reserved);
                        if (!MISACommon.isNullOrEmpty(tableName)) {
                            title = context.getString(R.string.reprint_kitchen_label_table_any_type_created_at_mobile, tableName, title);
                        } else if (!MISACommon.isNullOrEmpty(customerName)) {
                            title = context.getString(R.string.reprint_kitchen_label_info_any_type_created_at_mobile, customerName, title);
                        } else {
                            title = context.getString(R.string.reprint_kitchen_label_table_order_any_type_created_at_mobile, refNo, title);
                        }

                        content = context.getString(R.string.reprint_kitchen_label_customer_checkin_datetime, timeCreate, dateTimeCreate);
                    }

                    titleText.setText(title);
                    // On phones the date line is shown only if the layout has it; otherwise the
                    // content string is built but not shown.
                    if (dateTimeText != null) {
                        dateTimeText.setText(content);
                    }
                }

                List<ReprintKitchenBar> reprintKitchenBarArrayList = order.getReprintKitchenBarList();
                if (reprintKitchenBarArrayList != null && !reprintKitchenBarArrayList.isEmpty()) {
                    // TextUtils.join uses each element's toString, so two entries print as "first,
                    // second". The result is checked again because the elements' text may still
                    // join to an empty string.
                    String reprints = TextUtils.join(", ", reprintKitchenBarArrayList);
                    if (!MISACommon.isNullOrEmpty(reprints)) {
                        contentDetailText.setVisibility(View.VISIBLE);
                        contentDetailText.setText(reprints);
                    } else {
                        contentDetailText.setVisibility(View.GONE);
                    }
                } else {
                    contentDetailText.setVisibility(View.GONE);
                }

                // Change details are rendered as HTML. The row is hidden when there is no text, so
                // a recycled view does not keep the previous order's changes.
                if (!MISACommon.isNullOrEmpty(order.getContentChange())) {
                    infoChangeText.setVisibility(View.VISIBLE);
                    infoChangeText.setText(Html.fromHtml(order.getContentChange()));
                } else {
                    infoChangeText.setVisibility(View.GONE);
                }

            }

        }
    }

    /**
     * Implemented by the screen that sends orders. It receives the tagged order and the adapter
     * position at the moment of the tap.
     */
    public interface IItemListener {
        void onSendOrder(OrderHistorySendKitchenBar order, int position);
    }
}
