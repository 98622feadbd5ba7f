/*
 * Settings screen where the user chooses and checks printers for bills, kitchen orders, labels,
 * check items and check lists. On creation it merges the cached kitchen printer entries with the
 * kitchens in the database. Once the activity exists it loads printer hubs, rebuilds each
 * section's list of connect-type entries from the key-value cache, fills in defaults for missing
 * types and binds adapters and spinners. Every user choice is written straight back to the cache
 * as JSON. Each row opens a detail settings activity under its own request code, and
 * onActivityResult reloads that section and probes the printers again. Probes run one printer at a
 * time through chained connect callbacks and mark rows connected or not by matching ip/mac across
 * the adapters.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import printlabel.PrintLabelText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import anypos.AnyPosChecker;

import printmethod.PrintMethodItem;

import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.printerlib.UsbPrintDriver;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.mobile.controller.PrintKitchenSettingMobileActivity;
import vn.com.cyretro.qlnhcom.adapter.PrintKitchenAdapter;
import vn.com.cyretro.qlnhcom.adapter.PrintLabelAdapter;
import vn.com.cyretro.qlnhcom.adapter.PrinterHubAdapter;
import vn.com.cyretro.qlnhcom.adapter.AreaServiceSpinnerAdapter;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.KitchenType;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.enums.PrintOutputType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.fragment.printersetting.PrintMethodAdapter;
import vn.com.cyretro.qlnhcom.object.AreaService;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.PrintOrderDataSettingCache;
import vn.com.cyretro.qlnhcom.object.PrinterHub;
import vn.com.cyretro.qlnhcom.printer.business.PrintLabelBusiness;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintLabelData;
import vn.com.cyretro.qlnhcom.printer.object.PrintLabelInfo;
import vn.com.cyretro.qlnhcom.printer.printcheckitemsetting.PrintCheckItemDetailSettingActivity;
import vn.com.cyretro.qlnhcom.printer.printchecklistitem.PrintCheckListItemSettingActivity;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnhcom.printer.printlabelsetting.PrintLabelSettingActivity;
import vn.com.cyretro.qlnhcom.view.MyUnderDropdownSpinner;
import vn.com.cyretro.qlnhcom.view.NonScrollRecyclerView;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class PrinterSettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Rows for label printers; created in setupLabelSection and also updated by
     * updateConnectionState when a label printer probe reports back.
     */
    private PrintLabelAdapter labelAdapter;
    private PrintKitchenAdapter kitchenAdapter;
    private PrintMethodAdapter adapterPrintInvoice;
    /**
     * Set true in loadPrintSettings when at least one kitchen passes buildKitchenPrintData;
     * initView reads it to decide whether the order and label sections stay visible when printing
     * orders via PC is turned off.
     */
    private boolean hasPrintCache;
    private NonScrollRecyclerView invoiceRecycler;
    /**
     * Bill, check-list and kitchen entries that have an address and a BLUETOOTH connect type are
     * appended here; the list is created in onCreate and refreshPrinterConnections dedupes it by
     * ip/mac.
     */
    private List<PrintData> listPrintDataBluetooth;
    /**
     * Same as the Bluetooth list but for WIFI entries; reloads append again, and only
     * refreshPrinterConnections dedupes it.
     */
    private List<PrintData> listPrintDataWifi;
    /**
     * Order-print config stored as JSON under KEY_PRINT_ORDER_DATA_SETTING; it stays null unless
     * refreshPrintOrderUi runs its via-PC branch, which is why several handlers check it first.
     */
    private PrintOrderDataSettingCache printOrderSetting;
    private PrintLabelText labelManager;
    /**
     * Bill printer config cached under CACHED_LIST_PRINT_DATA_BILL; holds the print mode, the
     * chosen hub (id, IP, port) and one PrintData per connect type.
     */
    private PrintInfoList invoiceInfo;
    /**
     * Printer hubs shown by three spinners; loadPrinterHubs refills this same instance, so every
     * PrinterHubAdapter built on it sees the same rows and positions.
     */
    private List<PrinterHub> lstPrinterHub;
    /**
     * Service areas behind the area spinner; loadAreaServices clears and refills this same
     * instance instead of replacing it.
     */
    private List<AreaService> lstAreaService;
    private RadioButton invoiceViaPcRadio;
    private RadioButton invoiceDirectRadio;
    private LinearLayout choosePcLayout;
    private LinearLayout invoiceViaPcLayout;
    private LinearLayout invoiceDirectLayout;
    private TextView testPrintText;
    private SwitchCompat checkItemSwitch;
    private NonScrollRecyclerView checkItemRecycler;

    // Print Check Item
    private PrintMethodAdapter adapterPrintCheckItem;
    /**
     * Always two entries once built: Bluetooth at index 0 and LAN at index 1, matching the values
     * buildPrintMethodItems stores in selectedCheckItem.
     */
    private List<PrintMethodItem> itemsPrintCheckItem;
    private LinearLayout directPcLayout;
    /**
     * Taken from the inflated view in initView and used to build adapters and read resources.
     */
    private Context context;
    private LinearLayout areaLayout;
    private SwitchCompat invoiceSwitch;
    private RadioGroup checkListGroup;
    private NonScrollRecyclerView kitchenRecycler;
    private RelativeLayout connectPcChooser;
    private SwitchCompat printKitchenSwitch;
    private RadioButton connectPcRadio;
    private NonScrollRecyclerView labelRecycler;
    private LinearLayout connectPcContent;
    private SwitchCompat printLabelSwitch;
    private MyUnderDropdownSpinner connectPcSpinner;
    private LinearLayout directPcContent;
    private RelativeLayout connectPrinterChooser;
    private RelativeLayout directPcChooser;
    private RadioButton connectPrinterRadio;
    private RelativeLayout directTabletChooser;
    private SwitchCompat checkListSwitch;
    private LinearLayout directTabletLayout;
    private NonScrollRecyclerView checkListRecycler;
    private RadioGroup printOrderGroup;

    // Print Check List Item
    private PrintMethodAdapter adapterPrintCheckList;
    private RadioButton directPcRadio;
    /**
     * Check-list entries rebuilt by loadCheckListPrintMethods, one per connect type, sorted by
     * priority.
     */
    private List<PrintMethodItem> itemsPrintCheckList;
    private RadioButton directTabletRadio;
    private MyUnderDropdownSpinner directPcSpinner;
    /**
     * Check-list config read and written through the common helper's check-print-item store rather
     * than by a cache key in this class.
     */
    private PrintInfoList checkListInfo;
    private MyUnderDropdownSpinner invoicePcSpinner;
    private SwitchCompat waitingSwitch;
    private MyUnderDropdownSpinner areaSpinner;
    private LinearLayout waitingLayout;
    private TextView printOrderTitle;
    private TextView printOrderDescription;
    /**
     * Label printer rows from PrintLabelManager; printLabelsFrom walks this list by index.
     */
    private List<PrintLabelData> listPrintLabelData = new ArrayList<>();
    /**
     * Kitchen printer entries; after a merge in loadPrintSettings this is the very list object
     * held by the cached PrintInfoList.
     */
    private List<PrintData> listPrintDataKitchen = new ArrayList<>();
    /**
     * Bill entries shown by adapterPrintInvoice; replaced with a new list on each
     * loadBillPrintMethods call so reloads do not duplicate rows.
     */
    private List<PrintMethodItem> invoiceItems = new ArrayList<>();
    /**
     * Index in invoiceItems of the first entry whose info is marked onPrint, found after sorting;
     * left unchanged if no entry is marked.
     */
    private int invoiceSelected = 0;
    /**
     * Index of the check-item slot holding the cached printer: 0 for Bluetooth, 1 otherwise.
     */
    private int selectedCheckItem = 0;
    /**
     * Index in itemsPrintCheckList of the first entry marked onPrint after sorting.
     */
    private int checkListSelected = 0;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; it only runs refreshTask.
     */
    private Handler handler = new Handler();
    // kiểm tra lại kết nối máy in mỗi 10 giây khi màn hình đang hiển thị
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (PrinterSettingFragment.this.isVisible()) {
                    refreshPrinterConnections();
                    // The delay is in milliseconds, so 10000L means ten seconds between probe
                    // rounds.
                    handler.postDelayed(PrinterSettingFragment.this.refreshTask, 10000L);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    /**
     * Sends a demo invoice to the hub IP and port saved in invoiceInfo; bound to the test-print
     * text in onClick, so it uses whatever hub the invoice spinner last stored.
     */
    private void testPrinterHub() {
        try {
            SAInvoicePrintHelper.printInvoiceDemo(invoiceInfo.getPrinterHubIPPC(), invoiceInfo.getPrinterHubPortPC(), getContext());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Marks every bill entry of the given connect type as the one to print on and clears the flag
     * on all others, then stores the list in adapter order. Example: adapter rows ANYPOS,
     * BLUETOOTH, WIFI and a tap on WIFI give onPrint false, false, true. Returns early if the bill
     * adapter does not exist yet.
     */
    private void applyBillConnectType(ConnectType connectType) {
        try {
            if (adapterPrintInvoice == null) {
                return;
            }
            List<PrintData> listData = new ArrayList<>();
            for (PrintMethodItem item : adapterPrintInvoice.getData()) {
                PrintData itemData = item.getPrintData();
                PrintInfo info = itemData.getPrintInfo();
                if (info != null) {
                    if (info.getEConnectType() == connectType) {
                        info.setOnPrint(true);
                    } else {
                        info.setOnPrint(false);
                    }
                }

                // Entries without a PrintInfo are still kept, so the saved list keeps the same
                // length as the adapter.
                listData.add(itemData);
            }
            // The stored list takes the adapter's order, which after sortPrintItemsByPriority is
            // priority order rather than the cached order.
            invoiceInfo.setPrintDatas(listData);
            CukcukCache.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getInstance().toJson(invoiceInfo));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Gộp danh sách máy in bếp chưa có vào cache và lưu lại
     */
    private void cacheMergedPrintInfo(PrintInfoList cachedPrintInfo, List<PrintData> listPrintDatas) {
        List<PrintData> listPrintDatasTmp = new ArrayList<>();
        // Works on a copy so the removals below never shrink the caller's list.
        listPrintDatasTmp.addAll(listPrintDatas);
        if (cachedPrintInfo == null) {
            cachedPrintInfo = new PrintInfoList();
            cachedPrintInfo.setPrintDatas(listPrintDatasTmp);
        } else {
            List<PrintData> printDatas = cachedPrintInfo.getPrintDatas();
            if (printDatas != null) {
                // Walking backwards lets remove(i) drop an item without shifting the indices still
                // to be visited.
                for (int i = listPrintDatasTmp.size() - 1; i >= 0; i--) {
                    for (PrintData printData : printDatas) {
                        if (TextUtils.equals(printData.getKitchenID(), listPrintDatasTmp.get(i).getKitchenID())) {
                            listPrintDatasTmp.remove(i);
                            break;
                        }
                    }
                }
            }
            if (listPrintDatasTmp.size() > 0) {
                cachedPrintInfo.addAll(listPrintDatasTmp);
            }
        }

        // update print data
        CukcukCache.getInstance().putString("CACHED_LIST_PRINT_INFO", GsonHelper.getInstance().toJson(cachedPrintInfo));

    }

    /**
     * Serializes the whole invoiceInfo, including print mode, hub fields and all print entries.
     */
    private void saveInvoiceSettings() {
        // Save invoice setting.
        CukcukCache.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getInstance().toJson(invoiceInfo));
    }

    /**
     * Points the invoice hub spinner at the saved hub IP. If that IP is no longer among the hubs,
     * it shows a notice, falls back to the first hub and saves it. If there are no hubs, it clears
     * the hub fields. An empty saved IP with hubs present changes nothing.
     */
    private void validateBillPrinterHub() {
        // Validate ip PC printer.
        try {
            if (invoiceInfo != null) {
                if (lstPrinterHub != null && !lstPrinterHub.isEmpty()) {
                    String ipCashier = invoiceInfo.getPrinterHubIPPC();
                    if (!MISACommon.isNullOrEmpty(ipCashier)) {
                        for (int i = 0; i < lstPrinterHub.size(); i++) {
                            if (TextUtils.equals(lstPrinterHub.get(i).getIPAddress(), ipCashier)) {
                                // The spinner's listener from setupPrinterSpinners can then write
                                // the same hub back into invoiceInfo, so that method must run
                                // first.
                                invoicePcSpinner.setSelection(i);
                                return;
                            }
                        }
                        try {
                            MISALogger.log("Thông tin địa chỉ PC đã thay đổi", new StackTraceElement[0]);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                        ToastMessageDialog d = new ToastMessageDialog(getContext(), getString(R.string.ip_print_change));
                        d.show();
                        // Fallback order matters: the spinner, then the three hub fields taken
                        // from the first hub, then a save.
                        invoicePcSpinner.setSelection(0);
                        invoiceInfo.setPrinterHubIPIDPC(lstPrinterHub.get(0).getPrinterHubID());
                        invoiceInfo.setPrinterHubIPPC(lstPrinterHub.get(0).getIPAddress());
                        invoiceInfo.setPrinterHubPortPC(lstPrinterHub.get(0).getPort());
                        saveInvoiceSettings();
                        return;
                    }
                } else {
                    // With no hubs known, all three hub fields are nulled and saved so no stale
                    // address is kept.
                    invoiceInfo.setPrinterHubIPIDPC(null);
                    invoiceInfo.setPrinterHubIPPC(null);
                    invoiceInfo.setPrinterHubPortPC(null);
                    saveInvoiceSettings();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Serializes printOrderSetting as it stands; spinner and radio handlers call this after every
     * change.
     */
    private void saveOrderSetting() {
        // Save order setting
        CukcukCache.getInstance().putString("KEY_PRINT_ORDER_DATA_SETTING", GsonHelper.getInstance().toJson(printOrderSetting));
    }

    /**
     * Reselects the order hub and area spinners from printOrderSetting. A saved hub IP missing
     * from the list only shows a notice and, unlike the bill path, is not overwritten. The area ID
     * used depends on the print mode: an empty ID selects the first area, and an ID that is not
     * found leaves the spinner as it was.
     */
    private void restorePrintOrderSettings() {
        // Restore print order settings.
        // Set selected printer.
        if (printOrderSetting != null) {
            // The hub lookup is skipped entirely when the hub list is empty or no IP was saved.
            if (lstPrinterHub != null && !lstPrinterHub.isEmpty()) {
                String ipHub = printOrderSetting.getPrinterHubIPPC();
                if (!MISACommon.isNullOrEmpty(ipHub)) {
                    boolean isExist = false;
                    for (int i = 0; i < lstPrinterHub.size(); i++) {
                        if (TextUtils.equals(lstPrinterHub.get(i).getIPAddress(), ipHub)) {
                            directPcSpinner.setSelection(i);
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        // không tồn tại thì thông báo thay đổi
                        try {
                            MISALogger.log("Thông tin địa chỉ PC đã thay đổi", new StackTraceElement[0]);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                        ToastMessageDialog d = new ToastMessageDialog(getContext(), getString(R.string.ip_print_change));
                        d.show();
                    }

                }

            }

            if (lstAreaService != null && !lstAreaService.isEmpty()) {
                // Via-PC mode restores the PC area ID and any other mode restores the direct area
                // ID, although the area spinner listener saves both to the same value.
                if (printOrderSetting.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                    String kitchenID = printOrderSetting.getKitchenAreaIDPrintPC();
                    if (!MISACommon.isNullOrEmpty(kitchenID)) {
                        for (int i = 0; i < lstAreaService.size(); i++) {
                            if (TextUtils.equals(lstAreaService.get(i).getAreaServiceID(), kitchenID)) {
                                areaSpinner.setSelection(i);
                                break;
                            }
                        }
                    } else {
                        areaSpinner.setSelection(0);
                    }
                } else {
                    String kitchenID = printOrderSetting.getKitchenAreaIDPrintDirect();
                    if (!MISACommon.isNullOrEmpty(kitchenID)) {
                        for (int i = 0; i < lstAreaService.size(); i++) {
                            if (TextUtils.equals(lstAreaService.get(i).getAreaServiceID(), kitchenID)) {
                                areaSpinner.setSelection(i);
                                break;
                            }
                        }
                    } else {
                        areaSpinner.setSelection(0);
                    }
                }

            } else {
                // With no areas loaded the whole area row is hidden.
                areaLayout.setVisibility(View.GONE);
            }
        }

        // Enable or disable layout based on value.
        setDirectPrintEnabled(printKitchenSwitch.isChecked());
    }

    /**
     * Lưu khu vực để in trực tiếp
     */
    private void onDirectAreaSelected(AreaService s) {
        try {
            printOrderSetting.setKitchenAreaIDPrintDirect(s.getAreaServiceID());
            final List<Kitchen> kitchens = KitchenPrintBusiness.getKitchensByAreaService(s.getAreaServiceID());
            if (kitchens != null && !kitchens.isEmpty()) {
                List<PrintData> l = kitchenPrintDatas(kitchens);
                // Set print info.
                if (l != null && !l.isEmpty()) {
                    printOrderSetting.setPrintDataForDirectPrint(l);
                    printOrderSetting.setListPrintDataKitchen(listPrintDataKitchen);
                }

            }
            saveOrderSetting();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Set direct print enabled or not.
     */
    private void setDirectPrintEnabled(boolean enabled) {
        if (enabled) {
            directPcChooser.setEnabled(true);
            directTabletChooser.setEnabled(true);
            directTabletRadio.setClickable(false);
            directTabletRadio.setEnabled(true);
            directPcRadio.setClickable(false);
            directPcRadio.setEnabled(true);
            directTabletRadio.setAlpha(1f);
            directPcRadio.setAlpha(1f);
            areaSpinner.setEnabled(true);
            directPcSpinner.setEnabled(true);
            areaSpinner.setAlpha(1f);
            directPcSpinner.setAlpha(1f);
        } else {
            directPcChooser.setEnabled(false);
            directTabletChooser.setEnabled(false);
            directTabletRadio.setClickable(false);
            directTabletRadio.setEnabled(false);
            directPcRadio.setClickable(false);
            directPcRadio.setEnabled(false);
            directTabletRadio.setAlpha(0.5f);
            directPcRadio.setAlpha(0.5f);
            areaSpinner.setEnabled(false);
            directPcSpinner.setEnabled(false);
            areaSpinner.setAlpha(0.5f);
            directPcSpinner.setAlpha(0.5f);

        }
    }

    /**
     * Sorts kitchens in place by lower-cased name with a Collator for the current app language, so
     * accented names follow that language's order. Any pair with a null name compares as -1, and
     * errors are logged.
     */
    private void sortKitchens(List<Kitchen> kitchens) {
        try {
            final java.text.Collator collator = java.text.Collator.getInstance(new Locale(LanguageManager.getInstance().getCurrentLanguageCode()));
            Collections.sort(kitchens, new Comparator<Kitchen>() {
                public int compare(Kitchen o1, Kitchen o2) {
                    try {
                        if (o1.getKitchenName() != null && o2.getKitchenName() != null) {
                            return collator.compare(o1.getKitchenName().toLowerCase(), o2.getKitchenName().toLowerCase());
                        } else {
                            return -1;
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                        return -1;
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Gán độ ưu tiên anyPos = 1, bluetooth = 2, wifi = 3 rồi sắp xếp tăng dần theo độ ưu tiên
     */
    private void sortPrintItemsByPriority(List<PrintMethodItem> listPrintDatas) {
        if (listPrintDatas == null)
            return;
        for (PrintMethodItem item : listPrintDatas) {
            switch (item.getPrintData().getPrintInfo().getEConnectType()) {
                case BLUETOOTH:
                    item.getPrintData().setPriority(2);
                    break;
                case WIFI:
                    item.getPrintData().setPriority(3);
                    break;
                case ANYPOS:
                    item.getPrintData().setPriority(1);
                    break;
            }
        }
        Collections.sort(listPrintDatas, (o1, o2) -> PrinterSettingFragment.comparePriority(o1, o2));

    }

    /**
     * Connect all printers.
     */
    private void connectPrinters(List<PrintData> printDatas) {
        if (printDatas == null || printDatas.isEmpty())
            return;
        connectPrintersFrom(0, printDatas);
    }

    /**
     * Same ordering rule as sortKitchens, applied to PrintData kitchen names; a null list is
     * ignored.
     */
    private void sortPrintDatasByKitchen(List<PrintData> printDatas) {
        if (printDatas == null)
            return;
        try {
            final java.text.Collator collator = java.text.Collator.getInstance(new Locale(LanguageManager.getInstance().getCurrentLanguageCode()));
            Collections.sort(printDatas, new Comparator<PrintData>() {
                public int compare(PrintData o1, PrintData o2) {
                    try {
                        if (o1.getKitchenName() != null && o2.getKitchenName() != null) {
                            return collator.compare(o1.getKitchenName().toLowerCase(), o2.getKitchenName().toLowerCase());
                        } else {
                            return -1;
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                        return -1;
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Probes only the check-item printer at selectedCheckItem, updates that one row and
     * disconnects after either result. It does nothing when the entry has no ip/mac.
     * itemsPrintCheckItem is only built after adapterPrintCheckItem exists, so a non-null list
     * implies the adapter is there.
     */
    private void checkSelectedConnection() {
        try {
            if (itemsPrintCheckItem != null) {
                PrintInfo printInfo = itemsPrintCheckItem.get(selectedCheckItem).getPrintData().getPrintInfo();
                if (printInfo != null && !MISACommon.isNullOrEmpty(printInfo.getIpMac())) {
                    PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
                    printInfoWrapper.setPrintInfo(printInfo);
                    InvoicePrinter ip = new InvoicePrinter(getContext(), printInfoWrapper);
                    ip.connectPrinter(new IConnectCallback() {
                        @Override
                        public void onStartConnecting(String key) {

                        }

                        @Override
                        public void onConnectionFailed(String key, String errorMsg) {
                            try {
                                // The callback writes to the PrintInfo captured from the list, so
                                // the row shows the result even if the adapter data was rebuilt
                                // meanwhile.
                                printInfo.setConnected(false);
                                adapterPrintCheckItem.notifyItemChanged(selectedCheckItem);
                                ip.disconnectPrinter();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }

                        }

                        @Override
                        public void onConnectionSuccess(String key) {
                            try {
                                printInfo.setConnected(true);
                                adapterPrintCheckItem.notifyItemChanged(selectedCheckItem);
                                ip.disconnectPrinter();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }

                        }

                        @Override
                        public void onConnectionCancelled(String key) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Copies kitchen entries with an address into the Bluetooth or WIFI list by connect type;
     * entries with other types or no address are skipped. Only the merge branch of
     * loadPrintSettings calls this.
     */
    private void classifyPrintDatas(List<PrintData> kitchenPrintDatas) {
        try {
            for (PrintData printData : kitchenPrintDatas) {
                if (printData.getPrintInfo() == null || TextUtils.isEmpty(printData.getPrintInfo().getIpMac())) continue;
                switch (printData.getPrintInfo().getEConnectType()) {
                    case BLUETOOTH: {
                        listPrintDataBluetooth.add(printData); // send to bluetooth list
                        break;
                    }
                    case WIFI: {
                        listPrintDataWifi.add(
                                printData
                        ); // send to wifi list
                        break;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Dedupes the address lists, then starts separate probe chains for bill and check-list
     * printers and a single probe for the selected check-item printer. Kitchen and label printers
     * are not probed here. If either config is still null, the exception is logged and the later
     * steps are skipped.
     */
    private void refreshPrinterConnections() {
        try {
            listPrintDataBluetooth = distinctByIp(listPrintDataBluetooth);
            listPrintDataWifi = distinctByIp(listPrintDataWifi);
            connectPrinters(invoiceInfo.getPrintDatas());
            connectPrinters(checkListInfo.getPrintDatas());
            checkSelectedConnection();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Enables or dims the check-list rows, radios, choosers and hub spinner to match the switch.
     * initView calls it before the adapter exists, hence the null check.
     */
    private void updateCheckListState() {
        try {
            boolean isEnabled = checkListSwitch.isChecked();
            if (adapterPrintCheckList != null) {
                adapterPrintCheckList.setSelectionEnabled(isEnabled);
                adapterPrintCheckList.notifyDataSetChanged();
            }

            connectPrinterRadio.setEnabled(isEnabled);
            connectPcRadio.setEnabled(isEnabled);
            connectPrinterRadio.setAlpha(isEnabled ? 1f : 0.5f);
            connectPcRadio.setAlpha(isEnabled ? 1f : 0.5f);
            connectPcChooser.setClickable(isEnabled);
            connectPrinterChooser.setClickable(isEnabled);
            connectPcSpinner.setAlpha(isEnabled ? 1f : 0.5f);
            connectPcSpinner.setEnabled(isEnabled);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Probes the bill printers once; errors such as a null invoiceInfo are logged.
     */
    private void connectBillPrinters() {
        try {
            connectPrinters(invoiceInfo.getPrintDatas());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Mirrors the bill switch onto the row selection, mode radios, hub spinner, test-print link
     * and waiting switch; disabled controls are drawn at half alpha and made non-clickable.
     */
    private void updateInvoicePrintState() {
        try {
            boolean isEnabled = invoiceSwitch.isChecked();
            if (adapterPrintInvoice != null) {
                adapterPrintInvoice.setSelectionEnabled(isEnabled);
                adapterPrintInvoice.notifyDataSetChanged();
            }
            invoiceDirectRadio.setEnabled(isEnabled);
            invoiceViaPcRadio.setEnabled(isEnabled);
            if (isEnabled) {
                invoiceDirectRadio.setAlpha(1f);
                invoiceViaPcRadio.setAlpha(1f);
            } else {
                invoiceDirectRadio.setAlpha(0.5f);
                invoiceViaPcRadio.setAlpha(0.5f);
            }
            invoiceDirectLayout.setClickable(isEnabled);
            invoiceViaPcLayout.setClickable(isEnabled);
            if (isEnabled) {
                invoicePcSpinner.setAlpha(1f);
                invoicePcSpinner.setEnabled(true);
                testPrintText.setAlpha(1f);
                testPrintText.setClickable(true);
                waitingSwitch.setEnabled(true);
                waitingSwitch.setAlpha(1f);
            } else {
                invoicePcSpinner.setAlpha(0.5f);
                invoicePcSpinner.setEnabled(false);
                testPrintText.setAlpha(0.5f);
                testPrintText.setClickable(false);
                waitingSwitch.setEnabled(false);
                waitingSwitch.setAlpha(0.5f);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Kết nối lần lượt các máy in bắt đầu từ vị trí serial
     */
    private void connectPrintersFrom(int serial, List<PrintData> printDatas) {
        try {
            if (printDatas == null || serial >= printDatas.size()) {
                return;
            }
            PrintInfo printInfo = printDatas.get(serial).getPrintInfo();
            if (printInfo == null || TextUtils.isEmpty(printInfo.getIpMac())) {
                // continue with next printer
                connectPrintersFrom(serial + 1, printDatas);
                return;
            }
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            final InvoicePrinter ip = new InvoicePrinter(getContext(), printInfoWrapper);
            ip.connectPrinter(new IConnectCallback() {

                @Override
                public void onStartConnecting(String key) {

                }

                @Override
                public void onConnectionFailed(String key, String errorMsg) {
                    try {
                        // The next probe is started before this row is updated, so an exception
                        // while updating cannot stop the chain.
                        connectPrintersFrom(serial + 1, printDatas);
                        updateConnectionState(key, false);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onConnectionSuccess(String key) {
                    try {
                        connectPrintersFrom(serial + 1, printDatas);
                        updateConnectionState(key, true);
                        // The connection only served as a check and is closed right after success.
                        ip.disconnectPrinter();
                        if (printInfo.getEConnectType() == ConnectType.WIFI) {
                            // Only WIFI printers that answered have their address added to the
                            // shared cached printer-IP set.
                            MISACommon.addCachedPrinterIp(key);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                }

                @Override
                public void onConnectionCancelled(String key) {

                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Returns the first kitchen entry whose ID matches ignoring case, or null; an entry with a
     * null kitchen ID would throw here.
     */
    private PrintData findKitchenData(String id) {
        for (PrintData kitchenData : listPrintDataKitchen) {
            if (kitchenData.getKitchenID().equalsIgnoreCase(id)) {
                return kitchenData;
            }
        }
        return null;
    }

    /**
     * Keeps the order of the given kitchens and drops those with no printer entry in
     * listPrintDataKitchen.
     */
    private List<PrintData> kitchenPrintDatas(List<Kitchen> listKitchen) {
        List<PrintData> result = new ArrayList<>();
        for (Kitchen kitchen : listKitchen) {
            PrintData kpd = findKitchenData(kitchen.getKitchenID());
            if (kpd != null) {
                result.add(kpd);
            }
        }
        return result;
    }

    /**
     * Keeps the first entry for each ip/mac and preserves order. Example: A with ip1, B with ip2
     * and C with ip1 gives A, B. Two null addresses count as equal under TextUtils.equals, and a
     * null list gives an empty list.
     */
    private List<PrintData> distinctByIp(List<PrintData> listPrintDatas) {
        List<PrintData> result = new ArrayList<>();
        if (listPrintDatas != null) {
            for (PrintData data : listPrintDatas) {
                if (result.isEmpty()) {
                    result.add(data);

                } else {
                    boolean added = false;
                    for (PrintData d1 : result
                    ) {
                        if (TextUtils.equals(d1.getPrintInfo().getIpMac(), data.getPrintInfo().getIpMac())) {
                            added = true;
                            break;
                        }
                    }
                    if (!added) {
                        result.add(data);
                    }

                }
            }
        }
        return result;
    }

    /**
     * init kitchen adapter
     */
    private void initKitchenAdapter() {
        kitchenAdapter = new PrintKitchenAdapter(getContext());
        kitchenAdapter.setItemClickListener(new PrintKitchenAdapter.IClickItemListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    Intent intent = new Intent(getActivity(), PrintKitchenSettingMobileActivity.class);
                    intent.putExtra("KITCHEN_ID",
                            kitchenAdapter.getItem(position).getKitchenID());
                    startActivityForResult(intent, 1000);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * hàm load danh sách khu vực phục vụ
     */
    private List<AreaService> loadAreaServices() {
        try {
            List<AreaService> lstAreaService2 = KitchenPrintBusiness.getAreaServicesWithAllBranch();
            lstAreaService.clear();
            if (lstAreaService2 != null) {
                lstAreaService.addAll(lstAreaService2);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Khởi tạo spinner chọn khu vực in bếp
     */
    private void setupAreaSpinner() {
        // An empty list hides the area row, but the adapter and listener are still bound.
        if (MISACommon.isNullOrEmpty(lstAreaService)) {
            areaLayout.setVisibility(View.GONE);
        }
        AreaServiceSpinnerAdapter areaAdapter = new AreaServiceSpinnerAdapter(context, lstAreaService);
        areaAdapter.setRightAligned(false);
        areaSpinner.setAdapter(areaAdapter);
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Selections are ignored until printOrderSetting exists, and position indexes the
                // shared lstAreaService that the adapter shows.
                if (printOrderSetting != null) {
                    AreaService s = lstAreaService.get(position);
                    // lưu khu vực cho cả 2 cách in: qua máy tính và in trực tiếp
                    printOrderSetting.setKitchenAreaIDPrintPC(s.getAreaServiceID());
                    printOrderSetting.setKitchenAreaIDPrintDirect(s.getAreaServiceID());
                    saveOrderSetting();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // nothing
            }
        });
    }

    /**
     * Rebuilds listPrintDataKitchen from the database kitchens and the cached printer entries,
     * then saves and probes them. With no printable kitchens nothing changes and hasPrintCache
     * stays false. onCreate calls it, and request 1000 calls it again.
     */
    private void loadPrintSettings() throws Exception {
        // Get cached print info.
        String cachedPrintInfoStr = CukcukCache.getInstance().getStringOrDefault("CACHED_LIST_PRINT_INFO", "");
        // Get kitchens.
        List<PrintData> kitchenPrintDatas = buildKitchenPrintData();
        if (kitchenPrintDatas != null && !kitchenPrintDatas.isEmpty()) {
            hasPrintCache = true;
            // The cache is parsed before the emptiness check, so an empty string still goes
            // through the JSON helper.
            PrintInfoList cLisPrintInfo = GsonHelper.getInstance().fromJson(cachedPrintInfoStr, PrintInfoList.class);
            if (TextUtils.isEmpty(cachedPrintInfoStr) || cLisPrintInfo == null || cLisPrintInfo.getPrintDatas() == null || cLisPrintInfo.getPrintDatas().isEmpty()) {
                // this is default settings, when user launches first time.
                listPrintDataKitchen = kitchenPrintDatas;
                if (AnyPosChecker.isAnyPosDevice() && AppConfig.isAnyPosEnabled) {
                    for (PrintData printData :
                            listPrintDataKitchen) {
                        PrintInfoBase printInfoBase = printData.getPrintInfo();
                        if (TextUtils.isEmpty(printInfoBase.getIpMac())) {
                            // Entries with no address get the ANYPOS type and a fixed placeholder
                            // address so the probe chain treats them like real printers.
                            printInfoBase.setEConnectType(ConnectType.ANYPOS);
                            printInfoBase.setIpMac("AnyPOS Printer");
                        }
                    }
                }
            } else {
                // Merge kitchen info to existing print info (which has been cached before).
                if (cLisPrintInfo.getPrintDatas() != null && !cLisPrintInfo.getPrintDatas().isEmpty()) {
                    // From here listPrintDataKitchen is the cached PrintInfoList's own list, so
                    // all the edits below change what cacheMergedPrintInfo saves.
                    listPrintDataKitchen = cLisPrintInfo.getPrintDatas();
                }
                // Remove first.
                if (listPrintDataKitchen != null) {
                    // Chạy vòng for theo kiểu ngược
                    for (int i = listPrintDataKitchen.size() - 1; i >= 0; i--) {
                        // A cached kitchen is kept only if its ID is still among the database
                        // kitchens; others are removed, so deleted kitchens drop out.
                        PrintData currentKitchen = listPrintDataKitchen.get(i);
                        boolean keeping = false;
                        for (PrintData k : kitchenPrintDatas) {
                            if (TextUtils.equals(currentKitchen.getKitchenID(), k.getKitchenID())) {
                                keeping = true;
                                break;
                            }
                        }
                        if (!keeping) {
                            listPrintDataKitchen.remove(i);
                        }
                    }
                }
                // Add kitchens.
                List<PrintData> addingKitchens = new ArrayList<>();
                // Kitchens with no cached entry yet are collected and appended after the existing
                // ones; sorting below puts them in name order.
                for (PrintData k : kitchenPrintDatas) {
                    boolean isAdding = true;
                    for (int i = listPrintDataKitchen.size() - 1; i >= 0; i--) {
                        PrintData existingKitchen = listPrintDataKitchen.get(i);
                        if (TextUtils.equals(k.getKitchenID(), existingKitchen.getKitchenID())) {
                            isAdding = false;
                            break;
                        }
                    }
                    if (isAdding) {
                        addingKitchens.add(k);
                    }
                }
                // Add adding kitchens to list kitchens first.
                listPrintDataKitchen.addAll(addingKitchens);
                if (AnyPosChecker.isAnyPosDevice() && AppConfig.isAnyPosEnabled) {
                    for (PrintData printData :
                            listPrintDataKitchen) {
                        PrintInfoBase printInfoBase = printData.getPrintInfo();
                        if (TextUtils.isEmpty(printInfoBase.getIpMac())) {
                            printInfoBase.setEConnectType(ConnectType.ANYPOS);
                            printInfoBase.setIpMac("AnyPOS Printer");
                        }
                    }
                } else {
                    for (PrintData printData :
                            listPrintDataKitchen) {
                        PrintInfoBase printInfoBase = printData.getPrintInfo();
                        if (TextUtils.equals(printInfoBase.getIpMac(), "AnyPOS Printer")) {
                            printInfoBase.setEConnectType(ConnectType.WIFI);
                            printInfoBase.setIpMac(null);
                        }
                    }
                }
                // Update info.
                if (listPrintDataKitchen != null) {
                    // Names are refreshed from the database so a renamed kitchen shows its new
                    // name while keeping its cached printer settings.
                    for (PrintData k1 : kitchenPrintDatas) {
                        for (PrintData k2 : listPrintDataKitchen) {
                            if (TextUtils.equals(k1.getKitchenID(), k2.getKitchenID())) {
                                k2.setKitchenName(k1.getKitchenName());
                                break;
                            }
                        }
                    }
                }
                sortPrintDatasByKitchen(listPrintDataKitchen);
                classifyPrintDatas(listPrintDataKitchen);
            }
            // Persists the list and probes every kitchen printer; probes whose callbacks arrive
            // before the adapters exist end up logged by updateConnectionState.
            cacheMergedPrintInfo(cLisPrintInfo, listPrintDataKitchen);
            connectPrinters(listPrintDataKitchen);
        }
    }

    /**
     * load danh sách thông tin in
     */
    private void buildPrintMethodItems() {
        try {
            // load print info cache
            PrintInfo printInfo = MISACommon.getCachedPrintInfo();
            if (printInfo == null) {
                printInfo = new PrintInfo();
                printInfo.setEConnectType(ConnectType.BLUETOOTH);
                MISACommon.cachePrintCheckItem(printInfo);
            }
            PrintData printData = new PrintData();
            PrintData printDataPort = new PrintData();
            printData.setESendType(ESendType.SEND_KITCHEN);
            printDataPort.setESendType(ESendType.SEND_KITCHEN);
            if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                selectedCheckItem = 0;
                PrintInfo printInfoWifi = new PrintInfo();
                printInfoWifi.setEConnectType(ConnectType.WIFI);
                printData.setPrintInfo(printInfo);
                printDataPort.setPrintInfo(printInfoWifi);
            } else {
                selectedCheckItem = 1;
                PrintInfo printInfoBluetooth = new PrintInfo();
                printInfoBluetooth.setEConnectType(ConnectType.BLUETOOTH);
                printData.setPrintInfo(printInfoBluetooth);
                printDataPort.setPrintInfo(printInfo);
            }

            itemsPrintCheckItem = new ArrayList<>();
            itemsPrintCheckItem.add(
                    new PrintMethodItem(getString(R.string.printer_setting_label_bluetooth)
                            , printData));
            itemsPrintCheckItem.add(
                    new PrintMethodItem(getString(R.string.printer_setting_label_lan)
                            , printDataPort));
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Builds the bill rows from cached SEND_BILL entries: Bluetooth and LAN always, USB only with
     * an attached USB print device, ANYPOS only on an ANYPOS device with the feature on. It adds a
     * default entry for each missing type and makes sure one entry is active. It then caches the
     * result, collects addresses, sorts and picks invoiceSelected.
     */
    private void loadBillPrintMethods() {
        try {
            UsbPrintDriver usbPrintDriver = new UsbPrintDriver(getActivity());
            // This result decides whether USB entries are listed or added as defaults.
            boolean isShowUsb = usbPrintDriver.hasPrintDeviceAttack();
            boolean isBluetooth = false;
            boolean isCheckUsb = false;
            boolean isCheckAnyPos = false;
            boolean isWifi = false;
            List<PrintData> printDatas = new ArrayList<>();
            invoiceItems = new ArrayList<>();
            // lấy lịch sử cache cấu hình máy in thu ngân nếu chưa có thì gán cài lần đầu
            invoiceInfo = MISACommon.getCachedBillPrintInfo();
            // First run defaults to direct printing and, when hubs exist, to the first hub, and is
            // saved at once.
            if (invoiceInfo == null) {
                invoiceInfo = new PrintInfoList();
                invoiceInfo.setPrintOrderType(PrintOrderMethod.PRINT_ORDER_DIRECT_PRINTER);
                // Kiểm tra IP máy chủ xem có tồn tại hay không
                if (lstPrinterHub != null && !lstPrinterHub.isEmpty()) {
                    invoiceInfo.setPrinterHubIPIDPC(lstPrinterHub.get(0).getPrinterHubID());
                    invoiceInfo.setPrinterHubIPPC(lstPrinterHub.get(0).getIPAddress());
                    invoiceInfo.setPrinterHubPortPC(lstPrinterHub.get(0).getPort());
                }
                saveInvoiceSettings();
            } else {
                // chưa có máy chủ thì gán máy chủ đầu tiên
                if (MISACommon.isNullOrEmpty(invoiceInfo.getPrinterHubIPPC()) &&
                        MISACommon.isNullOrEmpty(invoiceInfo.getPrinterHubPortPC()) &&
                        MISACommon.isNullOrEmpty(invoiceInfo.getPrinterHubIPIDPC())) {
                    if (lstPrinterHub != null && !lstPrinterHub.isEmpty()) {
                        invoiceInfo.setPrinterHubIPIDPC(lstPrinterHub.get(0).getPrinterHubID());
                        invoiceInfo.setPrinterHubIPPC(lstPrinterHub.get(0).getIPAddress());
                        invoiceInfo.setPrinterHubPortPC(lstPrinterHub.get(0).getPort());
                        saveInvoiceSettings();
                    }
                }
            }
            if (invoiceInfo.getPrintDatas() != null) {
                // printDatas is invoiceInfo's own list, so the defaults added below go straight
                // into it.
                printDatas = invoiceInfo.getPrintDatas();
            }
            // lặp qua các máy in bluetooth, wifi, usb, anyPos lưu vào list invoiceItems
            for (PrintData printData : printDatas) {
                // check phải là send_bill không
                if (printData.getESendType() == null || printData.getESendType() != ESendType.SEND_BILL) {
                    continue;
                }
                PrintInfo item = printData.getPrintInfo();
                if (item != null) {
                    if (item.getEConnectType() == ConnectType.BLUETOOTH) {
                        isBluetooth = true;
                        PrintMethodItem m = new PrintMethodItem(getString(R.string.printer_setting_label_bluetooth), printData);
                        invoiceItems.add(m);
                    } else if (item.getEConnectType() == ConnectType.WIFI) {
                        isWifi = true;
                        PrintMethodItem m = new PrintMethodItem(getString(R.string.printer_setting_label_lan), printData);
                        invoiceItems.add(m);
                    } else if (item.getEConnectType() == ConnectType.USB) {
                        if (isShowUsb) {
                            isCheckUsb = true;
                            PrintMethodItem m = new PrintMethodItem(getString(R.string.printer_setting_label_usb), printData);
                            invoiceItems.add(m);
                        }

                    } else if (item.getEConnectType() == ConnectType.ANYPOS) {
                        if (AppConfig.isAnyPosEnabled && AnyPosChecker.isAnyPosDevice()) {
                            PrintMethodItem m = new PrintMethodItem(getString(R.string.printer_setting_label_any_pos), printData);
                            invoiceItems.add(m);
                            isCheckAnyPos = true;
                        }

                    } else if (item.getEConnectType() == ConnectType.SUNMI) {
                        PrintMethodItem m = new PrintMethodItem(getString(R.string.sunmi_printer_setting), printData);

                    }
                }
            }
            // Each missing type gets a blank entry with template 2 and bitmap output so the user
            // can still open and set it up.
            if (!isBluetooth) {
                PrintData printData = new PrintData();
                printData.setESendType(ESendType.SEND_BILL);
                PrintInfo item = new PrintInfo();
                item.setConnectType(ConnectType.BLUETOOTH.getValue());
                item.setPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2.getValue());
                item.setPrintType(PrintOutputType.PRINT_BITMAP.getValue());
                printData.setPrintInfo(item);
                printDatas.add(printData);
                PrintMethodItem m = new PrintMethodItem(getString(R.string.printer_setting_label_bluetooth), printData);
                invoiceItems.add(m);
            }
            if (!isWifi) {
                PrintData printData = new PrintData();
                printData.setESendType(ESendType.SEND_BILL);
                PrintInfo item = new PrintInfo();
                item.setConnectType(ConnectType.WIFI.getValue());
                item.setPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2.getValue());
                item.setPrintType(PrintOutputType.PRINT_BITMAP.getValue());
                printData.setPrintInfo(item);
                printDatas.add(printData);
                PrintMethodItem m = new PrintMethodItem(getString(R.string.printer_setting_label_lan), printData);
                invoiceItems.add(m);
            }
            if (!isCheckUsb && isShowUsb) {
                PrintData printData = new PrintData();
                printData.setESendType(ESendType.SEND_BILL);
                PrintInfo item = new PrintInfo();
                item.setConnectType(ConnectType.USB.getValue());
                item.setPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2.getValue());
                item.setPrintType(PrintOutputType.PRINT_BITMAP.getValue());
                printData.setPrintInfo(item);
                printDatas.add(printData);
                PrintMethodItem m = new PrintMethodItem(getString(R.string.printer_setting_label_usb), printData);
                invoiceItems.add(m);
            }
            // kiểm tra tồn tại anyPos
            if (AppConfig.isAnyPosEnabled && !isCheckAnyPos && AnyPosChecker.isAnyPosDevice()) {
                PrintData printData = new PrintData();
                printData.setESendType(ESendType.SEND_BILL);
                PrintInfo item = new PrintInfo();
                // ANYPOS defaults carry the placeholder address so they pass the non-empty address
                // checks used by the probes.
                item.setIpMac("AnyPOS Printer");
                item.setConnectType(ConnectType.ANYPOS.getValue());
                item.setPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2.getValue());
                item.setPrintType(PrintOutputType.PRINT_BITMAP.getValue());
                printData.setPrintInfo(item);
                printDatas.add(printData);
                PrintMethodItem m = new PrintMethodItem(getString(R.string.printer_setting_label_any_pos), printData);
                invoiceItems.add(m);
            }
            // True unless all four types were already present; only then does the active-printer
            // check and save run.
            if (!isCheckAnyPos || !isWifi || !isBluetooth || !isCheckUsb) {
                boolean isSetWiffSetFloatPrinter = false;
                for (PrintData p : printDatas
                ) {
                    if (p.getPrintInfo().isOnPrint()) {
                        isSetWiffSetFloatPrinter = true;
                        break;
                    }
                }
                // With nothing active, a stored boolean chooses Bluetooth or WIFI when present.
                // Otherwise ANYPOS is used on an ANYPOS device, else Bluetooth. Example: a fresh
                // install off ANYPOS with the key absent gets Bluetooth and WIFI defaults, and
                // Bluetooth becomes active.
                if (!isSetWiffSetFloatPrinter) {
                    if (CukcukCache.getInstance().hasKey("Setting_Printer_Is_BlueTooth")) {
                        boolean isBluetoothPrint = CukcukCache.getInstance().getBoolean("Setting_Printer_Is_BlueTooth");
                        for (PrintData p : printDatas) {
                            if (isBluetoothPrint) {
                                if (p.getPrintInfo().getEConnectType() == ConnectType.BLUETOOTH) {
                                    p.getPrintInfo().setOnPrint(true);
                                    break;
                                }
                            } else {
                                if (p.getPrintInfo().getEConnectType() == ConnectType.WIFI) {
                                    p.getPrintInfo().setOnPrint(true);
                                    break;

                                }
                            }
                        }
                    } else {
                        for (PrintData p : printDatas) {
                            if (AnyPosChecker.isAnyPosDevice() && AppConfig.isAnyPosEnabled) {
                                if (p.getPrintInfo().getEConnectType() == ConnectType.ANYPOS) {
                                    p.getPrintInfo().setOnPrint(true);
                                    break;
                                }
                            } else {
                                if (p.getPrintInfo().getEConnectType() == ConnectType.BLUETOOTH) {
                                    p.getPrintInfo().setOnPrint(true);
                                    break;
                                }
                            }
                        }
                    }
                }
                PrintInfoList printInfoList = new PrintInfoList();
                printInfoList.setPrintDatas(printDatas);
                invoiceInfo.setPrintDatas(printDatas);
                // mảng cache các loại máy thường và anyPos
                CukcukCache.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getInstance().toJson(printInfoList));
            }
            // Only rows with an address go into the Bluetooth or WIFI lists used by
            // refreshPrinterConnections.
            for (PrintMethodItem printDt : invoiceItems
            ) {
                if (printDt.getPrintData() != null && printDt.getPrintData().getPrintInfo() != null) {
                    if (!TextUtils.isEmpty(printDt.getPrintData().getPrintInfo().getIpMac())) {
                        switch (printDt.getPrintData().getPrintInfo().getEConnectType()) {
                            case BLUETOOTH:
                                listPrintDataBluetooth.add(printDt.getPrintData()); // send to bluetooth list
                                break;
                            case WIFI:
                                listPrintDataWifi.add(printDt.getPrintData()); // send to wifi list
                                break;
                        }
                    }
                }
            }
            // Sorting comes before the selection scan, so invoiceSelected indexes the order the
            // adapter shows.
            sortPrintItemsByPriority(invoiceItems);
            // chọn máy in đang được dùng
            for (int i = 0; i < invoiceItems.size(); i++) {
                if (invoiceItems.get(i).getPrintData().getPrintInfo().isOnPrint()) {
                    invoiceSelected = i;
                    // The return stops at the first active entry; with none active,
                    // invoiceSelected keeps its previous value.
                    return;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The check-item section is shown only when reprinting orders is allowed and the kitchen/bar
     * check permission is granted. The title toggles the switch. setChecked runs after the
     * listener is attached, so a change from the default also saves the setting; the adapter is
     * not built yet at that point.
     */
    private void initPrintCheckItem(View view) {
        //Setup print check item
        try {
            LinearLayout checkItemLayout = view.findViewById(R.id.layout_print_check_item);
            LinearLayout titleCheckItemLayout = view.findViewById(R.id.layout_print_check_item_title);
            checkItemSwitch = view.findViewById(R.id.swUserPrintCheckItem);
            checkItemRecycler = view.findViewById(R.id.rvPrintCheckItem);
            // phan quyen order
            if (PermissionManager.getInstance().isNotAllowReprintOrder() || !PermissionManager.getInstance().isPrintKitchenBarCheck()) {
                checkItemLayout.setVisibility(View.GONE);
            } else {
                checkItemLayout.setVisibility(View.VISIBLE);
                titleCheckItemLayout.setOnClickListener(v -> toggleCheckItemSwitch(v));
                checkItemSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckItemSwitchChanged(buttonView, isChecked));
                checkItemSwitch.setChecked(MISACommon.isPrinterCheckItemEnabled());
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Same scheme as loadBillPrintMethods, but for SEND_PRINT_CHECK_LIST_ITEM entries. The filled
     * list is set on checkListInfo without a save here; it is stored the next time
     * saveCheckPrintItemInfo runs, such as from selectPrintDirect or selectPrintViaPc in
     * setupCheckListSection.
     */
    private void loadCheckListPrintMethods() {
        // Load config of print check list item.
        try {
            itemsPrintCheckList = new ArrayList<>();
            checkListInfo = MISACommon.getPrintInfoListFromCache();
            // First run defaults to direct printing and the first hub, if any, and saves that
            // immediately.
            if (checkListInfo == null) {
                // lần đầu tiên cài đặt
                // Default print check list item config.
                checkListInfo = new PrintInfoList();
                checkListInfo.setPrintOrderType(PrintOrderMethod.PRINT_ORDER_DIRECT_PRINTER);
                // Check IP cashier PC.
                if (lstPrinterHub != null && !lstPrinterHub.isEmpty()) {
                    checkListInfo.setPrinterHubIPIDPC(lstPrinterHub.get(0).getPrinterHubID());
                    checkListInfo.setPrinterHubIPPC(lstPrinterHub.get(0).getIPAddress());
                    checkListInfo.setPrinterHubPortPC(lstPrinterHub.get(0).getPort());
                }
                MISACommon.saveCheckPrintItemInfo(checkListInfo);
            } else {
                // chưa có máy chủ thì gán máy chủ đầu tiên
                if (MISACommon.isNullOrEmpty(checkListInfo.getPrinterHubIPPC()) &&
                        MISACommon.isNullOrEmpty(checkListInfo.getPrinterHubPortPC()) &&
                        MISACommon.isNullOrEmpty(checkListInfo.getPrinterHubIPIDPC())) {
                    if (lstPrinterHub != null && !lstPrinterHub.isEmpty()) {
                        checkListInfo.setPrinterHubIPIDPC(lstPrinterHub.get(0).getPrinterHubID());
                        checkListInfo.setPrinterHubIPPC(lstPrinterHub.get(0).getIPAddress());
                        checkListInfo.setPrinterHubPortPC(lstPrinterHub.get(0).getPort());
                        MISACommon.saveCheckPrintItemInfo(checkListInfo);
                    }
                }
            }
            List<PrintData> printDatas;
            // A config without entries starts from a new list; otherwise the config's own list is
            // extended in place.
            if (checkListInfo.getPrintDatas() == null) {
                printDatas = new ArrayList<>();
            } else {
                printDatas = checkListInfo.getPrintDatas();
            }
            boolean isShowUSB = true;
            UsbPrintDriver usbPrintDriver = new UsbPrintDriver(getActivity());
            if (!usbPrintDriver.hasPrintDeviceAttack()) {
                isShowUSB = false;
            }
            boolean isBluetooth = false;
            boolean isWifi = false;
            boolean isUsb = false;
            boolean isAnyPos = false;
            for (PrintData printData : printDatas) {
                // Only check-list entries become rows; entries of other send types are skipped.
                if (printData.getESendType() == null || printData.getESendType() != ESendType.SEND_PRINT_CHECK_LIST_ITEM) {
                    continue;
                }
                PrintInfoBase item = printData.getPrintInfo();
                if (item != null) {
                    if (item.getEConnectType() == ConnectType.BLUETOOTH) {
                        PrintMethodItem m = new PrintMethodItem(getString(R.string.printer_setting_label_bluetooth), printData);
                        itemsPrintCheckList.add(m);
                        isBluetooth = true;
                    } else if (item.getEConnectType() == ConnectType.WIFI) {
                        PrintMethodItem m = new PrintMethodItem(getString(R.string.printer_setting_label_lan), printData);
                        itemsPrintCheckList.add(m);
                        isWifi = true;
                    } else if (item.getEConnectType() == ConnectType.USB) {
                        if (isShowUSB) {
                            PrintMethodItem m = new PrintMethodItem(getString(R.string.printer_setting_label_usb), printData);
                            itemsPrintCheckList.add(m);
                            isUsb = true;
                        }

                    } else if (item.getEConnectType() == ConnectType.ANYPOS) {
                        if (AppConfig.isAnyPosEnabled && AnyPosChecker.isAnyPosDevice()) {
                            PrintMethodItem m = new PrintMethodItem(getString(R.string.printer_setting_label_any_pos), printData);
                            itemsPrintCheckList.add(m);
                            isAnyPos = true;
                        }

                    } else if (item.getEConnectType() == ConnectType.SUNMI) {

                    }
                }
            }
            // Each missing connect type gets a blank default entry so its row can still be
            // configured.
            if (!isBluetooth) {
                PrintData printDataBlue = new PrintData();
                printDataBlue.setESendType(ESendType.SEND_PRINT_CHECK_LIST_ITEM);
                PrintInfo item = new PrintInfo();
                item.setConnectType(ConnectType.BLUETOOTH.getValue());
                item.setPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2.getValue());
                item.setPrintType(PrintOutputType.PRINT_BITMAP.getValue());
                printDataBlue.setPrintInfo(item);
                printDatas.add(printDataBlue);
                PrintMethodItem m = new PrintMethodItem(getString(R.string.printer_setting_label_bluetooth), printDataBlue);
                itemsPrintCheckList.add(m);
            }
            if (!isWifi) {
                PrintData printDataPort = new PrintData();
                printDataPort.setESendType(ESendType.SEND_PRINT_CHECK_LIST_ITEM);
                PrintInfo item = new PrintInfo();
                item.setConnectType(ConnectType.WIFI.getValue());
                item.setPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2.getValue());
                item.setPrintType(PrintOutputType.PRINT_BITMAP.getValue());
                printDataPort.setPrintInfo(item);
                printDatas.add(printDataPort);
                PrintMethodItem m = new PrintMethodItem(getString(R.string.printer_setting_label_lan), printDataPort);
                itemsPrintCheckList.add(m);
            }
            if (!isUsb && isShowUSB) {
                PrintData printDataUSB = new PrintData();
                printDataUSB.setESendType(ESendType.SEND_PRINT_CHECK_LIST_ITEM);
                PrintInfo item = new PrintInfo();
                item.setConnectType(ConnectType.USB.getValue());
                item.setPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2.getValue());
                item.setPrintType(PrintOutputType.PRINT_BITMAP.getValue());
                printDataUSB.setPrintInfo(item);
                printDatas.add(printDataUSB);
                PrintMethodItem m = new PrintMethodItem(getString(R.string.printer_setting_label_usb), printDataUSB);
                itemsPrintCheckList.add(m);
            }
            // kiểm tra tồn tại anyPos
            if (AppConfig.isAnyPosEnabled && !isAnyPos && AnyPosChecker.isAnyPosDevice()) {
                PrintData printAnyPos = new PrintData();
                printAnyPos.setESendType(ESendType.SEND_PRINT_CHECK_LIST_ITEM);
                PrintInfo item = new PrintInfo();
                item.setIpMac("AnyPOS Printer");
                item.setConnectType(ConnectType.ANYPOS.getValue());
                item.setPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2.getValue());
                item.setPrintType(PrintOutputType.PRINT_BITMAP.getValue());
                printAnyPos.setPrintInfo(item);
                printDatas.add(printAnyPos);
                PrintMethodItem m = new PrintMethodItem(getString(R.string.printer_setting_label_any_pos), printAnyPos);
                itemsPrintCheckList.add(m);

            }
            // Unless all four types were found, the list is checked for an active entry and a
            // default one is chosen by the same rules as for bills.
            if (!isAnyPos || !isWifi || !isBluetooth || !isUsb) {
                boolean isSetWiffSetFloatPrinter = false;
                for (PrintData p : printDatas
                ) {
                    if (p.getPrintInfo().isOnPrint()) {
                        isSetWiffSetFloatPrinter = true;
                        break;
                    }
                }
                if (!isSetWiffSetFloatPrinter) {
                    if (CukcukCache.getInstance().hasKey("Setting_Printer_Is_BlueTooth")) {
                        boolean isBluetoothPrint = CukcukCache.getInstance().getBoolean("Setting_Printer_Is_BlueTooth");
                        for (PrintData p : printDatas) {
                            if (isBluetoothPrint) {
                                if (p.getPrintInfo().getEConnectType() == ConnectType.BLUETOOTH) {
                                    p.getPrintInfo().setOnPrint(true);
                                    break;
                                }
                            } else {
                                if (p.getPrintInfo().getEConnectType() == ConnectType.WIFI) {
                                    p.getPrintInfo().setOnPrint(true);
                                    break;

                                }
                            }
                        }
                    } else {
                        for (PrintData p : printDatas) {
                            if (AnyPosChecker.isAnyPosDevice() && AppConfig.isAnyPosEnabled) {
                                if (p.getPrintInfo().getEConnectType() == ConnectType.ANYPOS) {
                                    p.getPrintInfo().setOnPrint(true);
                                    break;
                                }
                            } else {
                                if (p.getPrintInfo().getEConnectType() == ConnectType.BLUETOOTH) {
                                    p.getPrintInfo().setOnPrint(true);
                                    break;
                                }
                            }
                        }
                    }
                }
                // Stores the list with any added defaults on checkListInfo; a stored copy only
                // changes when saveCheckPrintItemInfo runs.
                checkListInfo.setPrintDatas(printDatas);

            }
            for (PrintMethodItem printDt : itemsPrintCheckList
            ) {
                if (printDt.getPrintData() != null && printDt.getPrintData().getPrintInfo() != null) {
                    if (!TextUtils.isEmpty(printDt.getPrintData().getPrintInfo().getIpMac())) {
                        switch (printDt.getPrintData().getPrintInfo().getEConnectType()) {
                            case BLUETOOTH:
                                listPrintDataBluetooth.add(printDt.getPrintData()); // send to bluetooth list
                                break;
                            case WIFI:
                                listPrintDataWifi.add(printDt.getPrintData()); // send to wifi list
                                break;
                        }
                    }
                }
            }
            // Sorted before the scan, so checkListSelected matches the adapter order.
            sortPrintItemsByPriority(itemsPrintCheckList);
            // chọn máy in đang được dùng
            for (int i = 0; i < itemsPrintCheckList.size(); i++) {
                if (itemsPrintCheckList.get(i).getPrintData().getPrintInfo().isOnPrint()) {
                    checkListSelected = i;
                    return;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * setting thông tin hiển thị khi in tới máy in thu ngân
     */
    private void refreshPrintOrderUi(boolean isRefresh) {

        // Show/hide group.
        if (KitchenPrintBusiness.isPrintOrderViaPCEnabled()) {
            // Show group.
            printOrderGroup.setVisibility(View.VISIBLE);
            printOrderTitle.setText(context
                    .getResources()
                    .getString(R.string.print_common_connect_title_tablet_to_printer));
            this.printOrderDescription.setVisibility(View.GONE);
            // Get settings.
            String orderConfigStr = CukcukCache.getInstance().getStringOrDefault("KEY_PRINT_ORDER_DATA_SETTING", "");
            printOrderSetting = GsonHelper.getInstance().fromJson(orderConfigStr, PrintOrderDataSettingCache.class);
            // Defaults are via PC, the first area for both modes, the first hub and the current
            // kitchen list, saved right away.
            if (printOrderSetting == null) {
                printOrderSetting = new PrintOrderDataSettingCache();
                printOrderSetting.setPrintOrderType(PrintOrderMethod.PRINT_ORDER_VIA_PC);
                // Update default configs
                if (lstAreaService != null && !lstAreaService.isEmpty()) {
                    AreaService area = lstAreaService.get(0);
                    printOrderSetting.setKitchenAreaIDPrintPC(area.getAreaServiceID());
                    printOrderSetting.setKitchenAreaIDPrintDirect(area.getAreaServiceID());
                }
                if (lstPrinterHub != null && !lstPrinterHub.isEmpty()) {
                    printOrderSetting.setPrinterHubIPIDPC(lstPrinterHub.get(0).getPrinterHubID());
                    printOrderSetting.setPrinterHubIPPC(lstPrinterHub.get(0).getIPAddress());
                    printOrderSetting.setPrinterHubPortPC(lstPrinterHub.get(0).getPort());
                }
                printOrderSetting.setListPrintDataKitchen(listPrintDataKitchen);

                saveOrderSetting();
            }
            // Get print info.
            labelManager = PrintLabelManager.getPrintLabelSetting();
            // The mode is read before selectViaPcOrder or selectDirectOrder run, because those
            // overwrite and save it.
            PrintOrderMethod cachedPrintOrderMethod = printOrderSetting.getPrintOrderType();
            setupPrinterHubSpinner();
            // Areas are reloaded before the spinner adapter is built, so the spinner shows the
            // current rows.
            loadAreaServices();
            setupAreaSpinner();
            // Update UI.
            if (cachedPrintOrderMethod == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                selectViaPcOrder();
            } else if (cachedPrintOrderMethod == PrintOrderMethod.PRINT_ORDER_DIRECT_PRINTER) {
                selectDirectOrder();
            }
            // Setting settings.
            restorePrintOrderSettings();
            kitchenAdapter.setItems(listPrintDataKitchen);
            kitchenAdapter.notifyDataSetChanged();
        } else {
            printOrderGroup.setVisibility(View.GONE);
            kitchenAdapter.setData(listPrintDataKitchen);
            kitchenAdapter.notifyDataSetChanged();
            if (isRefresh)
                refreshPrinterConnections();
        }
    }

    /**
     * lấy danh sách dữ liệu máy chủ thiết bị bếp
     */
    private List<PrinterHub> loadPrinterHubs() {
        try {
            List<PrinterHub> printerhub = SQLiteOrderBL.getInstance().getAllPrinterHub();
            if (printerhub != null && !printerhub.isEmpty()) {
                lstPrinterHub.clear();
                lstPrinterHub.addAll(printerhub);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Binds the order hub spinner; each selection copies that hub's IP, ID and port into
     * printOrderSetting and saves it. Only the via-PC branch of refreshPrintOrderUi calls it,
     * after printOrderSetting is set.
     */
    private void setupPrinterHubSpinner() {
        // Set adapter.
        PrinterHubAdapter connectCashierPCAdapter = new PrinterHubAdapter(context, lstPrinterHub);
        directPcSpinner.setAdapter(connectCashierPCAdapter);
        directPcSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                try {
                    PrinterHub s = lstPrinterHub.get(position);
                    if (s != null) {
                        printOrderSetting.setPrinterHubIPPC(s.getIPAddress());
                        printOrderSetting.setPrinterHubIPIDPC(s.getPrinterHubID());
                        printOrderSetting.setPrinterHubPortPC(s.getPort());
                    }
                    saveOrderSetting();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // nothing
            }
        });
    }

    /**
     * Khởi tạo danh sách máy in phiếu kiểm đồ
     */
    private void setupPrintCheckItemList() {
        try {
            // check phân quyền in
            if (!PermissionManager.getInstance().isNotAllowReprintOrder() && PermissionManager.getInstance().isPrintKitchenBarCheck()) {
                // The adapter is built once; later calls, such as after request 1002, only reload
                // its items.
                if (adapterPrintCheckItem == null) {
                    adapterPrintCheckItem = new PrintMethodAdapter(context);
                    adapterPrintCheckItem.setItemClickListener(position -> openCheckItemSettings(position));
                    checkItemRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    checkItemRecycler.setAdapter(adapterPrintCheckItem);
                }
                buildPrintMethodItems();
                if (itemsPrintCheckItem != null) {
                    adapterPrintCheckItem.setData(itemsPrintCheckItem);
                    adapterPrintCheckItem.setSelectedPosition(selectedCheckItem);
                }
                // Row selection follows the stored check-item switch setting, not the switch view.
                adapterPrintCheckItem.setSelectionEnabled(MISACommon.isPrinterCheckItemEnabled());
                adapterPrintCheckItem.notifyDataSetChanged();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The switch listener is already attached in initView, so restoring the switch here can run
     * onCheckListSwitchChanged before the adapter below exists; updateCheckListState tolerates
     * that.
     */
    private void setupCheckListSection() {
        try {

            checkListSwitch.setChecked(MISACommon.isPrinterCheckListItem());
            loadCheckListPrintMethods();

            // Set ip cashier of printer hub.
            if (checkListInfo != null) {
                if (lstPrinterHub != null && !lstPrinterHub.isEmpty()) {
                    String ipCashier = checkListInfo.getPrinterHubIPPC();
                    if (!MISACommon.isNullOrEmpty(ipCashier)) {
                        boolean isExist = false;
                        for (int i = 0; i < lstPrinterHub.size(); i++) {
                            if (TextUtils.equals(lstPrinterHub.get(i).getIPAddress(), ipCashier)) {
                                connectPcSpinner.setSelection(i);
                                isExist = true;
                                break;
                            }
                        }
                        // A saved hub that no longer exists shows a notice, falls back to the
                        // first hub and is saved, the same as the bill path.
                        if (!isExist) {
                            ToastMessageDialog d = new ToastMessageDialog(getContext(), getString(R.string.ip_print_change));
                            d.show();
                            connectPcSpinner.setSelection(0);
                            checkListInfo.setPrinterHubIPIDPC(lstPrinterHub.get(0).getPrinterHubID());
                            checkListInfo.setPrinterHubIPPC(lstPrinterHub.get(0).getIPAddress());
                            checkListInfo.setPrinterHubPortPC(lstPrinterHub.get(0).getPort());
                            MISACommon.saveCheckPrintItemInfo(checkListInfo);
                        }
                    }

                } else {
                    // With no hubs, the hub fields are cleared and saved.
                    checkListInfo.setPrinterHubIPIDPC(null);
                    checkListInfo.setPrinterHubIPPC(null);
                    checkListInfo.setPrinterHubPortPC(null);
                    MISACommon.saveCheckPrintItemInfo(checkListInfo);

                }
            }
            // Both calls save checkListInfo, which also stores the defaults
            // loadCheckListPrintMethods added.
            if (checkListInfo.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                selectPrintViaPc();
            } else {
                selectPrintDirect();
            }

            checkListRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            adapterPrintCheckList = new PrintMethodAdapter(context);
            // Selection is enabled from the switch view and the selected row from
            // checkListSelected, before the data is set.
            adapterPrintCheckList.setSelectionEnabled(checkListSwitch.isChecked());
            adapterPrintCheckList.setSelectedPosition(checkListSelected);
            adapterPrintCheckList.setData(itemsPrintCheckList);
            adapterPrintCheckList.notifyDataSetChanged();
            adapterPrintCheckList.setItemClickListener(position -> openCheckListSettings(position));
            checkListRecycler.setAdapter(adapterPrintCheckList);
            // Probes the check-list printers so their rows show connection state.
            connectPrinters(checkListInfo.getPrintDatas());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Loads the bill config and rows, then checks the hub against the invoice hub spinner, so
     * setupPrinterSpinners must already have bound that spinner. It applies the saved mode and
     * binds the adapter. A row tap makes its connect type active, saves and opens the bill print
     * settings under request 1001.
     */
    private void setupBillSection() {

        try {
            loadBillPrintMethods();
            validateBillPrinterHub();

            // Each toggle flips its radio's current state. With the matching radio unchecked at
            // this point, toggleInvoiceViaPc sets VIA_PC and shows the PC chooser, and
            // toggleInvoiceDirect sets direct printing and shows the list.
            if (invoiceInfo.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                toggleInvoiceViaPc();
            } else {
                toggleInvoiceDirect();
            }

            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            invoiceRecycler.setLayoutManager(manager);
            adapterPrintInvoice = new PrintMethodAdapter(getContext());
            adapterPrintInvoice.setSelectionEnabled(invoiceSwitch.isChecked());
            adapterPrintInvoice.setSelectedPosition(invoiceSelected);
            adapterPrintInvoice.setData(invoiceItems);
            adapterPrintInvoice.setItemClickListener(new PrintMethodAdapter.IClickItemListener() {
                @Override
                public void onItemClick(int position) {
                    try {
                        PrintMethodItem item = adapterPrintInvoice.getItem(position);
                        switch (item.getPrintData().getPrintInfo().getEConnectType()) {
                            case BLUETOOTH: {
                                applyBillConnectType(ConnectType.BLUETOOTH);
                                break;
                            }
                            case WIFI: {
                                applyBillConnectType(ConnectType.WIFI);
                                break;
                            }
                            case USB: {
                                applyBillConnectType(ConnectType.USB);
                                break;
                            }
                            case ANYPOS: {
                                applyBillConnectType(ConnectType.ANYPOS);
                                break;
                            }
                            case SUNMI: {
                                applyBillConnectType(ConnectType.SUNMI);
                                break;
                            }
                        }
                        // The settings screen receives the row's connect type value as an integer
                        // extra.
                        Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                        intent.putExtra("KEY_CONNECT_PRINT_TYPE", item.getPrintData().getPrintInfo().getConnectType());
                        startActivityForResult(intent, 1001);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }
            });
            invoiceRecycler.setAdapter(adapterPrintInvoice);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * initKitchenAdapter must have run first, since the recycler takes kitchenAdapter as it is.
     */
    private void setupKitchenList() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        kitchenRecycler.setLayoutManager(manager);
        kitchenRecycler.setHasFixedSize(true);
        kitchenRecycler.setAdapter(kitchenAdapter);
    }

    /**
     * Label rows come from PrintLabelManager. A tap is ignored while the label switch is off;
     * otherwise the label data is passed as a Serializable under the KITCHEN_ID extra with request
     * 1003. Label printers are probed once the list is bound.
     */
    private void setupLabelSection() {
        // init label adapter
        labelAdapter = new PrintLabelAdapter(getContext());
        listPrintLabelData = PrintLabelManager.getPrintLabelDataList();
        labelAdapter.setData(listPrintLabelData);
        labelAdapter.setItemClickListener(new PrintLabelAdapter.IClickItemListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    if (!printLabelSwitch.isChecked()) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), PrintLabelSettingActivity.class);
                    intent.putExtra("KITCHEN_ID",
                            (Serializable) labelAdapter.getItem(position));
                    startActivityForResult(intent, 1003);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        // set adapter to list print label
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        labelRecycler.setLayoutManager(manager);
        labelRecycler.setHasFixedSize(true);
        labelRecycler.setAdapter(labelAdapter);
        printLabelsFrom(0);
    }

    /**
     * Binds the invoice and check-list hub spinners to the shared hub list. Each selection copies
     * that hub's IP, ID and port into its config and saves it. It must run after loadPrinterHubs
     * so positions match lstPrinterHub.
     */
    private void setupPrinterSpinners() {
        try {
            // Init.
            PrinterHubAdapter usePcAdapter = new PrinterHubAdapter(context, lstPrinterHub);
            invoicePcSpinner.setAdapter(usePcAdapter);
            invoicePcSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    try {
                        PrinterHub s = lstPrinterHub.get(position);
                        if (s != null) {
                            invoiceInfo.setPrinterHubIPPC(s.getIPAddress());
                            invoiceInfo.setPrinterHubIPIDPC(s.getPrinterHubID());
                            invoiceInfo.setPrinterHubPortPC(s.getPort());
                        }
                        saveInvoiceSettings();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // nothing
                }
            });
            PrinterHubAdapter printCheckListItemPcAdapter = new PrinterHubAdapter(context, lstPrinterHub);
            connectPcSpinner.setAdapter(printCheckListItemPcAdapter);
            connectPcSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    PrinterHub s = lstPrinterHub.get(position);
                    if (s != null) {
                        checkListInfo.setPrinterHubIPPC(s.getIPAddress());
                        checkListInfo.setPrinterHubIPIDPC(s.getPrinterHubID());
                        checkListInfo.setPrinterHubPortPC(s.getPort());
                    }
                    MISACommon.saveCheckPrintItemInfo(checkListInfo);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // nothing
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Only flips the switch; the switch's listener saves the setting and updates the adapter.
     */
    private void toggleCheckItemSwitch(View view) {
        try {
            checkItemSwitch.setChecked(!checkItemSwitch.isChecked());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Saves the check-item setting first, then enables or disables row selection if the adapter
     * exists.
     */
    private void onCheckItemSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            MISACommon.saveSettingPrinterCheckItem(isChecked);
            if (adapterPrintCheckItem != null) {
                adapterPrintCheckItem.setSelectionEnabled(isChecked);
                adapterPrintCheckItem.notifyDataSetChanged();
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Opens the check-item detail screen with the row's connect type under request 1002; the
     * selected row is not changed here.
     */
    private void openCheckItemSettings(int position) {
        try {
            PrintMethodItem item = adapterPrintCheckItem.getItem(position);
            Intent intent = new Intent(getActivity(), PrintCheckItemDetailSettingActivity.class);
            intent.putExtra("KEY_CONNECT_PRINT_TYPE", item.getPrintData().getPrintInfo().getConnectType());
            startActivityForResult(intent, 1002);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Marks the tapped entry active and saves a check-list config holding only that entry before
     * opening its settings under request 1004. Example: tapping WIFI stores only the WIFI entry as
     * active; on return loadCheckListPrintMethods adds inactive defaults for the other types, so
     * WIFI stays selected.
     */
    private void openCheckListSettings(int position) {
        try {
            PrintMethodItem item = adapterPrintCheckList.getItem(position);
            item.getPrintData().getPrintInfo().setOnPrint(true);
            List<PrintData> listPrintData = new ArrayList<>();
            listPrintData.add(item.getPrintData());

            adapterPrintCheckList.notifyDataSetChanged();
            checkListInfo.setPrintDatas(listPrintData);
            MISACommon.saveCheckPrintItemInfo(checkListInfo);
            Intent intent = new Intent(getActivity(), PrintCheckListItemSettingActivity.class);
            intent.putExtra("KeyConnectPrintType", item.getPrintData().getPrintInfo().getConnectType());
            startActivityForResult(intent, 1004);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Saves the switch value, then applies it to the rows and controls.
     */
    private void onCheckListSwitchChanged(CompoundButton buttonview, boolean isChecked) {
        try {
            MISACommon.setSettingPrinterCheckListItem(isChecked);
            updateCheckListState();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onConnectPrinterClick(View view) {
        selectPrintDirect();
    }

    /**
     * Orders by PrintData priority with Double.compare; if either item has no PrintData it returns
     * -1.
     */
    private static int comparePriority(PrintMethodItem o1, PrintMethodItem o2) {
        if (o1.getPrintData() == null || o2.getPrintData() == null) {
            return -1;
        }
        return Double.compare(o1.getPrintData().getPriority(), o2.getPrintData().getPriority());
    }

    /**
     * Marks every bill, kitchen, label and check-list row whose ip/mac equals the reported
     * address, so a printer shared by several rows updates them all. Check-item rows are handled
     * by checkSelectedConnection instead. If one of the first three adapters is still null, the
     * exception is logged and the later sections are skipped.
     */
    private void updateConnectionState(String ipAddress, boolean isConnected) {
        try {
            // invoice/hoá đơn
            for (int i = 0; i < adapterPrintInvoice.getData().size(); i++) {
                PrintMethodItem printItem = adapterPrintInvoice.getData().get(i);
                if (TextUtils.equals(printItem.getPrintData().getPrintInfo().getIpMac(), ipAddress)) {
                    printItem.getPrintData().getPrintInfo().setConnected(isConnected);
                    adapterPrintInvoice.notifyItemChanged(i);
                }
            }
            // kitchen/bếp
            for (int i = 0; i < kitchenAdapter.getData().size(); i++) {
                PrintData printInfo = kitchenAdapter.getItem(i);
                if (TextUtils.equals(printInfo.getPrintInfo().getIpMac(), ipAddress)) {
                    printInfo.getPrintInfo().setConnected(isConnected);
                    kitchenAdapter.notifyItemChanged(i);
                }
            }
            // label/nhãn
            for (int i = 0; i < labelAdapter.getData().size(); i++) {
                PrintLabelData printInfo = labelAdapter.getItem(i);
                if (TextUtils.equals(printInfo.getPrintInfo().getIpMac(), ipAddress)) {
                    printInfo.getPrintInfo().setConnected(isConnected);
                    labelAdapter.notifyItemChanged(i);
                }
            }
            if (adapterPrintCheckList.getData() != null) {
                for (int i = 0; i < adapterPrintCheckList.getData().size(); i++) {
                    PrintMethodItem printInfo = adapterPrintCheckList.getItem(i);
                    if (TextUtils.equals(printInfo.getPrintData().getPrintInfo().getIpMac(), ipAddress)) {
                        printInfo.getPrintData().getPrintInfo().setConnected(isConnected);
                        adapterPrintCheckList.notifyItemChanged(i);
                    }
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Switches check lists to printing via PC: it shows the hub chooser, hides the printer rows
     * and saves the mode.
     */
    private void selectPrintViaPc() {

        connectPcRadio.setChecked(true);
        connectPrinterRadio.setChecked(false);
        checkListRecycler.setVisibility(View.GONE);
        connectPcContent.setVisibility(View.VISIBLE);
        checkListInfo.setPrintOrderType(PrintOrderMethod.PRINT_ORDER_VIA_PC);
        MISACommon.saveCheckPrintItemInfo(checkListInfo);
    }

    /**
     * Switches check lists to direct printing: it shows the printer rows, hides the hub chooser
     * and saves the mode.
     */
    private void selectPrintDirect() {
        connectPcRadio.setChecked(false);
        connectPrinterRadio.setChecked(true);
        checkListRecycler.setVisibility(View.VISIBLE);
        connectPcContent.setVisibility(View.GONE);
        checkListInfo.setPrintOrderType(PrintOrderMethod.PRINT_ORDER_DIRECT_PRINTER);
        MISACommon.saveCheckPrintItemInfo(checkListInfo);
    }

    /**
     * The kitchen switch has no change listener, so this method saves the new value itself under
     * KEY_SELECT_PRINT_ORDER and updates the direct-print controls.
     */
    private void togglePrintKitchen() {
        try {
            boolean isSelected = printKitchenSwitch.isChecked();
            printKitchenSwitch.setChecked(!isSelected);
            CukcukCache.getInstance().putBoolean("KEY_SELECT_PRINT_ORDER", !isSelected);
            kitchenAdapter.notifyDataSetChanged();
            setDirectPrintEnabled(!isSelected);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Only flips the label switch; its listener in initView saves the choice and enables label row
     * clicks.
     */
    private void toggleLabelPrint() {
        try {
            boolean isSelected = printLabelSwitch.isChecked();
            printLabelSwitch.setChecked(!isSelected);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showPcPrintOrderLayout() {
        directPcContent.setVisibility(View.VISIBLE);
        kitchenRecycler.setVisibility(View.GONE);

    }

    /**
     * The radios are set even when printOrderSetting is null; showing the layout and saving happen
     * only when it exists.
     */
    private void selectViaPcOrder() {
        directPcRadio.setChecked(true);
        directTabletRadio.setChecked(false);
        if (printOrderSetting != null) {

            showPcPrintOrderLayout();
            printOrderSetting.setPrintOrderType(PrintOrderMethod.PRINT_ORDER_VIA_PC);
            saveOrderSetting();
        }

    }

    private void showDirectPrintLayout() {
        directPcContent.setVisibility(View.GONE);
        kitchenRecycler.setVisibility(View.VISIBLE);

    }

    /**
     * Mirror of selectViaPcOrder for printing from the tablet: it shows the kitchen list and saves
     * direct mode.
     */
    private void selectDirectOrder() {
        directPcRadio.setChecked(false);
        directTabletRadio.setChecked(true);
        if (printOrderSetting != null) {
            showDirectPrintLayout();
            printOrderSetting.setPrintOrderType(PrintOrderMethod.PRINT_ORDER_DIRECT_PRINTER);
            saveOrderSetting();
        }
    }

    /**
     * Flips the direct radio and sets the mode from its previous state. Example: if the direct
     * radio was checked, it becomes unchecked, via PC becomes checked and VIA_PC is saved. So a
     * tap on the already chosen row switches modes.
     */
    private void toggleInvoiceDirect() {
        try {
            boolean isCheck = invoiceDirectRadio.isChecked();
            invoiceDirectRadio.setChecked(!isCheck);
            invoiceViaPcRadio.setChecked(isCheck);
            if (isCheck) {
                invoiceInfo.setPrintOrderType(PrintOrderMethod.PRINT_ORDER_VIA_PC);
                choosePcLayout.setVisibility(View.VISIBLE);
                invoiceRecycler.setVisibility(View.GONE);
            } else {
                invoiceInfo.setPrintOrderType(PrintOrderMethod.PRINT_ORDER_DIRECT_PRINTER);
                choosePcLayout.setVisibility(View.GONE);
                invoiceRecycler.setVisibility(View.VISIBLE);
            }
            saveInvoiceSettings();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Same flip for the via-PC radio: a previously checked via-PC radio gives direct mode and
     * shows the printer list.
     */
    private void toggleInvoiceViaPc() {
        try {
            boolean isCheck = invoiceViaPcRadio.isChecked();
            invoiceViaPcRadio.setChecked(!isCheck);
            invoiceDirectRadio.setChecked(isCheck);
            if (isCheck) {
                invoiceInfo.setPrintOrderType(PrintOrderMethod.PRINT_ORDER_DIRECT_PRINTER);
                choosePcLayout.setVisibility(View.GONE);
                invoiceRecycler.setVisibility(View.VISIBLE);
            } else {
                invoiceInfo.setPrintOrderType(PrintOrderMethod.PRINT_ORDER_VIA_PC);
                choosePcLayout.setVisibility(View.VISIBLE);
                invoiceRecycler.setVisibility(View.GONE);
            }
            saveInvoiceSettings();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Probes label printers one by one, like connectPrintersFrom, but through PrintLabelBusiness.
     * An entry without an address moves straight to the next one and is reported as not connected.
     */
    void printLabelsFrom(int serial) {
        try {
            if (listPrintLabelData == null || serial >= listPrintLabelData.size()) {
                return;
            }
            PrintLabelData printData = listPrintLabelData.get(serial);
            PrintLabelInfo printInfo = printData.getPrintInfo();
            if (printInfo == null || TextUtils.isEmpty(printInfo.getIpMac())) {
                // continue with next printer
                printLabelsFrom(serial + 1);
                updateConnectionState(printData.getPrintInfo().getIpMac(), false);
                return;
            }
            final PrintLabelBusiness ip = new PrintLabelBusiness(printInfo);
            ip.connect(new IConnectCallback() {
                @Override
                public void onStartConnecting(String key) {

                }

                @Override
                public void onConnectionFailed(String key, String errorMsg) {
                    try {
                        // The next label probe starts before this row's state is updated.
                        printLabelsFrom(serial + 1);
                        updateConnectionState(key, false);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onConnectionSuccess(String key) {
                    try {
                        printLabelsFrom(serial + 1);
                        updateConnectionState(key, true);
                        ip.disconnect();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                }

                @Override
                public void onConnectionCancelled(String key) {

                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Reads all kitchens, sorts them by name and keeps only those whose device value is 0. For the
     * WEIGHTING_STAFF role, only KITCHEN and ALL kitchen types are kept. Each kept kitchen gets a
     * blank PrintInfo and the SEND_KITCHEN type. It returns null when the database has no kitchens
     * and an empty list when none pass.
     */
    public List<PrintData> buildKitchenPrintData() throws Exception {
        List<Kitchen> kitchens = SQLiteInventoryItemBL.getInstance().getAllKitchen();
        if (kitchens == null || kitchens.isEmpty()) {
            return null;
        }
        sortKitchens(kitchens);
        List<PrintData> kitchenDatas = new ArrayList<>();
        for (Kitchen k : kitchens) {
            if (k.getKitchenDevice() == 0) {

                if (AppController.currentRole == LoginRoleType.WEIGHTING_STAFF) {
                    if (k.getKitchenType() == KitchenType.KITCHEN.getValue() || k.getKitchenType() == KitchenType.ALL.getValue()) {
                        PrintInfo info = new PrintInfo();
                        PrintData data = new PrintData();
                        data.setKitchenID(k.getKitchenID());
                        data.setKitchenName(k.getKitchenName());
                        data.setESendType(ESendType.SEND_KITCHEN);
                        data.setPrintInfo(info);
                        kitchenDatas.add(data);
                    }
                } else {
                    PrintInfo info = new PrintInfo();
                    PrintData data = new PrintData();
                    data.setKitchenID(k.getKitchenID());
                    data.setKitchenName(k.getKitchenName());
                    data.setESendType(ESendType.SEND_KITCHEN);
                    data.setPrintInfo(info);
                    kitchenDatas.add(data);
                }
            }
        }
        return kitchenDatas;
    }

    /**
     * Finds the views and attaches click and switch listeners, then sets section visibility by
     * role and permission. Data-dependent setup happens later in onActivityCreated, so adapters
     * and configs may still be null when listeners first fire.
     */
    @Override
    protected void initView(View view) {
        try {
            context = view.getContext();
            LinearLayout lnUse = (LinearLayout) view.findViewById(R.id.lnUse);
            invoiceSwitch = (SwitchCompat) view.findViewById(R.id.swUsePrintInvoice);
            lnUse.setOnClickListener(this);

            printKitchenSwitch = (SwitchCompat) view.findViewById(R.id.swPrintKitchen);
            LinearLayout printKitchenLayout = (LinearLayout) view.findViewById(R.id.lnPrintKitchen);
            LinearLayout printOrderLayout = (LinearLayout) view.findViewById(R.id.lnPrintOrder);

            LinearLayout printLabelLayout = (LinearLayout) view.findViewById(R.id.llPrintLabel);

            LinearLayout usePrintTopLayout = (LinearLayout) view.findViewById(R.id.lnUsePrint);

            kitchenRecycler = view.findViewById(R.id.rvPrintKitchen);
            LinearLayout TitleLayoutPrintLabel = (LinearLayout) view.findViewById(R.id.llPrintLabelTitle);

            TitleLayoutPrintLabel.setOnClickListener(this);
            labelRecycler = view.findViewById(R.id.rvPrintLabelKitchen);
            printLabelSwitch = view.findViewById(R.id.swUserPrintLabelItem);
            // Saves the label switch and enables label row clicks; before setupLabelSection builds
            // labelAdapter, the failure is logged.
            printLabelSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        PrintLabelManager.setPrintLabelSelected(isChecked);
                        labelAdapter.setClickEnabled(printLabelSwitch.isChecked());
                        labelAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            invoiceRecycler = view.findViewById(R.id.rvPrintInvoice);
            directPcContent = (LinearLayout) view.findViewById(R.id.lnContentDirectToCashierPC);
            directPcChooser = (RelativeLayout) view.findViewById(R.id.relChooseConnectDirectToCashierPC);
            directTabletChooser = (RelativeLayout) view.findViewById(R.id.relChooseConnectDirectToTabletPrinter);

            directPcSpinner = (MyUnderDropdownSpinner) view.findViewById(R.id.spnConnectDirectToCashierPC);
            areaLayout = (LinearLayout) view.findViewById(R.id.lnAreaPrinter);
            areaSpinner = (MyUnderDropdownSpinner) view.findViewById(R.id.spnAreaPrinter);

            printOrderGroup = (RadioGroup) view.findViewById(R.id.radPrintOrderGroup);
            directPcRadio = (RadioButton) view.findViewById(R.id.rbConnectDirectToCashierPC);
            directTabletRadio = (RadioButton) view.findViewById(R.id.rbConnectDirectToTabletPrinter);

            printOrderTitle = (TextView) view.findViewById(R.id.tvTitlePrintOrder);
            printOrderDescription = (TextView) view.findViewById(R.id.tvTitlePrintOrderDescription);

            directTabletLayout = (LinearLayout) view.findViewById(R.id.lnConnectDirectToTabletPrinter);
            invoicePcSpinner = (MyUnderDropdownSpinner) view.findViewById(R.id.spnConnectDirectToCashierPCForPrintInvoice);
            invoiceViaPcRadio = (RadioButton) view.findViewById(R.id.rb_print_invoice_via_pc);
            invoiceDirectRadio = (RadioButton) view.findViewById(R.id.rb_print_invoice_direct);
            invoiceViaPcLayout = view.findViewById(R.id.layout_print_invoice_via_pc);
            invoiceDirectLayout = view.findViewById(R.id.layout_print_invoice_direct);
            choosePcLayout = view.findViewById(R.id.layout_choose_pc);
            testPrintText = view.findViewById(R.id.tv_print_test_via_pc);
            LinearLayout layoutChoosePC = view.findViewById(R.id.layout_print_invoice_via_pc_setting);

            //Print Check Item
            initPrintCheckItem(view);

            directPcLayout = (LinearLayout) view.findViewById(R.id.lnConnectDirectToCashierPC);
            checkListGroup = view.findViewById(R.id.radPrintCheckListItemGroup);
            connectPcChooser = (RelativeLayout) view.findViewById(R.id.relChooseConnectToPC);
            connectPcRadio = (RadioButton) view.findViewById(R.id.rbConnectToPC);
            connectPcContent = view.findViewById(R.id.lnContentConnectToPC);
            connectPcSpinner = (MyUnderDropdownSpinner) view.findViewById(R.id.spnConnectToPC);
            connectPrinterChooser = (RelativeLayout) view.findViewById(R.id.relChooseConnectToPrinter);
            connectPrinterRadio = (RadioButton) view.findViewById(R.id.rbConnectToPrinter);

            LinearLayout titlePrintListItemLayout = view.findViewById(R.id.layout_print_check_list_item_title);
            LinearLayout checkListItemLayout = view.findViewById(R.id.layout_print_check_list_item);
            checkListSwitch = view.findViewById(R.id.swUserPrintCheckListItem);
            checkListRecycler = view.findViewById(R.id.rvPrintCheckListItem);
            // The check-list group and its title are always shown here; the permission check at
            // the end may hide the whole section.
            checkListGroup.setVisibility(View.VISIBLE);
            titlePrintListItemLayout.setVisibility(View.VISIBLE);
            titlePrintListItemLayout.setOnClickListener(v -> {
                try {
                    checkListSwitch.setChecked(!checkListSwitch.isChecked());
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            });
            // Applies the switch's default state before its listener is attached, so this first
            // pass saves nothing.
            updateCheckListState();
            checkListSwitch.setOnCheckedChangeListener(this::onCheckListSwitchChanged);
            connectPcChooser.setOnClickListener(v -> selectPrintViaPc());
            connectPrinterChooser.setOnClickListener(this::onConnectPrinterClick);
            // Without permission to print invoices through a PC, the PC chooser and direct radio
            // are hidden and their click listeners are never attached.
            if (!PermissionManager.getInstance().canPrintInvoiceDirectViaPc()) {
                layoutChoosePC.setVisibility(View.GONE);
                invoiceDirectRadio.setVisibility(View.GONE);
            } else {
                layoutChoosePC.setVisibility(View.VISIBLE);
                invoiceDirectRadio.setVisibility(View.VISIBLE);
                invoiceViaPcLayout.setOnClickListener(this);
                invoiceDirectLayout.setOnClickListener(this);
                testPrintText.setOnClickListener(this);
            }
            printKitchenLayout.setOnClickListener(this);
            directPcChooser.setOnClickListener(this);
            directTabletChooser.setOnClickListener(this);
            printOrderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                }
            });
            directPcRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });
            directTabletRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });
            // The stored value is restored before the listener is attached, so loading does not
            // write it back.
            invoiceSwitch.setChecked(CukcukCache.getInstance().getBoolean("Setting_Printer"));
            invoiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Saved asynchronously, then the dependent bill controls are updated.
                    CukcukCache.getInstance().putBooleanAsync("Setting_Printer", isChecked);
                    updateInvoicePrintState();
                }

            });

            waitingLayout = (LinearLayout) view.findViewById(R.id.llPrintWaiting);
            // The waiting-printer row is shown only with its permission; the switch is still
            // restored either way.
            if (PermissionManager.getInstance().isWaitingNoTsForOther()) {
                waitingLayout.setVisibility(View.VISIBLE);
            } else {
                waitingLayout.setVisibility(View.GONE);
            }
            waitingSwitch = (SwitchCompat) view.findViewById(R.id.swPrintWaiting);
            waitingSwitch.setChecked(CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER"));
            waitingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    CukcukCache.getInstance().putBooleanAsync("SETTING_WAITING_PRINTER", isChecked);
                }
            });
            // Runs after the bill switch is restored, so the bill controls start in the matching
            // state.
            updateInvoicePrintState();
            if (AppController.currentRole == LoginRoleType.WEIGHTING_STAFF) {
                usePrintTopLayout.setVisibility(View.GONE);
                printOrderLayout.setVisibility(View.VISIBLE);
                areaLayout.setVisibility(View.VISIBLE);
                printLabelLayout.setVisibility(View.VISIBLE);
                // Weighting staff also lose the direct-to-PC order option.
                if (AppController.currentRole == LoginRoleType.WEIGHTING_STAFF) {
                    directPcLayout.setVisibility(View.GONE);
                }
            } else {
                usePrintTopLayout.setVisibility(View.VISIBLE);
                printOrderLayout.setVisibility(View.VISIBLE);
                printLabelLayout.setVisibility(View.VISIBLE);
                areaLayout.setVisibility(View.VISIBLE);
            }
            // With printing orders via PC off, the order and label sections depend on
            // hasPrintCache from onCreate and the area row is hidden.
            if (KitchenPrintBusiness.isPrintOrderViaPCEnabled()) {
                printOrderLayout.setVisibility(View.VISIBLE);
                printLabelLayout.setVisibility(View.VISIBLE);
                areaLayout.setVisibility(View.VISIBLE);
            } else {
                if (hasPrintCache) {
                    printOrderLayout.setVisibility(View.VISIBLE);
                } else {
                    printOrderLayout.setVisibility(View.GONE);
                }
                if (hasPrintCache) {
                    printLabelLayout.setVisibility(View.VISIBLE);
                } else {
                    printLabelLayout.setVisibility(View.GONE);
                }
                areaLayout.setVisibility(View.GONE);
            }
            // Applied last, so it overrides the role and via-PC rules above.
            if (PermissionManager.getInstance().isNotAllowReprintOrder()) {
                printOrderLayout.setVisibility(View.GONE);
                printLabelLayout.setVisibility(View.GONE);
                areaLayout.setVisibility(View.GONE);
                checkListItemLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Setup order matters: hubs are loaded before the spinners that index them, and the spinners
     * before the bill section validates its hub. The kitchen adapter comes before its list and
     * before refreshPrintOrderUi. The label and check-list adapters exist before probes report
     * back.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            loadPrinterHubs();
            setupPrinterSpinners();
            setupBillSection();
            initKitchenAdapter();
            setupKitchenList();
            setupCheckListSection();
            setupLabelSection();
            setupPrintCheckItemList();
            // With printing orders via PC off, the true flag also runs refreshPrinterConnections
            // here.
            refreshPrintOrderUi(true);
            connectBillPrinters();
            // When this permission applies, the tablet option is hidden, and a saved direct mode
            // is switched to via PC and saved.
            if (PermissionManager.getInstance().isAlwaysDisabled()) {
                directTabletLayout.setVisibility(View.GONE);
                if (printOrderSetting != null && printOrderSetting.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_DIRECT_PRINTER)
                    selectViaPcOrder();
            }
            // The kitchen switch has no listener, so the direct-print controls are updated
            // explicitly after restoring it.
            printKitchenSwitch.setChecked(CukcukCache.getInstance().getBooleanOrDefault("KEY_SELECT_PRINT_ORDER", false));
            setDirectPrintEnabled(printKitchenSwitch.isChecked());
            // Restoring the label switch runs its listener if the value changes, which saves it
            // and updates labelAdapter.
            printLabelSwitch.setChecked(PrintLabelManager.isPrintLabelSelected());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Request codes map to the detail screens: 1000 kitchen, 1001 bill, 1002 check item, 1003
     * label and 1004 check list. Non-OK results are ignored. After a reload, refreshTask is
     * scheduled after 200 ms and repeats every ten seconds while visible.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        try {
            if (requestCode == 1000) {
                // load print settings for both kitchens and orders
                loadPrintSettings();
                if (KitchenPrintBusiness.isPrintOrderViaPCEnabled()) {
                    if (printOrderSetting != null && printOrderSetting.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_DIRECT_PRINTER) {
                        // In direct mode the selected area's kitchen subset is recomputed from the
                        // reloaded entries and saved.
                        onDirectAreaSelected((AreaService) areaSpinner.getSelectedItem());
                    }
                }
                kitchenAdapter.setItems(listPrintDataKitchen);
                kitchenAdapter.notifyDataSetChanged();

                connectPrinters(listPrintDataKitchen);
            } else if (requestCode == 1001) {
                loadBillPrintMethods();
                // Selection is set before data so the adapter shows the freshly found active row.
                adapterPrintInvoice.setSelectedPosition(invoiceSelected);
                adapterPrintInvoice.setData(invoiceItems);
                updateInvoicePrintState();
                connectPrinters(invoiceInfo.getPrintDatas());
            } else if (requestCode == 1002) {
                setupPrintCheckItemList();
                refreshPrinterConnections();
            } else if (requestCode == 1003) {
                listPrintLabelData = PrintLabelManager.getPrintLabelDataList();
                labelAdapter.setData(listPrintLabelData);
                labelAdapter.notifyDataSetChanged();
                printLabelsFrom(0);
            } else if (requestCode == 1004) {
                // The config is read fresh from storage, since the settings screen may have
                // changed it.
                checkListInfo = MISACommon.getPrintInfoListFromCache();
                loadCheckListPrintMethods();
                adapterPrintCheckList.setSelectedPosition(checkListSelected);
                adapterPrintCheckList.setData(itemsPrintCheckList);
                updateCheckListState();
                refreshPrinterConnections();
            }
            handler.postDelayed(refreshTask, 200);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Maps each clickable layout to its action. The two order-mode choosers act only when the mode
     * actually changes, and a null printOrderSetting makes them throw, which is logged.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.lnUse:
                    invoiceSwitch.setChecked(!invoiceSwitch.isChecked());
                    break;
                case R.id.relChooseConnectDirectToTabletPrinter:
                    if (printOrderSetting.getPrintOrderType() != PrintOrderMethod.PRINT_ORDER_DIRECT_PRINTER)
                        selectDirectOrder();
                    break;
                case R.id.relChooseConnectDirectToCashierPC:
                    if (printOrderSetting.getPrintOrderType() != PrintOrderMethod.PRINT_ORDER_VIA_PC)
                        selectViaPcOrder();
                    break;
                case R.id.lnPrintKitchen:
                    togglePrintKitchen();
                    break;
                case R.id.relChooseConnectToPC:
                    selectPrintViaPc();
                    break;
                case R.id.relChooseConnectToPrinter:
                    selectPrintDirect();
                    break;
                case R.id.llPrintLabelTitle:
                    toggleLabelPrint();
                    break;
                case R.id.layout_print_invoice_direct:
                    toggleInvoiceDirect();
                    break;
                case R.id.layout_print_invoice_via_pc:
                    toggleInvoiceViaPc();
                    break;
                case R.id.tv_print_test_via_pc:
                    testPrinterHub();
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The address and list fields are created before loadPrintSettings, because classifyPrintDatas
     * appends to them. The hub and area lists are created here once, so later refills keep the
     * same instances the adapters share.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            listPrintDataBluetooth = new ArrayList<>();
            listPrintDataWifi = new ArrayList<>();
            lstPrinterHub = new ArrayList<>();
            lstAreaService = new ArrayList<>();
            // Runs before the view exists, so hasPrintCache is ready for initView's visibility
            // checks.
            loadPrintSettings();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_printer_setting;
    }

    /**
     * Removes any pending refreshTask so no probe round runs after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        try {
            handler.removeCallbacks(refreshTask);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroy();
    }

}
