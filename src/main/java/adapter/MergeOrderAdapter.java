/*
 * Shows OrderWrapper rows in a RecyclerView through AbstractListAdapter, reading its mData and
 * mInflater. The tick state lives on each wrapper. A tap flips it, mirrors it into the list held
 * by the merge fragment, reports the change to that fragment, then redraws only that row.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.common.BookingTextHelper;
import vn.com.cyretro.qlnhcom.mobile.controller.MergeOrderMainFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;

/**
 * Orders of an area to merge into the current one (phone): any number can be ticked. A tap
 * toggles the order, keeps the merge screen's list of chosen orders in step and tells it to
 * update the tables.
 */
public class MergeOrderAdapter extends AbstractListAdapter<OrderWrapper, MergeOrderAdapter.OrderViewHolder> {

    /**
     * Read on every tap, by updateChosenOrders and by the click listener. It stays null until
     * setMergeFragment is called.
     */
    private MergeOrderMainFragmentMobile mergeFragment;

    public MergeOrderAdapter(Context context) {
        super(context);
    }

    /**
     * Must be called before any row is tapped.
     */
    public void setMergeFragment(MergeOrderMainFragmentMobile mergeFragment) {
        this.mergeFragment = mergeFragment;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(mInflater.inflate(R.layout.item_merger_order, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        // The position is passed on so that bindOrder can pick the spacer by row parity.
        holder.bindOrder(mData.get(position), position);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Adds the ticked order to the merge screen's chosen orders, or removes an unticked one
     * (matched by order id).
     */
    private void updateChosenOrders(OrderWrapper wrapper) {
        // The fragment's list is edited in place, so no further call is needed. A null list is
        // left alone, though the tap has already flipped the wrapper and will still notify the
        // fragment.
        List<OrderWrapper> chosen = mergeFragment.getOrderWrappers();
        if (chosen == null) {
            return;
        }
        String orderId = wrapper.getOrder().getOrderID();
        // Every entry with the same order id is removed before re-adding, so the list ends with at
        // most one entry per order. Iterator.remove is used because removing through the list
        // inside the loop would throw ConcurrentModificationException. Entries with a null order
        // are kept.
        for (Iterator<OrderWrapper> it = chosen.iterator(); it.hasNext(); ) {
            OrderWrapper item = it.next();
            if (item.getOrder() != null && orderId != null && orderId.equals(item.getOrder().getOrderID())) {
                it.remove();
            }
        }
        if (wrapper.isCheck()) {
            chosen.add(wrapper);
        }
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        private final View detailLayout;
        private final View spaceView;
        private final View spaceView2;
        private final View checkIcon;
        private final TextView tableNameText;
        private final TextView orderNoText;
        private final TextView peopleText;

        public OrderViewHolder(View itemView) {
            super(itemView);
            detailLayout = itemView.findViewById(R.id.layoutDetail);
            spaceView = itemView.findViewById(R.id.viewSpace);
            spaceView2 = itemView.findViewById(R.id.viewSpace2);
            checkIcon = itemView.findViewById(R.id.ivCheck);
            tableNameText = itemView.findViewById(R.id.tvTableName);
            orderNoText = itemView.findViewById(R.id.tvOrder);
            peopleText = itemView.findViewById(R.id.tvPeople);
        }

        public void bindOrder(final OrderWrapper order, int position) {
            try {
                // Both branches set the background and the tick, because a recycled holder may
                // carry the other state.
                if (order.isCheck()) {
                    checkIcon.setVisibility(View.VISIBLE);
                    detailLayout.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    tableNameText.setBackgroundColor(ContextCompat.getColor(context, R.color.color_primary_dark));
                } else {
                    detailLayout.setBackgroundColor(Color.WHITE);
                    tableNameText.setBackgroundColor(ContextCompat.getColor(context, R.color.color_primary));
                    checkIcon.setVisibility(View.INVISIBLE);
                }
                tableNameText.setText(BookingTextHelper.getOrderTitle(order.getOrder()));
                orderNoText.setText(order.getOrder().getOrderNo());
                peopleText.setText(String.valueOf(order.getOrder().getNumberOfPeople()));
                // Odd and even rows use a different spacer
                if (position % 2 == 1) {
                    spaceView.setVisibility(View.GONE);
                    spaceView2.setVisibility(View.VISIBLE);
                } else {
                    spaceView2.setVisibility(View.GONE);
                    spaceView.setVisibility(View.VISIBLE);
                }
                checkIcon.setClickable(false);
                // A new listener is set on each bind and captures this bind's wrapper, so a
                // recycled holder toggles the order it currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The flag flips first, so updateChosenOrders and updateSelectedOrder
                            // both see the new state.
                            order.setCheck(!order.isCheck());
                            updateChosenOrders(order);
                            mergeFragment.updateSelectedOrder(order, order.isCheck());
                            // The position is read at tap time, because the bound position may be
                            // stale after inserts or removals.
                            notifyItemChanged(getAdapterPosition());
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }
}
