/*
 * Shows orders as rows with order number, formatted total, table label and head count, and keeps
 * one tapped order as the single selection, marked by a check icon. A tap stores that order and
 * rebinds every row so that only it shows the check, and getOrderSelected hands the choice to the
 * dialog. The list is kept as passed in, and null counts as empty.
 */
package vn.com.cyretro.qlnhcom.module.selfbooking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.object.Order;

public class ChooseOrderForSelfBookingAdapter extends RecyclerView.Adapter<ChooseOrderForSelfBookingAdapter.ChooseOrderForSelfBookingViewHolder> {

    private final List<Order> orders;
    /**
     * Null until the first tap. Rows match it by reference, not by equals.
     */
    private Order orderSelected;

    public ChooseOrderForSelfBookingAdapter(List<Order> orders) {
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        if (orders != null) {
            return orders.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseOrderForSelfBookingViewHolder holder, int position) {
        Order order = orders.get(position);
        holder.tvOrder.setText(order.getOrderNo());
        holder.tvTotalAmount.setText(MISACommon.formatAmount(order.getTotalAmount()));
        holder.tvTableName.setText(MyApplication.getAppContext().getString(R.string.common_label_table_name_format, order.getTableName()));
        holder.tvCustomerQuantity.setText(String.valueOf(order.getNumberOfPeople()));
        // An identity check, so an equal but distinct Order instance would show no check.
        if (orderSelected == order) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so rows do not shift when the
            // selection moves.
            holder.ivCheck.setVisibility(View.INVISIBLE);
        }
        holder.layoutRoot.setOnClickListener(view -> {
            orderSelected = order;
            // Every row is rebound because the row that was checked before must also clear its
            // icon.
            notifyDataSetChanged();
        });
    }

    @NonNull
    @Override
    public ChooseOrderForSelfBookingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_order_in_self_booking, parent, false);
        return new ChooseOrderForSelfBookingViewHolder(view);
    }

    public Order getOrderSelected() {
        return orderSelected;
    }

    static class ChooseOrderForSelfBookingViewHolder extends RecyclerView.ViewHolder {
        TextView tvOrder;
        TextView tvTotalAmount;
        TextView tvTableName;
        TextView tvCustomerQuantity;
        ImageView ivCheck;
        View layoutRoot;

        public ChooseOrderForSelfBookingViewHolder(@NonNull View itemView) {
            super(itemView);
            tvOrder = itemView.findViewById(R.id.tvOrder);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            tvTableName = itemView.findViewById(R.id.tvTableName);
            tvCustomerQuantity = itemView.findViewById(R.id.tvCustomerQuantity);
            ivCheck = itemView.findViewById(R.id.ivCheck);
            layoutRoot = itemView.findViewById(R.id.layoutRoot);
        }
    }
}
