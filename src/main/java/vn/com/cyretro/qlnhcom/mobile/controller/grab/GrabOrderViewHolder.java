/*
 * Fills one row of an order list from a JalbeVia. The views are looked up once in the constructor,
 * and bind rewrites each of them, including visibility, background and click listener, because a
 * recycled row still holds what the previous order left. An exception while binding is logged, and
 * the row keeps whatever was set before it.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.grab;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.JalbeVia;

/**
 * Row of a delivery-partner order list: order number, total, customer, order time and, for
 * confirmed orders, the partner's order state. A selected order is highlighted.
 */
class GrabOrderViewHolder extends RecyclerView.ViewHolder {
    private final View root;
    private final TextView orderNumberView;
    private final TextView totalAmountView;
    private final TextView customerNameView;
    private final TextView orderTimeView;
    private final TextView orderStateView;

    GrabOrderViewHolder(@NonNull View itemView) {
        super(itemView);
        root = itemView.findViewById(R.id.root);
        orderNumberView = itemView.findViewById(R.id.tvOrderNumber);
        totalAmountView = itemView.findViewById(R.id.tvTotalAmount);
        customerNameView = itemView.findViewById(R.id.tvCustomerName);
        orderTimeView = itemView.findViewById(R.id.tvOrderTime);
        orderStateView = itemView.findViewById(R.id.tvOrderState);
    }

    void bind(final JalbeVia order, boolean isConfirmed, View.OnClickListener clickListener) {
        try {
            // Shows the short order number when there is one, otherwise the bill number.
            orderNumberView.setText(!TextUtils.isEmpty(order.getShortOrderNumber()) ? order.getShortOrderNumber() : order.getBillNo());
            totalAmountView.setText(MISACommon.formatAmount(order.getTotalAmount()));
            // Name and phone are joined with " - ": "An" and "0901" give "An - 0901", a phone
            // alone gives "0901", and neither gives an empty string.
            String customer = order.getCustomerName() == null ? "" : order.getCustomerName();
            if (!TextUtils.isEmpty(order.getCustomerTel())) {
                customer = TextUtils.isEmpty(customer) ? order.getCustomerTel() : customer + " - " + order.getCustomerTel();
            }
            customerNameView.setText(customer);
            // An order with no date shows an empty time rather than the previous row's time.
            orderTimeView.setText(order.getOrderDate() != null ? DateTimeUtils.formatDate(order.getOrderDate(), "HH:mm dd/MM/yyyy") : "");
            // The state line appears only for confirmed orders that have a partner state;
            // otherwise it is GONE, so it takes no space in the row.
            if (isConfirmed && !TextUtils.isEmpty(order.getPartnerOrderState())) {
                orderStateView.setVisibility(View.VISIBLE);
                orderStateView.setText(order.getPartnerOrderState());
            } else {
                orderStateView.setVisibility(View.GONE);
            }
            // Both colours are set explicitly, so a recycled row does not keep the highlight of a
            // selected order.
            root.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),
                    order.isSelected() ? R.color.my_background_selected : R.color.white));
            root.setOnClickListener(clickListener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
