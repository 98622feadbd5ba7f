/*
 * Binds each MapAction from the list in mData to one popup row and leaves the row click to report
 * it. The listener comes from setMapActionItemClick and is read only when a row is tapped, so it
 * may be set before or after binding. Until it is set, a tap does nothing. On a tap, the chosen
 * action is reported first and the popup is asked to close second.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.map.MapAction;

/**
 * Rows of the table map's action popup: an icon and a name per MapAction. A tap reports the
 * action to the IMapActionItemClick listener, then asks it to close the popup.
 */
public class PopupMapAdapter extends AbstractListAdapter<MapAction, PopupMapAdapter.MapActionViewHolder> {

    /**
     * Null until set. It is checked at tap time, so rows bound earlier still use the listener that
     * is current when tapped.
     */
    private IMapActionItemClick mapActionItemClick;

    public interface IMapActionItemClick {
        void onMapActionItemClick(MapAction mapAction);

        void onDismiss();
    }

    public PopupMapAdapter(Context context) {
        super(context);
    }

    public void setMapActionItemClick(IMapActionItemClick mapActionItemClick) {
        this.mapActionItemClick = mapActionItemClick;
    }

    @NonNull
    @Override
    public MapActionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MapActionViewHolder(mInflater.inflate(R.layout.item_invoice_detail_menu_popup, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MapActionViewHolder holder, int position) {
        holder.bind(mData.get(position));
    }

    /**
     * The actions are not filtered: every action is always shown.
     */
    @Override
    public Filter getFilter() {
        // Each call returns a new Filter. It hands back mData unchanged and only redraws when
        // publishing.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = mData;
                results.count = getItemCount();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }

    class MapActionViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView nameView;

        MapActionViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ivIcon);
            nameView = itemView.findViewById(R.id.tvName);
        }

        void bind(final MapAction mapAction) {
            try {
                nameView.setText(mapAction.getName());
                // A resource of 0 means the action has no icon. The icon is hidden with GONE
                // rather than left as it was, so a recycled row does not show the icon of an
                // earlier action.
                if (mapAction.getResource() != 0) {
                    iconView.setImageResource(mapAction.getResource());
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                }
                // The listener is set again on every bind and captures this row's action, so a
                // recycled holder reports its current action and not an earlier one.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (mapActionItemClick != null) {
                                mapActionItemClick.onMapActionItemClick(mapAction);
                                // Runs only after the action handler returns. If the handler
                                // throws, the popup is not asked to close and the error is logged.
                                mapActionItemClick.onDismiss();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while binding is logged, and the row may stay partly filled.
                MISACommon.logException(e);
            }
        }
    }
}
