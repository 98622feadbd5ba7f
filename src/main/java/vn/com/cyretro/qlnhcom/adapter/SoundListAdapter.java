/*
 * Lists SoundData titles as single-line platform rows, one row per list entry, and reuses each
 * row's holder from its tag.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.SoundData;

/**
 * List of sounds
 */
public class SoundListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Must be non-null, because getCount reads its size directly.
     */
    private List<SoundData> sounds;

    public SoundListAdapter(Context context, List<SoundData> sounds) {
        this.sounds = sounds;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return sounds.size();
    }

    @Override
    public Object getItem(int position) {
        return sounds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Any exception raised while binding is logged, and the view at hand is returned, so one
        // bad entry does not break the rest of the list.
        try {
            final SoundData data = sounds.get(position);
            SoundViewHolder holder;

            // A row is inflated from simple_list_item_1 only when none is recycled, and its text1
            // view is cached in the holder.
            if (view == null) {
                view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);

                // well set up the ViewHolder
                holder = new SoundViewHolder(view);

                // store the holder with the view.
                view.setTag(holder);
            } else {
                holder = (SoundViewHolder) view.getTag();
            }

            // Now use the ViewHolder object to access the View
            holder.bind(data);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        return view;
    }

    public class SoundViewHolder {
        private TextView titleText;

        public SoundViewHolder(View view) {
            this.titleText = (TextView) view.findViewById(android.R.id.text1);
        }

        void bind(SoundData data) {

            // Shows only the title, and it overwrites a recycled row's text on each bind.
            this.titleText.setText(data.getTitle());
        }

    }
}
