/*
 * Lets the user set up how bills print on one printer: its address or device, paper width, print
 * template, scale ratio, logo or branch-name header, footers, company and tax details,
 * bank-account QR, item display options and cash-drawer opening. The host calls setData with the
 * PrintInfo to edit and the shared PrintInfoList before the views are built. initView first fills
 * every control from that PrintInfo through fillViewsFromInfo and loadPrintInfo, and only then
 * attaches the listeners. Each later change runs notifyPrintSettingChanged, which copies every
 * control back into printInfo through collectPrintInfo and hands it to the listener set with
 * setChangeListener. On accept, savePrintSettings validates, merges printInfo into the bill
 * entries of the list, caches the list as JSON and finishes the activity. OnBackPressed compares
 * against a JSON snapshot taken at load time to decide whether to ask before leaving.
 */
package vn.com.cyretro.qlnhcom.printer.printinvoicesetting;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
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
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.asyncload.AsyncDataLoader;
import app.printing.CashDrawerOpener;
import app.printing.PrintFormatUtils;
import app.printing.PrintSampleFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vn.com.cyretro.printerlib.WifiPrintDriver;
import vn.com.cyretro.printerlib.common.BitmapConvertUtil;
import vn.com.cyretro.printerlib.common.MISAPrinterException;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListViewSuggestIpPrinterAdapter;
import vn.com.cyretro.qlnhcom.adapter.CashBoxTypeAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter2;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.ImageHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.LANScanPrinterDialog;
import vn.com.cyretro.qlnhcom.dialog.ScanPrinterDialog;
import vn.com.cyretro.qlnhcom.dialog.USBScanPrinterDialog;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.enums.LanguageType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.enums.PrintOutputType;
import vn.com.cyretro.qlnhcom.enums.ReceiptSection;
import vn.com.cyretro.qlnhcom.enums.DisplayItemType;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.lanprint.LogoBitmapUtils;
import vn.com.cyretro.qlnhcom.lanprint.LogoLocation;
import vn.com.cyretro.qlnhcom.listener.MISATextChangedListener;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.object.InvoiceCampuchiaSettingInfo;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.service.BankBeneficialAccount;
import vn.com.cyretro.qlnhcom.popup.PhotoPopup;
import vn.com.cyretro.qlnhcom.printer.dialog.OpenCashBoxSettingDialog;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.ECashBoxType;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnhcom.view.MISAToastPrint;
import vn.com.cyretro.qlnhcom.view.MultiStateToggleButton;
import vn.com.cyretro.qlnhcom.view.MyUnderDropdownSpinner;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import imaging.ImageUtils;

/**
 * Fragment holding the print-setting form. printInfo is the one object it edits. Nearly every
 * handler ends in notifyPrintSettingChanged, so the listener receives the values of all controls
 * together rather than just the one that changed.
 */
public class PrintSettingControlFragment extends BaseFragment {
    private final CompositeDisposable asyncLoader = new CompositeDisposable();
    /**
     * Request code for the CAMERA-only permission request made on API 30 and above.
     * onRequestPermissionsResult matches it alongside the literal codes 121 (image library) and
     * 122 (camera plus storage).
     */
    private final int cameraRequestCode = 10;
    /**
     * Request code for the Bluetooth permission pair. When both are granted, the result handler
     * calls scanDevice again so the scan continues without another tap.
     */
    private final int bluetoothRequestCode = 11;
    /**
     * Assigned in the constructor, so it points at the most recently constructed instance of this
     * fragment.
     */
    public static PrintSettingControlFragment instance;
    @BindView(R.id.cbTime)
    CheckBox cbTime;
    @BindView(R.id.container)
    LinearLayout container;
    /**
     * True between onResume and onPause. showBluetoothScanDialog shows its dialog only while this
     * is true, so a Bluetooth broadcast that arrives while the fragment is paused opens nothing.
     */
    private boolean resumed;
    @BindView(R.id.cbShowQRBankAccount)
    CheckBox cbShowQRBankAccount;
    @BindView(R.id.edtIP)
    MISAAutoCompleteTextView edtIP;
    @BindView(R.id.imgConnect)
    ImageView imgConnect;
    @BindView(R.id.tvConnect)
    TextView tvConnect;
    @BindView(R.id.btnPrintDraff)
    Button btnPrintDraft;


    @BindView(R.id.cbDisplayTax)
    CheckBox cbDisplayTax;


    @BindView(R.id.imgDecrementImageSize)
    ImageView imgDecrementImageSize;
    @BindView(R.id.imgIncrementImageSize)
    ImageView imgIncrementImageSize;
    @BindView(R.id.mstbPageSize)
    MultiStateToggleButton mstbPageSize;
    @BindView(R.id.tvLogoSize)
    TextView tvLogoSize;
    @BindView(R.id.cbShowPriceZero)
    CheckBox cbShowPriceZero;
    @BindView(R.id.cbShowAdditionPriceZero)
    CheckBox cbShowAdditionPriceZero;

    @BindView(R.id.cbUseOrderWaitingNoToServe)
    CheckBox cbUseOrderWaitingNoToServe;
    @BindView(R.id.cbDisplayGuessQuantity)
    CheckBox cbDisplayGuessQuantity;
    @BindView(R.id.imgAddPage)
    ImageView imgAddPage;
    @BindView(R.id.imgRemovePage)
    ImageView imgRemovePage;
    @BindView(R.id.cbEmployee)
    CheckBox cbEmployee;
    @BindView(R.id.cbCustomerInfo)
    CheckBox cbCustomerInfo;
    @BindView(R.id.cbFoodIndex)
    CheckBox cbFoodIndex;
    @BindView(R.id.imgScanDevice)
    ImageView imgScanDevice;
    @BindView(R.id.lnScanDevice)
    LinearLayout lnScanDevice;
    @BindView(R.id.tvNumPage)
    TextView tvNumPage;
    @BindView(R.id.tvNumPageLabel)
    TextView tvNumPageLabel;
    @BindView(R.id.lnTemp)
    LinearLayout lnTemp;
    @BindView(R.id.containerChooseImage)
    FrameLayout containerChooseImage;
    @BindView(R.id.imgLogo)
    ImageView imgLogo;
    @BindView(R.id.frmDisableChooseImage)
    View frmDisableChooseImage;
    @BindView(R.id.mstbPrintTemplate)
    MultiStateToggleButton mstbPrintTemplate;
    /**
     * Used only by fillViewsFromInfo for a one-off reachability probe of the saved network
     * printer. Both the success and the failure callback disconnect it straight away.
     */
    private WifiPrintDriver wifiPrintDriver;
    /**
     * Compiled in initView. matchesIpPattern keeps its latest matcher in ipMatcher, so both fields
     * are usable only after initView has run.
     */
    private Pattern ipPattern;
    private Matcher ipMatcher;
    @BindView(R.id.cbTempCard)
    CheckBox cbTempCard;


    @BindView(R.id.containerChooseImageFooter)
    FrameLayout containerChooseImageFooter;
    @BindView(R.id.imgLogoFooter)
    ImageView imgLogoFooter;
    @BindView(R.id.frmDisableChooseImageFooter)
    View frmDisableChooseImageFooter;
    @BindView(R.id.layout_ratio)
    LinearLayout layoutRatio;
    @BindView(R.id.sb_ratio)
    SeekBar sbRatio;
    @BindView(R.id.tv_ratio_result)
    TextView tvRatioResult;
    @BindView(R.id.img_abatement_ratio)
    ImageView imgAbatementRatio;
    @BindView(R.id.img_augment_ratio)
    ImageView imgAugmentRatio;
    @BindView(R.id.img_info_ratio)
    ImageView imgInfoRatio;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.lnSettingLogo)
    LinearLayout lnSettingLogo;
    @BindView(R.id.lnPageSize)
    LinearLayout lnPageSize;
    @BindView(R.id.tvRestaurantInfo)
    TextView tvRestaurantInfo;
    @BindView(R.id.llRestaurantInfo)
    LinearLayout llRestaurantInfo;
    @BindView(R.id.cbConnectWithCashBox)
    CheckBox cbConnectWithCashBox;
    @BindView(R.id.rdGroupCashBox)
    RadioGroup rdGroupCashBox;
    @BindView(R.id.tvOpenCashBox)
    View tvTestOpenCashBox;
    @BindView(R.id.llSettingOpenCashBox)
    LinearLayout llSettingOpenCashBox;
    @BindView(R.id.spnChooseCashBoxType)
    MyUnderDropdownSpinner spnChooseCashBoxType;

    @BindView(R.id.tvConfigCommand)
    View tvConfigCommand;

    @BindView(R.id.lnConfigCommand)
    View lnConfigCommand;

    @BindView(R.id.lnOpenCashBoxContainer)
    LinearLayout lnOpenCashBoxContainer;
    @BindView(R.id.cbHidePowerByCukCuk)
    CheckBox cbHidePowerByCukCuk;
    @BindView(R.id.cbShowQROrderDelivery5Food)
    CheckBox cbShowQROrderDelivery5Food;
    @BindView(R.id.cbShowQROrderOnline)
    CheckBox cbShowQROrderOnline;
    @BindView(R.id.cbShowReceiveInfoDelivery)
    CheckBox cbShowReceiveInfoDelivery;
    @BindView(R.id.cbDisplayOrderPartnerCode)
    CheckBox cbDisplayOrderPartnerCode;
    @BindView(R.id.cbImageFooter)
    CheckBox cbImageFooter;
    @BindView(R.id.cbSharpenQR)
    CheckBox cbSharpenQR;
    @BindView(R.id.etBillFooter)
    EditText etBillFooter;

    @BindView(R.id.tvBoldBillFooter)
    TextView tvBoldBillFooter;

    @BindView(R.id.etTempCardFooter)
    EditText etTempCardFooter;

    @BindView(R.id.tvBoldTempCardFooter)
    TextView tvBoldTempCardFooter;

    @BindView(R.id.etBranchInfor)
    EditText etBranchInfor;

    @BindView(R.id.edtAccountHolder)
    EditText edtAccountHolder;

    @BindView(R.id.edtAccountNumber)
    EditText edtAccountNumber;

    @BindView(R.id.edtAdditionalInfo)
    EditText edtAdditionalInfo;

    @BindView(R.id.tvBoldBranchInfor)
    TextView tvBoldBranchInfo;

    @BindView(R.id.etBranchName)
    EditText etBranchName;

    @BindView(R.id.tvBoldBranchName)
    TextView tvBoldBranchName;
    @BindView(R.id.spnLogoLocation)
    Spinner spnLogoLocation;
    @BindView(R.id.spDisplayItemType)
    Spinner spDisplayItemType;
    @BindView(R.id.cbBillNote)
    CheckBox cbBillNote;
    @BindView(R.id.textView12)
    TextView textView12;
    /**
     * JSON of printInfo taken as the last step of loadPrintInfo. OnBackPressed serialises the
     * current state the same way and offers to save only when the two strings differ.
     */
    private String originalJson;
    /**
     * Created on first use by loadCustomLogo and cleared before each new load, so only the latest
     * logo load can deliver its preview. onDestroy clears it as well.
     */
    private CompositeDisposable logoLoadTask;
    /**
     * 200-pixel-wide preview of the stored logo. It is built on the background step of
     * loadCustomLogo and shown by its UI step.
     */
    private Bitmap loadedLogoBitmap;
    /**
     * Which image the next picked or captured picture replaces. clickPhoto sets LOGO,
     * clickPhotoImageFooter sets FOOTER, and loadPickedImage switches on the value.
     */
    private ReceiptSection photoTarget;
    // true when the selected page size is not the first (K58) one
    public boolean isPageK80 = true;
    /**
     * Mirror the header radio group: rbJustBranchName gives (false, true), rbJustLogo gives (true,
     * false) and rbAll gives (true, true). collectPrintInfo copies both flags into printInfo.
     */
    public boolean customLogoEnabled;
    public boolean displayBranchNameEnabled;
    /**
     * Full-size black-and-white logo used for printing; null means no logo. savePrintSettings
     * refuses to save while this is null and customLogoEnabled is set. collectPrintInfo also
     * derives the logo height from it.
     */
    public Bitmap logoBitmap;
    @BindView(R.id.tvBoldCompany)
    TextView tvBoldCompany;
    @BindView(R.id.edtCompany)
    EditText edtCompany;
    @BindView(R.id.edtTaxCode)
    EditText edtTaxCode;
    @BindView(R.id.tvBoldTaxCode)
    TextView tvBoldTaxCode;
    @BindView(R.id.tvBoldCompanyInfo)
    TextView tvBoldCompanyInfo;
    @BindView(R.id.edtCompanyInfo)
    EditText edtCompanyInfo;
    /**
     * Container handed in by setData. printDatas is its list of print entries, or a fresh list
     * when it has none. saveBillPrintData puts the list back into the container before serialising
     * it.
     */
    private PrintInfoList printInfoList;
    private List<PrintData> printDatas;
    /**
     * The settings being edited. collectPrintInfo creates an empty one when it is null, but
     * onCreate, initView and most handlers read it directly and expect setData to have set it.
     */
    private PrintInfo printInfo;
    Unbinder unbinder;
    /**
     * Holds the file that openCamera passes to the camera app as its output, or the temporary file
     * each image loader writes for the last processed picture.
     */
    public File tempImageFile;
    @BindView(R.id.rgCustomHeader)
    RadioGroup rgCustomHeader;
    @BindView(R.id.rbJustBranchName)
    RadioButton rbJustBranchName;
    @BindView(R.id.rbJustLogo)
    RadioButton rbJustLogo;
    @BindView(R.id.rbAll)
    RadioButton rbAll;
    @BindView(R.id.llQRBankAccount)
    LinearLayout llQRBankAccount;
    @BindView(R.id.spnChooseBeneficialAccount)
    MyUnderDropdownSpinner spnChooseBeneficialAccount;
    /**
     * Address used by the last successful connection test in connectPrinter.
     */
    private String lastConnectedIp = "";

    @BindView(R.id.containerLogoLocation)
    View containerLogoLocation;

    @BindView(R.id.llVATInvoiceSetting)
    LinearLayout llVATInvoiceSetting;

    /**
     * Whether the system wanted a permission rationale before the last camera or library request.
     * onRequestPermissionsResult passes it to ImageHelper.promptPermission when the request is
     * denied.
     */
    private boolean rationaleShown = false;
    /**
     * Bold flags for branch name, branch address, temp-card footer and bill footer. These defaults
     * apply only until loadPrintInfo reads the stored styles. Each bold toggle flips one flag and
     * restyles its field.
     */
    private boolean resNameBold = true;
    private boolean resAddressBold = true;
    private boolean payFooterBold = true;
    private boolean orderFooterBold = true;


    /**
     * Publishes itself through the static instance field as soon as it is constructed.
     */
    public PrintSettingControlFragment() {
        instance = this;
    }

    /**
     * Only constructs the fragment. The caller must still call setData, and setChangeListener if
     * it wants updates, before the fragment is created.
     */
    public static PrintSettingControlFragment newInstance() {
        PrintSettingControlFragment fragment = new PrintSettingControlFragment();
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_setting_control;
    }

    @Override
    protected String getTAG() {
        return PrintSettingControlFragment.class.getSimpleName();
    }


    /**
     * Runs once the views are bound. The controls are filled from printInfo before any change
     * listener is attached, so restoring checkboxes and radio groups sends no change
     * notifications. All steps share one try block, so an exception ends the remaining setup and
     * is only logged.
     */
    @Override
    protected void initView(View view) {
        try {
            edtIP.clearFocus();
            ipPattern = Pattern.compile("(SL:)?(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])");
            wifiPrintDriver = new WifiPrintDriver(getActivity());
            // Each logo-location item uses its array index as its id, so the stored logo-location
            // int maps straight back to a spinner position.
            String[] itemsSpinner = getResources().getStringArray(R.array.logo_location);
            List<ItemSpinner> listSpinner = new ArrayList<>();
            for (int i = 0; i < itemsSpinner.length; i++) {
                listSpinner.add(new ItemSpinner(i, itemsSpinner[i], itemsSpinner[i]));
            }
            spnLogoLocation.setAdapter(new UnitSpinnerAdapter3(getActivity(), listSpinner));
            // Fills the address field, paper size, template and copy count. For network printers
            // it also starts a connection probe that sets the connect icon.
            fillViewsFromInfo(printInfo);
            // The slider's 0-100 range stands for 50%-150% (see currentRatioPercent). Progress 50
            // is the neutral 100% until loadPrintInfo applies the stored ratio.
            sbRatio.setProgress(50);
            tvRatioResult.setText("100%");
            sbRatio.setMax(100);
            // Reads every remaining setting from printInfo into the controls and records the JSON
            // snapshot used to detect unsaved changes.
            loadPrintInfo();
            // Sets the item-display spinner and attaches its own listener, which writes the chosen
            // id into printInfo.
            setupDisplayItemSpinner();
            // The VAT company block (company name, tax code and company info) is shown only for
            // the Vietnam national setting.
            llVATInvoiceSetting.setVisibility(PermissionManager.getInstance().isVietnamNational() ? View.VISIBLE : View.GONE);
            // All free-text fields share one debounced watcher. Typing therefore sends one change
            // notification a second after the last keystroke, not one per character.
            edtTaxCode.addTextChangedListener(textChangeWatcher);
            edtCompany.addTextChangedListener(textChangeWatcher);
            edtCompanyInfo.addTextChangedListener(textChangeWatcher);
            etBranchName.addTextChangedListener(textChangeWatcher);
            etBranchInfor.addTextChangedListener(textChangeWatcher);
            etBillFooter.addTextChangedListener(textChangeWatcher);
            etTempCardFooter.addTextChangedListener(textChangeWatcher);

            edtAccountNumber.addTextChangedListener(textChangeWatcher);
            edtAccountHolder.addTextChangedListener(textChangeWatcher);
            // Appends an all-caps filter to the holder field's existing filters instead of
            // replacing them, so the filters already on the field stay in force and the holder
            // name is entered in upper case.
            InputFilter[] oldFilters = edtAccountHolder.getFilters();
            InputFilter[] newFilters = new InputFilter[oldFilters.length + 1];
            System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
            newFilters[oldFilters.length] = new InputFilter.AllCaps(); // Uppercase filter
            edtAccountHolder.setFilters(newFilters);
            edtAdditionalInfo.addTextChangedListener(textChangeWatcher);

            // Tapping the dropdown arrow reloads the cached address list first. The dropdown is
            // opened 200 ms later.
            edtIP.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void afterTextChanged(Editable editable) {

                }

                @Override
                public void onClickDropdown() {
                    try {
                        showIpSuggestions();
                        new Handler().postDelayed(() -> showDropDownAfterDelay(), 200);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                private void showDropDownAfterDelay() {
                    try {
                        edtIP.showDropDown();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            // The keyboard's action moves to the next field, and a phone keypad is used, which
            // offers digits and dots for typing an address.
            edtIP.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            edtIP.setInputType(InputType.TYPE_CLASS_PHONE);
            // A new logo position matters only when a logo is loaded, so without one nothing is
            // sent to the listener.
            spnLogoLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        clearAllFocus();
                        if (logoBitmap != null) {
                            notifyPrintSettingChanged();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // From here on the listeners are attached. Each checkbox handler ends in
            // notifyPrintSettingChanged, so the listener sees a new value at once.
            cbTime.setOnCheckedChangeListener((buttonView, isChecked) -> onTimeChanged(buttonView, isChecked));

            this.cbShowPriceZero.setOnCheckedChangeListener((buttonView, isChecked) -> onShowPriceZeroChanged(buttonView, isChecked));
            this.cbShowAdditionPriceZero.setOnCheckedChangeListener((buttonView, isChecked) -> onAdditionPriceZeroChanged(buttonView, isChecked));
            this.cbUseOrderWaitingNoToServe.setOnCheckedChangeListener((buttonView, isChecked) -> onWaitingNoToServeChanged(buttonView, isChecked));
            this.cbDisplayGuessQuantity.setOnCheckedChangeListener((buttonView, isChecked) -> onGuessQuantityChanged(buttonView, isChecked));

            cbEmployee.setOnCheckedChangeListener((buttonView, isChecked) -> onEmployeeChanged(buttonView, isChecked));
            cbCustomerInfo.setOnCheckedChangeListener((buttonView, isChecked) -> onCustomerInfoChanged(buttonView, isChecked));
            cbShowReceiveInfoDelivery.setOnCheckedChangeListener((buttonView, isChecked) -> onReceiveInfoChanged(buttonView, isChecked));
            cbFoodIndex.setOnCheckedChangeListener((buttonView, isChecked) -> onFoodIndexChanged(buttonView, isChecked));
            cbDisplayTax.setOnCheckedChangeListener((buttonView, isChecked) -> onTaxDisplayChanged(buttonView, isChecked));
            cbTempCard.setOnCheckedChangeListener((buttonView, isChecked) -> onTempCardToggled(buttonView, isChecked));
            // Position 0 of the page toggle is the narrow paper; onPaperWidthChanged derives
            // isPageK80 from the position.
            mstbPageSize.setOnValueChangedListener(value -> onPaperWidthChanged(value));
            // Template positions are 0-based; onTemplateChanged converts them to 1-based template
            // numbers.
            mstbPrintTemplate.setOnValueChangedListener(value -> onTemplateChanged(value));

            rgCustomHeader.setOnCheckedChangeListener((group, checkedId) -> onCustomHeaderChanged(group, checkedId));
            // Adapts the address row to the connect type. Network printers get the IP hint and
            // cached suggestions. The other listed types disable typing, so the field changes only
            // through the scan dialogs, and scheduleIpUpdate hides the clear button after 300 ms.
            // Unlisted types keep the defaults.
            switch (printInfo.getEConnectType()) {
                case WIFI:
                    edtIP.setHint(getString(R.string.printer_lan_hint_ip));
                    showIpSuggestions();
                    break;
                // Bluetooth also hides the connect icon and button. The address comes from the
                // scan dialog, which shows the device name here.
                case BLUETOOTH:
                    imgConnect.setVisibility(View.GONE);
                    tvConnect.setVisibility(View.GONE);
                    edtIP.setEnabled(false);
                    edtIP.hideDropdownImage();
                    scheduleIpUpdate();
                    break;
                // These two types also hide the scan row and the temp-card row, so nothing on this
                // screen changes their address.
                case SUNMI:
                case ANYPOS:
                    imgConnect.setVisibility(View.GONE);
                    tvConnect.setVisibility(View.GONE);
                    edtIP.setEnabled(false);
                    lnScanDevice.setVisibility(View.GONE);
                    edtIP.hideDropdownImage();
                    scheduleIpUpdate();
                    lnTemp.setVisibility(View.GONE);
                    break;
                // USB keeps the connect button and scan row, but the field can only be filled from
                // the USB scan dialog.
                case USB:
                    edtIP.setEnabled(false);
                    edtIP.hideDropdownImage();
                    scheduleIpUpdate();
                    break;
                default:
                    break;
            }

            // Plus and minus snap the slider to multiples of 5; the info icon shows an explanatory
            // toast.
            imgAugmentRatio.setOnClickListener(view1 -> increaseRatio(view1));
            imgAbatementRatio.setOnClickListener(view1 -> decreaseRatio(view1));
            imgInfoRatio.setOnClickListener(view1 -> showRatioInfo(view1));

            // A slider change only updates the label and sets ratioChanged; it sends no
            // notification. clickPrintDraff sends one before printing when the flag is set, and
            // any other control change also picks up the new ratio.
            sbRatio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // The label shows progress + 50; e.g. progress 30 shows 80% and progress 100
                    // shows 150%.
                    String percemtTemp = String.valueOf(currentRatioPercent());
                    tvRatioResult.setText(String.format("%s%%", percemtTemp));
                    try {
                        ratioChanged = true;
                        edtIP.requestFocus();
                        clearAllFocus();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            // Every edit of the address re-evaluates the cash-drawer checkbox, which is enabled
            // only while an address is present.
            edtIP.addTextWatcher(new MISATextChangedListener(getActivity(), (editable) -> updateCashBoxControls(editable), 300));

            // cai dat open cash box.
            boolean canConnectCashBox = CukcukCache.getInstance().getBooleanOrDefault("KEY_IS_AUTO_OPEN_CASH_BOX", false)
                    || CukcukCache.getInstance().getBooleanOrDefault("CACHE_SETTING_OPEN_CASH_BOX_BY_CASH", false);
            // The drawer checkbox starts checked only when a stored flag is set and an address
            // exists. E.g. a stored flag with an empty address leaves it unchecked and disabled.
            boolean canShowUI = canConnectCashBox && !TextUtils.isEmpty(this.edtIP.getText());
            cbConnectWithCashBox.setChecked(canShowUI);
            // The listener is attached after setChecked, so restoring the stored state does not
            // scroll the page to the bottom.
            cbConnectWithCashBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCashBoxConnectToggled(buttonView, isChecked));

            cbConnectWithCashBox.setEnabled(!TextUtils.isEmpty(this.edtIP.getText()));

            // Passes false for scrolling so the first layout keeps its scroll position.
            setCashBoxEnabled(canShowUI, false);

            // Restores which flag was stored. When both are true, the open-on-every-payment option
            // wins.
            if (cbConnectWithCashBox.isEnabled() && canShowUI) {
                llSettingOpenCashBox.setVisibility(View.VISIBLE);
                rdGroupCashBox.check(CukcukCache.getInstance().getBooleanOrDefault("KEY_IS_AUTO_OPEN_CASH_BOX", false) ? R.id.rbAutoOpenWhenPayment : R.id.rbAutoOpenWhenPaymentByCash);
            } else {
                llSettingOpenCashBox.setVisibility(View.GONE);
            }
            // The Lao starter license hides the whole cash-drawer section; further down it also
            // hides the online-order QR option and the tax option.
            if (PermissionManager.getInstance().isLaoStarterLicense()) {
                lnOpenCashBoxContainer.setVisibility(View.GONE);
            } else {
                lnOpenCashBoxContainer.setVisibility(View.VISIBLE);
            }


            // This option is written to the key-value cache as soon as it changes, not when the
            // settings are saved, so leaving without saving keeps it.
            this.cbHidePowerByCukCuk.setChecked(CukcukCache.getInstance().getBooleanOrDefault("CACHE_HIDE_BILL_FOOTER", false));
            this.cbHidePowerByCukCuk.setOnCheckedChangeListener((buttonView, isChecked) -> onHideBillFooterToggled(buttonView, isChecked));
            // QR options show only when their feature is on. collectPrintInfo stores false for
            // them whenever the feature is off or the Lao starter license is active, whatever the
            // checkbox says.
            if (PermissionManager.getInstance().isDelivery5FoodEnabled()) {
                cbShowQROrderDelivery5Food.setVisibility(View.VISIBLE);
                if (printInfo != null) {
                    cbShowQROrderDelivery5Food.setChecked(printInfo.isPrintQROrderDelivery5Food());
                }
                cbShowQROrderDelivery5Food.setOnCheckedChangeListener((buttonView, isChecked) -> onQROrderDelivery5FoodChanged(buttonView, isChecked));
            } else {
                cbShowQROrderDelivery5Food.setVisibility(View.GONE);
            }

            if (PermissionManager.getInstance().isOrderOnlineUsed()) {
                if (PermissionManager.getInstance().isLaoStarterLicense()) {
                    cbShowQROrderOnline.setVisibility(View.GONE);
                } else {
                    cbShowQROrderOnline.setVisibility(View.VISIBLE);
                }
                if (printInfo != null) {
                    cbShowQROrderOnline.setChecked(printInfo.isPrintQROrderOnline());
                }
                cbShowQROrderOnline.setOnCheckedChangeListener((buttonView, isChecked) -> onQROrderOnlineChanged(buttonView, isChecked));
            } else {
                cbShowQROrderOnline.setVisibility(View.GONE);
            }

            // Checking the bank QR option reveals the account fields. savePrintSettings then
            // requires an account, an account number and a holder name.
            this.cbShowQRBankAccount.setOnCheckedChangeListener((b, c) -> onQRBankAccountChanged(b, c));

            // Checked by default when there is no PrintInfo. Outside Vietnam the option is hidden
            // further down, but collectPrintInfo still writes its value.
            this.cbDisplayOrderPartnerCode.setChecked(true);
            if (printInfo != null) {
                cbDisplayOrderPartnerCode.setChecked(printInfo.isShowOrderPartnerCode());
            }
            cbDisplayOrderPartnerCode.setOnCheckedChangeListener((b, c) -> onOrderPartnerCodeChanged(b, c));
            // The footer image picker is greyed out unless the footer image option is on.
            if (printInfo != null) {
                cbImageFooter.setChecked(printInfo.isShowImageFooter());
                cbSharpenQR.setChecked(printInfo.isSharpenQrCode());
                setFooterImageEnabled(printInfo.isShowImageFooter());
            }

            this.cbImageFooter.setOnCheckedChangeListener((b, c) -> onImageFooterChanged(b, c));
            this.cbSharpenQR.setOnCheckedChangeListener((b, c) -> onSharpenQrChanged(b, c));
            // Shows the footer image already stored on the device, if there is one.
            Bitmap bitmap = ImageHelper.loadFooterImage();
            if (bitmap != null) {
                imgLogoFooter.setImageBitmap(bitmap);
            }

            // The order partner code option is offered only in Vietnam.
            if (PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                cbDisplayOrderPartnerCode.setVisibility(View.GONE);
            }

            // Fills the cash-drawer type spinner from the supported types and the saved choice.
            setupCashBoxSpinner();

            if (PermissionManager.getInstance().isLaoStarterLicense()) {
                cbDisplayTax.setVisibility(View.GONE);
            } else {
                cbDisplayTax.setVisibility(View.VISIBLE);
            }
            // Snapshot of the stored footer image. The footer loader and the delete action change
            // the stored image at once, so restoreFooterBitmap writes this snapshot back when the
            // user leaves without saving.
            savedFooterBitmap = ImageHelper.loadFooterImage();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onShowPriceZeroChanged(CompoundButton b, boolean c) {
        notifyPrintSettingChanged();
    }

    /**
     * The temp-card footer text is editable only while the option is checked; otherwise its
     * background is greyed. loadPrintInfo applies the same rule on load.
     */
    private void onTempCardToggled(CompoundButton b, boolean c) {
        try {
            notifyChanged(false);
            etTempCardFooter.setEnabled(c);
            notifyPrintSettingChanged();
            if (c) {
                etTempCardFooter.setBackgroundResource(R.drawable.selector_rectangle_default_tranparent);
            } else {
                etTempCardFooter.setBackgroundResource(R.drawable.grey_rectangle);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Position 0 is the narrow paper, whose logo limit is 300 against 500 for the wide paper, so a
     * wider custom logo is clamped. E.g. a width of 450 becomes 300 on switching to the narrow
     * paper, and switching back leaves 300.
     */
    private void onPaperWidthChanged(int position) {
        try {
            edtIP.requestFocus();
            clearAllFocus();
            isPageK80 = position != 0;
            if (customLogoEnabled && !isPageK80 && this.logoWidth > 300) {
                logoWidth = 300;
                tvLogoSize.setText(String.valueOf(logoWidth));
            }
            notifyPrintSettingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The toggle position is converted to a 1-based template number. The ratio slider shows only
     * for network printers using template 2, or with any template when Cambodia invoices are
     * enabled.
     */
    private void onTemplateChanged(int templateValue) {
        if (printInfo.getEConnectType() == ConnectType.WIFI
                && (PrintTemplate.getPrintTemplate(templateValue + 1) == PrintTemplate.PRINT_TEMPLATE_2
                || PermissionManager.getInstance().isCambodiaInvoiceEnabled())) {
            layoutRatio.setVisibility(View.VISIBLE);
        } else {
            layoutRatio.setVisibility(View.GONE);
        }
        try {
            // Moves focus to the address field and then clears the text fields, so no free-text
            // field keeps the cursor after a toggle.
            edtIP.requestFocus();
            clearAllFocus();
            notifyPrintSettingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onCustomHeaderChanged(RadioGroup b, int c) {
        applyCustomHeaderMode(c);
    }

    /**
     * Steps up to the next multiple of 5: 37 becomes 40, 40 becomes 45 and 97 becomes 100. At 100,
     * the slider's maximum, nothing happens.
     */
    private void increaseRatio(View view) {
        if (this.sbRatio.getProgress() < 100) {
            if (this.sbRatio.getProgress() % 5 == 0) {
                this.sbRatio.setProgress(this.sbRatio.getProgress() + 5);
            } else {
                this.sbRatio.setProgress(((this.sbRatio.getProgress() / 5) + 1) * 5);
            }
        }
    }

    /**
     * Steps down to the previous multiple of 5: 37 becomes 35, 35 becomes 30 and 3 becomes 0. At 0
     * nothing happens.
     */
    private void decreaseRatio(View view) {
        if (this.sbRatio.getProgress() >= 1) {
            if (this.sbRatio.getProgress() % 5 == 0) {
                this.sbRatio.setProgress(this.sbRatio.getProgress() - 5);
            } else {
                this.sbRatio.setProgress((this.sbRatio.getProgress() / 5) * 5);
            }
        }
    }

    private void showRatioInfo(View view) {
        showRatioInfoToast();
    }

    /**
     * Called from the address watcher. The drawer checkbox is enabled only for a non-empty
     * address, and the drawer controls stay open only while it is both enabled and checked.
     * Passing false keeps the scroll position while typing.
     */
    private void updateCashBoxControls(Editable s) {
        try {
            cbConnectWithCashBox.setEnabled(!TextUtils.isEmpty(s));
            setCashBoxEnabled(cbConnectWithCashBox.isEnabled() && cbConnectWithCashBox.isChecked(), false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * A user toggle scrolls to the bottom so the drawer settings that just appeared are visible.
     */
    private void onCashBoxConnectToggled(CompoundButton b, boolean c) {
        setCashBoxEnabled(c, true);
    }

    private void onHideBillFooterToggled(CompoundButton b, boolean c) {
        CukcukCache.getInstance().putBoolean("CACHE_HIDE_BILL_FOOTER", c);
        notifyPrintSettingChanged();
    }

    private void onAdditionPriceZeroChanged(CompoundButton b, boolean c) {
        notifyPrintSettingChanged();
    }

    private void onQROrderDelivery5FoodChanged(CompoundButton b, boolean c) {
        try {
            notifyPrintSettingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onQROrderOnlineChanged(CompoundButton b, boolean c) {
        try {
            notifyPrintSettingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Shows or hides the account fields with the option.
     */
    private void onQRBankAccountChanged(CompoundButton b, boolean c) {
        llQRBankAccount.setVisibility(c ? View.VISIBLE : View.GONE);
        notifyPrintSettingChanged();
    }

    private void onOrderPartnerCodeChanged(CompoundButton b, boolean c) {
        try {
            notifyPrintSettingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Turning the option off only greys out the picker; the stored footer image is kept.
     */
    private void onImageFooterChanged(CompoundButton b, boolean c) {
        try {
            setFooterImageEnabled(c);
            notifyPrintSettingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onSharpenQrChanged(CompoundButton b, boolean c) {
        try {
            notifyPrintSettingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onWaitingNoToServeChanged(CompoundButton b, boolean c) {
        notifyPrintSettingChanged();
    }

    private void onGuessQuantityChanged(CompoundButton b, boolean c) {
        notifyPrintSettingChanged();
    }

    private void onEmployeeChanged(CompoundButton b, boolean c) {
        notifyPrintSettingChanged();
    }

    private void onCustomerInfoChanged(CompoundButton b, boolean c) {
        notifyPrintSettingChanged();
    }

    private void onReceiveInfoChanged(CompoundButton b, boolean c) {
        notifyPrintSettingChanged();
    }

    private void onFoodIndexChanged(CompoundButton b, boolean c) {
        notifyPrintSettingChanged();
    }

    private void onTaxDisplayChanged(CompoundButton b, boolean c) {
        notifyPrintSettingChanged();
    }

    /**
     * Clears text focus and hides the keyboard before changing the copy count.
     */
    @OnClick(R.id.imgAddPage)
    void clickAddPage() {
        try {
            clearAllFocus();
            KeyboardUtils.hideSoftInputDelayed(getActivity(), imgAddPage);
            increaseCopies();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Reads the count from the label and adds one while it is below 99. The label and its
     * description are rewritten only when the result lies in 1-99; e.g. 5 becomes 6 and 99 stays
     * 99. A label that does not parse is left as it is, and the error is logged.
     */
    private void increaseCopies() {

        try {
            int pageNum = Integer.parseInt(tvNumPage.getText().toString());
            if (pageNum < 99) {
                pageNum++;
            }
            if (pageNum > 0 && pageNum < 100) {
                tvNumPage.setText(String.valueOf(pageNum));
                tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.imgRemovePage)
    void clickRemovePage() {

        try {
            clearAllFocus();
            KeyboardUtils.hideSoftInputDelayed(getActivity(), imgRemovePage);
            decreaseCopies();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onTimeChanged(CompoundButton buttonView, boolean isChecked) {
        notifyPrintSettingChanged();
    }

    /**
     * Counterpart of increaseCopies: subtracts one only above 1, so 1 stays 1 and the count never
     * reaches 0.
     */
    private void decreaseCopies() {

        try {
            int pageNum = Integer.parseInt(tvNumPage.getText().toString());
            if (pageNum > 1) {
                pageNum--;
            }
            if (pageNum > 0 && pageNum < 100) {
                tvNumPage.setText(String.valueOf(pageNum));
                tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * captures an image with the camera and saves the captured image
     */
    private void openCamera() {

        try {
            // Goes on only when some app can handle the capture intent. tempImageFile and
            // imageFile are set together; if the file cannot be created, both stay null and no
            // intent is sent.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (cameraIntent.resolveActivity(getContext().getPackageManager()) != null) {
                File imageFile = null;
                tempImageFile = null;
                try {
                    tempImageFile =
                            imageFile = ImageHelper.createTempImageFile();
                } catch (IOException e) {
                    // Error occurred while creating the File
                    e.printStackTrace();
                }
                if (imageFile != null) {
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider",
                                tempImageFile);
                    } else {
                        uri = Uri.fromFile(imageFile);

                    }

                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // Started from the activity with request code 1003, so the capture result is
                    // delivered to the activity's onActivityResult, not to this fragment.
                    getActivity().startActivityForResult(cameraIntent, 1003);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Dispatches on the connect type. Bluetooth checks permissions first and then whether
     * Bluetooth is on; if it is off, the confirm dialog only switches it on, and
     * bluetoothStateReceiver opens the scan dialog on STATE_ON. Network printers need a network
     * connection before the LAN scan, USB opens its dialog directly, and other types do nothing.
     */
    @OnClick(R.id.imgScanDevice)
    void scanDevice() {
        try {
            if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                if (!hasBluetoothScanPermission()) {
                    requestBluetoothPermission();
                } else {
                    if (BluetoothUtils.isBluetoothEnabled(getActivity())) {
                        showBluetoothScanDialog();
                    } else {
                        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.printer_setting_msg_setting_bluetooth), getString(R.string.common_dialog_btn_ok).toUpperCase(), getString(R.string.common_dialog_btn_cancel).toUpperCase(), new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int tag) {
                                BluetoothUtils.setBluetoothEnabled(getContext(), true);
                            }

                            @Override
                            public void clickButtonNegative(int tag) {

                            }
                        });
                        confirmDialog.setShowCloseButton(false);
                        confirmDialog.setTitle(getString(R.string.url_app));
                        confirmDialog.show(getChildFragmentManager());
                    }
                }
            } else if (printInfo.getEConnectType() == ConnectType.WIFI) {
                if (CommonHelper.isNetworkConnected(getActivity())) {
                    LANScanPrinterDialog dialog = LANScanPrinterDialog.newInstance();
                    dialog.setCompleteListener((device) -> onLanPrinterPicked(device));
                    dialog.show(getChildFragmentManager());
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int tag) {
                            try {
                                Intent intent3 = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                startActivity(intent3);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int tag) {

                        }
                    });
                    confirmDialog.setShowCloseButton(false);
                    confirmDialog.setTitle(getString(R.string.url_app));
                    confirmDialog.show(getChildFragmentManager());
                }
            } else if (printInfo.getEConnectType() == ConnectType.USB) {
                USBScanPrinterDialog dialog = USBScanPrinterDialog.newInstance();
                dialog.setScanListener(device -> onUsbPrinterPicked(device));
                dialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Network and USB picks put the address itself into the field. Printer name and model are both
     * taken from the scanned device name.
     */
    private void onLanPrinterPicked(LANScanPrinterDialog.PrinterItem device) {
        try {
            edtIP.setText(device.getAddress());
            printInfo.setIpMac(device.getAddress());
            printInfo.setPrinterName(device.getName());
            printInfo.setModelName(device.getName());
            edtIP.requestFocus();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onUsbPrinterPicked(USBScanPrinterDialog.PrinterInfo info) {
        try {
            edtIP.setText(info.getAddress());
            printInfo.setIpMac(info.getAddress());
            printInfo.setPrinterName(info.getName());
            printInfo.setModelName(info.getName());
            edtIP.requestFocus();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The overlay covers the picker while it is disabled. INVISIBLE rather than GONE keeps the
     * layout unchanged when the overlay is lifted.
     */
    private void setFooterImageEnabled(boolean isShowImageFooter) {
        containerChooseImageFooter.setEnabled(isShowImageFooter);
        frmDisableChooseImageFooter.setVisibility(isShowImageFooter ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The field shows the device name while ipMac keeps the hardware address. printPreview relies
     * on this split and uses ipMac rather than the field text for Bluetooth.
     */
    private void onBluetoothPrinterPicked(ScanPrinterDialog.PrinterDevice device) {
        edtIP.setText(device.getName());
        printInfo.setPrinterName(device.getName());
        printInfo.setIpMac(device.getAddress());
        printInfo.setModelName(device.getName());
        // Hides the clear button of the read-only field again after the text change.
        scheduleIpUpdate();
    }

    /**
     * Opens the numeric keypad dialog for the copy count.
     */
    @OnClick(R.id.tvNumPage)
    void clickNumPage() {
        try {
            KeyboardUtils.hideSoftInputDelayed(getActivity(), tvNumPage);
            showCopiesDialog();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @OnClick(R.id.tvLogoSize)
    void clickLogoSize() {

        try {
            showLogoSizeDialog();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Puts printDatas into the container and caches the whole container as JSON under the bill
     * print-data key. collectPrintInfo must run first so the bill entries hold the current
     * printInfo.
     */
    private void saveBillPrintData() {
        try {
            printInfoList.setPrintDatas(printDatas);
            String json = GsonHelper.getGson().toJson(printInfoList);
            CukcukCache.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", json);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Posts triggerIpDropdown 300 ms later; it hides the address field's clear button.
     */
    private void scheduleIpUpdate() {
        new Handler().postDelayed(() -> triggerIpDropdown(), 300);
    }

    /**
     * Clears focus from all ten free-text fields. Handlers call it before changing a non-text
     * setting.
     */
    public void clearAllFocus() {
        try {
            etBillFooter.clearFocus();
            etBranchInfor.clearFocus();
            etBranchName.clearFocus();
            etTempCardFooter.clearFocus();
            edtTaxCode.clearFocus();
            edtCompany.clearFocus();
            edtCompanyInfo.clearFocus();
            edtAccountNumber.clearFocus();
            edtAccountHolder.clearFocus();
            edtAdditionalInfo.clearFocus();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }


    /**
     * Sends the current settings to the listener and logs any failure.
     */
    public void notifyChanged(boolean clearFocus) {
        try {
            notifyPrintSettingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Copies the VAT company fields and their three bold flags into the given PrintInfo; a null
     * argument is ignored.
     */
    private void fillCompanyInfo(PrintInfo printInfo) {
        if (printInfo != null) {
            printInfo.setCompanyTaxCode(edtTaxCode.getText().toString());
            printInfo.setCompanyName(edtCompany.getText().toString());
            printInfo.setCompanyInfo(edtCompanyInfo.getText().toString());
            printInfo.setBoldCompanyTaxCode(companyTaxCodeBold);
            printInfo.setBoldCompanyName(companyNameBold);
            printInfo.setBoldCompanyInfo(companyInfoBold);
        }
    }

    /**
     * Runs on a background executor. It decodes the picked image upright, capped at the smaller of
     * the given size and ImageUtils.getMaxImageSize, converts it to black and white and saves it
     * to a temporary file. It then switches to the UI thread to publish the result.
     */
    public class LogoImageLoader implements Runnable {
        Context context;
        Uri imageUri;
        ImageView targetImageView;
        int maxSize;

        public LogoImageLoader(Context ctx, Uri uri, ImageView target, int size) {
            this.context = ctx;
            this.imageUri = uri;
            this.targetImageView = target;
            this.maxSize = size;
        }

        @Override
        public void run() {
            int orientation = ImageUtils.getExifOrientation(context, imageUri);
            int systemMaxSize = ImageUtils.getMaxImageSize();
            // E.g. a screen limit of 2000 and a system limit of 4096 decode at most 2000.
            int actualMax = Math.min(maxSize, systemMaxSize);
            try {
                // The EXIF orientation is applied to the pixels, so the saved and printed image is upright.
                Bitmap output = BitmapConvertUtil.convertToBnW(ImageUtils.decodeUprightBitmap(context, imageUri, actualMax, orientation));
                // Written from the background thread; the UI step below uses only the captured
                // output.
                tempImageFile = ImageHelper.saveBitmapTemp(output);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (output != null) {
                                // logoBitmap keeps the full black-and-white image for printing,
                                // while the preview is scaled to 200 pixels wide.
                                logoBitmap = output;
                                targetImageView.setImageBitmap(LogoBitmapUtils.scaleBitmap(output, 200, LogoBitmapUtils.scaleHeight(output, 200)));

                                notifyPrintSettingChanged();
                                tvLogoSize.setText(String.valueOf(logoWidth));
                            } else {
                                // A failed decode leaves a placeholder drawable in the preview and
                                // keeps the previous logoBitmap.
                                targetImageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_no_order_dark));
                            }
                            // The picked logo is persisted only while the header shows a logo;
                            // otherwise any stored logo is deleted, while logoBitmap still holds
                            // the new image for this session.
                            if (customLogoEnabled) {
                                ImageHelper.saveLogoPrintSetting(logoBitmap);
                            } else {
                                ImageHelper.deleteLogoPrintSetting();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            } catch (IOException e) {
                MISACommon.logException(e);
            } catch (OutOfMemoryError tooBigBitmap) {
                tooBigBitmap.printStackTrace();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }


    /**
     * Central change path: collectPrintInfo copies every control into printInfo, and then the
     * listener, if one is set, receives the updated object.
     */
    private void notifyPrintSettingChanged() {
        try {
            collectPrintInfo();
            if (setupChangeListener != null)
                setupChangeListener.OnChangePrintSetting(printInfo);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Typeface.create derives the style from the field's current typeface, so the font family is
     * kept and only the weight changes. The toggle shows white text on the checked background when
     * bold and black text on the unchecked background otherwise.
     */
    private void applyBoldStyle(EditText editText, TextView boldToggle, boolean isBold) {
        try {
            int style = isBold ? Typeface.BOLD : Typeface.NORMAL;
            editText.setTypeface(Typeface.create(editText.getTypeface(), style));
            boldToggle.setBackgroundResource(isBold ? R.drawable.background_check_selector : R.drawable.background_uncheck_selector);
            boldToggle.setTextColor(isBold ? Color.WHITE : Color.BLACK);
            editText.requestLayout();
            boldToggle.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The receiver is registered only for Bluetooth printers, and onDestroy unregisters under the
     * same condition, so the two checks must stay identical. printInfo must already be set by
     * setData at this point.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            if (getActivity() != null && printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                getActivity().registerReceiver(bluetoothStateReceiver, intentFilter);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The base class inflates the layout. ButterKnife then binds the annotated fields and
        // click handlers, so no bound view may be touched before this.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Disposes pending async loads so no callback touches the views after destruction, then
     * unregisters the Bluetooth receiver.
     */
    @Override
    public void onDestroy() {
        try {
            if (logoLoadTask != null) {
                logoLoadTask.clear();
            }
            asyncLoader.clear();
            if (bluetoothStateReceiver != null && getActivity() != null && printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                getActivity().unregisterReceiver(bluetoothStateReceiver);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending debounced notification before unbinding, because its task calls
        // notifyPrintSettingChanged, which reads the bound views.
        if (tRefreshLastPrinterState != null) {
            tRefreshLastPrinterState.cancel();
        }
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here so that a Bluetooth-on broadcast arriving while paused does not show the
        // scan dialog.
        resumed = false;
    }

    /**
     * Codes: cameraRequestCode for the CAMERA-only request, 121 for the image library, 122 for
     * camera plus storage, and bluetoothRequestCode for the Bluetooth pair. An empty grantResults
     * array, which the system delivers when a request is interrupted, is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            switch (requestCode) {
                case cameraRequestCode:
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            // camera permission granted
                            takePhoto();
                        } else {
                            ImageHelper.promptPermission(getActivity(), 122, rationaleShown);
                        }
                    }
                    break;
                // A library grant opens the picker straight away; a denial goes to
                // ImageHelper.promptPermission with the recorded rationaleShown.
                case 121:
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            ImageHelper.openImagePicker(getActivity());
                        } else {
                            ImageHelper.promptPermission(getActivity(), 121, rationaleShown);
                        }
                    }
                    break;
                case 122:
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            takePhoto();
                        } else {
                            ImageHelper.promptPermission(getActivity(), 122, rationaleShown);
                        }
                    }
                    break;
                // After a grant the scan is retried. After a denial, the settings dialog is
                // offered only when shouldShowBluetoothRationale reports a missing permission the
                // system will no longer ask for.
                case bluetoothRequestCode:
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            scanDevice();
                        } else {
                            if (shouldShowBluetoothRationale()) {
                                openPermissionSettingDialog();
                            }
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void takePhoto() {
        try {
            openCamera();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.tvOpenCashBox)
    void tvOpenCashBoxClicked(View v) {
        try {
            // Tests the cash drawer with the address currently typed, even if it has not been
            // saved yet.
            String ip = edtIP.getText();
            KeyboardUtils.hideSoftInputDelayed(getActivity(), tvTestOpenCashBox);
            testOpenCashBox(ip);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * While the attempt runs, the test button and the type spinner are disabled at half opacity.
     * The cancelled, failed and succeeded callbacks each restore both, so a second test cannot be
     * started meanwhile. The opener is given printInfo as last collected.
     */
    private void testOpenCashBox(String ip) {
        try {
            if (validateIpAddress(ip)) {
                tvTestOpenCashBox.setEnabled(false);
                tvTestOpenCashBox.setAlpha(.5f);
                spnChooseCashBoxType.setEnabled(false);
                spnChooseCashBoxType.setAlpha(.5f);

                PrintInfo cashBoxInfo = printInfo;
                CashDrawerOpener opener = new CashDrawerOpener(getContext(), cashBoxInfo);
                opener.connectWithCallback(new IConnectCallback() {
                    @Override
                    public void onConnectionCancelled(String address) {
                        try {
                            tvTestOpenCashBox.setEnabled(true);
                            tvTestOpenCashBox.setAlpha(1f);
                            spnChooseCashBoxType.setEnabled(true);
                            spnChooseCashBoxType.setAlpha(1f);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onConnectionFailed(String address, String msgError) {
                        try {
                            tvTestOpenCashBox.setEnabled(true);
                            tvTestOpenCashBox.setAlpha(1f);
                            spnChooseCashBoxType.setEnabled(true);
                            spnChooseCashBoxType.setAlpha(1f);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onConnectionSuccess(String address) {
                        try {
                            tvTestOpenCashBox.setEnabled(true);
                            tvTestOpenCashBox.setAlpha(1f);
                            spnChooseCashBoxType.setEnabled(true);
                            spnChooseCashBoxType.setAlpha(1f);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onStartConnecting(String address) {

                    }
                });

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Allows showBluetoothScanDialog to show its dialog again.
        resumed = true;
    }

    //name
    @OnClick(R.id.tvBoldBranchName)
    void clickBoldBranchName() {
        try {
            clearAllFocus();
            // Flip, restyle and notify: the same three steps that every bold toggle in this class
            // uses, here for the branch name.
            resNameBold = !resNameBold;
            applyBoldStyle(etBranchName, tvBoldBranchName, resNameBold);
            notifyPrintSettingChanged();
        } catch (Exception ex) {
            MISACommon.logException(ex);

        }
    }

    //address
    @OnClick(R.id.tvBoldBranchInfor)
    void clickBoldBranchInfor() {
        try {
            clearAllFocus();
            // Same pattern for the branch address.
            resAddressBold = !resAddressBold;
            applyBoldStyle(etBranchInfor, tvBoldBranchInfo, resAddressBold);
            notifyPrintSettingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    //footer
    @OnClick(R.id.tvBoldBillFooter)
    void clickBoldBillFooter() {
        try {
            clearAllFocus();
            // Same pattern for the bill footer.
            orderFooterBold = !orderFooterBold;
            applyBoldStyle(etBillFooter, tvBoldBillFooter, orderFooterBold);
            notifyPrintSettingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    //footer
    @OnClick(R.id.tvBoldTempCardFooter)
    void clickBoldTempCardFooter() {
        try {
            clearAllFocus();
            // Same pattern for the temp-card footer.
            payFooterBold = !payFooterBold;
            applyBoldStyle(etTempCardFooter, tvBoldTempCardFooter, payFooterBold);
            notifyPrintSettingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Loads the stored logo off the UI thread only when the saved settings enable a logo.
     * Otherwise logoBitmap is cleared, so if the user later picks a logo header, savePrintSettings
     * refuses to save until a logo is chosen.
     */
    public void loadCustomLogo() {
        try {

            //logo
            if (printInfo.isCustomLogoEnable()) {
                if (logoLoadTask == null) {
                    logoLoadTask = new CompositeDisposable();
                }
                // Disposes any earlier load first, so a slow earlier load cannot overwrite the
                // preview of a later one.
                logoLoadTask.clear();
                AsyncDataLoader.runAsyncLoad(logoLoadTask, new ILoadDataAsync() {
                    @Override
                    public void loadData() {
                        try {
                            logoBitmap = ImageHelper.loadLogoPrintSetting();
                            if (logoBitmap != null) {
                                // Only the preview is scaled; logoBitmap keeps the stored image at
                                // full size for printing.
                                loadedLogoBitmap = LogoBitmapUtils.scaleBitmap(logoBitmap, 200, LogoBitmapUtils.scaleHeight(logoBitmap, 200));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void fillData() {
                        try {
                            imgLogo.setImageBitmap(loadedLogoBitmap);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } else {
                logoBitmap = null;
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Does nothing when printInfo is null. It reads stored values into the controls, applies
     * fallbacks for missing values, writes the filled controls back into printInfo and finally
     * snapshots it as JSON.
     */
    public void loadPrintInfo() {
        try {
            if (printInfo != null) {
                // Same visibility rule for the ratio slider as onTemplateChanged, here using the
                // stored template.
                layoutRatio.setVisibility(printInfo.getEConnectType() == ConnectType.WIFI
                        && (printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_2
                        || PermissionManager.getInstance().isCambodiaInvoiceEnabled()) ? View.VISIBLE : View.GONE);
                // Prepares the stored print-setting images before the template and logo controls
                // are filled.
                ImageHelper.preparePrintSettingImages();
                selectPrintTemplate();
                mstbPageSize.setValue(printInfo.getPageType());
                // the seek bar starts at 50%
                sbRatio.setProgress(printInfo.getRatioPercent() - 50);
                tvRatioResult.setText(String.format("%s%%", String.valueOf(printInfo.getRatioPercent())));
                // Position 0 is the narrow paper; every other position counts as wide.
                isPageK80 = printInfo.getPageType() != 0;
                String resNamePrint = "";
                String resAddress = "";
                // Fallback for the header: the first branch in the cached branch list supplies a
                // name and an address when printInfo has none.
                String listBranch = CukcukCache.getInstance().getString("Cache_ListBranch");
                if (listBranch != null) {
                    Type ListBranch = new TypeToken<List<Branch>>() {
                    }.getType();
                    List<Branch> branches = GsonHelper.getGson().fromJson(listBranch, ListBranch);
                    if (branches != null && !branches.isEmpty()) {
                        Branch branchResult = branches.get(0);
                        if (branchResult != null) {
                            resNamePrint = branchResult.getBranchName();
                            resAddress = branchResult.getAddress();
                        }
                    }
                }

                // An empty stored name falls back to the branch name. The address falls back only
                // when the stored name is null, so an address saved empty together with a name
                // stays empty.
                etBranchName.setText(!TextUtils.isEmpty(printInfo.getResName()) ? printInfo.getResName() : resNamePrint);
                resNameBold = printInfo.isResNameStyle();
                applyBoldStyle(etBranchName, tvBoldBranchName, resNameBold);
                if (printInfo.getResName() == null) {
                    etBranchInfor.setText(resAddress);
                } else {
                    etBranchInfor.setText(printInfo.getResAddress());
                }
                resAddressBold = printInfo.isResAddressStyle();
                applyBoldStyle(etBranchInfor, tvBoldBranchInfo, resAddressBold);


                customLogoEnabled = printInfo.isCustomLogoEnable();
                displayBranchNameEnabled = printInfo.isDisplayBranchNameEnable();

                // Both flags select rbAll and the branch-name flag alone selects rbJustBranchName.
                // Every other combination, including neither flag, selects rbJustLogo.
                if (customLogoEnabled && displayBranchNameEnabled) {
                    rgCustomHeader.check(R.id.rbAll);
                } else if (displayBranchNameEnabled) {
                    rgCustomHeader.check(R.id.rbJustBranchName);
                } else {
                    rgCustomHeader.check(R.id.rbJustLogo);
                }

                // The spinner position and the stored logo-location int use the same index.
                spnLogoLocation.setSelection(printInfo.getLogoLocationInt());

                // Greys or enables the logo controls for the restored header, then starts the
                // async logo load.
                updateLogoControlsEnabled();
                loadCustomLogo();

                // A null stored name is treated as first use: the width comes from the layout
                // dimension instead of the stored value.
                if (printInfo.getResName() == null) {
                    logoWidth = (int) getResources().getDimension(R.dimen.lan_print_setting_logo_height);
                } else {
                    logoWidth = printInfo.getLogoWidth();
                }

                tvLogoSize.setText(String.valueOf(logoWidth));

                cbTime.setChecked(printInfo.hasOrderDate());
                cbEmployee.setChecked(printInfo.hasService());
                cbCustomerInfo.setChecked(printInfo.hasCusInfo());
                cbShowReceiveInfoDelivery.setChecked(printInfo.hasReceiveInfoDeliveryCam());
                cbFoodIndex.setChecked(printInfo.isDisplayFoodIndex());
                // A global switch can hide the zero-price option; its checked state is still
                // restored and saved.
                if (AppController.isHideZeroPriceSetting) {
                    cbShowPriceZero.setVisibility(View.GONE);
                }
                cbShowPriceZero.setChecked(printInfo.isShowZeroPrice());
                cbShowAdditionPriceZero.setChecked(printInfo.isShowAdditionZeroPrice());
                cbShowAdditionPriceZero.setVisibility(PermissionManager.getNationalType() == NationalLanguage2.VIETNAM ? View.VISIBLE : View.GONE);
                cbUseOrderWaitingNoToServe.setChecked(printInfo.isUseOrderWaitingNoToServe());
                cbUseOrderWaitingNoToServe.setVisibility(PermissionManager.getNationalType() == NationalLanguage2.VIETNAM ? View.VISIBLE : View.GONE);
                cbDisplayGuessQuantity.setChecked(printInfo.isDisplayGuessQuantity());
                cbTempCard.setChecked(printInfo.hasPayFooter());

                // Null footers get the default thank-you and temp-card texts; an empty string is
                // kept as it is.
                if (printInfo.getOrderFooter() == null) {
                    etBillFooter.setText(getString(R.string.example_label_thank_you_b));
                } else {
                    etBillFooter.setText(printInfo.getOrderFooter());
                }
                orderFooterBold = printInfo.isOrderFooterStyle();
                applyBoldStyle(etBillFooter, tvBoldBillFooter, orderFooterBold);


                if (printInfo.getPayFooter() == null) {
                    etTempCardFooter.setText(getString(R.string.example_label_temp_card_b));
                } else {
                    etTempCardFooter.setText(printInfo.getPayFooter());
                }
                payFooterBold = printInfo.isPayFooterStyle();
                applyBoldStyle(etTempCardFooter, tvBoldTempCardFooter, payFooterBold);
                // The temp-card text is editable only while the temp-card option is on, matching
                // onTempCardToggled.
                if (printInfo.hasPayFooter()) {
                    etTempCardFooter.setEnabled(true);
                    etTempCardFooter.setBackgroundResource(R.drawable.selector_rectangle_default_tranparent);
                } else {
                    etTempCardFooter.setEnabled(false);
                    etTempCardFooter.setBackgroundResource(R.drawable.grey_rectangle);
                }
                // Company fields, tax option, bill note, bank account and the Cambodia invoice
                // overrides are applied last, so the Cambodia overrides win over values restored
                // above.
                fillCompanyFields();
                cbDisplayTax.setChecked(printInfo.hasNoTax());
                cbBillNote.setChecked(printInfo.isDisplayBillNote());
                loadBeneficialAccount();
                applyCambodiaInvoiceSettings();

                // From here printInfo is overwritten with what the controls now show, so the
                // fallbacks filled in above become part of the snapshot.
                printInfo.setPrintTemplate(currentPrintTemplate());
                // The output type follows the template: template 1 uses PRINT_DEFAULT and other
                // templates PRINT_BITMAP. For Bluetooth and USB, template 1 also switches to the
                // no-diacritic language.
                switch (printInfo.getEConnectType()) {
                    case WIFI:
                        if (printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                            printInfo.setEPrintType(PrintOutputType.PRINT_DEFAULT);
                        } else {
                            printInfo.setEPrintType(PrintOutputType.PRINT_BITMAP);
                        }
                        break;
                    case BLUETOOTH:
                    case USB: {
                        if (printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                            printInfo.setEPrintType(PrintOutputType.PRINT_DEFAULT);
                            printInfo.setELanguageType(LanguageType.NO_DIACRITIC);
                        } else {
                            printInfo.setEPrintType(PrintOutputType.PRINT_BITMAP);
                        }
                        break;
                    }
                    // This connect type always gets bitmap output and template 2 here, while
                    // collectPrintInfo keeps the chosen template for Cambodia.
                    case ANYPOS:
                        printInfo.setEPrintType(PrintOutputType.PRINT_BITMAP);
                        printInfo.setEPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2);
                        break;
                    default:
                        break;
                }

                printInfo.setPageType(mstbPageSize.getValue());
                printInfo.setResName(etBranchName.getText().toString());
                printInfo.setResNameStyle(resNameBold);
                printInfo.setResAddress(etBranchInfor.getText().toString());
                printInfo.setResAddressStyle(resAddressBold);
                printInfo.setCustomLogoEnable(customLogoEnabled);
                printInfo.setDisplayBranchNameEnable(displayBranchNameEnabled);
                printInfo.setLogoLocationInt(spnLogoLocation.getSelectedItemPosition());
                // The width is read back from the label set above, so it must hold an integer.
                printInfo.setLogoWidth(Integer.parseInt(tvLogoSize.getText().toString()));
                printInfo.setHasOrderDate(cbTime.isChecked());
                printInfo.setHasService(cbEmployee.isChecked());
                printInfo.setHasCusInfo(cbCustomerInfo.isChecked());
                printInfo.setHasReceiveInfoDeliveryCam(cbShowReceiveInfoDelivery.isChecked());
                printInfo.setDisplayFoodIndex(cbFoodIndex.isChecked());
                printInfo.setHasPayFooter(cbTempCard.isChecked());

                printInfo.setOrderFooter(etBillFooter.getText().toString());
                printInfo.setOrderFooterStyle(orderFooterBold);
                printInfo.setHasPayFooter(cbTempCard.isChecked());
                printInfo.setPayFooter(etTempCardFooter.getText().toString());
                printInfo.setPayFooterStyle(payFooterBold);
                printInfo.setHasNoTax(cbDisplayTax.isChecked());
                printInfo.setDisplayBillNote(cbBillNote.isChecked());
                fillCompanyInfo(printInfo);
                // Taken last, after the write-back, so OnBackPressed compares against the state
                // the controls show.
                originalJson = GsonHelper.getGson().toJson(printInfo);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.tvConfigCommand)
    void tvConfigCommandClicked(View v) {
        try {
            clearAllFocus();
            // The button is passed to disableViewTemporarily before the command dialog opens.
            MISACommon.disableViewTemporarily(tvConfigCommand);
            OpenCashBoxSettingDialog dialog = new OpenCashBoxSettingDialog();
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * A choice is persisted through CashDrawerOpener.saveCashBoxType as soon as it is made. The
     * command row shows only for the OTHER type while the spinner is enabled.
     */
    private void setupCashBoxSpinner() {
        CashBoxTypeAdapter adapter = new CashBoxTypeAdapter(getContext(),
                CashDrawerOpener.supportedCashBoxTypes
        );
        spnChooseCashBoxType.setAdapter(adapter);
        spnChooseCashBoxType.setSelection(CashDrawerOpener.getCashBoxTypeIndex());
        spnChooseCashBoxType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ECashBoxType type = CashDrawerOpener.supportedCashBoxTypes.get(position);
                    lnConfigCommand.setVisibility(type == ECashBoxType.OTHER && spnChooseCashBoxType.isEnabled() ? View.VISIBLE : View.GONE);
                    // Scrolls to the bottom only when the choice differs from the saved type, so
                    // the spinner's initial callback for the restored choice leaves the scroll
                    // position alone.
                    boolean isChange = type != CashDrawerOpener.getCashBoxType();
                    if (isChange) {
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });

                    }
                    CashDrawerOpener.saveCashBoxType(type);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Bluetooth shows the device name and every other type the stored address; the cursor is
     * placed at the end of the text.
     */
    public void fillViewsFromInfo(PrintInfo printInfo) {
        if (printInfo != null) {
            try {
                if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                    edtIP.setText(printInfo.getPrinterName());
                } else {
                    edtIP.setText(printInfo.getIpMac());
                }
                edtIP.setSelection(edtIP.getText().length());
                mstbPageSize.setValue(printInfo.getPageType());
                selectPrintTemplate();
                tvNumPage.setText(String.valueOf(printInfo.getPageNum()));
                tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));
                //check connect
                if (printInfo.getEConnectType() == ConnectType.WIFI) {
                    // A probe connection is opened and closed at once. Success shows the connected
                    // tick and caches the address for suggestions, and failure shows the
                    // disconnected icon. The null checks cover a callback that arrives after the
                    // views were unbound.
                    wifiPrintDriver.connect(printInfo.getIpMac(), printInfo.getPort(), new IConnectCallback() {
                        @Override
                        public void onConnectionCancelled(String address) {

                        }

                        @Override
                        public void onStartConnecting(String address) {

                        }

                        @Override
                        public void onConnectionSuccess(String summary) {
                            try {
                                if (imgConnect != null) {
                                    imgConnect.setImageResource(R.drawable.ic_tick_connect);
                                }
                                wifiPrintDriver.disconnect();
                                MISACommon.addCachedPrinterIp(summary);
                            } catch (MISAPrinterException e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onConnectionFailed(String address, String errorCode) {
                            try {
                                if (imgConnect != null) {
                                    imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
                                }
                                wifiPrintDriver.disconnect();
                            } catch (MISAPrinterException e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }


    public void OnBackPressed() {
        try {
            // Collects the controls first so the comparison sees unsaved edits. On a difference,
            // yes saves through the same validation as accept, and no restores the footer image
            // and leaves. Without a difference it restores the footer snapshot and leaves
            // directly.
            collectPrintInfo();
            if (!TextUtils.equals(GsonHelper.getGson().toJson(printInfo), originalJson)) {
                ConfirmDialog dialog = new ConfirmDialog(
                        getActivity(), getString(R.string.printer_setting_msg_change_data),
                        getString(R.string.common_dialog_btn_yes).toUpperCase(),
                        getString(R.string.common_dialog_btn_no).toUpperCase(),
                        new OnClickDialogListener() {

                            @Override
                            public void clickButtonPositive(int index) {
                                try {
                                    String ip = edtIP.getText();
                                    // An invalid address shows the validation dialog and keeps the
                                    // screen open.
                                    if (validateIpAddress(ip)) {
                                        savePrintSettings();
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int index) {
                                try {
                                    restoreFooterBitmap();
                                    getActivity().finish();
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        });
                dialog.setTitle(getString(R.string.url_app));
                dialog.show(getChildFragmentManager());
            } else {
                restoreFooterBitmap();
                getActivity().finish();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void onClickAccept() {
        try {
            // Accept path: the address must pass validateIpAddress before anything is saved.
            String ip = edtIP.getText();

            if (validateIpAddress(ip)) {
                savePrintSettings();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    public void savePrintSettings() {
        try {
            // Checks run in order: branch name, then a logo when a logo header is chosen, then the
            // bank QR fields. The first failure shows a message and returns before anything is
            // collected or written.
            if (TextUtils.isEmpty(etBranchName.getText())) {
                Toast.makeText(getActivity(), R.string.lan_print_setting_label_validate_branch_name, Toast.LENGTH_SHORT).show();
                return;
            }
            if (logoBitmap == null && customLogoEnabled) {
                Toast.makeText(getActivity(), R.string.lan_print_setting_label_validate_logo, Toast.LENGTH_SHORT).show();
                return;
            }
            if (cbShowQRBankAccount.isChecked()) {
                if (selectedBeneficialAccount == null) {
                    ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.print_setting_validate_beneficial_name));
                    messageDialog2.show();
                    return;
                }
                if (TextUtils.isEmpty(edtAccountNumber.getText().toString().trim())) {
                    ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.print_setting_validate_account_number));
                    messageDialog2.show();
                    edtAccountNumber.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(edtAccountHolder.getText().toString().trim())) {
                    ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.print_setting_validate_account_holder));
                    messageDialog2.show();
                    edtAccountHolder.requestFocus();
                    return;
                }
            }
            // Collects the controls into printInfo and the bill entries before anything is
            // written.
            collectPrintInfo();
            // The trimmed name and address are also cached on their own; an empty value leaves the
            // previously cached one in place.
            String restaurantName = etBranchName.getText().toString().trim();
            if (!MISACommon.isNullOrEmpty(restaurantName)) {
                CukcukCache.getInstance().putString("CACHE_RESTAURANT_NAME_LOCAL", restaurantName);
            }
            String restaurantAddress = etBranchInfor.getText().toString().trim();
            if (!MISACommon.isNullOrEmpty(restaurantAddress)) {
                CukcukCache.getInstance().putString("CACHE_RESTAURANT_ADDRESS_LOCAL", restaurantAddress);
            }
            saveBillPrintData();

            // The two drawer flags are written as an exclusive pair: open on every payment gives
            // (true, false), open on cash payment gives (false, true) and an unchecked box gives
            // (false, false). initView reads them back the same way.
            if (cbConnectWithCashBox.isChecked()) {
                if (rdGroupCashBox.getCheckedRadioButtonId() == R.id.rbAutoOpenWhenPayment) {
                    CukcukCache.getInstance().putBoolean("KEY_IS_AUTO_OPEN_CASH_BOX", true);
                    CukcukCache.getInstance().putBoolean("CACHE_SETTING_OPEN_CASH_BOX_BY_CASH", false);
                } else {
                    CukcukCache.getInstance().putBoolean("CACHE_SETTING_OPEN_CASH_BOX_BY_CASH", true);
                    CukcukCache.getInstance().putBoolean("KEY_IS_AUTO_OPEN_CASH_BOX", false);
                }
            } else {
                CukcukCache.getInstance().putBoolean("KEY_IS_AUTO_OPEN_CASH_BOX", false);
                CukcukCache.getInstance().putBoolean("CACHE_SETTING_OPEN_CASH_BOX_BY_CASH", false);
            }
            // Marks that a printer has been configured, then returns RESULT_OK with the activity's
            // own intent and finishes.
            CukcukCache.getInstance().putBoolean("Setting_Printer", true);
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
            getActivity().finish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Loads the picked image into the logo or the footer image, depending on which one is being edited.
     */
    public void loadPickedImage(Uri uri) {
        try {

            // One single-thread executor per pick. shutdown lets the submitted loader finish and
            // then ends the thread. Both loaders use the screen-based maximum size.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            switch (photoTarget) {
                case LOGO:
                    executor.submit(new LogoImageLoader(getContext(), uri,
                            imgLogo,
                            ImageHelper.getScreenMaxSize((AppCompatActivity) getActivity())));
                    break;

                case FOOTER:
                    executor.submit(new FooterImageLoader(getContext(), uri,
                            imgLogoFooter,
                            ImageHelper.getScreenMaxSize((AppCompatActivity) getActivity())));
                    break;
                default:
                    break;
            }
            executor.shutdown();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * show dialog keyboard to change logo size
     */
    private void showLogoSizeDialog() {
        // Accepted widths are 50-300 on the narrow paper and 50-500 on the wide paper. An
        // out-of-range value shows the matching message and keeps the dialog open; e.g. 320 is
        // refused on the narrow paper and accepted on the wide one.
        try {
            MISACommon.hideKeyboardFromViewAndContext(tvLogoSize, getContext());
            KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(),
                    MISACommon.parseTextViewDouble(tvLogoSize), 1.0,
                    getString(R.string.lan_print_setting_label_enter_your_size),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double text) {
                            try {
                                if (!isPageK80) {
                                    if (text < 50 || text > 300) {
                                        ToastMessageDialog messageError = new ToastMessageDialog(getActivity(), getString(R.string.common_msg_validate_logo_size_k58));
                                        messageError.show();
                                        return;
                                    }
                                } else if (text < 50 || text > 500) {
                                    ToastMessageDialog messageError = new ToastMessageDialog(getActivity(), getString(R.string.common_msg_validate_logo_size_k80));
                                    messageError.show();
                                    return;
                                }
                                // logoWidth and the label are both set from the same formatted
                                // text, so they stay equal.
                                logoWidth = Integer.parseInt(MISACommon.formatQuantity(text));
                                tvLogoSize.setText(MISACommon.formatQuantity(text));
                                notifyPrintSettingChanged();
                                dialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }

                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double text) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }

                        }
                    }, ValueFormatType.INTEGER);
            keyboardGeneralDialog.setUseDefaultMinMessage(false);
            // The fallback message matches the paper selected when the dialog opens.
            keyboardGeneralDialog.setFallbackMinMessage(isPageK80 ? getString(R.string.common_msg_validate_logo_size_k80) : getString(R.string.common_msg_validate_logo_size_k58));
            keyboardGeneralDialog.show(getChildFragmentManager(), keyboardGeneralDialog.getTag());
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Stored templates are 1-based and toggle positions 0-based, so the position is template - 1.
     * The Cambodia array for one connect type starts at template 2 and uses template - 2, and
     * currentPrintTemplate reverses both offsets. With Cambodia invoices enabled the invoice array
     * is used for every connect type; Cambodia with an unlisted type leaves the toggle unchanged.
     */
    private void selectPrintTemplate() {
        if (PermissionManager.getInstance().isCambodiaInvoiceEnabled()) {
            mstbPrintTemplate.setElements(R.array.print_setting_template_array_cambodia_invoice, printInfo.getPrintTemplate() - 1);
        } else {
            if (PrintFormatUtils.isCambodiaNational()) {
                switch (printInfo.getEConnectType()) {
                    case WIFI:
                        mstbPrintTemplate.setElements(R.array.print_setting_template_array_cambodia_lan, printInfo.getPrintTemplate() - 1);
                        break;
                    case BLUETOOTH:
                        mstbPrintTemplate.setElements(R.array.print_setting_template_array, printInfo.getPrintTemplate() - 1);
                        break;
                    case ANYPOS:
                        mstbPrintTemplate.setElements(R.array.print_setting_template_array_cambodia_anypos, printInfo.getPrintTemplate() - 2);
                        break;
                    default:
                        break;
                }
            } else {
                mstbPrintTemplate.setElements(R.array.print_setting_template_array, printInfo.getPrintTemplate() - 1);
            }
        }
    }


    /**
     * E.g. position 0 gives template 1 normally, but template 2 for Cambodia with the connect type
     * whose array is offset by 2.
     */
    private int currentPrintTemplate() {
        int value = mstbPrintTemplate.getValue();
        return (PrintFormatUtils.isCambodiaNational() && printInfo.getEConnectType() == ConnectType.ANYPOS) ? value + 2 : value + 1;
    }


    /**
     * Maps progress 0-100 to 50-150 percent; e.g. progress 25 gives 75.
     */
    private int currentRatioPercent() {
        return sbRatio.getProgress() + 50;
    }

    /**
     * Rebuilds printInfo from every control, so the listener and the save path get a complete set
     * of values. It then places printInfo into the bill entries of printDatas.
     */
    public void collectPrintInfo() {
        try {
            if (printInfo == null) {
                printInfo = new PrintInfo();
            }
            String ip = edtIP.getText();
            // Only network printers take their address from the field. For the other types the
            // scan callbacks set ipMac, and the field may hold a device name.
            if (!ip.isEmpty()) {
                if (printInfo.getEConnectType() == ConnectType.WIFI) {
                    printInfo.setIpMac(ip);
                }
            }

            printInfo.setPageType(mstbPageSize.getValue());
            printInfo.setRatioPercent(currentRatioPercent());
            // The template is taken from the toggle before the output type is chosen, because the
            // switch below reads it.
            printInfo.setPrintTemplate(currentPrintTemplate());
            switch (printInfo.getEConnectType()) {
                case WIFI:
                case SUNMI:
                    if (printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                        printInfo.setEPrintType(PrintOutputType.PRINT_DEFAULT);
                    } else {
                        printInfo.setEPrintType(PrintOutputType.PRINT_BITMAP);
                    }
                    break;
                case BLUETOOTH:
                case USB: {
                    if (printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                        printInfo.setEPrintType(PrintOutputType.PRINT_DEFAULT);
                        printInfo.setELanguageType(LanguageType.NO_DIACRITIC);
                    } else {
                        printInfo.setEPrintType(PrintOutputType.PRINT_BITMAP);
                    }
                    break;
                }
                case ANYPOS:
                    printInfo.setEPrintType(PrintOutputType.PRINT_BITMAP);
                    if (!PrintFormatUtils.isCambodiaNational()) {
                        printInfo.setEPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2);
                    }
                    break;
                default:
                    break;
            }

            // A printer flagged as always-bitmap overrides the type chosen above.
            if (printInfo.isAlwaysBitmap()) {
                printInfo.setPrintType(PrintOutputType.PRINT_BITMAP.getValue());
            }

            // Every collected configuration is marked for printing and uses port 9100, whatever
            // the connect type.
            printInfo.setPageNum(Integer.parseInt(tvNumPage.getText().toString()));
            printInfo.setOnPrint(true);
            printInfo.setPort(9100);
            printInfo.setDisplayBranchNameEnable(displayBranchNameEnabled);
            printInfo.setResName(etBranchName.getText().toString().trim());
            printInfo.setResNameStyle(resNameBold);
            printInfo.setResAddress(etBranchInfor.getText().toString().trim());
            printInfo.setResAddressStyle(resAddressBold);
            printInfo.setCustomLogoEnable(customLogoEnabled);
            // The height comes from LogoBitmapUtils.scaleHeight for the loaded logo at the chosen
            // width. Without a logo the width itself is used as the height.
            printInfo.setLogoWidth(Integer.parseInt(tvLogoSize.getText().toString()));
            if (logoBitmap != null) {
                printInfo.setLogoHeight(LogoBitmapUtils.scaleHeight(logoBitmap, Integer.parseInt(tvLogoSize.getText().toString())));
            } else {
                printInfo.setLogoHeight(Integer.parseInt(tvLogoSize.getText().toString()));
            }
            printInfo.setHasOrderDate(cbTime.isChecked());
            printInfo.setHasCusInfo(cbCustomerInfo.isChecked());
            printInfo.setHasReceiveInfoDeliveryCam(cbShowReceiveInfoDelivery.isChecked());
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
            // Stores the location both as the raw position and as the LogoLocation type derived
            // from it.
            printInfo.setLogoLocation(LogoLocation.getType(spnLogoLocation.getSelectedItemPosition()));
            // Uses the selected item's id, which is a DisplayItemType value, not the spinner
            // position.
            printInfo.setDisplayItemType((int) spDisplayItemType.getSelectedItemId());
            printInfo.setShowZeroPrice(cbShowPriceZero.isChecked());
            printInfo.setDisplayGuessQuantity(cbDisplayGuessQuantity.isChecked());
            printInfo.setShowAdditionZeroPrice(cbShowAdditionPriceZero.isChecked());
            printInfo.setUseOrderWaitingNoToServe(cbUseOrderWaitingNoToServe.isChecked());


            // A feature that is off, or the Lao starter license, stores false whatever the hidden
            // checkbox says.
            if (!PermissionManager.getInstance().isLaoStarterLicense() && PermissionManager.getInstance().isDelivery5FoodEnabled()) {
                printInfo.setPrintQROrderDelivery5Food(cbShowQROrderDelivery5Food.isChecked());
            } else {
                printInfo.setPrintQROrderDelivery5Food(false);
            }
            if (!PermissionManager.getInstance().isLaoStarterLicense() && PermissionManager.getInstance().isOrderOnlineUsed()) {
                printInfo.setPrintQROrderOnline(cbShowQROrderOnline.isChecked());
            } else {
                printInfo.setPrintQROrderOnline(false);
            }

            // Outside Vietnam the bank QR values are neither read nor written. The typed account
            // fields are put into selectedBeneficialAccount before it is set on printInfo.
            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                printInfo.setShowQRBankAccount(cbShowQRBankAccount.isChecked());
                if (selectedBeneficialAccount != null) {
                    selectedBeneficialAccount.setAccountNumber(edtAccountNumber.getText().toString().trim());
                    selectedBeneficialAccount.setHolderName(edtAccountHolder.getText().toString().trim());
                    selectedBeneficialAccount.setAdditionalInfo(edtAdditionalInfo.getText().toString().trim());
                }
                printInfo.setBeneficialAccount(selectedBeneficialAccount);
            }
            printInfo.setShowOrderPartnerCode(cbDisplayOrderPartnerCode.isChecked());
            printInfo.setShowImageFooter(cbImageFooter.isChecked());
            printInfo.setSharpenQrCode(cbSharpenQR.isChecked());


            fillCompanyInfo(printInfo);
            // Walks the list backwards. Each bill entry with the same connect type is replaced by
            // printInfo, and a bill entry for another connect type stays but is marked not to
            // print. If nothing matched, a new bill entry is appended. E.g. [bill/network,
            // bill/Bluetooth] edited as network becomes [printInfo, bill/Bluetooth with onPrint
            // false].
            boolean addPrintInfo = false;
            for (int index = printDatas.size() - 1; index >= 0; index--) {
                PrintData printData = printDatas.get(index);
                if (printData.getESendType() == ESendType.SEND_BILL) {
                    if (printData.getPrintInfo().getEConnectType() != printInfo.getEConnectType()) {
                        printData.getPrintInfo().setOnPrint(false);
                        continue;
                    }
                    addPrintInfo = true;
                    printData.setPrintInfo(printInfo);
                }
            }

            if (!addPrintInfo) {
                PrintData printData = new PrintData();
                printData.setESendType(ESendType.SEND_BILL);
                printData.setPrintInfo(printInfo);
                printDatas.add(printData);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Same pipeline as LogoImageLoader, for the footer image. The result is stored right away and
     * the sharpen-QR option is unchecked each time a picture is processed.
     */
    public class FooterImageLoader implements Runnable {
        Context context;
        Uri imageUri;
        ImageView targetImageView;
        int maxSize;

        public FooterImageLoader(Context ctx, Uri uri, ImageView target, int size) {
            this.context = ctx;
            this.imageUri = uri;
            this.targetImageView = target;
            this.maxSize = size;
        }

        @Override
        public void run() {
            int orientation = ImageUtils.getExifOrientation(context, imageUri);
            int systemMaxSize = ImageUtils.getMaxImageSize();
            int actualMax = Math.min(maxSize, systemMaxSize);


            try {
                // The EXIF orientation is applied to the pixels, so the saved and printed image is upright.
                Bitmap output = BitmapConvertUtil.convertToBnW(ImageUtils.decodeUprightBitmap(context, imageUri, actualMax, orientation));
                // Written from the background thread; the UI step uses only the captured output.
                tempImageFile = ImageHelper.saveBitmapTemp(output);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (output != null) {
                                // footerBitmap keeps the full image, while the preview is scaled
                                // to 200 pixels wide.
                                footerBitmap = output;
                                targetImageView.setImageBitmap(LogoBitmapUtils.scaleBitmap(output, 200, LogoBitmapUtils.scaleHeight(output, 200)));

                                notifyPrintSettingChanged();
                            } else {
                                targetImageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_no_order_dark));
                            }
                            cbSharpenQR.setChecked(false);
                            // The footer image store is written immediately, which is why
                            // restoreFooterBitmap exists for leaving without saving.
                            ImageHelper.saveFooterImage(footerBitmap);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (IOException e) {
                MISACommon.logException(e);
            } catch (OutOfMemoryError tooBigBitmap) {
                tooBigBitmap.printStackTrace();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }


    /**
     * Receives every change. Until setChangeListener is called it is null and changes are only
     * collected.
     */
    private PrintSettingActivity.IOnChangePrintSetting setupChangeListener;



    List<BankBeneficialAccount> beneficialAccounts = new ArrayList<>();
    /**
     * Account edited by the bank QR fields. Only loadBeneficialAccount sets it, so it stays null
     * when printInfo has no account, and savePrintSettings then refuses the QR option.
     */
    BankBeneficialAccount selectedBeneficialAccount = null;
    /**
     * Logo width shown in tvLogoSize. The steppers and the size dialog keep it within 50-300 on
     * the narrow paper or 50-500 on the wide one.
     */
    int logoWidth = 0;

    /**
     * Shows the Bluetooth printer scan dialog once Bluetooth is turned on.
     */
    BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final String action = intent.getAction();
                // Only STATE_ON acts: it arrives after Bluetooth is switched on, for example from
                // the prompt in scanDevice, and opens the scan dialog. The other actions in the
                // filter reach this method but do nothing.
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            break;
                        case BluetoothAdapter.STATE_ON:
                            showBluetoothScanDialog();
                            break;
                    }
                }

            } catch (Exception e) {
                MISACommon.logException(e);
            }

        }
    };

    /**
     * API 31 and later need BLUETOOTH_SCAN and BLUETOOTH_CONNECT, older versions BLUETOOTH_ADMIN
     * and BLUETOOTH. Any exception counts as not granted.
     */
    private boolean hasBluetoothScanPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                boolean scanPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_SCAN)
                        == PackageManager.PERMISSION_GRANTED;
                boolean connectPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT)
                        == PackageManager.PERMISSION_GRANTED;
                return scanPermission && connectPermission;
            } else {
                boolean adminPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_ADMIN)
                        == PackageManager.PERMISSION_GRANTED;
                boolean basePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH)
                        == PackageManager.PERMISSION_GRANTED;
                return adminPermission && basePermission;
            }
        } catch (Exception e) {
            MISACommon.logError(e, "PrintSettingControlFragment isHavePermissionToScanBluetooth");
        }
        return false;

    }

    /**
     * Requests the same pair that hasBluetoothScanPermission checks, under bluetoothRequestCode,
     * so the result returns to this fragment.
     */
    private void requestBluetoothPermission() {
        try {
            List<String> perms = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                perms.add(Manifest.permission.BLUETOOTH_SCAN);
                perms.add(Manifest.permission.BLUETOOTH_CONNECT);
            } else {
                perms.add(Manifest.permission.BLUETOOTH_ADMIN);
                perms.add(Manifest.permission.BLUETOOTH);
            }
            requestPermissions(perms.toArray(new String[perms.size()]), bluetoothRequestCode);
        } catch (Exception e) {
            MISACommon.logError(e, "PrintSettingControlFragment checkPermissionBeforeScanPrint");
        }
    }

    /**
     * Returns true when a needed permission is missing and the system would not show a rationale
     * for it. After a denial this means the user chose not to be asked again, and only then does
     * the result handler point to the app settings.
     */
    private boolean shouldShowBluetoothRationale() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_SCAN)
                        != PackageManager.PERMISSION_GRANTED
                        && !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN)) {
                    return true;
                }
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT)
                        != PackageManager.PERMISSION_GRANTED
                        && !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT)) {
                    return true;
                }
            } else {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_ADMIN)
                        != PackageManager.PERMISSION_GRANTED
                        && !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_ADMIN)) {
                    return true;
                }
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH)
                        != PackageManager.PERMISSION_GRANTED
                        && !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH)) {
                    return true;
                }
            }
        } catch (Exception e) {
            MISACommon.logError(e, "PrintSettingControlFragment shouldShowRequestPermissionRationale");
        }
        return false;
    }

    /**
     * Offers a button that opens this app's details page in system settings, where the permission
     * can be granted by hand.
     */
    private void openPermissionSettingDialog() {
        try {
            DialogUtils.showMessageDialog(getActivity(), getString(R.string.url_app),
                    getString(R.string.splash_msg_explain_draw_overlay_app_setting),
                    getString(R.string.splash_btn_open_settings),
                    false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    //Open the specific App Info page:
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
        } catch (Exception e) {
            MISACommon.logError(e, "PrintSettingControlFragment openPermissionSettingDialog");
        }
    }


    private void showBluetoothScanDialog() {
        try {
            ScanPrinterDialog scanPrinterDialog = ScanPrinterDialog.newInstance();
            // The pick callback is set before showing. While the fragment is paused the dialog is
            // built but not shown.
            scanPrinterDialog.setCallback(device -> onBluetoothPrinterPicked(device));
            if (resumed) {
                scanPrinterDialog.show(getChildFragmentManager());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    //text change
    private Timer tRefreshLastPrinterState;
    /**
     * Debounce: each keystroke cancels the pending timer and schedules a fresh one-second task, so
     * only the last edit in a burst notifies. The Timer runs on its own thread, hence the switch
     * to the UI thread, which is skipped once the fragment is detached.
     */
    TextWatcher textChangeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (tRefreshLastPrinterState != null) {
                    tRefreshLastPrinterState.cancel();
                }
                tRefreshLastPrinterState = new Timer();
                tRefreshLastPrinterState.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> notifyPrintSettingChanged());
                        }
                    }
                }, 1000);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Only with Cambodia invoices enabled. The narrow paper is disabled and the wide one forced,
     * the branch name becomes the Khmer and English names on two lines and is made read-only,
     * restaurant info is hidden, and customer info is forced on and hidden. Missing names become
     * empty strings, so an English name alone leaves the first line empty.
     */
    public void applyCambodiaInvoiceSettings() {
        try {
            if (PermissionManager.getInstance().isCambodiaInvoiceEnabled()) {
                mstbPageSize.disableItem(0);
                mstbPageSize.setValue(PageType.K80.getValue());
                isPageK80 = true;
                InvoiceCampuchiaSettingInfo invoiceCampuchiaSettingInfo = PermissionManager.getInstance().getCampuchiaInvoiceSetting();
                if (invoiceCampuchiaSettingInfo != null) {
                    String nameKh = MISACommon.isNullOrEmpty(invoiceCampuchiaSettingInfo.getRestaurantNameKh()) ? "" : invoiceCampuchiaSettingInfo.getRestaurantNameKh();
                    String nameEn = MISACommon.isNullOrEmpty(invoiceCampuchiaSettingInfo.getRestaurantNameEn()) ? "" : invoiceCampuchiaSettingInfo.getRestaurantNameEn();
                    etBranchName.setText(String.format("%s\n%s", nameKh, nameEn));
                    etBranchName.setTextColor(getResources().getColor(R.color.gray_text_title));
                    etBranchName.setEnabled(false);
                }
                tvRestaurantInfo.setVisibility(View.GONE);
                llRestaurantInfo.setVisibility(View.GONE);
                cbCustomerInfo.setChecked(true);
                cbCustomerInfo.setVisibility(View.GONE);
                cbShowReceiveInfoDelivery.setVisibility(View.VISIBLE);

                // set default template
                if (printInfo.getPrintTemplate() - 1 >= 0) {
                    mstbPrintTemplate.setValue(printInfo.getPrintTemplate() - 1);
                } else {
                    mstbPrintTemplate.setValue(PrintTemplate.PRINT_TEMPLATE_1.getValue() - 1);
                }
                mstbPrintTemplate.disableItem(1);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Only a header that shows a logo sends a notification; with the branch name alone only the
     * label changes.
     */
    public void refreshLogoSize() {
        try {
            this.tvLogoSize.setText(String.valueOf(logoWidth));
            if (rbAll.isChecked() || rbJustLogo.isChecked()) {
                notifyPrintSettingChanged();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Only in Vietnam, and only when printInfo already has an account, are the QR option and
     * fields shown and filled; otherwise they are left untouched.
     */
    private void loadBeneficialAccount() {
        if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
            BankBeneficialAccount beneficialAccount = printInfo.getBeneficialAccount();
            if (beneficialAccount != null) {
                cbShowQRBankAccount.setVisibility(View.VISIBLE);
                cbShowQRBankAccount.setChecked(printInfo.isShowQRBankAccount());
                llQRBankAccount.setVisibility(!printInfo.isShowQRBankAccount() ? View.GONE : View.VISIBLE);
                selectedBeneficialAccount = beneficialAccount;
                edtAccountNumber.setText(beneficialAccount.getAccountNumber());
                edtAccountHolder.setText(beneficialAccount.getHolderName());
                edtAdditionalInfo.setText(beneficialAccount.getAdditionalInfo());
            }
        }
    }


    private boolean companyTaxCodeBold = false;

    @OnClick(R.id.tvBoldTaxCode)
    public void onTvBoldTaxCodeClicked() {
        try {
            clearAllFocus();
            companyTaxCodeBold = !companyTaxCodeBold;
            applyBoldStyle(edtTaxCode, tvBoldTaxCode, companyTaxCodeBold);
            notifyPrintSettingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    private boolean companyNameBold = true;

    @OnClick(R.id.tvBoldCompany)
    public void onTvBoldCompanyClicked() {
        try {
            clearAllFocus();
            companyNameBold = !companyNameBold;
            applyBoldStyle(edtCompany, tvBoldCompany, companyNameBold);
            notifyPrintSettingChanged();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private boolean companyInfoBold = false;

    @OnClick(R.id.tvBoldCompanyInfo)
    public void onTvBoldCompanyInfoClicked() {
        try {
            clearAllFocus();
            companyInfoBold = !companyInfoBold;
            applyBoldStyle(edtCompanyInfo, tvBoldCompanyInfo, companyInfoBold);
            notifyPrintSettingChanged();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Empty stored company values fall back to the printing options in dbOptionValues. The bold
     * flags come straight from printInfo.
     */
    private void fillCompanyFields() {
        try {
            String taxCode = printInfo.getCompanyTaxCode();
            String companyName = printInfo.getCompanyName();
            String companyInfo = printInfo.getCompanyInfo();
            companyTaxCodeBold = printInfo.isBoldCompanyTaxCode();
            companyNameBold = printInfo.isBoldCompanyName();
            companyInfoBold = printInfo.isBoldCompanyInfo();

            String tempCompanyInfo = TextUtils.isEmpty(companyInfo) ? MISACommon.dbOptionValues.getPrintRestaurantInfoVAT() : companyInfo;
            String tempCompanyName = TextUtils.isEmpty(companyName) ? MISACommon.dbOptionValues.getPrintHeadquarters() : companyName;
            String tempTaxCode = TextUtils.isEmpty(taxCode) ? MISACommon.dbOptionValues.getPrintTaxCode() : taxCode;

            edtTaxCode.setText(tempTaxCode);
            edtCompany.setText(tempCompanyName);
            edtCompanyInfo.setText(tempCompanyInfo);

            applyBoldStyle(edtTaxCode, tvBoldTaxCode, companyTaxCodeBold);
            applyBoldStyle(edtCompany, tvBoldCompany, companyNameBold);
            applyBoldStyle(edtCompanyInfo, tvBoldCompanyInfo, companyInfoBold);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Item ids are the DisplayItemType values, and the selection is restored at position value -
     * 1, which requires the values to run from 1 in list order. On selection the id, not the
     * position, goes into printInfo.
     */
    private void setupDisplayItemSpinner() {
        List<ItemSpinner> listDisplayItem = new ArrayList<>();
        listDisplayItem.add(new ItemSpinner(DisplayItemType.DISPLAY_ITEM_NAME.getValue(),
                getString(R.string.print_common_display_item_name), getString(R.string.print_common_display_item_name)));
        listDisplayItem.add(new ItemSpinner(DisplayItemType.DISPLAY_ITEM_CODE.getValue(),
                getString(R.string.print_common_display_item_code), getString(R.string.print_common_display_item_code)));
        listDisplayItem.add(new ItemSpinner(DisplayItemType.DISPLAY_ITEM_CODE_AND_NAME.getValue(),
                getString(R.string.print_common_display_item_code_and_name), getString(R.string.print_common_display_item_code_and_name)));
        spDisplayItemType.setAdapter(new UnitSpinnerAdapter2(getActivity(), listDisplayItem));
        spDisplayItemType.setSelection(printInfo.getDisplayItemType() - 1);
        spDisplayItemType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    printInfo.setDisplayItemType((int) l);
                    notifyPrintSettingChanged();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Shows the ratio explanation as a long toast.
     */
    private void showRatioInfoToast() {
        Toast mToast;
        mToast = new ToastMessageDialog(getContext(), getString(R.string.print_setting_title_info_ratio_print));
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * Maps the chosen radio button to the two header flags, refreshes the logo preview at the
     * current width when a logo will show, enables or greys the logo controls and notifies. An
     * unknown id changes nothing.
     */
    private void applyCustomHeaderMode(int headerMode) {
        try {
            notifyChanged(true);
            switch (headerMode) {
                case R.id.rbJustBranchName:
                    customLogoEnabled = false;
                    displayBranchNameEnabled = true;
                    updateLogoControlsEnabled();
                    onHeaderOptionChanged();
                    break;
                case R.id.rbJustLogo:
                    customLogoEnabled = true;
                    displayBranchNameEnabled = false;
                    // The preview here is scaled to logoWidth, not to the fixed 200 used by the
                    // loaders.
                    if (logoBitmap != null) {
                        imgLogo.setImageBitmap(LogoBitmapUtils.scaleBitmap(logoBitmap, logoWidth, LogoBitmapUtils.scaleHeight(logoBitmap, logoWidth)));
                    }
                    updateLogoControlsEnabled();
                    onHeaderOptionChanged();
                    break;
                case R.id.rbAll:
                    customLogoEnabled = true;
                    displayBranchNameEnabled = true;
                    if (logoBitmap != null) {
                        imgLogo.setImageBitmap(LogoBitmapUtils.scaleBitmap(logoBitmap, logoWidth, LogoBitmapUtils.scaleHeight(logoBitmap, logoWidth)));
                    }
                    updateLogoControlsEnabled();
                    onHeaderOptionChanged();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void onHeaderOptionChanged() {
        try {
            notifyPrintSettingChanged();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Every logo control follows customLogoEnabled. Disabled controls are greyed, and the overlay
     * covers the picker.
     */
    public void updateLogoControlsEnabled() {
        try {
            containerChooseImage.setEnabled(customLogoEnabled);
            imgLogo.setEnabled(customLogoEnabled);
            imgDecrementImageSize.setEnabled(customLogoEnabled);
            imgIncrementImageSize.setEnabled(customLogoEnabled);
            tvLogoSize.setEnabled(customLogoEnabled);
            spnLogoLocation.setEnabled(customLogoEnabled);
            if (customLogoEnabled) {
                frmDisableChooseImage.setVisibility(View.INVISIBLE);
                imgDecrementImageSize.setBackgroundResource(R.drawable.selector_default_transparent);
                imgIncrementImageSize.setBackgroundResource(R.drawable.selector_default_transparent);
                tvLogoSize.setBackgroundResource(R.drawable.background_border_no_conner);
                containerLogoLocation.setBackgroundResource(android.R.color.transparent);
            } else {
                frmDisableChooseImage.setVisibility(View.VISIBLE);
                imgDecrementImageSize.setBackgroundResource(R.drawable.grey_rectangle);
                imgIncrementImageSize.setBackgroundResource(R.drawable.grey_rectangle);
                tvLogoSize.setBackgroundResource(R.drawable.grey_rectangle);
                containerLogoLocation.setBackgroundResource(R.drawable.grey_rectangle);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private boolean ratioChanged;
    private Bitmap savedFooterBitmap;

    /**
     * Stops at 50 on either paper and shows the message for the current paper; otherwise the width
     * drops by one.
     */
    @OnClick(R.id.imgDecrementImageSize)
    void clickDecrementImageSize() {
        try {
            if (!isPageK80) {
                if (logoWidth <= 50) {
                    ToastMessageDialog messageError = new ToastMessageDialog(getActivity(), getString(R.string.common_msg_validate_logo_size_k58));
                    messageError.show();
                    return;
                }
            } else if (logoWidth <= 50) {
                ToastMessageDialog messageError = new ToastMessageDialog(getActivity(), getString(R.string.common_msg_validate_logo_size_k80));
                messageError.show();
                return;
            }
            logoWidth--;
            refreshLogoSize();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Stops at 300 on the narrow paper and at 500 on the wide one; e.g. 300 on the narrow paper
     * shows the limit message and stays 300.
     */
    @OnClick(R.id.imgIncrementImageSize)
    void clickIncrementImageSize() {
        try {
            if (!isPageK80) {
                if (logoWidth >= 300) {
                    ToastMessageDialog messageError = new ToastMessageDialog(getActivity(), getString(R.string.common_msg_validate_logo_size_k58));
                    messageError.show();
                    return;
                }
            } else if (logoWidth >= 500) {
                ToastMessageDialog messageError = new ToastMessageDialog(getActivity(), getString(R.string.common_msg_validate_logo_size_k80));
                messageError.show();
                return;
            }
            logoWidth++;
            refreshLogoSize();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.btnPrintDraff)
    void clickPrintDraff() {
        try {
            // A pending slider change is pushed into printInfo first, because slider moves only
            // set ratioChanged. The test print then uses the typed address.
            if (ratioChanged) {
                ratioChanged = false;
                notifyPrintSettingChanged();
            }
            String ip = edtIP.getText();
            KeyboardUtils.hideSoftInputDelayed(getActivity(), btnPrintDraft);
            MISACommon.disableViewTemporarily(btnPrintDraft);
            printDraft(ip);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.tvConnect)
    void clickTvConnect() {
        try {
            // Tests the connection with the typed address; any exception here shows the generic
            // print error toast.
            String ip = edtIP.getText();
            KeyboardUtils.hideSoftInputDelayed(getActivity(), tvConnect);
            MISACommon.disableViewTemporarily(tvConnect);
            connectPrinter(ip);
        } catch (Exception ex) {
            MISAToastPrint misaToastPrint = new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error));
            misaToastPrint.show();
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.containerChooseImage)
    void clickPhoto() {
        try {
            // photoTarget is set before the popup opens, so the image that comes back later goes
            // to the logo. Delete clears the preview, the in-memory logo and the stored logo
            // together.
            photoTarget = ReceiptSection.LOGO;
            PhotoPopup popupPhoto = new PhotoPopup(getActivity(), new PhotoPopup.IListener() {
                @Override
                public void deletePhoto(PhotoPopup popupPhoto) {
                    try {
                        if (popupPhoto != null) {
                            popupPhoto.dismiss();
                        }
                        imgLogo.setImageResource(2131231821);
                        logoBitmap = null;
                        ImageHelper.deleteLogoPrintSetting();
                        notifyPrintSettingChanged();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onCameraClicked(PhotoPopup popupPhoto) {
                    try {

                        // The camera flow depends on the API level. From 30 only CAMERA is
                        // requested, with cameraRequestCode. From 23 to 29 camera and storage are
                        // checked together and requested through ImageHelper with code 122, and
                        // below 23 ImageHelper shows a dialog. rationaleShown records whether the
                        // system wanted a rationale.
                        rationaleShown = false;
                        if (Build.VERSION.SDK_INT >= 30) {
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                                    rationaleShown = true;
                                    requestPermissions(new String[]{android.Manifest.permission.CAMERA},
                                            cameraRequestCode);
                                } else {
                                    requestPermissions(new String[]{android.Manifest.permission.CAMERA},
                                            cameraRequestCode);
                                }
                            } else {
                                takePhoto();
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (!ImageHelper.hasCameraAndStoragePermission(getActivity())) {
                                    ImageHelper.requestPermissionWithDialog((AppCompatActivity) getActivity(), PrintSettingControlFragment.this,
                                            122, false);
                                    rationaleShown = false;
                                } else {
                                    takePhoto();
                                }
                            } else {
                                if (!ImageHelper.hasCameraAndStoragePermission(getActivity())) {
                                    ImageHelper.showPermissionDialog(getActivity(), 122);
                                } else {
                                    takePhoto();
                                }
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

                @Override
                public void onChooseFromLibraryClicked(PhotoPopup popupPhoto) {
                    try {
                        // The library flow uses READ_MEDIA_IMAGES from API 33,
                        // READ_EXTERNAL_STORAGE from 23 and a dialog below that, with code 121 in
                        // each case. When access is already granted, afterLibrary opens the picker
                        // at once; after a later grant the result handler opens it.
                        rationaleShown = false;
                        boolean afterLibrary = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES)
                                    != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)) {
                                    rationaleShown = true;
                                    requestPermissions(new String[]{android.Manifest.permission.READ_MEDIA_IMAGES},
                                            121);
                                } else {
                                    requestPermissions(new String[]{android.Manifest.permission.READ_MEDIA_IMAGES},
                                            121);
                                }
                            } else {
                                afterLibrary = true;
                            }

                        } else if (Build.VERSION.SDK_INT >= 23) {
                            if (!ImageHelper.hasReadStoragePermission(getActivity())) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    ImageHelper.requestPermissionWithDialog((AppCompatActivity) getActivity(), PrintSettingControlFragment.this,
                                            121, false);
                                    rationaleShown = true;
                                } else {
                                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                            121);
                                }
                            } else {
                                if (popupPhoto != null) {
                                    popupPhoto.dismiss();
                                }
                                afterLibrary = true;
                            }

                        } else {
                            if (!ImageHelper.hasReadStoragePermission(getActivity())) {
                                ImageHelper.showPermissionDialog(getActivity(), 121);

                            } else {
                                if (popupPhoto != null) {
                                    popupPhoto.dismiss();
                                }
                                afterLibrary = true;
                            }

                        }

                        if (afterLibrary) {
                            openGallery();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, true);
            popupPhoto.showAsDropDown(containerChooseImage);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.containerChooseImageFooter)
    void clickPhotoImageFooter() {
        try {
            // Same flow as clickPhoto, for the footer image. Deleting also removes the stored
            // footer image and unchecks sharpen QR.
            photoTarget = ReceiptSection.FOOTER;
            PhotoPopup popupPhoto = new PhotoPopup(getActivity(), new PhotoPopup.IListener() {
                @Override
                public void deletePhoto(PhotoPopup popupPhoto) {
                    try {
                        if (popupPhoto != null) {
                            popupPhoto.dismiss();
                        }
                        imgLogoFooter.setImageResource(2131231821);
                        footerBitmap = null;
                        ImageHelper.deleteFooterImage();
                        cbSharpenQR.setChecked(false);
                        notifyPrintSettingChanged();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onCameraClicked(PhotoPopup popupPhoto) {
                    try {

                        rationaleShown = false;
                        if (Build.VERSION.SDK_INT >= 30) {
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                                    // Show an explanation to the user *asynchronously* -- don't block
                                    // this thread waiting for the user's response! After the user
                                    // sees the explanation, try again to request the permission.
                                    rationaleShown = true;
                                    requestPermissions(new String[]{android.Manifest.permission.CAMERA},
                                            cameraRequestCode);
                                } else {
                                    requestPermissions(new String[]{android.Manifest.permission.CAMERA},
                                            cameraRequestCode);
                                }
                            } else {
                                takePhoto();
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (!ImageHelper.hasCameraAndStoragePermission(getActivity())) {
                                    ImageHelper.requestPermissionWithDialog((AppCompatActivity) getActivity(), PrintSettingControlFragment.this,
                                            122, false);
                                    rationaleShown = false;
                                } else {
                                    takePhoto();
                                }
                            } else {
                                if (!ImageHelper.hasCameraAndStoragePermission(getActivity())) {
                                    ImageHelper.showPermissionDialog(getActivity(), 122);
                                } else {
                                    takePhoto();
                                }
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

                @Override
                public void onChooseFromLibraryClicked(PhotoPopup popupPhoto) {
                    try {
                        rationaleShown = false;
                        boolean afterLibrary = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES)
                                    != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)) {
                                    // Show an explanation to the user *asynchronously* -- don't block
                                    // this thread waiting for the user's response! After the user
                                    // sees the explanation, try again to request the permission.
                                    rationaleShown = true;
                                    requestPermissions(new String[]{android.Manifest.permission.READ_MEDIA_IMAGES},
                                            121);
                                } else {
                                    requestPermissions(new String[]{android.Manifest.permission.READ_MEDIA_IMAGES},
                                            121);
                                }
                            } else {
                                afterLibrary = true;
                            }

                        } else if (Build.VERSION.SDK_INT >= 23) {
                            if (!ImageHelper.hasReadStoragePermission(getActivity())) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    // Show an explanation to the user *asynchronously* -- don't block
                                    // this thread waiting for the user's response! After the user
                                    // sees the explanation, try again to request the permission.
                                    ImageHelper.requestPermissionWithDialog((AppCompatActivity) getActivity(), PrintSettingControlFragment.this,
                                            121, false);
                                    rationaleShown = true;
                                } else {

                                    // No explanation needed, we can request the permission.
                                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                            121);

                                }
                            } else {
                                if (popupPhoto != null) {
                                    popupPhoto.dismiss();
                                }
                                afterLibrary = true;
                            }

                        } else {
                            if (!ImageHelper.hasReadStoragePermission(getActivity())) {
                                ImageHelper.showPermissionDialog(getActivity(), 121);

                            } else {
                                if (popupPhoto != null) {
                                    popupPhoto.dismiss();
                                }
                                afterLibrary = true;
                            }

                        }

                        if (afterLibrary) {
                            openGallery();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, true);
            popupPhoto.showAsDropDown(containerChooseImageFooter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Last processed footer image. FooterImageLoader sets it and the delete action clears it.
     */
    public Bitmap footerBitmap;

    private void openGallery() {
        try {
            // ImageHelper starts the picker from the activity, so the chosen image is returned to
            // the activity.
            ImageHelper.openImagePicker(getActivity());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void printDraft(String ip) {
        try {
            // The preview print starts only when the address passes validation.
            if (validateIpAddress(ip)) {
                printPreview(ip);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void printPreview(String ip) {
        try {
            // Prints a sample bill with the current settings. A JSON round trip builds a separate
            // PrintInfo, so putting the typed address on it leaves printInfo unchanged.
            if (printInfo.isAlwaysBitmap()) {
                printInfo.setPrintType(PrintOutputType.PRINT_BITMAP.getValue());
            }

            // The copy count from the label is written into printInfo before the copy is made.
            int ratioPercent = Integer.parseInt(tvNumPage.getText().toString());
            printInfo.setPageNum(ratioPercent);
            String json = GsonHelper.getGson().toJson(printInfo);
            PrintInfo printInfo2 = GsonHelper.getGson().fromJson(json, PrintInfo.class);

            // Bluetooth keeps the stored hardware address because the field shows the device name.
            printInfo2.setIpMac(printInfo.getEConnectType() == ConnectType.BLUETOOTH ? printInfo.getIpMac() : ip);
            PrintInvoiceDialog addressPrintInvoiceDialog = PrintInvoiceDialog.newInstance();
            addressPrintInvoiceDialog.setupPrint(PrintSampleFactory.buildSamplePrintInfo(getContext(), printInfo2), new PrintInvoiceDialog.IDialogListener() {
                @Override
                public void onClose(PrintInvoiceDialog invoiceDialog) {
                }


                @Override
                public void onPrintError() {

                }
            });
            addressPrintInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISAToastPrint misaToastPrint = new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error));
            misaToastPrint.show();
            MISACommon.logException(e);
        }
    }

    /**
     * Writes back the footer image captured at the end of initView; a null snapshot is passed on
     * as it is.
     */
    public void restoreFooterBitmap() {
        try {
            ImageHelper.saveFooterImage(savedFooterBitmap);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Must be called before the fragment is created, because onCreate and initView read printInfo.
     * saveBillPrintData sets printDatas back on the container before saving, so the container
     * holds the edited list in both branches.
     */
    public void setData(PrintInfo printInfo, PrintInfoList printInfoList) {
        this.printInfoList = printInfoList;
        this.printInfo = printInfo;
        if (printInfoList != null && printInfoList.getPrintDatas() != null) {
            printDatas = this.printInfoList.getPrintDatas();
        } else {
            printDatas = new ArrayList<>();
        }
    }

    public void setChangeListener(PrintSettingActivity.IOnChangePrintSetting listener) {
        setupChangeListener = listener;
    }


    /**
     * Connects to the printer and updates the connection icon with the result.
     *
     * @param ip printer address
     */
    private void connectPrinter(String ip) {
        try {
            // Only an address that passes validation is connected. It is connected again even if
            // it matches the last successful one.
            if (validateIpAddress(ip)) {
                // Forces bitmap output for always-bitmap printers before the printer is built, as
                // printPreview and collectPrintInfo also do.
                if (printInfo.isAlwaysBitmap()) {
                    printInfo.setPrintType(PrintOutputType.PRINT_BITMAP.getValue());
                }
                PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
                printInfoWrapper.setPrintInfo(printInfo);
                InvoicePrinter invoicePrinter = new InvoicePrinter(getContext(), printInfoWrapper);
                invoicePrinter.connectPrinter(new IConnectCallback() {
                    @Override
                    public void onConnectionCancelled(String address) {

                    }

                    @Override
                    public void onStartConnecting(String address) {

                    }

                    @Override
                    public void onConnectionSuccess(String summary) {
                        // The probe connection is closed right after success. Only network
                        // addresses are cached for the suggestion list.
                        try {
                            lastConnectedIp = ip;
                            if (imgConnect != null) {
                                imgConnect.setImageResource(R.drawable.ic_tick_connect);
                            }
                            invoicePrinter.disconnectPrinter();
                            if (printInfo.getEConnectType() == ConnectType.WIFI) {
                                MISACommon.addCachedPrinterIp(summary);
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onConnectionFailed(String address, String errorCode) {
                        // Failure shows the generic error toast and the disconnected icon, and the
                        // printer is disconnected as well.
                        try {
                            MISAToastPrint misaToastPrint = new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error));
                            misaToastPrint.show();
                            if (imgConnect != null) {
                                imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
                            }
                            invoicePrinter.disconnectPrinter();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void triggerIpDropdown() {
        try {
            // Hides the clear button of the address field.
            edtIP.hideClearButton();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * fills the ip autocomplete list with the cached printer ip addresses
     */
    public void showIpSuggestions() {
        try {
            // Threshold 1 shows suggestions from the first typed character. Picking one fills the
            // field, puts the cursor at the end and closes the dropdown.
            List<String> cachedPrinterIps = MISACommon.getPrinterIpAddresses();
            ListViewSuggestIpPrinterAdapter adapter = new ListViewSuggestIpPrinterAdapter(getActivity(), cachedPrinterIps);
            edtIP.setThreshold(1);
            edtIP.setAdapter(adapter);
            adapter.setItemClickListener((item, position) -> onIpSuggestionPicked(item, position));
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onIpSuggestionPicked(String item, int position) {
        try {
            MISACommon.hideKeyboardFromViewAndContext(edtIP, getContext());
            edtIP.setText(item);
            edtIP.requestFocus();
            edtIP.setSelection(edtIP.getText().length());
            edtIP.dismissDropDown();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * @param text ip address to check
     * @return true of the ip address is valid
     */
    private boolean matchesIpPattern(String text) {
        try {
            // Keeps the matcher in ipMatcher and returns whether the whole text matches. A partial
            // match such as an address with a trailing port does not count.
            ipMatcher = ipPattern.matcher(text);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return ipMatcher.matches();
    }

    private boolean validateIpAddress(String ip) {
        try {
            // Checks run in order: an empty address, which one connect type may leave empty, then
            // the IP pattern, then a network connection, the last two only for network printers.
            // Each failure shows its own dialog and returns false. An exception is logged, and the
            // method then returns true.
            if (TextUtils.isEmpty(ip) && printInfo.getEConnectType() != ConnectType.ANYPOS) {
                String message = getString(R.string.printer_lan_msg_ip_empty);
                edtIP.clearFocus();
                showIpInvalidDialog(message);
                return false;
            }
            if (!matchesIpPattern(ip) && printInfo.getEConnectType() == ConnectType.WIFI) {
                String message = getString(R.string.printer_lan_msg_ip_invalid);
                edtIP.clearFocus();
                showIpInvalidDialog(message);
                return false;
            }

            // Network printers also need a live network; the dialog offers to open system
            // settings.
            if (!MISACommon.isNetworkConnected(getContext()) && printInfo.getEConnectType() == ConnectType.WIFI) {
                ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi),
                        getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int index) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }

                    @Override
                    public void clickButtonNegative(int index) {
                    }
                });
                dialog.setShowCloseButton(false);
                dialog.setTitle(getString(R.string.url_app));
                dialog.show(getChildFragmentManager());
                return false;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return true;
    }

    private void showIpInvalidDialog(String message) {
        ConfirmDialog dialog = new ConfirmDialog(
                getContext(),
                message,
                getString(R.string.common_btn_close),
                getString(R.string.common_dialog_btn_cancel),
                new OnClickDialogListener() {
                    // Both buttons put focus back in the address field and open the keyboard so
                    // the address can be corrected.
                    @Override
                    public void clickButtonPositive(int index) {
                        try {
                            edtIP.requestFocus();
                            scrollView.smoothScrollBy(0, 0);
                            KeyboardUtils.showSoftInput(getContext(), edtIP.getAutoCompleteTextView());
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int index) {
                        try {
                            edtIP.requestFocus();
                            scrollView.smoothScrollBy(0, 0);
                            KeyboardUtils.showSoftInput(getContext(), edtIP.getAutoCompleteTextView());
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                });
        dialog.setHideCancelButton(true);
        dialog.setShowCloseButton(true);
        dialog.setTitle(getString(R.string.url_app));
        dialog.show(getChildFragmentManager());
    }

    /**
     * show dialog keyboard to change the number of copies
     */
    private void showCopiesDialog() {
        try {
            clearAllFocus();
            MISACommon.hideKeyboardFromViewAndContext(tvNumPage, getContext());
            KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(), MISACommon.parseTextViewDouble(tvNumPage), 1.0, getString(R.string.common_label_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double text) {
                    try {
                        // Any count above 0 is written to the label through formatQuantity. Zero
                        // or less shows a message and keeps the dialog open.
                        if (text <= 0) {
                            ToastMessageDialog messageError = new ToastMessageDialog(getActivity(), getString(R.string.common_msg_quantity_must_greater_than_0));
                            messageError.show();
                        } else {
                            tvNumPage.setText(MISACommon.formatQuantity(text));
                            tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));
                            dialog.dismiss();
                        }

                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double text) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                }
            }, ValueFormatType.INTEGER, 2);
            keyboardGeneralDialog.show(getChildFragmentManager(), keyboardGeneralDialog.getTag());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Enabling shows the command row only for the custom cash box type. Scrolling to the bottom
     * is posted so it runs after the newly visible views
     * are laid out.
     */
    private void setCashBoxEnabled(boolean enable, boolean bbScrollToBotttom) {
        try {
            if (enable) {
                llSettingOpenCashBox.setVisibility(View.VISIBLE);
                tvTestOpenCashBox.setEnabled(true);

                spnChooseCashBoxType.setEnabled(true);
                spnChooseCashBoxType.setAlpha(1f);
                tvTestOpenCashBox.setBackgroundResource(R.drawable.selector_btn_positive);
                lnConfigCommand.setVisibility(CashDrawerOpener.getCashBoxType() == ECashBoxType.OTHER && spnChooseCashBoxType.isEnabled() ? View.VISIBLE : View.GONE);
                if (bbScrollToBotttom)
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
            } else {
                // Disabling hides the settings, dims the spinner to half opacity and hides the
                // command row whatever the drawer type.
                llSettingOpenCashBox.setVisibility(View.GONE);
                tvTestOpenCashBox.setEnabled(false);
                spnChooseCashBoxType.setEnabled(false);
                spnChooseCashBoxType.setAlpha(.5f);
                tvTestOpenCashBox.setBackgroundResource(R.drawable.shape_border_background_disable);
                lnConfigCommand.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
