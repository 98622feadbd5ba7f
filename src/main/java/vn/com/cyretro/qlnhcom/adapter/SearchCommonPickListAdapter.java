/*
 * Lists pick-list entries in a searchable, row-striped list and reports a tapped entry to an
 * optional click listener. It keeps two lists: items, the rows currently shown, and originalItems,
 * a copy of the constructor's list that every search runs against. The filter builds a new list of
 * matches on a worker thread, and publishResults swaps it in as items. getItem and getCount read
 * items, so the view shows the latest filter result.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.app.Activity;
import android.content.Context;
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
import vn.com.cyretro.qlnhcom.object.CommonPickList;

public class SearchCommonPickListAdapter extends ArrayAdapter<CommonPickList>  implements Filterable {

    private Context context;
    /**
     * Starts as the very list passed to the constructor, so that list must be an ArrayList or the
     * cast fails. The filter later replaces it with new lists.
     */
    private ArrayList<CommonPickList> items;
    /**
     * Copied once at construction, so later changes to the caller's list do not reach searches.
     */
    private ArrayList<CommonPickList> originalItems;
    private PickListFilter filter;
    private LayoutInflater inflater;
    private IPickListClick itemClickListener;

    public SearchCommonPickListAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List<CommonPickList> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        items = (ArrayList<CommonPickList>) objects;
        originalItems = new ArrayList<>(items);
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Nullable
    @Override
    public CommonPickList getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void setItemClickListener(IPickListClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // One filter is created on first use and reused after that.
        if (filter == null) {
            filter = new PickListFilter();
        }
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PickListViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_search_common_pick_list, parent, false);
            viewHolder = new PickListViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PickListViewHolder) convertView.getTag();
        }

        // Stripes follow the shown position, so after a search the first match gets the even-row
        // background whatever its place in the full list.
        if (position % 2 == 0)
            viewHolder.rootView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
        else viewHolder.rootView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);

        viewHolder.nameText.setText(getItem(position).getPickListName());

        // The click listener is attached only while binding, so it must be set before rows are
        // shown. Rows bound while it is null get no click handler.
        if (itemClickListener != null) {
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is looked up in the currently shown list at the moment of the tap.
                    itemClickListener.onItemClick(items.get(position));
                }
            });
        }

        return convertView;
    }

    static class PickListViewHolder {
        View rootView;
        TextView nameText;

        public PickListViewHolder(View view) {
            rootView = view.findViewById(R.id.root);
            nameText = (TextView) view.findViewById(R.id.tvName);
        }
    }

    private class PickListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            if (null == originalItems) {
                originalItems = new ArrayList<>(items);
            }

            // A null or empty query restores a fresh copy of every entry.
            if (null == constraint || constraint.length() == 0) {
                ArrayList<CommonPickList> list = new ArrayList<>(originalItems);
                results.values = list;
                results.count = list.size();
            } else {
                // The query is lower-cased with the default locale and then passed through
                // removeAccents. Each name goes through removeAccents first and is lower-cased
                // after, so matching is a case-insensitive substring test on the normalized text.
                final String filterString = MISACommon.removeAccents(constraint.toString().toLowerCase(Locale.getDefault()));

                final ArrayList<CommonPickList> values = originalItems;

                final int count = values.size();
                final ArrayList<CommonPickList> newItems = new ArrayList<>(count);
                CommonPickList value ;

                for (int i = 0; i < count; i++) {
                    value = values.get(i);
                    if (MISACommon.removeAccents(value.getPickListName()).toLowerCase(Locale.getDefault()).contains(filterString)) {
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

            // Runs on the UI thread after performFiltering. A null result set shows an empty list.
            if (results.values != null)
                items = (ArrayList<CommonPickList>) results.values;
            else items = new ArrayList<>();

            // With no matches, the adapter is marked invalid rather than changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    public interface IPickListClick {
        void onItemClick(CommonPickList commonPickList);
    }
}
