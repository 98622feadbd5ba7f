/*
 * Shows self-booked online orders as a scrolling list, one row per order, with a filter on table
 * name. setDataOrigin stores the full list and shows all of it, while search builds a filtered
 * list from it without changing it. getItemCount and onBindViewHolder read only the shown list,
 * and a row tap hands that row's order to the ItemClick callback given at construction.
 */
package vn.com.cyretro.qlnhcom.module.selfbooking.phone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.OrderOnline;

public class ListSelfBookingMobileAdapter extends RecyclerView.Adapter<ListSelfBookingMobileAdapter.ListSelfBookingMobileHolder> {

    private final ItemClick itemClick;

    /**
     * Full list as last passed to setDataOrigin; search reads it but never changes it.
     */
    private List<OrderOnline> dataOrigin;

    /**
     * Rows are drawn from this list, which is either the same instance as dataOrigin or a filtered
     * copy built by search.
     */
    private List<OrderOnline> dataDisplay;

    public ListSelfBookingMobileAdapter(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    static class ListSelfBookingMobileHolder extends RecyclerView.ViewHolder {

        View parentView;
        TextView tvTableName;
        TextView tvItemCount;
        TextView tvTotalAmount;
        TextView tvTimeBooking;

        public ListSelfBookingMobileHolder(@NonNull View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.parentView);
            tvTableName = itemView.findViewById(R.id.tvTableName);
            tvItemCount = itemView.findViewById(R.id.tvItemCount);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            tvTimeBooking = itemView.findViewById(R.id.tvTimeBooking);
        }
    }

    @Override
    public int getItemCount() {
        // Null until setDataOrigin is first called, so an unfilled adapter reports no rows.
        if (dataDisplay != null) return dataDisplay.size();
        return 0;
    }

    public void search(String keySearch) {
        // With no full list there is nothing to filter, so the shown rows stay as they are and no
        // refresh is sent.
        if (MISACommon.isNullOrEmpty(dataOrigin)) return;
        if (MISACommon.isNullOrEmpty(keySearch)) {
            dataDisplay = dataOrigin;
        } else {
            List<OrderOnline> data = new ArrayList<>();
            for (OrderOnline item : dataOrigin) {
                // Case-sensitive substring match: key "A1" keeps tables "A1", "A12" and "TA1" but
                // not "a1". Orders with no table name are skipped.
                if (!MISACommon.isNullOrEmpty(item.getTableName()) && item.getTableName().contains(keySearch))
                    data.add(item);
            }
            dataDisplay = data;
        }

        notifyDataSetChanged();
    }

    public void setDataOrigin(List<OrderOnline> data) {
        this.dataOrigin = data;
        // Both fields point at one list, so a later null or empty search brings back exactly this
        // list.
        this.dataDisplay = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ListSelfBookingMobileHolder holder, int position) {
        OrderOnline item = dataDisplay.get(position);

        holder.tvTableName.setText(item.getTableName());
        holder.tvItemCount.setText(holder.parentView.getContext().getString(R.string.self_booking_total_food, MISACommon.formatWholeNumber(item.getTotalFood())));
        holder.tvTotalAmount.setText(MISACommon.formatAmount(item.getTotalAmount()));

        if (item.getCreatedDate() != null) {
            holder.tvTimeBooking.setVisibility(View.VISIBLE);
            holder.tvTimeBooking.setText(MISACommon.formatDate(item.getCreatedDate(), "dd/MM/yyyy hh:mm a"));
        } else {
            holder.tvTimeBooking.setVisibility(View.GONE);
        }

        // The listener is set again on each bind, so a recycled row reports the order it now shows
        // rather than the one it showed before.
        holder.parentView.setOnClickListener(view -> {
            if (itemClick != null)
                itemClick.onClick(item);
        });
    }

    @NonNull
    @Override
    public ListSelfBookingMobileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_self_booking_mobile, parent, false);
        return new ListSelfBookingMobileHolder(v);
    }

    public interface ItemClick {
        void onClick(OrderOnline item);
    }
}
