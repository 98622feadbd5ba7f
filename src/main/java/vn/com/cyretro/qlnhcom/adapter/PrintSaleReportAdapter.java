/*
 * Fills the rows of a printed sales report, one per SAInvoiceDetail, showing item name, unit,
 * total quantity and income for that item. The page type given at construction decides the unit
 * column: it is hidden for K58 pages and shown for every other type. getView inflates a row only
 * when no recycled view is given, caches the holder in the view's tag and rebinds it. Exceptions
 * are logged instead of thrown.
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
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;

public class PrintSaleReportAdapter extends BaseInvoiceDetailAdapter<SAInvoiceDetail> {
    private PageType reportType;

    /**
     * Keeps the four text views of one row and reads reportType from the enclosing adapter when
     * binding.
     */
    class SaleReportViewHolder {
        private TextView tvItemName;
        private TextView tvUnit;
        private TextView tvQuantity;
        private TextView tvAmount;

        public SaleReportViewHolder(final View view) {
            this.tvItemName = (TextView) view.findViewById(R.id.tvItemName);
            this.tvUnit = (TextView) view.findViewById(R.id.tvUnit);
            this.tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
            this.tvAmount = (TextView) view.findViewById(R.id.tvAmount);
        }

        public void bind(SAInvoiceDetail invoiceDetail) {
            this.tvItemName.setText(invoiceDetail.getItemName());
            this.tvUnit.setText(invoiceDetail.getUnitName());
            // Only K58 hides the unit. Any other page type, including null, shows it.
            this.tvUnit.setVisibility(reportType == PageType.K58 ? (View.GONE) : (View.VISIBLE));
            this.tvQuantity.setText(MISACommon.formatQuantity(invoiceDetail.getTotalQuantityByItem()));
            this.tvAmount.setText(MISACommon.formatAmountWithMinDigits(invoiceDetail.getIncomeByItem()));
        }
    }


    public PrintSaleReportAdapter(Context context, PageType pageType) {
        super(context, R.layout.item_print_sale_report_content);
        // Stored for the holder's bind, which decides unit visibility on every row.
        this.reportType = pageType;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        try {
            SaleReportViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_print_sale_report_content, parent, false);
                holder = new SaleReportViewHolder(convertView);
                // The tag links the view to its holder so the else branch can fetch it on reuse.
                convertView.setTag(holder);
            } else {
                holder = (SaleReportViewHolder) convertView.getTag();
            }
            holder.bind(getItem(position));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return convertView;
    }
}
