/*
 * Keeps the per-kitchen print settings in step with the kitchens in the local database and
 * persists them as one JSON value in CukcukCache. loadPrintInfoList builds one default entry per
 * kitchen through getKitchenPrintData, which sorts them with sortKitchens, and then merges those
 * entries with the saved list. cachePrintInfoList writes a list back under the same cache key that
 * loadPrintInfoList reads. Loading does not save, so a merged result stays in cache only once the
 * caller passes it to cachePrintInfoList.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import anypos.AnyPosChecker;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;

/**
 * đọc ghi cấu hình in
 */
public class PrintInfoCache {

    /**
     * Returns null when the database has no kitchens, but an empty list when kitchens exist and
     * none has a kitchen device value of 0; callers must handle both.
     */
    private List<PrintData> getKitchenPrintData() throws Exception {

        List<Kitchen> kitchens = SQLiteInventoryItemBL.getInstance().getAllKitchen();

        if (kitchens != null && !kitchens.isEmpty()) {
            sortKitchens(kitchens);
            List<PrintData> printDatas = new ArrayList<>();

            for (Kitchen kitchen : kitchens) {
                // Only kitchens whose device value is 0 get a print entry; each starts with a
                // blank PrintInfo that has no address, which later lets the AnyPOS step fill it
                // in.
                if (kitchen.getKitchenDevice() == 0) {
                    PrintInfo printInfo = new PrintInfo();
                    PrintData printData = new PrintData();
                    printData.setKitchenID(kitchen.getKitchenID());
                    printData.setKitchenName(kitchen.getKitchenName());
                    printData.setESendType(ESendType.SEND_KITCHEN);
                    printData.setPrintInfo(printInfo);

                    printDatas.add(printData);
                }
            }

            return printDatas;
        }

        return null;

    }

    /**
     * sắp xếp cấc bếp
     */
    private void sortKitchens(List<Kitchen> kitchens) {
        try {
            // Names are compared with a Collator for the current app language, so ordering follows
            // that language's alphabet rather than raw character codes.
            Locale locale = new Locale(LanguageManager.getInstance().getCurrentLanguageCode());
            final Collator collator = Collator.getInstance(locale);
            Collections.sort(kitchens, new Comparator<Kitchen>() {
                @Override
                public int compare(Kitchen lhs, Kitchen rhs) {
                    try {
                        // Kitchens with a null name sort before named kitchens and compare equal
                        // to each other.
                        if (lhs.getKitchenName() != null && rhs.getKitchenName() != null)
                            return collator.compare(lhs.getKitchenName().toLowerCase(), rhs.getKitchenName().toLowerCase());
                        if (lhs.getKitchenName() != null || rhs.getKitchenName() != null)
                            return lhs.getKitchenName() == null ? -1 : 1;
                        return 0;
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    // Reached only when comparing throws; -1 is returned whatever the order of the
                    // arguments.
                    return -1;
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * lấy lên các cấu hình in
     */
    List<PrintData> loadPrintInfoList() {
        List<PrintData> printInfoList = new ArrayList<>();
        try {
            // value: PrintInfoList String
            String json = CukcukCache.getInstance().getStringOrDefault("CACHED_LIST_PRINT_INFO", "");

            List<PrintData> kitchenPrintData = getKitchenPrintData();

            // With no printable kitchens the saved settings are ignored and an empty list is
            // returned, so every saved entry is dropped at the next save.
            if (kitchenPrintData == null || kitchenPrintData.isEmpty())
                return printInfoList;

            PrintInfoList cachedPrintInfoList = GsonHelper.getGson().fromJson(json, PrintInfoList.class);

            // An empty cache string, an unreadable value or a saved list with no entries all fall
            // back to the default kitchen entries.
            if (TextUtils.isEmpty(json) || cachedPrintInfoList == null || cachedPrintInfoList.getPrintDatas() == null || cachedPrintInfoList.getPrintDatas().isEmpty()) {
                // chưa có cấu hình lưu: dùng danh sách bếp (cũng trả về khi có lỗi)
                printInfoList = kitchenPrintData;

                if (AnyPosChecker.isAnyPosEnabled()) {
                    for (PrintData printData : kitchenPrintData) {
                        PrintInfoBase printInfoBase = printData.getPrintInfo();
                        if (TextUtils.isEmpty(printInfoBase.getIpMac())) {
                            printInfoBase.setEConnectType(ConnectType.ANYPOS);
                            printInfoBase.setIpMac("AnyPOS Printer");
                        }
                    }
                }
                // kitchenPrintData and printInfoList are the same list here, so either could be
                // returned.
                return kitchenPrintData;
            } else {
                printInfoList = cachedPrintInfoList.getPrintDatas();
            }

            if (printInfoList != null) {

                // xóa phần tử trong list cũ có id không có trong list mới (TH xóa bếp)
                for (int i = printInfoList.size() - 1; i >= 0; i--) {
                    PrintData printData = printInfoList.get(i);
                    boolean isDeleteCachedItem = true;

                    for (PrintData printDataNew : kitchenPrintData) {
                        if (TextUtils.equals(printData.getKitchenID(), printDataNew.getKitchenID())) {
                            isDeleteCachedItem = false;
                            break;
                        }
                    }

                    if (isDeleteCachedItem) {
                        printInfoList.remove(i);
                    }
                }
            }

            List<PrintData> addList = new ArrayList<>();

            // lấy lên những key chưa có trong list cũ (TH thêm bếp)
            for (PrintData printData : kitchenPrintData) {
                boolean isDeleteCachedItem = false;

                // The flag is set when this kitchen already has a saved entry; only kitchens
                // without one are collected in addList.
                for (int i = printInfoList.size() - 1; i >= 0; i--) {
                    PrintData printDataCached = printInfoList.get(i);

                    if (TextUtils.equals(printData.getKitchenID(), printDataCached.getKitchenID())) {
                        isDeleteCachedItem = true;
                        break;
                    }
                }

                if (!isDeleteCachedItem) {
                    addList.add(printData);
                }
            }

            if (addList.size() > 0) {
                // New kitchens go after the saved entries, in sorted kitchen order. Continuing the
                // example, B and D give the list B, D, where B keeps its saved settings and D gets
                // defaults.
                printInfoList.addAll(addList);
            }

            if (AnyPosChecker.isAnyPosEnabled()) {
                for (PrintData printData : printInfoList) {
                    PrintInfoBase printInfoBase = printData.getPrintInfo();

                    // Any entry with no address is sent to the AnyPOS printer; entries that
                    // already have an address are left as they are.
                    if (TextUtils.isEmpty(printInfoBase.getIpMac())) {
                        printInfoBase.setEConnectType(ConnectType.ANYPOS);
                        printInfoBase.setIpMac("AnyPOS Printer");
                    }
                }

            } else {
                // không phải máy AnyPOS thì gỡ cấu hình máy in AnyPOS đi
                for (PrintData printData : printInfoList) {
                    PrintInfoBase printInfoBase = printData.getPrintInfo();

                    // Only entries marked with the AnyPOS placeholder are reset to Wi-Fi with no
                    // address, so the user must configure them again.
                    if (TextUtils.equals(printInfoBase.getIpMac(), "AnyPOS Printer")) {
                        printInfoBase.setEConnectType(ConnectType.WIFI);
                        printInfoBase.setIpMac(null);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return printInfoList;
    }

    /**
     * lưu lại các cấu hình in
     */
    public void cachePrintInfoList(List<PrintData> printInfoList) {
        try {
            PrintInfoList printInfoList1 = new PrintInfoList();
            printInfoList1.setPrintDatas(printInfoList);

            // The list is wrapped in PrintInfoList so the stored JSON has the same shape that
            // loadPrintInfoList parses.
            String json = GsonHelper.getGson().toJson(printInfoList1);
            CukcukCache.getInstance().putString("CACHED_LIST_PRINT_INFO", json);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
