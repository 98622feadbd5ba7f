/*
 * Shows a list of Reason entries by name and lets the user narrow it with a text query. The
 * adapter keeps two lists: allReasons, a copy made at construction that the filter always
 * searches, and displayedReasons, which getCount, getItem and getView read. PromotionReasonFilter
 * builds a new list from allReasons, and publishResults swaps it into displayedReasons. A tap on a
 * row passes the Reason at that row's displayed position to the IReasonClick set through
 * setOnItemClickListener.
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
import vn.com.cyretro.qlnhcom.object.Reason;

public class ListviewPromotionReasonAdapter extends ArrayAdapter<Reason> implements Filterable {
	private ArrayList<Reason> displayedReasons;

	private Context context;
	private LayoutInflater inflater;
	private IReasonClick itemClickListener;

	private ArrayList<Reason> allReasons;
	private PromotionReasonFilter filter;

	public ListviewPromotionReasonAdapter(Context context, List<Reason> objects) {
		super(context, R.layout.item_reason_promotion, objects);
		this.context = context;
		// The list passed in must be an ArrayList because it is cast. It is also the list given to
		// the ArrayAdapter superclass, while allReasons is a separate copy, so later changes to
		// the caller's list are not seen by filtering.
		displayedReasons = (ArrayList<Reason>) objects;
		allReasons = new ArrayList<>(displayedReasons);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Together with getCount, this makes the adapter read displayedReasons, which the filter
	 * replaces, instead of the superclass's own list.
	 */
	@Override
	public Reason getItem(int position) {
		return this.displayedReasons.get(position);
	}

	public void setOnItemClickListener(IReasonClick itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		return displayedReasons.size();
	}

	@Override
	public Filter getFilter() {
		// A single filter is created on first request and reused for every later query.
		if (filter == null) {
			filter = new PromotionReasonFilter();
		}
		return filter;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PromotionReasonViewHolder holder;
		if (convertView == null) {
			// Neu ma contentview null nghia la no chua duoc add view
			// Set lai contentview = inflater vua add, inflate
			convertView = inflater
					.inflate(R.layout.item_reason_promotion, parent, false);
			// Voi moi hang trong listview phai tao 1 cai holder de xu ly
			holder = new PromotionReasonViewHolder();
			holder.root = convertView.findViewById(R.id.root);
			// The click listener is attached only when the view is first inflated. It reads the
			// current position from the row's tag, which is updated each time the row is bound.
			holder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// If no listener is set, taps are ignored. An exception from the position
						// lookup or from the listener is logged instead of propagating.
						if (itemClickListener != null) {
							itemClickListener.onItemClick(displayedReasons
									.get((Integer) v.getTag(R.id.root)));
						}
					} catch (Exception ex) {
						MISACommon.logException(ex);
					}
				}
			});
			holder.nameText = (TextView) convertView.findViewById(R.id.tvReasonName);

			// dua ra vung nho
			convertView.setTag(holder);
		} else {
			holder = (PromotionReasonViewHolder) convertView.getTag();

		}
		// format background theo tung dong
		Reason reason = displayedReasons.get(position);
		holder.root.setTag(R.id.root, position);
		// Position 0 gets selector_odd_row and position 1 gets selector_even_row, so colours
		// alternate starting from the first row.
		if (position%2 == 0) {
			holder.root.setBackgroundResource(R.drawable.selector_odd_row);
		} else {
			holder.root.setBackgroundResource(R.drawable.selector_even_row);
		}
		// Format noi dung
		if (TextUtils.isEmpty(reason
						.getReasonName())) {
			holder.nameText.setText("");
		} else {
			holder.nameText.setText(reason
					.getReasonName());
		}
		return convertView;
	}

	class PromotionReasonViewHolder {
		public View root;
		public TextView nameText;
	}

	private class PromotionReasonFilter extends Filter {
		private final Object lock = new Object();
		
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();			
	        // Rebuilds the master list from the displayed one if it is absent.
	        if (allReasons == null) {
	            synchronized (lock) {
	            	allReasons = new ArrayList<>(displayedReasons);
	            }
	        }
			// A null or empty query returns a fresh copy of every reason, which restores the full
			// list.
			if (prefix == null || prefix.length() == 0) {
					synchronized (lock) {
						ArrayList<Reason> list = new ArrayList<Reason>(allReasons);
						results.values = list;
						results.count = list.size();
					}
			} else {
				// The query and each name are lowercased and passed through
				// MISACommon.removeAccents, and the test is contains. A query therefore matches
				// anywhere in a name, not only at the start. Reasons with an empty name never
				// match a non-empty query.
				String prefixString = MISACommon
						.removeAccents(prefix.toString().toLowerCase(
								Locale.getDefault()));
				ArrayList<Reason> allValues = allReasons;
				int count = allValues.size();
				ArrayList<Reason> newValues = new ArrayList<>(count);

				for (int i = 0; i < count; i++) {
					Reason value = allValues.get(i);
					String valueName = value.getReasonName();
					if (!TextUtils.isEmpty(valueName)
							&& MISACommon
									.removeAccents(valueName)
									.toLowerCase(Locale.getDefault())
									.contains(prefixString)) {
						newValues.add(value);
					} 
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Android runs this on the UI thread after performFiltering finishes on a worker
			// thread, so the swap happens where getView reads the list. An empty result
			// invalidates the data set instead of only reporting a change.
			if (results.values != null) {
				displayedReasons = (ArrayList<Reason>) results.values;
			} else {
				displayedReasons = new ArrayList<>();
			}
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	public interface IReasonClick {
		/**
		 * Receives the Reason shown in the tapped row.
		 */
		void onItemClick(Reason iReason);
	}
}
