/*
 * Renders the rows of a printed shift record list, one ShiftRecordExtension per row with its
 * sequence number, customer, phone and amount. getView inflates the row once, keeps a
 * ShiftRecordViewHolder as the tag and calls bind with the item from the base adapter's getItem
 * and its position. The page type given at construction decides, for every row, whether the phone
 * sits in its own field or is joined to the customer name.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.object.ShiftRecordExtension;

public class ShiftRecordAdapter extends BaseInvoiceDetailAdapter<ShiftRecordExtension> {
    private Context context;
    private PageType printMode;

    public ShiftRecordAdapter(Context context, PageType printMode) {
        super(context, R.layout.item_print_sainvoice_payment_debit);
        this.context = context;
        this.printMode = printMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Exceptions during binding are logged rather than thrown, and the view is returned either
        // way.
        try {
            final ShiftRecordViewHolder viewHolder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_print_sainvoice_payment_debit, parent, false);
                viewHolder = new ShiftRecordViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ShiftRecordViewHolder) convertView.getTag();
            }

            viewHolder.bind(getItem(position), position);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return convertView;
    }

    class ShiftRecordViewHolder {
        private TextView tvStt;
        private TextView tvCustomerName;
        private TextView tvTel;
        private TextView tvAmount;

        public ShiftRecordViewHolder(View view) {
            tvStt = view.findViewById(R.id.tvStt);
            tvCustomerName = view.findViewById(R.id.tvCustomerName);
            tvTel = view.findViewById(R.id.tvTel);
            tvAmount = view.findViewById(R.id.tvAmount);
        }

        public void bind(ShiftRecordExtension item, int index) {
            // The sequence number is 1-based: position 0 prints 1.
            tvStt.setText(String.valueOf(index + 1));
            // The phone text is set before the branch, so the non-K58 layout only has to make it
            // visible again.
            tvTel.setText(item.getTel());
            if (printMode == PageType.K58) {
                // K58 hiển thị dạng  "tên khách hàng - sđt"
                if (TextUtils.isEmpty(item.getTel())) {
                    tvCustomerName.setText(item.getCustomer());
                } else {
                    // For example, customer A with phone 123 prints as "A - 123"; an empty phone
                    // leaves just the name.
                    String customerNameWithTel = item.getCustomer() + " - " + item.getTel();
                    tvCustomerName.setText(customerNameWithTel);
                }
                // The separate phone field is hidden here and shown again in the other branch, so
                // a recycled row never keeps the wrong visibility.
                tvTel.setVisibility(View.GONE);
            } else {
                // Khổ khác: hiển thị khách hàng với sđt ở 2 field riêng biệt
                tvCustomerName.setText(item.getCustomer());
                tvTel.setVisibility(View.VISIBLE);
            }
            tvAmount.setText(MISACommon.formatAmountWithMinDigits(item.getAmount()));
        }
    }
}
