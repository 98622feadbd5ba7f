/*
 * Lets the user set up the printer for check-list tickets and keeps one PrintInfo object that
 * every control edits. On view creation, initData loads the first cached print entry if none was
 * supplied, setupView adapts the address field and buttons to the connect type, and bindData fills
 * the controls and starts a connection attempt to show the link state. Each toggle or bold tap
 * changes printInfo and passes it to the registered OnPrintSettingChangeListener. saveSettings
 * validates the address and writes printInfo back into the first cached entry. Scanner dialogs
 * fill in the address, name and model when the user picks a device.
 */
package vn.com.cyretro.qlnhcom.printer.printchecklistitem;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListViewSuggestIpPrinterAdapter;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.LANScanPrinterDialog;
import vn.com.cyretro.qlnhcom.dialog.ScanPrinterDialog;
import vn.com.cyretro.qlnhcom.dialog.USBScanPrinterDialog;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnhcom.view.MISAToastPrint;
import vn.com.cyretro.qlnhcom.view.MultiStateToggleButton;

/**
 * Màn hình thiết lập cấu hình máy in
 */
public class PrintCheckListItemSettingFragment extends BaseFragment {

    /**
     * Shows the IP or USB address for WIFI and USB printers and the device name for Bluetooth
     * ones, so its text is the address only for those first two types.
     */
    private MISAAutoCompleteTextView ipAddressInput;
    /**
     * Tapping it opens the scanner that matches the connect type; it is hidden for SUNMI and
     * ANYPOS.
     */
    private LinearLayout scanDeviceLayout;

    /**
     * Shows a connected or disconnected tick after each connection attempt; every callback
     * null-checks it before use.
     */
    private ImageView connectStateImage;

    private TextView connectText;

    private Button printDraftButton;

    /**
     * Index 0..2 maps to stored sizes 1..3; see onContentSizeChanged.
     */
    private MultiStateToggleButton contentTextSizeToggle;

    /**
     * Index 0 means K58 and any other index means K80.
     */
    private MultiStateToggleButton pageSizeToggle;

    private TextView boldHeaderText;

    private MultiStateToggleButton headerTextSizeToggle;

    private TextView boldContentText;
    /**
     * Gets the same PrintInfo instance after every change, and once at view creation; it must be
     * set before the view is created because it is used without a null check.
     */
    private OnPrintSettingChangeListener settingChangeListener;

    /**
     * The single mutable setting object shared by all handlers; it is either supplied before
     * creation or loaded from the first cached print entry by initData.
     */
    private PrintInfo printInfo;


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order matters: setupView and bindData both read printInfo, so initData must run
        // first, and listeners are wired before the values are bound. The host gets the starting
        // state last, so a listener failure there cannot skip any setup step.
        try {
            super.onViewCreated(view, savedInstanceState);
            initData();
            setupView();
            bindData();
            settingChangeListener.onPrintSettingChange(printInfo);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void initData() {
        // Mac dinh lo khong cau hinh may in thi doc tu may in o luot su dung sau
        try {
            // Only fills printInfo when nothing was set already. If the cache is missing or its
            // list is empty, printInfo stays null and the later steps fail inside their own try
            // blocks.
            if (printInfo == null) {
                PrintInfoList printInfoList = MISACommon.getPrintInfoListFromCache();
                if (printInfoList != null) {
                    List<PrintData> printDataList = printInfoList.getPrintDatas();
                    if (printDataList != null && printDataList.size() > 0) {
                        printInfo = printDataList.get(0).getPrintInfo();
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void bindData() {
        try {
            if (printInfo != null) {
                // WIFI and USB show the address, BLUETOOTH shows the device name; other types keep
                // whatever text the field already has.
                if (printInfo.getEConnectType() == ConnectType.WIFI
                        || printInfo.getEConnectType() == ConnectType.USB) {
                    ipAddressInput.setText(printInfo.getIpMac());
                }
                if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                    ipAddressInput.setText(printInfo.getPrinterName());
                }
                // Puts the cursor after the last character so the user can keep typing after the
                // loaded address.
                ipAddressInput.setSelection(ipAddressInput.getText().length());

                pageSizeToggle.setValue(printInfo.getPageType());
                PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
                printInfoWrapper.setPrintInfo(printInfo);
                // Connects as soon as the screen opens, only to set the state icon. Unlike
                // testConnection, these callbacks do not change printInfo's connected flag.
                InvoicePrinter printer = new InvoicePrinter(getActivity(), printInfoWrapper);
                printer.connectPrinter(new IConnectCallback() {
                    @Override
                    public void onStartConnecting(String ipOrMac) {

                    }

                    @Override
                    public void onConnectionSuccess(String ipOrMac) {
                        try {
                            if (connectStateImage != null) {
                                connectStateImage.setImageResource(R.drawable.ic_tick_connect);
                            }
                            // A successful address is added to the cached printer IPs.
                            MISACommon.addCachedPrinterIp(ipOrMac);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onConnectionFailed(String ipOrMac, String error) {
                        try {
                            if (connectStateImage != null) {
                                connectStateImage.setImageResource(R.drawable.ic_tick_disconnect);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onConnectionCancelled(String ipOrMac) {

                    }
                });

                // Stored sizes are 1-based and toggle indexes are 0-based. For example, stored 3
                // gives index 2, and stored 0 or less gives index 1, the middle size.
                int sizeTypeHeader = printInfo.getSizeTypeHeaderOneTicket() > 0 ?
                        printInfo.getSizeTypeHeaderOneTicket() - 1 : 1;
                int sizeTypeContent = printInfo.getSizeTypeContentOneTicket() > 0 ?
                        printInfo.getSizeTypeContentOneTicket() - 1 : 1;
                headerTextSizeToggle.setValue(sizeTypeHeader);
                contentTextSizeToggle.setValue(sizeTypeContent);

                updateBoldStyle(boldHeaderText, printInfo.isBoldHeaderOneTicket());
                updateBoldStyle(boldContentText, printInfo.isBoldContentOneTicket());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setupView() {
        try {
            // kiem tra neu la may in bluetooth thi khong cho phep nguoi dung cau hinh ip
            ConnectType connectType = printInfo.getEConnectType();
            // WIFI keeps the field editable with IP suggestions. BLUETOOTH locks the field and
            // hides the connect controls but keeps the scan button for picking a device. SUNMI and
            // ANYPOS also hide the scan button and leave nothing to enter. USB locks the field but
            // keeps the connect and scan buttons.
            switch (connectType) {
                case WIFI:
                    ipAddressInput.setHint(getString(R.string.printer_lan_hint_ip));
                    loadIpSuggestions();
                    break;
                case BLUETOOTH:
                    connectText.setVisibility(View.GONE);
                    connectStateImage.setVisibility(View.GONE);
                    ipAddressInput.setEnabled(false);
                    ipAddressInput.hideDropdownImage();
                    ipAddressInput.hideClearButton();
                    break;
                case SUNMI:
                case ANYPOS:
                    connectText.setVisibility(View.GONE);
                    ipAddressInput.setEnabled(false);
                    scanDeviceLayout.setVisibility(View.GONE);
                    ipAddressInput.hideDropdownImage();
                    ipAddressInput.hideClearButton();
                    break;
                case USB:
                    ipAddressInput.setEnabled(false);
                    ipAddressInput.hideDropdownImage();
                    ipAddressInput.hideClearButton();
                    break;
                default:
                    break;
            }

            ipAddressInput.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                    try {
                        // Reloads the suggestions each time, because successful connections may
                        // have added IPs since the last load.
                        loadIpSuggestions();
                        // loadIpSuggestions ends by dismissing the list, so the dropdown is shown
                        // 200 ms later, after the new adapter is in place. The Handler posts to
                        // the current thread's looper, the UI thread here.
                        new Handler().postDelayed(() -> showDropDown(), 200);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                private void showDropDown() {
                    try {
                        ipAddressInput.showDropDown();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

                @Override
                public void afterTextChanged(Editable text) {

                }
            });

            ipAddressInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            // A phone-style keypad gives digits and dots, which covers typing an IPv4 address.
            ipAddressInput.setInputType(InputType.TYPE_CLASS_PHONE);

            scanDeviceLayout.setOnClickListener(view -> openPrinterScanner());
            connectText.setOnClickListener(view -> testConnection());
            boldHeaderText.setOnClickListener(view -> toggleBoldHeader());
            boldContentText.setOnClickListener(view -> toggleBoldContent());
            pageSizeToggle.setOnValueChangedListener(this::onPageTypeChanged);
            headerTextSizeToggle.setOnValueChangedListener(this::onHeaderSizeChanged);
            contentTextSizeToggle.setOnValueChangedListener(this::onContentSizeChanged);
            printDraftButton.setOnClickListener(this::onPrintDraftClick);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Fills the field and printInfo from the chosen USB device, using its name as both printer and
     * model name.
     */
    private void onUsbPrinterSelected(USBScanPrinterDialog.PrinterInfo address) {
        try {
            ipAddressInput.setText(address.getAddress());
            printInfo.setIpMac(address.getAddress());
            printInfo.setPrinterName(address.getName());
            printInfo.setModelName(address.getName());
            ipAddressInput.requestFocus();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void onPrintDraftClick(View view) {
        printDraft();
    }

    /**
     * Any value other than 0 counts as K80, so a toggle with more states would still map to K80.
     */
    private void onPageTypeChanged(int value) {
        try {
            if (value == 0) {
                printInfo.setEPageType(PageType.K58);
            } else {
                printInfo.setEPageType(PageType.K80);
            }
            settingChangeListener.onPrintSettingChange(printInfo);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Turns the toggle index back into the 1-based stored size: 0 becomes 1, 1 becomes 2, 2
     * becomes 3, and any other value falls back to 2. This is the reverse of the mapping in
     * bindData.
     */
    private void onHeaderSizeChanged(int value) {
        try {
            int newValue;
            switch (value) {
                case 0:
                    newValue = 1;
                    break;
                case 1:
                    newValue = 2;
                    break;
                case 2:
                    newValue = 3;
                    break;
                default:
                    newValue = 2;
            }

            printInfo.setSizeTypeHeaderOneTicket(newValue);
            settingChangeListener.onPrintSettingChange(printInfo);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Uses the same index-to-size mapping as onHeaderSizeChanged, applied to the content size.
     */
    private void onContentSizeChanged(int value) {
        try {
            int newValue;
            switch (value) {
                case 0:
                    newValue = 1;
                    break;
                case 1:
                    newValue = 2;
                    break;
                case 2:
                    newValue = 3;
                    break;
                default:
                    newValue = 2;
            }

            printInfo.setSizeTypeContentOneTicket(newValue);
            settingChangeListener.onPrintSettingChange(printInfo);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Fills the field and printInfo from the chosen LAN printer, with the same field mapping as
     * onUsbPrinterSelected.
     */
    private void onLanPrinterSelected(LANScanPrinterDialog.PrinterItem printerItem) {
        try {
            ipAddressInput.setText(printerItem.getAddress());
            printInfo.setIpMac(printerItem.getAddress());
            printInfo.setPrinterName(printerItem.getName());
            printInfo.setModelName(printerItem.getName());
            ipAddressInput.requestFocus();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Flips the stored flag first and then redraws from the stored value, so the button always
     * matches printInfo.
     */
    private void toggleBoldContent() {
        try {
            printInfo.setBoldContentOneTicket(!printInfo.isBoldContentOneTicket());
            updateBoldStyle(boldContentText, printInfo.isBoldContentOneTicket());
            settingChangeListener.onPrintSettingChange(printInfo);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Same flow as toggleBoldContent, applied to the header flag.
     */
    private void toggleBoldHeader() {
        try {
            printInfo.setBoldHeaderOneTicket(!printInfo.isBoldHeaderOneTicket());
            updateBoldStyle(boldHeaderText, printInfo.isBoldHeaderOneTicket());
            settingChangeListener.onPrintSettingChange(printInfo);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }


    /**
     * Checks the field text, not printInfo. Only WIFI copies the typed text into printInfo; other
     * types keep the address set by a scanner dialog.
     */
    private void testConnection() {
        try {
            String ipMac = ipAddressInput.getText();
            KeyboardUtils.hideSoftInputDelayed(getActivity(), connectText);
            if (validateInput(ipMac)) {
                if (printInfo.getEConnectType() == ConnectType.WIFI) {
                    printInfo.setIpMac(ipAddressInput.getText());
                }
                PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
                printInfoWrapper.setPrintInfo(printInfo);
                InvoicePrinter printer = new InvoicePrinter(getActivity(), printInfoWrapper);
                printer.connectPrinter(new IConnectCallback() {
                    @Override
                    public void onConnectionFailed(String ipOrMac, String error) {
                        try {
                            MISAToastPrint toastPrint = new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error));
                            toastPrint.show();

                            if (connectStateImage != null) {
                                connectStateImage.setImageResource(R.drawable.ic_tick_disconnect);
                            }
                            printInfo.setConnected(false);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }

                    }

                    @Override
                    public void onConnectionSuccess(String ipOrMac) {
                        try {
                            if (connectStateImage != null) {
                                connectStateImage.setImageResource(R.drawable.ic_tick_connect);
                            }
                            printInfo.setConnected(true);
                            MISACommon.addCachedPrinterIp(ipOrMac);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onConnectionCancelled(String ipOrMac) {

                    }

                    @Override
                    public void onStartConnecting(String ipOrMac) {

                    }
                });
            }
        } catch (Exception e) {
            // Any exception during setup is also shown to the user as the common print error, not
            // only logged.
            MISAToastPrint toastPrint = new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error));
            toastPrint.show();
            MISACommon.logException(e);
        }
    }


    /**
     * Validates printInfo's stored address rather than the field text, so a typed WIFI address is
     * only checked here after testConnection or saveSettings has copied it in. The test print
     * renders sample order data with the current size, bold and page settings.
     */
    private void printDraft() {
        try {
            if (validateInput(printInfo.getIpMac())) {
                PrintCheckListItemHelper.printViewWithDialog(
                        PrintCheckListItemHelper.createPrintView(getContext(), printInfo,
                                PrintCheckListItemSettingActivity.createSampleOrder(),
                                PrintCheckListItemSettingActivity.createSampleItems()),
                        printInfo, getFragmentManager());

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Picks the device scanner by connect type; other types do nothing. Each scanner's selection
     * callback writes the chosen device into printInfo.
     */
    private void openPrinterScanner() {
        try {
            ConnectType connectType = printInfo.getEConnectType();

            if (connectType == ConnectType.BLUETOOTH) {
                // Bluetooth view
                boolean isEnabled = BluetoothUtils.isBluetoothEnabled(getActivity());
                // When Bluetooth is off, a confirm dialog asks the user to turn it on. Scanning
                // starts only on a later tap once it is enabled.
                if (isEnabled) {
                    showScanPrinterDialog();
                } else {
                    ConfirmDialog alert = new ConfirmDialog(getContext(),
                            getString(R.string.printer_setting_msg_setting_bluetooth),
                            getString(R.string.common_dialog_btn_ok).toUpperCase(),
                            getString(R.string.common_dialog_btn_cancel).toUpperCase(),
                            new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int id) {
                                    BluetoothUtils.setBluetoothEnabled(getContext(), true);
                                }

                                @Override
                                public void clickButtonNegative(int id) {

                                }
                            });
                    alert.setShowCloseButton(false);
                    alert.setTitle(getString(R.string.url_app));
                    alert.show(getChildFragmentManager());
                }
            }

            else if (connectType == ConnectType.WIFI) {
                try {
                    // Search for LAN printer
                    if (CommonHelper.isNetworkConnected(requireActivity())) {
                        LANScanPrinterDialog dialog = LANScanPrinterDialog.newInstance();
                        dialog.setCompleteListener((this::onLanPrinterSelected));
                        dialog.show(getChildFragmentManager());
                    } else {
                        ConfirmDialog alert = new ConfirmDialog(getContext(),
                                getString(R.string.print_common_message_confrim_setting_wifi),
                                getString(R.string.common_btn_yes),
                                getString(R.string.common_dialog_btn_cancel)
                                , new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                try {
                                    Intent wifiSettingsIntent = new Intent(Settings.ACTION_SETTINGS);
                                    startActivity(wifiSettingsIntent);
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }

                            }

                            @Override
                            public void clickButtonNegative(int id) {

                            }
                        });
                        alert.setShowCloseButton(false);
                        alert.setTitle(getString(R.string.url_app));
                        alert.show(getChildFragmentManager());
                    }

                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            } else if (connectType == ConnectType.USB) {
                USBScanPrinterDialog dialog = USBScanPrinterDialog.newInstance();
                dialog.setScanListener(this::onUsbPrinterSelected);
                dialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showScanPrinterDialog() {
        try {
            ScanPrinterDialog dialog = ScanPrinterDialog.newInstance();
            dialog.setCallback(this::onScanPrinterSelected);
            // Skips showing the dialog once the fragment's lifecycle is DESTROYED, because the
            // child fragment manager can no longer host it.
            if (getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                dialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * For Bluetooth the field shows the device name while ipMac holds the device address, which is
     * why bindData shows the printer name for this type.
     */
    private void onScanPrinterSelected(ScanPrinterDialog.PrinterDevice device) {
        ipAddressInput.setText(device.getName());
        printInfo.setPrinterName(device.getName());
        printInfo.setIpMac(device.getAddress());
        printInfo.setModelName(device.getName());
        ipAddressInput.hideClearButton();
    }


    /**
     * A bold item gets the checked background with white text and a normal item gets the unchecked
     * background with black text.
     */
    private void updateBoldStyle(TextView boldText, boolean isBold) {
        int resourceBackground;
        if (isBold) {
            resourceBackground = R.drawable.background_check_selector;// dang duoc boi dam
        } else {
            resourceBackground = R.drawable.background_uncheck_selector; // khong boi dam
        }
        try {
            boldText.setBackgroundResource(resourceBackground);
            boldText.setTextColor(isBold ? Color.WHITE : Color.BLACK);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean isValidIp(String ipMac) {
        try {
            String regex =
                    "(SL:)?(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])";
            Pattern pattern = Pattern.compile(regex);
            Matcher m = pattern.matcher(ipMac);
            return m.matches();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Call this before the fragment's view is created, because onViewCreated notifies the listener
     * right away.
     */
    public void setOnPrintSettingChangeListener(OnPrintSettingChangeListener settingChangeListener) {
        this.settingChangeListener = settingChangeListener;
    }

    /**
     * Returns true only after validation passes. The WIFI text is then copied into printInfo and
     * printInfo replaces the first cached entry before saving. If the cached list is empty, the
     * list is saved unchanged, and if there is no cache, nothing is saved but it still returns
     * true.
     */
    public boolean saveSettings() {
        try {
            String enterText = ipAddressInput.getText();
            if (validateInput(enterText)) {
                if (printInfo.getEConnectType() == ConnectType.WIFI) {
                    printInfo.setIpMac(enterText);
                }
                PrintInfoList printInfoList = MISACommon.getPrintInfoListFromCache();
                if (printInfoList != null) {
                    List<PrintData> printDataList = printInfoList.getPrintDatas();
                    if (printDataList != null && printDataList.size() > 0) {
                        printDataList.get(0).setPrintInfo(printInfo);
                    }
                    MISACommon.saveCheckPrintItemInfo(printInfoList);
                }
                MISACommon.hideKeyboardFromViewAndContext(ipAddressInput, requireContext());
                return true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return false;
    }

    /**
     * Kiem tra tinh hop le cua dia chi IP hoac mac
     *
     * @param enterText ip
     * @return true if valid, false otherwise
     */
    public boolean validateInput(String enterText) {
        try {
            // ANYPOS and SUNMI may have empty text; for every other type empty input is rejected
            // before the IP format check runs.
            if (TextUtils.isEmpty(enterText) && printInfo.getEConnectType() != ConnectType.ANYPOS
                    && printInfo.getEConnectType() != ConnectType.SUNMI) {
                MISAToastPrint toastPrint = new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_empty));
                toastPrint.show();
                // Focuses the inner edit box of the custom field, not the wrapper view.
                ipAddressInput.findViewById(R.id.etAutoCompleteSearch).requestFocus();
                return false;
            } else if (!isValidIp(enterText) && printInfo.getEConnectType() == ConnectType.WIFI) {
                MISAToastPrint toastPrint = new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_invalid));
                toastPrint.show();
                ipAddressInput.findViewById(R.id.etAutoCompleteSearch).requestFocus();
                return false;
            } else if (!MISACommon.isNetworkConnected(requireContext()) && printInfo.getEConnectType() == ConnectType.WIFI) {
                ConfirmDialog alert = new ConfirmDialog(getContext(),
                        getString(R.string.print_common_message_confrim_setting_wifi),
                        getString(R.string.common_btn_yes),
                        getString(R.string.common_dialog_btn_cancel)
                        , new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        try {
                            Intent wifiSettingsIntent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(wifiSettingsIntent);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }

                    }

                    @Override
                    public void clickButtonNegative(int id) {

                    }
                });
                alert.setShowCloseButton(false);
                alert.setTitle(getString(R.string.url_app));
                alert.show(getChildFragmentManager());
                return false;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return true;
    }

    @Override
    protected void initView(View view) {
        try {
            ipAddressInput = view.findViewById(R.id.edt_ip_address);
            scanDeviceLayout = view.findViewById(R.id.ln_scan_device);
            connectStateImage = view.findViewById(R.id.img_connect_state);
            connectText = view.findViewById(R.id.tv_connect);
            printDraftButton = view.findViewById(R.id.btn_print_draft);
            contentTextSizeToggle = view.findViewById(R.id.mstb_content_text_size);
            pageSizeToggle = view.findViewById(R.id.mstb_page_size);
            boldHeaderText = view.findViewById(R.id.tv_bold_head_text);
            headerTextSizeToggle = view.findViewById(R.id.mstb_header_text_size);
            boldContentText = view.findViewById(R.id.tv_bold_content_text);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Replaces the field's adapter with the cached printer IPs. A threshold of 1 lets the list
     * filter after one typed character, and a tap on a suggestion goes to fillIpSuggestion.
     */
    public void loadIpSuggestions() {
        try {
            List<String> ipArray = MISACommon.getPrinterIpAddresses();
            ListViewSuggestIpPrinterAdapter adapter = new ListViewSuggestIpPrinterAdapter(getActivity(), ipArray);
            ipAddressInput.setThreshold(1);
            ipAddressInput.setAdapter(adapter);
            adapter.setItemClickListener(this::fillIpSuggestion);
            adapter.notifyDataSetChanged();
            ipAddressInput.dismissDropDown();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hides the keyboard, puts the chosen IP in the field with the cursor at the end, and closes
     * the list. It does not change printInfo; testConnection or saveSettings copy the text later.
     */
    private void fillIpSuggestion(String ipAddress, int position) {
        try {
            MISACommon.hideKeyboardFromViewAndContext(ipAddressInput, getContext());
            ipAddressInput.setText(ipAddress);
            ipAddressInput.requestFocus();
            ipAddressInput.setSelection(ipAddressInput.getText().length());
            ipAddressInput.dismissDropDown();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_check_list_item_setting;
    }

    @Override
    protected String getTAG() {
        return "PrintCheckListItemSettingFragment";
    }

    /**
     * Implemented by the host to receive the shared PrintInfo instance after every change and once
     * at view creation.
     */
    public interface OnPrintSettingChangeListener {

        void onPrintSettingChange(PrintInfo printInfo);
    }
}
