/*
 * Lists cancel reasons as single-choice rows with a check box, inflated from the layout passed to
 * the base class. Tapping a row stores its position and redraws the whole list, so the check moves
 * to that row and leaves the one checked before. Callers read the choice back through
 * getSelectedPosition.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.CancelReason;

public class EditInvoiceReasonAdapter extends BaseInvoiceDetailAdapter<CancelReason> {
    /**
     * Position of the chosen reason; -1 means nothing has been picked yet, so no row is checked
     * until the first tap.
     */
    private int selectedPosition = -1;

    public EditInvoiceReasonAdapter(Context context) {
        super(context, R.layout.item_cancel_reason);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CancelReasonHolder cancelReasonHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cancel_reason, parent, false);
            cancelReasonHolder = new CancelReasonHolder();
            cancelReasonHolder.nameText = convertView.findViewById(R.id.item_cancel_reason_tvName);
            cancelReasonHolder.checkBox = convertView.findViewById(R.id.item_cancel_reason_checkbox);
            convertView.setTag(cancelReasonHolder);
        } else {
            cancelReasonHolder = (CancelReasonHolder) convertView.getTag();
        }

        CancelReason cancelReason = getItem(position);
        if (cancelReason.getCancelReasonName() != null) {
            cancelReasonHolder.nameText.setText(cancelReason.getCancelReasonName());
        }

        // Checked state is set in both branches because views are recycled: a row that was checked
        // before must be cleared explicitly.
        if (selectedPosition == position) {
            cancelReasonHolder.checkBox.setChecked(true);
        } else {
            cancelReasonHolder.checkBox.setChecked(false);
        }

        // Rows alternate backgrounds: positions 0, 2, 4 get the _1 selector and positions 1, 3, 5
        // the _0 selector.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
        }

        // The listener is replaced on each bind, so it captures the row's current position rather
        // than the one the recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private static class CancelReasonHolder {
        private TextView nameText;
        private CheckBox checkBox;
    }
}
