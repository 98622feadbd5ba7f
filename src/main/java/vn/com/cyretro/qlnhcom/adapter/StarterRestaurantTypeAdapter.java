/*
 * Two lists back the adapter: mData holds the rows shown, and listOriginal is the list the filter
 * searches. getFilter builds its matches from a copy of listOriginal and publishes them into
 * mData. Filtered rows are the same objects as in listOriginal, so a check set on a type shows in
 * both lists. A tap sets the check flag by object identity in both lists, redraws every row, then
 * sends the picked type to the listener. setListOriginal has to run before searching, otherwise
 * every search shows nothing.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.event.OnRestaurantTypeChange;
import vn.com.cyretro.qlnhcom.object.service.starter.RestaurantType;

/**
 * Business types to pick one from when registering a restaurant: a tap checks its row (and
 * unchecks the others) and reports the type picked. The filter keeps the types whose name
 * contains the searched text.
 */
public class StarterRestaurantTypeAdapter extends AbstractListAdapter<RestaurantType, StarterRestaurantTypeAdapter.RestaurantTypeViewHolder> {

    /**
     * Starts empty, so a search made before setListOriginal finds no rows, even when the query is
     * blank.
     */
    private List<RestaurantType> listOriginal = new ArrayList<>();
    /**
     * When null, a tap still moves the check but nothing is reported.
     */
    private IOnClickItemListener clickItemListener;

    public interface IOnClickItemListener {
        void onItemClick(OnRestaurantTypeChange obj);
    }

    public StarterRestaurantTypeAdapter(Context context, List<RestaurantType> data) {
        super(context);
        // With null data the empty list made by the super constructor is kept.
        if (data != null) {
            mData = data;
        }
    }

    public void setOnClickItemListener(IOnClickItemListener clickItemListener) {
        this.clickItemListener = clickItemListener;
    }

    /**
     * The list searched by the filter.
     */
    public void setListOriginal(List<RestaurantType> listOriginal) {
        // A null list is swapped for an empty one, so the filter copy and the tap loop never
        // iterate null.
        this.listOriginal = listOriginal != null ? listOriginal : new ArrayList<RestaurantType>();
    }

    /**
     * Shows the list (kept by reference) without refreshing; the caller refreshes.
     */
    public void updateData(List<RestaurantType> data) {
        mData = data != null ? data : new ArrayList<RestaurantType>();
    }

    @NonNull
    @Override
    public RestaurantTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RestaurantTypeViewHolder(mInflater.inflate(R.layout.item_starter_restaurant_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RestaurantTypeViewHolder holder, int position) {
        holder.bind(mData.get(position));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The search walks a copy rather than listOriginal itself, because
                // performFiltering runs off the main thread.
                List<RestaurantType> source = new ArrayList<>(listOriginal);
                // A blank query brings back all of listOriginal, not the rows currently shown, so
                // it clears an earlier search.
                if (constraint == null || constraint.length() == 0) {
                    results.values = source;
                    results.count = source.size();
                    return results;
                }
                // The query and each name are both lowercased and passed through removeAccents.
                // For example, "Bar" becomes "bar", which is contained in "beer bar".
                String query = MISACommon.removeAccents(constraint.toString().toLowerCase(Locale.getDefault()));
                List<RestaurantType> found = new ArrayList<>();
                for (RestaurantType type : source) {
                    // A type with an empty or null name never matches a query that is not blank.
                    if (!TextUtils.isEmpty(type.getName())
                            && MISACommon.removeAccents(type.getName()).toLowerCase(Locale.getDefault()).contains(query)) {
                        found.add(type);
                    }
                }
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A new list, so the original list shared with the caller is left whole.
                mData = results.values != null ? (List<RestaurantType>) results.values : new ArrayList<RestaurantType>();
                // A full refresh is used because the search can change both the number of rows and
                // their order.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Not static, so a row's tap can reach listOriginal, mData and clickItemListener.
     */
    class RestaurantTypeViewHolder extends RecyclerView.ViewHolder {
        private final View root;
        private final RadioButton checkView;
        private final TextView nameView;
        private final TextView descriptionView;

        RestaurantTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            checkView = itemView.findViewById(R.id.rbCheck);
            nameView = itemView.findViewById(R.id.tvName);
            descriptionView = itemView.findViewById(R.id.tvDescription);
        }

        void bind(final RestaurantType type) {
            try {
                // Set on every bind, because a recycled holder still carries the previous row's
                // check.
                checkView.setChecked(type.isCheck());
                nameView.setText(type.getName());
                // An empty description hides the view and skips setText, so a recycled row shows
                // no stale text.
                if (TextUtils.isEmpty(type.getDescription())) {
                    descriptionView.setVisibility(View.GONE);
                } else {
                    descriptionView.setVisibility(View.VISIBLE);
                    descriptionView.setText(type.getDescription());
                }
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Matching is by reference, so only the tapped object gets checked. A
                            // copy of it that is equal in value but a different object is
                            // unchecked. Both lists are walked because updateData may point mData
                            // at a list separate from listOriginal.
                            for (RestaurantType item : listOriginal) {
                                item.setCheck(item == type);
                            }
                            for (RestaurantType item : mData) {
                                item.setCheck(item == type);
                            }
                            // Every row is redrawn, so the radio that was checked before turns
                            // off.
                            notifyDataSetChanged();
                            if (clickItemListener != null) {
                                // Only the picked type is sent: the list stays as it is.
                                clickItemListener.onItemClick(new OnRestaurantTypeChange(null, type, null, null));
                            }
                        } catch (Exception e) {
                            // If an exception is raised here, the listener is not called for this
                            // tap.
                            MISACommon.logException(e);
                        }
                    }
                });
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }
}
