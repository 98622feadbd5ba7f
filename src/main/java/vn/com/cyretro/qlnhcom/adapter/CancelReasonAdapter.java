/*
 * Shows CancelReason entries as a single-choice list of named rows with checkboxes. Each getView
 * call either inflates item_cancel_reason or reuses a recycled row through the ViewHolder tag. It
 * then sets the name, checks the box only for selectedPosition and picks an alternating
 * background. Tapping anywhere on a row records its position and calls notifyDataSetChanged, so
 * every visible row re-evaluates its checkbox; getSelectedPosition exposes the result.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.CancelReason;

public class CancelReasonAdapter extends BaseInvoiceDetailAdapter<CancelReason> {

    private static class ViewHolder {
        private TextView nameText;
        private CheckBox checkBox;
    }

    /**
     * Stays -1 until the first row tap, and no position equals -1, so every box starts unchecked.
     */
    private int selectedPosition = -1;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public CancelReasonAdapter(Context context) {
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

        CancelReason item = getItem(position);
        // With a null name, a recycled row keeps its previous text.
        if (item.getCancelReasonName() != null) {
            viewHolder.nameText.setText(item.getCancelReasonName());
        }

        if (this.selectedPosition == position) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        // position % 2 alternates the background: row 0 uses the _1 selector and row 1 the _0 one.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelReasonAdapter.this.selectedPosition = position;
                CancelReasonAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
