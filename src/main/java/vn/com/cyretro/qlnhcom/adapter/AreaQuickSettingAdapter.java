/*
 * Shows one editable row per area in a quick-setup list, where the user sets an area's symbol,
 * name, table count and first table number. Name and symbol edits flow back into the base class's
 * mData through text watchers. The two numeric fields are not typed into. A click on either opens
 * a number keypad dialog, and the accepted value is range-checked, written to the field and the
 * model, and then the row is rebound. Every change is stored on the item at the holder's current
 * adapter position, so mData carries the edited values.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.KeyboardNumberPersonDialog;
import vn.com.cyretro.qlnhcom.object.service.map.AreaQuickSetting;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class AreaQuickSettingAdapter extends AbstractListAdapter<AreaQuickSetting, AreaQuickSettingAdapter.AreaQuickSettingHolder> {

    public AreaQuickSettingAdapter(Context context) {
        super(context);
    }

    public class AreaQuickSettingHolder extends RecyclerView.ViewHolder {
        private EditText symbolEdit;
        private EditText nameEdit;
        private EditText tableNumberEdit;
        private EditText startNumberEdit;
        /**
         * Kept so the next bind can remove exactly the watcher this holder added. An EditText
         * keeps every listener added to it, so without removal, watchers from earlier binds would
         * pile up and all fire on each keystroke.
         */
        private TextWatcher nameWatcher;
        private TextWatcher symbolWatcher;

        public AreaQuickSettingHolder(View view) {
            super(view);
            this.symbolEdit = (EditText) view.findViewById(R.id.etSymbol);
            this.nameEdit = (EditText) view.findViewById(R.id.etName);
            this.tableNumberEdit = (EditText) view.findViewById(R.id.etNumberTable);
            this.startNumberEdit = (EditText) view.findViewById(R.id.etNumberStartFrom);
        }

        /**
         * Called on every rebind of a recycled holder, so the pair of text watchers from the
         * previous bind is removed before a new pair is added.
         */
        public void bind(final AreaQuickSetting areaQuickSetting) {
            try {
                this.nameEdit.removeTextChangedListener(nameWatcher);
                this.symbolEdit.removeTextChangedListener(symbolWatcher);
                // Text is set only after the watchers are removed, so these programmatic changes
                // are not written back into the model. The symbol field shows the model's area
                // name and the name field shows its description.
                this.symbolEdit.setText(areaQuickSetting.getAreaName());
                this.nameEdit.setText(areaQuickSetting.getDescription());
                this.tableNumberEdit.setText(String.valueOf(areaQuickSetting.getTableNumber()));
                this.startNumberEdit.setText(String.valueOf(areaQuickSetting.getStartNumber()));
                this.nameEdit.addTextChangedListener(nameWatcher = new TextWatcher() {

                    public void afterTextChanged(Editable s) {
                        try {
                            // The position is read when the text changes rather than captured at
                            // bind time, so the edit follows the row if items move. When the
                            // holder has no position, getAdapterPosition returns
                            // RecyclerView.NO_POSITION (-1), get throws, and the exception is only
                            // logged.
                            mData.get(getAdapterPosition()).setDescription(s.toString());
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });
                this.symbolEdit.addTextChangedListener(symbolWatcher = new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        try {
                            // Same pattern as the name watcher, but the symbol field writes to the
                            // model's area name, not its description.
                            mData.get(getAdapterPosition()).setAreaName(s.toString());
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });

                // A new click listener replaces the earlier one, so unlike the watchers it needs
                // no removal on rebind.
                this.tableNumberEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // The field's current text is parsed to seed the keypad with the
                            // existing count.
                            final double text = MISACommon.parseNumber(tableNumberEdit.getText().toString());
                            KeyboardNumberPersonDialog dialog = new KeyboardNumberPersonDialog(context, context.getString(R.string.map_setting_title_keyboard_enter_number_table), text, null);
                            // Decimals are turned off here and negatives below, so the keypad
                            // yields whole numbers and intValue loses nothing.
                            dialog.setAllowDecimal(false);
                            dialog.setOnClickKeyBoardListener(new KeyboardNumberPersonDialog.OnClickKeyBoardListener() {
                                @Override
                                public void onClickAccept(KeyboardNumberPersonDialog dialog, Double value) {
                                    try {
                                        // The accepted range is 1 to 100. A value of 0 or 150
                                        // shows a toast and returns before dismiss, so the keypad
                                        // stays open for another try. A value of 25 becomes the
                                        // text "25" and a table count of 25.
                                        if (value <= 0) {
                                            new ToastMessageDialog(context, context.getString(R.string.map_setting_msg_number_of_table_must_be_less_than_0)).show();
                                            return;
                                        } else if (value > 100) {
                                            new ToastMessageDialog(context, context.getString(R.string.map_setting_msg_number_of_table_max_100, 100)).show();
                                            return;
                                        } else {
                                            // The text is set and the model updated, then
                                            // notifyItemChanged makes the adapter rebind this row.
                                            // The rebind runs bind again and redraws the row from
                                            // the stored values.
                                            tableNumberEdit.setText(String.valueOf(value.intValue()));
                                            mData.get(getAdapterPosition()).setTableNumber(value.intValue());
                                            notifyItemChanged(getAdapterPosition());
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void onClickCancel(KeyboardNumberPersonDialog dialog, Double text) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setAllowNegative(false);
                            // The dialog is shown through the fragment manager, so context must be
                            // an AppCompatActivity. Any other context throws ClassCastException,
                            // which the catch below only logs, and no dialog appears.
                            dialog.show(((androidx.appcompat.app.AppCompatActivity) context).getSupportFragmentManager(), AreaQuickSettingAdapter.class.getSimpleName());
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                // Same flow as the table-count keypad, seeded from the start-number field and with
                // a wider upper bound.
                this.startNumberEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            final double text = MISACommon.parseNumber(startNumberEdit.getText().toString());
                            KeyboardNumberPersonDialog dialog = new KeyboardNumberPersonDialog(context, context.getString(R.string.map_setting_title_keyboard_enter_number_table), text, null);
                            dialog.setAllowDecimal(false);
                            dialog.setOnClickKeyBoardListener(new KeyboardNumberPersonDialog.OnClickKeyBoardListener() {
                                @Override
                                public void onClickAccept(KeyboardNumberPersonDialog dialog, Double value) {
                                    try {
                                        if (value <= 0) {
                                            new ToastMessageDialog(context, context.getString(R.string.map_setting_msg_number_of_table_must_be_less_than_0)).show();
                                            return;
                                        } else if (value > 9999) {
                                            new ToastMessageDialog(context, context.getString(R.string.map_setting_msg_number_of_table_max_100, 9999)).show();
                                            return;
                                        } else {
                                            startNumberEdit.setText(String.valueOf(value.intValue()));
                                            mData.get(getAdapterPosition()).setStartNumber(value.intValue());
                                            notifyItemChanged(getAdapterPosition());
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void onClickCancel(KeyboardNumberPersonDialog dialog, Double text) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setAllowNegative(false);
                            dialog.show(((androidx.appcompat.app.AppCompatActivity) context).getSupportFragmentManager(), AreaQuickSettingAdapter.class.getSimpleName());
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } catch (Exception e) {
                // Any failure while binding is logged, not rethrown, so the row may end up partly
                // bound instead of the list crashing.
                MISACommon.logException(e);
            }
        }
    }

    @Override
    public void onBindViewHolder(AreaQuickSettingHolder holder, int position) {
        // Looks up the item by position and hands it to the holder; all per-row wiring lives in
        // bind.
        AreaQuickSetting item = mData.get(position);
        holder.bind(item);
    }

    @Override
    public AreaQuickSettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is inflated without attaching it to the parent, because RecyclerView
        // attaches rows itself.
        return new AreaQuickSettingHolder(mInflater.inflate(R.layout.item_number_table_of_area, parent, false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
