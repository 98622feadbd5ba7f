/*
 * Builds, fills in, saves and applies kitchen-printer layout options that are kept as key/value
 * detail rows. Each key list depends on paper width (keys ending in 58 or 80) and on layout
 * (ByItem keys for one ticket per item, the others for all items on one ticket). The list is read
 * from the store for a kitchen or bar, and addMissingOptions appends a default detail for each key
 * with no stored row before the list is sorted by key. saveOptions writes edited details in one
 * database transaction. applyPrintOptions reloads each cached printer's options through
 * getPrintOptions and copies them onto its PrintInfo before caching the printer list again.
 */
package vn.com.cyretro.qlnhcom.business;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLitePrintOptionBL;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.mobile.db.PrintOptionDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.PrintOptionBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.PrintOptionDetailBase;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

public class PrintOptionManager {

    /**
     * Passed as the option-type argument of getPrintOptionByKitchenBarAndType in
     * addMissingOptions, so with its initial value the lookup for missing keys asks for option
     * type 1.
     */
    private int optionType = 1;
    private static PrintOptionManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * optionType is shared by all callers.
     */
    public static PrintOptionManager getInstance() {
        if (instance == null) {
            instance = new PrintOptionManager();
        }
        return instance;
    }

    /**
     * add optiondetail vao optionMaster de khi tao hoac lay optionDetail luon co
     * neu khong co option detail do
     */
    public void addMissingOptions(List<PrintOptionDetailBase> optionDetails, List<String> optionKeys, String kitchenBarID, int pageType) {
        // New details are collected here and appended only after every key is checked, so the scan
        // below only ever compares against the rows the caller passed in. A key that appears twice
        // in optionKeys and has no stored row therefore gets two new details.
        List<PrintOptionDetailBase> optionToAppend = new ArrayList<>();
        // The label lets the inner loop skip straight to the next key as soon as one existing
        // detail matches.
        LoopKey:
        for (String optionKey : optionKeys) {
            for (PrintOptionDetailBase optionDetail : optionDetails) {
                // Matching ignores case, so a stored "isboldheader58" counts as present for
                // "IsBoldHeader58". The switch below compares case-sensitively.
                if (optionKey.equalsIgnoreCase(optionDetail.getOptionkey())) {
                    continue LoopKey;
                }
            }
            //neu chua co items nao trong optionDetail
            List<PrintOptionBase> printOptionBases = SQLitePrintOptionBL.getInstance().getPrintOptionByKitchenBarAndType(kitchenBarID, optionType, pageType + 1);
            // The store query repeats for each missing key with the same arguments. It receives
            // pageType + 1, so pageType 0 asks for page type 1 and pageType 1 asks for 2. When no
            // print option row comes back, nothing is appended and the key stays absent from the
            // caller's list.
            if (printOptionBases != null && printOptionBases.size() > 0) {
                PrintOptionDetailBase printOptionDetailBase = new PrintOptionDetailBase();
                printOptionDetailBase.setPrintOptionDetailID(MISACommon.generateUuid());
                // The new detail is tied to the first print option row returned. Any further rows
                // are ignored.
                printOptionDetailBase.setPrintOptionID(printOptionBases.get(0).getPrintOptionID());
                printOptionDetailBase.setOptionkey(optionKey);
                // Bold and kitchen, sender and drink display flags get "0". Size keys and every
                // unlisted key get "2" through the default branch. For example,
                // IsDisplayOrderDate80 is unlisted and so is stored as "2". applyPrintOptions
                // turns on a display flag only for "1", so that flag reads as off. Size keys are
                // read with Integer.parseInt, so "2" becomes size 2.
                switch (optionKey) {
                    case "IsDisplayKitchenNameByItem80":
                        printOptionDetailBase.setOptionValue("0");
                        break;
                    case "IsDisplayKitchenNameByItem58":
                        printOptionDetailBase.setOptionValue("0");
                        break;
                    case "IsBoldContent80":
                        printOptionDetailBase.setOptionValue("0");
                        break;
                    case "IsBoldContent58":
                        printOptionDetailBase.setOptionValue("0");
                        break;
                    case "IsBoldContentByItem80":
                        printOptionDetailBase.setOptionValue("0");
                        break;
                    case "IsBoldContentByItem58":
                        printOptionDetailBase.setOptionValue("0");
                        break;
                    case "IsBoldHeader58":
                        printOptionDetailBase.setOptionValue("0");
                        break;
                    case "IsBoldHeader80":
                        printOptionDetailBase.setOptionValue("0");
                        break;
                    case "IsBoldHeaderByItem58":
                        printOptionDetailBase.setOptionValue("0");
                        break;
                    case "IsBoldHeaderByItem80":
                        printOptionDetailBase.setOptionValue("0");
                        break;
                    case "IsDisplaySenderNameByItem80":
                        printOptionDetailBase.setOptionValue("0");
                        break;
                    case "IsDisplaySenderNameByItem58":
                        printOptionDetailBase.setOptionValue("0");
                        break;
                    case "IsDisplaySenderNameAllInOne80":
                        printOptionDetailBase.setOptionValue("0");
                        break;
                    case "IsDisplaySenderNameAllInOne58":
                        printOptionDetailBase.setOptionValue("0");
                        break;
                    case "IsDisplayOrderByDrink58":
                        printOptionDetailBase.setOptionValue("0");
                        break;
                    case "IsDisplayOrderByDrink80":
                        printOptionDetailBase.setOptionValue("0");
                        break;
                    case "IsDisplayKitchenName80":
                        printOptionDetailBase.setOptionValue("0");
                        break;
                    case "IsDisplayKitchenName58":
                        printOptionDetailBase.setOptionValue("0");
                        break;
                    //Kich thuoc chu
                    case "SizeTypeContent80":
                        printOptionDetailBase.setOptionValue("2");
                        break;
                    case "SizeTypeContent58":
                        printOptionDetailBase.setOptionValue("2");
                        break;
                    case "SizeTypeHeaderByItem80":
                        printOptionDetailBase.setOptionValue("2");
                        break;
                    case "SizeTypeHeaderByItem58":
                        printOptionDetailBase.setOptionValue("2");
                        break;
                    case "SizeTypeContentByItem80":
                        printOptionDetailBase.setOptionValue("2");
                        break;
                    case "SizeTypeContentByItem58":
                        printOptionDetailBase.setOptionValue("2");
                        break;
                    case "SizeTypeHeader80":
                        printOptionDetailBase.setOptionValue("2");
                        break;
                    case "SizeTypeHeader58":
                        printOptionDetailBase.setOptionValue("2");
                        break;
                    // Covers every key not named above, for example IsDisplayServer58 and
                    // OrderViewItemTypeByItem80.
                    default:
                        printOptionDetailBase.setOptionValue("2");
                        break;
                }
                // Every appended detail gets value type 5, whatever its key.
                printOptionDetailBase.setValueType(5);
                // The kitchen or bar ID comes from the matched print option row, not from the
                // kitchenBarID argument.
                printOptionDetailBase.setKitchenBarID(printOptionBases.get(0).getKitchenBarID());
                optionToAppend.add(printOptionDetailBase);
            }

        }
        // Appends in place. The caller's list must be modifiable, and the method returns nothing.
        optionDetails.addAll(optionToAppend);
    }

    /**
     * Returns a new list of the keys for one paper width and one layout. PageType.getPageType
     * decides the width: only K58 selects the 58 keys, and any other result selects the 80 keys.
     * The per-item lists have 11 keys, including IsDisplayOrderByDrink. The all-in-one lists have
     * 10.
     */
    @NonNull
    public List<String> getOptionKeys(int pageType, boolean isOnceItem) {
        List<String> optionKeys = new ArrayList<>();
        // isOnceItem selects the ByItem keys, with one ticket per item. False selects the
        // all-in-one keys.
        if (isOnceItem) {
            if (PageType.getPageType(pageType) == PageType.K58) {
                optionKeys.add("IsDisplayOrderDateByItem58");
                optionKeys.add("IsDisplayQuantityCustomByItem58");
                optionKeys.add("IsDisplayServerByItem58");
                optionKeys.add("IsDisplayKitchenNameByItem58");
                optionKeys.add("IsDisplaySenderNameByItem58");
                optionKeys.add("IsDisplayOrderByDrink58");

                optionKeys.add("IsBoldHeaderByItem58");
                optionKeys.add("SizeTypeHeaderByItem58");
                optionKeys.add("IsBoldContentByItem58");
                optionKeys.add("SizeTypeContentByItem58");
                optionKeys.add("OrderViewItemTypeByItem58");
            } else {
                optionKeys.add("IsDisplayOrderDateByItem80");
                optionKeys.add("IsDisplayQuantityCustomByItem80");
                optionKeys.add("IsDisplayServerByItem80");
                optionKeys.add("IsDisplayKitchenNameByItem80");
                optionKeys.add("IsDisplaySenderNameByItem80");
                optionKeys.add("IsDisplayOrderByDrink80");

                optionKeys.add("IsBoldHeaderByItem80");
                optionKeys.add("SizeTypeHeaderByItem80");
                optionKeys.add("IsBoldContentByItem80");
                optionKeys.add("SizeTypeContentByItem80");
                optionKeys.add("OrderViewItemTypeByItem80");
            }
        } else {
            // Same width test as the per-item branch, so both layouts agree on which pageType
            // values mean 58.
            if (PageType.getPageType(pageType) == PageType.K58) {
                optionKeys.add("IsDisplayOrderDate58");
                optionKeys.add("IsDisplayQuantityCustom58");
                optionKeys.add("IsDisplayServer58");
                optionKeys.add("IsDisplayKitchenName58");
                optionKeys.add("IsDisplaySenderNameAllInOne58");

                optionKeys.add("IsBoldHeader58");
                optionKeys.add("SizeTypeHeader58");
                optionKeys.add("IsBoldContent58");
                optionKeys.add("SizeTypeContent58");
                optionKeys.add("OrderViewItemTypeAllInOne58");
            } else {
                optionKeys.add("IsDisplayOrderDate80");
                optionKeys.add("IsDisplayQuantityCustom80");
                optionKeys.add("IsDisplayServer80");
                optionKeys.add("IsDisplayKitchenName80");
                optionKeys.add("IsDisplaySenderNameAllInOne80");

                optionKeys.add("IsBoldHeader80");
                optionKeys.add("SizeTypeHeader80");
                optionKeys.add("IsBoldContent80");
                optionKeys.add("SizeTypeContent80");
                optionKeys.add("OrderViewItemTypeAllInOne80");
            }
        }
        return optionKeys;
    }

    /**
     * Returns the details for both layouts of one paper width, sorted by key. Unlike
     * getOptionKeys, only pageType 0 means 58; every other value uses the 80 keys. The per-item
     * sender-name and view-type keys are not requested here.
     */
    public List<PrintOptionDetailBase> getPrintOptions(String kitchenID, int pageType) {
        // Both branches request 18 keys, covering the per-item and all-in-one display, bold and
        // size options for one width. applyPrintOptions can therefore set both layouts' fields
        // from one call.
        List<String> optionKeys = new ArrayList<>();
        if (pageType == 0) {
            optionKeys.add("IsDisplayOrderDateByItem58");
            optionKeys.add("IsDisplayQuantityCustomByItem58");
            optionKeys.add("IsDisplayServerByItem58");
            optionKeys.add("IsDisplayKitchenNameByItem58");

            optionKeys.add("IsDisplayOrderDate58");
            optionKeys.add("IsDisplayQuantityCustom58");
            optionKeys.add("IsDisplayServer58");
            optionKeys.add("IsDisplayKitchenName58");
            optionKeys.add("IsDisplaySenderNameAllInOne58");

            optionKeys.add("IsDisplayOrderByDrink58");
            optionKeys.add("IsBoldHeader58");
            optionKeys.add("SizeTypeHeader58");

            optionKeys.add("IsBoldHeaderByItem58");
            optionKeys.add("SizeTypeHeaderByItem58");

            optionKeys.add("IsBoldContent58");
            optionKeys.add("SizeTypeContent58");

            optionKeys.add("IsBoldContentByItem58");
            optionKeys.add("SizeTypeContentByItem58");
        } else {
            optionKeys.add("IsDisplayOrderDateByItem80");
            optionKeys.add("IsDisplayQuantityCustomByItem80");
            optionKeys.add("IsDisplayServerByItem80");
            optionKeys.add("IsDisplayKitchenNameByItem80");

            optionKeys.add("IsDisplayOrderDate80");
            optionKeys.add("IsDisplayQuantityCustom80");
            optionKeys.add("IsDisplayServer80");
            optionKeys.add("IsDisplayKitchenName80");
            optionKeys.add("IsDisplaySenderNameAllInOne80");

            optionKeys.add("IsDisplayOrderByDrink80");
            optionKeys.add("IsBoldHeader80");
            optionKeys.add("SizeTypeHeader80");

            optionKeys.add("IsBoldHeaderByItem80");
            optionKeys.add("SizeTypeHeaderByItem80");

            optionKeys.add("IsBoldContent80");
            optionKeys.add("SizeTypeContent80");

            optionKeys.add("IsBoldContentByItem80");
            optionKeys.add("SizeTypeContentByItem80");
        }
        // Reads whatever rows the store holds for these keys and this kitchen. Keys without a row
        // are filled in on the next line.
        List<PrintOptionDetailBase> optionDetails = SQLitePrintOptionBL.getInstance().getListOptionByKey(optionKeys, kitchenID);
        // The raw pageType is passed on, and addMissingOptions adds 1 to it for its own lookup.
        addMissingOptions(optionDetails, optionKeys, kitchenID, pageType);
        // Sorts by key with case-sensitive String.compareTo, so "IsBoldContent58" comes before
        // "IsBoldContent80", which comes before "IsBoldContentByItem58", because '5' sorts before
        // '8' and before 'B'. Collections.sort is stable, so rows with equal keys keep their store
        // order.
        Collections.sort(optionDetails, new Comparator<PrintOptionDetailBase>() {
            @Override
            public int compare(PrintOptionDetailBase lhs, PrintOptionDetailBase rhs) {
                String s1 = lhs.getOptionkey();
                String s2 = rhs.getOptionkey();

                // The comparator returns only 1, -1 or 0, following the sign of compareTo.
                if (s1.compareTo(s2) > 0) {
                    return 1;
                } else if (s1.compareTo(s2) < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return optionDetails;
    }

    /**
     * Same read, fill and sort sequence as getPrintOptions, but limited to one layout through
     * getOptionKeys. The width test here therefore goes through PageType rather than comparing
     * pageType with 0.
     */
    public List<PrintOptionDetailBase> getPrintOptionsForPage(String kitchenID, int pageType, boolean isOnceItem) {
        List<String> optionKeys = getOptionKeys(pageType, isOnceItem);
        List<PrintOptionDetailBase> optionDetails = SQLitePrintOptionBL.getInstance().getListOptionByKey(optionKeys, kitchenID);
        // Defaults are appended for keys the store lacks, so the result covers every key
        // getOptionKeys returned, as long as a print option row exists for the kitchen.
        addMissingOptions(optionDetails, optionKeys, kitchenID, pageType);
        // Same key ordering as getPrintOptions, so both methods return lists in the same order for
        // shared keys.
        Collections.sort(optionDetails, new Comparator<PrintOptionDetailBase>() {
            @Override
            public int compare(PrintOptionDetailBase lhs, PrintOptionDetailBase rhs) {
                String s1 = lhs.getOptionkey();
                String s2 = rhs.getOptionkey();

                if (s1.compareTo(s2) > 0) {
                    return 1;
                } else if (s1.compareTo(s2) < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return optionDetails;
    }

    /**
     * Writes all given details in one transaction and returns insert's result. It returns false
     * when an exception is thrown, and the exception is logged rather than passed to the caller.
     */
    public boolean saveOptions(List<PrintOptionDetailBase> optionDetailBase) {
        boolean result = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            // If insert throws, result keeps its initial false and the transaction is not marked
            // successful.
            result = PrintOptionDetailDB.getInstance().insert(optionDetailBase);
            // Reached whenever insert returns, even when it returns false, so a false result is
            // still marked successful.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            // Runs on both success and failure, so each beginTransaction above is paired with an
            // end even when insert throws.
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

    /**
     * update apply option cho caches
     */
    public boolean applyPrintOptions() {
        // Any exception in the loop, such as Integer.parseInt on a non-numeric size value, jumps
        // to the catch. cachePrintInfoList is then skipped, so no printer's changes are cached,
        // including printers already updated.
        try {
            PrintInfoCache printInfoCache = new PrintInfoCache();
            //list box
            List<PrintData> printDataList = printInfoCache.loadPrintInfoList();
            // A null or empty cached list writes nothing back, and the method still returns true.
            if (printDataList != null && printDataList.size() > 0) {
                for (int i = 0; i < printDataList.size(); i++) {
                    // Printers whose PrintInfo has no IpMac keep their old settings but remain in
                    // the list that is cached again.
                    if (printDataList.get(i).getPrintInfo().getIpMac() != null) {
                        //box hien tai
                        PrintData box = printDataList.get(i);
                        //printinfo
                        PrintInfo printInfo = box.getPrintInfo();
                        //update options
                        List<PrintOptionDetailBase> optionDetails = getPrintOptions(box.getKitchenID(), printInfo.getPageType());
                        // Only keys that getPrintOptions returns for this printer's page type
                        // reach the switch. So a 58 printer sets its fields from the 58 keys, and
                        // the 80 cases do nothing for it.
                        for (PrintOptionDetailBase optionDetail : optionDetails) {
                            // Keys that getPrintOptions never returns, such as the per-item sender-name
                            // and drink-position keys, can only reach these cases if the store returns
                            // them for the requested keys. Only "1" switches a flag on; any other
                            // value, including "0" or "true", turns it off.
                            switch (optionDetail.getOptionkey()) {
                                case "IsDisplayKitchenName80":
                                case "IsDisplayKitchenName58":
                                    // A 58 and an 80 key write the same field, and only one width
                                    // is loaded per printer, so the two never overwrite each other
                                    // here.
                                    printInfo.setmIsDisplayKitchenBarOneTicket((optionDetail.getOptionValue().equals("1")) ? true : false);
                                    break;
                                case "IsDisplayKitchenNameByItem80":
                                case "IsDisplayKitchenNameByItem58":
                                    printInfo.setIsDisplayKitchenBarOnceItem((optionDetail.getOptionValue().equals("1")) ? true : false);
                                    break;
                                case "IsDisplayOrderDate80":
                                case "IsDisplayOrderDate58":
                                    printInfo.setmIsDisplayOrderDateOneTicket((optionDetail.getOptionValue().equals("1")) ? true : false);
                                    break;
                                case "IsDisplayOrderDateByItem80":
                                case "IsDisplayOrderDateByItem58":
                                    printInfo.setmIsDisplayOrderDateOnceItem((optionDetail.getOptionValue().equals("1")) ? true : false);
                                    break;
                                case "IsDisplayQuantityCustom80":
                                case "IsDisplayQuantityCustom58":
                                    printInfo.setmIsDisplayGuessQuantityOneTicket((optionDetail.getOptionValue().equals("1")) ? true : false);
                                    break;
                                case "IsDisplayQuantityCustomByItem80":
                                case "IsDisplayQuantityCustomByItem58":
                                    printInfo.setIsDisplayGuessQuantityOnceItem((optionDetail.getOptionValue().equals("1")) ? true : false);
                                    break;
                                case "IsDisplayServer80":
                                case "IsDisplayServer58":
                                    printInfo.setmIsDisplayServiceOneTicket((optionDetail.getOptionValue().equals("1")) ? true : false);
                                    break;
                                case "IsDisplayServerByItem80":
                                case "IsDisplayServerByItem58":
                                    printInfo.setmIsDisplayServiceOnceItem((optionDetail.getOptionValue().equals("1")) ? true : false);
                                    break;
                                case "IsDisplaySenderNameAllInOne80":
                                case "IsDisplaySenderNameAllInOne58":
                                    printInfo.setDisplaySenderOneTicket((optionDetail.getOptionValue().equals("1")) ? true : false);
                                    break;
                                case "IsDisplaySenderNameByItem80":
                                case "IsDisplaySenderNameByItem58":
                                    printInfo.setDisplaySenderOnceItem((optionDetail.getOptionValue().equals("1")) ? true : false);
                                    break;
                                case "IsBoldHeaderByItem58":
                                case "IsBoldHeaderByItem80":
                                    printInfo.setBoldHeaderOnceItem((optionDetail.getOptionValue().equals("1")) ? true : false);
                                    break;
                                case "IsBoldHeader58":
                                case "IsBoldHeader80":
                                    printInfo.setBoldHeaderOneTicket((optionDetail.getOptionValue().equals("1")) ? true : false);
                                    break;
                                case "IsBoldContentByItem58":
                                case "IsBoldContentByItem80":
                                    printInfo.setBoldContentOnceItem((optionDetail.getOptionValue().equals("1")) ? true : false);
                                    break;
                                case "IsBoldContent58":
                                case "IsBoldContent80":
                                    printInfo.setBoldContentOneTicket((optionDetail.getOptionValue().equals("1")) ? true : false);
                                    break;
                                case "SizeTypeHeader58":
                                case "SizeTypeHeader80":
                                    // Size values are parsed as integers. A value added by
                                    // addMissingOptions parses to 2. A non-numeric value throws
                                    // and makes the whole method return false.
                                    printInfo.setSizeTypeHeaderOneTicket(Integer.parseInt(optionDetail.getOptionValue()));
                                    break;
                                case "SizeTypeContent58":
                                case "SizeTypeContent80":
                                    printInfo.setSizeTypeContentOneTicket(Integer.parseInt(optionDetail.getOptionValue()));
                                    break;
                                case "SizeTypeHeaderByItem58":
                                case "SizeTypeHeaderByItem80":
                                    printInfo.setSizeTypeHeaderOnceItem(Integer.parseInt(optionDetail.getOptionValue()));
                                    break;
                                case "SizeTypeContentByItem58":
                                case "SizeTypeContentByItem80":
                                    printInfo.setSizeTypeContentOnceItem(Integer.parseInt(optionDetail.getOptionValue()));
                                    break;
                                case "IsDisplayPositionDrinkByItem58":
                                case "IsDisplayPositionDrinkByItem80":
                                    // The default branch that follows only breaks, so this case
                                    // ends after setting the drink-position field.
                                    printInfo.setDisplayPositionDrinkOnceItem((optionDetail.getOptionValue().equals("1")) ? true : false);
                                default:
                                    break;
                            }
                        }
                        // The edited PrintInfo is put back on the box, and the box back at index
                        // i, before the whole list is cached below.
                        box.setPrintInfo(printInfo);
                        printDataList.set(i, box);
                    }
                }
                // The whole list is cached once after all printers are processed, including those
                // skipped for having no IpMac.
                printInfoCache.cachePrintInfoList(printDataList);
            }
        } catch (Exception e) {
            // The exception is logged and false returned. Since caching comes after the loop, a
            // false result means the cached printer list was not rewritten by this call.
            MISACommon.logException(e);
            return false;
        }

        return true;
    }
}
