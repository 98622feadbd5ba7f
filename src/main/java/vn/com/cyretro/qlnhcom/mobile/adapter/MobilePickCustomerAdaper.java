/*
 * Backs a customer search drop-down built on ArrayAdapter, whose rows show name, phone and an
 * optional membership logo. Rows are drawn from customers, while originalCustomers holds a copy of
 * the full list made by the constructor or by setCustomers. CustomerFilter matches typed text
 * against that copy by name or by phone and, on publish, replaces customers with the matches.
 * getCount and getItem read customers, so the drop-down follows the latest filter result.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.CustomerBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.Customer;

/**
 * mô tả : adaper auto complete text view tìm kiếm khách hàng
 */
public class MobilePickCustomerAdaper extends ArrayAdapter<Customer> implements Filterable {
    private ArrayList<Customer> customers;
    private LayoutInflater inflater;

    private ArrayList<Customer> originalCustomers;

    private CustomerFilter filter;


    public interface ICustomerClick {
        void onItemClick(Customer customer);
    }

    private boolean showMemberShipIcon = false;

    public MobilePickCustomerAdaper(Context context, int resource, int textViewResourceId, List<Customer> objects) {
        super(context, resource, textViewResourceId, objects);
        // The passed list must be an ArrayList or this cast throws ClassCastException; that same
        // list becomes the live data, and a separate copy becomes the filter source.
        customers = (ArrayList<Customer>) objects;
        originalCustomers = new ArrayList<>(customers);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return customers.size();
    }

    @Override
    public Customer getItem(int position) {
        return customers.get(position);
    }

    @Override
    public Filter getFilter() {
        // One filter instance is created lazily and reused for every query.
        if (filter == null) {
            filter = new CustomerFilter();
        }
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerViewHolder holder = null;

        // A new row is inflated and its views are cached in the view's tag; a recycled row reuses
        // the cached holder instead of looking the views up again.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_mobile_pick_customer, parent, false);

            holder = new CustomerViewHolder();

            holder.rootView = convertView.findViewById(R.id.root);
            holder.infoView = (TextView) convertView.findViewById(R.id.tvCustomerInfo);
            holder.telView = (TextView) convertView.findViewById(R.id.tvTel);
            holder.memberShipLogoView = (ImageView) convertView.findViewById(R.id.ivFiveFood);


            convertView.setTag(holder);

        } else {
            holder = (CustomerViewHolder) convertView.getTag();
        }

        // check use option member ship LOMAS
        boolean isMemberShipLogoLomas = MISACommon.dbOptionValues.isUseMemberShipLOMAS();
        // The logo image is chosen from a global option on every bind, before its visibility is
        // decided below.
        if (isMemberShipLogoLomas) {
            holder.memberShipLogoView.setImageResource(R.drawable.ic_logo_lomas);
        } else {
            holder.memberShipLogoView.setImageResource(R.drawable.ic_logo_five_food);
        }


        // The position indexes the current filtered list, the same list getCount reports on.
        Customer item = customers.get(position);

        if (position % 2 == 0) {
            holder.rootView.setBackgroundResource(R.drawable.selector_odd_row);
        } else {
            holder.rootView.setBackgroundResource(R.drawable.selector_even_row);
        }

        // A null or empty name or phone is written as an empty string, so a recycled row shows no
        // text from the previous customer.
        if (TextUtils.isEmpty(item.getCustomerName())) {
            holder.infoView.setText("");
        } else {
            holder.infoView.setText(item.getCustomerName());
        }

        if (TextUtils.isEmpty(item.getTel())) {
            holder.telView.setText("");
        } else {
            holder.telView.setText(item.getTel());
        }

        if (showMemberShipIcon) {
            final Long memberShipId = item.getMemberShipID();
            // With the icon enabled, a null or zero membership id hides it as INVISIBLE, which
            // keeps its space in the layout; the disabled case uses GONE, which frees that space.
            if (memberShipId == null || memberShipId.equals(Long.valueOf(0))) {
                // An mac dinh
                holder.memberShipLogoView.setVisibility(View.INVISIBLE);


            }else {
                holder.memberShipLogoView.setVisibility(View.VISIBLE);
            }
        }else {
            holder.memberShipLogoView.setVisibility(View.GONE);
        }


        return convertView;

    }

    /**
     * Replaces the live data and rebuilds the filter source, but does not notify the view, so the
     * drop-down changes on its next refresh.
     */
    public void setCustomers(List<Customer> objects) {
        customers = (ArrayList<Customer>) objects;
        originalCustomers = new ArrayList<>(customers);
    }


    class CustomerViewHolder {
        public View rootView;
        public TextView infoView;
        public TextView telView;
        public ImageView memberShipLogoView;
    }

    private class CustomerFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Rebuilds the source from the current customers if it is null.
            if (originalCustomers == null) {
                originalCustomers = new ArrayList<>(customers);
            }

            // A null or empty constraint returns a fresh copy of the whole source.
            if (constraint == null || constraint.length() == 0) {
                ArrayList<Customer> list = new ArrayList<>(originalCustomers);
                filterResults.values = list;
                filterResults.count = list.size();
            } else {
                // The pattern is lower-cased here and has its accents removed at comparison time,
                // matching the same steps applied to each name, so typing "AN" becomes "an" and
                // matches a name such as "Lan". The phone check runs only when the name does not
                // match, so each customer is added at most once.
                final String filterPattern = constraint.toString().toLowerCase(Locale.getDefault());
                final ArrayList<Customer> list = originalCustomers;
                int count = list.size();
                final ArrayList<Customer> nlist = new ArrayList<Customer>(count);
                for (int i = 0; i < count; i++) {
                    Customer customer = list.get(i);
                    if (customer.getCustomerName() != null
                            && MISACommon.removeAccents(customer.getCustomerName().toLowerCase(Locale.getDefault()))
                            .contains(MISACommon.removeAccents(filterPattern))) {
                        nlist.add(customer);
                    }else if(CustomerBusiness.isPhoneMatch(customer.getTel(), filterPattern)){
                        nlist.add(customer);
                    }
                }
                filterResults.values = nlist;
                filterResults.count = nlist.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // Null values become an empty list, so getCount never reads null.
            if (results.values != null) {
                customers = (ArrayList<Customer>) results.values;
            } else {
                customers = new ArrayList<Customer>();
            }
            // A non-empty result refreshes the drop-down; zero matches invalidate it instead.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }


    }

    /**
     * Read on each getView call, so a change shows on the next redraw.
     */
    public void setShowMemberShipIcon(boolean showMemberShipIcon) {
        this.showMemberShipIcon = showMemberShipIcon;
    }

}
