/*
 * Decides whether a cash receipt or payment can be printed and shows the print dialog, a settings
 * prompt or a toast. printCashPayment, printCashPaymentOrNotify and validatePrintConnection run
 * the same checks in the same order: printer setting enabled, then via-PC mode when the permission
 * allows it, then a non-empty printer address, then network or Bluetooth state for the bill
 * printer's connection type. printCashPayment and validatePrintConnection answer a failed check
 * with a ConfirmDialog leading to a settings screen, while printCashPaymentOrNotify shows a short
 * toast instead. On success, validatePrintConnection runs a callback and the other two open
 * CashPaymentPrintDialog, and closing that dialog or a print error may post an auto-logout event.
 * The class keeps no fields; each call reads the current state from MISACommon, PrintCommon and
 * PermissionManager.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.PrintSettingsOption;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.object.CAPayment;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.dialog.CashPaymentPrintDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintCashPaymentWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;

/**
 * Class xử lý nghiệp vụ in phiếu thu chi
 */
public class PrintCashPaymentBusiness {

    /**
     * Callback that validatePrintConnection runs only when every connection check has passed. A
     * failed check shows a dialog and never calls it.
     */
    public interface ValidatePrintSuccess {
        void onSuccess();
    }

    /**
     * Kiểm tra có thể in được order không
     *
     * @return true nếu có thể in được order
     */
    public static boolean canPrint() {
        // An exception while reading the printer setting counts as "cannot print": it is logged
        // and false is returned.
        try {
            return MISACommon.isPrinterSettingEnabled();
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }

    /**
     * In phiếu thu chi
     *
     * @param cashPayment phiếu thu chi
     * @param activity    activity hop lệ
     */
    public static void printCashPayment(CAPayment cashPayment, FragmentActivity activity) {
        try {
            if (MISACommon.isPrinterSettingEnabled()) {
                // allPrintInfo is the cached bill print configuration and may be null, in which
                // case the via-PC check below is skipped. printOrderBill describes the bill
                // printer itself; its address and connection type drive the rest of the checks.
                PrintInfoList allPrintInfo = MISACommon.getCachedBillPrintInfo();
                PrintInfo printOrderBill = PrintCommon.getBillPrintInfo();
                // Via-PC mode takes priority over every other check. When the user may print
                // directly and the cached method is PRINT_ORDER_VIA_PC, the user is asked to
                // switch to direct printing and nothing is printed.
                if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc() && allPrintInfo != null && allPrintInfo.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                    showPrintViaPcDialog(activity, activity.getSupportFragmentManager());
                } else if (MISACommon.isNullOrEmpty(printOrderBill.getIpMac())) {
                    showPrintSettingDialog(activity, activity.getSupportFragmentManager());
                } else {
                    // WIFI needs a network connection and BLUETOOTH needs Bluetooth turned on. Any
                    // other connection type goes straight to the print dialog without a
                    // connectivity check.
                    if (printOrderBill.getEConnectType() == ConnectType.WIFI) {
                        if (CommonHelper.isNetworkConnected(activity)) {
                            showCashPaymentDialog(cashPayment, printOrderBill, activity.getSupportFragmentManager());
                        } else {
                            showWifiSettingDialog(activity, activity.getSupportFragmentManager());
                        }
                    } else if (printOrderBill.getEConnectType() == ConnectType.BLUETOOTH) {
                        if (BluetoothUtils.isBluetoothEnabled(activity)) {
                            showCashPaymentDialog(cashPayment, printOrderBill, activity.getSupportFragmentManager());
                        } else {
                            showBluetoothSettingDialog(activity, activity.getSupportFragmentManager());
                        }
                    } else {
                        showCashPaymentDialog(cashPayment, printOrderBill, activity.getSupportFragmentManager());
                    }
                }
            } else {
                showSettingsDialog(activity, activity.getSupportFragmentManager());
            }
        } catch (Exception e) {
            // Any exception in the checks or in opening a dialog is logged and swallowed, so the
            // caller gets no signal that printing did not start.
            MISACommon.logException(e);
        }
    }

    /**
     * Kiểm tra cài đặt Wifi hoặc Bluetooth và in phiếu thu chi tương ứng
     *
     * @param cashPayment phiếu thu chi
     * @param context     Context hop lệ
     * @param activity    Activity hợp lệ
     */
    public static void printCashPaymentOrNotify(CAPayment cashPayment, Context context, FragmentActivity activity) {
        try {
            if (MISACommon.isPrinterSettingEnabled()) {
                PrintInfoList allPrintInfo = MISACommon.getCachedBillPrintInfo();
                PrintInfo printOrderBill = PrintCommon.getBillPrintInfo();
                if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc() && allPrintInfo != null && allPrintInfo.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                    Toast.makeText(context, context.getString(R.string.printer_lan_msg_print_not_success), Toast.LENGTH_SHORT).show();
                } else if (MISACommon.isNullOrEmpty(printOrderBill.getIpMac())) {
                    Toast.makeText(context, context.getString(R.string.printer_lan_msg_print_not_success), Toast.LENGTH_SHORT).show();
                } else {
                    // Here only WIFI and BLUETOOTH lead to the print dialog. Any other connection
                    // type falls through without a dialog or a toast.
                    if (printOrderBill.getEConnectType() == ConnectType.WIFI) {
                        if (CommonHelper.isNetworkConnected(activity)) {
                            showCashPaymentDialog(cashPayment, printOrderBill, activity.getSupportFragmentManager());
                        } else {
                            Toast.makeText(context, context.getString(R.string.print_common_message_confrim_enable_bluetooth_wifi), Toast.LENGTH_SHORT).show();
                        }
                    } else if (printOrderBill.getEConnectType() == ConnectType.BLUETOOTH) {
                        if (BluetoothUtils.isBluetoothEnabled(activity)) {
                            showCashPaymentDialog(cashPayment, printOrderBill, activity.getSupportFragmentManager());
                        } else {
                            Toast.makeText(context, context.getString(R.string.print_common_message_confrim_enable_bluetooth_wifi), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                Toast.makeText(context, context.getString(R.string.printer_lan_msg_print_not_success), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hiển thị dialog in phiếu thu chi
     *
     * @param cashPayment   phiếu thu chi
     * @param printInfoBase thông tin in thu ngân
     */
    private static void showCashPaymentDialog(CAPayment cashPayment, PrintInfo printInfoBase, FragmentManager fragmentManager) {
        try {
            // The printer info and the payment are wrapped together so the dialog receives both in
            // one object.
            final CashPaymentPrintDialog orderPrintDialog = CashPaymentPrintDialog.newInstance();
            PrintCashPaymentWrapper printCashPaymentWrapper = new PrintCashPaymentWrapper(printInfoBase, cashPayment);
            orderPrintDialog.setPaymentData(printCashPaymentWrapper, new CashPaymentPrintDialog.IDialogListener() {
                // Both closing the dialog and a print error run the auto-logout check with
                // OTHER_PAY_IN. The logout setting therefore applies whether or not the print
                // succeeded.
                @Override
                public void onClose(CashPaymentPrintDialog printDialog) {
                    autoLogoutIfRequired(AutoLogoutAction.OTHER_PAY_IN);
                }

                @Override
                public void onPrintError() {
                    autoLogoutIfRequired(AutoLogoutAction.OTHER_PAY_IN);
                }
            });
            orderPrintDialog.show(fragmentManager);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hiển thị Dialog cấu hình Bluetooth
     *
     * @param context Context hợp lệ của Activity
     */
    private static void showBluetoothSettingDialog(final Context context, FragmentManager fragmentManager) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context, context.getString(R.string.print_common_message_confrim_setting_bluetooth), context.getString(R.string.common_btn_yes),
                context.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int typeDialog) {
                BluetoothUtils.setBluetoothEnabled(context, true);
            }

            @Override
            public void clickButtonNegative(int typeDialog) {

            }
        });
        // The close button is hidden in this and the other prompts, so the user must choose yes or
        // cancel.
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(context.getString(R.string.url_app));
        confirmDialog.show(fragmentManager);
    }

    /**
     * Show dialog cài đặt máy in
     *
     * @param activity activity hợp lệ
     */
    private static void showPrintSettingDialog(final Context activity, FragmentManager fragmentManager) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity, activity.getString(R.string.print_common_message_confrim_setting_printer), activity.getResources().getString(R.string.common_btn_yes),
                    activity.getResources().getString(R.string.common_dialog_btn_cancel),
                    new OnClickDialogListener() {

                        @Override
                        public void clickButtonPositive(int typeDialog) {
                            try {
                                Intent i = new Intent(activity, PrintSettingActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(i);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int typeDialog) {

                        }
                    });
            confirmDialog.setShowCloseButton(false);
            confirmDialog.setTitle(activity.getString(R.string.url_app));
            confirmDialog.show(fragmentManager);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * PopUp dialog yêu cầu chuyển từ in qua PC sang in trực tiếp
     *
     * @param activity activity hợp lệ
     */
    private static void showPrintViaPcDialog(final Context activity, FragmentManager fragmentManager) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity, activity.getString(R.string.require_change_print_via_pc_to_print_direct), activity.getResources().getString(R.string.common_btn_yes),
                    activity.getResources().getString(R.string.common_dialog_btn_cancel),
                    new OnClickDialogListener() {

                        @Override
                        public void clickButtonPositive(int typeDialog) {
                            try {
                                Intent i = new Intent(activity, SettingsActivity.class);
                                i.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                                activity.startActivity(i);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int typeDialog) {

                        }
                    });
            confirmDialog.setShowCloseButton(false);
            confirmDialog.setTitle(activity.getString(R.string.url_app));
            confirmDialog.show(fragmentManager);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * PopUp dialog thông báo cài đặt máy in
     *
     * @param context Context hợp lệ
     */
    private static void showSettingsDialog(final Context context, FragmentManager fragmentManager) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(context, context.getString(R.string.print_common_message_confrim_setting_printer), context.getResources().getString(R.string.common_btn_yes),
                    context.getResources().getString(R.string.common_dialog_btn_cancel),
                    new OnClickDialogListener() {

                        @Override
                        public void clickButtonPositive(int typeDialog) {
                            try {
                                Intent i = new Intent(context, SettingsActivity.class);
                                i.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                                context.startActivity(i);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int typeDialog) {

                        }
                    });
            confirmDialog.setShowCloseButton(false);
            confirmDialog.setTitle(context.getString(R.string.url_app));
            confirmDialog.show(fragmentManager);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hiển thị dialog cấu hình wifi
     *
     * @param context Context hợp lệ của Activity
     */
    private static void showWifiSettingDialog(final Context context, FragmentManager fragmentManager) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context, context.getString(R.string.print_common_message_confrim_setting_wifi), context.getString(R.string.common_btn_yes),
                context.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int typeDialog) {
                context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            }

            @Override
            public void clickButtonNegative(int typeDialog) {

            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(context.getString(R.string.url_app));
        confirmDialog.show(fragmentManager);
    }

    /**
     * Kiểm tra có thể in được không
     *
     * @param activity       activity hợp lệ
     * @param callbackStatus gọi lại
     */
    public static void validatePrintConnection(FragmentActivity activity, ValidatePrintSuccess callbackStatus) {
        try {
            if (MISACommon.isPrinterSettingEnabled()) {
                PrintInfoList allPrintInfo = MISACommon.getCachedBillPrintInfo();
                PrintInfoBase printOrderBill = PrintCommon.getBillPrintInfo();
                if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc() && allPrintInfo != null && allPrintInfo.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                    showPrintViaPcDialog(activity, activity.getSupportFragmentManager());
                } else if (MISACommon.isNullOrEmpty(printOrderBill.getIpMac())) {
                    showPrintSettingDialog(activity, activity.getSupportFragmentManager());
                } else {
                    if (printOrderBill.getEConnectType() == ConnectType.WIFI) {
                        if (CommonHelper.isNetworkConnected(activity)) {
                            if (callbackStatus != null)
                                callbackStatus.onSuccess();
                        } else {
                            showWifiSettingDialog(activity, activity.getSupportFragmentManager());
                        }
                    } else if (printOrderBill.getEConnectType() == ConnectType.BLUETOOTH) {
                        if (BluetoothUtils.isBluetoothEnabled(activity)) {
                            if (callbackStatus != null)
                                callbackStatus.onSuccess();
                        } else {
                            showBluetoothSettingDialog(activity, activity.getSupportFragmentManager());
                        }
                    }
                }
            } else {
                showSettingsDialog(activity, activity.getSupportFragmentManager());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Thực hiện thao tác đăng xuất nếu cài đặt đăng xuất sau khi order
     *
     * @param actionType loại order
     */
    private static void autoLogoutIfRequired(AutoLogoutAction actionType) {
        // Logout is not done here: an AutoLogoutEvent is posted on the default EventBus, and only
        // subscribers registered at that moment receive it.
        if (MISACommon.isAutoLogoutItemSelected(actionType)) {
            /*Post sự kiện đăng xuất*/
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }
}
