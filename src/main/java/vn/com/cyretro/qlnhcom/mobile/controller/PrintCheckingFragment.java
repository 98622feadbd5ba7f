/*
 * Android fragment that edits one kitchen-check printer: its address, name, page size, and header
 * and content text size and boldness. initView binds the views, installs the listeners and
 * compiles the address pattern, fills the controls from the PrintInfo it was given, and in edit
 * mode probes a connection to the stored address. The toggle and bold controls write straight into
 * that PrintInfo. Address, name, page size and the last probe result are copied in by
 * fillPrintInfo before a test print, a save or getPrintInfo. Address checks run through
 * checkPrinterConnection, validateInput and isIpUsed, and callers skip them for Sunmi printers.
 * Saving appends a new printer to the shared PrintInforList in add mode, persists the list and
 * finishes the host activity with RESULT_OK.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.printing.PrintSampleFactory;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListViewSuggestIpPrinterAdapter;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.LANScanPrinterDialog;
import vn.com.cyretro.qlnhcom.dialog.ScanPrinterDialog;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintLoadingDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.printer.printcheckitemview.PrintCheckItemK58View;
import vn.com.cyretro.qlnhcom.printer.printcheckitemview.PrintCheckItemK80View;
import vn.com.cyretro.qlnhcom.printer.printchecklistitem.PrintCheckListItemHelper;
import vn.com.cyretro.qlnhcom.printer.printchecklistitem.PrintCheckListItemSettingActivity;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnhcom.view.MISAEditText;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.view.MultiStateToggleButton;

/**
 * Fragment hiển thị nội dung thiết lập máy in trên Mobile (kết nối/ấn thử/khổ in/khởi tạo dữ liệu máy in).
 */

public class PrintCheckingFragment extends BaseFragment {
    /**
     * True when the screen creates a new printer; false when it edits the PrintInfo passed in. It
     * decides whether saving appends to the list, whether initView probes the stored address, and
     * how cancel behaves.
     */
    private final boolean addMode;
    /**
     * Fixed for the fragment's lifetime; it drives which controls are disabled (SUNMI), which scan
     * dialog opens (WIFI or BLUETOOTH), and whether an empty address is accepted (ANYPOS).
     */
    private final ConnectType connectType;

    private ImageView scanButton;
    private MISAAutoCompleteTextView ipAddressInput;
    private ImageView connectIcon;
    private MISAEditText printNameInput;
    private Button printDraftButton;
    private MultiStateToggleButton pageSizeToggle;
    private MultiStateToggleButton headerTextSizeToggle;
    private TextView headerBoldText;
    private MultiStateToggleButton contentTextSizeToggle;
    private TextView contentBoldText;
    private LinearLayout ipInputLayout;

    //Dữ liệu máy in
    private final PrintInfo printInfo;
    /**
     * Shared list of configured printers, used for the duplicate-address check and for saving; not
     * final because addPrinterToList creates a new list when it is null.
     */
    private PrintInforList printInfoList;
    /**
     * Result of the most recent connection probe in connectToPrinter, written from its callbacks
     * and copied into the PrintInfo by fillPrintInfo.
     */
    private boolean connected = false;
    /**
     * Compiled in setupListeners; isValidIp reads it, so setupListeners must run before any
     * validation.
     */
    private Pattern ipPattern;
    /**
     * Reassigned on each isValidIp call and not read anywhere else.
     */
    private Matcher ipMatcher;
    /**
     * Taken from the stored record in edit mode or from the name of a scanned device, then written
     * into the PrintInfo by fillPrintInfo and used for each probe.
     */
    private String modelName;
    /**
     * Chooses the test-print path: true opens the check-list preview, false opens the
     * single-ticket preview.
     */
    private final boolean checkListMode;

    /**
     * Only stores the arguments; printInfo is edited in place, so the caller's object reflects
     * every change made here.
     */
    public PrintCheckingFragment(boolean addMode, ConnectType connectType, PrintInfo printInfo, PrintInforList printInforList, boolean isCheckList) {
        checkListMode = isCheckList;
        this.addMode = addMode;
        this.connectType = connectType;
        this.printInfo = printInfo;
        printInfoList = printInforList;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_mobile_print_item_checking_control;
    }

    /**
     * Order matters: setupListeners compiles ipPattern and sets the disconnected icon, and
     * loadPrinterInfo fills the name field that connectToPrinter copies into its probe record, so
     * both must come before the edit-mode probe.
     */
    @Override
    protected void initView(View view) {
        scanButton = view.findViewById(R.id.imgScanDevice);
        ipAddressInput = view.findViewById(R.id.edt_ip_address);
        connectIcon = view.findViewById(R.id.imgConnect);
        printNameInput = view.findViewById(R.id.edt_print_name);
        printDraftButton = view.findViewById(R.id.btnPrintDraff);
        ipInputLayout = view.findViewById(R.id.linearInputIP);
        pageSizeToggle = view.findViewById(R.id.mstbPageSize);
        headerTextSizeToggle = view.findViewById(R.id.mstb_header_text_size);
        headerBoldText = view.findViewById(R.id.tv_bold_head_text);
        contentTextSizeToggle = view.findViewById(R.id.mstb_content_text_size);
        contentBoldText = view.findViewById(R.id.tv_bold_content_text);

        setupListeners();
        loadPrinterInfo();

        ipAddressInput.showDropdownImage();

        // In edit mode the stored model and address are probed at once, so the connect icon shows
        // the real state when the screen opens.
        if (!addMode) {
            modelName = printInfo.getModelName();
            connectToPrinter(printInfo.getIpMac());
        }

        //Disable khi dùng Sunmi
        printNameInput.getEtSearch().setEnabled(connectType != ConnectType.SUNMI);
        scanButton.setEnabled(connectType != ConnectType.SUNMI);
        ipAddressInput.setEnabled(connectType != ConnectType.SUNMI);

        printNameInput.setAlpha(connectType != ConnectType.SUNMI ? 1.0f : 0.5f);
        scanButton.setAlpha(connectType != ConnectType.SUNMI ? 1.0f : 0.5f);
        ipAddressInput.setAlpha(connectType != ConnectType.SUNMI ? 1.0f : 0.5f);

        // The page-size toggle is locked for Sunmi only when it has exactly two options; any other
        // child count leaves it as the layout defines it.
        if (this.pageSizeToggle.getChildCount() == 2) {
            this.pageSizeToggle.setEnabled(this.connectType != ConnectType.SUNMI);// Disabled when the printer type is SUNMI
            view.findViewById(R.id.llPageSize).setAlpha(connectType != ConnectType.SUNMI ? 1.0f : 0.5f);
        }
        //Bind Event
        bindActions();
    }

    /**
     * Create dữ liệu giả lập kéo bếp Sample print
     */
    private Order createSampleOrder() {
        // The sample values come from string resources, so the preview is localised; the order ID
        // is a fresh UUID that createSampleDetails copies onto the top-level rows.
        Order order = new Order();
        order.setOrderID(MISACommon.generateUuid());
        order.setOrderType(OrderType.AT_RESTAURANT.getValue());
        order.setOrderNo(getString(R.string.lan_print_kitchen_example_k80_preview1_4));
        // The people-count resource must hold a plain integer, or parseInt throws; that exception
        // is caught and logged by printSampleTicket.
        order.setNumberOfPeople(Integer.parseInt(getString(R.string.lan_print_kitchen_example_k80_preview1_8)));
        order.setTableName(getString(R.string.lan_print_kitchen_example_k80_preview1_10));
        order.setWaiterEmployeeName(getString(R.string.lan_print_kitchen_example_k80_preview1_12));
        order.setPaymentNote(getString(R.string.lan_print_kitchen_example_k80_preview1_14));
        order.setGuestCheckTurn(1);
        order.setEmployeeName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));

        return order;
    }

    /**
     * Lấy page type
     */
    public int getPageType() {
        // Returns the toggle's current value rather than the stored page type, so fillPrintInfo
        // always saves what is on screen.
        return pageSizeToggle.getValue();
    }

    /**
     * Bind Event
     */
    private void bindActions() {
        // Runs after loadPrinterInfo has set the initial toggle values, so those setValue calls do
        // not reach the change handlers below.
        scanButton.setOnClickListener(this::onScanClick);
        printDraftButton.setOnClickListener(this::onPrintDraftClick);
        pageSizeToggle.setOnValueChangedListener(this::onPageTypeChanged);
        headerBoldText.setOnClickListener(this::onHeaderBoldClick);
        contentBoldText.setOnClickListener(this::onContentBoldClick);
        headerTextSizeToggle.setOnValueChangedListener(this::onHeaderSizeChanged);
        contentTextSizeToggle.setOnValueChangedListener(this::onContentSizeChanged);
    }

    /**
     * Khởi tạo dữ liệu máy in theo model
     */
    private void loadPrinterInfo() {
        try {
            // Copies the stored record into the controls; any exception is logged and leaves the
            // remaining controls at their layout defaults.
            printNameInput.setText(printInfo.getPrinterName());
            ipAddressInput.setText(printInfo.getIpMac());
            pageSizeToggle.setValue(printInfo.getPageType());

            // Toggle index is the size type minus one, or 1 when no size type is set
            int headerSizeValue = printInfo.getSizeTypeHeaderOneTicket() > 0 ? printInfo.getSizeTypeHeaderOneTicket() - 1 : 1;
            int contentSizeValue = printInfo.getSizeTypeContentOneTicket() > 0 ? printInfo.getSizeTypeContentOneTicket() - 1 : 1;
            // Worked example: a stored header size type of 3 selects index 2, and
            // headerSizeFromIndex(2) gives back 3; an unset type of 0 selects index 1, which
            // stands for size type 2.
            headerTextSizeToggle.setValue(headerSizeValue);
            contentTextSizeToggle.setValue(contentSizeValue);

            updateBoldStyle(headerBoldText, printInfo.isBoldHeaderOneTicket());
            updateBoldStyle(contentBoldText, printInfo.isBoldContentOneTicket());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Only WIFI and BLUETOOTH open a scan dialog; for SUNMI and ANYPOS the scan button does
     * nothing.
     */
    private void onScanClick(View view) {
        try {
            if (connectType == ConnectType.WIFI) {
                scanLanPrinters();
            } else if (connectType == ConnectType.BLUETOOTH) {
                scanBluetoothPrinters();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onPrintDraftClick(View view) {
        try {
            checkAndPrint();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Index 0 selects K58 and every other index selects K80; fillPrintInfo later also stores the
     * toggle value through setPageType.
     */
    private void onPageTypeChanged(int position) {
        try {
            if (position == 0) {
                printInfo.setEPageType(PageType.K58);
            } else {
                printInfo.setEPageType(PageType.K80);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onHeaderBoldClick(View view) {
        toggleHeaderBold();
    }

    private void onContentBoldClick(View view) {
        toggleContentBold();
    }

    /**
     * The size toggles write into printInfo as soon as they change, so a preview or save picks up
     * the new size without any extra step.
     */
    private void onHeaderSizeChanged(int position) {
        printInfo.setSizeTypeHeaderOneTicket(headerSizeFromIndex(position));
    }

    private void onContentSizeChanged(int position) {
        printInfo.setSizeTypeContentOneTicket(contentSizeFromIndex(position));
    }

    /**
     * Convert index từ mstb_header_size thành sizeType (0 -> 1, 1 -> 2, 2 -> 3, còn lại -> 2)
     */
    private int headerSizeFromIndex(int index) {
        // Inverse of the index mapping in loadPrinterInfo, so size types 1 to 3 survive a
        // load-and-change round trip; an out-of-range index falls back to the middle size, 2.
        switch (index) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Convert index từ mstb_content_size thành sizeType (0 -> 1, 1 -> 2, 2 -> 3, còn lại -> 2)
     */
    private int contentSizeFromIndex(int index) {
        // Same mapping as headerSizeFromIndex, kept separately for the content toggle.
        switch (index) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * In dữ liệu mẫu
     */
    private void printSampleTicket(PrintLoadingDialog previewDialog) {
        try {
            // Runs once the loading dialog's view exists, so setPreviewView has a container to
            // attach to; any page type other than K80, including an unset one, is rendered with
            // the K58 layout.
            Order sampleOrder = createSampleOrder();
            if (printInfo.getEPageType() == PageType.K80) {
                PrintCheckItemK80View k80PrintView = new PrintCheckItemK80View(getContext(), printInfo, false);
                View view = k80PrintView.getView(sampleOrder, createSampleDetails(sampleOrder));
                previewDialog.setPreviewView(view);
            } else {
                PrintCheckItemK58View k58PrintView = new PrintCheckItemK58View(getContext(), printInfo, false);
                View view = k58PrintView.getView(sampleOrder, createSampleDetails(sampleOrder));
                previewDialog.setPreviewView(view);
            }
            // The preview and the print settings shown both come from the same printInfo that
            // checkAndPrint has just filled from the UI.
            previewDialog.showPrintInfo(printInfo);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Bật tắt in đậm nội dung
     */
    private void toggleContentBold() {
        try {
            // Flips the stored flag first, then redraws the button from the stored value, so the
            // button can never disagree with printInfo.
            printInfo.setBoldContentOneTicket(!printInfo.isBoldContentOneTicket());
            updateBoldStyle(contentBoldText, printInfo.isBoldContentOneTicket());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Bật tắt in đậm phần đầu
     */
    private void toggleHeaderBold() {
        try {
            printInfo.setBoldHeaderOneTicket(!printInfo.isBoldHeaderOneTicket());
            updateBoldStyle(headerBoldText, printInfo.isBoldHeaderOneTicket());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Loading nội dung view In
     */
    private void printWithLoading() {
        // The preview is built inside the dialog's view-created callback rather than here, because
        // the dialog has no view until show has run.
        PrintLoadingDialog loadingDialog = new PrintLoadingDialog();
        loadingDialog.setOnViewCreatedListener(() -> printSampleTicket(loadingDialog));
        loadingDialog.show(getFragmentManager());
    }

    /**
     * Kiểm tra thông tin máy in và in thử
     */
    private void checkAndPrint() {
        try {
            // Reads the address before the checks so that the text being validated is the same
            // text that fillPrintInfo will save.
            String ip = ipAddressInput.getText();
            KeyboardUtils.hideSoftInputDelayed(getActivity(), printDraftButton);
            MISACommon.disableViewTemporarily(printDraftButton);
            // Sunmi skips all address, network and Bluetooth checks; any other type stops here
            // when checkPrinterConnection has already shown its message or dialog.
            if (connectType != ConnectType.SUNMI && !checkPrinterConnection(ip, true)) {
                return;
            }
            // The UI values are copied into printInfo before the preview so the test print
            // reflects unsaved edits.
            fillPrintInfo(printInfo);
            if (this.checkListMode) {
                openCheckListSetting();
            } else {
                printWithLoading();
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Mở màn hình dialog thiết lập danh sách in hiển thị thử
     */
    private void openCheckListSetting() {
        // The check-list preview uses the sample order and items of
        // PrintCheckListItemSettingActivity, not createSampleOrder, while still using this
        // screen's printInfo for layout settings.
        final View printView = PrintCheckListItemHelper.createPrintView(
                getContext(),
                this.printInfo,
                PrintCheckListItemSettingActivity.createSampleOrder(),
                PrintCheckListItemSettingActivity.createSampleItems()
        );
        PrintCheckListItemHelper.printViewWithDialog(printView, this.printInfo, this.getFragmentManager());
    }

    private void saveInfoList() {
        try {
            // Both modes pass the same list to savePrintItemCheckingSetting; any failure is
            // logged, and saveAndExit still finishes the activity.
            if (this.checkListMode) {
                MISACommon.savePrintItemCheckingSetting(printInfoList);
            } else {
                MISACommon.savePrintItemCheckingSetting(printInfoList);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Thêm máy in vào danh sách máy in; chọn máy in mới nếu chưa có máy in nào được chọn
     */
    private void addPrinterToList() {
        try {
            // The UI is copied into printInfo in both modes; in edit mode this in-place update is
            // the only change made to the record.
            fillPrintInfo(printInfo);

            // Only a new printer is appended; an edited printer is changed in place and never
            // added a second time.
            if (addMode) {
                try {
                    boolean hasSelected = false;
                    // Scans for an entry already marked selected; an empty or null inner list
                    // leaves hasSelected false.
                    if (printInfoList.getPrintInfoList() != null && !printInfoList.getPrintInfoList().isEmpty()) {
                        for (PrintInfo item : printInfoList.getPrintInfoList()) {
                            if (item.isSelected()) {
                                hasSelected = true;
                                break;
                            }
                        }
                    }
                    // The first printer added while none is selected becomes the selected one;
                    // otherwise the existing selection is kept.
                    if (!hasSelected) {
                        printInfo.setSelected(true);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }

                // Creates a list when none was supplied so that addToList always has a target.
                if (printInfoList == null) {
                    printInfoList = new PrintInforList();
                }
                printInfoList.addToList(printInfo);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Lấy thông tin từ UI vào model PrintInfo
     */
    private void fillPrintInfo(PrintInfo info) {
        try {
            // An empty address field leaves the stored address unchanged instead of clearing it.
            String ip = ipAddressInput.getText();
            if (!MISACommon.isNullOrEmpty(ip)) {
                info.setIpMac(ip);
            }
            // The model name is always overwritten, even with null when no scan or stored record
            // has set it.
            info.setModelName(modelName);
            if (printNameInput.getText().isEmpty()) {
                if (!MISACommon.isNullOrEmpty(ip)) {
                    info.setPrinterName(ip);
                }
            } else {
                info.setPrinterName(printNameInput.getText());
            }
            // Records the last probe result along with the connect type of this screen, so a saved
            // record carries whatever the icon last showed.
            info.setPageType(getPageType());
            info.setConnected(connected);
            info.setEConnectType(connectType);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Kiểm tra có dạng ip hợp lệ hay không
     *
     * @return true nếu ip hợp lệ
     */
    private boolean isValidIp(String input) {
        try {
            ipMatcher = ipPattern.matcher(input);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return ipMatcher.matches();
    }

    /**
     * Kiểm tra ip nhập vào và trạng thái wifi/bluetooth
     *
     * @return true nếu hợp lệ, false nếu không hợp lệ
     */
    private boolean checkPrinterConnection(String ip, boolean showMessage) {
        try {
            // validateInput shows its own toast, so the caller only needs the boolean result.
            if (!validateInput(ip, showMessage)) {
                return false;
            }
            // The network and Bluetooth checks look at printInfo's connect type; each offers the
            // matching system settings screen and returns false without waiting for the user to
            // answer.
            if (!MISACommon.isNetworkConnected(getContext())
                    && printInfo.getEConnectType() == ConnectType.WIFI) {
                ConfirmDialog confirm = new ConfirmDialog(getContext(),
                        getString(R.string.print_common_message_confrim_setting_wifi),
                        this.getString(R.string.common_btn_yes), this.getString(R.string.common_dialog_btn_cancel),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int itemId) {
                                // Opens the system Wi-Fi settings; the user has to retry
                                // afterwards, because nothing here re-runs the check when they
                                // return.
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }

                            @Override
                            public void clickButtonNegative(int itemId) {
                            }
                        });
                confirm.setShowCloseButton(false);
                confirm.setTitle(getString(R.string.url_app));
                confirm.show(getChildFragmentManager());
                return false;
            } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                        getString(R.string.take_bill_msg_confirm_setting_bluetooth),
                        this.getString(R.string.common_btn_yes), this.getString(R.string.common_dialog_btn_cancel),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int itemId) {
                                try {
                                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                                    startActivity(intent);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int itemId) {

                            }
                        });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitle(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
                return false;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Reached when every check passes; an exception thrown by any check is logged and also
        // ends here, so it returns true.
        return true;
    }

    /**
     * Cập nhật UI cho nút In đậm
     */
    private void updateBoldStyle(TextView tvBoldText, boolean isBold) {
        // Selected and unselected backgrounds pair with white and black text, given as opaque ARGB
        // colours.
        int backgroundResource = isBold ? R.drawable.background_check_selector : R.drawable.background_uncheck_selector;
        try {
            tvBoldText.setBackgroundResource(backgroundResource);
            tvBoldText.setTextColor(isBold ? 0xFFFFFFFF : 0xFF000000);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Kết nối máy in bằng ip
     */
    private void connectToPrinter(final String ip) {
        try {

            // A separate local PrintInfo, shadowing the field, carries the probe data, so probing
            // never alters the record being edited.
            PrintInfoWrapper printerInfoWrapper = new PrintInfoWrapper();
            PrintInfo printInfo = new PrintInfo();
            printInfo.setPrinterName(printNameInput.getText());
            printInfo.setModelName(this.modelName);
            printInfo.setIpMac(ip);
            printInfo.setConnectType(this.connectType.getValue());
            printerInfoWrapper.setPrintInfo(printInfo);
            printerInfoWrapper.setPrintInfo(printInfo);
            final InvoicePrinter invoicePrinterHelper = new InvoicePrinter(getActivity(), printerInfoWrapper);
            // Sunmi luôn kết nối; loại khác chỉ kết nối khi ip hợp lệ
            if (connectType != ConnectType.SUNMI && (!checkPrinterConnection(ip, false) || TextUtils.equals(ip, ""))) {
                // Invalid, duplicate or empty addresses are marked disconnected without trying;
                // checkPrinterConnection runs with showMessage false, which skips refocusing on an
                // empty address but still shows its toasts and dialogs.
                connected = false;
                this.connectIcon.setImageResource(R.drawable.ic_tick_disconnect);
            } else {
                // The probe is asynchronous; connected and the icon are updated only from these
                // callbacks, so a save made before a callback arrives records the previous result.
                invoicePrinterHelper.connectPrinter(new IConnectCallback() {
                    @Override
                    public void onConnectionCancelled(String s) {
                        // A cancelled attempt clears the flag but leaves the icon as it was.
                        connected = false;
                    }

                    @Override
                    public void onConnectionFailed(String s, String s1) {
                        try {
                            connected = false;
                            ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getString(R.string.print_common_message_error));
                            messageDialog.show();

                            if (connectIcon != null) {
                                connectIcon.setImageResource(R.drawable.ic_tick_disconnect);
                            }
                            // A failed probe is also closed, so no half-open connection is left
                            // behind. In this case the connected flag is cleared.
                            invoicePrinterHelper.disconnectPrinter();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onStartConnecting(String s) {

                    }

                    @Override
                    public void onConnectionSuccess(String s) {
                        try {
                            // A successful probe marks the printer connected and then closes the
                            // link at once; the connection only checks reachability and is not
                            // kept open for printing.
                            connected = true;
                            if (connectIcon != null) {
                                connectIcon.setImageResource(R.drawable.ic_tick_connect);
                            }
                            invoicePrinterHelper.disconnectPrinter();

                            // Remembers the address reported by the library callback, not
                            // necessarily the text in the field.
                            MISACommon.addCachedPrinterIp(s);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Kiểm tra ip nhập vào: không rỗng, đúng định dạng (wifi) và chưa được sử dụng
     *
     * @return true nếu hợp lệ
     */
    private boolean validateInput(String ip, boolean showMessage) {
        // An empty address is rejected for every type except ANYPOS; the toast is always shown,
        // and showMessage only adds focus and the red border.
        if (TextUtils.isEmpty(ip) && connectType != ConnectType.ANYPOS) {
            ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(),
                    getString(R.string.printer_lan_msg_ip_empty));
            messageDialog.show();

            if (showMessage) {
                ipAddressInput.getAutoCompleteTextView().requestFocus();
                ipInputLayout.setBackgroundResource(R.drawable.bg_border_error);
            }
            return false;
        }
        // The format check is enforced only for WIFI, so Bluetooth MAC addresses and other non-IP
        // values pass here even though isValidIp still runs on them.
        if (!isValidIp(ip) && connectType == ConnectType.WIFI) {
            ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(),
                    getString(R.string.printer_lan_msg_ip_invalid));
            messageDialog.show();

            if (showMessage) {
                ipAddressInput.getAutoCompleteTextView().requestFocus();
            }
            // Unlike the empty case, the red border is set here whether or not showMessage is
            // true.
            ipInputLayout.setBackgroundResource(R.drawable.bg_border_error);
            return false;
        }

        // isIpUsed returns true when the address is free and shows its own toast when it is taken.
        if (!isIpUsed(ip)) {
            ipInputLayout.setBackgroundResource(R.drawable.bg_border_error);
            return false;
        }
        // Resets the border to neutral after an earlier failure once the address validates.
        ipInputLayout.setBackgroundResource(R.drawable.bg_border_gray);
        return true;
    }

    /**
     * Kiểm tra ip đã được sử dụng bởi máy in khác cùng kiểu kết nối hay chưa
     *
     * @return true nếu ip chưa được sử dụng, false nếu đã được sử dụng
     */
    private boolean isIpUsed(String ip) {
        // printInfoList must be non-null here, and every entry must have a non-null address,
        // because equals is called on each entry's address.
        List<PrintInfo> printerInfoArrayList = printInfoList.getPrintInfoList();
        String currentIp = null;

        // The address of the record being edited is excluded below, so re-entering a printer's own
        // address is not reported as a duplicate.
        if (printInfo != null)
            currentIp = printInfo.getIpMac();

        if (printerInfoArrayList != null) {
            for (PrintInfo print : printerInfoArrayList) {
                if (!print.getIpMac().equals(currentIp) && ip.equals(print.getIpMac()) && connectType == print.getEConnectType()) {
                    new ToastMessageDialog(getActivity(),
                            getResources().getString(R.string.ip_exist)).show();
                    return false;
                }
            }
        }
        return true;
    }

    private List<OrderDetailPrintData> createSampleDetails(Order order) {
        // Builds six sample rows: a dish, an addition under that dish, a menu item, a combo and
        // the combo's two items. The renderer relates them through ParentID.
        List<OrderDetailPrintData> result = new ArrayList<>();
        String orderId = order.getOrderID();
        // The dish's ID is generated before the addition is created, because the addition takes it
        // as its parent ID.
        OrderDetail dish = new OrderDetail();
        dish.setOrderID(orderId);
        dish.setSendKitchenBarDate(Calendar.getInstance().getTime());
        dish.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        dish.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_18));
        dish.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.lan_print_kitchen_example_k80_preview1_18)));
        dish.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_19));
        dish.setQuantity(Double.parseDouble(getString(R.string.lan_print_kitchen_example_k80_preview1_20)));
        // Strips the leading plus sign and space from the note resource so the stored description
        // holds only the note text.
        dish.setDescription(getString(R.string.lan_print_kitchen_example_k58_preview2_6).replace("+ ", ""));
        dish.setOrderDetailID(MISACommon.generateUuid());
        result.add(new OrderDetailPrintData(dish, null, null));

        // The addition carries no order ID or send date of its own; it is linked to the order only
        // through its parent dish.
        OrderDetail dishAddition = new OrderDetail();
        dishAddition.setItemName(getString(R.string.print_kitchen_example_preview_inventory_item_addition));
        dishAddition.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.print_kitchen_example_preview_inventory_item_addition)));
        // The sample list links children to parents by ID. dishAddition is an addition under dish,
        // and comboFirstChild and comboSecondChild are items of the combo. Because of this, the
        // parent IDs must be generated before the children are created.
        dishAddition.setParentID(dish.getOrderDetailID());
        dishAddition.setMenu(true);
        dishAddition.setQuantity(2);
        dishAddition.setInventoryItemAdditionID(MISACommon.generateUuid());
        dishAddition.setTimesToSendKitchenInOrder(1);
        dishAddition.setVisibleBottomSeparateTimes(true);
        dishAddition.setPrintSameKitchenBar(true);
        result.add(new OrderDetailPrintData(dishAddition, null, null));

        // A standalone menu row with quantity 3 that shows a bottom separator.
        OrderDetail menu = new OrderDetail();
        menu.setOrderID(orderId);
        menu.setSendKitchenBarDate(Calendar.getInstance().getTime());
        menu.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        menu.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_22));
        menu.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.lan_print_kitchen_example_k80_preview1_22)));
        menu.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_23));
        menu.setQuantity(3);
        menu.setOrderDetailID(MISACommon.generateUuid());
        menu.setTimesToSendKitchenInOrder(2);
        menu.setVisibleBottomSeparateTimes(true);
        menu.setPrintSameKitchenBar(true);
        result.add(new OrderDetailPrintData(menu, null, null));

        // The combo's ID is created first and kept in comboId so that both children below can
        // reference it.
        OrderDetail combo = new OrderDetail();
        combo.setOrderID(orderId);
        String comboId = MISACommon.generateUuid();
        combo.setSendKitchenBarDate(Calendar.getInstance().getTime());
        combo.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        combo.setOrderDetailID(comboId);
        combo.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_25));
        combo.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.lan_print_kitchen_example_k80_preview1_25)));
        combo.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_26));
        combo.setQuantity(1);
        // Marking the row as COMBO is what identifies it as the parent of the rows whose ParentID
        // equals comboId.
        combo.setEInventoryItemType(InventoryItemType.COMBO);
        combo.setTimesToSendKitchenInOrder(3);
        combo.setPrintSameKitchenBar(true);
        result.add(new OrderDetailPrintData(combo, null, null));

        // Combo items have no order ID or send date of their own; they are linked through comboId.
        OrderDetail comboFirstChild = new OrderDetail();
        comboFirstChild.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_28));
        comboFirstChild.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.lan_print_kitchen_example_k80_preview1_28)));
        comboFirstChild.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_29));
        // Strips both parentheses from the note resource, keeping only the inner text as the
        // description.
        comboFirstChild.setDescription(getString(R.string.lan_print_kitchen_example_k80_preview1_31).replace("(", "").replace(")", ""));
        comboFirstChild.setQuantity(1);
        comboFirstChild.setParentID(comboId);
        comboFirstChild.setTimesToSendKitchenInOrder(3);
        comboFirstChild.setPrintSameKitchenBar(true);
        result.add(new OrderDetailPrintData(comboFirstChild, null, null));

        // The second combo item turns the bottom separator off.
        OrderDetail comboSecondChild = new OrderDetail();
        comboSecondChild.setParentID(comboId);
        comboSecondChild.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_32));
        comboSecondChild.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.lan_print_kitchen_example_k80_preview1_32)));
        comboSecondChild.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_33));
        comboSecondChild.setQuantity(1);
        comboSecondChild.setTimesToSendKitchenInOrder(3);
        comboSecondChild.setVisibleBottomSeparateTimes(false);
        comboSecondChild.setPrintSameKitchenBar(true);
        result.add(new OrderDetailPrintData(comboSecondChild, null, null));
        return result;
    }

    /**
     * Lấy về thông tin máy in hiện tại
     */
    public PrintInfo getPrintInfo() {
        // Copies the current UI into printInfo first, so callers always get the on-screen values
        // and the last probe result.
        fillPrintInfo(printInfo);
        return printInfo;
    }

    /**
     * Lấy tag của fragment
     *
     * @return String
     */
    @Override
    protected String getTAG() {
        // Fixed tag string returned by this fragment's getTAG override.
        return "MobilePrintItemCheckingControlFragment";
    }

    /**
     * Lưu thông tin máy in và đóng màn hình nếu dữ liệu hợp lệ
     */
    public void onClickAccept() {
        try {
            // Same gate as the test print: Sunmi saves straight away, and other types save only
            // when the address, network and Bluetooth checks pass.
            String ip = ipAddressInput.getText();
            if (connectType != ConnectType.SUNMI && !checkPrinterConnection(ip, true)) {
                return;
            }
            PrintCheckingFragment.this.saveAndExit();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Huỷ thiết lập: hỏi lưu nếu dữ liệu đã thay đổi, ngược lại đóng màn hình
     */
    public void onClickCancel() {
        // In add mode cancel closes without asking; in edit mode it asks only when the name or
        // address text differs from the stored values.
        if (!addMode) {
            try {
                // Toggle and bold changes are already written into printInfo, so only the name and
                // address can differ here; changing only sizes or bold closes without a prompt.
                if (printNameInput.getText().equals(printInfo.getPrinterName())
                        && ipAddressInput.getText().equals(printInfo.getIpMac())) {
                    getActivity().finish();
                } else {
                    // Yes validates and saves with the same gate as onClickAccept; No discards the
                    // edits and closes.
                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                            getString(R.string.printer_setting_msg_change_data),
                            getString(R.string.common_dialog_btn_yes).toUpperCase(),
                            getString(R.string.common_dialog_btn_no).toUpperCase(),
                            new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int itemId) {
                                    try {
                                        String ip = ipAddressInput.getText();
                                        // A failed check leaves the screen open with the error
                                        // already shown, so the user can correct the input.
                                        if (connectType != ConnectType.SUNMI && !checkPrinterConnection(ip, true)) {
                                            return;
                                        }
                                        saveAndExit();
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(int itemId) {
                                    try {
                                        // The focus listener is removed before finishing because
                                        // losing focus would start a connection probe on a closing
                                        // screen.
                                        ipAddressInput.setOnFocusChangeListener(null);
                                        getActivity().finish();
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }

                                }
                            });
                    confirmDialog.setTitle(getString(R.string.url_app));
                    confirmDialog.show(getChildFragmentManager());
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

        } else {
            // Removed for the same reason as in the No branch: closing should not trigger a probe
            // on focus loss.
            ipAddressInput.setOnFocusChangeListener(null);
            getActivity().finish();
        }
    }

    /**
     * Lưu thông tin cấu hình vào local và đóng màn hình
     */
    public void saveAndExit() {
        try {
            // addPrinterToList must run before saveInfoList so that a new printer is in the list
            // that is saved.
            addPrinterToList();
            saveInfoList();

            // Returns the activity's own start intent with RESULT_OK to signal that the list
            // changed.
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());

            // Cleared before finish so that focus loss during teardown does not start a connection
            // probe.
            ipAddressInput.setOnFocusChangeListener(null);
            getActivity().finish();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Setup for ip suggestions
     */
    private void setupIpSuggestions() {
        try {
            // The adapter is rebuilt on each dropdown click, so it always lists the addresses
            // stored at that moment.
            List<String> arrayList = MISACommon.getPrinterIpAddresses();
            ListViewSuggestIpPrinterAdapter adapter = new ListViewSuggestIpPrinterAdapter(getActivity(), arrayList);
            // Suggestions appear after a single typed character.
            ipAddressInput.setThreshold(1);
            ipAddressInput.setAdapter(adapter);
            adapter.setItemClickListener(new ListViewSuggestIpPrinterAdapter.IItemClick() {
                @Override
                public void onItemClick(final String ip, int position) {
                    try {
                        MISACommon.hideKeyboardFromViewAndContext(ipAddressInput, getContext());
                        // A picked address is filled in and probed only when no other printer of
                        // this type uses it; otherwise isIpUsed shows its toast and the field is
                        // left unchanged.
                        if (isIpUsed(ip)) {
                            ipAddressInput.setText(ip);
                            ipAddressInput.getAutoCompleteTextView().requestFocus();
                            ipAddressInput.setSelection(ipAddressInput.getText().length());
                            connectToPrinter(ip);
                        }

                        // The dropdown closes whether or not the picked address was accepted.
                        ipAddressInput.dismissDropDown();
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
     * Khởi tạo các listener cho ô nhập ip và tên máy in
     */
    private void setupListeners() {
        try {
            // For Bluetooth the address comes only from the scan result, so typing into the field
            // is disabled.
            if (connectType == ConnectType.BLUETOOTH) {
                ipAddressInput.disable();
            }
            // Next on the address field moves focus to the name field; returning true consumes
            // every editor action, so the keyboard does not do its default handling.
            ipAddressInput.getAutoCompleteTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        printNameInput.getEtSearch().requestFocus();
                    }
                    return true;
                }
            });
            printNameInput.setHint(getResources().getString(R.string.input_print_name));
            // Done on the name field behaves like the accept button and runs the full validation
            // before saving.
            printNameInput.getEtSearch().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        //lưu và đóng màn hình
                        onClickAccept();
                    }
                    return true;
                }
            });
            // Every screen starts disconnected; only a successful probe switches the icon to
            // connected.
            connectIcon.setImageResource(R.drawable.ic_tick_disconnect);
            ipAddressInput.setHint(getString(R.string.printer_lan_hint_ip));
            // Losing focus resets the border and probes any non-empty address, which is why the
            // screen removes this listener before closing.
            ipAddressInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        ipInputLayout.setBackgroundResource(R.drawable.bg_border_gray);
                        if (!ipAddressInput.getText().isEmpty()) {
                            connectToPrinter(ipAddressInput.getText());
                        }
                    } else {
                        ipInputLayout.setBackgroundResource(R.drawable.bg_border_focus);
                    }
                }
            });
            ipPattern = Pattern.compile("(SL:)?(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])");
            ipAddressInput.setOnClickListener(new vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                    try {
                        // Refreshes the adapter before the dropdown is shown so that it lists the
                        // current addresses.
                        setupIpSuggestions();
                        // The dropdown is shown 200 ms later through a Handler on the calling
                        // thread's looper, after the new adapter has been set.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ipAddressInput.showDropDown();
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
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Scan for bluetooth printers
     */
    private void scanBluetoothPrinters() {
        try {
            ScanPrinterDialog dialog = ScanPrinterDialog.newInstance();
            // The scan dialog opens only with Bluetooth on; otherwise the user is asked to turn
            // the adapter on and must tap scan again.
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                dialog.setCallback(new ScanPrinterDialog.ICompleteScanDivice() {
                    @Override
                    public void onSucces(ScanPrinterDialog.PrinterDevice printerDevice) {
                        // A null device means nothing was chosen, so the fields stay as they were.
                        if (printerDevice == null) return;
                        try {
                            ipAddressInput.setText(printerDevice.getAddress());
                            printNameInput.setText(printerDevice.getName());
                            modelName = printerDevice.getName();
                            // The device name becomes both the printer name and the model name;
                            // the address is probed at once and shown in a toast.
                            connectToPrinter(printerDevice.getAddress());
                            ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(),
                                    printerDevice.getAddress());
                            messageDialog.show();
                            ipAddressInput.getAutoCompleteTextView().requestFocus();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                dialog.show(getChildFragmentManager());
            } else {
                // Unlike checkPrinterConnection, which opens the settings screen, this dialog
                // tries to switch the adapter on directly through BluetoothAdapter.enable.
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                        getString(R.string.take_bill_msg_confirm_setting_bluetooth),
                        this.getString(R.string.common_btn_yes), this.getString(R.string.common_dialog_btn_cancel),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int itemId) {
                                try {
                                    BluetoothAdapter.getDefaultAdapter().enable();
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int itemId) {

                            }
                        });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitle(this.getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Scan for LAN printers
     */
    private void scanLanPrinters() {
        // Uses CommonHelper for the network check, while checkPrinterConnection uses MISACommon;
        // without a network the user is offered the Wi-Fi settings screen instead of a scan.
        if (CommonHelper.isNetworkConnected(getActivity())) {
            LANScanPrinterDialog printerDialog = LANScanPrinterDialog.newInstance();
            printerDialog.setCompleteListener(new LANScanPrinterDialog.ICompleteScanDivice() {
                @Override
                public void onSucces(LANScanPrinterDialog.PrinterItem printer) {
                    try {
                        // isIpUsed returns true when the address is free; a taken address has
                        // already shown its toast, so the result is ignored.
                        boolean isIPUsed = isIpUsed(printer.getAddress());
                        if (!isIPUsed) {
                            return;
                        }
                        // Fills in the address, name and model from the scanned device, then
                        // probes it at once.
                        ipAddressInput.setText(printer.getAddress());
                        printNameInput.setText(printer.getName());
                        modelName = printer.getName();
                        connectToPrinter(printer.getAddress());
                        ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(),
                                printer.getAddress());
                        messageDialog.show();
                        ipAddressInput.getAutoCompleteTextView().requestFocus();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            printerDialog.show(getChildFragmentManager());
        } else {
            // The dialog only opens the Wi-Fi settings screen; the scan does not start by itself
            // when the user returns.
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.print_common_message_confrim_setting_wifi),
                    this.getString(R.string.common_btn_yes), this.getString(R.string.common_dialog_btn_cancel),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int itemId) {
                            try {
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int itemId) {

                        }
                    });
            confirmDialog.setShowCloseButton(false);
            confirmDialog.setTitle(this.getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());
        }
    }
}
