/*
 * Shows a list of OrderDetail in a RecyclerView. The adapter-level fields filterMode,
 * selectedPosition and emptyView are shared by all rows and read each time a row binds. A data
 * observer registered in the constructor keeps the empty view in step with the item count. A tap
 * on a row's content moves selectedPosition, redraws the old and new rows, and then calls
 * onClickView; the serve button calls onClickServe. selectedPosition is a plain index that is not
 * tied to an item, and nothing here moves it when rows are inserted or removed.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.FilterType;
import vn.com.cyretro.qlnhcom.enums.TabMode;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

/**
 * Master list of the serve screen (tablet): order lines waiting to be served, shown by item or by
 * table after the tab. A tap on a row selects it and asks to show its details; the serve button
 * serves it. The empty view, when set, shows while the list is empty.
 */
public class RecycleViewServeMasterAdapter extends AbstractListAdapter<OrderDetail, RecycleViewServeMasterAdapter.ServeMasterViewHolder> {
    /**
     * When this is null, a tap only changes the selection and the serve button does nothing beyond
     * its brief disable.
     */
    private IClickOrderDetail clickListener;
    /**
     * Rows show by item until setTabMode is called.
     */
    private FilterType filterMode = FilterType.FILTER_ITEM;
    /**
     * -1 means nothing selected.
     */
    private int selectedPosition = -1;
    /**
     * Optional; when it is null, updateEmptyView does nothing.
     */
    private View emptyView;

    public interface IClickOrderDetail {
        void onClickServe(OrderDetail orderDetail, int position);

        void onClickView(OrderDetail orderDetail, int position);
    }

    public RecycleViewServeMasterAdapter(Context context) {
        super(context);
        // The empty view is refreshed on a full change, an insert or a remove. Item-changed and
        // moved events are not overridden, since they do not change the count.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyView();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateEmptyView();
            }
        });
    }

    public FilterType getFilterMode() {
        return filterMode;
    }

    /**
     * The by-item tab shows each line by item, every other tab by table.
     */
    public void setTabMode(TabMode tabMode) {
        // TAB_BY_ITEM maps to FILTER_ITEM. Any other value, null included, maps to FILTER_TABLE.
        // Rows already on screen keep their text until they are rebound.
        this.filterMode = tabMode == TabMode.TAB_BY_ITEM ? FilterType.FILTER_ITEM : FilterType.FILTER_TABLE;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Nothing is redrawn here, so the highlight changes only when the affected rows are
        // rebound.
        this.selectedPosition = selectedPosition;
    }

    public void setListener(IClickOrderDetail clickListener) {
        this.clickListener = clickListener;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // Applied right away, so the view is correct before any data change.
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // Visible exactly when the item count reported by the base adapter is zero.
            emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @NonNull
    @Override
    public ServeMasterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServeMasterViewHolder(mInflater.inflate(R.layout.item_serve, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ServeMasterViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    public class ServeMasterViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout rootLayout;
        private final LinearLayout contentLayout;
        private final TextView contentView;
        private final TextView countView;
        private final ImageView serveImage;
        private final TextView descriptionView;

        public ServeMasterViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rootView);
            contentView = itemView.findViewById(R.id.tvContent);
            countView = itemView.findViewById(R.id.tvCount);
            serveImage = itemView.findViewById(R.id.imgServe);
            contentLayout = itemView.findViewById(R.id.llContent);
            descriptionView = itemView.findViewById(R.id.tvDescription);
        }

        public void bind(final OrderDetail orderDetail, final int position) {
            try {
                // The text depends on filterMode at bind time.
                contentView.setText(OrderDetailUtils.getDisplayText(context, orderDetail, filterMode));
                // Quantity cooked but not yet served.
                countView.setText(MISACommon.formatQuantity(orderDetail.getCookedQuantity() - orderDetail.getServedQuantity()));
                // The selected highlight wins over the stripes. With position 2 selected, that row
                // is highlighted; otherwise even positions are white and odd ones gray.
                if (position == selectedPosition) {
                    rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.my_background_selected));
                } else if (position % 2 == 0) {
                    rootLayout.setBackgroundColor(Color.WHITE);
                } else {
                    rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_background_color));
                }
                descriptionView.setText(orderDetail.getGroupInventoryItem());
                serveImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Briefly disabled so a quick double tap does not serve twice.
                            MISACommon.disableViewTemporarily(v);
                            if (clickListener != null) {
                                // Passes the position the row was bound with, not the holder's
                                // current adapter position.
                                clickListener.onClickServe(orderDetail, position);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The previous index is kept so its highlight can be cleared; -1
                            // (nothing selected) skips that redraw.
                            int previous = selectedPosition;
                            selectedPosition = position;
                            if (previous >= 0) {
                                notifyItemChanged(previous);
                            }
                            notifyItemChanged(position);
                            if (clickListener != null) {
                                // The listener is called after the selection is updated, so
                                // getSelectedPosition already returns the tapped row inside the
                                // callback.
                                clickListener.onClickView(orderDetail, position);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } catch (Exception e) {
                // Binding errors are logged and swallowed, which can leave the row partly filled.
                MISACommon.logException(e);
            }
        }
    }
}
