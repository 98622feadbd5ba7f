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
import vn.com.cyretro.qlnhcom.object.service.Money;

/**
 * List adapter for banknote face-value rows in the print: value, count and line total.
 */
public class FaceValuePrintAdapter extends BaseInvoiceDetailAdapter<Money> {
    private Context context;
    private PageType reportType;

    class FaceValueViewHolder {
        private TextView tvFaceValue;
        private TextView tvQuantity;
        private TextView tvAmount;

        public FaceValueViewHolder(final View view) {
            this.tvFaceValue = (TextView) view.findViewById(R.id.tvFaceValue);
            this.tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
            this.tvAmount = (TextView) view.findViewById(R.id.tvAmount);
        }

        public void bind(Money money) {
            this.tvFaceValue.setText(MISACommon.formatAmountWithMinDigits(money.getValue()));
            this.tvQuantity.setText(String.valueOf(money.getCount()));
            // Line total is count times face value, e.g. 3 notes of 50000 show 150000.
            this.tvAmount.setText(MISACommon.formatAmountWithMinDigits(money.getCount() * money.getValue()));
        }
    }


    public FaceValuePrintAdapter(Context context, PageType reportType) {
        super(context, R.layout.item_print_face_value);
        this.context = context;
        this.reportType = reportType;
    }

    /**
     * Binding errors are logged and swallowed so the print list still gets a view.
     */
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        try {
            FaceValueViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_print_face_value, parent, false);
                holder = new FaceValueViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                // Recycled rows reuse the holder stored in the tag.
                holder = (FaceValueViewHolder) convertView.getTag();
            }
            holder.bind(getItem(position));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return convertView;
    }
}
