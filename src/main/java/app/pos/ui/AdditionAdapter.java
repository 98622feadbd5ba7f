/*
 * Shows order add-ons as rows with a checkbox, a price and an editable note, and writes the user's
 * changes back into each bound wrapper. onBindViewHolder hands each row one wrapper from the
 * inherited data list, and the holder's listeners then change that wrapper: the checkbox sets its
 * selected flag, and the note field copies its text when it loses focus.
 */
package app.pos.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryItemDetailAdditionWrapper;

public class AdditionAdapter extends AbstractListAdapter<InventoryItemDetailAdditionWrapper, AdditionAdapter.InventoryAdditionViewHolder> {

    public AdditionAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void onBindViewHolder(InventoryAdditionViewHolder holder, int position) {
        // Looks up the row's wrapper in the inherited data list by adapter position.
        holder.bind(mData.get(position), position);
    }

    @Override
    public InventoryAdditionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InventoryAdditionViewHolder(mInflater.inflate(R.layout.item_item_order_add, parent, false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class InventoryAdditionViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView priceText;
        private EditText noteEdit;

        public InventoryAdditionViewHolder(View itemView) {
            super(itemView);
            this.checkBox = itemView.findViewById(R.id.cbInventoryName);
            this.priceText = itemView.findViewById(R.id.tvPrice);
            this.noteEdit = itemView.findViewById(R.id.tvNote);
        }

        public void bind(final InventoryItemDetailAdditionWrapper wrapper, int position) {
            // The listener is cleared first because a recycled holder still carries the previous
            // wrapper's listener, and setChecked below would otherwise write this wrapper's state
            // into the old one.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(wrapper.isSelected());
            checkBox.setText(wrapper.getAddition().getDescription());
            // Appending an empty string turns the formatted amount into text for setText.
            priceText.setText(MISACommon.formatAmount(wrapper.getAddition().getPrice()) + "");
            noteEdit.setText(wrapper.getAddition().getNote());
            // A new focus listener replaces the old one on every bind, so edits reach only the
            // current wrapper. While the field has focus, the wrapper holds a reference to it. On
            // focus loss the text is copied into the addition's note and the reference is cleared,
            // so a note that is typed but never unfocused is not stored yet.
            noteEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (!b) {
                        wrapper.getAddition().setNote(noteEdit.getText().toString());
                        wrapper.setEditText(null);
                    } else {
                        wrapper.setEditText(noteEdit);
                    }
                }
            });
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    wrapper.setSelected(b);
                }
            });
        }
    }
}
