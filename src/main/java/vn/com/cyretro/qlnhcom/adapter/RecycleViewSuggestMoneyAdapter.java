/*
 * Shows suggested money amounts as tappable text rows and hands the tapped amount to the listener
 * given to the constructor. Amounts come from the base adapter's mData list, one row per entry.
 * The useShortFormat flag picks the text format and is read each time a row is bound.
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
import vn.com.cyretro.qlnhcom.common.MISACommon;

public class RecycleViewSuggestMoneyAdapter extends AbstractListAdapter<Double, RecycleViewSuggestMoneyAdapter.SuggestMoneyViewHolder> {
    /**
     * True selects formatAmountWithMinDigits and false selects formatAmount. A change only affects
     * rows bound afterwards, so rows already on screen keep their old text until they are rebound.
     */
    private boolean useShortFormat = true;

    public RecycleViewSuggestMoneyAdapter(Context context, ISuggestMoneyOnHandler listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public SuggestMoneyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuggestMoneyViewHolder(mInflater.inflate(R.layout.item_suggest_money, parent, false));
    }

    @Override
    public void onBindViewHolder(SuggestMoneyViewHolder holder, int position) {
        holder.bindAmount(mData.get(position));
    }

    public void setUseShortFormat(boolean useShortFormat) {
        this.useShortFormat = useShortFormat;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class SuggestMoneyViewHolder extends RecyclerView.ViewHolder {
        private TextView moneyText;
        private double amount;

        public SuggestMoneyViewHolder(View itemView) {
            super(itemView);
            moneyText = itemView.findViewById(R.id.tv_money_suggest);
        }

        public void bindAmount(double amount) {
            this.amount = amount;
            this.moneyText.setText(useShortFormat ? MISACommon.formatAmountWithMinDigits(this.amount) : MISACommon.formatAmount(amount));
            // Each bind replaces the row's click listener with one that captures this bind's
            // amount, so a recycled row reports the amount it currently shows.
            this.moneyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a null listener, taps are ignored.
                    if (listener != null)
                        listener.getSuggestValue(amount);
                }
            });
        }
    }

    public interface ISuggestMoneyOnHandler {
        void getSuggestValue(double number);
    }

    ISuggestMoneyOnHandler listener;
}
