/*
 * Shows one row per combo group in a RecyclerView and keeps one selected row, tracked by position.
 * Tapping a row stores that position, tells the listener and rebinds every row. bindGroup has two
 * layouts, chosen by the isTab resource. Tablets show the name with a selected/required count,
 * colour the count when the group is complete and shade the selected row; phones show the plain
 * name and mark the selected row with colour and a divider. setData replaces the list and selects
 * the first row only when nothing was selected before. updateGroupQuantity changes one group's
 * selected count and redraws.
 */
package vn.com.cyretro.qlnhcom.fragment.selectfoodincombo.foodgroupadapter;

import foodgroup.FoodGroupItem;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;

public class FoodGroupAdapter extends RecyclerView.Adapter<FoodGroupAdapter.FoodGroupViewHolder> {
    private Context context;
    private IOnSelectItem listener;
    private List<FoodGroupItem> groups;
    /**
     * -1 means no row is selected. The value is not reset when setData loads new data.
     */
    private int selectedPosition = -1;

    public FoodGroupAdapter(Context context, IOnSelectItem listener) {
        this.context = context;
        this.listener = listener;
        groups = new ArrayList<>();
    }

    @NonNull
    @Override
    public FoodGroupViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.item_food_group, viewGroup, false);

        return new FoodGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FoodGroupViewHolder holder, int i) {
        holder.bindGroup(groups.get(i));
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }


    public class FoodGroupViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private LinearLayout container;
        private View divider;

        public FoodGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvItemFoodGroup);
            container = itemView.findViewById(R.id.llFoodGroupItemContainer);
            divider = itemView.findViewById(R.id.viewDivider);
            itemView.setOnClickListener(view -> {
                try {
                    // The position is stored before the listener is called, so the listener sees
                    // the new selection. During a layout change getAdapterPosition can return -1,
                    // and that tap is ignored. A full rebind then redraws both the old and the
                    // new row.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selectedPosition = position;
                    listener.onClick(selectedPosition);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            });
        }

        void bindGroup(FoodGroupItem group) {
            try {
                int position = getAdapterPosition();
                // The last row hides its divider. For groups that are not "-1", the selection
                // branches below set the divider again and override this.
                if (position == (groups.size() - 1)) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
                // Rows whose id is "-1" show only the name, with no count and no selection
                // styling.
                if (TextUtils.equals(group.getId(), "-1")) {
                    tvName.setText(group.getGroupName());
                } else {
                    if (MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab)) {
                        // The int casts truncate, so 1.5 selected out of 2 is shown as "(1/2)".
                        String text = String.format("%s (%s/%s)", group.getGroupName(), (int) (group.getSelectedQuantity()), (int) group.getGroupQuantity());
                        // Once the selected quantity reaches the required one, the span runs from
                        // the end of the name to the end of the text. For example, " (2/2)" is
                        // drawn in blue.
                        if (group.getSelectedQuantity() < group.getGroupQuantity()) {
                            tvName.setText(text);
                        } else {
                            Spannable wordtoSpan = new SpannableStringBuilder(text);
                            wordtoSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.my_blue)),
                                    group.getGroupName().length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvName.setText(wordtoSpan);
                        }
                        // On tablets the selected row gets a shaded background and hides its
                        // divider, while other rows show theirs.
                        if (selectedPosition == position) {
                            container.setBackgroundResource(R.color.my_background_selected);
                            tvName.setTextColor(context.getResources().getColor(R.color.my_blue));
                            divider.setVisibility(View.GONE);
                        } else {
                            container.setBackgroundResource(R.color.gray_item_sale_report_by_item);
                            tvName.setTextColor(context.getResources().getColor(R.color.color_value_black));
                            divider.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // On phones every row has a white background, and only the selected row
                        // shows its divider.
                        tvName.setText(group.getGroupName());
                        container.setBackgroundResource(R.color.white);
                        if (selectedPosition == position) {
                            tvName.setTextColor(context.getResources().getColor(R.color.my_blue));
                            divider.setVisibility(View.VISIBLE);
                        } else {
                            tvName.setTextColor(context.getResources().getColor(R.color.color_value_black));
                            divider.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }

        }
    }

    public void updateGroupQuantity(int position, double value) {
        try {
            // Only an empty list is guarded against. A position outside the list throws inside the
            // try and is just logged, leaving nothing changed.
            if (groups.size() > 0) {
                FoodGroupItem group = groups.get(position);
                group.setSelectedQuantity(value);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Notifies both the old and the new position, so that only those two rows redraw: one loses
     * the highlight and the other gains it.
     */
    public void setSelectedPosition(int position) {
        int beforeSelectedPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(beforeSelectedPosition);
        notifyItemChanged(selectedPosition);
    }

    public void setData(List<FoodGroupItem> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        // Selects the first row only when nothing is selected yet. A later reload keeps the
        // earlier position.
        if (selectedPosition == -1) {
            if (this.groups.size() > 0) {
                selectedPosition = 0;
            }
        }
        notifyDataSetChanged();
    }

    public interface IOnSelectItem {
        void onClick(int position);
    }
}
