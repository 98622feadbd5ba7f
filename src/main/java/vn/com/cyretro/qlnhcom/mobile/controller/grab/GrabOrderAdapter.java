/*
 * Shows delivery-partner orders in a RecyclerView, inflating one item_grab_order row per order and
 * handing it to GrabOrderViewHolder.bind together with the adapter-wide confirmed flag. A tap on a
 * row calls IItemClick with the order bound at that position. The list passed in is not copied, so
 * the caller changes it and then notifies the adapter itself.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.grab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.JalbeVia;

/**
 * Phone list of delivery-partner orders, confirmed or waiting for confirmation; a tap on an order
 * goes to the IItemClick listener. The list is kept by reference.
 */
public class GrabOrderAdapter extends RecyclerView.Adapter<GrabOrderViewHolder> {

    public interface IItemClick {
        void onItemClick(JalbeVia order);
    }

    private final boolean isConfirmed;
    private final List<JalbeVia> orders;
    private final IItemClick itemClick;

    public GrabOrderAdapter(boolean isConfirmed, List<JalbeVia> orders, IItemClick itemClick) {
        this.isConfirmed = isConfirmed;
        this.orders = orders;
        this.itemClick = itemClick;
    }

    @NonNull
    @Override
    public GrabOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GrabOrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grab_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GrabOrderViewHolder holder, int position) {
        // The order is captured as a final local, so the click listener reports this row's order
        // even after the holder is rebound to another position.
        final JalbeVia order = orders.get(position);
        holder.bind(order, isConfirmed, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClick != null) {
                    itemClick.onItemClick(order);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any orders arrive.
        return orders != null ? orders.size() : 0;
    }
}
