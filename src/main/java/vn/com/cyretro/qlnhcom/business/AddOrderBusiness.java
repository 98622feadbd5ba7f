/*
 * Prices, counts and orders the lines of a restaurant order and the menu items behind them, as
 * static helpers that change the passed objects in place. Order lines sit in one flat list where
 * each parent line is followed by its child lines, so most loops scan forward from a parent until
 * a line is no longer its child. Menu item prices are first reset to the original price and then
 * overwritten by a time-slot, area or delivery-partner sale price. Order lines then copy prices
 * from those items, and combo parents afterwards absorb the extra cost of exchanged children.
 * Several methods read shared static state: the main item list, the per-key wrapper maps,
 * permission settings and database option values.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.Closure;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IteratorUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.builder.CompareToBuilder;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.BookingStatus;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.MenuCategoryType;
import vn.com.cyretro.qlnhcom.enums.SaleChannelType;
import vn.com.cyretro.qlnhcom.mobile.common.InventoryWrapperHelper;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByDeliveryPartner;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * The class has no fields, so each method works only on its arguments and on the shared static
 * lists, maps and settings it reads.
 */
public class AddOrderBusiness {

    /**
     * Finds the inventory item used to compute the extra price of exchanged combo children
     */
    public interface IUpdatePriceByPolicy {
        /**
         * Returns the menu item whose price is the baseline for an exchanged combo child;
         * returning null makes updateComboPrices skip that child, so it adds no extra cost.
         */
        InventoryItem findInventoryItemByItemID(String itemId);
    }

    /**
     * Update total of number of people
     *
     * @param pOrder
     */
    public static void refreshNumberOfPeople(Order pOrder) {
        try {
            if (pOrder != null) {
                // Loads the stored lines for this order ID from the database and hands them to
                // applyNumberOfPeople; any exception, including a database failure, is logged and
                // swallowed, so the order keeps its previous count.
                List<OrderDetail> listOrderDetailInOrder = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(pOrder.getOrderID());
                applyNumberOfPeople(pOrder, listOrderDetailInOrder);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public static void applyNumberOfPeople(Order pOrder, List<OrderDetail> listOrderDetailInOrder) {
        // The count is filled only when the order has none yet (zero) and customer tracking is on,
        // so a count the user already entered is never overwritten.
        if (pOrder != null
                && pOrder.getNumberOfPeople() == 0
                && PermissionManager.getInstance().isTrackCustomerNumber() && listOrderDetailInOrder != null
        ) {
            // Counts people from drink lines, for example two bottled-drink lines with quantities
            // 2 and 1 give a count of 3.
            pOrder.setNumberOfPeople(countNumberOfPeople(listOrderDetailInOrder));

            // An order still in ADD mode keeps that mode so it is inserted rather than updated;
            // any other mode becomes EDIT so the new count gets saved.
            if (pOrder.getEditMode() != EditMode.ADD.getValue()) {
                pOrder.setEEditMode(EditMode.EDIT);
            }
        }
    }

    /**
     * Update price for combo items
     *
     * @param pList
     */
    public static void updateComboPricesFromDefaultPolicy(List<OrderDetail> pList) {
        // Update combo items
        updateComboPrices(pList, new IUpdatePriceByPolicy() {
            @Override
            public InventoryItem findInventoryItemByItemID(String itemId) {
                // Looks the original item up in the shared main item list, so the baseline is
                // whatever price that list currently holds for the item, including any sale policy
                // applied to it.
                InventoryItem inventoryItem = InventoryItemFilterUtils.findInventoryItemById(itemId, MainActivity.inventoryItems);
                return inventoryItem;
            }
        });
    }

    /**
     * Update price for combo items
     *
     * @param pList
     * @param updatePrice
     */
    public static void updateComboPrices(List<OrderDetail> pList, IUpdatePriceByPolicy updatePrice) {
        // Expects each combo parent to be followed directly by its children in the list; lines
        // that are not combo parents are passed over without change.
        for (int i = 0; i < pList.size(); i++) {
            OrderDetail item = pList.get(i);
            // Set combo price
            if (item.getEInventoryItemType() == InventoryItemType.COMBO && item.isParent()) {
                // Example: parent unit price 100, quantity 2; one exchanged child with unit price
                // 30, quantity 2, whose original item costs 20; the extra is (30 - 20) * 2 = 20
                // and the new unit price is 100 + 20 / 2 = 110.
                double fixedPrice = 0;
                for (int j = i + 1; j < pList.size(); j++) {
                    OrderDetail jtem = pList.get(j);
                    // At the first line that is not a child of this parent, i is set to j - 1 so
                    // the outer loop's i++ resumes on that line. When the children run to the end
                    // of the list, i is not moved and the outer loop walks over the children,
                    // which are not parents and are skipped.
                    if (!jtem.isChild(item)) {
                        i = j - 1;
                        break;
                    }
                    // Only children that allow exchange and whose current item differs from the
                    // original add cost; an unchanged child is already covered by the base combo
                    // price.
                    if (jtem.isAcceptExchange() && !TextUtils.equals(jtem.getOriginalItemID(), jtem.getItemID())) {
                        InventoryItem newItem
                                = updatePrice.findInventoryItemByItemID(jtem.getOriginalItemID());
                        if (newItem != null) {
                            double extraPrice = jtem.getUnitPrice() - newItem.getPrice();
                            // A cheaper replacement gives a negative difference and is ignored, so
                            // exchanges never lower the combo price.
                            if (extraPrice > 0) {
                                fixedPrice += extraPrice * jtem.getQuantity();
                            }
                        }
                    }
                }
                // The total extra is spread over the parent's quantity, because the parent's unit
                // price is per combo. The extra is added on top of the current unit price, so the
                // parent is expected to hold its base menu price when this runs.
                double comboPrice = item.getUnitPrice() + fixedPrice / item.getQuantity();
                item.setUnitPrice(comboPrice);
                item.setPrice(comboPrice);
            }
        }
    }

    /**
     * Update price for combo items
     *
     * @param pList
     */
    static void updateBookingComboPrices(List<BookingDetail> pList) {
        // Booking lines carry no child extras, so combo parents keep their unit price and have it
        // copied into price; other lines are not touched.
        for (int i = 0; i < pList.size(); i++) {
            BookingDetail item = pList.get(i);
            // Set combo price
            if (item.getEInventoryItemType() == InventoryItemType.COMBO && item.isParent()) {
                // Adding 0.0 divided by the quantity leaves the unit price as it was for any
                // nonzero quantity; the same value is then written to both unit price and price.
                double fixedPrice = item.getUnitPrice() + 0.0 / item.getQuantity();
                item.setUnitPrice(fixedPrice);
                item.setPrice(fixedPrice);
            }
        }
    }

    /**
     * Update price for combo items of the order detail wrappers
     *
     * @param pListInventoryWrapper
     * @param pListOrderDetailWrapper
     */
    public static void updateComboPricesFromWrappers(List<InventoryWrapper> pListInventoryWrapper, List<OrderDetailWrapper> pListOrderDetailWrapper) {
        // Works on wrappers whose children are held in the wrapper's own child list instead of
        // following the parent in a flat list, so no index bookkeeping is needed.
        for (OrderDetailWrapper wrapper : pListOrderDetailWrapper) {
            OrderDetail orderDetail = wrapper.getOrderDetail();
            if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                List<OrderDetail> listChild = wrapper.getListChild();
                double fixedPrice = 0;
                // A combo wrapper without a child list still gets its price rewritten, with a zero
                // extra, so its unit price is simply copied into price.
                if (listChild != null) {
                    for (OrderDetail childItem : wrapper.getListChild()) {
                        if (childItem.isAcceptExchange()
                                && !TextUtils.equals(childItem.getOriginalItemID(), childItem.getItemID())) {
                            // The original item is taken from pListInventoryWrapper and its price
                            // is used directly, so the original item of every exchanged child is
                            // expected to be present in that list.
                            InventoryItem originalItem = new InventoryWrapperHelper()
                                    .findByItemID(childItem.getOriginalItemID(), pListInventoryWrapper)
                                    .getInventoryItem();
                            double extraPrice = childItem.getUnitPrice() - originalItem.getPrice();
                            if (extraPrice > 0) {
                                fixedPrice += extraPrice * childItem.getQuantity();
                            }
                        }
                    }
                }
                // Example: combo unit price 80, quantity 1, one child exchanged at 25 against an
                // original price of 15 with quantity 3; the extra is 10 * 3 = 30 and the new unit
                // price is 110.
                double comboPrice = orderDetail.getUnitPrice() + fixedPrice / orderDetail.getQuantity();
                orderDetail.setUnitPrice(comboPrice);
                orderDetail.setPrice(comboPrice);
            }
        }
    }

    /**
     * @param pListInventoryItems
     * @param pListItemMatrixs
     * @param eOrderType
     * @param pListDetail
     * @throws Exception
     */
    public static void applyInventoryPrices(
            List<InventoryItem> pListInventoryItems
            , List<InventoryItem> pListItemMatrixs
            , OrderType eOrderType
            , List<OrderDetail> pListDetail) throws Exception {
        try {
            // A null list returns at once; otherwise each line is priced in place from the menu
            // item with the same inventory item ID, using the price and tax rate for the given
            // order type.
            if (pListDetail == null) return;

            // giá bán đã tính VAT:
            boolean isPriceIncludedVAT
                    = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
            // Bind value
            for (OrderDetail item : pListDetail) {

                // Lines of type OTHER_DIFFERENT keep whatever price and tax rate they already
                // carry.
                if (item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    continue;
                }

                // A combo child that records an original item ID is skipped, so its price stays as
                // it was; a combo child with a null original ID falls through and is priced like
                // any other line.
                if (item.getEInventoryItemType() == InventoryItemType.COMBO
                        && !item.isParent()) {
                    if (item.getOriginalItemID() != null) {
                        continue;
                    }
                }
                // Lines tied to an addition are priced from that addition only when the
                // VAT-included price permission is on; with it off they fall through to the normal
                // lookup by inventory item ID below.
                if (!MISACommon.isNullOrEmpty(item.getInventoryItemAdditionID()) && isPriceIncludedVAT) {
                    InventoryItemDetailAddition itemAddition = SQLiteInventoryItemDetailAdditionBL
                            .getInstance().getInventoryItemDetailFullByInventoryItemDetailAdditionID(item.getInventoryItemAdditionID());
                    // If the addition cannot be loaded or has no item ID, the line keeps its old
                    // price but is still skipped by the continue below.
                    if (itemAddition != null
                            && !MISACommon.isNullOrEmpty(itemAddition.getInventoryItemID())
                    ) {
                        // A menu-type addition with fifthFlagEnabled set takes the price of its
                        // source menu item from pListInventoryItems; otherwise the addition's own
                        // price and tax rate for the order type are used.
                        if (itemAddition.isMenu() && AppConfig.fifthFlagEnabled) {
                            for (InventoryItem itemInventoryItem : pListInventoryItems) {
                                if (TextUtils.equals(itemInventoryItem.getInventoryItemID(), itemAddition.getSourceInventoryItemID())) {
                                    double salePrice = itemInventoryItem.getUnitPriceByTimeOrOrderType(eOrderType);
                                    Double taxRate = itemInventoryItem.getTaxRateByTimeOrOrderType(eOrderType);
                                    item.setPrice(salePrice);
                                    item.setUnitPrice(salePrice);
                                    item.setTaxRate(taxRate);
                                    break;
                                }
                            }
                        } else {
                            // The addition computes its own price for the order type, so this path
                            // does not depend on the menu lists passed in.
                            double salePrice = itemAddition.getUnitPriceByTimeOrOrderType(eOrderType);
                            Double taxRate = itemAddition.getTaxRateByTimeOrOrderType(eOrderType);
                            item.setPrice(salePrice);
                            item.setUnitPrice(salePrice);
                            item.setTaxRate(taxRate);
                        }
                    }
                    // Addition lines never reach the general lookup below, even when no price was
                    // found for them.
                    continue;
                }

                // Copies the list so that appending matrix items leaves the caller's list
                // unchanged; matrix items join the search only when the national type is GERMANY.
                List<InventoryItem> listInventoryItems = new ArrayList<>(pListInventoryItems);
                if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
                    if (pListItemMatrixs != null) {
                        listInventoryItems.addAll(pListItemMatrixs);
                    }
                }
                // The first item with a matching ID wins; a line with no match keeps its old price
                // and tax rate.
                for (InventoryItem itemInventoryItem : listInventoryItems) {
                    if (TextUtils.equals(itemInventoryItem.getInventoryItemID(), item.getInventoryItemID())) {

                        // Price and unit price get the same value, and the tax rate is a Double
                        // that can be null.
                        double salePrice = itemInventoryItem.getUnitPriceByTimeOrOrderType(eOrderType);
                        Double taxRate = itemInventoryItem.getTaxRateByTimeOrOrderType(eOrderType);
                        item.setPrice(salePrice);
                        item.setUnitPrice(salePrice);
                        item.setTaxRate(taxRate);

                        break;
                    }
                }

            }
        } catch (Exception ex) {
            // Rethrows the exception unchanged so the caller sees failures such as a database
            // error while loading an addition; lines priced before the failure keep their new
            // values.
            throw ex;
        }
    }

    /**
     * @param pOrderType
     * @param pOrderDetailWrapper
     * @param listItemWrapper
     * @param pListMatrixWrapper
     */
    public static void applyWrapperPrices(
            OrderType pOrderType
            , OrderDetailWrapper pOrderDetailWrapper
            , List<InventoryWrapper> listItemWrapper
            , List<InventoryWrapper> pListMatrixWrapper) {
        // Prices a single wrapper: first the parent line by its ItemID, then its addition
        // children; every exception is logged and swallowed, so a failure leaves any remaining
        // lines unchanged.
        try {
            OrderDetail pOrderDetail = pOrderDetailWrapper.getOrderDetail();

            // giá bán đã tính VAT:
            boolean isPriceIncludedVAT
                    = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();

            // OTHER_DIFFERENT lines are left as they are, together with any children the wrapper
            // holds.
            if (pOrderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                return;
            }

            // A combo child with an original item ID keeps its price, matching the rule in
            // applyInventoryPrices.
            if (pOrderDetail.getEInventoryItemType() == InventoryItemType.COMBO
                    && !pOrderDetail.isParent()) {
                if (pOrderDetail.getOriginalItemID() != null) {
                    return;
                }
            }
            // With a null or empty menu list nothing can match, so the line and its children are
            // left unpriced.
            if (listItemWrapper == null || listItemWrapper.size() == 0) {
                return;
            }
            // Copies the menu list before adding matrix items for the GERMANY national type, so
            // the caller's list is not changed.
            List<InventoryWrapper> listInventoryWrapper = new ArrayList<>(listItemWrapper);
            if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
                if (pListMatrixWrapper != null) {
                    listInventoryWrapper.addAll(pListMatrixWrapper);
                }
            }
            InventoryItem matchedItem = null;
            for (InventoryWrapper inventoryWrapper : listInventoryWrapper) {
                InventoryItem inventoryItem = inventoryWrapper.getInventoryItem();
                // Matches on the line's ItemID, not on its inventory item ID as
                // applyInventoryPrices does; a null ItemID matches nothing.
                if (pOrderDetail.getItemID() != null
                        && pOrderDetail.getItemID().equals(inventoryItem.getInventoryItemID())) {
                    matchedItem = inventoryItem;
                    break;
                }
            }
            // Nothing to update when the item is not in the menu
            if (matchedItem == null) {
                // When the parent is not on the menu its children are not repriced either, because
                // this return comes before the child loop.
                return;
            }
            double itemSalePrice = matchedItem.getUnitPriceByTimeOrOrderType(pOrderType);
            Double itemTaxRate = matchedItem.getTaxRateByTimeOrOrderType(pOrderType);
            pOrderDetail.setPrice(itemSalePrice);
            pOrderDetail.setUnitPrice(itemSalePrice);
            pOrderDetail.setTaxRate(itemTaxRate);

            // A parent with a null or empty child list is finished once its own price is set.
            if (pOrderDetailWrapper.getListChild() == null || pOrderDetailWrapper.getListChild().isEmpty()) {
                return;
            }
            for (OrderDetail childItem : pOrderDetailWrapper.getListChild()) {

                // A child is repriced only when it has an addition ID and a parent ID and the
                // VAT-included price permission is on; all other children keep their current
                // price.
                if (MISACommon.isNullOrEmpty(childItem.getInventoryItemAdditionID())
                        || MISACommon.isNullOrEmpty(childItem.getParentID())
                        || !isPriceIncludedVAT) {
                    continue;
                }

                InventoryItemDetailAddition itemAddition = SQLiteInventoryItemDetailAdditionBL
                        .getInstance().getInventoryItemDetailFullByInventoryItemDetailAdditionID(
                                childItem.getInventoryItemAdditionID());
                // Unlike the parent path in applyInventoryPrices, only menu-type additions are
                // repriced here; a child with a non-menu addition is left unchanged.
                if (itemAddition != null
                        && !MISACommon.isNullOrEmpty(itemAddition.getInventoryItemID())
                        && itemAddition.isMenu()
                ) {
                    // With fifthFlagEnabled the source item is searched only in listItemWrapper,
                    // without the matrix items; when no source item matches, the child keeps its
                    // price.
                    if (AppConfig.fifthFlagEnabled) {

                        for (InventoryWrapper itemInventoryWrapper : listItemWrapper) {
                            InventoryItem itemInventoryItem = itemInventoryWrapper.getInventoryItem();
                            if (TextUtils.equals(itemAddition.getSourceInventoryItemID(), itemInventoryItem.getInventoryItemID())) {
                                double salePrice = itemInventoryItem.getUnitPriceByTimeOrOrderType(pOrderType);
                                Double taxRate = itemInventoryItem.getTaxRateByTimeOrOrderType(pOrderType);
                                childItem.setUnitPrice(salePrice);
                                childItem.setPrice(salePrice);
                                childItem.setTaxRate(taxRate);
                                break;
                            }
                        }
                    } else {
                        // This branch calls getUnitPriceIncludeVAT, while the other pricing paths
                        // in this class call getUnitPriceByTimeOrOrderType.
                        double salePrice = itemAddition.getUnitPriceIncludeVAT(pOrderType);
                        Double taxRate = itemAddition.getTaxRateByTimeOrOrderType(pOrderType);
                        childItem.setPrice(salePrice);
                        childItem.setUnitPrice(salePrice);
                        childItem.setTaxRate(taxRate);
                    }
                }
            }
        } catch (Exception ex) {
            // Exceptions are logged and not rethrown, so callers cannot tell a failed pricing from
            // a successful one.
            MISACommon.logException(ex);
        }
    }

    /**
     * Runs the same combo-extra pass as updateComboPricesFromDefaultPolicy, written out inline
     * with the baseline taken from the shared main item list; only combo parents are changed.
     */
    public static void updatePricesFromInventory(List<OrderDetail> listOrderDetailInOrder) {
        for (int i = 0; i < listOrderDetailInOrder.size(); i++) {
            OrderDetail item = listOrderDetailInOrder.get(i);
            // Set combo price
            if (item.getEInventoryItemType() == InventoryItemType.COMBO && item.isParent()) {
                double fixedPrice = 0;
                for (int j = i + 1; j < listOrderDetailInOrder.size(); j++) {
                    OrderDetail jtem = listOrderDetailInOrder.get(j);
                    // At the first non-child line, i is set to j - 1 so the outer loop continues
                    // on that line as the next candidate parent.
                    if (!jtem.isChild(item)) {
                        i = j - 1;
                        break;
                    }
                    if (jtem.isAcceptExchange()
                            && !TextUtils.equals(jtem.getOriginalItemID(), jtem.getItemID())) {
                        // A child whose original item is missing from the main list adds nothing
                        // to the combo.
                        InventoryItem newItem = InventoryItemFilterUtils.findInventoryItemById
                                (jtem.getOriginalItemID(), MainActivity.inventoryItems);
                        if (newItem != null) {
                            double extraPrice = jtem.getUnitPrice() - newItem.getPrice();
                            if (extraPrice > 0) {
                                fixedPrice += extraPrice * jtem.getQuantity();
                            }
                        }
                    }
                }
                // Example: unit price 60, quantity 3, total extra 15 gives 60 + 15 / 3 = 65 for
                // both unit price and price.
                double comboPrice = item.getUnitPrice() + fixedPrice / item.getQuantity();
                item.setUnitPrice(comboPrice);
                item.setPrice(comboPrice);
            }
        }

    }

    /**
     * Insert dish material
     *
     * @param mapDish
     * @param pInventoryItem
     * @param soLuongNguyenLieu
     */
    public static void addMaterialToMap(HashMap<InventoryItem, List<InventoryItemMaterial>> mapDish, InventoryItemMaterial pInventoryItem, float soLuongNguyenLieu) {
        // Groups materials under their owning item, finding the key by comparing inventory item
        // IDs ignoring case rather than through map key equality.
        boolean isExisted = false;

        // The loop has no break, so if several keys share the ID the material is appended under
        // each of them and its quantity is raised once per match.
        for (Map.Entry<InventoryItem, List<InventoryItemMaterial>> entry : mapDish.entrySet()) {
            if (entry.getKey().getInventoryItemID().equalsIgnoreCase(pInventoryItem.getInventoryItemID())) {
                // For an existing key the material's own quantity is raised by soLuongNguyenLieu
                // and the same object is appended; for example quantity 1 plus 2 gives 3.
                pInventoryItem.setQuantity(pInventoryItem.getQuantity() + soLuongNguyenLieu);
                entry.getValue().add(pInventoryItem);
                isExisted = true;
            }
        }

        if (!isExisted) {
            // For a new key the owning item comes from the shared main item list; the object
            // returned is that list's own entry, so setting its quantity to 1 changes the shared
            // item.
            InventoryItem inventoryItem = findInventoryItemById(pInventoryItem.getInventoryItemID());
            // A new group starts with the material quantity replaced, not raised, by
            // soLuongNguyenLieu.
            inventoryItem.setQuantity(1.0);
            List<InventoryItemMaterial> listMaterial = new ArrayList<>();
            pInventoryItem.setQuantity(soLuongNguyenLieu);
            listMaterial.add(pInventoryItem);
            mapDish.put(inventoryItem, listMaterial);
        }
    }

    /**
     * Update order detail prices from the menu items stored for the given key
     *
     * @param pMenuKey
     * @param pOrder
     * @param listOrderDetail
     */
    public static void updateOrderDetailPricesFromMenu(String pMenuKey, Order pOrder, List<OrderDetail> listOrderDetail) {
        try {
            // Both maps are read with the same key; the time-slot list is copied directly, so a
            // missing entry makes the copy throw, which is caught below and leaves every line
            // unchanged.
            List<InventoryWrapper> listInventoryWrapper = MobileTabMainActivity.inventoryByTimeSlot.get(pMenuKey);
            List<InventoryWrapper> listExtraWrapper = MobileTabMainActivity.inventoryByArea.get(pMenuKey);
            // The merged list is final because the anonymous lookup passed to updateComboPrices
            // reads it after the line loop.
            final List<InventoryWrapper> listAllWrapper = new ArrayList<>(listInventoryWrapper);
            if (listExtraWrapper != null && !listExtraWrapper.isEmpty()) {
                listAllWrapper.addAll(listExtraWrapper);
            }
            // Reads the VAT-included setting from the database options, not from the permission
            // setting that applyInventoryPrices reads.
            boolean isUnitPriceIncludedVAT = MISACommon.dbOptionValues.isInventoryItemUnitPriceIncludedVAT();
            for (OrderDetail detail : listOrderDetail) {
                if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    continue;
                }
                boolean isUpdated = false;
                for (InventoryWrapper wrapper : listAllWrapper) {
                    InventoryItem inventoryItem = wrapper.getInventoryItem();
                    String itemID = detail.getItemID();
                    // A line with a parent ID never reaches the ItemID match below; each wrapper
                    // pass ends in continue, so the loop runs over all wrappers and the addition
                    // lookup is repeated on each pass.
                    if (!MISACommon.isNullOrEmpty(detail.getParentID())) {
                        // Child line: price comes from its addition
                        if (!MISACommon.isNullOrEmpty(detail.getInventoryItemAdditionID())
                                && !MISACommon.isNullOrEmpty(detail.getParentID()) && isUnitPriceIncludedVAT) {
                            InventoryItemDetailAddition itemAddition = SQLiteInventoryItemDetailAdditionBL.getInstance()
                                    .getInventoryItemDetailFullByInventoryItemDetailAdditionID(detail.getInventoryItemAdditionID());
                            if (itemAddition != null
                                    && !MISACommon.isNullOrEmpty(itemAddition.getInventoryItemID())) {
                                // For a menu-type addition with fifthFlagEnabled, the price is
                                // written only on the pass whose wrapper is the addition's source
                                // item, but isUpdated is set on every pass where the addition was
                                // found.
                                if (itemAddition.isMenu() && AppConfig.fifthFlagEnabled) {
                                    if (TextUtils.equals(itemAddition.getSourceInventoryItemID(),
                                            inventoryItem.getInventoryItemID())) {
                                        double salePrice = inventoryItem.getUnitPriceByTimeOrOrderType(pOrder.getEOrderType());
                                        Double taxRate = inventoryItem.getTaxRateByTimeOrOrderType(pOrder.getEOrderType());
                                        detail.setUnitPrice(salePrice);
                                        detail.setPrice(salePrice);
                                        detail.setTaxRate(taxRate);
                                    }
                                } else {
                                    // Otherwise the addition's own price for the order type is
                                    // written, with the same values on every pass.
                                    double salePrice = itemAddition.getUnitPriceByTimeOrOrderType(pOrder.getEOrderType());
                                    Double taxRate = itemAddition.getTaxRateByTimeOrOrderType(pOrder.getEOrderType());
                                    detail.setUnitPrice(salePrice);
                                    detail.setPrice(salePrice);
                                    detail.setTaxRate(taxRate);
                                }
                                // isUpdated only marks that the addition was found; it does not
                                // require a price to have been written.
                                isUpdated = true;
                            }
                        }
                        continue;
                    }
                    // Parent lines are matched by ItemID, and a null ItemID never matches.
                    if (itemID == null || !itemID.equals(inventoryItem.getInventoryItemID())) {
                        continue;
                    }
                    // With VAT-included prices the item's time or order-type price and tax rate
                    // are used for the order's type.
                    if (isUnitPriceIncludedVAT) {
                        double salePrice = inventoryItem.getUnitPriceByTimeOrOrderType(pOrder.getEOrderType());
                        Double taxRate = inventoryItem.getTaxRateByTimeOrOrderType(pOrder.getEOrderType());
                        detail.setUnitPrice(salePrice);
                        detail.setPrice(salePrice);
                        detail.setTaxRate(taxRate);
                    } else {
                        // Without VAT-included prices the item's current price is used, which is
                        // the value left by any area, time-slot or partner policy, and the tax
                        // rate is cleared to null.
                        double price = inventoryItem.getPrice();
                        detail.setUnitPrice(price);
                        detail.setPrice(price);
                        detail.setTaxRate(null);
                    }
                    isUpdated = true;
                    break;
                }
                // Lines still in ADD mode stay in ADD so they are inserted; other lines become
                // EDIT only when a match set isUpdated.
                if (isUpdated && detail.getEEditMode() != EditMode.ADD) {
                    detail.setEEditMode(EditMode.EDIT);
                }
            }
            // Runs after every line has been priced, so each combo parent already holds its fresh
            // menu price when the extras of its exchanged children are added on top; the baseline
            // comes from the same merged wrapper list rather than from the main item list.
            updateComboPrices(listOrderDetail, new IUpdatePriceByPolicy() {
                @Override
                public InventoryItem findInventoryItemByItemID(String itemId) {
                    // An ID not found among the wrappers returns null, which makes
                    // updateComboPrices ignore that child.
                    InventoryWrapper wrapper = InventoryItemFilterUtils.findInventoryWrapperById(itemId, listAllWrapper);
                    if (wrapper != null) {
                        return wrapper.getInventoryItem();
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Raises the used count of the matching menu item once per line, whatever the line's quantity;
     * nothing resets the counts here, so repeated calls keep adding, and the counts drive the
     * usage sorts in this class.
     */
    public static void countUsedItems(List<InventoryItem> pListInventory, List<OrderDetail> pListOrderDetail) {
        if (pListInventory != null && pListOrderDetail != null) {

            for (OrderDetail item1 : pListOrderDetail) {
                if (item1.getItemID() != null) {
                    for (InventoryItem item : pListInventory) {
                        if (item1.getItemID().equals(item.getInventoryItemID())) {
                            // Only the first item with the same ID is counted, then the search for
                            // this line stops.
                            item.setUsedCount(item.getUsedCount() + 1);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * So sánh nguyên liệu của 2 món giống nhau không
     *
     * @param pListMaterial1
     * @param pListOrderDetail
     * @return
     */
    public static boolean isMaterialsMatchingDetails(List<InventoryItemMaterial> pListMaterial1, List<OrderDetail> pListOrderDetail) {
        // True when both lists have the same size and every material's child item ID is found
        // among the lines' ItemIDs; two empty lists match.
        boolean isSame = false;
        if (pListMaterial1.size() == pListOrderDetail.size()) {
            int iCompareCount = 0;
            for (int k = 0; k < pListMaterial1.size(); k++) {
                InventoryItemMaterial item = pListMaterial1.get(k);
                for (OrderDetail item2 : pListOrderDetail) {
                    // Duplicates are not paired off: materials [A, A] against lines [A, B] give a
                    // count of 2 and are reported as matching.
                    if (item.getChildItemID().equals(item2.getItemID())) {
                        iCompareCount++;
                        break;
                    }
                }
            }
            if (iCompareCount == pListMaterial1.size()) {
                isSame = true;
            }
        }
        return isSame;
    }

    /**
     * Kiểm tra tập bàn có giống nhau
     *
     * @param listTable1
     * @param listTable2
     * @return
     */
    public static boolean isSameTableSet(List<DinningTableReference> listTable1, List<DinningTableReference> listTable2) {
        // Applies the same size-and-membership test to dining table IDs, so [T1, T1] and [T1, T2]
        // count as the same set, and two empty lists are the same.
        boolean isSame = false;
        if (listTable1.size() == listTable2.size()) {
            int iCompareCount = 0;
            for (DinningTableReference item : listTable1) {
                for (DinningTableReference item2 : listTable2) {
                    if (item.getDinningTableID().equals(item2.getDinningTableID())) {
                        iCompareCount++;
                        break;
                    }
                }
            }
            if (iCompareCount == listTable1.size()) {
                isSame = true;
            }
        }
        return isSame;
    }

    /**
     * Builds an unsaved partner with a null ID, a localized display name, a fixed partner code and
     * the delivery-partner channel type.
     */
    public static DeliveryPartner createAhamoveDeliveryPartner() {
        DeliveryPartner partner = new DeliveryPartner();
        partner.setDeliveryPartnerID(null);
        partner.setDeliveryPartnerName(MyApplication.getAppContext().getResources().
                getString(R.string.label_btn_ahamove_partner));
        partner.setDeliveryPartnerCode("AHM");
        partner.setDeliveryPartnerType(SaleChannelType.DELIVERY_PARTNER.getValue());
        return partner;
    }

    /**
     * @return
     */
    public static DeliveryPartner createAllDeliveryPartner() {
        // Builds a partner with only a localized name and a fixed constant ID; unlike the other
        // two factory methods its type is left unset.
        DeliveryPartner partner = new DeliveryPartner();
        partner.setDeliveryPartnerName(MyApplication.getAppContext().
                getString(R.string.all_delivery_partner));
        partner.setDeliveryPartnerID("00000000-0000-0000-0000-000000000000");
        return partner;
    }

    /**
     * Hàm khởi tạo 1 deliveryPartner
     *
     * @return
     */
    public static DeliveryPartner createRestaurantDeliveryPartner() {
        // Builds a partner with a localized name, a null ID and the delivery-partner channel type,
        // but no partner code.
        DeliveryPartner member = new DeliveryPartner();
        member.setDeliveryPartnerName(MyApplication.getAppContext().
                getString(R.string.delivery_restaurant));
        member.setDeliveryPartnerID(null);
        member.setDeliveryPartnerType(SaleChannelType.DELIVERY_PARTNER.getValue());
        return member;
    }

    /**
     * Update giá giờ vàng cho tất cả các món trong menu
     *
     * @param pSectionId
     * @param pListInventoryByTimeAndArea
     * @param pInventoryItems
     */
    static void updateTimeSlotPrices(String pSectionId, List<InventoryItemSalePriceByTimeSlot> pListInventoryByTimeAndArea, List<InventoryWrapper> pInventoryItems) {
        // For each wrapper the item price is reset and set from the time-slot list, then the
        // children are reloaded from the database with their own time-slot prices; any exception
        // is logged and stops the remaining wrappers.
        try {
            List<InventoryItemMaterial> listFreezeAndColdFoodItems = new ArrayList<>();
            for (InventoryWrapper inventoryWrapper : pInventoryItems) {
                InventoryItem inventoryItem = inventoryWrapper.getInventoryItem();
                // Clearing the children first means that an item whose materials fail to load, or
                // whose type has no materials, ends with a null child list instead of children
                // priced under an older policy.
                inventoryWrapper.setListChild(null);
                applyTimeSlotSalePrice(inventoryItem, pListInventoryByTimeAndArea);
                // Must run after the child list is cleared, because the loader only sets a new
                // list when the database load succeeds.
                applyTimeSlotSalePricesToMaterials(pListInventoryByTimeAndArea, inventoryWrapper);

                // Set combo price
                if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                    // Update combo child
                    if (inventoryWrapper.getListChild() != null) {
                        // Combo children are repriced a second time from the same list; this loop
                        // has no break, so when several entries share a child's item ID the last
                        // one wins, while the loader above stops at the first.
                        for (InventoryItemMaterial childItem : inventoryWrapper.getListChild()) {
                            // The original price here is the database price the loader stored just
                            // before, so the reset returns each child to that price.
                            childItem.setPrice(childItem.getOriginalPrice());
                            childItem.setPriceSalePolicy(null);
                            // A child with no matching entry keeps its original price and a null
                            // policy price after the reset.
                            for (InventoryItemSalePriceByTimeSlot OrderPolicyByArea : pListInventoryByTimeAndArea) {
                                if (TextUtils.equals(childItem.getChildItemID(), OrderPolicyByArea.getInventoryItemID())) {
                                    childItem.setPrice(OrderPolicyByArea.getSalePrice());
                                    childItem.setPriceSalePolicy(OrderPolicyByArea.getSalePrice());
                                }

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Loads the children of a combo, grouped, material-based or set item and prices each one from
     * the time-slot list; for any other type the wrapper's child list is left as the caller set
     * it.
     */
    private static void applyTimeSlotSalePricesToMaterials(List<InventoryItemSalePriceByTimeSlot> pListInventoryByTimeAndArea, InventoryWrapper inventoryWrapper) {
        try {
            List<InventoryItemMaterial> listChild;
            InventoryItem inventoryItem = inventoryWrapper.getInventoryItem();
            // Only these five types are given children; items of plain dish, drink or other types
            // skip the database load entirely.
            if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO
                    || inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                    || inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                    || inventoryItem.getEInventoryItemType() == InventoryItemType.SET
                    || inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP
            ) {


                // Price update
                try {
                    // A failed load is logged and treated as having no children, so the wrapper's
                    // child list is not replaced.
                    listChild = SQLiteOrderBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());
                } catch (Exception e) {
                    MISACommon.logException(e);
                    listChild = null;
                }

                if (listChild != null) {
                    // Update price for children
                    for (InventoryItemMaterial childItem : listChild) {
                        // The database price is saved as the original price before any policy
                        // overwrite, so later resets can restore it.
                        childItem.setOriginalPrice(childItem.getPrice());
                        childItem.setPriceSalePolicy(null);
                        // The first entry whose item ID matches the child wins; a child without an
                        // entry keeps its database price and a null policy price.
                        for (InventoryItemSalePriceByTimeSlot salePriceByManyTime : pListInventoryByTimeAndArea) {
                            if (TextUtils.equals(childItem.getChildItemID(), salePriceByManyTime.getInventoryItemID())) {
                                childItem.setPriceSalePolicy(salePriceByManyTime.getSalePrice());
                                childItem.setPrice(salePriceByManyTime.getSalePrice());
                                break;
                            }
                        }
                    }

                    // Grouped dish, grouped drink and combo children are ordered with
                    // sortMaterialsBySortOrder; material-based and set children use sortMaterials.
                    if (inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                            || inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP
                            || inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO
                    ) {
                        InventoryItemFilterUtils.sortMaterialsBySortOrder(listChild);
                    } else {
                        InventoryItemFilterUtils.sortMaterials(listChild);
                    }
                    // Save into list childs of current inventory item
                    inventoryWrapper.setListChild(listChild);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Same loader as the time-slot variant, with child prices taken from the delivery-partner
     * list; a null partner list makes the inner loop throw, the outer catch logs it, and the
     * wrapper's child list is left unset.
     */
    private static void applyDeliveryPartnerSalePricesToMaterials(List<InventoryItemSalePriceByDeliveryPartner> pListInventoryByDelivery, InventoryWrapper inventoryWrapper) {
        try {
            List<InventoryItemMaterial> listChild;
            InventoryItem inventoryItem = inventoryWrapper.getInventoryItem();
            if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO
                    || inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                    || inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                    || inventoryItem.getEInventoryItemType() == InventoryItemType.SET
                    || inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP
            ) {


                // Price update
                try {
                    listChild = SQLiteOrderBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());
                } catch (Exception e) {
                    MISACommon.logException(e);
                    listChild = null;
                }

                if (listChild != null) {
                    // Update price for children
                    for (InventoryItemMaterial childItem : listChild) {
                        // Keeps the database price as the original price so the combo loop in
                        // updateDeliveryPartnerPrices can reset children to it.
                        childItem.setOriginalPrice(childItem.getPrice());
                        childItem.setPriceSalePolicy(null);
                        // The first partner entry matching the child's item ID sets both the price
                        // and the policy price.
                        for (InventoryItemSalePriceByDeliveryPartner OrderPolicyByArea : pListInventoryByDelivery) {
                            if (TextUtils.equals(childItem.getChildItemID(), OrderPolicyByArea.getInventoryItemID())) {
                                childItem.setPriceSalePolicy(OrderPolicyByArea.getSalePrice());
                                childItem.setPrice(OrderPolicyByArea.getSalePrice());
                                break;
                            }
                        }
                    }
                    if (inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                            || inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP
                            || inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO
                    ) {
                        InventoryItemFilterUtils.sortMaterialsBySortOrder(listChild);
                    } else {
                        InventoryItemFilterUtils.sortMaterials(listChild);
                    }
                    // Save into list childs of current inventory item
                    inventoryWrapper.setListChild(listChild);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Update giá giờ vàng cho tất cả các món trong menu
     *
     * @param pListInventoryByTimeAndArea
     * @param pInventoryItems
     */
    public static void applyTimeSlotPrices(List<InventoryItemSalePriceByTimeSlot> pListInventoryByTimeAndArea, List<InventoryItem> pInventoryItems) {
        // Works on plain items instead of wrappers and touches no children; an item takes a
        // time-slot price only when its time-slot flag is set, a check the wrapper path does not
        // make.
        for (InventoryItem inventoryItem : pInventoryItems) {
            // Resets first, so an item with no entry, or with the flag off, returns to its
            // original price and a null policy price.
            inventoryItem.setPrice(inventoryItem.getOriginalPrice());
            inventoryItem.setPriceSalePolicy(null);
            // A null or empty list only resets the prices.
            if (pListInventoryByTimeAndArea != null && !pListInventoryByTimeAndArea.isEmpty()) {
                for (InventoryItemSalePriceByTimeSlot inventoryItemSalePriceByArea : pListInventoryByTimeAndArea) {
                    // The flag is checked inside the loop, so an item with the flag off is
                    // compared against every entry without ever taking one.
                    if (inventoryItem.isUsedSalePriceByTimeSlot()
                            && TextUtils.equals(inventoryItemSalePriceByArea.getInventoryItemID(), inventoryItem.getInventoryItemID())
                    ) {
                        inventoryItem.setPrice(inventoryItemSalePriceByArea.getSalePrice());
                        inventoryItem.setPriceSalePolicy(inventoryItemSalePriceByArea.getSalePrice());
                        break;
                    }
                }
            }
        }
    }


    /**
     * Update giá khu vực bán cho tất cả các món trong menu
     *
     * @param pListInventoryByArea
     * @param pListWrapper
     */
    static void updateAreaPrices(List<InventoryItemSalePriceByArea> pListInventoryByArea, List<InventoryWrapper> pListWrapper) {
        // Area counterpart of updateTimeSlotPrices; it has no catch of its own, so an exception in
        // the combo loop, such as one from a null area list, reaches the caller.
        for (InventoryWrapper inventoryWrapper : pListWrapper) {
            InventoryItem inventoryItem = inventoryWrapper.getInventoryItem();

            // If pricing policy is changed then we need to ge the updated 'listChild' members to update prices as well
            inventoryWrapper.setListChild(null);
            // Sets the item price before the children are loaded; the two steps use the same area
            // list but are independent of each other.
            applyAreaSalePrice(inventoryItem, pListInventoryByArea);
            applyAreaSalePricesToMaterials(pListInventoryByArea, inventoryWrapper);

            // Set combo price
            if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                // Update combo child
                if (inventoryWrapper.getListChild() != null) {
                    // Combo children are reset to the database price the loader stored and then
                    // repriced without a break, so the last matching area entry wins.
                    for (InventoryItemMaterial childItem : inventoryWrapper.getListChild()) {
                        childItem.setPrice(childItem.getOriginalPrice());
                        childItem.setPriceSalePolicy(null);
                        // Every area entry is compared with each child, so the cost grows with
                        // children times entries.
                        for (InventoryItemSalePriceByArea OrderPolicyByArea : pListInventoryByArea) {
                            if (TextUtils.equals(childItem.getChildItemID(), OrderPolicyByArea.getInventoryItemID())) {
                                childItem.setPrice(OrderPolicyByArea.getSalePrice());
                                childItem.setPriceSalePolicy(OrderPolicyByArea.getSalePrice());
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Update giá theo đối tác giao hàng cho tất cả các món trong menu
     *
     * @param pListInventoryByDelivery
     * @param pListWrapper
     */
    static void updateDeliveryPartnerPrices(List<InventoryItemSalePriceByDeliveryPartner> pListInventoryByDelivery, List<InventoryWrapper> pListWrapper) {
        // Delivery-partner counterpart of updateAreaPrices, with the same cleared-then-reloaded
        // child list and no catch of its own.
        for (InventoryWrapper inventoryWrapper : pListWrapper) {
            InventoryItem inventoryItem = inventoryWrapper.getInventoryItem();

            // If pricing policy is changed then we need to ge the updated 'listChild' members to update prices as well
            inventoryWrapper.setListChild(null);
            // A null partner list only resets the item price here, but it makes the combo loop
            // below throw for a combo that has children.
            applyDeliveryPartnerSalePrice(inventoryItem, pListInventoryByDelivery);
            applyDeliveryPartnerSalePricesToMaterials(pListInventoryByDelivery, inventoryWrapper);

            // Set combo price
            if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                // Update combo child
                if (inventoryWrapper.getListChild() != null) {
                    // Children go back to the stored database price and take the last matching
                    // partner entry, since the inner loop has no break.
                    for (InventoryItemMaterial childItem : inventoryWrapper.getListChild()) {
                        childItem.setPrice(childItem.getOriginalPrice());
                        childItem.setPriceSalePolicy(null);
                        for (InventoryItemSalePriceByDeliveryPartner OrderPolicyByArea : pListInventoryByDelivery) {
                            if (TextUtils.equals(childItem.getChildItemID(), OrderPolicyByArea.getInventoryItemID())) {
                                childItem.setPrice(OrderPolicyByArea.getSalePrice());
                                childItem.setPriceSalePolicy(OrderPolicyByArea.getSalePrice());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the flat list in order and stamps each non-parent line with the ID and inventory item
     * type of the nearest parent above it; a null list is ignored.
     */
    private static void assignParentIds(List<OrderDetail> listOrderDetailInOrder) {
        if (listOrderDetailInOrder != null) {
            // Fill up ParentID at first
            int parentInvType = 0;
            // Lines that come before the first parent get an empty parent ID and type 0, not null
            // values.
            String parentID = "";
            for (OrderDetail item : listOrderDetailInOrder) {
                // Children take the parent's type, so a drink inside a combo is typed as COMBO
                // afterwards; countNumberOfPeople reads the real type back from the database for
                // that reason.
                if (!item.isParent()) {
                    item.setParentID(parentID);
                    item.setInventoryItemType(parentInvType);
                } else {
                    // Parent lines are never written, so a parent's own ParentID stays as it was.
                    parentInvType = item.getInventoryItemType();
                    parentID = item.getOrderDetailID();
                }
            }
        }
    }

    /**
     * Resets the item to its original price with a null policy price, then takes the first area
     * entry with the same item ID; a null or empty list only resets.
     */
    private static void applyAreaSalePrice(InventoryItem inventoryItem, List<InventoryItemSalePriceByArea> pListInventoryByArea) {
        inventoryItem.setPrice(inventoryItem.getOriginalPrice());
        inventoryItem.setPriceSalePolicy(null);
        if (pListInventoryByArea != null && !pListInventoryByArea.isEmpty()) {
            for (InventoryItemSalePriceByArea pInventoryItemSalePriceByArea : pListInventoryByArea) {
                if (TextUtils.equals(pInventoryItemSalePriceByArea.getInventoryItemID(), inventoryItem.getInventoryItemID())) {
                    inventoryItem.setPrice(pInventoryItemSalePriceByArea.getSalePrice());
                    inventoryItem.setPriceSalePolicy(pInventoryItemSalePriceByArea.getSalePrice());
                    break;
                }
            }
        }
    }


    /**
     * Same reset-then-first-match rule as applyAreaSalePrice, using delivery-partner entries.
     */
    private static void applyDeliveryPartnerSalePrice(InventoryItem inventoryItem, List<InventoryItemSalePriceByDeliveryPartner> pListInventoryByDelivery) {
        inventoryItem.setPrice(inventoryItem.getOriginalPrice());
        inventoryItem.setPriceSalePolicy(null);
        if (pListInventoryByDelivery != null && !pListInventoryByDelivery.isEmpty()) {
            for (InventoryItemSalePriceByDeliveryPartner pInventoryItemSalePriceByArea : pListInventoryByDelivery) {
                if (TextUtils.equals(pInventoryItemSalePriceByArea.getInventoryItemID(), inventoryItem.getInventoryItemID())) {
                    inventoryItem.setPrice(pInventoryItemSalePriceByArea.getSalePrice());
                    inventoryItem.setPriceSalePolicy(pInventoryItemSalePriceByArea.getSalePrice());
                    break;
                }
            }
        }
    }

    /**
     * Same reset-then-first-match rule using time-slot entries, without the time-slot flag check
     * that applyTimeSlotPrices makes.
     */
    private static void applyTimeSlotSalePrice(InventoryItem inventoryItem, List<InventoryItemSalePriceByTimeSlot> pListInventoryByTimeAndArea) {
        inventoryItem.setPrice(inventoryItem.getOriginalPrice());
        inventoryItem.setPriceSalePolicy(null);
        if (pListInventoryByTimeAndArea != null && !pListInventoryByTimeAndArea.isEmpty()) {
            for (InventoryItemSalePriceByTimeSlot pInventoryItemSalePriceByArea : pListInventoryByTimeAndArea) {
                if (TextUtils.equals(pInventoryItemSalePriceByArea.getInventoryItemID(), inventoryItem.getInventoryItemID())) {
                    inventoryItem.setPrice(pInventoryItemSalePriceByArea.getSalePrice());
                    inventoryItem.setPriceSalePolicy(pInventoryItemSalePriceByArea.getSalePrice());
                    break;
                }
            }
        }
    }

    /**
     * Area counterpart of the child loader: loads the children of combo, grouped, material-based
     * or set items, prices them from the area list and sorts them before storing them on the
     * wrapper.
     */
    private static void applyAreaSalePricesToMaterials(List<InventoryItemSalePriceByArea> pListInventoryByArea, InventoryWrapper inventoryWrapper) {
        try {
            List<InventoryItemMaterial> listChild;
            InventoryItem inventoryItem = inventoryWrapper.getInventoryItem();
            if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO
                    || inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                    || inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                    || inventoryItem.getEInventoryItemType() == InventoryItemType.SET
                    || inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP
            ) {


                // Price update
                try {
                    listChild = SQLiteOrderBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());
                } catch (Exception e) {
                    MISACommon.logException(e);
                    listChild = null;
                }

                if (listChild != null) {
                    // Update price for children
                    for (InventoryItemMaterial childItem : listChild) {
                        // Stores the database price as the original price before a possible area
                        // overwrite, so the combo loop in updateAreaPrices can restore it.
                        childItem.setOriginalPrice(childItem.getPrice());
                        childItem.setPriceSalePolicy(null);
                        // A null area list throws here; the outer catch logs it and the wrapper
                        // keeps the null child list set by the caller.
                        for (InventoryItemSalePriceByArea OrderPolicyByArea : pListInventoryByArea) {
                            if (TextUtils.equals(childItem.getChildItemID(), OrderPolicyByArea.getInventoryItemID())) {
                                childItem.setPriceSalePolicy(OrderPolicyByArea.getSalePrice());
                                childItem.setPrice(OrderPolicyByArea.getSalePrice());
                                break;
                            }
                        }
                    }

                    if (inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                            || inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP
                            || inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO
                    ) {
                        InventoryItemFilterUtils.sortMaterialsBySortOrder(listChild);
                    } else {
                        InventoryItemFilterUtils.sortMaterials(listChild);
                    }
                    // Save into list childs of current inventory item
                    inventoryWrapper.setListChild(listChild);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /*
     * Cập nhật trạng thái order và trạng thái đặt bàn cho các bàn
     */
    public static void updateTableBookingStatus(List<DinningTableReference> listDinningTableReference, int pOrderStatus, BookingStatus pEBookingStatus) {
        // Writes the same order status and booking status to every table reference; a null list is
        // ignored.
        if (listDinningTableReference != null) {
            for (DinningTableReference mTableReference : listDinningTableReference) {
                mTableReference.setOrderStatus(pOrderStatus);
                mTableReference.setEBookingStatus(pEBookingStatus);
            }
        }
    }


    /**
     * Get full childrens for the parent item
     *
     * @param OrderDetailHandler
     * @param currentDetail
     * @param currentPosition
     * @return
     */
    public static List<OrderDetail> getChildDetails(List<OrderDetail> OrderDetailHandler, OrderDetail currentDetail, int currentPosition) {
        // Collects the run of entries right after currentPosition that are children of
        // currentDetail and stops at the first non-child, so currentPosition must be the parent's
        // index in the same list.
        List<OrderDetail> detailList = new ArrayList<>();
        for (int i = currentPosition + 1; i < OrderDetailHandler.size(); i++) {
            OrderDetail item = OrderDetailHandler.get(i);
            // Example: a parent at index 3 with children at 4 and 5 and a new parent at 6 returns
            // the entries at 4 and 5.
            if (item.isChild(currentDetail)) {
                detailList.add(item);
            } else {
                break;
            }
        }
        return detailList;
    }

    /**
     * Mark for the served flag
     *
     * @param listOrderDetailInOrder
     */
    public static void markServedAndAdditionFlags(List<OrderDetail> listOrderDetailInOrder) {
        // Runs assignParentIds first so that every child carries a ParentID and the null checks
        // below can tell parents from children.
        assignParentIds(listOrderDetailInOrder);
        for (int i = 0; i < listOrderDetailInOrder.size(); i++) {
            OrderDetail item = listOrderDetailInOrder.get(i);
            // Only lines whose ParentID is null are treated as parents; since assignParentIds
            // never writes to parent lines, this relies on parents carrying a null ParentID.
            if (item.getParentID() == null) {// Is parent, check childs
                // Parents with additions: each following child marks the parent as having
                // additions, and when the parent has a served quantity above zero the child is
                // marked as parent-served; the scan stops at the next line with a null ParentID.
                if (item.isHaveAddition()) {
                    for (int j = i + 1; j < listOrderDetailInOrder.size(); j++) {
                        OrderDetail itemChild = listOrderDetailInOrder.get(j);
                        if (itemChild.getParentID() == null) {
                            break;
                        } else {
                            if (itemChild.isChild(item)) {
                                item.setHadAddition(true);
                                // This check reads the parent's served quantity, so every child is
                                // marked once any part of the parent has been served.
                                if (item.getServedQuantity() > 0) {
                                    itemChild.setParentServed(true);
                                }
                            }
                        }
                    }
                } else {
                    // Parents without additions: the scan stops at the next parent line, and a
                    // served combo or material child marks the parent as child-served.
                    for (int j = i + 1; j < listOrderDetailInOrder.size(); j++) {
                        OrderDetail itemChild = listOrderDetailInOrder.get(j);
                        if (itemChild.isParent()) {
                            break;
                        } else {
                            // Because assignParentIds copied the parent's type onto each child,
                            // this switch on the child's type in effect tests the parent's type.
                            switch (itemChild.getEInventoryItemType()) {
                                case COMBO:
                                case DISH_BY_MATERIAL:
                                    if (itemChild.isChild(item)) {
                                        if (itemChild.getServedQuantity() > 0) {
                                            item.setChildServed(true);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * @param pInventoryItemType
     * @param pRootList
     * @return
     */
    public static List<InventoryItem> getInventoryItemsByMenuType(MenuCategoryType pInventoryItemType, List<InventoryItem> pRootList) {
        // Builds a new list from pRootList for one menu tab without changing pRootList; a category
        // not listed below returns an empty list.
        List<InventoryItem> menuList = new ArrayList<>();

        switch (pInventoryItemType) {
            // FAVORITE sorts a copy by used count, highest first, then by name, and keeps at most
            // the first 30; unlike the other tabs it does not drop items hidden in the menu.
            case FAVORITE:
                List<InventoryItem> mostUsedItems = new ArrayList<>();
                mostUsedItems.addAll(pRootList);
                sortItemsByUsage(mostUsedItems);
                // Example: with 45 items the 30 most used are kept, and with 12 items all 12 are
                // returned.
                if (mostUsedItems.size() >= 30) {
                    menuList.addAll(mostUsedItems.subList(0, 30));
                } else {
                    menuList.addAll(mostUsedItems);
                }
                break;
            case DRINK:
                // select appends each item that passes the predicate to menuList in pRootList's
                // order, so the tabs keep the source ordering.
                CollectionUtils.select(pRootList, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem object) {
                        InventoryItemType type = object.getEInventoryItemType();
                        return !object.isHideInMenu()
                                && (type == InventoryItemType.DRINK_BY_GROUP
                                || type == InventoryItemType.DRINK_BOTTLED
                                || type == InventoryItemType.CONCOCTION
                        );
                    }
                }, menuList);
                break;
            case DISH:
                // The DISH tab covers plain, grouped and material-based dishes that are not
                // hidden.
                CollectionUtils.select(pRootList, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem object) {
                        InventoryItemType type = object.getEInventoryItemType();
                        return !object.isHideInMenu()
                                && (type == InventoryItemType.DISH
                                || type == InventoryItemType.DISH_BY_GROUP
                                || type == InventoryItemType.DISH_BY_MATERIAL);
                    }
                }, menuList);
                break;
            case COMBO:
                // The COMBO tab takes visible items whose type is COMBO.
                CollectionUtils.select(pRootList, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem object) {
                        return !object.isHideInMenu()
                                && object.getEInventoryItemType() == InventoryItemType.COMBO;
                    }
                }, menuList);
                break;
            case SPECIAL:
                // SPECIAL takes visible items flagged as featured whatever their type, so an item
                // can appear both here and in its type's tab.
                CollectionUtils.select(pRootList, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem object) {
                        return !object.isHideInMenu()
                                && object.isIsFeature();
                    }
                }, menuList);
                break;
            case OTHER:
                // The OTHER tab includes sets and OTHER_DIFFERENT items alongside OTHER.
                CollectionUtils.select(pRootList, new Predicate<InventoryItem>() {
                    @Override
                    public boolean evaluate(InventoryItem object) {
                        InventoryItemType type = object.getEInventoryItemType();
                        return !object.isHideInMenu()
                                && (type == InventoryItemType.OTHER
                                || type == InventoryItemType.SET
                                || type == InventoryItemType.OTHER_DIFFERENT);
                    }
                }, menuList);
                break;
            default:
                break;
        }
        return menuList;
    }

    /**
     * Adds up the capacities of the tables; a null or empty list gives 0.
     */
    public static int getTotalCapacity(List<DinningTableReference> listTable) {
        int total = 0;
        if (listTable != null) {
            for (DinningTableReference item : listTable) {
                total += item.getCapacity();
            }
        }
        return total;
    }

    /**
     * Fill inventory item by id
     *
     * @param inventoryItemId
     * @return
     */
    private static InventoryItem findInventoryItemById(String inventoryItemId) {
        // Performs a linear, case-insensitive ID search over the shared main item list and returns
        // that list's own object, or null when no ID matches.
        InventoryItem result = null;
        List<InventoryItem> pList = MainActivity.inventoryItems;

        for (InventoryItem item2 : pList) {
            // The ID is the receiver of equalsIgnoreCase, so a null inventoryItemId throws here.
            if (inventoryItemId.equalsIgnoreCase(item2.getInventoryItemID())) {
                result = item2;
                break;
            }
        }
        return result;
    }

    /**
     * Picks items whose sort order is exactly 0 or 999 and sorts them by used count, highest
     * first; items with any other sort order are handled by getSortedItems.
     */
    private static List<InventoryItem> filterUnorderedItems(List<InventoryItem> mergedList) {
        List<InventoryItem> mostUsedItems = new ArrayList<>();
        CollectionUtils.select(mergedList, new Predicate<InventoryItem>() {
            @Override
            public boolean evaluate(InventoryItem object) {
                // Items with a sort order below 0 or above 999 pass neither this filter nor
                // getSortedItems' filter.
                return object.getSortOrder() == 999 || object.getSortOrder() == 0;
            }
        }, mostUsedItems);
        // Ties on used count are broken by the lower-cased name after removeAccents, giving a
        // stable alphabetical order among items used equally often.
        Collections.sort(mostUsedItems, new Comparator<InventoryItem>() {
            @Override
            public int compare(InventoryItem o1, InventoryItem o2) {
                return o1.getUsedCount() == o2.getUsedCount() ?
                        new CompareToBuilder().append(MISACommon.removeAccents(o1.getInventoryItemName()).toLowerCase(), MISACommon.removeAccents(o2.getInventoryItemName()).toLowerCase()).toComparison()
                        :
                        (o1.getUsedCount() > o2.getUsedCount() ? -1 : (o1.getUsedCount() == o2.getUsedCount() ? 0 : 1));
            }
        });
        return mostUsedItems;
    }

    /**
     * Wrapper version of filterUnorderedItems that compares the cached search name instead of
     * recomputing it from the display name on each comparison.
     */
    private static List<InventoryWrapper> filterUnorderedWrappers(List<InventoryWrapper> mergedList) {
        List<InventoryWrapper> mostUsedItems = new ArrayList<>();
        CollectionUtils.select(mergedList, new Predicate<InventoryWrapper>() {
            @Override
            public boolean evaluate(InventoryWrapper object) {
                return object.getInventoryItem().getSortOrder() == 999 || object.getInventoryItem().getSortOrder() == 0;
            }
        }, mostUsedItems);
        Collections.sort(mostUsedItems, new Comparator<InventoryWrapper>() {
            @Override
            public int compare(InventoryWrapper firstWrapper, InventoryWrapper secondWrapper) {

                // Equal used counts fall back to a name comparison; higher counts sort first.
                if (firstWrapper.getInventoryItem().getUsedCount() == secondWrapper.getInventoryItem().getUsedCount()) {

                    String firstWrapperItemNameSearch = firstWrapper.getInventoryItem().getInventoryItemNameForSearch();
                    String secondWrapperItemNameSearch = secondWrapper.getInventoryItem().getInventoryItemNameForSearch();

                    // The comparator writes to the items: a missing search name is computed from
                    // the display name and stored, so sorting also fills that field for later
                    // searches.
                    if (firstWrapperItemNameSearch == null) {
                        String newfirstWrapperItemNameSearch = firstWrapper.getInventoryItem().getInventoryItemName();
                        if (newfirstWrapperItemNameSearch != null) {
                            firstWrapper.getInventoryItem().setInventoryItemNameForSearch(MISACommon.removeAccents(newfirstWrapperItemNameSearch));
                            firstWrapperItemNameSearch = firstWrapper.getInventoryItem().getInventoryItemNameForSearch();
                        }
                    }

                    if (secondWrapperItemNameSearch == null) {
                        String newsecondWrapperItemNameSearch = secondWrapper.getInventoryItem().getInventoryItemName();
                        if (newsecondWrapperItemNameSearch != null) {
                            secondWrapper.getInventoryItem().setInventoryItemNameForSearch(MISACommon.removeAccents(newsecondWrapperItemNameSearch));
                            secondWrapperItemNameSearch = secondWrapper.getInventoryItem().getInventoryItemNameForSearch();
                        }
                    }

                    return new CompareToBuilder()
                            .append(firstWrapperItemNameSearch.toLowerCase(),
                                    secondWrapperItemNameSearch.toLowerCase()).toComparison();

                } else if (firstWrapper.getInventoryItem().getUsedCount() > secondWrapper.getInventoryItem().getUsedCount()) {
                    return -1;
                } else if (firstWrapper.getInventoryItem().getUsedCount() == secondWrapper.getInventoryItem().getUsedCount()) {
                    return 0;
                } else
                    return 1;
            }
        });
        return mostUsedItems;
    }

    /**
     * Get wrapper items that have a custom sort order, sorted by it
     *
     * @param list
     * @return
     */
    private static List<InventoryWrapper> filterSortedWrappers(List<InventoryWrapper> list) {
        // Keeps wrappers whose sort order lies strictly between 0 and 999 and orders them by sort
        // order ascending.
        List<InventoryWrapper> orderedItems = new ArrayList<>();
        CollectionUtils.select(list, new Predicate<InventoryWrapper>() {
            @Override
            public boolean evaluate(InventoryWrapper object) {
                return object.getInventoryItem().getSortOrder() > 0 && object.getInventoryItem().getSortOrder() < 999;
            }
        }, orderedItems);
        // Collections.sort is stable, so wrappers with equal sort orders keep their relative order
        // from the input list.
        Collections.sort(orderedItems, new Comparator<InventoryWrapper>() {
            @Override
            public int compare(InventoryWrapper o1, InventoryWrapper o2) {
                return new CompareToBuilder()
                        .append(o1.getInventoryItem().getSortOrder(), o2.getInventoryItem().getSortOrder())
                        .toComparison();
            }
        });
        return orderedItems;
    }

    /**
     * Đếm số người của đơn: cộng số lượng các đồ uống (kể cả đồ uống là món con của combo)
     * không bị xoá và không bị huỷ
     */
    public static int countNumberOfPeople(List<OrderDetail> list) {
        // Sums quantities of drink lines, counting drinks inside combos too; lines marked for
        // deletion or canceled are skipped, and a null list gives 0.
        int result = 0;
        if (list != null) {
            for (OrderDetail detail : list) {
                // Deleted and canceled lines are excluded before any type check, so a canceled
                // drink adds nothing.
                if (detail.getEditMode() != EditMode.DELETE.getValue()) {
                    if (detail.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue()) {

                        // A concoction, bottled drink or grouped drink line adds its quantity
                        // directly.
                        if (detail.getEInventoryItemType() == InventoryItemType.CONCOCTION
                                || detail.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED
                                || detail.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP
                        ) {
                            result += detail.getQuantity();
                        } else if (detail.getEInventoryItemType() == InventoryItemType.COMBO
                                && !MISACommon.isNullOrEmpty(detail.getParentID())) {
                            try {
                                // A COMBO-typed line with a parent ID is a child whose type may
                                // have been overwritten with the parent's by assignParentIds, so
                                // its real type is read from the database by ItemID. Example: a
                                // combo child iced tea with quantity 2 whose stored type is a
                                // bottled drink adds 2.
                                InventoryItemType type = InventoryItemType.getInventoryItemType(SQLiteOrderBL.getInstance().getInventoryItemTypeByItemID(detail.getItemID()));
                                if (type == InventoryItemType.CONCOCTION
                                        || type == InventoryItemType.DRINK_BOTTLED
                                        || type==InventoryItemType.DRINK_BY_GROUP) {
                                    result += detail.getQuantity();
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Accepts the quick-service wrapper type, drops wrappers whose line is null and counts people
     * from the remaining lines with countNumberOfPeople.
     */
    public static int countNumberOfPeopleFromWrappers(List<vn.com.cyretro.qlnhcom.quickservice.entity.OrderDetailWrapper> pListWrapper) {
        List<OrderDetail> list = new ArrayList<>();
        if (pListWrapper != null) {
            for (vn.com.cyretro.qlnhcom.quickservice.entity.OrderDetailWrapper wrapper : pListWrapper) {
                OrderDetail detail = wrapper.getOrderDetail();
                if (detail != null) {
                    list.add(detail);
                }
            }
        }
        return countNumberOfPeople(list);
    }

    /**
     * Count not send items
     *
     * @param OrderDetailHandler
     * @param inventoryItemID
     * @return
     */
    public static int countNotSentItems(List<OrderDetail> OrderDetailHandler, String inventoryItemID) {
        // Counts lines, not quantities: three NOT_SEND lines of the item give 3 even if each has
        // quantity 2; a line with a null ItemID never matches.
        int result = 0;
        for (OrderDetail item : OrderDetailHandler) {
            if (item.getItemID() != null && item.getItemID().equals(inventoryItemID)
                    && item.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                result++;
            }
        }
        return result;
    }

    /**
     * Check if no detail was sent, processing or returned
     *
     * @param listOrderDetail
     * @return
     */
    public static boolean areAllBaseDetailsUnsent(List<OrderDetailBase> listOrderDetail) {
        // Returns false as soon as a counted line is SENT, PROCESSING or RETURNED; a null list, an
        // empty list or an exception all give true.
        try {
            if (listOrderDetail != null) {
                for (OrderDetailBase detail : listOrderDetail) {
                    // An OTHER_DIFFERENT line counts only when it has a kitchen or bar print ID;
                    // lines of every other type are checked.
                    boolean isOtherItem = detail.getInventoryItemType()
                            == InventoryItemType.OTHER_DIFFERENT.getValue()
                            && !TextUtils.isEmpty(detail.getPrintKitchenBarID());
                    // nếu 0 phải món khác, hoặc là món khác nhưng ở bar
                    if (detail.getInventoryItemType() != InventoryItemType.OTHER_DIFFERENT.getValue()
                            || isOtherItem
                    ) {
                        // The stored int status is converted to the enum before the check;
                        // statuses other than the three listed do not stop the scan.
                        switch (OrderDetailStatus.getOrderDetailStatus(detail.getOrderDetailStatus())) {
                            case SENT:
                            case PROCESSING:
                            case RETURNED:
                                return false;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return true;
    }

    /**
     * Check if no detail was sent, processing or returned
     *
     * @param listOrderDetail
     * @return
     */
    public static boolean areAllDetailsUnsent(List<OrderDetail> listOrderDetail) {
        // Applies the same rule to full lines through their enum getters; a null list throws
        // inside the try and, once caught, also returns true.
        try {
            for (OrderDetail detail : listOrderDetail) {
                boolean isOtherItem = detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                        && !TextUtils.isEmpty(detail.getPrintKitchenBarID());

                // nếu 0 phải món khác, hoặc là món khác nhưng ở bar
                if (detail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT
                        || isOtherItem) {
                    switch (detail.getEOrderDetailStatus()) {
                        case SENT:
                        case PROCESSING:
                        case RETURNED:
                            return false;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return true;
    }

    /**
     * Checks only combo and material-based parents; i must be item's index, and the scan from i +
     * 1 stops at the first line with a null ParentID.
     */
    public static boolean hasServedChild(List<OrderDetail> listOrderDetailInOrder, OrderDetail item, int i) {
        switch (item.getEInventoryItemType()) {
            case COMBO:
            case DISH_BY_MATERIAL:
                for (int j = i + 1; j < listOrderDetailInOrder.size(); j++) {
                    OrderDetail itemChild = listOrderDetailInOrder.get(j);
                    // Unlike getChildDetails, lines that belong to another parent do not end the
                    // scan here; only a null ParentID does.
                    if (itemChild.getParentID() == null) {
                        break;
                    } else {
                        if (itemChild.isChild(item)) {
                            if (itemChild.getServedQuantity() > 0) {
                                return true;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Kiểm tra xem có bàn nào đang sử dụng hay không
     *
     * @param dinningTableIds
     * @param sectionId
     * @return
     */
    public static boolean checkTableInUse(String dinningTableIds, String sectionId) {
        // Returns true only when both arguments are non-empty, table merging is not allowed and
        // the database reports some of the tables as being served; in that case a toast naming
        // them is shown first.
        try {
            // lấy option xem có cho phép dùng chung đơn hay không
            if (!TextUtils.isEmpty(dinningTableIds)
                    && !TextUtils.isEmpty(sectionId)
                    && !MISACommon.dbOptionValues.isOptionAllowMergeTable()
            ) {
                // The ID string is passed through unchanged; checkTablesInUse builds it by
                // prefixing each table ID with an underscore.
                String tableNames = SQLiteOrderBL.getInstance().getTableNameIsServing(dinningTableIds, sectionId);
                if (!TextUtils.isEmpty(tableNames)) {
                    // The toast is built on the application context, so it does not need an
                    // activity from the caller.
                    ToastMessageDialog dialog = new ToastMessageDialog(MyApplication.getAppContext(),
                            String.format(MyApplication.getAppContext().getString(R.string.create_order_msg_table_is_used),
                                    tableNames.trim()));
                    dialog.show();
                    return true;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return false;
    }

    /**
     * Joins the table IDs into one string and delegates to checkTableInUse; any exception is
     * logged and gives false, the same as no table in use.
     */
    public static boolean checkTablesInUse(List<DinningTableReference> dinningTables, String sectionId) {
        try {
            // lấy option xem có cho phép dùng chung đơn hay không
            if (!MISACommon.dbOptionValues.isOptionAllowMergeTable() && dinningTables != null) {

                StringBuilder builder = new StringBuilder();
                for (DinningTableReference tableRef : dinningTables) {
                    // Example: tables with IDs A and B give the string "_A_B"; an empty list gives
                    // an empty string, which checkTableInUse treats as no tables and answers
                    // false.
                    builder.append("_").append(tableRef.getDinningTableID());
                }
                return checkTableInUse(builder.toString(), sectionId);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return false;
    }

    /**
     * Wraps the order header and its changed lines into a list with exactly one entry for syncing.
     */
    public static List<OrderData> buildOrderSyncData(PrepareOrderData prepareOrderData) {
        List<OrderData> OrderData = new ArrayList<>();
        List<OrderDetailBase> detailSyncList = new ArrayList<>();
        List<OrderDetailBase> detailUpdateSyncList = null;
        List<OrderDetailBase> detailDeleteSyncList = null;

        OrderBase orderBaseToSync = prepareOrderData.getOrderBaseToSync();

        // Changes the passed header itself: an edit mode of NONE becomes EDIT, while ADD and other
        // modes are kept.
        if (orderBaseToSync.getEditMode() == EditMode.NONE.getValue()) {
            orderBaseToSync.setEditMode(EditMode.EDIT.getValue());
        }

        // Without a detail result the line list stays empty and only the header is sent.
        if (prepareOrderData.getPrepareOrderDetailDataResult() != null) {
            PrepareOrderDetailDataResult orderDetailDataResult = prepareOrderData
                    .getPrepareOrderDetailDataResult();
            detailUpdateSyncList = orderDetailDataResult.getDetailUpdateSyncList();
            detailDeleteSyncList = orderDetailDataResult.getDetailDeleteSyncList();
        }

        // Updated lines are added before deleted ones, so the payload keeps that order.
        if (detailUpdateSyncList != null && detailUpdateSyncList.size() > 0) {
            detailSyncList.addAll(detailUpdateSyncList);
        }

        if (detailDeleteSyncList != null && detailDeleteSyncList.size() > 0) {
            detailSyncList.addAll(detailDeleteSyncList);
        }

        // The combined line list is passed as a new list, separate from the update and delete
        // lists it was built from.
        OrderData orderData = new OrderData(orderBaseToSync, detailSyncList);

        OrderData.add(orderData);
        return OrderData;
    }

    /**
     * Reset giá bán cho order
     *
     * @param itemWrapper
     */
    public static void resetPrices(List<InventoryItem> itemWrapper) {
        // Restores each item's original price and clears its policy price, undoing any time-slot,
        // area or partner pricing this class applied.
        IteratorUtils.forEach(itemWrapper.iterator(), new Closure<InventoryItem>() {
            @Override
            public void execute(InventoryItem input) {
                input.setPrice(input.getOriginalPrice());
                input.setPriceSalePolicy(null);
            }
        });
    }

    /**
     * Sorts in place by used count, highest first; equal counts are ordered by the lower-cased
     * name after removeAccents.
     */
    public static void sortItemsByUsage(List<InventoryItem> inventoryItems) {

        Collections.sort(inventoryItems, new Comparator<InventoryItem>() {
            @Override
            public int compare(InventoryItem o1, InventoryItem o2) {
                // Example: counts 3, 7 and 3 put the item with 7 first, then the two items with 3
                // in name order.
                return o1.getUsedCount() == o2.getUsedCount() ?
                        new CompareToBuilder().append(MISACommon.removeAccents(o1.getInventoryItemName()).toLowerCase(), MISACommon.removeAccents(o2.getInventoryItemName()).toLowerCase()).toComparison()
                        :
                        (o1.getUsedCount() > o2.getUsedCount() ? -1 : (o1.getUsedCount() == o2.getUsedCount() ? 0 : 1));
            }
        });
    }

    /**
     * With the organize-by-user option, items whose sort order is between 0 and 999 exclusive come
     * first in that order, followed by the 0-or-999 items by usage; without it the whole list is
     * sorted by usage.
     */
    public static void sortInventoryItems(List<InventoryItem> inventoryItems) {
        try {
            if (MISACommon.dbOptionValues.isOrganizeByUser()) {
                if (!inventoryItems.isEmpty()) {
                    // An item whose sort order is below 0 or above 999 matches neither filter and
                    // is removed from the list by the rebuild below.
                    List<InventoryItem> mostUnorderedItems = filterUnorderedItems(inventoryItems);
                    List<InventoryItem> mostOrderedItems = AddOrderBusiness.getSortedItems(inventoryItems);
                    // Both groups are built before clear() because they are computed from this
                    // same list.
                    inventoryItems.clear();
                    inventoryItems.addAll(mostOrderedItems);
                    inventoryItems.addAll(mostUnorderedItems);
                }
            } else {
                sortItemsByUsage(inventoryItems);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Passes true for sortByUsage, so wrappers are sorted by usage when the organize-by-user
     * option is off.
     */
    public static void sortInventoryWrappers(List<InventoryWrapper> inventoryItems) {
        sortWrappers(inventoryItems, true);
    }

    /**
     * Sorts wrappers in place by used count, highest first, then by cached search name.
     */
    public static void sortInventoryWrappersByUsage(List<InventoryWrapper> inventoryItems) {
        Collections.sort(inventoryItems, new Comparator<InventoryWrapper>() {
            @Override
            public int compare(InventoryWrapper firstWrapper, InventoryWrapper secondWrapper) {

                // Both search names are filled and cached before the counts are compared, so every
                // compared wrapper ends up with a search name even when the counts differ.
                String firstWrapperItemNameSearch = firstWrapper.getInventoryItem().getInventoryItemNameForSearch();
                String secondWrapperItemNameSearch = secondWrapper.getInventoryItem().getInventoryItemNameForSearch();

                if (firstWrapperItemNameSearch == null) {
                    String newfirstWrapperItemNameSearch = firstWrapper.getInventoryItem().getInventoryItemName();
                    if (newfirstWrapperItemNameSearch != null) {
                        firstWrapper.getInventoryItem().setInventoryItemNameForSearch(MISACommon.removeAccents(newfirstWrapperItemNameSearch));
                        firstWrapperItemNameSearch = firstWrapper.getInventoryItem().getInventoryItemNameForSearch();
                    }
                }

                if (secondWrapperItemNameSearch == null) {
                    String newsecondWrapperItemNameSearch = secondWrapper.getInventoryItem().getInventoryItemName();
                    if (newsecondWrapperItemNameSearch != null) {
                        secondWrapper.getInventoryItem().setInventoryItemNameForSearch(MISACommon.removeAccents(newsecondWrapperItemNameSearch));
                        secondWrapperItemNameSearch = secondWrapper.getInventoryItem().getInventoryItemNameForSearch();
                    }
                }

                // Equal counts compare the lower-cased search names; unequal counts put the higher
                // count first.
                if (firstWrapper.getInventoryItem().getUsedCount() == secondWrapper.getInventoryItem().getUsedCount()) {
                    return new CompareToBuilder()
                            .append(firstWrapperItemNameSearch.toLowerCase(),
                                    secondWrapperItemNameSearch.toLowerCase()).toComparison();


                } else if (firstWrapper.getInventoryItem().getUsedCount() > secondWrapper.getInventoryItem().getUsedCount()) {
                    return -1;
                } else if (firstWrapper.getInventoryItem().getUsedCount() == secondWrapper.getInventoryItem().getUsedCount()) {
                    return 0;
                } else
                    return 1;
            }
        });
    }

    /**
     * Shared body of the wrapper sorts: the organize-by-user option selects custom order first and
     * then usage, and otherwise the usage sort runs only when sortByUsage is true.
     */
    private static void sortWrappers(List<InventoryWrapper> inventoryItems, boolean sortByUsage) {
        try {
            if (MISACommon.dbOptionValues.isOrganizeByUser()) {
                if (!inventoryItems.isEmpty()) {
                    List<InventoryWrapper> mostUnorderedItems = filterUnorderedWrappers(inventoryItems);
                    List<InventoryWrapper> mostOrderedItems = filterSortedWrappers(inventoryItems);
                    inventoryItems.clear();
                    inventoryItems.addAll(mostOrderedItems);
                    inventoryItems.addAll(mostUnorderedItems);
                }
            } else if (sortByUsage) {
                sortInventoryWrappersByUsage(inventoryItems);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Keeps items whose sort order lies strictly between 0 and 999 and sorts them ascending, in
     * the same way filterSortedWrappers does for wrappers.
     */
    private static List<InventoryItem> getSortedItems(List<InventoryItem> mergedList) {
        List<InventoryItem> orderedItems = new ArrayList<>();
        CollectionUtils.select(mergedList, new Predicate<InventoryItem>() {
            @Override
            public boolean evaluate(InventoryItem object) {
                // Items with sort order 0 or 999 are excluded here and collected by
                // filterUnorderedItems instead.
                return object.getSortOrder() > 0 && object.getSortOrder() < 999;
            }
        }, orderedItems);
        Collections.sort(orderedItems, new Comparator<InventoryItem>() {
            @Override
            public int compare(InventoryItem o1, InventoryItem o2) {
                return new CompareToBuilder().append(o1.getSortOrder(), o2.getSortOrder()).toComparison();
            }
        });
        return orderedItems;
    }
}
