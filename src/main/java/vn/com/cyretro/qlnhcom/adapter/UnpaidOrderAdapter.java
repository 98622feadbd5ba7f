/*
 * Renders the rows of a printed unpaid-order list, one Order per row, with its 1-based row number,
 * order number, optional table or waiting label and total amount. getView inflates the row once,
 * keeps an UnpaidOrderViewHolder as the tag and binds the item from the base adapter's getItem at
 * that position. The K58 page type hides the label column; any other type fills it from
 * CommonHelper.getOrderTypeLabel.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.object.Order;

public class UnpaidOrderAdapter extends BaseInvoiceDetailAdapter<Order> {
    private Context context;
    private PageType printMode;

    public UnpaidOrderAdapter(Context context, PageType printMode) {
        super(context, R.layout.item_print_unpaid_order);
        this.context = context;
        this.printMode = printMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binding errors are logged rather than thrown, and the view is returned either way.
        try {
            final UnpaidOrderViewHolder viewHolder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_print_unpaid_order, parent, false);
                viewHolder = new UnpaidOrderViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (UnpaidOrderViewHolder) convertView.getTag();
            }

            viewHolder.bind(getItem(position), position);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return convertView;
    }

    class UnpaidOrderViewHolder {
        private TextView tvItemCount;
        private TextView tvOrderNo;
        private TextView tvTableOrWaitingNo;
        private TextView tvAmount;

        public UnpaidOrderViewHolder(View view) {
            tvItemCount = view.findViewById(R.id.tvItemCount);
            tvOrderNo = view.findViewById(R.id.tvOrderNo);
            tvTableOrWaitingNo = view.findViewById(R.id.tvTableOrWaitingNo);
            tvAmount = view.findViewById(R.id.tvAmount);
        }

        public void bind(Order order, int index) {
            // Shows the row number, not an item count: position 0 prints 1.
            tvItemCount.setText(String.valueOf(index + 1));
            tvOrderNo.setText(order.getOrderNo());
            if (printMode == PageType.K58) {
                // Visibility is set in both branches rather than relying on the layout's default.
                tvTableOrWaitingNo.setVisibility(View.GONE);
            } else {
                String orderLabel = CommonHelper.getOrderTypeLabel(context, order);
                tvTableOrWaitingNo.setText(orderLabel);
                tvTableOrWaitingNo.setVisibility(View.VISIBLE);
            }

            // The order's total amount uses the same minimum-digits formatter as the shift record
            // rows.
            tvAmount.setText(MISACommon.formatAmountWithMinDigits(order.getTotalAmount()));
        }
    }
}
