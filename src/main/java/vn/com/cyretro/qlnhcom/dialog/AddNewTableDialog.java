/*
 * Lets the user pick a table's shape (square or round), furniture template and seat count, and
 * returns the choice as a MapAddTableParam through IAddNewTableDialogListener. newInstance packs
 * the starting parameter as JSON into the arguments: the given one, the last one cached, or an
 * empty one. onViewCreated reads that parameter back, builds the spinner, then the grid, and then
 * fills the form from it. Spinner and square-radio changes rebuild the grid through
 * updateTemplate. On accept, the selected grid index becomes a capacity, the parameter is cached
 * under the key newInstance reads, and the listener receives it.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.TableAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MenuDataFactory;
import vn.com.cyretro.qlnhcom.enums.TableShape;
import vn.com.cyretro.qlnhcom.enums.TableTemplate;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.map.MapAddTableParam;

public class AddNewTableDialog extends BaseDialogFragment {
    /**
     * Lớp xử lí sự kiện khi tạo bàn
     */
    public interface IAddNewTableDialogListener {
        /**
         * thêm thành công bàn
         *
         * @param map đối tượng tham số thêm bàn
         */
        void onAccept(MapAddTableParam map);
    }

    private LinearLayout closeLayout;
    /**
     * label tiêu đề (thêm bàn hoặc sửa bàn)
     */
    private TextView titleView;
    private LinearLayout contentLayout;
    /**
     * spiner chọn loại bàn (tên)
     */
    private Spinner tableTypeSpinner;
    /**
     * loại bàn vuông
     */
    private RadioButton squareRadio;
    /**
     * loại bàn tròn
     */
    private RadioButton roundRadio;
    /**
     * lưới chọn kiểu bàn
     */
    private GridView templateGrid;
    /**
     * nút xọn
     */
    private Button acceptButton;
    /**
     * nút đóng
     */
    private Button cancelButton;
    /**
     * dữ liệu trả  về (tạo bàn)
     */
    private MapAddTableParam tableParam;
    /**
     * lắng nghe sự kiện chọn loại bàn tròn,vuông
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                // Only squareRadio carries this listener, and updateTemplate reads the shape from
                // squareRadio, so the grid is rebuilt whenever that button's checked state
                // changes.
                updateTemplate();
                templateAdapter.notifyDataSetChanged();
            }
            catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * xử lí sự kiện nút đóng
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                dismiss();
            }
            catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * sự kiện ấn nút chấp nhận
     */
    private View.OnClickListener acceptListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                ViewClickHelper.preventDoubleClick(v);
                // Without a listener the tap does nothing and the dialog stays open.
                if (listener != null) {
                    // The grid index maps to an even capacity: index 0 gives 2, 3 gives 8, and 5
                    // gives 12. Round tables allow 2 to 10 and square tables 2 to 12; anything
                    // outside the range falls back to 2.
                    int value = templateAdapter.getSelectedIndex() * 2 + 2;
                    if (roundRadio.isChecked()) {
                        tableParam.setTableType(TableShape.CIRCLE.getValue());
                        //If TableType = TableShape.Circle then Capacity = [2;10]
                        if (value > 10 || value < 2)
                            value = 2;
                    }
                    else {
                        tableParam.setTableType(TableShape.SQUARE.getValue());
                        // else Capacity = [2;12]
                        if (value > 12 || value < 2)
                            value = 2;
                    }
                    //interior
                    if (tableTypeSpinner.getSelectedItemPosition() == 1) {
                        // Spinner position 1 stores template ID 2 and any other position stores 1,
                        // the reverse of the mapping in fillForm.
                        tableParam.setTemplateID(2);
                    }
                    else {
                        tableParam.setTemplateID(1);
                    }
                    tableParam.setCapacity(value);
                    //lưu cache lại giao diện
                    CukcukCache.getInstance().putString("Selected_Table", GsonHelper.getGson().toJson(tableParam));
                    // The JSON just cached under Selected_Table is what newInstance reads when
                    // isLoadFromCache is true, so the next dialog can open with this choice.
                    listener.onAccept(tableParam);
                    dismiss();
                }
            }
            catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * event ấn vào khung
     */
    private View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the content area hides the soft keyboard.
            KeyboardUtils.hideSoftInput(getContext(), v);
        }
    };

    /**
     * event chọn nút chọn của spiner
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                // A new spinner choice rebuilds the grid's tables for that template with the
                // current shape.
                updateTemplate();
                templateAdapter.notifyDataSetChanged();
            }
            catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * giao diện bàn
     */
    private TableAdapter templateAdapter;
    /**
     * loại spiner
     */
    private UnitSpinnerAdapter3 tableTypeAdapter;
    /**
     * đối tượng tạo bàn
     */
    private IAddNewTableDialogListener listener;

    /**
     * Used when the system recreates the dialog; the listener is then null and onCreate closes the
     * dialog.
     */
    public AddNewTableDialog() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system makes again (screen turned, process restored) has lost the
        // listener its caller set, so it is closed; the user opens it again from the screen.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * fill data
     */
    private void fillForm() {
        try {
            titleView.setText(getString(R.string.add_table_title_add_new_table));
            if (tableParam != null) {
                //template
                int templateIndex = (int) (tableParam.getCapacity() / 2);
                templateIndex--;
                // bàn hình tròn
                if (tableParam.getTableType() == TableShape.CIRCLE.getValue()) {
                    // Changing squareRadio fires checkedChangeListener, which uses
                    // templateAdapter, so setupTemplateGrid has to run before fillForm.
                    squareRadio.setChecked(false);
                    roundRadio.setChecked(true);
                    if (templateIndex < 0 || templateIndex > 4) {
                        templateIndex = 0;
                    }
                }
                else { // bàn hình vuông
                    squareRadio.setChecked(true);
                    roundRadio.setChecked(false);
                    if (templateIndex < 0 || templateIndex > 5) {
                        templateIndex = 0;
                    }
                }
                //nội thất(tablespiner)
                if (tableParam.getTemplateID() == 2) {
                    tableTypeSpinner.setSelection(1);
                }
                else {
                    tableTypeSpinner.setSelection(0);
                }
                // The index is set after the radio and spinner calls, so this clamped value is the
                // one the grid shows.
                templateAdapter.setSelectedIndex(templateIndex);
                templateAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * đọc tham số
     */
    private void readArguments() {
        try {
            // Reads the JSON put there by newInstance. An empty string, or a parse that yields
            // null, leaves a default square parameter with template ID 1.
            String s = getArguments().getString("Selected_Table");
            if (s != null && !s.isEmpty()) {
                tableParam = GsonHelper.getGson().fromJson(s, MapAddTableParam.class);
            }
            //hình vuông mặc định
            if (tableParam == null) {
                tableParam = new MapAddTableParam();
                tableParam.setTableType(TableShape.SQUARE.getValue());
                tableParam.setTemplateID(1);
            }
        }
        catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * set up các kiểu bàn
     */
    private void setupTemplateGrid() {
        try {
            templateAdapter = new TableAdapter(getContext());
            updateTemplate();
            templateGrid.setAdapter(templateAdapter);
        }
        catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * set up dữ liệu cho spiner
     */
    private void setupTableTypeSpinner() {
        try {
            List<ItemSpinner> tableTypes = MenuDataFactory.getTableTemplateItems(getContext());
            tableTypeAdapter = new UnitSpinnerAdapter3(getContext(), tableTypes);
            tableTypeSpinner.setAdapter(tableTypeAdapter);
        }
        catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * khơj tạo 1 hộp thoại chọn bàn
     *
     * @param tableParam đối tượng tham số
     * @param isLoadFromCache có đọc lên từ cache không True- có,false - không
     * @param listener đối tượng trả về(tạo bàn)
     * @return hộp thoại tạo bàn
     */
    public static AddNewTableDialog newInstance(MapAddTableParam tableParam, boolean isLoadFromCache, IAddNewTableDialogListener listener) {
        // A non-null tableParam is used as given. Only when it is null is the cached JSON tried,
        // and only if isLoadFromCache is true; an empty result falls back to a new
        // MapAddTableParam.
        AddNewTableDialog result = new AddNewTableDialog();
        try {
            Bundle arguments = new Bundle();
            String s = "";
            if (tableParam == null) {
                if (isLoadFromCache)
                    s = CukcukCache.getInstance().getString("Selected_Table");
                if (TextUtils.isEmpty(s)) {
                    tableParam = new MapAddTableParam();
                }
            }
            // Cached text is stored unchanged; otherwise the given or newly made parameter is
            // serialized.
            arguments.putString("Selected_Table", TextUtils.isEmpty(s) ? GsonHelper.getGson().toJson(tableParam) : s);
            result.setArguments(arguments);
            // The listener exists only in this field and not in the arguments, so a dialog
            // recreated by the system has none.
            result.listener = listener;
        }
        catch (Exception e) {
            MISACommon.logException(e);
        }
        return result;
    }

    /**
     * cập nhập dữ liệu
     */
    private void updateTemplate() {
        try {
            // The template comes from the id of the selected spinner item, and the shape from
            // squareRadio: unchecked means round.
            TableTemplate tableTemplate = TableTemplate.getTableTemplate(tableTypeAdapter.getItem(tableTypeSpinner.getSelectedItemPosition()).getId());
            TableShape shape;
            if (squareRadio.isChecked()) {
                shape = TableShape.SQUARE;
            }
            else {
                shape = TableShape.CIRCLE;
            }
            // Round offers one fewer option than square, so index 5 is moved to 4 when round is
            // chosen, which keeps accept within 2 to 10.
            if (templateAdapter.getSelectedIndex() == 5 && shape == TableShape.CIRCLE) {
                templateAdapter.setSelectedIndex(4);
            }
            templateAdapter.setTables(MenuDataFactory.getTables(getContext(), tableTemplate, shape));
            // The grid's column count is set to the length of the shape's
            // getTableTemplateFollowType array.
            setGridColumns(shape.getTableTemplateFollowType().length);
        }
        catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * cài dặt cột hiển thị của bàn
     *
     * @param length số cột
     */
    private void setGridColumns(int length) {
        templateGrid.setNumColumns(length);
    }

    @Override
    protected int getDialogWidth() {
        // Eighty-five percent of AppConfig.counter, truncated to an int: 1000 gives 850.
        return (int) (AppConfig.counter * 0.85);
    }


    @Override
    public String getTAG() {
        return AddNewTableDialog.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_new_table;
    }

    @Override
    protected void initView(View v) {
        try {
            closeLayout = v.findViewById(R.id.btn_title_dialog_close);
            titleView = v.findViewById(R.id.tv_dialog_title);
            contentLayout = v.findViewById(R.id.lnContent);
            tableTypeSpinner = v.findViewById(R.id.spnTableType);
            squareRadio = v.findViewById(R.id.rbSquareTable);
            roundRadio = v.findViewById(R.id.rbRoundTable);
            templateGrid = v.findViewById(R.id.gvTableTemplate);
            acceptButton = v.findViewById(R.id.dialog_key_btnAccept);
            cancelButton = v.findViewById(R.id.dialog_key_btnCancel);
            // The close icon and the cancel button share closeListener; neither one calls the
            // listener.
            closeLayout.setOnClickListener(closeListener);
            cancelButton.setOnClickListener(closeListener);
            acceptButton.setOnClickListener(acceptListener);
            tableTypeSpinner.setOnItemSelectedListener(itemSelectedListener);
            contentLayout.setOnClickListener(contentClickListener);
            squareRadio.setOnCheckedChangeListener(checkedChangeListener);
        }
        catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            // Order matters here. readArguments supplies tableParam, and the spinner adapter must
            // exist before setupTemplateGrid because updateTemplate reads it. fillForm needs both
            // the spinner and the grid adapter.
            readArguments();
            setupTableTypeSpinner();
            setupTemplateGrid();
            fillForm();
        }
        catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
