/*
 * Lists the foods of one combo group as checkbox rows, showing the add, minus and quantity
 * controls only for checked foods. The adapter keeps its own copy of the list, and setData
 * replaces it and redraws. Taps do not change items here: each one is reported to the listener
 * together with the item at the tapped position. The caller must therefore update the item and
 * call setData again before the change becomes visible.
 */
package vn.com.cyretro.qlnhcom.fragment.selectfoodincombo.selectfoodadapter;

import fooditem.SelectFoodItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;

public class CheckboxFoodAdapter extends RecyclerView.Adapter<CheckboxFoodAdapter.ViewHolder> {
    private Context context;
    private IOnCheckedChangeListener listener;
    private List<SelectFoodItem> foods;

    public CheckboxFoodAdapter(Context context, IOnCheckedChangeListener listener) {
        this.context = context;
        this.listener = listener;
        foods = new ArrayList<>();
    }

    @NonNull
    @Override
    public CheckboxFoodAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_checkbox_food, viewGroup, false);
        return new CheckboxFoodAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CheckboxFoodAdapter.ViewHolder viewHolder, int i) {
        viewHolder.bindFood(foods.get(i));
    }

    @Override
    public int getItemCount() {
        return this.foods.size();
    }

    public void setData(List<SelectFoodItem> foods) {
        // A null list is ignored and the current rows are kept. An empty list clears them.
        if (foods == null) {
            return;
        }
        this.foods.clear();
        this.foods.addAll(foods);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox cbFood;
        @BindView(R.id.rlBtnMinus)
        RelativeLayout rlBtnMinus;
        @BindView(R.id.rlBtnAdd)
        RelativeLayout rlBtnAdd;
        @BindView(R.id.rlQuantity)
        RelativeLayout rlQuantity;
        @BindView(R.id.tvQuantity)
        TextView tvQuantity;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // cbFood is found by hand rather than bound. The binding class only attaches its click
            // listener.
            cbFood = itemView.findViewById(R.id.cbFoodInCombo);
        }

        void hideQuantityControls() {
            rlBtnAdd.setVisibility(View.GONE);
            rlBtnMinus.setVisibility(View.GONE);
            rlQuantity.setVisibility(View.GONE);
        }

        void bindFood(SelectFoodItem item) {
            try {
                cbFood.setText(item.getName());
                // Foods marked out of stock are drawn in red and others in black. The row can
                // still be checked.
                cbFood.setTextColor(ContextCompat.getColor(itemView.getContext(), item.isOutOfStock() ? R.color.my_red : R.color.black));
                cbFood.setChecked(item.isChecked());
                if (item.isChecked()) {
                    showQuantityControls();
                    // The quantity is cast to int for display, so 2.5 is shown as "2".
                    tvQuantity.setText(String.valueOf((int) item.getQuantity()));
                } else {
                    hideQuantityControls();
                    tvQuantity.setText("");
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        void showQuantityControls() {
            rlBtnAdd.setVisibility(View.VISIBLE);
            rlBtnMinus.setVisibility(View.VISIBLE);
            rlQuantity.setVisibility(View.VISIBLE);
        }

        @OnClick({R.id.cbFoodInCombo, R.id.rlBtnMinus, R.id.rlBtnAdd, R.id.rlQuantity})
        public void onViewClicked(View view) {
            try {
                switch (view.getId()) {
                    case R.id.cbFoodInCombo:
                        // If the row has no adapter position, get(-1) throws and the exception is
                        // only logged, so the tap is dropped.
                        SelectFoodItem item = foods.get(getAdapterPosition());
                        if (item != null ) {
                            // Puts the checkbox back to the item's stored state, which undoes the
                            // toggle the CheckBox made on tap. It then asks the listener for the
                            // opposite state, so the tick changes only when the data is rebound.
                            cbFood.setChecked(item.isChecked());
                            listener.onChange(item, !item.isChecked());
                        }
                        break;
                    case R.id.rlBtnMinus:
                        // Minus, add and quantity taps pass the item as it is. The limits and the
                        // new value are left to the listener.
                        listener.onDecreaseQuantity(foods.get(getAdapterPosition()));
                        break;
                    case R.id.rlBtnAdd:
                        listener.onIncreaseQuantity(foods.get(getAdapterPosition()));
                        break;
                    case R.id.rlQuantity:
                        listener.onChangeQuantity(foods.get(getAdapterPosition()));
                        break;
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    public interface IOnCheckedChangeListener {
        void onChange(SelectFoodItem item, boolean isChecked);

        void onIncreaseQuantity(SelectFoodItem item);

        void onDecreaseQuantity(SelectFoodItem item);

        void onChangeQuantity(SelectFoodItem item);
    }
}
