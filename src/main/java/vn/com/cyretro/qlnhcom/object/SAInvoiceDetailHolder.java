/*
 * Groups a flat list of invoice detail rows into one holder per parent row and computes the PLT
 * tax and its VAT for that parent. group builds the holders, keyed by each parent's RefDetailID,
 * and hands every other row to addChild, which files it as a topping, a promotion-by-dish line or
 * another child. The tax methods read the parent and these lists and write results back onto the
 * rows. calculatePLTAmountPriceNotInclude must run before either VAT method, since both read the
 * parent's PLT amount.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;

/**
 * lớp đóng gói
 *
 */

public class SAInvoiceDetailHolder {

    /**
     * Filled only through addChild, and each child lands in exactly one of these three lists.
     */
    private final List<SAInvoiceDetail> additions = new ArrayList<>();// topping
    private final List<SAInvoiceDetail> promotionItems = new ArrayList<>(); // CKTM theo mặt hàng
    private final List<SAInvoiceDetail> others = new ArrayList<>();

    /**
     * Supplies the holder's ID and sort order, and receives the tax fields the methods compute.
     */
    private final SAInvoiceDetail parent;

    /**
     * Not public, because holders are built by group, which pairs each one with its parent row.
     */
    SAInvoiceDetailHolder(@NotNull SAInvoiceDetail parent) {
        this.parent = parent;
    }

    /**
     * Null or empty input gives a new empty list, so callers never get null.
     */
    @NotNull
    public static List<SAInvoiceDetailHolder> group(List<SAInvoiceDetail> list){
        if (MISACommon.isNullOrEmpty(list)) return new ArrayList<>();

        final Map<String, SAInvoiceDetailHolder> map = new HashMap<>();
        // A later parent with the same RefDetailID replaces an earlier one.
        for (SAInvoiceDetail d : list) {
            if(d.isParent()) map.put(d.getRefDetailID(), new SAInvoiceDetailHolder(d));
        }

        for (SAInvoiceDetail d : list) {
            if (d.isParent()) continue;
            final SAInvoiceDetailHolder h = map.get(d.getParentID());
            // Rows whose ParentID matches no parent are dropped.
            if (h == null) continue;
            h.addChild(d);
        }

        // HashMap order is arbitrary, so the holders are sorted by the parent's sort order,
        // ascending.
        final List<SAInvoiceDetailHolder> lst = new ArrayList<>(map.values());
        if (!MISACommon.isNullOrEmpty(lst)) {
            Collections.sort(lst, (a, b) -> new CompareToBuilder().append(a.getSortOrder(), b.getSortOrder()).toComparison());
        }
        return lst;
    }

    /**
     * add child
     */
    public void addChild(SAInvoiceDetail detail) {
        // Null rows and rows that fail isChild against this parent are ignored.
        if (detail == null || !detail.isChild(parent)) return;

        if (detail.isInventoryItemAddition()) {//topping
            additions.add(detail);
        } else if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {// CKTM theo mặt hàng
            promotionItems.add(detail);
        } else {
            others.add(detail);
        }
    }

    /**
     * tính tiền thuế PLT
     */
    public double calculatePLTAmountPriceNotInclude() {
        // A zero rate, or a parent that does not apply PLT tax, stores and returns 0.
        if (parent.getPLTTaxRate() == 0 || !parent.isApplyPLTTax()) {
            parent.setPLTAmount(0);
            return parent.getPLTAmount();
        }
        final PreciseNumber pltRate = PreciseNumber.of(parent.getPLTTaxRate());
        final PreciseNumber amount = PreciseNumber.of(parent.getAmount());

        // The isCalcTaxBeforePromotion setting picks the branch. The first branch uses only
        // topping amounts, and the other also takes in the parent's promotion and coupon discount,
        // topping promotions and promotion-by-dish amounts.
        if (PermissionManager.getInstance().isCalcTaxBeforePromotion()) {
            for (SAInvoiceDetail addition : additions) {
                amount.plus(addition.getAmount());
            }
        } else {

            amount.minus(parent.getPromotionAmount());
            amount.minus(parent.getCouponDiscountAmount());

            for (SAInvoiceDetail addition : additions) {
                amount.plus(addition.getAmount());
                amount.minus(addition.getPromotionAmount());
            }

            for (SAInvoiceDetail promotion : promotionItems) amount.minus(promotion.getAmount());
        }

        // For rate 10 and base 100000: 10 × 0.2 × 100000 / 100 = 2000 before roundAmount.
        parent.setPLTAmount(MISACommon.roundAmount(pltRate.times(0.2).times(amount.getValue()).dividedBy(100).getValue()));
        return parent.getPLTAmount();
    }

    /**
     * tính thuế VAT PLT
     */
    public double calculatePltVatAmountMultiTaxRate() {
        // A null tax rate counts as 0. For rate 8 and a PLT amount of 2000, the VAT is 8 × 2000 /
        // 100 = 160 before rounding.
        double vatRate = parent.getTaxRate() == null ? 0 : parent.getTaxRate();
        parent.setVATPLTAmount(MISACommon.roundAmount(PreciseNumber.of(vatRate).times(parent.getPLTAmount()).dividedBy(100).getValue()));
        for (SAInvoiceDetail addition : additions) {
            addition.setVATPLTAmount(0);
        }
        for (SAInvoiceDetail promotion : promotionItems) promotion.setVATPLTAmount(0);
        for (SAInvoiceDetail other : others) other.setVATPLTAmount(0);
        // Adds to the existing TaxAmount, so each call adds the VAT again.
        parent.setTaxAmount(PreciseNumber.of(parent.getTaxAmount()).plus(parent.getVATPLTAmount()).getValue());
        return parent.getVATPLTAmount();
    }

    /**
     * tính thuế VAT PLT
     */
    public double calculatePltVatAmountOneTaxRate(double vatPLTRate) {

        // Uses the given rate instead of the parent's own tax rate.
        parent.setVATPLTAmount(MISACommon.roundAmount(PreciseNumber.of(vatPLTRate).times(parent.getPLTAmount()).dividedBy(100).getValue()));

        for (SAInvoiceDetail addition : additions) {
            addition.setPLTAmount(0);
        }
        for (SAInvoiceDetail promotion : promotionItems) promotion.setPLTAmount(0);
        for (SAInvoiceDetail other : others) other.setPLTAmount(0);

        parent.setTaxAmount(PreciseNumber.of(parent.getTaxAmount()).plus(parent.getVATPLTAmount()).getValue());
        return parent.getVATPLTAmount();
    }

    /**
     * Returns the parent's RefDetailID, the key group maps holders by.
     */
    public String getID() {
        return parent.getRefDetailID();
    }

    public int getSortOrder() {
        return parent.getSortOrder();
    }
}
