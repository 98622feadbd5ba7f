/*
 * Shows a list of currencies, each as its currency ID text that is marked selected when the
 * currency model is active, with an optional divider. The listener given to the constructor is
 * copied into each view holder when it is created. A click on a row reports the holder's current
 * adapter position, not a currency object, so the receiver looks the currency up itself, for
 * example through getCurrencies.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.Currency;

public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.CurrencyViewHolder> {
    private List<Currency> currencies;
    private OnSelectCurrencyListener listener;

    public CurrencyAdapter(List<Currency> currencies, OnSelectCurrencyListener listener) {
        this.currencies = currencies;
        this.listener = listener;
    }

    /**
     * Returns the same list the adapter binds, so callers can map a clicked position back to a
     * Currency.
     */
    public List<Currency> getCurrencies() {
        return currencies;
    }

    @Override
    public void onBindViewHolder(@NonNull CurrencyViewHolder holder, int position) {
        Currency currency = currencies.get(position);
        holder.currencyIdText.setText(currency.getModel().getCurrencyID());
        // Selected state drives the TextView's selector-based styling for the active currency.
        holder.currencyIdText.setSelected(currency.getModel().isActive());
        // INVISIBLE keeps the divider's space, so rows with and without a divider keep the same
        // size.
        holder.divider.setVisibility(currency.isShouldDisplayDivider() ? View.VISIBLE : View.INVISIBLE);
    }

    @NonNull
    @Override
    public CurrencyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CurrencyViewHolder viewHolder = new CurrencyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_currency, parent, false));
        viewHolder.listener = listener;
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return currencies.size();
    }

    public interface OnSelectCurrencyListener {
        void onSelectCurrency(int position);
    }

    static class CurrencyViewHolder extends RecyclerView.ViewHolder {
        private final TextView currencyIdText;
        private final View divider;
        private OnSelectCurrencyListener listener;

        public CurrencyViewHolder(@NonNull View itemView) {
            super(itemView);
            currencyIdText = (TextView) itemView.findViewById(R.id.tvCurrencyID);
            divider = itemView.findViewById(R.id.vDivider);
            // The click listener is set once per holder and reads the position at click time, so
            // recycled holders report their current row.
            itemView.setOnClickListener(v -> {
                try {
                    OnSelectCurrencyListener currentListener = this.listener;
                    if (currentListener != null) {
                        // getBindingAdapterPosition returns RecyclerView.NO_POSITION (-1) when the
                        // holder has no valid position, such as during removal, and that value is
                        // passed on unchanged.
                        currentListener.onSelectCurrency(getBindingAdapterPosition());
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            });

        }
    }

}
