package vn.com.cyretro.qlnhcom.fragment;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.PromotionDetailByItem;
import vn.com.cyretro.qlnhcom.object.PromotionQuantityCondition;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Listener của dialog chọn món tặng cho CTKM mua n tặng m (tặng một món): applies the picked
 * gift items, or unchecks the promotion when they can not be given.
 */
class BuyNDonateMItemPickedListener extends BuyMSaleNItemPickedListener {

    BuyNDonateMItemPickedListener(PaymentOptionFragment fragment, Promotion promotion, double totalQuantityInInvoice, PromotionQuantityCondition pqc) {
        super(fragment, promotion, totalQuantityInInvoice, pqc);
    }

    @Override
    boolean apply(List<PromotionDetailByItem> selectedItems) {
        return fragment.simulateQuantityDiscount(promotion, totalQuantityInInvoice, pqc, selectedItems);
    }

    @Override
    void onNotApplied() {
        new ToastMessageDialog(fragment.getActivity(), fragment.getString(R.string.take_bill_invoice_not_apply_promotion)).show();
    }
}
