/*
 * Shows money denominations as tappable values and passes the tapped value to an
 * ISuggestMoneyOnHandler. Each bind stores the denomination and sets a fresh click listener, which
 * reads the stored denomination at tap time and sends its value. Filtering is not offered:
 * getFilter returns null.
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
import vn.com.cyretro.qlnhcom.object.DenominationHasConfig;

public class RecycleViewDenominationMoneyAdapter extends AbstractListAdapter<DenominationHasConfig, RecycleViewDenominationMoneyAdapter.DenominationViewHolder> {

    /**
     * May be null, and taps then do nothing.
     */
    ISuggestMoneyOnHandler listener;
    public RecycleViewDenominationMoneyAdapter(Context context, ISuggestMoneyOnHandler listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(DenominationViewHolder holder, int position) {
        holder.bind(mData.get(position));
    }

    @Override
    public DenominationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DenominationViewHolder(mInflater.inflate(R.layout.item_denomination_money, parent, false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class DenominationViewHolder extends RecyclerView.ViewHolder {

        private TextView valueView;

        private DenominationHasConfig denomination;

        public DenominationViewHolder(View itemView) {
            super(itemView);
            valueView = itemView.findViewById(R.id.tvDenomination);
        }

        public void bind(DenominationHasConfig denomination) {
            this.denomination = denomination;
            // The label shows the formatted value, but the listener receives the raw double.
            valueView.setText(formatValue(denomination.getValue()));
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.getSuggestValue(DenominationViewHolder.this.denomination.getValue());
                    }
                }
            });
        }
    }

    /**
     * All holders share this method, so every denomination label is formatted the same way.
     */
    private String formatValue(double value) {
        return MISACommon.formatAmountWithMinDigits(value);
    }

    public interface ISuggestMoneyOnHandler {
        void getSuggestValue(double value);
    }
}
