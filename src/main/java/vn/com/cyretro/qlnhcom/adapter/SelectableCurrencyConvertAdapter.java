/*
 * Shows the total converted into each available currency as radio-style rows, with selected models
 * highlighted. The adapter never changes selection itself: a tap only reports the row's adapter
 * position to the OnItemClickListener. Any change of selection has to be made on the models, which
 * are reachable through getItems, followed by a refresh. The listener should be set before holders
 * are created, and setItems does not notify the RecyclerView.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.radiobutton.MaterialRadioButton;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.object.SelectableCurrencyConverterModel;

public class SelectableCurrencyConvertAdapter extends RecyclerView.Adapter<SelectableCurrencyConvertAdapter.CurrencyConvertViewHolder> {

    private OnItemClickListener itemClickListener;
    /**
     * Starts empty, so the list shows no rows before setItems. getItems returns this same list,
     * not a copy.
     */
    private List<SelectableCurrencyConverterModel> items = new ArrayList<>();

    public List<SelectableCurrencyConverterModel> getItems() {
        return items;
    }

    @NonNull
    @Override
    public CurrencyConvertViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_currency_convert, parent, false);
        CurrencyConvertViewHolder holder = new CurrencyConvertViewHolder(view);
        // Each holder keeps the listener that was present when it was created. Holders made before
        // a later setItemClickListener call keep the old one.
        holder.setListener(itemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CurrencyConvertViewHolder holder, int position) {
        holder.bindModel(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItems(List<SelectableCurrencyConverterModel> items) {
        // Only the reference changes, so a notify call is needed for the rows to update.
        this.items = items;
    }

    static class CurrencyConvertViewHolder extends RecyclerView.ViewHolder {

        private OnItemClickListener listener;

        private final LinearLayout rootLayout;
        private final MaterialRadioButton radioButton;
        private final TextView titleText;

        public CurrencyConvertViewHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.llRoot);
            radioButton = itemView.findViewById(R.id.rbCurrencyConvert);
            titleText = itemView.findViewById(R.id.tvCurrencyConvert);

            rootLayout.setOnClickListener(v -> {
                // getBindingAdapterPosition can be RecyclerView.NO_POSITION while the row is being
                // removed, and that value is passed on unchanged.
                if (listener != null) listener.onClick(getBindingAdapterPosition());
            });
            // The radio button takes no taps, so clicks reach the row and its checked state
            // changes only through bindModel.
            radioButton.setClickable(false);
        }

        private void bindModel(SelectableCurrencyConverterModel model) {
            int backgroundRes = model.isSelected() ? R.color.my_blue_light : R.color.white;
            rootLayout.setBackgroundResource(backgroundRes);
            radioButton.setChecked(model.isSelected());

            // The shown amount is the total divided by the currency's exchange rate through
            // PreciseNumber, then read back as a double.
            double convertedAmount = PreciseNumber.divide(model.getTotalAmount(), model.getModel().getExchangeRate()).getValue();

            // The main currency's row shows only its ID, while any other row shows ID/main, for
            // example USD/VND when VND is the main currency.
            if (model.getModel().getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())) {
                radioButton.setText(String.format("%s", model.getModel().getCurrencyID()));
            } else {
                radioButton.setText(String.format("%s/%s", model.getModel().getCurrencyID(), MISACommon.dbOptionValues.getMainCurrency()));
            }

            // The amount text is the formatted value followed by the currency ID. When
            // isKhrOrLakNotMain is true, formatPriceRoundDown is used instead of formatPrice.
            titleText.setText(String.format(
                    "%s %s"
                    , model.getModel().isKhrOrLakNotMain()
                            ? MISACommon.formatPriceRoundDown(convertedAmount)
                            : MISACommon.formatPrice(convertedAmount)
                    , model.getModel().getCurrencyID()));
        }

        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }

    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

}
