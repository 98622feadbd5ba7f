/*
 * Backs a dropdown of restaurant types that shows only types not yet chosen. allItems is the
 * source list; filteredItems is what getCount, getItem and getView expose. The constructor seeds
 * filteredItems by leaving out selectedItems. The Filter later rebuilds it from allItems, asking
 * createDataListener for the current selection and matching names without accents and in lower
 * case. Clicking a row reports the type to the click listener and removes it from the visible
 * list.
 */
package vn.com.cyretro.qlnhcom.fragment.restaurantinfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BaseInvoiceDetailAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.RestaurantType;

public class RestaurantTypeDropdownAdapter extends BaseInvoiceDetailAdapter<RestaurantType> implements Filterable {
    /**
     * Holds the caller's list itself, assigned without copying, so clearAllItems also empties the
     * caller's list.
     */
    private List<RestaurantType> allItems;
    /**
     * The visible subset. It is replaced whenever filter results are published.
     */
    private List<RestaurantType> filteredItems;
    /**
     * Queried at filter time for the current selection. When it is unset, nothing counts as
     * selected.
     */
    private IOnCreateData createDataListener;
    private IOnItemClickListener itemClickListener;

    public interface IOnCreateData {
        List<RestaurantType> getListSelected();

    }

    public interface IOnItemClickListener {
        void onItemClick(RestaurantType restaurantType, int position);
    }

    /**
     * allItems must be non-null here, because it is iterated or copied. A null selectedItems shows
     * every item.
     */
    public RestaurantTypeDropdownAdapter(@NonNull Context context, List<RestaurantType> allItems, @Nullable List<RestaurantType> selectedItems) {
        super(context, R.layout.item_chiptext_dropdown);
        this.filteredItems = new ArrayList<>();
        this.allItems =allItems;
        if (selectedItems != null) {
            for (RestaurantType item : allItems) {
                boolean isExisted = false;
                for (RestaurantType selectedItem : selectedItems) {
                    if (TextUtils.equals(item.getRestaurantTypeID(), selectedItem.getRestaurantTypeID())) {
                        isExisted = true;
                        break;
                    }
                }
                if (!isExisted) {
                    filteredItems.add(item);
                }
            }
        } else {
            filteredItems = new ArrayList<>(allItems);
        }
    }

    /**
     * Clears only the source list. The visible rows stay until the next filter run rebuilds them.
     */
    public void clearAllItems() {
        allItems.clear();
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new RestaurantTypeFilter();
    }

    @Override
    public @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder myViewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chiptext_dropdown, parent, false);
            myViewHolder = new ViewHolder();
            myViewHolder.textView = convertView.findViewById(R.id.tvName);
            myViewHolder.rootView = convertView.findViewById(R.id.root);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (ViewHolder) convertView.getTag();
        }
        // Rows alternate backgrounds; positions start at zero, so the first row gets the odd-row
        // selector.
        if (position % 2 == 0) {
            myViewHolder.rootView.setBackgroundResource(R.drawable.selector_odd_row);
        } else {
            myViewHolder.rootView.setBackgroundResource(R.drawable.selector_even_row);
        }
        RestaurantType item = getItem(position);
        if (TextUtils.isEmpty(item.getRestaurantTypeName())) {
            myViewHolder.textView.setText("");
        } else {
            myViewHolder.textView.setText(item.getRestaurantTypeName());
        }
        // Acts only when a click listener is set. The position and item captured at bind time are
        // removed from filteredItems, and the refresh drops the chosen row.
        myViewHolder.rootView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item, position);
                filteredItems.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Nullable
    @Override
    public RestaurantType getItem(int position) {
        // Indexes into the visible list, not allItems.
        return filteredItems.get(position);
    }

    public List<RestaurantType> getAllItems() {
        return allItems;
    }

    public void setCreateDataListener(IOnCreateData createDataListener) {
        this.createDataListener = createDataListener;
    }

    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    private class ViewHolder {
        public TextView textView;
        public LinearLayout rootView;
    }

    private class RestaurantTypeFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (allItems == null) {
                allItems = new ArrayList<>();
            }
            List<RestaurantType> listSelected = new ArrayList<>();
            if(createDataListener!=null){
                listSelected = createDataListener.getListSelected();
            }
            // With typed text, it keeps unselected items whose non-empty name, stripped of accents
            // and lower-cased, contains the stripped, lower-cased constraint.
            if (constraint != null && (constraint.length() != 0)) {
                String keyConstraint = MISACommon.removeAccents(constraint.toString().toLowerCase(Locale.getDefault()));
                List<RestaurantType> list = allItems;
                int count = list.size();
                final ArrayList<RestaurantType> nlist = new ArrayList<>(count);
                RestaurantType restaurantType;
                for (int i = 0; i < count; i++) {
                    restaurantType = list.get(i);
                    boolean isExisted = false;
                    if( listSelected!=null){
                        for (RestaurantType selectedItem : listSelected) {
                            if (TextUtils.equals(restaurantType.getRestaurantTypeID(), selectedItem.getRestaurantTypeID())) {
                                isExisted = true;
                                break;
                            }
                        }
                    }
                    // fillter nhung phan tu chua co trong selected item

                    if (!isExisted&&!TextUtils.isEmpty(restaurantType.getRestaurantTypeName())) {
                        String value = MISACommon.removeAccents(restaurantType.getRestaurantTypeName());
                        if (value.toLowerCase(Locale.getDefault()).contains(keyConstraint)) {
                            nlist.add(restaurantType);
                        }
                    }
                }
                filterResults.values = nlist;
                filterResults.count = nlist.size();
            } else {
                // With no text, it keeps every unselected item, including those with empty names.
                if (listSelected != null) {
                    List<RestaurantType> filterList = new ArrayList<>();
                    for (RestaurantType item : allItems) {
                        boolean isExisted = false;
                        for (RestaurantType selectedItem : listSelected) {
                            if (TextUtils.equals(item.getRestaurantTypeID(), selectedItem.getRestaurantTypeID())) {
                                isExisted = true;
                                break;
                            }
                        }
                        if (!isExisted) {
                            filterList.add(item);
                        }
                    }
                    filterResults.values = filterList;
                    filterResults.count = filterList.size();
                } else {
                    // Publishes a copy, so later removals from filteredItems leave allItems intact.
                    filterResults.values = new ArrayList<>(allItems);
                    filterResults.count = allItems.size();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Every branch above publishes an ArrayList, which is what makes this cast hold. Null
            // values fall back to an empty list.
            if (results.values != null) {
                filteredItems = (ArrayList<RestaurantType>) results.values;
            } else {
                filteredItems = new ArrayList<>();
            }
            // An empty result invalidates the data set rather than just signalling a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
