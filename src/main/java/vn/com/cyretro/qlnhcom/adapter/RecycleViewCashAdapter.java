/*
 * Lists cash amounts per currency and reports the tapped entry to an ICashOnHandler.
 * onBindViewHolder stores each row's Cash in the item view's tag before binding. The click
 * listener is set once per holder and reads that tag, so a recycled holder reports the cash it
 * currently shows.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.Cash;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;

public class RecycleViewCashAdapter extends AbstractListAdapter<Cash, RecycleViewCashAdapter.CashViewHolder> {

    private ICashOnHandler listener;

    public RecycleViewCashAdapter(Context context, ICashOnHandler cashOnHandler) {
        super(context);
        this.listener = cashOnHandler;
    }

    @Override
    public void onBindViewHolder(@NonNull final CashViewHolder holder, int position) {
        // The tag must be set on every bind, because the click handler fixed in the constructor
        // reads the Cash from it.
        holder.itemView.setTag(mData.get(position));
        holder.bind(mData.get(position));
    }

    @NonNull
    @Override
    public CashViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final CashViewHolder cashViewHolder = new CashViewHolder(mInflater.inflate(R.layout.item_cash, parent, false));
        // The listener is handed to each holder once when it is created, not on each bind.
        cashViewHolder.setListener(listener);
        return cashViewHolder;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    static class CashViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;

        private final TextView amountView;

        private final LinearLayout rootView;

        private ICashOnHandler listener;

        public CashViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvCashName);
            amountView = itemView.findViewById(R.id.tvAmount);
            rootView = itemView.findViewById(R.id.llRoot);

            // Exceptions from the cast or from the callback are only logged, so a failed tap does
            // nothing visible.
            rootView.setOnClickListener(view -> {
                try{
                    if (listener != null){
                        listener.selectedItem((Cash) itemView.getTag());
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            });
        }

        public void bind(Cash cash) {
            CurrencyConverterModel converterModel = cash.getConverterModel();
            // The main currency shows only its ID. Any other currency shows its ID and its
            // formatted exchange rate in parentheses; for example, an ID of USD that is not the
            // main currency gives USD followed by the rate in brackets.
            if (converterModel.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())){
                nameView.setText(String.format("%s", converterModel.getCurrencyID()));
            }
            else {
                nameView.setText(String.format("%s (%s)",
                        converterModel.getCurrencyID(),
                        MISACommon.formatAmount(converterModel.getExchangeRate())));
            }
            amountView.setText(MISACommon.formatAmount(cash.getAmount()));
        }

        public void setListener(ICashOnHandler listener) {
            this.listener = listener;
        }
    }
    public interface ICashOnHandler{
        void selectedItem(Cash cash);
    }
}
