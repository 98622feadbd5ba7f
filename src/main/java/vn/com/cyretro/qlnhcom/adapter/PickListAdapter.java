/*
 * Keeps two lists: allItems, the full set that every filter pass searches, and displayedItems, the
 * rows currently shown, which the filter replaces with its matches. The constructor and setData
 * fill both from a copy of the caller's list, so later changes to that list do not show here.
 * getItem and getCount read displayedItems, so the row views and the auto-complete box see only
 * the filtered rows. getFilter hands out one PickFilter, whose results become the new
 * displayedItems.
 */
package vn.com.cyretro.qlnhcom.adapter;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Drop-down of named items (currencies, time zones, places ...) for an auto-complete box: one row
 * per item with its name, filtered by the typed text (any case, without accents). When the
 * subclass has a click listener, a tap on a row goes to onRowClick; otherwise the box's own item
 * click is used.
 *
 * @param <T> type of the items
 */
public abstract class PickListAdapter<T> extends ArrayAdapter<T> implements Filterable {
    private final LayoutInflater inflater;
    /**
     * Rows shown now. Replaced as a whole by setData, clear and each filter result; it is never
     * changed in place.
     */
    private ArrayList<T> displayedItems;
    /**
     * Unfiltered items. A filter pass only reads it, so clearing the typed text brings every item
     * back.
     */
    private ArrayList<T> allItems;
    private PickFilter filter;

    public PickListAdapter(@NonNull Context context, List<T> objects) {
        // The superclass gets a non-null list, but rows are read from the two lists below instead.
        super(context, 0, 0, objects != null ? objects : new ArrayList<T>());
        displayedItems = objects != null ? new ArrayList<>(objects) : new ArrayList<T>();
        // A separate copy, so replacing displayedItems with filter results leaves the searchable
        // set unchanged.
        allItems = new ArrayList<>(displayedItems);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Name shown in the row and matched against the typed text.
     */
    protected abstract String getName(T item);

    /**
     * True when a row tap should go to onRowClick.
     */
    protected abstract boolean hasRowClickListener();

    protected abstract void onRowClick(T item, int position);

    @Override
    public T getItem(int position) {
        // Overridden so positions refer to the filtered rows and not to the superclass's own list.
        return displayedItems.get(position);
    }

    @Override
    public int getCount() {
        return displayedItems.size();
    }

    /**
     * Replaces the items shown and searched (a null list empties it) and redraws.
     */
    public void setData(List<T> items) {
        displayedItems = items != null ? new ArrayList<>(items) : new ArrayList<T>();
        // Resetting both lists drops any earlier filter result until the next filter pass.
        allItems = new ArrayList<>(displayedItems);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // The superclass list is cleared too, so it does not keep items this adapter no longer
        // shows.
        super.clear();
        displayedItems = new ArrayList<>();
        allItems = new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // Created once and reused on later calls.
        if (filter == null) {
            filter = new PickFilter();
        }
        return filter;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pick_location, parent, false);
        }
        View rootView = convertView.findViewById(R.id.root);
        // Layouts without a view with the root id fall back to the whole row for background and
        // clicks.
        if (rootView == null) {
            rootView = convertView;
        }
        TextView nameText = convertView.findViewById(R.id.tvLocationName);
        final T item = displayedItems.get(position);
        // Positions 0, 2, 4 use the odd-row selector and 1, 3 use the even-row one.
        rootView.setBackgroundResource(position % 2 == 0 ? R.drawable.selector_odd_row : R.drawable.selector_even_row);
        String name = getName(item);
        nameText.setText(TextUtils.isEmpty(name) ? "" : name);
        if (hasRowClickListener()) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A failure in the subclass handler is logged, so a tap cannot crash the
                        // list.
                        onRowClick(item, position);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } else {
            // Without a listener the tap is left to the auto-complete box's own item click.
            rootView.setOnClickListener(null);
            // Setting a click listener, even a null one, makes the view clickable. Turning that
            // off lets the touch reach the box's item click, including on recycled rows.
            rootView.setClickable(false);
        }
        return convertView;
    }

    private class PickFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Works on a copy, so setData replacing allItems during a pass does not change the
            // loop.
            ArrayList<T> source = new ArrayList<>(allItems);
            if (constraint == null || constraint.length() == 0) {
                results.values = source;
                results.count = source.size();
                return results;
            }
            // Both sides are lowercased with the default locale and stripped of accents, so typing
            // "NOI" matches any name whose stripped, lowercased form contains "noi".
            String filterString = MISACommon.removeAccents(constraint.toString().toLowerCase(Locale.getDefault()));
            ArrayList<T> newItems = new ArrayList<>(source.size());
            for (T value : source) {
                String name = getName(value);
                // Items with a null or empty name never match a non-empty query.
                if (!TextUtils.isEmpty(name)
                        && MISACommon.removeAccents(name.toLowerCase(Locale.getDefault())).contains(filterString)) {
                    newItems.add(value);
                }
            }
            results.values = newItems;
            results.count = newItems.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            displayedItems = results.values != null ? (ArrayList<T>) results.values : new ArrayList<T>();
            // Zero matches invalidate the data instead of reporting a change, so the box treats
            // the list as having nothing to show.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public CharSequence convertResultToString(Object resultValue) {
            // Text put into the box when a row is chosen. A null item or name gives "".
            String name = resultValue == null ? null : getName((T) resultValue);
            return name == null ? "" : name;
        }
    }
}
