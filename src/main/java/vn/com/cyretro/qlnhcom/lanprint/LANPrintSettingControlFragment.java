/*
 * Edits the settings of a receipt printer reached over the network, keeps them in one shared
 * PrintInfo, and lets the user test the connection or print a sample. Most widget changes are
 * posted on the default EventBus as typed events for subscribers to redraw from. getPrintInfo
 * copies every widget back into printInfo, and into the bill entry of printDataList, before
 * handing the record out. Views are bound in onCreateView and released in onDestroyView, while the
 * EventBus registration spans onCreate to onDestroy. initView loads the saved values before it
 * attaches any listener, so loading itself posts no change events.
 */
package vn.com.cyretro.qlnhcom.lanprint;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;

import print.LogoPreviewEvent;
import print.LogoLocationEvent;
import print.LogoSizeEvent;
import print.TextChangedEvent;
import print.DisplayOptionEvent;
import events.PreviewRefreshEvent;
import print.PrintRequestEvent;
import print.SettingEventType;
import print.TextField;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import app.asyncload.AsyncDataLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import util.Pair2;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListViewSuggestIpPrinterAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.ImageHelper;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.LANScanPrinterDialog;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.lanprint.temp1k58.Temp1K58Print;
import vn.com.cyretro.qlnhcom.lanprint.temp1k80.Temp1K80Print;
import vn.com.cyretro.qlnhcom.lanprint.temp2k58.Temp2K58Print;
import vn.com.cyretro.qlnhcom.lanprint.temp2k80.Temp2K80Print;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.popup.PhotoPopup;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnhcom.view.MISAToastPrint;
import vn.com.cyretro.qlnhcom.view.MultiStateToggleButton;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.view.ToggleButton;

/**
 * Working state lives in fields shared by all handlers. printInfo is the record handed out by
 * getPrintInfo; customLogoEnabled and displayBranchName encode the header mode; logoBitmap and
 * logoSize describe the logo; and four bold flags mirror the bold buttons. Handlers update these
 * fields before they post events, so an event built with getPrintInfo() already carries the new
 * values.
 */
public class LANPrintSettingControlFragment extends BaseFragment {
    /**
     * khai bao bien
     */
    private PrintInfo printInfo;

    /**
     * Compiled once in initView and reused by matchesIp for every address check, including those
     * from the connect and draft-print buttons.
     */
    private Pattern ipPattern;

    /**
     * Holds the matcher from the most recent matchesIp call; each call replaces it, so it carries
     * no state between checks.
     */
    private Matcher ipMatcher;
    /**
     * JSON form of printInfo, taken at the end of loadPrintSettings after the loaded values have
     * been written back into the record.
     */
    private String settingsJson;
    /**
     * Copy of the loaded logo scaled to 200 pixels wide. This is what imgLogo shows after
     * loadLogoImage finishes, while logoBitmap keeps the full-size image used for printing and for
     * events.
     */
    private Bitmap logoThumbnail;
    /**
     * Owns the asynchronous logo load started by loadLogoImage. It is created on first use, reused
     * by later loads, and disposed in onDestroy together with whatever AsyncDataLoader added to
     * it.
     */
    private CompositeDisposable loadTask;
    /**
     * Recorded from ImageHelper.hasLogoPrintSetting each time loadPrintSettings runs with a
     * non-null printInfo.
     */
    private boolean hasLogoSetting = false;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.imgLogo)
    ImageView imgLogo;
    @BindView(R.id.tvNumPage)
    TextView tvNumPage;
    @BindView(R.id.tvNumPageLabel)
    TextView tvNumPageLabel;
    @BindView(R.id.edtIP)
    MISAAutoCompleteTextView edtIP;
    @BindView(R.id.tvConnect)
    TextView tvConnect;
    @BindView(R.id.imgConnect)
    ImageView imgConnect;
    @BindView(R.id.imgRemovePage)
    ImageView imgRemovePage;
    @BindView(R.id.imgAddPage)
    ImageView imgAddPage;
    @BindView(R.id.btnPrintDraff)
    Button btnPrintDraff;
    @BindView(R.id.containerToPrintK80)
    ScrollView containerToPrintK80;
    @BindView(R.id.containerToPrintK58)
    ScrollView containerToPrintK58;
    @BindView(R.id.mstbPrintType)
    MultiStateToggleButton mstbPrintType;
    @BindView(R.id.mstbPageSize)
    MultiStateToggleButton mstbPageSize;
    @BindView(R.id.rgCustomHeader)
    RadioGroup rgCustomHeader;
    @BindView(R.id.etBranchName)
    EditText etBranchName;
    @BindView(R.id.cbTime)
    CheckBox cbTime;
    @BindView(R.id.cbEmployee)
    CheckBox cbEmployee;
    @BindView(R.id.cbShowPriceZero)
    CheckBox cbShowPriceZero;
    @BindView(R.id.cbCustomerInfo)
    CheckBox cbCustomerInfo;
    @BindView(R.id.cbBillNote)
    CheckBox cbBillNote;
    @BindView(R.id.cbFoodIndex)
    CheckBox cbFoodIndex;
    @BindView(R.id.etBillFooter)
    EditText etBillFooter;
    @BindView(R.id.cbTempCard)
    CheckBox cbTempCard;
    @BindView(R.id.etTempCardFooter)
    EditText etTempCardFooter;
    @BindView(R.id.cbDisplayTax)
    CheckBox cbDisplayTax;
    @BindView(R.id.containerChooseImage)
    FrameLayout containerChooseImage;
    @BindView(R.id.frmDisableChooseImage)
    View frmDisableChooseImage;
    @BindView(R.id.imgDecrementImageSize)
    ImageView imgDecrementImageSize;
    @BindView(R.id.imgIncrementImageSize)
    ImageView imgIncrementImageSize;
    @BindView(R.id.tvLogoSize)
    TextView tvLogoSize;
    @BindView(R.id.rbJustLogo)
    RadioButton rbJustLogo;
    @BindView(R.id.rbJustBranchName)
    RadioButton rbJustBranchName;
    @BindView(R.id.rbAll)
    RadioButton rbAll;
    @BindView(R.id.tvBoldBranchName)
    TextView tvBoldBranchName;
    @BindView(R.id.tvBoldBranchInfor)
    TextView tvBoldBranchInfor;
    @BindView(R.id.tvBoldBillFooter)
    TextView tvBoldBillFooter;
    @BindView(R.id.tvBoldTempCardFooter)
    TextView tvBoldTempCardFooter;
    @BindView(R.id.etBranchInfor)
    EditText etBranchInfor;
    @BindView(R.id.spnLogoLocation)
    Spinner spnLogoLocation;
    @BindView(R.id.containerLogoLocation)
    View containerLogoLocation;
    @BindView(R.id.imgScanDevice)
    ImageView imgScanDevice;
    /**
     * Full-size custom logo, or null when no logo is loaded or it was deleted. Several handlers
     * post logo size, location and preview events only while this is non-null. It is filled by
     * loadLogoImage and cleared by the delete action and by loadLogoImage when the saved record
     * has the custom logo turned off.
     */
    public Bitmap logoBitmap;
    /**
     * Capture target created by launchCamera before the camera activity starts. It stays set
     * afterwards, and it is null when creating the temporary file failed.
     */
    public File cameraImageFile;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, so the bound
     * view fields are only usable between those two calls.
     */
    Unbinder unbinder;
    /**
     * Points at the most recently constructed fragment of this class; onDestroy clears it only
     * when it still points at the fragment being destroyed.
     */
    public static LANPrintSettingControlFragment instance;

    /**
     * Each construction overwrites the static instance, so with two live fragments it refers to
     * the newer one.
     */
    public LANPrintSettingControlFragment() {
        // Required empty public constructor
        instance = this;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_lan_print_setting_control;
    }

    @Override
    protected String getTAG() {
        return LANPrintSettingControlFragment.class.getSimpleName();
    }

    /**
     * isK80Paper: khai bao variable kieu khô giay
     */
    public boolean isK80Paper = true; //true: 80mm , false 58mm
    /**
     * customLogoEnabled: neu co custom logo thi bat logo len, false thi tat logo
     */
    public boolean customLogoEnabled;

    /**
     * logoSize: Kích thước của logo
     */
    int logoSize = 0;

    /**
     * displayBranchName: hiển thị tên chi nhánh
     */
    public boolean displayBranchName;
    /**
     * Print targets that updatePrintInfo edits in place: the network bill entry receives printInfo
     * and any other bill entries are switched off. The result is stored into printInfoList.
     */
    private List<PrintData> printDataList;
    /**
     * Receives printDataList through setPrintDatas at the end of every updatePrintInfo call.
     */
    private PrintInfoList printInfoList;

    /**
     * Tao thong tin cho view
     *
     * @param view : object view xml
     */
    @Override
    protected void initView(View view) {
        // Wiring order matters here. The saved values are bound and loaded first, and only then
        // are the text watchers, checkbox, toggle, spinner and radio listeners attached. Because
        // of this, the setText, setChecked, setValue and check calls made during loading post no
        // events. If loadPrintSettings were moved below the listeners, it would post one event per
        // field on every open.
        try {
            edtIP.clearFocus();
            ipPattern = Pattern.compile("(SL:)?(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])");
            List<ItemSpinner> listItem = new ArrayList<>();
            // The array position of each location label becomes the item id. The spinner's
            // selected position is later converted with LogoLocation.getType, so the order of
            // R.array.logo_location must follow the order LogoLocation expects.
            String[] arrayLocation = getResources().getStringArray(R.array.logo_location);
            for (int i = 0; i < arrayLocation.length; i++) {
                String text = arrayLocation[i];
                ItemSpinner itemSpinner = new ItemSpinner(i, text, text);
                listItem.add(itemSpinner);
            }
            spnLogoLocation.setAdapter(new UnitSpinnerAdapter3(getActivity(), listItem));
            // bindPrintInfo fills the address, page size, print type and copy count and starts a
            // background connection probe. loadPrintSettings fills everything else. Both do
            // nothing when printInfo is null.
            bindPrintInfo(printInfo);
            loadPrintSettings();
            // Each of the four text watchers posts the full current text on every keystroke,
            // tagged with its TextField, so subscribers always receive the whole value and never a
            // delta.
            etBranchName.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    try {
                        EventBus.getDefault().post(new TextChangedEvent(TextField.BRANCHNAME, s.toString()));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }
            });
            etBranchInfor.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    try {
                        EventBus.getDefault().post(new TextChangedEvent(TextField.BRANCHINFOR, s.toString()));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }
            });
            etBillFooter.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    try {
                        EventBus.getDefault().post(new TextChangedEvent(TextField.BILLFOOTER, s.toString()));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }
            });
            etTempCardFooter.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    try {
                        EventBus.getDefault().post(new TextChangedEvent(TextField.TEMPCARD, s.toString()));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }
            });
            edtIP.setHint(getString(R.string.printer_lan_hint_ip));
            // Opening the dropdown first rebuilds the suggestion adapter from the cached printer
            // addresses. The list is then shown 200 ms later, through a Handler bound to the
            // looper of the clicking thread.
            edtIP.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                    try {
                        setupIpSuggestions();
                        /*
                          Thực thi đoạn mã sau 200 ms
                         */
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    edtIP.showDropDown();
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        }, 200);

                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // The keyboard's Next action moves on from the address field, and the phone-class
            // input type brings up a numeric keypad for typing digits and dots.
            edtIP.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            edtIP.setInputType(InputType.TYPE_CLASS_PHONE);
            // Picking a location clears the text fields' focus. It posts a LogoLocationEvent only
            // while a logo bitmap is loaded, so with no logo a change is kept only in the spinner
            // until updatePrintInfo reads it.
            spnLogoLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        clearFieldFocus();
                        if (logoBitmap != null) {
                            EventBus.getDefault().post(new LogoLocationEvent(LogoLocation.getType(position)));
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Each display checkbox posts a DisplayOptionEvent with its own SettingEventType and
            // the new checked state. cbBillNote has no listener, so its value reaches printInfo
            // only when updatePrintInfo runs.
            cbTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        EventBus.getDefault().post(new DisplayOptionEvent(SettingEventType.DISPLAY_TIME, isChecked));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            cbEmployee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        EventBus.getDefault().post(new DisplayOptionEvent(SettingEventType.DISPLAY_EMPLOYEE, isChecked));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            cbShowPriceZero.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        EventBus.getDefault().post(new DisplayOptionEvent(SettingEventType.DISPLAY_ZERO_PRICE, isChecked));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            cbCustomerInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        EventBus.getDefault().post(new DisplayOptionEvent(SettingEventType.DISPLAY_CUSTOMER_INFOR, isChecked));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            cbFoodIndex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        EventBus.getDefault().post(new DisplayOptionEvent(SettingEventType.DISPLAY_FOOD_INDEX, isChecked));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            // A DISPLAY_FOCUS event with false is posted before the tax option, ahead of the
            // option change itself.
            cbDisplayTax.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        postFocusEvent(false);
                        EventBus.getDefault().post(new DisplayOptionEvent(SettingEventType.DISPLAY_TAX, isChecked));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            // The temporary-card footer and the bill footer are posted as a pair of opposite
            // values. Checking the box enables the footer text field, turns DISPLAY_TEMP_CARD on
            // and DISPLAY_BILL_FOOTER off; unchecking does the reverse and greys the field.
            cbTempCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        postFocusEvent(false);
                        etTempCardFooter.setEnabled(isChecked);
                        EventBus.getDefault().post(new DisplayOptionEvent(SettingEventType.DISPLAY_TEMP_CARD, isChecked));
                        /**
                         * set su kien tat in cau cam on rkhi an vao checkbox
                         */
                        EventBus.getDefault().post(new DisplayOptionEvent(SettingEventType.DISPLAY_BILL_FOOTER, !isChecked));
                        if (isChecked) {
                            etTempCardFooter.setBackground(getResources().getDrawable(R.drawable.selector_rectangle_default_tranparent));
                        } else {
                            etTempCardFooter.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            // Focus is moved to the address field and then cleared from the four text fields, so
            // no footer or branch field keeps the cursor while the layout changes.
            mstbPageSize.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
                @Override
                public void onValueChanged(int value) {
                    try {
                        edtIP.requestFocus();
                        clearFieldFocus();
                        // Toggle value 0 means 58 mm paper and any other value means 80 mm, the
                        // same rule loadPrintSettings applies to the saved page type.
                        isK80Paper = value != 0;
                        // The 58 mm limit is enforced when switching paper with the logo on. For
                        // example, a logo size of 450 on 80 mm paper becomes 300 after switching
                        // to 58 mm, and tvLogoSize shows 300. Switching back does not restore 450.
                        if (customLogoEnabled && !isK80Paper && logoSize > 300) {
                            logoSize = 300;
                            tvLogoSize.setText(String.valueOf(logoSize));
                        }
                        // The preview event carries the template chosen from page size and print
                        // type, the logo only while the custom logo is enabled, and a freshly
                        // refreshed printInfo.
                        if (customLogoEnabled) {
                            EventBus.getDefault().post(new DisplayOptionEvent(SettingEventType.DISPLAY_PREVIEW, TemplateType.getType(mstbPageSize.getValue(), mstbPrintType.getValue()), logoBitmap, getPrintInfo()));
                        } else {
                            EventBus.getDefault().post(new DisplayOptionEvent(SettingEventType.DISPLAY_PREVIEW, TemplateType.getType(mstbPageSize.getValue(), mstbPrintType.getValue()), null, getPrintInfo()));
                        }

                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            // Mirrors the page-size handler without the logo clamp: a print type change only needs
            // a new template, so it posts the same DISPLAY_PREVIEW event.
            mstbPrintType.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
                @Override
                public void onValueChanged(int value) {
                    try {
                        edtIP.requestFocus();
                        clearFieldFocus();
                        if (customLogoEnabled) {
                            EventBus.getDefault().post(new DisplayOptionEvent(SettingEventType.DISPLAY_PREVIEW, TemplateType.getType(mstbPageSize.getValue(), mstbPrintType.getValue()), logoBitmap, getPrintInfo()));
                        } else {
                            EventBus.getDefault().post(new DisplayOptionEvent(SettingEventType.DISPLAY_PREVIEW, TemplateType.getType(mstbPageSize.getValue(), mstbPrintType.getValue()), null, getPrintInfo()));
                        }

                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            // The three header radios map to the two flags as follows: rbJustLogo sets logo on and
            // name off, rbAll sets both on, and rbJustBranchName sets logo off and name on. Every
            // branch then refreshes the enabled state of the logo controls and posts a
            // PreviewRefreshEvent.
            rgCustomHeader.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {
                        postFocusEvent(true);
                        switch (checkedId) {
                            case R.id.rbJustLogo: //chi hien thi logo
                                customLogoEnabled = true;
                                displayBranchName = false;
                                if (logoBitmap != null) {
                                    // The on-screen logo is rescaled to logoSize wide, with the
                                    // height computed by LogoBitmapUtils.scaleHeight, so the
                                    // thumbnail matches the current size field when the logo is
                                    // switched back on.
                                    imgLogo.setImageBitmap(LogoBitmapUtils.scaleBitmap(logoBitmap, logoSize, LogoBitmapUtils.scaleHeight(logoBitmap, logoSize)));
                                }
                                updateLogoViews();
                                postPreviewRefresh();
                                break;
                            case R.id.rbAll: //hien thi ten chi nhanh va logo
                                customLogoEnabled = true;
                                displayBranchName = true;
                                if (logoBitmap != null) {
                                    imgLogo.setImageBitmap(LogoBitmapUtils.scaleBitmap(logoBitmap, logoSize, LogoBitmapUtils.scaleHeight(logoBitmap, logoSize)));
                                }
                                updateLogoViews();
                                postPreviewRefresh();
                                break;
                            case R.id.rbJustBranchName: //chi hien thi ten chi nhanh
                                customLogoEnabled = false;
                                displayBranchName = true;
                                updateLogoViews();
                                postPreviewRefresh();
                                break;
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            // Fills the address suggestions once at start-up; clicking the dropdown rebuilds them
            // later with any addresses cached since.
            setupIpSuggestions();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration happens in onCreate and is undone in onDestroy. Events such as
        // PrintRequestEvent and posted Bitmaps can therefore arrive while the view is destroyed
        // but the fragment still exists.
        super.onCreate(savedInstanceState);
        // Register event bus
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = super.onCreateView(inflater, container, savedInstanceState);
        // Binding here fills every @BindView field before initView touches them; the unbinder is
        // kept for onDestroyView.
        unbinder = ButterKnife.bind(this, viewRoot);
        return viewRoot;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            // Request code 121 is the gallery and 122 the camera, matching the codes used by
            // clickPhoto. An empty grantResults array, which happens when the request is
            // interrupted, leaves both cases without action. A denial hands the code and
            // awaitingPermission back to ImageHelper.promptPermission.
            switch (requestCode) {
                case 121: // quyen mo thu vien anh
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            ImageHelper.openImagePicker(getActivity());
                        } else {
                            ImageHelper.promptPermission(getActivity(), 121, awaitingPermission);
                        }
                    }
                    break;
                case 122: // quyen mo camera
                    // For example, results of only [GRANTED] open the camera, [GRANTED, DENIED]
                    // prompts again, and [DENIED] prompts at once.
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            // Every grant result returned must be granted before the camera opens.
                            if (grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                                openCamera();
                            } else {
                                ImageHelper.promptPermission(getActivity(), 122, awaitingPermission);
                            }

                        } else {
                            ImageHelper.promptPermission(getActivity(), 122, awaitingPermission);

                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding resets the bound view fields to null, which is why later connection callbacks
        // check imgConnect before using it.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The logo load is disposed first, so a late result is not delivered into a destroyed
        // fragment. The EventBus registration is then removed. The static instance is cleared only
        // if it still points here, so a newer fragment that replaced it keeps its reference.
        try {
            if (loadTask != null) {
                loadTask.dispose();
            }
            // Unregister Event Bus
            EventBus.getDefault().unregister(this);
            if (instance == this) {
                instance = null;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(PrintRequestEvent event) {
        // Handles a print request by re-sending the logo state. The logo branch runs only while a
        // logo bitmap is loaded. With the custom logo on, 58 mm paper clamps the size to 300
        // first; then a request that is not enabled posts a LogoPreviewEvent with the full logo,
        // and an enabled one posts only the current location. With the custom logo off, a
        // LogoPreviewEvent with no image is posted.
        try {
            if (logoBitmap != null) {
                if (customLogoEnabled) {
                    if (!isK80Paper && logoSize > 300) {
                        logoSize = 300;
                        tvLogoSize.setText(String.valueOf(logoSize));
                    }
                    if (!event.isEnabled()) {
                        EventBus.getDefault().post(new LogoPreviewEvent(logoBitmap, getPrintInfo()));
                    } else {
                        EventBus.getDefault().post(new LogoLocationEvent(LogoLocation.getType(spnLogoLocation.getSelectedItemPosition())));
                    }
                } else {
                    EventBus.getDefault().post(new LogoPreviewEvent(null, getPrintInfo()));
                }
            }
            // The branch-name flag is posted on every request, whether or not a logo is loaded.
            EventBus.getDefault().post(new DisplayOptionEvent(SettingEventType.DISPLAY_BRANCH_NAME, displayBranchName));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Address of the last successful connection test. connectPrinter compares against it and skips
     * a second probe of the same address. It starts empty, and validateIp rejects empty input, so
     * the first valid address is always probed.
     */
    private String lastConnectedIp = "";

    @OnClick(R.id.tvConnect)
    void clickTvConnect() {
        // The keyboard is hidden and the button briefly disabled before the probe starts. An
        // exception shows the generic print error toast as well as being logged.
        try {
            String connectIp = edtIP.getText();
            KeyboardUtils.hideSoftInputDelayed(getActivity(), tvConnect);
            MISACommon.disableViewTemporarily(tvConnect);
            connectPrinter(connectIp);
        } catch (Exception ex) {
            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.imgRemovePage)
    void clickRemovePage() {
        // The copy count changes in steps of one within 1 to 99; focus and keyboard are cleared
        // first so no text field keeps editing.
        try {
            clearFieldFocus();
            KeyboardUtils.hideSoftInputDelayed(getActivity(), imgRemovePage);
            decrementQuantity();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.imgAddPage)
    void clickAddPage() {
        try {
            clearFieldFocus();
            KeyboardUtils.hideSoftInputDelayed(getActivity(), imgAddPage);
            incrementQuantity();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.btnPrintDraff)
    void clickPrintDraff() {
        // The draft print validates the same address as the connect button before it renders and
        // prints a sample through showPreview.
        try {
            String connectIp = edtIP.getText();
            KeyboardUtils.hideSoftInputDelayed(getActivity(), btnPrintDraff);
            MISACommon.disableViewTemporarily(btnPrintDraff);
            previewDraft(connectIp);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.containerChooseImage)
    void clickPhoto() {
        // The popup offers three actions: pick from the gallery, take a photo, or delete the logo.
        // The two picking actions run the same permission flow under different request codes, 121
        // and 122, which onRequestPermissionsResult tells apart.
        try {
            new PhotoPopup(getActivity(),
                    new PhotoPopup.IListener() {
                        @Override
                        public void onChooseFromLibraryClicked(PhotoPopup photoPopup) {
                            try {
                                // Reset for each attempt; it becomes true only when the rationale
                                // dialog is shown. Its value is later passed to
                                // ImageHelper.promptPermission after a denial.
                                awaitingPermission = false;
                                // From API 23 permissions are granted at run time. Without storage
                                // permission, the rationale dialog or the system request is shown
                                // and the popup stays open; with it, the popup closes and the
                                // gallery opens. Below API 23 a missing permission only shows
                                // ImageHelper's permission dialog.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (!ImageHelper.hasReadStoragePermission(getActivity())) {
                                        String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;

                                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), perm)) {
                                            ImageHelper.requestPermissionWithDialog((AppCompatActivity) getActivity(), LANPrintSettingControlFragment.this, 121, false);
                                            awaitingPermission = true;
                                        } else {
                                            requestPermissions(new String[]{perm}, 121);
                                        }
                                    } else { //goi ham openGallery
                                        if (photoPopup != null) {
                                            photoPopup.dismiss();
                                        }
                                        openGallery();
                                    }
                                } else {
                                    if (ImageHelper.hasReadStoragePermission(getActivity())) {
                                        if (photoPopup != null) {
                                            photoPopup.dismiss();
                                        }
                                        openGallery();
                                    } else {
                                        ImageHelper.showPermissionDialog(getActivity(), 121);
                                    }
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        /**
                         * chup anh custom logo
                         *
                         * @param photoPopup
                         */
                        @Override
                        public void onCameraClicked(PhotoPopup photoPopup) {
                            try {
                                // Devices without a camera get a message instead of a permission
                                // request. Otherwise the flow matches the gallery branch, using
                                // request code 122 and opening the camera on success.
                                if (MISACommon.hasCamera(MyApplication.getAppContext())) {
                                    awaitingPermission = false;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (!ImageHelper.hasReadStoragePermission(getActivity())) {
                                            String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), perm)) {
                                                ImageHelper.requestPermissionWithDialog((AppCompatActivity) getActivity(), LANPrintSettingControlFragment.this, 122, false);
                                                awaitingPermission = true;
                                            } else {
                                                requestPermissions(new String[]{perm}, 122);
                                            }
                                        } else {
                                            if (photoPopup != null) {
                                                photoPopup.dismiss();
                                            }
                                            openCamera(); //goi ham openCamera()

                                        }
                                    } else {
                                        if (ImageHelper.hasReadStoragePermission(getActivity())) {
                                            if (photoPopup != null) {
                                                photoPopup.dismiss();
                                            }
                                            openCamera();  //goi ham openCamera()
                                        } else {
                                            ImageHelper.showPermissionDialog(getActivity(), 122);
                                        }
                                    }
                                } else {
                                    new ToastMessageDialog(getActivity(), getString(R.string.lan_print_setting_label_camera_not_available)).show();
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void deletePhoto(PhotoPopup photoPopup) {
                            // Deleting closes the popup, shows a fixed drawable in imgLogo, drops
                            // the logo bitmap, and posts a LogoPreviewEvent with no image so
                            // subscribers remove the logo. The saved logo file is not touched
                            // here.
                            try {
                                if (photoPopup != null) {
                                    photoPopup.dismiss();
                                }
                                // The argument is a raw drawable resource id.
                                imgLogo.setImageResource(2131231821);
                                logoBitmap = null;
                                EventBus.getDefault().post(new LogoPreviewEvent(null, getPrintInfo()));
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    }, true).

                    showAsDropDown(containerChooseImage);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.tvLogoSize)
    void clickLogoSize() {
        try {
            showLogoSizeDialog();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.tvNumPage)
    void clickNumPage() {
        try {
            KeyboardUtils.hideSoftInputDelayed(getActivity(), tvNumPage);
            showQuantityDialog();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.imgDecrementImageSize)
    void clickDecrementImageSize() {
        // The lower bound is 50 on both paper sizes; only the message names the paper. For
        // example, 51 steps down to 50, and a further tap at 50 shows the message and leaves the
        // size unchanged.
        try {
            if (!isK80Paper) {
                if (logoSize <= 50) {
                    new ToastMessageDialog(getActivity(), getString(R.string.common_msg_validate_logo_size_k58)).show();
                    return;
                }
            } else {
                if (logoSize <= 50) {
                    new ToastMessageDialog(getActivity(), getString(R.string.common_msg_validate_logo_size_k80)).show();
                    return;
                }
            }
            logoSize--;
            updateLogoSize();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.imgIncrementImageSize)
    void clickIncrementImageSize() {
        // The upper bound depends on paper: 300 on 58 mm and 500 on 80 mm. For example, 299 steps
        // up to 300 on 58 mm, and the next tap only shows the message.
        try {
            if (!isK80Paper) {
                if (logoSize >= 300) {
                    new ToastMessageDialog(getActivity(), getString(R.string.common_msg_validate_logo_size_k58)).show();
                    return;
                }
            } else {
                if (logoSize >= 500) {
                    new ToastMessageDialog(getActivity(), getString(R.string.common_msg_validate_logo_size_k80)).show();
                    return;
                }
            }
            logoSize++;
            updateLogoSize();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.tvBoldBranchName)
    void clickBoldBranchName() {
        // Each bold button flips its flag, restyles its text field and indicator, and posts the
        // matching bold event with the new value. The four flags start true and are replaced from
        // printInfo in loadPrintSettings.
        try {
            clearFieldFocus();
            branchNameBold = !branchNameBold;
            applyBoldStyle(etBranchName, tvBoldBranchName, branchNameBold);
            EventBus.getDefault().post(new DisplayOptionEvent(SettingEventType.DISPLAY_BOLD_BRANCH_NAME, branchNameBold));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.tvBoldBranchInfor)
    void clickBoldBranchInfor() {
        try {
            clearFieldFocus();
            branchAddressBold = !branchAddressBold;
            applyBoldStyle(etBranchInfor, tvBoldBranchInfor, branchAddressBold);
            EventBus.getDefault().post(new DisplayOptionEvent(SettingEventType.DISPLAY_BOLD_BRANCH_INFOR, branchAddressBold));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.tvBoldBillFooter)
    void clickBoldBillFooter() {
        try {
            clearFieldFocus();
            orderFooterBold = !orderFooterBold;
            applyBoldStyle(etBillFooter, tvBoldBillFooter, orderFooterBold);
            EventBus.getDefault().post(new DisplayOptionEvent(SettingEventType.DISPLAY_BOLD_BILL_FOOTER, orderFooterBold));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.tvBoldTempCardFooter)
    void clickBoldTempCardFooter() {
        try {
            clearFieldFocus();
            payFooterBold = !payFooterBold;
            applyBoldStyle(etTempCardFooter, tvBoldTempCardFooter, payFooterBold);
            EventBus.getDefault().post(new DisplayOptionEvent(SettingEventType.DISPLAY_BOLD_TEMP_CARRD_FOOTER, payFooterBold));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Mở camera trong mobile
     */
    private void openCamera() {
        try {
            // Wraps launchCamera so that any failure there is only logged.
            launchCamera();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Shared by the gallery and camera flows and by onRequestPermissionsResult, which forwards it
     * to ImageHelper.promptPermission after a denial.
     */
    private boolean awaitingPermission = false;

    /**
     * Mở thư viện ảnh
     */
    private void openGallery() {
        try {
            // Mở gallery
            ImageHelper.openImagePicker(getActivity());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showLogoSizeDialog() {
        // The dialog starts from the number shown in tvLogoSize and accepts integers only. A
        // default minimum message is replaced by one that names the current paper size.
        try {
            MISACommon.hideKeyboardFromViewAndContext(tvLogoSize, getContext());
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(),
                    MISACommon.parseTextViewDouble(tvLogoSize), 1.0, getString(R.string.lan_print_setting_label_enter_your_size), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        // Out-of-range input returns before dialog.dismiss(), so the dialog stays
                        // open for another try. For example, 320 on 58 mm paper is refused, but
                        // 320 on 80 mm is accepted because the limit there is 500.
                        if (!isK80Paper) {
                            if (value < 50 || value > 300) {
                                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_validate_logo_size_k58)).show();
                                return;
                            }
                        } else {
                            if (value < 50 || value > 500) {
                                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_validate_logo_size_k80)).show();
                                return;
                            }
                        }
                        // The accepted value is formatted and parsed back, so logoSize and
                        // tvLogoSize hold the same integer text.
                        logoSize = Integer.valueOf(MISACommon.formatQuantity(value));
                        tvLogoSize.setText(MISACommon.formatQuantity(value));
                        // With a logo loaded, the new size is posted before the current location,
                        // so the location is reapplied at the new size. Without a logo only the
                        // field changes.
                        if (logoBitmap != null) {
                            EventBus.getDefault().post(new LogoSizeEvent(logoSize));
                            EventBus.getDefault().post(new LogoLocationEvent(LogoLocation.getType(spnLogoLocation.getSelectedItemPosition())));
                        }
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, ValueFormatType.INTEGER);
            dialog.setUseDefaultMinMessage(false);
            dialog.setFallbackMinMessage(isK80Paper ? getString(R.string.common_msg_validate_logo_size_k80)
                    : getString(R.string.common_msg_validate_logo_size_k58));
            dialog.show(getChildFragmentManager(), dialog.getTag());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * hien thi dialog nhap so luong
     */
    private void showQuantityDialog() {
        // The copy count dialog refuses zero and negatives with a message and stays open. An
        // accepted value updates both the number and its descriptive label.
        try {
            clearFieldFocus();
            MISACommon.hideKeyboardFromViewAndContext(tvNumPage, getContext());
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(),
                    MISACommon.parseTextViewDouble(tvNumPage), 1.0, getString(R.string.common_label_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        if (value <= 0) {
                            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_quantity_must_greater_than_0)).show();
                            return;
                        }
                        tvNumPage.setText(MISACommon.formatQuantity(value));
                        tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, ValueFormatType.INTEGER, 2);
            dialog.show(getChildFragmentManager(), dialog.getTag());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void decrementQuantity() {
        // The count is parsed from tvNumPage. It is only decremented above 1, and it is written
        // back only while it lies in 1 to 99. So 5 becomes 4, 1 stays 1, and a value of 150
        // entered through the dialog is left as it is. Text that is not a number throws, is
        // logged, and changes nothing.
        try {
            int value;
            value = Integer.parseInt(tvNumPage.getText().toString());
            if (value > 1) {
                value--;
            }
            if (value > 0 && value < 100) {
                tvNumPage.setText(String.valueOf(value));
                tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void incrementQuantity() {
        // Mirrors decrementQuantity at the top end: 98 becomes 99, and 99 stays 99 because the
        // increment is skipped at 99.
        try {
            int value;
            value = Integer.parseInt(tvNumPage.getText().toString());
            if (value < 99) {
                value++;
            }
            if (value > 0 && value < 100) {
                tvNumPage.setText(String.valueOf(value));
                tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean validateIp(String connectIp) {
        // Checks run in order and stop at the first failure: empty text, then the address pattern,
        // then network connectivity. Each failure shows its own message and returns false. The
        // connectivity failure offers to open the system Settings screen.
        try {
            if (TextUtils.isEmpty(connectIp)) {
                new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_empty)).show();
                // The focus request targets the inner text field of the custom auto-complete view,
                // found by its id, instead of the wrapper view.
                edtIP.findViewById(R.id.etAutoCompleteSearch).requestFocus();
                return false;
            } else {
                if (!matchesIp(connectIp)) {
                    new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_invalid)).show();
                    edtIP.findViewById(R.id.etAutoCompleteSearch).requestFocus();
                    return false;
                } else {
                    if (!MISACommon.isNetworkConnected(getContext())) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel),
                                new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonPositive(int action) {
                                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void clickButtonNegative(int action) {
                                    }
                                });
                        confirmDialog.setShowCloseButton(false);
                        confirmDialog.setTitle(getString(R.string.url_app));
                        confirmDialog.show(getChildFragmentManager());
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return true;
    }

    private boolean matchesIp(String connectIp) {
        // Uses matches(), so the entire input must fit the pattern; surrounding spaces or extra
        // characters make it fail.
        try {
            ipMatcher = ipPattern.matcher(connectIp);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return ipMatcher.matches();
    }

    private void launchCamera() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                // Create the File where the photo should go
                cameraImageFile = null;
                try {
                    cameraImageFile = ImageHelper.createTempImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    ex.printStackTrace();
                }
                // Continue only if the File was successfully created
                if (cameraImageFile != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri photoURI = FileProvider.getUriForFile(getContext(),
                                getContext().getPackageName() + ".provider",
                                cameraImageFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        // The capture is started from the activity with request code 1003, so the
                        // result goes to the activity's onActivityResult and not to this
                        // fragment's.
                        getActivity().startActivityForResult(takePictureIntent, 1003);
                    } else {
                        Uri photoURI = Uri.fromFile(cameraImageFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        getActivity().startActivityForResult(takePictureIntent, 1003);
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Bold state of branch name, branch address, temporary-card footer and bill footer. These are
     * copied into printInfo's style fields by updatePrintInfo.
     */
    private boolean branchNameBold = true;
    private boolean branchAddressBold = true;
    private boolean payFooterBold = true;
    private boolean orderFooterBold = true;

    private void applyBoldStyle(EditText target, TextView indicator, boolean isBold) {
        // Typeface.create with the field's current typeface keeps its family and changes only the
        // weight. The indicator shows the checked background with white text when bold, and the
        // unchecked background with black text otherwise.
        try {
            int style = isBold ? Typeface.BOLD : Typeface.NORMAL;
            target.setTypeface(Typeface.create(target.getTypeface(), style));
            indicator.setBackgroundResource(isBold ? R.drawable.background_check_selector : R.drawable.background_uncheck_selector);
            indicator.setTextColor(isBold ? Color.WHITE : Color.BLACK);
            target.requestLayout();
            indicator.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * update kich thuoc logo
     */
    public void updateLogoSize() {
        // The field is always updated, but LogoSizeEvent is posted only while a header mode that
        // shows the logo is selected, so the just-name mode changes only the number.
        try {
            tvLogoSize.setText(String.valueOf(logoSize));
            if (rbAll.isChecked() || rbJustLogo.isChecked()) {
                EventBus.getDefault().post(new LogoSizeEvent(logoSize));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void connectPrinter(final String connectIp) {
        // A probe runs only for a valid address that differs from the last successful one.
        // Re-probing the same address does nothing: no toast, and the icon is left as it is. The
        // probe connects, sets the tick icon, and disconnects at once; it never prints.
        try {
            if (validateIp(connectIp)) {
                if (!TextUtils.equals(connectIp, lastConnectedIp)) {
                    // getPrintInfo refreshes the whole record from the widgets first. The address
                    // is then written again, so the probe uses exactly the text now in the field.
                    getPrintInfo().setIpMac(edtIP.getText());
                    final PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
                    printInfoWrapper.setPrintInfo(printInfo);
                    final InvoicePrinter printer = new InvoicePrinter(getActivity(), printInfoWrapper);
                    printer.connectPrinter(new IConnectCallback() {
                        @Override
                        public void onStartConnecting(String s) {

                        }

                        @Override
                        public void onConnectionSuccess(String s) {
                            try {
                                // Only success updates lastConnectedIp. A failed probe keeps the
                                // earlier value, so the next try of a different address still
                                // probes.
                                lastConnectedIp = connectIp;
                                if (imgConnect != null) {
                                    imgConnect.setImageResource(R.drawable.ic_tick_connect);
                                }
                                printer.disconnectPrinter();
                                // The address reported by the printer callback is added to the
                                // cached list that feeds the address suggestions on the next
                                // rebuild.
                                MISACommon.addCachedPrinterIp(s);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onConnectionFailed(String s, String s1) {
                            try {
                                new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                                if (imgConnect != null) {
                                    imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
                                }
                                printer.disconnectPrinter();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onConnectionCancelled(String s) {
                        }
                    });
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void updatePrintInfo() {
        // Rebuilds printInfo from the current widgets, creating the record on first use. Some
        // values are fixed for this screen: the WIFI connect type, port 9100 and printing enabled.
        // Branch name, address and the card footer are trimmed, but the bill footer is kept as
        // typed. If the copy count is not a number, parsing throws and the refresh stops there,
        // leaving the later fields as they were.
        try {
            if (printInfo == null) {
                printInfo = new PrintInfo();
            }
            String ip = edtIP.getText();
            // An empty address field does not erase the saved address, so clearing the box keeps
            // the last printer.
            if (!ip.isEmpty())
                printInfo.setIpMac(ip);
            printInfo.setPageType(mstbPageSize.getValue());
            printInfo.setPrintType(mstbPrintType.getValue());
            printInfo.setPageNum(Integer.parseInt(tvNumPage.getText().toString()));
            printInfo.setOnPrint(true);
            printInfo.setEConnectType(ConnectType.WIFI);
            printInfo.setPort(9100);
            printInfo.setDisplayBranchNameEnable(displayBranchName);
            printInfo.setResName(etBranchName.getText().toString().trim());
            printInfo.setResNameStyle(branchNameBold);
            printInfo.setResAddress(etBranchInfor.getText().toString().trim());
            printInfo.setResAddressStyle(branchAddressBold);
            printInfo.setCustomLogoEnable(customLogoEnabled);
            printInfo.setLogoWidth(Integer.valueOf(tvLogoSize.getText().toString()));
            // The logo width comes from tvLogoSize. With a bitmap, the height is computed by
            // LogoBitmapUtils.scaleHeight for that width; without one, the height equals the
            // width.
            if (logoBitmap != null)
                printInfo.setLogoHeight(LogoBitmapUtils.scaleHeight(logoBitmap, Integer.valueOf(tvLogoSize.getText().toString())));
            else
                printInfo.setLogoHeight(Integer.valueOf(tvLogoSize.getText().toString()));
            printInfo.setHasOrderDate(cbTime.isChecked());
            printInfo.setHasCusInfo(cbCustomerInfo.isChecked());
            printInfo.setDisplayBillNote(cbBillNote.isChecked());
            printInfo.setHasService(cbEmployee.isChecked());
            printInfo.setDisplayFoodIndex(cbFoodIndex.isChecked());
            printInfo.setOrderFooter(etBillFooter.getText().toString());
            printInfo.setOrderFooterStyle(orderFooterBold);
            printInfo.setHasPayFooter(cbTempCard.isChecked());
            printInfo.setPayFooter(etTempCardFooter.getText().toString().trim());
            printInfo.setPayFooterStyle(payFooterBold);
            printInfo.setHasNoTax(cbDisplayTax.isChecked());
            printInfo.setLogoLocationInt(spnLogoLocation.getSelectedItemPosition());
            printInfo.setLogoLocation(LogoLocation.getType(spnLogoLocation.getSelectedItemPosition()));
            boolean isUpdate = false;
            // Walks the list backwards and only touches SEND_BILL entries. Network entries receive
            // this same printInfo object, and bill entries with another connect type get printing
            // turned off. For example, [bill over WIFI, bill over another type] ends with the
            // first sharing printInfo and the second disabled.
            for (int i = printDataList.size() - 1; i >= 0; i--) {
                PrintData printData = printDataList.get(i);
                if (printData.getESendType() == ESendType.SEND_BILL) {
                    if (printData.getPrintInfo().getEConnectType() == ConnectType.WIFI) {
                        printData.setPrintInfo(printInfo);
                        isUpdate = true;
                    } else {
                        printData.getPrintInfo().setOnPrint(false);
                    }
                }
            }
            // When no network bill entry exists, including when the list is empty, one SEND_BILL
            // entry holding printInfo is appended.
            if (!isUpdate) {
                PrintData printData = new PrintData();
                printData.setESendType(ESendType.SEND_BILL);
                printData.setPrintInfo(printInfo);
                printDataList.add(printData);
            }
            printInfoList.setPrintDatas(printDataList);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public PrintInfo getPrintInfo() {
        // Every call re-reads all widgets and rewrites printDataList through updatePrintInfo.
        // Handlers that put getPrintInfo() into an event therefore always send current values, at
        // the cost of a full refresh each time.
        try {
            updatePrintInfo();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return printInfo;
    }

    private void previewDraft(String connectIp) {
        // Renders and prints a sample only when the address passes validateIp; otherwise
        // validateIp has already shown the reason.
        try {
            if (validateIp(connectIp)) {
                showPreview();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * update trang thai mo logo
     */
    public void updateLogoViews() {
        // Enables or disables every logo control according to customLogoEnabled. When disabled,
        // the frmDisableChooseImage overlay is shown over the picker and the size and location
        // controls get a grey background. When enabled, the overlay is made invisible, which keeps
        // its layout space.
        try {
            containerChooseImage.setEnabled(customLogoEnabled);
            imgLogo.setEnabled(customLogoEnabled);
            imgDecrementImageSize.setEnabled(customLogoEnabled);
            imgIncrementImageSize.setEnabled(customLogoEnabled);
            tvLogoSize.setEnabled(customLogoEnabled);
            spnLogoLocation.setEnabled(customLogoEnabled);
            if (customLogoEnabled)
            {
                frmDisableChooseImage.setVisibility(View.INVISIBLE);//an view
            }
            else {
               frmDisableChooseImage.setVisibility(View.VISIBLE); //hien thi view
            }
            if (customLogoEnabled) {
                imgDecrementImageSize.setBackground(getResources().getDrawable(R.drawable.selector_default_transparent));
                imgIncrementImageSize.setBackground(getResources().getDrawable(R.drawable.selector_default_transparent));
                tvLogoSize.setBackground(getResources().getDrawable(R.drawable.background_border_no_conner));
                containerLogoLocation.setBackground(getResources().getDrawable(android.R.color.transparent));
            } else {
                imgDecrementImageSize.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
                imgIncrementImageSize.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
                tvLogoSize.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
                containerLogoLocation.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * post su kien trong EventBus
     */
    public void postPreviewRefresh() {
        // Posts an empty refresh event, and subscribers rebuild from their own state; it is used
        // after header mode changes.
        try {
            EventBus.getDefault().post(new PreviewRefreshEvent());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void clearFieldFocus() {
        // Clears focus from the four editable text fields so that toggle and button handlers act
        // on settled text.
        try {
            etBillFooter.clearFocus();
            etBranchInfor.clearFocus();
            etBranchName.clearFocus();
            etTempCardFooter.clearFocus();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void postFocusEvent(boolean isInvoice) {
        // Wraps the flag in a DISPLAY_FOCUS event; the radio handler posts true and the tax and
        // temporary-card checkboxes post false.
        try {
            EventBus.getDefault().post(new DisplayOptionEvent(SettingEventType.DISPLAY_FOCUS, isInvoice));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Subscribe
    public void excutePrint(Bitmap bitmap) {
        // Subscribes to Bitmap events, so any Bitmap posted on the default EventBus prints on the
        // printer at the current address; with the default thread mode it runs on the posting
        // thread. showPreview also calls it directly with the rendered template. A null bitmap
        // does nothing.
        if (bitmap != null) {
            try {
                Bitmap currentBitmap = bitmap;
                // A bitmap whose height is a multiple of 10 is rescaled one pixel larger in both
                // directions, without filtering, before printing. For example, 384x600 becomes
                // 385x601, while 384x601 is sent unchanged.
                if ((bitmap.getHeight() % 10) == 0) {
                    currentBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() + 1, bitmap.getHeight() + 1, false);
                }
                final Bitmap lastBitmap = currentBitmap;
                // Only the address is copied into printInfo here; other settings are whatever the
                // record last held, for example after showPreview's getPrintInfo() call.
                printInfo.setIpMac(edtIP.getText());
                final PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
                printInfoWrapper.setPrintInfo(printInfo);
                final InvoicePrinter printer = new InvoicePrinter(getActivity(), printInfoWrapper);
                printer.connectPrinter(new IConnectCallback() {
                    @Override
                    public void onStartConnecting(String s) {

                    }

                    @Override
                    public void onConnectionSuccess(String s) {
                        try {
                            ArrayList<Pair2<Bitmap, Integer>> listBitmap = new ArrayList<>();
                            // One bitmap is sent, paired with the page-size toggle value. Both
                            // print success and print error disconnect, and only success caches
                            // the printer's address.
                            listBitmap.add(new Pair2<Bitmap, Integer>(lastBitmap, mstbPageSize.getValue()));
                            printer.printBitmaps(listBitmap, new IPrintTextCallback() {
                                @Override
                                public void prePrint(String s) {
                                }

                                @Override
                                public void printSuccess(String s) {
                                    try {
                                        MISACommon.addCachedPrinterIp(s);
                                        printer.disconnectPrinter();
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }

                                @Override
                                public void printError(String s, String s1) {
                                    try {
                                        new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                                        printer.disconnectPrinter();
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onConnectionFailed(String s, String s1) {
                        try {
                            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                            printer.disconnectPrinter();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onConnectionCancelled(String s) {
                    }
                });
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    private void showPreview() {
        // Picks one of four templates from page size and print type, builds it with a refreshed
        // printInfo and the full logo, and places its view in the scroll container for that paper
        // width. Any failure shows the generic print error toast.
        try {
            BasePrintSettingPrint basePrint = null;
            TemplateType templateType = TemplateType.getType(mstbPageSize.getValue(), mstbPrintType.getValue());
            switch (templateType) {
                case TEMP1K58:
                    basePrint = new Temp1K58Print(getActivity(), getPrintInfo(), logoBitmap);
                    break;
                case TEMP2K58:
                    basePrint = new Temp2K58Print(getActivity(), getPrintInfo(), logoBitmap);
                    break;
                case TEMP1K80:
                    basePrint = new Temp1K80Print(getActivity(), getPrintInfo(), logoBitmap);
                    break;
                case TEMP2K80:
                    basePrint = new Temp2K80Print(getActivity(), getPrintInfo(), logoBitmap);
                    break;
            }
            // The container is emptied first, so only the newest template view is attached.
            if (templateType == TemplateType.TEMP1K58 || templateType == TemplateType.TEMP2K58) {
                containerToPrintK58.removeAllViews();
                containerToPrintK58.addView(basePrint.getRootView());
                final BasePrintSettingPrint finalBasePrint = basePrint;
                // The capture is queued with post so that it runs after the view's pending work on
                // the UI thread. excutePrint then receives the bitmap returned by the template's
                // getLogoBitmap.
                containerToPrintK58.post(new Runnable() {
                    @Override
                    public void run() {
                        excutePrint(finalBasePrint.getLogoBitmap());
                    }
                });
            } else {
                containerToPrintK80.removeAllViews();
                containerToPrintK80.addView(basePrint.getRootView());
                final BasePrintSettingPrint finalBasePrint1 = basePrint;
                containerToPrintK80.post(new Runnable() {
                    @Override
                    public void run() {
                        excutePrint(finalBasePrint1.getLogoBitmap());
                    }
                });
            }
        } catch (Exception ex) {
            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
            MISACommon.logException(ex);
        }
    }

    public void bindPrintInfo(PrintInfo printInfo) {
        // Values are read from the parameter, but the address and connection probe use the
        // printInfo field. The probe updates only the connection icon: success caches the address
        // and failure shows no toast. Unlike connectPrinter, it does not set lastConnectedIp.
        if (printInfo != null) {
            try {
                edtIP.setText(printInfo.getIpMac());
                // The cursor is placed after the last character so further typing appends to the
                // loaded address.
                edtIP.setSelection(edtIP.getText().length());
                mstbPageSize.setValue(printInfo.getPageType());
                mstbPrintType.setValue(printInfo.getPrintType());
                tvNumPage.setText(String.valueOf(printInfo.getPageNum()));
                tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));
                this.printInfo.setIpMac(edtIP.getText());
                final PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
                printInfoWrapper.setPrintInfo(this.printInfo);
                final InvoicePrinter printer = new InvoicePrinter(getActivity(), printInfoWrapper);
                printer.connectPrinter(new IConnectCallback() {
                    @Override
                    public void onStartConnecting(String s) {
                    }

                    @Override
                    public void onConnectionSuccess(String s) {
                        try {
                            if (imgConnect != null) {
                                imgConnect.setImageResource(R.drawable.ic_tick_connect);
                            }
                            printer.disconnectPrinter();
                            MISACommon.addCachedPrinterIp(s);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onConnectionFailed(String s, String s1) {
                        try {
                            if (imgConnect != null) {
                                imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
                            }
                            printer.disconnectPrinter();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onConnectionCancelled(String s) {
                    }
                });
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }


    /**
     * xu ly su kien quex tim kiem thiet bi in
     */
    @OnClick(R.id.imgScanDevice)
    void scanDevice() {
        try {
            //kiem tra ket noi
            if (CommonHelper.isNetworkConnected(getActivity())) {
                // With a network, the scan dialog's chosen printer fills the address field and the
                // refreshed printInfo. Its name is stored both as printer name and as model name.
                // Without a network, the same settings prompt as in validateIp is shown.
                LANScanPrinterDialog dialog = LANScanPrinterDialog.newInstance();
                dialog.setCompleteListener(new LANScanPrinterDialog.ICompleteScanDivice() {
                    @Override
                    public void onSucces(LANScanPrinterDialog.PrinterItem printerItem) {
                        try {
                            edtIP.setText(printerItem.getAddress());
                            getPrintInfo().setIpMac(printerItem.getAddress());
                            printInfo.setPrinterName(printerItem.getName());
                            printInfo.setModelName(printerItem.getName());
                            edtIP.requestFocus();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                dialog.show(getChildFragmentManager());
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int action) {
                                try {
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    startActivity(intent);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }

                            }

                            @Override
                            public void clickButtonNegative(int action) {

                            }
                        });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitle(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }
    /**
     * Rebuilt by every setupIpSuggestions call, so it always reflects the cached address list at
     * that moment.
     */
    private ListViewSuggestIpPrinterAdapter suggestAdapter;

    public void setupIpSuggestions() {
        try {
            // The threshold of 1 starts suggesting after the first typed character. Choosing a
            // suggestion hides the keyboard, fills the field with the cursor at the end, and
            // closes the list.
            List<String> suggestions = MISACommon.getPrinterIpAddresses();
            suggestAdapter = new ListViewSuggestIpPrinterAdapter(getActivity(), suggestions);
            edtIP.setThreshold(1);
            edtIP.setAdapter(suggestAdapter);
            suggestAdapter.setItemClickListener(new ListViewSuggestIpPrinterAdapter.IItemClick() {
                @Override
                public void onItemClick(String name, int position) {
                    try {
                        MISACommon.hideKeyboardFromViewAndContext(edtIP, getContext());
                        edtIP.setText(name);
                        edtIP.requestFocus();
                        edtIP.setSelection(edtIP.getText().length());
                        edtIP.dismissDropDown();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            suggestAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void loadPrintSettings() {
        // Loads the saved record into the widgets and then writes the normalized widget values
        // back into it. A null printInfo skips everything and leaves the layout defaults.
        try {
            if (printInfo != null) {
                //--- LOGO SETTINGS
                hasLogoSetting = ImageHelper.hasLogoPrintSetting();
                //--- THE REST
                mstbPrintType.setValue(printInfo.getPrintType());
                // Setting the toggles here, before their listeners exist, posts no preview event;
                // isK80Paper is derived from the saved page type with the same zero-means-58 mm
                // rule.
                mstbPageSize.setValue(printInfo.getPageType());
                isK80Paper = (printInfo.getPageType() != 0);
                //--- CENTRAL CACHED
                String cachedBranches = CukcukCache.getInstance().getString("Cache_ListBranch");
                // Defaults come from the first branch in the cached branch list, when that JSON
                // exists and is not empty; otherwise both stay empty.
                String branchName = "";
                String address = "";
                if (cachedBranches != null) {
                    Type branchListType = new TypeToken<List<Branch>>() {}.getType();
                    List<Branch> lbranch = GsonHelper.getGson().fromJson(cachedBranches, branchListType);
                    // Only the first branch in the cached list is used, whatever its position in
                    // the branch set.
                    if (lbranch != null && !lbranch.isEmpty()) {
                        Branch branch = lbranch.get(0);
                        if (branch != null) {
                            branchName = branch.getBranchName();
                            address = branch.getAddress();
                        }
                    }
                }
                //--- BEGIN BINDINGS
                etBranchName.setText(!TextUtils.isEmpty(printInfo.getResName()) ? printInfo.getResName() : branchName);
                branchNameBold = printInfo.isResNameStyle();
                applyBoldStyle(etBranchName, tvBoldBranchName, branchNameBold);
                // A null saved name marks a record that was never filled in. The name field treats
                // an empty name the same as null, but the address uses the cached branch address
                // only when the name is null. So a saved empty name gets the cached branch name
                // but keeps the saved address.
                if (printInfo.getResName() == null) {
                    etBranchInfor.setText(address);
                } else {
                    etBranchInfor.setText(printInfo.getResAddress());
                }
                branchAddressBold = printInfo.isResAddressStyle();
                applyBoldStyle(etBranchInfor, tvBoldBranchInfor, branchAddressBold);
                customLogoEnabled = printInfo.isCustomLogoEnable();
                displayBranchName = printInfo.isDisplayBranchNameEnable();
                // Both flags on select rbAll, only the name flag selects rbJustBranchName, and
                // every other combination selects rbJustLogo. The radio listener is not attached
                // yet, so the flags keep their loaded values even when, for example, both are
                // false and rbJustLogo is shown.
                if (customLogoEnabled && displayBranchName) {
                    rgCustomHeader.check(R.id.rbAll);
                } else if (displayBranchName) {
                    rgCustomHeader.check(R.id.rbJustBranchName);
                } else {
                    rgCustomHeader.check(R.id.rbJustLogo);
                }
                // The stored position is applied directly to the spinner, so it must stay a valid
                // index into R.array.logo_location.
                spnLogoLocation.setSelection(printInfo.getLogoLocationInt());
                updateLogoViews();
                // The logo loads asynchronously, so logoBitmap can still be null for a short time
                // after this call returns.
                loadLogoImage();
                // A never-filled record gets the default logo size from a dimension resource, read
                // in pixels and truncated to an int; a filled one uses its saved logo width.
                if (printInfo.getResName() == null) {
                    logoSize = (int) getResources().getDimension(R.dimen.lan_print_setting_logo_height); //height cua file xml
                } else {
                    logoSize = printInfo.getLogoWidth();
                }
                tvLogoSize.setText(String.valueOf(logoSize));
                cbTime.setChecked(printInfo.hasOrderDate());
                cbEmployee.setChecked(printInfo.hasService());
                cbCustomerInfo.setChecked(printInfo.hasCusInfo());
                cbFoodIndex.setChecked(printInfo.isDisplayFoodIndex());
                cbTempCard.setChecked(printInfo.hasPayFooter());
                // A never-filled record gets sample footer texts; a filled one keeps its saved
                // footers, even when they are empty.
                if (printInfo.getResName() == null) {
                    etBillFooter.setText(getString(R.string.example_label_thank_you_b));
                } else {
                    etBillFooter.setText(printInfo.getOrderFooter());
                }
                orderFooterBold = printInfo.isOrderFooterStyle();
                applyBoldStyle(etBillFooter, tvBoldBillFooter, orderFooterBold);
                if (printInfo.getResName() == null) {
                    etTempCardFooter.setText(getString(R.string.example_label_temp_card_b));
                } else {
                    etTempCardFooter.setText(printInfo.getPayFooter());
                }
                payFooterBold = printInfo.isPayFooterStyle();
                applyBoldStyle(etTempCardFooter, tvBoldTempCardFooter, payFooterBold);
                // The card footer field is enabled and styled from the saved flag directly,
                // because the checkbox listener that normally does this is not attached yet.
                if (printInfo.hasPayFooter()) {
                    etTempCardFooter.setEnabled(true);
                    etTempCardFooter.setBackground(getResources().getDrawable(R.drawable.selector_rectangle_default_tranparent));
                } else {
                    etTempCardFooter.setEnabled(false);
                    etTempCardFooter.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
                }
                cbDisplayTax.setChecked(printInfo.hasNoTax());
                cbBillNote.setChecked(printInfo.isDisplayBillNote());

                //--- UPDATE PRINT INFO VALUES
                printInfo.setPrintType(mstbPrintType.getValue());
                // The values are written back untrimmed, unlike updatePrintInfo, so defaults
                // chosen above are stored in the record before anything else reads it.
                printInfo.setPageType(mstbPageSize.getValue());
                printInfo.setResName(etBranchName.getText().toString());
                printInfo.setResNameStyle(branchNameBold);
                printInfo.setResAddress(etBranchInfor.getText().toString());
                printInfo.setResAddressStyle(branchAddressBold);
                printInfo.setCustomLogoEnable(customLogoEnabled);
                printInfo.setDisplayBranchNameEnable(displayBranchName);
                printInfo.setLogoLocationInt(spnLogoLocation.getSelectedItemPosition());
                printInfo.setLogoWidth(Integer.valueOf(tvLogoSize.getText().toString()));
                printInfo.setHasOrderDate(cbTime.isChecked());
                printInfo.setHasService(cbEmployee.isChecked());
                printInfo.setHasCusInfo(cbCustomerInfo.isChecked());
                printInfo.setDisplayFoodIndex(cbFoodIndex.isChecked());
                printInfo.setHasPayFooter(cbTempCard.isChecked());
                printInfo.setOrderFooter(etBillFooter.getText().toString());
                printInfo.setOrderFooterStyle(orderFooterBold);
                printInfo.setHasPayFooter(cbTempCard.isChecked());
                printInfo.setPayFooter(etTempCardFooter.getText().toString());
                printInfo.setPayFooterStyle(payFooterBold);
                printInfo.setHasNoTax(cbDisplayTax.isChecked());
                printInfo.setDisplayBillNote(cbBillNote.isChecked());
                // Snapshot taken after the write-back, so it reflects the record as the screen now
                // shows it.
                settingsJson = GsonHelper.getGson().toJson(printInfo);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * load logo
     */
    public void loadLogoImage() {
        // Loads only when the saved record has the custom logo on; otherwise logoBitmap is cleared
        // and imgLogo is left unchanged. loadData reads the saved logo and builds the
        // 200-pixel-wide thumbnail, and fillData puts the thumbnail into imgLogo.
        try {
            if (printInfo.isCustomLogoEnable()) {
                // The disposable container is created once and reused, so repeated loads all end
                // when onDestroy disposes it.
                if (loadTask == null) {
                    loadTask = new CompositeDisposable();
                }
                AsyncDataLoader.runAsyncLoad(loadTask, new ILoadDataAsync() {
                    @Override
                    public void loadData() {
                        try {
                            logoBitmap = ImageHelper.loadLogoPrintSetting();
                            // When no saved logo exists, logoThumbnail keeps its earlier value,
                            // and fillData shows that earlier thumbnail, or clears the image when
                            // there never was one.
                            if (logoBitmap != null) {
                                //lay width dua vao do dai height
                                logoThumbnail = LogoBitmapUtils.scaleBitmap(logoBitmap, 200, LogoBitmapUtils.scaleHeight(logoBitmap, 200));
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void fillData() {
                        try {
                            imgLogo.setImageBitmap(logoThumbnail);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            } else {
                logoBitmap = null;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
