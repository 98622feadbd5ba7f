/*
 * Shows CloseBook records as tappable rows, each with a date, a labelled register number, the
 * close-book number and an amount. A tap passes that row's record to IAction. The adapter keeps no
 * selection or filter state, and setData replaces the list and refreshes every row.
 */
package vn.com.cyretro.qlnhcom.module.philippines.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.CloseBook;

public class MobileCloseBookByShiftAdapter extends RecyclerView.Adapter<MobileCloseBookByShiftAdapter.MobileCloseBookByShiftHolder> {
    /**
     * The list may be null, in which case getItemCount reports zero rows.
     */
    private List<CloseBook> closeBooks;
    private Context context;
    private IAction iAction;

    public MobileCloseBookByShiftAdapter(List<CloseBook> closeBooks, Context context, IAction iAction) {
        this.closeBooks = closeBooks;
        this.context = context;
        this.iAction = iAction;
    }

    @Override
    public int getItemCount() {
        return this.closeBooks != null ? closeBooks.size() : 0;
    }

    /**
     * Stores the caller's list reference and rebinds all rows.
     */
    public void setData(List<CloseBook> closeBooks) {
        this.closeBooks = closeBooks;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MobileCloseBookByShiftHolder holder, int position) {
        CloseBook closeBook = closeBooks.get(position);
        holder.tvCloseBookDate.setText(DateTimeUtils.formatDate(closeBook.getToDate(),"dd/MM/yyyy hh:mm a"));
        // "%s%s" joins the title string and the register number with nothing between them. For
        // example, title T and number N give "TN".
        holder.tvRegister.setText(String.format("%s%s", context.getString(R.string.invoice_register_number_title), closeBook.getRegisterNumber()));
        holder.tvCloseBookNo.setText(closeBook.getCloseBookNo());
        holder.tvAmount.setText(MISACommon.formatAmountWithMinDigits(closeBook.getTotalRevenueAfterTaxAmount()));
        // A fresh listener is set on each bind. It captures the record bound at this position, so
        // a recycled holder reports its current row.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   // Exceptions thrown by the callback are logged
                                                   // rather than propagated into the click handling.
                                                   try {
                                                       if (iAction != null)
                                                           iAction.selected(closeBook);
                                                   } catch (Exception e) {
                                                       MISACommon.logException(e);
                                                   }
                                               }
                                           }
        );
    }

    @NonNull
    @Override
    public MobileCloseBookByShiftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MobileCloseBookByShiftHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_close_book_by_shift_mobile, parent, false));
    }

    public interface IAction {
        void selected(CloseBook closeBook);
    }

    /**
     * Being static, the holder keeps no reference to the adapter and only caches its row's views.
     */
    static class MobileCloseBookByShiftHolder extends RecyclerView.ViewHolder {
        TextView tvCloseBookDate, tvRegister, tvCloseBookNo, tvAmount;
        LinearLayout rootView;

        public MobileCloseBookByShiftHolder(View itemView) {
            super(itemView);
            // These casts require rootView to be a LinearLayout in the inflated layout. Any other
            // type throws when the holder is created.
            rootView = (LinearLayout) itemView.findViewById(R.id.rootView);
            tvCloseBookDate = (TextView) itemView.findViewById(R.id.tvCloseBookDate);
            tvRegister = (TextView) itemView.findViewById(R.id.tvRegister);
            tvCloseBookNo = (TextView) itemView.findViewById(R.id.tvCloseBookNo);
            tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
        }
    }
}
