/*
 * Feeds the dropdown of an auto-complete field with CustomerCam suggestions. Its data lives in
 * mOriginalValues, which reloadData replaces as a whole; getCount, getItem and getView all read
 * that list instead of ArrayAdapter's own list. The filter does no matching of its own: it copies
 * the current list and reports a refresh, so the dropdown shows whatever reloadData last supplied.
 * Tapping a row passes that row's CustomerCam to the click listener given to the constructor.
 */
package vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.object.IClickRecycleListener;

public class ListViewSuggestCustomerCamInvoiceAdapter extends ArrayAdapter<CustomerCam> implements Filterable {

    @NonNull
    private final IClickRecycleListener<CustomerCam> clickRecycleListener;
    /**
     * The only data source for the overrides below. The list inside ArrayAdapter, built by the
     * super constructor with no objects, stays empty.
     */
    @NonNull
    private List<CustomerCam> mOriginalValues;
    @NonNull
    private final LayoutInflater inflater;
    /**
     * One filter instance is created with the adapter and returned by every getFilter call.
     */
    private final ArrayFilter mFilter = new ListViewSuggestCustomerCamInvoiceAdapter.ArrayFilter();

    public ListViewSuggestCustomerCamInvoiceAdapter(Context context, @NonNull IClickRecycleListener<CustomerCam> clickRecycleListener) {
        super(context, R.layout.item_customer_tax_bill);
        this.clickRecycleListener = clickRecycleListener;
        mOriginalValues = new ArrayList<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Overridden so that the count comes from mOriginalValues. Without it, ArrayAdapter would
     * report its own empty list and show no rows.
     */
    @Override
    public int getCount() {
        return mOriginalValues.size();
    }

    /**
     * Reuses convertView when one is given and takes its holder from the view tag; otherwise it
     * inflates a new row and stores a holder in the tag. Exceptions are logged rather than thrown.
     */
    @Override
    public @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent) {
        try {
            ListViewSuggestCustomerCamInvoiceAdapter.CustomerCamInvoiceViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_customer_tax_bill, parent, false);
                holder = new ListViewSuggestCustomerCamInvoiceAdapter.CustomerCamInvoiceViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ListViewSuggestCustomerCamInvoiceAdapter.CustomerCamInvoiceViewHolder) convertView.getTag();
            }
            // The listener is set again on every bind because a reused row may now stand for a
            // different position. The lambda looks up the item by position when the tap happens,
            // not when the row is bound.
            holder.root.setOnClickListener(v -> {
                try {
                    clickRecycleListener.onClickItem(mOriginalValues.get(position));
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            });
            holder.bindData(mOriginalValues.get(position));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return convertView;
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the adapter. It does not
     * notify observers itself; the view refreshes when the filter publishes or when something else
     * notifies.
     */
    public void reloadData(@NonNull List<CustomerCam> items) {
        this.mOriginalValues = new ArrayList<>(items);
    }

    @Override
    public CustomerCam getItem(int position) {
        return mOriginalValues.get(position);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ArrayFilter extends Filter {

        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            synchronized (lock) {
                ArrayList<CustomerCam> copyList = new ArrayList<>(mOriginalValues);
                results.values = copyList;
                results.count = copyList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. A non-empty snapshot counts as changed data and an empty one
            // invalidates the data set; for example, after reloadData with no items the count is 0
            // and notifyDataSetInvalidated is called.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Caches the row's views so that a reused row skips findViewById.
     */
    private static class CustomerCamInvoiceViewHolder {

        @NonNull
        private final View root;
        @NonNull
        private final TextView tvVATTIN;
        @NonNull
        private final TextView tvNameAndPhone;
        @NonNull
        private final TextView tvCompanyName;

        public CustomerCamInvoiceViewHolder(@NonNull View itemView) {
            root = itemView.findViewById(R.id.root);
            tvVATTIN = itemView.findViewById(R.id.tvVATTIN);
            tvNameAndPhone = itemView.findViewById(R.id.tvNameAndPhone);
            tvCompanyName = itemView.findViewById(R.id.tvCompanyName);
        }

        /**
         * A null item shows empty text. The VATTIN line always stays visible, while the
         * name-and-phone and company lines are hidden when isNullOrEmpty reports their text empty;
         * for example, an item with no company name shows only the VATTIN and the name and phone.
         */
        public void bindData(CustomerCam item) {
            try {
                tvVATTIN.setText(item == null ? "" : item.getVattin());
                String customerNameAndPhone = item == null ? "" : item.getCustomerNameAndPhone();
                tvNameAndPhone.setText(customerNameAndPhone);
                tvNameAndPhone.setVisibility(MISACommon.isNullOrEmpty(customerNameAndPhone) ? View.GONE : View.VISIBLE);
                String customerCompanyName = (item == null ? "" : item.getCompanyName());
                tvCompanyName.setText(customerCompanyName);
                tvCompanyName.setVisibility(MISACommon.isNullOrEmpty(customerCompanyName) ? View.GONE : View.VISIBLE);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }
}
