package vn.com.cyretro.qlnhcom.fragment;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.PaymentDonateItemPickerDialog;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.PromotionDetailByItem;
import vn.com.cyretro.qlnhcom.object.PromotionQuantityCondition;

/**
 * Listener của dialog chọn món cho CTKM mua m giảm giá n (giảm một món): applies the discount to
 * the picked items, or unchecks the promotion when it can not be applied.
 */
class BuyMSaleNItemPickedListener implements PaymentDonateItemPickerDialog.Listener {
    final PaymentOptionFragment fragment;
    final Promotion promotion;
    final double totalQuantityInInvoice;
    final PromotionQuantityCondition pqc;

    BuyMSaleNItemPickedListener(PaymentOptionFragment fragment, Promotion promotion, double totalQuantityInInvoice, PromotionQuantityCondition pqc) {
        this.fragment = fragment;
        this.promotion = promotion;
        this.totalQuantityInInvoice = totalQuantityInInvoice;
        this.pqc = pqc;
    }

    @Override
    public void onDone(PaymentDonateItemPickerDialog dialog, List<PromotionDetailByItem> selectedItems) {
        try {
            if (apply(selectedItems)) {
                dialog.dismiss();
                fragment.refreshPromotionChecks();
                fragment.invoiceDetailProvider.notifyIInvoiceUpdated();
            } else {
                fragment.uncheckPromotion(promotion.getPromotionID());
                onNotApplied();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /** Applies the promotion to the picked items; false when it can not be applied. */
    boolean apply(List<PromotionDetailByItem> selectedItems) {
        return fragment.applyAmountDiscountForItems(promotion, totalQuantityInInvoice, pqc, selectedItems);
    }

    /** After the promotion is unchecked because it could not be applied. */
    void onNotApplied() {
    }

    @Override
    public void onCancel(PaymentDonateItemPickerDialog dialog) {
        try {
            fragment.uncheckPromotion(promotion.getPromotionID());
            dialog.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
