/*
 * Shows a preview of one day's close-book data, passed in as JSON intent extras, and lets the user
 * confirm it and send it through CommonService.closeBookPhilippines. initView parses the extras
 * and wires the buttons, and Add leads to saveCloseBook. On success, saveCloseBook posts
 * OnSaveCloseBookSuccess and either finishes or passes the server's returned data to
 * handlePrintCloseBook. The printer info in mPrintInfo is loaded by isPrintSettingEnable during
 * initView and read later by the direct-print path, so printing relies on that earlier call.
 * Printing goes either to a directly connected printer through CloseBookPrintDialog or through a
 * PC printer hub, depending on cached print settings and a permission.
 */
package vn.com.cyretro.qlnhcom.module.philippines.ui.phone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.event.OnSaveCloseBookSuccess;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.module.philippines.ui.tab.PreviewCloseBookView;
import vn.com.cyretro.qlnhcom.object.CloseBook;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.dialog.CloseBookPrintDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintCloseBookWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.CloseBookResult;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class MobileAddCloseBookByDayActivity extends BaseActivity {

    @BindView(R.id.ivBack)
    ImageView imgBack;
    @BindView(R.id.previewCloseBookView)
    PreviewCloseBookView previewCloseBookView;
    @BindView(R.id.cbPrint)
    CheckBox cbPrint;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnAdd)
    Button btnAdd;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.layoutActionButton)
    LinearLayout layoutActionButton;

    /**
     * Bill printer settings, assigned only inside isPrintSettingEnable when the printer setting is
     * on; handlePrintCloseBook and printCloseBookDirect read it later without reloading it.
     */
    private PrintInfo mPrintInfo;
    /**
     * Intent extra key whose value is the close book as a JSON string; initView parses it into
     * CloseBook with Gson.
     */
    public static final String KEY_CLOSE_BOOK_DATA = "KEY_CLOSE_BOOK_DATA";
    /**
     * Intent extra key whose value is a JSON list of SAInvoice handed to the preview; the extra
     * may be absent.
     */
    public static final String KEY_PROMOTION_DATA = "KEY_PROMOTION_DATA";

    @Override
    public int getLayout() {
        return R.layout.activity_mobile_add_close_book_by_day;
    }

    @Override
    public void initView() {
        try {
            // Binding must come first, because every view field used below stays null until
            // ButterKnife fills it.
            ButterKnife.bind(this);
            String strCloseBookPref = getIntent().getStringExtra(KEY_CLOSE_BOOK_DATA);
            String strPromotionData = getIntent().getStringExtra(KEY_PROMOTION_DATA);
            // A missing or empty close-book extra shows the empty state, and Add then gets no
            // click listener; the action layout holding it is hidden by showNoDataView.
            if (!MISACommon.isNullOrEmpty(strCloseBookPref)) {
                CloseBook closeBookPref = GsonHelper.getGson().fromJson(strCloseBookPref, CloseBook.class);
                // Gson returns null for input such as the JSON literal null; then the no-data view
                // is shown and Add is also disabled.
                if (closeBookPref == null) {
                    showNoDataView();
                    btnAdd.setEnabled(false);
                } else {
                    // Promotion data stays null when its extra is missing, and the preview
                    // receives that null.
                    List<SAInvoice> listInvoices = null;
                    if (!MISACommon.isNullOrEmpty(strPromotionData)) {
                        listInvoices = GsonHelper.parseList(strPromotionData, SAInvoice.class);
                    }
                    previewCloseBookView.updateData(closeBookPref, listInvoices, false);
                    btnAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Temporarily disabling the button guards against a double tap
                            // starting two save requests.
                            MISACommon.disableViewTemporarily(view);
                            saveCloseBook();
                        }
                    });
                    // This call also loads mPrintInfo as a side effect. When no printer is
                    // configured, or it has no IP/MAC, the print checkbox is hidden so printing
                    // can't be chosen.
                    if (!isPrintSettingEnable()) {
                        cbPrint.setVisibility(View.GONE);
                    }
                }
            } else {
                showNoDataView();
            }
            // Cancel and back are wired in every branch, including the no-data view, so the user
            // can always leave.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MISACommon.disableViewTemporarily(view);
                    finish();
                }
            });
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MISACommon.disableViewTemporarily(view);
                    finish();
                }
            });
        } catch (Exception e) {
            // Any failure while parsing or binding is only logged, and the screen stays in
            // whatever state it reached.
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated() {

    }

    @Override
    public void onCreateData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void saveCloseBook() {
        try {
            // The offline check runs before the progress dialog is created, so no spinner is left
            // showing; the user sees only the error message and can try again.
            if (!MISACommon.isNetworkConnected(this)) {
                ToastMessageDialog dialogError = new ToastMessageDialog(MobileAddCloseBookByDayActivity.this, getString(R.string.common_msg_not_allow_no_internet));
                dialogError.show();
                return;
            }
            // The non-cancelable progress dialog blocks further input until one of the callbacks
            // below dismisses it.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.show();
            CommonService.getInstance().closeBookPhilippines(new CommunicateService() {
                @Override
                public void onStartService() {

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures and service-reported errors show the same generic message
                    // and dismiss the progress dialog; Add keeps its listener, so the save can be
                    // retried.
                    ToastMessageDialog dialogError = new ToastMessageDialog(MobileAddCloseBookByDayActivity.this, getString(R.string.common_msg_error));
                    dialogError.show();
                    progressDialog.dismiss();
                }

                @Override
                public void onErrorService(String message) {
                    ToastMessageDialog dialogError = new ToastMessageDialog(MobileAddCloseBookByDayActivity.this, getString(R.string.common_msg_error));
                    dialogError.show();
                    progressDialog.dismiss();
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Dismissing first clears the spinner even if parsing the response below
                        // throws.
                        progressDialog.dismiss();
                        CloseBookResult closeBookResult = GsonHelper.getGson().fromJson(response.toString(), CloseBookResult.class);
                        // Both a null parse result and isSuccess() being false fall through to the
                        // generic error message.
                        if (closeBookResult != null && closeBookResult.isSuccess()) {
                            ToastMessageDialog dialogSuccess = new ToastMessageDialog(MobileAddCloseBookByDayActivity.this, getString(R.string.close_book_success));
                            dialogSuccess.show();
                            // Prints the server's returned close book and promotion details, not
                            // the preview data from the intent.
                            // Other screens learn of the save through this event. When printing,
                            // the screen stays open with Add disabled so the print step can finish.
                            EventBus.getDefault().post(new OnSaveCloseBookSuccess());
                            if (cbPrint.isChecked()) {
                                // Removing the listener as well as disabling the button stops the
                                // same close book from being saved twice while the screen stays
                                // open for printing.
                                btnAdd.setEnabled(false);
                                btnAdd.setOnClickListener(null);
                                handlePrintCloseBook(closeBookResult.getCloseBook(), closeBookResult.getListPromotionDetail());
                            } else {
                                finish();
                            }
                        } else {
                            ToastMessageDialog dialogError = new ToastMessageDialog(MobileAddCloseBookByDayActivity.this, getString(R.string.common_msg_error));
                            dialogError.show();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public String getTag() {
                    // No tag is returned for this request.
                    return null;
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void handlePrintCloseBook(CloseBook closeBookPref, List<SAInvoice> listPromotionDetail) {
        try {
            // Direct printing is used unless the PC-printing permission is granted and the cached
            // print list is set to PRINT_ORDER_VIA_PC. For example, with the permission granted
            // but the order type set to anything else, the direct branch runs.
            PrintInfoList printInfoList = MISACommon.getCachedBillPrintInfo();
            if (!PermissionManager.getInstance().canPrintInvoiceDirectViaPc() || printInfoList == null || printInfoList.getPrintOrderType() != PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                /*In máy in trực tiếp*/
                if (mPrintInfo.getEConnectType() == ConnectType.ANYPOS) {//AnyPos
                    printCloseBookDirect(closeBookPref, listPromotionDetail);
                } else if (mPrintInfo.getEConnectType() == ConnectType.WIFI) {//wifi
                    if (CommonHelper.isNetworkConnected(this)) {
                        printCloseBookDirect(closeBookPref, listPromotionDetail);
                    } else {
                        showCheckingWifiNetworkDialog();
                    }
                } else if (mPrintInfo.getEConnectType() == ConnectType.BLUETOOTH) {//bluetooth
                    if (BluetoothUtils.isBluetoothEnabled(this)) {
                        printCloseBookDirect(closeBookPref, listPromotionDetail);
                    } else {
                        showCheckingBluetoothNetworkDialog();
                    }
                } else if (mPrintInfo.getEConnectType() == ConnectType.SUNMI || mPrintInfo.getEConnectType() == ConnectType.USB) {
                    printCloseBookDirect(closeBookPref, listPromotionDetail);
                }
            } else if (!MISACommon.isNullOrEmpty(printInfoList.getPrinterHubIPPC()) && !MISACommon.isNullOrEmpty(printInfoList.getPrinterHubPortPC()) && !MISACommon.isNullOrEmpty(printInfoList.getPrinterHubIPIDPC())) {
                processPrintCloseBookViaPC(closeBookPref, listPromotionDetail);
            } else {
                SAInvoicePrintHelper.showPrintViaPCSettingsConfirm(this, getSupportFragmentManager());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void processPrintCloseBookViaPC(CloseBook closeBookPref, List<SAInvoice> listPromotionDetail) {
    }

    /**
     * hien thi dialog check bluetooth
     **/
    private void showCheckingBluetoothNetworkDialog() {
        // The positive button switches Bluetooth on through BluetoothUtils; the print is not
        // resumed from this dialog.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.print_common_message_confrim_setting_bluetooth), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int dialogId) {
                BluetoothUtils.setBluetoothEnabled(MobileAddCloseBookByDayActivity.this, true);
            }

            @Override
            public void clickButtonNegative(int dialogId) {

            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getSupportFragmentManager());
    }

    /**
     * hien thi dialog check wifi
     **/
    private void showCheckingWifiNetworkDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int dialogId) {
                // Opens the general system settings screen, where the user can connect to a
                // network.
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }

            @Override
            public void clickButtonNegative(int dialogId) {

            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getSupportFragmentManager());
    }

    private void printCloseBookDirect(CloseBook closeBookPref, List<SAInvoice> listPromotionDetail) {
        try {
            // Printer info, close book and promotion list are bundled into one wrapper, which
            // CloseBookPrintDialog prints.
            PrintCloseBookWrapper printCloseBookWrapper = new PrintCloseBookWrapper();
            printCloseBookWrapper.setPrintInfo(mPrintInfo);
            printCloseBookWrapper.setCloseBook(closeBookPref);
            printCloseBookWrapper.setListPromotionDetail(listPromotionDetail);
            CloseBookPrintDialog closeBookPrintDialog = new CloseBookPrintDialog();
            // The close and error callbacks are empty, so the activity stays open after the print
            // dialog ends.
            closeBookPrintDialog.setData(printCloseBookWrapper, new CloseBookPrintDialog.IDialogListener() {
                @Override
                public void onClose(CloseBookPrintDialog dialog) {

                }

                @Override
                public void onPrintError() {

                }
            });
            closeBookPrintDialog.show(getSupportFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean isPrintSettingEnable() {
        // Returns true only when the printer setting is on and the loaded bill print info has a
        // non-empty IP/MAC; mPrintInfo is assigned only when the setting is on.
        if (MISACommon.isPrinterSettingEnabled()) {
            mPrintInfo = PrintCommon.getBillPrintInfo();
            // TextUtils.isEmpty treats null and "" alike, so either one counts as no printer.
            return !TextUtils.isEmpty(mPrintInfo.getIpMac());
        }
        return false;
    }

    private void showNoDataView() {
        try {
            // Hides the preview, the print checkbox and the action buttons, and shows the no-data
            // text; the back arrow stays usable.
            previewCloseBookView.setVisibility(View.GONE);
            cbPrint.setVisibility(View.GONE);
            layoutActionButton.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
