/*
 * Supplies string suggestions to an auto-complete dropdown, drawing each one into the tvIpAddress
 * text of its own row layout. The constructor's list is shown as items and copied into allItems.
 * The IpPrinterFilter from getFilter matches queries against that copy and publishes the survivors
 * back into items. getCount, getItem, getView and the tap callback read only items, so they always
 * reflect the latest filter pass.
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

public class ListViewSuggestIpPrinterAdapter extends ArrayAdapter<String>
		implements Filterable {

	private List<String> items;
	/**
	 * Unfiltered copy made in the constructor; each filter pass searches it, not the previously
	 * narrowed items.
	 */
	private List<String> allItems;
	private LayoutInflater inflater;
	private IItemClick itemClickListener;
	private IpPrinterFilter filter;
	private Context context;

	public ListViewSuggestIpPrinterAdapter(Context context, List<String> items) {
		super(context, R.layout.item_auto_complete_sale_report_by_item);
		this.context = context;
		this.items = items;
		allItems = new ArrayList<String>(this.items);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	public void setItemClickListener(IItemClick itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		// Reads the filtered items field, so the suggestion count tracks the last publishResults
		// call.
		return items.size();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new IpPrinterFilter();
		}
		return filter;
	}

	class IpPrinterViewHolder {
		public View rootView;
		public TextView valueText;
	}

	private class IpPrinterFilter extends Filter {
		private final Object lock = new Object();

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// Fallback that rebuilds the snapshot from the current items only if allItems has been
			// cleared.
			if (allItems == null) {
				if (lock != null) {
					synchronized (lock) {
						allItems = new ArrayList<String>(items);
					}
				}

			}
			// An empty or null query publishes a copy of every string.
			if (prefix == null || prefix.length() == 0) {
				synchronized (lock) {
					ArrayList<String> list = new ArrayList<String>(allItems);
					results.values = list;
					results.count = list.size();
				}
			} else {
				String filterPrefix = MISACommon.removeAccents(prefix
						.toString().toLowerCase(Locale.getDefault()));

				List<String> allValues = allItems;
				final int count = allValues.size();
				final ArrayList<String> newValues = new ArrayList<String>(
						count);
				for (int i = 0; i < count; i++) {
					final String value = allValues.get(i);
					// Null or empty strings are skipped when there is query text.
					if (!TextUtils.isEmpty(value)) {
						if (MISACommon.removeAccents(value)
								.toLowerCase(Locale.getDefault())
								.contains(filterPrefix)) {
							newValues.add(allValues.get(i));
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
			// A null values field is replaced by an empty list, so later getCount and getItem
			// calls do not hit null.
			if (results.values != null) {
				items = (ArrayList<String>) results.values;
			} else {
				items = new ArrayList<String>();
			}
			// With no matches the data set is invalidated; otherwise observers are told it
			// changed.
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
			final IpPrinterViewHolder holder;

			// Uses its own layout, unlike the sale-report adapters. The holder is created only
			// with a freshly inflated view and is reused through the tag afterwards.
			if (view == null) {
				view = inflater.inflate(
						R.layout.item_auto_complete_suggest_ip_printer_item,
						parent, false);
				holder = new IpPrinterViewHolder();
				holder.rootView = view.findViewById(R.id.root);
				holder.valueText = (TextView) view.findViewById(R.id.tvIpAddress);
				view.setTag(holder);
			} else {
				holder = (IpPrinterViewHolder) view.getTag();
			}
			// Re-attached on each bind. The tapped string is looked up in the current items by the
			// position captured here.
			holder.rootView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(items.get(position),
								position);
					}
				}
			});

			String ip = items.get(position);

			// Position 0 gets selector_odd_row, position 1 gets selector_even_row, and so on
			// alternately.
			if (position % 2 == 0) {
				holder.rootView
						.setBackgroundResource(R.drawable.selector_odd_row);
			} else {
				holder.rootView
						.setBackgroundResource(R.drawable.selector_even_row);
			}
			if (TextUtils.isEmpty(ip)) {
				holder.valueText.setText("");
			} else {
				holder.valueText.setText(ip);
			}
		} catch (Exception e) {
			// Binding errors are logged, and whatever view exists is returned.
			MISACommon.logException(e);
		}
		return view;
	}

	/**
	 * Receives the tapped string and its position in the filtered list.
	 */
	public interface IItemClick {
		public void onItemClick(String itemName, int position);
	}
}
