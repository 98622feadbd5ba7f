/*
 * Lists item additions as checkable rows by description. Tapping a row flips the item's own
 * checked flag and redraws that row. getCheckedItems gathers the checked items in list order. The
 * check state is kept on the item objects, so it survives recycling. Rows alternate between two
 * background drawables by position.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;

public class RecycleViewRequestOtherAdapter extends AbstractListAdapter<InventoryItemDetailAddition, RecycleViewRequestOtherAdapter.RequestOtherViewHolder> {
    private int selectedPosition = -1;

    public RecycleViewRequestOtherAdapter(Context context) {
        super(context);
    }

    /**
     * Returns a fresh list on each call, in display order, and reads the data through getData().
     */
    public List<InventoryItemDetailAddition> getCheckedItems() {
        List<InventoryItemDetailAddition> checkedItems = new ArrayList<>();

        for (int i = 0; i < getData().size(); i++) {
            InventoryItemDetailAddition item = getData().get(i);
            if (item.isChecked()) {
                checkedItems.add(item);
            }
        }

        return checkedItems;
    }

    @Override
    public void onBindViewHolder(RequestOtherViewHolder holder, int position) {
        holder.bind(mData.get(position), position);


    }

    @Override
    public RequestOtherViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RequestOtherViewHolder(mInflater.inflate(R.layout.item_request_other, viewGroup, false));
    }


    public class RequestOtherViewHolder extends RecyclerView.ViewHolder {
        private View rowView;
        private TextView nameView;
        private CheckBox checkBox;
        private InventoryItemDetailAddition item;

        public RequestOtherViewHolder(View itemView) {
            super(itemView);
            this.rowView = itemView;
            nameView = itemView.findViewById(R.id.tv_change_product_name);
            checkBox = itemView.findViewById(R.id.cbx_item);
        }

        /**
         * Even positions use the first stripe drawable and odd positions the second. The click
         * handler redraws the position captured here, not the holder's current adapter position.
         */
        public void bind(InventoryItemDetailAddition item, int position) {
            this.item = item;
            checkBox.setChecked(this.item.isChecked());
            nameView.setText(this.item.getDescription());
            if (position % 2 == 0) {
                rowView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
            } else {
                rowView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
            }

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts on the holder's item field, which is the item bound most recently.
                    RequestOtherViewHolder.this.item.setChecked(!RequestOtherViewHolder.this.item.isChecked());
                    notifyItemChanged(position);
                }
            });
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }


    public interface OnClickItemDetailBillListener {
        void onDeleted(int position);

        void onChangedQuantity(int position);

        void onClickView(int position);
    }
}
