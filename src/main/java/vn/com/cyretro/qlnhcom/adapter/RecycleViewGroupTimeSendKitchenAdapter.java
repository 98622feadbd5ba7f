/*
 * Shows groups of send-to-kitchen times as tappable labels, each reading the first and last time
 * name of its group. The listener both receives taps, as the group's index, and says which index
 * is selected; the selected row gets a visible divider and the main colour, the others no divider
 * and a dark colour. Since bind is the only place this is applied, rows must be rebound after the
 * selection changes for it to show.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchen;

public class RecycleViewGroupTimeSendKitchenAdapter extends AbstractListAdapter<List<TimeSendKitchen>, RecycleViewGroupTimeSendKitchenAdapter.ViewHolder> {

    private IGroupTimeSendKitchenAdapterListener listener;

    public void setListener(IGroupTimeSendKitchenAdapterListener listener) {
        this.listener = listener;
    }

    public RecycleViewGroupTimeSendKitchenAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.layout_item_group_time_send_kitchen, parent, false));
    }

    /**
     * getPositionSelected is read on each bind of every row, so it must reflect the current
     * choice.
     */
    public interface IGroupTimeSendKitchenAdapterListener {
        void onGroupTimeNumberSelected(int index);

        int getPositionSelected();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_group_time_send_kitchen)
        TextView tvGroupTimeNumber;

        @BindView(R.id.viewDivider)
        View viewDivider;

        private View rowView;

        public ViewHolder(View rowView) {
            super(rowView);
            this.rowView = rowView;
            ButterKnife.bind(this, rowView);

            // The click reads the position from the row tag set in bind, so the one listener set
            // here serves whatever group the recycled row shows.
            tvGroupTimeNumber.setOnClickListener(view -> {
                try {
                    if (listener != null) {
                        listener.onGroupTimeNumberSelected((Integer) rowView.getTag());
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            });
        }

        public void bind(List<TimeSendKitchen> items, int position) {
            try {
                rowView.setTag(position);
                // An empty group leaves the label text unchanged; a group whose first item is
                // named X and last is named Y shows X-Y, and a one-item group shows X-X.
                if (!items.isEmpty()) {
                    TimeSendKitchen firstItems = items.get(0);
                    TimeSendKitchen endItem = items.get(items.size() - 1);
                    tvGroupTimeNumber.setText(firstItems.getTimeName() + "-" + endItem.getTimeName());
                }
                // With no listener set, divider visibility and text colour stay as the layout or
                // an earlier bind left them.
                if (listener != null) {
                    viewDivider.setVisibility(position == listener.getPositionSelected() ? View.VISIBLE : View.GONE);
                }
                if (listener != null) {
                    tvGroupTimeNumber.setTextColor(position == listener.getPositionSelected() ? ContextCompat.getColor(context, R.color.mobile_main) : ContextCompat.getColor(context, R.color.black_80));
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
