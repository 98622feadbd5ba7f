/*
 * Feeds a table-search drop-down from two copies of the table list: allTables is the search source
 * and displayedTables is what getCount, getItem and getView read. TableFilter works on a copy of
 * allTables on the filter's worker thread and keeps the tables whose name, lowercased and stripped
 * of accents, contains the query. Its publishResults then swaps displayedTables for the result.
 * The base ArrayAdapter is also given the list, but the overridden getCount and getItem ignore it,
 * so the rows come from displayedTables.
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
import vn.com.cyretro.qlnhcom.object.MapObject;

/**
 * Drop-down of the tables whose name contains the typed text (any case, without accents); each
 * row shows the table name and its area. A tap on a row goes to the ITableClick listener.
 */
public class ListviewSearchTableAdapter extends ArrayAdapter<MapObject> implements Filterable {
    /**
     * Rows now shown; the constructor, updateData and publishResults replace it as a whole rather
     * than editing it.
     */
    private ArrayList<MapObject> displayedTables;
    /**
     * Unfiltered search source; only the constructor and updateData set it, so a narrowed result
     * never shrinks what later searches scan.
     */
    private ArrayList<MapObject> allTables;
    private LayoutInflater inflater;
    private ITableClick itemClickListener;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private TableFilter filter;

    public interface ITableClick {
        void onItemClick(MapObject object);
    }

    public ListviewSearchTableAdapter(Context context, int layoutResource, int tvId, List<MapObject> objects) {
        // A null list becomes an empty one before it reaches the base adapter; displayedTables
        // gets its own copy, so filtering leaves the caller's list as it was.
        super(context, layoutResource, tvId, objects != null ? objects : new ArrayList<MapObject>());
        displayedTables = objects != null ? new ArrayList<>(objects) : new ArrayList<MapObject>();
        allTables = new ArrayList<>(displayedTables);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MapObject getItem(int position) {
        return displayedTables.get(position);
    }

    @Override
    public int getCount() {
        return displayedTables.size();
    }

    public void setTableClickListener(ITableClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the tables shown and searched (a null list empties it) and redraws.
     */
    public void updateData(List<MapObject> tables) {
        displayedTables = tables != null ? new ArrayList<>(tables) : new ArrayList<MapObject>();
        allTables = new ArrayList<>(displayedTables);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new TableFilter();
        }
        return filter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TableViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_search_table, parent, false);
            holder = new TableViewHolder();
            holder.root = convertView.findViewById(R.id.root);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvTableName);
            holder.areaText = (TextView) convertView.findViewById(R.id.tvAreaName);
            convertView.setTag(holder);
        } else {
            holder = (TableViewHolder) convertView.getTag();
        }
        final MapObject table = displayedTables.get(position);
        // A fresh listener is set on every bind, so a recycled row reports the table now at its
        // position, not the one it showed before.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(table);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        // Stripes follow the position in the filtered list, so a table's colour can change as the
        // search narrows.
        if (position % 2 == 0) {
            holder.root.setBackgroundResource(R.drawable.selector_odd_row);
        } else {
            holder.root.setBackgroundResource(R.drawable.selector_even_row);
        }
        holder.nameText.setText(TextUtils.isEmpty(table.getMapObjectName()) ? "" : table.getMapObjectName());
        holder.areaText.setText(TextUtils.isEmpty(table.getAreaName()) ? "" : table.getAreaName());
        return convertView;
    }

    static class TableViewHolder {
        View root;
        TextView nameText;
        TextView areaText;
    }

    private class TableFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The scan works on a snapshot of allTables, so a later updateData does not change the
            // list mid-scan.
            ArrayList<MapObject> source = new ArrayList<>(allTables);
            // A null or empty query restores every table.
            if (prefix == null || prefix.length() == 0) {
                results.values = source;
                results.count = source.size();
                return results;
            }
            // The query is not trimmed, so a trailing space must also appear in the name. Example:
            // query "Bàn" reduces to "ban", and name "BÀN 2" becomes "ban 2", so it matches.
            String prefixString = MISACommon.removeAccents(prefix.toString().toLowerCase(Locale.getDefault()));
            ArrayList<MapObject> newValues = new ArrayList<>(source.size());
            for (MapObject value : source) {
                String name = value.getMapObjectName();
                // Tables with a null or empty name never match a non-empty query.
                if (!TextUtils.isEmpty(name)
                        && MISACommon.removeAccents(name).toLowerCase(Locale.getDefault()).contains(prefixString)) {
                    newValues.add(value);
                }
            }
            results.values = newValues;
            results.count = newValues.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Null values leave an empty list rather than a null one.
            if (results.values != null) {
                displayedTables = (ArrayList<MapObject>) results.values;
            } else {
                displayedTables = new ArrayList<>();
            }
            // A zero count invalidates the data set instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            if (resultValue instanceof MapObject) {
                String name = ((MapObject) resultValue).getMapObjectName();
                return name == null ? "" : name;
            }
            return super.convertResultToString(resultValue);
        }
    }
}
