/*
 * Adapter over a list of IP address entries, with a filter that matches typed text against entry
 * names. setIpList stores one list as both the shown list and the source list. Filtering builds a
 * new list from the source and swaps it in as the shown list, leaving the source intact. Count,
 * item lookup and rows all read the shown list, and the filter turns a chosen entry into its name.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.IPAddressObject;

public class IpAddressAdapter extends ArrayAdapter<IPAddressObject> {
    private int layoutResource;
    /**
     * ipList is what is displayed and may be a filtered list; originalList keeps the last list
     * given to setIpList.
     */
    private ArrayList<IPAddressObject> ipList, originalList;
    private Context context;

    public IpAddressAdapter(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        this.layoutResource = layoutResource;
    }

    @Override
    public IPAddressObject getItem(int position) {
        return ipList.get(position);
    }

    /**
     * Must run before any filtering, because performFiltering reads originalList.
     */
    public void setIpList(ArrayList<IPAddressObject> ipList) {
        this.ipList = ipList;
        originalList = ipList;
    }

    @Override
    public int getCount() {
        if (ipList != null)
            return ipList.size();
        return 0;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; it holds no state of its own and works on the
        // adapter's fields.
        return new Filter() {
            // Gives the entry's name as the text for a picked suggestion; any other value falls
            // back to the default conversion.
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                try {
                    if (resultValue instanceof IPAddressObject) {
                        IPAddressObject mIp = (IPAddressObject) resultValue;
                        return mIp.getIpName();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                return super.convertResultToString(resultValue);
            }

            // Runs on the filter's worker thread and only builds a new list; the adapter fields
            // are changed later in publishResults.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                ArrayList<IPAddressObject> results = new ArrayList<IPAddressObject>();
                // Filtering walks originalList, not the list shown now, so each filter starts
                // from the full list. An empty constraint restores the full original
                // list.
                if (constraint != null && !MISACommon.isNullOrEmpty(String.valueOf(constraint))) {
                    for (int i = 0; i < IpAddressAdapter.this.originalList.size(); i++) {
                        IPAddressObject mObject = originalList.get(i);
                        if (mObject.getIpName().contains(constraint)) {
                            results.add(mObject);
                        }
                    }
                } else {
                    results.addAll(IpAddressAdapter.this.originalList);
                }
                oReturn.values = results;
                oReturn.count = results.size();
                return oReturn;
            }

            // Runs on the UI thread with the list built by performFiltering and replaces the shown
            // list with it.
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null) {
                    try {
                        @SuppressWarnings("unchecked")
                        ArrayList<IPAddressObject> listResult = (ArrayList<IPAddressObject>) results.values;
                        // When nothing matches, ipList is emptied and the views are
                        // invalidated.
                        if (listResult != null) {
                            IpAddressAdapter.this.ipList = listResult;
                        }
                        if (listResult != null && !listResult.isEmpty()) {
                            notifyDataSetChanged();
                        } else {
                            notifyDataSetInvalidated();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }
        };
    }

    /**
     * ArrayAdapter's default, which returns the position.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        IPAddressObject item = getItem(position);
        IpAddressHolder holder;
        // The holder is cached in the tag of a new view; the null check covers a recycled view
        // whose tag holds no holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ip_address_name, parent, false);
            holder = new IpAddressHolder();
            holder.nameView = convertView.findViewById(R.id.tvIPName);
            convertView.setTag(holder);
        } else {
            holder = (IpAddressHolder) convertView.getTag();
        }
        if (holder != null) {
            holder.bind(item);
        }
        return convertView;
    }

    public class IpAddressHolder {
        public TextView nameView;

        void bind(IPAddressObject mIpObject) {
            nameView.setText(mIpObject.getIpName());
        }
    }
}
