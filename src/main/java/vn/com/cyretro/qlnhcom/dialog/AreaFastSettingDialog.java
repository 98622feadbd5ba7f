/*
 * Runs a two-step dialog that creates a batch of new areas and then picks one table template for
 * all of them. In step one the user sets a count (the keypad caps it at 100) and presses Init,
 * which builds that many AreaQuickSetting rows in the RecyclerView for editing. Continue checks
 * the rows locally, then sends them as Area objects to the server name check, and only a
 * successful reply opens step two. Step two previews the chosen template's table images, and OK
 * stamps the template id on every row and passes the list to the listener. The Accept and Cancel
 * buttons are shared by both steps and are rebound each time a step is shown.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.AreaQuickSettingAdapter;
import vn.com.cyretro.qlnhcom.adapter.AreaTemplateSpinnerAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.MenuDataFactory;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ErrorCode;
import vn.com.cyretro.qlnhcom.enums.TableTemplate;
import vn.com.cyretro.qlnhcom.enums.TableShape;
import vn.com.cyretro.qlnhcom.fragment.MapSettingLeftFragment;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Table;
import vn.com.cyretro.qlnhcom.object.service.map.AreaQuickSetting;
import vn.com.cyretro.qlnhcom.object.service.map.CheckAreaSymbolParam;
import vn.com.cyretro.qlnhcom.object.service.map.MapObjectOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Both step layouts live in one layout file and are switched by visibility. onViewCreated wires
 * listeners and the spinner after the base class has created the views.
 */
public class AreaFastSettingDialog extends BaseDialogFragment {

    private LinearLayout btnCloseDialog;
    private TextView tvTitle;
    private Button btnAccept, btnCancel;

    // Step 1
    private LinearLayout layoutStep1;
    private EditText edtNumber;
    private Button btnInit;
    private RecyclerView rcvTables;

    // Step 2
    private LinearLayout layoutStep2;
    private Spinner spinnerTemplate;
    private ImageView imgFree, imgServing, imgBooking;

    /**
     * Null until Init is first pressed, and replaced wholesale on each press. The same list is
     * handed to the adapter, scanned by Continue and returned by OK, so edits made in the
     * adapter's rows are what get validated and returned.
     */
    private List<AreaQuickSetting> quickSettings;
    private AreaQuickSettingAdapter areaAdapter;
    private ProgressDialog progressDialog;
    private AreaTemplateSpinnerAdapter templateAdapter;
    /**
     * tableShape and selectedTableId stay null and 0 until goToStep2 sets them, and together they
     * choose which preview images updateTableImages shows.
     */
    private TableShape tableShape;
    private int selectedTableId;
    private MapSettingLeftFragment.IAreaTempList areaTempListener;
    private List<Area> areas;

    /**
     * Setting the text fires numberWatcher, which is already attached by then. No rows are built
     * here; the user still has to press Init.
     */
    private void setDefaultNumber() {
        try {
            edtNumber.setText("1");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Asks the server whether the given area names already exist, and moves to step two only on a
     * successful reply. It is only called from Continue, which guarantees a non-empty list, so
     * get(0) below has an element.
     */
    private void checkAreas(List<Area> areas) {
        CommonService commonService = new CommonService();
        CheckAreaSymbolParam checkAreaSymbolParam = new CheckAreaSymbolParam(areas);
        Area area = areas.get(0);
        if (area == null) {
            return;
        }

        // The progress dialog is shown in onStartService and dismissed in each of the three result
        // callbacks, so onFinish has nothing left to do.
        commonService.checkExitsAreaName(checkAreaSymbolParam, new CommunicateService() {
            @Override
            public String getTag() {
                return "CheckExitsAreaName";
            }

            @Override
            public void onStartService() {
                try {
                    // The ProgressDialog is created once and reused on later checks, for example
                    // after the user goes back from step two and presses Continue again.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(getActivity());
                    }
                    progressDialog.setMessage(getString(R.string.common_msg_processing));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onResponse(JSONObject result) {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (result.toString() != null) {
                        // The reply is parsed into MapObjectOutput. Only its success flag and
                        // error type are read, and no returned data is kept.
                        MapObjectOutput objectOutPut = GsonHelper.getGson().fromJson(result.toString(), MapObjectOutput.class);
                        boolean success = objectOutPut.isSuccess();
                        int errorType = objectOutPut.getErrorType();

                        if (success) {
                            goToStep2();
                        } else {
                            // An unknown error code gets the generic "something went wrong" text,
                            // AREA_DUPLICATE gets the same "code exists" text as the local
                            // duplicate check, and any other code gets the common error text.
                            ErrorCode error = ErrorCode.getErrorType(errorType);
                            if (error == null) {
                                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                            } else if (error == ErrorCode.AREA_DUPLICATE) {
                                new ToastMessageDialog(getActivity(), getString(R.string.area_fast_setting_msg_area_code_exist)).show();
                            } else {
                                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onErrorService(String error) {
                try {
                    // "NO_NETWORK" is the marker string the service passes when there is no
                    // connection, and it gets the no-internet message.
                    if (android.text.TextUtils.equals(error, "NO_NETWORK")) {
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                    } else {
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    MISACommon.logMessage(error);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if (error != null) {
                        MISACommon.logException(error);
                        // HTTP 408 (request timeout) gets the service-error message, while every
                        // other Volley failure, including a null error, gets the common error
                        // text.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 408) {
                            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error_service)).show();
                        } else {
                            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                        }
                    } else {
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_area_fast_setting;
    }

    @Override
    protected void initView(View v) {
        try {
            btnCloseDialog = v.findViewById(R.id.btn_title_dialog_close);
            tvTitle = v.findViewById(R.id.tv_dialog_title);
            btnAccept = v.findViewById(R.id.dialog_key_btnAccept);
            btnCancel = v.findViewById(R.id.dialog_key_btnCancel);

            layoutStep1 = v.findViewById(R.id.lnStep1);
            edtNumber = v.findViewById(R.id.etNumberArea);
            btnInit = v.findViewById(R.id.btnInitArea);
            rcvTables = v.findViewById(R.id.rcvTableOfEachArea);

            layoutStep2 = v.findViewById(R.id.lnStep2);
            spinnerTemplate = v.findViewById(R.id.spnTableTemplate);
            imgFree = v.findViewById(R.id.imgTableFree);
            imgServing = v.findViewById(R.id.imgTableServing);
            imgBooking = v.findViewById(R.id.imgTableBooking);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Used by the title close icon and, while step one is shown, by the Cancel button.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                dismiss();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * Cancel in step two returns to step one. quickSettings is kept, so the rows the user edited
     * are still in the list.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                showStep1();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * Reads the id of the spinner's selected item, not its position, and writes it as text into
     * every row. For example, an item id of 3 gives every row templateID "3", and then the list
     * and the id 3 go to the listener. If no listener was set, the call throws, the exception is
     * logged and the dialog stays open.
     */
    private View.OnClickListener acceptTemplateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int templateId = templateAdapter.getItem(spinnerTemplate.getSelectedItemPosition()).getId();
                for (int i = 0; quickSettings != null && i < quickSettings.size(); i++) {
                    quickSettings.get(i).setTemplateID(String.valueOf(templateId));
                }
                areaTempListener.onAreaTempList(quickSettings, templateId);
                dismiss();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    private View.OnClickListener continueListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Rejects a count of 0, or rows that were never built. For example, typing 5
                // without pressing Init leaves quickSettings null and shows the "at least one
                // area" message. Only the rows are validated after this, so a count changed after
                // Init is not compared with the row count.
                if (Integer.parseInt(edtNumber.getText().toString()) == 0 || quickSettings == null || quickSettings.size() == 0) {
                    new ToastMessageDialog(getActivity(), getString(R.string.area_fast_setting_msg_least_1_area_init)).show();
                    return;
                }

                // As named here, hasEmptyCode tracks an empty area name and hasEmptyName tracks an
                // empty description. Each drives the message shown below.
                boolean hasEmptyCode = false;
                boolean hasEmptyName = false;
                List<AreaQuickSetting> duplicateSymbols = new ArrayList<>();

                if (quickSettings != null && quickSettings.size() > 0) {
                    for (int i = 0; i < quickSettings.size(); i++) {
                        AreaQuickSetting current = quickSettings.get(i);

                        // The scan stops at the first empty field, so only one problem is reported
                        // per press.
                        if (TextUtils.equals(current.getAreaName(), "") || TextUtils.equals(current.getAreaName(), null)) {
                            hasEmptyCode = true;
                            break;
                        }
                        if (TextUtils.equals(current.getDescription(), null) || TextUtils.equals(current.getDescription(), "")) {
                            hasEmptyName = true;
                            break;
                        }
                        // Compares this row with every other row by id, ignoring case. Rows "A1"
                        // and "a1" are both added, and the break keeps each row in the list at
                        // most once.
                        for (int j = 0; j < quickSettings.size(); j++) {
                            AreaQuickSetting other = quickSettings.get(j);

                            if (!current.getId().equalsIgnoreCase(other.getId()) && current.getAreaName().equalsIgnoreCase(other.getAreaName())) {
                                duplicateSymbols.add(current);
                                break;
                            }
                        }
                    }
                }

                // Messages follow a fixed precedence: empty code, then empty name, then duplicate.
                // The server is called only when all three pass.
                if (hasEmptyCode) {
                    new ToastMessageDialog(getActivity(), getString(R.string.area_fast_setting_msg_area_code_empty)).show();
                } else if (hasEmptyName) {
                    new ToastMessageDialog(getActivity(), getString(R.string.area_fast_setting_msg_area_name_empty)).show();
                } else if (duplicateSymbols.size() > 0) {
                    new ToastMessageDialog(getActivity(), getString(R.string.area_fast_setting_msg_area_code_exist)).show();
                } else {

                    // These Area objects exist only for the server check. Each one gets a fresh
                    // UUID, the cached branch id, a blank code and parent, grade 1 and leaf
                    // status, and none of them are handed back to the listener.
                    List<Area> areaChecks = new ArrayList<>();
                    if (quickSettings != null && quickSettings.size() > 0) {
                        for (int i = 0; i < quickSettings.size(); i++) {
                            Area area = new Area();
                            area.setAreaID(UUID.randomUUID().toString());
                            area.setAreaName(quickSettings.get(i).getAreaName());
                            area.setDescription(quickSettings.get(i).getDescription());
                            area.setBranchID(MISACommon.getCachedBranchId());
                            area.setAreaCode("");
                            area.setParentID("");
                            area.setGrade(1);
                            area.setIsLeaf(true);
                            areaChecks.add(area);
                        }
                    }
                    checkAreas(areaChecks);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * Discards any earlier rows and builds one row per count, giving row i the text of i, a label
     * from a string resource formatted with i, a fresh UUID and the EditMode.ADD value. For
     * example, a count of 3 builds rows for "1", "2" and "3". A count of 0 yields an empty list,
     * which Continue then rejects.
     */
    private View.OnClickListener initAreaListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                quickSettings = new ArrayList<>();
                int totalAreas = Integer.parseInt(edtNumber.getText().toString());
                for (int i = 1; i <= totalAreas; i++) {
                    quickSettings.add(new AreaQuickSetting(String.valueOf(i), getString(R.string.area_fast_setting_item_area_name_init, i), 1, UUID.randomUUID().toString(), EditMode.ADD.getValue(), "2", 1));
                }
                areaAdapter.setData(quickSettings);
                areaAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Tapping the step-one background closes the soft keyboard.
     */
    private View.OnClickListener hideKeyboardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            KeyboardUtils.hideSoftInput(getContext(), v);
        }
    };

    /**
     * The adapter starts empty and receives data only from initAreaListener. It must exist before
     * Init is pressed, which setupListeners ensures.
     */
    private void setupRecyclerView() {
        try {
            areaAdapter = new AreaQuickSettingAdapter(getContext());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            rcvTables.setLayoutManager(layoutManager);
            rcvTables.setHasFixedSize(true);
            rcvTables.setAdapter(areaAdapter);
            edtNumber.setSelection(edtNumber.length());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Keeps the count field a canonical integer. Empty text becomes "0", which re-enters this
     * watcher through the non-empty branch. Otherwise the text is reparsed to drop leading zeros,
     * so "007" becomes "7", and the watcher is detached around setText to avoid endless recursion.
     * Non-numeric or overflowing text makes parseInt throw, which is logged and leaves the text as
     * typed.
     */
    private TextWatcher numberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (MISACommon.isNullOrEmpty(s.toString()) == true) {
                    edtNumber.setText("0");
                    edtNumber.setSelection(edtNumber.length());
                } else {
                    edtNumber.removeTextChangedListener(this);
                    edtNumber.setText(String.valueOf(Integer.parseInt(s.toString ())));
                    edtNumber.setSelection(edtNumber.length());
                    edtNumber.addTextChangedListener(this);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The cache key "TableTempleType" holds a spinner position rather than a template id, and
     * defaults to position 1 on first use.
     */
    private void setupTemplateSpinner() {
        try {
            List<ItemSpinner> templateItems = MenuDataFactory.getTableTemplateItems(getContext());
            templateAdapter = new AreaTemplateSpinnerAdapter(getContext(), templateItems);
            int savedTableTempleType = CukcukCache.getInstance().getIntOrDefault("TableTempleType", 1);
            spinnerTemplate.setAdapter(templateAdapter);
            // This runs before templateSelectedListener is attached in showStep2, so restoring the
            // selection does not write back to the cache.
            spinnerTemplate.setSelection(savedTableTempleType);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Order matters. showStep1 binds the shared buttons, setupRecyclerView creates the adapter
     * Init depends on, and setDefaultNumber runs after the watcher is attached.
     */
    private void setupListeners() {
        try {
            btnCloseDialog.setOnClickListener(closeListener);
            layoutStep1.setOnClickListener(hideKeyboardListener);
            btnInit.setOnClickListener(initAreaListener);
            edtNumber.addTextChangedListener(numberWatcher);
            edtNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens a keypad with integers only, seeded with the current count.
                        // Auto-dismiss is turned off below, so each branch decides whether the
                        // keypad closes.
                        double quantity = MISACommon.parseNumber(edtNumber.getText().toString());
                        KeyboardNumberPersonDialog dialogNumber = new KeyboardNumberPersonDialog(getActivity(),
                                getString(R.string.area_fast_setting_label_enter_number), quantity, null);
                        dialogNumber.setAllowDecimal(false);
                        dialogNumber.setOnClickKeyBoardListener(new KeyboardNumberPersonDialog.OnClickKeyBoardListener() {
                            @Override
                            public void onClickAccept(KeyboardNumberPersonDialog dialog, Double number) {
                                try {
                                    // A value of 0 or less shows a message and keeps the keypad
                                    // open. A value above 100 is clamped to 100, so 250 becomes
                                    // "100". Anything else is truncated, so 12.0 becomes "12".
                                    // Each setText then passes through numberWatcher.
                                    if (number <= 0) {
                                        new ToastMessageDialog(getActivity(), getString(R.string.area_fast_setting_msg_least_1_area_init)).show();
                                    } else if (number > 100) {
                                            edtNumber.setText(String.valueOf(100));
                                            dialog.dismiss();
                                    } else {
                                        edtNumber.setText(String.valueOf(number.intValue()));
                                        dialog.dismiss();
                                    }

                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void onClickCancel(KeyboardNumberPersonDialog dialog, Double number) {
                                dialog.dismiss();
                            }
                        });
                        dialogNumber.setAutoDismiss(false);
                        dialogNumber.show(getFragmentManager(), AreaQuickSettingAdapter.class.getSimpleName());
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            showStep1();
            setupRecyclerView();
            setDefaultNumber();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        // The dialog takes 85% of AppConfig.counter; for example, 1000 gives a width of 850.
        return (int) (AppConfig.counter * 0.85);
    }

    /**
     * Runs only after a successful server check. It resets the preview to the square shape and a
     * fixed table id each time, so previews do not carry over from an earlier visit to step two.
     */
    private void goToStep2() {
        try {
            showStep2();
            tableShape = TableShape.SQUARE;
            selectedTableId = 6;
            updateTableImages();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The arguments bundle is empty; the listener and areas are supplied through setters after
     * construction.
     */
    public static AreaFastSettingDialog newInstance() {

        Bundle args = new Bundle();

        AreaFastSettingDialog fragment = new AreaFastSettingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            setupListeners();
            setupTemplateSpinner();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Rebinds the shared buttons for step one: Cancel closes the dialog and Accept runs
     * validation, with the negative button style restored after a visit to step two.
     */
    private void showStep1() {
        try {
            btnCancel.setOnClickListener(closeListener);
            btnAccept.setOnClickListener(continueListener);
            btnCancel.setText(getString(R.string.common_dialog_btn_cancel));
            btnAccept.setText(getString(R.string.common_btn_continue));
            btnCancel.setTextAppearance(getActivity(), R.style.DialogNegativeButtonStyle);
            btnCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_negative));

            layoutStep1.setVisibility(View.VISIBLE);
            layoutStep2.setVisibility(View.GONE);
            tvTitle.setText(getString(R.string.area_fast_setting_label_title));
            btnAccept.setText(getString(R.string.common_btn_continue));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showStep2() {
        try {
            // In step two the same Cancel button becomes Back and Accept becomes OK. The template
            // listener is attached only here, so spinner changes are stored only once step two has
            // been reached.
            btnCancel.setOnClickListener(backListener);
            btnAccept.setOnClickListener(acceptTemplateListener);
            spinnerTemplate.setOnItemSelectedListener(templateSelectedListener);

            layoutStep1.setVisibility(View.GONE);
            layoutStep2.setVisibility(View.VISIBLE);
            btnCancel.setTextAppearance(getActivity(), R.style.DialogBackButtonStyle);
            btnCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_back_step));
            tvTitle.setText(getString(R.string.area_fast_setting_label_title_select_table_template));
            btnCancel.setText(getString(R.string.common_btn_back));
            btnAccept.setText(getString(R.string.common_dialog_btn_ok));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public String getTAG() {
        return AreaFastSettingDialog.class.getSimpleName();
    }

    /**
     * Refreshes the preview and stores the selected position in the cache, so setupTemplateSpinner
     * restores it the next time the dialog opens.
     */
    private AdapterView.OnItemSelectedListener templateSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                updateTableImages();
                CukcukCache.getInstance().putInt("TableTempleType", position);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private void updateTableImages() {
        try {
            // Maps the selected spinner item's id to a TableTemplate, then asks MenuDataFactory
            // for that template's tables in the current shape.
            TableTemplate template = TableTemplate.getTableTemplate(templateAdapter.getItem(spinnerTemplate.getSelectedItemPosition()).getId());
            List<Table> tableList = MenuDataFactory.getTables(getContext(), template, tableShape);
            if (tableList != null && tableList.size() > 0) {
                // Scans from the end and applies the free, serving and booking images of each
                // table whose id matches. If several match, the lowest index is applied last; if
                // none match, the images stay unchanged.
                for (int i = tableList.size() - 1; i >= 0; i--) {
                    if (tableList.get(i).getTableId() == selectedTableId) {
                        imgFree.setImageResource(tableList.get(i).getTableFreeResourceId());
                        imgServing.setImageResource(tableList.get(i).getTableServingResourceId());
                        imgBooking.setImageResource(tableList.get(i).getTableBookingResourceId());
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Must be called before the user presses OK in step two, since acceptTemplateListener calls
     * this listener directly.
     */
    public void setAreaTempListener(MapSettingLeftFragment.IAreaTempList areaTempListener) {
        this.areaTempListener = areaTempListener;
    }

    /**
     * Stores the caller's list reference as-is, without copying it.
     */
    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }
}
