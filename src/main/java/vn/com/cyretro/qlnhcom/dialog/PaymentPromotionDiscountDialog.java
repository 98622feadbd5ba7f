package vn.com.cyretro.qlnhcom.dialog;

import android.content.res.Resources;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.Reason;

/**
 * Discount on one invoice line: a percentage or an amount (at most the line's value) and a
 * reason, reported without the percent flag.
 */
public class PaymentPromotionDiscountDialog extends PaymentPromotionDialog {

    public interface OnDoneListener {
        void onDone(DiscountType discountType, double value, Reason reason);
    }

    private OnDoneListener onDoneListener;

    public void setOnDoneListener(OnDoneListener onDoneListener) {
        this.onDoneListener = onDoneListener;
    }

    @Override
    protected String getTitleText(Resources resources) {
        return resources.getString(R.string.detail_discount_title);
    }

    @Override
    protected void notifyDone(DiscountType discountType, double value, Reason reason, boolean isPercent) {
        super.notifyDone(discountType, value, reason, isPercent);
        if (onDoneListener != null) {
            onDoneListener.onDone(discountType, value, reason);
        }
    }
}
