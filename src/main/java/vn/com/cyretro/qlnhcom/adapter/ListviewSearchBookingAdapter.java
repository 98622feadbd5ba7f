/*
 * Lists bookings with the customer's name and phone, and narrows them by a text query matched
 * against either field. allBookings is a copy taken at construction that BookingFilter always
 * searches. displayedBookings is what getCount, getItem and getView read, and publishResults
 * replaces it with the filter's result. A tap passes the booking at the position stored in that
 * row's holder to the ICustomerClick set through setOnItemClickListener.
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
import vn.com.cyretro.qlnhcom.business.CustomerBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.Booking;

public class ListviewSearchBookingAdapter extends ArrayAdapter<Booking> implements Filterable {
	private ArrayList<Booking> displayedBookings;

	private Context context;
	private LayoutInflater inflater;
	private ICustomerClick itemClickListener;

	private ArrayList<Booking> allBookings;
	private BookingFilter filter;

	/**
	 * layoutResource and tvId go only to the superclass; getView inflates
	 * item_list_search_customer itself. The list must be an ArrayList because it is cast.
	 * allBookings is copied from it, so later changes to the caller's list are not seen by
	 * filtering.
	 */
	public ListviewSearchBookingAdapter(Context context, int layoutResource, int tvId, List<Booking> objects) {
		super(context, layoutResource, tvId, objects);
		this.context = context;
		displayedBookings = (ArrayList<Booking>) objects;
		allBookings = new ArrayList<>(displayedBookings);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Together with getCount, this makes the adapter read displayedBookings, which the filter
	 * replaces, instead of the superclass's own list.
	 */
	@Override
	public Booking getItem(int position) {
		return this.displayedBookings.get(position);
	}

	public void setOnItemClickListener(ICustomerClick itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		return displayedBookings.size();
	}

	@Override
	public Filter getFilter() {
		// A single filter is created on first request and reused for every later query.
		if (filter == null) {
			filter = new BookingFilter();
		}
		return filter;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BookingViewHolder holder;
		if (convertView == null) {
			// Neu ma contentview null nghia la no chua duoc add view
			// Set lai contentview = inflater vua add, inflate
			convertView = inflater
					.inflate(R.layout.item_list_search_customer, parent, false);
			// Voi moi hang trong listview phai tao 1 cai holder de xu ly
			holder = new BookingViewHolder();
			holder.root = convertView.findViewById(R.id.root);
			// The listener reads the position stored in the holder on each bind, so a recycled
			// row reports the booking it currently shows.
			final BookingViewHolder clickHolder = holder;
			holder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// If no listener is set, taps are ignored.
					if (itemClickListener != null) {
						itemClickListener.onItemClick(displayedBookings
								.get(clickHolder.position));
					}
				}
			});
			holder.nameText = (TextView) convertView.findViewById(R.id.cus_list_search_customer_txtName);
			holder.telText = (TextView) convertView.findViewById(R.id.cus_list_search_customer_txtID);

			// dua ra vung nho
			convertView.setTag(holder);
		} else {
			holder = (BookingViewHolder) convertView.getTag();

		}
		// format background theo tung dong
		Booking booking = displayedBookings.get(position);
		holder.position = position;
		// Position 0 gets selector_odd_row and position 1 gets selector_even_row, so colours
		// alternate starting from the first row.
		if (position%2 == 0) {
			holder.root.setBackgroundResource(R.drawable.selector_odd_row);
		} else {
			holder.root.setBackgroundResource(R.drawable.selector_even_row);
		}
		// Format noi dung
		if (TextUtils.isEmpty(booking
						.getCustomerName())) {
			holder.nameText.setText("");
		} else {
			holder.nameText.setText(booking
					.getCustomerName());
		}
		// An empty phone is written as an empty string, so a recycled row does not keep another
		// booking's number.
		if (TextUtils.isEmpty(booking.getCustomerTel())) {
			holder.telText.setText("");
		} else {
			holder.telText.setText(booking
					.getCustomerTel());
		}
		return convertView;
	}

	class BookingViewHolder {
		public View root;
		public TextView nameText;
		public TextView telText;
		public int position;
	}

	private class BookingFilter extends Filter {
		private final Object lock = new Object();
		

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

	        // Rebuilds the master list from the displayed one if it is absent.
	        if (allBookings == null) {
	            synchronized (lock) {
	            	allBookings = new ArrayList<>(displayedBookings);
	            }
	        }

			// A null or empty query returns a fresh copy of every booking, which restores the full
			// list.
			if (prefix == null || prefix.length() == 0) {
					synchronized (lock) {
						ArrayList<Booking> list = new ArrayList<Booking>(allBookings);
						results.values = list;
						results.count = list.size();
					}
			} else {
				// The query is lowercased and passed through MISACommon.removeAccents once, before
				// the loop. Names get the same treatment and are tested with contains, so a match
				// can fall anywhere in the name.
				String prefixString = MISACommon
						.removeAccents(prefix.toString().toLowerCase(
								Locale.getDefault()));
				ArrayList<Booking> allValues = allBookings;
				int count = allValues.size();
				ArrayList<Booking> newValues = new ArrayList<>(count);

				for (int i = 0; i < count; i++) {
					Booking value = allValues.get(i);
					String valueName = value.getCustomerName();
					String valuePhone = value.getCustomerTel();
					// Match by name first, then by phone number
					if (!TextUtils.isEmpty(valueName)
							&& MISACommon
									.removeAccents(valueName)
									.toLowerCase(Locale.getDefault())
									.contains(prefixString)) {
						newValues.add(value);
					} else if (CustomerBusiness.isPhoneMatch(valuePhone, prefixString)) {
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
			// Runs on the UI thread after filtering completes on a worker thread. An empty result
			// invalidates the data set instead of only reporting a change.
			if (results.values != null) {
				displayedBookings = (ArrayList<Booking>) results.values;
			} else {
				displayedBookings = new ArrayList<>();
			}
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	public interface ICustomerClick {
		/**
		 * Receives the Booking shown in the tapped row.
		 */
		void onItemClick(Booking iProductcustomer);
	}
}
