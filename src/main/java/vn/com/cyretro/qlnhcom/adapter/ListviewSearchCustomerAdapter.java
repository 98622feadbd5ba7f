/*
 * Shows a customer search drop-down: allCustomers keeps the full search source while
 * displayedCustomers holds the rows on screen, and CustomerFilter builds a new match list from
 * allCustomers on each run and swaps it in through publishResults. getView binds each row's name
 * and a combined info line, and sends taps to the listener given to setCustomerClickListener.
 * setData replaces both lists at once. getItem and getCount read only displayedCustomers, not the
 * list handed to the ArrayAdapter base.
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
import vn.com.cyretro.qlnhcom.object.Customer;

/**
 * Drop-down of customers found while typing a name or phone number: each row shows the name and
 * the phone number (with the member card and level when membership is used). A tap on a row goes
 * to the ICustomerClick listener.
 */
public class ListviewSearchCustomerAdapter extends ArrayAdapter<Customer> implements Filterable {
    /**
     * Rows shown now; publishResults and setData replace this list as a whole rather than editing
     * it in place.
     */
    private ArrayList<Customer> displayedCustomers;
    /**
     * Search source; it is a copy, so later changes to the caller's list do not reach the filter.
     */
    private ArrayList<Customer> allCustomers;
    private LayoutInflater inflater;
    private ICustomerClick itemClickListener;
    /**
     * Created on the first getFilter call and reused for every later call.
     */
    private CustomerFilter filter;
    /**
     * Rows also show the member card number and level.
     */
    private boolean hasMemberShip;

    public interface ICustomerClick {
        void onItemClick(Customer customer);
    }

    public ListviewSearchCustomerAdapter(Context context, int layoutResource, int tvId, List<Customer> objects) {
        // A null list becomes an empty one, so the base adapter never gets null.
        super(context, layoutResource, tvId, objects != null ? objects : new ArrayList<Customer>());
        displayedCustomers = objects != null ? new ArrayList<>(objects) : new ArrayList<Customer>();
        allCustomers = new ArrayList<>(displayedCustomers);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Customer getItem(int position) {
        return displayedCustomers.get(position);
    }

    @Override
    public int getCount() {
        return displayedCustomers.size();
    }

    public void setCustomerClickListener(ICustomerClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setHasMemberShip(boolean hasMemberShip) {
        this.hasMemberShip = hasMemberShip;
    }

    /**
     * Replaces the customers shown and searched (a null list empties it) and redraws.
     */
    public void setData(List<Customer> customers) {
        // Any query typed earlier is not applied again here; the full list shows until the filter
        // runs next.
        displayedCustomers = customers != null ? new ArrayList<>(customers) : new ArrayList<Customer>();
        allCustomers = new ArrayList<>(displayedCustomers);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CustomerFilter();
        }
        return filter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CustomerViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_search_customer, parent, false);
            holder = new CustomerViewHolder();
            holder.root = convertView.findViewById(R.id.root);
            holder.nameText = (TextView) convertView.findViewById(R.id.cus_list_search_customer_txtName);
            holder.telText = (TextView) convertView.findViewById(R.id.cus_list_search_customer_txtID);
            convertView.setTag(holder);
        } else {
            holder = (CustomerViewHolder) convertView.getTag();
        }
        // Reads displayedCustomers directly, the same list getItem uses.
        final Customer customer = displayedCustomers.get(position);
        // The listener is replaced on each bind so it captures this row's customer; an exception
        // thrown by the callback is logged, not passed on.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(customer);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        // Row backgrounds alternate by position: row 0 gets selector_odd_row and row 1 gets
        // selector_even_row.
        if (position % 2 == 0) {
            holder.root.setBackgroundResource(R.drawable.selector_odd_row);
        } else {
            holder.root.setBackgroundResource(R.drawable.selector_even_row);
        }
        holder.nameText.setText(TextUtils.isEmpty(customer.getCustomerName()) ? "" : customer.getCustomerName());
        // The separator is added only when text already precedes it. Example with hasMemberShip:
        // tel "0901", card "M12", level "Gold" gives "0901 - M12 - Gold"; with no tel it gives
        // "M12 - Gold".
        StringBuilder info = new StringBuilder(TextUtils.isEmpty(customer.getTel()) ? "" : customer.getTel());
        if (hasMemberShip) {
            if (!TextUtils.isEmpty(customer.getMemberCardNo())) {
                if (info.length() > 0) {
                    info.append(" - ");
                }
                info.append(customer.getMemberCardNo());
            }
            if (!TextUtils.isEmpty(customer.getMemberLevelName())) {
                if (info.length() > 0) {
                    info.append(" - ");
                }
                info.append(customer.getMemberLevelName());
            }
        }
        holder.telText.setText(info.toString());
        return convertView;
    }

    static class CustomerViewHolder {
        View root;
        TextView nameText;
        TextView telText;
    }

    /**
     * Matches the name (without accents, any case), the phone number, the customer code or the
     * member card number.
     */
    private class CustomerFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The loop runs over a copy, so a setData call that swaps allCustomers during a run
            // does not change the list being scanned.
            ArrayList<Customer> source = new ArrayList<>(allCustomers);
            // A null or empty query returns every customer.
            if (prefix == null || prefix.length() == 0) {
                results.values = source;
                results.count = source.size();
                return results;
            }
            // Only the query and the name are stripped of accents; the code and card checks
            // lower-case their field but compare it to the stripped query.
            String prefixString = MISACommon.removeAccents(prefix.toString().toLowerCase(Locale.getDefault()));
            ArrayList<Customer> newValues = new ArrayList<>(source.size());
            // Each customer is added at most once, since the checks run in the order name, phone,
            // code, card and the first match wins.
            for (Customer value : source) {
                String name = value.getCustomerName();
                if (!TextUtils.isEmpty(name)
                        && MISACommon.removeAccents(name).toLowerCase(Locale.getDefault()).contains(prefixString)) {
                    newValues.add(value);
                } else if (CustomerBusiness.isPhoneMatch(value.getTel(), prefixString)) {
                    newValues.add(value);
                } else if (!TextUtils.isEmpty(value.getCustomerCode())
                        && value.getCustomerCode().toLowerCase(Locale.getDefault()).contains(prefixString)) {
                    newValues.add(value);
                } else if (!TextUtils.isEmpty(value.getMemberCardNo())
                        && value.getMemberCardNo().toLowerCase(Locale.getDefault()).contains(prefixString)) {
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
            // A null result leaves an empty row list.
            if (results.values != null) {
                displayedCustomers = (ArrayList<Customer>) results.values;
            } else {
                displayedCustomers = new ArrayList<>();
            }
            // A zero count calls notifyDataSetInvalidated; otherwise notifyDataSetChanged.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Gives the text placed in the search field when a customer is picked; a null name
            // becomes empty text.
            if (resultValue instanceof Customer) {
                String name = ((Customer) resultValue).getCustomerName();
                return name == null ? "" : name;
            }
            return super.convertResultToString(resultValue);
        }
    }
}
