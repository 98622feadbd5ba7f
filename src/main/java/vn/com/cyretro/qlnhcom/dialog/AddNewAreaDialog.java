/*
 * Shows a dialog that collects an area's name, code and parent area, and builds an Area record for
 * one of three modes: add, edit or duplicate. newInstance stores the mode and the source area in
 * the fragment arguments, and the caller passes in the full area list with setAreas. onViewCreated
 * reads the arguments and fills the parent spinner from that list, with a "not selected" row in
 * front. It then sets the title, which views are visible and the starting selection for the mode.
 * On save, the input is checked, a new or copied Area is filled from the fields and the spinner,
 * and the result goes to the callback's onOK along with the unchanged source area; closing calls
 * onCancel instead.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.AreaSpinnerAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.view.MISAEditText;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Shared state: the mode and source area from the arguments, the caller's full list, and the
 * filtered spinner list. Setup, selection and save all read this state.
 */
public class AddNewAreaDialog extends BaseDialogFragment {
    private LinearLayout btnTitleClose;
    private TextView tvDialogTitle, tvWarning;
    private LinearLayout lnContent;
    private Spinner spnParentArea;
    private MISAEditText etAreaName, etSymbol;
    private CheckBox cbAutoApplySymbol;
    private Button btnAccept, btnCancel;
    /**
     * Read from the arguments. When it is null, the title and selection are left unset, and save
     * does nothing after validation passes.
     */
    private EditMode editMode;
    /**
     * Read from the arguments. In ADD only its id is used, to preselect a parent. In EDIT and
     * DUPLICATE it fills the fields and is the base that gets copied. It goes to onOK unchanged as
     * the old area.
     */
    private Area area;

    /**
     * Full list from setAreas. Save searches it for the leaf check on edit, ADD searches it for
     * the preselection, and it is copied into parentAreas.
     */
    private List<Area> areas;
    /**
     * Danh sách khu vực
     */
    private List<Area> parentAreas;
    /**
     * Adapter của spinner khu vực
     */
    private AreaSpinnerAdapter areaSpinnerAdapter;
    /**
     * Callback của dialog
     */
    private IAddNewAreaDialogCallback callback;
    /**
     * Độ dài tối đa của tên, mã khu vực
     */
    private final int MAX_NAME_LENGTH = 256;
    /**
     * Sự kiện khi nhấn hủy
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The dialog is dismissed before the callback is told about the cancel.
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * Sự kiện khi lưu
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Holds the single built area; onOK receives its first element.
                List<Area> distinctAreas = new ArrayList<>();
                if (validateInput()) {
                    // The symbol field holds the area code and the name field the area name.
                    // Below, the code is stored with setAreaName and the name with setDescription.
                    String areaCode = etSymbol.getText();
                    String areaName = etAreaName.getText();

                    if (editMode != null) {
                        switch (editMode) {
                            case ADD:
                                // A fresh area with a random UUID. AreaNameOld equals the new code
                                // because there is no earlier one.
                                Area area = new Area();
                                // Id khu vực mới
                                area.setAreaID(UUID.randomUUID().toString());
                                area.setAreaName(areaCode);
                                area.setDescription(areaName);
                                area.setBranchID(MISACommon.getCachedBranchId());
                                area.setAreaNameOld(areaCode);
                                area.setHasMap(true);
                                area.setAutoUpdateTableSymbol(cbAutoApplySymbol.isChecked());
                                area.setCreatedDate(DateTimeUtils.getCurrentGmtDate());
                                area.setCreatedBy(MISACommon.getCachedUserFullName());
                                // Position 0 is the "not selected" row, so a top-level area gets
                                // an empty parent id and grade 1. Any other position takes the
                                // parent's id from parentAreas.
                                if (spnParentArea.getSelectedItemPosition() != 0) {
                                    setParentArea(spnParentArea.getSelectedItemPosition(), area);
                                } else {
                                    area.setParentID("");
                                    area.setGrade(1);
                                }
                                // A newly added area has no children yet, so it starts as a leaf.
                                area.setLeaf(true);
                                area.setIsLeaf(true);
                                distinctAreas.add(area);
                                break;
                            case EDIT:
                                if (AddNewAreaDialog.this.area != null) {
                                    // A round trip through Gson builds a separate object, so these
                                    // edits leave the field area unchanged; that field is what
                                    // onOK receives as the old area.
                                    String s = GsonHelper.getGson().toJson(AddNewAreaDialog.this.area);
                                    Area areaCopy = GsonHelper.getGson().fromJson(s, Area.class);
                                    areaCopy.setDescription(areaName);
                                    // AreaNameOld must take the pre-edit code before setAreaName
                                    // overwrites it.
                                    areaCopy.setAreaNameOld(areaCopy.getAreaName());
                                    areaCopy.setAreaName(areaCode);
                                    areaCopy.setBranchID(MISACommon.getCachedBranchId());
                                    areaCopy.setModifiedBy(MISACommon.getCachedUserFullName());
                                    areaCopy.setAutoUpdateTableSymbol(cbAutoApplySymbol.isChecked());
                                    areaCopy.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
                                    if (spnParentArea.getSelectedItemPosition() != 0) {
                                        setParentArea(spnParentArea.getSelectedItemPosition(), areaCopy);
                                    } else {
                                        areaCopy.setParentID("");
                                        areaCopy.setGrade(1);
                                    }
                                    // The area stays a leaf only if no other area's MISACode
                                    // begins with its own. For example, if its code were "01" and
                                    // another area's were "0102", the loop stops there and marks
                                    // it non-leaf.
                                    boolean isLeaf = true;
                                    for (int i = 0; i < getAreas().size(); i++) {
                                        Area next = getAreas().get(i);
                                        if (!next.getMISACode().equals(areaCopy.getMISACode())
                                                && next.getMISACode().startsWith(areaCopy.getMISACode())) {
                                            isLeaf = false;
                                            break;
                                        }
                                    }
                                    areaCopy.setLeaf(isLeaf);
                                    areaCopy.setIsLeaf(isLeaf);
                                    distinctAreas.add(areaCopy);
                                }
                                break;
                            case DUPLICATE:
                                if (AddNewAreaDialog.this.area != null) {
                                    String s = GsonHelper.getGson().toJson(AddNewAreaDialog.this.area);
                                    Area areaCopy = GsonHelper.getGson().fromJson(s, Area.class);
                                    // Gets a new id. FromID keeps the source's id and AreaNameOld
                                    // the source's code.
                                    areaCopy.setAreaID(UUID.randomUUID().toString());
                                    areaCopy.setAreaName(areaCode);
                                    areaCopy.setDescription(areaName);
                                    areaCopy.setBranchID(MISACommon.getCachedBranchId());
                                    areaCopy.setTableCount(AddNewAreaDialog.this.area.getTableCount());
                                    areaCopy.setCapacity(AddNewAreaDialog.this.area.getCapacity());
                                    areaCopy.setAreaNameOld(AddNewAreaDialog.this.area.getAreaName());
                                    areaCopy.setFromID(AddNewAreaDialog.this.area.getAreaID());
                                    // Marks the copy with the DUPLICATE mode value and takes the
                                    // auto-apply choice from the checkbox.
                                    areaCopy.setEditMode(EditMode.DUPLICATE.getValue());
                                    areaCopy.setAutoUpdateTableSymbol(cbAutoApplySymbol.isChecked());

                                    // Created and modified dates are both set to the current GMT
                                    // time.
                                    areaCopy.setCreatedDate(DateTimeUtils.getCurrentGmtDate());
                                    areaCopy.setCreatedBy(MISACommon.getCachedUserFullName());
                                    areaCopy.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
                                    if (spnParentArea.getSelectedItemPosition() != 0) {
                                        setParentArea(spnParentArea.getSelectedItemPosition(), areaCopy);
                                    } else {
                                        areaCopy.setParentID("");
                                        areaCopy.setGrade(1);
                                    }
                                    // The duplicate is marked a leaf whatever children the source
                                    // has.
                                    areaCopy.setLeaf(true);
                                    areaCopy.setIsLeaf(true);
                                    distinctAreas.add(areaCopy);
                                }
                                break;
                        }
                        // The local area from the ADD case goes out of scope with the switch
                        // block, so oldArea here is the dialog's source area. In ADD that is null
                        // when none was given.
                        callback.onOK(editMode, distinctAreas.get(0), area, AddNewAreaDialog.this);
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    private View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tapping the content area hides the soft keyboard.
            KeyboardUtils.hideSoftInput(getContext(), view);
        }
    };

    /**
     * Sets the spinner's starting row and, outside ADD, the field values from the given area. In
     * ADD the area's own id is searched for in the full list and selected as the default parent.
     * In EDIT and DUPLICATE its parent id is looked up with findParentAreaIndex. A spinner row is
     * the list index plus one because of the "not selected" row at 0, and when nothing matches,
     * row 0 is chosen.
     */
    private void initSpinnerSelection(Area area) {
        if (area == null) {
            return;
        }
        switch (editMode) {
            case ADD:
                // In ADD, an area with no id leaves the spinner at its default row.
                if (MISACommon.isNullOrEmpty(area.getAreaID()))
                    return;
                String parentID = area.getAreaID();
                int selectedIndex = -1;
                // Searching getAreas instead of parentAreas works here because in ADD, parentAreas
                // is the same list, unfiltered, after its first row. For example, a match at index
                // 2 selects spinner row 3.
                for (int i = 0; i < getAreas().size(); i++) {
                    Area parentArea = getAreas().get(i);
                    if (parentArea.getAreaID().equalsIgnoreCase(parentID)) {
                        selectedIndex = i;
                        break;
                    }
                }
                if (selectedIndex != -1) {
                    // + 1 vì đang nhét thêm 1 bản ghi là "Chưa chọn" ở view 0
                    spnParentArea.setSelection(selectedIndex + 1);
                } else {
                    spnParentArea.setSelection(0);
                }
                break;
            default:
                // In EDIT and DUPLICATE, auto-apply starts checked. The name field takes the
                // area's Description and the symbol field its AreaName.
                cbAutoApplySymbol.setChecked(true);
                etAreaName.setText(area.getDescription());
                etSymbol.setText(area.getAreaName());
                switch (editMode) {
                    case EDIT:
                        if (MISACommon.isNullOrEmpty(area.getAreaID()))
                            return;
                        // In EDIT the lookup runs on parentAreas, which leaves out the area itself
                        // and every area whose code starts with its code.
                        selectedIndex = findParentAreaIndex(area.getParentID());
                        if (selectedIndex != -1) {
                            // + 1 vì đang nhét thêm 1 bản ghi là "Chưa chọn" ở view 0
                            spnParentArea.setSelection(selectedIndex + 1);
                        } else {
                            spnParentArea.setSelection(0);
                        }
                        break;
                    case DUPLICATE:
                        if (MISACommon.isNullOrEmpty(area.getAreaID()))
                            return;
                        // In DUPLICATE, parentAreas is unfiltered, so the source's parent can be
                        // matched and preselected.
                        selectedIndex = findParentAreaIndex(area.getParentID());
                        if (selectedIndex != -1) {
                            // + 1 vì đang nhét thêm 1 bản ghi là "Chưa chọn" ở view 0
                            spnParentArea.setSelection(selectedIndex + 1);
                        } else {
                            spnParentArea.setSelection(0);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Initial giá trị title, nút lưu
     */
    private void updateTitleAndButtons() {
        try {
            // The accept button reads "save" in every mode.
            btnAccept.setText(getString(R.string.common_dialog_btn_save));
            if (editMode != null) {
                switch (editMode) {
                    case ADD:
                        // ADD hides the warning and the auto-apply box.
                        tvDialogTitle.setText(getString(R.string.area_fast_setting_title_add_area));
                        tvWarning.setVisibility(View.GONE);
                        cbAutoApplySymbol.setVisibility(View.GONE);
                        initSpinnerSelection(this.area);
                        break;
                    case EDIT:
                        tvDialogTitle.setText(getString(R.string.area_fast_setting_title_edit_area));
                        tvWarning.setVisibility(View.VISIBLE);
                        cbAutoApplySymbol.setVisibility(View.VISIBLE);
                        initSpinnerSelection(this.area);
                        break;
                    case DUPLICATE:
                        // DUPLICATE uses the add title because it creates a new area, but it shows
                        // the warning and auto-apply box like EDIT.
                        tvDialogTitle.setText(getString(R.string.area_fast_setting_title_add_area));
                        tvWarning.setVisibility(View.VISIBLE);
                        cbAutoApplySymbol.setVisibility(View.VISIBLE);
                        initSpinnerSelection(this.area);
                        break;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Khởi tạo spinner danh sách khu vực
     */
    private void setupParentSpinner() {
        try {
            // Rebuilt on each call as a copy of the full list, so the removals below don't touch
            // areas.
            parentAreas = new ArrayList<>();
            if (getAreas() != null) {
                parentAreas.addAll(getAreas());
            }
            areaSpinnerAdapter = new AreaSpinnerAdapter(getContext());
            // In any mode other than ADD or DUPLICATE, each area whose MISACode starts with the
            // edited area's code is removed. That covers the area itself and the areas under it by
            // code prefix, so none of them can be picked as its parent.
            if (editMode != EditMode.ADD && editMode != EditMode.DUPLICATE) {
                for (int i = 0; i < parentAreas.size(); i++) {
                    Area parentArea = parentAreas.get(i);
                    if (parentArea != null) {
                        if (parentArea.getMISACode().startsWith(this.area.getMISACode())) {
                            parentAreas.remove(i);
                            // Steps back so the element shifted into slot i is checked as well.
                            i--;
                        }
                    }
                }
            }
            // A placeholder first row that means "no parent", with grade 1. Because it sits at
            // index 0, every spinner position is the list index plus one.
            Area notChoiceArea = new Area();
            notChoiceArea.setAreaID("00000000-0000-0000-0000-000000000000");
            notChoiceArea.setAreaName(getString(R.string.dialog_add_new_area_label_not_select));
            notChoiceArea.setDescription(getString(R.string.dialog_add_new_area_label_not_select));
            notChoiceArea.setGrade(1);
            parentAreas.add(0, notChoiceArea);
            // The adapter shows parentAreas itself, so a spinner position indexes that list
            // directly.
            areaSpinnerAdapter.setAreas(parentAreas);
            spnParentArea.setAdapter(areaSpinnerAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns the index of areaID in parentAreas after its "not selected" row, compared
     * case-insensitively, or -1 when the id is
     * empty, the list is null or empty, or nothing matches. Entries with an empty id are skipped.
     * The index is one less than the spinner row, since the spinner has one extra row at the top.
     */
    private int findParentAreaIndex(String areaID) {
        int selectedIndex = -1;
        if (MISACommon.isNullOrEmpty(areaID)) {
            return selectedIndex;
        }
        if (getAreas() == null || getAreas().size() <= 0) {
            return selectedIndex;
        }
        for (int i = 1; i < parentAreas.size(); i++) {
            Area area = parentAreas.get(i);
            String parentID = area.getAreaID();
            if (MISACommon.isNullOrEmpty(parentID)) {
                continue;
            }
            if (areaID.equalsIgnoreCase(parentID)) {
                selectedIndex = i - 1;
                break;
            }
        }
        return selectedIndex;
    }

    /**
     * Checks the name, then the code: each must be non-empty and at most MAX_NAME_LENGTH (256)
     * characters. The first failure shows a toast and returns false, so one save shows at most one
     * message. For example, a 257-character name passes the empty check and fails the length
     * check.
     */
    private boolean validateInput() {
        String areaCode = etSymbol.getText();
        String areaName = etAreaName.getText();

        //// Check tên khu vực
        if (MISACommon.isNullOrEmpty(areaName)) {
            new ToastMessageDialog(getActivity(), getActivity().getString(R.string.map_setting_msg_area_name_can_not_be_null)).show();
            return false;
        }
        if (areaName.length() > MAX_NAME_LENGTH) {
            new ToastMessageDialog(getActivity(), getActivity().getString(R.string.map_setting_msg_area_name_can_not_over_256_length, MAX_NAME_LENGTH)).show();
            return false;
        }
        //// Check Mã khu vực
        if (MISACommon.isNullOrEmpty(areaCode)) {
            new ToastMessageDialog(getActivity(), getActivity().getString(R.string.map_setting_msg_area_code_can_not_be_null)).show();
            return false;
        }
        if (areaCode.length() > MAX_NAME_LENGTH) {
            new ToastMessageDialog(getActivity(), getActivity().getString(R.string.map_setting_msg_area_code_can_not_over_128_length, MAX_NAME_LENGTH)).show();
            return false;
        }
        return true;
    }

    @Override
    public String getTAG() {
        return AddNewAreaDialog.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getDialogWidth() {
        // Half of AppConfig.counter, truncated to an int.
        return (int) (AppConfig.counter * 0.5);
    }

    /**
     * The mode is stored as Serializable and the area as Parcelable, under the keys that
     * onViewCreated reads back. The area may be null, as in a plain add.
     */
    public static AddNewAreaDialog newInstance(Area area, EditMode editMode) {
        Bundle args = new Bundle();
        args.putSerializable("EditMode", editMode);
        args.putParcelable("Area", area);
        AddNewAreaDialog fragment = new AddNewAreaDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This callback gets onOK after a valid save and onCancel after either close button.
     */
    public void setCallback(IAddNewAreaDialogCallback callback) {
        this.callback = callback;
    }

    public interface IAddNewAreaDialogCallback {
        /**
         * Hủy bỏ
         */
        void onCancel();

        /**
         * Receives the mode, the built area, the source area from the arguments and this dialog.
         * The save path does not dismiss the dialog itself.
         */
        void onOK(EditMode editMode, Area newArea, Area oldArea, AddNewAreaDialog currentDialog);
    }


    /**
     * Chuyển khu vực cha thành mã khu vực
     *
     * @param spnSelectedItemPosition Vị trí bản ghi được chọn của Spinner
     * @param area
     */
    private void setParentArea(int spnSelectedItemPosition, Area area) {
        // Takes the entry at the spinner position in parentAreas and stores its id as ParentID. A
        // null entry, a null list or position -1 sets the parent to null. Grade is not changed
        // here.
        String areaCodeParent = null;
        if (parentAreas != null && spnSelectedItemPosition != -1) {
            Area ar = parentAreas.get(spnSelectedItemPosition);
            if (ar != null) {
                areaCodeParent = ar.getAreaID();
            }
        }
        area.setParentID(areaCodeParent);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_new_area;
    }

    @Override
    protected void initView(View view) {
        try {
            btnTitleClose = view.findViewById(R.id.btn_title_dialog_close);
            tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
            tvWarning = view.findViewById(R.id.tvWarning);
            lnContent = view.findViewById(R.id.lnContent);
            spnParentArea = view.findViewById(R.id.spnParentArea);
            etAreaName = view.findViewById(R.id.etAreaName);
            etSymbol = view.findViewById(R.id.etSymbol);
            cbAutoApplySymbol = view.findViewById(R.id.cbAutoApplySymbol);
            btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
            btnCancel = view.findViewById(R.id.dialog_key_btnCancel);

            // The title close button and the cancel button share one listener, so both dismiss and
            // then call onCancel.
            btnTitleClose.setOnClickListener(closeClickListener);
            btnCancel.setOnClickListener(closeClickListener);
            btnAccept.setOnClickListener(saveClickListener);
            lnContent.setOnClickListener(contentClickListener);
            // The warning is shown only while auto-apply is checked.
            cbAutoApplySymbol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        tvWarning.setVisibility(View.VISIBLE);
                    } else {
                        tvWarning.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns the list given to setAreas, not a copy; it may be null.
     */
    public List<Area> getAreas() {
        return areas;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            // Mode and area must be read before setupParentSpinner, which filters by them. The
            // spinner must have its adapter and parentAreas before updateTitleAndButtons selects a
            // row.
            editMode = (EditMode) getArguments().getSerializable("EditMode");
            area = getArguments().getParcelable("Area");
            setupParentSpinner();
            updateTitleAndButtons();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Call this before the view is created, because the spinner and the leaf check read this list.
     * The list is kept as given, not copied.
     */
    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }
}
