/*
 * Shows a list of SAInvoice records in a RecyclerView, one row per invoice with its date,
 * reference number and remaining amount. onCreateViewHolder inflates item_detail_debt_colection
 * for each new row, and the holder keeps its three text views. onBindViewHolder then passes the
 * invoice at that position, along with the position itself, to bind. The list is stored as the
 * caller's own reference and its size is read on each getItemCount call, so the caller must notify
 * the adapter after changing it.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

public class DebtCollectionAdapter2 extends RecyclerView.Adapter<DebtCollectionAdapter2.DebtCollectionViewHolder> {
    private final List<SAInvoice> invoices;
    private final LayoutInflater inflater;
    private final Context context;

    public DebtCollectionAdapter2(Context context, List<SAInvoice> invoices) {
        this.context = context;
        this.invoices = invoices;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public DebtCollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_detail_debt_colection, parent, false);
        return new DebtCollectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DebtCollectionViewHolder holder, int position) {
        SAInvoice invoice = invoices.get(position);
        holder.bind(invoice, position);
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    public class DebtCollectionViewHolder extends RecyclerView.ViewHolder {
        private final TextView dateText;
        private final TextView numberText;
        private final TextView amountText;
        private final View rowView;


        public DebtCollectionViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tvBillDate);
            numberText = itemView.findViewById(R.id.tvBillNumber);
            amountText = itemView.findViewById(R.id.tvAmount);
            this.rowView = itemView;
        }


        /**
         * Any exception while setting the background or formatting a field is logged, not
         * rethrown, so a failing row may be left partly filled from its previous use.
         */
        public void bind(SAInvoice item, int position) {
            try {

                // Position parity alternates the row background: positions 0, 2 and 4 get the
                // primary selector, while 1, 3 and 5 get the second one.
                if (position % 2 == 0) {
                    rowView.setBackgroundResource(R.drawable.selector_item_debt_collection_primary);
                } else {
                    rowView.setBackgroundResource(R.drawable.selector_item_debt_collection_second);
                }

                dateText.setText(DateTimeUtils.formatDate(item.getRefDate(), "dd/MM/yyyy"));
                // Shows RefNoCam when it has text and falls back to RefNo otherwise, always with a
                // leading '#'. For example, an empty RefNoCam with RefNo "HD001" gives "#HD001".
                numberText.setText("#" + (MISACommon.isNullOrEmpty(item.getRefNoCam()) ? item.getRefNo() : item.getRefNoCam()));
                amountText.setText(MISACommon.formatAmount(item.getRemainAmount()));
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }
}
