/*
 * Lists inventory item category additions, highlights the one at selectedPosition, and forwards
 * row taps as positions to an OnClickItemListener. Tapping a row does not move the highlight by
 * itself. The listener has to call setSelectedPosition, which redraws every row.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.object.InventoryItemCategoryAddition;

public class RecycleViewCategoryAdditionAdapter extends AbstractListAdapter<InventoryItemCategoryAddition, RecycleViewCategoryAdditionAdapter.ViewHolder> {

    private OnClickItemListener itemClickListener;

    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private int selectedPosition = 0;

    public RecycleViewCategoryAdditionAdapter(Context context) {
        super(context);
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_category_addition, parent, false));
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh is used because both the previously highlighted row and the newly
        // highlighted row must be redrawn.
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvCategoryName)
        TextView tvCategoryName;

        private View rowView;

        public ViewHolder(View itemView) {
            super(itemView);
            rowView = itemView;
            // The click handler is set once per holder and reads the row's position from the tag
            // that bind stores, so it reports the position the row was last bound to. Taps are
            // ignored until a listener is set.
            this.rowView.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onClickItem((Integer) v.getTag());
                }
            }));
            // Fills tvCategoryName from the row through the ViewHolder binding class. bind reads
            // that view, so this must run before any bind.
            ButterKnife.bind(this, itemView);
        }

        public void bind(InventoryItemCategoryAddition category, int position) {
            tvCategoryName.setText(category.getInventoryItemCategoryAdditionName());

            // The selected row gets a solid tint and the others get the selector background. The
            // selector also resets a recycled row that was highlighted before.
            if(selectedPosition == position) {
                rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_primary_40));
            } else {
                rowView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
            }

            rowView.setTag(position);
        }
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        itemClickListener = listener;
    }
}
