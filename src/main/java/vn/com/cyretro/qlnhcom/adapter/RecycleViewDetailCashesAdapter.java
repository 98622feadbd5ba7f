/*
 * Lists cash denominations for counting: each row shows the face value, the count on a button and
 * their product. Tapping the count opens a numeric keyboard dialog seeded with the shown count;
 * accepting stores a non-negative integer count in the Money object, refreshes that row's count
 * and total text directly, and notifies the SelectMoneyCount listener so its owner can recompute.
 * The fragment manager given at construction shows each dialog.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.object.service.Money;

public class RecycleViewDetailCashesAdapter extends AbstractListAdapter<Money, RecycleViewDetailCashesAdapter.MoneyViewHolder> {
    /**
     * May be null; it is then simply not told of count changes.
     */
    private SelectMoneyCount listener;
    private FragmentManager fragmentManager;

    public RecycleViewDetailCashesAdapter(Context context, FragmentManager fragmentManager, SelectMoneyCount listener) {
        super(context);
        this.fragmentManager = fragmentManager;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MoneyViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public MoneyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MoneyViewHolder(mInflater.inflate(R.layout.item_detail_cashes, parent, false));
    }

    public class MoneyViewHolder extends RecyclerView.ViewHolder {
        private TextView moneyText;
        private TextView chooseButton;
        private TextView valueText;
        private View itemView;

        public MoneyViewHolder(View rowView) {
            super(rowView);
            this.itemView = rowView;
            this.moneyText = rowView.findViewById(R.id.txt_money);
            this.chooseButton = rowView.findViewById(R.id.btn_chose);
            this.valueText = rowView.findViewById(R.id.txt_value);
        }

        public void bind(Money money, int position) {
            moneyText.setText(MISACommon.formatAmount(money.getValue()));
            chooseButton.setText(String.valueOf(money.getCount()));
            // Row total is value times count, e.g. a value of 50000 with count 3 gives 150000
            // before formatting.
            valueText.setText(MISACommon.formatAmount(money.getValue() * money.getCount()));
            if (position % 2 == 0) {
                itemView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
            } else {
                itemView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
            }

            // A new listener replaces the old one on every bind, so a recycled row edits the Money
            // it now shows.
            chooseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        getOuterAdapter().editMoneyCount(chooseButton, money, valueText);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

        }

        /**
         * Returns the enclosing adapter instance; the click handler calls editMoneyCount through
         * it.
         */
        final RecycleViewDetailCashesAdapter getOuterAdapter() {
            return RecycleViewDetailCashesAdapter.this;
        }
    }

    private void editMoneyCount(TextView chooseButton, Money money, TextView valueText) {
        try {
            // The dialog starts from the count parsed back from the button's current text.
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(
                    context,
                    MISACommon.parseNumber(chooseButton.getText().toString()),
                    0.0,
                    context.getString(R.string.common_txt_enter_quantity),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double newValue) {
                            try {
                                // Negative input is clamped to zero before use, so -2 is stored as
                                // count 0.
                                if (newValue < 0.0) {
                                    newValue = 0.0;
                                }
                                // intValue drops any fraction, e.g. 2.7 becomes count 2, and the
                                // total below is computed from that stored count.
                                money.setCount(newValue.intValue());
                                chooseButton.setText(MISACommon.formatQuantity(newValue));
                                valueText.setText(MISACommon.formatAmount(money.getValue() * money.getCount()));
                                // The owner is told only after the Money and the row texts are
                                // updated, so it reads the new count.
                                if (listener != null) {
                                    listener.onSelectMoney();
                                }
                                // Dismissal is skipped if anything above throws; the exception is
                                // only logged.
                                keyboardGeneralDialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double val) {

                        }
                    },
                    ValueFormatType.INTEGER
            );
            // Shown under the tag keyboard through the fragment manager passed to the constructor.
            dialog.show(fragmentManager, "keyboard");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Called with no arguments after each accepted count change.
     */
    public interface SelectMoneyCount {
        void onSelectMoney();
    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
