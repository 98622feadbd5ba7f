/*
 * A small popup offering discount and giveaway actions for one invoice line; each tap is forwarded
 * to the listener with the popup as sender. The giveaway row is hidden when the line is billed by
 * time or when the user may only order online, and either condition alone is enough.
 */
package vn.com.cyretro.qlnhcom.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BasePopupWindow;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;

public class PaymentOrderDetailPromotionPopup extends BasePopupWindow {

    public PaymentOrderDetailPromotionPopup(SAInvoiceDetail saInvoiceDetail, Context context, PaymentOrderDetailPromotionPopup.OnPopupItemClickListener listener) {
        super(context);
        setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        View viewGiveaway = contentView.findViewById(R.id.viewGiveaway);
        // A line billed by time cannot take a giveaway, so the row is removed from the layout.
        if (saInvoiceDetail.isItemByTime()) {
            viewGiveaway.setVisibility(View.GONE);
        }
        setBackgroundDrawable(ContextCompat.getDrawable(context, 2131232370));
        contentView.findViewById(R.id.viewDiscount).setOnClickListener(v -> notifyDiscountClicked(listener, v));
        // This check is independent of the one above; the click listener is still attached below,
        // but a view set to GONE receives no taps.
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            contentView.findViewById(R.id.viewGiveaway).setVisibility(View.GONE);
        }
        contentView.findViewById(R.id.viewGiveaway).setOnClickListener(v -> notifyGiveawayClicked(listener, v));
    }

    /**
     * A null listener makes the tap a no-op.
     */
    private void notifyDiscountClicked(PaymentOrderDetailPromotionPopup.OnPopupItemClickListener listener, View v) {
        if (listener != null) {
            listener.onDiscountClicked(this);
        }
    }

    private void notifyGiveawayClicked(PaymentOrderDetailPromotionPopup.OnPopupItemClickListener listener, View v) {
        if (listener != null) {
            listener.onGiveawayClicked(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_popup_payment_order_detail_promotion;
    }

    @Override
    protected void initViews(View contentView) {

    }

    @Override
    protected void setupListeners(View contentView) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The sender is the popup itself, so the caller can dismiss it or position follow-up UI.
     */
    public interface OnPopupItemClickListener {
        void onDiscountClicked(PopupWindow sender);

        void onGiveawayClicked(PopupWindow sender);
    }
}
