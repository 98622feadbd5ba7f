/*
 * Shows orders as clickable rows, each labelled with a one-line title built from the order type,
 * table name, order number and customer name. setOrders swaps in a whole list and redraws every
 * row. onCreateViewHolder inflates a row, and onBindViewHolder hands the order at that position to
 * the holder. The holder writes the title and wires a click that forwards the order to the
 * listener set through setListener. getItemCount and getOrder read the list directly, so setOrders
 * has to run before the RecyclerView first lays out.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.object.Order;

public class RecycleViewOutOfStockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is stored as passed. Later changes to it appear only after another
     * setOrders or notify call.
     */
    private List<Order> orders;
    /**
     * Used only to resolve the string resources that make up each title.
     */
    private Context context;

    public RecycleViewOutOfStockListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Picks one title pattern from the order type. BOOKING starts with the reserved label, adds
     * the table text if there is a table, and adds " (Name)" whenever a name exists. BRING_HOME
     * gives "<take away> (Order: N)". DELIVERY gives "<delivery> (Order: N - Name)", and without a
     * name "<delivery> (Order: N)". Any other type gives "<table text> (Order: N)" when a table
     * exists, else just "Order: N". In every branch the literal text "null" counts as no customer
     * name. For example, delivery 15 with customer X becomes "<delivery> (Order: 15 - X)".
     */
    private String buildOrderTitle(Order order) {
        StringBuilder result = new StringBuilder();
        if (order.getEOrderType() == OrderType.BOOKING) {
            result.append(context.getString(R.string.common_label_reserved));
            if (!MISACommon.isNullOrEmpty(order.getTableName())) {
                result.append(" ");
                result.append(context.getString(R.string.common_content_booking_table, order.getTableName()));
                // This branch wraps the customer name in parentheses, so the title ends as
                // "<table text> (Name)".
                if (!MISACommon.isNullOrEmpty(order.getCustomerName()) && !TextUtils.equals("null", order.getCustomerName())) {
                    result.append(" (");
                    result.append(order.getCustomerName());
                    result.append(")");
                }
            } else {
                // A booking with no table still gets the name. The result is "<reserved> (Name)",
                // with the space coming from " (".
                if (!MISACommon.isNullOrEmpty(order.getCustomerName()) && !TextUtils.equals("null", order.getCustomerName())) {
                    result.append(" (");
                    result.append(order.getCustomerName());
                    result.append(")");
                }
            }
        } else if (order.getEOrderType() == OrderType.BRING_HOME) {
            result.append(context.getString(R.string.common_take_away));
            result.append(" (");
            result.append("Order: ");
            result.append(order.getOrderNo());
            result.append(")");
        } else if (order.getEOrderType() == OrderType.DELIVERY) {
            result.append(context.getString(R.string.common_delivery));
            result.append(" (");
            result.append("Order: ");
            result.append(order.getOrderNo());
            if (!MISACommon.isNullOrEmpty(order.getCustomerName()) && !TextUtils.equals("null", order.getCustomerName())) {
                result.append(" - ");
                result.append(order.getCustomerName());
            }
            result.append(")");
        } else if (!MISACommon.isNullOrEmpty(order.getTableName())) {
            result.append(context.getString(R.string.common_content_table, order.getTableName()));
            result.append(" (");
            result.append("Order: ");
            result.append(order.getOrderNo());
            result.append(")");
        } else {
            result.append("Order: ");
            result.append(order.getOrderNo());
        }

        return result.toString();
    }

    /**
     * Throws if the position is outside the current list.
     */
    public Order getOrder(int position) {
        return orders.get(position);
    }

    /**
     * Redraws every row with no per-item animation, because the adapter cannot tell what changed.
     */
    public void setOrders(List<Order> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped order itself, not its position.
     */
    public interface IOrderOutOfStockListener {
        void onOrderSelectedItem(Order order);
    }

    private IOrderOutOfStockListener listener;

    public void setListener(IOrderOutOfStockListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OrderViewHolder) holder).bind(getOrder(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_order_invent_out_of_stock, parent, false);
        return new OrderViewHolder(view);
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private TextView titleView;

        public OrderViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.llRoot);
            titleView = view.findViewById(R.id.tvTitle);
        }

        /**
         * Sets a fresh click listener on every bind, so a recycled row always reports the order
         * bound last. The listener field is read at click time, so a listener set after binding
         * still receives clicks. Anything it throws is logged rather than propagated.
         */
        void bind(Order order) {
            titleView.setText(buildOrderTitle(order));

            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null) {
                            listener.onOrderSelectedItem(order);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }
    }
}
