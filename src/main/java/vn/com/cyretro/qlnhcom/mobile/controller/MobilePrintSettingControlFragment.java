/*
 * Edits the settings of one receipt printer: connection address, name, page size, template, print
 * scale, copy count, header (branch name and/or logo), footer texts, footer image, many display
 * checkboxes, a bank QR account and company info. newInstance hands in the mode flag, connect
 * type, the PrintInfo being edited and the printer list before any view exists. setupView then
 * binds views, wires listeners in initView and copies PrintInfo into the widgets in
 * fillViewsFromPrintInfo. Edits live in the widgets plus the bold flags, logo width and bitmap
 * fields until collectSettings writes them back into printInfo. That happens for getPrintInfo,
 * test prints and saveSettings, which validates, optionally appends to the list, caches it as JSON
 * and finishes the activity.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;

import app.printing.PrintSampleFactory;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.asyncload.AsyncDataLoader;

import base.BaseFragment;

import imaging.ImageUtils;

import vn.com.cyretro.printerlib.common.BitmapConvertUtil;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListViewSuggestIpPrinterAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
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
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.DisplayItemType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.enums.PrintOutputType;
import vn.com.cyretro.qlnhcom.enums.ReceiptSection;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.lanprint.LogoBitmapUtils;
import vn.com.cyretro.qlnhcom.lanprint.LogoLocation;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.object.InvoiceCampuchiaSettingInfo;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.service.BankBeneficialAccount;
import vn.com.cyretro.qlnhcom.popup.PhotoPopup;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnhcom.view.MISAEditText;
import vn.com.cyretro.qlnhcom.view.MISAToastPrint;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.view.MultiStateToggleButton;
import vn.com.cyretro.qlnhcom.view.MyUnderDropdownSpinner;
import vn.com.cyretro.qlnhcom.view.ToggleButton;

/**
 * màn cài đặt cấu hình in máy in
 */
public class MobilePrintSettingControlFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Header mode flag for showing the branch name. It is loaded from printInfo in
     * fillViewsFromPrintInfo, changed by the header radio group, and written back into printInfo
     * by onCustomHeaderChanged.
     */
    public boolean displayBranchNameEnable;
    /**
     * True for the "just logo" and "all" header modes. It enables the logo controls in
     * refreshLogoViews, makes a logo bitmap mandatory in saveSettings, and decides whether
     * LogoLoadTask saves or deletes the stored logo file.
     */
    public boolean customLogoEnable;
    /**
     * The screen's inputs are not passed through an arguments bundle; they are set through the
     * setters that newInstance calls.
     */
    public MobilePrintSettingControlFragment() {
    }

    /**
     * With addToList true, saveSettings appends printInfo to printInfoList as a new printer. With
     * false, the printer already exists: setupView takes its model name and immediately
     * test-connects to its stored address.
     */
    public static MobilePrintSettingControlFragment newInstance(boolean addToList, ConnectType connectType,
                                                                PrintInfo printInfo, PrintInforList printInfoList) {
        MobilePrintSettingControlFragment fragment = new MobilePrintSettingControlFragment();
        fragment.setAddToList(addToList);
        fragment.setConnectType(connectType);
        fragment.setPrintInfo(printInfo);
        fragment.setPrintInfoList(printInfoList);
        return fragment;
    }

    /**
     * Launches the camera app with an output Uri that points to a fresh temp file kept in
     * photoFile. photoFile is reset to null first, so a failed temp-file creation starts nothing
     * instead of reusing an old file.
     */
    private void captureImage() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no installed app handles image capture; in that
            // case nothing is launched and nothing is shown.
            if (cameraIntent.resolveActivity(getContext().getPackageManager()) != null) {
                photoFile = null;
                try {
                    photoFile = ImageHelper.createTempImageFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (photoFile != null) {
                    Uri photoURI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(getActivity(),
                            getActivity().getPackageName() + ".provider",
                            photoFile) : Uri.fromFile(photoFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // Started on the activity, not the fragment, so the result with request code
                    // 1003 is delivered to the activity's onActivityResult.
                    getActivity().startActivityForResult(cameraIntent, 1003);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * function: show danh sách máy in đã kết nối trước đó
     */
    private void showIpSuggestions() {
        try {
            List<String> items = MISACommon.getPrinterIpAddresses();
            ListViewSuggestIpPrinterAdapter adapter = new ListViewSuggestIpPrinterAdapter(getActivity(), items);
            edtIP.setThreshold(1);
            edtIP.setAdapter(adapter);
            adapter.setItemClickListener(new ListViewSuggestIpPrinterAdapter.IItemClick() {
                @Override
                public void onItemClick(final String s, int position) {
                    try {
                        MISACommon.hideKeyboardFromViewAndContext(edtIP, getContext());
                        // isIpAvailable shows its own "already used" toast, so a suggestion taken
                        // by another printer of the same connect type is ignored without further
                        // message. The dropdown is dismissed in both cases.
                        if (isIpAvailable(s)) {
                            edtIP.setText(s);
                            edtIP.getAutoCompleteTextView().requestFocus();
                            // Moves the cursor to the end of the filled address before the test
                            // connection starts.
                            edtIP.setSelection(edtIP.getText().length());
                            connectPrinter(s);
                        }
                        edtIP.dismissDropDown();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * function : kiểm tra ip hợp lệ và wifi/bluetooth đã được bật
     * return : true nếu có thể kết nối, false nếu ip không hợp lệ hoặc chưa bật kết nối
     */
    private boolean checkPrinterReady(String ip, boolean showTick) {
        try {
            if (!validateIpInput(ip, showTick)) {
                return false;
            }
            //Check kết nối
            if (!MISACommon.isNetworkConnected(getContext()) && printInfo.getEConnectType() == ConnectType.WIFI) {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi),
                        getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int code) {
                        // Only opens the system Wi-Fi settings; the user has to return and retry
                        // the connection or the save.
                        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    }

                    @Override
                    public void clickButtonNegative(int code) {

                    }
                });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitle(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
                return false;
            } else {
                // BluetoothAdapter.getDefaultAdapter() is dereferenced directly; an exception here
                // is caught below and the method returns true.
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.take_bill_msg_confirm_setting_bluetooth),
                            getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int code) {
                            try {
                                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int code) {

                        }
                    });
                    confirmDialog.setShowCloseButton(false);
                    confirmDialog.setTitle(getString(R.string.url_app));
                    confirmDialog.show(getChildFragmentManager());
                    return false;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        // Reached when the address is valid and the connection type's radio is on, or after a
        // logged exception.
        return true;
    }

    /**
     * kiểm tra ip đã nhập: không rỗng, đúng định dạng (wifi) và chưa dùng cho máy in khác
     */
    private boolean validateIpInput(String ip, boolean requestFocus) {
        if (TextUtils.isEmpty(ip) && connectType != ConnectType.ANYPOS) {
            new ToastMessageDialog(getActivity(), getString(R.string.printer_lan_msg_ip_empty)).show();
            if (requestFocus) {
                edtIP.getAutoCompleteTextView().requestFocus();
                linearInputIP.setBackgroundResource(R.drawable.bg_border_error);
            }
            return false;
        }
        // Example: for a WIFI printer, a value with an octet of 256 fails the pattern, shows the
        // "invalid" toast and gets the red border.
        if (!isValidIpFormat(ip) && connectType == ConnectType.WIFI) {
            new ToastMessageDialog(getActivity(), getString(R.string.printer_lan_msg_ip_invalid)).show();
            if (requestFocus) {
                edtIP.getAutoCompleteTextView().requestFocus();
            }
            linearInputIP.setBackgroundResource(R.drawable.bg_border_error);
            return false;
        }
        // No toast here because isIpAvailable already showed one.
        if (!isIpAvailable(ip)) {
            linearInputIP.setBackgroundResource(R.drawable.bg_border_error);
            return false;
        }
        // Success resets the border to gray, clearing any earlier error border.
        linearInputIP.setBackgroundResource(R.drawable.bg_border_gray);
        return true;
    }

    /**
     * kiểm tra ip chưa được dùng bởi máy in khác cùng loại kết nối
     */
    private boolean isIpAvailable(String ip) {
        List<PrintInfo> infos = printInfoList.getPrintInfoList();
        String currentIp = printInfo != null ? printInfo.getIpMac() : null;
        // A null list means there are no other printers, so every address is available.
        if (infos != null) {
            for (PrintInfo info : infos) {
                if (!info.getIpMac().equals(currentIp) && ip.equals(info.getIpMac())
                        && connectType == info.getEConnectType()) {
                    new ToastMessageDialog(getActivity(), getResources().getString(R.string.ip_exist)).show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * khởi tạo view mặc định
     */
    private void initView() {
        try {
            // Bluetooth addresses come from the device scan, so the text field is disabled.
            if (connectType == ConnectType.BLUETOOTH) {
                edtIP.disable();
            }
            edtIP.getAutoCompleteTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning true consumes every editor action on the address field; only
                    // "next" does something, moving focus to the printer name.
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        edtPrintName.getEtSearch().requestFocus();
                    }
                    return true;
                }
            });
            edtPrintName.setHint(getResources().getString(R.string.input_print_name));
            edtPrintName.getEtSearch().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // "Done" on the name field runs the same path as the accept button.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        onClickAccept();
                    }
                    return true;
                }
            });
            imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
            edtIP.setHint(getString(R.string.printer_lan_hint_ip));
            // Losing focus with a non-empty address triggers a test connection, so leaving the
            // field is enough to check the printer. Gaining focus only switches the border to the
            // focus style.
            edtIP.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (!b) {
                        linearInputIP.setBackgroundResource(R.drawable.bg_border_gray);
                        if (!edtIP.getText().isEmpty()) {
                            connectPrinter(edtIP.getText());
                        }
                    } else {
                        linearInputIP.setBackgroundResource(R.drawable.bg_border_focus);
                    }
                }
            });
            // The toggle value is zero-based and PrintTemplate is one-based, hence value + 1.
            // Ratio controls are shown for template 2 or when Cambodia invoices are on, but are
            // hidden for Bluetooth in every case.
            mstbPrintTemplate.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
                @Override
                public void onValueChanged(int value) {
                    if (connectType != ConnectType.BLUETOOTH) {
                        if (PrintTemplate.getPrintTemplate(value + 1) == PrintTemplate.PRINT_TEMPLATE_2 || PermissionManager.getInstance().isCambodiaInvoiceEnabled()) {
                            layoutPrintRatioTitle.setVisibility(View.VISIBLE);
                            layoutPrintRatioValue.setVisibility(View.VISIBLE);
                        } else {
                            layoutPrintRatioTitle.setVisibility(View.GONE);
                            layoutPrintRatioValue.setVisibility(View.GONE);
                        }
                    } else {
                        //nếu là kết nối bluetooth thì ẩn tỉ lệ in
                        layoutPrintRatioTitle.setVisibility(View.GONE);
                        layoutPrintRatioValue.setVisibility(View.GONE);
                    }
                }
            });
            imgScanDevice.setOnClickListener(this);
            // Initial visibility before stored values load: toggle value 1 is template 2, the only
            // template that shows the ratio here.
            if (mstbPrintTemplate.getValue() == 1) {
                layoutPrintRatioTitle.setVisibility(View.VISIBLE);
                layoutPrintRatioValue.setVisibility(View.VISIBLE);
            } else {
                layoutPrintRatioTitle.setVisibility(View.GONE);
                layoutPrintRatioValue.setVisibility(View.GONE);
            }
            // Allows an optional literal "SL:" prefix, then four dot-separated octets each limited
            // to 0–255: [01]?\d\d? covers 0–199 (leading zeros allowed), 2[0-4]\d covers 200–249
            // and 25[0-5] covers 250–255. Example: 256 in any position matches none of the
            // branches, so the string fails.
            ipPattern = Pattern.compile("(SL:)?(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])");
            tvConnect.setOnClickListener(this);
            // Tapping the dropdown arrow rebuilds the suggestion adapter and then opens the
            // dropdown 200 ms later through a Handler on the current thread's looper.
            edtIP.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                    try {
                        // show dropdown
                        showIpSuggestions();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    edtIP.showDropDown();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        }, 200);

                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // không xử lý
                }
            });
            // Rewrites the percent label on every progress change, including programmatic
            // setProgress calls from increaseRatio, decreaseRatio and fillViewsFromPrintInfo, so
            // the label always follows the bar.
            sbRatio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // show lên %
                    tvRatioResult.setText(
                            String.format("%s%%",
                                    String.valueOf(getRatioPercent())
                            )
                    );
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            btnPrintDraff.setOnClickListener(this);
            imgAugmentRatio.setOnClickListener(this);
            imgAbatementRadio.setOnClickListener(this);
            imgInfoRatio.setOnClickListener(this);
            // The order partner code option is only offered for Vietnam. collectSettings still
            // reads the hidden checkbox's state.
            if (PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                cbShowOrderPartnerCode.setVisibility(View.GONE);
            }
            // On tablets the zero-price checkbox is hidden and fillViewsFromPrintInfo skips
            // restoring it, but collectSettings still saves its current checked state.
            if (AppController.isTabletMode) {
                cbShowPriceZero.setVisibility(View.GONE);
            }

            rgCustomHeader.setOnCheckedChangeListener((group, checkedId) ->
                    onCustomHeaderChanged(group, checkedId));
            cbTempCard.setOnCheckedChangeListener((button, isChecked) ->
                    onTempCardChanged(button, isChecked));
            cbImageFooter.setOnCheckedChangeListener((button, isChecked) ->
                    onImageFooterChanged(button, isChecked));

            // The spinners get their adapters here; fillViewsFromPrintInfo sets their selections
            // afterwards.
            setupLogoLocationSpinner();
            setupDisplayItemSpinner();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Seek bar progress is offset by 50: progress 0 is 50% and progress 50 is 100%.
     * fillViewsFromPrintInfo applies the inverse (percent - 50).
     */
    private int getRatioPercent() {
        return sbRatio.getProgress() + 50;
    }

    /**
     * giảm tỉ lệ in hóa đơn
     */
    private void decreaseRatio() {
        if (sbRatio.getProgress() >= 1) {
            if (sbRatio.getProgress() % 5 == 0) {
                sbRatio.setProgress(sbRatio.getProgress() - 5);
            } else {
                sbRatio.setProgress((sbRatio.getProgress() / 5) * 5);
            }
        }
    }

    /**
     * tăng tỉ lệ in hóa đơn
     */
    private void increaseRatio() {
        if (sbRatio.getProgress() < 100) {
            if (sbRatio.getProgress() % 5 == 0) {
                sbRatio.setProgress(sbRatio.getProgress() + 5);
            } else {
                sbRatio.setProgress((sbRatio.getProgress() / 5 + 1) * 5);
            }
        }
    }


    /**
     * function: kết nối thử máy in và cập nhật icon trạng thái kết nối
     */
    private void connectPrinter(String ip) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            // This local PrintInfo shadows the field, so the probe uses only the typed name,
            // model, address and type and leaves the edited printInfo untouched.
            PrintInfo printInfo = new PrintInfo();
            printInfo.setPrinterName(edtPrintName.getText());
            printInfo.setModelName(modelName);
            printInfo.setIpMac(ip);
            printInfo.setConnectType(connectType.getValue());
            printInfoWrapper.setPrintInfo(printInfo);
            printInfoWrapper.setPrintInfo(printInfo);
            InvoicePrinter invoicePrinter = new InvoicePrinter(getActivity(), printInfoWrapper);
            if (connectType == ConnectType.SUNMI || (checkPrinterReady(ip, false) && !TextUtils.equals(ip, ""))) {
                invoicePrinter.connectPrinter(new IConnectCallback() {
                    @Override
                    public void onStartConnecting(String printerId) {
                    }

                    @Override
                    public void onConnectionSuccess(String connectedId) {
                        try {
                            connected = true;
                            // The view field is null-checked because the callback arrives
                            // asynchronously.
                            if (imgConnect != null) {
                                imgConnect.setImageResource(R.drawable.ic_tick_connect);
                            }
                            // The connection is only a probe, so it is closed right away. The
                            // connected address is then cached so it appears in the address
                            // suggestions.
                            invoicePrinter.disconnectPrinter();
                            // cache lại ip cho lần sử dụng sau
                            MISACommon.addCachedPrinterIp(connectedId);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }

                    }

                    @Override
                    public void onConnectionFailed(String printerId, String msg) {
                        try {
                            connected = false;
                            new ToastMessageDialog(getActivity(), getString(R.string.print_common_message_error)).show();
                            if (imgConnect != null) {
                                imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }


                    @Override
                    public void onConnectionCancelled(String printerId) {
                        connected = false;
                    }
                });
            } else {
                connected = false;
                imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @Override
    public void setupView(View root) {
        try {
            ButterKnife.bind(this, root);
            initView();
            fillViewsFromPrintInfo();
            edtIP.showDropdownImage();
            if (!addToListOnSave) {
                // Only existing printers take modelName from printInfo; new printers get it from a
                // LAN or Bluetooth scan result.
                modelName = printInfo.getModelName();
                connectPrinter(printInfo.getIpMac());
            }
            // Bluetooth printers get no scale slider and no logo section at all.
            if (connectType == ConnectType.BLUETOOTH) {
                //nếu là bluetooth thì hide slider in tỉ lệ
                layoutPrintRatioTitle.setVisibility(View.GONE);
                layoutPrintRatioValue.setVisibility(View.GONE);
                lnSettingLogo.setVisibility(View.GONE);
            }
            // For SUNMI, the name, scan and address controls are disabled and drawn at half
            // opacity.
            edtPrintName.getEtSearch().setEnabled(connectType != ConnectType.SUNMI);
            imgScanDevice.setEnabled(connectType != ConnectType.SUNMI);
            edtIP.setEnabled(connectType != ConnectType.SUNMI);

            edtPrintName.setAlpha(connectType != ConnectType.SUNMI ? 1f : 0.5f);
            imgScanDevice.setAlpha(connectType != ConnectType.SUNMI ? 1f : 0.5f);
            edtIP.setAlpha(connectType != ConnectType.SUNMI ? 1f : 0.5f);

            // The page size is locked for SUNMI only when the toggle has two options and Cambodia
            // invoices are off. With Cambodia on, applyCambodiaInvoiceSettings has already forced
            // K80.
            if (mstbPageSize.getChildCount() == 2 && !PermissionManager.getInstance().isCambodiaInvoiceEnabled()) {
                mstbPageSize.setEnabled(connectType != ConnectType.SUNMI);
                root.findViewById(R.id.llPageSize).setAlpha(connectType != ConnectType.SUNMI ? 1f : 0.5f);
            }

            // The hide-footer flag lives in the cache, not in printInfo. The listener is attached
            // after setChecked, so restoring the value does not write it back; later toggles are
            // saved at once, whether or not the user saves or cancels.
            boolean cbHideBillFooter = CukcukCache.getInstance().getBooleanOrDefault("CACHE_HIDE_BILL_FOOTER", false);
            cbHidePowerByCukCuk.setChecked(cbHideBillFooter);
            cbHidePowerByCukCuk.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> saveHideFooterSetting(buttonView, isChecked));

            // Each QR option is visible only when its feature is on and the shop is not restricted
            // to online orders. collectSettings separately forces the value to false when the
            // feature is off.
            if (PermissionManager.getInstance().isDelivery5FoodEnabled() && !PermissionManager.getInstance().isOnlyOrderOnline()) {
                cbPrintQROrderDelivery5Food.setVisibility(View.VISIBLE);
            } else {
                cbPrintQROrderDelivery5Food.setVisibility(View.GONE);
            }
            if (PermissionManager.getInstance().isOrderOnlineUsed() && !PermissionManager.getInstance().isOnlyOrderOnline()) {
                cbPrintQROrderOnline.setVisibility(View.VISIBLE);
            } else {
                cbPrintQROrderOnline.setVisibility(View.GONE);
            }

            cbShowQRBankAccount.setOnCheckedChangeListener((button, isChecked) ->
                    toggleQrBankAccount(button, isChecked));
            // hide tax when only order online
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                cbDisplayTax.setVisibility(View.GONE);
            } else {
                cbDisplayTax.setVisibility(View.VISIBLE);
            }
            // check if TH order payment is enabled
            llVATInvoiceSetting.setVisibility(
                    PermissionManager.getInstance().isThaiLandOrderPayment()
                            ? View.VISIBLE : View.GONE
            );

            // backup the previous footer image
            backupBitmap = ImageHelper.loadFooterImage();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mobile_print_setting_control;
    }

    @OnClick(R.id.imgAddPage)
    void clickAddPage() {
        try {
            // Clears focus from the text fields and hides the keyboard before changing the copy
            // count.
            clearAllFocus();
            KeyboardUtils.hideSoftInputDelayed(getActivity(), imgAddPage);
            incrementPageNum();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.tvBoldBillFooter)
    void clickBoldBillFooter() {
        try {
            clearAllFocus();
            // Each bold button flips its flag and restyles its field and indicator. The flags only
            // reach printInfo through collectSettings.
            orderFooterBold = !orderFooterBold;
            applyBoldStyle(etBillFooter, tvBoldBillFooter, orderFooterBold);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.tvBoldBranchInfor)
    void clickBoldBranchInfo() {
        try {
            clearAllFocus();
            resAddressBold = !resAddressBold;
            applyBoldStyle(etBranchInfor, tvBoldBranchInfo, resAddressBold);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.tvBoldBranchName)
    void clickBoldBranchName() {
        try {
            clearAllFocus();
            resNameBold = !resNameBold;
            applyBoldStyle(etBranchName, tvBoldBranchName, resNameBold);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.tvBoldTempCardFooter)
    void clickBoldTempCardFooter() {
        try {
            clearAllFocus();
            payFooterBold = !payFooterBold;
            applyBoldStyle(etTempCardFooter, tvBoldTempCardFooter, payFooterBold);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Shrinks the logo width by 1 pixel. The lower limit is 50 for every page type; only the
     * warning text differs between K80 and other sizes. Example: at 50 the toast appears and the
     * width stays 50.
     */
    @OnClick(R.id.imgDecrementImageSize)
    void clickDecrementImageSize() {
        try {
            if (mstbPageSize.getValue() == PageType.K80.getValue()) {
                if (logoWidth <= 50) {
                    new ToastMessageDialog(getActivity(), getString(R.string.common_msg_validate_logo_size_k80)).show();
                    return;
                }
            } else {
                if (logoWidth <= 50) {
                    new ToastMessageDialog(getActivity(), getString(R.string.common_msg_validate_logo_size_k58)).show();
                    return;
                }
            }
            logoWidth--;
            refreshLogoSizeText();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Grows the logo width by 1 pixel up to 500 for K80 and 300 for other page sizes. Example: on
     * a non-K80 page at 300, the toast appears and nothing changes.
     */
    @OnClick(R.id.imgIncrementImageSize)
    void clickIncrementImageSize() {
        try {
            if (mstbPageSize.getValue() == PageType.K80.getValue()) {
                if (logoWidth >= 500) {
                    new ToastMessageDialog(getActivity(), getString(R.string.common_msg_validate_logo_size_k80)).show();
                    return;
                }
            } else {
                if (logoWidth >= 300) {
                    new ToastMessageDialog(getActivity(), getString(R.string.common_msg_validate_logo_size_k58)).show();
                    return;
                }
            }
            logoWidth++;
            refreshLogoSizeText();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Opens the numeric keypad so a copy count can be typed instead of stepped.
     */
    @OnClick(R.id.tvNumPage)
    void clickNumPage() {
        try {
            KeyboardUtils.hideSoftInputDelayed(getActivity(), tvNumPage);
            showQuantityKeyboard();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.containerChooseImage)
    void clickPhoto() {
        try {
            photoTarget = ReceiptSection.LOGO;
            new PhotoPopup(getActivity(), new PhotoPopup.IListener() {
                @Override
                public void onCameraClicked(PhotoPopup popupWindow) {
                    try {
                        permissionRationaleShown = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // Android 11+ (SDK 30+)
                            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                // Both branches request the same permission; they differ only in
                                // recording that a rationale case was seen.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.CAMERA)) {
                                    permissionRationaleShown = true;
                                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, cameraRequestCode);
                                } else {
                                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, cameraRequestCode);
                                }
                            } else {
                                if (popupWindow != null) popupWindow.dismiss();
                                captureImage();
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Android 6.0 - 10 (SDK 23 - 29)
                            if (!ImageHelper.hasCameraAndStoragePermission(getActivity())) {
                                ImageHelper.requestPermissionWithDialog((AppCompatActivity) getActivity(), MobilePrintSettingControlFragment.this, 122, false);
                                permissionRationaleShown = false;
                            } else {
                                if (popupWindow != null) popupWindow.dismiss();
                                captureImage();
                            }
                        } else {
                            // Android < 6.0 (SDK < 23)
                            if (ImageHelper.hasCameraAndStoragePermission(getActivity())) {
                                if (popupWindow != null) popupWindow.dismiss();
                                captureImage();
                            } else {
                                ImageHelper.showPermissionDialog(getActivity(), 122);
                            }
                        }

                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onChooseFromLibraryClicked(PhotoPopup popupWindow) {
                    try {
                        permissionRationaleShown = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // Android 13+ (Tiramisu/SDK 33+)
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)) {
                                    permissionRationaleShown = true;
                                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 121);
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 121);
                                }
                            } else {
                                pickImageFromLibrary();
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Android 6.0 - 12 (SDK 23 - 32)
                            if (!ImageHelper.hasReadStoragePermission(getActivity())) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    ImageHelper.requestPermissionWithDialog((AppCompatActivity) getActivity(), MobilePrintSettingControlFragment.this, 121, false);
                                    permissionRationaleShown = true;
                                } else {
                                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 121);
                                }
                            } else {
                                if (popupWindow != null) popupWindow.dismiss();
                                pickImageFromLibrary();
                            }
                        } else {
                            // Android < 6.0 (SDK < 23)
                            if (ImageHelper.hasReadStoragePermission(getActivity())) {
                                if (popupWindow != null) popupWindow.dismiss();
                                pickImageFromLibrary();
                            } else {
                                ImageHelper.showPermissionDialog(getActivity(), 121);
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void deletePhoto(PhotoPopup popupWindow) {
                    try {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        // Resets the preview to a fixed resource id, clears the in-memory logo and
                        // deletes the stored logo file right away. With a custom logo header,
                        // saveSettings then rejects saving until a new logo is chosen.
                        imgLogo.setImageResource(2131231821);
                        logoBitmap = null;
                        ImageHelper.deleteLogoPrintSetting();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, true).showAsDropDown(containerChooseImage);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.containerChooseImageFooter)
    void clickPhotoFooter() {
        try {
            // Same permission flow as the logo, but with photoTarget FOOTER, so the picked image
            // goes through BwLogoLoadTask into the footer view.
            photoTarget = ReceiptSection.FOOTER;
            new PhotoPopup(getActivity(), new PhotoPopup.IListener() {
                @Override
                public void onCameraClicked(PhotoPopup popupWindow) {
                    try {
                        permissionRationaleShown = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // Android 11+ (SDK 30+)
                            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.CAMERA)) {
                                    permissionRationaleShown = true;
                                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, cameraRequestCode);
                                } else {
                                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, cameraRequestCode);
                                }
                            } else {
                                if (popupWindow != null) popupWindow.dismiss();
                                captureImage();
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Android 6.0 - 10 (SDK 23 - 29)
                            if (!ImageHelper.hasCameraAndStoragePermission(getActivity())) {
                                ImageHelper.requestPermissionWithDialog((AppCompatActivity) getActivity(), MobilePrintSettingControlFragment.this, 122, false);
                                permissionRationaleShown = false;
                            } else {
                                if (popupWindow != null) popupWindow.dismiss();
                                captureImage();
                            }
                        } else {
                            // Android < 6.0 (SDK < 23)
                            if (ImageHelper.hasCameraAndStoragePermission(getActivity())) {
                                if (popupWindow != null) popupWindow.dismiss();
                                captureImage();
                            } else {
                                ImageHelper.showPermissionDialog(getActivity(), 122);
                            }
                        }

                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onChooseFromLibraryClicked(PhotoPopup popupWindow) {
                    try {
                        permissionRationaleShown = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // Android 13+ (Tiramisu/SDK 33+)
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)) {
                                    permissionRationaleShown = true;
                                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 121);
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 121);
                                }
                            } else {
                                pickImageFromLibrary();
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Android 6.0 - 12 (SDK 23 - 32)
                            if (!ImageHelper.hasReadStoragePermission(getActivity())) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    ImageHelper.requestPermissionWithDialog((AppCompatActivity) getActivity(), MobilePrintSettingControlFragment.this, 121, false);
                                    permissionRationaleShown = true;
                                } else {
                                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 121);
                                }
                            } else {
                                if (popupWindow != null) popupWindow.dismiss();
                                pickImageFromLibrary();
                            }
                        } else {
                            // Android < 6.0 (SDK < 23)
                            if (ImageHelper.hasReadStoragePermission(getActivity())) {
                                if (popupWindow != null) popupWindow.dismiss();
                                pickImageFromLibrary();
                            } else {
                                ImageHelper.showPermissionDialog(getActivity(), 121);
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void deletePhoto(PhotoPopup popupWindow) {
                    try {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        // Deleting the footer image also unchecks QR sharpening and removes the
                        // stored file at once. Only the backupBitmap restore in onClickCancel
                        // brings it back.
                        imgLogoFooter.setImageResource(2131231821);
                        footerLogoBitmap = null;
                        cbSharpenQR.setChecked(false);
                        ImageHelper.deleteFooterImage();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, true).showAsDropDown(cbImageFooter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.imgRemovePage)
    void clickRemovePage() {
        try {
            // Mirror of clickAddPage: the focus and keyboard are cleared before the count is
            // changed.
            clearAllFocus();
            KeyboardUtils.hideSoftInputDelayed(getActivity(), imgRemovePage);
            decrementPageNum();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // handle keyboard
    @Override
    public void initView(View root) {
        // Detects the soft keyboard by comparing the root view's height with the visible window
        // frame. A gap above 150 px counts as an open keyboard, and the bottom padding frame is
        // sized to it so content can sit above the keyboard. Example: root 1920 px and visible
        // 1000 px gives 920 px of padding; visible 1850 px gives 70 px, so the padding is hidden.
        super.initView(root);
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            try {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);

                int screenHeight = root.getRootView().getHeight();
                int keypadHeight = screenHeight - (rect.bottom - rect.top);

                if (keypadHeight > 150) { // bàn phím đang mở
                    ViewGroup.LayoutParams params = flKeyboardPadding.getLayoutParams();
                    params.height = keypadHeight;
                    flKeyboardPadding.setLayoutParams(params);
                    flKeyboardPadding.setVisibility(View.VISIBLE);
                } else { // bàn phím đã ẩn
                    flKeyboardPadding.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        });
    }

    /**
     * xử lý các sự kiện click
     */
    @Override
    public void onClick(View view) {
        // Handles the views registered with setOnClickListener(this) in initView; the other
        // buttons use the @OnClick methods.
        switch (view.getId()) {
            case R.id.btnPrintDraff:
                printDraft();
                break;
            case R.id.img_augment_ratio:
                increaseRatio();
                break;
            case R.id.img_abatement_ratio:
                decreaseRatio();
                break;
            case R.id.img_info_ratio:
                // show thông báo
                showRatioInfoToast();
                break;

            case R.id.imgScanDevice:
                // quét máy in theo loại kết nối
                if (connectType != null) {
                    if (connectType == ConnectType.WIFI) {
                        scanLanDevices();
                    } else if (connectType == ConnectType.BLUETOOTH) {
                        scanBluetoothDevices();
                    }
                }
                break;
            case R.id.tvConnect:
                // kết nối
                connectFromIpField();
                break;
        }
    }

    /**
     * kiểm tra thông tin trc khi lưu
     */
    public void onClickAccept() {
        // SUNMI skips the address and radio checks. Other types must pass checkPrinterReady with
        // focus moved on error. saveSettings then runs its own field validation.
        try {
            String ip = edtIP.getText();
            if (connectType == ConnectType.SUNMI || checkPrinterReady(ip, true)) {
                saveSettings();
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * function : click hủy
     */
    public void onClickCancel() {
        // Only the name, address, page type and scale are compared against the stored printInfo.
        // Changes to other fields close the screen without asking, after the footer image backup
        // is restored. The yes button follows the same path as accept. The no button restores the
        // footer backup and closes. When printInfo is null, the screen closes without restoring
        // the footer image.
        if (printInfo != null) {
            try {
                // getText() on these custom views returns a String, which is compared with equals.
                if (!edtPrintName.getText().equals(printInfo.getPrinterName())
                        || !edtIP.getText().equals(printInfo.getIpMac())
                        || getPageType() != printInfo.getPageType() || printInfo.getRatioPercent() != getRatioPercent()
                ) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.printer_setting_msg_change_data), getString(R.string.common_dialog_btn_yes).toUpperCase(), getString(R.string.common_dialog_btn_no).toUpperCase(), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int code) {
                            try {
                                String ip = edtIP.getText();
                                if (connectType == ConnectType.SUNMI || checkPrinterReady(ip, true)) {
                                    saveSettings();
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int code) {
                            try {
                                ImageHelper.saveFooterImage(backupBitmap);
                                // Removing the focus listener before finishing stops the address
                                // field's focus loss during teardown from starting a test
                                // connection.
                                edtIP.setOnFocusChangeListener(null);
                                getActivity().finish();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                    confirmDialog.setTitle(getString(R.string.url_app));
                    confirmDialog.show(getChildFragmentManager());
                } else {
                    ImageHelper.saveFooterImage(backupBitmap);
                    getActivity().finish();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        } else {
            edtIP.setOnFocusChangeListener(null);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Disposing the pending loads stops them from calling fillData after the fragment is gone.
        // logoLoader is created lazily, so it may be null.
        try {
            if (logoLoader != null) {
                logoLoader.clear();
            }
            asyncLoader.clear();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        super.onDestroy();

    }

    private void showQuantityKeyboard() {
        // The keypad starts from the current count and uses integer formatting. Accept rejects
        // values of 0 or less with a toast and keeps the keypad open. Other values are written
        // with the page-count label; this path applies no upper limit.
        try {
            clearAllFocus();
            MISACommon.hideKeyboardFromViewAndContext(this.tvNumPage, getContext());
            KeyboardGeneralDialog keyboard = new KeyboardGeneralDialog(getContext(), MISACommon.parseTextViewDouble(tvNumPage), 1d, getString(R.string.common_label_enter_quantity),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                if (value <= 0) {
                                    new ToastMessageDialog(getActivity(), getString(R.string.common_msg_quantity_must_greater_than_0)).show();
                                } else {
                                    tvNumPage.setText(MISACommon.formatQuantity(value));
                                    tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }, ValueFormatType.INTEGER, 2);
            keyboard.show(getChildFragmentManager(), keyboard.getTag());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            switch (requestCode) {
                // Switch labels must be compile-time constants; cameraRequestCode and
                // bluetoothRequestCode qualify because they are final int fields with constant
                // initializers.
                case cameraRequestCode:
                    if (grantResults.length > 0) {
                        boolean cameraGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                        if (cameraGranted) {
                            captureImage();
                        } else {
                            ImageHelper.promptPermission(getActivity(), 122, permissionRationaleShown);
                        }
                    }
                    break;
                case 121:
                    if (grantResults.length > 0) {
                        boolean readGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                        if (readGranted) {
                            ImageHelper.openImagePicker(getActivity());
                        } else {
                            ImageHelper.promptPermission(getActivity(), 121, permissionRationaleShown);
                        }
                    }
                    break;
                case 122:
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            captureImage();
                        } else {
                            ImageHelper.promptPermission(getActivity(), 122, permissionRationaleShown);
                        }
                    }
                    break;
                case bluetoothRequestCode:
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            scanBluetoothDevices();
                        } else {
                            // After a denial, true means the system will not ask again, so the app
                            // settings page is the only way to grant the permission.
                            boolean showDialog = shouldShowBluetoothRationale();
                            if (showDialog) {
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

    /**
     * bắt sự kiện khi click in đậm
     */

    @OnClick(R.id.tvBoldCompany)
    public void onTvBoldCompanyClicked() {
        try {
            clearAllFocus();
            // Company-block bold toggle; fillCompanyInfoToPrintInfo copies the flag into printInfo
            // when settings are collected.
            boldCompanyName = !boldCompanyName;
            applyBoldStyle(edtCompany, tvBoldCompany, boldCompanyName);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.tvBoldCompanyInfo)
    public void onTvBoldCompanyInfoClicked() {
        try {
            clearAllFocus();
            boldCompanyInfo = !boldCompanyInfo;
            applyBoldStyle(edtCompanyInfo, tvBoldCompanyInfo, boldCompanyInfo);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.tvBoldTaxCode)
    public void onTvBoldTaxCodeClicked() {
        try {

            clearAllFocus();

            boldCompanyTaxCode = !boldCompanyTaxCode;
            applyBoldStyle(edtTaxCode, tvBoldTaxCode, boldCompanyTaxCode);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setOnClickListener also makes the root clickable even with a null listener, so taps on
        // empty areas are consumed there instead of reaching views behind the fragment.
        view.setOnClickListener(null);
    }

    /**
     * The four setters are called by newInstance before setupView and must run before it, since
     * setupView reads all four fields.
     */
    public void setAddToList(boolean addToList) {
        this.addToListOnSave = addToList;
    }

    public void setConnectType(ConnectType connectType) {
        this.connectType = connectType;
    }

    public void setPrintInfo(PrintInfo printInfo) {
        this.printInfo = printInfo;
    }

    public void setPrintInfoList(PrintInforList printInfoList) {
        this.printInfoList = printInfoList;
    }

    /**
     * loại bỏ focus khỏi các editText
     */
    public void clearAllFocus() {
        try {
            etBillFooter.clearFocus();
            etBranchInfor.clearFocus();
            etBranchName.clearFocus();
            etTempCardFooter.clearFocus();
            edtCompany.clearFocus();
            edtCompanyInfo.clearFocus();
            edtTaxCode.clearFocus();
            edtAccountNumber.clearFocus();
            edtAccountHolder.clearFocus();
            edtAdditionalInfo.clearFocus();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public int getPageType() {
        // Returns the raw toggle value, which is compared with PageType values (for example
        // PageType.K80.getValue()).
        return mstbPageSize.getValue();
    }

    public int getPrintTemplate() {
        // Example: toggle position 1 becomes template 2.
        return mstbPrintTemplate.getValue() + 1;
    }

    public PrintInfo getPrintInfo() {
        // The returned object is the edited printInfo itself, refreshed from the widgets just
        // before it is returned.
        collectSettings(printInfo);
        return printInfo;
    }

    public void applyCambodiaInvoiceSettings() {
        // With Cambodia invoices on, the page is forced to K80 and the page toggle locked, and the
        // branch name is replaced by the Khmer and English restaurant names on two lines. A
        // missing name becomes an empty string, so only a Khmer name "A" yields "A\n". It runs
        // near the end of fillViewsFromPrintInfo, so it overrides the branch name, customer info
        // and template loaded before it.
        try {
            if (PermissionManager.getInstance().isCambodiaInvoiceEnabled()) {
                mstbPageSize.setDisplayMode(0);
                mstbPageSize.setValue(PageType.K80.getValue());

                // display restaurant name in this format [restaurant_name_kh \n restaurant_name_en]
                InvoiceCampuchiaSettingInfo invoiceCampuchiaSettingInfo = PermissionManager.getInstance().getCampuchiaInvoiceSetting();
                if (invoiceCampuchiaSettingInfo != null) {
                    String campuchiaNameKH = MISACommon.isNullOrEmpty(invoiceCampuchiaSettingInfo.getRestaurantNameKh()) ? "" : invoiceCampuchiaSettingInfo.getRestaurantNameKh();
                    String cambodiaNameEN = MISACommon.isNullOrEmpty(invoiceCampuchiaSettingInfo.getRestaurantNameEn()) ? "" : invoiceCampuchiaSettingInfo.getRestaurantNameEn();
                    etBranchName.setText(
                            String.format("%s\n%s", campuchiaNameKH, cambodiaNameEN)
                    );
                }
                etBranchName.setTextColor(getResources().getColor(R.color.gray_text_title));
                // The generated name cannot be edited, but it is still saved by collectSettings as
                // the branch name.
                etBranchName.setEnabled(false);

                // hide restaurant info
                tvRestaurantInfo.setVisibility(View.GONE);
                llRestaurantInfo.setVisibility(View.GONE);

                // always show customer info and hide its checkbox
                cbCustomerInfo.setChecked(true);
                cbCustomerInfo.setVisibility(View.GONE);

                // show receive info delivery checkbox
                cbShowReceiveInfoDelivery.setVisibility(View.VISIBLE);


                // update print template
                mstbPrintTemplate.setElements(R.array.print_setting_template_array_cambodia_invoice, printInfo.getPrintTemplate() - 1);
                // A stored template below 1 would give a negative index, so template 1's position
                // is used instead.
                if (printInfo.getPrintTemplate() - 1 >= 0)
                    mstbPrintTemplate.setValue(printInfo.getPrintTemplate() - 1);
                else
                    mstbPrintTemplate.setValue(PrintTemplate.PRINT_TEMPLATE_1.getValue() - 1);
                mstbPrintTemplate.setDisplayMode(1);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Each call makes a new single-thread executor. shutdown() lets the submitted task finish and
     * then ends the thread. photoTarget picks the logo or footer task. A null photoTarget makes
     * the switch throw a NullPointerException, which is logged below.
     */
    public void loadImageFromUri(Uri photoUri) {
        // load image in background
        // scale image to fit component
        // show image load from uri
        try {
            ExecutorService exe = Executors.newSingleThreadExecutor();
            // tùy vào target để xét nguồn ảnh load lên
            switch (photoTarget) {
                case LOGO:
                    exe.submit(new LogoLoadTask(getContext(), photoUri, imgLogo, ImageHelper.getScreenMaxSize((AppCompatActivity) getActivity())));
                    break;
                case FOOTER:
                    exe.submit(new BwLogoLoadTask(getContext(), photoUri, imgLogoFooter, ImageHelper.getScreenMaxSize((AppCompatActivity) getActivity())));
                    break;
                default:
                    break;
            }
            exe.shutdown();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void refreshLogoSizeText() {
        try {
            // collectSettings reads the logo width back from this text, so the text must follow
            // every change to logoWidth.
            tvLogoSize.setText(String.valueOf(logoWidth));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void refreshLogoViews() {
        // Every logo control follows customLogoEnable. When it is off, the overlay frame covers
        // the image chooser and the buttons switch to gray backgrounds.
        try {
            containerChooseImage.setEnabled(customLogoEnable);
            imgLogo.setEnabled(customLogoEnable);
            imgDecrementImageSize.setEnabled(customLogoEnable);
            imgIncrementImageSize.setEnabled(customLogoEnable);
            tvLogoSize.setEnabled(customLogoEnable);
            spnLogoLocation.setEnabled(customLogoEnable);

            if (customLogoEnable) {
                frmDisableChooseImage.setVisibility(View.INVISIBLE);
                imgDecrementImageSize.setBackground(getResources().getDrawable(R.drawable.selector_gray_button));
                imgIncrementImageSize.setBackground(getResources().getDrawable(R.drawable.selector_gray_button));
                tvLogoSize.setBackground(getResources().getDrawable(R.drawable.background_border_no_conner));
                containerLogoLocation.setBackground(getResources().getDrawable(android.R.color.transparent));

            } else {
                frmDisableChooseImage.setVisibility(View.VISIBLE);
                imgDecrementImageSize.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
                imgIncrementImageSize.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
                tvLogoSize.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
                containerLogoLocation.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void loadLogoFromSetting() {
        // Runs only when the stored printInfo has a custom logo; otherwise the in-memory logo is
        // dropped. An earlier load still pending is cleared first. The stored file is loaded as
        // logoBitmap, and a preview 200 px wide, with a height from LogoBitmapUtils.scaleHeight,
        // is shown. With no stored file, logoPreview stays as it was and is shown unchanged.
        try {
            // attempt to load the logo from preference
            // if available
            if (printInfo.isCustomLogoEnable()) {
                if (logoLoader == null) {
                    logoLoader = new CompositeDisposable();
                }
                logoLoader.clear();
                AsyncDataLoader.runAsyncLoad(logoLoader, new ILoadDataAsync() {
                    @Override
                    public void loadData() {
                        try {
                            logoBitmap = ImageHelper.loadLogoPrintSetting();
                            if (logoBitmap != null) {
                                logoPreview = LogoBitmapUtils.scaleBitmap(logoBitmap, 200, LogoBitmapUtils.scaleHeight(logoBitmap, 200));
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void fillData() {
                        try {
                            imgLogo.setImageBitmap(logoPreview);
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
     * Loads a footer image from a Uri off the main thread. It decodes it with a size cap, converts
     * it to black and white, saves a temp copy into photoFile, and then on the UI thread shows a
     * 200 px preview, stores the full bitmap in footerLogoBitmap, resets QR sharpening and saves
     * the footer image.
     */
    public class BwLogoLoadTask implements Runnable {
        Context context;
        Uri uri;
        ImageView imageView;
        int maxSize;

        public BwLogoLoadTask(Context context, Uri photoUri, ImageView imgLogo, int screenMaxSize) {
            this.context = context;
            uri = photoUri;
            imageView = imgLogo;
            maxSize = screenMaxSize;
        }

        @Override
        public void run() {
            // xoay ảnh, chuyển nó lên main thread và scale
            final int orientation = ImageUtils.getExifOrientation(this.context, this.uri);
            final int capacity = ImageUtils.getMaxImageSize();
            // The decode bound is the smaller of the screen limit and the image limit. Example:
            // 1920 and 1024 give 1024.
            int bSize = Math.min(maxSize, capacity);
            try {
                final Bitmap b = BitmapConvertUtil.convertToBnW(ImageUtils.decodeSampledBitmap(context, uri, bSize));
                // photoFile is overwritten from this worker thread with the temp copy of the
                // converted image.
                photoFile = ImageHelper.saveBitmapTemp(b);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            imageView.setImageMatrix(ImageUtils.getRotationMatrix(orientation));
                            if (b != null) {
                                // When decoding gives null, footerLogoBitmap keeps its earlier
                                // bitmap, and that earlier bitmap is what gets saved below.
                                getOuterFragment().footerLogoBitmap = b;
                                imageView.setImageBitmap(LogoBitmapUtils.scaleBitmap(b, 200, LogoBitmapUtils.scaleHeight(b, 200)));
                            } else {
                                imageView.setImageDrawable(getOuterFragment().getResources().getDrawable(R.drawable.bg_no_order_dark));
                            }
                            // Each new footer image starts with QR sharpening off.
                            cbSharpenQR.setChecked(false);
                            // The footer image is persisted immediately, which is why cancel
                            // restores the backup taken in setupView.
                            ImageHelper.saveFooterImage(footerLogoBitmap);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (IOException e) {
                MISACommon.logException(e);
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Gives the inner task a direct reference to the enclosing fragment so it can assign its
         * bitmap fields.
         */
        final MobilePrintSettingControlFragment getOuterFragment() {
            return MobilePrintSettingControlFragment.this;
        }
    }

    /**
     * @function: load ảnh lên từ 1 đường dẫn
     */
    public class LogoLoadTask implements Runnable {
        Context context;
        Uri uri;
        ImageView imageView;
        int maxSize;

        public LogoLoadTask(Context context, Uri photoUri, ImageView imgLogo, int screenMaxSize) {
            this.context = context;
            uri = photoUri;
            imageView = imgLogo;
            maxSize = screenMaxSize;
        }

        @Override
        public void run() {
            // xoay ảnh, chuyển nó lên main thread và scale
            final int orientation = ImageUtils.getExifOrientation(this.context, this.uri);
            final int capacity = ImageUtils.getMaxImageSize();
            int bSize = Math.min(maxSize, capacity);
            try {
                final Bitmap b = ImageUtils.decodeSampledBitmap(context, uri, bSize);
                photoFile = ImageHelper.saveBitmapTemp(b);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            imageView.setImageMatrix(ImageUtils.getRotationMatrix(orientation));
                            if (b != null) {
                                getOuterFragment().logoBitmap = b;
                                imageView.setImageBitmap(LogoBitmapUtils.scaleBitmap(b, 200, LogoBitmapUtils.scaleHeight(b, 200)));
                                tvLogoSize.setText(String.valueOf(logoWidth));
                            } else {
                                imageView.setImageDrawable(getOuterFragment().getResources().getDrawable(R.drawable.bg_no_order_dark));
                            }
                            // Whether the new logo is saved or its stored file deleted depends on
                            // customLogoEnable at the moment the UI update runs.
                            if (customLogoEnable)
                                ImageHelper.saveLogoPrintSetting(logoBitmap);
                            else ImageHelper.deleteLogoPrintSetting();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }

                    }
                });
            } catch (IOException e) {
                MISACommon.logException(e);
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        final MobilePrintSettingControlFragment getOuterFragment() {
            return MobilePrintSettingControlFragment.this;
        }
    }

    // toggle header components
    private void onCustomHeaderChanged(RadioGroup radioGroup, int i) {
        // Maps the radio choice to the two header flags: just logo is (true, false), just branch
        // name is (false, true), and all is (true, true). Both flags are written into printInfo
        // immediately, not only at save. An unknown id leaves the flags as they were but still
        // writes them. rgCustomHeader.check in fillViewsFromPrintInfo also reaches this method
        // when the checked id changes.
        try {
            switch (i) {
                case R.id.rbJustLogo:
                    customLogoEnable = true;
                    displayBranchNameEnable = false;
                    if (logoBitmap != null) {
                        // Here the preview is scaled to the current logoWidth, while the loaders
                        // use a fixed 200 px.
                        imgLogo.setImageBitmap(LogoBitmapUtils.scaleBitmap(logoBitmap, logoWidth, LogoBitmapUtils.scaleHeight(logoBitmap, logoWidth)));
                    }
                    refreshLogoViews();
                    break;
                case R.id.rbJustBranchName:
                    customLogoEnable = false;
                    displayBranchNameEnable = true;
                    refreshLogoViews();
                    break;
                case R.id.rbAll:
                    customLogoEnable = true;
                    displayBranchNameEnable = true;
                    if (logoBitmap != null) {
                        imgLogo.setImageBitmap(LogoBitmapUtils.scaleBitmap(logoBitmap, logoWidth, LogoBitmapUtils.scaleHeight(logoBitmap, logoWidth)));
                    }
                    refreshLogoViews();
                    break;
                default:
                    break;

            }
            //Gán lại giá trị cho Print Info
            printInfo.setCustomLogoEnable(customLogoEnable);
            printInfo.setDisplayBranchNameEnable(displayBranchNameEnable);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // toggle temp card footer
    private void onTempCardChanged(CompoundButton button, boolean isOn) {
        // The temporary-card footer text is editable only while its checkbox is on; its background
        // switches to match.
        try {
            etTempCardFooter.setEnabled(isOn);
            if (isOn) {
                etTempCardFooter.setBackground(getResources().getDrawable(R.drawable.bg_input_no_focus));
            } else {
                etTempCardFooter.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // toggle footer image
    private void onImageFooterChanged(CompoundButton buttonView, boolean isOn) {
        setFooterImageEnabled(isOn);
    }

    /**
     * The overlay frame covers the footer chooser while the option is off; clicks on the chooser
     * are also disabled.
     */
    private void setFooterImageEnabled(boolean enabled) {
        containerChooseImageFooter.setEnabled(enabled);
        frmDisableChooseImageFooter.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    private void setupDisplayItemSpinner() {
        // Three display modes use DisplayItemType values as ids. The initial position is the
        // stored type minus one, so stored type 2 selects the second entry. Selection writes the
        // adapter's item id into printInfo immediately; collectSettings writes the same id again
        // at save.
        try {
            List<ItemSpinner> items = new ArrayList<>();
            items.add(new ItemSpinner(DisplayItemType.DISPLAY_ITEM_NAME.getValue(),
                    getString(R.string.print_common_display_item_name),
                    getString(R.string.print_common_display_item_name)));
            items.add(new ItemSpinner(DisplayItemType.DISPLAY_ITEM_CODE.getValue(),
                    getString(R.string.print_common_display_item_code),
                    getString(R.string.print_common_display_item_code)));
            items.add(new ItemSpinner(DisplayItemType.DISPLAY_ITEM_CODE_AND_NAME.getValue(),
                    getString(R.string.print_common_display_item_code_and_name),
                    getString(R.string.print_common_display_item_code_and_name)));
            spDisplayItemType.setAdapter(new UnitSpinnerAdapter3(getActivity(), items));
            spDisplayItemType.setSelection(printInfo.getDisplayItemType() - 1);
            spDisplayItemType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        printInfo.setDisplayItemType((int) id);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setupLogoLocationSpinner() {
        // Entries are indexed 0 to n-1 in the order of the logo_location array. collectSettings
        // stores the selected position both as an int and as LogoLocation.getType(position).
        // Selecting an entry only clears text focus.
        try {
            String[] locations = getResources().getStringArray(R.array.logo_location);
            List<ItemSpinner> items = new ArrayList<>();
            for (int i = 0; i < locations.length; i++) {
                String name = locations[i];
                items.add(new ItemSpinner(i, name, name));
            }
            spnLogoLocation.setAdapter(new UnitSpinnerAdapter3(getActivity(), items));
            spnLogoLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        clearAllFocus();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void fillViewsFromPrintInfo() {
        // Copies the stored PrintInfo into the widgets, in this order, and does nothing when
        // printInfo is null. A null resName marks a header that was never saved: the address then
        // comes from the cached branch list and the logo width from a dimension resource. The
        // branch name falls back when the stored name is empty, but the address only when the name
        // is null. Example: a stored empty name shows the cached branch name but keeps the stored
        // address.
        try {
            if (printInfo != null) {
                edtPrintName.setText(printInfo.getPrinterName());
                edtIP.setText(printInfo.getIpMac());
                mstbPageSize.setValue(printInfo.getPageType());
                if (printInfo.getPrintTemplate() - 1 >= 0)
                    mstbPrintTemplate.setValue(printInfo.getPrintTemplate() - 1);
                // The inverse of getRatioPercent: a stored 100% becomes progress 50.
                sbRatio.setProgress(printInfo.getRatioPercent() - 50);
                tvRatioResult.setText(
                        String.format(
                                "%s%%",
                                String.valueOf(printInfo.getRatioPercent())
                        )
                );
                tvNumPage.setText(String.valueOf(printInfo.getPageNum()));
                tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));

                // Load thông tin chi nhánh theo cache
                String resName = "";
                String resAddress = "";
                // The cached branch list is JSON; only its first entry supplies the fallback name
                // and address.
                String cache = CukcukCache.getInstance().getString("Cache_ListBranch");
                if (cache != null) {
                    Type listType = new TypeToken<List<Branch>>() {
                    }.getType();
                    List<Branch> list = GsonHelper.getGson().fromJson(cache, listType);
                    if (list != null && !list.isEmpty()) {
                        Branch localBranch = list.get(0);
                        if (localBranch != null) {
                            resName = localBranch.getBranchName();
                            resAddress = localBranch.getAddress();
                        }
                    }
                }
                etBranchName.setText(TextUtils.isEmpty(printInfo.getResName()) ? resName : printInfo.getResName());
                resNameBold = printInfo.isResNameStyle();
                applyBoldStyle(etBranchName, tvBoldBranchName, resNameBold);

                if (printInfo.getResName() == null) {
                    etBranchInfor.setText(resAddress);
                } else {
                    etBranchInfor.setText(printInfo.getResAddress());
                }
                resAddressBold = printInfo.isResAddressStyle();
                applyBoldStyle(etBranchInfor, tvBoldBranchInfo, resAddressBold);

                customLogoEnable = printInfo.isCustomLogoEnable();
                displayBranchNameEnable = printInfo.isDisplayBranchNameEnable();
                // Both flags select "all", only the branch flag selects "just branch name", and
                // anything else, including both false, selects "just logo".
                if (customLogoEnable && displayBranchNameEnable) rgCustomHeader.check(R.id.rbAll);
                else if (displayBranchNameEnable) rgCustomHeader.check(R.id.rbJustBranchName);
                else rgCustomHeader.check(R.id.rbJustLogo);
                spnLogoLocation.setSelection(printInfo.getLogoLocationInt());
                refreshLogoViews();
                // The logo loads asynchronously, so logoBitmap may still be null just after this
                // call returns.
                loadLogoFromSetting();

                if (printInfo.getResName() == null) {
                    // getDimension returns pixels as a float; the cast drops the fraction.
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
                if (!AppController.isTabletMode)
                    cbShowPriceZero.setChecked(printInfo.isShowZeroPrice());
                cbShowAdditionPriceZero.setChecked(printInfo.isShowAdditionZeroPrice());
                cbShowAdditionPriceZero.setVisibility(PermissionManager.getNationalType() == NationalLanguage2.VIETNAM ? View.VISIBLE : View.GONE);
                cbUseOrderWaitingNoToServe.setChecked(printInfo.isUseOrderWaitingNoToServe());
                cbUseOrderWaitingNoToServe.setVisibility(PermissionManager.getNationalType() == NationalLanguage2.VIETNAM ? View.VISIBLE : View.GONE);
                cbBillNote.setChecked(printInfo.isDisplayBillNote());
                cbDisplayGuessQuantity.setChecked(printInfo.isDisplayGuessQuantity());
                cbShowOrderPartnerCode.setChecked(printInfo.isShowOrderPartnerCode());


                cbTempCard.setChecked(printInfo.hasPayFooter());
                // Only a null footer gets the default example text; an empty stored footer stays
                // empty.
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

                // The temporary-card field state is set directly to match the stored flag, the
                // same way onTempCardChanged sets it.
                if (printInfo.hasPayFooter()) {
                    etTempCardFooter.setEnabled(true);
                    etTempCardFooter.setBackground(getResources().getDrawable(R.drawable.bg_input_no_focus));
                } else {
                    etTempCardFooter.setEnabled(false);
                    etTempCardFooter.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
                }
                cbDisplayTax.setChecked(printInfo.hasNoTax());
                cbPrintQROrderDelivery5Food.setChecked(printInfo.isPrintQROrderDelivery5Food());
                cbPrintQROrderOnline.setChecked(printInfo.isPrintQROrderOnline());
                // Bank account, company info and then Cambodia overrides run last, so the Cambodia
                // rules win over values loaded above.
                bindBeneficialAccount();
                fillCompanyInfo();
                applyCambodiaInvoiceSettings();
                cbImageFooter.setChecked(printInfo.isShowImageFooter());
                setFooterImageEnabled(printInfo.isShowImageFooter());
                cbSharpenQR.setChecked(printInfo.isSharpenQrCode());

                // The stored footer image is shown even when the footer-image option is off.
                Bitmap cachedBWLogo = ImageHelper.loadFooterImage();
                if (cachedBWLogo != null) {
                    imgLogoFooter.setImageBitmap(cachedBWLogo);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void bindBeneficialAccount() {
        // Only for Vietnam and only when printInfo carries an account; otherwise the QR checkbox
        // keeps its layout visibility. The account object kept here is the one collectSettings
        // edits in place and saveSettings requires when bank QR is on.
        if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
            BankBeneficialAccount account = printInfo.getBeneficialAccount();

            if (account != null) {
                cbShowQRBankAccount.setVisibility(View.VISIBLE);
                cbShowQRBankAccount.setChecked(printInfo.isShowQRBankAccount());
                llQRBankAccount.setVisibility(printInfo.isShowQRBankAccount() ? View.VISIBLE : View.GONE);
                beneficialAccount = account;
                edtAccountNumber.setText(account.getAccountNumber());
                edtAccountHolder.setText(account.getHolderName());
                edtAdditionalInfo.setText(account.getAdditionalInfo());
            }
        }
    }

    private void toggleQrBankAccount(CompoundButton button, boolean isOn) {
        llQRBankAccount.setVisibility(
                isOn ? View.VISIBLE : View.GONE
        );
    }

    private void decrementPageNum() {
        // Example: 5 becomes 4, while 1 stays 1 (the label is still rewritten). Text that is not
        // an integer throws NumberFormatException, which is logged.
        try {
            int pageNum = Integer.parseInt(tvNumPage.getText().toString());
            if (pageNum > 1) {
                pageNum--;
            }
            // A count outside 1–99, such as 150 typed on the keypad, becomes 149 but fails this
            // guard, so the text stays 150.
            if (pageNum > 0 && pageNum < 100) {
                tvNumPage.setText(String.valueOf(pageNum));
                tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void cachePrintData() {
        // Stores the whole printer list as JSON under one cache key. saveSettings calls this after
        // the new settings are merged into the list.
        try {
            // cache this list
            CukcukCache.getInstance().putString(
                    "MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL",
                    GsonHelper.getGson().toJson(printInfoList));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * function : test in hóa đơn
     */
    private void printTestTicket(final String ipAddress) {
        // Uses the same gate as accept: SUNMI always passes, and other types need
        // checkPrinterReady with focus on error.
        try {
            if (connectType == ConnectType.SUNMI || checkPrinterReady(ipAddress, true)) {
                showPrintTicketDialog(ipAddress);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * function: hiển thị in
     */
    private void showPrintTicketDialog(final String ipAddress) {

        // collectSettings writes the current screen values into printInfo itself, so after a test
        // print a later onClickCancel compares against those values. The sample receipt comes from
        // PrintSampleFactory, and the dialog's close and error callbacks do nothing.
        try {
            collectSettings(printInfo);
            String json = GsonHelper.getGson().toJson(printInfo);
            // A JSON round trip gives an independent copy, so setting the test address does not
            // change the edited printer. The copy is taken after collectSettings, so the sample
            // uses the current screen values.
            PrintInfo printInfoTemp = GsonHelper.getGson().fromJson(json, PrintInfo.class);
            printInfoTemp.setIpMac(ipAddress);
            PrintInvoiceDialog printInoiceDialog = PrintInvoiceDialog.newInstance();
            printInoiceDialog.setupPrint(
                    PrintSampleFactory.buildSamplePrintInfo(getContext(), printInfoTemp),
                    new PrintInvoiceDialog.IDialogListener() {
                        @Override
                        public void onClose(PrintInvoiceDialog printInvoiceDialog) {
                        }

                        @Override
                        public void onPrintError() {
                        }
                    }
            );
            printInoiceDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            // The error toast uses the application context, which does not depend on the fragment
            // still being attached.
            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
            MISACommon.logException(ex);
        }
    }

    private void openPermissionSettingDialog() {
        // Shows a message whose button opens this app's system details page, where denied
        // permissions can be granted. The intent is only sent on API 23 and above.
        try {
            DialogUtils.showMessageDialog(
                    getActivity(),
                    getString(R.string.url_app),
                    getString(R.string.splash_msg_explain_draw_overlay_app_setting),
                    getString(R.string.splash_btn_open_settings),
                    false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                    startActivity(intent);
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            MISACommon.logError(e, "MobilePrintSettingControlFragment openPermissionSettingDialog");
        }
    }

    private void scanLanDevices() {
        // Scanning requires a network connection; without one, the user is offered the Wi-Fi
        // settings instead.
        if (CommonHelper.isNetworkConnected(getActivity())) {
            LANScanPrinterDialog lanScanPrinterDialog = LANScanPrinterDialog.newInstance();
            lanScanPrinterDialog.setCompleteListener(new LANScanPrinterDialog.ICompleteScanDivice() {
                @Override
                public void onSucces(LANScanPrinterDialog.PrinterItem device) {
                    try {
                        final String ipAdress = device.getAddress();
                        final String deviceName = device.getName();
                        // A scanned address already used by another printer of this type is
                        // rejected with the toast from isIpAvailable. Otherwise it fills the
                        // fields, becomes the model name and is test-connected.
                        if (isIpAvailable(ipAdress)) {
                            edtIP.setText(ipAdress);
                            edtPrintName.setText(deviceName);
                            modelName = deviceName;
                            connectPrinter(ipAdress);
                            new ToastMessageDialog(getActivity(), ipAdress).show();
                            edtIP.getAutoCompleteTextView().requestFocus();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            lanScanPrinterDialog.show(getChildFragmentManager());
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi),
                    getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int code) {
                    try {
                        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int code) {

                }
            });
            confirmDialog.setShowCloseButton(false);
            confirmDialog.setTitle(getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());
        }
    }

    private void scanBluetoothDevices() {

        try {
            if (!hasBluetoothScanPermission()) {
                requestBluetoothScanPermission();
            } else {
                final ScanPrinterDialog dialog = ScanPrinterDialog.newInstance();
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    dialog.setCallback(new ScanPrinterDialog.ICompleteScanDivice() {
                        @Override
                        public void onSucces(final ScanPrinterDialog.PrinterDevice device) {
                            // A null result from the scan dialog is ignored.
                            if (device == null) return;
                            try {
                                edtIP.setText(device.getAddress());
                                edtPrintName.setText(device.getName());
                                modelName = device.getName();
                                connectPrinter(device.getAddress());
                                new ToastMessageDialog(getActivity(), device.getAddress()).show();
                                edtIP.getAutoCompleteTextView().requestFocus();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }

                        }
                    });
                    dialog.show(getChildFragmentManager());
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.take_bill_msg_confirm_setting_bluetooth),
                            getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int code) {
                            try {
                                if (!BluetoothAdapter.getDefaultAdapter().enable()) {
                                    startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                                }
                            } catch (Exception e) {
                                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int code) {

                        }
                    });
                    confirmDialog.setShowCloseButton(false);
                    confirmDialog.setTitle(getString(R.string.url_app));
                    confirmDialog.show(getChildFragmentManager());
                }
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * function: Kiêm tra quyền truy câp bluetooth
     *
     * @return true: dta cấp quyền false: chưa đc cấp quyền
     */
    private boolean hasBluetoothScanPermission() {
        // Android 12 and above need BLUETOOTH_SCAN and BLUETOOTH_CONNECT; older versions need
        // BLUETOOTH_ADMIN and BLUETOOTH. Both permissions of a pair must be granted, and any
        // exception gives false.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12+ (API 31)
                return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
            } else {
                // Android < 12
                return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            MISACommon.logError(e, "MobilePrintSettingControlFragment isHavePermissionToScanBluetooth");
        }
        return false;
    }

    /**
     * function: kiểm tra quyền bluetooth bị từ chối và không được hỏi lại
     */
    private boolean shouldShowBluetoothRationale() {
        // Returns true when a required permission is denied and the system would not show a
        // rationale for it. After a denial, that is the "don't ask again" state in which only the
        // app settings can grant it.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12+ (API 31)
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED &&
                        !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN)) {
                    return true;
                }
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED &&
                        !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT)) {
                    return true;
                }
            } else {
                // Android < 12
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED &&
                        !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_ADMIN)) {
                    return true;
                }
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED &&
                        !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH)) {
                    return true;
                }
            }
        } catch (Exception e) {
            MISACommon.logError(e, "MobilePrintSettingControlFragment shouldShowRequestPermissionRationale");
        }


        return false;
    }

    private void requestBluetoothScanPermission() {
        // Asks for the same pair that hasBluetoothScanPermission checks.
        // onRequestPermissionsResult reads indexes 0 and 1, so both must stay in the request.
        try {
            List<String> permissions = new ArrayList<>();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12+ (API 31)
                permissions.add(Manifest.permission.BLUETOOTH_SCAN);
                permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            } else {
                // Android < 12
                permissions.add(Manifest.permission.BLUETOOTH_ADMIN);
                permissions.add(Manifest.permission.BLUETOOTH);
            }
            requestPermissions(permissions.toArray(new String[0]), bluetoothRequestCode);
        } catch (Exception e) {
            MISACommon.logError(e, "MobilePrintSettingControlFragment checkPermissionBeforeScanPrint");
        }
    }

    private void connectFromIpField() {
        // Reads the typed address, hides the keyboard and passes the connect button to
        // disableViewTemporarily before starting the test connection.
        try {
            String ipAddress = edtIP.getText();
            KeyboardUtils.hideSoftInputDelayed(getActivity(), tvConnect);
            MISACommon.disableViewTemporarily(tvConnect);
            connectFromIp(ipAddress);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void printDraft() {
        // Same pattern as connectFromIpField, but it starts a test print of the current settings
        // instead of a plain connection probe.
        try {
            String ipAddress = edtIP.getText();
            KeyboardUtils.hideSoftInputDelayed(getActivity(), btnPrintDraff);
            MISACommon.disableViewTemporarily(btnPrintDraff);
            printTestTicket(ipAddress);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void pickImageFromLibrary() {
        try {
            ImageHelper.openImagePicker(getActivity());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void connectFromIp(String ipAddress) {
        // Kept as a separate step so clicks and scans share one entry point into connectPrinter.
        connectPrinter(ipAddress);
    }

    private void showRatioInfoToast() {
        // Shown for the long toast duration because the ratio explanation text is longer than the
        // other messages.
        ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(),
                getString(R.string.print_setting_title_info_ratio_print));
        messageDialog2.setDuration(Toast.LENGTH_LONG);
        messageDialog2.show();
    }

    private void incrementPageNum() {
        // Example: 98 becomes 99, while 99 stays 99. The guard below also leaves values already
        // over 99 unchanged.
        try {
            int pageNum = Integer.parseInt(tvNumPage.getText().toString());
            if (pageNum < 99) {
                pageNum++;
            }
            if (pageNum > 0 && pageNum < 100) {
                tvNumPage.setText(String.valueOf(pageNum));
                tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * kiểm tra định dạng ip
     */
    private boolean isValidIpFormat(String value) {
        // The whole string must match ipPattern, so trailing characters such as a space fail. The
        // pattern is compiled in initView, and the matcher is kept in the ipMatcher field.
        try {
            ipMatcher = ipPattern.matcher(value);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return ipMatcher.matches();
    }

    /**
     * @function : save print setting to list memory
     */
    private void savePrintSettingToList() {
        // Copies the screen into printInfo first. Only a new printer is added to the list. If no
        // printer in the list is selected, which includes an empty or null list, the new one
        // becomes selected. An existing printer is changed in place through printInfo.
        try {
            collectSettings(printInfo);
            if (addToListOnSave) {
                // nếu chưa có máy in nào trong list hoặc ko có máy in nào dc chọn làm mặc định
                // => tự động chọn máy in vừa thêm là mặc định
                try {
                    boolean hasOneSelected = false;
                    if (printInfoList.getPrintInfoList() != null && !printInfoList.getPrintInfoList().isEmpty()) {
                        for (PrintInfo info : printInfoList.getPrintInfoList()) {
                            if (info.isSelected()) {
                                hasOneSelected = true;
                                break;
                            }
                        }
                    }
                    if (!hasOneSelected) {
                        printInfo.setSelected(true);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }

                // A null list is replaced by a new one before adding.
                if (printInfoList == null) {
                    printInfoList = new PrintInforList();
                }
                printInfoList.addToList(printInfo);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void fillCompanyInfoToPrintInfo(PrintInfo printInfo) {
        // Writes the company fields and their bold flags; a null target is skipped.
        if (printInfo != null) {
            printInfo.setCompanyTaxCode(edtTaxCode.getText().toString());
            printInfo.setCompanyName(edtCompany.getText().toString());
            printInfo.setCompanyInfo(edtCompanyInfo.getText().toString());
            printInfo.setBoldCompanyTaxCode(boldCompanyTaxCode);
            printInfo.setBoldCompanyName(boldCompanyName);
            printInfo.setBoldCompanyInfo(boldCompanyInfo);
        }
    }

    private void fillCompanyInfo() {
        // Empty stored company values fall back to the shop's option values for tax code, head
        // office name and VAT info. The bold flags come from printInfo.
        try {

            String taxCode = printInfo.getCompanyTaxCode();
            String name = printInfo.getCompanyName();
            String info = printInfo.getCompanyInfo();

            boldCompanyTaxCode = printInfo.isBoldCompanyTaxCode();
            boldCompanyName = printInfo.isBoldCompanyName();
            boldCompanyInfo = printInfo.isBoldCompanyInfo();

            if (TextUtils.isEmpty(info)) {
                info = MISACommon.dbOptionValues.getPrintRestaurantInfoVAT();
            }
            if (TextUtils.isEmpty(name)) {
                name = MISACommon.dbOptionValues.getPrintHeadquarters();
            }
            if (TextUtils.isEmpty(taxCode)) {
                taxCode = MISACommon.dbOptionValues.getPrintTaxCode();
            }

            edtTaxCode.setText(taxCode);
            edtCompany.setText(name);
            edtCompanyInfo.setText(info);

            applyBoldStyle(edtTaxCode, tvBoldTaxCode, boldCompanyTaxCode);
            applyBoldStyle(edtCompany, tvBoldCompany, boldCompanyName);
            applyBoldStyle(edtCompanyInfo, tvBoldCompanyInfo, boldCompanyInfo);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void applyBoldStyle(EditText et, TextView tvBold, boolean isBold) {
        // Typeface.create with the current typeface keeps the font family and changes only the
        // style. The indicator switches to the checked background with white text when bold, and
        // to the unchecked background with black text otherwise.
        try {
            et.setTypeface(Typeface.create(et.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBold.setBackgroundResource(isBold ? R.drawable.background_check_selector : R.drawable.background_uncheck_selector);
            tvBold.setTextColor(isBold ? Color.WHITE : Color.BLACK);
            et.requestLayout();
            tvBold.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Static because it only writes to the cache. The value is stored as soon as the box is
     * toggled, separately from saving printInfo.
     */
    private static void saveHideFooterSetting(final CompoundButton buttonView, boolean isChecked) {
        CukcukCache.getInstance().putBoolean("CACHE_HIDE_BILL_FOOTER", isChecked);
    }


    /**
     * function:
     *
     * @parram: print info
     * @result: thu thập các thông tin về setting in
     */
    private void collectSettings(PrintInfo mPrintInfo) {
        // Copies every widget into mPrintInfo. All steps share one try, so an exception, for
        // example a non-numeric page count, stops the remaining fields and leaves them with their
        // old values.
        try {
            // Ip
            String ip = edtIP.getText();
            // An empty address keeps the previously stored address.
            if (!MISACommon.isNullOrEmpty(ip)) {
                mPrintInfo.setIpMac(ip);
            }

            //Name
            mPrintInfo.setModelName(modelName);

            // An empty name becomes the address when one was typed; if both are empty, the old
            // name is kept.
            if (edtPrintName.getText().isEmpty()) {
                if (!MISACommon.isNullOrEmpty(ip)) {
                    mPrintInfo.setPrinterName(ip);
                }
            } else {
                mPrintInfo.setPrinterName(edtPrintName.getText());
            }
            //Page Type
            mPrintInfo.setPageType(getPageType());

            //Print Template
            mPrintInfo.setPrintTemplate(getPrintTemplate());

            //Ratio Print
            mPrintInfo.setRatioPercent(getRatioPercent());


            //Connect Type
            mPrintInfo.setConnected(connected);
            mPrintInfo.setEConnectType(connectType);

            // Print type
            if (mPrintInfo.isAlwaysBitmap()) {
                mPrintInfo.setPrintType(PrintOutputType.PRINT_BITMAP.getValue());
            } else {
                if (mPrintInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                    mPrintInfo.setPrintType(PrintOutputType.PRINT_DEFAULT.getValue());
                } else {
                    mPrintInfo.setPrintType(PrintOutputType.PRINT_BITMAP.getValue());
                }
            }

            //Page Num
            mPrintInfo.setPageNum(Integer.parseInt(tvNumPage.getText().toString()));

            // Print information
            mPrintInfo.setResName(etBranchName.getText().toString().trim());
            mPrintInfo.setResNameStyle(resNameBold);
            mPrintInfo.setResAddress(etBranchInfor.getText().toString().trim());
            mPrintInfo.setResAddressStyle(resAddressBold);
            mPrintInfo.setCustomLogoEnable(customLogoEnable);
            // The logo width is taken from the size text, not from logoWidth, so the two must
            // match.
            mPrintInfo.setLogoWidth(
                    Integer.parseInt(tvLogoSize.getText().toString())
            );
            // With a logo, the height is derived from its aspect ratio for the chosen width.
            // Without one, the height equals the width.
            if (logoBitmap != null)
                mPrintInfo.setLogoHeight(
                        LogoBitmapUtils.scaleHeight(
                                logoBitmap, Integer.parseInt(tvLogoSize.getText().toString())
                        )
                );
            else {
                mPrintInfo.setLogoHeight(
                        Integer.parseInt(tvLogoSize.getText().toString())
                );
            }
            mPrintInfo.setHasOrderDate(cbTime.isChecked());
            mPrintInfo.setHasService(cbEmployee.isChecked());
            mPrintInfo.setHasCusInfo(cbCustomerInfo.isChecked());
            mPrintInfo.setHasReceiveInfoDeliveryCam(cbShowReceiveInfoDelivery.isChecked());
            mPrintInfo.setShowZeroPrice(cbShowPriceZero.isChecked());
            mPrintInfo.setDisplayFoodIndex(cbFoodIndex.isChecked());
            mPrintInfo.setDisplayBillNote(cbBillNote.isChecked());
            mPrintInfo.setDisplayGuessQuantity(cbDisplayGuessQuantity.isChecked());
            mPrintInfo.setShowOrderPartnerCode(cbShowOrderPartnerCode.isChecked());
            mPrintInfo.setShowAdditionZeroPrice(cbShowAdditionPriceZero.isChecked());
            mPrintInfo.setUseOrderWaitingNoToServe(cbUseOrderWaitingNoToServe.isChecked());
            // footer
            mPrintInfo.setOrderFooter(etBillFooter.getText().toString());
            mPrintInfo.setOrderFooterStyle(orderFooterBold);

            mPrintInfo.setHasPayFooter(cbTempCard.isChecked());
            mPrintInfo.setPayFooter(etTempCardFooter.getText().toString());
            mPrintInfo.setPayFooterStyle(payFooterBold);

            // check if show tax invoice
            mPrintInfo.setHasNoTax(cbDisplayTax.isChecked());

            // additional info
            mPrintInfo.setLogoLocationInt(spnLogoLocation.getSelectedItemPosition());
            mPrintInfo.setLogoLocation(LogoLocation.getType(spnLogoLocation.getSelectedItemPosition()));
            mPrintInfo.setDisplayItemType((int) spDisplayItemType.getSelectedItemId());

            //print qr order delivery 5 food
            if (PermissionManager.getInstance().isDelivery5FoodEnabled()) {
                mPrintInfo.setPrintQROrderDelivery5Food(cbPrintQROrderDelivery5Food.isChecked());
            } else {
                mPrintInfo.setPrintQROrderDelivery5Food(false);
            }

            //print qr order online
            if (PermissionManager.getInstance().isOrderOnlineUsed()) {
                mPrintInfo.setPrintQROrderOnline(cbPrintQROrderOnline.isChecked());
            } else {
                mPrintInfo.setPrintQROrderOnline(false);
            }

            // account bank
            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                mPrintInfo.setShowQRBankAccount(cbShowQRBankAccount.isChecked());
                if (beneficialAccount != null) {
                    beneficialAccount.setAccountNumber(edtAccountNumber.getText().toString().trim());
                    beneficialAccount.setHolderName(edtAccountHolder.getText().toString().trim());
                    beneficialAccount.setAdditionalInfo(edtAdditionalInfo.getText().toString().trim());
                    mPrintInfo.setBeneficialAccount(beneficialAccount);
                }
            }
            // footer image
            mPrintInfo.setShowImageFooter(cbImageFooter.isChecked());
            mPrintInfo.setSharpenQrCode(cbSharpenQR.isChecked());

            // fill company info
            fillCompanyInfoToPrintInfo(mPrintInfo);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }


    }

    /**
     * function:
     * -Lấy các thông tin cần thiết từ màn hình để lưu
     */

    public void saveSettings() {
        // Validates the branch name, then the logo (only in custom-logo modes), then the bank
        // account (only when bank QR is on). It then merges printInfo into the list, caches the
        // non-empty restaurant name and address, caches the list, returns RESULT_OK and closes.
        // Any failed check shows a message and returns before anything is stored.
        try {
            // validate
            if (TextUtils.isEmpty(etBranchName.getText())) {
                Toast.makeText(getActivity(), R.string.lan_print_setting_label_validate_branch_name, Toast.LENGTH_SHORT).show();
                return;
            }
            // khi ko dùng logo, logo ko bắt buộc
            if (logoBitmap == null && customLogoEnable) {
                Toast.makeText(getActivity(), R.string.lan_print_setting_label_validate_logo, Toast.LENGTH_SHORT).show();
                return;
            }

            // With bank QR on, a beneficiary account (the one the save stores) must be set and both
            // the account number and the holder must be non-empty after trimming.
            if (cbShowQRBankAccount.isChecked()) {
                if (beneficialAccount == null) {
                    new ToastMessageDialog(getActivity(), getString(R.string.print_setting_validate_beneficial_name)).show();
                    return;
                } else if (TextUtils.isEmpty(edtAccountNumber.getText().toString().trim())) {
                    new ToastMessageDialog(getActivity(), getString(R.string.print_setting_validate_account_number)).show();
                    edtAccountNumber.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(edtAccountHolder.getText().toString().trim())) {
                    new ToastMessageDialog(getActivity(), getString(R.string.print_setting_validate_account_holder)).show();
                    edtAccountHolder.requestFocus();
                    return;
                }
            }
            // Update new setting to list printer
            savePrintSettingToList();
            //Lưu cache cho thông tin nhà hàng
            if (!MISACommon.isNullOrEmpty(etBranchName.getText().toString().trim())) {
                // Restaurant name and address are cached separately from the printer list, and
                // only when non-empty after trimming.
                CukcukCache.getInstance().putString("CACHE_RESTAURANT_NAME_LOCAL", etBranchName.getText().toString().trim());
            }
            if (!MISACommon.isNullOrEmpty(etBranchInfor.getText().toString().trim())) {
                CukcukCache.getInstance().putString("CACHE_RESTAURANT_ADDRESS_LOCAL", etBranchInfor.getText().toString().trim());
            }

            // Cache the list
            cachePrintData();
            // The activity is finished with RESULT_OK and its own launching intent as the result
            // data; the focus listener is removed first so teardown does not start a connection.
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
            edtIP.setOnFocusChangeListener(null);
            getActivity().finish();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }


    /**
     * Compiled in initView; isValidIpFormat relies on it being set.
     */
    private Pattern ipPattern;
    /**
     * Holds the matcher from the most recent isValidIpFormat call.
     */
    private Matcher ipMatcher;
    /**
     * Created on the first custom-logo load and cleared before each new load and in onDestroy.
     */
    private CompositeDisposable logoLoader;
    /**
     * Request code for the camera-only permission request; 121 and 122 are used as literals for
     * the other image requests, and 1003 is used for the camera activity.
     */
    private final int cameraRequestCode = 10;
    /**
     * Request code for the Bluetooth permission pair.
     */
    private final int bluetoothRequestCode = 11;
    /**
     * thêm máy in vào list khi lưu
     */
    private boolean addToListOnSave;
    /**
     * connectType của setting
     */
    private ConnectType connectType;
    /**
     * The 200 px preview built by loadLogoFromSetting.
     */
    private Bitmap logoPreview;

    /**
     * Cleared in onDestroy together with logoLoader.
     */
    private final CompositeDisposable asyncLoader = new CompositeDisposable();
    /**
     * Logo width in pixels. It is 0 until fillViewsFromPrintInfo sets it and is kept within 50–500
     * (K80) or 50–300 (other sizes) by the size buttons.
     */
    int logoWidth = 0;
    List<BankBeneficialAccount> beneficialAccounts = new ArrayList<>();
    /**
     * The bank account being edited. It is non-null only when printInfo had one for Vietnam, and
     * saveSettings requires it when bank QR is on.
     */
    BankBeneficialAccount beneficialAccount = null;

    /*
     * bind view
     */
    @BindView(R.id.containerChooseImage)
    FrameLayout containerChooseImage;
    @BindView(R.id.containerChooseImageFooter)
    FrameLayout containerChooseImageFooter;
    /**
     * Overlay shown over the logo chooser when the custom logo is off.
     */
    @BindView(R.id.frmDisableChooseImage)
    View frmDisableChooseImage;
    /**
     * Overlay shown over the footer chooser when the footer image option is off.
     */
    @BindView(R.id.frmDisableChooseImageFooter)
    View frmDisableChooseImageFooter;

    @BindView(R.id.imgLogo)
    ImageView imgLogo;
    @BindView(R.id.imgLogoFooter)
    ImageView imgLogoFooter;

    @BindView(R.id.imgDecrementImageSize)
    ImageView imgDecrementImageSize;
    @BindView(R.id.imgIncrementImageSize)
    ImageView imgIncrementImageSize;

    @BindView(R.id.imgAddPage)
    ImageView imgAddPage;
    @BindView(R.id.imgRemovePage)
    ImageView imgRemovePage;
    /**
     * Holds the copy count as text; collectSettings parses it as an integer.
     */
    @BindView(R.id.tvNumPage)
    TextView tvNumPage;

    @BindView(R.id.tvNumPageLabel)
    TextView tvNumPageLabel;

    @BindView(R.id.etBranchName)
    EditText etBranchName;
    @BindView(R.id.tvBoldBranchName)
    TextView tvBoldBranchName;

    @BindView(R.id.tvBoldBranchInfor)
    TextView tvBoldBranchInfo;
    @BindView(R.id.etBranchInfor)
    EditText etBranchInfor;
    @BindView(R.id.etBillFooter)
    EditText etBillFooter;
    @BindView(R.id.tvBoldBillFooter)
    TextView tvBoldBillFooter;

    @BindView(R.id.cbCustomerInfo)
    CheckBox cbCustomerInfo;
    @BindView(R.id.cbShowReceiveInfoDelivery)
    CheckBox cbShowReceiveInfoDelivery;
    @BindView(R.id.cbEmployee)
    CheckBox cbEmployee;
    @BindView(R.id.cbTime)
    CheckBox cbTime;
    @BindView(R.id.cbShowPriceZero)
    CheckBox cbShowPriceZero;
    @BindView(R.id.cbBillNote)
    CheckBox cbBillNote;
    @BindView(R.id.cbFoodIndex)
    CheckBox cbFoodIndex;
    @BindView(R.id.cbDisplayGuessQuantity)
    CheckBox cbDisplayGuessQuantity;
    @BindView(R.id.cbShowOrderPartnerCode)
    CheckBox cbShowOrderPartnerCode;
    @BindView(R.id.cbTempCard)
    CheckBox cbTempCard;
    @BindView(R.id.cbHidePowerByCukCuk)
    CheckBox cbHidePowerByCukCuk;
    @BindView(R.id.etTempCardFooter)
    EditText etTempCardFooter;
    @BindView(R.id.tvBoldTempCardFooter)
    TextView tvBoldTempCardFooter;
    @BindView(R.id.cbDisplayTax)
    CheckBox cbDisplayTax;
    @BindView(R.id.cbShowAdditionPriceZero)
    CheckBox cbShowAdditionPriceZero;
    @BindView(R.id.cbUseOrderWaitingNoToServe)
    CheckBox cbUseOrderWaitingNoToServe;
    @BindView(R.id.cbPrintQROrderDelivery5Food)
    CheckBox cbPrintQROrderDelivery5Food;
    @BindView(R.id.cbPrintQROrderOnline)
    CheckBox cbPrintQROrderOnline;
    @BindView(R.id.btnPrintDraff)
    Button btnPrintDraff;
    /**
     * Holds an IPv4 address for WIFI or a MAC address for Bluetooth, and may be empty for ANYPOS.
     */
    @BindView(R.id.edtIP)
    MISAAutoCompleteTextView edtIP;
    @BindView(R.id.edt_print_name)
    MISAEditText edtPrintName;
    /**
     * Shows the result of the last connection probe.
     */
    @BindView(R.id.imgConnect)
    ImageView imgConnect;
    @BindView(R.id.mstbPageSize)
    MultiStateToggleButton mstbPageSize;
    @BindView(R.id.tv_ratio_result)
    TextView tvRatioResult;
    @BindView(R.id.img_abatement_ratio)
    ImageView imgAbatementRadio;
    @BindView(R.id.img_augment_ratio)
    ImageView imgAugmentRatio;
    /**
     * Progress is offset by 50 from the printed percentage.
     */
    @BindView(R.id.sb_ratio)
    SeekBar sbRatio;
    @BindView(R.id.mstbPrintTemplate)
    MultiStateToggleButton mstbPrintTemplate;
    @BindView(R.id.tvConnect)
    TextView tvConnect;
    @BindView(R.id.layout_print_ratio_title)
    LinearLayout layoutPrintRatioTitle;
    @BindView(R.id.layout_print_ratio_value)
    LinearLayout layoutPrintRatioValue;
    /*
     * @desc:
     * bind view cho phan nhap IP
     */
    @BindView(R.id.linear_input_ip)
    LinearLayout linearInputIP;
    @BindView(R.id.img_info_ratio)
    ImageView imgInfoRatio;
    @BindView(R.id.imgScanDevice)
    ImageView imgScanDevice;
    @BindView(R.id.spnLogoLocation)
    Spinner spnLogoLocation;
    @BindView(R.id.spnChooseBeneficialAccount)
    MyUnderDropdownSpinner spnChooseBeneficialAccount;
    @BindView(R.id.cbShowQRBankAccount)
    CheckBox cbShowQRBankAccount;
    @BindView(R.id.llQRBankAccount)
    LinearLayout llQRBankAccount;
    @BindView(R.id.edtAccountNumber)
    EditText edtAccountNumber;
    @BindView(R.id.edtAccountHolder)
    EditText edtAccountHolder;
    @BindView(R.id.edtAdditionalInfo)
    EditText edtAdditionalInfo;
    @BindView(R.id.edtCompany)
    EditText edtCompany;
    @BindView(R.id.edtTaxCode)
    EditText edtTaxCode;
    @BindView(R.id.edtCompanyInfo)
    EditText edtCompanyInfo;
    @BindView(R.id.tvBoldCompanyInfo)
    TextView tvBoldCompanyInfo;
    @BindView(R.id.tvBoldCompany)
    TextView tvBoldCompany;
    @BindView(R.id.tvBoldTaxCode)
    TextView tvBoldTaxCode;
    @BindView(R.id.cbImageFooter)
    CheckBox cbImageFooter;
    @BindView(R.id.llVATInvoiceSetting)
    LinearLayout llVATInvoiceSetting;
    @BindView(R.id.cbSharpenQR)
    CheckBox cbSharpenQR;
    @BindView(R.id.rgCustomHeader)
    RadioGroup rgCustomHeader;
    @BindView(R.id.llRestaurantInfo)
    RelativeLayout llRestaurantInfo;
    @BindView(R.id.tvRestaurantInfo)
    TextView tvRestaurantInfo;
    @BindView(R.id.lnPrintTemplate)
    LinearLayout lnPrintTemplate;
    @BindView(R.id.lnSettingLogo)
    LinearLayout lnSettingLogo;
    /**
     * Source of the logo width that collectSettings saves.
     */
    @BindView(R.id.tvLogoSize)
    TextView tvLogoSize;
    @BindView(R.id.containerLogoLocation)
    View containerLogoLocation;

    /**
     * lưu thông tin máy in
     */
    private PrintInfo printInfo;
    /**
     * The full printer list used for duplicate checks, default selection and caching. A new
     * printer is appended to it on save.
     */
    private PrintInforList printInfoList;

    @BindView(R.id.spDisplayItemType)
    Spinner spDisplayItemType;
    /**
     * Result of the last connection probe; collectSettings copies it into printInfo.
     */
    private boolean connected = false;
    /**
     * Bold flags start with these defaults and are overwritten from printInfo in
     * fillViewsFromPrintInfo and fillCompanyInfo.
     */
    private boolean resNameBold = true;
    private boolean resAddressBold = true;
    private boolean orderFooterBold = true;
    private boolean payFooterBold = true;
    private boolean boldCompanyTaxCode = false;
    private boolean boldCompanyName = true;
    private boolean boldCompanyInfo = false;
    /**
     * Full-size header logo. It is needed for saving in custom-logo modes and for computing the
     * logo height.
     */
    public Bitmap logoBitmap;
    /**
     * Full-size black-and-white footer image from the last pick.
     */
    public Bitmap footerLogoBitmap;
    /**
     * Temp file for the camera output, replaced by the load tasks with a temp copy of the decoded
     * image.
     */
    public File photoFile;
    /**
     * Footer image loaded at setup; both cancel paths write it back to storage.
     */
    private Bitmap backupBitmap;
    /**
     * Which receipt section the next picked image belongs to; the photo popups set it before
     * opening.
     */
    private ReceiptSection photoTarget;
    /**
     * Device model name from a scan, or from printInfo when editing; collectSettings saves it.
     */
    private String modelName;
    /**
     * Padding frame sized to the keyboard height by the global layout listener.
     */
    @BindView(R.id.flKeyboardPadding)
    FrameLayout flKeyboardPadding;
    /**
     * Set when a permission rationale case was seen during the last request, and passed to
     * promptPermission on denial.
     */
    private boolean permissionRationaleShown = false;

}
