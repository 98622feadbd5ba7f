/*
 * Shows the additions for an item as a checkable list, each row with a name, formatted price,
 * editable note and check box. Tapping a row flips the item's checked flag and rebinds that row,
 * and note edits are written straight into the item, so the data list itself holds the user's
 * choices. getCheckedItems then collects the checked entries for the caller. Rows alternate
 * between two background selectors.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;

@SuppressLint({"CheckResult", "ClickableViewAccessibility"})
public class RecycleViewDetailAdditionalAdapter extends AbstractListAdapter<InventoryItemDetailAddition, RecycleViewDetailAdditionalAdapter.AdditionalItemViewHolder> {

    private int selectedPosition = -1;

    public RecycleViewDetailAdditionalAdapter(Context context) {
        super(context);
    }

    // Scans the whole data list and returns a new list of the items whose checked flag is set, in
    // list order; with nothing checked it is empty.
    public List<InventoryItemDetailAddition> getCheckedItems() {
        List<InventoryItemDetailAddition> result = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            InventoryItemDetailAddition item = getData().get(i);
            if (item.isChecked())
                result.add(item);
        }
        return result;
    }

    @Override
    public void onBindViewHolder(AdditionalItemViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public AdditionalItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from item_detail_additional without attaching it to the parent, as
        // RecyclerView requires.
        return new AdditionalItemViewHolder(mInflater.inflate(R.layout.item_detail_additional, parent, false));
    }

    public class AdditionalItemViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView nameText;
        private TextView priceText;
        private EditText noteEdit;
        private CheckBox checkBox;
        private InventoryItemDetailAddition addition;
        private TextWatcher noteWatcher;

        public AdditionalItemViewHolder(View rowView) {
            super(rowView);
            this.itemView = rowView;
            this.nameText = rowView.findViewById(R.id.item_detail_additional_txtName);
            this.priceText = rowView.findViewById(R.id.item_detail_additional_txtPrice);
            this.noteEdit = rowView.findViewById(R.id.item_detail_additional_txtNote);
            this.checkBox = rowView.findViewById(R.id.item_detail_additional_checkbox);
        }

        public void bind(InventoryItemDetailAddition addition, int position) {
            this.addition = addition;

            // The box only mirrors the stored flag; the flag itself is changed by the row click
            // below.
            checkBox.setChecked(addition.isChecked());

            //name
            nameText.setText(this.addition.getDescription());

            //price
            priceText.setText(MISACommon.formatAmount(this.addition.getPrice()));

            // Even positions get the first selector and odd the second, e.g. rows 0, 2 and 4 share
            // one background.
            if (position % 2 == 0) {
                itemView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
            } else {
                itemView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the flag on the item this holder is bound to at click time, then has
                    // the row at the bound position redrawn so bind sets the check box from the
                    // new flag.
                    AdditionalItemViewHolder.this.addition.setChecked(!AdditionalItemViewHolder.this.addition.isChecked());
                    notifyItemChanged(position);
                }
            });

            // A null note clears the field, so text from a row this holder showed before is not
            // kept.
            noteEdit.removeTextChangedListener(noteWatcher);
            // No watcher is attached during this setText, so filling the field does not write the
            // shown note back into any item.
            noteEdit.setText(this.addition.getNote());

            // The watcher from the previous bind is removed above before this one is added. The
            // stored note is copied from the current field text on every edit.
            noteWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Nothing to do before text changed
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Nothing to do on text changed
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each keystroke replaces the stored note with the whole field text; an
                    // emptied field stores an empty string.
                    AdditionalItemViewHolder.this.addition.setNote(s.toString());
                }
            };
            noteEdit.addTextChangedListener(noteWatcher);
        }

    }

    // Callback contract for row delete, view and quantity actions, each given the row position.
    public interface OnClickItemDetailBillListener {
        void onDeleted(int position);

        void onClickView(int position);

        void onChangedQuantity(int position);
    }

    // No filtering is offered: the filter is null.
    @Override
    public Filter getFilter() {
        return null;
    }

}
