/*
 * Shows the option rows of an order line in a list and hands a tapped row's item to the registered
 * listener. Rows are recycled, so every bind resets the text, the icon and the font style. Items
 * come only from setItems, and getCount, getItem and getView all read that same list.
 */
package vn.com.cyretro.qlnhcom.quickservice.viewcontroller.order;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BaseInvoiceDetailAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.OrderNoteType;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;

/**
 * Options of an order line in the quick-service bill (favourite additions, note, change, cancel
 * ...). The list given to setItems is kept by reference, so the popup can change it and refresh.
 * A tap on a row goes to the IDetailBillPopupItemClick listener; the promotion title row is drawn
 * in bold.
 */
public class QSDetailBillOptionAdapter extends BaseInvoiceDetailAdapter<InventoryItemDetailAddition> {

    /**
     * Receives the row's own item object as taken from the list, not its position.
     */
    public interface IDetailBillPopupItemClick {
        void onItemClick(InventoryItemDetailAddition item);
    }

    /**
     * Starts empty, so getCount and getView work before setItems is ever called.
     */
    private List<InventoryItemDetailAddition> items = new ArrayList<>();
    private IDetailBillPopupItemClick itemClickListener;

    public QSDetailBillOptionAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void setItems(List<InventoryItemDetailAddition> items) {
        // A null argument becomes a new empty list, so getCount and getItem never dereference
        // null.
        this.items = items != null ? items : new ArrayList<InventoryItemDetailAddition>();
        notifyDataSetChanged();
    }

    public void setItemClickListener(IDetailBillPopupItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public InventoryItemDetailAddition getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled convertView is filled again instead of inflating a new row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_detail_list, parent, false);
        }
        // Any binding failure is logged and the view is still returned, so a recycled row can keep
        // the text and style of the item it showed before.
        try {
            final InventoryItemDetailAddition item = items.get(position);
            TextView nameText = convertView.findViewById(R.id.item_detail_additional_txtName);
            View iconView = convertView.findViewById(R.id.imgIconItem);
            View itemRootView = convertView.findViewById(R.id.lnItemRoot);
            nameText.setText(item.getDescription());
            // Hidden on every bind, so a recycled view never shows the icon.
            iconView.setVisibility(View.GONE);
            boolean isTitle = item.getDetailType() == OrderNoteType.PROMOTION_TITLE;
            // Both styles are set because a recycled view may still be bold from a title row; a
            // title row reused for a plain option goes back to NORMAL.
            nameText.setTypeface(null, isTitle ? Typeface.BOLD : Typeface.NORMAL);
            // Set again on each bind, so a tap delivers the item now at this position rather than
            // the one the recycled view held earlier.
            itemRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after the rows were drawn still
                    // gets taps; with none set, a tap does nothing.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return convertView;
    }
}
