/*
 * Binds every view field of TotalAmountDialog from a source view hierarchy by resource id, sends
 * clicks on the close icon to the dialog's onViewClicked, and clears all of it again in unbind.
 * The constructor looks up each view through ButterKnife's Utils, which throws with the given
 * description if an id is missing or the view has the wrong class. The binding keeps the dialog
 * and the close view as its own state so unbind can null the dialog's fields and detach the
 * listener. unbind works once per binding; a second call throws.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class TotalAmountDialog_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null means the bindings are already cleared, which
     * is how a repeated unbind is detected.
     */
    private TotalAmountDialog target;

    /**
     * Kept apart from target.ivClose because unbind nulls that field but still needs the view to
     * remove its click listener.
     */
    private View ivCloseView;

    @UiThread
    public TotalAmountDialog_ViewBinding(final TotalAmountDialog target, View source) {
        this.target = target;

        View view;
        // The quoted description is only used in the exception message when this id is absent or
        // its view is not a TextView.
        target.tvTotalAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountLabel, "field 'tvTotalAmountLabel'", TextView.class);
        target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
        target.tvCouponLabel = Utils.findRequiredViewAsType(source, R.id.tvCouponLabel, "field 'tvCouponLabel'", TextView.class);
        target.tvCouponAmount = Utils.findRequiredViewAsType(source, R.id.tvCouponAmount, "field 'tvCouponAmount'", TextView.class);
        target.tvDeliveryAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvDeliveryAmountLabel, "field 'tvDeliveryAmountLabel'", TextView.class);
        target.tvDeliveryAmount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryAmount, "field 'tvDeliveryAmount'", TextView.class);
        target.tvVATAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvVATAmountLabel, "field 'tvVATAmountLabel'", TextView.class);
        target.tvVATAmount = Utils.findRequiredViewAsType(source, R.id.tvVATAmount, "field 'tvVATAmount'", TextView.class);
        // Bound as a plain View with no class check, so any view type under this id is accepted;
        // the same holds for the two promotion layouts below.
        target.viewDivider = Utils.findRequiredView(source, R.id.viewDivider, "field 'viewDivider'");
        target.tvPaymentAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvPaymentAmountLabel, "field 'tvPaymentAmountLabel'", TextView.class);
        target.tvPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvPaymentAmount, "field 'tvPaymentAmount'", TextView.class);
        target.tvRemainAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvRemainAmountLabel, "field 'tvRemainAmountLabel'", TextView.class);
        target.tvRemainAmount = Utils.findRequiredViewAsType(source, R.id.tvRemainAmount, "field 'tvRemainAmount'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
        // The close icon is looked up once as a plain View and then cast, so one instance serves
        // as the field, the listener host and the saved reference.
        view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onViewClicked'");
        target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
        ivCloseView = view;
        // ButterKnife's debouncing listener ignores further clicks until the main thread resets
        // it, so a fast double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        target.lnAmountDetail = Utils.findRequiredViewAsType(source, R.id.lnAmountDetail, "field 'lnAmountDetail'", LinearLayout.class);
        target.llVoucher = Utils.findRequiredViewAsType(source, R.id.llVoucher, "field 'llVoucher'", LinearLayout.class);
        target.llTaxAmount = Utils.findRequiredViewAsType(source, R.id.llTaxAmount, "field 'llTaxAmount'", LinearLayout.class);
        target.llDeliveryAmount = Utils.findRequiredViewAsType(source, R.id.llDeliveryAmount, "field 'llDeliveryAmount'", LinearLayout.class);
        target.llServiceAmount = Utils.findRequiredViewAsType(source, R.id.llServiceAmount, "field 'llServiceAmount'", LinearLayout.class);
        target.tvServiceAmount = Utils.findRequiredViewAsType(source, R.id.tvServiceAmount, "field 'tvServiceAmount'", TextView.class);
        target.layoutPromotionByItem = Utils.findRequiredView(source, R.id.layoutPromotionByItem, "field 'layoutPromotionByItem'");
        target.tvPromotionItemAmount = Utils.findRequiredViewAsType(source, R.id.tvPromotionItemAmount, "field 'tvPromotionItemAmount'", TextView.class);
        target.layoutPromotionByInvoice = Utils.findRequiredView(source, R.id.layoutPromotionByInvoice, "field 'layoutPromotionByInvoice'");
        target.tvPromotionInvoiceAmount = Utils.findRequiredViewAsType(source, R.id.tvPromotionInvoiceAmount, "field 'tvPromotionInvoiceAmount'", TextView.class);
        target.llBeforeTaxAmount = Utils.findRequiredViewAsType(source, R.id.llBeforeTaxAmount, "field 'llBeforeTaxAmount'", LinearLayout.class);
        target.tvBeforeTaxAmount = Utils.findRequiredViewAsType(source, R.id.tvBeforeTaxAmount, "field 'tvBeforeTaxAmount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is copied to a local and nulled before any clearing, so any later call sees
        // the cleared state and throws instead of clearing twice.
        TotalAmountDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTotalAmountLabel = null;
        target.tvTotalAmount = null;
        target.tvCouponLabel = null;
        target.tvCouponAmount = null;
        target.tvDeliveryAmountLabel = null;
        target.tvDeliveryAmount = null;
        target.tvVATAmountLabel = null;
        target.tvVATAmount = null;
        target.viewDivider = null;
        target.tvPaymentAmountLabel = null;
        target.tvPaymentAmount = null;
        target.tvRemainAmountLabel = null;
        target.tvRemainAmount = null;
        target.tvTitle = null;
        target.rootView = null;
        target.ivClose = null;
        target.lnAmountDetail = null;
        target.llVoucher = null;
        target.llTaxAmount = null;
        target.llDeliveryAmount = null;
        target.llServiceAmount = null;
        target.tvServiceAmount = null;
        target.layoutPromotionByItem = null;
        target.tvPromotionItemAmount = null;
        target.layoutPromotionByInvoice = null;
        target.tvPromotionInvoiceAmount = null;
        target.llBeforeTaxAmount = null;
        target.tvBeforeTaxAmount = null;

        // The anonymous listener captures the dialog, so removing it stops the close view from
        // keeping the dialog reachable after unbind.
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
    }
}
