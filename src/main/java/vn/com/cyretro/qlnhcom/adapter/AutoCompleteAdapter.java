/*
 * Shows a list of suggestions for an auto-complete field and narrows it as the user types.
 * Subclasses supply each item's title, an optional subtitle and the click action. The adapter
 * holds two lists: fullList, which is what is shown, and mOriginalValues, a snapshot that every
 * filter pass searches. reloadData fills both lists, the inner filter rebuilds fullList from the
 * snapshot, and getView draws rows from fullList. Tapping a row passes the item at that position
 * to onItemClick.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;

public abstract class AutoCompleteAdapter<T> extends ArrayAdapter<T> implements Filterable {
    /**
     * The list currently on screen. getCount, getItem and getView read it, and reloadData and
     * publishResults replace it, so positions always refer to the latest filtered result.
     */
    private List<T> fullList = new ArrayList<>();
    private final LayoutInflater inflater;
    /**
     * <br/>
     * Autocomplete filter
     */
    private AutoCompleteFilter mFilter;
    /**
     * The mOriginal list of data backup
     */

    private List<T> mOriginalValues = new ArrayList<>(fullList);

    public AutoCompleteAdapter(Context context) {
        super(context, R.layout.item_auto_complete_sale_report_by_item);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return fullList.size();
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new AutoCompleteFilter();
        }
        return mFilter;
    }

    @Override
    public T getItem(int i) {
        return fullList.get(i);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        try {
            if (view == null) {
                view = inflater.inflate(R.layout.item_auto_complete_suggest_text, parent, false);
                holder = new ViewHolder();

                holder.rootView = view.findViewById(R.id.root);
                holder.contentView = view.findViewById(R.id.tvContent);
                holder.subContentView = view.findViewById(R.id.tvSubContent);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The listener is set again on every bind because rows are recycled. It looks up
            // fullList at click time, so it gets whatever item sits at that position then.
            holder.rootView.setOnClickListener(v -> {
                try {
                    onItemClick(fullList.get(position));
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            });

            String title = getTitle(fullList.get(position));

            // Set background
            if (position % 2 == 0) {
                // Positions start at 0, so even indexes are the 1st, 3rd, 5th… rows on screen and
                // get the odd-row selector.
                holder.rootView.setBackgroundResource(R.drawable.selector_odd_row);
            } else {
                holder.rootView.setBackgroundResource(R.drawable.selector_even_row);
            }

            // A null or empty title is shown as blank text, so a recycled row doesn't keep the
            // previous item's title.
            if (TextUtils.isEmpty(title)) {
                holder.contentView.setText("");
            } else {
                holder.contentView.setText(title);
            }

            holder.subContentView.setText(getSubTitle(fullList.get(position)));
        } catch (Exception e) {
            // Any exception while binding is logged, and the view is returned in whatever state it
            // reached.
            MISACommon.logException(e);
        }
        return view;
    }

    /**
     * Stores the new list as the shown list and copies it into the snapshot, so later filter
     * passes search the new data. It doesn't notify the view, so the screen updates only on the
     * next notify or filter pass.
     */
    public void reloadData(List<T> lst) {
        this.fullList = lst;
        this.mOriginalValues = new ArrayList<>(fullList);
    }
    protected abstract void onItemClick(T object);

    protected abstract String getTitle(T object);

    /**
     * Default subtitle is empty; subclasses override it to show a second line.
     */
    protected String getSubTitle(T object) {
        return "";
    }

    static class ViewHolder {
        private View rootView;
        private TextView contentView;
        private TextView subContentView;

    }

    /**
     * <br/>
     * This class auto complete filter
     */
    private class AutoCompleteFilter extends Filter {
        /**
         * Guards the copies of mOriginalValues, because Filter runs performFiltering on a worker
         * thread while the UI thread may read the adapter.
         */
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (mOriginalValues == null) {
                synchronized (lock) {
                    mOriginalValues = new ArrayList<>(fullList);
                }
            }

            // No text returns a copy of the whole snapshot, so clearing the field restores every
            // item.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    ArrayList<T> list = new ArrayList<>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // This is a substring match, not a prefix match: typed "EA" becomes "ea", title
                // "Bread" becomes "bread", which contains "ea", so it is kept. Both sides go
                // through the same accent removal and lowercasing.
                String prefixString = MISACommon.removeAccents(prefix.toString().toLowerCase(Locale.getDefault()));

                final List<T> values = mOriginalValues;
                final int count = values.size();
                final List<T> newValues = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    String title = getTitle(values.get(i));
                    // Items with a null or empty title never match a non-empty query.
                    if (!TextUtils.isEmpty(title) &&
                            MISACommon.removeAccents(title).toLowerCase(Locale.getDefault()).contains(prefixString)) {
                        newValues.add(values.get(i));
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. A null result becomes an empty list, so getCount returns 0
            // instead of failing.
            if (results.values != null) {
                fullList = (ArrayList<T>) results.values;
            } else {
                fullList = new ArrayList<>();
            }
            // A result with no items invalidates the data set, which lets the popup close instead
            // of showing an empty list.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
