/*
 * Fills a RecyclerView with one row per CurrencyConverterModel, showing the fixed amount given at
 * construction divided by that model's exchange rate. onCreateViewHolder inflates the row and
 * keeps its two TextViews in a CurrencyViewHolder. onBindViewHolder reads the model at the
 * position and writes one of two things: a code pair with the converted value, or a fallback label
 * with zero. The list, main currency code and amount are set once in the constructor, and no
 * method here changes them.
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

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;

public class CurrencyConverterAdapter extends RecyclerView.Adapter<CurrencyConverterAdapter.CurrencyViewHolder> {

    private final Context context;
    private final List<CurrencyConverterModel> models;
    private final String mainCurrencyCode;
    /**
     * Amount in the main currency; every row divides this same value by its own rate.
     */
    private final double amount;

    public CurrencyConverterAdapter(Context context,
                                    List<CurrencyConverterModel> currencies,
                                    String mainCurrencyCode,
                                    double amount) {
        this.context = context;
        this.models = currencies;
        this.mainCurrencyCode = mainCurrencyCode;
        this.amount = amount;
    }

    @NonNull
    @Override
    public CurrencyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_item_currency_convert, parent, false);
        return new CurrencyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CurrencyViewHolder holder, int position) {
        // Any exception while binding is logged and swallowed, so a recycled row keeps whatever
        // text it had before.
        try {
            CurrencyConverterModel model = models.get(position);
            // Rates of zero or below take the fallback branch, so the division never runs with a
            // zero divisor.
            if (model.getExchangeRate() > 0) {
                // Worked case: amount 200000 and rate 25000 give 8.0. rateView shows this as the
                // formatted number followed by the model's currency ID.
                double convertedRate = PreciseNumber.divide(amount, model.getExchangeRate()).getValue();
                holder.codeView.setText(String.format("%s/%s:", model.getCurrencyID(), mainCurrencyCode));
                // Rows where isKhrOrLakNotMain() is true use the round-up formatter; all others
                // use the plain price formatter.
                holder.rateView.setText(String.format("%s %s",
                        model.isKhrOrLakNotMain() ? MISACommon.formatPriceRoundUp(convertedRate) : MISACommon.formatPrice(convertedRate),
                        model.getCurrencyID()));
            } else {
                holder.codeView.setText(String.format("%s:", context.getString(R.string.phone_invoice_footer_convert_amount)));
                holder.rateView.setText(
                        model.isKhrOrLakNotMain() ? MISACommon.formatPriceRoundUp(0d) : MISACommon.formatPrice(0d)
                );
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return models != null ? models.size() : 0;
    }

    static class CurrencyViewHolder extends RecyclerView.ViewHolder {
        TextView codeView;
        TextView rateView;

        CurrencyViewHolder(View itemView) {
            super(itemView);
            codeView = itemView.findViewById(R.id.tvCurrencyCode);
            rateView = itemView.findViewById(R.id.tvCurrencyRate);
        }
    }
}
