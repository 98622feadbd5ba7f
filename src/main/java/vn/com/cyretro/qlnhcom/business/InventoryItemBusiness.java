/*
 * Loads inventory items from the SQLite stores, prices them by time slot, area or delivery
 * partner, and keeps the results in static maps on MainActivity (itemsByGroup, itemsByCategory)
 * and MobileTabMainActivity (inventoryByTimeSlot, inventoryByArea), each keyed by a price-group
 * id. The public getters create their map on first use, build and store an entry only when the key
 * is missing, then read that entry back, so a build that throws is logged, leaves the key absent
 * and makes the getter return null. Every getter that takes an id, except
 * getInventoryItemsByPriceType, turns a null or empty id into the fixed zero GUID, and the build
 * paths store that key's list without applying sale prices. Pricing works in place on the item
 * objects: each apply method first resets every item to its original price, then copies the first
 * matching sale price onto it. Item lists come either from the current menu book held by
 * MenuBookHolder or from getActiveInventoryItems, depending on the path.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.controller.MenuBookHolder;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.mobile.common.MapPageState;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByDeliveryPartner;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.MenuBook;

/**
 * lấy danh sách hàng hóa
 */
public class InventoryItemBusiness {

    /**
     * Chooses the price source: TIME_SLOT selects from in-memory time-slot price lists, while AREA
     * and DELIVERY_PARTNER query SQLiteSalePolicy. Every dispatching method tests TIME_SLOT and
     * AREA and sends any other value, null included, to the delivery-partner branch.
     */
    public enum SalePriceType {
        TIME_SLOT(0), AREA(1), DELIVERY_PARTNER(2);

        int value;

        SalePriceType(int value) {
            this.value = value;
        }
    }

    /**
     * Builds the itemsByCategory entry for a time-slot key from getActiveInventoryItems. A null,
     * empty or zero-GUID key stores the items unpriced under the zero GUID. Any other key selects
     * that slot's prices from MainActivity.sSalePriceByTimeSlots and prices the list before
     * storing it under the key. Exceptions are logged and swallowed, so the caller sees only a
     * missing entry.
     */
    private static void cacheItemsByTimeSlot(String keySalePriceByTimeSlot) {
        try {
            List<InventoryItem> items = getActiveInventoryItems();
            if (MISACommon.isNullOrEmpty(keySalePriceByTimeSlot) || TextUtils.equals(keySalePriceByTimeSlot, "00000000-0000-0000-0000-000000000000")) {
                cacheActiveItems("00000000-0000-0000-0000-000000000000", items);
                return;
            }

            List<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlots = new ArrayList<>();
            InventoryItemFilterUtils.selectSalePricesByTimeSlot(keySalePriceByTimeSlot, MainActivity.sSalePriceByTimeSlots, inventoryItemSalePriceByTimeSlots);

            // Runs even when the selection is empty; the apply step then only resets each item to
            // its original price with no policy price.
            applyTimeSlotSalePrices(inventoryItemSalePriceByTimeSlots, items);
            cacheActiveItems(keySalePriceByTimeSlot, items);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Area-priced wrappers built from active items rather than the menu book; save = true sends
     * them to inventoryByArea.
     */
    private static void cacheAreaWrappers(String idArea) {
        try {
            buildAreaWrappers(getActiveInventoryItems(), idArea, true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Delivery-partner counterpart of cacheAreaWrappers, also built from active items and stored
     * in inventoryByArea.
     */
    private static void cacheDeliveryPartnerWrappers(String idDelivery) {
        try {
            buildDeliveryPartnerWrappers(getActiveInventoryItems(), idDelivery, true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Mobile counterpart of cacheItemsByTimeSlot. It wraps the active items, and for a real slot
     * key it selects prices from MobileTabMainActivity.salePriceByTimeSlots, applies them through
     * AddOrderBusiness.updateTimeSlotPrices, hands the selection to MapPageState, and stores the
     * wrappers in inventoryByArea under that key. A null or zero-GUID key stores the unpriced
     * wrappers under the zero GUID.
     */
    private static void cacheTimeSlotWrappers(String idSalePriceByTimeSlot) {
        try {
            ArrayList<InventoryWrapper> inventoryWrappers = toInventoryWrappers(getActiveInventoryItems());
            ArrayList<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlots = new ArrayList<>();
            if (idSalePriceByTimeSlot != null && !TextUtils.equals(idSalePriceByTimeSlot, "00000000-0000-0000-0000-000000000000")) {
                InventoryItemFilterUtils.selectSalePricesByTimeSlot(idSalePriceByTimeSlot, MobileTabMainActivity.salePriceByTimeSlots, inventoryItemSalePriceByTimeSlots);
                AddOrderBusiness.updateTimeSlotPrices(idSalePriceByTimeSlot, inventoryItemSalePriceByTimeSlots, inventoryWrappers);
                MapPageState.updateSalePriceByTimeSlots(inventoryItemSalePriceByTimeSlots);
                cacheMobileWrappers(idSalePriceByTimeSlot, inventoryWrappers);
            } else {
                cacheMobileWrappers("00000000-0000-0000-0000-000000000000", inventoryWrappers);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * áp giá bán cho hàng hóa theo khu vực
     *
     * @param inventoryItemSalePriceAreas giá bán tại khu vực đó của hàng hóa
     * @param inventoryItems              danh sách hàng hóa
     */
    public static void applyAreaSalePrices(List<InventoryItemSalePriceByArea> inventoryItemSalePriceAreas, List<InventoryItem> inventoryItems) {
        // Each item is reset to its original price with a null policy price first, so a price from
        // a previously applied area never survives. With a null or empty price list, this reset is
        // the method's whole effect.
        for (InventoryItem inventoryItem : inventoryItems) {
            inventoryItem.setPrice(inventoryItem.getOriginalPrice());
            inventoryItem.setPriceSalePolicy(null);

            if (inventoryItemSalePriceAreas == null || inventoryItemSalePriceAreas.isEmpty())
                continue;

            // An item takes an area price only if isUsedSalePriceByArea is true, and only from an
            // entry marked used; the first matching used entry wins. Example: original 50000 and a
            // used entry of 45000 for the same id give price and priceSalePolicy 45000. An item
            // with no entry stays at 50000 with a null policy price.
            for (InventoryItemSalePriceByArea salePriceArea : inventoryItemSalePriceAreas) {
                if (!inventoryItem.isUsedSalePriceByArea())
                    continue;

                if (TextUtils.equals(salePriceArea.getInventoryItemID(), inventoryItem.getInventoryItemID())) {
                    if (salePriceArea.isUsed()) {
                        double salePrice = salePriceArea.getSalePrice();
                        inventoryItem.setPrice(salePrice);
                        inventoryItem.setPriceSalePolicy(salePrice);
                        break;
                    }
                }
            }
        }
    }

    /**
     * áp giá bán cho hàng hóa theo đối tác giao hàng
     *
     * @param inventoryItemSalePriceDeliveries giá bán của hàng hóa theo đối tác giao hàng đó
     * @param inventoryItems                   danh sách hàng hóa
     */
    public static void applyDeliveryPartnerSalePrices(List<InventoryItemSalePriceByDeliveryPartner> inventoryItemSalePriceDeliveries, List<InventoryItem> inventoryItems) {
        // Same reset-then-override pattern as the area version, so an empty or null list restores
        // every original price.
        for (InventoryItem inventoryItem : inventoryItems) {
            inventoryItem.setPrice(inventoryItem.getOriginalPrice());
            inventoryItem.setPriceSalePolicy(null);

            if (inventoryItemSalePriceDeliveries == null || inventoryItemSalePriceDeliveries.isEmpty())
                continue;

            // No per-item flag or per-entry used check applies here; the first entry whose item id
            // matches sets both price and priceSalePolicy. If two entries share an id, say 30000
            // listed before 28000, the item gets 30000.
            for (InventoryItemSalePriceByDeliveryPartner salePriceDelivery : inventoryItemSalePriceDeliveries) {
                if (TextUtils.equals(salePriceDelivery.getInventoryItemID(), inventoryItem.getInventoryItemID())) {
                    double salePrice = salePriceDelivery.getSalePrice();
                    inventoryItem.setPrice(salePrice);
                    inventoryItem.setPriceSalePolicy(salePrice);
                    break;
                }
            }
        }
    }

    /**
     * áp giá bán cho hàng hóa theo khung giờ
     *
     * @param inventoryItemSalePriceByTimeSlots giá bán khung giờ của hàng hóa
     * @param inventoryItems                    danh sách hàng hóa
     */
    public static void applyTimeSlotSalePrices(List<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlots, List<InventoryItem> inventoryItems) {
        // Reset first, as in the other apply methods, so switching slots never keeps an older slot
        // price.
        for (InventoryItem inventoryItem : inventoryItems) {
            inventoryItem.setPrice(inventoryItem.getOriginalPrice());
            inventoryItem.setPriceSalePolicy(null);

            if (inventoryItemSalePriceByTimeSlots == null || inventoryItemSalePriceByTimeSlots.isEmpty())
                continue;

            // An item takes a slot price only when isUsedSalePriceByTimeSlot is true; the first
            // entry with the same item id wins, and items with no match keep their original price.
            for (InventoryItemSalePriceByTimeSlot salePriceByTimeSlot : inventoryItemSalePriceByTimeSlots) {
                if (!inventoryItem.isUsedSalePriceByTimeSlot())
                    continue;

                if (TextUtils.equals(salePriceByTimeSlot.getInventoryItemID(), inventoryItem.getInventoryItemID())) {
                    inventoryItem.setPrice(salePriceByTimeSlot.getSalePrice());
                    inventoryItem.setPriceSalePolicy(salePriceByTimeSlot.getSalePrice());
                    break;
                }
            }
        }
    }

    /**
     * Fills the caller's list with area prices, backed by itemsByGroup, which must already exist
     * because containsKey is called on it directly. On a hit the list is cleared and refilled with
     * the cached items. On a miss the list is priced in place and the list object itself is stored
     * under idArea, so later changes by the caller show up in the cache.
     */
    public static void fillItemsByArea(String idArea, List<InventoryItem> items) {
        try {
            if (MainActivity.itemsByGroup.containsKey(idArea)) {
                items.clear();
                items.addAll(MainActivity.itemsByGroup.get(idArea));
            } else {
                List<InventoryItemSalePriceByArea> inventoryItemSalePriceAreas = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(idArea);
                // When the area has no prices, the items are left as they are, without the reset
                // applyAreaSalePrices would perform, yet they are still cached under idArea.
                if (!inventoryItemSalePriceAreas.isEmpty()) {
                    applyAreaSalePrices(inventoryItemSalePriceAreas, items);
                }
                cacheItems(idArea, items);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Same hit-or-price-then-cache flow as fillItemsByArea, using the delivery partner's prices
     * read from SQLiteSalePolicy.
     */
    public static void fillItemsByDeliveryPartner(String idDelivery, List<InventoryItem> items) {
        try {
            if (MainActivity.itemsByGroup.containsKey(idDelivery)) {
                items.clear();
                items.addAll(MainActivity.itemsByGroup.get(idDelivery));
            } else {
                List<InventoryItemSalePriceByDeliveryPartner> inventoryItemSalePriceDeliveries = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByDeliveryPartner(idDelivery);
                if (!inventoryItemSalePriceDeliveries.isEmpty()) {
                    applyDeliveryPartnerSalePrices(inventoryItemSalePriceDeliveries, items);
                }
                cacheItems(idDelivery, items);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Time-slot form of the fill methods, selecting prices from
     * MainActivity.sSalePriceByTimeSlots. It has no try block, so any exception, including one
     * from a null itemsByGroup, reaches the caller.
     */
    public static void fillItemsByTimeSlot(String keySalePriceByTimeSlot, List<InventoryItem> items) {
        if (MainActivity.itemsByGroup.containsKey(keySalePriceByTimeSlot)) {
            items.clear();
            items.addAll(MainActivity.itemsByGroup.get(keySalePriceByTimeSlot));
        } else {
            List<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlots = new ArrayList<>();
            InventoryItemFilterUtils.selectSalePricesByTimeSlot(keySalePriceByTimeSlot, MainActivity.sSalePriceByTimeSlots, inventoryItemSalePriceByTimeSlots);
            if (!inventoryItemSalePriceByTimeSlots.isEmpty())
                applyTimeSlotSalePrices(inventoryItemSalePriceByTimeSlots, items);
            cacheItems(keySalePriceByTimeSlot, items);
        }
    }

    /**
     * Wraps each item in a new InventoryWrapper after writing accent-free copies of its name and
     * code into the item's search fields. The item object is shared with the input list, not
     * copied, and a null list yields an empty list, so the build steps never get null.
     */
    private static ArrayList<InventoryWrapper> toInventoryWrappers(List<InventoryItem> items) {
        ArrayList<InventoryWrapper> inventoryWrappers = new ArrayList<>();
        if (items != null) {
            for (InventoryItem item : items) {
                InventoryWrapper inventoryWrapper = new InventoryWrapper();
                String itemName = item.getInventoryItemName();
                if (itemName != null) {
                    item.setInventoryItemNameForSearch(MISACommon.removeAccents(itemName));
                }
                if (item.getInventoryItemCode() != null) {
                    item.setInventoryItemCodeForSearch(MISACommon.removeAccents(item.getInventoryItemCode()));
                }
                inventoryWrapper.setInventoryItem(item);
                inventoryWrappers.add(inventoryWrapper);
            }
        }
        return inventoryWrappers;
    }

    /**
     * lấy danh sách hàng hóa [InventoryWrapper] theo thực đơn đang chọn và nhóm giá bán, có cache
     */
    public static List<InventoryWrapper> getInventoryWrappers(String id, SalePriceType salePriceType) {
        // Null or empty ids map to the zero GUID so that they share one cache entry.
        String fId = MISACommon.isNullOrEmpty(id) ? "00000000-0000-0000-0000-000000000000" : id;
        // inventoryByTimeSlot holds menu-book wrappers for every price type. Its key is the id
        // alone, so once an entry exists it is returned whatever salePriceType is passed. The
        // first call creates the map, and each miss goes to the load method for the given type.
        if (MobileTabMainActivity.inventoryByTimeSlot == null) {
            MobileTabMainActivity.inventoryByTimeSlot = new HashMap<>();
            if (salePriceType == SalePriceType.TIME_SLOT) {
                loadTimeSlotWrappers(fId);
            } else if (salePriceType == SalePriceType.AREA) {
                loadAreaWrappers(fId);
            } else {
                loadDeliveryPartnerWrappers(fId);
            }
        } else {
            if (!MobileTabMainActivity.inventoryByTimeSlot.containsKey(fId)) {
                if (salePriceType == SalePriceType.TIME_SLOT) {
                    loadTimeSlotWrappers(fId);
                } else if (salePriceType == SalePriceType.AREA) {
                    loadAreaWrappers(fId);
                } else {
                    loadDeliveryPartnerWrappers(fId);
                }
            }
        }
        // If the load method threw, it logged the exception and stored nothing, so this returns
        // null.
        return MobileTabMainActivity.inventoryByTimeSlot.get(fId);
    }

    /**
     * lấy danh sách hàng hóa đang sử dụng [InventoryItem] theo nhóm giá bán
     */
    public static List<InventoryItem> getInventoryItemsByPriceType(String id, SalePriceType salePriceType) throws Exception {
        // Backed by itemsByCategory, with id used as given, so a null id is a key of its own. On a
        // miss, active items are priced by the requested type; the price lookup is skipped when
        // there are no items, but the list, possibly empty, is cached either way.
        if (!hasCachedItems(id)) {
            List<InventoryItem> items = getActiveInventoryItems();
            if (salePriceType == SalePriceType.AREA) {
                if (items.size() > 0) {
                    List<InventoryItemSalePriceByArea> salePriceBies = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(id);
                    applyAreaSalePrices(salePriceBies, items);
                }
                cacheActiveItems(id, items);
            } else if (salePriceType == SalePriceType.TIME_SLOT) {
                if (items.size() > 0) {
                    List<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlots = new ArrayList<>();
                    InventoryItemFilterUtils.selectSalePricesByTimeSlot(id, MainActivity.sSalePriceByTimeSlots, inventoryItemSalePriceByTimeSlots);
                    applyTimeSlotSalePrices(inventoryItemSalePriceByTimeSlots, items);
                }
                cacheActiveItems(id, items);
            } else {
                if (items.size() > 0) {
                    List<InventoryItemSalePriceByDeliveryPartner> salePriceDeliveries = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByDeliveryPartner(id);
                    applyDeliveryPartnerSalePrices(salePriceDeliveries, items);
                }
                cacheActiveItems(id, items);
            }
            return items;
        } else {
            // This map is shared with getTimeSlotItems, so an entry cached there under the same id
            // is returned here regardless of salePriceType.
            return MainActivity.itemsByCategory.get(id);
        }
    }

    /**
     * lấy danh sách hàng hóa đang sử dụng [InventoryWrapper] theo nhóm giá bán, có cache
     */
    public static List<InventoryWrapper> getMobileInventoryWrappers(String id, SalePriceType priceType) {
        // Same lazy scheme as getInventoryWrappers, but over inventoryByArea and built from
        // getActiveInventoryItems rather than the current menu book; the key is again the id
        // alone.
        String key = MISACommon.isNullOrEmpty(id) ? "00000000-0000-0000-0000-000000000000" : id;
        if (MobileTabMainActivity.inventoryByArea == null) {
            MobileTabMainActivity.inventoryByArea = new HashMap<>();
            if (priceType == SalePriceType.TIME_SLOT) {
                cacheTimeSlotWrappers(key);
            } else if (priceType == SalePriceType.AREA) {
                cacheAreaWrappers(key);
            } else {
                cacheDeliveryPartnerWrappers(key);
            }
        } else {
            if (!MobileTabMainActivity.inventoryByArea.containsKey(key)) {
                if (priceType == SalePriceType.TIME_SLOT) {
                    cacheTimeSlotWrappers(key);
                } else if (priceType == SalePriceType.AREA) {
                    cacheAreaWrappers(key);
                } else {
                    cacheDeliveryPartnerWrappers(key);
                }
            }
        }
        return MobileTabMainActivity.inventoryByArea.get(key);
    }

    /**
     * lấy danh sách hàng hóa đang sử dụng cho mỗi khung giờ, có cache
     */
    public static List<InventoryItem> getTimeSlotItems(String keySalePriceByTimeSlot) {
        // A miss, or a map that does not exist yet, builds the entry through cacheItemsByTimeSlot;
        // if that build fails, get returns null.
        String key = MISACommon.isNullOrEmpty(keySalePriceByTimeSlot) ? "00000000-0000-0000-0000-000000000000" : keySalePriceByTimeSlot;
        if (MainActivity.itemsByCategory == null) {
            MainActivity.itemsByCategory = new HashMap<>();
            cacheItemsByTimeSlot(key);
        } else {
            if (!MainActivity.itemsByCategory.containsKey(key)) {
                cacheItemsByTimeSlot(key);
            }
        }
        return MainActivity.itemsByCategory.get(key);
    }

    /**
     * lấy những hàng hóa active
     */
    public static List<InventoryItem> getActiveInventoryItems() {
        // The list starts empty, so a query that throws gives an empty list instead of an
        // exception; otherwise the store method's result is returned as is.
        List<InventoryItem> inventoryItems = new ArrayList<>();
        try {
            inventoryItems = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemHideInMenuAndActive();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return inventoryItems;
    }

    /**
     * Cache giá bán cho hàng hóa theo từng nhóm (khung giờ, khu vực, đối tác giao hàng)
     *
     * @param groupIdentityParams : id của nhóm giá bán
     * @param salePriceType       : nhóm giá bán
     */
    public static List<InventoryItem> getPricedItems(String groupIdentityParams, SalePriceType salePriceType) {
        // Backed by itemsByGroup, the map the fill methods also use, with entries built from the
        // current menu book's items by loadPricedItems. The key holds only the id, so
        // salePriceType matters only when an entry is first built.
        String key = MISACommon.isNullOrEmpty(groupIdentityParams) ? "00000000-0000-0000-0000-000000000000" : groupIdentityParams;
        if (MainActivity.itemsByGroup == null) {
            MainActivity.itemsByGroup = new HashMap<>();
            loadPricedItems(key, salePriceType);
        } else {
            if (!MainActivity.itemsByGroup.containsKey(key)) {
                loadPricedItems(key, salePriceType);
            }
        }
        return MainActivity.itemsByGroup.get(key);
    }

    /**
     * Finds one item by id, trying two caches in turn and building each on demand. POS callers
     * search getPricedItems then getInventoryItemsByPriceType, and other callers search
     * getInventoryWrappers then getMobileInventoryWrappers. The first id match is returned as the
     * cached object itself, so edits to it change the cache. With no match, or on any exception,
     * the result is null.
     */
    static InventoryItem findInventoryItem(String inventoryItemID, String id, SalePriceType salePriceType, boolean isPos) {
        try {
            if (isPos) {
                List<InventoryItem> inventoryItems = getPricedItems(id, salePriceType);
                if (inventoryItems != null && inventoryItems.size() > 0) {
                    for (InventoryItem item : inventoryItems) {
                        if (StringUtils.equals(item.getInventoryItemID(), inventoryItemID)) {
                            return item;
                        }
                    }
                }

                // Falls back to the active-item cache, which comes from a different query than the
                // menu-book list searched above.
                inventoryItems = getInventoryItemsByPriceType(id, salePriceType);
                if (inventoryItems != null && inventoryItems.size() > 0) {
                    for (InventoryItem item : inventoryItems) {
                        if (StringUtils.equals(item.getInventoryItemID(), inventoryItemID)) {
                            return item;
                        }
                    }
                }
            } else {
                List<InventoryWrapper> wrappers = getInventoryWrappers(id, salePriceType);
                if (wrappers != null && wrappers.size() > 0) {
                    for (InventoryWrapper wrapper : wrappers) {
                        if (StringUtils.equals(wrapper.getInventoryItem().getInventoryItemID(), inventoryItemID)) {
                            return wrapper.getInventoryItem();
                        }
                    }
                }
                // Falls back to the mobile wrappers built from active items in inventoryByArea.
                wrappers = getMobileInventoryWrappers(id, salePriceType);
                if (wrappers != null && wrappers.size() > 0) {
                    for (InventoryWrapper wrapper : wrappers) {
                        if (StringUtils.equals(wrapper.getInventoryItem().getInventoryItemID(), inventoryItemID)) {
                            return wrapper.getInventoryItem();
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * lấy những hàng hóa theo thực đơn đang chọn
     */
    public static List<InventoryItem> getMenuBookItems() {
        // The menu-book id defaults to the zero GUID, so when no menu book is selected all items
        // are loaded; the list defaults to empty, so a query that throws returns an empty list.
        List<InventoryItem> allInventoryItems = new ArrayList<>();
        String menuBookID = "00000000-0000-0000-0000-000000000000";
        try {
            MenuBook menuBook = (MenuBook) MenuBookHolder.getInstance().getMenuBookLiveData().getValue();
            if (menuBook != null) {
                menuBookID = menuBook.getMenuBookID();
            }
            if ("00000000-0000-0000-0000-000000000000".equals(menuBookID)) {
                allInventoryItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItems("1");
            } else {
                allInventoryItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItemsMenuBook("1", menuBookID);
            }
            // Search preparation runs on whichever list was loaded, before it is returned.
            InventorySalePriceHelper.prepareItemsForSearch(allInventoryItems);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return allInventoryItems;
    }

    /**
     * Returns an empty list if the limited query throws.
     */
    public static List<InventoryItem> getLimitedInventoryItems() {
        List<InventoryItem> inventoryItems = new ArrayList<>();
        try {
            inventoryItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItemsLimit("1");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return inventoryItems;
    }

    /**
     * Checks itemsByCategory, the map cacheActiveItems writes to; a null map counts as a miss.
     */
    private static boolean hasCachedItems(String keySalePriceByTimeSlot) {
        return MainActivity.itemsByCategory != null && MainActivity.itemsByCategory.containsKey(keySalePriceByTimeSlot);
    }

    /**
     * Creates itemsByGroup on first use and replaces any entry already stored for the key; the
     * list is stored as given, not copied.
     */
    public static void cacheItems(String identityGroupParams, List<InventoryItem> basePrices) {
        if (MainActivity.itemsByGroup == null) {
            MainActivity.itemsByGroup = new HashMap<>();
        }
        MainActivity.itemsByGroup.put(identityGroupParams, basePrices);
    }

    /**
     * Same create-then-put behaviour as cacheItems, but for itemsByCategory.
     */
    public static void cacheActiveItems(String keySalePriceByTimeSlot, List<InventoryItem> items) {
        if (MainActivity.itemsByCategory == null) {
            MainActivity.itemsByCategory = new HashMap<>();
        }
        MainActivity.itemsByCategory.put(keySalePriceByTimeSlot, items);
    }

    /**
     * Writes to inventoryByArea, the cache read by getMobileInventoryWrappers.
     */
    private static void cacheMobileWrappers(String identityGroupParams, List<InventoryWrapper> inventoryItemSalePriceDeliveries) {
        if (MobileTabMainActivity.inventoryByArea == null) {
            MobileTabMainActivity.inventoryByArea = new HashMap<>();
        }
        MobileTabMainActivity.inventoryByArea.put(identityGroupParams, inventoryItemSalePriceDeliveries);
    }

    /**
     * Writes to inventoryByTimeSlot, read by getInventoryWrappers; this map also receives area and
     * delivery-partner wrappers.
     */
    private static void storeCachedWrappers(String identityGroupParams, List<InventoryWrapper> inventoryItemSalePriceDeliveries) {
        if (MobileTabMainActivity.inventoryByTimeSlot == null) {
            MobileTabMainActivity.inventoryByTimeSlot = new HashMap<>();
        }
        MobileTabMainActivity.inventoryByTimeSlot.put(identityGroupParams, inventoryItemSalePriceDeliveries);
    }

    /**
     * Loads the current menu book's items, or all items when none is selected, then stores
     * area-priced wrappers in inventoryByTimeSlot through buildAreaWrappers with save = false.
     */
    private static void loadAreaWrappers(String idArea) {
        try {
            List<InventoryItem> allInventoryItems;
            String menuBookID = "00000000-0000-0000-0000-000000000000";
            MenuBook menuBook = (MenuBook) MenuBookHolder.getInstance().getMenuBookLiveData().getValue();
            if (menuBook != null) {
                menuBookID = menuBook.getMenuBookID();
            }
            if ("00000000-0000-0000-0000-000000000000".equals(menuBookID)) {
                allInventoryItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItems("1");
            } else {
                allInventoryItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItemsMenuBook("1", menuBookID);
            }

            buildAreaWrappers(allInventoryItems, idArea, false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * save picks the target map: true stores in inventoryByArea, false in inventoryByTimeSlot. A
     * null or zero-GUID area skips the price query and stores the plain wrappers under the zero
     * GUID. Any other area reads its prices from SQLiteSalePolicy and applies them through
     * AddOrderBusiness.updateAreaPrices before storing them under the area id.
     */
    private static void buildAreaWrappers(List<InventoryItem> inventoryItems, String idArea, boolean save) {
        try {
            ArrayList<InventoryWrapper> inventoryWrappers = toInventoryWrappers(inventoryItems);
            if (idArea != null && !TextUtils.equals(idArea, "00000000-0000-0000-0000-000000000000")) {
                SQLiteSalePolicy salePolicy = SQLiteSalePolicy.getInstance();
                List<InventoryItemSalePriceByArea> inventoryItemSalePriceAreas = salePolicy.getAllInventoryItemSalePriceByArea(idArea);
                AddOrderBusiness.updateAreaPrices(inventoryItemSalePriceAreas, inventoryWrappers);
                if (save) {
                    cacheMobileWrappers(idArea, inventoryWrappers);
                } else {
                    storeCachedWrappers(idArea, inventoryWrappers);
                }
            } else {
                if (save) {
                    cacheMobileWrappers("00000000-0000-0000-0000-000000000000", inventoryWrappers);
                } else {
                    storeCachedWrappers("00000000-0000-0000-0000-000000000000", inventoryWrappers);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Delivery-partner load from the current menu book, stored in inventoryByTimeSlot through
     * buildDeliveryPartnerWrappers with save = false.
     */
    private static void loadDeliveryPartnerWrappers(String idDelivery) {
        try {
            List<InventoryItem> allInventoryItems;
            String menuBookID = "00000000-0000-0000-0000-000000000000";
            MenuBook menuBook = (MenuBook) MenuBookHolder.getInstance().getMenuBookLiveData().getValue();
            if (menuBook != null) {
                menuBookID = menuBook.getMenuBookID();
            }
            if ("00000000-0000-0000-0000-000000000000".equals(menuBookID)) {
                allInventoryItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItems("1");
            } else {
                allInventoryItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItemsMenuBook("1", menuBookID);
            }

            buildDeliveryPartnerWrappers(allInventoryItems, idDelivery, false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Delivery-partner twin of buildAreaWrappers, with the same save flag and zero-GUID handling,
     * pricing through AddOrderBusiness.updateDeliveryPartnerPrices.
     */
    private static void buildDeliveryPartnerWrappers(List<InventoryItem> inventoryItems, String idDelivery, boolean save) {
        try {
            ArrayList<InventoryWrapper> inventoryWrappers = toInventoryWrappers(inventoryItems);
            if (idDelivery != null && !TextUtils.equals(idDelivery, "00000000-0000-0000-0000-000000000000")) {
                SQLiteSalePolicy salePolicy = SQLiteSalePolicy.getInstance();
                List<InventoryItemSalePriceByDeliveryPartner> inventoryItemSalePriceDeliveries = salePolicy.getAllInventoryItemSalePriceByDeliveryPartner(idDelivery);
                AddOrderBusiness.updateDeliveryPartnerPrices(inventoryItemSalePriceDeliveries, inventoryWrappers);
                if (save) {
                    cacheMobileWrappers(idDelivery, inventoryWrappers);
                } else {
                    storeCachedWrappers(idDelivery, inventoryWrappers);
                }
            } else {
                if (save) {
                    cacheMobileWrappers("00000000-0000-0000-0000-000000000000", inventoryWrappers);
                } else {
                    storeCachedWrappers("00000000-0000-0000-0000-000000000000", inventoryWrappers);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * nạp hàng hóa theo nhóm giá bán vào cả hai bộ cache InventoryWrapper
     */
    public static void preloadInventory(String keySalePriceByTimeSlot, SalePriceType salePriceType) {
        // Fills both wrapper caches for the key and overwrites any existing entries, since the
        // build methods put without checking. The load method writes menu-book wrappers to
        // inventoryByTimeSlot, and the cache method writes active-item wrappers to
        // inventoryByArea. The key is not normalized here, but a null key is still stored under
        // the zero GUID by every build path.
        if (salePriceType == SalePriceType.TIME_SLOT) {
            loadTimeSlotWrappers(keySalePriceByTimeSlot);
            cacheTimeSlotWrappers(keySalePriceByTimeSlot);
        } else if (salePriceType == SalePriceType.AREA) {
            loadAreaWrappers(keySalePriceByTimeSlot);
            cacheAreaWrappers(keySalePriceByTimeSlot);
        } else {
            loadDeliveryPartnerWrappers(keySalePriceByTimeSlot);
            cacheDeliveryPartnerWrappers(keySalePriceByTimeSlot);
        }
    }

    /**
     * Builds the itemsByGroup entry from the current menu book's items. Null, empty or zero-GUID
     * groups are stored unpriced; otherwise prices from the matching source are applied in place.
     * Unlike the fill methods, the apply step always runs, so a group with no prices still resets
     * every item to its original price.
     */
    private static void loadPricedItems(String groupComplete, SalePriceType salePriceType) {
        try {
            List<InventoryItem> allInventoryItems = getMenuBookItems();
            if (MISACommon.isNullOrEmpty(groupComplete) || TextUtils.equals(groupComplete, "00000000-0000-0000-0000-000000000000")) {
                cacheItems("00000000-0000-0000-0000-000000000000", allInventoryItems);
            } else {
                if (salePriceType == SalePriceType.TIME_SLOT) {
                    ArrayList<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlots = new ArrayList<>();
                    InventoryItemFilterUtils.selectSalePricesByTimeSlot(groupComplete, MainActivity.sSalePriceByTimeSlots, inventoryItemSalePriceByTimeSlots);
                    applyTimeSlotSalePrices(inventoryItemSalePriceByTimeSlots, allInventoryItems);
                    cacheItems(groupComplete, allInventoryItems);
                } else if (salePriceType == SalePriceType.AREA) {
                    List<InventoryItemSalePriceByArea> salePriceBies = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(groupComplete);
                    applyAreaSalePrices(salePriceBies, allInventoryItems);
                    cacheItems(groupComplete, allInventoryItems);
                } else {
                    List<InventoryItemSalePriceByDeliveryPartner> salePriceDeliveries = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByDeliveryPartner(groupComplete);
                    applyDeliveryPartnerSalePrices(salePriceDeliveries, allInventoryItems);
                    cacheItems(groupComplete, allInventoryItems);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Menu-book load for time slots, stored in inventoryByTimeSlot through buildTimeSlotWrappers.
     */
    private static void loadTimeSlotWrappers(String keySalePriceByTimeSlot) {
        try {
            List<InventoryItem> allInventoryItems;
            String menuBookID = "00000000-0000-0000-0000-000000000000";
            MenuBook menuBook = (MenuBook) MenuBookHolder.getInstance().getMenuBookLiveData().getValue();
            if (menuBook != null) {
                menuBookID = menuBook.getMenuBookID();
            }
            if ("00000000-0000-0000-0000-000000000000".equals(menuBookID)) {
                allInventoryItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItems("1");
            } else {
                allInventoryItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItemsMenuBook("1", menuBookID);
            }

            buildTimeSlotWrappers(allInventoryItems, keySalePriceByTimeSlot);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Null or zero-GUID keys store the plain wrappers under the zero GUID. Any other key selects
     * prices from MobileTabMainActivity.salePriceByTimeSlots, applies them through
     * AddOrderBusiness.updateTimeSlotPrices, and passes the selection to MapPageState before
     * storing the wrappers in inventoryByTimeSlot.
     */
    private static void buildTimeSlotWrappers(List<InventoryItem> allInventoryItems, String keySalePriceByTimeSlot) {
        try {
            ArrayList<InventoryWrapper> inventoryWrappers = toInventoryWrappers(allInventoryItems);
            ArrayList<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlots = new ArrayList<>();
            if (keySalePriceByTimeSlot == null || TextUtils.equals(keySalePriceByTimeSlot, "00000000-0000-0000-0000-000000000000")) {
                storeCachedWrappers("00000000-0000-0000-0000-000000000000", inventoryWrappers);
            } else {
                InventoryItemFilterUtils.selectSalePricesByTimeSlot(keySalePriceByTimeSlot, MobileTabMainActivity.salePriceByTimeSlots, inventoryItemSalePriceByTimeSlots);
                AddOrderBusiness.updateTimeSlotPrices(keySalePriceByTimeSlot, inventoryItemSalePriceByTimeSlots, inventoryWrappers);
                // MapPageState receives the selection even when it is empty, before the wrappers
                // are stored.
                MapPageState.updateSalePriceByTimeSlots(inventoryItemSalePriceByTimeSlots);
                storeCachedWrappers(keySalePriceByTimeSlot, inventoryWrappers);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
