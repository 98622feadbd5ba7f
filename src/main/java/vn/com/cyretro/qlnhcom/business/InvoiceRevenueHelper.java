/*
 * Builds a revenue report from sales invoices and their detail lines, and offers filtering and
 * sorting of such lines. buildRevenueSummary calls buildRevenueDetail, which walks each invoice to
 * total service, delivery, VAT and PLT amounts. For each invoice it picks that invoice's lines,
 * computes a base amount and spreads the invoice promotion and coupon discount over the lines,
 * writing AmountByItem, PromotionByItem and IncomeByItem onto the detail objects in place. Parent
 * lines then absorb their children's values and share the invoice's other promotion. The summary
 * merges these lines by item and collects unit and category names, while filterInvoiceDetails and
 * sortByItemName work on any detail list on their own.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.object.RevenueDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.saleitem.InventoryCategorySale;
import vn.com.cyretro.qlnhcom.object.saleitem.UnitSale;

/**
 * Holds only static methods and no fields; the SAInvoiceDetail objects passed in are modified in
 * place, so callers see the computed per-item values on their own lists.
 */
public class InvoiceRevenueHelper {

    // --- buildRevenueDetail and related private methods ---

    private static RevenueDetail buildRevenueDetail(List<SAInvoice> invoiceList, List<SAInvoiceDetail> invoiceDetailList) {
        // Totals from all invoices accumulate on this single RevenueDetail, and flattenedDetails
        // gathers each invoice's parent lines in invoice order.
        RevenueDetail revenueDetail = new RevenueDetail();
        List<SAInvoiceDetail> flattenedDetails = new ArrayList<>();

        // A null or empty detail list returns before any invoice is read and before
        // setListDetails, so even invoice-level totals stay unsummed; buildRevenueSummary copes
        // with the unset list.
        if (invoiceDetailList == null || invoiceDetailList.isEmpty()) {
            return revenueDetail;
        }

        // An exception stops the remaining invoices but keeps everything summed so far, and the
        // partial flattened list is still attached below.
        try {
            for (SAInvoice invoice : invoiceList) {
                // These start as the stored fees and are replaced by their pre-tax part only when
                // prices include VAT outside the Vietnam national type; either way they feed
                // ServiceAmount and ShipAmount below.
                double serviceFeeIncludingTax = invoice.getServiceAmount();
                double deliveryFeeIncludingTax = invoice.getDeliveryAmount();

                // Service fee tax
                if (invoice.getServiceTaxRate() != null && invoice.getServiceTaxRate() > 0
                        || (invoice.isApplyServiceFeeWhenRequire() && invoice.isApplyTaxWhenRequire())
                        || invoice.isTaxForServiceEachInventoryItem()) {

                    // Reached when the invoice has a positive service tax rate, applies both fee
                    // and tax on request, or taxes service per item. The tax is backed out with
                    // the rate from PermissionManager, not the invoice: a rate of 10 gives a
                    // multiplier of 1.1, so a fee of 110 becomes 100. A null or negative rate
                    // counts as 0, leaving the fee whole.
                    if (invoice.isInventoryItemUnitPriceIncludedVAT()
                            && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                        Double serviceTaxRateVal = PermissionManager.getInstance().getServiceTax();
                        if (serviceTaxRateVal == null || Double.compare(serviceTaxRateVal, 0.0) == -1) {
                            serviceTaxRateVal = 0.0;
                        }
                        double taxMultiplier = PreciseNumber.add(1.0, PreciseNumber.divide(serviceTaxRateVal, 100.0).getValue()).getValue();
                        serviceFeeIncludingTax = MISACommon.roundAmount(PreciseNumber.divide(invoice.getServiceAmount(), taxMultiplier).getValue());
                        revenueDetail.setServiceTaxFee(PreciseNumber.add(revenueDetail.getServiceTaxFee(), serviceFeeIncludingTax).getValue());
                    } else {
                        // In every other taxed case the full stored service amount counts as
                        // taxable service fee.
                        revenueDetail.setServiceTaxFee(PreciseNumber.add(revenueDetail.getServiceTaxFee(), invoice.getServiceAmount()).getValue());
                    }
                }

                // Delivery fee tax
                if (invoice.getDeliveryTaxRate() != null && invoice.getDeliveryTaxRate() > 0 || invoice.isApplyTaxWhenRequire()) {
                    // Runs for a positive delivery tax rate or when tax applies on request; the
                    // back-out uses the delivery tax option from dbOptionValues, so at 5 a
                    // delivery fee of 105 becomes 100.
                    if (invoice.isInventoryItemUnitPriceIncludedVAT()
                            && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                        double taxMultiplier = PreciseNumber.add(1.0,
                                PreciseNumber.divide(MISACommon.dbOptionValues.getTaxForDelivery(), 100.0).getValue()).getValue();
                        deliveryFeeIncludingTax = MISACommon.roundAmount(PreciseNumber.divide(invoice.getDeliveryAmount(), taxMultiplier).getValue());
                        revenueDetail.setDeliveryTaxFee(PreciseNumber.add(revenueDetail.getDeliveryTaxFee(), deliveryFeeIncludingTax).getValue());
                    } else {
                        // Otherwise the whole stored delivery amount counts as taxable delivery
                        // fee.
                        revenueDetail.setDeliveryTaxFee(PreciseNumber.add(revenueDetail.getDeliveryTaxFee(), invoice.getDeliveryAmount()).getValue());
                    }
                }

                // Accumulate amounts
                revenueDetail.setServiceAmount(PreciseNumber.add(revenueDetail.getServiceAmount(), serviceFeeIncludingTax).getValue());
                // Ship amount receives the delivery fee after any VAT back-out above, or the
                // stored amount when none applied.
                revenueDetail.setShipAmount(PreciseNumber.add(revenueDetail.getShipAmount(), deliveryFeeIncludingTax).getValue());
                // With VAT-inclusive prices the invoice VAT is taken as stored; otherwise PLT is
                // subtracted from it, so VAT 50 with PLT 10 adds 40, while PLT is summed on its
                // own just below.
                revenueDetail.setVatAmount(PreciseNumber.add(revenueDetail.getVatAmount(),
                        invoice.isInventoryItemUnitPriceIncludedVAT()
                                ? invoice.getVATAmount()
                                : PreciseNumber.subtract(invoice.getVATAmount(), invoice.getPLTAmount()).getValue()).getValue());
                revenueDetail.setPltAmount(PreciseNumber.add(revenueDetail.getPltAmount(), invoice.getPLTAmount()).getValue());

                // Delivery discount
                if (!invoice.isReceiveCashWithPromotion() && invoice.getDeliveryPromotionAmount() > 0) {
                    revenueDetail.setDeliveryDiscountAmount(
                            PreciseNumber.add(revenueDetail.getDeliveryDiscountAmount(), invoice.getDeliveryPromotionAmount()).getValue());
                }

                // Distribute promotion/discount to detail items
                List<SAInvoiceDetail> detailsForInvoice = getDetailsByInvoiceRefId(invoiceDetailList, invoice.getRefID());
                // The base for spreading the invoice promotion is the rounded total of
                // non-promotion lines minus the rounded total of per-dish promotion lines.
                double itemsAmount = sumNonPromotionAmounts(detailsForInvoice);
                // This writes the per-item amount, promotion and income onto every line of the
                // invoice; the parent roll-up below reads those values, so it must run first.
                distributeInvoiceDiscount(invoice, detailsForInvoice, itemsAmount);

                // Only parent lines enter this list and so the result; child lines contribute only
                // through their parent's totals.
                List<SAInvoiceDetail> invoiceDetailFlat = new ArrayList<>();

                for (SAInvoiceDetail detail : detailsForInvoice) {
                    if (detail.isParent()) {
                        // Sum the children first, then add the totals to the parent
                        double childAmount = 0;
                        double childPromotion = 0;
                        double childIncome = 0;
                        // Children are matched by ParentID equal to the parent's RefDetailID
                        // within this invoice only. Example: a parent with AmountByItem 100 and
                        // children of 20 and 30 ends with 150; a parent without children keeps its
                        // own values.
                        for (SAInvoiceDetail child : detailsForInvoice) {
                            if (TextUtils.equals(child.getParentID(), detail.getRefDetailID())) {
                                childAmount = PreciseNumber.add(childAmount, child.getAmountByItem()).getValue();
                                childPromotion = PreciseNumber.add(childPromotion, child.getPromotionByItem()).getValue();
                                childIncome = PreciseNumber.add(childIncome, child.getIncomeByItem()).getValue();
                            }
                        }
                        detail.setAmountByItem(PreciseNumber.add(detail.getAmountByItem(), childAmount).getValue());
                        detail.setPromotionByItem(PreciseNumber.add(detail.getPromotionByItem(), childPromotion).getValue());
                        detail.setIncomeByItem(PreciseNumber.add(detail.getIncomeByItem(), childIncome).getValue());
                        // The quantity is the parent's own; child quantities are not added.
                        detail.setTotalQuantityByItem(detail.getQuantity());
                        invoiceDetailFlat.add(detail);
                    }
                }

                // Distribute other promotion amount proportionally
                double otherPromotion = invoice.getOtherPromotionAmount();
                double totalIncomeByItem = 0;
                // The other promotion is shared by income: with 30 to spread over incomes of 100
                // and 200, the first parent gets 10 and the second 20.
                if (otherPromotion > 0) {
                    for (SAInvoiceDetail detail : invoiceDetailFlat) {
                        totalIncomeByItem = PreciseNumber.add(totalIncomeByItem, detail.getIncomeByItem()).getValue();
                    }
                }
                // A zero total skips the spread, which also avoids dividing by zero when no parent
                // has income or there is no other promotion.
                if (totalIncomeByItem > 0) {
                    for (SAInvoiceDetail detail : invoiceDetailFlat) {
                        double incomeDiscount = PreciseNumber.multiply(
                                PreciseNumber.divide(detail.getIncomeByItem(), totalIncomeByItem).getValue(),
                                otherPromotion).getValue();
                        detail.setPromotionByItem(PreciseNumber.add(detail.getPromotionByItem(), incomeDiscount).getValue());
                        // Income is recomputed as amount minus the new promotion rather than by
                        // subtracting the share from the old income.
                        detail.setIncomeByItem(PreciseNumber.subtract(detail.getAmountByItem(), detail.getPromotionByItem()).getValue());
                    }
                }

                if (!invoiceDetailFlat.isEmpty()) {
                    flattenedDetails.addAll(invoiceDetailFlat);
                }
            }
        } catch (Exception ex) {
            // The exception is logged and not rethrown, so callers always get a RevenueDetail
            // back.
            MISACommon.logException(ex);
        }

        revenueDetail.setListDetails(flattenedDetails);
        return revenueDetail;
    }

    // --- buildRevenueSummary ---

    public static RevenueDetail buildRevenueSummary(List<SAInvoice> invoiceList, List<SAInvoiceDetail> invoiceDetailList) {
        List<SAInvoiceDetail> detailsForPrint = new ArrayList<>();

        RevenueDetail fullRevenueDetail = buildRevenueDetail(invoiceList, invoiceDetailList);
        List<SAInvoiceDetail> listDetails = fullRevenueDetail.getListDetails();
        // With no lines the summary still carries the invoice-level totals, but gets an empty list
        // and no unit or category names.
        if (listDetails == null || listDetails.isEmpty()) {
            fullRevenueDetail.setListDetails(detailsForPrint);
            return fullRevenueDetail;
        }

        // Lines merge into detailsForPrint by equal item ID and inventory item code. The first
        // line for a key becomes the merged entry and later matches add amount, promotion,
        // quantity and income into it, so that detail object is changed in place.
        outerLoop:
        for (SAInvoiceDetail detail : listDetails) {
            // Express cash lines are never printed; their amount is summed as change refunded to
            // the customer.
            if (detail.getERefDetailType() == RefDetailType.EXPRESS_CASH) {
                fullRevenueDetail.setCustomerRefundChange(
                        PreciseNumber.add(fullRevenueDetail.getCustomerRefundChange(), detail.getAmount()).getValue());
            } else {
                if (detailsForPrint.isEmpty()) {
                    // A line with no item ID gets the generic other-item label; such lines sharing
                    // the same code merge into one entry.
                    if (TextUtils.isEmpty(detail.getItemID())) {
                        detail.setItemName(MyApplication.getAppContext().getString(R.string.common_label_other_item));
                    }
                    detailsForPrint.add(detail);
                } else {
                    for (SAInvoiceDetail printedDetail : detailsForPrint) {
                        if (TextUtils.equals(detail.getItemID(), printedDetail.getItemID())
                                && TextUtils.equals(detail.getInventoryItemCode(), printedDetail.getInventoryItemCode())) {
                            printedDetail.setAmountByItem(PreciseNumber.add(printedDetail.getAmountByItem(), detail.getAmountByItem()).getValue());
                            printedDetail.setPromotionByItem(PreciseNumber.add(printedDetail.getPromotionByItem(), detail.getPromotionByItem()).getValue());
                            printedDetail.setTotalQuantityByItem(PreciseNumber.add(printedDetail.getTotalQuantityByItem(), detail.getTotalQuantityByItem()).getValue());
                            printedDetail.setIncomeByItem(PreciseNumber.add(printedDetail.getIncomeByItem(), detail.getIncomeByItem()).getValue());
                            // Moving to the next source line once merged ensures a line adds into
                            // one entry only.
                            continue outerLoop;
                        }
                    }
                    if (TextUtils.isEmpty(detail.getItemID())) {
                        detail.setItemName(MyApplication.getAppContext().getString(R.string.common_label_other_item));
                    }
                    detailsForPrint.add(detail);
                }
            }
        }

        // Collect unit names
        List<UnitSale> listUnitNames = new ArrayList<>();
        // Units come from every flattened line, express cash included, keyed by unit name. Each
        // later line with a known unit appends its category ID, so the ID list can hold repeats.
        unitLoop:
        for (SAInvoiceDetail detail : listDetails) {
            if (listUnitNames.isEmpty()) {
                if (!TextUtils.isEmpty(detail.getUnitName())) {
                    List<String> listIds = new ArrayList<>();
                    if (!TextUtils.isEmpty(detail.getInventoryItemCategoryID())) {
                        listIds.add(detail.getInventoryItemCategoryID());
                    }
                    // Lines without a unit name are skipped, and the item type kept is that of the
                    // first line with this unit.
                    listUnitNames.add(new UnitSale(detail.getUnitName(), listIds, detail.getEInventoryItemType()));
                }
            } else {
                for (UnitSale unitSale : listUnitNames) {
                    if (!TextUtils.isEmpty(detail.getUnitName())
                            && TextUtils.equals(detail.getUnitName(), unitSale.getName())) {
                        if (!TextUtils.isEmpty(detail.getInventoryItemCategoryID())) {
                            // A unit whose category list is null gets a new list holding this ID.
                            if (unitSale.getListInventoryItemCategories() != null) {
                                unitSale.getListInventoryItemCategories().add(detail.getInventoryItemCategoryID());
                            } else {
                                List<String> listIds = new ArrayList<>();
                                listIds.add(detail.getInventoryItemCategoryID());
                                unitSale.setListInventoryItemCategories(listIds);
                            }
                        }
                        continue unitLoop;
                    }
                }
                if (!TextUtils.isEmpty(detail.getUnitName())) {
                    List<String> listIds = new ArrayList<>();
                    if (!TextUtils.isEmpty(detail.getInventoryItemCategoryID())) {
                        listIds.add(detail.getInventoryItemCategoryID());
                    }
                    listUnitNames.add(new UnitSale(detail.getUnitName(), listIds, detail.getEInventoryItemType()));
                }
            }
        }
        fullRevenueDetail.setListUnitNames(listUnitNames);

        // Collect category names
        List<InventoryCategorySale> listCategoryNames = new ArrayList<>();
        // Categories are unique by name; the item type and category ID kept are those of the first
        // line carrying that name.
        categoryLoop:
        for (SAInvoiceDetail detail : listDetails) {
            if (listCategoryNames.isEmpty()) {
                if (!TextUtils.isEmpty(detail.getItemCategoryName())) {
                    listCategoryNames.add(new InventoryCategorySale(
                            detail.getItemCategoryName(), detail.getEInventoryItemType(), detail.getInventoryItemCategoryID()));
                }
            } else {
                for (InventoryCategorySale inventoryCategorySale : listCategoryNames) {
                    if (!TextUtils.isEmpty(detail.getItemCategoryName())
                            && TextUtils.equals(detail.getItemCategoryName(), inventoryCategorySale.getName())) {
                        continue categoryLoop;
                    }
                }
                if (!TextUtils.isEmpty(detail.getItemCategoryName())) {
                    listCategoryNames.add(new InventoryCategorySale(
                            detail.getItemCategoryName(), detail.getEInventoryItemType(), detail.getInventoryItemCategoryID()));
                }
            }
        }
        fullRevenueDetail.setListInventoryItemCategoryNames(listCategoryNames);

        // The merged list replaces the flattened one, while unit and category names were gathered
        // from the unmerged lines.
        fullRevenueDetail.setListDetails(detailsForPrint);
        return fullRevenueDetail;
    }

    // --- sortByItemName ---

    public static void sortByItemName(List<SAInvoiceDetail> detailList) {
        try {
            // The collator for the current app language orders names by that language's rules, and
            // names are lowercased before comparing.
            final Collator collator = Collator.getInstance(
                    new Locale(LanguageManager.getInstance().getCurrentLanguageCode()));
            // The list is sorted in place; an exception is logged and not rethrown.
            Collections.sort(detailList, new Comparator<SAInvoiceDetail>() {
                @Override
                public int compare(SAInvoiceDetail detail1, SAInvoiceDetail detail2) {
                    // Lines with no item name sort before named lines.
                    if (detail1.getItemName() != null && detail2.getItemName() != null) {
                        return collator.compare(detail1.getItemName().toLowerCase(), detail2.getItemName().toLowerCase());
                    }
                    if (detail1.getItemName() == null) {
                        return detail2.getItemName() == null ? 0 : -1;
                    }
                    return 1;
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // --- filterInvoiceDetails ---

    public static List<SAInvoiceDetail> filterInvoiceDetails(
            List<SAInvoiceDetail> detailList,
            String strSearchCategory,
            String strSearchItemCategory,
            String strSearchUnit,
            String strSearchItemName) {

        // The four filters go through removeAccents and lowercasing exactly as the fields do, so
        // each test is a substring check on equally normalized text.
        final ArrayList<SAInvoiceDetail> result = new ArrayList<>();
        final String categoryFilter = MISACommon.removeAccents(strSearchCategory).toLowerCase();
        final String itemCategoryFilter = MISACommon.removeAccents(strSearchItemCategory).toLowerCase();
        final String unitFilter = MISACommon.removeAccents(strSearchUnit).toLowerCase();
        final String itemNameFilter = MISACommon.removeAccents(strSearchItemName).toLowerCase();

        // Lines passing all four tests are added to result; the name test passes when the item
        // name, non-unicode name or inventory item code contains the filter.
        CollectionUtils.select(detailList, new Predicate<SAInvoiceDetail>() {
            @Override
            public boolean evaluate(SAInvoiceDetail sad) {
                boolean matchesName = matchesItemName(sad, itemNameFilter)
                        || matchesNonUnicodeName(sad, itemNameFilter)
                        || matchesInventoryItemCode(sad, itemNameFilter);
                boolean matchesItemCategory = matchesItemCategoryName(sad, itemCategoryFilter);
                boolean matchesUnit = matchesUnitName(sad, unitFilter);
                boolean matchesCategory = matchesCategoryName(sad, categoryFilter);
                return matchesName && matchesItemCategory && matchesUnit && matchesCategory;
            }
        }, result);
        return result;
    }

    private static boolean matchesCategoryName(SAInvoiceDetail sad, String categoryFilter) {
        // An empty filter passes any line; otherwise a line with a null category name fails.
        if (TextUtils.isEmpty(categoryFilter)) return true;
        if (sad.getCategoryName() != null) {
            return MISACommon.removeAccents(sad.getCategoryName()).toLowerCase().contains(categoryFilter);
        }
        return false;
    }

    private static boolean matchesUnitName(SAInvoiceDetail sad, String unitFilter) {
        // A null unit name passes only for an empty filter, and a non-null name always contains an
        // empty filter, so an empty filter passes every line.
        if (sad.getUnitName() != null) {
            return MISACommon.removeAccents(sad.getUnitName()).toLowerCase().contains(unitFilter);
        }
        return TextUtils.isEmpty(unitFilter);
    }

    private static boolean matchesItemCategoryName(SAInvoiceDetail sad, String itemCategoryFilter) {
        // Same rule as the category test: empty filter passes, null item category name fails
        // otherwise.
        if (TextUtils.isEmpty(itemCategoryFilter)) return true;
        if (sad.getItemCategoryName() != null) {
            return MISACommon.removeAccents(sad.getItemCategoryName()).toLowerCase().contains(itemCategoryFilter);
        }
        return false;
    }

    private static boolean matchesInventoryItemCode(SAInvoiceDetail sad, String itemNameFilter) {
        // The code, non-unicode name and item name tests share one rule: a null field passes only
        // an empty filter.
        if (sad.getInventoryItemCode() != null) {
            return MISACommon.removeAccents(sad.getInventoryItemCode()).toLowerCase().contains(itemNameFilter);
        }
        return TextUtils.isEmpty(itemNameFilter);
    }

    private static boolean matchesNonUnicodeName(SAInvoiceDetail sad, String itemNameFilter) {
        if (sad.getInventoryItemNameNonUnicode() != null) {
            return MISACommon.removeAccents(sad.getInventoryItemNameNonUnicode()).toLowerCase().contains(itemNameFilter);
        }
        return TextUtils.isEmpty(itemNameFilter);
    }

    private static boolean matchesItemName(SAInvoiceDetail sad, String itemNameFilter) {
        if (sad.getItemName() != null) {
            return MISACommon.removeAccents(sad.getItemName()).toLowerCase().contains(itemNameFilter);
        }
        return TextUtils.isEmpty(itemNameFilter);
    }

    // --- getDetailsByInvoiceRefId ---

    private static List<SAInvoiceDetail> getDetailsByInvoiceRefId(List<SAInvoiceDetail> detailList, String refId) {
        // Expects each invoice's lines to sit together in the list: adding stops at the first
        // non-matching line after a match, so lines of the same invoice after a gap are not
        // returned. Order is preserved.
        boolean isStartAdding = false;
        List<SAInvoiceDetail> filteredDetails = new ArrayList<>();
        for (SAInvoiceDetail detail : detailList) {
            if (TextUtils.equals(refId, detail.getRefID())) {
                filteredDetails.add(detail);
                isStartAdding = true;
            } else if (isStartAdding) {
                break;
            }
        }
        return filteredDetails;
    }

    // --- sumNonPromotionAmounts ---

    private static double sumNonPromotionAmounts(List<SAInvoiceDetail> detailList) {
        PreciseNumber totalAmountForPromotionItems = PreciseNumber.of(0.0);
        PreciseNumber totalAmountForOtherItems = PreciseNumber.of(0.0);

        // Express cash lines are skipped, per-dish promotion lines feed the first total and all
        // other lines the second.
        for (SAInvoiceDetail detail : detailList) {
            if (detail.getERefDetailType() == RefDetailType.EXPRESS_CASH) {
                continue;
            }
            if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                totalAmountForPromotionItems.plus(detail.getAmount());
            } else {
                totalAmountForOtherItems.plus(detail.getAmount());
            }
        }

        double totalPromotionRounded = MISACommon.roundAmount(totalAmountForPromotionItems.getValue());
        double totalOtherRounded = MISACommon.roundAmount(totalAmountForOtherItems.getValue());
        // Each total is rounded before the subtraction and the difference is rounded again; other
        // lines of 150 and promotion lines of 20 give 130.
        return MISACommon.roundAmount(PreciseNumber.subtract(totalOtherRounded, totalPromotionRounded).getValue());
    }

    // --- distributeInvoiceDiscount ---

    private static void distributeInvoiceDiscount(SAInvoice invoice, List<SAInvoiceDetail> detailList, double nonPromotionTotal) {
        try {
            // These hold the promotion and coupon discount already given to earlier lines, so the
            // last line can take what remains.
            PreciseNumber itemAmountTotal = PreciseNumber.of(0.0);
            PreciseNumber invoiceAmountTotal = PreciseNumber.of(0.0);
            // This PaymentBusiness total replaces nonPromotionTotal as the promotion base when the
            // invoice promotion applies only to lines without their own promotion.
            double amountForNoPromotion = PaymentBusiness.sumNonPromotionAmount(detailList);

            for (int i = 0; i < detailList.size(); i++) {
                SAInvoiceDetail item = detailList.get(i);

                double amountByItem = item.getAmount();
                // A per-line tax rate is used only when both the permission and the database
                // option allow several VAT rates, with a null line rate as 0; otherwise the single
                // VAT rate option applies to every line.
                double taxRate = PermissionManager.getInstance().isApplyManyVATRateForInventory()
                        && MISACommon.dbOptionValues.isHasApplyManyVATRate()
                        ? (item.getTaxRate() == null ? 0.0 : item.getTaxRate().doubleValue())
                        : MISACommon.dbOptionValues.getVATRate();
                double itemPromotionAmountByItem;
                double incomeByItem;

                // Per-dish promotion lines carry zeros themselves; their amount is charged to the
                // line their ParentID points to.
                if (item.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                    incomeByItem = 0;
                    itemPromotionAmountByItem = 0;
                    amountByItem = 0;
                } else {
                    double promotionAmountByitemTemp = 0;
                    for (SAInvoiceDetail itemChild : detailList) {
                        if (itemChild.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH
                                && TextUtils.equals(itemChild.getParentID(), item.getRefDetailID())) {
                            promotionAmountByitemTemp = PreciseNumber.add(promotionAmountByitemTemp, itemChild.getAmount()).getValue();
                        }
                    }

                    // Example: a dish of 100 with a per-dish promotion child of 20 leaves 80 as
                    // its base for invoice-level shares.
                    double amountByItemTemp = PreciseNumber.subtract(amountByItem, promotionAmountByitemTemp).getValue();

                    // The coupon is read from the database for each non-promotion line; its
                    // invoice discount amount, or 0 without a coupon, is the sum spread across
                    // lines.
                    SAInvoiceCoupon invoiceCoupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(invoice.getRefID());
                    double invoiceDiscount = 0;
                    if (invoiceCoupon != null) {
                        invoiceDiscount = invoiceCoupon.getInvoiceDiscountAmount();
                    }

                    double invoicePromotionAmount = invoice.getPromotionAmount();
                    int itemCount = detailList.size();

                    // The rate is promotion per unit of base: 30 over a base of 300 gives 0.1, so
                    // a line with base 80 gets 8. A zero base leaves the rate 0.
                    double rate = 0;
                    if (invoice.isApplyForNoPromotion()) {
                        if (amountForNoPromotion > 0) {
                            rate = PreciseNumber.divide(invoicePromotionAmount, amountForNoPromotion).getValue();
                        }
                    } else {
                        if (nonPromotionTotal > 0) {
                            rate = PreciseNumber.divide(invoicePromotionAmount, nonPromotionTotal).getValue();
                        }
                    }

                    // The last item takes the remainder so the totals match the invoice
                    double calItemPromotionAmount;
                    // When the promotion applies only to unpromoted lines, a line with its own
                    // per-dish promotion gets none. The last position of a multi-line list,
                    // counted over every line including promotion lines, takes the promotion minus
                    // earlier shares so rounding leftovers land there; a single-line list uses the
                    // rate.
                    if (invoice.isApplyForNoPromotion() && promotionAmountByitemTemp > 0) {
                        calItemPromotionAmount = 0;
                    } else if (i >= itemCount - 1 && itemCount != 1) {
                        calItemPromotionAmount = MISACommon.roundAmount(PreciseNumber.subtract(invoicePromotionAmount, itemAmountTotal.getValue()).getValue());
                    } else {
                        calItemPromotionAmount = MISACommon.roundAmount(PreciseNumber.multiply(amountByItemTemp, rate).getValue());
                        itemAmountTotal.plus(calItemPromotionAmount);
                    }

                    // The coupon discount is spread over the base left after the invoice
                    // promotion: a discount of 27 with base 300 and promotion 30 gives 0.1, and
                    // the rate stays 0 unless the base exceeds the promotion.
                    double discountRate = 0;
                    if (nonPromotionTotal > invoicePromotionAmount) {
                        discountRate = PreciseNumber.divide(invoiceDiscount,
                                PreciseNumber.subtract(nonPromotionTotal, invoicePromotionAmount).getValue()).getValue();
                    }

                    double calItemDiscountAmount;
                    // The last position takes the remaining discount, mirroring the promotion
                    // remainder above.
                    if (i >= itemCount - 1 && itemCount != 1) {
                        calItemDiscountAmount = MISACommon.roundAmount(PreciseNumber.subtract(invoiceDiscount, invoiceAmountTotal.getValue()).getValue());
                    } else {
                        // Each line's discount is taken on its base after its promotion share,
                        // e.g. (80 − 8) × 0.1 = 7.2 before rounding.
                        PreciseNumber amountCalDiscount = PreciseNumber.of(amountByItemTemp).minus(calItemPromotionAmount);
                        calItemDiscountAmount = MISACommon.roundAmount(PreciseNumber.multiply(amountCalDiscount.getValue(), discountRate).getValue());
                        invoiceAmountTotal.plus(calItemDiscountAmount);
                    }

                    // The combined reduction for this line; income below is the base minus this
                    // value.
                    double calItemReduceAmount = calItemPromotionAmount + calItemDiscountAmount;

                    // With VAT-inclusive prices the reduction is reported without VAT: at rate 10,
                    // a reduction of 15.2 becomes 15.2 / 1.1 before rounding, and the per-dish
                    // promotion is converted the same way before being added.
                    if (invoice.isInventoryItemUnitPriceIncludedVAT()) {
                        double calItemReduceAmountWithoutVAT;
                        if (taxRate > 0) {
                            double taxRateForItem = PreciseNumber.add(1.0, PreciseNumber.divide(taxRate, 100.0).getValue()).getValue();
                            promotionAmountByitemTemp = MISACommon.roundAmount(PreciseNumber.divide(promotionAmountByitemTemp, taxRateForItem).getValue());
                            calItemReduceAmountWithoutVAT = MISACommon.roundAmount(PreciseNumber.divide(calItemReduceAmount, taxRateForItem).getValue());
                        } else {
                            calItemReduceAmountWithoutVAT = calItemReduceAmount;
                        }
                        itemPromotionAmountByItem = PreciseNumber.add(promotionAmountByitemTemp, calItemReduceAmountWithoutVAT).getValue();
                    } else {
                        itemPromotionAmountByItem = PreciseNumber.add(promotionAmountByitemTemp, calItemReduceAmount).getValue();
                    }

                    // Income here still uses the VAT-inclusive reduction and is recomputed below
                    // when VAT is backed out.
                    incomeByItem = PreciseNumber.subtract(amountByItemTemp, calItemReduceAmount).getValue();
                }

                // Promotion lines are written with zeros, so the parent roll-up adds nothing from
                // them.
                item.setAmountByItem(amountByItem);
                item.setPromotionByItem(itemPromotionAmountByItem);
                item.setIncomeByItem(incomeByItem);

                // For VAT-inclusive prices with a positive rate, the amount becomes the pre-tax
                // value minus the line's PLT, and income becomes that amount minus the promotion.
                // Example: 110 at rate 10 with PLT 0 gives 100.
                if (invoice.isInventoryItemUnitPriceIncludedVAT() && taxRate > 0) {
                    double taxMultiplier = PreciseNumber.add(1.0, PreciseNumber.divide(taxRate, 100.0).getValue()).getValue();
                    PreciseNumber inventoryItemAmount = PreciseNumber.divide(item.getAmountByItem(), taxMultiplier);
                    inventoryItemAmount = inventoryItemAmount.minus(item.getPLTAmount());
                    final double itemAmountWithoutPromotionTemp = MISACommon.roundAmount(inventoryItemAmount.getValue());
                    item.setAmountByItem(itemAmountWithoutPromotionTemp);
                    PreciseNumber calAmount = PreciseNumber.subtract(item.getAmountByItem(), item.getPromotionByItem());
                    item.setIncomeByItem(calAmount.getValue());
                }
            }
        } catch (Exception ex) {
            // Logged and not rethrown; lines processed before the failure keep their new values.
            MISACommon.logException(ex);
        }
    }
}
