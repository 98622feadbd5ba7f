/*
 * Shows a list of promotions in a RecyclerView, one row per promotion with a checkbox, a name and
 * an optional description. addAll replaces the list contents and redraws every row. Tapping a row
 * flips that Promotion's checked flag and passes it to the listener. The click handler does not
 * refresh the row itself, so the checkbox shows the new state only when the row is bound again.
 * getPromotions hands out the same backing list the rows are drawn from.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.util_common.ViewUtils;

public class PromotionAdapter extends RecyclerView.Adapter<PromotionAdapter.PromotionVH> {
    /**
     * Created empty in the constructor and never reassigned; only its contents change.
     */
    private List<Promotion> promotions;
    private PromotionAdapter.IOnSelectPromotion listener;

    public PromotionAdapter(IOnSelectPromotion listener) {
        this.listener = listener;
        promotions = new ArrayList<>();
    }

    /**
     * Copies the elements, so later changes to the argument list do not reach the adapter; an
     * empty argument empties every row.
     */
    public void addAll(List<Promotion> list) {
        promotions.clear();
        promotions.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so the caller sees the checked flags set by row taps.
     */
    public List<Promotion> getPromotions() {
        return promotions;
    }

    @NonNull
    @Override
    public PromotionVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PromotionVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_promotion, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PromotionVH holder, int position) {
        holder.bind(promotions.get(position));
    }

    @Override
    public int getItemCount() {
        return promotions.size();
    }

    class PromotionVH extends RecyclerView.ViewHolder {

        @BindView(R.id.chkSelector)
        CheckBox chkSelector;
        @BindView(R.id.tvPromotionName)
        TextView tvPromotionName;
        @BindView(R.id.tvPromotionDesc)
        TextView tvPromotionDesc;
        @BindView(R.id.imgBtnInfo)
        FrameLayout imgBtnInfo;
        @BindView(R.id.root)
        RelativeLayout root;

        public PromotionVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The info button is always hidden. The checkbox is made non-clickable and
            // non-focusable so taps go to root, the one place where selection toggles.
            imgBtnInfo.setVisibility(View.GONE);
            chkSelector.setClickable(false);
            chkSelector.setFocusable(false);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ViewUtils.disableViewTemporary(v);
                        // Inverts the shown checkbox state rather than the model's flag; e.g. a
                        // row drawn checked gives checked = false.
                        boolean checked = !chkSelector.isChecked();
                        // getAdapterPosition returns -1 while the row is detached or mid-change;
                        // get(-1) then throws, and the catch below logs it instead of crashing.
                        Promotion promotion = promotions.get(getAdapterPosition());
                        promotion.setChecked(checked);
                        if (listener != null) {
                            listener.onSelectPromotion(promotion);
                        }
                    }
                    catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        }

        public void bind(Promotion promotion) {
            chkSelector.setChecked(promotion.isChecked());
            tvPromotionName.setText(promotion.getPromotionName());
            tvPromotionDesc.setText(promotion.getDescription());
            // A null or empty description hides its TextView, so rows without one take no extra
            // space.
            tvPromotionDesc.setVisibility(TextUtils.isEmpty(promotion.getDescription()) ? View.GONE : View.VISIBLE);

            // Alternates backgrounds by position at bind time: rows 0, 2, 4 get the default
            // selector, rows 1, 3, 5 the gray one.
            if (getAdapterPosition() % 2 == 0) {
                root.setBackgroundResource(R.drawable.selector_default);
            }
            else {
                root.setBackgroundResource(R.drawable.selector_gray_item_listview);
            }
        }
    }

    public interface IOnSelectPromotion {
        void onSelectPromotion(Promotion promotion);
    }
}
