/*
 * Edits one PrintInfo that holds the check-item ticket print settings: the printer address, page
 * type, header and content text sizes and bold flags. initView loads the widgets from printInfo
 * and attaches the change handlers. Each later edit writes into printInfo and calls
 * notifySettingChanged, which reaches the listener only after initView has finished.
 * connectPrinter opens a test connection and drops it at once. onPrintDraft prints the bitmap
 * given to setBitmap through PrintConnectCallback and PrintTextCallback, which send the result
 * back through messageHandler. onClickAccept validates the address, caches printInfo and finishes
 * the activity with RESULT_OK.
 */
package vn.com.cyretro.qlnhcom.printer.printcheckitemsetting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Pattern;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListViewSuggestIpPrinterAdapter;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.LANScanPrinterDialog;
import vn.com.cyretro.qlnhcom.dialog.ScanPrinterDialog;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnhcom.view.MISAToastPrint;
import vn.com.cyretro.qlnhcom.view.MultiStateToggleButton;

public class PrintCheckItemDetailSettingControlFragment extends BaseFragment {
    /**
     * The one settings object that every handler changes and that is passed to the listener; it is
     * set once in the constructor and never replaced.
     */
    private final PrintInfo printInfo;

    /**
     * Takes print results that may be sent from the background printing thread. The Handler()
     * constructor binds it to the looper of the thread that builds the fragment, so the toast is
     * shown on that thread. The weak reference lets a message still in the queue arrive after the
     * fragment is gone without keeping the fragment in memory.
     */
    static class PrintHandler extends Handler {
        private final WeakReference<PrintCheckItemDetailSettingControlFragment> fragmentRef;

        public PrintHandler(PrintCheckItemDetailSettingControlFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                PrintCheckItemDetailSettingControlFragment fragment = fragmentRef.get();
                // The fragment has been collected, so the message is dropped.
                if (fragment == null) return;
                // 0 means the print failed
                if (msg.what == 0) {
                    try {
                        MISAToastPrint printToast = new MISAToastPrint(MyApplication.getAppContext(), fragment.getString(R.string.print_common_message_error));
                        printToast.show();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    @BindView(R.id.tvBoldContentText)
    TextView tvBoldContentText;
    @BindView(R.id.tvBoldHeadText)
    TextView tvBoldHeadText;
    @BindView(R.id.tvConnect)
    TextView tvConnect;
    @BindView(R.id.mstbPageSize)
    MultiStateToggleButton mstbPageSize;
    @BindView(R.id.mstbHeaderTextSize)
    MultiStateToggleButton mstbHeaderTextSize;
    @BindView(R.id.mstbContentTextSize)
    MultiStateToggleButton mstbContentTextSize;
    @BindView(R.id.imgConnectState)
    ImageView imgConnectState;
    @BindView(R.id.edtIP)
    MISAAutoCompleteTextView edtIP;
    @BindView(R.id.imgScanDevice)
    ImageView imgScanDevice;

    /**
     * Preview image to print, given through setBitmap. onPrintDraft does nothing while it is null
     * and may replace it with a scaled copy.
     */
    private Bitmap bitmap;
    /**
     * Keeps notifySettingChanged silent until initView has loaded every widget from printInfo;
     * initView then sends one report with the loaded state.
     */
    private boolean initialized = false;
    /**
     * Package-private so PrintTextCallback can post print results through it.
     */
    final PrintHandler messageHandler = new PrintHandler(this);
    /**
     * Used only for the delayed dismissal of the print dialog; onDestroy clears its queue so the
     * dismiss does not run after the fragment is destroyed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnChangePrintSettingListener listener;

    /**
     * newInstance puts nothing in the arguments Bundle, so a fragment the system re-creates
     * through this constructor starts from a fresh WIFI PrintInfo and not from the settings it
     * had.
     */
    public PrintCheckItemDetailSettingControlFragment() {
        this(null);
    }

    /**
     * A null argument gives a new PrintInfo set to WIFI. Otherwise the given object itself is
     * stored, so the caller's reference sees every edit.
     */
    PrintCheckItemDetailSettingControlFragment(PrintInfo printInfo) {
        if (printInfo == null) {
            this.printInfo = new PrintInfo();
            this.printInfo.setEConnectType(ConnectType.WIFI);
        } else {
            this.printInfo = printInfo;
        }
    }

    /**
     * Bold shows the checked background with white text; not bold shows the unchecked background
     * with black text.
     */
    private void updateBoldStyle(TextView textView, boolean isBold) {
        int drawableId = isBold ? R.drawable.background_check_selector : R.drawable.background_uncheck_selector;
        int textColor = isBold ? Color.WHITE : Color.BLACK;
        try {
            textView.setBackgroundResource(drawableId);
            textView.setTextColor(textColor);
            textView.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tests whether printInfo's printer can be reached. A new InvoicePrinter is built for each
     * call. On success the state icon shows a tick, printInfo is marked connected, the connection
     * is closed at once and the device name is added to the cached printer addresses. On failure a
     * toast is shown, the icon shows disconnected and printInfo is marked not connected. The icon
     * checks guard against the bound view being unavailable when the callback arrives.
     */
    private void connectPrinter() {
        PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
        printInfoWrapper.setPrintInfo(printInfo);
        InvoicePrinter invoicePrinter = new InvoicePrinter(getActivity(), printInfoWrapper);
        invoicePrinter.connectPrinter(new IConnectCallback() {
            @Override
            public void onStartConnecting(String deviceName) {
            }

            @Override
            public void onConnectionSuccess(String deviceName) {
                try {
                    if (imgConnectState != null) {
                        imgConnectState.setImageResource(R.drawable.ic_tick_connect);
                    }
                    printInfo.setConnected(true);
                    // The connection was only a reachability test, so it is closed straight away.
                    invoicePrinter.disconnectPrinter();
                    MISACommon.addCachedPrinterIp(deviceName);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onConnectionFailed(String deviceName, String message) {
                try {
                    MISAToastPrint printToast = new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error));
                    printToast.show();

                    if (imgConnectState != null) {
                        imgConnectState.setImageResource(R.drawable.ic_tick_disconnect);
                    }
                    printInfo.setConnected(false);
                    invoicePrinter.disconnectPrinter();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onConnectionCancelled(String deviceName) {
            }
        });
    }

    /**
     * Copies the chosen suggestion into the field, puts the cursor at the end and closes the list.
     * printInfo is not changed here; the text reaches it only when onConnect, onPrintDraft or
     * onClickAccept read the field.
     */
    private void setIpFromSuggestion(String ip, int position) {
        try {
            MISACommon.hideKeyboardFromViewAndContext(edtIP, getContext());
            edtIP.setText(ip);
            edtIP.requestFocus();
            edtIP.setSelection(edtIP.getText().length());
            edtIP.dismissDropDown();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Toggle index 0 selects K58; every other index selects K80.
     */
    private void onPageTypeChanged(int selectedPosition) {
        try {
            if (selectedPosition == 0) {
                printInfo.setEPageType(PageType.K58);
            } else {
                printInfo.setEPageType(PageType.K80);
            }
            notifySettingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Maps toggle index 0, 1, 2 to size type 1, 2, 3, and any other index to 2. This reverses the
     * minus-one step in initView: stored type 3 shows as index 2, and index 2 stores 3 again.
     */
    private void onHeaderSizeChanged(int selectedPosition) {
        try {
            int sizeType = 2;
            switch (selectedPosition) {
                case 0: sizeType = 1; break;
                case 1: sizeType = 2; break;
                case 2: sizeType = 3; break;
            }
            printInfo.setSizeTypeHeaderOneTicket(sizeType);
            notifySettingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Same index-to-type mapping as the header size, applied to the content text.
     */
    private void onContentSizeChanged(int selectedPosition) {
        try {
            int sizeType = 2;
            switch (selectedPosition) {
                case 0: sizeType = 1; break;
                case 1: sizeType = 2; break;
                case 2: sizeType = 3; break;
            }
            printInfo.setSizeTypeContentOneTicket(sizeType);
            notifySettingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * For Bluetooth the field shows the device name, while printInfo stores the MAC address as
     * IpMac and the name as both printer and model name.
     */
    private void onBluetoothPrinterSelected(ScanPrinterDialog.PrinterDevice device) {
        try {
            edtIP.setText(device.getName());
            edtIP.hideClearButton();
            printInfo.setPrinterName(device.getName());
            printInfo.setIpMac(device.getAddress());
            printInfo.setModelName(device.getName());
            notifySettingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * For LAN the address is both shown in the field and stored as IpMac; the printer's name fills
     * the printer and model name.
     */
    private void onLanPrinterSelected(LANScanPrinterDialog.PrinterItem printer) {
        try {
            edtIP.setText(printer.getAddress());
            printInfo.setIpMac(printer.getAddress());
            printInfo.setPrinterName(printer.getName());
            printInfo.setModelName(printer.getName());
            edtIP.dismissDropDown();
            notifySettingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The given PrintInfo goes straight to the constructor; the Bundle stays empty.
     */
    public static PrintCheckItemDetailSettingControlFragment newInstance(PrintInfo printInfo) {
        PrintCheckItemDetailSettingControlFragment fragment = new PrintCheckItemDetailSettingControlFragment(printInfo);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reports the current printInfo only when a listener is set and initView has completed.
     */
    private void notifySettingChanged() {
        if (listener != null && initialized) {
            listener.onSettingChange(printInfo);
        }
    }

    /**
     * With Bluetooth on, opens the scan dialog and sends the chosen device to
     * onBluetoothPrinterSelected. Otherwise a confirm dialog offers to switch Bluetooth on. That
     * choice does not reopen the scan, so the user has to tap scan again.
     */
    private void scanBluetoothDevice() {
        try {
            if (BluetoothUtils.isBluetoothEnabled(getActivity())) {
                ScanPrinterDialog dialog = ScanPrinterDialog.newInstance();
                dialog.setCallback(this::onBluetoothPrinterSelected);
                dialog.show(getChildFragmentManager());
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                        getString(R.string.printer_setting_msg_setting_bluetooth),
                        getString(R.string.common_dialog_btn_ok).toUpperCase(),
                        getString(R.string.common_dialog_btn_cancel).toUpperCase(),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                try {
                                    BluetoothUtils.setBluetoothEnabled(requireContext(), true);
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int id) {
                            }
                        });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitle(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * With a network connection, opens the LAN scan dialog and sends the chosen printer to
     * onLanPrinterSelected. Otherwise a confirm dialog offers to open the system settings.
     */
    private void scanLanDevice() {
        try {
            if (CommonHelper.isNetworkConnected(requireActivity())) {
                LANScanPrinterDialog lanScanDialog = LANScanPrinterDialog.newInstance();
                lanScanDialog.setCompleteListener(this::onLanPrinterSelected);
                lanScanDialog.show(getChildFragmentManager());
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                        getString(R.string.print_common_message_confrim_setting_wifi),
                        getString(R.string.common_btn_yes),
                        getString(R.string.common_dialog_btn_cancel),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                try {
                                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int id) {
                            }
                        });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitle(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Compiled on first use by isValidIpFormat and reused afterwards.
     */
    private Pattern ipPattern;

    private boolean isValidIpFormat(String ipAddress) {
        try {
            if (ipPattern == null) {
                String ipRegex = "(SL:)?(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])";
                ipPattern = Pattern.compile(ipRegex);
            }
            return ipPattern.matcher(ipAddress).matches();
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }

    @Override
    protected String getTAG() {
        return PrintCheckItemDetailSettingControlFragment.class.getSimpleName();
    }

    /**
     * In Bluetooth mode the field shows the printer name and is locked, and the connect button and
     * state icon are hidden. Otherwise the field shows the stored address, a dropdown click loads
     * fresh suggestions, and a stored address starts a test connection at once. The toggles and
     * bold styles are then loaded from printInfo. Change listeners are attached only after that,
     * so any callback setValue might fire is not yet registered.
     */
    @Override
    protected void initView(View view) {
        try {
            if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                edtIP.setText(printInfo.getPrinterName());
                edtIP.hideClearButton();
                edtIP.setEnabled(false);
                edtIP.hideDropdownImage();
                tvConnect.setVisibility(View.GONE);
                imgConnectState.setVisibility(View.GONE);
            } else {
                edtIP.setText(printInfo.getIpMac());
                edtIP.setSelection(edtIP.getText().length());
                edtIP.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                    private void showDropDown() {
                        try {
                            edtIP.showDropDown();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onClickDropdown() {
                        try {
                            showIpSuggestions();
                            // The list is opened 200 ms after showIpSuggestions has replaced the
                            // adapter, not in the same call.
                            new Handler().postDelayed(this::showDropDown, 200);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                edtIP.setImeOptions(5);
                edtIP.setInputType(InputType.TYPE_CLASS_PHONE);

                // A saved address is tested on opening so the state icon shows whether that
                // printer can be reached.
                if (!MISACommon.isNullOrEmpty(printInfo.getIpMac())) {
                    connectPrinter();
                }
            }

            mstbPageSize.setValue(printInfo.getPageType());

            // Stored size types 1–3 become toggle indexes 0–2. A stored value of 0 or less falls
            // back to index 1, which onHeaderSizeChanged saves as type 2.
            int headerSize = 1;
            if (printInfo.getSizeTypeHeaderOneTicket() > 0) {
                headerSize = printInfo.getSizeTypeHeaderOneTicket() - 1;
            }
            int contentSize = 1;
            if (printInfo.getSizeTypeContentOneTicket() > 0) {
                contentSize = printInfo.getSizeTypeContentOneTicket() - 1;
            }

            mstbHeaderTextSize.setValue(headerSize);
            mstbContentTextSize.setValue(contentSize);

            updateBoldStyle(tvBoldHeadText, printInfo.isBoldHeaderOneTicket());
            updateBoldStyle(tvBoldContentText, printInfo.isBoldContentOneTicket());

            mstbPageSize.setOnValueChangedListener(index -> PrintCheckItemDetailSettingControlFragment.this.onPageTypeChanged(index));
            mstbHeaderTextSize.setOnValueChangedListener(index -> PrintCheckItemDetailSettingControlFragment.this.onHeaderSizeChanged(index));
            mstbContentTextSize.setOnValueChangedListener(index -> PrintCheckItemDetailSettingControlFragment.this.onContentSizeChanged(index));

            // The flag is set before this report so the listener gets exactly the loaded state
            // once.
            initialized = true;
            notifySettingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The adapter is rebuilt from MISACommon.getPrinterIpAddresses on every call, so the list
     * reflects the addresses cached at that moment. A threshold of 1 starts filtering after one
     * typed character, and a tapped item goes to setIpFromSuggestion.
     */
    public void showIpSuggestions() {
        try {
            List<String> ipAddressList = MISACommon.getPrinterIpAddresses();
            ListViewSuggestIpPrinterAdapter ipSuggestionAdapter = new ListViewSuggestIpPrinterAdapter(getActivity(), ipAddressList);
            edtIP.setThreshold(1);
            edtIP.setAdapter(ipSuggestionAdapter);
            ipSuggestionAdapter.setItemClickListener((ip, position) -> {
                setIpFromSuggestion(ip, position);
            });
            ipSuggestionAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Invalid input leaves the screen open with the message or dialog from validateIp. For WIFI
     * the typed text becomes IpMac. For Bluetooth the field holds the device name, so the MAC
     * address chosen by the scan is kept. The settings are cached, and the activity finishes with
     * RESULT_OK and its original intent.
     */
    public void onClickAccept() {
        try {
            String ip = edtIP.getText();
            if (validateIp(ip)) {
                if (printInfo.getEConnectType() == ConnectType.WIFI) {
                    printInfo.setIpMac(ip);
                }
                MISACommon.cachePrintCheckItem(printInfo);
                Activity activity = requireActivity();
                activity.setResult(Activity.RESULT_OK, activity.getIntent());
                MISACommon.hideKeyboardFromActivity(activity);
                activity.finish();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Flips the content bold flag, restyles its view and reports the change.
     */
    @OnClick(R.id.tvBoldContentText)
    void onClickBoldContentText(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            printInfo.setBoldContentOneTicket(!printInfo.isBoldContentOneTicket());
            updateBoldStyle(tvBoldContentText, printInfo.isBoldContentOneTicket());
            notifySettingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Flips the header bold flag, restyles its view and reports the change.
     */
    @OnClick(R.id.tvBoldHeadText)
    void onClickBoldHeadText(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            printInfo.setBoldHeaderOneTicket(!printInfo.isBoldHeaderOneTicket());
            updateBoldStyle(tvBoldHeadText, printInfo.isBoldHeaderOneTicket());
            notifySettingChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Closes without calling setResult or cachePrintCheckItem.
     */
    public void onClickCancel() {
        try {
            KeyboardUtils.hideSoftInput(getActivity(), edtIP);
            requireActivity().finish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Acts only in WIFI mode; in Bluetooth mode initView hides this button. The typed text is
     * stored as IpMac before connectPrinter so the test uses that address. This path does not
     * notify the listener.
     */
    @OnClick(R.id.tvConnect)
    void onConnect(View view) {
        try {
            KeyboardUtils.hideSoftInputDelayed(getActivity(), tvConnect);
            MISACommon.disableViewTemporarily(view);
            if (printInfo.getEConnectType() == ConnectType.WIFI) {
                String ip = edtIP.getText();
                if (validateIp(ip)) {
                    printInfo.setIpMac(ip);
                    connectPrinter();
                }
            }
        } catch (Exception e) {
            MISAToastPrint toastPrint = new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error));
            toastPrint.show();
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Prints the preview bitmap once, when a bitmap is set and the address passes validateIp. The
     * progress dialog is dismissed after 1200 ms whatever the outcome, because mainHandler does
     * not wait for the print result.
     */
    @OnClick(R.id.btnPrintOrderSettingControl)
    void onPrintDraft(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            KeyboardUtils.hideSoftInputDelayed(getActivity(), view);
            String ip = edtIP.getText();
            if (bitmap != null && validateIp(ip)) {
                PrintInvoiceDialog printInvoiceDialog = new PrintInvoiceDialog();
                printInvoiceDialog.show(getChildFragmentManager());
                mainHandler.postDelayed(printInvoiceDialog::dismiss, 1200);

                if (printInfo.getEConnectType() == ConnectType.WIFI) {
                    printInfo.setIpMac(edtIP.getText());
                }
                // Heights that are a multiple of 10 are enlarged by one pixel before printing
                if (bitmap.getHeight() % 10 == 0) {
                    // For example, a 384×500 bitmap becomes 385×501. The field keeps the scaled
                    // copy, so the next print starts at height 501 and is not scaled again.
                    bitmap = Bitmap.createScaledBitmap(bitmap,
                            bitmap.getWidth() + 1,
                            bitmap.getHeight() + 1, false);
                }

                final Bitmap printBitmap = bitmap;
                PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
                printInfoWrapper.setPrintInfo(printInfo);
                InvoicePrinter invoicePrinter = new InvoicePrinter(getActivity(), printInfoWrapper);

                // The connection callback prints printBitmap once connected and reports the result
                // through messageHandler.
                invoicePrinter.connectPrinter(new PrintConnectCallback(this, printBitmap, invoicePrinter));
            }
        } catch (Exception e) {
            MISAToastPrint toastPrint = new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error));
            toastPrint.show();
            MISACommon.logException(e);
        }
    }

    /**
     * The connection type in printInfo decides whether a Bluetooth or a LAN scan opens.
     */
    @OnClick(R.id.imgScanDevice)
    void scanDevice() {
        try {
            if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                scanBluetoothDevice();
            } else {
                scanLanDevice();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Must be called before onPrintDraft can print.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSettingChangeListener(OnChangePrintSettingListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false for empty text. For WIFI it also returns false when the text fails
     * isValidIpFormat or there is no network, in which case a dialog offers the system settings.
     * Bluetooth checks only that the field, which holds the device name, is not empty. An
     * exception inside is logged and the method then returns true.
     */
    public boolean validateIp(String ip) {
        try {
            if (TextUtils.isEmpty(ip)) {
                new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_empty)).show();
                // The field is disabled in Bluetooth mode, so focus is requested only when it can
                // be edited.
                if (edtIP.isEnabled()) {
                    edtIP.findViewById(R.id.etAutoCompleteSearch).requestFocus();
                }
                return false;
            }
            if (printInfo.getEConnectType() == ConnectType.WIFI) {
                if (!isValidIpFormat(ip)) {
                    new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_invalid)).show();
                    edtIP.findViewById(R.id.etAutoCompleteSearch).requestFocus();
                    return false;
                }
                if (!MISACommon.isNetworkConnected(requireContext())) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                            getString(R.string.print_common_message_confrim_setting_wifi),
                            getString(R.string.common_btn_yes),
                            getString(R.string.common_dialog_btn_cancel),
                            new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int id) {
                                    try {
                                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(int id) {
                                }
                            });
                    confirmDialog.setShowCloseButton(false);
                    confirmDialog.setTitle(getString(R.string.url_app));
                    confirmDialog.show(getChildFragmentManager());
                    return false;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_check_item_detail_setting_control;
    }
}
