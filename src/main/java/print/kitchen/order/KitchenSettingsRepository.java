/*
 * Builds the print settings for one kitchen from a cached JSON list of per-kitchen print data,
 * then overlays stored print options onto them. load must be called first. It resets the state,
 * parses the cache, picks the entry whose kitchen ID matches, calls applyOptions and finally
 * serializes the resulting PrintInfo to JSON. applyOptions fetches the option lists for both page
 * sizes in both modes, but it writes into printInfo only from the one list that matches the page
 * type and the by-item flag. Exceptions are logged and swallowed in both methods, so after a
 * failure the fields can be partly updated. The getters stay null until load has run.
 */
package print.kitchen.order;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.business.PrintOptionManager;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.PrintOptionDetailBase;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;

public class KitchenSettingsRepository {
    /**
     * Set by load and used by applyOptions as the key when fetching stored options.
     */
    private String kitchenId;
    private List<PrintData> printDatas;
    /**
     * Either a fresh PrintInfo or the one held by the matching cached entry, then modified in
     * place by applyOptions.
     */
    private PrintInfo printInfo;
    /**
     * A snapshot taken at the end of load. Later changes made through getPrintInfo are not
     * reflected until load runs again.
     */
    private String printInfoJson;
    private PrintInfoList printInfoList;
    private String kitchenName;
    /**
     * The four option lists are rebuilt on every applyOptions call and keep every fetched option,
     * including those not applied to printInfo.
     */
    private ArrayList<PrintOptionDetailBase> ticketOptions58;
    private ArrayList<PrintOptionDetailBase> itemOptions58;
    private ArrayList<PrintOptionDetailBase> ticketOptions80;
    private ArrayList<PrintOptionDetailBase> itemOptions80;

    // Loads the stored print options per page size and copies the ones matching the current layout into printInfo.
    private void applyOptions() {
        // Any exception, such as a null key or value or a non-numeric size, ends the whole method.
        // Setters already called stay applied, and the lists not yet rebuilt keep their previous
        // contents, or null on the first call.
        try {
            PrintOptionManager printOptionManager = PrintOptionManager.getInstance();

            // A new list each call keeps options from a previous kitchen from piling up. If the
            // manager returned null, addAll would throw and the catch would end the method.
            ticketOptions58 = new ArrayList<PrintOptionDetailBase>();
            // With the last argument false, the list is applied only when the by-item flag is off;
            // with true, only when it is on.
            ticketOptions58.addAll(printOptionManager.getPrintOptionsForPage(kitchenId, PageType.K58.getValue(), false));
            // Only one of the four blocks can write into printInfo. For example, with page type
            // K80 and the by-item flag on, only itemOptions80 is applied, although all four lists
            // are still fetched. An empty list skips its block before printInfo is dereferenced.
            if (ticketOptions58.size() > 0 && printInfo.getEPageType() == PageType.K58) {
                if (!printInfo.isIsChoseOnceItem()) {
                    for (PrintOptionDetailBase option : ticketOptions58) {
                        // A switch on a String throws NullPointerException for a null key. Keys
                        // that match no case are ignored. If a key occurs twice, the later option
                        // wins.
                        switch (option.getOptionkey()) {
                            case "IsDisplayQuantityCustom58":
                                // Any value other than "0" reads as true, so both "1" and "2" turn
                                // the flag on. A null value would throw and abort the method.
                                printInfo.setmIsDisplayGuessQuantityOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayServer58":
                                printInfo.setmIsDisplayServiceOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayOrderDate58":
                                printInfo.setmIsDisplayOrderDateOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayKitchenName58":
                                printInfo.setmIsDisplayKitchenBarOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplaySenderNameAllInOne58":
                                printInfo.setDisplaySenderOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsBoldHeader58":
                                printInfo.setBoldHeaderOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsBoldContent58":
                                printInfo.setBoldContentOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "SizeTypeContent58":
                                // The stored text must be a decimal integer: "2" gives 2, while
                                // "abc" throws NumberFormatException, which the catch at the end
                                // logs, skipping the remaining options.
                                printInfo.setSizeTypeContentOneTicket(Integer.parseInt(option.getOptionValue()));
                                break;
                            case "SizeTypeHeader58":
                                printInfo.setSizeTypeHeaderOneTicket(Integer.parseInt(option.getOptionValue()));
                                break;
                            case "OrderViewItemTypeAllInOne58":
                                // setDisplayItemType is the one setter shared by the one-ticket
                                // and by-item blocks. Since only one block runs per call, they
                                // never overwrite each other.
                                printInfo.setDisplayItemType(Integer.parseInt(option.getOptionValue()));
                                break;
                        }
                    }
                }
            }

            // The by-item set for K58 uses "ByItem" keys and writes the OnceItem setters, so it
            // leaves the OneTicket fields untouched.
            itemOptions58 = new ArrayList<PrintOptionDetailBase>();
            itemOptions58.addAll(printOptionManager.getPrintOptionsForPage(kitchenId, PageType.K58.getValue(), true));
            if (itemOptions58.size() > 0 && printInfo.getEPageType() == PageType.K58) {
                if (printInfo.isIsChoseOnceItem()) {
                    for (PrintOptionDetailBase option : itemOptions58) {
                        switch (option.getOptionkey()) {
                            case "IsDisplayQuantityCustomByItem58":
                                printInfo.setIsDisplayGuessQuantityOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayServerByItem58":
                                printInfo.setmIsDisplayServiceOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayOrderDateByItem58":
                                printInfo.setmIsDisplayOrderDateOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayKitchenNameByItem58":
                                printInfo.setIsDisplayKitchenBarOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplaySenderNameByItem58":
                                printInfo.setDisplaySenderOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsBoldHeaderByItem58":
                                printInfo.setBoldHeaderOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsBoldContentByItem58":
                                printInfo.setBoldContentOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "SizeTypeContentByItem58":
                                printInfo.setSizeTypeContentOnceItem(Integer.parseInt(option.getOptionValue()));
                                break;
                            case "SizeTypeHeaderByItem58":
                                printInfo.setSizeTypeHeaderOnceItem(Integer.parseInt(option.getOptionValue()));
                                break;
                            case "OrderViewItemTypeByItem58":
                                printInfo.setDisplayItemType(Integer.parseInt(option.getOptionValue()));
                                break;
                            // Only the by-item modes carry this drink-position flag. The
                            // one-ticket blocks have no matching key.
                            case "IsDisplayOrderByDrink58":
                                printInfo.setDisplayPositionDrinkOnceItem(!option.getOptionValue().equals("0"));
                                break;
                        }
                    }
                }
            }

            // Mirrors the K58 one-ticket block with the "80" keys; it applies only when the page
            // type is K80 and the by-item flag is off.
            ticketOptions80 = new ArrayList<PrintOptionDetailBase>();
            ticketOptions80.addAll(printOptionManager.getPrintOptionsForPage(kitchenId, PageType.K80.getValue(), false));
            if (ticketOptions80.size() > 0 && printInfo.getEPageType() == PageType.K80) {
                if (!printInfo.isIsChoseOnceItem()) {
                    for (PrintOptionDetailBase option : ticketOptions80) {
                        switch (option.getOptionkey()) {
                            case "IsDisplayQuantityCustom80":
                                printInfo.setmIsDisplayGuessQuantityOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayServer80":
                                printInfo.setmIsDisplayServiceOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayOrderDate80":
                                printInfo.setmIsDisplayOrderDateOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayKitchenName80":
                                printInfo.setmIsDisplayKitchenBarOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplaySenderNameAllInOne80":
                                printInfo.setDisplaySenderOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsBoldHeader80":
                                printInfo.setBoldHeaderOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "IsBoldContent80":
                                printInfo.setBoldContentOneTicket(!option.getOptionValue().equals("0"));
                                break;
                            case "SizeTypeContent80":
                                printInfo.setSizeTypeContentOneTicket(Integer.parseInt(option.getOptionValue()));
                                break;
                            case "SizeTypeHeader80":
                                printInfo.setSizeTypeHeaderOneTicket(Integer.parseInt(option.getOptionValue()));
                                break;
                            case "OrderViewItemTypeAllInOne80":
                                printInfo.setDisplayItemType(Integer.parseInt(option.getOptionValue()));
                                break;
                        }
                    }
                }
            }

            // Mirrors the K58 by-item block with the "80" keys; it applies only when the page type
            // is K80 and the by-item flag is on.
            itemOptions80 = new ArrayList<PrintOptionDetailBase>();
            itemOptions80.addAll(printOptionManager.getPrintOptionsForPage(kitchenId, PageType.K80.getValue(), true));
            if (itemOptions80.size() > 0 && printInfo.getEPageType() == PageType.K80) {
                if (printInfo.isIsChoseOnceItem()) {
                    for (PrintOptionDetailBase option : itemOptions80) {
                        switch (option.getOptionkey()) {
                            case "IsDisplayQuantityCustomByItem80":
                                printInfo.setIsDisplayGuessQuantityOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayServerByItem80":
                                printInfo.setmIsDisplayServiceOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayOrderDateByItem80":
                                printInfo.setmIsDisplayOrderDateOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayKitchenNameByItem80":
                                printInfo.setIsDisplayKitchenBarOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsDisplaySenderNameByItem80":
                                printInfo.setDisplaySenderOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsBoldHeaderByItem80":
                                printInfo.setBoldHeaderOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "IsBoldContentByItem80":
                                printInfo.setBoldContentOnceItem(!option.getOptionValue().equals("0"));
                                break;
                            case "SizeTypeContentByItem80":
                                printInfo.setSizeTypeContentOnceItem(Integer.parseInt(option.getOptionValue()));
                                break;
                            case "SizeTypeHeaderByItem80":
                                printInfo.setSizeTypeHeaderOnceItem(Integer.parseInt(option.getOptionValue()));
                                break;
                            case "OrderViewItemTypeByItem80":
                                printInfo.setDisplayItemType(Integer.parseInt(option.getOptionValue()));
                                break;
                            case "IsDisplayOrderByDrink80":
                                printInfo.setDisplayPositionDrinkOnceItem(!option.getOptionValue().equals("0"));
                                break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // The failure is only logged, so callers get no signal and read whatever state was
            // reached.
            MISACommon.logException(ex);
        }
    }

    /**
     * Set only when a cached entry matches, and not cleared by load, so it can still hold a value
     * from an earlier load.
     */
    public String getKitchenName() {
        return kitchenName;
    }

    /**
     * Returns the internal list itself, so changes by the caller also change this repository's
     * state.
     */
    public List<PrintData> getPrintDatas() {
        return printDatas;
    }

    /**
     * Reflects printInfo as it was after applyOptions during the last successful load.
     */
    public String getPrintInfoJson() {
        return printInfoJson;
    }

    public PrintInfoList getPrintInfoList() {
        return printInfoList;
    }

    /**
     * Returns the same object that was serialized, so edits made here leave printInfoJson behind.
     */
    public PrintInfo getPrintInfo() {
        return printInfo;
    }

    /**
     * Each option getter returns the list built by the last applyOptions call; after a failed call
     * it can be partial, stale or null.
     */
    public ArrayList<PrintOptionDetailBase> getTicketOptions58() {
        return ticketOptions58;
    }

    public ArrayList<PrintOptionDetailBase> getTicketOptions80() {
        return ticketOptions80;
    }

    public ArrayList<PrintOptionDetailBase> getItemOptions58() {
        return itemOptions58;
    }

    public ArrayList<PrintOptionDetailBase> getItemOptions80() {
        return itemOptions80;
    }

    /**
     * The order matters. Defaults are set, then the cache is parsed, then a kitchen is chosen,
     * then options are applied, then the result is serialized. applyOptions needs kitchenId and
     * printInfo set first, and serializing last lets the JSON include the applied options.
     */
    public void load(String kitchenId) {
        try {
            this.kitchenId = kitchenId;
            // Resetting before parsing means a missing or unparsable cache leaves empty defaults
            // rather than the previous kitchen's data.
            printInfoList = new PrintInfoList();
            printDatas = new ArrayList<PrintData>();
            printInfo = new PrintInfo();
            // With no cached value, the default empty string skips parsing, and the options are
            // applied to a fresh PrintInfo.
            String listPrintInfoString = CukcukCache.getInstance().getStringOrDefault("CACHED_LIST_PRINT_INFO", "");
            if (!TextUtils.isEmpty(listPrintInfoString)) {
                PrintInfoList storedList = GsonHelper.getGson().fromJson(listPrintInfoString, PrintInfoList.class);
                // A null parse result keeps the empty PrintInfoList created above.
                if (storedList != null) printInfoList = storedList;
                // A stored list without print data keeps the empty ArrayList, so the loop below
                // has nothing to scan.
                if (storedList != null && storedList.getPrintDatas() != null)
                    printDatas = storedList.getPrintDatas();

                // Use the stored settings of the requested kitchen, if any.
                for (PrintData data : printDatas) {
                    // TextUtils.equals is null-safe and treats two nulls as equal, so a null
                    // kitchenId matches an entry with a null ID. The break means the first match
                    // wins.
                    if (TextUtils.equals(data.getKitchenID(), this.kitchenId)) {
                        kitchenName = data.getKitchenName();
                        // The stored PrintInfo is taken as it is and then changed by applyOptions.
                        // If no entry matches, the fresh default object stays.
                        printInfo = data.getPrintInfo();
                        break;
                    }
                }
            }

            // Runs even when nothing was cached, so stored options still apply to the default
            // PrintInfo.
            applyOptions();
            // Serializes the final printInfo with the shared Gson instance.
            printInfoJson = GsonHelper.getGson().toJson(printInfo);
        } catch (Exception ex) {
            // A parse failure jumps here before applyOptions and serialization. The fields keep
            // the defaults set above, and printInfoJson keeps its previous value, which is null on
            // the first load.
            MISACommon.logException(ex);
        }
    }
}
