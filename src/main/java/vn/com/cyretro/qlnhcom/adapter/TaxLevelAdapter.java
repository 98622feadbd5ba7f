/*
 * RecyclerView adapter that shows one row per tax rate, with its label and formatted tax amount.
 * Rows use the item_tax_by_level layout and a TaxHolder. The list, binding and click dispatch come
 * from BaseRecycleViewAdapter and BaseRecycleViewHolder, and the rows here are made non-clickable,
 * with an empty click handler.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.BaseRecycleViewHolder;
import vn.com.cyretro.qlnhcom.object.TaxByLevel;

public class TaxLevelAdapter extends BaseRecycleViewAdapter<TaxByLevel> {
    public TaxLevelAdapter() {
        super();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_tax_by_level;
    }

    @Override
    public BaseRecycleViewHolder<TaxByLevel> getViewHolder(View view) {
        return new TaxHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecycleViewHolder<TaxByLevel> holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    public class TaxHolder extends BaseRecycleViewHolder<TaxByLevel> {
        private final TextView taxTitleText;
        private final TextView taxAmountText;

        public TaxHolder(View itemView) {
            super(itemView);
            taxTitleText = itemView.findViewById(R.id.tvTaxTitle);
            taxAmountText = itemView.findViewById(R.id.tvTaxAmount);
            // Rows only display values, so the item view is made non-clickable.
            itemView.setClickable(false);
        }

        @Override
        public void bindData(TaxByLevel item) {
            taxTitleText.setText(item.getTaxRateDisplay());
            taxAmountText.setText(MISACommon.formatAmountWithMinDigits(item.getTaxAmount()));
        }

        @Override
        public void onClickItem(TaxByLevel item) {

        }

        @Override
        public TaxByLevel getItem() {
            // Looks up the bound item in the outer adapter's list by the holder's current binding
            // position.
            return getItems().get(getBindingAdapterPosition());
        }

    }
}
