package vn.com.cyretro.qlnhcom.fragment;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.PaymentDonateItemPickerDialog;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.PromotionDetailByItem;
import vn.com.cyretro.qlnhcom.object.PromotionQuantityCondition;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Listener của dialog chọn món tặng cho CTKM mua n tặng m (tặng một món): applies the picked
 * gift items, or unchecks the promotion when they can not be given.
 */
class BuyNDonateMItemPickedListener implements PaymentDonateItemPickerDialog.Listener {
    final PaymentOptionFragment fragment;
    final Promotion promotion;
    final double totalQuantityInInvoice;
    final PromotionQuantityCondition pqc;

    BuyNDonateMItemPickedListener(PaymentOptionFragment fragment, Promotion promotion, double totalQuantityInInvoice, PromotionQuantityCondition pqc) {
        this.fragment = fragment;
        this.promotion = promotion;
        this.totalQuantityInInvoice = totalQuantityInInvoice;
        this.pqc = pqc;
    }

    @Override
    public void onDone(PaymentDonateItemPickerDialog dialog, List<PromotionDetailByItem> selectedItems) {
        try {
            if (fragment.simulateQuantityDiscount(promotion, totalQuantityInInvoice, pqc, selectedItems)) {
                dialog.dismiss();
                fragment.refreshPromotionChecks();
                fragment.invoiceDetailProvider.notifyIInvoiceUpdated();
            } else {
                fragment.uncheckPromotion(promotion.getPromotionID());
                new MessageDialog2(fragment.getActivity(), fragment.getString(R.string.take_bill_invoice_not_apply_promotion)).show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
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
