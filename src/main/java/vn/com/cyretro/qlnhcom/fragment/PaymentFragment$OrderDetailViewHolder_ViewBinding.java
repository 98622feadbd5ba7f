/*
 * Connects the views of one order-detail row to the fields of
 * PaymentFragment.OrderDetailViewHolder and routes four clickable views to its methods, following
 * Butter Knife's Unbinder contract. The constructor looks up nine views under the given source
 * view and stores them in the holder. It also keeps its own references to the four clickable
 * views. unbind later nulls the holder fields and detaches those click listeners. The constructor
 * must run on the UI thread before unbind, and unbind works once only, because a second call finds
 * target null and throws.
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

public class PaymentFragment$OrderDetailViewHolder_ViewBinding implements Unbinder {
    private PaymentFragment.OrderDetailViewHolder target;

    /**
     * Clickable views are also kept here, apart from the holder's fields, so that unbind can still
     * remove their listeners after the holder fields are nulled.
     */
    private View imgBtnPromotionView;

    private View imgEditTimeView;

    private View imgBtnRemoveView;

    private View tvQuantityView;

    @UiThread
    public PaymentFragment$OrderDetailViewHolder_ViewBinding(final PaymentFragment.OrderDetailViewHolder target, View source) {
        this.target = target;

        View view;
        target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
        view = Utils.findRequiredView(source, R.id.imgBtnPromotion, "field 'imgBtnPromotion' and method 'showPromotion'");
        target.imgBtnPromotion = view;
        imgBtnPromotionView = view;
        // The debouncing listener drops clicks that arrive before it re-enables itself, so a quick
        // double tap calls showPromotion once instead of twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showPromotion(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgEditTime, "field 'imgEditTime' and method 'showEditTimeDialog'");
        target.imgEditTime = view;
        imgEditTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showEditTimeDialog(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgBtnRemove, "field 'imgBtnRemove' and method 'remove'");
        target.imgBtnRemove = view;
        imgBtnRemoveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // remove takes no argument, while the other three click handlers receive the
                // clicked view.
                target.remove();
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        // tvQuantity is first found as a plain View so that the same reference can take the click
        // listener, then cast to TextView for the holder field; castView throws if the view is not
        // a TextView.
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
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PaymentFragment.OrderDetailViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the rest of the teardown means a second unbind throws at the null
        // check above instead of repeating the work.
        this.target = null;

        target.root = null;
        target.imgBtnPromotion = null;
        target.imgEditTime = null;
        target.imgBtnRemove = null;
        target.tvName = null;
        target.tvQuantity = null;
        target.tvUnitPrice = null;
        target.tvPrice = null;
        target.tvDescription = null;

        // Listeners are detached through the saved references, because the holder fields were
        // nulled just above; this releases the anonymous listeners, which hold the holder.
        imgBtnPromotionView.setOnClickListener(null);
        imgBtnPromotionView = null;
        imgEditTimeView.setOnClickListener(null);
        imgEditTimeView = null;
        imgBtnRemoveView.setOnClickListener(null);
        imgBtnRemoveView = null;
        tvQuantityView.setOnClickListener(null);
        tvQuantityView = null;
    }
}
