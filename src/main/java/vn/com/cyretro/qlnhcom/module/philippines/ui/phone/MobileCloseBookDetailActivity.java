/*
 * Shows one close-book record passed in as JSON and prints it to a printer chosen by the user.
 * initView parses the intent extras, fills the preview and title, then calls checkStateConnect,
 * which reads the cached printer list, picks the selected entry as currentPrintInfo and
 * test-connects to it to colour the status banner. The printer picker and the print-settings
 * screen both feed back into checkStateConnect, so the banner and currentPrintInfo are refreshed
 * after any change. Printing validates the saved connect type, network or Bluetooth state and
 * printer setup before handing the record to a print dialog.
 */
package vn.com.cyretro.qlnhcom.module.philippines.ui.phone;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.CloseBookType;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.PrintCallType;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.ChoosePrintDialog;
import vn.com.cyretro.qlnhcom.module.philippines.ui.tab.PreviewCloseBookView;
import vn.com.cyretro.qlnhcom.object.CloseBook;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.dialog.CloseBookPrintDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintCloseBookWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class MobileCloseBookDetailActivity extends BaseActivity {
    /**
     * Intent extra keys; both values are JSON strings that initView parses with GsonHelper, the
     * promotion extra being optional.
     */
    public final static String KEY_CLOSE_BOOK_DATA = "KEY_CLOSE_BOOK_DATA";
    public final static String KEY_PROMOTION_DATA = "KEY_PROMOTION_DATA";
    @BindView(R.id.previewCloseBookView)
    PreviewCloseBookView previewCloseBookView;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tv_result_error_or_empty)
    TextView tvNoData;
    @BindView(R.id.btnPrintCloseBook)
    Button btnPrintCloseBook;
    @BindView(R.id.img_choose_print)
    ImageView ivChoosePrint;
    @BindView(R.id.tv_state_connect)
    TextView tvStateConnect;
    /**
     * Parsed in initView from the KEY_CLOSE_BOOK_DATA extra; stays null when the extra is empty or
     * does not parse, and is what processPrintDirectToPrintDevice prints.
     */
    private CloseBook closeBook;
    /**
     * dialog chọn máy in
     */
    private ChoosePrintDialog choosePrintDialog = null;
    /**
     * mã các hàm gọi cho phần setting in
     */
    private int REQUEST_PRINT_SETTING = 101;
    /**
     * Danh sách máy in
     */
    private List<PrintInfo> listPrintInfo;
    /**
     * thông tin máy in hiện đã chọn
     */
    private PrintInfo currentPrintInfo = null;

    @Override
    public int getLayout() {
        return R.layout.activity_close_book_detail_mobile;
    }

    @Override
    public void onCreateData() {

    }

    @Override
    public void onViewCreated() {

    }

    /**
     * kiểm tra kết nối
     *
     * @param printInfo
     */
    private void checkConnectPrintLAN(PrintInfo printInfo) {
        // Test-connects to the given printer only to learn whether it is reachable; the result is
        // recorded on the PrintInfo and shown in the banner, and the connection is closed again
        // straight away in both outcomes.
        if (printInfo == null) return;
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);

            // The printer object is captured by the callbacks below so they can disconnect the
            // same instance they connected with.
            InvoicePrinter invoicePrinter = new InvoicePrinter(MobileCloseBookDetailActivity.this, printInfoWrapper);
            invoicePrinter.connectPrinter(new IConnectCallback() {
                @Override
                public void onStartConnecting(String printerId) {

                }

                @Override
                public void onConnectionSuccess(String printerId) {
                    try {
                        printInfo.setConnected(true);
                        invoicePrinter.disconnectPrinter();
                        // The banner text is built from the name_and_ip_print format with the
                        // printer name and its IP/MAC, in green on success.
                        setViewState(true, String.format(getResources().getString(R.string.name_and_ip_print), printInfo.getPrinterName(), printInfo.getIpMac()));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

                @Override
                public void onConnectionFailed(String printerId, String errorMessage) {
                    try {
                        printInfo.setConnected(false);
                        invoicePrinter.disconnectPrinter();
                        // Same banner text as on success, but in red, and the printer is marked
                        // not connected.
                        setViewState(false, String.format(getResources().getString(R.string.name_and_ip_print), printInfo.getPrinterName(), printInfo.getIpMac()));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

                @Override
                public void onConnectionCancelled(String printerId) {

                }
            });

        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * check trạng thái kết nối
     */
    private void checkStateConnect() {
        // The list is reloaded from cache each time, so changes saved by the settings screen or
        // the picker are picked up here.
        listPrintInfo = getDataForPrintDialog();
        // -1 is used when no connect type has been saved; the first two checks only fire when the
        // saved type is Wi-Fi with no network, or Bluetooth with the adapter off.
        int typeConnectCurrent = CukcukCache.getInstance().getIntOrDefault("TYPE_CONNECT_CURRENT", -1);
        if (!MISACommon.isNetworkConnected(MobileCloseBookDetailActivity.this) && typeConnectCurrent == ConnectType.WIFI.getValue()) {
            setViewState(false, getResources().getString(R.string.state_internet_label_lost_internet));
        } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && typeConnectCurrent == ConnectType.BLUETOOTH.getValue()) {
            setViewState(false, getString(R.string.state_internet_label_lost_bluetooth));
        } else {
            // Every entry flagged selected becomes currentPrintInfo and is test-connected in turn,
            // so with more than one selected the last one ends up as current. If the list has
            // entries but none is selected, currentPrintInfo keeps its previous value.
            if (listPrintInfo != null && !listPrintInfo.isEmpty()) {
                for (PrintInfo printInfo : listPrintInfo) {
                    if (printInfo.isSelected()) {
                        currentPrintInfo = printInfo;
                        setViewState(true, getResources().getString(R.string.print_connecting));
                        checkConnectPrintLAN(printInfo);
                    }
                }
            } else {
                setViewState(false, getResources().getString(R.string.not_setup_print));
                currentPrintInfo = null;
            }
        }
    }

    /**
     * xử lý sự kiện khi click chọn máy in
     */
    private void choosePrintClick() {
        try {
            // In print-via-PC mode the settings screen is always opened instead of the local
            // picker; otherwise the picker is shown only when there are cached printers to choose
            // from.
            if (MISACommon.isPhonePrintBillViaPc()) {
                Intent intent = new Intent(MobileCloseBookDetailActivity.this, PrintSettingActivity.class);
                intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                // The result comes back in onActivityResult under REQUEST_PRINT_SETTING.
                startActivityForResult(intent, REQUEST_PRINT_SETTING);
            } else {
                if (listPrintInfo != null && !listPrintInfo.isEmpty()) {
                    initChoosePrintDialog();
                } else {
                    Intent intent = new Intent(MobileCloseBookDetailActivity.this, PrintSettingActivity.class);
                    intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                    startActivityForResult(intent, REQUEST_PRINT_SETTING);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * hàm nhận kết quả activity
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the print-settings screen triggers a refresh; cancelling it
        // leaves the current printer and banner as they are.
        if (requestCode == REQUEST_PRINT_SETTING && resultCode == Activity.RESULT_OK) {
            checkStateConnect();
        }
    }

    /**
     * hiển thị thông tin network
     *
     * @param b
     * @param infoNetwork
     */
    private void setViewState(boolean b, String infoNetwork) {
        // true paints the status banner green, false paints it red; the text is replaced in both
        // cases.
        if (b) {
            tvStateConnect.setBackgroundColor(getResources().getColor(R.color.my_green));
        } else
            tvStateConnect.setBackgroundColor(getResources().getColor(R.color.my_red));
        tvStateConnect.setText(infoNetwork);
    }

    /**
     * Lấy dữ liệu cho dialog
     *
     * @return
     */
    private List<PrintInfo> getDataForPrintDialog() {
        try {
            // Returns the printer list held in the cached PrintInforList, or null when nothing is
            // cached or reading fails.
            PrintInforList printInforList = MISACommon.getLanPrintInfoFromCache();
            if (printInforList != null) {
                return printInforList.getPrintInfoList();
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Hàm xử lý sự kiện mở chọn máy in
     */
    private void initChoosePrintDialog() {
        choosePrintDialog = new ChoosePrintDialog(MobileCloseBookDetailActivity.this);
        // The dialog gets cloned PrintInfo objects, so selection changes made in it reach
        // listPrintInfo only through the positive-click callback below.
        choosePrintDialog.setPrintInfos(MISAClonator.getInstance().cloneEach(listPrintInfo, PrintInfo.class));
        choosePrintDialog.setPositiveClick(new ChoosePrintDialog.PositiveClick() {
            @Override
            public void onClick(PrintInfo printInfo, List<PrintInfo> data) {
                // Accepting a printer replaces the list with the dialog's copy, persists it, then
                // re-runs the connection check so the banner reflects the new choice.
                currentPrintInfo = printInfo;
                listPrintInfo = data;
                savePrintSettingToCache(listPrintInfo);
                checkStateConnect();
            }

        });
        choosePrintDialog.setSettingClick(new ChoosePrintDialog.SettingClick() {
            @Override
            public void onClick() {
                // The picker is closed before opening settings; on RESULT_OK onActivityResult
                // refreshes the state.
                choosePrintDialog.dismiss();
                Intent intent = new Intent(MobileCloseBookDetailActivity.this, PrintSettingActivity.class);
                intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                startActivityForResult(intent, REQUEST_PRINT_SETTING);
            }
        });
        choosePrintDialog.show();
    }

    /**
     * Hàm lưu lại cache setting lắng nghe máy in
     *
     * @param listPrintInfo
     */
    private void savePrintSettingToCache(List<PrintInfo> listPrintInfo) {
        try {
            PrintInforList printInforList = MISACommon.getLanPrintInfoFromCache();
            // Nothing is saved when no PrintInforList is cached yet, because the new list is
            // written into that existing object.
            if (printInforList != null) {
                printInforList.setListPrintInfo(listPrintInfo);
                //lấy typeconnect lưu lại vào cache
                for (PrintInfoBase printInfoBase : listPrintInfo) {
                    // The connect type of the selected entry is stored as TYPE_CONNECT_CURRENT,
                    // which checkStateConnect and printCloseBook read back; with several selected,
                    // the last one wins.
                    if (printInfoBase.isSelected()) {
                        CukcukCache.getInstance().putInt("TYPE_CONNECT_CURRENT", printInfoBase.getEConnectType().getValue());
                    }
                }
                // The whole PrintInforList is serialized back to JSON so the next cache read sees
                // the new selection.
                CukcukCache.getInstance().putString("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", GsonHelper.getInstance().toJson(printInforList));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * hàm tiến hành in
     */
    private void printCloseBook() {
        //check điều kiện để in
        int typeConnectCurrent = CukcukCache.getInstance().getIntOrDefault("TYPE_CONNECT_CURRENT", -1);
        // Checks run in order: missing network for a Wi-Fi printer prompts Wi-Fi settings, a
        // disabled adapter for a Bluetooth printer prompts enabling Bluetooth, and only then is
        // the printer setup checked.
        if (!MISACommon.isNetworkConnected(MobileCloseBookDetailActivity.this) && typeConnectCurrent == ConnectType.WIFI.getValue()) {
            showCheckingWifiNetworkDialog();
        } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && typeConnectCurrent == ConnectType.BLUETOOTH.getValue()) {
            showBluetoothIsDisableDialog();
        } else {
            PrintInforList printInforList = MISACommon.getLanPrintInfoFromCache();
            // Via-PC printing applies only when the permission allows it and the cached list is
            // set to PRINT_ORDER_VIA_PC; it then needs hub ID, IP and port all non-empty.
            if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc() && printInforList != null && printInforList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                if (MISACommon.isNullOrEmpty(printInforList.getPrinterHubIPIDPC()) || MISACommon.isNullOrEmpty(printInforList.getPrinterHubIPPC()) || MISACommon.isNullOrEmpty(printInforList.getPrinterHubPortPC())) {
                    new ToastMessageDialog(MobileCloseBookDetailActivity.this, getResources().getString(R.string.please_setup_print)).show();
                } else
                    handlePrintAfterValidate();
            } else {
                // Direct printing needs a printer picked by checkStateConnect or the picker;
                // without one the user is asked to set up a printer.
                if (currentPrintInfo == null) {
                    new ToastMessageDialog(MobileCloseBookDetailActivity.this, getResources().getString(R.string.please_setup_print)).show();
                } else
                    handlePrintAfterValidate();
            }

        }
    }

    /**
     * Nếu validate thành công
     */
    private void handlePrintAfterValidate() {
        // The route is picked by isPhonePrintBillViaPc, not by the same check printCloseBook
        // validated against.
        if (MISACommon.isPhonePrintBillViaPc())
            processPrintViaPC();
        else
            processPrintDirectToPrintDevice();
    }

    /***
     * Xử lý in qua máy in trung tâm
     */
    private void processPrintViaPC() {

    }

    /**
     * Xử lý in với máy in trong application
     */
    private void processPrintDirectToPrintDevice() {
        try {
            // The wrapper pairs the current printer with the parsed close book; the dialog does
            // the printing and reports back through the listener.
            PrintCloseBookWrapper printCloseBookWrapper = new PrintCloseBookWrapper();
            printCloseBookWrapper.setPrintInfo(currentPrintInfo);
            printCloseBookWrapper.setCloseBook(closeBook);

            CloseBookPrintDialog printDialog = new CloseBookPrintDialog();
            printDialog.setData(printCloseBookWrapper, new CloseBookPrintDialog.IDialogListener() {
                // Flag is per print dialog, set by onPrintError and read in onClose.
                private boolean hasPrintError = false;

                @Override
                public void onPrintError() {
                    hasPrintError = true;
                    new ToastMessageDialog(MobileCloseBookDetailActivity.this, getString(R.string.assistant_has_error)).show();
                }

                @Override
                public void onClose(CloseBookPrintDialog dialog) {
                    // onClose shows the success message only when onPrintError has not run.
                    if (hasPrintError) {
                        return;
                    }
                    new ToastMessageDialog(MobileCloseBookDetailActivity.this, getString(R.string.printer_lan_msg_print_success)).show();
                }
            });
            printDialog.show(getSupportFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * hiển thị màn hình tiếp tục tính tiền dùng wifi
     */
    private void showCheckingWifiNetworkDialog() {
        // Yes opens the system Wi-Fi settings; cancel does nothing, so the user must press print
        // again afterwards.
        ConfirmDialog confirmDialog =
                new ConfirmDialog(MobileCloseBookDetailActivity.this, getString(R.string.print_common_message_confrim_setting_wifi),
                        getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int type) {
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }

                            @Override
                            public void clickButtonNegative(int type) {
                            }
                        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getSupportFragmentManager());
    }

    /**
     * hiển thị màn hình tiếp tục tính tiền dùng Bluetooth
     */
    private void showBluetoothIsDisableDialog() {
        ConfirmDialog confirmDialog =
                new ConfirmDialog(MobileCloseBookDetailActivity.this, getString(R.string.take_bill_msg_confirm_setting_bluetooth),
                        getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int type) {
                                try {
                                    // Yes asks the default Bluetooth adapter to turn on; any
                                    // exception it throws is only logged.
                                    BluetoothAdapter.getDefaultAdapter().enable();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }

                            }

                            @Override
                            public void clickButtonNegative(int type) {
                            }
                        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getSupportFragmentManager());
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        // Both extras are read as strings; an empty or null close-book string, or one that parses
        // to null, leads to the no-data view.
        String closeBookStr = getIntent().getStringExtra(KEY_CLOSE_BOOK_DATA);
        String promotionStr = getIntent().getStringExtra(KEY_PROMOTION_DATA);
        if (!MISACommon.isNullOrEmpty(closeBookStr)) {
            closeBook = GsonHelper.getInstance().fromJson(closeBookStr, CloseBook.class);
            if (closeBook != null) {
                List<SAInvoice> promotionList = null;
                if (!MISACommon.isNullOrEmpty(promotionStr)) {
                    // Promotions are optional; when the extra is empty, null is passed to the
                    // preview.
                    promotionList = GsonHelper.parseList(promotionStr, SAInvoice.class);
                }
                // The title is the shift or day label followed by the close-book number in
                // parentheses, for example label "(CB001)" appended directly to the label text.
                if (closeBook.getCloseBookType() == CloseBookType.CLOSE_BOOK_SHIFT.getValue()) {
                    tvTitle.setText(String.format("%s(%s)", getString(R.string.close_book_on_shift), closeBook.getCloseBookNo()));
                } else {
                    tvTitle.setText(String.format("%s(%s)", getString(R.string.close_book_on_day), closeBook.getCloseBookNo()));
                }
                previewCloseBookView.updateData(closeBook, promotionList, false);
            } else {
                showNoData();
            }
        } else {
            showNoData();
        }
        // The connection check runs even when there is no data to show, though showNoData has
        // already hidden the banner.
        checkStateConnect();
        btnPrintCloseBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                printCloseBook();
            }
        });
        ivChoosePrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The icon is briefly disabled so a quick double tap does not open the picker
                    // or settings screen twice.
                    MISACommon.disableViewTemporarily(view);
                    choosePrintClick();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }

            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * khi không có dữ liệu
     */
    private void showNoData() {
        try {
            // Hides the print button, status banner and printer icon so nothing can be printed
            // without a close book.
            tvNoData.setVisibility(View.VISIBLE);
            btnPrintCloseBook.setVisibility(View.GONE);
            tvStateConnect.setVisibility(View.GONE);
            ivChoosePrint.setVisibility(View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
