/*
 * Applies, checks and removes promotions on one invoice and its list of detail rows, and changes
 * both objects in place. Invoice discounts set fields on the invoice itself. Item discounts,
 * donations and buy-N-get-M gifts add or rewrite PROMOTION_BY_DISH child rows, which point at a
 * top-level row through ParentID. applyPromotion first checks the promotion limit, then looks for
 * rows already held by another promotion and asks the user through IApplyPromotionProcess before
 * replacing them. cloneInvoiceInfo takes a Gson snapshot that rollBackToCloneData restores, so the
 * snapshot must be taken before any rollback.
 */
package vn.com.cyretro.qlnhcom.business.promotion;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import promotionlimit.InvoiceSaver;
import promotionlimit.PromotionLimitError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.GiftItemCondition;
import vn.com.cyretro.qlnhcom.enums.BuyItemCondition;
import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;
import vn.com.cyretro.qlnhcom.enums.DiscountItemType;
import vn.com.cyretro.qlnhcom.enums.PromotionObjectType;
import vn.com.cyretro.qlnhcom.enums.PromotionType;
import vn.com.cyretro.qlnhcom.enums.InvoiceDetailPromotionType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.object.ConflictedInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.PromotionDetailByItem;
import vn.com.cyretro.qlnhcom.object.PromotionQuantityCondition;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

import util.Pair2;

/**
 * Holds one invoice and its detail list for a whole series of promotion edits. Every apply, remove
 * and check method reads or changes these same two objects, so each call sees the effects of the
 * calls made before it.
 */
public class ApplyPromotionBusiness implements IPromotionHandler {
    /**
     * Used to load string resources and to build the ToastMessageDialog instances that show error
     * messages.
     */
    private Context context;
    /**
     * Invoice-level state: applyDiscountInvoicePromotion and removePromotion write its promotion
     * fields, and its RefID is copied into each child row created in this class.
     */
    private SAInvoice invoice;
    /**
     * Flat list in which child rows sit after their parent; new promotion children are inserted
     * right after the row they belong to. rollBackToCloneData replaces this reference, so a list
     * handed in earlier is no longer the one being changed after a rollback.
     */
    private List<SAInvoiceDetail> invoiceDetails;
    /**
     * Deep copies made by cloneInvoiceInfo through a Gson round trip. Later edits to invoice or
     * invoiceDetails do not reach them, and rollBackToCloneData copies them again instead of
     * sharing them.
     */
    private SAInvoice clonedInvoice;
    private List<SAInvoiceDetail> clonedInvoiceDetails;
    /**
     * When non-null, its id takes the place of the invoice's CustomerID in the limit check, and
     * its member level is matched against MEMBER_LEVEL promotions. A null customer fails every
     * MEMBER_LEVEL promotion.
     */
    private Customer customer;
    /**
     * Map from menu category id to the items in that category, created on first use. Only
     * non-empty results are stored, so a category with no items is queried again on every call.
     */
    private HashMap<String, List<InventoryItem>> categoryItemCache;


    /**
     * Keeps the given objects by reference, so the apply methods change the caller's own invoice
     * and detail list until a rollback swaps them out.
     */
    public ApplyPromotionBusiness(SAInvoice invoice, List<SAInvoiceDetail> saInvoiceDetailList, Customer customer, Context context) {
        this.invoice = invoice;
        this.invoiceDetails = saInvoiceDetailList;
        this.customer = customer;
        this.context = context;
    }

    // ================= Core Promotion Logic =================

    /**
     * Apply promotion for a single matched item, with conflict check.
     */
    private void applySingleItemPromotion(Promotion promotion, IApplyPromotionProcess process,
                                          PromotionQuantityCondition condition, double quantity, PromotionDetailByItem detailByItem) {
        // Looks for rows held by other promotions first. With none, the gift is allocated at once
        // and applyDone is reported; otherwise the allocation waits for the user's answer in the
        // replace dialog.
        try {
            List<ConflictedInvoiceDetail> conflictedList = findConflictedInvoiceDetails(promotion);
            // applyDone is reported only on this direct path; the dialog path reports through
            // unCheckPromotionUnUse or unCheckPromotion instead.
            if (conflictedList.isEmpty()) {
                applyToItem(promotion, quantity, condition, detailByItem);
                process.applyDone();
            } else {
                String message = buildConflictMessage(promotion.getPromotionName(), conflictedList);
                if (process != null) {
                    // The listener runs later, after this method has returned. Confirming
                    // allocates the gift over the conflicting rows and calls
                    // unCheckPromotionUnUse; declining leaves the invoice unchanged and calls
                    // unCheckPromotion.
                    process.showDialogConfirmReplace(message, new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int action) {
                            applyToItem(promotion, quantity, condition, detailByItem);
                            process.unCheckPromotionUnUse();
                        }

                        @Override
                        public void clickButtonNegative(int action) {
                            process.unCheckPromotion();
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Apply promotion to a single item: allocate remaining quantity.
     */
    private void applyToItem(Promotion promotion, double quantity,
                             PromotionQuantityCondition condition, PromotionDetailByItem detailByItem) {
        // Passes straight through to allocateItem and drops the returned pair, because a single
        // gift item needs no running remainder.
        allocateItem(promotion, quantity, condition, detailByItem);
    }

    /**
     * Apply promotion to a list of matching items.
     */
    private void applyToItemList(Promotion promotion, double quantity,
                                 PromotionQuantityCondition condition, List<PromotionDetailByItem> detailByItemList) {
        try {
            // remaining carries the bought quantity not yet claimed from one gift item to the
            // next. The list is walked from the end so that remove(i) only shifts entries that
            // have already been visited.
            double remaining = quantity;

            // Process reverse (iterate from end to start)
            for (int i = detailByItemList.size() - 1; i >= 0; i--) {
                PromotionDetailByItem item = detailByItemList.get(i);
                // A gift item is in buy scope when it is the condition's own item (SPECIAL_ITEM)
                // or belongs to the condition's category (GROUP). The same dish then counts both
                // as bought and as given.
                boolean shouldProcess = false;

                // Check if this item matches the promotion scope
                if (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM &&
                        TextUtils.equals(condition.getInventoryItemID(), item.getInventoryItemID())) {
                    shouldProcess = true;
                } else if (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP &&
                        isItemInCategory(condition.getInventoryItemCategoryID(), item.getInventoryItemID())) {
                    shouldProcess = true;
                }

                if (shouldProcess) {
                    // allocateItem returns (allocated, remaining). remaining advances only when
                    // something was allocated, so a zero allocation leaves the unclaimed quantity
                    // for the next item.
                    Pair2<Double, Double> result = allocateItem(promotion, remaining, condition, item);
                    if (result != null && result.first != null) {
                        if (result.first > 0 && result.second != null) {
                            remaining = result.second;
                        }
                        // Each handled item is removed from the caller's list whatever it
                        // allocated, so the second pass below sees only gift items outside the buy
                        // scope.
                        detailByItemList.remove(i);
                    }
                }
            }

            // Process the items that were not handled above
            if (!detailByItemList.isEmpty()) {
                // The items left here are not bought items themselves, so calculateItemAllocation
                // takes its non-matching branch for them and counts gifts per whole multiple of
                // the condition quantity.
                for (PromotionDetailByItem item : detailByItemList) {
                    allocateItem(promotion, quantity, condition, item);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Allocate quantity to a single item for Buy-M-Get-N promotion and apply changes to invoiceDetails.
     *
     * @return Pair<allocatedQty, remainingQty>
     */
    private Pair2<Double, Double> allocateItem(Promotion promotion, double quantity,
                                                PromotionQuantityCondition condition,
                                                PromotionDetailByItem detailByItem) {
        // Production path: validateOnly is false, so the computed quantity, plus any surplus
        // top-up, is written to the invoice instead of the user's selected quantity.
        return calculateItemAllocation(promotion, quantity, condition, detailByItem, false);
    }

    /**
     * Core calculation logic: calculates the allocated quantity and applies it to invoiceDetails.
     * validateOnly=true: the quantity selected by the user is used for the allocation.
     * validateOnly=false: the calculated quantity is used, topped up with any surplus bought quantity.
     *
     * @return Pair<allocatedQty, remainingQty>, or null on error
     */
    private Pair2<Double, Double> calculateItemAllocation(Promotion promotion, double quantity,
                                                           PromotionQuantityCondition condition,
                                                           PromotionDetailByItem detailByItem,
                                                           boolean validateOnly) {
        // The pair holds (quantity written as gift, bought quantity still left for further gift
        // items). The early returns allocate nothing and do not touch invoiceDetails.
        try {
            double remaining;
            double remainingQuantity;
            boolean exceeded = false;
            boolean matchesBuyCondition = false;
            double totalAvailable = 0; // Total quantity of the gift item on the invoice

            // N1 Identify valid invoice detail items for promotion
            for (SAInvoiceDetail t : invoiceDetails) {
                // Only rows of the gift item are summed. matchesBuyCondition ends up set from the
                // last such row and tells whether the gift item is itself one of the bought items.
                if (TextUtils.equals(t.getItemID(), detailByItem.getInventoryItemID())) {
                    matchesBuyCondition = (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM
                            && TextUtils.equals(condition.getInventoryItemID(), t.getItemID())) ||
                            (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP
                                    && isItemInCategory(condition.getInventoryItemCategoryID(), t.getItemID()));
                    // totalAvailable is the gift item's quantity across all its rows, and no
                    // allocation may go above it.
                    totalAvailable += t.getQuantity();
                }
            }

            // In this branch the gift is counted inside the bought quantity, so each reward uses
            // condition plus gift units. Example, buy 2 get 1 with 7 bought: floor(7/3) = 2 groups
            // give 2 gifts. leftQuantity = 7 − 2 × 3 = 1, which is not above 2, so there is no
            // top-up. remainingQuantity = 7 − (2 × ceil(2/1) + 2) = 1, and the method returns (2,
            // 1).
            if (matchesBuyCondition) {
                // N2 Quantity to be processed must exceed the condition quantity
                if (quantity <= condition.getQuantity()) {
                    // A quantity not above the condition cannot pay for both the bought units and
                    // a gift taken from them, so nothing is allocated and the full quantity is
                    // passed back.
                    return new Pair2<>(0.0, quantity); // N3
                } else {
                    // N4 Calculate quantity satisfying promotion
                    remaining = PreciseNumber.multiply(
                            Math.floor(PreciseNumber.divide(quantity, PreciseNumber.add(condition.getQuantity(), detailByItem.getQuantity()).getValue()).getValue()),
                            detailByItem.getQuantity()).getValue();
                    // N5 Use the selected quantity when it does not exceed the calculated one
                    if (validateOnly) {
                        // Validation mode checks the user's choice. A selection above the computed
                        // maximum returns at once without writing anything; its second value
                        // equals the input quantity, which isAllocationPossible reads as failure.
                        double selectedQuantity = detailByItem.getSelectedQuantity();
                        if (selectedQuantity > remaining) {
                            return new Pair2<>(remaining, quantity);
                        }
                        remaining = selectedQuantity;
                    }
                    // Cap at total available
                    if (remaining > totalAvailable) {
                        // No more can be given than the invoice holds. exceeded blocks the surplus
                        // top-up below so that this cap stays in force.
                        remaining = totalAvailable;
                        exceeded = true;
                    }
                    // N6 Calculate remaining quantity not satisfying promotion
                    double leftQuantity = PreciseNumber.subtract(quantity, PreciseNumber.multiply(
                            PreciseNumber.divide(remaining, detailByItem.getQuantity()).getValue(),
                            PreciseNumber.add(condition.getQuantity(), detailByItem.getQuantity()).getValue()).getValue()).getValue();
                    // N7 Add the surplus bought quantity to the allocation
                    if (!validateOnly && !exceeded && leftQuantity > condition.getQuantity()) {
                        // Top-up for a leftover that covers the condition but not a full group.
                        // Example, buy 2 get 2 with 7 bought: floor(7/4) = 1 group gives 2 gifts.
                        // leftQuantity = 7 − 4 = 3, which is above 2, so 1 more gift is added for
                        // a total of 3. Then remainingQuantity = 7 − (2 × ceil(3/2) + 3) = 0.
                        remaining = PreciseNumber.add(remaining, PreciseNumber.subtract(leftQuantity, condition.getQuantity()).getValue()).getValue();
                    }
                    // The leftover is the input minus the gifts and minus the bought units that
                    // pay for them. A partly filled gift group is charged a full condition
                    // quantity.
                    remainingQuantity = PreciseNumber.subtract(quantity, PreciseNumber.multiply(condition.getQuantity(),
                            Math.ceil(PreciseNumber.divide(remaining, detailByItem.getQuantity()).getValue())).plus(remaining).getValue()).getValue();
                }
            } else {
                // N8 Quantity to be processed < condition quantity
                if (quantity < condition.getQuantity()) {
                    // Here the gift is a separate item, so reaching the condition exactly is
                    // enough; only a smaller quantity gives nothing.
                    return new Pair2<>(0.0, quantity); // N9
                } else {
                    // N10 Calculate gift item quantity
                    double maxQuantity = PreciseNumber.multiply(
                            Math.floor(PreciseNumber.divide(quantity, condition.getQuantity()).getValue()),
                            detailByItem.getQuantity()).getValue();
                    // N11 Use the selected quantity when it does not exceed the calculated one
                    if (validateOnly) {
                        // Example, buy 2 get 1 with 5 bought: maxQuantity = floor(5/2) × 1 = 2.
                        // Choosing 1 gift uses 1 × 2 / 1 = 2 units, rounded up to a multiple of 2,
                        // so remainingQuantity is 3. Choosing 3 gifts returns (2, 5) and writes
                        // nothing.
                        remaining = detailByItem.getSelectedQuantity();
                        if (remaining > maxQuantity) {
                            return new Pair2<>(maxQuantity, quantity);
                        }
                        remainingQuantity = PreciseNumber.subtract(quantity, roundUpToMultiple(
                                PreciseNumber.multiply(remaining, condition.getQuantity()).dividedBy(detailByItem.getQuantity()).getValue(),
                                condition.getQuantity())).getValue();
                    } else {
                        // The production path gives every gift that can be reached, so no bought
                        // quantity is left over for other items.
                        remainingQuantity = 0;
                        remaining = maxQuantity;
                    }
                }
            }

            // Cap quantity at total available
            double allocatedQty = (remaining > totalAvailable) ? totalAvailable : remaining;

            // Writes allocatedQty into gift children of the item's rows. A zero here deletes the
            // item's existing gift children.
            updateItemPromotionDetails(allocatedQty, detailByItem);

            // The second value is the bought quantity handed on to the next gift item by
            // applyToItemList and isAllocationPossible.
            return new Pair2<>(allocatedQty, remainingQuantity);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return null;
        }
    }

    /**
     * Iterate through invoiceDetails and create/update/remove promotion-by-dish child items.
     */
    private void updateItemPromotionDetails(double procQuantity, PromotionDetailByItem detailByItem) {
        // Spreads procQuantity over the item's rows in list order, giving each row at most its own
        // quantity. Example, rows of 3 and 2 with 4 to give: the first gift child gets 3, the
        // second gets 1, and procQuantity ends at 0. A third row of the item would then lose its
        // gift child.
        try {
            List<SAInvoiceDetail> invoiceDetailCopy = new ArrayList<>();

            for (int m = 0; m < invoiceDetails.size(); m++) {
                SAInvoiceDetail s = invoiceDetails.get(m);
                if (!TextUtils.equals(s.getItemID(), detailByItem.getInventoryItemID()))
                    continue;

                double allocationQuantity = s.getQuantity() > procQuantity ? procQuantity : s.getQuantity();
                // getChildDetails returns children only for a row whose ParentID is null.
                List<SAInvoiceDetail> details = getChildDetails(s);

                boolean handled = false;
                if (!details.isEmpty()) {
                    for (SAInvoiceDetail d : details) {
                        if (d.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                            handled = true;
                            // Nothing is left to give for this row. A child that was never saved
                            // keeps EditMode ADD, and any other child is marked DELETE. Both kinds
                            // are removed from invoiceDetails after the loop, so indices stay
                            // valid during the walk.
                            if (procQuantity <= 0) {
                                // Remove this promotion-by-dish child
                                if (d.getEEditMode() != EditMode.ADD) {
                                    d.setEEditMode(EditMode.DELETE);
                                }
                                invoiceDetailCopy.add(d);
                            } else {
                                // Update existing child
                                d.setParentID(s.getRefDetailID());
                                // Only the first PROMOTION_BY_DISH child is rewritten, whichever
                                // promotion it held before. It becomes this promotion's gift,
                                // priced at the parent's unit price, so its amount is allocation ×
                                // unit price.
                                d.setPromotionID(detailByItem.getPromotionID());
                                d.setPromotionName(detailByItem.getPromotionName());
                                d.setItemName(detailByItem.getPromotionName());
                                if (d.getEEditMode() != EditMode.ADD) {
                                    d.setEEditMode(EditMode.EDIT);
                                }
                                d.setPromotionType(InvoiceDetailPromotionType.BUY_N_DONATE_M.getValue());
                                d.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.BUY_N_DONATE_M);
                                d.setPromotionRate(0f);
                                d.setQuantity(allocationQuantity);
                                d.setUnitPrice(s.getUnitPrice());
                                d.setAmount(PreciseNumber.multiply(allocationQuantity, s.getUnitPrice()).getValue());
                            }
                            break;
                        }
                    }
                }

                // If no promotion-by-dish child found, create one
                if (!handled && allocationQuantity > 0) {
                    // The new gift child gets a fresh UUID as RefDetailID, a ParentID linking it
                    // to row s, and EditMode ADD.
                    SAInvoiceDetail newSAInvoiceDetail = new SAInvoiceDetail();
                    newSAInvoiceDetail.setPromotionID(detailByItem.getPromotionID());
                    newSAInvoiceDetail.setRefID(invoice.getRefID());
                    newSAInvoiceDetail.setParentID(s.getRefDetailID());
                    newSAInvoiceDetail.setRefDetailID(MISACommon.generateUuid());
                    newSAInvoiceDetail.setEEditMode(EditMode.ADD);
                    newSAInvoiceDetail.setItemName(detailByItem.getPromotionName());
                    newSAInvoiceDetail.setPromotionName(detailByItem.getPromotionName());
                    newSAInvoiceDetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                    newSAInvoiceDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                    newSAInvoiceDetail.setPromotionType(InvoiceDetailPromotionType.BUY_N_DONATE_M.getValue());
                    newSAInvoiceDetail.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.BUY_N_DONATE_M);
                    newSAInvoiceDetail.setQuantity(allocationQuantity);
                    newSAInvoiceDetail.setUnitPrice(s.getUnitPrice());
                    newSAInvoiceDetail.setAmount(PreciseNumber.multiply(allocationQuantity, s.getUnitPrice()).getValue());
                    // Inserted right after its parent so that children stay next to their row. The
                    // list grows by one, so the loop also visits the new row.
                    invoiceDetails.add(m + 1, newSAInvoiceDetail);
                }

                // Subtracting what this row took means later rows of the same item get only the
                // rest.
                procQuantity -= allocationQuantity;
            }

            if (!invoiceDetailCopy.isEmpty()) {
                for (SAInvoiceDetail s : invoiceDetailCopy) {
                    invoiceDetails.remove(s);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Apply promotion to multiple item list with conflict check.
     */
    private void applyToItemListWithConflictCheck(Promotion promotion, IApplyPromotionProcess process,
                                                   List<PromotionDetailByItem> detailByItemList,
                                                   PromotionQuantityCondition condition, double quantity) {
        // Same confirm-before-replace flow as applySingleItemPromotion, but the gift is spread
        // across several items through applyToItemList.
        try {
            List<ConflictedInvoiceDetail> conflictedList = findConflictedInvoiceDetails(promotion);
            if (conflictedList.isEmpty()) {
                applyToItemList(promotion, quantity, condition, detailByItemList);
                process.applyDone();
            } else {
                String message = buildConflictMessage(promotion.getPromotionName(), conflictedList);
                process.showDialogConfirmReplace(message, new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int action) {
                        applyToItemList(promotion, quantity, condition, detailByItemList);
                        process.unCheckPromotionUnUse();
                    }

                    @Override
                    public void clickButtonNegative(int action) {
                        process.unCheckPromotion();
                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // ================= Helper Methods =================

    /**
     * Show payment donate item picker dialog for single-item selection.
     */
    private void showPaymentDonateItemPicker(Promotion promotion, IApplyPromotionProcess process,
                                              List<PromotionDetailByItem> detailByItemList,
                                              PromotionQuantityCondition condition, double quantity) {
        // Used when only one gift may be chosen. The picker's result goes to a
        // DonateItemPickerListener built from this handler, the promotion, the quantity and the
        // condition. Nothing is shown when process is null.
        if (process != null) {
            process.showPaymentDonateItemPickerDialog(detailByItemList,
                    new DonateItemPickerListener(this, promotion, quantity, condition, process));
        }
    }

    /**
     * Check if an item belongs to a menu category, caching the items of each category.
     */
    private boolean isItemInCategory(String categoryID, String inventoryItemID) {
        // Null ids never match. A category is loaded from SQLiteInventoryItemBL on first use and
        // served from categoryItemCache after that; any exception is logged and treated as no
        // match.
        if (categoryID == null || inventoryItemID == null) return false;
        try {
            if (categoryItemCache == null) {
                categoryItemCache = new LinkedHashMap<>();
            }
            List<InventoryItem> itemsInCategory;
            if (categoryItemCache.containsKey(categoryID)) {
                itemsInCategory = categoryItemCache.get(categoryID);
            } else {
                SQLiteInventoryItemBL inventoryItemBL = SQLiteInventoryItemBL.getInstance();
                itemsInCategory = inventoryItemBL.GetAllInventoryItemByMenuCategoryID(categoryID);
            }
            // Only non-empty lists are cached, so an empty or failed lookup is tried again the
            // next time.
            if (itemsInCategory != null && !itemsInCategory.isEmpty()) {
                categoryItemCache.put(categoryID, itemsInCategory);
                for (InventoryItem item : itemsInCategory) {
                    if (TextUtils.equals(item.getInventoryItemID(), inventoryItemID)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    /**
     * Check if a detail is a donate/invited/buy-N-donate-M promotion-by-dish child of the given parent.
     */
    private boolean isPromotionChildOf(String posPRM, SAInvoiceDetail s) {
        // posPRM is the RefDetailID of the bought row being tracked. A row counts only if it is a
        // PROMOTION_BY_DISH child of that row with type DONATE, INVITED or BUY_N_DONATE_M, so
        // item-discount children never count as quantity already given.
        return posPRM != null && s.getParentID() != null
                && s.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH
                && (s.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DONATE
                    || s.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.INVITED
                    || s.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.BUY_N_DONATE_M)
                && TextUtils.equals(posPRM, s.getParentID());
    }

    /**
     * Check if a promotion detail by item matches an invoice detail by its category.
     */
    private boolean matchesCategoryOf(PromotionDetailByItem detailByItem, SAInvoiceDetail s) {
        // When the promotion line has a usable category id, membership in that menu category
        // decides. Otherwise the invoice row's item type is mapped to a category type and compared
        // with the line's ItemType value. An unmapped type, a null argument or an exception gives
        // false.
        if (detailByItem == null || s == null) return false;
        try {
            if (!TextUtils.isEmpty(detailByItem.getInventoryItemCategoryID())
                    && !TextUtils.equals(detailByItem.getInventoryItemCategoryID(), "00000000-0000-0000-0000-000000000000")) {
                return isItemInCategory(detailByItem.getInventoryItemCategoryID(), s.getItemID());
            } else {
                InventoryCategoryType eCat = InventoryCategoryType.getCategoryTypeByInventoryItemType(s.getInventoryItemType());
                if (eCat == null) return false;
                return eCat.getValue() == detailByItem.getItemType();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        }
    }

    /**
     * Build conflict message for promotion replacement.
     */
    final String buildConflictMessage(final String promotionNameCheck, List<ConflictedInvoiceDetail> conflictedList) {
        // Builds one clause per conflicting promotion from a string-resource template, filled with
        // that promotion's comma-joined item names and its name. The clauses are joined with ", "
        // and followed by the confirmation template naming the new promotion. Example: an entry X
        // with [Coffee, Tea] gives template("Coffee, Tea", X) + ", " +
        // confirmation(promotionNameCheck).
        try {
            // R1 Declare variables
            StringBuilder message = new StringBuilder();
            StringBuilder conflictedItemAsString;
            // R2 Traverse the list of conflict invoice detail
            for (ConflictedInvoiceDetail t : conflictedList) {
                // R3 Get list of conflicted item and format as string
                conflictedItemAsString = new StringBuilder();
                // Item names are joined with ", " and no separator is added after the last one.
                for (int i = 0; i < t.getItemList().size(); i++) {
                    conflictedItemAsString.append(t.getItemList().get(i));
                    if (i < t.getItemList().size() - 1) {
                        conflictedItemAsString.append(", ");
                    }
                }
                // R4 Get template of conflicted item and replace params
                String conflicted = context.getResources().getString(R.string.take_bill_msg_promotion_conflicted_invoice_detail_list
                        , conflictedItemAsString.toString()
                        , t.getPromotionName());
                // R5 Add message
                message.append(conflicted).append(", ");
            }
            // R6 Get template of confirmation and replace params
            message.append(context.getResources().getString(R.string.take_bill_msg_promotion_conflicted_confirmation, promotionNameCheck));
            // R7 Return
            return message.toString();
        } catch (Exception ex) {
            MISACommon.logException(ex);
            // In this class the null result is passed on to showDialogConfirmReplace as the
            // message.
            return null;
        }
    }

    /**
     * Find conflicting invoice details for a promotion.
     */
    final List<ConflictedInvoiceDetail> findConflictedInvoiceDetails(Promotion promotion) {
        // El1 Declare variables
        List<ConflictedInvoiceDetail> result = new ArrayList<>();
        // Groups, by promotion name, the items whose rows already carry a PROMOTION_BY_DISH child
        // from another promotion. Rows are matched by item id, or by category for category
        // discounts. The result is empty for a null promotion or on error, and is never null.
        List<PromotionDetailByItem> detailByItems;
        String promotionName;
        String itemName;
        // El2 Build detail by items of promotion according to promotion type
        try {
            if (promotion != null) {
                detailByItems = SQLitePromotionBL.getInstance()
                        .getPromotionDetailByItem(promotion.getPromotionID(), "1");
                // Category discounts load their lines with a different query, which replaces the
                // item-based list fetched above.
                if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM &&
                        promotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                    detailByItems = SQLitePromotionBL.getInstance()
                            .selectPromotionDetailByItemByPromotionID(promotion.getPromotionID());
                }
                // El3 Check conflict
                if (detailByItems != null && !detailByItems.isEmpty()) {
                    // El4 Traverse the list of detail by item
                    for (PromotionDetailByItem d : detailByItems) {
                        // El5 Loop to the original invoice detail list
                        for (SAInvoiceDetail s : invoiceDetails) {
                            // El6 Check if the original invoice detail list contain the promotion detail item
                            if (TextUtils.equals(d.getInventoryItemID(), s.getItemID())
                                    || (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM
                                    && promotion.getDiscountItemType() == DiscountItemType.CATEGORY && matchesCategoryOf(d, s))) {
                                // El7 Loop to the original invoice detail and get the child original
                                List<SAInvoiceDetail> details = getChildDetails(s);
                                // El8 check if any detail has promotion
                                if (!details.isEmpty()) {
                                    for (SAInvoiceDetail t : details) {
                                        // El9 If only the promotion by dish
                                        if (t.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH
                                                && !TextUtils.equals(t.getPromotionID(), promotion.getPromotionID())) {
                                            // A child that belongs to this same promotion is not a
                                            // conflict, so applying a promotion a second time
                                            // needs no confirmation.
                                            promotionName = t.getPromotionName();
                                            itemName = s.getItemName();
                                            // Item names that share a promotion go into one
                                            // ConflictedInvoiceDetail; the continue skips creating
                                            // a new entry for them.
                                            if (!result.isEmpty()) {
                                                boolean foundItem = false;
                                                for (ConflictedInvoiceDetail i : result) {
                                                    if (TextUtils.equals(i.getPromotionName(), promotionName)) {
                                                        i.getItemList().add(itemName);
                                                        foundItem = true;
                                                        break;
                                                    }
                                                }
                                                if (foundItem)
                                                    continue;
                                            }
                                            ConflictedInvoiceDetail newDetail = new ConflictedInvoiceDetail();
                                            newDetail.setPromotionName(promotionName);
                                            newDetail.getItemList().add(itemName);
                                            result.add(newDetail);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // El10 Return
        return result;
    }

    /**
     * Get child detail items of a top-level detail.
     */
    private List<SAInvoiceDetail> getChildDetails(SAInvoiceDetail saInvoiceDetail) {
        // Children are the rows whose ParentID equals this row's RefDetailID. Only a row with a
        // null ParentID is treated as a parent; any other row, a null argument or an empty list
        // gives an empty result.
        List<SAInvoiceDetail> details = new ArrayList<>();
        if (invoiceDetails != null && !invoiceDetails.isEmpty() && saInvoiceDetail != null && saInvoiceDetail.getParentID() == null) {
            for (SAInvoiceDetail dt : invoiceDetails) {
                if (TextUtils.equals(saInvoiceDetail.getRefDetailID(), dt.getParentID())) {
                    details.add(dt);
                }
            }
        }
        return details;
    }

    /**
     * Round up quantity to the nearest multiple of condition quantity.
     */
    private double roundUpToMultiple(double value, double multiple) {
        // Counts up in steps of multiple until it reaches value. The smallest possible result is
        // multiple itself, so a value of 0 gives multiple. Example: value 3 with multiple 2 goes
        // 2, then 4.
        double result = multiple;
        while (result < value) {
            result = PreciseNumber.add(result ,multiple).getValue();
        }
        return result;
    }

    /**
     * Sort promotions by priority: DONATE < DISCOUNT_ITEM < DISCOUNT_INVOICE < Others.
     * Stable sort ensures equal priorities maintain original insertion order.
     */
    private void sortPromotionsByPriority(List<Promotion> promotions) {
        // Sorts in place, in ascending order of the priority number set in
        // filterAndSortListPromotionAutoApply.
        if (promotions == null || promotions.isEmpty()) return;
        Collections.sort(promotions, new Comparator<Promotion>() {
            @Override
            public int compare(Promotion a, Promotion b) {
                return Double.compare(a.getPriority(), b.getPriority());
            }
        });
    }

    @Override
    public void applyBuyMDonateNPromotion(Promotion promotion, IApplyPromotionProcess process) {
        // Works out the bought quantity not yet used for gifts and keeps only the gift items
        // actually on the invoice. One gift item is applied directly. Several gift items open the
        // picker under DONATE_ONE, and are otherwise spread across all of them with a conflict
        // check.
        if (promotion == null) return;
        try {
            if (invoiceDetails == null || invoiceDetails.isEmpty())
                return;
            // Only the first quantity condition is read; a promotion without any condition returns
            // with no change.
            List<PromotionQuantityCondition> conditions = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
            if (conditions.isEmpty()) return;
            PromotionQuantityCondition condition = conditions.get(0);
            List<PromotionDetailByItem> detailByItemList = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
            double quantity = 0;
            double procQuantity = 0;
            // posPRM tracks the last bought row seen, and gift children under it are subtracted as
            // already given. Example: bought rows totalling 6 with an existing gift child of 2
            // under the bought row give a quantity of 4.
            String posPRM = null;
            for (SAInvoiceDetail s : invoiceDetails) {
                if ((promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM && TextUtils.equals(condition.getInventoryItemID(), s.getItemID())) ||
                        (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP && isItemInCategory(condition.getInventoryItemCategoryID(), s.getItemID()))) {
                    quantity += s.getQuantity();
                    // Each matching bought row moves posPRM, so the check below picks up only gift
                    // children of the most recent bought row.
                    posPRM = s.getRefDetailID();
                }
                if (isPromotionChildOf(posPRM, s)) {
                    procQuantity += s.getQuantity();
                }
            }
            // Net bought quantity: what was bought minus what earlier gifts have already used.
            quantity = quantity - procQuantity;
            // Filter detail items that actually exist in invoice
            List<PromotionDetailByItem> availablePromotionDetailByItems = new ArrayList<>();
            // A gift line is kept only if some row of that item has a positive quantity, because
            // gifts are taken from rows already on the invoice.
            for (PromotionDetailByItem d : detailByItemList) {
                for (SAInvoiceDetail s : invoiceDetails) {
                    if (s.getQuantity() > 0 && TextUtils.equals(s.getItemID(), d.getInventoryItemID())) {
                        availablePromotionDetailByItems.add(d);
                        break;
                    }
                }
            }
            if (availablePromotionDetailByItems.isEmpty()) return;
            if (availablePromotionDetailByItems.size() == 1) {
                // Single item
                PromotionDetailByItem singleItem = availablePromotionDetailByItems.get(0);
                applySingleItemPromotion(promotion, process, condition, quantity, singleItem);
            } else {
                // Multiple items: if DONATE_ONE gift condition, show picker; otherwise apply to all
                if (promotion.getEGiftItemCondition() == GiftItemCondition.DONATE_ONE) {
                    // The picker lets the user choose a single gift item; its listener then checks
                    // and applies that choice.
                    showPaymentDonateItemPicker(promotion, process, availablePromotionDetailByItems, condition, quantity);
                } else {
                    applyToItemListWithConflictCheck(promotion, process, availablePromotionDetailByItems, condition, quantity);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void applyDiscountInvoicePromotion(Promotion promotion) {
        // The base amount is the item total without rows that carry item promotions when
        // isApplyForNoPromotion is set, and the invoice's TotalItemAmount otherwise. A positive
        // rate replaces the fixed amount with InvoiceSaver's result and adds the formatted rate to
        // the name.
        try {
            if (invoice != null) {
                String promotionName = promotion.getPromotionName();
                double totalItemAmount = 0;
                if (promotion.isApplyForNoPromotion()) {
                    totalItemAmount = getTotalItemAmountIgnoreItemApplyPromotion();
                } else {
                    totalItemAmount = invoice.getTotalItemAmount();
                }
                double discountAmount = promotion.getDiscountAmount();
                if (promotion.getDiscountRate() > 0) {
                    InvoiceSaver invoiceSaver = new InvoiceSaver();
                    discountAmount = invoiceSaver.calculateDiscountAmount(promotion, totalItemAmount, promotion.getDiscountRate());
                    promotionName += " (" + context.getString(R.string.common_label_discount_item_by,
                            MISACommon.formatCoefficient(Double.valueOf(promotion.getDiscountRate()))) + "%)";
                }
                // Caps the discount at the base. Example: a base of 80 000 with a fixed discount
                // of 100 000 becomes 80 000.
                if (discountAmount > totalItemAmount) discountAmount = totalItemAmount;

                // The invoice holds one invoice discount; these fields overwrite any earlier one.
                invoice.setPromotionID(promotion.getPromotionID());
                invoice.setPromotionName(promotionName);
                invoice.setPromotionRate(promotion.getDiscountRate());
                invoice.setPromotionAmount(discountAmount);
                invoice.setApplyForNoPromotion(promotion.isApplyForNoPromotion());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @Override
    public void applyDiscountItemPromotion(Promotion promotion, boolean isRolback) {
        // Step 1 check input parameter
        if (promotion == null
                || invoiceDetails == null || invoiceDetails.isEmpty())
            return;
        // Writes per-unit discounts as PROMOTION_BY_DISH children of matching top-level rows,
        // reusing an existing child or adding a new one. isRolback only stops existing children
        // from being rewritten; rows without a child still get a new one.
        List<PromotionDetailByItem> detailByItemList = null;
        try {
            // Step 2 Declare variables
            double discountAmount;

            // ITEM promotions match rows by item id and CATEGORY promotions by matchesCategoryOf.
            // Any other DiscountItemType leaves the list null, and the method returns.
            if (promotion.getDiscountItemType() == DiscountItemType.ITEM) {
                detailByItemList = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
            } else if (promotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                detailByItemList = SQLitePromotionBL.getInstance().selectPromotionDetailByItemByPromotionID(promotion.getPromotionID());
            }

            // Step 3 Check if exists detail promotion by item
            if (detailByItemList == null || detailByItemList.isEmpty()) return;

            // Step 4 Traverse the list of detail item and apply discount amount
            int i;
            for (PromotionDetailByItem d : detailByItemList) {
                // The label lets the child loop move straight on to the next invoice row once a
                // child has been handled, which skips the creation step.
                inner2: for (i = 0; i < invoiceDetails.size(); i++) {
                    SAInvoiceDetail s = invoiceDetails.get(i);
                    // Only top-level rows take discounts; child rows are skipped.
                    if (!TextUtils.isEmpty(s.getParentID()) && !TextUtils.equals(s.getParentID(), "00000000-0000-0000-0000-000000000000"))
                        continue;
                    if (promotion.getDiscountItemType() == DiscountItemType.ITEM && TextUtils.equals(d.getInventoryItemID(), s.getItemID())
                            || promotion.getDiscountItemType() == DiscountItemType.CATEGORY && matchesCategoryOf(d, s)) {
                        // Step 5 Get all child detail of each detail item (detail by dish)
                        List<SAInvoiceDetail> childs = getChildDetails(s);
                        // Step 6 If find promotion in child detail, then add discount to this child detail
                        if (!childs.isEmpty()) {
                            for (SAInvoiceDetail c : childs) {
                                if (c.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH)
                                    continue;
                                if (!isRolback) {
                                    c.setPromotionID(d.getPromotionID());
                                    c.setPromotionName(promotion.getPromotionName());
                                    c.setItemName(promotion.getPromotionName());
                                    if (c.getEEditMode() != EditMode.ADD) {
                                        c.setEEditMode(EditMode.EDIT);
                                    }
                                    c.setPromotionRate(d.getDiscountRate());
                                    c.setPromotionType(InvoiceDetailPromotionType.DISCOUNT_ITEM.getValue());
                                    c.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.DISCOUNT_ITEM);
                                    // Per-unit discount: the rate as a percent of the unit price,
                                    // or else the line's fixed amount, capped at the unit price.
                                    // Example: 10% of 50 000 is 5 000; with quantity 3 the child
                                    // amount is 15 000.
                                    if (d.getDiscountRate() > 0) {
                                        double ratio = d.getDiscountRate();
                                        discountAmount = PreciseNumber.multiply(ratio, s.getUnitPrice()).dividedBy(100.0).getValue();
                                    } else {
                                        discountAmount = d.getDiscountAmount();
                                    }
                                    if (discountAmount > s.getUnitPrice()) {
                                        discountAmount = s.getUnitPrice();
                                    }
                                    c.setAmount(PreciseNumber.multiply(discountAmount, s.getQuantity()).getValue());
                                }
                                // Only the first PROMOTION_BY_DISH child is used.
                                continue inner2;
                            }
                        }
                        // Step 7 If don't find any item detail has promotion information, then add a new detail promotion
                        SAInvoiceDetail newSAInvoiceDetail = new SAInvoiceDetail();
                        // A new child is created under this promotion's id, while a reused child
                        // takes the line's PromotionID.
                        newSAInvoiceDetail.setPromotionID(promotion.getPromotionID());
                        newSAInvoiceDetail.setRefID(invoice.getRefID());
                        newSAInvoiceDetail.setParentID(s.getRefDetailID());
                        newSAInvoiceDetail.setRefDetailID(MISACommon.generateUuid());
                        newSAInvoiceDetail.setEEditMode(EditMode.ADD);
                        newSAInvoiceDetail.setItemName(promotion.getPromotionName());
                        newSAInvoiceDetail.setPromotionName(promotion.getPromotionName());
                        newSAInvoiceDetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                        newSAInvoiceDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                        newSAInvoiceDetail.setPromotionType(InvoiceDetailPromotionType.DISCOUNT_ITEM.getValue());
                        newSAInvoiceDetail.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.DISCOUNT_ITEM);
                        // Quantity stays 0 because a discount child records money, not units. Its
                        // amount is the per-unit discount times the parent's quantity.
                        newSAInvoiceDetail.setQuantity(0);
                        newSAInvoiceDetail.setPromotionRate(d.getDiscountRate());
                        if (d.getDiscountRate() > 0) {
                            double ratio = d.getDiscountRate();
                            discountAmount = PreciseNumber.multiply(ratio, s.getUnitPrice()).dividedBy(100.0).getValue();
                        } else {
                            discountAmount = d.getDiscountAmount();
                        }
                        if (discountAmount > s.getUnitPrice()) {
                            discountAmount = s.getUnitPrice();
                        }
                        newSAInvoiceDetail.setAmount(PreciseNumber.multiply(discountAmount, s.getQuantity()).getValue());
                        invoiceDetails.add(i + 1, newSAInvoiceDetail);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void applyDonatePromotion(Promotion promotion, boolean isRoolBack) {
        // Gives each donate line's quantity as free units, taken from that item's top-level rows
        // in list order, with each row getting at most its own quantity. Example: donate 2 with
        // rows of 1 and 3 gives children of 1 and 1. A later row's existing gift child is then
        // removed, because nothing is left to give.
        if (promotion == null) return;
        try {
            // Step 2 check invoice detail to add donate
            if (invoiceDetails == null || invoiceDetails.isEmpty())
                return;
            double quantity;
            // Step 3 get all detail items of donation by item
            List<PromotionDetailByItem> detailByItemList = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
            // Step 4 declare list of invoice detail if donate item is removed
            List<SAInvoiceDetail> invoiceDetailCopy = new ArrayList<>();
            // Step 5 Traverse the list of detail by item
            if (detailByItemList != null && !detailByItemList.isEmpty()) {
                for (PromotionDetailByItem d : detailByItemList) {
                    // Step 6 get the origin donate quantity for detail item
                    quantity = d.getQuantity();
                    // Step 7 Traverse original detail
                    for (int z = 0; z < invoiceDetails.size(); z++) {
                        SAInvoiceDetail s = invoiceDetails.get(z);
                        // Step 8 If detail exist parentID continue
                        if (!TextUtils.isEmpty(s.getParentID()) && !TextUtils.equals(s.getParentID(), "00000000-0000-0000-0000-000000000000"))
                            continue;
                        // Step 9 Get original quantity
                        double procQuantity = s.getQuantity();
                        // Capped by the donate quantity still open, so all rows together receive
                        // at most the line's quantity.
                        if (procQuantity > quantity) procQuantity = quantity;
                        // Step 10 Check if original contain item of donate
                        if (!TextUtils.equals(d.getInventoryItemID(), s.getItemID()))
                            continue;
                        // Step 11 Get all child details
                        List<SAInvoiceDetail> details = getChildDetails(s);
                        // foundChild stops a second gift child being created for a row that
                        // already has one.
                        boolean foundChild = false;
                        // Step 12 If original has details (donation, discount)
                        if (!details.isEmpty()) {
                            for (SAInvoiceDetail t : details) {
                                // step 13 Check if detail is donation type
                                if (t.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH)
                                    continue;
                                // Any PROMOTION_BY_DISH child counts as found, even one from
                                // another promotion, which is then rewritten as a donation. On
                                // rollback the child is left as it is and no new child is added.
                                foundChild = true;
                                // step 14 When rolling back, leave the child unchanged
                                if (isRoolBack) break;
                                // step 15 If donate quantity is <= 0, remove this item
                                if (quantity <= 0) {
                                    // Queued here and removed after the loops, so the index z
                                    // stays valid.
                                    invoiceDetailCopy.add(t);
                                } else {
                                    // step 16 Else if donate quantity > 0, add donation quantity
                                    t.setPromotionID(d.getPromotionID());
                                    t.setPromotionName(d.getPromotionName());
                                    t.setItemName(d.getPromotionName());
                                    if (t.getEEditMode() != EditMode.ADD) {
                                        t.setEEditMode(EditMode.EDIT);
                                    }
                                    t.setPromotionType(InvoiceDetailPromotionType.DONATE.getValue());
                                    t.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.DONATE);
                                    t.setPromotionRate(0f);
                                    // The amount is the full value of the given units: quantity ×
                                    // the parent's unit price.
                                    t.setQuantity(procQuantity);
                                    t.setUnitPrice(s.getUnitPrice());
                                    t.setAmount(PreciseNumber.multiply(procQuantity, s.getUnitPrice()).getValue());
                                }
                                break;
                            }
                        }
                        // Step 17 If don't find any detail donate
                        if (!foundChild && procQuantity > 0) {
                            // Step 18 Create a new detail donate detail items
                            SAInvoiceDetail newSAInvoiceDetail = new SAInvoiceDetail();
                            // A new donation child carries the promotion id, a fresh UUID and
                            // ParentID pointing at row s, and is inserted right after that row.
                            newSAInvoiceDetail.setPromotionID(promotion.getPromotionID());
                            newSAInvoiceDetail.setRefID(invoice.getRefID());
                            newSAInvoiceDetail.setParentID(s.getRefDetailID());
                            newSAInvoiceDetail.setRefDetailID(MISACommon.generateUuid());
                            newSAInvoiceDetail.setEEditMode(EditMode.ADD);
                            newSAInvoiceDetail.setItemName(d.getPromotionName());
                            newSAInvoiceDetail.setPromotionName(d.getPromotionName());
                            newSAInvoiceDetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                            newSAInvoiceDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                            newSAInvoiceDetail.setPromotionType(InvoiceDetailPromotionType.DONATE.getValue());
                            newSAInvoiceDetail.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.DONATE);
                            newSAInvoiceDetail.setQuantity(procQuantity);
                            newSAInvoiceDetail.setUnitPrice(s.getUnitPrice());
                            newSAInvoiceDetail.setAmount(PreciseNumber.multiply(procQuantity, s.getUnitPrice()).getValue());
                            // After this step the open donate quantity drops by the row's share,
                            // even when the row was only left alone on rollback.
                            invoiceDetails.add(z + 1, newSAInvoiceDetail);
                        }
                        // Step 19 Remove quantity that added successful
                        quantity -= procQuantity;
                    }
                }
            }
            if (!invoiceDetailCopy.isEmpty()) {
                for (SAInvoiceDetail s : invoiceDetailCopy) {
                    invoiceDetails.remove(s);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void applyPromotion(final Promotion promotion, boolean isRoolBack, IApplyPromotionProcess process) {
        // Check promotion limit before applying
        String customerID = invoice.getCustomerID();
        // The limit is checked against the customer object when one is set, and against the
        // invoice's CustomerID otherwise. A non-null PromotionLimitError is shown and nothing is
        // applied.
        if (customer != null) customerID = customer.getCustomerID();
        PromotionLimitError limitError = new InvoiceSaver().checkLimit(promotion, invoice.getRefID(), customerID);
        if (limitError != null) {
            process.showMessagePromotionLimitInvalid(limitError);
            return;
        }
        // Conflicts are looked up for every type but used only by DONATE and DISCOUNT_ITEM.
        // BUY_N_DONATE_M runs its own check inside applyBuyMDonateNPromotion, and DISCOUNT_INVOICE
        // compares against the invoice's current promotion instead.
        List<ConflictedInvoiceDetail> conflictedInvoiceDetails = findConflictedInvoiceDetails(promotion);
        switch (promotion.getEPromotionType()) {
            case DONATE:
                if (conflictedInvoiceDetails.isEmpty()) {
                    applyDonatePromotion(promotion, false);
                } else {
                    // Conflicts with other promotions. Show dialog
                    final String donateMessage = buildConflictMessage(promotion.getPromotionName(), conflictedInvoiceDetails);
                    // On confirm, the replacement runs and unCheckPromotionUnUse is called. On
                    // cancel, only unCheckPromotion runs and the rows stay as they were.
                    process.showDialogConfirmReplace(donateMessage, new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int action) {
                            applyDonatePromotion(promotion, false);
                            process.unCheckPromotionUnUse();
                        }

                        @Override
                        public void clickButtonNegative(int action) {
                            process.unCheckPromotion();
                        }
                    });
                }
                break;
            case DISCOUNT_ITEM:
                if (conflictedInvoiceDetails.isEmpty()) {
                    applyDiscountItemPromotion(promotion, false);
                } else {
                    // Conflicts with other promotions. Show dialog
                    final String discountItemMessage = buildConflictMessage(promotion.getPromotionName(), conflictedInvoiceDetails);
                    process.showDialogConfirmReplace(discountItemMessage, new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int action) {
                            applyDiscountItemPromotion(promotion, false);
                            process.unCheckPromotionUnUse();
                        }

                        @Override
                        public void clickButtonNegative(int action) {
                            process.unCheckPromotion();
                        }
                    });
                }
                break;
            case DISCOUNT_INVOICE:
                // A different invoice discount already named on the invoice needs confirmation
                // before it is replaced. Applying the same discount again, or a first one, goes
                // ahead directly.
                if (!TextUtils.isEmpty(invoice.getPromotionName()) && !TextUtils.equals(invoice.getPromotionID(), promotion.getPromotionID())) {
                    // Show dialog if promotion invoice has existed
                    process.showDialogConfirmReplace(context.getString(R.string.take_bill_promotion_conflicted_discount_invoice,
                            invoice.getPromotionName(), promotion.getPromotionName()), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int action) {
                            applyDiscountInvoicePromotion(promotion);
                            process.unCheckPromotionUnUse();
                        }

                        @Override
                        public void clickButtonNegative(int action) {
                            process.unCheckPromotion();
                        }
                    });
                } else {
                    applyDiscountInvoicePromotion(promotion);
                }
                break;
            case BUY_N_DONATE_M:
                // Limit checks are already done; conflict handling and the user's choices happen
                // inside applyBuyMDonateNPromotion.
                applyBuyMDonateNPromotion(promotion, process);
                break;
        }
    }

    @Override
    public boolean checkPromotionCanApply(Promotion promotion, boolean isShowErrMsg) {
        // Step 1 Check input parameter
        if (promotion == null)
            return false;
        // Returns false when the member level does not match, and true at once for DONATE and
        // BUY_N_DONATE_M. For other types it tests the invoice total against the amount condition,
        // or tests every quantity condition. A toast explains a failed test when isShowErrMsg is
        // set; an exception returns false without one.
        try {

            // Step 2 check customer has promotion
            if (promotion.getEPromotionObject() == PromotionObjectType.MEMBER_LEVEL) {
                // A MEMBER_LEVEL promotion needs a customer whose level name is non-empty and
                // equal to the promotion's.
                if (customer == null || TextUtils.isEmpty(customer.getMemberLevelName()) || !TextUtils.equals(promotion.getMemberLevelName(), customer.getMemberLevelName())) {
                    if (isShowErrMsg) {
                        // Step 3 if config show message
                        ToastMessageDialog messageDialog = new ToastMessageDialog(context
                                , context.getString(R.string.message_error_member_level_condition_promotion));
                        messageDialog.show();
                    }
                    return false;
                }
            }

            // Step 4 check invoice and promotion type
            boolean isApply = true;
            // Step 5 If promotion donate and promotion buy M Get N
            switch (promotion.getEPromotionType()) {
                // These types skip the amount and quantity tests; checkSAInvoiceDetailCondition
                // holds their row-based checks.
                case DONATE:
                case BUY_N_DONATE_M:
                    return true;
                default:
                    break;
            }

            // Step 6 check promotion by amount of invoice
            switch (promotion.getEConditionType()) {
                // Example: a condition of 200 000 with an item total of 180 000 makes isApply
                // false.
                case AMOUNT:
                    // if order < conditionamount, then isApply = false, else true
                    isApply = (invoice.getTotalItemAmount() >= promotion.getConditionAmount());
                    break;
                // Every condition must be met. Each starts at its quantity and subtracts matching
                // rows until it reaches 0 or below, and the labelled continue then moves on to the
                // next condition. Example: condition 3 with rows of 2 and 1 is met on the second
                // row; with only 2 bought, the rows run out and isApply becomes false.
                case QUANTITY:
                    // Step 7 if promotion by quantity, get list of quantity condition
                    List<PromotionQuantityCondition> promotionQuantityConditionList = SQLitePromotionBL.getInstance()
                            .getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
                    // Step 8 Traverse the list of quantity condition
                    if (promotionQuantityConditionList != null && !promotionQuantityConditionList.isEmpty()) {
                        // Step 9 Traverse the list of quantity promotion
                        alpha: for (PromotionQuantityCondition condition : promotionQuantityConditionList) {
                            // Step 10 get quantity
                            double quantity = condition.getQuantity();
                            // Step 11 Traverse the original invoice detail and get origin quantity
                            for (SAInvoiceDetail d : invoiceDetails) {
                                // Step 12 Get original quantity
                                if (TextUtils.equals(d.getItemID(), condition.getInventoryItemID()))
                                    quantity -= d.getQuantity();
                                // step 13 Condition satisfied, check the next condition
                                if (quantity <= 0)
                                    continue alpha;
                            }
                            // Condition not satisfied, the promotion can't apply
                            isApply = false;
                            // Step 14 In any case, break the loop
                            break;
                        }
                    }
                // The QUANTITY case falls through to here with no further effect.
                default:
                    break;
            }
            // Step 15 if config message and cant apply promotion
            if (!isApply && isShowErrMsg) {
                ToastMessageDialog messageDialog = new ToastMessageDialog(context, context.getString(R.string.qs_promotion_msg_invoice_not_apply_promotion));
                messageDialog.show();
            }
            // Step 16 return
            return isApply;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Exception happen
        return false;
    }

    @Override
    public boolean checkPromotionIsApplied(Promotion promotion) {
        // step 1 check promotion invoice
        if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
            // An invoice discount counts as applied when the invoice carries this promotion's id;
            // a null invoice also counts as applied.
            return invoice == null || TextUtils.equals(invoice.getPromotionID(), promotion.getPromotionID());
        }
        // step 2 check promotion by dish
        if (invoiceDetails == null || invoiceDetails.isEmpty()) return false;
        // Any row, parent or child, that carries the promotion id counts as applied.
        for (SAInvoiceDetail d : invoiceDetails) {
            // step 3 check if exist promtoionID
            if (TextUtils.equals(promotion.getPromotionID(), d.getPromotionID()))
                return true;
        }
        return false;
    }

    @Override
    public boolean checkSAInvoiceDetailCondition(Promotion promotion, boolean isShowErrMsg) {
        // Answers whether the rows give this promotion anything to act on. Every negative path,
        // exceptions included, ends at the shared toast below when isShowErrMsg is set. Invoice
        // discounts only need a non-empty detail list.
        if (promotion == null) {
            if (isShowErrMsg) {
                ToastMessageDialog messageDialog = new ToastMessageDialog(context, context.getString(R.string.qs_promotion_msg_invoice_not_apply_promotion));
                messageDialog.show();
            }
            return false;
        }
        try {
            if (invoiceDetails != null && !invoiceDetails.isEmpty()) {
                if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                    return true;
                }

                List<PromotionDetailByItem> promotionDetailByItems = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID() ,"1");
                // Category discounts replace the item-based lines with the category query, as in
                // findConflictedInvoiceDetails.
                if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM && promotion.getDiscountItemType() == DiscountItemType.CATEGORY){
                    promotionDetailByItems = SQLitePromotionBL.getInstance().selectPromotionDetailByItemByPromotionID(promotion.getPromotionID());
                }
                if (promotionDetailByItems != null && !promotionDetailByItems.isEmpty()) {
                    switch (promotion.getEPromotionType()) {
                        case DONATE:
                        case DISCOUNT_ITEM:
                            if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM &&
                                    promotion.getDiscountItemType() == DiscountItemType.CATEGORY){
                                // One matching row for any line is enough to return true.
                                for (PromotionDetailByItem d : promotionDetailByItems){
                                    // KHÔNG hiển thị tùy chọn áp dụng khuyến mãi khi không có bất cứ thứ gì trong loại mà khuyến mãi áp dụng
                                    for (SAInvoiceDetail s : invoiceDetails){
                                        if (matchesCategoryOf(d, s)) {
                                            return true;
                                        }
                                    }
                                }
                            }else {
                                for (PromotionDetailByItem d : promotionDetailByItems) {
                                    // KHÔNG hiển thị tùy chọn áp dụng khuyến mãi khi không có bất cứ thứ gì trong loại mà khuyến mãi áp dụng
                                    for (SAInvoiceDetail s : invoiceDetails) {
                                        if (TextUtils.equals(d.getInventoryItemID(), s.getItemID())) {
                                            return true;
                                        }
                                    }
                                }
                            }
                            break;

                        case BUY_N_DONATE_M:
                            // Repeats the bought-quantity count of applyBuyMDonateNPromotion:
                            // matching rows are summed and the gift children of the last bought
                            // row are subtracted. A promotion with no condition passes.
                            List<PromotionQuantityCondition> conditions = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
                            if (conditions.isEmpty()) return true;
                            PromotionQuantityCondition condition = conditions.get(0);
                            double quantity = condition.getQuantity();
                            double quantityMade = 0;
                            double procNumber = 0;
                            String posRef = null;
                            // SPECIAL_ITEM counts rows of the condition's item and GROUP counts
                            // rows in the condition's category; either kind of match moves posRef.
                            for (SAInvoiceDetail s : invoiceDetails) {
                                if ((promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM &&
                                        TextUtils.equals(condition.getInventoryItemID(), s.getItemID()))) {
                                    quantityMade += s.getQuantity();
                                    posRef = s.getRefDetailID();
                                } else if ((promotion.getEBuyItemCondition() == BuyItemCondition.GROUP &&
                                        isItemInCategory(condition.getInventoryItemCategoryID(), s.getItemID()))) {
                                    quantityMade += s.getQuantity();
                                    posRef = s.getRefDetailID();
                                }
                                if (isPromotionChildOf(posRef, s)) procNumber += s.getQuantity();
                            }
                            // Example, condition 2: 5 bought with 1 already given leaves 4, which
                            // passes; 1 or 0 left fails.
                            quantity = quantityMade - procNumber;
                            if (quantity == 0) break;
                            // Nếu số lượng của tổng món mua < với số lượng theo thiết lập
                            if (quantity < condition.getQuantity()) break;
                            //Nếu như item khuyến mãi có trong invoice detail
                            for (PromotionDetailByItem d : promotionDetailByItems) {
                                // A gift item that is also a bought item needs strictly more than
                                // the condition, because the gift is taken from the bought units.
                                // Any other gift item on the invoice passes once the condition is
                                // reached.
                                for (SAInvoiceDetail s : invoiceDetails) {
                                    if (s.getQuantity() > 0 && TextUtils.equals(d.getInventoryItemID(), s.getItemID())) {
                                        if (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM &&
                                                TextUtils.equals(condition.getInventoryItemID(), d.getInventoryItemID())) {
                                            if (quantity > condition.getQuantity()) return true;
                                            continue;
                                        } else if (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP &&
                                                isItemInCategory(condition.getInventoryItemCategoryID(), d.getInventoryItemID())) {
                                            if (quantity > condition.getQuantity()) return true;
                                            continue;
                                        }
                                        return true;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Shared failure exit: no return above was reached, or an exception was logged.
        if (isShowErrMsg) {
            ToastMessageDialog messageDialog = new ToastMessageDialog(context, context.getString(R.string.qs_promotion_msg_invoice_not_apply_promotion));
            messageDialog.show();
        }
        return false;
    }

    @Override
    public void cloneInvoiceInfo() {
        // Serialises to JSON and back to make a deep copy, so later in-place edits leave the
        // snapshot untouched.
        clonedInvoice = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoice), SAInvoice.class);
        Type type = new TypeToken<List<SAInvoiceDetail>>() {
        }.getType();
        // The TypeToken keeps the element type, so Gson rebuilds SAInvoiceDetail objects.
        clonedInvoiceDetails = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoiceDetails), type);
    }

    @Override
    public List<Promotion> filterAndSortListPromotionAutoApply(List<Promotion> promotionList) {
        // Keeps auto-apply promotions, gives each a priority by type, sorts them and cuts the list
        // after the first invoice discount. Example: auto-apply [other, DISCOUNT_INVOICE, DONATE]
        // sorts to DONATE(0), DISCOUNT_INVOICE(2), other(3), and the first two are returned. Null
        // or empty input, or an exception, returns null.
        try {
            // Step 1 declare variables
            // Step 2 Filter promotions that are set to auto apply
            List<Promotion> filteredPromotionList = new ArrayList<>();
            if (promotionList != null && !promotionList.isEmpty()) {
                for (Promotion promotion : promotionList) {
                    // Null entries and promotions not set to auto-apply are dropped.
                    if (promotion == null || !promotion.isAutoApplyPromotion())
                        continue;
                    // Step 3 set priority
                    if (promotion.getEPromotionType() != null) {
                        // A promotion with no type keeps whatever priority it already had.
                        switch (promotion.getEPromotionType()) {
                            case DONATE:
                                promotion.setPriority(0);
                                break;
                            case DISCOUNT_ITEM:
                                promotion.setPriority(1);
                                break;
                            case DISCOUNT_INVOICE:
                                promotion.setPriority(2);
                                break;
                            default:
                                promotion.setPriority(3);
                                break;
                        }
                    }
                    filteredPromotionList.add(promotion);
                }

                // Step 4 Sort promotion priority: DONATE < DISCOUNT_ITEM < DISCOUNT_INVOICE < Others
                sortPromotionsByPriority(filteredPromotionList);

                // Step 5 Keep the promotions up to and including the first DISCOUNT_INVOICE
                List<Promotion> finalList = new ArrayList<>();
                for (int i = 0; i < filteredPromotionList.size(); i++) {
                    Promotion promotion = filteredPromotionList.get(i);
                    if (promotion != null && promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                        // subList is a view backed by filteredPromotionList, not a separate list.
                        // With no invoice discount, the empty finalList receives every promotion
                        // instead.
                        finalList = filteredPromotionList.subList(0, i + 1);
                        break;
                    }
                }
                if (finalList.size() == 0) {
                    finalList.addAll(filteredPromotionList);
                }
                return finalList;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        // step 5 return result
        return null;
    }

    @Override
    public List<Promotion> filterListPromotionOrderOnline(List<Promotion> promotionList, Order orderOnline) {
        try {
            // Step 1 declare variables
            // Step 2 Keep promotions contained in the online order
            List<Promotion> filteredPromotionList = new ArrayList<>();
            // Keeps the promotions whose id the online order contains, in input order. Null or
            // empty input returns null instead of an empty list.
            if (promotionList != null && !promotionList.isEmpty()) {
                for (Promotion promotion : promotionList) {
                    if (promotion == null || !orderOnline.isContainPromotionID(promotion.getPromotionID()))
                        continue;
                    filteredPromotionList.add(promotion);
                }
            } else return null;

            // Step 3 return result
            return filteredPromotionList;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return null;
        }
    }

    @Override
    public double getTotalItemAmountIgnoreItemApplyPromotion() {
        // step 1 declare variables
        List<String> parentIds = new ArrayList<>();
        // Sums the amounts of rows not tied to an item promotion. A main row is skipped when its
        // own RefDetailID is marked, and an addition row when its ParentID is. Example: a promoted
        // row of 100 with its addition of 20, plus a plain row of 50, gives 50.
        PreciseNumber totalAmount = new PreciseNumber(0.0);
        // step 2 check invoice detail list and get total input amount
        if (invoiceDetails != null && !invoiceDetails.isEmpty()) {
            for (SAInvoiceDetail s : invoiceDetails) {
                // First pass: the ParentID of every promotion child is recorded as a marked
                // parent.
                if (s.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) {
                    parentIds.add(s.getParentID());
                }
            }
            for (SAInvoiceDetail s : invoiceDetails) {
                if (s.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) continue;
                // An addition row is judged by its ParentID, so it follows the promoted state of
                // the row it hangs on.
                if (s.isInventoryItemAddition()) {
                    if (parentIds.contains(s.getParentID())) continue;
                    totalAmount.plus(s.getAmount());
                } else {
                    if (parentIds.contains(s.getRefDetailID())) continue;
                    totalAmount.plus(s.getAmount());
                }
            }
        }
        // step 3 return result
        return totalAmount.getValue();
    }

    /**
     * Check if the selected quantities can be allocated without exceeding the remaining quantity.
     * Uses calculateItemAllocation with validateOnly=true and restores invoiceDetails when allocation fails.
     */
    boolean isAllocationPossible(Promotion promotion, double quantity, PromotionQuantityCondition condition, List<PromotionDetailByItem> detailByItemList) {
        try {
            // Save state before simulation
            Type type = new TypeToken<List<SAInvoiceDetail>>() {}.getType();
            // Snapshot of the detail list, used to restore it on failure. On success the simulated
            // gift children stay in invoiceDetails.
            List<SAInvoiceDetail> saInvoiceTempDetails = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoiceDetails), type);
            if (detailByItemList != null && !detailByItemList.isEmpty()) {
                double remaining = quantity;
                // Each gift item with a non-zero quantity is simulated with the user's selected
                // quantity, and the left-over bought quantity is passed on. The check fails if an
                // allocation errors or does not reduce the left-over.
                for (PromotionDetailByItem pItem : detailByItemList) {
                    // Skip items with zero quantity
                    if (pItem.getQuantity() == 0) continue;
                    Pair2<Double, Double> result = calculateItemAllocation(promotion, remaining, condition, pItem, true);
                    // clear and addAll restore the contents inside the same list object, unlike
                    // rollBackToCloneData, which swaps the reference.
                    if (result == null || result.second == null) {
                        // Restore state and return false
                        invoiceDetails.clear();
                        invoiceDetails.addAll(saInvoiceTempDetails);
                        return false;
                    }
                    // Example, buy 2 get 1 with 7 bought and 2 gifts selected: second is 1, which
                    // is below 7, so the next item works with 1.
                    if (result.second < remaining) {
                        remaining = result.second;
                    } else {
                        // Remaining quantity did not decrease, restore state and return false
                        invoiceDetails.clear();
                        invoiceDetails.addAll(saInvoiceTempDetails);
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return true; // Default to true on error
        }
    }

    @Override
    public void removePromotion(Promotion promotion) {
        // Step 1 Check parameter
        if(promotion == null)
            return;
        try {
            // step 2 remove promotion if promotion is invoice
            if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE){
                // Invoice discounts live on the invoice itself, so clearing its fields is enough.
                invoice.setPromotionID(null);
                invoice.setPromotionName(null);
                invoice.setPromotionRate(0);
                invoice.setPromotionAmount(0);
                invoice.setApplyForNoPromotion(false);
            } else{
                if (invoiceDetails == null|| invoiceDetails.isEmpty()) return;
                // Walks backwards so that remove(i) never shifts a row still to be checked. Every
                // row carrying the promotion id is removed, whether it is a parent or a child.
                for (int i = invoiceDetails.size() - 1; i >= 0; i--){
                    SAInvoiceDetail saInvoiceDetail = invoiceDetails.get(i);

                    if(TextUtils.equals(promotion.getPromotionID(), saInvoiceDetail.getPromotionID())){
                        invoiceDetails.remove(i);
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void resetCheckBoxPromotion(List<Promotion> types){
        try {
            if (types != null && !types.isEmpty()){
                for(int i = 0; i < types.size(); i++){
                    Promotion promotion = types.get(i);
                    // Ticks each promotion exactly when checkPromotionIsApplied finds it on the
                    // current invoice.
                    promotion.setChecked(checkPromotionIsApplied(promotion));
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void rollBackToCloneData() {
        // Copies the snapshot again instead of handing it out, so it can be restored more than
        // once. After this call getSAInvoice and getSAInvoiceDetailList return new objects.
        invoice = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(clonedInvoice), SAInvoice.class);
        Type type = new TypeToken<List<SAInvoiceDetail>>() {
        }.getType();
        invoiceDetails = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(clonedInvoiceDetails), type);
    }

    @Override
    public SAInvoice getSAInvoice() {
        // Returns the live object, which a rollback may have replaced.
        return invoice;
    }

    @Override
    public List<SAInvoiceDetail> getSAInvoiceDetailList() {
        // Returns the live list, whose contents change with every apply or remove call.
        return invoiceDetails;
    }

}
