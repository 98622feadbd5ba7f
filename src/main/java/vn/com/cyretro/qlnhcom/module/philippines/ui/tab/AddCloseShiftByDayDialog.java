/*
 * Previews one day's close-book data and lets the user either print a draft or submit the
 * close-book to the server. initView fills the preview from the data given to the constructor and
 * wires the buttons. Save runs callServiceForCloseBookDay, which blocks the screen with a progress
 * dialog, calls the service, and on a successful result dismisses this dialog and notifies the
 * IAction callback. Print draft runs handlePrintCloseBook, which picks a printing route from the
 * cached print configuration and the connection type of mPrintInfo. It then either opens
 * CloseBookPrintDialog or asks the user to fix printer, Wi-Fi or Bluetooth settings.
 */
package vn.com.cyretro.qlnhcom.module.philippines.ui.tab;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.object.CloseBook;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.dialog.CloseBookPrintDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintCloseBookWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.CloseBookResult;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

@SuppressLint({})
public class AddCloseShiftByDayDialog extends BaseDialogFragment {
    // Close-book data shown in the preview and handed to the print flow when printing a draft.
    private CloseBook closeBook;
    // Shown in the preview together with closeBook; it is not used for printing.
    private List<SAInvoice> listPromotionDetail;
    // Printer configuration, loaded in initView only when printer settings are enabled, the same
    // condition that shows the print draft button. Every print helper below reads it.
    private PrintInfo mPrintInfo;
    // Told about a successful close; may be null, so it is checked before use.
    private IAction iAction;

    // Keeps references to the three arguments as given; they are read later in initView and the
    // button handlers.
    @SuppressLint({})
    public AddCloseShiftByDayDialog(CloseBook closeBook, List<SAInvoice> listPromotionDetail, IAction iAction) {
        this.closeBook = closeBook;
        this.listPromotionDetail = listPromotionDetail;
        this.iAction = iAction;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_close_book_by_day;
    }

    @Override
    public String getTAG() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getDialogWidth() {
        // Width is 60% of AppConfig.counter, with the fraction dropped by the int cast; for
        // example, 1280 gives 1280 * 0.6 = 768.
        return (int) (AppConfig.counter * 0.6);
    }

    @Override
    protected void initView(View view) {
        // Any exception while finding views or setting up the preview is logged, and the buttons
        // after that point are then left without listeners.
        try {
            PreviewCloseBookView previewCloseBookView = view.findViewById(R.id.previewCloseBookView);
            previewCloseBookView.updateData(closeBook, listPromotionDetail, false);
            TextView tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
            tvDialogTitle.setText(getString(R.string.create_close_book_day));
            LinearLayout btnTitleDialogClose = view.findViewById(R.id.btn_title_dialog_close);

            IconButton btnCancel = view.findViewById(R.id.btnCancel);
            IconButton btnPrintDraft = view.findViewById(R.id.btnPrintDraft);
            IconButton btnSave = view.findViewById(R.id.btnSave);

            // Showing the button and loading mPrintInfo share one condition, so the print draft
            // click only happens after mPrintInfo has been set.
            if (MISACommon.isPrinterSettingEnabled()) {
                btnPrintDraft.setVisibility(View.VISIBLE);
                mPrintInfo = PrintCommon.getBillPrintInfo();
            } else {
                btnPrintDraft.setVisibility(View.GONE);
            }

            btnTitleDialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });


            btnPrintDraft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handlePrintCloseBook(closeBook);
                }
            });

            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callServiceForCloseBookDay();
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void callServiceForCloseBookDay() {
        try {
            // Without a network no request is sent and only a toast is shown.
            if (MISACommon.isNetworkConnected(getContext())) {
                ProgressDialog progressDialog = new ProgressDialog(getContext());
                // Not cancelable, so the user cannot act while the request is pending; each error
                // callback and onResponse dismiss it.
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.show();
                CommonService.getInstance().closeBookPhilippines(new CommunicateService() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Both failure callbacks show the same generic message and close the
                        // progress dialog, leaving this dialog open so the user can press Save
                        // again.
                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onErrorService(String msgError) {
                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onStartService() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Dismissed before parsing, so the progress dialog still closes if
                            // parsing throws below.
                            progressDialog.dismiss();
                            // The JSON is turned back into a string and parsed with Gson into
                            // CloseBookResult.
                            CloseBookResult data = GsonHelper.getGson().fromJson(jsonObject.toString(), CloseBookResult.class);
                            // A null result or one that is not successful shows the generic error
                            // and keeps this dialog open.
                            if (data != null && data.isSuccess()) {
                                new ToastMessageDialog(getContext(), getString(R.string.close_book_success)).show();
                                // The dialog is dismissed before the callback runs, so the caller
                                // gets control with the dialog already closing.
                                dismiss();
                                if (iAction != null) {
                                    iAction.addCloseBookSuccess();
                                }
                            } else {
                                new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                            }

                        } catch (Exception ex) {
                            // Parse errors are only logged; no message reaches the user, though
                            // the progress dialog is already gone.
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public String getTag() {
                        return null;
                    }
                });
            } else {
                new ToastMessageDialog(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void handlePrintCloseBook(CloseBook closeBook) {
        try {
            PrintInfoList listPrintInfo = MISACommon.getCachedBillPrintInfo();
            // The PC route is taken only when the permission allows it and the cached
            // configuration is set to print via PC. A null cached configuration falls through to
            // the connection-type checks.
            if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc() && listPrintInfo != null && listPrintInfo.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                // Kiểm tra thông tin cấu hình máy in qua mạng LAN có được thiết lập
                if (MISACommon.isNullOrEmpty(listPrintInfo.getPrinterHubIPPC()) || MISACommon.isNullOrEmpty(listPrintInfo.getPrinterHubPortPC()) || MISACommon.isNullOrEmpty(listPrintInfo.getPrinterHubIPIDPC())) {
                    // If any of the PC hub IP, port or ID is null or empty, the user is asked to
                    // set them up instead of printing.
                    SAInvoicePrintHelper.showPrintViaPCSettingsConfirm(getContext(), getChildFragmentManager());
                } else {
                    processPrintCloseBookViaPC(closeBook);
                }
            } else if (mPrintInfo.getEConnectType() == ConnectType.ANYPOS) {
                printCloseBookDirect(closeBook);
            } else if (!hasPrintSetting()) {
                showCheckingPrintSettingDialog();
            } else if (mPrintInfo.getEConnectType() == ConnectType.WIFI) {
                // Wi-Fi printing needs a network connection; otherwise the user is offered the
                // system settings.
                if (CommonHelper.isNetworkConnected(getActivity())) {
                    printCloseBookDirect(closeBook);
                } else {
                    showCheckingWifiNetworkDialog();
                }
            } else if (mPrintInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                boolean isEnabled = BluetoothUtils.isBluetoothEnabled(getContext());
                if (isEnabled) {
                    printCloseBookDirect(closeBook);
                } else {
                    showCheckingBluetoothNetworkDialog();
                }
            } else if (mPrintInfo.getEConnectType() == ConnectType.SUNMI || mPrintInfo.getEConnectType() == ConnectType.USB) {
                printCloseBookDirect(closeBook);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void processPrintCloseBookViaPC(CloseBook closeBook) {
    }

    private boolean hasPrintSetting() {
        // A null or empty IP/MAC address counts as having no printer set up.
        return !TextUtils.isEmpty(mPrintInfo.getIpMac());
    }

    private void printCloseBookDirect(CloseBook closeBook) {
        try {
            // The wrapper carries both the printer configuration and the close-book data to
            // CloseBookPrintDialog. The listener passed below ignores the close and error events.
            PrintCloseBookWrapper printCloseBookWrapper = new PrintCloseBookWrapper();
            printCloseBookWrapper.setPrintInfo(mPrintInfo);
            printCloseBookWrapper.setCloseBook(closeBook);
            CloseBookPrintDialog communicateDialog = new CloseBookPrintDialog();
            communicateDialog.setData(printCloseBookWrapper, new CloseBookPrintDialog.IDialogListener() {
                @Override
                public void onClose(CloseBookPrintDialog dialog) {

                }

                @Override
                public void onPrintError() {

                }
            });
            communicateDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showCheckingBluetoothNetworkDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_bluetooth), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int idDialog) {
                // Turns Bluetooth on but does not retry printing; the user must press print draft
                // again.
                BluetoothUtils.setBluetoothEnabled(getContext(), true);
            }

            @Override
            public void clickButtonNegative(int idDialog) {

            }
        });

        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    private void showCheckingPrintSettingDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_printer), getResources().getString(R.string.common_btn_yes), getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int idDialog) {
                try {
                    Intent intent = new Intent(getContext(), PrintSettingActivity.class);
                    // Opens the printer settings screen and passes the current connection type
                    // under the key "KEY_CONNECT_PRINT_TYPE".
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("KEY_CONNECT_PRINT_TYPE", mPrintInfo.getConnectType());
                    startActivity(intent);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int idDialog) {

            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    private void showCheckingWifiNetworkDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int idDialog) {
                // Opens the general system settings screen, not a Wi-Fi page.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void clickButtonNegative(int idDialog) {

            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    // Callback run only after the server reports success, once this dialog has been dismissed.
    public interface IAction {
        void addCloseBookSuccess();
    }
}
