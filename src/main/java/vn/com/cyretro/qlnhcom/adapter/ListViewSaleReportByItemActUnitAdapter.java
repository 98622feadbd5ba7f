/*
 * Feeds an auto-complete dropdown of UnitSale entries, showing each name in a row with alternating
 * backgrounds. The constructor keeps the given list as the visible items and copies it into
 * allItems. The UnitFilter that getFilter creates on first use searches that copy and, on publish,
 * swaps a new list into items, which getCount, getItem and getView all read. A row tap is passed
 * with its position to the IItemClick set through setItemClickListener, if there is one.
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
import vn.com.cyretro.qlnhcom.object.saleitem.UnitSale;

public class ListViewSaleReportByItemActUnitAdapter extends
		ArrayAdapter<UnitSale> implements Filterable {

	private List<UnitSale> items;
	/**
	 * Full list searched by every filter pass; publishResults never changes it, so each query
	 * starts from all entries rather than from the last result.
	 */
	private List<UnitSale> allItems;
	private LayoutInflater inflater;
	private IItemClick itemClickListener;
	private UnitFilter filter;
	private Context context;

	public ListViewSaleReportByItemActUnitAdapter(Context context,
			List<UnitSale> items) {
		super(context, R.layout.item_auto_complete_sale_report_by_item);
		this.context = context;
		this.items = items;
		allItems = new ArrayList<UnitSale>(this.items);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public UnitSale getItem(int position) {
		return items.get(position);
	}

	public void setItemClickListener(IItemClick itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		// Counts items rather than the superclass's own storage, so the dropdown size follows the
		// last published filter result.
		return items.size();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new UnitFilter();
		}
		return filter;
	}

	class UnitViewHolder {
		public View rootView;
		public TextView valueText;
	}

	private class UnitFilter extends Filter {
		private final Object lock = new Object();

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (allItems == null) {
				if (lock != null) {
					synchronized (lock) {
						allItems = new ArrayList<UnitSale>(items);
					}
				}

			}
			// A null or empty query returns a fresh copy of the full list, so clearing the text
			// brings back every entry.
			if (prefix == null || prefix.length() == 0) {
				synchronized (lock) {
					ArrayList<UnitSale> list = new ArrayList<UnitSale>(
							allItems);
					results.values = list;
					results.count = list.size();
				}
			} else {
				// The query is lowercased and then passed through MISACommon.removeAccents, while
				// each name goes through removeAccents first and is then lowercased. They are
				// compared with contains, so a name whose normalized form is "chai" matches the
				// query "ai" even though it does not start with it.
				String filterPrefix = MISACommon.removeAccents(prefix
						.toString().toLowerCase(Locale.getDefault()));

				List<UnitSale> allValues = allItems;
				final int count = allValues.size();
				final ArrayList<UnitSale> newValues = new ArrayList<UnitSale>(
						count);
				for (int i = 0; i < count; i++) {
					final String value = allValues.get(i).getName();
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
			if (results.values != null) {
				items = (ArrayList<UnitSale>) results.values;
			} else {
				items = new ArrayList<UnitSale>();
			}
			// Zero matches call notifyDataSetInvalidated instead of notifyDataSetChanged.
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
			final UnitViewHolder holder;

			if (view == null) {
				view = inflater.inflate(
						R.layout.item_auto_complete_sale_report_by_item,
						parent, false);
				holder = new UnitViewHolder();
				holder.rootView = view.findViewById(R.id.root);
				holder.valueText = (TextView) view.findViewById(R.id.tvValue);
				view.setTag(holder);
			} else {
				holder = (UnitViewHolder) view.getTag();
			}
			// The listener is set again on every bind so it captures this call's position. It
			// reads items only when tapped, so the lookup uses whichever list is current at that
			// moment.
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

			// Position 0, the first row, gets selector_odd_row and position 1 gets
			// selector_even_row, alternating from there.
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
			// Any failure while binding is only logged, and the view is returned as it stands.
			MISACommon.logException(e);
		}
		return view;
	}

	public interface IItemClick {
		public void onItemClick(UnitSale itemName, int position);
	}
}
