/*
 * Shows the MapObject entries of an order as table names in a RecyclerView and helps pick which
 * tables still need adding. filterNewTables keeps only the tables whose name matches no entry's
 * shown table name, comparing names rather than ids. When the adapter holds one entry, its name
 * may carry a suffix after a dot. With several entries, each row shows its name followed by the
 * list separator except the last row, and the first row gets a prefix from a shared helper.
 * removeOrder drops entries by order id and does not notify the view, so the caller must refresh
 * it.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.MapObject;

@SuppressWarnings("unused")
@SuppressLint("UseSparseArrays")
public class OrderNameAdapter extends AbstractListAdapter<MapObject, OrderNameAdapter.OrderNameViewHolder> {
    private int layoutColumns = 1;
    /**
     * Null or empty means the single-entry row shows the plain table name.
     */
    private String tableSuffix = null;

    /**
     * A linear scan over all entries, so filterNewTables makes up to entries times new tables
     * comparisons.
     */
    private boolean isTableAdded(DinningTableReference newTable) {
        for (MapObject mapObject : this.mData) {
            // An entry with a null shown name never matches. A new table with a null name also
            // matches nothing, since equals(null) is false.
            if (mapObject.getTableNameShowed() != null && mapObject.getTableNameShowed().equals(newTable.getDinningTableName())) {
                return true;
            }
        }
        return false;
    }

    public List<DinningTableReference> filterNewTables(List<DinningTableReference> newTables) {
        List<DinningTableReference> filterTables = new ArrayList<>();
        // A null input yields an empty list, never null.
        if (newTables != null) {
            for (DinningTableReference newTable : newTables) {
                if(!isTableAdded(newTable)) {
                    filterTables.add(newTable);
                }
            }
        }
        return filterTables;
    }

    public OrderNameAdapter(Context context) {
        super(context);
    }

    public String getTableSuffix() {
        return tableSuffix;
    }

    public class OrderNameViewHolder extends RecyclerView.ViewHolder {
        private MapObject mapObject;
        private View rootView;
        private TextView txtOrderName;
        private TextView txtBillCode;

        public OrderNameViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.txtOrderName = (TextView) itemView.findViewById(R.id.txtName);
            this.txtBillCode = (TextView) itemView.findViewById(R.id.txtBillCode);
        }

        public void bind(MapObject mapObject, int position) {
            this.mapObject = mapObject;
            this.txtBillCode.setVisibility(View.GONE);

            // This reads the adapter's total count at bind time. A row drawn while it was the only
            // entry keeps the single-entry text until it is rebound.
            if (getItemCount() == 1) {
                if (tableSuffix != null && !tableSuffix.isEmpty()) {
                    // For example, shown name T5 with suffix 2 displays T5.2.
                    txtOrderName.setText(this.mapObject.getTableNameShowed() + "." + tableSuffix);
                } else {
                    txtOrderName.setText(this.mapObject.getTableNameShowed());
                }
            } else {
                StringBuilder builder = new StringBuilder();
                // For example, with entries A, B and C the rows read prefix plus A plus separator,
                // then B plus separator, then C alone.
                if (position == 0) {
                    builder.append(MISACommon.getEmptyString2());
                }
                builder.append(this.mapObject.getTableNameShowed());
                if (position != getItemCount() - 1) {
                    builder.append(MISACommon.getListSeparator());
                }
                txtOrderName.setText(builder.toString());
            }
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull OrderNameViewHolder holder, int position) {
        holder.bind(this.mData.get(position), position);
    }

    @NonNull
    @Override
    public OrderNameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderNameViewHolder(mInflater.inflate(R.layout.item_order_name, parent, false));
    }

    public void removeOrder(String orderID) {
        // Walks from the end so that a removal does not shift indexes still to be checked. Every
        // entry with the given order id is removed. Each entry's order id is dereferenced, so none
        // may be null.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (this.mData.get(i).getOrderID().equals(orderID)) {
                this.mData.remove(i);
            }
        }
    }

    public void setTableSuffix(String tableSuffix) {
        this.tableSuffix = tableSuffix;
    }

}
