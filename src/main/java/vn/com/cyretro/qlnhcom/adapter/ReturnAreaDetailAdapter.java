/*
 * Shows order details in a return area list, each row with a display text, an optional return
 * description and the quantity cooked but not yet served. The display text depends on filterMode,
 * which setTabMode sets to the grouping opposite the current tab. Tapping a row's serve area calls
 * the optional click listener with that detail and its position. Tapping the row itself records
 * that position as selected and asks the adapter to redraw both the previously selected row and
 * the new one.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.FilterType;
import vn.com.cyretro.qlnhcom.enums.TabMode;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class ReturnAreaDetailAdapter extends AbstractListAdapter<OrderDetail, ReturnAreaDetailAdapter.ReturnAreaDetailViewHolder> {
    /**
     * Starts as table filtering, the same value that setTabMode gives for the by-item tab.
     */
    private FilterType filterMode = FilterType.FILTER_TABLE;

    private RecycleViewServeMasterAdapter.IClickOrderDetail clickListener;
    /**
     * -1 means no row is selected yet, so the first tap has no earlier row to redraw.
     */
    private int selectedPosition = -1;

    public ReturnAreaDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final ReturnAreaDetailViewHolder holder, final int position) {
        holder.bind(mData.get(position), position);
    }

    @NonNull
    @Override
    public ReturnAreaDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReturnAreaDetailViewHolder(mInflater.inflate(R.layout.item_return_area_detail, parent, false));
    }

    public void setTabMode(TabMode tabMode) {
        // For example, TAB_BY_ITEM gives FILTER_TABLE. Any other value, null included, gives
        // FILTER_ITEM.
        filterMode = tabMode == TabMode.TAB_BY_ITEM ? FilterType.FILTER_TABLE : FilterType.FILTER_ITEM;
    }

    public void setClickListener(RecycleViewServeMasterAdapter.IClickOrderDetail clickListener) {
        this.clickListener = clickListener;
    }

    public class ReturnAreaDetailViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_Description;
        TextView tv_quantity;

        LinearLayout ln_root;
        LinearLayout ln_serve;

        public ReturnAreaDetailViewHolder(View itemView) {
            super(itemView);
            ln_serve = (LinearLayout) itemView.findViewById(R.id.ln_serve);
            ln_root = (LinearLayout) itemView.findViewById(R.id.ln_root);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_Description = (TextView) itemView.findViewById(R.id.tv_Description);
            tv_quantity = (TextView) itemView.findViewById(R.id.tv_quantity);
        }

        public void bind(final OrderDetail orderDetail, final int position) {
            // The background is reset on every bind. bind itself does not read selectedPosition.
            ln_root.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
            tv_name.setText(OrderDetailUtils.getDisplayText(context, orderDetail, filterMode));

            String refRecordReason = orderDetail.getDescriptionReturn();
            // With or without additions, the outcome is the same: a null or empty reason clears
            // and hides the description, and any other reason is shown.
            if (orderDetail.isHaveAddition()) {
                if (refRecordReason == null || refRecordReason.isEmpty()) {
                    tv_Description.setVisibility(View.GONE);
                    tv_Description.setText("");
                } else {
                    tv_Description.setVisibility(View.VISIBLE);
                    tv_Description.setText(refRecordReason);
                }
            } else {
                if (refRecordReason == null || refRecordReason.isEmpty()) {
                    tv_Description.setText("");
                    tv_Description.setVisibility(View.GONE);
                } else {
                    tv_Description.setText(refRecordReason);
                    tv_Description.setVisibility(View.VISIBLE);
                }
            }

            // For example, 5 cooked and 3 served shows 2.
            tv_quantity.setText(MISACommon.formatQuantity(orderDetail.getCookedQuantity() - orderDetail.getServedQuantity()));
            // Listeners are set again on every bind so the captured detail and position match the
            // row currently shown.
            ln_serve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional, and with none set the tap does nothing.
                    if (clickListener != null) {
                        clickListener.onClickServe(orderDetail, position);
                    }
                }
            });

            ln_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Redraws the previously selected row before moving the selection, so both the
                    // old and the new row are rebound.
                    if (selectedPosition >= 0) {
                        notifyItemChanged(selectedPosition);
                    }
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);
                }
            });

        }
    }

}
