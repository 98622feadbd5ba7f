/*
 * Edits one table's name, shape and chair count and hands the edited object to a listener.
 * newInstance serializes the table to JSON in the arguments and keeps the listener in a field.
 * initView parses the JSON and wires the views, then onViewCreated builds the shape spinner and
 * the chair spinner for the table's current shape and fills the fields. Choosing a shape rebuilds
 * the chair list, and Accept validates the name, copies the selections into the parsed object and
 * passes it to the listener before dismissing.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MenuDataFactory;
import vn.com.cyretro.qlnhcom.enums.TableShape;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.view.MISAEditText;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class TableSettingDialog extends BaseDialogFragment {
    public static TableSettingDialog newInstance(MapObject mapObject, ITableSettingListener listener) {
        Bundle bundle = new Bundle();
        // A null table is stored as an empty string, which initView skips, leaving mapObject null.
        bundle.putString("MAP_OBJECT_DATA", mapObject != null ? GsonHelper.getGson().toJson(mapObject) : "");
        TableSettingDialog dialog = new TableSettingDialog();
        // The listener is kept only in this field, not in the arguments bundle.
        dialog.listener = listener;
        dialog.setArguments(bundle);
        return dialog;
    }

    private LinearLayout btnTitleDialogClose;
    private TextView tvDialogTitle;
    private LinearLayout lnContent;
    private MISAEditText tableNameInput;
    private Spinner tableTypeSpinner;
    private Spinner chairCountSpinner;
    private Button btnAccept;
    private Button btnCancel;
    private MapObject mapObject;
    private UnitSpinnerAdapter3 tableTypeAdapter;
    private UnitSpinnerAdapter3 chairCountAdapter;
    private ITableSettingListener listener;

    @Override
    protected int getDialogWidth() {
        // Half of AppConfig.counter, truncated to int.
        return (int) (AppConfig.counter * 0.5);
    }

    @Override
    public String getTAG() {
        return TableSettingDialog.class.getSimpleName();
    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                dismiss();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    private View.OnClickListener acceptListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // When the name is blank, nothing is changed or sent, and validateInput shows its
                // warning instead.
                if(validateInput()) {
                    mapObject.setMapObjectName(tableNameInput.getText().toString().trim());
                    // Spinner item ids carry the values: the shape item's id is the table type,
                    // and each chair item's id is its chair count.
                    int tableTypeId = tableTypeAdapter.getItem(tableTypeSpinner.getSelectedItemPosition()).getId();
                    int chairCount = chairCountAdapter.getItem(chairCountSpinner.getSelectedItemPosition()).getId();
                    mapObject.setTableType(tableTypeId);
                    // The same chair count is written as both the available chairs and the
                    // capacity.
                    mapObject.setNumChairAvailable(chairCount);
                    mapObject.setCapacity(chairCount);
                    // The dialog closes even when no listener is set, in which case the edit is
                    // dropped.
                    if (listener != null) {
                        listener.onAccept(mapObject);
                    }
                    dismiss();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    private View.OnClickListener hideKeyboardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the content background hides the soft keyboard.
            KeyboardUtils.hideSoftInput(getContext(), v);
        }
    };

    @Override
    protected void initView(View view) {
        try {
            // The table arrives as JSON from newInstance, so the object later given to onAccept is
            // this parsed copy, not the caller's instance.
            String json = getArguments().getString("MAP_OBJECT_DATA");
            if(json != null && !json.isEmpty()) {
                mapObject = GsonHelper.getGson().fromJson(json, MapObject.class);
            }
            btnTitleDialogClose = view.findViewById(R.id.btn_title_dialog_close);
            tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
            lnContent = view.findViewById(R.id.lnContent);
            tableNameInput = view.findViewById(R.id.etNumberOfTable);
            tableTypeSpinner = view.findViewById(R.id.spnTableType);
            chairCountSpinner = view.findViewById(R.id.spnNumberOfChair);
            btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
            btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
            btnTitleDialogClose.setOnClickListener(closeListener);
            btnCancel.setOnClickListener(closeListener);
            btnAccept.setOnClickListener(acceptListener);
            lnContent.setOnClickListener(hideKeyboardListener);
            // Any shape selection, including the one set in fillFields, refills the chair list
            // through populateChairCounts.
            tableTypeSpinner.setOnItemSelectedListener(tableTypeSelectedListener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            // Both adapters are set up before fillFields, since fillFields selects positions in
            // both spinners and clamps against chairCountAdapter's item count.
            setupTableTypeSpinner();
            setupChairCountSpinner();
            fillFields();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void fillFields() {
        try {
            if (mapObject != null) {
                tvDialogTitle.setText(getString(R.string.common_content_table, mapObject.getMapObjectName()));
                tableNameInput.setText(mapObject.getMapObjectName());
                tableNameInput.setSelection(mapObject.getMapObjectName().length());
                // Lấy giá trị của loại bàn
                int tableTypePosition = mapObject.getTableType() - 1;
                Log.d("Position", tableTypePosition + "");
                if(tableTypePosition < 0 || tableTypePosition > 1) {
                    tableTypePosition = 0;
                }
                tableTypeSpinner.setSelection(tableTypePosition);
                // Capacity maps to position capacity / 2 - 1: capacity 6 gives 2, capacity 1 gives
                // -1 and is clamped to 0, and a position past the end of the list is clamped to
                // the last item.
                int chairCountPosition = mapObject.getCapacity() / 2 - 1;
                // Kiểm tra tránh lỗi Crash
                if(chairCountPosition < 0) {
                    chairCountPosition = 0;
                } else if(chairCountPosition > chairCountAdapter.getCount() - 1) {
                    chairCountPosition = chairCountAdapter.getCount() - 1;
                }
                chairCountSpinner.setSelection(chairCountPosition);
            }
            // The accept button is relabelled to Save whether or not a table was loaded.
            btnAccept.setText(getString(R.string.common_dialog_btn_save));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setupChairCountSpinner() {
        try {
            ArrayList<ItemSpinner> items = new ArrayList<>();
            chairCountAdapter = new UnitSpinnerAdapter3(getContext(), items);
            // The chair list starts from the shape stored on mapObject, so mapObject must already
            // be loaded; if it is null, the exception is logged and the spinner gets no adapter.
            populateChairCounts(mapObject.getETableType());
            chairCountSpinner.setAdapter(chairCountAdapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setupTableTypeSpinner() {
        try {
            List<ItemSpinner> data = MenuDataFactory.getTableShapeItems(getContext());
            tableTypeAdapter = new UnitSpinnerAdapter3(getContext(), data);
            tableTypeSpinner.setAdapter(tableTypeAdapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Each chair count from the shape's template becomes an item whose id and both texts are that
     * number, replacing the adapter's previous items.
     */
    private void populateChairCounts(TableShape tableShape) {
        try {
            List<ItemSpinner> items = new ArrayList<>();
            for (int i : tableShape.getTableTemplateFollowType()) {
                items.add(new ItemSpinner(i, String.valueOf(i), String.valueOf(i)));
            }
            chairCountAdapter.setItems(items);
            chairCountAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private AdapterView.OnItemSelectedListener tableTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The selected item's id is turned into a TableShape, and that shape's chair
                // template replaces the chair list.
                TableShape tableShape = TableShape.getTableType(tableTypeAdapter.getItem(position).getId());
                populateChairCounts(tableShape);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private boolean validateInput() {
        try {
            // Only a blank or whitespace-only name fails; it shows a toast and returns false.
            if(TextUtils.isEmpty(tableNameInput.getText().trim())) {
                ToastMessageDialog dialog = new ToastMessageDialog(getContext(), getString(R.string.table_setting_dialog_msg_table_name_empty));
                dialog.show();
                return false;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // If the check itself throws, the exception is logged and the input counts as valid.
        return true;
    }

    /**
     * Empty; each button has its own listener, set in initView.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_table_setting;
    }

    /**
     * Receives the edited table when Accept passes validation.
     */
    public interface ITableSettingListener {
        /**
         * Hành động khi ấn chấp nhận
         * @param mapObject MapObject
         */
        void onAccept(MapObject mapObject);
    }

}
