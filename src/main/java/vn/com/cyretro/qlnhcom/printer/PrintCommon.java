/*
 * Answers whether and how printing can run, from the printer settings kept in CukcukCache as JSON
 * (parsed with Gson) and from PermissionManager and MISACommon flags. The static methods pick bill
 * printer data, build the bill PrintInfo with restaurant name and address, and decide whether
 * print order is available, via PC or required. The instance methods checkPrintState and
 * checkPrintOrderState return a PrintAction and may show confirm dialogs. The user's dialog answer
 * reaches the caller through the IBeforePrint listener given to the constructor.
 */
package vn.com.cyretro.qlnhcom.printer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.DisplayLanguageType;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.PrintOutputType;
import vn.com.cyretro.qlnhcom.object.PrintOrderDataSettingCache;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;

/**
 * Class quản lý các state liên quan đến tính năng in
 */
public class PrintCommon {

    /**
     * Interface Truyen du lieu ve
     */
    public interface IBeforePrint {
        /**
         * Cai dat may in
         */
        void onPrintSetting(boolean isSetting);

        /**
         * Receives true when the user accepts the print-via-PC setup prompt and false on cancel.
         */
        void onPrintOrderSetting(boolean isSetting);
    }

    /**
     * Stays null with the no-argument constructor; the dialogs then do nothing when a button is
     * pressed.
     */
    private IBeforePrint listener;

    public PrintCommon(IBeforePrint listener) {
        this.listener = listener;
    }

    public PrintCommon() {
    }

    /**
     * @return True nếu đã có máy in được thiết lập và đang bật (hoặc đã cấu hình máy in qua PC),
     * False trong trường hợp ngược lại
     */
    public static boolean isPrinterUnavailable(boolean isForBill) {
        // Despite its name, returns true only when a usable printer is found. It returns false
        // when the printer setting is off, no cache exists, nothing matches, or an exception
        // occurs.
        try {
            if (!MISACommon.isPrinterSettingEnabled()) {
                return false;
            }
            if (isForBill) {
                PrintInfoList printInfoList = MISACommon.getCachedBillPrintInfo();
                if (printInfoList == null) {
                    // Không tìm thấy cached máy in cho bill payment
                    return false;
                }
                // In via-PC mode the local printer list is ignored; IP, ID and port must all be
                // non-blank.
                if (printInfoList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                    // Kiểm tra máy in mapped với PC có hợp lệ không nếu dùng in phát qua PC
                    return !MISACommon.isAnyBlank(printInfoList.getPrinterHubIPPC(), printInfoList.getPrinterHubIPIDPC(), printInfoList.getPrinterHubPortPC());
                } else {
                    // Nếu dùng in thường thì kiểm tra đã thiết lập máy in cho bill chưa
                    List<PrintData> printDataList = printInfoList.getPrintDatas();
                    if (MISACommon.isNullOrEmpty(printDataList)) {
                        // Không có máy in
                        return false;
                    }
                    // The first entry that is switched on and has a non-empty ipMac is enough.
                    for (PrintData printData : printDataList) {
                        PrintInfo printInfo = printData.getPrintInfo();
                        if (printInfo != null
                                && printInfo.isOnPrint()
                                && !MISACommon.isNullOrEmpty(printInfo.getIpMac())) {
                            // Nếu có máy in cho bill thì máy in có thể được sử dụng
                            return true;
                        }
                    }
                    return false;
                }
            } else {
                // The non-bill path reads a different cached type, PrintInforList, whose entries
                // are PrintInfo directly rather than PrintData.
                PrintInforList printInfoList = MISACommon.getLanPrintInfoFromCache();
                if (printInfoList == null) {
                    // Không tìm thấy cached máy in on-site
                    return false;
                }
                if (printInfoList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                    // Kiểm tra máy in mapped với PC có hợp lệ không nếu dùng in phát qua PC
                    return !MISACommon.isAnyBlank(printInfoList.getPrinterHubIPPC(), printInfoList.getPrinterHubIPIDPC(), printInfoList.getPrinterHubPortPC());
                } else {
                    // Nếu dùng in thường thì kiểm tra đã thiết lập máy in on-site chưa
                    List<PrintInfo> printInfos = printInfoList.getPrintInfoList();
                    if (MISACommon.isNullOrEmpty(printInfos)) {
                        // Không có máy in
                        return false;
                    }
                    for (PrintInfo printInfo : printInfos) {
                        if (printInfo != null
                                && printInfo.isOnPrint()
                                && !MISACommon.isNullOrEmpty(printInfo.getIpMac())) {
                            // Nếu có máy in on-site thì máy in có thể được sử dụng
                            return true;
                        }
                    }
                    return false;
                }
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        }
    }

    /**
     * Create print information
     */
    public static PrintInfo createBillPrintInfo() {
        // Starts from the cached bill printer, or a blank PrintInfo if none, then fixes the
        // bill-specific output, page size and footers.
        PrintInfo printInfo = getBillPrintInfo();
        printInfo.setEPrintType(PrintOutputType.PRINT_BITMAP);
        printInfo.setEPageType(PageType.K80);
        printInfo.setOrderFooter(MyApplication.getAppContext().getString(R.string.printer_setting_text_thankyou));
        printInfo.setDisplayBillNote(true);
        printInfo.setHasPayFooter(true);
        printInfo.setPayFooter(MyApplication.getAppContext().getString(R.string.printer_setting_label_please_check_content));
        printInfo.setEPrintDisplayLanguageType(PermissionManager.getNationalType() == NationalLanguage2.GERMANY ? DisplayLanguageType.LANGUAGE_BY_NATIONAL : DisplayLanguageType.LANGUAGE_BY_DEVICE);

        // These branch-based values are filled only when the cached PrintInfo has no restaurant
        // name and a branch list is cached; otherwise they stay empty.
        String resName = "";
        String resAddress = "";
        String listBranch = CukcukCache.getInstance().getString("Cache_ListBranch");
        List<Branch> branches = null;
        if (listBranch != null) {
            Type type = new TypeToken<List<Branch>>() {
            }.getType();
            // The branch list is a JSON array; only its first entry is used.
            branches = GsonHelper.getGson().fromJson(listBranch, type);
        }

        if (branches != null && !branches.isEmpty() && TextUtils.isEmpty(printInfo.getResName())) {
            Branch branch = branches.get(0);
            if (branch != null) {
                resName = !TextUtils.isEmpty(branch.getBranchName()) ? branch.getBranchName() : "";
                // Address and phone go on two lines only when both are present. Otherwise,
                // whichever is present is used alone; for example, an address "12 A St" with a
                // null phone gives "12 A St".
                if (!TextUtils.isEmpty(MISACommon.dbOptionValues.getRestaurantAddress()) && !TextUtils.isEmpty(MISACommon.dbOptionValues.getRestaurantTel())) {
                    resAddress = MISACommon.dbOptionValues.getRestaurantAddress() + "\n" + MISACommon.dbOptionValues.getRestaurantTel();
                } else {
                    resAddress = StringUtils.defaultString(MISACommon.dbOptionValues.getRestaurantAddress())
                            + StringUtils.defaultString(MISACommon.dbOptionValues.getRestaurantTel());
                }
                if (TextUtils.isEmpty(resAddress)) {
                    resAddress = "";
                }
            }
        }
        // The restaurant name and address from MISACommon take priority; the branch values are
        // only a fallback.
        String name = MISACommon.getRestaurantName();
        String address = MISACommon.getRestaurantAddress();

        // If both are empty, the name already in the cached PrintInfo is kept.
        if (!MISACommon.isNullOrEmpty(name)) {
            printInfo.setResName(name);
        } else if (!MISACommon.isNullOrEmpty(resName)) {
            printInfo.setResName(resName);
        }
        if (!MISACommon.isNullOrEmpty(address)) {
            printInfo.setResAddress(address);
        } else if (!MISACommon.isNullOrEmpty(resAddress)) {
            printInfo.setResAddress(resAddress);
        }

        return printInfo;
    }

    public static PrintInfo getBillPrintInfo() {
        // The result is never null: an empty PrintInfo comes back when nothing matches.
        PrintInfo printInfo = loadCachedPrintInfo("CACHED_LIST_PRINT_DATA_BILL");
        printInfo.setEPrintDisplayLanguageType(PermissionManager.getNationalType() == NationalLanguage2.GERMANY ? DisplayLanguageType.LANGUAGE_BY_NATIONAL : DisplayLanguageType.LANGUAGE_BY_DEVICE);
        return printInfo;
    }


    /**
     * Returns the first entry under the given key that is switched on and has send type SEND_BILL;
     * other send types are skipped. Parse errors are logged, and an empty PrintInfo is returned.
     */
    public static PrintInfo loadCachedPrintInfo(String cachedKey) {
        PrintInfo printInfo = new PrintInfo();
        try {
            String sPrint = CukcukCache.getInstance().getStringOrDefault(cachedKey, "");
            if (!TextUtils.isEmpty(sPrint)) {
                // Each call parses the JSON again, so changes a caller makes to the returned
                // object are not written back to the cache.
                PrintInfoList printInfoList = GsonHelper.getGson().fromJson(sPrint, PrintInfoList.class);
                if (printInfoList != null && printInfoList.getPrintDatas() != null) {
                    for (PrintData data : printInfoList.getPrintDatas()) {
                        if (data.getPrintInfo() != null && data.getPrintInfo().isOnPrint() && data.getESendType() == ESendType.SEND_BILL) {
                            printInfo = data.getPrintInfo();
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return printInfo;
    }

    /**
     * Lay thong tin phuong thuc in phat
     */
    public static PrintOrderDataSettingCache getPrintOrderDataSetting() {
        // When the key is missing, Gson returns null for the empty string, so callers must handle
        // a null result.
        String data = CukcukCache.getInstance().getStringOrDefault("KEY_PRINT_ORDER_DATA_SETTING", "");
        return GsonHelper.getGson().fromJson(data, PrintOrderDataSettingCache.class);
    }

    /**
     * Kiem tra may in
     */
    public static boolean isPrintEnabled() {
        // The same rule as isPrintAvailable.
        return isPrintAvailable();
    }

    public static boolean isPrintViaPcEnabled() {
        // All three flags must hold: multi-serve dish on the device, multi-serve dish allowed, and
        // select print order.
        if (!PermissionManager.getInstance().isMultiServeDishOnDevice()
                || !PermissionManager.getInstance().isAllowMultiServeDish()
                || !MISACommon.isSelectPrintOrder()) {
            return false;
        }
        // A saved print-order setting decides by its order type; without one, having a kitchen
        // printer counts as via PC.
        PrintOrderDataSettingCache printOrderDataSettingCache = PrintCommon.getPrintOrderDataSetting();
        if (printOrderDataSettingCache != null) {
            return printOrderDataSettingCache.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC;
        } else {
            return MISACommon.hasPrinterKitchen();
        }
    }

    /**
     * Kiem tra may in
     */
    public static boolean isPrintAvailable() {
        // With multi-serve on the device and allowed, only direct print order counts. In every
        // other case, select print order decides.
        if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
            if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                if (MISACommon.isDirectPrintOrder()) {
                    // In phát trực tiếp
                    return true;
                }
            } else if (MISACommon.isSelectPrintOrder()) {
                return true;
            }
        } else if (MISACommon.isSelectPrintOrder()) {
            return true;
        }
        return false;
    }

    public static boolean isPrintOrderRequired(){
        // True when the three print-order flags hold but printing via PC is not yet configured.
        return PermissionManager.getInstance().isMultiServeDishOnDevice()
                && PermissionManager.getInstance().isAllowMultiServeDish()
                && MISACommon.isSelectPrintOrder()
                && !KitchenPrintBusiness.isPrintOrderViaPCConfigured(getPrintOrderDataSetting());
    }

    /**
     * Hien thi thong bao thiet lap may in
     */
    private void showPrinterSettingDialog(Context context, FragmentManager fragmentManager) {
        // The positive button reports true to onPrintSetting and the negative button reports
        // false; exceptions thrown by the listener are logged.
        ConfirmDialog confirmDialog = new ConfirmDialog(context, context.getString(R.string.print_common_message_confrim_setting_printer),
                context.getResources().getString(R.string.common_btn_yes), context.getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int action) {
                try {
                    if (listener != null)
                        listener.onPrintSetting(true);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int action) {
                try {
                    if (listener != null)
                        listener.onPrintSetting(false);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(context.getString(R.string.url_app));
        confirmDialog.show(fragmentManager, null);
    }

    /**
     * Hien thi thong bao thiet lap in phát qua PC
     */
    private void showPrintViaPcSettingDialog(Context context, FragmentManager fragmentManager) {
        // Same flow as the printer setting dialog, but the answer goes to onPrintOrderSetting.
        ConfirmDialog confirmDialog = new ConfirmDialog(context, context.getString(R.string.print_common_message_confrim_setting_print_via_pc),
                context.getResources().getString(R.string.common_btn_yes), context.getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int action) {
                try {
                    if (listener != null) {
                        listener.onPrintOrderSetting(true);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int action) {
                try {
                    if (listener != null) {
                        listener.onPrintOrderSetting(false);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(context.getString(R.string.url_app));
        confirmDialog.show(fragmentManager);
    }

    /**
     * Only entries of the given sendType are matched; the language rule is applied
     * only when a match is found.
     */
    public PrintInfo loadPrintInfoBySendType(String cachedKey, ESendType sendType) {
        // Without a match, the empty PrintInfo is returned without a language type set.
        PrintInfo printInfo = new PrintInfo();
        try {
            String sPrint = CukcukCache.getInstance().getStringOrDefault(cachedKey, "");
            if (!TextUtils.isEmpty(sPrint)) {
                PrintInfoList printInfoList = GsonHelper.getGson().fromJson(sPrint, PrintInfoList.class);
                if (printInfoList != null && printInfoList.getPrintDatas() != null) {
                    for (PrintData data : printInfoList.getPrintDatas()) {
                        if (data.getPrintInfo() != null && data.getPrintInfo().isOnPrint() && data.getESendType() == sendType) {
                            printInfo = data.getPrintInfo();
                            printInfo.setEPrintDisplayLanguageType(PermissionManager.getNationalType() == NationalLanguage2.GERMANY ? DisplayLanguageType.LANGUAGE_BY_NATIONAL : DisplayLanguageType.LANGUAGE_BY_DEVICE);
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return printInfo;
    }

    /**
     * Kiem tra thiet lap may in
     */
    public enum PrintAction {
        CANCEL_PRINT,
        SETTING_PRINT,
        PROCESS_PRINT
    }

    /**
     * Ham kiem tra thiet lap may in
     */
    public PrintAction checkPrintState(Activity activity, FragmentManager fragmentManager, boolean isShowDialog) {
        // Outcome order: CANCEL_PRINT for missing input or print order off; SETTING_PRINT for
        // missing or unset printers or no network; otherwise PROCESS_PRINT. Any exception,
        // including one from reading an entry, gives CANCEL_PRINT.
        try {
            if (activity == null || fragmentManager == null || !MISACommon.isSelectPrintOrder()) {
                return PrintAction.CANCEL_PRINT;
            }
            boolean isTab = false;
            try {
                // If the resource lookup fails, isTab stays false and the phone rules apply.
                isTab = activity.getResources().getBoolean(R.bool.isTab);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            // Reads a different cache key from the bill lookups, under the same PrintInfoList
            // format.
            String json = CukcukCache.getInstance().getStringOrDefault("CACHED_LIST_PRINT_INFO", "");
            PrintInfoList list = GsonHelper.getGson().fromJson(json, PrintInfoList.class);
            if (list == null || list.getPrintDatas() == null) {
                if (isShowDialog) {
                    showPrinterSettingDialog(activity, fragmentManager);
                }
                return PrintAction.SETTING_PRINT;

            }

            // Stays true only while every entry read so far uses USB, and stays true for an empty
            // list, which skips the network check.
            boolean isUSB = true;
            boolean hasInfo = false;
            boolean hasUnsetPrinterKitchen = false;
            for (PrintData data : list.getPrintDatas()) {
                if (isUSB) {
                    isUSB = data.getPrintInfo().getEConnectType() == ConnectType.USB;
                }
                // Example: on a tablet, a kitchen entry with empty ipMac plus a bill entry with an
                // ipMac sets both flags, so it does not stop. On a phone, the kitchen entry alone
                // returns SETTING_PRINT.
                if (isTab) {
                    // Kiểm tra xem có máy in hoặc máy in bếp chưa được thiết lập không
                    if (!hasInfo) {
                        hasInfo = !TextUtils.isEmpty(data.getPrintInfo().getIpMac()); // Có ít nhất một máy in hợp lệ
                    }
                    if (!hasUnsetPrinterKitchen) {
                        hasUnsetPrinterKitchen = TextUtils.isEmpty(data.getPrintInfo().getIpMac()) && data.getESendType() == ESendType.SEND_KITCHEN; // Có ít nhất một máy in bếp chưa thiết lập
                    }
                } else {
                    // On a phone, the first kitchen entry without an address stops the loop with
                    // SETTING_PRINT.
                    if (TextUtils.isEmpty(data.getPrintInfo().getIpMac()) && data.getESendType() == ESendType.SEND_KITCHEN) {
                        // Chư thiết lập máy in bếp
                        if (isShowDialog) {
                            showPrinterSettingDialog(activity, fragmentManager);
                        }
                        return PrintAction.SETTING_PRINT;
                    }
                }
            }
            // Máy tính bảng: chưa có máy in hợp lệ nào và còn máy in bếp chưa thiết lập
            if (isTab && !hasInfo && hasUnsetPrinterKitchen) {
                if (isShowDialog) {
                    showPrinterSettingDialog(activity, fragmentManager);
                }
                return PrintAction.SETTING_PRINT;
            }

            // Dùng cổng IP Printer
            if (!isUSB) {
                // The check applies only when dialogs may be shown. Without network and with
                // isShowDialog false, the method goes on to PROCESS_PRINT.
                if (!CommonHelper.isNetworkConnected(activity) && isShowDialog) {
                    //goi dialog
                    ConfirmDialog confirmDialog = new ConfirmDialog(activity, activity.getString(R.string.print_common_message_confrim_setting_wifi),
                            activity.getString(R.string.common_btn_yes), activity.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int action) {
                            try {
                                // Opens the system settings screen so the user can turn on a
                                // network.
                                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int action) {
                        }
                    });
                    confirmDialog.setShowCloseButton(false);
                    confirmDialog.setTitle(activity.getString(R.string.url_app));
                    confirmDialog.show(fragmentManager);
                    return PrintAction.SETTING_PRINT;
                }

            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
            ex.printStackTrace();
            return PrintAction.CANCEL_PRINT;
        }
        return PrintAction.PROCESS_PRINT;
    }

    public PrintAction checkPrintOrderState(Activity activity, FragmentManager fragmentManager, boolean isShowDialog) {
        // When normal printing is available, the via-PC path is not used and CANCEL_PRINT is
        // returned.
        if (activity == null || fragmentManager == null || !MISACommon.isSelectPrintOrder() || isPrintEnabled()) {
            return PrintAction.CANCEL_PRINT;
        }
        // This dialog is shown whatever the value of isShowDialog.
        if (!KitchenPrintBusiness.isPrintOrderViaPCConfigured(getPrintOrderDataSetting())) {
            // Chưa cấu hình in phát qua PC
            showPrintViaPcSettingDialog(activity, fragmentManager);
            return PrintAction.SETTING_PRINT;
        }
        // The network prompt appears only when isShowDialog is true. Otherwise the method returns
        // PROCESS_PRINT even while offline.
        if (!CommonHelper.isNetworkConnected(activity) && isShowDialog) {
            // Chưa kết nối mạng
            ConfirmDialog confirmDialog = new ConfirmDialog(activity, activity.getString(R.string.print_common_message_confrim_setting_wifi),
                    activity.getString(R.string.common_btn_yes), activity.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int action) {
                    try {
                        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int action) {
                }
            });
            confirmDialog.setShowCloseButton(false);
            confirmDialog.setTitle(activity.getString(R.string.url_app));
            confirmDialog.show(fragmentManager);
            return PrintAction.SETTING_PRINT;
        }
        return PrintAction.PROCESS_PRINT;
    }
}
