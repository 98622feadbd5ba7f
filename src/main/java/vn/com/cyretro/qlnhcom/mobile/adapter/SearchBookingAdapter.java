/*
 * Backs a booking search list with two lists: allBookings, a snapshot of every booking, and
 * bookings, the rows currently shown. BookingFilter builds a new shown list from the snapshot by
 * accent-insensitive name substring or a phone match. publishResults swaps that list in and
 * refreshes. getView reuses rows through a tag-held holder, alternates row backgrounds, and
 * reports a tapped row's booking to ICustomerClick.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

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

public class SearchBookingAdapter extends ArrayAdapter<Booking> implements Filterable {
    private LayoutInflater inflator;
    private ArrayList<Booking> bookings;
    /**
     * Unfiltered snapshot that every filter pass reads from.
     */
    private ArrayList<Booking> allBookings;
    /** bộ lọc */
    private BookingFilter bookingFilter;

    private ICustomerClick customerClickListener;

    /**
     * Interface callback khi item bị clicked
     */
    public interface ICustomerClick {
        /**
         * event item click
         */
        public void onItemClick(Booking customer);
    }

    public SearchBookingAdapter(Context context, int resource, int textViewResourceId, List<Booking> objects) {
        super(context, resource, textViewResourceId, objects);
        // Requires the caller to pass an ArrayList; any other List type fails this cast. The shown
        // list starts as the caller's own list object.
        this.bookings = (ArrayList<Booking>) objects;
        // Copied here, so bookings the caller adds later are not seen by the filter.
        this.allBookings = new ArrayList<>(bookings);
        this.inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * get item tại vị trí position
     */
    @Override
    public Booking getItem(int position) {
        // Reads the filtered list, not ArrayAdapter's own storage, which keeps the original
        // objects.
        return bookings.get(position);
    }

    /**
     * set event khi chọn item của list danh sách kết quả tìm kiếm
     */
    public void setCustomerClickListener(ICustomerClick customerClickListener) {
        this.customerClickListener = customerClickListener;
    }

    @Override
    public int getCount() {
        // Counts the filtered list, consistent with getItem.
        return bookings.size();
    }

    @Override
    public Filter getFilter() {
        // One filter instance is created lazily and reused.
        if (bookingFilter == null)
            bookingFilter = new BookingFilter();

        return bookingFilter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BookingViewHolder holder;

        if (convertView == null) {
            /*
             * Holder pattern, finding views is a relatively expensive operation
             * which can slow your ListView down, so ideally you don't want to
             * have to find a view every time you create or reuse a view.
             * Instead we will keep references to them in a ViewHolder and
             * associate that with the view as a tag.
             */
            convertView = inflator.inflate(R.layout.item_search_result_booking, parent, false);
            holder = new BookingViewHolder();
            // The click listener is attached once per inflated row. It reads the holder's position
            // at tap time, and that position is updated on every reuse.
            final BookingViewHolder clickHolder = holder;

            holder.rootView = convertView.findViewById(R.id.root);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (customerClickListener != null) {
                        customerClickListener.onItemClick(bookings.get(clickHolder.position));
                    }
                }
            });
            holder.nameText = (TextView) convertView.findViewById(R.id.cus_list_search_customer_txtName);
            holder.idText = (TextView) convertView.findViewById(R.id.cus_list_search_customer_txtID);

            convertView.setTag(holder);
        } else {
            holder = (BookingViewHolder) convertView.getTag();
        }
        // Vị trí hiện tại của view được tái sử dụng
        holder.position = position;

        // Booking for this position in the current filtered list.
        Booking customer = bookings.get(position);

        // Even positions take the odd-row selector because the first row, position 0, counts as
        // row 1.
        if (position % 2 == 0) {
            holder.rootView.setBackgroundResource(R.drawable.selector_odd_row);
        } else {
            holder.rootView.setBackgroundResource(R.drawable.selector_even_row);
        }

        /** Hiển thị dữ liêu tương ứng*/
        if (TextUtils.isEmpty(customer.getCustomerName())) {
            holder.nameText.setText("");
        } else {
            holder.nameText.setText(customer.getCustomerName());
        }

        if (TextUtils.isEmpty(customer.getCustomerTel())) {
            holder.idText.setText("");
        } else {
            holder.idText.setText(customer.getCustomerTel());
        }


        return convertView;
    }


    /**
     * Cache view cho đỡ load lại
     */
    class BookingViewHolder {
        public View rootView;
        public TextView idText;
        public TextView nameText;
        public int position;
    }


    /**
     * Bộ lọc
     *
     */
    private class BookingFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // Per the Filter contract this runs on a worker thread and publishResults on the main
            // thread. This method only builds a new list; bookings itself is replaced only in
            // publishResults.
            FilterResults results = new FilterResults();
            if (allBookings == null) {
                allBookings = new ArrayList<>(bookings);
            }
            // A null or empty query returns a fresh copy of all bookings.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<Booking> list = new ArrayList<>(allBookings);
                results.values = list;
                results.count = list.size();
            } else {
                //Get prefix string to lower and remove accent characters
                String prefixString = MISACommon.removeAccents(prefix.toString().toLowerCase(Locale.getDefault()));
                //Get all items
                ArrayList<Booking> bookingList = allBookings;
                // Scans the snapshot, never the shown list, so narrowing and then widening a query
                // brings back earlier matches.
                int count = bookingList.size();

                //Filter
                final ArrayList<Booking> filtedItems = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    Booking item = bookingList.get(i);
                    String name = item.getCustomerName();
                    String idCard = item.getCustomerTel();
                    // Prefix and name are both lowercased with the default locale and passed
                    // through MISACommon.removeAccents. The match is a substring check, e.g. "AN"
                    // becomes "an" and matches "Anna".
                    if (!TextUtils.isEmpty(name) && MISACommon.removeAccents(name).toLowerCase(Locale.getDefault()).contains(prefixString)) {
                        filtedItems.add(item);
                    } else
                        // Số điện thoại
                        if (CustomerBusiness.isPhoneMatch(idCard, prefixString)) {
                            // Tried only when the name did not match, so each booking is added at
                            // most once.
                            filtedItems.add(item);
                        }
                }
                results.values = filtedItems;
                results.count = filtedItems.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {

            ArrayList<Booking> filterList = null;
            // Null values reset the shown list to empty.
            if (results.values != null) {
                filterList = (ArrayList<Booking>) results.values;
                bookings = filterList;
            } else {
                bookings = new ArrayList<>();

            }
            // Zero matches invalidates the data set instead of sending a change notification.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
