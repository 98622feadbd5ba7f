/*
 * Lists CancelInvoiceReason entries as rows with a name and a checkbox, and lets the user pick
 * exactly one by tapping a row. getView reuses row views through a ViewHolder stored in the view's
 * tag. It draws the name, ticks the checkbox only at selectedPosition and alternates the
 * background between even and odd positions. A tap stores the row's position and redraws the list,
 * which moves the tick; callers read the choice through getSelectedPosition.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.CancelInvoiceReason;

public class CancelInvoiceReasonAdapter extends BaseInvoiceDetailAdapter<CancelInvoiceReason> {

    private static class ViewHolder {
        private TextView nameText;
        private CheckBox checkBox;
    }

    /**
     * -1 matches no row, so no checkbox starts ticked.
     */
    private int selectedPosition = -1;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public CancelInvoiceReasonAdapter(Context context) {
        super(context, R.layout.item_cancel_reason);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cancel_reason, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_cancel_reason_tvName);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cancel_reason_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CancelInvoiceReason item = getItem(position);
        // A null name leaves the text untouched, so a recycled row keeps the name it showed
        // before.
        if (item.getCancelInvoiceName() != null) {
            viewHolder.nameText.setText(item.getCancelInvoiceName());
        }

        if (this.selectedPosition == position) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        // Even positions get the _1 selector and odd positions the _0 one; for example, rows 0, 2
        // and 4 share a background.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelInvoiceReasonAdapter.this.selectedPosition = position;
                CancelInvoiceReasonAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
