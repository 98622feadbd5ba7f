/*
 * Shows the lines of one online order in a RecyclerView, one row per OrderOnlineDetail.
 * getItemViewType marks each line as top-level or child by its parentID. onCreateViewHolder then
 * picks one of four layouts from that type and from whether the device is a tablet. The matching
 * holder's bindData fills name, note, price, quantity and total. The list is replaced whole
 * through setData, and the delete icon on each row reports the tapped line to the IActionHandle
 * given at construction.
 */
package vn.com.cyretro.qlnhcom.module.selfbooking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.OrderOnlineDetail;

public class ListSelfBookingDetailAdapter extends RecyclerView.Adapter<ListSelfBookingDetailAdapter.ListSelfBookingDetailHolder> {
    /**
     * Null until setData is first called, and getItemCount reports 0 while it is, so the methods
     * that index into it are not reached.
     */
    private List<OrderOnlineDetail> data;
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder compares only against
     * VIEW_INVENTORY_ITEM, so every other code gets a child layout.
     */
    private final int VIEW_INVENTORY_ITEM = 1;
    private final int VIEW_CHILD_INVENTORY_ITEM = 2;
    private final IActionHandle actionHandle;

    public ListSelfBookingDetailAdapter(IActionHandle actionHandle) {
        this.actionHandle = actionHandle;
    }

    @Override
    public int getItemCount() {
        if (data != null)
            return data.size();
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        OrderOnlineDetail orderOnlineDetail = data.get(position);
        if (orderOnlineDetail != null) {
            // An empty parentID counts the same as a missing one: the line is top-level.
            if (MISACommon.isNullOrEmpty(orderOnlineDetail.getParentID()))
                return  VIEW_INVENTORY_ITEM;
            else
                return VIEW_CHILD_INVENTORY_ITEM;
        }
        // A null line falls through to the default type 0, which is not VIEW_INVENTORY_ITEM, so it
        // gets a child holder.
        return super.getItemViewType(position);
    }

    /**
     * Keeps the given list as it is and redraws every row; passing null leaves the view with no
     * rows.
     */
    public void setData(List<OrderOnlineDetail> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ListSelfBookingDetailHolder holder, int position) {
        holder.bindData(data.get(position));
        // The listener is set again on each bind, replacing the one from the holder's previous
        // row, and it passes the bound position and line to the handler. The adapter itself
        // removes nothing, and with no handler a tap does nothing.
        holder.btnDelete.setOnClickListener(v -> {
            if (actionHandle != null) {
                actionHandle.onDeleteItem(position, data.get(position));
            }
        });
    }

    @NonNull
    @Override
    public ListSelfBookingDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Tablet and phone use different item layouts
        if (MISACommon.isTablet()) {
            // Both branches follow one rule: VIEW_INVENTORY_ITEM gets a parent holder and any
            // other type a child holder. All four layouts need the ids looked up in
            // ListSelfBookingDetailHolder, because findViewById gives null for any that is absent.
            if (viewType == VIEW_INVENTORY_ITEM) {
                return new ListSelfBookingDetailParentHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_item_self_booking_detail_parent, parent, false));
            } else {
                return new ListSelfBookingDetailChildHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_item_self_booking_detail_child, parent, false));
            }
        } else {
            if (viewType == VIEW_INVENTORY_ITEM) {
                return new ListSelfBookingDetailParentHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_item_self_booking_detail_mobile_parent, parent, false));
            } else {
                return new ListSelfBookingDetailChildHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_item_self_booking_detail_mobile_child, parent, false));
            }
        }
    }

    public interface ItemClick {
        void onClick(OrderOnline o);
    }
    static class ListSelfBookingDetailParentHolder extends ListSelfBookingDetailHolder {
        public ListSelfBookingDetailParentHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        void bindData(OrderOnlineDetail orderOnlineDetail) {
            tvItemName.setText(orderOnlineDetail.getItemName());

            // With no note the view is hidden rather than emptied, so a recycled row never shows
            // an earlier line's note.
            if (!MISACommon.isNullOrEmpty(orderOnlineDetail.getNote())) {
                tvNote.setText(orderOnlineDetail.getNote());
                tvNote.setVisibility(View.VISIBLE);
            } else {
                tvNote.setVisibility(View.GONE);
            }
            tvPriceDescription.setText(MISACommon.formatPrice(orderOnlineDetail.getPrice()));
            tvQuantity.setText(MISACommon.formatQuantity(orderOnlineDetail.getQuantity()));
            // The total is not read from the line; it is computed with PreciseNumber.multiply from
            // the line's quantity and price and then formatted as an amount.
            tvTotalAmount.setText(MISACommon.formatAmount(PreciseNumber.multiply(orderOnlineDetail.getQuantity(), orderOnlineDetail.getPrice()).getValue()));
        }
    }
    static class ListSelfBookingDetailChildHolder extends ListSelfBookingDetailHolder {

        public ListSelfBookingDetailChildHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        void bindData(OrderOnlineDetail orderOnlineDetail) {
            // Fills the same fields the same way as the parent holder; the two differ only in the
            // layout inflated for them.
            tvItemName.setText(orderOnlineDetail.getItemName());
            if (!MISACommon.isNullOrEmpty(orderOnlineDetail.getNote())) {
                tvNote.setText(orderOnlineDetail.getNote());
                tvNote.setVisibility(View.VISIBLE);
            } else {
                tvNote.setVisibility(View.GONE);
            }
            tvPriceDescription.setText(MISACommon.formatPrice(orderOnlineDetail.getPrice()));
            tvQuantity.setText(MISACommon.formatQuantity(orderOnlineDetail.getQuantity()));
            tvTotalAmount.setText(MISACommon.formatAmount(PreciseNumber.multiply(orderOnlineDetail.getQuantity(), orderOnlineDetail.getPrice()).getValue()));
        }
    }
    /**
     * Looks up the shared row views once per inflated row; subclasses decide only how a line is
     * written into them.
     */
    abstract static class ListSelfBookingDetailHolder extends RecyclerView.ViewHolder {

        TextView tvItemName;
        TextView tvNote;
        TextView tvPriceDescription;
        TextView tvQuantity;
        TextView tvTotalAmount;
        ImageView btnDelete;

        public ListSelfBookingDetailHolder(@NonNull View itemView) {
            super(itemView);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvNote = itemView.findViewById(R.id.tvNote);
            tvPriceDescription = itemView.findViewById(R.id.tvPriceDescription);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            btnDelete = itemView.findViewById(R.id.btnDelete);
        }

        abstract void bindData(OrderOnlineDetail orderOnlineDetail);
    }

    /**
     * Receives delete taps with the position the row was bound at and that line.
     */
    public interface IActionHandle {
        void onDeleteItem(int position, OrderOnlineDetail orderOnlineDetail);
    }
}
