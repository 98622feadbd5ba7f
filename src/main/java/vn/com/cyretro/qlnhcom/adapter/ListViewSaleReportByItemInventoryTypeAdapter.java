/*
 * Backs an auto-complete dropdown of InventoryCategorySale entries by name, using the same row
 * layout as the unit adapter. allItems holds a copy of the constructor's list as the fixed search
 * base. The lazily created InventoryTypeFilter builds a matching subset from it, and
 * publishResults installs that subset as items. getCount, getItem, getView and the row click
 * callback all read from items. Taps reach an optional IItemClick with the entry and its position.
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
import vn.com.cyretro.qlnhcom.object.saleitem.InventoryCategorySale;

public class ListViewSaleReportByItemInventoryTypeAdapter extends
		ArrayAdapter<InventoryCategorySale> implements Filterable {

	private List<InventoryCategorySale> items;
	/**
	 * Search base copied once in the constructor; filtering reads from it, so a shorter query can
	 * widen the results again.
	 */
	private List<InventoryCategorySale> allItems;
	private LayoutInflater inflater;
	private IItemClick itemClickListener;
	private InventoryTypeFilter filter;
	private Context context;

	public ListViewSaleReportByItemInventoryTypeAdapter(Context context,
			List<InventoryCategorySale> items) {
		super(context, R.layout.item_auto_complete_sale_report_by_item, items);
		this.context = context;
		this.items = items;
		allItems = new ArrayList<InventoryCategorySale>(this.items);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public InventoryCategorySale getItem(int position) {
		return items.get(position);
	}

	public void setItemClickListener(IItemClick itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		// Size comes from the filtered items field, not from the list the superclass was built
		// with, so the dropdown shrinks and grows as the filter publishes.
		return items.size();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new InventoryTypeFilter();
		}
		return filter;
	}

	class InventoryTypeViewHolder {
		public View rootView;
		public TextView valueText;
	}

	private class InventoryTypeFilter extends Filter {
		private final Object lock = new Object();

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			// Rebuilds the snapshot from the currently visible items only when allItems is null.
			if (allItems == null) {
				if (lock != null) {
					synchronized (lock) {
						allItems = new ArrayList<InventoryCategorySale>(items);
					}
				}

			}
			// No query text yields a new copy of every entry, and the count equals the full size.
			if (prefix == null || prefix.length() == 0) {
				synchronized (lock) {
					ArrayList<InventoryCategorySale> list = new ArrayList<InventoryCategorySale>(
							allItems);
					results.values = list;
					results.count = list.size();
				}
			} else {
				// Matching is a case-insensitive substring test on names normalized by
				// MISACommon.removeAccents. For example, a category whose normalized name is "do
				// uong" matches the query "uong".
				String filterPrefix = MISACommon.removeAccents(prefix
						.toString().toLowerCase(Locale.getDefault()));

				List<InventoryCategorySale> allValues = allItems;
				final int count = allValues.size();
				final ArrayList<InventoryCategorySale> newValues = new ArrayList<InventoryCategorySale>(
						count);
				for (int i = 0; i < count; i++) {
					final InventoryCategorySale sale = allValues.get(i);
					final String value = sale.getName();
					// Categories with an empty or null name are never added to a non-empty query's
					// results.
					if (!TextUtils.isEmpty(value)) {
						if (MISACommon.removeAccents(value)
								.toLowerCase(Locale.getDefault())
								.contains(filterPrefix)) {
							newValues.add(sale);
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Missing values become an empty list, so getCount returns 0 instead of failing on
			// null.
			if (results.values != null) {
				items = (ArrayList<InventoryCategorySale>) results.values;
			} else {
				items = new ArrayList<InventoryCategorySale>();
			}
			// An empty result invalidates the data set, and any other result reports a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		try {
			final InventoryTypeViewHolder holder;

			// A new row is inflated only when nothing is recycled. Its views are cached in a
			// holder stored as the tag so reused rows skip findViewById.
			if (view == null) {
				view = inflater.inflate(
						R.layout.item_auto_complete_sale_report_by_item,
						parent, false);
				holder = new InventoryTypeViewHolder();
				holder.rootView = view.findViewById(R.id.root);
				holder.valueText = (TextView) view.findViewById(R.id.tvValue);
				view.setTag(holder);
			} else {
				holder = (InventoryTypeViewHolder) view.getTag();
			}
			// Re-bound for each position. At tap time it fetches the entry from the current items
			// list by the captured position.
			holder.rootView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(items.get(position),
								position);
					}
				}
			});

			String province = items.get(position).getName();

			// Even positions, starting with the first row at 0, use selector_odd_row, and odd
			// positions use selector_even_row.
			if (position % 2 == 0) {
				holder.rootView
						.setBackgroundResource(R.drawable.selector_odd_row);
			} else {
				holder.rootView
						.setBackgroundResource(R.drawable.selector_even_row);
			}
			if (TextUtils.isEmpty(province)) {
				holder.valueText.setText("");
			} else {
				holder.valueText.setText(province);
			}
		} catch (Exception e) {
			// Errors during binding are logged and the view is still returned.
			MISACommon.logException(e);
		}
		return view;
	}

	/**
	 * Listener notified with the tapped category and its position in the filtered list.
	 */
	public interface IItemClick {
		public void onItemClick(InventoryCategorySale itemName, int position);
	}
}
