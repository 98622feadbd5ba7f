/*
 * Keeps per-kitchen label printer settings as a JSON list in CukcukCache, together with a label
 * text setting and an on/off flag for label printing. getPrintLabelDataList is the central read.
 * It builds default entries from the kitchens in the database, overlays any saved entry with the
 * same kitchen ID, and writes the merged list back, so every read also rewrites the cache.
 * findByKitchenId, hasPrintLabelPrinter and updatePrintLabelData all work through that merged
 * list. On the instance side, printLabelWithCallback filters each job and hands it to one
 * PrintLabelBusiness per printer address, created on first use and kept in businessMap.
 */
package vn.com.cyretro.qlnhcom.printer.printlabelsetting;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;

import printlabel.PrintLabelOrderData;
import printlabel.PrintLabelText;

import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.KitchenType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.object.AreaService;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.printer.business.PrintLabelBusiness;
import vn.com.cyretro.qlnhcom.printer.object.PrintLabelData;
import vn.com.cyretro.qlnhcom.printer.object.PrintLabelInfo;

/**
 * Quản lý dữ liệu máy in tem theo bếp và gửi lệnh in tem.
 */
public class PrintLabelManager {
    /**
     * Created lazily by getInstance; the one instance carries businessMap, and with it the printer
     * queues, across all print calls.
     */
    private static PrintLabelManager instance;

    // singleton
    private PrintLabelManager() {
    }

    public static PrintLabelManager getInstance() {
        if (instance == null) {
            instance = new PrintLabelManager();
        }
        return instance;
    }

    /**
     * Kho các máy in
     */
    private final HashMap<String, PrintLabelBusiness> businessMap = new HashMap<>();



    /**
     * Lấy toàn bộ danh sách data in tem của máy tính
     */
    public static List<PrintLabelData> getPrintLabelDataList() {
        // The anonymous TypeToken subclass captures the generic List<PrintLabelData> type, so Gson
        // builds PrintLabelData elements rather than generic maps.
        final Type type = new TypeToken<List<PrintLabelData>>() {
        }.getType();
        // A missing key falls back to "[]", which parses to an empty list, and the loop below is
        // then skipped.
        final List<PrintLabelData> printLabelData = GsonHelper.getGson()
                .fromJson(CukcukCache.getInstance().getStringOrDefault("KEY_LIST_LABEL_PRINTER", "[]"), type);
        // The current kitchen list decides which entries exist. Saved entries whose kitchen is
        // gone are dropped, and kitchens with no saved entry keep the defaults from
        // createLabelData.
        final List<PrintLabelData> kitchenList = loadKitchenLabelData();
        // With no kitchens, an empty list is returned and nothing is saved, so the cached JSON is
        // left untouched.
        if (kitchenList.isEmpty()) {
            return new ArrayList<>();
        }
        if (printLabelData != null && !printLabelData.isEmpty()) {
            for (int i = 0; i < kitchenList.size(); i++) {
                final PrintLabelData kitchen = kitchenList.get(i);
                for (PrintLabelData printLabelDatum : printLabelData) {
                    // A saved entry replaces the default but takes the kitchen's current name. For
                    // example, saved {K1, "Old", ip} with kitchen K1 now named "Bar" yields {K1,
                    // "Bar", ip}, so printer settings survive a rename.
                    if (TextUtils.equals(printLabelDatum.getKitchenID(), kitchen.getKitchenID())) {
                        printLabelDatum.setKitchenName(kitchen.getKitchenName());
                        kitchenList.set(i, printLabelDatum);
                        // Only the first saved entry with a given kitchen ID is used; any later
                        // duplicates are ignored.
                        break;
                    }
                }
            }
        }
        // Saving the merged list prunes entries for deleted kitchens and adds new kitchens to the
        // cache on every read.
        savePrintLabelData(kitchenList);
        return kitchenList;
    }

    /**
     * Tìm data máy in theo kitchen ID
     */
    @Nullable
    public static PrintLabelData findByKitchenId(String kitchenId) {
        // In multi-serve-dish-on-device mode, the kitchen must belong to the kitchen area service
        // set for this device, or null is returned. If that lookup throws, the error is logged and
        // the check is skipped, so the normal search below still runs.
        if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
            try {
                boolean isExist = false;
                final List<Kitchen> kitchens = KitchenPrintBusiness.getKitchensByAreaService(KitchenPrintBusiness.getKitchenAreaServiceId());
                for (Kitchen kitchen : kitchens) {
                    if (TextUtils.equals(kitchen.getKitchenID(), kitchenId)) {
                        isExist = true;
                    }
                }
                if (!isExist) {
                    return null;
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
        // The search runs over the merged list from getPrintLabelDataList, so it also rewrites the
        // cache; it returns the first entry with the same kitchen ID, or null.
        final List<PrintLabelData> printLabelDataList = getPrintLabelDataList();
        for (PrintLabelData printLabelData : printLabelDataList) {
            if (TextUtils.equals(printLabelData.getKitchenID(), kitchenId)) {
                return printLabelData;
            }
        }
        return null;
    }

    @NotNull
    private static PrintLabelData createLabelData(Kitchen kitchen) {
        // A default entry enables all three order types (at restaurant, bring home, delivery), so
        // a new kitchen's label prints for every order type until changed. This relies on
        // getOrderTypes returning a list that accepts add.
        final PrintLabelInfo printLabelInfo = new PrintLabelInfo();
        final List<OrderType> orderTypes = printLabelInfo.getOrderTypes();
        orderTypes.add(OrderType.AT_RESTAURANT);
        orderTypes.add(OrderType.BRING_HOME);
        orderTypes.add(OrderType.DELIVERY);
        final PrintLabelData kitchenData = new PrintLabelData();
        kitchenData.setKitchenID(kitchen.getKitchenID());
        kitchenData.setKitchenName(kitchen.getKitchenName());
        kitchenData.setPrintInfo(printLabelInfo);
        return kitchenData;
    }

    /**
     * Reads the label text setting from the cache. When parsing yields null, a new setting is made
     * whose text is the ID of the first area service across all branches (left unset if there are
     * none), and it is saved so later calls read it back. On an exception, the value held at that
     * point is returned.
     */
    public static PrintLabelText getPrintLabelSetting() {
        PrintLabelText text = new PrintLabelText();
        try {
            CukcukCache.getInstance().getString("KEY_PRINT_LABEL_DATA_SETTING");
            final String setting = CukcukCache.getInstance().getString("KEY_PRINT_LABEL_DATA_SETTING");
            text = GsonHelper.getGson().fromJson(setting, PrintLabelText.class);
            if (text == null) {
                text = new PrintLabelText();
                final List<AreaService> areaServicesWithAllBranch = KitchenPrintBusiness.getAreaServicesWithAllBranch();
                if (!areaServicesWithAllBranch.isEmpty()) {
                    text.setText(areaServicesWithAllBranch.get(0).getAreaServiceID());
                }
                savePrintLabelSetting(text);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return text;
    }

    /**
     * Lấy danh sách các kitchen
     */
    private static List<PrintLabelData> loadKitchenLabelData() {
        try {

            // Kitchens come from the SQLite store and are sorted by name in place before entries
            // are built, so the merged list keeps that order.
            final List<Kitchen> allKitchen = SQLiteInventoryItemBL.getInstance().getAllKitchen();

            if (allKitchen == null || allKitchen.isEmpty()) {
                return new ArrayList<>();
            }
            sortKitchensByName(allKitchen);
            final List<PrintLabelData> kitchenShowList = new ArrayList<>();
            for (Kitchen kitchen : allKitchen) {
                // Kitchens whose getKitchenDevice value is non-zero get no label entry.
                if (kitchen.getKitchenDevice() != 0) continue;
                // Với nhân viên cân bán hàng thì chỉ lấy bếp loại KITCHEN hoặc ALL
                if (AppController.currentRole == LoginRoleType.WEIGHTING_STAFF &&
                        kitchen.getKitchenType() != KitchenType.KITCHEN.getValue() &&
                        kitchen.getKitchenType() != KitchenType.ALL.getValue()) {
                    continue;
                }
                kitchenShowList.add(createLabelData(kitchen));
            }
            return kitchenShowList;
        } catch (Exception ex) {
            // Any failure is logged and gives an empty list, which in turn makes
            // getPrintLabelDataList return empty without saving.
            MISACommon.logException(ex);
            return new ArrayList<>();
        }
    }

    /**
     * Check xem có kích hoạt máy in tem ko
     */
    public static boolean hasPrintLabelPrinter() {
        // Case 1: chưa setting thì false
        if (!isPrintLabelSelected()) {
            // Returns true only when the flag is on, the merged list is non-empty and at least one
            // entry has a non-empty printer address; entries without an address are skipped.
            return false;
        }
        final List<PrintLabelData> printLabelDataList = getPrintLabelDataList();
        if (MISACommon.isNullOrEmpty(printLabelDataList)) { // Chưa có dữ liệu máy in tem
            return false;
        }
        // Có ít nhất 1 máy in đã setting
        for (PrintLabelData kitchenLabelData : printLabelDataList) {
            if (MISACommon.isNullOrEmpty(kitchenLabelData.getPrintInfo().getIpMac())) continue;
            return true;
        }
        return false;
    }

    /**
     * Kiểm tra xem máy tính bật máy in tem ko
     */
    public static boolean isPrintLabelSelected() {
        // Defaults to false when the flag has never been stored.
        final boolean isSelected = CukcukCache.getInstance().getBooleanOrDefault("KEY_SELECT_PRINT_LABEL", false);
        return isSelected;
    }

    /**
     * Replaces the whole stored list in one write; entries missing from the argument are removed
     * from the cache.
     */
    public static void savePrintLabelData(final List<PrintLabelData> list) {
        CukcukCache.getInstance().putString("KEY_LIST_LABEL_PRINTER", GsonHelper.getGson().toJson(list));
    }

    /**
     * update kitchen - máy in trong manager.
     */
    public static void updatePrintLabelData(PrintLabelData printLabelData) {
        // Only the entry with the same kitchen ID is replaced. If no kitchen matches, the argument
        // is dropped, but the merged list is still saved.
        final List<PrintLabelData> printLabelDataList = getPrintLabelDataList();
        for (int i = 0; i < printLabelDataList.size(); i++) {
            // thay thế đúng máy in đã setting
            final PrintLabelData data = printLabelDataList.get(i);
            if (TextUtils.equals(printLabelData.getKitchenID(), data.getKitchenID())) {
                printLabelDataList.set(i, printLabelData);
                break;
            }
        }
        // và save lại
        savePrintLabelData(printLabelDataList);
    }

    public static void savePrintLabelSetting(PrintLabelText text) {
        CukcukCache.getInstance().putString("KEY_PRINT_LABEL_DATA_SETTING", GsonHelper.getGson().toJson(text));
    }

    public static void setPrintLabelSelected(boolean isSelected) {
        CukcukCache.getInstance().putBoolean("KEY_SELECT_PRINT_LABEL", isSelected);
    }

    /**
     * Sorts in place with a Collator for the current language on lower-cased names, so accented
     * letters follow that locale's order rather than raw character codes. A null name on either
     * side compares as -1, and any exception is logged, leaving the list in whatever order it
     * reached.
     */
    private static void sortKitchensByName(List<Kitchen> categoryItemList) {
        try {
            final Collator collator = Collator.getInstance(new Locale(LanguageManager.getInstance().getCurrentLanguageCode()));
            Collections.sort(categoryItemList, new Comparator<Kitchen>() {
                @Override
                public int compare(Kitchen o1, Kitchen o2) {
                    try {
                        if ((o1.getKitchenName() == null) || (o2.getKitchenName() == null)) {
                            return -1;
                        }
                        return collator.compare(o1.getKitchenName().toLowerCase(), o2.getKitchenName().toLowerCase());
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                        return -1;
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void printLabel(@NonNull PrintLabelOrderData printLabelData2) {
        // Same as printLabelWithCallback with no callback.
        printLabelWithCallback(printLabelData2, null);
    }

    public void printLabelWithCallback(@NonNull PrintLabelOrderData printLabelData2, PrintLabelBusiness.IPrintLabelCallBack callBack) {
        try {
            // The job is dropped silently when the order's type is not enabled for this label,
            // when no printer address is set, or when the label info is marked to skip printing.
            if (!printLabelData2.getLabelInfo().hasOrderType(printLabelData2.getOrder().getEOrderType())) {
                return;
            }
            if (TextUtils.isEmpty(printLabelData2.getLabelInfo().getIpMac())) return;
            if (printLabelData2.getLabelInfo().isSkipPrint()) return;

            // Jobs are grouped by printer address, so all jobs for one printer go to one
            // PrintLabelBusiness. That business is built from the label info of the first job for
            // that address and is reused afterwards.
            PrintLabelBusiness business = businessMap.get(printLabelData2.getLabelInfo().getIpMac());
            if (business == null) {
                business = new PrintLabelBusiness(printLabelData2.getLabelInfo());
                businessMap.put(printLabelData2.getLabelInfo().getIpMac(), business);
            }

            final PrintLabelBusiness.PrintJob printJob = new PrintLabelBusiness.PrintJob(printLabelData2, callBack);
            // The callback may be null, as when called through printLabel.
            business.enqueue(printJob);
        } catch (Exception ex) {
            // Exceptions are logged and the job is dropped; the caller gets no error.
            MISACommon.logException(ex);
        }

    }
}
