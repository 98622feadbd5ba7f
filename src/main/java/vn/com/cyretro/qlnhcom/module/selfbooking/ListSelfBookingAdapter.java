/*
 * Lists online orders with table, item count, total and creation time, using alternating row
 * backgrounds and a highlighted selected row, and filters them by table name. setDataOrigin
 * replaces both the full list and the shown list and preselects the first order. search narrows
 * the shown list from the full one. A tap moves the highlight and passes the order to ItemClick.
 * The selection is kept by order ID, not by position, so it survives filtering.
 */
package vn.com.cyretro.qlnhcom.module.selfbooking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.OrderOnline;

public class ListSelfBookingAdapter extends RecyclerView.Adapter<ListSelfBookingAdapter.ListSelfBookingHolder> {

    private final ItemClick itemClick;
    /**
     * Either the same list as dataOrigin or a filtered copy of it. Rows are bound from this list.
     */
    private List<OrderOnline> dataDisplay;
    private List<OrderOnline> dataOrigin;
    /**
     * Compared with StringUtils.equals, so a null ID matches nothing but a null order ID.
     */
    private String orderOnlineIDSelected;

    public ListSelfBookingAdapter(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public int getItemCount() {
        if (dataDisplay != null) {
            return dataDisplay.size();
        }
        return 0;
    }

    public List<OrderOnline> search(String valueSearch) {
        // Null or empty text restores the full list.
        if (MISACommon.isNullOrEmpty(valueSearch)) {
            dataDisplay = dataOrigin;
        } else {
            List<OrderOnline> data = new ArrayList<>();
            // A non-empty search needs setDataOrigin to have been called with a non-null list
            // first.
            for (OrderOnline o : dataOrigin) {
                if (!MISACommon.isNullOrEmpty(o.getTableName()) &&
                        o.getTableName().contains(valueSearch)) {
                    data.add(o);
                }
            }
            dataDisplay = data;
        }
        notifyDataSetChanged();
        // Returns the list now shown, so the caller can react to an empty result.
        return dataDisplay;
    }

    public void setDataOrigin(List<OrderOnline> dataOrigin) {
        this.dataOrigin = dataOrigin;
        dataDisplay = dataOrigin;
        // A null or empty list keeps the previous selection ID.
        if (dataOrigin != null && !dataOrigin.isEmpty()) {
            orderOnlineIDSelected = dataOrigin.get(0).getOrderOnlineID();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ListSelfBookingHolder holder, int position) {
        // The stripe follows the display position: rows 0, 2, … use background 0 and rows 1, 3, …
        // use background 1. The selected row's background below replaces it.
        if (position % 2 == 0) {
            holder.parentView.setBackgroundResource(R.drawable.bg_item_check_product_0);
        } else {
            holder.parentView.setBackgroundResource(R.drawable.bg_item_check_product_1);
        }
        OrderOnline orderOnline = dataDisplay.get(position);
        if (StringUtils.equals(orderOnlineIDSelected, orderOnline.getOrderOnlineID())) {
            holder.parentView.setBackgroundResource(R.drawable.line_gray_setting_selected);
        }
        holder.tvTableName.setText(orderOnline.getTableName());
        holder.tvItemCount.setText(String.valueOf(orderOnline.getTotalFood()));
        holder.tvTotalAmount.setText(MISACommon.formatAmount(orderOnline.getTotalAmount()));
        if (orderOnline.getCreatedDate() != null) {
            holder.tvTimeBooking.setVisibility(View.VISIBLE);
            // Shown with a 12-hour clock and an AM/PM marker. The time is hidden when no creation
            // date is set.
            holder.tvTimeBooking.setText(MISACommon.formatDate(orderOnline.getCreatedDate(), "dd/MM/yyyy hh:mm a"));
        } else {
            holder.tvTimeBooking.setVisibility(View.GONE);
        }
        holder.parentView.setOnClickListener(v -> {
            orderOnlineIDSelected = orderOnline.getOrderOnlineID();
            // A full rebind so the row highlighted before goes back to its stripe background.
            notifyDataSetChanged();
            if (itemClick != null) {
                itemClick.onClick(orderOnline);
            }
        });
    }

    @NonNull
    @Override
    public ListSelfBookingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_self_booking, parent, false);
        return new ListSelfBookingHolder(view);
    }

    public interface ItemClick {
        void onClick(OrderOnline orderOnline);
    }

    static class ListSelfBookingHolder extends RecyclerView.ViewHolder {
        View parentView;
        TextView tvTableName;
        TextView tvItemCount;
        TextView tvTotalAmount;
        TextView tvTimeBooking;

        public ListSelfBookingHolder(@NonNull View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.parentView);
            tvTableName = itemView.findViewById(R.id.tvTableName);
            tvItemCount = itemView.findViewById(R.id.tvItemCount);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            tvTimeBooking = itemView.findViewById(R.id.tvTimeBooking);
        }
    }
}
