/*
 * RecyclerView adapter for the detail rows of a shift report: each ReportShiftDetail becomes one
 * row with date, document number, object name, memo and amount. The list can be handed over at
 * construction or swapped later with setData, which triggers a full redraw. Binding and data
 * replacement wrap their work in try/catch and log failures through MISACommon.logException
 * instead of throwing, so one bad row does not stop the list from drawing.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.ReportShiftDetail;

public class ShiftDetailAdapter extends RecyclerView.Adapter<ShiftDetailAdapter.ShiftDetailHolder> {
    private Context context;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<ReportShiftDetail> items;

    public ShiftDetailAdapter(Context context, List<ReportShiftDetail> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull ShiftDetailHolder holder, int position) {
        // An index or binding failure is logged, and the row keeps whatever the holder last
        // showed.
        try {
            ReportShiftDetail item = items.get(position);
            holder.bind(item);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @NonNull
    @Override
    public ShiftDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_ca_payment_statistics, parent, false);
        return new ShiftDetailHolder(v);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Replaces the list reference, not its contents, and redraws every row; passing null empties
     * the list.
     */
    public void setData(List<ReportShiftDetail> items) {
        try {
            this.items = items;
            notifyDataSetChanged();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    class ShiftDetailHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView numberText;
        TextView objectText;
        TextView reasonText;
        TextView amountText;

        ShiftDetailHolder(@NonNull View itemView) {
            super(itemView);

            dateText = itemView.findViewById(R.id.tvDateDocument);
            numberText = itemView.findViewById(R.id.tvDocumentNumber);
            objectText = itemView.findViewById(R.id.tvObjectName);
            reasonText = itemView.findViewById(R.id.tvReason);
            amountText = itemView.findViewById(R.id.tvTotalAmount);
        }

        void bind(ReportShiftDetail item) {
            try {
                if (item.getRefDate() != null) {
                    // Dates are formatted as day/month/year, with two-digit day and month and a
                    // four-digit year; a null date clears the cell.
                    String date_str = DateTimeUtils.formatDate(item.getRefDate(), "dd/MM/yyyy");
                    dateText.setText(date_str);
                } else {
                    dateText.setText(StringUtils.EMPTY);
                }

                // The document number prefers the RefNoCam value, falls back to RefNo when that is
                // null or empty, and is cleared when both are.
                if (!MISACommon.isNullOrEmpty(item.getRefNoCam())) {
                    numberText.setText(item.getRefNoCam());
                } else if (!MISACommon.isNullOrEmpty(item.getRefNo())) {
                    numberText.setText(item.getRefNo());
                } else {
                    numberText.setText(StringUtils.EMPTY);
                }

                // Each text field is set in every branch, so a recycled holder never keeps an
                // earlier row's text.
                if (!MISACommon.isNullOrEmpty(item.getObjectName())) {
                    objectText.setText(item.getObjectName());
                } else {
                    objectText.setText(StringUtils.EMPTY);
                }

                if (!MISACommon.isNullOrEmpty(item.getJournalMemo())) {
                    reasonText.setText(item.getJournalMemo());
                } else {
                    reasonText.setText(StringUtils.EMPTY);
                }

                amountText.setText(MISACommon.formatAmountWithMinDigits(item.getAmount()));
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }
}
