/*
 * Fills the rows of a printed cash payment list, one row per ShiftRecordExtension, each showing a
 * 1-based sequence number, the reason and the amount formatted with minimum digits. getView
 * inflates the row layout only when no recycled view is given. It caches a holder in the view's
 * tag and rebinds that holder for each position. Any exception while building a row is logged and
 * the view is returned as it stands.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.object.ShiftRecordExtension;

public class CashPaymentPrintAdapter extends BaseInvoiceDetailAdapter<ShiftRecordExtension> {
    private Context context;
    private PageType reportType;

    /**
     * Keeps the three text views of one row, so a recycled view skips the findViewById lookups.
     */
    class CashPaymentViewHolder {
        private TextView tvStt;
        private TextView tvRefDescription;
        private TextView tvCAPaymentAmount;

        public CashPaymentViewHolder(final View view) {
            this.tvStt = (TextView) view.findViewById(R.id.tvStt);
            this.tvRefDescription = (TextView) view.findViewById(R.id.tvRefDescription);
            this.tvCAPaymentAmount = (TextView) view.findViewById(R.id.tvCAPaymentAmount);
        }

        public void bind(ShiftRecordExtension caInvoiceDetail, int position) {
            // Position is 0-based, so the first row shows 1.
            this.tvStt.setText(String.valueOf(position + 1));
            this.tvRefDescription.setText(caInvoiceDetail.getReason());
            this.tvCAPaymentAmount.setText(MISACommon.formatAmountWithMinDigits(caInvoiceDetail.getAmount()));
        }
    }


    public CashPaymentPrintAdapter(Context context, PageType reportType) {
        // The same layout id is passed to the base class and inflated in getView.
        super(context, R.layout.item_print_ca_payment);
        this.context = context;
        this.reportType = reportType;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        try {
            CashPaymentViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_print_ca_payment, parent, false);
                holder = new CashPaymentViewHolder(convertView);
                // The tag links the view to its holder so the else branch can fetch it on reuse.
                convertView.setTag(holder);
            } else {
                holder = (CashPaymentViewHolder) convertView.getTag();
            }
            holder.bind(getItem(position), position);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return convertView;
    }

}
