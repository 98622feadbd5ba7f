/*
 * Shows child menu categories as a single-choice list. Each bind writes the row position into the
 * item view's tag. A tap reads that tag, moves selectedPosition, rebinds the old and new rows so
 * their colors swap, and passes the tapped category to the listener. clearSelection drops the
 * choice and redraws every row.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.CommonBaseAdapter;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;

/**
 * Chọn danh sách nhóm hàng con
 */
public class CategoryChildAdapter extends CommonBaseAdapter<OrderMenuCategory> {
    /**
     * Index into the adapter data of the highlighted row; NO_POSITION means no row is highlighted.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private Context context;

    public CategoryChildAdapter(Context context, List<OrderMenuCategory> data) {
        super(context, data);
        this.context = context;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_category_child;
    }

    @Override
    protected void onBindDataToView(ViewHolder holder, OrderMenuCategory orderMenuCategory, int position) {
        ((TextView) holder.findViewCached(R.id.tvChildCategoryLabel)).setText(orderMenuCategory.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the position written at the end of this view's last bind. Example:
                // row 2 is selected and row 5 is tapped, so rows 2 and 5 rebind, row 5 turns
                // white, row 2 goes back to the order-code color, and the listener receives
                // mData.get(5). Tapping row 5 again does nothing.
                int newPos = (int) v.getTag();
                if (selectedPosition != newPos) {
                    int preP = selectedPosition;
                    selectedPosition = newPos;
                    notifyItemChanged(preP);
                    notifyItemChanged(newPos);
                    listener.onClick(mData.get(newPos));
                }
            }
        });
        if (position == selectedPosition) {
            holder.itemView.setSelected(true);
            ((TextView) holder.findViewCached(R.id.tvChildCategoryLabel)).setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.itemView.setSelected(false);
            ((TextView) holder.findViewCached(R.id.tvChildCategoryLabel)).setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
        }
        // Runs on every bind because a recycled view can move to a new position.
        holder.itemView.setTag(position);
    }

    private OnClickChildCategory listener;

    public void setListener(OnClickChildCategory listener) {
        this.listener = listener;
    }

    public interface OnClickChildCategory {
        void onClick(OrderMenuCategory orderMenuCategory);
    }

    public void clearSelection() {
        selectedPosition = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }
}
