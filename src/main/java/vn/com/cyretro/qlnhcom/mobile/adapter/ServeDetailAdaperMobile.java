/*
 * Binds the detail rows of a serve list. Each row shows one order detail with its quantity still
 * to serve, an optional return description, and a serve icon whose tap goes to a registered
 * listener. The filter type decides the row title: item mode shows the item name with its unit,
 * and table mode shows text from OrderDetailUtils.getOrderTypeText. setFilterByTab maps tabs the
 * opposite way from ServeAdaperMobile, so a by-item tab lists the details by table here.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.FilterType;
import vn.com.cyretro.qlnhcom.enums.TabMode;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class ServeDetailAdaperMobile extends AbstractListAdapter<OrderDetail, ServeDetailAdaperMobile.OrderDetailViewHolder> {
    private IClickOrderDetail clickListener;
    /**
     * Defaults to table filtering, the value setFilterByTab picks for TAB_BY_ITEM.
     */
    private FilterType filterType = FilterType.FILTER_TABLE;
    private FragmentActivity fragment;

    public ServeDetailAdaperMobile(FragmentActivity context) {
        super(context);
        fragment = context;
    }

    @Override
    public void onBindViewHolder(OrderDetailViewHolder holder, final int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public OrderDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderDetailViewHolder(mInflater.inflate(R.layout.item_serve_detail, parent, false));
    }

    public void setFilterByTab(TabMode tabMode) {
        // TAB_BY_ITEM yields FILTER_TABLE and any other tab yields FILTER_ITEM; the new value
        // takes effect only when rows are next bound.
        this.filterType = tabMode == TabMode.TAB_BY_ITEM ? FilterType.FILTER_TABLE : FilterType.FILTER_ITEM;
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
    }

    public class OrderDetailViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;
        private TextView contentView, countView, descriptionView;
        private ImageView serveImage;

        public OrderDetailViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.rootView);
            contentView = itemView.findViewById(R.id.tvContent);
            countView = itemView.findViewById(R.id.tvCount);
            serveImage = itemView.findViewById(R.id.imgServe);

            descriptionView = itemView.findViewById(R.id.tvDescription);
        }

        public void bind(final OrderDetail orderDetail, final int position) {
            contentView.setSelected(true);
            if (filterType == FilterType.FILTER_ITEM) {
                // With a unit, the title reads the name followed by the unit in brackets, for
                // example Coffee with unit Cup shows Coffee (Cup). A null or empty unit shows the
                // name alone.
                if (TextUtils.isEmpty(orderDetail.getUnitName()))
                    contentView.setText(orderDetail.getItemName());
                else
                    contentView.setText(String.format("%s (%s)", orderDetail.getItemName(), orderDetail.getUnitName()));
            } else {
                contentView.setText(OrderDetailUtils.getOrderTypeText(context, orderDetail));
            }
            // The quantity left to serve is cooked minus served; for example, 4 cooked and 1
            // served shows 3.
            countView.setText(MISACommon.formatQuantity(orderDetail.getCookedQuantity() - orderDetail.getServedQuantity()));
            // Even positions are white and odd positions use the list blue. Both branches set a
            // colour so a recycled holder never keeps the previous row's background.
            if (position % 2 == 0) {
                rootLayout.setBackgroundColor(Color.WHITE);
            } else {
                rootLayout.setBackgroundColor(ContextCompat.getColor(fragment, R.color.mobile_color_blue_item_list));
            }
            // Each bind installs a new listener that captures this row's detail and its bind-time
            // position; exceptions from the listener are printed, not rethrown.
            serveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (clickListener != null) {
                            clickListener.onClickServe(orderDetail, position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // In both branches of isHaveAddition, a null or empty return description hides the
            // view and clears its text, and any other value is shown. Visibility is set on every
            // bind so a recycled holder does not show an earlier row's description.
            String descriptionReturn = orderDetail.getDescriptionReturn();
            if (orderDetail.isHaveAddition()) {
                if (descriptionReturn == null || descriptionReturn.isEmpty()) {
                    descriptionView.setVisibility(View.GONE);
                    descriptionView.setText("");
                } else {
                    descriptionView.setVisibility(View.VISIBLE);
                    descriptionView.setText(descriptionReturn);
                }
            } else {
                if (descriptionReturn == null || descriptionReturn.isEmpty()) {
                    descriptionView.setText("");
                    descriptionView.setVisibility(View.GONE);
                } else {
                    descriptionView.setText(descriptionReturn);
                    descriptionView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
