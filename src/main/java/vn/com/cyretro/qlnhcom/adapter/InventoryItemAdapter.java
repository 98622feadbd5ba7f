/*
 * Lists inventory items as cells with an image and a name, from an internal list that callers fill
 * with addItems and empty with clearItems. getView inflates or reuses a cell and hands the item to
 * a holder, which loads the image through CommonHelper, sets the name and writes the item's
 * short-formatted price into an outside TextView given through setTotalTextView. addItems and
 * clearItems do not notify, so callers call notifyDataSetChanged after changing the list.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.InventoryItem;

public class InventoryItemAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    private TextView totalTextView;
    /**
     * Owned by the adapter: addItems copies entries in, and getItems hands out this same list, so
     * changes made through it show after a notify.
     */
    List<InventoryItem> items = new ArrayList<>();
    private int selectedPosition = -1;

    public InventoryItemAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItems(List<InventoryItem> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        this.items.clear();
    }

    public List<InventoryItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public InventoryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InventoryItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_product_image_order, parent, false);
            holder = new InventoryItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InventoryItemViewHolder) convertView.getTag();
        }
        holder.bind(getItem(position));
        return convertView;
    }

    /**
     * Must be called before the first cell is bound, since bind writes to this view without a null
     * check; as each bind writes it, it ends up showing the price of the last item bound.
     */
    public void setTotalTextView(TextView totalTextView) {
        this.totalTextView = totalTextView;
    }

    class InventoryItemViewHolder {
        private ImageView image;
        private TextView nameText;

        public InventoryItemViewHolder(View itemView) {
            this.image = itemView.findViewById(R.id.item_product_img);
            this.nameText = itemView.findViewById(R.id.item_product_name);
        }

        public void bind(InventoryItem item) {
            // A null item leaves whatever a recycled cell showed before.
            if (item == null) return;
            CommonHelper.loadItemImageDefault(image, item);

            // A missing name is set to "" so a recycled cell does not keep the previous item's
            // name.
            if (item.getInventoryItemName() != null) {
                this.nameText.setText(item.getInventoryItemName());
            } else {
                this.nameText.setText("");
            }

            totalTextView.setText(MISACommon.formatPriceShort(item.getPrice()));
        }
    }
}
