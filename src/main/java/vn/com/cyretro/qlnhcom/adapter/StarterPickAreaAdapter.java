/*
 * Lists locations in a searchable, row-striped list and reports a tapped location with its
 * position to a LocationAdapter.IItemClick listener. displayedItems holds the rows shown, and
 * allItems holds the full list that searches run against. The filter builds matches on a worker
 * thread, and publishResults swaps them into displayedItems, which getItem, getCount and getView
 * read. setAllItems lets a caller replace the search source.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.LocationAdapter;
import vn.com.cyretro.qlnhcom.object.service.starter.Location;

public class StarterPickAreaAdapter extends ArrayAdapter<Location> implements Filterable {

    private LayoutInflater inflater;
    private LocationAdapter.IItemClick itemClickListener;
    private ArrayList<Location> displayedItems;
    private ArrayList<Location> allItems;
    private LocationFilter filter;

    public interface IItemClick {
        void onItemClick(Location commonGroup, int position);
    }


    static class LocationViewHolder {
        public View rootView;
        public TextView nameText;
    }

    public StarterPickAreaAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List<Location> objects) {
        super(context, resource, textViewResourceId, objects);
        // The constructor's list is used directly, so it must be an ArrayList or the cast fails.
        this.displayedItems = (ArrayList<Location>) objects;
        // A copy, so later changes to the caller's list do not reach searches unless setAllItems
        // is called.
        this.allItems = new ArrayList<>(displayedItems);
        this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Nullable
    @Override
    public Location getItem(int position) {
        return displayedItems.get(position);
    }

    public void setItemClickListener(LocationAdapter.IItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return displayedItems.size();
    }

    @NonNull
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new LocationFilter();
        }
        return filter;
    }

    /**
     * Stores the reference as given and refreshes nothing. The new list is used from the next
     * search, and null makes that search copy the shown rows instead.
     */
    public void setAllItems(ArrayList<Location> cls) {
        this.allItems = cls;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LocationViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pick_location, parent, false);
            viewHolder = new LocationViewHolder();
            viewHolder.rootView = convertView.findViewById(R.id.root);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tvLocationName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LocationViewHolder) convertView.getTag();
        }
        final Location item = displayedItems.get(position);
        // Counting rows from one, position 0 is the first, odd row, so even positions get
        // selector_odd_row.
        if (position % 2 == 0)
            viewHolder.rootView.setBackgroundResource(R.drawable.selector_odd_row);
        else viewHolder.rootView.setBackgroundResource(R.drawable.selector_even_row);
        // TextUtils.isEmpty covers both null and empty names. Setting an empty string clears any
        // text left in a recycled row.
        if (TextUtils.isEmpty(item.getLocationName())) {
            viewHolder.nameText.setText("");
        } else {
            viewHolder.nameText.setText(item.getLocationName());
        }
        // The listener is checked at tap time, so it may be set after rows are shown.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The location is read from the shown list at tap time, together with the
                    // position the row was bound at.
                    itemClickListener.onItemClick(displayedItems.get(position), position);
                }
            }
        });
        return convertView;
    }

    private class LocationFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // allItems is null only after setAllItems(null), and the shown rows then become the
            // source.
            if (null == allItems) {
                allItems = new ArrayList<>(displayedItems);
            }

            // A null or empty query shows a fresh copy of every location.
            if (null == constraint || constraint.length() == 0) {
                ArrayList<Location> list = new ArrayList<>(allItems);
                results.values = list;
                results.count = list.size();
            } else {
                // For example, a query of "HA" becomes "ha". Each name is lower-cased the same
                // way, then both pass through removeAccents before the substring test.
                final String filterString = constraint.toString().toLowerCase(Locale.getDefault());

                final ArrayList<Location> values = allItems;

                final int count = values.size();
                final ArrayList<Location> newItems = new ArrayList<>(count);
                Location value;

                for (int i = 0; i < count; i++) {
                    value = values.get(i);
                    // A null location name cannot match a non-empty filter, so it is skipped.
                    if (value.getLocationName() == null) {
                        continue;
                    }
                    final String text = value.getLocationName().toLowerCase(Locale.getDefault());
                    if (MISACommon.removeAccents(text).contains(MISACommon.removeAccents(filterString))) {
                        newItems.add(value);
                    }
                }
                results.values = newItems;
                results.count = newItems.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Runs on the UI thread. A null result set shows no rows.
            if (results.values != null)
                displayedItems = (ArrayList<Location>) results.values;
            else displayedItems = new ArrayList<>();

            // With no matches, the adapter is marked invalid rather than changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
