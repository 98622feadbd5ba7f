/*
 * Binds PaymentFragmentPhilippines.OrderDetailViewHolder in the same way as the PaymentFragment
 * row binder, but with seven views and three click targets: promotion, remove and quantity. This
 * row has no edit-time button and no description text. The constructor must run before unbind, and
 * unbind can succeed only once.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PaymentFragmentPhilippines$OrderDetailViewHolder_ViewBinding implements Unbinder {
    private PaymentFragmentPhilippines.OrderDetailViewHolder target;

    /**
     * These references survive the nulling of the holder fields, so that unbind can still clear
     * the three click listeners.
     */
    private View imgBtnRemoveView;

    private View imgBtnPromotionView;

    private View tvQuantityView;

    @UiThread
    public PaymentFragmentPhilippines$OrderDetailViewHolder_ViewBinding(final PaymentFragmentPhilippines.OrderDetailViewHolder target, View source) {
        this.target = target;

        View view;
        // A missing id under source makes findRequiredView throw at once, and the quoted text
        // names the field or method that needed it.
        target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
        view = Utils.findRequiredView(source, R.id.imgBtnPromotion, "field 'imgBtnPromotion' and method 'showPromotion'");
        target.imgBtnPromotion = view;
        imgBtnPromotionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showPromotion(v);
            }
        });
        // The remove handler gets no view argument; the promotion and quantity handlers get the
        // clicked view.
        view = Utils.findRequiredView(source, R.id.imgBtnRemove, "field 'imgBtnRemove' and method 'remove'");
        target.imgBtnRemove = view;
        imgBtnRemoveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.remove();
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        // The view is looked up untyped to attach the listener, then cast to TextView for the
        // holder; a non-TextView at this id throws.
        view = Utils.findRequiredView(source, R.id.tvQuantity, "field 'tvQuantity' and method 'clickQuantity'");
        target.tvQuantity = Utils.castView(view, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
        tvQuantityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickQuantity(v);
            }
        });
        target.tvUnitPrice = Utils.findRequiredViewAsType(source, R.id.tvUnitPrice, "field 'tvUnitPrice'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading target into a local before nulling it keeps the holder reachable for the field
        // clearing below, and the null check turns a repeat unbind into an IllegalStateException.
        PaymentFragmentPhilippines.OrderDetailViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.imgBtnPromotion = null;
        target.imgBtnRemove = null;
        target.tvName = null;
        target.tvQuantity = null;
        target.tvUnitPrice = null;
        target.tvPrice = null;

        // Detaching must use the saved references because the holder fields are already null at
        // this point.
        imgBtnPromotionView.setOnClickListener(null);
        imgBtnPromotionView = null;
        imgBtnRemoveView.setOnClickListener(null);
        imgBtnRemoveView = null;
        tvQuantityView.setOnClickListener(null);
        tvQuantityView = null;
    }
}
