/*
 * RecyclerView adapter that lists orders one row per order, with a table label and an order number
 * that together build a ";"-separated list across the rows. Rows come from the base class's mData
 * list and inflater, and each OrderHolder keeps the order it last bound. removeOrder drops
 * matching entries from that list directly.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.Order;

@SuppressLint({"AppCompatCustomView"})
public class OrderAdapter extends AbstractListAdapter<Order, OrderAdapter.OrderHolder> {
    private int viewMode = 1;

    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        Order order = mData.get(position);
        holder.bind(order, position);
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderHolder(mInflater.inflate(R.layout.item_order_name, parent, false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class OrderHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView nameText, codeText;
        private Order order;

        public OrderHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            nameText = itemView.findViewById(R.id.txtName);
            codeText = itemView.findViewById(R.id.txtBillCode);
        }

        /**
         * Builds the row text from the order and its position. With three rows that all have a
         * table name, rows 0 and 1 read as the formatted table prefix plus table name followed by
         * ";", and row 2, the last, gets no ";".
         */
        public void bind(Order order, int position) {
            this.order = order;
            if (!TextUtils.isEmpty(this.order.getTableName())) {
                StringBuilder stringBuilder;
                // The last row is the one whose position equals getItemCount() - 1; it alone gets
                // no trailing separator.
                if (position == getItemCount() - 1) {
                    stringBuilder = new StringBuilder(String.format(context.getString(R.string.common_label_group_double),
                            context.getString(R.string.common_label_table_prefix), this.order.getTableNameShowed()));
                } else {
                    stringBuilder = new StringBuilder(String.format(context.getString(R.string.common_label_group_double),
                            context.getString(R.string.common_label_table_prefix), this.order.getTableNameShowed())).append(";");
                }
                nameText.setText(stringBuilder.toString());
            } else {
                nameText.setText("");
            }

            if (!TextUtils.isEmpty(this.order.getOrderNo())) {
                StringBuilder stringBuilder = new StringBuilder(MISACommon.getEmptyString() + this.order.getOrderNo());
                // The code carries the separator only when there is no table name, so each row
                // except the last ends with exactly one ";".
                if (TextUtils.isEmpty(this.order.getTableName()) && position != getItemCount() - 1) {
                    stringBuilder.append(";");
                }
                codeText.setText(stringBuilder.toString());
            } else {
                codeText.setText("");
            }
        }
    }

    // Removes every order whose ID equals orderID, not just the first. It walks from the end so a
    // removal never shifts an index still to be visited. No notify call is made here, so the
    // RecyclerView learns of the change only when the caller notifies it.
    public void removeOrder(String orderID) {
        for (int i = getItemCount() - 1; i >= 0; i--) {
            Order order = mData.get(i);
            if (order.getOrderID().equals(orderID)) {
                mData.remove(i);
            }
        }
    }

}
