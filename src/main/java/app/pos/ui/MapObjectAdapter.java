/*
 * Lists map objects as scaled-down custom table views, with a check mark on the checked ones. Each
 * bind copies the wrapper's map object and check flag into the row. A tap is passed to the
 * IMapOnClick listener, and then the whole list is rebound so the check marks match any change the
 * listener made.
 */
package app.pos.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.mobile.common.ImageRenderer;
import vn.com.cyretro.qlnhcom.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IMapOnClick;
import vn.com.cyretro.qlnhcom.view.CustomSingleTableView;

public class MapObjectAdapter extends AbstractListAdapter<MapObjectWrapper, MapObjectAdapter.MapObjectViewHolder> {


    private Activity activity;
    /**
     * May be null, in which case rows ignore taps.
     */
    private IMapOnClick listener;

    public MapObjectAdapter(Activity context, IMapOnClick listener) {
        super(context);
        this.activity = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MapObjectViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public MapObjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MapObjectViewHolder(mInflater.inflate(R.layout.item_map_object, parent, false));
    }


    @Override
    public Filter getFilter() {
        return null;
    }

    public class MapObjectViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tableNumberText;
        private CustomSingleTableView tableView;
        private View checkIcon;

        public MapObjectViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tableNumberText = itemView.findViewById(R.id.tvNumber);
            tableView = itemView.findViewById(R.id.ivTable);
            checkIcon = itemView.findViewById(R.id.ivCheck);
        }

        @SuppressLint({"RestrictedApi", "NewApi"})
        public void bind(final MapObjectWrapper wrapper, final int position) {
            // Objects with template ID 2 also pass the whole row through ImageRenderer before the
            // table view is set.
            if (wrapper.getMapObject().getTemplateID() == 2) {
                ImageRenderer.render(itemView);
            }
            tableView.setMapObject(wrapper.getMapObject());
            tableView.setSelected(wrapper.isCheck());
            // Every row passes the same fixed 0.6 scale factor to the table view.
            tableView.setTableScaleFactor(0.6f);
            if (wrapper.isCheck()) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.GONE);
            }
            // The number label is hidden on every row.
            tableNumberText.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClickMap(wrapper, position);
                        // Rebinds every row, so check flags the listener changed anywhere in the
                        // list are redrawn.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
