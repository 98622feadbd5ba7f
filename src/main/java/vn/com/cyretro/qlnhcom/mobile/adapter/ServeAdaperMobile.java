/*
 * Binds a list of order details waiting to be served, one row per detail, and passes taps on a
 * row's serve icon or content area to a registered listener. The row text comes from
 * OrderDetailUtils according to the current filter type, which setFilterByTab switches between
 * item and table views. The count shown is the quantity cooked but not yet served. Rows alternate
 * between white and blue backgrounds by position.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.FilterType;
import vn.com.cyretro.qlnhcom.enums.TabMode;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class ServeAdaperMobile extends AbstractListAdapter<OrderDetail, ServeAdaperMobile.OrderViewHolder> {
    private IClickOrderDetail clickListener;
    /**
     * Starts as item filtering, which is what setFilterByTab picks for TAB_BY_ITEM; any other tab
     * selects table filtering.
     */
    private FilterType filterType = FilterType.FILTER_ITEM;
    private Activity activity;


    public ServeAdaperMobile(Activity context) {
        super(context);
        activity = context;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, final int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(mInflater.inflate(R.layout.item_serve, parent, false));
    }

    public void setFilterByTab(TabMode tabMode) {
        // Only rows bound afterwards use the new filter, because filterType is read in bind and
        // nothing here triggers a rebind.
        this.filterType = tabMode == TabMode.TAB_BY_ITEM ? FilterType.FILTER_ITEM : FilterType.FILTER_TABLE;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public void setClickListener(IClickOrderDetail clickListener) {
        this.clickListener = clickListener;
    }

    public interface IClickOrderDetail {
        void onClickServe(OrderDetail orderDetail, int position);

        void onClickView(OrderDetail orderDetail, int position);
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout, contentLayout;
        private TextView contentView, countView;
        private ImageView serveImage;
        private TextView descriptionView;
        public OrderViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rootView);
            contentView = itemView.findViewById(R.id.tvContent);
            countView = itemView.findViewById(R.id.tvCount);
            serveImage = itemView.findViewById(R.id.imgServe);
            contentLayout = itemView.findViewById(R.id.llContent);
            descriptionView = itemView.findViewById(R.id.tvDescription);
        }

        public void bind(final OrderDetail orderDetail, final int position) {
            contentView.setSelected(true);

            contentView.setText(OrderDetailUtils.getDisplayText(context, orderDetail, filterType));
            // The remaining quantity to serve is cooked minus served; for example, 5 cooked and 2
            // served shows 3.
            countView.setText(MISACommon.formatQuantity(orderDetail.getCookedQuantity() - orderDetail.getServedQuantity()));
            // Even positions are white and odd ones use the list blue, so position 0 is white and
            // position 1 is blue. Both branches set a colour because holders are recycled.
            if (position % 2 == 0) {
                rootLayout.setBackgroundColor(Color.WHITE);
            } else {
                rootLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.mobile_color_blue_item_list));
            }
            // Listeners are replaced on every bind and capture this row's detail and its bind-time
            // position, which is what the callbacks receive.
            serveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The tapped view goes to disableViewTemporarily before the listener is
                        // called; any exception from the listener is logged, not thrown.
                        MISACommon.disableViewTemporarily(v);
                        if (clickListener != null) {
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
                    // Unlike the serve tap, a content tap is not passed to disableViewTemporarily
                    // and is not wrapped in a try block.
                    if (clickListener != null) {
                        clickListener.onClickView(orderDetail, position);
                    }
                }
            });
            // The description line always shows the detail's inventory group, with no change to
            // its visibility.
            descriptionView.setText(orderDetail.getGroupInventoryItem());
        }
    }
}
