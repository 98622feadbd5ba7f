/*
 * RecyclerView adapter for voucher detail rows of a shift report, using the data list and inflater
 * inherited from AbstractListAdapter. Each holder caches its text views and, on bind, fills the
 * order number, voucher count, voucher name, amount, date and customer name, then picks one of two
 * background selectors by row parity for striping.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.ReportShiftDetail;

public class ReportShiftDetailAdapter extends AbstractListAdapter<ReportShiftDetail, ReportShiftDetailAdapter.ReportShiftDetailViewHolder> {
    public ReportShiftDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public void onBindViewHolder(ReportShiftDetailAdapter.ReportShiftDetailViewHolder holder, int position) {
        // The position is passed along so the holder can choose the striped background.
        holder.bindDetail(mData.get(position), position);
    }

    @Override
    public ReportShiftDetailAdapter.ReportShiftDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout parameters but not attached; RecyclerView attaches
        // it.
        return new ReportShiftDetailAdapter.ReportShiftDetailViewHolder(mInflater.inflate(R.layout.item_detail_voucher, parent, false));
    }

    public class ReportShiftDetailViewHolder extends RecyclerView.ViewHolder {
        private TextView txtOderNo, txtQuantity, txtVoucherCode, txtVoucherValue, txtOderDate, txtCustomerName;
        private View rowView;

        public ReportShiftDetailViewHolder(View itemView) {
            super(itemView);
            rowView = itemView;
            txtOderNo = (TextView) itemView.findViewById(R.id.txtOderNo);
            txtQuantity = (TextView) itemView.findViewById(R.id.txtQuantity);
            txtVoucherCode = (TextView) itemView.findViewById(R.id.txtVoucherCode);
            txtVoucherValue = (TextView) itemView.findViewById(R.id.txtVoucherValue);
            txtOderDate = (TextView) itemView.findViewById(R.id.txtOderDate);
            txtCustomerName = (TextView) itemView.findViewById(R.id.txtCustomerName);
        }

        public void bindDetail(ReportShiftDetail model, int position) {
            // The RefNoCam number is shown when present; if null or empty the row falls back to
            // RefNo.
            txtOderNo.setText(MISACommon.isNullOrEmpty(model.getRefNoCam()) ? model.getRefNo() : model.getRefNoCam());
            txtQuantity.setText(String.valueOf(model.getVoucherQuantity()));
            txtVoucherCode.setText(model.getVoucherName());
            // The amount is shown with a minimum number of decimal digits.
            txtVoucherValue.setText(MISACommon.formatAmountWithMinDigits(model.getAmount()));
            // "hh" with "a" gives a 12-hour clock, e.g. 14:05 shows as 02:05 with the locale's PM
            // marker.
            txtOderDate.setText(DateTimeUtils.formatDate(model.getRefDate(), "dd/MM/yyyy hh:mm a"));
            txtCustomerName.setText(model.getObjectName());
            // Even positions (0, 2, 4) get the first background and odd ones the second, so
            // neighbouring rows alternate.
            if (position % 2 == 0) {
                rowView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
            } else {
                rowView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
            }
        }
    }
}
