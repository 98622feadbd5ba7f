/*
 * Shows a dialog for choosing a table template from a spinner and previews the free, serving and
 * booked images of one table under the chosen template. A caller builds it with one of the
 * factories, which set the table shape, table id, listener and display options. setupSpinner fills
 * the spinner and restores a remembered choice, and each selection change redraws the three
 * preview images. Accept hands the chosen template to the listener, stores the position in the
 * shared cache for next time, and closes the dialog.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MenuDataFactory;
import vn.com.cyretro.qlnhcom.enums.TableShape;
import vn.com.cyretro.qlnhcom.enums.TableTemplate;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Table;

public class SelectTableTemplateDialog extends BaseDialogFragment {

    /**
     * Passed with the template to the menu data factory when building the preview table list.
     */
    private TableShape tableType;

    /**
     * Id of the table whose images are previewed; the list entry with this id supplies the three
     * resources.
     */
    private int tableId;
    /**
     * When true, the title uses the map-change text instead of the normal template title.
     */
    private boolean mapChange;
    /**
     * Controls whether the apply-to-all warning line is shown; the plain factory always sets it to
     * false.
     */
    private boolean showWarning;
    private String areaName;
    /**
     * One-based template choice, where 0 means not chosen so the cached value is used.
     */
    private int selectedTemplate;
    private LinearLayout btnClose;
    private TextView tvTitle;
    private LinearLayout lnContent;
    private Spinner spnTableTemplate;
    private ImageView imgTableFree;
    private ImageView imgTableServing;
    private ImageView imgTableBooking;
    private TextView tvWarningApplyAll;
    private Button btnAccept;
    private Button btnCancel;
    private UnitSpinnerAdapter3 mTableTemplateAdapter;

    /**
     * Receives the chosen template on accept; when null, Accept does nothing and the dialog stays
     * open.
     */
    private ISelectTableTemplateDialog l;

    /**
     * Every selection change redraws the preview images, including the one caused by the initial
     * setSelection.
     */
    private AdapterView.OnItemSelectedListener spnSelectTemplate = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                refreshTableImages();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Shared by the title close button and the Cancel button, so both dismiss without notifying
     * the listener.
     */
    private View.OnClickListener btnCloseClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                dismiss();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    private View.OnClickListener btnAcceptClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (l != null) {
                    // The adapter item's id at the selected position is mapped to a TableTemplate.
                    TableTemplate template = TableTemplate
                            .getTableTemplate(mTableTemplateAdapter.getItem(spnTableTemplate.getSelectedItemPosition()).getId());
                    // The listener is notified before the position is cached and the dialog is
                    // dismissed.
                    l.onAccept(template);
                    // The zero-based position is stored plus one, matching the one-based form
                    // setupSpinner reads back; for example, position 1 is stored as 2.
                    CukcukCache.getInstance().putInt("SelectTableTemplateID",
                            spnTableTemplate.getSelectedItemPosition() + 1);
                    dismiss();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    private View.OnClickListener lnContentClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            KeyboardUtils.hideSoftInput(getContext(), view);
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.dialog_select_table_template;
    }

    @Override
    protected int getDialogWidth() {
        // Half of AppConfig.counter, truncated to int; for example, a counter of 1000 gives 500.
        return (int) (AppConfig.counter * 0.5);
    }

    @Override
    protected void initView(View view) {
        try {
            btnClose = view.findViewById(R.id.btn_title_dialog_close);
            tvTitle = view.findViewById(R.id.tv_dialog_title);
            lnContent = view.findViewById(R.id.lnContent);
            spnTableTemplate = view.findViewById(R.id.spnTableTemplate);
            imgTableFree = view.findViewById(R.id.imgTableFree);
            imgTableServing = view.findViewById(R.id.imgTableServing);
            imgTableBooking = view.findViewById(R.id.imgTableBooking);
            tvWarningApplyAll = view.findViewById(R.id.tvWarningApplyAll);
            btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
            btnCancel = view.findViewById(R.id.dialog_key_btnCancel);

            // Close and Cancel share one listener, so they behave the same.
            btnClose.setOnClickListener(btnCloseClick);
            btnCancel.setOnClickListener(btnCloseClick);
            btnAccept.setOnClickListener(btnAcceptClick);
            spnTableTemplate.setOnItemSelectedListener(spnSelectTemplate);
            lnContent.setOnClickListener(lnContentClick);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);

            // The spinner adapter must exist before refreshTableImages reads the selected item
            // from it.
            setupSpinner();
            refreshTableImages();
            refreshTexts();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void refreshTexts() {
        try {
            String title = mapChange ? getString(R.string.table_template_map_change) : getString(R.string.table_template_title);
            tvTitle.setText(title);

            if (showWarning) {
                // Html.fromHtml renders markup in the string resource, and a null or empty area
                // name is passed as an empty string.
                tvWarningApplyAll.setText(Html.fromHtml(getString(R.string.area_fast_setting_label_warning_apply_all,
                        TextUtils.isEmpty(areaName) ? "" : areaName)));
                tvWarningApplyAll.setVisibility(View.VISIBLE);
            } else {
                tvWarningApplyAll.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View view) {

    }

    private void setupSpinner() {
        try {
            List<ItemSpinner> listTemplate = MenuDataFactory.getTableTemplateItems(getContext());

            mTableTemplateAdapter = new UnitSpinnerAdapter3(getContext(), listTemplate);
            spnTableTemplate.setAdapter(mTableTemplateAdapter);

            //Chưa chỉ định mẫu bàn => lấy mẫu bàn đã lưu trong cache
            if(selectedTemplate == 0) {
                // Falls back to 1 when nothing is cached, which selects position 0.
                selectedTemplate = CukcukCache.getInstance().
                        getIntOrDefault("SelectTableTemplateID", 1);
            }
            // Converts to a zero-based position, and anything outside 0..1 becomes 1; for example,
            // a cached 3 gives position 2, which is reset to 1.
            int position = selectedTemplate - 1;
            if (position < 0 || position > 1)
                position = 1;

            spnTableTemplate.setSelection(position);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Takes the table list for the selected template and shape, and copies the three image
     * resources of the entry whose id equals tableId.
     */
    private void refreshTableImages() {
        try {
            TableTemplate template = TableTemplate.getTableTemplate(mTableTemplateAdapter
                    .getItem(spnTableTemplate.getSelectedItemPosition()).getId());
            List<Table> tables = MenuDataFactory.getTables(getContext(), template, tableType);
            // An empty or null list leaves the current images unchanged.
            if (tables != null && tables.size() > 0) {
                // The loop runs backwards without stopping, so if several entries share the id,
                // the one nearest the start of the list is applied last and wins.
                for (int i = tables.size() - 1; i >= 0; i--) {
                    if (tables.get(i).getTableId() == tableId) {
                        imgTableFree.setImageResource(tables.get(i).getTableFreeResourceId());
                        imgTableServing.setImageResource(tables.get(i).getTableServingResourceId());
                        imgTableBooking.setImageResource(tables.get(i).getTableBookingResourceId());
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Expects the one-based template value; passing 0 lets the cached choice decide.
     */
    public void setSelectedTemplate(int templateType) {
        this.selectedTemplate = templateType;
    }

    public interface ISelectTableTemplateDialog {
        void onAccept(TableTemplate template);
    }

    @Override
    public String getTAG() {
        return SelectTableTemplateDialog.class.getSimpleName();
    }

    /**
     * Sets the state directly on fields, leaving the argument Bundle empty, and always hides the
     * warning.
     */
    public static SelectTableTemplateDialog newInstance(TableShape tableType,
                                                        int tableId,
                                                        ISelectTableTemplateDialog l) {
        Bundle args = new Bundle();
        SelectTableTemplateDialog fragment = new SelectTableTemplateDialog();
        fragment.l = l;
        fragment.tableType = tableType;
        fragment.tableId = tableId;
        fragment.showWarning = false;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Khởi tạo SelectTableTemplateDialog có chứa options
     */
    public static SelectTableTemplateDialog newInstanceWithOptions(TableShape tableType,
                                                                   int tableId,
                                                                   boolean showWarning,
                                                                   String areaName,
                                                                   boolean mapChange,
                                                                   ISelectTableTemplateDialog l) {
        // Like newInstance, but also sets the warning flag, area name and map-change title.
        Bundle args = new Bundle();
        SelectTableTemplateDialog fragment = new SelectTableTemplateDialog();
        fragment.l = l;
        fragment.tableType = tableType;
        fragment.tableId = tableId;
        fragment.showWarning = showWarning;
        fragment.mapChange = mapChange;
        fragment.areaName = areaName;
        fragment.setArguments(args);
        return fragment;
    }
}
